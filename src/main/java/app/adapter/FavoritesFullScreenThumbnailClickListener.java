/*
 * Click listener for a full-screen favorites row that reports the tapped video and its list
 * position to the favorites adapter's listener.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

/**
 * Reports a thumbnail tap in a full-screen row; the position is the index in items, ad entries
 * included.
 */
class FavoritesFullScreenThumbnailClickListener implements View.OnClickListener {
    final FavoritesAdapter adapter;
    final VideoItem item;
    final int position;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The adapter's listener is read at tap time, while item and position stay fixed from the
        // moment this listener was built.
        this.adapter.listener.onThumbnailClick(this.item, this.position);
    }

    FavoritesFullScreenThumbnailClickListener(FavoritesAdapter favoritesAdapter, VideoItem videoItem, int i) {
        this.adapter = favoritesAdapter;
        this.item = videoItem;
        this.position = i;
    }
}
