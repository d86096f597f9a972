/*
 * Completion callback that VideoDownloadTask passes to MediaScannerConnection.scanFile; it keeps
 * the task but does nothing when the scan finishes.
 */
package com.jalsavan.videostatusdownloader.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final VideoDownloadTask task;

    ScanCompletedListener(VideoDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
