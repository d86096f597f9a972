// Stand-in for the Google Mobile Ads SDK's AdView (an ad service, not rebuilt here): a banner
// view that can be inflated from a layout; loadAd reports a loaded ad and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fills the banner with a plain ad. onAdLoaded arrives later on the main thread, so a
     * listener set right after this call still hears it.
     */
    public void loadAd(AdRequest adRequest) {
        // Ad size and unit id go unchecked here, while the SDK throws IllegalStateException when
        // either is unset before loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }
}
