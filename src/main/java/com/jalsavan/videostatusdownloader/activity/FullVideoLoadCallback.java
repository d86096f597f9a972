/*
 * Retrofit callback that fills the full-video screen's related list: every path hides the progress
 * bar, and only a response with error false and at least one video replaces the adapter's items
 * and shows the list instead of the no-data view.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import app.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

class FullVideoLoadCallback implements Callback<VideoListResponse> {
    final FullVideoDetailActivity activity;

    FullVideoLoadCallback(FullVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        try {
            activity.relatedProgressBar.setVisibility(View.GONE);
            final VideoListResponse videoListResponse = response.body();
            // Example: error false with 5 videos clears the adapter and adds those 5; error true,
            // a null list or 0 videos leaves the items and all visibility as they were.
            if (!videoListResponse.error && videoListResponse.videos != null && videoListResponse.videos.size() > 0) {
                // Old items are cleared before addItems receives the freshly copied list.
                activity.relatedAdapter.items.clear();
                final ArrayList<Object> filteredList = new ArrayList<>();
                for (int i = 0; i < videoListResponse.videos.size(); i++)
                    filteredList.add(videoListResponse.videos.get(i));
                if (filteredList.size() > 0) {
                    activity.noDataView.setVisibility(View.GONE);
                    activity.relatedRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    activity.noDataView.setVisibility(View.VISIBLE);
                    activity.relatedRecyclerView.setVisibility(View.GONE);
                }
                activity.relatedAdapter.addItems(filteredList);
            }
        } catch (Exception e) {
            // A null body throws at the check above and lands here.
            activity.relatedProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        // On failure only the bar is hidden; the old items stay.
        activity.relatedProgressBar.setVisibility(View.GONE);
        t.printStackTrace();
    }
}
