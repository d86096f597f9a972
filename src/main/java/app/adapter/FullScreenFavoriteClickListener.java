/*
 * Click handler for the favorite button in full-screen favorites rows; it forwards the item and
 * the position captured when the row was bound to onFavoriteClick.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

class FullScreenFavoriteClickListener implements View.OnClickListener {
    final FavoritesAdapter adapter;
    final VideoItem item;
    final int position;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.listener.onFavoriteClick(this.item, this.position);
    }

    FullScreenFavoriteClickListener(FavoritesAdapter favoritesAdapter, VideoItem videoItem, int i) {
        this.adapter = favoritesAdapter;
        this.item = videoItem;
        this.position = i;
    }
}
