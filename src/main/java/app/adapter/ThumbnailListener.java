package app.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Ends the status row's spinner when its thumbnail load finishes, whether it fails or succeeds.
 */
class ThumbnailListener implements b.a.a.f.e_2<Drawable> {
    final StatusSaverAdapter adapter;
    final AnimationDrawable progressDrawable;
    final StatusSaverAdapter.StatusViewHolder viewHolder;

    ThumbnailListener(StatusSaverAdapter adapter, AnimationDrawable progressDrawable, StatusSaverAdapter.StatusViewHolder viewHolder) {
        this.adapter = adapter;
        this.progressDrawable = progressDrawable;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean a(com.bumptech.glide.load.b.B e, Object model, b.a.a.f.a.h<Drawable> target, boolean flag) {
        progressDrawable.stop();
        viewHolder.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean a(Drawable drawable, Object model, b.a.a.f.a.h<Drawable> target, com.bumptech.glide.load.a_2 source, boolean flag) {
        progressDrawable.stop();
        viewHolder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
