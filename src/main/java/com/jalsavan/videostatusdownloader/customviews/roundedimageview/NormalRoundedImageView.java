/*
 * Clips each draw of the 9/16 thumbnail to a rounded rectangle the size of the view.
 */
package com.jalsavan.videostatusdownloader.customviews.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.jalsavan.videostatusdownloader.customviews.NormalImageView;

/**
 * A NormalImageView (height 9/16 of the width) drawn with rounded corners, for the related videos.
 */
public class NormalRoundedImageView extends NormalImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public NormalRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8dp corners
        float radius = 8 * getResources().getDisplayMetrics().density;
        // The path is rebuilt on every draw so it follows size changes; on a density 2 screen the
        // radius is 16 px.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore bound the clip to the image drawing, so later drawing on this canvas is
        // not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
