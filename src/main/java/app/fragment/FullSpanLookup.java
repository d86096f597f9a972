/*
 * Gives span sizes for HomeFragment's two-column grid, based on fullAdapter's view types.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final HomeFragment home;

     FullSpanLookup(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 0 items take one cell. Type 1 items take home.fullLayoutManager.getSpanCount() cells.
        switch (home.fullAdapter.getItemViewType(position)) {
            // With the two columns set in HomeFragment, a type 1 item fills a whole row, while two
            // type 0 items share one row.
            case 0:
                return 1;
            case 1:
                return home.fullLayoutManager.getSpanCount();
            default:
                return -1;
        }
    }
}
