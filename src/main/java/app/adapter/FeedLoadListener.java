package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stops the spinner animation and hides the spinner of one feed row when its image request ends.
 */
class FeedLoadListener implements b.a.a.f.e_2<Drawable> {
    final FeedAdapter2 adapter;
    final FeedAdapter2.FeedItemViewHolder holder;
    final AnimationDrawable progressDrawable;

    @Override // b.a.a.f.e_2
    public boolean a(Drawable drawable, Object model, b.a.a.f.a.h<Drawable> target, com.bumptech.glide.load.a_2 source, boolean isFirst) {
        this.progressDrawable.stop();
        this.holder.progressBar.setVisibility(View.GONE);
        return false;
    }

    FeedLoadListener(FeedAdapter2 feedAdapter2, AnimationDrawable animationDrawable, FeedAdapter2.FeedItemViewHolder feedItemViewHolder) {
        this.adapter = feedAdapter2;
        this.progressDrawable = animationDrawable;
        this.holder = feedItemViewHolder;
    }

    /**
     * Same cleanup as the Drawable callback, so the spinner goes away whichever callback runs.
     */
    @Override // b.a.a.f.e_2
    public boolean a(com.bumptech.glide.load.b.B error, Object model, b.a.a.f.a.h<Drawable> target, boolean isFirst) {
        this.progressDrawable.stop();
        this.holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
