/*
 * Main status saver screen, with two tabs, photos and videos. Each tab is a MediaFragment built
 * with its own type string and shown through a FragmentPagerAdapter. Every time the screen
 * resumes, it checks both storage permissions again. If both are held, it starts a Play Store
 * update check shown as a dialog. Otherwise it sends the user to PermissionActivity and closes.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragment.MediaFragment;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.material.tabs.TabLayout;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.BaseVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class StatusSaverActivity extends BaseVideoActivity {
    /**
     * Holds the two tab fragments and their titles, filled once in setupViewPager.
     */
    StatusPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout rootLayout;
    private CoordinatorLayout coordinatorLayout;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides both the home and the up affordance on the toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.rl_main);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        // The tabs are linked before the pager gets its adapter. TabLayout follows adapter changes
        // and builds its tabs from getPageTitle once setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statussaver);
        setupToolbar();
        bindViews();
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first. Permissions withdrawn while the app was
        // in the background therefore send the user back to the permission screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // The update check runs with its dialog not cancelable. showAppUpdated is called
                // with true and then with false, and the later call is the one in effect.
                AppUpdater appUpdater = new AppUpdater(this);
                appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
                appUpdater.setDisplay(Display.DIALOG);
                appUpdater.showAppUpdated(true);
                appUpdater.setCancelable(false);
                appUpdater.setButtonDoNotShowAgain(null);
                appUpdater.showAppUpdated(false);
                appUpdater.setButtonDismiss(null);
                // Each resume starts a new check. Errors during setup are printed and skipped, so
                // the screen still opens.
                appUpdater.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(this, PermissionActivity.class));
            // finish keeps this screen off the back stack until permissions are granted and
            // PermissionActivity opens it again.
            finish();
        }
    }

    private void setupViewPager() {

        pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager());
        // The order in which fragments are added sets the tab order: photos at index 0 and videos
        // at index 1. setCurrentItem(0) opens the photos tab.
        pagerAdapter.addFragment(MediaFragment.newInstance("PHOTO"), getResources().getString(R.string.photos));
        pagerAdapter.addFragment(MediaFragment.newInstance("VIDEO"), getResources().getString(R.string.videos));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * fragments and titles are parallel lists that addFragment keeps aligned, so index i of each
     * belongs to page i. addFragment does not notify the adapter, so every page must be added
     * before setAdapter, as setupViewPager does.
     */
    class StatusPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public StatusPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        // Number of pages.
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Fragment shown at the given page.
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // Title of the given page.
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
