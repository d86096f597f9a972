package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

class FeedAdListener extends com.google.android.gms.ads.AdListener {
    /**
     * The FeedAdapter or FullScreenFeedAdapter that requested the ad; both use this listener.
     */
    final RecyclerView.Adapter<?> adapter;

    /**
     * No action for this callback; the list is left unchanged.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    FeedAdListener(RecyclerView.Adapter<?> feedAdapter) {
        this.adapter = feedAdapter;
    }
}
