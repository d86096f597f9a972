/*
 * Retrofit callback that mirrors a fetched CategoryResponse into the local subcategory table
 * through the application's database helper; failed calls are ignored.
 */
package com.jalsavan.videostatusdownloader.activity;

import com.jalsavan.videostatusdownloader.util.MyApplication;

import app.model.CategoryResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DashboardVideoCallback implements Callback<CategoryResponse> {
    final DashboardActivity activity;

    DashboardVideoCallback(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
        // The table is cleared and refilled only when code() is 200 and the list is non-null; on
        // failure the old rows stay.
        if (response.code() == 200) {
            final CategoryResponse categoryResponse = response.body();
            if (categoryResponse != null && categoryResponse.categories != null) {
                // A non-null but empty list still clears the table and inserts nothing; a list of
                // three categories means one clear, then three inserts in list order.
                MyApplication.getInstance().getDbHelper().clearSubcategories();
                for (int i = 0; i < categoryResponse.categories.size(); i++)
                    MyApplication.getInstance().getDbHelper().insertSubcategory(categoryResponse.categories.get(i));
            }
        }
    }

    /**
     * Network failures leave the stored rows unchanged.
     */
    @Override
    public void onFailure(Call<CategoryResponse> call, Throwable t) {
    }
}
