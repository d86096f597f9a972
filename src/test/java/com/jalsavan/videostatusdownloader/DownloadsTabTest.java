/*
 * Tests the dashboard's Downloads tab against real files on Robolectric's external storage. setUp
 * writes four MP4 copies with staggered modification times and a text file into the clips folder,
 * and registers each video's width and height with the shadow metadata retriever. openTab can
 * grant or withhold storage permission, then selects the fourth tab and keeps the fragment. Each
 * test reads the fragment's normalAdapter and fullAdapter directly and drives rows through
 * TestSupport helpers, covering the order and list/grid split, the detail screen, sharing,
 * deleting and the permission prompt.
 */
package com.jalsavan.videostatusdownloader;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.activity.DownloadedVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import apiserver.ApiServer;
import app.fragment.DownloadedVideosFragment;
import app.model.VideoItem;

/** The dashboard's Downloads tab over the files in "Video Status Clips". */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {
    /**
     * Both storage permissions, in the order the permission test expects to find them in the
     * request.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the tab lists from; setUp fills it before any test opens the dashboard.
     */
    private final File clips = new File(Environment.getExternalStorageDirectory(), "Video Status Clips");
    private ApiServer server;
    private DashboardActivity dashboard;
    private DownloadedVideosFragment downloads;

    /**
     * Runs before each test, so every test starts with the same four videos and the same text
     * file.
     */
    @Before
    public void setUp() throws Exception {
        // The dashboard is opened against this local ApiServer, which is stopped again in
        // stopServer after each test.
        server = TestSupport.startServer(app);
        TestSupport.forgetFileProviderRoots();
        // What the detail screens' downloads leave: "<title>_video_<id>.mp4" files and a .Sent folder.
        assertTrue(new File(clips, ".Sent").mkdirs());
        // Each file is one second newer than the one before it, so newest-first order is Best
        // Friends, Holiday, Rainy Sad, Sunset Love. Rainy Sad is the only portrait one and goes to
        // the grid, which leaves the list as Best Friends, Holiday, Sunset Love.
        long now = System.currentTimeMillis();
        video("landscape.mp4", "Sunset Love_video_1.mp4", now - 4000);
        video("portrait.mp4", "Rainy Sad_video_2.mp4", now - 3000);
        // A name without the "_video_<id>" part; the list test expects its title to come out as
        // just "Holiday".
        video("landscape.mp4", "Holiday.mp4", now - 2000);
        video("landscape.mp4", "Best Friends_video_3.mp4", now - 1000);
        // Not a video; the counts of 3 list rows and 1 grid cell show that it is skipped.
        Files.write(new File(clips, "notes.txt").toPath(), "no video".getBytes());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Storage permission has to be granted before the dashboard opens. Without it the tab asks for
     * permission instead of loading anything, so no row count is awaited in that case.
     */
    private void openTab(boolean permitted) throws Exception {
        if (permitted) shadowOf(app).grantPermissions(STORAGE);
        dashboard = TestSupport.openDashboard();
        // Index 3 is the fourth tab; the label check makes the test fail early if the tab order
        // changes.
        TabLayout.Tab tab = ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(3);
        assertEquals(dashboard.getString(R.string.downloads), tab.getText().toString());
        tab.view.performClick();
        downloads = TestSupport.fragment(dashboard, DownloadedVideosFragment.class);
        // Loading is asynchronous, so the test waits until the three landscape files are listed
        // before it touches any row.
        if (permitted) assertTrue(TestSupport.waitFor(() -> downloads.normalAdapter.getItemCount() == 3));
    }

    @Test
    public void listsNewestFirstWideOnesInTheListTheRestInTheGrid() throws Exception {
        // Expected list order: Best Friends (now-1000), Holiday (now-2000), Sunset Love
        // (now-4000), so newest first. Rainy Sad (now-3000) is missing from the list because it is
        // portrait.
        openTab(true);
        assertEquals("Best Friends", title(downloads.normalAdapter.items.get(0)));
        assertEquals("Holiday", title(downloads.normalAdapter.items.get(1)));
        assertEquals("Sunset Love", title(downloads.normalAdapter.items.get(2)));
        assertTrue(list(R.id.recyclerview_normal).isShown());
        assertEquals(1, downloads.fullAdapter.getItemCount());
        VideoItem portrait = (VideoItem) downloads.fullAdapter.items.get(0);
        assertEquals("Rainy Sad", portrait.title);
        // The item's url holds the plain file path, not a server URL.
        assertEquals(new File(clips, "Rainy Sad_video_2.mp4").getPath(), portrait.url);
        // The orientation fab swaps which view is shown; the list view is then hidden, not
        // emptied.
        dashboard.findViewById(R.id.fab_orientation).performClick();
        assertTrue(list(R.id.recyclerview_full).isShown());
        assertFalse(list(R.id.recyclerview_normal).isShown());
    }

    @Test
    public void tapOpensTheDownloadedVideoScreen() throws Exception {
        openTab(true);
        // Row 1 of the list is Holiday, so the started screen must carry Holiday.mp4's path.
        TestSupport.row(list(R.id.recyclerview_normal), 1).findViewById(R.id.iv_thumbnail).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DownloadedVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(clips, "Holiday.mp4").getPath(),
                ((VideoItem) started.getSerializableExtra("VIDEO_STATUS")).url);
    }

    @Test
    public void shareOpensAChooserForTheFile() throws Exception {
        openTab(true);
        // Row 0 is the newest file, Best Friends_video_3.mp4.
        TestSupport.row(list(R.id.recyclerview_normal), 0).findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream is a FileProvider content URI under the app's provider authority and not a
        // file path. The space in the file name appears percent-encoded as %20.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith("content://com.jalsavan.videostatusdownloader.provider/"));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Best%20Friends_video_3.mp4"));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndTheRow() throws Exception {
        openTab(true);
        // The only portrait video is in the grid, so the test switches to it first.
        dashboard.findViewById(R.id.fab_orientation).performClick();
        RecyclerView full = list(R.id.recyclerview_full);
        File rainy = new File(clips, "Rainy Sad_video_2.mp4");
        TestSupport.row(full, 0).findViewById(R.id.iv_delete).performClick();
        // Cancelling the confirmation dialog must leave both the file and the grid item in place.
        TestSupport.clickDialogButton(BUTTON_NEGATIVE);
        assertTrue(rainy.exists());
        assertEquals(1, downloads.fullAdapter.getItemCount());

        TestSupport.row(full, 0).findViewById(R.id.iv_delete).performClick();
        // Confirming deletes the file on disk and the adapter item at the same time.
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        assertFalse(rainy.exists());
        assertEquals(0, downloads.fullAdapter.getItemCount());
        // Once the last grid item is gone the grid is hidden and the tv_nodata_full text takes its
        // place.
        assertFalse(full.isShown());
        assertTrue(downloads.getView().findViewById(R.id.tv_nodata_full).isShown());
        // A middle row of the list goes the same way, and the others stay.
        dashboard.findViewById(R.id.fab_orientation).performClick();
        // Deletes Holiday, row 1 of 3; Sunset Love moves up from index 2 to index 1 and Best
        // Friends stays at 0.
        TestSupport.row(list(R.id.recyclerview_normal), 1).findViewById(R.id.iv_delete).performClick();
        TestSupport.clickDialogButton(BUTTON_POSITIVE);
        assertFalse(new File(clips, "Holiday.mp4").exists());
        assertEquals(2, downloads.normalAdapter.getItemCount());
        assertEquals("Sunset Love", title(downloads.normalAdapter.items.get(1)));
    }

    @Test
    public void withoutPermissionItAsksAndADenialOffersTurnOn() throws Exception {
        openTab(false);
        // Opening the tab without permission must have produced a request for both permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        assertEquals(STORAGE[1], request.requestedPermissions[1]);
        // Delivers a denial of both permissions straight to the activity, just as if the user had
        // refused.
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denial shows the permission alert with a "turn on" view, and the list stays empty.
        assertNotNull(TestSupport.viewWithText(dashboard, dashboard.getString(R.string.alert_permission)));
        View turnOn = TestSupport.viewWithText(dashboard, dashboard.getString(R.string.turn_on));
        assertEquals(0, downloads.normalAdapter.getItemCount());
        // The user allows storage in the system settings, then taps "turn on".
        shadowOf(app).grantPermissions(STORAGE);
        turnOn.performClick();
        // After "turn on" the tab loads again and finds the same 3 list and 1 grid videos as in
        // the permitted case.
        assertTrue(TestSupport.waitFor(() -> downloads.normalAdapter.getItemCount() == 3
                && downloads.fullAdapter.getItemCount() == 1));
    }

    /**
     * Copies a test resource to the named file, sets its modification time (which decides the
     * order) and registers its dimensions for the retriever.
     */
    private void video(String resource, String name, long modified) throws Exception {
        File file = new File(clips, name);
        byte[] bytes;
        try (InputStream in = getClass().getResourceAsStream("/media/" + resource)) {
            bytes = in.readAllBytes();
        }
        Files.write(file.toPath(), bytes);
        // setLastModified can fail and return false; asserting on it keeps the ordering tests from
        // passing or failing by chance.
        assertTrue(file.setLastModified(modified));
        // Robolectric's retriever decodes nothing: it answers what is registered for the path,
        // here the size written in the file's only track header (a version 0 tkhd box).
        int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("tkhd");
        // In a version 0 tkhd box, counted from the "tkhd" type, the fields take 4 type, 4
        // version/flags, 4+4 times, 4 track id, 4 reserved, 4 duration, 8 reserved, 2+2+2+2
        // layer/group/volume/reserved and a 36-byte matrix, which puts width at offset 80 with
        // height right after it. The buffer is big-endian by default, matching the file.
        ByteBuffer size = ByteBuffer.wrap(bytes, at + 80, 8);
        String path = file.getAbsolutePath();
        // Width and height are 16.16 fixed point, so >>> 16 keeps the whole pixels. The two getInt
        // calls read width and then height, in that order.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                String.valueOf(size.getInt() >>> 16));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                String.valueOf(size.getInt() >>> 16));
    }

    /**
     * Looks the view up in the fragment's own view, because both tabs' layouts use the same ids.
     */
    private RecyclerView list(int id) {
        return downloads.getView().findViewById(id);
    }

    private static String title(Object item) {
        return ((VideoItem) item).title;
    }
}
