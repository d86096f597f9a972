package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * The banner view is hidden when loading fails and made visible again from onAdLoaded().
 */
class DownloadedVideoAdListener extends AdListener {
    final DownloadedVideoDetailActivity activity;

    DownloadedVideoAdListener(DownloadedVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        activity.adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adView.setVisibility(View.VISIBLE);
    }
}
