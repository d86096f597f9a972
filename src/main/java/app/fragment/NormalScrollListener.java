/*
 * Loads the next one-column page when a downward scroll shows the last item, but only while pages
 * remain, meaning normalPage is above 0.
 */
package app.fragment;

import androidx.recyclerview.widget.RecyclerView;

class NormalScrollListener extends RecyclerView.OnScrollListener {

    final HomeFragment home;

     NormalScrollListener(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (home.normalPage > 0 && dy > 0) { //check for scroll down

                home.normalFirstVisible = home.normalLayoutManager.findFirstVisibleItemPosition();
                home.normalTotalCount = home.normalLayoutManager.getItemCount();
                home.normalVisibleCount = home.normalLayoutManager.getChildCount();

                if (!home.normalLoading) {
                    // For example, first visible 17 plus 3 on screen reaches a total of 20, so the
                    // next page loads; normalLoading stops repeat requests while one is pending.
                    if ((home.normalFirstVisible + home.normalVisibleCount) >= home.normalTotalCount) {
                        home.loadNormalPage(false);
                    }
                }

        }
    }
}
