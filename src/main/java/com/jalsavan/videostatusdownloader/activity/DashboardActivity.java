/*
 * Main activity that sets up the toolbar and navigation drawer, builds a four-tab pager of video
 * fragments and requests the subcategory list. onCreate runs setupToolbar, setupViews and
 * syncCategories in that order. setupViews creates the tabs with the current orientationState, and
 * the fab later flips that state and pushes it into every fragment the pager adapter tracks. A
 * back press closes an open drawer first; otherwise exitPending makes it take a second press to
 * leave. showSnackbar shows messages anchored on the coordinator layout.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragment.DownloadedVideosFragment;
import app.fragment.FavoritesFragment;
import app.fragment.HomeFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.statussaver.PermissionActivity;
import com.jalsavan.videostatusdownloader.util.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: latest, popular, favourite and downloaded videos in tabs, with a start drawer that
 * opens the status saver and the settings. The fab toggles the orientation state of every tab.
 */
public class DashboardActivity extends BaseVideoActivity implements View.OnClickListener {
    /**
     * Anchor for every snackbar that showSnackbar shows.
     */
    private CoordinatorLayout coordinatorLayout;
    RelativeLayout mainLayout;
    DrawerLayout drawerLayout;
    /**
     * Drives the toolbar's drawer icon; syncState is called after the toggle is added so that the
     * icon matches the drawer's current state.
     */
    DashboardDrawerToggle drawerToggle;
    Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    DashboardPagerAdapter pagerAdapter;
    /**
     * Either 0 or 1; each tab gets it when created and again on every fab tap.
     */
    int orientationState = 0;
    private FloatingActionButton orientationButton = null;
    /**
     * Set by the first back press; a second one within two seconds closes the app.
     */
    boolean exitPending = false;

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerToggle = new DashboardDrawerToggle(this, this, this.drawerLayout, this.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
        // Replaces the toolbar's navigation click handling with the drawer click listener.
        this.toolbar.setNavigationOnClickListener(new DashboardDrawerClickListener(this));
        // Both drawer entries share onClick, which tells them apart by view id.
        findViewById(R.id.tv_status_saver).setOnClickListener(this);
        findViewById(R.id.tv_settings).setOnClickListener(this);
    }

    private void setupViews() {
        this.mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.orientationButton = (FloatingActionButton) findViewById(R.id.fab_orientation);
        this.orientationButton.setOnClickListener(this);
        this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Uses the support fragment manager, which restores these fragments after a restart;
        // instantiateItem picks those up.
        this.pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        // Tab order follows insertion. Category 0 asks for the videos of every category.
        this.pagerAdapter.addFragment(HomeFragment.newInstance(0, this.orientationState, false, null), getString(R.string.latest));
        this.pagerAdapter.addFragment(HomeFragment.newInstance(0, this.orientationState, true, null), getString(R.string.popular));
        this.pagerAdapter.addFragment(FavoritesFragment.newInstance(this.orientationState), getString(R.string.favorites));
        this.pagerAdapter.addFragment(DownloadedVideosFragment.newInstance(this.orientationState), getString(R.string.downloads));
        // Every tab keeps its view, so the fab can switch the orientation of all of them.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount() - 1);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Tab labels come from getPageTitle, which returns the titles added above.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * Refreshes the local category table, whose names the subcategory chips show.
     */
    private void syncCategories() {
        // The call is queued asynchronously, and the callback receives this activity.
        this.videoApi.getSubcategories().enqueue(new DashboardVideoCallback(this));
    }

    /**
     * Called when the drawer has opened or closed, to bring the toolbar's drawer icon in line.
     */
    void syncDrawerState() {
        this.drawerToggle.syncState();
    }

    /**
     * A null option shows a plain message with no action; otherwise callBack is handed to the
     * action listener together with the option text and the snackbar.
     */
    public void showSnackbar(String label, String option, int duration, StringCallback callBack) {
        Snackbar snackbar = Snackbar.make(this.coordinatorLayout, label, duration);
        snackbar.setActionTextColor(Color.WHITE);
        if (option != null)
            snackbar.setAction(option, new DashboardSnackbarListener(this, callBack, option, snackbar));
        // The background comes from colorPrimary, with the white action text on top.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // An open start drawer takes the back press first, so that press never counts toward
        // exiting.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (this.exitPending) {
            // exitPending is true only when a press has already happened and the reset has not yet
            // run.
            super.onBackPressed();
        } else {
            this.exitPending = true;
            showSnackbar(getString(R.string.press_back_again_to_exit), null, Snackbar.LENGTH_SHORT, null);
            // Posted to this thread's looper; after 2000 ms it ends the window opened by
            // exitPending.
            new Handler().postDelayed(new DashboardResetRunnable(this), 2000);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_orientation) {
            // The state alternates between 0 and 1. Each tap animates the button for 300 ms with
            // an overshoot, toward 0 or 90.
            if (this.orientationState == 0) {
                // The new state 1 goes with rotation 0, and the else branch pairs state 0 with
                // rotation 90.
                this.orientationState = 1;
                OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                ViewPropertyAnimatorCompat animate = ViewCompat.animate(this.orientationButton);
                animate.rotation(0.0f);
                // withLayer draws the button on a hardware layer while the animation runs.
                animate.withLayer();
                animate.setDuration(300L);
                animate.setInterpolator(overshootInterpolator);
                animate.start();
            } else {
                this.orientationState = 0;
                OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                ViewPropertyAnimatorCompat animate = ViewCompat.animate(this.orientationButton);
                animate.rotation(90.0f);
                animate.withLayer();
                animate.setDuration(300L);
                animate.setInterpolator(overshootInterpolator);
                animate.start();
            }
            // Walks the pager adapter's list, which instantiateItem keeps in line with the live
            // fragments; entries of any other type are skipped.
            for (Fragment fragment : this.pagerAdapter.fragments) {
                if (fragment instanceof HomeFragment)
                    ((HomeFragment) fragment).setOrientation(this.orientationState);
                else if (fragment instanceof FavoritesFragment)
                    ((FavoritesFragment) fragment).setOrientation(this.orientationState);
                else if (fragment instanceof DownloadedVideosFragment)
                    ((DownloadedVideosFragment) fragment).setOrientation(this.orientationState);
            }
        } else if (view.getId() == R.id.tv_status_saver) {
            // The drawer closes first, so it is shut when the user comes back to this screen.
            this.drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, PermissionActivity.class));
        } else if (view.getId() == R.id.tv_settings) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before the setup steps look up their views.
        setContentView(R.layout.activity_dashboard);
        setupToolbar();
        setupViews();
        // Called once the views are built; the request itself runs in the background.
        syncCategories();
    }

    /**
     * fragments and titles are parallel lists; index i of each describes tab i.
     */
    class DashboardPagerAdapter extends FragmentPagerAdapter {
        /**
         * Package-visible so that onClick can walk through it.
         */
        final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public DashboardPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            // The tab count equals the number of fragments added, four from setupViews.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * After a restart the pager reuses the fragments the manager restored, so those replace
         * the new ones in the list that the fab walks through.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds for this position, and only
            // calls getItem when it has none.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // set rather than add, so the list keeps exactly one entry per position.
            fragments.set(position, fragment);
            return fragment;
        }

        public void addFragment(Fragment fragment, String title) {
            // Called in tab order; each fragment and its title are added together so the two lists
            // stay parallel.
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
