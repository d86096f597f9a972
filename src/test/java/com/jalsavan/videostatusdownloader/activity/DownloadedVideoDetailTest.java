/*
 * Robolectric tests for the downloaded-file detail screen, which plays a clip from local storage
 * and shares that same file. setUp copies the server's sample clip into "Video Status Clips"
 * before each test, and open builds the screen from a VideoItem whose url is the file's absolute
 * path. No server is started: sharing here uses only the file on disk. The tests reuse
 * DownloadTest's helpers for dialogs, chooser checks and permission answers, with request code 2
 * for sharing as on the other screens.
 */
package com.jalsavan.videostatusdownloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;
import app.model.VideoItem;

/** A downloaded file's screen: plays it and shares it through ShareTask. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedVideoDetailTest {
    final Application app = RuntimeEnvironment.getApplication();
    File file;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        file = new File(Environment.getExternalStorageDirectory(), "Video Status Clips/Sunset_video_1.mp4");
        // The folder may not exist in fresh test storage, and Files.copy would fail without it.
        file.getParentFile().mkdirs();
        Files.copy(new File(ApiServer.DIR, "sample.mp4").toPath(), file.toPath());
    }

    /** Opens the screen with the item the downloads tab builds for the file. */
    DownloadedVideoDetailActivity open() {
        VideoItem item = new VideoItem();
        item.isSelected = true;
        item.title = "Sunset";
        item.url = file.getAbsolutePath();
        return Robolectric.buildActivity(DownloadedVideoDetailActivity.class,
                new Intent(app, DownloadedVideoDetailActivity.class).putExtra("VIDEO_STATUS", item)).setup().get();
    }

    @Test
    public void playsLocalFileAndSharesAfterAsking() throws Exception {
        shadowOf(app).grantPermissions(DownloadTest.STORAGE);
        DownloadedVideoDetailActivity screen = open();
        assertEquals("file://" + file.getAbsolutePath(), screen.videoPlayer.jzDataSource.getCurrentUrl());
        assertEquals("Sunset", screen.titleView.getText().toString());

        screen.shareButton.performClick();
        AlertDialog ask = DownloadTest.waitDialog();
        assertTrue(((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("Sunset"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chooser carries the file itself, not a ".Sent" copy, and targets no particular app.
        assertNull(DownloadTest.shared(DownloadTest.waitStarted(screen), file).getPackage());

        // Once the file is gone, share ends without asking.
        assertTrue(file.delete());
        screen.shareButton.performClick();
        // With the file deleted, only the HUD shows and then closes; no ask dialog follows, as the
        // instanceof check proves.
        assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void shareWithoutPermissionAsksAndDenialOffersRetry() throws Exception {
        DownloadedVideoDetailActivity screen = open();
        screen.shareButton.performClick();
        // Without permission, the first tap only asks; code 2 is the share request code.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        DownloadTest.answer(screen, PackageManager.PERMISSION_DENIED);
        DownloadTest.turnOn(screen);
        shadowOf(app).grantPermissions(DownloadTest.STORAGE);
        // The grant resumes the share, which still asks before starting the chooser.
        DownloadTest.answer(screen, PackageManager.PERMISSION_GRANTED);
        DownloadTest.waitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadTest.shared(DownloadTest.waitStarted(screen), file);
    }
}
