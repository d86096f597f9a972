// Stand-in for the Google Mobile Ads SDK's NativeAd (an ad service, not rebuilt here): only its
// Image type, an ad's image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * The SDK's Image also has getUri and getScale, which this one does not have.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
