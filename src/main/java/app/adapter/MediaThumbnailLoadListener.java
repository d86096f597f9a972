/*
 * Glide request listener for a FavoritesAdapter card thumbnail. Whether the load succeeds or
 * fails, it stops the card's spinner animation and hides the spinner view.
 */
package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class MediaThumbnailLoadListener implements RequestListener<Drawable> {
    final FavoritesAdapter adapter;
    final AnimationDrawable background;
    final FavoritesAdapter.FavoritesNormalViewHolder holder;

    MediaThumbnailLoadListener(FavoritesAdapter adapter, AnimationDrawable background, FavoritesAdapter.FavoritesNormalViewHolder holder) {
        this.adapter = adapter;
        this.background = background;
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean isFirstResource) {
        background.stop();
        holder.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide still apply the image or its error handling to the target
        // itself.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        background.stop();
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
