package app.adapter;

class FeedNativeAdLoadedListener implements com.google.android.gms.ads.formats.j.b_2 {
    final FeedAdapter2 adapter;
    final int position;

    @Override
    public void a(com.google.android.gms.ads.formats.j nativeAd) {
        // Overwrites whatever sits at the captured index and rebinds it; an index past the end is
        // printed and ignored.
        try {
            this.adapter.items.set(this.position, nativeAd);
            this.adapter.notifyItemChanged(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FeedNativeAdLoadedListener(FeedAdapter2 feedAdapter2, int i) {
        this.adapter = feedAdapter2;
        this.position = i;
    }
}
