/*
 * Scales a bitmap to a given width and keeps its aspect ratio, with the int cast truncating the
 * height; for example, 400x300 at width 200 gives factor 0.5 and a 200x150 result.
 */
package com.jalsavan.videostatusdownloader.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    public static Bitmap scaleToWidth(Bitmap image, int width) {
        float factor = ((float) width) / image.getWidth();
        return Bitmap.createScaledBitmap(image, width, (int) (image.getHeight() * factor), true);
    }
}
