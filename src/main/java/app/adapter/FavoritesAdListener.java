/*
 * Ad-load listener for favorites ad requests; a failed load does nothing, so the placeholder entry
 * stays.
 */
package app.adapter;

class FavoritesAdListener extends com.google.android.gms.ads.AdListener {
    final FavoritesAdapter adapter;

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    FavoritesAdListener(FavoritesAdapter favoritesAdapter) {
        this.adapter = favoritesAdapter;
    }
}
