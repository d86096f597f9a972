/*
 * Click handler that sends the user to the market page of the app set as the feed adapter's
 * category.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the app shown in the first row's banner. A device with nothing to open
 * the market link prints the error and stays put.
 */
class FeedAdvertiseClickListener implements View.OnClickListener {
    final FeedAdapter adapter;

    FeedAdvertiseClickListener(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        try {
            // The package name is read at tap time, so it reflects whichever category was set
            // last.
            adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adapter.category.packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
