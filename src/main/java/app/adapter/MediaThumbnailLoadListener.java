package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Ends a favorites row's loading indicator. Both overloads do the same thing, so the indicator is
 * hidden whichever one is called.
 */
class MediaThumbnailLoadListener implements b.a.a.f.e_2<Drawable> {
    final FavoritesAdapter adapter;
    final AnimationDrawable background;
    final FavoritesAdapter.FavoritesNormalViewHolder holder;

    MediaThumbnailLoadListener(FavoritesAdapter adapter, AnimationDrawable background, FavoritesAdapter.FavoritesNormalViewHolder holder) {
        this.adapter = adapter;
        this.background = background;
        this.holder = holder;
    }

    @Override
    public boolean a(@Nullable com.bumptech.glide.load.b.B glideException, Object o, b.a.a.f.a.h<Drawable> target, boolean isFirstResource) {
        background.stop();
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean a(Drawable drawable, Object o, b.a.a.f.a.h<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
        background.stop();
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
