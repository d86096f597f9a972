/*
 * Receives the snackbar action shown when storage permission is refused. Only the turn-on text,
 * compared ignoring case, calls checkPermissionAndLoad again, which requests the permissions anew
 * while they are still missing.
 */
package app.fragment;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.StringCallback;

class SettingsDialogListener implements StringCallback {
    final DownloadedVideosFragment fragment;

    SettingsDialogListener(DownloadedVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        if(result.equalsIgnoreCase(fragment.getString(R.string.turn_on)))
            fragment.checkPermissionAndLoad();
    }
}
