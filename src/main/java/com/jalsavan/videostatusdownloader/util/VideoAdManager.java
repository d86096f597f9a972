/*
 * Manages one rewarded video ad held in the static videoAd field. The constructor creates and
 * loads it. recordClick tries to show it on every fourth counted download click. VideoAdListener
 * replaces and reloads it after each close. Because the field is static, each new manager swaps in
 * its own ad for all users of the field, and LifecycleDelegate works only after some manager has
 * been constructed.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.jalsavan.videostatusdownloader.R;

public class VideoAdManager {

    public static com.google.android.gms.ads.reward.RewardedVideoAd videoAd;
    private Context context;

    public VideoAdManager(Context context) {
        this.context = context;

        videoAd = createVideoAd();
        loadVideoAd();
    }

    final com.google.android.gms.ads.reward.RewardedVideoAd createVideoAd() {
        com.google.android.gms.ads.reward.RewardedVideoAd adInstance = MobileAds.getRewardedVideoAdInstance(context);
        adInstance.setRewardedVideoAdListener(new VideoAdListener(this));
        return adInstance;
    }

    /**
     * Skips the request while videoAd.isLoaded() is true.
     */
    public void loadVideoAd() {

        if (!videoAd.isLoaded()) {
            // Requests an ad for the unit id held in the id_ad_video string resource.
            videoAd.loadAd(context.getString(R.string.id_ad_video), new AdRequest.Builder().build());
        }
    }

    public void recordClick() {
        int newClickCount = AppPrefs.getInt(context, "DOWNLOAD_STATUS_CLICK_COUNT");
        newClickCount++;
        AppPrefs.saveInt(context, "DOWNLOAD_STATUS_CLICK_COUNT", newClickCount);

        // Example: the stored count goes 1, 2, 3, 4; at 4 it resets to 0 and an ad is tried, so
        // every fourth click makes one attempt.
        if (AppPrefs.getInt(context, "DOWNLOAD_STATUS_CLICK_COUNT") == 4) {
            AppPrefs.saveInt(context, "DOWNLOAD_STATUS_CLICK_COUNT", 0);
            showVideoAd();
        }
    }

    public void showVideoAd() {
        try {
            // Show the ad if it is loaded
            if (videoAd != null) {
                // If the ad has not loaded, this trigger passes without showing anything, and the
                // counter has already been reset.
                if (videoAd.isLoaded()) videoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the activity's pause, resume and destroy to the shared rewarded ad.
     */
    public static class LifecycleDelegate {
        public static void pause(Context context) {
            // Throws NullPointerException if no VideoAdManager has set videoAd yet.
            videoAd.pause(context);
        }

        public static void resume(Context context) {
            videoAd.resume(context);
        }

        public static void destroy(Context context) {
            videoAd.destroy(context);
        }
    }
}
