/*
 * Subclass of material's floating action button that adds no behaviour; its two-argument
 * constructor is the one layout inflation calls.
 */
package com.jalsavan.videostatusdownloader.customviews.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The detail screen's action buttons (favourite, share targets, download): material's floating
 * action button.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
