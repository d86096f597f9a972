// Stand-in for the Google Mobile Ads SDK's AdListener (an ad service, not rebuilt here): the
// callbacks of a banner, an interstitial or an ad loader, all empty until overridden.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdClicked, onAdImpression and onAdLeftApplication, which this
 * one does not have.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
