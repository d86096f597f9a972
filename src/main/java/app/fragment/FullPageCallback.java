/*
 * Retrofit callback for one page of HomeFragment's two-column feed; it writes straight into that
 * fragment's package-private paging fields and views. A successful page is appended to
 * fullAdapter, replacing the earlier items when it is page 1. fullPage is then advanced, or set to
 * -1 to stop further scroll loads. A failed call leaves fullPage unchanged and shows an error
 * dialog.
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

class FullPageCallback implements Callback<VideoListResponse> {

    final HomeFragment home;

     FullPageCallback(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
        try {
            // These three steps run before the body is read, so the refresh spinner, the loading
            // flag and the first-load HUD are reset even when the catch below is taken.
            home.fullRefresh.setRefreshing(false);
            home.fullLoading = false;
            home.dismissDialog(home.fullDialog);

            VideoListResponse data = response.body();
            // Retrofit gives a null body for an unsuccessful HTTP status, which throws here and
            // lands in the catch.
            if (!data.error && data.videos != null && data.videos.size() > 0) {
                home.fullRecycler.setVisibility(View.VISIBLE);
                home.fullEmptyText.setVisibility(View.GONE);

                // Page 1 comes from the first load or a pull-to-refresh, so the old items are
                // dropped before this page is added.
                if (home.fullPage == 1) {
                    home.fullAdapter.items.clear();
                }

                ArrayList<Object> items = new ArrayList<>();
                for (int i = 0; i < data.videos.size(); i++) {
                    items.add(data.videos.get(i));
                }
                home.fullAdapter.addItems(items);

                // A full page means more may follow. With pageSize 20, 20 videos on page 3 set
                // fullPage to 4, while 7 videos set it to -1, which FullScrollListener treats as
                // the end.
                if (data.videos.size() == home.pageSize) {
                    home.fullPage = home.fullPage + 1;
                } else {
                    home.fullPage = -1;
                }
            } else {
                // An error flag or an empty page ends paging; the empty text shows only when no
                // earlier page left items.
                home.fullPage = -1;
                if (home.fullAdapter.items.size() == 0){
                    home.fullRecycler.setVisibility(View.GONE);
                    home.fullEmptyText.setVisibility(View.VISIBLE);
                } else {
                    home.fullRecycler.setVisibility(View.VISIBLE);
                    home.fullEmptyText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            home.fullLoading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<VideoListResponse> call, Throwable t) {
        try {
            // fullPage is not changed here, so the next scroll near the end asks for the same page
            // again.
            home.fullLoading = false;
            home.dismissDialog(home.fullDialog);
            t.printStackTrace();
            home.fullRefresh.setRefreshing(false);

            try {
                DialogHelper.showMessage(home.getActivity(), home.getString(R.string.sorry), home.getString(R.string.something_went_wrong));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
