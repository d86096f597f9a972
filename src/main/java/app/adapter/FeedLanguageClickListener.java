/*
 * Click handler for a feed row's language label that forwards to the feed adapter's listener.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

/**
 * Reports a tap on the language label by passing the video's categoryId, not a list position.
 */
class FeedLanguageClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final VideoItem video;

    FeedLanguageClickListener(FeedAdapter adapter, VideoItem video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        // The adapter's listener is looked up on each tap rather than kept here.
        adapter.listener.onLanguageSelected(video.categoryId);
    }
}
