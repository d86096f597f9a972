/*
 * Gives span sizes for HomeFragment's one-column list, based on normalAdapter's view types.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class NormalSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final HomeFragment home;

     NormalSpanLookup(HomeFragment fragment) {
        home = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Type 0 items take one cell. Type 1 items take home.normalLayoutManager.getSpanCount() cells.
        switch (home.normalAdapter.getItemViewType(position)) {
            // The list has a single column, so getSpanCount returns 1, and type 0 and type 1 items
            // each fill one row.
            case 0:
                return 1;
            case 1:
                return home.normalLayoutManager.getSpanCount();
            default:
                return -1;
        }
    }
}
