/*
 * Stops a related card's loading spinner when its Glide thumbnail request ends, whether it
 * succeeds or fails; the holder and drawable are fixed at construction.
 */
package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class RelatedThumbnailListener implements RequestListener<Drawable> {
    final RelatedFeedAdapter adapter;
    final AnimationDrawable progressDrawable;
    final RelatedFeedAdapter.RelatedItemViewHolder viewHolder;

    RelatedThumbnailListener(RelatedFeedAdapter adapter, AnimationDrawable progressDrawable, RelatedFeedAdapter.RelatedItemViewHolder viewHolder) {
        this.adapter = adapter;
        this.progressDrawable = progressDrawable;
        this.viewHolder = viewHolder;
    }

    /**
     * Returning false leaves Glide's own failure handling in place, so the target still receives
     * any error drawable.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean flag) {
        progressDrawable.stop();
        viewHolder.progressBar.setVisibility(View.GONE);
        return false;
    }

    /**
     * Returning false lets Glide set the drawable into the target itself; the spinner is hidden
     * either way.
     */
    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean flag) {
        progressDrawable.stop();
        viewHolder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
