/*
 * Forwards a tap to the StatusSaverAdapter's listener with the StatusItem captured at
 * construction; unlike the feed adapters, it passes no position.
 */
package app.adapter;

import android.view.View;

import app.status.StatusItem;

class ItemClickListener implements View.OnClickListener {

    final StatusItem item;
    final StatusSaverAdapter adapter;


    ItemClickListener(StatusSaverAdapter adapter, StatusItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemSelected(item);
    }
}
