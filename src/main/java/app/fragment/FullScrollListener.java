/*
 * Loads the next two-column page when a downward scroll brings the last item into view, but only
 * while fullPage is above 0.
 */
package app.fragment;

import androidx.recyclerview.widget.RecyclerView;

class FullScrollListener extends RecyclerView.OnScrollListener {

    final HomeFragment home;

     FullScrollListener(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (home.fullPage > 0 && dy > 0) { //check for scroll down

            home.fullFirstVisible = home.fullLayoutManager.findFirstVisibleItemPosition();
            home.fullTotalCount = home.fullLayoutManager.getItemCount();
            home.fullVisibleCount = home.fullLayoutManager.getChildCount();

            if (!home.fullLoading) {
                // For example, first visible 15 plus 6 on screen reaches a total of 20, so the
                // next page loads; fullLoading blocks a second request until the callback clears
                // it.
                if ((home.fullFirstVisible + home.fullVisibleCount) >= home.fullTotalCount) {
                    home.loadFullPage(false);
                }
            }
        }
    }
}
