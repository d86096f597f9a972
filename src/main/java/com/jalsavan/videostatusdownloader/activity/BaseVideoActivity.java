/*
 * Base activity for the video screens: it wraps the base context with CalligraphyContextWrapper,
 * builds the VideoAdManager, VideoApi and InterstitialAdManager in onCreate, and forwards destroy,
 * pause and resume to VideoAdManager.LifecycleDelegate before the superclass handles each event.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiFactory;
import app.api.VideoApi;

import com.jalsavan.videostatusdownloader.util.InterstitialAdManager;
import com.jalsavan.videostatusdownloader.util.VideoAdManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseVideoActivity extends AppCompatActivity {
    public VideoAdManager videoAdManager;
    VideoApi videoApi;
    public InterstitialAdManager interstitialAdManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super makes the wrapped context the activity's base for every later
        // inflation.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoAdManager = new VideoAdManager(this);
        videoApi = ApiFactory.createApi(BaseVideoActivity.this);
        interstitialAdManager = new InterstitialAdManager(this);
    }

    @Override
    protected void onDestroy() {
        // The null check skips the delegate when onCreate never got as far as creating the ad
        // manager; the delegate receives the activity itself, not the field.
        if (videoAdManager != null)
            VideoAdManager.LifecycleDelegate.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoAdManager != null)
            VideoAdManager.LifecycleDelegate.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (videoAdManager != null)
            VideoAdManager.LifecycleDelegate.resume(this);
        super.onResume();
    }
}
