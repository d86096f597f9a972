/*
 * Click handler for the language label of a full-screen feed row; the adapter attaches it only
 * when its mode is 0.
 */
package app.adapter;

import android.view.View;

import app.model.VideoItem;

/**
 * Reports a tap on the language label by passing the item's categoryId, not a list position.
 */
class FullScreenFeedLanguageClickListener implements View.OnClickListener {
    final FullScreenFeedAdapter adapter;
    final VideoItem item;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The listener is read from the adapter on each tap.
        this.adapter.listener.onLanguageSelected(this.item.categoryId);
    }

    FullScreenFeedLanguageClickListener(FullScreenFeedAdapter adapter, VideoItem videoItem) {
        this.adapter = adapter;
        this.item = videoItem;
    }
}
