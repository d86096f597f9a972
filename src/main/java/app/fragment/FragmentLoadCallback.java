/*
 * Applies the result of a media load to the owning MediaFragment's views. MediaLoadTask calls
 * onLoaded with the scanned list, or calls onError when delivering that list throws. Both methods
 * stop the refresh spinner, hide the progress bar, and then show either the grid or the
 * empty-state text. The methods read the fragment's package-private view fields directly, so
 * setupViews must have assigned them before any load finishes.
 */
package app.fragment;

import android.util.Log;
import android.view.View;

import app.status.StatusItem;

import java.util.List;

class FragmentLoadCallback implements MediaFragment.LoadCallback {
    final MediaFragment fragment;
    /**
     * This flag only feeds the log tag and does not change how the results are shown.
     */
    final boolean isPhoto;

    FragmentLoadCallback(MediaFragment fragment, boolean isPhoto) {
        this.fragment = fragment;
        this.isPhoto = isPhoto;
    }

    @Override
    public void onLoaded(List<StatusItem> statusItems){
        try{
            Log.e("JANE_DOE"+isPhoto,"AFTER_LOADING");
            fragment.swipeRefreshLayout.setRefreshing(false);
            fragment.progressBar.setVisibility(View.GONE);
            // A null list or an empty list falls through to the empty-state branch, so only a
            // non-empty list reaches the adapter.
            if (statusItems != null && statusItems.size()>0){
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.adapter.setItems(statusItems);
            }else {
                fragment.recyclerView.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Log.e("JANE_DOE"+isPhoto,"AFTER_LOADING");
            e.printStackTrace();
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String error){
        try{
            Log.e("JANE_DOE"+isPhoto,"AFTER_LOADING");
            fragment.progressBar.setVisibility(View.GONE);
            fragment.swipeRefreshLayout.setRefreshing(false);
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            Log.e("JANE_DOE"+isPhoto,"AFTER_LOADING");
            e.printStackTrace();
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
