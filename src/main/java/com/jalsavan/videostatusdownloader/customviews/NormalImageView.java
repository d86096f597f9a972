/*
 * Measures as usual, then forces the height to width × 9 / 16, ignoring the height the parent
 * offered; NormalRoundedImageView builds on it.
 */
package com.jalsavan.videostatusdownloader.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail of a normal (landscape) video in the one-column lists: its height is 9/16 of its width.
 */
public class NormalImageView extends AppCompatImageView {

    public NormalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer math truncates: width 360 gives 202, from 202.5.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 9 / 16);
    }
}
