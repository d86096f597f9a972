/*
 * Glide callback for FavoritesAdapter full-screen rows: on success or failure it stops the row's
 * frame animation and hides the progress image started in onBindViewHolder.
 */
package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class FullScreenLoadListener implements RequestListener<Drawable> {
    final FavoritesAdapter adapter;
    final FavoritesAdapter.FavoritesFullScreenViewHolder holder;
    final AnimationDrawable progressDrawable;

    @Override // RequestListener
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
        this.progressDrawable.stop();
        this.holder.progressBar.setVisibility(View.GONE);

        // Returning false lets Glide still place the drawable into the thumbnail view.
        return false;
    }

    FullScreenLoadListener(FavoritesAdapter favoritesAdapter, AnimationDrawable animationDrawable, FavoritesAdapter.FavoritesFullScreenViewHolder favoritesFullScreenViewHolder) {
        this.adapter = favoritesAdapter;
        this.progressDrawable = animationDrawable;
        this.holder = favoritesFullScreenViewHolder;
    }

    @Override // RequestListener
    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
        this.progressDrawable.stop();
        // A failed load clears the progress the same way, so the row does not stay in its loading
        // state.
        this.holder.progressBar.setVisibility(View.GONE);
        // false keeps Glide's default failure handling for the target.
        return false;
    }
}
