/*
 * Launch screen that only routes: a key_videoitem extra is parsed as JSON into a VideoItem and
 * opens the matching detail screen, otherwise the dashboard opens; it finishes itself after
 * starting either one.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.model.VideoItem;

import com.google.gson.Gson;

public class SplashActivity extends AppCompatActivity {

    /**
     * Any parse or launch failure is caught and logged here, and the dashboard opens instead.
     */
    public void openVideoDetail(String json) {
        try {
            // A null JSON string makes fromJson return null, so reading type throws and the
            // dashboard opens instead.
            VideoItem videoItem = new Gson().fromJson(json, VideoItem.class);
            final Intent intent;

            // Type 0 opens the normal detail screen, any other type the full one
            if (videoItem.type == 0)
                intent = new Intent(this, NormalVideoDetailActivity.class);
            else
                intent = new Intent(this, FullVideoDetailActivity.class);
            intent.putExtra("VIDEO_STATUS", videoItem);
            intent.putExtra("FROM_NOTIFICATION", true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            openDashboard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate sits inside the try, so even its failure falls back to the dashboard.
            super.onCreate(savedInstanceState);
            if (getIntent() != null && getIntent().hasExtra("key_videoitem"))
                openVideoDetail(getIntent().getStringExtra("key_videoitem"));
            else
                openDashboard();
        } catch (Exception e) {
            e.printStackTrace();
            openDashboard();
        }
    }

    public void openDashboard() {
        try {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        } catch (Exception e) {
            // If the dashboard cannot start, the splash stays open with nothing else tried.
            e.printStackTrace();
        }
    }
}
