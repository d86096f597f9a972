/*
 * Receives a loaded native ad for one DownloadedMediaAdapter slot and replaces the entry at the
 * index captured when the request started.
 */
package app.adapter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final DownloadedMediaAdapter adapter;
    final int position;

    NativeAdLoadListener(DownloadedMediaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        try {
            adapter.items.set(position, unifiedNativeAd);
            // Rebinds only that slot, which now takes the populate branch. Any exception, such as
            // the index being out of range, is printed and swallowed.
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
