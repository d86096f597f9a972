package com.jalsavan.videostatusdownloader.util;

/**
 * Listener attached to each interstitial created by InterstitialAdManager.
 */
class InterstitialAdListener extends com.google.android.gms.ads.b_2 {
    final InterstitialAdManager owner;

    InterstitialAdListener(InterstitialAdManager owner) {
        this.owner = owner;
    }

    /**
     * Swaps a fresh instance into the owner and starts loading it.
     */
    @Override
    public void a() {
        // Create a new interstitial instance and request a new ad
        owner.interstitialAd = owner.createInterstitial();
        owner.loadAd();
    }

    @Override
    public void d() {
    }

    @Override
    public void a(int i) {
    }
}
