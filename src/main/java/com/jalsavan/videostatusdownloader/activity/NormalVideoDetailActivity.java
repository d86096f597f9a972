/*
 * Shows one video, online or stored on the device, with favorite, download and app-specific share
 * buttons, and a two-column grid of related videos below it. onCreate creates the adapter and
 * views, reads the VIDEO_STATUS and FROM_NOTIFICATION extras and posts NormalVideoDelayedRunnable.
 * showVideo sets up the player, marks the video seen, syncs the favorite icon, sends a like and
 * requests related videos. Favorites are kept as one Gson-serialized VideoListResponse in
 * AppPrefs, which is read and rewritten whole on every toggle. Storage requests use code 1 for
 * download and code 2 for the share buttons.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RelatedFeedAdapter;
import app.model.VideoItem;
import app.model.VideoListResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.customviews.fab.FloatingActionButton;
import com.jalsavan.videostatusdownloader.util.AppPrefs;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.MyApplication;
import com.jalsavan.videostatusdownloader.util.StringCallback;
import com.jalsavan.videostatusdownloader.util.VideoDownloadTask;

import java.util.ArrayList;

/**
 * Detail screen for type-0 (landscape) videos: FullVideoDetailActivity's twin for the normal
 * layout, with a banner ad and without subcategory chips.
 */
public class NormalVideoDetailActivity extends BaseVideoActivity implements View.OnClickListener, RelatedFeedAdapter.RelatedItemListener {

