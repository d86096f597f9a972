/*
 * Puts a loaded native ad into RelatedFeedAdapter's list at the captured index and rebinds that
 * row.
 */
package app.adapter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class RelatedAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final int position;
    final RelatedFeedAdapter adapter;

    RelatedAdLoadedListener(RelatedFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // If the list has shrunk below that index, ArrayList.set throws, and the exception is only
        // printed.
        try {
            adapter.items.set(position, nativeAd);
            adapter.notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
