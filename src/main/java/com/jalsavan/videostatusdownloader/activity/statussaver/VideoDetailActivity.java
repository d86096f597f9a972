/*
 * Shows one status video in a Jzvd player, with save and share buttons and a banner ad. saveStatus
 * copies the video into the same StatusSaver folder the photo screen uses, then shares it as
 * video/mp4 or reports success. onResume and onPause switch Jzvd's global playback settings while
 * this screen is in front. The permission flow matches the photo screen, using request codes 1234
 * for save and 5678 for share.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.status.StatusItem;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.BaseVideoActivity;
import com.jalsavan.videostatusdownloader.util.AppUtils;

import java.io.File;

public class VideoDetailActivity extends BaseVideoActivity {

    CoordinatorLayout coordinatorLayout;
    /**
     * The player that setUp loads in onCreate; its thumbImageView gets a frame loaded by Glide.
     */
    JzvdStd videoPlayer;
    ImageView downloadButton;
    ImageView shareButton;
    AdView adView;
    /**
     * The single video this screen acts on, taken from the VIDEO_STATUS extra. There is no paging
     * here.
     */
    StatusItem currentStatus;


    /**
     * These listeners are built while the fields initialize, each holding this activity, and
     * setupViews attaches them to the buttons.
     */
    View.OnClickListener downloadClickListener = new VideoDownloadClickListener(this);
    View.OnClickListener shareClickListener = new VideoShareClickListener(this);

    /**
     * Binds the views, wires the save and share buttons and starts loading the banner ad, which
     * VideoAdListener shows or hides.
     */
    private void setupViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        videoPlayer = findViewById(R.id.videoview);

        downloadButton = findViewById(R.id.iv_download);
        shareButton = findViewById(R.id.iv_share);

        downloadButton.setOnClickListener(downloadClickListener);
        shareButton.setOnClickListener(shareClickListener);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new VideoAdListener(this));
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press itself, backPress returns true and the activity stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_video_detail);
        try {
            if (getIntent() != null) {
                // If the extra is absent, currentStatus is null and getPath below throws. The
                // catch then leaves the buttons and ad set up, but the player has no source.
                currentStatus = (StatusItem) getIntent().getSerializableExtra("VIDEO_STATUS");
                setupViews();

                String path;
                if (currentStatus.getPath().contains("file:")) {
                    path = currentStatus.getPath();
                } else {
                    path = "file://" + currentStatus.getPath();
                }
                // SCREEN_NORMAL starts the player inline rather than full screen.
                videoPlayer.setUp(path, getString(R.string.app_name), Jzvd.SCREEN_NORMAL);
                // Glide decodes a frame from the same path to show as the thumbnail before
                // playback.
                Glide.with(VideoDetailActivity.this).load(path).into(videoPlayer.thumbImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all videos stops playback when the screen leaves the foreground. The
        // orientation fields are static to Jzvd, so full screen is locked to portrait only while
        // this activity is in front and returns to following the sensor afterwards.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1234 comes from VideoDownloadClickListener and 5678 from VideoShareClickListener. A
        // grant continues the matching action.
        if (requestCode == 1234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                saveStatus(false);
            else
                showSnackbar(getString(R.string.alert_permission), null, Snackbar.LENGTH_SHORT);
        } else if (requestCode == 5678) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                saveStatus(true);
            else
                showSnackbar(getString(R.string.alert_permission), null, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With SAVE_PROGRESS off, each play starts from the beginning rather than from a stored
        // position.
        Jzvd.SAVE_PROGRESS = false;
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    // Copies the current status into the StatusSaver folder, then shares it or reports success.
    public void saveStatus(boolean isShare) {
        try {
            // This is the same StatusSaver folder and naming rule as the photo screen, so a video
            // keeps its own file name.
            File file = new File(new File(Environment.getExternalStorageDirectory(), "StatusSaver"), currentStatus.getFileName());

            File sourceFile = new File(currentStatus.getPath());

            AppUtils.copyFile(sourceFile, file);

            if (isShare) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = AppUtils.getUriForFile(this, file, shareIntent);
                // The share type is fixed to video/mp4 for every file this screen shares.
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } else {
                showSnackbar(getString(R.string.save_successful_message),
                        getString(R.string.ok), Snackbar.LENGTH_SHORT);
            }

            // This runs after both save and share, so the media store can list the new copy.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mediaScanIntent.setData(AppUtils.getUriForFile(this, file, mediaScanIntent));
            sendBroadcast(mediaScanIntent);
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                    null,
                    new VideoScanListener(this));

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from copying, building the URI or launching the chooser shows the long
            // error snackbar.
            showSnackbar(getString(R.string.save_error_message), getString(R.string.ok),
                    Snackbar.LENGTH_LONG);
        }


    }

    /**
     * Snackbars use the primary colour. An action is added only when actionText is not null, and
     * that action just dismisses the snackbar.
     */
    public void showSnackbar(String text, String actionText, int time) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, time);
        if (actionText != null)
            snackbar.setAction(actionText, new VideoSnackbarActionListener(this, snackbar));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

}
