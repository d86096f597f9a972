/*
 * Keeps one interstitial ad loading and tries to show it on every eighth recorded click. Clicks
 * are counted in the CLICK_COUNT preference, so the count survives restarts. The constructor
 * creates and loads the first ad, and after each close InterstitialAdListener replaces the
 * instance and loads again.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.jalsavan.videostatusdownloader.R;

public class InterstitialAdManager {

	public com.google.android.gms.ads.InterstitialAd interstitialAd;
	private Context context;

	public InterstitialAdManager(Context context)
	{
		this.context = context;

		// Create and load a new interstitial ad
		interstitialAd = createInterstitial();
		loadAd();
	}

	final void loadAd() {

		// Exceptions while requesting are printed and dropped, which leaves the ad unloaded until
		// loadAd runs again.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final com.google.android.gms.ads.InterstitialAd createInterstitial() {
		com.google.android.gms.ads.InterstitialAd adInstance = new com.google.android.gms.ads.InterstitialAd(context);
	    adInstance.setAdUnitId(context.getString(R.string.id_ad_interstitial));

        adInstance.setAdListener(new InterstitialAdListener(this));
	    return adInstance;
	}

	public void showAd()
	{
		try {
			// Show the ad
			if (interstitialAd != null) {
				// An ad that has not loaded yet is skipped without a retry, so that trigger passes
				// with nothing shown.
				if (interstitialAd.isLoaded()) interstitialAd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void recordClick()
	{
		int newClickCount = AppPrefs.getInt(context, "CLICK_COUNT");
		newClickCount++;
		AppPrefs.saveInt(context, "CLICK_COUNT", newClickCount);
		
		// Example: a stored count of 7 becomes 8 on this click, which resets it to 0 and tries to
		// show the ad.
		if(AppPrefs.getInt(context, "CLICK_COUNT") == 8)
		{
			AppPrefs.saveInt(context, "CLICK_COUNT", 0);
			showAd();
		}
	}
}
