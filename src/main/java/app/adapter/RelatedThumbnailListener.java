package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Ends the related row's spinner when its thumbnail load finishes, whether it fails or succeeds.
 */
class RelatedThumbnailListener implements b.a.a.f.e_2<Drawable> {
    final RelatedFeedAdapter adapter;
    final AnimationDrawable progressDrawable;
    final RelatedFeedAdapter.RelatedItemViewHolder viewHolder;

    RelatedThumbnailListener(RelatedFeedAdapter adapter, AnimationDrawable progressDrawable, RelatedFeedAdapter.RelatedItemViewHolder viewHolder) {
        this.adapter = adapter;
        this.progressDrawable = progressDrawable;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean a(com.bumptech.glide.load.b.B e, Object model, b.a.a.f.a.h<Drawable> target, boolean flag) {
        progressDrawable.stop();
        viewHolder.progressBar.setVisibility(8);
        return false;
    }

    @Override
    public boolean a(Drawable drawable, Object model, b.a.a.f.a.h<Drawable> target, com.bumptech.glide.load.a_2 source, boolean flag) {
        progressDrawable.stop();
        viewHolder.progressBar.setVisibility(8);
        return false;
    }
}
