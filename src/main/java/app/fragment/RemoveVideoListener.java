/*
 * Handles the answer to the FavoritesFragment dialog that removes a video from the favorites. On
 * OK it parses the favorites JSON stored in AppPrefs into a VideoListResponse, drops each entry
 * whose videoId matches the chosen video, and saves the list back as JSON. It then removes the row
 * at the saved position from the adapter for the video's type, and shows the empty text when that
 * list is left empty. A progress dialog covers the work and is dismissed on both success and
 * failure.
 */
package app.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.AppPrefs;
import com.jalsavan.videostatusdownloader.util.DialogHelper;
import com.jalsavan.videostatusdownloader.util.ProgressHud;

import app.model.VideoItem;
import app.model.VideoListResponse;

class RemoveVideoListener implements DialogHelper.ResultCallback {
    final FavoritesFragment owner;
    final VideoItem video;
    final int position;

    RemoveVideoListener(FavoritesFragment owner, VideoItem video, int position) {
        this.owner = owner;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onResult(String result) {
        // Any other button text leaves the stored favorites and both lists unchanged.
        if (result.equalsIgnoreCase(owner.getString(R.string.ok))) {
            final Dialog dialog = ProgressHud.show(owner.getActivity(), owner.getString(R.string.please_wait), true, false);
            try {
                VideoListResponse list = new Gson().fromJson(AppPrefs.getFavorites(owner.getActivity()), VideoListResponse.class);
                Log.e("SIZE_NIL",""+AppPrefs.getFavorites(owner.getActivity()));
                for (int i = 0; i < list.videos.size(); i++) {
                    if (list.videos.get(i).videoId == video.videoId) {
                        // i-- keeps the index on the element that moved into the freed slot, so
                        // adjacent matches are all removed; with ids [5, 5, 7] and video 5, index
                        // 0 is checked twice and then 7 stays.
                        list.videos.remove(i--);
                    }
                }

                // Saved before the lists change, so the stored favorites are updated even if the
                // adapter update then throws.
                AppPrefs.saveFavorites(owner.getActivity(), new Gson().toJson(list));
                Log.e("SIZE_NIL_NEW",""+ new Gson().toJson(list));
                if (video.type == 0) {
                    owner.normalAdapter.items.remove(position);
                    owner.normalAdapter.notifyDataSetChanged();
                    if (owner.normalAdapter.items.size() == 0) {
                        owner.normalRecycler.setVisibility(View.GONE);
                        owner.normalEmptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    owner.fullAdapter.items.remove(position);
                    owner.fullAdapter.notifyDataSetChanged();
                    if (owner.fullAdapter.items.size() == 0) {
                        owner.fullRecycler.setVisibility(View.GONE);
                        owner.fullEmptyText.setVisibility(View.VISIBLE);
                    }
                }

                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }

        }
    }
}
