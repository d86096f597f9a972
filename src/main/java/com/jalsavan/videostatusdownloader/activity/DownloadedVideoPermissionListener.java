/*
 * StringCallback that, when the received text equals the turn_on resource string ignoring case,
 * clicks the activity's share button again; any other text is ignored.
 */
package com.jalsavan.videostatusdownloader.activity;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.StringCallback;

class DownloadedVideoPermissionListener implements StringCallback {
    final DownloadedVideoDetailActivity activity;

    DownloadedVideoPermissionListener(DownloadedVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String status) {
        if (status.equalsIgnoreCase(activity.getString(R.string.turn_on))) {
            activity.shareButton.performClick();
        }
    }
}
