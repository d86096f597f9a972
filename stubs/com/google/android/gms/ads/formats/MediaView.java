// Stand-in for the Google Mobile Ads SDK's MediaView (an ad service, not rebuilt here): the
// native ad's media slot, an empty frame that can be inflated from a layout.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
