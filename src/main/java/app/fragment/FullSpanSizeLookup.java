/*
 * Gives the span size for each row of the FavoritesFragment full list, reading the view type from
 * owner.fullAdapter and, for type 1, the span count from owner.fullLayoutManager, so that type 1
 * rows fill a whole line.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final FavoritesFragment owner;

    FullSpanSizeLookup(FavoritesFragment owner) {
        this.owner = owner;
    }

    /**
     * View type 0 takes one span. Type 1 takes whatever fullLayoutManager.getSpanCount() returns. Other types
     * get -1.
     */
    @Override
    public int getSpanSize(int position) {
        switch (owner.fullAdapter.getItemViewType(position)) {
            case 0:
                return 1;
            case 1:
                return owner.fullLayoutManager.getSpanCount();
            default:
                return -1;
        }
    }
}
