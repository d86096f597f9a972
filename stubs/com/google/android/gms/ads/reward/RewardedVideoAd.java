// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (an ad service, not rebuilt here): a
// rewarded video that always loads, and whose show() reports it opened, its reward, then closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * This is a class, while the SDK's RewardedVideoAd is an interface.
 */
public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** Made by MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loaded (and onRewardedVideoAdLoaded) comes later on the main thread, for any unit id.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * An ad is shown once: it is no longer loaded afterwards. Does nothing when none is loaded.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // onRewardedVideoStarted and onRewardedVideoCompleted never fire here, though the
                // SDK calls them between opening and closing.
                listener.onRewardedVideoAdOpened();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /** No video plays here, so there is nothing to pause. */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /** Drops the loaded ad, pending callbacks and the listener, so nothing is reported after this. */
    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
