/*
 * Click handler for a FullScreenFeedAdapter thumbnail that passes the item and the position
 * captured at bind time to the adapter's listener as onThumbnailClick.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

class FeedThumbnailClickListener implements View.OnClickListener {
    final FullScreenFeedAdapter adapter;
    final VideoItem item;
    final int position;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.listener.onThumbnailClick(this.item, this.position);
    }

    FeedThumbnailClickListener(FullScreenFeedAdapter adapter, VideoItem videoItem, int i) {
        this.adapter = adapter;
        this.item = videoItem;
        this.position = i;
    }
}
