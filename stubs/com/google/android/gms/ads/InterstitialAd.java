// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt here): a
// full-screen ad that always loads, and whose show() reports it opened and then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Any unit id is filled the same way here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loaded (and onAdLoaded) comes later on the main thread.
     */
    public void loadAd(AdRequest adRequest) {
        // No unit id is needed here, while the SDK throws IllegalStateException when none was set
        // before loadAd.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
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
                if (adListener == null) return;
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
