/*
 * Static helpers shared by the screens: checks for installed apps and network, file copying,
 * FileProvider URIs with a read grant, count and name formatting, and the request token and media
 * URLs built from AppPrefs. Nothing is cached between calls; names come from string resources or
 * the database behind MyApplication, and the URL helpers read the saved base URL each time.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.model.Subcategory;

import com.jalsavan.videostatusdownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppUtils {

    /**
     * Authority of the FileProvider declared in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.jalsavan.videostatusdownloader.provider";

    /**
     * True when the package manager knows the package; the NameNotFoundException it throws for an
     * unknown one becomes false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not yet connected.
        return info != null && info.isConnected();
    }

    /**
     * Copies src over dst, creating dst's folder when it is missing.
     */
    public static void copyFile(File src, File dst) throws IOException {
        // getParentFile is null for a bare file name, and then the folder step is skipped.
        File folder = dst.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        // The nested finally blocks close the output before the input, and close each even when
        // the copy throws; an existing dst is truncated and rewritten.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at end of file; writing just the bytes read handles a short
                // last chunk, so 10000 bytes go as 8192 then 1808.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A content URI for the file from the app's FileProvider. The intent gets the read grant, so
     * the app that receives it can open the URI.
     */
    public static Uri getUriForFile(Context context, File file, Intent intent) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }

    /**
     * Like counts as short text: 950 gives "950", 1540 gives "1.5K", 2300000 gives "2.3M".
     */
    public static String formatCount(int count) {
        // Locale.US symbols keep a dot as the decimal separator on every device; "0.#" shows at
        // most one decimal and drops a zero one, and DOWN truncates, so 1999 gives "1.9K", not
        // "2K".
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.DOWN);
        // Negative counts also land here and are printed as they are.
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            return format.format(count / 1000.0) + "K";
        }
        // Only counts from 1000000 reach this line; 999999 still goes the K way as "999.9K".
        return format.format(count / 1000000.0) + "M";
    }

    /**
     * The category (language) name, from the languages array, where index 0 is "All".
     */
    public static String getLanguageName(Context context, int categoryId) {
        // categoryId indexes the array directly; a value outside it throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.languages)[categoryId];
    }

    /**
     * The subcategory name stored by the category sync, or null when the id is not known.
     */
    public static String getSubcategoryName(String subcategoryId) {
        if (subcategoryId == null) return null;
        Subcategory subcategory;
        try {
            // The id is trimmed before parsing, so " 3 " finds subcategory 3; a non-numeric id
            // returns null instead of throwing.
            subcategory = MyApplication.getInstance().getDbHelper().getSubcategory(Integer.parseInt(subcategoryId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        return subcategory == null ? null : subcategory.getSubcategoryName();
    }

    /**
     * The messaging token that every request carries, form-encoded because VideoApi sends it with
     * encoded=true. Null while no token has been saved, and Retrofit then leaves the field out.
     */
    public static String getDeviceId(Context context) {
        String token = AppPrefs.getToken(context);
        if (token == null) return null;
        try {
            // Form encoding turns spaces into + and a literal + into %2B.
            return URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return token;
        }
    }

    /**
     * A video's media under the base URL: with original true the video itself, base + url; else
     * its thumbnail, base + "thumbnail/" + the url without its extension + ".jpg". For example
     * "clip.mp4" gives "&lt;base&gt;clip.mp4" and "&lt;base&gt;thumbnail/clip.jpg".
     */
    public static String buildMediaUrl(Context context, String url, boolean original) {
        String base = AppPrefs.getBaseUrl(context);
        if (original) {
            return base + url;
        }
        // Only a dot after the first character counts as an extension: "clip" and ".mp4" keep
        // their whole text, giving "thumbnail/clip.jpg" and "thumbnail/.mp4.jpg", and "a.b.mp4"
        // becomes "thumbnail/a.b.jpg".
        int dot = url.lastIndexOf('.');
        return base + "thumbnail/" + (dot > 0 ? url.substring(0, dot) : url) + ".jpg";
    }
}
