/*
 * Retrofit callback for one page of HomeFragment's one-column feed; it works like FullPageCallback
 * but on the normal fields. It appends the page to normalAdapter, clearing first on page 1, and
 * either advances normalPage or ends it with -1. Its failure path has no outer try block; only the
 * message dialog is guarded.
 */
package app.fragment;

import android.view.View;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.DialogHelper;

import app.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

class NormalPageCallback implements Callback<VideoListResponse> {

    final HomeFragment home;

     NormalPageCallback(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        try {
            home.normalLoading = false;
            home.normalRefresh.setRefreshing(false);
            // These run before the body is read, so they take effect even when a null body from an
            // unsuccessful status throws below.
            home.dismissDialog(home.normalDialog);

            VideoListResponse data = response.body();
            if (!data.error && data.videos != null && data.videos.size() > 0) {
                    home.normalRecycler.setVisibility(View.VISIBLE);
                    home.normalEmptyText.setVisibility(View.GONE);

                    // Page 1 means a first load or a refresh, so the earlier items are replaced
                    // rather than kept.
                    if (home.normalPage == 1) {
                        home.normalAdapter.items.clear();
                    }

                    ArrayList<Object> items = new ArrayList<>();
                    items.addAll(data.videos);
                    home.normalAdapter.addItems(items);

                    // With pageSize 20, a page of 20 moves normalPage from 2 to 3; a page of 12
                    // sets it to -1, and NormalScrollListener stops asking for pages.
                    if (data.videos.size() == home.pageSize) {
                        home.normalPage = home.normalPage + 1;
                    } else {
                        home.normalPage = -1;
                    }
                } else {
                // The empty text appears only when no earlier page left items in the adapter.
                home.normalPage = -1;
                if (home.normalAdapter.items.size() == 0){
                    home.normalRecycler.setVisibility(View.GONE);
                    home.normalEmptyText.setVisibility(View.VISIBLE);
                } else {
                    home.normalRecycler.setVisibility(View.VISIBLE);
                    home.normalEmptyText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            home.normalLoading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        // normalPage is kept, so scrolling to the end again retries the same page.
        home.normalLoading = false;
        home.dismissDialog(home.normalDialog);
        home.normalRefresh.setRefreshing(false);
        t.printStackTrace();

        try {
            DialogHelper.showMessage(home.getActivity(), home.getString(R.string.sorry), home.getString(R.string.something_went_wrong));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
