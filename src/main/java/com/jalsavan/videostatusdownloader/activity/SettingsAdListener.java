package com.jalsavan.videostatusdownloader.activity;

import com.google.android.gms.ads.AdListener;

class SettingsAdListener extends AdListener {
    final SettingsActivity activity;

    SettingsAdListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // 8 is View.GONE, so a failed load hides the banner and it takes no space.
        this.activity.adView.setVisibility(8);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // 0 is View.VISIBLE.
        this.activity.adView.setVisibility(0);
    }
}
