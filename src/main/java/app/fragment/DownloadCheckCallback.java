package app.fragment;

import app.model.AppInfo;
import app.model.AppListResponse;

import com.jalsavan.videostatusdownloader.util.AppUtils;

import g.J;
import g.b_2;
import g.d_2;

/**
 * Adds to the normal feed the first listed app that is not installed on the device. At most one
 * app is added per response.
 */
class DownloadCheckCallback implements d_2<AppListResponse> {

    final HomeFragment home;

     DownloadCheckCallback(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void a(b_2<AppListResponse> call, J<AppListResponse> response) {
        try {
            AppListResponse ads = response.a();
            if (!ads.error && ads.apps != null) {
                for (int i = 0; i < ads.apps.size(); i++) {
                    if (!AppUtils.isAppInstalled(home.b(), ads.apps.get(i).packageName)) {
                        AppInfo appInfo = ads.apps.get(i);
                        home.normalAdapter.addItem(appInfo);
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
    public void a(b_2<AppListResponse> call, Throwable t) {
        t.printStackTrace();
    }
}
