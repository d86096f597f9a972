/*
 * Reloads the fragment's media when the user pulls down, choosing photos or videos by mediaType,
 * and passes false so the central progress bar stays hidden while the swipe spinner shows.
 */
package app.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MediaFragment fragment;

    PullRefreshListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.mediaType.equalsIgnoreCase("PHOTO")) {
            fragment.loadMedia(false, true);
        } else if (fragment.mediaType.equalsIgnoreCase("VIDEO")) {
            fragment.loadMedia(false, false);
        }
    }
}
