/*
 * Click handler for the permission retry button. Each tap calls
 * PermissionActivity.checkPermissions again.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.view.View;

class PermissionButtonListener implements View.OnClickListener {
    final PermissionActivity activity;

    PermissionButtonListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkPermissions();
    }
}
