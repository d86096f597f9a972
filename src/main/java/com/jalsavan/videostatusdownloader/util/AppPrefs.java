/*
 * Static helpers over one private SharedPreferences file named VIDEO_STATUS, which holds the
 * messaging token, the notification flag, the API base URL, the favorites string and named integer
 * counters. Some writers use apply, which queues the disk write, and others use commit, which
 * writes before returning. Either way, later reads in the same process see the new value at once.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.api.ApiFactory;

public class AppPrefs {

    /**
     * The key is spelled NOTIFICATION_SUBSCRIPTON, and isNotificationSubscribed reads exactly that
     * spelling, so both must change together.
     */
    public static void setNotificationSubscription(Context context, boolean status) {
        Log.e("Utils", "Saving : NOTIFICATION_SUBSCRIPTON : " + status);
        SharedPreferences.Editor myPrefs = getPrefs(context).edit();
        myPrefs.putBoolean("NOTIFICATION_SUBSCRIPTON", status);
        myPrefs.apply();
    }

    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VIDEO_STATUS", Context.MODE_PRIVATE);
        // Returns null until saveToken has stored a token.
        return prefs.getString("KEY_TOKEN", null);
    }


    public static boolean isNotificationSubscribed(Context context) {
        // Defaults to true, so a user who never changed the setting counts as subscribed.
        return getPrefs(context).getBoolean("NOTIFICATION_SUBSCRIPTON", true);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("VIDEO_STATUS", Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences("VIDEO_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = settings.edit();

        myEditor.putString("KEY_TOKEN", token);
        myEditor.commit();
    }

    /**
     * The API server's address, ending in "/". Defaults to ApiFactory.DEFAULT_BASE_URL.
     */
    public static String getBaseUrl(Context context) {
        return getPrefs(context).getString("KEY_BASE_URL", ApiFactory.DEFAULT_BASE_URL);
    }

    /**
     * Stored as given and written with commit, so a getBaseUrl call right after this returns the
     * new address.
     */
    public static void saveBaseUrl(Context context, String baseUrl) {
        SharedPreferences.Editor myEditor = getPrefs(context).edit();
        myEditor.putString("KEY_BASE_URL", baseUrl);
        myEditor.commit();
    }

    public static void saveFavorites(Context context, String value) {

        Log.e("Utils", "Saving Favorites : KEY_FAVORITES : " + value);

        SharedPreferences settings = context.getSharedPreferences("VIDEO_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = settings.edit();

        myEditor.putString("KEY_FAVORITES", value);
        myEditor.apply();
    }

    public static String getFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VIDEO_STATUS", Context.MODE_PRIVATE);
        // Holds null when no favorites have been saved yet.
        String favorites = prefs.getString("KEY_FAVORITES", null);

        Log.e("Utils", "Getting Favorties : KEY_FAVORITES : " + favorites);

        return favorites;
    }

    /**
     * The ad managers keep their click counters through this method and getInt; commit writes the
     * value to disk before returning.
     */
    public static void saveInt(Context context, String key, int value) {
        Log.e("Utils", "Saving : " + key + " : " + value);

        SharedPreferences settings = context.getSharedPreferences("VIDEO_STATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = settings.edit();

        myEditor.putInt(key, value);
        myEditor.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("VIDEO_STATUS", Context.MODE_PRIVATE);
        // A key that was never saved reads as 0, which is where the ad click counters start.
        return prefs.getInt(key, 0);
    }
}
