/*
 * Click listener for the share button on a full-screen card. It forwards the bound item to the
 * adapter's OnItemActionListener.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

class FullScreenShareClickListener implements View.OnClickListener {
    final DownloadedMediaAdapter adapter;
    final VideoItem item;

    FullScreenShareClickListener(DownloadedMediaAdapter adapter, VideoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onShareClicked(item);
    }
}
