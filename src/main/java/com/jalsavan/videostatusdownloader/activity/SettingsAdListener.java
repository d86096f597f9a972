/*
 * Shows or hides the settings screen's banner according to the load result from the ads SDK,
 * reaching it through the activity's adView field.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class SettingsAdListener extends AdListener {
    final SettingsActivity activity;

    SettingsAdListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // A failed load hides the banner, so it takes no space.
        this.activity.adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A later successful load shows the banner again, even after an earlier failure hid it.
        this.activity.adView.setVisibility(View.VISIBLE);
    }
}
