package com.jalsavan.videostatusdownloader.activity;

import android.content.Intent;
import android.view.View;

class FullVideoSubcategoryListener implements View.OnClickListener {
    final FullVideoDetailActivity activity;
    final String[] subcategoryIds;
    final int position;

    /**
     * The array and index are kept as given, so the click reads subcategoryIds[position] as it
     * holds at click time.
     */
    FullVideoSubcategoryListener(FullVideoDetailActivity activity, String[] subcategoryIds, int position) {
        this.activity = activity;
        this.subcategoryIds = subcategoryIds;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, BySubcategoryActivity.class);
        intent.putExtra("id_subcategory", subcategoryIds[position]);
        activity.startActivity(intent);
    }
}
