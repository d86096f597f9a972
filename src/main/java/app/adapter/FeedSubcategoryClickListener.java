/*
 * Click handler for one subcategory chip in a feed row that forwards the chosen id to the
 * adapter's listener.
 */
package app.adapter;

import android.view.View;

/**
 * Reports a tap on a subcategory chip with the chip's own id from the row's id array.
 */
class FeedSubcategoryClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final String[] subcategoryIds;
    final int index;

    FeedSubcategoryClickListener(FeedAdapter adapter, String[] subcategoryIds, int index) {
        this.adapter = adapter;
        this.subcategoryIds = subcategoryIds;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The element is read at tap time, so a change to the shared array after binding shows up
        // here.
        adapter.listener.onCategorySelected(subcategoryIds[index]);
    }
}
