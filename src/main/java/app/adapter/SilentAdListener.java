/*
 * Ad listener whose only override ignores load failures, so a failed slot keeps its placeholder
 * and spinner.
 */
package app.adapter;

import com.google.android.gms.ads.AdListener;

class SilentAdListener extends AdListener {
    final DownloadedMediaAdapter adapter;

    SilentAdListener(DownloadedMediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Failed ad loads are ignored
    }
}
