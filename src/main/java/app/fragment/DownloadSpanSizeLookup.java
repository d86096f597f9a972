/*
 * Sets how many grid spans each row of the fragment's full list takes, reading the view type from
 * fullAdapter at that position. fullLayoutManager is built with two spans, so a type 1 row fills a
 * whole line while type 0 rows sit two to a line.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

class DownloadSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final DownloadedVideosFragment fragment;

    DownloadSpanSizeLookup(DownloadedVideosFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * View type 0 takes one span. Type 1 takes whatever fullLayoutManager.getSpanCount() returns. Other types
     * get -1.
     */
    @Override
    public int getSpanSize(int position) {
        switch (fragment.fullAdapter.getItemViewType(position)) {
            case 0:
                return 1;
            case 1:
                return fragment.fullLayoutManager.getSpanCount();
            default:
                return -1;
        }
    }
}
