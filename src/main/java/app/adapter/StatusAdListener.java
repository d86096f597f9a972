/*
 * Failure callback for StatusSaverAdapter ad requests; it ignores the error code, and nothing
 * changes.
 */
package app.adapter;

class StatusAdListener extends com.google.android.gms.ads.AdListener {

    final StatusSaverAdapter adapter;

    StatusAdListener(StatusSaverAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
