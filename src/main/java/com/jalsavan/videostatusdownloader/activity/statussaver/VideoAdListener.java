/*
 * Ad callbacks for the video detail screen; both handlers reach into the activity's adView field
 * directly, so that field must be set before the ad is loaded.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps space for the banner only while an ad is loaded: hidden on failure, shown on load.
 */
class VideoAdListener extends AdListener {
    final VideoDetailActivity activity;

    VideoAdListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // GONE rather than INVISIBLE, so the layout reclaims the banner's space.
        activity.adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adView.setVisibility(View.VISIBLE);
    }
}
