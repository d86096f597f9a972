package com.jalsavan.videostatusdownloader.activity;

import com.jalsavan.videostatusdownloader.util.MyApplication;

import app.model.CategoryResponse;

import g.J;

/**
 * Refreshes the local category table from the server's category list.
 */
class DashboardVideoCallback implements g.d_2<CategoryResponse> {
    final DashboardActivity activity;

    DashboardVideoCallback(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<CategoryResponse> call, J<CategoryResponse> response) {
        // The table is cleared and refilled only when b() is 200 and the list is non-null; on
        // failure the old rows stay.
        if (response.b() == 200) {
            final CategoryResponse categoryResponse = response.a();
            if (categoryResponse != null && categoryResponse.categories != null) {
                MyApplication.getInstance().getDbHelper().clearCategories();
                for (int i = 0; i < categoryResponse.categories.size(); i++)
                    MyApplication.getInstance().getDbHelper().insertCategory(categoryResponse.categories.get(i));
            }
        }
    }

    @Override
    public void a(g.b_2<CategoryResponse> call, Throwable t) {
    }
}
