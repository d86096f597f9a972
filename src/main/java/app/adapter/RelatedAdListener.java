/*
 * Failure callback for RelatedFeedAdapter ad requests; it ignores the error code, so the slot
 * keeps its placeholder.
 */
package app.adapter;

class RelatedAdListener extends com.google.android.gms.ads.AdListener {

    final RelatedFeedAdapter adapter;

    RelatedAdListener(RelatedFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
