/*
 * Tests the status saver end to end under Robolectric. It covers the PermissionActivity gate that
 * asks for storage, StatusSaverActivity's photo and video tabs filled from a statuses folder on
 * external storage, and the detail screens that save, share and delete. addStatuses lays out a
 * fixed set of files with chosen modification times, so ordering and filtering can be checked
 * exactly. start follows each screen change by taking the intent the previous activity recorded
 * and building the next activity from it. Tests that open the dashboard run the API server and
 * stop it in finally.
 */
package com.jalsavan.videostatusdownloader;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.tabs.TabLayout;
import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.activity.statussaver.PermissionActivity;
import com.jalsavan.videostatusdownloader.activity.statussaver.PhotoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.statussaver.StatusSaverActivity;
import com.jalsavan.videostatusdownloader.activity.statussaver.VideoDetailActivity;
import com.jalsavan.videostatusdownloader.util.AppPrefs;
import com.jalsavan.videostatusdownloader.util.VideoAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import apiserver.ApiServer;
import app.fragment.MediaFragment;
import app.status.StatusItem;
import cn.jzvd.JzvdStd;

/** The status saver: its permission gate, the photo and video tabs and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Order matters: GRANTED and DENIED are paired with these names by index when replayed through
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * 0 and -1 are the platform's PERMISSION_GRANTED and PERMISSION_DENIED values.
     */
    private static final int[] GRANTED = {0, 0}, DENIED = {-1, -1};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the tabs list, under Robolectric's per-test external storage; addStatuses fills
     * it.
     */
    private final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    /**
     * Saves land here under the status's own name, and shared() expects share streams to point at
     * copies here too.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "StatusSaver");

    @Test
    public void drawerEntryAsksForStorageAndItsRetryOpensTheSaver() throws Exception {
        ApiServer server = TestSupport.startServer(app);
        try {
            DashboardActivity dashboard = TestSupport.openDashboard();
            dashboard.findViewById(R.id.tv_status_saver).performClick();
            PermissionActivity gate = start(dashboard, PermissionActivity.class).get();
            // 1234 is the gate's request code; replaying it makes the activity treat the result as
            // its own request.
            assertEquals(1234, shadowOf(gate).getLastRequestedPermission().requestCode);
            gate.onRequestPermissionsResult(1234, STORAGE, DENIED);
            // A denial shows the alert panel and keeps the gate open, so the user can retry from
            // it.
            assertTrue(gate.findViewById(R.id.ll_alert_prms).isShown());
            assertFalse(gate.isFinishing());

            // Clearing leaves only activities started after the retry, so start() reads the
            // saver's intent rather than an older one.
            shadowOf(gate).clearNextStartedActivities();
            // Permission is granted before the tap, so the retry's re-check passes and goes
            // straight to the saver.
            shadowOf(app).grantPermissions(STORAGE);
            gate.findViewById(R.id.btn_turn_on).performClick();
            start(gate, StatusSaverActivity.class);
            assertTrue(gate.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tabsListPhotosAndVideosNewestFirstWithAdSlots() throws Exception {
        addStatuses();
        ApiServer server = TestSupport.startServer(app);
        try {
            DashboardActivity dashboard = TestSupport.openDashboard();
            dashboard.findViewById(R.id.tv_status_saver).performClick();
            PermissionActivity gate = start(dashboard, PermissionActivity.class).get();
            // addStatuses already granted storage, so the gate forwards at once and finishes
            // without asking.
            assertTrue(gate.isFinishing());
            ActivityController<StatusSaverActivity> saver = start(gate, StatusSaverActivity.class);
            TabLayout tabs = saver.get().findViewById(R.id.tabLayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals(app.getString(R.string.photos), tabs.getTabAt(0).getText().toString());
            assertEquals(app.getString(R.string.videos), tabs.getTabAt(1).getText().toString());

            // Seven photos plus one ad slot make 8 items. Newest comes first: p1 was modified at
            // now-1000 and p7 at now-7000, and the names alternate .JPG and .jpeg. note.txt is
            // newer than every photo and holds image bytes, yet it is left out by its name.
            MediaFragment photos = media(saver.get(), "PHOTO", 8);
            for (int i = 0; i < 6; i++) assertEquals("p" + (i + 1) + (i % 2 == 0 ? ".JPG" : ".jpeg"), name(photos, i));
            // View type 1 at position 6 is the ad slot, which pushes p7 to position 7.
            assertEquals(1, photos.adapter.getItemViewType(6));
            assertEquals("p7.JPG", name(photos, 7));
            tabs.getTabAt(1).view.performClick();
            // v1 (now-500) comes before v2 (now-1500). The sub.mp4 folder is not listed despite
            // its name, and two items get no ad slot.
            MediaFragment videos = media(saver.get(), "VIDEO", 2);
            assertEquals("v1.mp4", name(videos, 0));
            assertEquals("v2.mp4", name(videos, 1));

            // Each resume runs the update check, which finds the app up to date and stays quiet.
            saver.pause().resume();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(saver.get().isFinishing());
            // With storage access taken away meanwhile, it goes back to the gate.
            shadowOf(app).denyPermissions(STORAGE);
            saver.pause().resume();
            // On resume the saver sees the denied permission, starts the gate and finishes itself.
            start(saver.get(), PermissionActivity.class);
            assertTrue(saver.get().isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void nothingShowsTheEmptyTextAndPullToRefreshReloads() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Storage is granted but no files exist, so the photo list must settle at zero items.
        MediaFragment photos = media(Robolectric.buildActivity(StatusSaverActivity.class).setup().get(), "PHOTO", 0);
        TextView empty = photos.getView().findViewById(R.id.tv_nodata);
        assertTrue(TestSupport.waitFor(empty::isShown));
        assertEquals(app.getString(R.string.no_photos_available), empty.getText().toString());

        addStatuses();
        SwipeRefreshLayout swipe = photos.getView().findViewById(R.id.swiperefresh);
        // Setting refreshing first lets the last assertion prove the fragment turns the indicator
        // off once reloading ends.
        swipe.setRefreshing(true);
        // mListener is SwipeRefreshLayout's private listener field; calling onRefresh directly
        // stands in for the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Eight is the seven new photos plus the ad slot.
        assertTrue(TestSupport.waitFor(() -> photos.adapter.getItemCount() == 8));
        assertFalse(empty.isShown());
        assertTrue(photos.getView().findViewById(R.id.recyclerview).isShown());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void photoDetailPagesSavesSharesAndDeletes() throws Exception {
        // Tapping position 1 (p2) opens the pager. It holds 7 pages because the ad slot is not a
        // page, and since the slot sat after p2, the index is still 1.
        PhotoDetailActivity detail = openStatus("PHOTO", 8, 1, PhotoDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Page 2 is p3, saved under its own name.
        detail.findViewById(R.id.iv_download).performClick();
        assertTrue(new File(saved, "p3.JPG").exists());
        assertNotNull(TestSupport.viewWithText(detail, app.getString(R.string.save_successful_message)));
        detail.findViewById(R.id.iv_share).performClick();
        // shared() also checks that the stream is the saved copy, not the status file.
        assertEquals("image/*", shared(detail, "p3.JPG").getType());

        detail.findViewById(R.id.iv_delete).performClick();
        // Cancelling leaves the file in place. Confirming deletes it, drops the page count from 7
        // to 6 and keeps index 2, which now shows p4.
        TestSupport.clickDialogButton(BUTTON_NEGATIVE);
        assertTrue(new File(statuses, "p3.JPG").exists());
        detail.findViewById(R.id.iv_delete).performClick();
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        assertFalse(new File(statuses, "p3.JPG").exists());
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The next photo is now the one shown and acted on.
        detail.findViewById(R.id.iv_download).performClick();
        assertTrue(new File(saved, "p4.jpeg").exists());
        // Deleting the last page shows the one before it.
        pager.setCurrentItem(5);
        detail.findViewById(R.id.iv_delete).performClick();
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        assertFalse(new File(statuses, "p7.JPG").exists());
        assertEquals(4, pager.getCurrentItem());
        detail.findViewById(R.id.iv_download).performClick();
        assertTrue(new File(saved, "p6.jpeg").exists());
        // The result returns the remaining photos so the tab can refresh: 7 minus 2 deletions
        // leaves 5.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(5, ((List<?>) shadowOf(detail).getResultIntent().getSerializableExtra("LIST_STATUS_PHOTO")).size());
        // Each delete tap counts toward the interstitial, which shows on the 8th.
        assertEquals(3, AppPrefs.getInt(app, "CLICK_COUNT"));
    }

    @Test
    public void videoDetailPlaysSavesAndSharesAndEveryFourthShowsTheRewardedVideo() throws Exception {
        // Position 1 in the video tab is v2, the older of the two.
        VideoDetailActivity detail = openStatus("VIDEO", 2, 1, VideoDetailActivity.class);
        JzvdStd player = detail.findViewById(R.id.videoview);
        assertEquals("file://" + new File(statuses, "v2.mp4").getPath(), player.jzDataSource.getCurrentUrl());
        // The rewarded ad must be loaded first. Keeping the reference lets the test tell later
        // whether it was replaced.
        assertTrue(TestSupport.waitFor(() -> VideoAdManager.videoAd.isLoaded()));
        RewardedVideoAd ad = VideoAdManager.videoAd;

        // Without storage access a save asks first, and a denial only says why.
        shadowOf(app).denyPermissions(STORAGE);
        detail.findViewById(R.id.iv_download).performClick();
        // Save asks with 1234 and share with 5678, so each result goes back to the action that
        // asked.
        assertEquals(1234, shadowOf(detail).getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(1234, STORAGE, DENIED);
        assertNotNull(TestSupport.viewWithText(detail, app.getString(R.string.alert_permission)));
        // After the denial only the explanation shows, and nothing is copied.
        assertFalse(new File(saved, "v2.mp4").exists());
        // Asked again on share, the user allows it, and the share goes on.
        detail.findViewById(R.id.iv_share).performClick();
        assertEquals(5678, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        // Clearing makes shared() read the chooser started by the granted result, not an earlier
        // activity.
        shadowOf(detail).clearNextStartedActivities();
        detail.onRequestPermissionsResult(5678, STORAGE, GRANTED);
        assertEquals("video/mp4", shared(detail, "v2.mp4").getType());
        detail.findViewById(R.id.iv_download).performClick();
        assertNotNull(TestSupport.viewWithText(detail, app.getString(R.string.save_successful_message)));
        // Three taps so far: the denied save, the share and the save. That puts the counter at 3
        // and leaves the ad untouched.
        assertSame(ad, VideoAdManager.videoAd);
        assertEquals(3, AppPrefs.getInt(app, "DOWNLOAD_STATUS_CLICK_COUNT"));

        detail.findViewById(R.id.iv_share).performClick();
        // Shown and closed, and a fresh one loading in its place.
        assertTrue(TestSupport.waitFor(() -> VideoAdManager.videoAd != ad));
        assertFalse(ad.isLoaded());
        assertEquals(0, AppPrefs.getInt(app, "DOWNLOAD_STATUS_CLICK_COUNT"));
    }

    /** WhatsApp's statuses: seven photos, two videos, a text file and a folder. */
    private void addStatuses() throws Exception {
        // Grants storage so the gate and the saver let the test through. FileProvider's cached
        // roots are dropped because this test's storage folder is new.
        shadowOf(app).grantPermissions(STORAGE);
        TestSupport.forgetFileProviderRoots();
        long now = System.currentTimeMillis();
        // p1 to p7 are spaced one second apart, with p1 the newest. Odd numbers get ".JPG" and
        // even numbers ".jpeg", so both extension forms are covered.
        for (int i = 1; i <= 7; i++) status("photo.jpg", "p" + i + (i % 2 == 0 ? ".jpeg" : ".JPG"), now - i * 1000);
        status("portrait.mp4", "v1.mp4", now - 500);
        status("landscape.mp4", "v2.mp4", now - 1500);
        // The newest file, with image bytes but a .txt name, so any listing of it would break the
        // expected order.
        status("photo.jpg", "note.txt", now);
        // A directory with a video's name; mkdirs must create it, so it is new for this test.
        assertTrue(new File(statuses, "sub.mp4").mkdirs());
    }

    /**
     * Copies a classpath resource under /media/ into the statuses folder and sets its time.
     * setLastModified is asserted because all ordering checks rely on it.
     */
    private void status(String resource, String name, long modified) throws Exception {
        statuses.mkdirs();
        File file = new File(statuses, name);
        try (InputStream in = getClass().getResourceAsStream("/media/" + resource)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        assertTrue(file.setLastModified(modified));
    }

    /** Opens the status saver's tab and taps the status at the position. */
    private <T extends Activity> T openStatus(String type, int count, int position, Class<T> screen) throws Exception {
        addStatuses();
        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        // media() waits until the tab holds count items, so the tapped row's position is already
        // final.
        RecyclerView list = media(saver, type, count).getView().findViewById(R.id.recyclerview);
        TestSupport.row(list, position).findViewById(R.id.iv_thumbnail).performClick();
        return start(saver, screen).get();
    }

    /**
     * Takes the next started intent and fails unless it targets the expected class. The next
     * activity is built from that intent so its extras carry over, and setup runs it through
     * create, start and resume.
     */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The tab's fragment, once its list holds count entries. */
    private static MediaFragment media(StatusSaverActivity saver, String type, int count) throws Exception {
        // Tabs are told apart by their MEDIA_TYPE argument. The method waits for count items and
        // fails with the type's name if no fragment matches.
        for (Fragment fragment : saver.getSupportFragmentManager().getFragments())
            if (type.equals(fragment.getArguments().getString("MEDIA_TYPE"))) {
                MediaFragment media = (MediaFragment) fragment;
                assertTrue(TestSupport.waitFor(() -> media.adapter.getItemCount() == count));
                return media;
            }
        throw new AssertionError(type);
    }

    private static String name(MediaFragment fragment, int position) {
        // The adapter's items must be StatusItems at the given position; the ad slot at 6 in an
        // 8-item photo list would fail this cast.
        return ((StatusItem) fragment.adapter.items.get(position)).getFileName();
    }

    /** The share intent in the chooser just opened, which must carry the saved copy. */
    private static Intent shared(Activity activity, String name) {
        // The chooser wraps the actual send intent in EXTRA_INTENT, which is unwrapped here.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("StatusSaver/" + name));
        return send;
    }
}
