/*
 * Receives the completion callback of the scan started after a delete. It keeps its owner, and its
 * body takes no action when the scan ends.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.media.MediaScannerConnection;
import android.net.Uri;

class DeleteScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DeleteConfirmListener owner;

    DeleteScanListener(DeleteConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
