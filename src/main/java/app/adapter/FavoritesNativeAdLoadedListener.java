/*
 * Ad-loaded callback for FavoritesAdapter: it overwrites items at the index captured when the
 * request started with the loaded ad, then notifies that row so it rebinds as a filled ad view.
 */
package app.adapter;

class FavoritesNativeAdLoadedListener implements com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final FavoritesAdapter adapter;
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

    FavoritesNativeAdLoadedListener(FavoritesAdapter favoritesAdapter, int i) {
        this.adapter = favoritesAdapter;
        this.position = i;
    }
}
