/*
 * Dialog callback for a share task: on an answer matching the yes string ignoring case, it sends
 * the task's file to a share chooser as video/mp4; any other answer does nothing.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.content.Intent;
import android.net.Uri;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.DialogHelper;

import java.io.File;

class DownloadedVideoShareListener implements DialogHelper.ResultCallback {
    final DownloadedVideoDetailActivity.ShareTask task;
    final File file;

    DownloadedVideoShareListener(DownloadedVideoDetailActivity.ShareTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void onResult(String result) {
        if (result.equalsIgnoreCase(task.activity.getString(R.string.yes))) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            // The share intent is passed in so getUriForFile can prepare it for the file before the
            // type and stream are set.
            Uri uri = AppUtils.getUriForFile(task.activity, file, share);
            // The type is always video/mp4, whatever the file's extension.
            share.setType("video/mp4");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // A failed launch is caught and printed so the dialog callback returns normally.
            try {
                task.activity.startActivity(Intent.createChooser(share, task.activity.getString(R.string.share_via)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
