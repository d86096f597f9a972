package app.adapter;

class FavoritesAdListener extends com.google.android.gms.ads.b_2 {
    final FavoritesAdapter adapter;

    /**
     * No action for this callback; the list is left unchanged.
     */
    @Override
    public void a(int i) {
    }

    FavoritesAdListener(FavoritesAdapter favoritesAdapter) {
        this.adapter = favoritesAdapter;
    }
}
