package com.jalsavan.videostatusdownloader.activity;

import androidx.recyclerview.widget.GridLayoutManager;

class NormalVideoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final NormalVideoDetailActivity activity;

    NormalVideoSpanSizeLookup(NormalVideoDetailActivity activity) {
        this.activity = activity;
    }

    // Span size per view type of the related videos list
    @Override
    public int getSpanSize(int position) {
        switch (activity.relatedAdapter.getItemViewType(position)) {
            // Type 0 takes one span; type 1 takes the span count given by the grid manager's getSpanCount().
            case 0:
                return 1;
            case 1:
                return activity.layoutManager.getSpanCount();
            default:
                return -1;
        }
    }
}
