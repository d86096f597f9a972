/*
 * Pull-to-refresh for the one-column feed: page 1 makes NormalPageCallback replace the items, and
 * false skips the HUD.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class NormalRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final HomeFragment home;

     NormalRefreshListener(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onRefresh() {
        home.normalPage = 1;
        home.loadNormalPage(false);
    }
}
