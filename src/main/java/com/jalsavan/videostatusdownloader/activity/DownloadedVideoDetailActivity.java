/*
 * Plays a video stored on the device and offers to share that file. onCreate builds the views,
 * then, if the intent carries a VIDEO_STATUS extra, showVideo points the player at a file URL,
 * loads a frame thumbnail through Glide and starts playback. The share button needs both storage
 * permissions: if one is missing it requests them under code 2, and onRequestPermissionsResult
 * taps share again on a grant or shows a snackbar on a denial. ShareTask checks the file off the
 * main thread and hands it to a yes/no dialog. onResume sets the player library's static
 * orientation settings and onPause resets them; other detail screens write the same settings.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.VideoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.customviews.fab.FloatingActionButton;
import com.jalsavan.videostatusdownloader.util.DialogHelper;
import com.jalsavan.videostatusdownloader.util.ProgressHud;
import com.jalsavan.videostatusdownloader.util.StringCallback;

import java.io.File;

/**
 * Plays a video from the downloads folder (the "VIDEO_STATUS" item's url is the local path) and
 * shares it through ShareTask.
 */
public class DownloadedVideoDetailActivity extends BaseVideoActivity implements View.OnClickListener {

    /**
     * Anchor view for every snackbar shown by showSnackbar.
     */
    CoordinatorLayout coordinatorLayout;
    JzvdStd videoPlayer;
    /**
     * Set only when the intent has VIDEO_STATUS and stays null otherwise; onResume allows for
     * null, while ShareTask reads its url and title.
     */
    VideoItem video;
    TextView titleView;
    FloatingActionButton shareButton;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_video_detail);

        // Any exception from view setup or from reading the extra is printed and swallowed, so the
        // screen can open partly set up.
        try {
            initViews();
            if (getIntent() != null && getIntent().hasExtra("VIDEO_STATUS")) {
                video = (VideoItem) getIntent().getSerializableExtra("VIDEO_STATUS");
                showVideo(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both home options are off; the iv_back view in the toolbar takes the role of the back
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = findViewById(R.id.tv_toolbar_title);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        videoPlayer = findViewById(R.id.videoplayer);
        // Hides the battery and time indicators that JzvdStd shows in its controls.
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        videoPlayer.batteryLevel.setVisibility(View.GONE);

        shareButton = findViewById(R.id.fab_share);
        shareButton.setOnClickListener(this);

        adView = findViewById(R.id.adView);
        // The banner request is sent as soon as the views exist; DownloadedVideoAdListener
        // receives the banner's events.
        adView.setAdListener(new DownloadedVideoAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showVideo(VideoItem video) {
        titleView.setText(video.title + "");

        String url = video.url.contains("file:") ? video.url : "file://" + video.url;
        videoPlayer.setUp(url, "", Jzvd.SCREEN_NORMAL);
        // ThumbnailUtils extracts the frame from the raw path, not from the file URL, and does so
        // on the main thread before Glide receives the bitmap.
        Glide.with(DownloadedVideoDetailActivity.this)
                .load(ThumbnailUtils.createVideoThumbnail(
                        video.url, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(videoPlayer.thumbImageView);

        // Clicking the player's start button starts playback without waiting for the user.
        videoPlayer.startButton.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_share) {
            // Every share tap is counted by the interstitial ad manager of the base activity,
            // whether or not the share goes ahead.
            interstitialAdManager.recordClick();
            // Write and read storage are both required; if either is missing, both are requested
            // under code 2, the code onRequestPermissionsResult checks for.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                new ShareTask(this).execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the screen stays open and no click is
        // recorded.
        if (Jzvd.backPress()) {
            return;
        }
        interstitialAdManager.recordClick();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players stops playback once the screen leaves the foreground.
        Jzvd.releaseAllVideos();

        // Restores the shared static defaults: sensor orientation in full screen, portrait
        // otherwise. They stay in force until the next screen's onResume sets its own values.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With progress saving off, the player keeps no playback position, so the video is not
        // resumed from where it stopped.
        Jzvd.SAVE_PROGRESS = false;

        // Type 0 gives landscape, and any other type, or no video, gives portrait.
        if (video != null && video.type == 0) {
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 2 is the only request this screen makes, so other codes are ignored.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Tapping share again runs onClick a second time; the permission check now passes
                // and ShareTask starts.
                shareButton.performClick();
            } else {
                // On a denial, a long snackbar offers the turn_on action, and
                // DownloadedVideoPermissionListener receives the option text when it is tapped.
                showSnackbar(getString(R.string.alert_permission), getString(R.string.turn_on), Snackbar.LENGTH_LONG,
                        new DownloadedVideoPermissionListener(this));
            }
        }
    }

    /**
     * A null option shows no action button. Otherwise a tap passes the option text to callBack.
     */
    public void showSnackbar(String label, String option, int duration, StringCallback callBack) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, label, duration);

        // White action text on the colorPrimary background set below.
        snackbar.setActionTextColor(Color.WHITE);

        if (option != null)
            snackbar.setAction(option, new DownloadedVideoSnackbarListener(this, callBack, option, snackbar));

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Finds the local file behind a HUD, then asks whether to share it; DownloadedVideoShareListener
     * opens the chooser on "yes". A missing file ends the task without a dialog.
     */
    public class ShareTask extends AsyncTask<String, Integer, File> {

        /**
         * The activity is passed in explicitly, and the task reads video and string resources
         * through it.
         */
        final DownloadedVideoDetailActivity activity;
        ProgressHud progressDialog;

        ShareTask(DownloadedVideoDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD is shown on the UI thread before doInBackground runs, and onPostExecute
            // dismisses it.
            progressDialog = ProgressHud.show(activity, activity.getString(R.string.please_wait), true, false);
        }

        @Override
        protected File doInBackground(String... args) {
            File file = new File(activity.video.url.replace("file://", ""));
            return file.exists() ? file : null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            try {
                // The HUD is dismissed before any other step, so it also closes when the file is
                // missing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (file == null) return;

                // The title goes between bold and font tags after the would_you_like_to_share
                // text, and a question mark ends the message.
                String msg = activity.getString(R.string.would_you_like_to_share) +
                        "<br><b><font color=\"#0da191\">" +
                        activity.video.title + "</font></b>?";
                // The dialog gets an empty title, yes and no labels and a null third argument.
                // DownloadedVideoShareListener holds this task and the found file.
                DialogHelper.showDialog(activity, "", msg,
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no),
                        null,
                        new DownloadedVideoShareListener(this, file));
            } catch (Exception e) {
                // Failures while building the dialog are only printed, and the HUD has already
                // been dismissed by then.
                e.printStackTrace();
            }
        }
    }
}
