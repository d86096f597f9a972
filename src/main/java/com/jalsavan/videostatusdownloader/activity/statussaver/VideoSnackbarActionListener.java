/*
 * Closes a snackbar from its own action button; the activity reference is stored but onClick uses
 * only the snackbar.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbar action that only dismisses the snackbar it was created for. It holds a reference
 * because it is built before show.
 */
class VideoSnackbarActionListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    /**
     * Must be the snackbar whose action this listener is attached to; it is passed in because the
     * listener is created while that snackbar is being built.
     */
    final Snackbar snackbar;

    VideoSnackbarActionListener(VideoDetailActivity activity, Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View view) {
        snackbar.dismiss();
    }
}
