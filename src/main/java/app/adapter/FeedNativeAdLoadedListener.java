/*
 * Ad-loaded callback for FullScreenFeedAdapter that replaces the entry at the captured position
 * with the loaded ad and refreshes that row; an out-of-range index is caught and printed.
 */
package app.adapter;

class FeedNativeAdLoadedListener implements com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final FullScreenFeedAdapter adapter;
    final int position;

    @Override
    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
        try {
            this.adapter.items.set(this.position, nativeAd);
            this.adapter.notifyItemChanged(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FeedNativeAdLoadedListener(FullScreenFeedAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }
}
