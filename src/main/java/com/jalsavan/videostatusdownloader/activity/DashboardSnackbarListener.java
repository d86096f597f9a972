package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.util.StringCallback;

/**
 * Snackbar action that passes the stored action text to the listener first and then
 * calls dismiss() on the snackbar.
 */
class DashboardSnackbarListener implements View.OnClickListener {
    final DashboardActivity activity;
    final StringCallback listener;
    final String actionText;
    final Snackbar snackbar;

    DashboardSnackbarListener(DashboardActivity activity, StringCallback listener, String actionText, Snackbar snackbar) {
        this.activity = activity;
        this.listener = listener;
        this.actionText = actionText;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View view) {
        listener.onResult(actionText);
        snackbar.dismiss();
    }
}
