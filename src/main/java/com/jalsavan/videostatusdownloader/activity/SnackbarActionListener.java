package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.util.StringCallback;

/**
 * The file name is captured at construction, so a click reports the name from when the snackbar
 * was created.
 */
class SnackbarActionListener implements View.OnClickListener {
    final NormalVideoDetailActivity activity;
    final StringCallback downloader;
    final String fileName;
    final Snackbar snackbar;

    SnackbarActionListener(NormalVideoDetailActivity normalVideoDetailActivity, StringCallback stringCallback, String fileName, Snackbar snackbar) {
        this.activity = normalVideoDetailActivity;
        this.downloader = stringCallback;
        this.fileName = fileName;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View view) {
        // The callback runs before dismiss() is called on the snackbar.
        this.downloader.onResult(this.fileName);
        this.snackbar.dismiss();
    }
}
