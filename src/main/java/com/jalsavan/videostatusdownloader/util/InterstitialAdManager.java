package com.jalsavan.videostatusdownloader.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.jalsavan.videostatusdownloader.R;

/**
 * Keeps one interstitial instance loading and shows it on every eighth recorded click.
 */
public class InterstitialAdManager {

	public com.google.android.gms.ads.h interstitialAd;
	private Context context;

	/**
	 * Loading starts at construction, so an ad may be ready before the first showAd.
	 */
	public InterstitialAdManager(Context context)
	{
		this.context = context;

		// Create and load a new interstitial ad
		interstitialAd = createInterstitial();
		loadAd();
	}

	final void loadAd() {

		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.a(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final com.google.android.gms.ads.h createInterstitial() {
		com.google.android.gms.ads.h adInstance = new com.google.android.gms.ads.h(context);
	    adInstance.a(context.getString(R.string.id_ad_interstitial));

        adInstance.a(new InterstitialAdListener(this));
	    return adInstance;
	}

	/**
	 * Errors while showing are printed and ignored.
	 */
	public void showAd()
	{
		try {
			// Show the ad
			if (interstitialAd != null) {
				if (interstitialAd.b()) interstitialAd.c();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The count is saved under CLICK_COUNT, so it survives restarts. It resets to 0 on reaching 8,
	 * so showAd runs on clicks 8, 16, 24 and so on.
	 */
	public void recordClick()
	{
		int newClickCount = AppPrefs.getInt(context, "CLICK_COUNT");
		newClickCount++;
		AppPrefs.saveInt(context, "CLICK_COUNT", newClickCount);
		
		if(AppPrefs.getInt(context, "CLICK_COUNT") == 8)
		{
			AppPrefs.saveInt(context, "CLICK_COUNT", 0);
			showAd();
		}
	}
}
