/*
 * Click listener for the delete button on a full-screen card. It forwards the bound item and its
 * captured list position to the adapter's OnItemActionListener.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

class FullScreenDeleteClickListener implements View.OnClickListener {
    final DownloadedMediaAdapter adapter;
    final VideoItem item;
    final int position;

    FullScreenDeleteClickListener(DownloadedMediaAdapter adapter, VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onDeleteClicked(item, position);
    }
}
