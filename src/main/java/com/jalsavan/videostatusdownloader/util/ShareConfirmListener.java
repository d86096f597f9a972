/*
 * Handles the share question asked after a download by VideoDownloadTask. When the chosen label
 * matches the Yes string, it opens a share chooser for the downloaded file as video/mp4. Any other
 * answer does nothing.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.Intent;
import android.net.Uri;

import com.jalsavan.videostatusdownloader.R;

import java.io.File;

class ShareConfirmListener implements DialogHelper.ResultCallback {
    final VideoDownloadTask task;
    final File file;

    ShareConfirmListener(VideoDownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void onResult(String value) {
        // The answer is compared, ignoring case, with the same resource text used as the button
        // label, so the check follows the current locale's string.
        if (value.equalsIgnoreCase(task.context.getString(R.string.yes))) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = AppUtils.getUriForFile(task.context, file, sharingIntent);

            sharingIntent.setType("video/mp4");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // If the chooser cannot be started, the error is printed and the answer is otherwise
            // dropped.
            try {
                task.context.startActivity(Intent.createChooser(sharingIntent, task.context.getString(R.string.share_via)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
