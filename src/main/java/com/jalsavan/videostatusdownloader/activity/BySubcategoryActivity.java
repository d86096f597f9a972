/*
 * Shows a HomeFragment filtered by a subcategory id from the launching intent. The toolbar title
 * comes from that id, and an up arrow is shown. A floating button toggles orientationState between
 * 0 and 1, animates its own rotation, and forwards the new state to the fragment. When the intent
 * has no subcategory extra, onCreate returns early. Only the layout and DialogHelper are then
 * prepared, with no title, listener or fragment.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.HomeFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.DialogHelper;

public class BySubcategoryActivity extends BaseVideoActivity implements View.OnClickListener {
    Context context;
    private CoordinatorLayout coordinatorLayout;
    HomeFragment homeFragment;
    private RelativeLayout mainLayout;
    Toolbar toolbar;
    public DialogHelper appSettings = null;
    /**
     * Starts empty and is replaced from the intent; getStringExtra can give null if the extra is
     * not a string.
     */
    String subcategoryId = "";
    /**
     * Holds 0 or 1; it starts at 0, which is the value the fragment is created with.
     */
    int orientationState = 0;
    private FloatingActionButton orientationButton = null;

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is looked up from the subcategory id alone, with no context, unlike the
        // language screen.
        setTitle(AppUtils.getSubcategoryName(this.subcategoryId));
    }

    private void setupViews() {
        this.mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.orientationButton = (FloatingActionButton) findViewById(R.id.fab_orientation);
        this.orientationButton.setOnClickListener(this);
        // Category is fixed at 0 and the subcategory id is passed instead, together with the
        // current orientation and a false flag.
        this.homeFragment = HomeFragment.newInstance(0, this.orientationState, false, this.subcategoryId);
        showFragment(R.id.fl_home, this.homeFragment, "HOME_FRAGMENT");
    }

    public void showFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added, not swapped in, under the given tag in the container.
        transaction.add(containerViewId, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_orientation) {
            // Each branch sets an absolute angle: state 0 becomes 1 with the button turned to 0
            // degrees, and state 1 becomes 0 with it turned to 90 degrees.
            if (this.orientationState == 0) {
                this.orientationState = 1;
                OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                ViewPropertyAnimatorCompat animate = ViewCompat.animate(this.orientationButton);
                animate.rotation(0.0f);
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
            // The fragment learns only the new state value; the rotation stays local to the
            // button.
            HomeFragment homeFragment = this.homeFragment;
            if (homeFragment != null) {
                homeFragment.setOrientation(this.orientationState);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_by_subcategory);
        this.context = this;
        this.appSettings = new DialogHelper(this.context);
        // A missing extra leaves the screen with just its layout: setupToolbar and setupViews are
        // skipped.
        if (getIntent() == null || !getIntent().hasExtra("id_subcategory")) {
            return;
        }
        // Read only after hasExtra confirmed the key exists.
        this.subcategoryId = getIntent().getStringExtra("id_subcategory");
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up navigation goes through the same back handling.
            onBackPressed();
        }
        // Every menu item is reported as handled, including ones other than home.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
