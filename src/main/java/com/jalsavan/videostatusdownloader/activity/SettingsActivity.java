/*
 * Settings screen with a toolbar up arrow, a notification switch and a banner ad. onCreate
 * inflates the layout, then runs setupToolbar and setupViews in that order, since both look up
 * views in it. SettingsCheckedListener receives the switch's changes and SettingsAdListener the
 * banner's events.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.AppPrefs;

/**
 * The notification switch shows the stored subscription and saves every change. The banner shows
 * only once an ad has loaded.
 */
public class SettingsActivity extends BaseVideoActivity {
    Toolbar toolbar;
    SwitchCompat notificationSwitch;
    AdView adView;

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Showing home as up makes the arrow deliver android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings);
    }

    private void setupViews() {
        this.notificationSwitch = (SwitchCompat) findViewById(R.id.switch_notification);
        // Checked before the listener is set, so showing the stored value saves nothing.
        this.notificationSwitch.setChecked(AppPrefs.isNotificationSubscribed(this));
        this.notificationSwitch.setOnCheckedChangeListener(new SettingsCheckedListener(this));
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.setAdListener(new SettingsAdListener(this));
        // The banner request is sent while the screen is built; the ad listener decides when the
        // banner becomes visible.
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow acts like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled, including items other than home, which do nothing
        // here.
        return true;
    }
}
