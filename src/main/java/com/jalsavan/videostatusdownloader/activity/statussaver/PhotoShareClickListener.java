/*
 * Handles the share button on the photo screen. It counts the tap with videoAdManager, then shares
 * the current photo when both storage permissions are held. Otherwise it requests them with code
 * 5678, which PhotoDetailActivity maps to saveStatus(true), so the photo is copied first and then
 * offered to a chooser.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class PhotoShareClickListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    PhotoShareClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.videoAdManager.recordClick();
        // Sharing goes through a saved copy, so it needs write access as well as read access.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            activity.saveStatus(true);
        } else {
            // Code 5678 keeps this request apart from the download request 1234 in the shared
            // result callback.
            ActivityCompat.requestPermissions(activity, new String[]
                            {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                    5678);
        }
    }
}
