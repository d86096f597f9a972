/*
 * Ad listener attached to each interstitial by InterstitialAdManager. Only onAdClosed acts: it
 * replaces the manager's interstitial with a new instance and requests an ad for it, so one can be
 * ready for the next showAd.
 */
package com.jalsavan.videostatusdownloader.util;

class InterstitialAdListener extends com.google.android.gms.ads.AdListener {
    final InterstitialAdManager owner;

    InterstitialAdListener(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        // Create a new interstitial instance and request a new ad
        owner.interstitialAd = owner.createInterstitial();
        owner.loadAd();
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
