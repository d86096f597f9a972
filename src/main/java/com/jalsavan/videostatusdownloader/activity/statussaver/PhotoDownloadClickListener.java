/*
 * Handles the download button on the photo screen. It counts the tap with videoAdManager, then
 * saves the current photo right away when both storage permissions are held. Otherwise it requests
 * them with code 1234, which PhotoDetailActivity.onRequestPermissionsResult turns into
 * saveStatus(false) on a grant.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class PhotoDownloadClickListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    PhotoDownloadClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.videoAdManager.recordClick();
        // Both permissions must be granted. If either is missing, both are requested again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            activity.saveStatus(false);
        } else {
            // On this path nothing is saved during the click. The save happens only in the
            // permission callback, and a refusal shows an alert snackbar there.
            ActivityCompat
                    .requestPermissions(activity, new String[]
                                    {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    },
                            1234);
        }
    }
}
