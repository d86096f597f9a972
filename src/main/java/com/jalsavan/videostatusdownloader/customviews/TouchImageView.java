/*
 * Pinch zoom and drag panning for an image: both gesture detectors read every touch, the scale
 * listener grows a shared matrix and zoom factor, and the scroll listener moves that same matrix
 * only while zoom is above 1. The view draws with FIT_CENTER until the first pinch, then switches
 * to MATRIX; a pinch that ends at 1 goes back to FIT_CENTER.
 */
package com.jalsavan.videostatusdownloader.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms with a pinch, from its fitted size up to MAX_ZOOM times, and pans with
 * a drag while zoomed. Back at the fitted size it lets the parent (the photo pager) have the swipes.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Total scale relative to the fitted image, kept in step with zoomMatrix; 1 means fitted.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector dragDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Keep the total zoom between 1 and MAX_ZOOM.
                factor = Math.max(1f / zoom, Math.min(factor, MAX_ZOOM / zoom));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the fitted image as FIT_CENTER draws it.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoom *= factor;
                // Scaling around the pinch focus keeps the point under the fingers in place.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (zoom <= 1f) resetZoom();
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom <= 1f) return false;
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    /**
     * Back to the fitted size.
     */
    private void resetZoom() {
        zoom = 1f;
        // The next pinch copies the fitted matrix afresh before scaling, so no earlier scale or
        // pan carries over.
        zoomMatrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        // While zoomed, the drags pan the image instead of turning the page.
        if (getParent() != null) {
            // Two pointers also block interception, so a pinch started at fitted size reaches the
            // scale detector instead of being taken as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