    CoordinatorLayout coordinatorLayout;
    JzvdStd videoPlayer;
    /**
     * The video on screen; onClick and updateFavoriteState change its isChecked and likeCount in
     * memory only, apart from the copy saved into favorites.
     */
    VideoItem videoStatus;
    TextView viewsCountView, titleView, noDataText;
    FloatingActionButton whatsappButton, instaButton, facebookButton, downloadButton, shareButton, favoriteButton;
    RecyclerView relatedList;
    RelatedFeedAdapter relatedAdapter;
    Context context;
    ProgressBar relatedProgress;
    /**
     * True only when FROM_NOTIFICATION was passed as true; it decides where back leads.
     */
    boolean fromNotification;
    /** The share button whose tap asked for storage (request code 2); a grant taps it again. */
    int shareRequestButtonId = R.id.fab_share;
    GridLayoutManager layoutManager;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_normal_video);

        context = NormalVideoDetailActivity.this;
        // The adapter is created before initViews because initViews attaches it to the grid.
        relatedAdapter = new RelatedFeedAdapter(context, NormalVideoDetailActivity.this);

        try {
            initToolbar();
            initViews();

            if (getIntent() != null && getIntent().hasExtra("VIDEO_STATUS")) {
                videoStatus = (VideoItem) getIntent().getSerializableExtra("VIDEO_STATUS");

                if (getIntent().hasExtra("FROM_NOTIFICATION")) {
                    // hasExtra is checked first, so the false default applies only when the extra
                    // holds no boolean.
                    fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
                }
                // The player is set up half a second later, once the screen is laid out;
                // showVideo then loads the related videos.
                new Handler().postDelayed(new NormalVideoDelayedRunnable(this), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(VideoItem clickedVideo, int position) {
        // As on the full screen, the tapped video replaces this screen.
        NormalVideoDetailActivity.this.finish();
        // The new instance gets only VIDEO_STATUS, so its fromNotification is false and back there
        // uses the normal path.
        Intent intent = new Intent(NormalVideoDetailActivity.this, NormalVideoDetailActivity.class);
        intent.putExtra("VIDEO_STATUS", clickedVideo);
        startActivity(intent);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // NormalVideoBackClickListener handles the toolbar's own back view, since the home options
        // above are off.
        findViewById(R.id.iv_back).setOnClickListener(new NormalVideoBackClickListener(this));

        titleView = findViewById(R.id.tv_toolbar_title);
    }

    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        videoPlayer = findViewById(R.id.videoplayer);
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        videoPlayer.batteryLevel.setVisibility(View.GONE);

        viewsCountView = findViewById(R.id.tv_views);

        whatsappButton = findViewById(R.id.fab_whatsapp);
        instaButton = findViewById(R.id.fab_insta);
        facebookButton = findViewById(R.id.fab_facebook);
        favoriteButton = findViewById(R.id.fab_favorite);
        downloadButton = findViewById(R.id.fab_download);
        shareButton = findViewById(R.id.fab_share);

        favoriteButton.setOnClickListener(NormalVideoDetailActivity.this);
        whatsappButton.setOnClickListener(NormalVideoDetailActivity.this);
        instaButton.setOnClickListener(NormalVideoDetailActivity.this);
        facebookButton.setOnClickListener(NormalVideoDetailActivity.this);
        downloadButton.setOnClickListener(NormalVideoDetailActivity.this);
        shareButton.setOnClickListener(NormalVideoDetailActivity.this);

        // Each app share button is hidden when its package is not installed; the generic share
        // button always stays.
        if (!AppUtils.isAppInstalled(context, "com.whatsapp")) {
            whatsappButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isAppInstalled(context, "com.instagram.android")) {
            instaButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isAppInstalled(context, "com.facebook.katana")) {
            facebookButton.setVisibility(View.GONE);
        }

        relatedProgress = findViewById(R.id.progressbar_related);
        relatedList = findViewById(R.id.rv_related);
        layoutManager = new GridLayoutManager(NormalVideoDetailActivity.this, 2);
        // Ads take the whole row, videos one of the 2 columns.
        layoutManager.setSpanSizeLookup(new NormalVideoSpanSizeLookup(this));
        relatedList.setLayoutManager(layoutManager);
        relatedList.setAdapter(relatedAdapter);
        noDataText = findViewById(R.id.tv_no_data);

        adView = findViewById(R.id.adView);
        adView.setAdListener(new NormalVideoAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void loadRelatedVideos(VideoItem video) {
        // Without a network, only the related-list spinner is hidden; no request is sent and
        // noDataText is left untouched.
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                // The request carries the device id, the seen ids joined by MyApplication, and the
                // video's category, keywords and type; NormalVideoLoadCallback receives the
                // response.
                videoApi.getRelatedVideos(AppUtils.getDeviceId(context), MyApplication.getInstance().joinSeenIds(), video.categoryId, video.keywords, video.type)
                        .enqueue(new NormalVideoLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            relatedProgress.setVisibility(View.GONE);
        }
    }

    public void loadVideoDetails(final VideoItem video) {
        try {
            // Sends likeVideo with the device id and the video id turned into a string;
            // NormalVideoVoidCallback receives the result, and errors raised while building the
            // call are only printed.
            videoApi.likeVideo(AppUtils.getDeviceId(context), "" + video.videoId)
                    .enqueue(new NormalVideoVoidCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVideo(VideoItem video) {
        titleView.setText(video.title + "");

        // When isSelected is true, the url is treated as a local path: it is played through a file
        // URL, and the download button is hidden.
        if (video.isSelected) {
            downloadButton.setVisibility(View.GONE);
            String url = video.url.contains("file:") ? video.url : "file://" + video.url;
            Log.e("VIDEO_URL_DOWNLOADED", url + "");
            videoPlayer.setUp(url, "", Jzvd.SCREEN_NORMAL);

            Glide.with(NormalVideoDetailActivity.this)
                    .load(ThumbnailUtils.createVideoThumbnail(
                            video.url, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(videoPlayer.thumbImageView);
        } else {
            // The remote url is passed through Uri.encode, then AppUtils.buildMediaUrl is called
            // with true for the player address and with false for the Glide thumbnail address.
            String url = Uri.encode(video.url, "UTF-8");
            Log.e("VIDEO_URL_API", url + "");
            videoPlayer.setUp(AppUtils.buildMediaUrl(this,
                    url, true), "", Jzvd.SCREEN_NORMAL);
            Glide.with(NormalVideoDetailActivity.this)
                    .load(AppUtils.buildMediaUrl(this,
                            url, false))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(videoPlayer.thumbImageView);
        }

        //update seen videos
        MyApplication.getInstance().markVideoSeen(video.videoId);

        // updateFavoriteState compares the argument's videoId but writes
        // this.videoStatus.isChecked, so showVideo must receive the same object held in
        // videoStatus.
        updateFavoriteState(video);

        loadVideoDetails(video);

        // The views label shows likeCount formatted by AppUtils.formatCount.
        viewsCountView.setText("" + AppUtils.formatCount(video.likeCount));

        // Loaded after markVideoSeen, so the seen ids sent include this video.
        loadRelatedVideos(video);

        // Starts playback as soon as the player is set up.
        videoPlayer.startButton.performClick();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }

        // When opened from a notification, back opens the dashboard and closes this screen.
        if (fromNotification) {
            // The dashboard is started before finish, so a screen opened straight from a
            // notification does not leave the app with no screen behind it.
            startActivity(new Intent(NormalVideoDetailActivity.this, DashboardActivity.class));
            finish();
        } else {
            interstitialAdManager.recordClick();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_favorite:
                interstitialAdManager.recordClick();
                // isChecked true means the video is a favorite now: the count drops, all stored
                // entries with its id are removed, the list is saved and the icon is cleared.
                if (videoStatus.isChecked) {
                    videoStatus.likeCount--;
                    VideoListResponse favoriteVideos = new Gson()
                            .fromJson(AppPrefs.getFavorites(context), VideoListResponse.class);
                    for (int i = 0; i < favoriteVideos.videos.size(); i++) {
                        if (favoriteVideos.videos.get(i).videoId == videoStatus.videoId) {
                            // The i-- keeps the index on the element that slid into the removed
                            // slot. Example: ids [5,5,7] with 5 removed: i=0 removes, i goes back
                            // to 0, the second 5 is removed, and [7] remains.
                            favoriteVideos.videos.remove(i--);
                        }
                    }
                    AppPrefs.saveFavorites(context, new Gson().toJson(favoriteVideos));
                    favoriteButton.setImageResource(R.drawable.ic_heart); //make clear
                } else {
                    videoStatus.likeCount++;
                    VideoListResponse favoriteVideos;
                    // With no stored list yet, a fresh empty list is made, so the first favorite
                    // creates the stored JSON.
                    if (AppPrefs.getFavorites(context) != null) {
                        favoriteVideos = new Gson().fromJson(AppPrefs.getFavorites(context), VideoListResponse.class);
                    } else {
                        favoriteVideos = new VideoListResponse();
                        favoriteVideos.videos = new ArrayList<>();
                    }
                    // The item is serialized before the toggle below, so the stored copy still has
                    // isChecked false and carries the incremented likeCount.
                    favoriteVideos.videos.add(videoStatus);
                    AppPrefs.saveFavorites(context, new Gson().toJson(favoriteVideos));
                    favoriteButton.setImageResource(R.drawable.ic_heart_filled); //make filled
                }

                //toggle
                videoStatus.isChecked = !videoStatus.isChecked;
                break;

            case R.id.fab_download:
                interstitialAdManager.recordClick();
                // Request code 1 belongs to the plain download, 2 to the share buttons.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    // false with a null package means a plain download, with no share step.
                    new VideoDownloadTask(context, videoStatus, false, null).execute();
                }
                break;

            case R.id.fab_insta:
                interstitialAdManager.recordClick();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Remembers the tapped button, so a grant taps this same button again rather
                    // than fab_share.
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    // true with the Instagram package hands VideoDownloadTask a share target; the
                    // Facebook and WhatsApp cases below differ only in the package name.
                    new VideoDownloadTask(context, videoStatus, true, "com.instagram.android").execute();
                }
                break;

            case R.id.fab_facebook:
                interstitialAdManager.recordClick();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    new VideoDownloadTask(context, videoStatus, true, "com.facebook.katana").execute();
                }
                break;

            case R.id.fab_whatsapp:
                interstitialAdManager.recordClick();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    new VideoDownloadTask(context, videoStatus, true, "com.whatsapp").execute();
                }
                break;

            case R.id.fab_share:
                interstitialAdManager.recordClick();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    // A null package shares with no fixed target app.
                    new VideoDownloadTask(context, videoStatus, true, null).execute();
                }
                break;
        }
    }

    /**
     * Same rule as on the full screen: a stored match sets the flag, no stored list clears it, and
     * the icon follows the flag.
     */
    public void updateFavoriteState(VideoItem video) {
        if (AppPrefs.getFavorites(context) != null) {
            VideoListResponse favoriteVideos = new Gson()
                    .fromJson(AppPrefs.getFavorites(context), VideoListResponse.class);
            // A linear scan by videoId, where the first match sets the flag. A miss leaves
            // isChecked as it was; this branch never resets it to false.
            for (int i = 0; i < favoriteVideos.videos.size(); i++) {
                if (favoriteVideos.videos.get(i).videoId == video.videoId) {
                    this.videoStatus.isChecked = true;
                    break;
                }
            }
            if (!this.videoStatus.isChecked) {
                favoriteButton.setImageResource(R.drawable.ic_heart); //make clear
            } else {
                favoriteButton.setImageResource(R.drawable.ic_heart_filled); //make filled
            }
        } else {
            // With no stored list at all, the flag is forced to false.
            this.videoStatus.isChecked = false;
            favoriteButton.setImageResource(R.drawable.ic_heart); //make clear
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();

        // Restores the shared static orientation defaults that onResume on this or another screen
        // overrides.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress saving is turned off on every resume, so no playback position is kept.
        Jzvd.SAVE_PROGRESS = false;

        // Type 0 gives landscape, and any other type, or no video, gives portrait.
        if (videoStatus != null && videoStatus.type == 0) {
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 taps download again after a grant; code 2 taps the remembered share button.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                downloadButton.performClick();
            } else {
                // NormalVideoPermissionListener handles the turn_on tap after a denied download.
                showSnackbar(getString(R.string.alert_permission), getString(R.string.turn_on), Snackbar.LENGTH_LONG,
                        new NormalVideoPermissionListener(this));
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // shareRequestButtonId starts as fab_share and is overwritten by each share tap
                // that had to ask for permission.
                findViewById(shareRequestButtonId).performClick();
            } else {
                // On the share path, a tap on the snackbar action goes to
                // NormalVideoSharePermissionListener, which taps shareButton whichever share
                // button made the request.
                showSnackbar(getString(R.string.alert_permission), getString(R.string.turn_on), Snackbar.LENGTH_LONG,
                        new NormalVideoSharePermissionListener(this));
            }
        }
    }

    /**
     * A null option shows no action button. Otherwise a tap passes the option text to callBack.
     */
    public void showSnackbar(String label, String option, int duration, StringCallback callBack) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, label, duration);

        snackbar.setActionTextColor(Color.WHITE);

        // A null option leaves the snackbar without an action button; otherwise
        // SnackbarActionListener passes the option text to callBack.
        if (option != null)
            snackbar.setAction(option, new SnackbarActionListener(this, callBack, option, snackbar));

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }
}
