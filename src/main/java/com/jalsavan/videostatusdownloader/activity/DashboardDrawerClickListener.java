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
        // One button drives the start drawer; g() decides whether a() or h() is called.
        if (activity.drawerLayout.g(GravityCompat.START))
            activity.drawerLayout.a(GravityCompat.START);
        else
            activity.drawerLayout.h(GravityCompat.START);
    }
}
