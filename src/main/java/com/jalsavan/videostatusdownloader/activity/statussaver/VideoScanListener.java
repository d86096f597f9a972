/*
 * Receives the media scanner's completion for a saved video; it keeps the detail activity but uses
 * neither it nor the path and URI it is given.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Completion callback for the scan after saving a video. It is empty, so nothing waits on the
 * scan.
 */
class VideoScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final VideoDetailActivity activity;

    VideoScanListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
