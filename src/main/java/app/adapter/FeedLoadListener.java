/*
 * Glide callback for FullScreenFeedAdapter rows that ends the row's loading animation and hides
 * its progress image whether the image loads or fails.
 */
package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class FeedLoadListener implements RequestListener<Drawable> {
    final FullScreenFeedAdapter adapter;
    final FullScreenFeedAdapter.FeedItemViewHolder holder;
    final AnimationDrawable progressDrawable;

    @Override // RequestListener
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirst) {
        this.progressDrawable.stop();
        this.holder.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide go on to set the drawable into the target image view.
        return false;
    }

    FeedLoadListener(FullScreenFeedAdapter adapter, AnimationDrawable animationDrawable, FullScreenFeedAdapter.FeedItemViewHolder feedItemViewHolder) {
        this.adapter = adapter;
        this.progressDrawable = animationDrawable;
        this.holder = feedItemViewHolder;
    }

    @Override // RequestListener
    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirst) {
        // On failure the progress is cleared the same way, so a failed load does not leave the
        // animation running.
        this.progressDrawable.stop();
        this.holder.progressBar.setVisibility(View.GONE);
        // false leaves Glide's own failure handling for the target in place.
        return false;
    }
}
