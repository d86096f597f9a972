/*
 * Runnable that calls showVideo with the activity's videoStatus, read when it runs rather than
 * when it was built.
 */
package com.jalsavan.videostatusdownloader.activity;

class NormalVideoDelayedRunnable implements Runnable {
    final NormalVideoDetailActivity activity;

    NormalVideoDelayedRunnable(NormalVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showVideo(activity.videoStatus);
    }
}
