/*
 * Receives the completion of the media scan started after a delete; it holds the delete listener
 * but does nothing when the scan ends.
 */
package app.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DeleteConfirmListener owner;

    MediaScanListener(DeleteConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
