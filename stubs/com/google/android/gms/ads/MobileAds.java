// Stand-in for the Google Mobile Ads SDK's MobileAds (an ad service, not rebuilt here): there is
// nothing to set up, and each rewarded-video instance asked for is a new plain one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Both arguments are ignored, while the SDK's initialize starts the SDK for this app id.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
