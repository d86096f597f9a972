/*
 * Robolectric tests that drive the full and normal detail screens' download and share buttons
 * against a local ApiServer, which is started before each test and stopped after it. They check
 * the saved clip under "Video Status Clips", the progress HUD, the follow-up dialog and the share
 * chooser. Storage permission is granted or denied on the application shadow before a button is
 * pressed, and that decides whether the screen first asks for it. The static helpers waitStarted,
 * shared, waitDialog, answer and turnOn are reused by DownloadedVideoDetailTest; answer only works
 * while a permission request is pending, because it consumes the next started activity.
 */
package com.jalsavan.videostatusdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.TestSupport;
import com.jalsavan.videostatusdownloader.util.AppPrefs;
import com.jalsavan.videostatusdownloader.util.ProgressHud;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import apiserver.ApiServer;

/** Download and share from the detail screens, and the storage permission they need. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * answer reports one result per name in this array, so its two entries must line up with the
     * two-element results array built there.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Built from the SAD item's title and id ("Rainy Sad", 2), the name the tests expect for both
     * the downloaded clip and its ".Sent" copy.
     */
    static final String NAME = "Rainy Sad_video_2.mp4";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Downloads land directly in this folder, while the share tests expect their copy in its
     * ".Sent" subfolder.
     */
    final File clips = new File(Environment.getExternalStorageDirectory(), "Video Status Clips");
    /**
     * A fresh server per test; mediaRequests reads its request log, and
     * failedDownloadOrShareLeavesNoFileDialogOrChooser stops it early.
     */
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        server = TestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Peeks while polling so the wait does not consume the intent, then pops it with
     * getNextStartedActivity, so a later call sees only the activity started after this one.
     */
    static Intent waitStarted(Activity activity) throws InterruptedException {
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shared intent inside a chooser, checked to carry the file as video/mp4. */
    static Intent shared(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalsavan.videostatusdownloader.provider", uri.getAuthority());
        // The content URI path must end with the file's path relative to external storage. For
        // example, "/Video Status Clips/Rainy Sad_video_2.mp4" is what remains after the storage
        // root prefix is cut off. The URI path is passed as the failure message.
        assertTrue(uri.getPath(), uri.getPath().endsWith(file.getAbsolutePath().substring(
                Environment.getExternalStorageDirectory().getAbsolutePath().length())));
        return share;
    }

    /**
     * The ProgressHud is also the latest dialog while work runs, so the wait needs both the
     * AlertDialog type and isShowing to tell the follow-up question apart from the HUD.
     */
    static AlertDialog waitDialog() throws InterruptedException {
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts requests for the SAD video's media path, so a second download can be shown to fetch
     * nothing.
     */
    int mediaRequests() {
        return (int) server.requests.stream().filter(r -> r.startsWith("videos/rainy_sad.mp4")).count();
    }

    /**
     * Registers a minimal package with the shadow package manager so the screens' installed-app
     * checks find it; the ApplicationInfo must carry the same package name.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void downloadSavesFileAsksToShareAndSkipsExistingFile() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        FullVideoDetailActivity screen = Robolectric.buildActivity(FullVideoDetailActivity.class,
                VideoDetailTest.detail(FullVideoDetailActivity.class, VideoDetailTest.SAD)).setup().get();
        screen.downloadButton.performClick();
        // Read straight after the click, the latest dialog is the HUD, before the download
        // finishes and the ask dialog replaces it.
        ProgressHud hud = (ProgressHud) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.downloading), ((TextView) hud.findViewById(R.id.message)).getText().toString());

        AlertDialog ask = waitDialog();
        // When the ask dialog shows, the HUD has closed, and its progress text ended at "100%".
        assertTrue(!hud.isShowing());
        assertEquals("100%", ((TextView) hud.findViewById(R.id.progress)).getText().toString());
        File file = new File(clips, NAME);
        // The saved file must be byte-for-byte the same length as the sample the server serves.
        assertEquals(new File(ApiServer.DIR, "sample.mp4").length(), file.length());
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("Rainy Sad"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A null package on the shared intent means an open chooser rather than one targeted app.
        assertNull(shared(waitStarted(screen), file).getPackage());

        // Again: the saved file is offered at once, without fetching it.
        int fetched = mediaRequests();
        screen.downloadButton.performClick();
        AlertDialog again = waitDialog();
        // Each download builds a new dialog, so identity proves the second question is not the
        // first one still open.
        assertTrue(again != ask);
        assertEquals(fetched, mediaRequests());
        // Declining the share question must start nothing.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOrShareLeavesNoFileDialogOrChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        NormalVideoDetailActivity screen = VideoDetailTest.openNormal(
                VideoDetailTest.detail(NormalVideoDetailActivity.class, VideoDetailTest.SAD));
        // With the server gone, both the download and the share fetch fail.
        server.stop();
        for (View button : new View[]{screen.downloadButton, screen.shareButton}) {
            button.performClick();
            ProgressHud hud = (ProgressHud) ShadowDialog.getLatestDialog();
            assertTrue(TestSupport.waitFor(() -> !hud.isShowing()));
            // The HUD stays the latest dialog, which shows no ask dialog or error dialog followed
            // the failure.
            assertTrue(ShadowDialog.getLatestDialog() == hud);
        }
        // Neither the download path nor the ".Sent" share path may be left behind by a failed
        // fetch.
        assertTrue(!new File(clips, NAME).exists() && !new File(clips, ".Sent/" + NAME).exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A reply that breaks off part way leaves no part file behind either.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A response length of 0 makes HttpServer send a chunked body; 1000 zero bytes are
        // flushed, then the handler throws, so the client reads a partial body before the exchange
        // ends.
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[1000]);
            exchange.getResponseBody().flush();
            throw new IOException("broken off");
        });
        broken.start();
        // Points the app at the broken server through its saved base URL; later fetches build on
        // this value.
        AppPrefs.saveBaseUrl(app, "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        screen.downloadButton.performClick();
        ProgressHud hud = (ProgressHud) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.waitFor(() -> !hud.isShowing()));
        // stop(0) closes at once, without waiting for exchanges to finish.
        broken.stop(0);
        assertTrue(ShadowDialog.getLatestDialog() == hud && !new File(clips, NAME).exists());
    }

    @Test
    public void shareButtonsShowForInstalledAppsAndTargetThem() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        NormalVideoDetailActivity none = VideoDetailTest.openNormal(
                VideoDetailTest.detail(NormalVideoDetailActivity.class, VideoDetailTest.SAD));
        assertEquals(View.GONE, none.whatsappButton.getVisibility());
        assertEquals(View.GONE, none.instaButton.getVisibility());
        assertEquals(View.GONE, none.facebookButton.getVisibility());

        // The null fourth entry pairs with the generic share button, whose intent must leave the
        // package unset; only the first three are installed.
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", null};
        for (int i = 0; i < 3; i++) install(packages[i]);
        NormalVideoDetailActivity screen = VideoDetailTest.openNormal(
                VideoDetailTest.detail(NormalVideoDetailActivity.class, VideoDetailTest.SAD));
        // The order matches packages, so index i checks that each button targets its own package.
        View[] buttons = {screen.whatsappButton, screen.instaButton, screen.facebookButton, screen.shareButton};
        File sent = new File(clips, ".Sent/" + NAME);
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, buttons[i].getVisibility());
            buttons[i].performClick();
            Intent share = shared(waitStarted(screen), sent);
            assertEquals(packages[i], share.getPackage());
            // Every share writes its copy into ".Sent", so the copy must be non-empty after each
            // tap.
            assertTrue(sent.length() > 0);
        }
        // Sharing never creates the download-path file.
        assertTrue(!new File(clips, NAME).exists());
    }

    @Test
    public void withoutPermissionEachButtonAsksAndDenialOffersRetry() throws Exception {
        install("com.whatsapp");
        NormalVideoDetailActivity normal = VideoDetailTest.openNormal(
                VideoDetailTest.detail(NormalVideoDetailActivity.class, VideoDetailTest.SAD));
        // Only one app is installed, yet every button is clicked, and each one must go through the
        // permission request.
        View[] buttons = {normal.downloadButton, normal.whatsappButton, normal.instaButton, normal.facebookButton, normal.shareButton};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            // Download requests with code 1, and every share button requests with code 2.
            assertEquals(i == 0 ? 1 : 2, shadowOf(normal).getLastRequestedPermission().requestCode);
            answer(normal, PackageManager.PERMISSION_DENIED);
        }
        // The last denial (a share) offers "turn on", which shares once allowed.
        shadowOf(app).grantPermissions(STORAGE);
        // The last denial came from the generic share button, so "turn on" followed by the grant
        // ends in its chooser.
        turnOn(normal);
        shared(waitStarted(normal), new File(clips, ".Sent/" + NAME));

        // Download denied: "turn on" asks again, and a grant downloads.
        shadowOf(app).denyPermissions(STORAGE);
        FullVideoDetailActivity full = Robolectric.buildActivity(FullVideoDetailActivity.class,
                VideoDetailTest.detail(FullVideoDetailActivity.class, VideoDetailTest.SAD)).setup().get();
        full.downloadButton.performClick();
        answer(full, PackageManager.PERMISSION_DENIED);
        turnOn(full);
        // "Turn on" re-issues the download's request, still with code 1.
        assertEquals(1, shadowOf(full).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        // The grant resumes the download, which ends in the ask dialog once the file is saved.
        answer(full, PackageManager.PERMISSION_GRANTED);
        waitDialog();
        assertTrue(new File(clips, NAME).exists());
    }

    /** Answers the screen's pending permission request as the system would. */
    static void answer(Activity screen, int result) {
        // Robolectric records a permission request as a started activity with this action, and it
        // must be the next one pending.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // Feeds the system reply back: the permission names, and one result per name, both set to
        // the same answer.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        // Idles the main looper so the screen's result callback, and any snackbar or work it
        // posts, runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Finds the shown permission snackbar and taps its action. */
    static void turnOn(Activity screen) throws InterruptedException {
        // The snackbar's action view exists only once the snackbar is shown, so the wait guards
        // the lookups below.
        assertTrue(TestSupport.waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_action) != null));
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.alert_permission), text.getText().toString());
        TextView action = screen.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(screen.getString(R.string.turn_on), action.getText().toString());
        action.performClick();
    }
}
