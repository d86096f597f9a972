package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stops the spinner animation and hides the spinner of one full-screen row when its image request
 * ends, whichever callback runs.
 */
class FullScreenLoadListener implements b.a.a.f.e_2<Drawable> {
    final FavoritesAdapter adapter;
    final FavoritesAdapter.FavoritesFullScreenViewHolder holder;
    final AnimationDrawable progressDrawable;

    @Override // b.a.a.f.e_2
    public boolean a(Drawable drawable, Object model, b.a.a.f.a.h<Drawable> target, com.bumptech.glide.load.a_2 source, boolean isFirst) {
        this.progressDrawable.stop();
        this.holder.progressBar.setVisibility(View.GONE);

        return false;
    }

    FullScreenLoadListener(FavoritesAdapter favoritesAdapter, AnimationDrawable animationDrawable, FavoritesAdapter.FavoritesFullScreenViewHolder favoritesFullScreenViewHolder) {
        this.adapter = favoritesAdapter;
        this.progressDrawable = animationDrawable;
        this.holder = favoritesFullScreenViewHolder;
    }

    /**
     * Same cleanup as the Drawable callback, so the spinner is removed whichever of the two is
     * called.
     */
    @Override // b.a.a.f.e_2
    public boolean a(com.bumptech.glide.load.b.B error, Object model, b.a.a.f.a.h<Drawable> target, boolean isFirst) {
        this.progressDrawable.stop();
        this.holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
