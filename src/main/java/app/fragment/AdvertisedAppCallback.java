/*
 * Retrofit callback for the advertised-app list request that picks one app for the normal feed
 * adapter.
 */
package app.fragment;

import app.model.AppInfo;
import app.model.AppListResponse;

import com.jalsavan.videostatusdownloader.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds to the normal feed the first listed app that is not installed on the device. At most one
 * app is added per response.
 */
class AdvertisedAppCallback implements Callback<AppListResponse> {

    final HomeFragment home;

     AdvertisedAppCallback(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
        try {
            // A null body makes the next line throw, and that lands in the catch below.
            AppListResponse ads = response.body();
            if (!ads.error && ads.apps != null) {
                for (int i = 0; i < ads.apps.size(); i++) {
                    // Apps are tried in list order, and installed ones are skipped.
                    if (!AppUtils.isAppInstalled(home.getActivity(), ads.apps.get(i).packageName)) {
                        AppInfo appInfo = ads.apps.get(i);
                        home.normalAdapter.setCategory(appInfo);
                        // Stops at the first match, so the apps after it are never looked at.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // normalLoading is reset here only when handling the response throws.
            home.normalLoading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<AppListResponse> call, Throwable t) {
        // A network or conversion failure is only printed; no app is set and normalLoading is left
        // as it is.
        t.printStackTrace();
    }
}
