/*
 * Glide request listener for a normal card's thumbnail. Whether the load ends in success or
 * failure, it stops the card's frame-animated spinner and hides the spinner view.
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

class NormalThumbnailLoadListener implements RequestListener<Drawable> {
    final DownloadedMediaAdapter adapter;
    final AnimationDrawable background;
    final DownloadedMediaAdapter.NormalViewHolder holder;

    NormalThumbnailLoadListener(DownloadedMediaAdapter adapter, AnimationDrawable background, DownloadedMediaAdapter.NormalViewHolder holder) {
        this.adapter = adapter;
        this.background = background;
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean isFirstResource) {
        background.stop();
        holder.progressBar.setVisibility(View.GONE);
        // Returning false in both callbacks lets Glide continue with its default handling, so the
        // image or the error state is still applied to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        background.stop();
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
