/*
 * Click handler for the favorite button in normal favorites rows; it sends the bound item and its
 * position at bind time to onFavoriteClick, the same as the full-screen handler.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

class NormalFavoriteClickListener implements View.OnClickListener {
    final FavoritesAdapter adapter;
    final VideoItem item;
    final int position;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.listener.onFavoriteClick(this.item, this.position);
    }

    NormalFavoriteClickListener(FavoritesAdapter favoritesAdapter, VideoItem videoItem, int i) {
        this.adapter = favoritesAdapter;
        this.item = videoItem;
        this.position = i;
    }
}
