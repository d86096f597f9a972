/*
 * Retrofit callback that fills the normal video screen's related list; the progress indicator is
 * hidden on every path, and only a response with error false and at least one video replaces the
 * adapter items and swaps the no-data text for the list.
 */
package com.jalsavan.videostatusdownloader.activity;

import android.view.View;

import app.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

class NormalVideoLoadCallback implements Callback<VideoListResponse> {
    final NormalVideoDetailActivity activity;

    NormalVideoLoadCallback(NormalVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        try {
            // Any exception here, including a null body from body(), is caught and only hides the
            // progress indicator.
            activity.relatedProgress.setVisibility(View.GONE);
            final VideoListResponse videoListResponse = response.body();
            // Example: error false with 4 videos clears the adapter and adds those 4; error true,
            // a null list or an empty list changes neither the items nor any visibility.
            if (!videoListResponse.error && videoListResponse.videos != null && videoListResponse.videos.size() > 0) {
                // Old items are cleared before addItems receives the freshly copied list.
                activity.relatedAdapter.items.clear();
                // The copy is typed as a list of Object, the element type handed to addItems.
                final List<Object> filteredList = new ArrayList<>();
                for (int i = 0; i < videoListResponse.videos.size(); i++)
                    filteredList.add(videoListResponse.videos.get(i));
                if (filteredList.size() > 0) {
                    activity.noDataText.setVisibility(View.GONE);
                    activity.relatedList.setVisibility(View.VISIBLE);
                } else {
                    activity.noDataText.setVisibility(View.VISIBLE);
                    activity.relatedList.setVisibility(View.GONE);
                }
                activity.relatedAdapter.addItems(filteredList);
            }
        } catch (Exception e) {
            activity.relatedProgress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        // A failed call only hides the indicator; earlier items stay.
        activity.relatedProgress.setVisibility(View.GONE);
        t.printStackTrace();
    }
}
