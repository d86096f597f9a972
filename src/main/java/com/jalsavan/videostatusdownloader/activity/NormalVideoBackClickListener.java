/*
 * Click listener that calls the normal video activity's onBackPressed, so the clicked view acts
 * like the system back action.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

class NormalVideoBackClickListener implements View.OnClickListener {
    final NormalVideoDetailActivity activity;

    NormalVideoBackClickListener(NormalVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
