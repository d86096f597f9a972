/*
 * Retrofit callback for body-less calls that ignores both the response and any failure, so the
 * request's outcome never reaches the screen.
 */
package com.jalsavan.videostatusdownloader.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NormalVideoVoidCallback implements Callback<Void> {
    final NormalVideoDetailActivity activity;

    NormalVideoVoidCallback(NormalVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
    }
}
