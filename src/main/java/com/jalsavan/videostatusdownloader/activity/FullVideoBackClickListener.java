/*
 * Click listener that calls the full-video activity's onBackPressed, so the clicked view acts like
 * the system back action.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

class FullVideoBackClickListener implements View.OnClickListener {
    final FullVideoDetailActivity activity;

    FullVideoBackClickListener(FullVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
