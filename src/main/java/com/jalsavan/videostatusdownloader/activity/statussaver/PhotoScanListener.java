/*
 * Receives the completion callback of the scan that saveStatus starts on the copied photo. Its
 * body takes no action, so the scan's end does not change the screen.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.media.MediaScannerConnection;
import android.net.Uri;

class PhotoScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final PhotoDetailActivity activity;

    PhotoScanListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
