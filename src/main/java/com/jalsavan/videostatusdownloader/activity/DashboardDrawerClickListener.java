package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import androidx.core.view.GravityCompat;

class DashboardDrawerClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    DashboardDrawerClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // One button drives the start drawer; isDrawerOpen() decides whether closeDrawer() or openDrawer() is called.
        if (activity.drawerLayout.isDrawerOpen(GravityCompat.START))
            activity.drawerLayout.closeDrawer(GravityCompat.START);
        else
            activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
