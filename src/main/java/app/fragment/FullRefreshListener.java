/*
 * Pull-to-refresh for the two-column feed: page 1 makes FullPageCallback replace the items, and
 * false skips the HUD.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class FullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final HomeFragment home;

     FullRefreshListener(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onRefresh() {
        home.fullPage = 1;
        home.loadFullPage(false);
    }
}
