/*
 * Drawer toggle that keeps the dashboard in step with its start drawer: open and close events call
 * syncDrawerState, and sliding pushes the main layout sideways by the drawer's visible width.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class DashboardDrawerToggle extends ActionBarDrawerToggle {
    final DashboardActivity dashboard;

    DashboardDrawerToggle(DashboardActivity dashboard, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.dashboard = dashboard;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Both onDrawerOpened() and onDrawerClosed() resync the dashboard's drawer state the same way.
        dashboard.syncDrawerState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        dashboard.syncDrawerState();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Example: a 600 px wide drawer at offset 0.5 shifts mainLayout by 300 px; at 1.0 it moves
        // the full width, and at 0 it is back in place.
        dashboard.mainLayout.setTranslationX(slideOffset * drawerView.getWidth());
        dashboard.drawerLayout.bringChildToFront(drawerView);
        dashboard.drawerLayout.requestLayout();
    }
}
