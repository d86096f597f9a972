/*
 * Shows one video on a detail screen and handles the actions around it. onCreate builds the
 * toolbar and views, reads the VideoItem from the intent, then calls showVideo and
 * loadRelatedVideos. showVideo sets up the Jzvd player (a local file or a server URL), marks the
 * video seen, syncs the favorite icon, sends a like call, builds subcategory chips and starts
 * playback. Favorites live as a Gson-serialized VideoListResponse in AppPrefs. Download and share
 * taps first check storage permissions; a grant in onRequestPermissionsResult replays the tap. The
 * static Jzvd orientation settings are switched on each resume and pause.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FullVideoDetailActivity extends BaseVideoActivity implements View.OnClickListener, RelatedFeedAdapter.RelatedItemListener {

    CoordinatorLayout coordinatorLayout;
    JzvdStd videoPlayer;
    /**
     * The video on screen; set only from the VIDEO_STATUS extra, so it stays null when the intent
     * lacks it.
     */
    VideoItem video;
    LinearLayout subcategoryViewsLayout, subcategoriesLayout;
    TextView viewsCountView, titleView, noDataView;
    FloatingActionButton whatsappButton, instaButton, facebookButton, downloadButton, shareButton, favoriteButton;
    RecyclerView relatedRecyclerView;
    RelatedFeedAdapter relatedAdapter;
    Context context;
    ProgressBar relatedProgressBar;
    /**
     * True only when the intent carries FROM_NOTIFICATION as true; onBackPressed then opens the
     * dashboard instead of the default back.
     */
    boolean fromNotification;
    /** The share button whose tap asked for storage (request code 2); a grant taps it again. */
    int shareRequestButtonId = R.id.fab_share;
    GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter is created before initViews because initViews attaches it to the
        // RecyclerView. Views must exist before showVideo writes into them. Any exception is only
        // printed, leaving the screen partly filled rather than closing it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_full_video);

        context = FullVideoDetailActivity.this;
        relatedAdapter = new RelatedFeedAdapter(context, FullVideoDetailActivity.this);

        try {
            initToolbar();
            initViews();

            if (getIntent() != null && getIntent().hasExtra("VIDEO_STATUS")) {
                video = (VideoItem) getIntent().getSerializableExtra("VIDEO_STATUS");

                if (getIntent().hasExtra("FROM_NOTIFICATION")) {
                    fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
                }
                showVideo(video);
                loadRelatedVideos(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(VideoItem clickedVideo, int position) {
        // Closes this screen and opens a fresh one for the tapped related item, so a chain of
        // related taps does not pile up screens. FROM_NOTIFICATION is not passed on, so the new
        // screen uses the default back.
        FullVideoDetailActivity.this.finish();
        Intent intent = new Intent(FullVideoDetailActivity.this, FullVideoDetailActivity.class);
        intent.putExtra("VIDEO_STATUS", clickedVideo);
        startActivity(intent);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The default up and home icons are turned off; the custom back image below sends taps
        // through onBackPressed, so the player and notification handling still run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = findViewById(R.id.tv_toolbar_title);
    }

    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        videoPlayer = findViewById(R.id.videoplayer);
        // The player's battery and time widgets are hidden on this screen.
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        videoPlayer.batteryLevel.setVisibility(View.GONE);
        subcategoryViewsLayout = findViewById(R.id.ll_subcategory_views);
        subcategoriesLayout = findViewById(R.id.ll_subcategories);

        viewsCountView = findViewById(R.id.tv_views);

        whatsappButton = findViewById(R.id.fab_whatsapp);
        instaButton = findViewById(R.id.fab_insta);
        facebookButton = findViewById(R.id.fab_facebook);
        favoriteButton = findViewById(R.id.fab_favorite);
        downloadButton = findViewById(R.id.fab_download);
        shareButton = findViewById(R.id.fab_share);

        favoriteButton.setOnClickListener(FullVideoDetailActivity.this);
        whatsappButton.setOnClickListener(FullVideoDetailActivity.this);
        instaButton.setOnClickListener(FullVideoDetailActivity.this);
        facebookButton.setOnClickListener(FullVideoDetailActivity.this);
        downloadButton.setOnClickListener(FullVideoDetailActivity.this);
        shareButton.setOnClickListener(FullVideoDetailActivity.this);

        // Each of the three app-specific share buttons is hidden when AppUtils reports its target
        // package as not installed. The plain share and download buttons always stay visible.
        if (!AppUtils.isAppInstalled(context, "com.whatsapp")) {
            whatsappButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isAppInstalled(context, "com.instagram.android")) {
            instaButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isAppInstalled(context, "com.facebook.katana")) {
            facebookButton.setVisibility(View.GONE);
        }

        relatedProgressBar = findViewById(R.id.progressbar_related);
        relatedRecyclerView = findViewById(R.id.rv_related);
        // Two-column grid where every item takes exactly one span, so related videos sit two per
        // row.
        gridLayoutManager = new GridLayoutManager(FullVideoDetailActivity.this, 2);
        relatedRecyclerView.setLayoutManager(gridLayoutManager);
        relatedRecyclerView.setAdapter(relatedAdapter);
        noDataView = findViewById(R.id.tv_no_data);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    private void loadRelatedVideos(VideoItem video) {
        // Related videos are requested only when a network is available; otherwise no request is
        // made and the progress is hidden.
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                // Sends the device id, the seen-video ids joined by MyApplication, and the video's
                // category, keywords and type. The reply is handled by FullVideoLoadCallback.
                videoApi.getRelatedVideos(AppUtils.getDeviceId(context), MyApplication.getInstance().joinSeenIds(), video.categoryId, video.keywords, video.type)
                        .enqueue(new FullVideoLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            relatedProgressBar.setVisibility(View.GONE);
        }
    }

    public void loadVideoDetails(final VideoItem video) {
        try {
            // Despite the method name, this sends a likeVideo call with the device id and the
            // video id turned into a string. The response goes to FullVideoVoidCallback, and a
            // failure to build the call is only printed.
            videoApi.likeVideo(AppUtils.getDeviceId(this), "" + video.videoId)
                    .enqueue(new FullVideoVoidCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVideo(VideoItem video) {
        titleView.setText(video.title + "");

        if (video.isSelected) {
            downloadButton.setVisibility(View.GONE);
            String url = video.url.contains("file:") ? video.url : "file://" + video.url;
            Log.e("VIDEO_URL_DOWNLOADED", url + "");
            videoPlayer.setUp(url, "", Jzvd.SCREEN_NORMAL);

            // The thumbnail is made from the url of the video field, not the parameter; from
            // onCreate both are the same object.
            Glide.with(FullVideoDetailActivity.this)
                    .load(ThumbnailUtils.createVideoThumbnail(
                            this.video.url, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(videoPlayer.thumbImageView);
        } else {
            // Server videos: the url is encoded once, and that value is passed to
            // AppUtils.buildMediaUrl with true for the player source and false for the thumbnail
            // image.
            String url = Uri.encode(video.url, "UTF-8");
            Log.e("VIDEO_URL_API", url + "");
            videoPlayer.setUp(AppUtils.buildMediaUrl(this,
                    url, true), "", Jzvd.SCREEN_NORMAL);
            Glide.with(FullVideoDetailActivity.this)
                    .load(AppUtils.buildMediaUrl(this,
                            url, false))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(videoPlayer.thumbImageView);
        }

        //update seen videos
        MyApplication.getInstance().markVideoSeen(video.videoId);

        // Runs before the like call and the count display; it sets video.isChecked, which the
        // favorite button later toggles.
        updateFavoriteState(video);

        //get more intel on video
        loadVideoDetails(video);

        // Shows the like count formatted by AppUtils.formatCount, labelled as views.
        viewsCountView.setText("" + AppUtils.formatCount(video.likeCount));

        // Old chips are cleared first so a repeat call does not duplicate them. subcategoryIds is
        // a comma list, e.g. "3,7" gives two chips. An empty string adds none, and an id with no
        // name from AppUtils is skipped.
        subcategoriesLayout.removeAllViews();
        subcategoryViewsLayout.setVisibility(View.VISIBLE);
        if (video.subcategoryIds.length() > 0) {
            String[] subcategories = video.subcategoryIds.split(",");
            for (int i = 0; i < subcategories.length; i++) {
                View subcategoryView = LayoutInflater.from(context).inflate(R.layout.view_subcategory, subcategoriesLayout, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView text = subcategoryView.findViewById(R.id.tv_subcategory);
                String subcategoryName = AppUtils.getSubcategoryName(subcategories[i]);
                if (subcategoryName != null) {
                    text.setText(subcategoryName);

                    text.setOnClickListener(new FullVideoSubcategoryListener(this, subcategories, i));

                    // Left margin of 15 pixels, since LayoutParams margins are in pixels.
                    layoutParams.setMargins(15, 0, 0, 0);
                    subcategoryView.setLayoutParams(layoutParams);
                    subcategoriesLayout.addView(subcategoryView);
                }
            }
        }

        // Starts playback at once by simulating a tap on the player's start button.
        videoPlayer.startButton.performClick();
    }

    @Override
    public void onBackPressed() {
        // While Jzvd.backPress() returns true, back is consumed here and neither the dashboard
        // redirect nor the tracker runs.
        if (Jzvd.backPress()) {
            return;
        }

        // A screen opened from a notification opens the dashboard and finishes, instead of
        // returning to whatever is below it.
        if (fromNotification) {
            startActivity(new Intent(FullVideoDetailActivity.this, DashboardActivity.class));
            finish();
        } else {
            // The back press is recorded with the interstitial manager only on this ordinary path.
            interstitialAdManager.recordClick();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_favorite:
                interstitialAdManager.recordClick();
                // Un-favoriting lowers the local like count and removes every stored entry with
                // this videoId. The i-- keeps the loop from skipping the element that slides into
                // the removed slot; for stored ids [5,5,9] and video 5, both 5s go and 9 stays.
                if (video.isChecked) {
                    video.likeCount--;
                    VideoListResponse favoriteVideos = new Gson()
                            .fromJson(AppPrefs.getFavorites(context), VideoListResponse.class);
                    for (int i = 0; i < favoriteVideos.videos.size(); i++) {
                        if (favoriteVideos.videos.get(i).videoId == video.videoId) {
                            favoriteVideos.videos.remove(i--);
                        }
                    }
                    AppPrefs.saveFavorites(context, new Gson().toJson(favoriteVideos));
                    favoriteButton.setImageResource(R.drawable.ic_heart); //make clear
                } else {
                    // Favoriting raises the local like count and appends this video to the stored
                    // list, creating an empty list when none is saved yet. The JSON is written
                    // before the toggle below, so the stored copy has isChecked false.
                    video.likeCount++;
                    VideoListResponse favoriteVideos;
                    if (AppPrefs.getFavorites(context) != null) {
                        favoriteVideos = new Gson().fromJson(AppPrefs.getFavorites(context), VideoListResponse.class);
                    } else {
                        favoriteVideos = new VideoListResponse();
                        favoriteVideos.videos = new ArrayList<>();
                    }
                    favoriteVideos.videos.add(video);
                    AppPrefs.saveFavorites(context, new Gson().toJson(favoriteVideos));
                    favoriteButton.setImageResource(R.drawable.ic_heart_filled); //make filled
                }

                //toggle
                video.isChecked = !video.isChecked;
                break;

            case R.id.fab_download:
                interstitialAdManager.recordClick();
                // Request code 1 is used when either storage permission is missing; a grant taps
                // the download button again. With both granted, the task runs with false and no
                // package.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    new VideoDownloadTask(context, video, false, null).execute();
                }
                break;

            case R.id.fab_insta:
                interstitialAdManager.recordClick();
                // This and the other share buttons below store their own id and use request code
                // 2, so a grant replays the right button. Each passes true and its target package
                // to VideoDownloadTask.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    new VideoDownloadTask(context, video, true, "com.instagram.android").execute();
                }
                break;

            case R.id.fab_facebook:
                interstitialAdManager.recordClick();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    new VideoDownloadTask(context, video, true, "com.facebook.katana").execute();
                }
                break;

            case R.id.fab_whatsapp:
                interstitialAdManager.recordClick();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    new VideoDownloadTask(context, video, true, "com.whatsapp").execute();
                }
                break;

            case R.id.fab_share:
                interstitialAdManager.recordClick();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    shareRequestButtonId = v.getId();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    // The generic share passes no target package.
                    new VideoDownloadTask(context, video, true, null).execute();
                }
                break;
        }
    }

    public void updateFavoriteState(VideoItem video) {
        //get favorite videos and check if the video is liked or not!!
        if (AppPrefs.getFavorites(context) != null) {
            VideoListResponse favoriteVideos = new Gson()
                    .fromJson(AppPrefs.getFavorites(context), VideoListResponse.class);
            for (int i = 0; i < favoriteVideos.videos.size(); i++) {
                if (favoriteVideos.videos.get(i).videoId == video.videoId) {
                    favoriteButton.setImageResource(R.drawable.ic_heart_filled); //make filled
                    this.video.isChecked = true;
                    break;
                }
            }
            if (!this.video.isChecked) {
                favoriteButton.setImageResource(R.drawable.ic_heart); //make clear
            } else {
                favoriteButton.setImageResource(R.drawable.ic_heart_filled); //make filled
            }
        } else {
            this.video.isChecked = false;
            favoriteButton.setImageResource(R.drawable.ic_heart); //make clear
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every Jzvd player when the screen leaves the foreground.
        Jzvd.releaseAllVideos();

        // Pause always sets these to sensor and portrait.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These Jzvd settings are static and shared by all players, so each resume writes them
        // again: no saved play position, and full-screen orientation chosen by video type.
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

        if (requestCode == 1) {
            // Both permissions are requested together, so grantResults holds two entries. On a
            // grant, download is tapped again and onClick now finds the permissions. A denial
            // shows a snackbar whose action is handled by FullVideoPermissionListener.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                downloadButton.performClick();
            } else {
                showSnackbar(getString(R.string.alert_permission), getString(R.string.turn_on), Snackbar.LENGTH_LONG,
                        new FullVideoPermissionListener(this));
            }
        }
        else if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // A code-2 grant replays the share button that asked.
                findViewById(shareRequestButtonId).performClick();
            } else {
                // Denial for a share request uses FullVideoSharePermissionListener instead of the
                // download one.
                showSnackbar(getString(R.string.alert_permission), getString(R.string.turn_on), Snackbar.LENGTH_LONG,
                        new FullVideoSharePermissionListener(this));
            }
        }
    }

    public void showSnackbar(String label, String option, int duration, final StringCallback callBack) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, label, duration);

        snackbar.setActionTextColor(Color.WHITE);

        // The action button is added only when option is non-null; with null the snackbar is just
        // a message. Taps go to FullVideoSnackbarListener, which gets the callback, the label and
        // the snackbar itself.
        if (option != null)
            snackbar.setAction(option, new FullVideoSnackbarListener(this, callBack, option, snackbar));

        // The bar uses the app's primary color, with white action text set above.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }
}
