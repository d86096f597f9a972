/*
 * Runnable that sets the dashboard's shared exitPending flag back to false whenever it runs.
 */
package com.jalsavan.videostatusdownloader.activity;

class DashboardResetRunnable implements Runnable {
    final DashboardActivity activity;

    DashboardResetRunnable(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
