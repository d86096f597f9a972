/*
 * Robolectric tests for the full and normal video detail screens, as opened from the dashboard
 * feed, from a notification via SplashActivity, or directly by an intent. They cover the title,
 * view count, subcategory chips, related list, favourites and ads. An ApiServer is started before
 * each test and stopped after it, and its base URL is where the screens fetch media and related
 * items. SAD and HEART are JSON items that Gson parses into VideoItem; detail and openNormal wrap
 * them into intents and screens, and are shared with the download tests.
 */
package com.jalsavan.videostatusdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.TestSupport;
import com.jalsavan.videostatusdownloader.util.AppPrefs;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import apiserver.ApiServer;
import app.model.Subcategory;
import app.model.VideoItem;
import app.model.VideoListResponse;

/** The detail screens as opened from the feed or a notification: show, related, favourite, ads. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    /**
     * Written with unquoted keys and single quotes, which Gson's default lenient parsing accepts.
     * subcategory_ids is a comma-separated string, and the notification test edits these strings
     * by plain text replacement.
     */
    static final String SAD = "{video_id:2,video_title:'Rainy Sad',video_keywords:'sad,rain,status',like_count:42,"
            + "url:'videos/rainy_sad.mp4',category_id:1,subcategory_ids:'2',type:1}";
    static final String HEART = "{video_id:7,video_title:'Heartbeat',video_keywords:'love,heart,status',like_count:34,"
            + "url:'videos/heartbeat.mp4',category_id:2,subcategory_ids:'1,3',type:0}";
    final Application app = RuntimeEnvironment.getApplication();
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The screens read the item from the "VIDEO_STATUS" extra as a serializable VideoItem.
     */
    static Intent detail(Class<? extends Activity> screen, String json) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("VIDEO_STATUS", new Gson().fromJson(json, VideoItem.class));
    }

    /** Opens the normal screen and runs its delayed start. */
    static NormalVideoDetailActivity openNormal(Intent intent) {
        NormalVideoDetailActivity screen = Robolectric.buildActivity(NormalVideoDetailActivity.class, intent).setup().get();
        // The normal screen starts part of its setup on a delay, so 500 ms of main-looper time
        // runs it before callers look at the related list or ads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    /**
     * Returns the resource id the FAB's drawable was built from, so the heart and filled-heart
     * icons can be told apart.
     */
    static int icon(View fab) {
        return shadowOf(((android.widget.ImageView) fab).getDrawable()).getCreatedFromResId();
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out, and
     * findViewHolderForAdapterPosition would otherwise return null; the fixed 1080x1920 size gives
     * it room to bind the first rows.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void feedTapShowsFullVideo() throws Exception {
        Activity dashboard = TestSupport.openDashboard();
        RecyclerView feed = dashboard.findViewById(R.id.recyclerview_full);
        // The chip text needs subcategory "2" loaded as well as the feed, so the wait covers both.
        assertTrue(TestSupport.waitFor(() -> feed.getAdapter().getItemCount() > 0
                && AppUtils.getSubcategoryName("2") != null));
        layout(feed);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumbnail).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FullVideoDetailActivity.class.getName(), intent.getComponent().getClassName());

        FullVideoDetailActivity screen = Robolectric.buildActivity(FullVideoDetailActivity.class, intent).setup().get();
        assertEquals(2, screen.video.videoId);
        // The player URL is decoded before comparing, in case the screen hands it over encoded.
        assertEquals(server.baseUrl() + "videos/rainy_sad.mp4",
                Uri.decode((String) screen.videoPlayer.jzDataSource.getCurrentUrl()));
        assertEquals("Rainy Sad", screen.titleView.getText().toString());
        assertEquals("42", screen.viewsCountView.getText().toString());
        // Opening the screen records the video id as seen in the application instance.
        assertTrue(MyApplication.getInstance().seenVideoIds.contains("2"));
        assertTrue(TestSupport.waitFor(() -> screen.videoPlayer.thumbImageView.getDrawable() != null
                && screen.relatedAdapter.getItemCount() > 0));
        // Id 4 is what the test server returns first as related to SAD.
        assertEquals(4, ((VideoItem) screen.relatedAdapter.items.get(0)).videoId);

        // One chip, for subcategory 2, opening that subcategory's list.
        assertEquals(1, screen.subcategoriesLayout.getChildCount());
        TextView chip = screen.subcategoriesLayout.getChildAt(0).findViewById(R.id.tv_subcategory);
        assertEquals("Sad", chip.getText().toString());
        chip.performClick();
        Intent bySubcategory = shadowOf(screen).getNextStartedActivity();
        assertEquals(BySubcategoryActivity.class.getName(), bySubcategory.getComponent().getClassName());
        assertEquals("2", bySubcategory.getStringExtra("id_subcategory"));

        // Back from a feed launch just closes the screen, opening nothing.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        // Any intents started on back must be implicit ones with no component, so no screen is
        // opened.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; )
            assertNull(started.getComponent());
    }

    @Test
    public void notificationPicksScreenByTypeAndBackOpensDashboard() throws Exception {
        // Subcategory 3 is put in the local database so the full screen can name the "Friends"
        // chip.
        MyApplication.getInstance().getDbHelper().insertSubcategory(
                new Gson().fromJson("{subcategory_id:3,subcategory_name:'Friends'}", Subcategory.class));
        // HEART with 1540 likes checks the short form, shown as "1.5K"; SAD gets type 3 and
        // subcategories '3,99' to pick the full screen and test an unknown id.
        String[] json = {HEART.replace("like_count:34", "like_count:1540"),
                SAD.replace("type:1", "type:3").replace("'2'", "'3,99'")};
        // Type 0 leads to the normal screen and type 3 to the full screen, pairing with json by
        // index.
        Class<?>[] screens = {NormalVideoDetailActivity.class, FullVideoDetailActivity.class};
        for (int i = 0; i < 2; i++) {
            // The splash screen receives the item as a raw JSON string, forwards it to the chosen
            // screen and finishes.
            Activity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(app, SplashActivity.class).putExtra("key_videoitem", json[i])).setup().get();
            assertTrue(splash.isFinishing());
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // This flag makes back open the dashboard instead of only closing, as checked below.
            assertTrue(intent.getBooleanExtra("FROM_NOTIFICATION", false));
            Activity screen = i == 0 ? openNormal(intent)
                    : Robolectric.buildActivity(FullVideoDetailActivity.class, intent).setup().get();

            TextView views = screen.findViewById(R.id.tv_views);
            // 1540 likes shows as "1.5K", and 42 shows unchanged.
            assertEquals(i == 0 ? "1.5K" : "42", views.getText().toString());
            if (i == 0) {
                assertEquals("Heartbeat", ((NormalVideoDetailActivity) screen).titleView.getText().toString());
                assertTrue(MyApplication.getInstance().seenVideoIds.contains("7"));
            } else {
                // Subcategory 99 is unknown, so only the "Friends" chip shows.
                FullVideoDetailActivity full = (FullVideoDetailActivity) screen;
                assertEquals(1, full.subcategoriesLayout.getChildCount());
                assertEquals("Friends", ((TextView) full.subcategoriesLayout.getChildAt(0)
                        .findViewById(R.id.tv_subcategory)).getText().toString());
            }

            screen.findViewById(R.id.iv_back).performClick();
            // From a notification, back opens DashboardActivity and then finishes the screen.
            assertEquals(DashboardActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void relatedListFillsAndTapReplacesScreen() throws Exception {
        NormalVideoDetailActivity screen = openNormal(detail(NormalVideoDetailActivity.class, HEART));
        assertTrue(TestSupport.waitFor(() -> screen.relatedAdapter.getItemCount() > 0));
        assertEquals(View.GONE, screen.relatedProgress.getVisibility());
        // Category 2, type 0, sharing a keyword: Funny Cat (status) only.
        assertEquals(1, screen.relatedAdapter.items.size());
        layout(screen.relatedList);
        screen.relatedList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumbnail).performClick();
        // Tapping a related item finishes the current screen and opens a new one for that item,
        // here id 9.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NormalVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, ((VideoItem) next.getSerializableExtra("VIDEO_STATUS")).videoId);

        // Nothing related (an error answer): the list stays empty and the progress is hidden.
        NormalVideoDetailActivity lonely = openNormal(detail(NormalVideoDetailActivity.class,
                HEART.replace("love,heart,status", "nothing")));
        assertTrue(TestSupport.waitFor(() -> lonely.relatedProgress.getVisibility() == View.GONE));
        assertEquals(0, lonely.relatedAdapter.getItemCount());

        // A failed request, or no network at all, hides the progress on both screens too.
        server.stop();
        // The first pass only has the server stopped; the line at the end of the loop drops the
        // active network, so the second pass runs fully offline.
        for (int offline = 0; offline < 2; offline++) {
            NormalVideoDetailActivity normal = openNormal(detail(NormalVideoDetailActivity.class, HEART));
            FullVideoDetailActivity full = Robolectric.buildActivity(FullVideoDetailActivity.class,
                    detail(FullVideoDetailActivity.class, SAD)).setup().get();
            assertTrue(TestSupport.waitFor(() -> normal.relatedProgress.getVisibility() == View.GONE
                    && full.relatedProgressBar.getVisibility() == View.GONE));
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void screensOpenedWithoutAVideoStillStart() {
        for (Class<? extends Activity> screen : Arrays.asList(FullVideoDetailActivity.class,
                NormalVideoDetailActivity.class, DownloadedVideoDetailActivity.class))
            assertFalse(Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get().isFinishing());
    }

    @Test
    public void favouriteTogglesStoredListAndLikeCount() throws Exception {
        NormalVideoDetailActivity normal = openNormal(detail(NormalVideoDetailActivity.class, HEART));
        // HEART starts unfavoured with 34 likes.
        assertEquals(R.drawable.ic_heart, icon(normal.favoriteButton));
        normal.favoriteButton.performClick();
        assertEquals(R.drawable.ic_heart_filled, icon(normal.favoriteButton));
        VideoListResponse stored = new Gson().fromJson(AppPrefs.getFavorites(app), VideoListResponse.class);
        assertEquals(1, stored.videos.size());
        assertEquals(7, stored.videos.get(0).videoId);
        // Favouring adds one like (34 to 35) and stores the item in the favourites JSON kept in
        // AppPrefs.
        assertEquals(35, stored.videos.get(0).likeCount);

        // Reopened (here on the other screen), the video shows as a favourite; a tap removes it.
        FullVideoDetailActivity full = Robolectric.buildActivity(FullVideoDetailActivity.class,
                detail(FullVideoDetailActivity.class, HEART)).setup().get();
        assertEquals(R.drawable.ic_heart_filled, icon(full.favoriteButton));
        full.favoriteButton.performClick();
        assertEquals(R.drawable.ic_heart, icon(full.favoriteButton));
        // A new screen built from HEART still holds 34 likes; unfavouring subtracts one, giving
        // 33, and empties the stored list.
        assertEquals(33, full.video.likeCount);
        assertTrue(new Gson().fromJson(AppPrefs.getFavorites(app), VideoListResponse.class).videos.isEmpty());

        NormalVideoDetailActivity again = openNormal(detail(NormalVideoDetailActivity.class, HEART));
        assertEquals(R.drawable.ic_heart, icon(again.favoriteButton));
        // The reopened screen's item is not marked checked, because the stored list is now empty.
        assertFalse(again.videoStatus.isChecked);
    }

    @Test
    public void everyEighthTapShowsInterstitialAndBannerFollowsAdState() throws Exception {
        NormalVideoDetailActivity screen = openNormal(detail(NormalVideoDetailActivity.class, HEART));
        InterstitialAd ad = screen.interstitialAdManager.interstitialAd;
        assertTrue(TestSupport.waitFor(ad::isLoaded));
        // Each favourite tap counts toward CLICK_COUNT in AppPrefs; seven taps leave the
        // interstitial loaded and unshown.
        for (int i = 0; i < 7; i++) screen.favoriteButton.performClick();
        assertTrue(ad.isLoaded());
        assertEquals(7, AppPrefs.getInt(app, "CLICK_COUNT"));
        // The eighth tap shows the ad, so it is no longer loaded, and the counter resets to 0.
        screen.favoriteButton.performClick();
        assertFalse(ad.isLoaded());
        assertEquals(0, AppPrefs.getInt(app, "CLICK_COUNT"));
        // Once closed, a fresh interstitial is loaded for the next round.
        assertTrue(TestSupport.waitFor(() -> screen.interstitialAdManager.interstitialAd != ad
                && screen.interstitialAdManager.interstitialAd.isLoaded()));

        // The banners (normal and downloaded screens) hide on a failed load and show on a load.
        VideoItem file = new VideoItem();
        // A path that does not exist; the downloaded screen must still start and set up its
        // banner.
        file.url = "/sdcard/none.mp4";
        View[] banners = {screen.adView, Robolectric.buildActivity(DownloadedVideoDetailActivity.class,
                new Intent(app, DownloadedVideoDetailActivity.class).putExtra("VIDEO_STATUS", file)).setup().get().adView};
        for (View adView : banners) {
            assertTrue(TestSupport.waitFor(() -> adView.getVisibility() == View.VISIBLE));
            // Reads the listener the screen set on the AdView by reflection, so load outcomes can
            // be played directly.
            AdListener banner = ReflectionHelpers.getField(adView, "adListener");
            // Error code 3 stands for any failed load here; the banner must hide, then show again
            // on a successful load.
            banner.onAdFailedToLoad(3);
            assertEquals(View.GONE, adView.getVisibility());
            banner.onAdLoaded();
            assertEquals(View.VISIBLE, adView.getVisibility());
        }
    }
}
