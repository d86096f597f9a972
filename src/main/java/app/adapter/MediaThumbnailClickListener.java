/*
 * Click listener for a thumbnail in FavoritesAdapter. It forwards the item and the position
 * captured when the listener was created to that adapter's listener field.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

class MediaThumbnailClickListener implements View.OnClickListener {
    final FavoritesAdapter adapter;
    final VideoItem item;
    final int position;

    MediaThumbnailClickListener(FavoritesAdapter adapter, VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onThumbnailClick(item, position);
    }
}
