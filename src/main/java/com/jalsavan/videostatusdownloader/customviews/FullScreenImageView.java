/*
 * Measures as usual, then replaces the height with width × 16 / 9, whatever height the parent
 * allowed.
 */
package com.jalsavan.videostatusdownloader.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail of a full-screen (portrait) video in the two-column lists: its height is 16/9 of its
 * width.
 */
public class FullScreenImageView extends AppCompatImageView {

    public FullScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer math truncates: width 360 gives 640, width 100 gives 177.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 16 / 9);
    }
}
