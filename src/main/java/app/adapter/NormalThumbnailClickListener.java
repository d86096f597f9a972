/*
 * Click listener for a normal card's thumbnail. It forwards the bound item and the position
 * captured at bind time to the adapter's OnItemActionListener.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

class NormalThumbnailClickListener implements View.OnClickListener {
    final DownloadedMediaAdapter adapter;
    final VideoItem item;
    final int position;

    NormalThumbnailClickListener(DownloadedMediaAdapter adapter, VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onThumbnailClicked(item, position);
    }
}
