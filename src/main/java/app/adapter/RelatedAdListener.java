package app.adapter;

/**
 * Failures are ignored. The placeholder stays, so the next bind requests again.
 */
class RelatedAdListener extends app.adapter.AdListener {

    final RelatedFeedAdapter adapter;

    RelatedAdListener(RelatedFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }
}
