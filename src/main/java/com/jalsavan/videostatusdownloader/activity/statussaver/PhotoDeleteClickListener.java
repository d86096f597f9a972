/*
 * Handles the delete button on the photo screen. It counts the tap with the activity's
 * interstitial ad manager, then opens an OK and Cancel confirmation dialog whose answer goes to
 * DeleteConfirmListener.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.view.View;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.DialogHelper;

class PhotoDeleteClickListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    PhotoDeleteClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tap is counted before the dialog opens, so it is recorded even when the user then
        // cancels.
        activity.interstitialAdManager.recordClick();
        DialogHelper.showDialog(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.are_you_sure_you_want_to_delete),
                activity.getString(R.string.ok), activity.getString(R.string.cancel), null,
                new DeleteConfirmListener(this));
    }
}
