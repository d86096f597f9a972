/*
 * Callback for a loaded native ad that puts the ad into the feed adapter's item list and refreshes
 * that one row.
 */
package app.adapter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Replaces the placeholder at the index captured when the ad was requested.
 */
class FeedAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final int position;
    final FeedAdapter adapter;

    FeedAdLoadedListener(FeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // An index no longer in range throws; the exception is printed and the ad dropped.
        try {
            adapter.items.set(position, nativeAd);
            // Rebinds only this row, so the other rows keep their bound state.
            adapter.notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
