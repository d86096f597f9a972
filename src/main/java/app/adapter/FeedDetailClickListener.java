package app.adapter;

import android.view.View;

import app.model.VideoItem;

/**
 * Reports a tap on the language label by passing the item's categoryId, not a list position.
 */
class FeedDetailClickListener implements View.OnClickListener {
    final FeedAdapter2 adapter;
    final VideoItem item;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.listener.onPositionSelected(this.item.categoryId);
    }

    FeedDetailClickListener(FeedAdapter2 feedAdapter2, VideoItem videoItem) {
        this.adapter = feedAdapter2;
        this.item = videoItem;
    }
}
