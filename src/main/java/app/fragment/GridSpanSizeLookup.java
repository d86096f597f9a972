/*
 * Tells the three-column grid how many columns each adapter row takes, based on the adapter's view
 * type, so some rows can fill a whole line.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MediaFragment fragment;

    GridSpanSizeLookup(MediaFragment fragment) {
        this.fragment = fragment;
    }

    // View type 0 takes one cell, view type 1 spans the whole row
    @Override
    public int getSpanSize(int position) {
        switch (fragment.adapter.getItemViewType(position)) {
            case 0:
                return 1;
            case 1:
                // Reads the layout manager's current span count, which setupViews sets to 3.
                return fragment.layoutManager.getSpanCount();
            default:
                return -1;
        }
    }
}
