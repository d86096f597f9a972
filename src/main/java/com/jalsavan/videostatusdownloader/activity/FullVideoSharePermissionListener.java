/*
 * Snackbar action callback for FullVideoDetailActivity's storage-permission denial: when the
 * tapped option text matches turn_on, it taps that screen's share button again, and that tap
 * checks the permissions once more.
 */
package com.jalsavan.videostatusdownloader.activity;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.StringCallback;

class FullVideoSharePermissionListener implements StringCallback {
    final FullVideoDetailActivity activity;

    FullVideoSharePermissionListener(FullVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String status) {
        // Clicks share again only if the result equals the turn_on string, ignoring case.
        if (status.equalsIgnoreCase(activity.getString(R.string.turn_on))) {
            activity.shareButton.performClick();
        }
    }
}
