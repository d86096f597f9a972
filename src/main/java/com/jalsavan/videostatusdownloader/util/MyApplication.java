/*
 * Application subclass that sets up process-wide services in onCreate: crash reporting, the
 * default notification channel, the SQLite helper, Mobile Ads and the default font. It publishes
 * itself through a static instance. It also keeps an in-memory list of seen video ids that lasts
 * only as long as the process.
 */
package com.jalsavan.videostatusdownloader.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.jalsavan.videostatusdownloader.R;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends androidx.multidex.MultiDexApplication {

    /**
     * Set in onCreate; it reads null before the application object has been created.
     */
    static MyApplication instance;
    public static NotificationManager notificationManager;
    public static String defaultChannelId;
    public ArrayList<String> seenVideoIds;
    VideoStatusDbHelper dbHelper;

    public static MyApplication getInstance() {
        return instance;
    }

    public VideoStatusDbHelper getDbHelper() {
        // Created on the first call, which onCreate makes, and reused after that.
        if (dbHelper == null) dbHelper = new VideoStatusDbHelper(this);
        return dbHelper;
    }

    public String joinSeenIds() {
        // Joins the ids with commas; for example, marking 5 and then 12 gives "5,12".
        return TextUtils.join(",", seenVideoIds);
    }

    public void createNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        defaultChannelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(defaultChannelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Start crash reporting.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());

        createNotificationChannel();

        getDbHelper();

        // A failure to start Mobile Ads is printed and ignored, so the rest of start-up still
        // runs.
        try {
            MobileAds.initialize(this, getString(R.string.app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // markVideoSeen and joinSeenIds need this list, so they must run after onCreate.
        seenVideoIds = new ArrayList<>();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-SemiBold.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public void markVideoSeen(int videoId) {
        String vidStr = videoId + "";

        // Ids are kept as strings, at most once each, in the order they were first seen.
        if (!seenVideoIds.contains(vidStr)) {
            seenVideoIds.add(vidStr);
        }

        Log.e("SEEN_VIDEO_IDS", "" + TextUtils.join(",", seenVideoIds));
    }
}
