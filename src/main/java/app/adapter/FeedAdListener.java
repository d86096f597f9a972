package app.adapter;

class FeedAdListener extends com.google.android.gms.ads.b_2 {
    final FeedAdapter2 adapter;

    /**
     * No action for this callback; the list is left unchanged.
     */
    @Override
    public void a(int i) {
    }

    FeedAdListener(FeedAdapter2 feedAdapter2) {
        this.adapter = feedAdapter2;
    }
}
