/*
 * Writes a loaded native ad into StatusSaverAdapter's item list at the index captured when the
 * request was made, then rebinds only that row, so that index must still be valid when the ad
 * arrives.
 */
package app.adapter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class AdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final int position;
    final StatusSaverAdapter adapter;

    AdLoadedListener(StatusSaverAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        adapter.items.set(position, nativeAd);
        adapter.notifyItemChanged(position);
    }
}
