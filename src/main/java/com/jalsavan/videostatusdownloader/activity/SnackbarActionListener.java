package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.util.StringCallback;

/**
 * The action text is captured at construction, so a click reports the text from when the snackbar
 * was created.
 */
class SnackbarActionListener implements View.OnClickListener {
    final NormalVideoDetailActivity activity;
    final StringCallback listener;
    final String actionText;
    final Snackbar snackbar;

    SnackbarActionListener(NormalVideoDetailActivity activity, StringCallback listener, String actionText, Snackbar snackbar) {
        this.activity = activity;
        this.listener = listener;
        this.actionText = actionText;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View view) {
        // The callback runs before dismiss() is called on the snackbar.
        this.listener.onResult(this.actionText);
        this.snackbar.dismiss();
    }
}
