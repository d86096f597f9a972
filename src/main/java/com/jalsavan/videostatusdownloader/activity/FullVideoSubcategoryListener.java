package com.jalsavan.videostatusdownloader.activity;

import android.content.Intent;
import android.view.View;

class FullVideoSubcategoryListener implements View.OnClickListener {
    final FullVideoDetailActivity activity;
    final String[] categoryName;
    final int position;

    /**
     * The array and index are kept as given, so the click reads categoryName[position] as it holds
     * at click time.
     */
    FullVideoSubcategoryListener(FullVideoDetailActivity activity, String[] categoryName, int position) {
        this.activity = activity;
        this.categoryName = categoryName;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, BySubcategoryActivity.class);
        intent.putExtra("id_subcategory", categoryName[position]);
        activity.startActivity(intent);
    }
}
