/*
 * Checks what the application sets up at launch and how the splash screen routes. The first test
 * inspects MyApplication's start-up work: the crash-reporting kit, the default notification
 * channel and its published id, the database helper, the seen-video list and the default
 * Calligraphy font as drawn on a real screen. The other tests drive SplashActivity. With no extra
 * it opens the dashboard. With a JSON video extra it opens the detail screen chosen by the video's
 * type. With unparsable or null JSON it falls back to the dashboard. In every case it finishes
 * itself.
 */
package com.jalsavan.videostatusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.activity.FullVideoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.NormalVideoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.SettingsActivity;
import com.jalsavan.videostatusdownloader.activity.SplashActivity;
import com.jalsavan.videostatusdownloader.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.VideoItem;
import io.fabric.sdk.android.Fabric;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * This asset path must be the Calligraphy default, must exist in the assets, and is the family
     * name Robolectric records for a typeface loaded from it.
     */
    private static final String FONT = "fonts/Montserrat-SemiBold.otf";

    @Test
    public void applicationOnCreateSetsUpEverything() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MyApplication application = MyApplication.getInstance();
        // Identity rather than equality: getInstance must return the very application Robolectric
        // created, so state set in its onCreate is on this object.
        assertTrue(app == application);

        assertTrue(Fabric.kits.stream().anyMatch(kit -> kit instanceof Crashlytics));

        String channelId = app.getString(R.string.default_notification_channel_id);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(channelId));
        // The static defaultChannelId must equal the resource value, so code using either one
        // reaches the same channel.
        assertEquals(channelId, MyApplication.defaultChannelId);

        // The helper made at start-up opens videostatus.db with its table and foreign keys on.
        SQLiteDatabase db = application.getDbHelper().getWritableDatabase();
        assertTrue(app.getDatabasePath("videostatus.db").exists());
        assertEquals(1, count(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='tbl_subcategories'"));
        assertEquals(1, count(db, "PRAGMA foreign_keys"));

        // The seen list starts empty and keeps each id once.
        assertEquals("", application.joinSeenIds());
        // Marking 7, 12 and then 7 again must give "7,12": the repeat is dropped, first-seen order
        // is kept, and ids are joined by commas with no trailing separator.
        application.markVideoSeen(7);
        application.markVideoSeen(12);
        application.markVideoSeen(7);
        assertEquals("7,12", application.joinSeenIds());

        // The default font is set and shipped, and the app's screens are drawn in it.
        assertEquals(FONT, CalligraphyConfig.get().getFontPath());
        // Opening the asset throws if the file is not shipped, so the configured path cannot point
        // at nothing.
        app.getAssets().open(FONT).close();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The first non-empty text outside any Toolbar; the window must contain at least one, or
        // the assertion below fails.
        TextView text = firstText(settings.getWindow().getDecorView());
        assertNotNull(text);
        Typeface typeface = text.getTypeface();
        assertNotNull(typeface);
        assertEquals(FONT, shadowOf(typeface).getFontDescription().getFamilyName());
    }

    @Test
    public void splashOpensTheDashboardAndFinishes() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheVideoFromANotificationByItsType() throws Exception {
        // Indexed by the video's type field: 0 opens NormalVideoDetailActivity and 1 opens
        // FullVideoDetailActivity.
        String[] screens = {NormalVideoDetailActivity.class.getName(), FullVideoDetailActivity.class.getName()};
        for (int type = 0; type < 2; type++) {
            // The extra is JSON with video_id, video_title, url and type, and the loop splices in
            // the type.
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                    .putExtra("key_videoitem", "{\"video_id\":5,\"video_title\":\"Sunrise\",\"url\":\"clip.mp4\",\"type\":" + type + "}");
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(screens[type], next.getComponent().getClassName());
            // The splash must parse the JSON into a VideoItem under "VIDEO_STATUS" and flag
            // FROM_NOTIFICATION, so the detail screen knows how it was opened.
            VideoItem video = (VideoItem) next.getSerializableExtra("VIDEO_STATUS");
            assertEquals(5, video.videoId);
            assertEquals("Sunrise", video.title);
            assertTrue(next.getBooleanExtra("FROM_NOTIFICATION", false));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void aBadVideoExtraOpensTheDashboard() throws Exception {
        // "not json {" fails to parse, while "null" parses to no item; both must route to the
        // dashboard instead of throwing.
        for (String bad : new String[]{"not json {", "null"}) {
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                    .putExtra("key_videoitem", bad);
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            assertEquals(DashboardActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    /**
     * Reads column 0 of the first row, so it suits only single-value queries like the two above.
     * The try-with-resources closes the cursor.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Searches depth-first, children in order, and returns the first TextView with non-empty text.
     * A Toolbar's whole subtree is skipped, and the result is null if nothing qualifies.
     */
    private static TextView firstText(View view) {
        // Toolbar titles are made in code, not inflated, so Calligraphy does not reach them.
        if (view instanceof Toolbar) return null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
