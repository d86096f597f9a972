/*
 * Click handler for a feed row that hands its video to the feed adapter's listener.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

/**
 * Forwards the video and the position captured when the row was bound.
 */
class FeedItemClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final VideoItem video;
    /**
     * Fixed at bind time, so the row's current index may differ if items shift afterwards.
     */
    final int position;

    FeedItemClickListener(FeedAdapter adapter, VideoItem video, int position) {
        this.adapter = adapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemSelected(video, position);
    }
}
