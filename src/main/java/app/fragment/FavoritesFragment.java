/*
 * Shows the user's saved favorite videos in two lists: a one-column list for items of type 0 and a
 * two-column grid for every other type. Only one of the two containers is visible, chosen by an
 * orientation that comes from the arguments bundle built by newInstance. Each onResume and each
 * changeOrientation call empties both adapters and starts LoadFavoritesTask, which parses the
 * stored favorites JSON off the main thread and splits it by item type. The task's onPostExecute
 * fills the adapters and switches each list between its recycler and its empty text. Taps come
 * back through FavoriteActionListener and open either a detail screen or an unfavorite
 * confirmation.
 */
package app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FavoritesAdapter;
import app.data.VideoGroups;
import app.model.VideoItem;
import app.model.VideoListResponse;

import com.google.gson.Gson;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.FullVideoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.NormalVideoDetailActivity;
import com.jalsavan.videostatusdownloader.util.AppPrefs;
import com.jalsavan.videostatusdownloader.util.DialogHelper;
import com.jalsavan.videostatusdownloader.util.ProgressHud;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoritesFragment extends Fragment implements FavoritesAdapter.FavoriteActionListener {

    //region VARIABLES

    View rootView;

    /**
     * The one-column section; orientation and load results show or hide its container, recycler
     * and empty text together.
     */
    LinearLayout normalContainer;
    RecyclerView normalRecycler;
    TextView normalEmptyText;
    GridLayoutManager normalLayoutManager;
    /**
     * Adapter for type 0 favorites, created in onCreateView with 0 as its second argument;
     * onThumbnailClick reads its items list by tap position.
     */
    public FavoritesAdapter normalAdapter;

    /**
     * The two-column section, holding favorites whose type is not 0.
     */
    LinearLayout fullContainer;
    RecyclerView fullRecycler;
    TextView fullEmptyText;
    GridLayoutManager fullLayoutManager;
    /**
     * Adapter for those favorites, created with 1 as its second argument; the span lookup set in
     * setupViews asks it for view types.
     */
    public FavoritesAdapter fullAdapter;

    DialogHelper dialogHelper;

    /**
     * 0 shows the one-column container and any other value shows the two-column one; it stays 0
     * when no arguments were given.
     */
    int orientation;

    //endregion VARIABLES

    //region BASIC

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment built without newInstance has no arguments, so orientation keeps its default
        // of 0.
        if (getArguments() != null) {
            orientation = getArguments().getInt("orientation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        // The adapters must exist before setupViews, because setupViews attaches them to the
        // recyclers.
        normalAdapter = new FavoritesAdapter(getActivity(), 0, this);
        fullAdapter = new FavoritesAdapter(getActivity(), 1, this);

        dialogHelper = new DialogHelper(getActivity());

        setupViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Empties both lists and shows the empty text until the task below delivers its result, so
        // every return to the fragment rebuilds both lists from the stored favorites.
        if (normalAdapter != null && normalAdapter.items != null) {
            normalAdapter.items.clear();

            normalRecycler.setVisibility(View.GONE);
            normalEmptyText.setVisibility(View.VISIBLE);
        }

        if (fullAdapter != null && fullAdapter.items != null) {
            fullAdapter.items.clear();

            fullRecycler.setVisibility(View.GONE);
            fullEmptyText.setVisibility(View.VISIBLE);
        }

        // A new task is made on each call because an AsyncTask instance can be executed only once.
        new LoadFavoritesTask().execute();
    }

    //endregion BASIC

    //region STATIC

    public static FavoritesFragment newInstance(int orientation) {
        FavoritesFragment fragment = new FavoritesFragment();

        Bundle bundle = new Bundle();
        // Orientation travels in the arguments bundle so onCreate can restore it.
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);

        return fragment;
    }

    //endregion STATIC

    //region SETUPS

    private void setupViews() {
        //region NORMAL VIEWS

        normalContainer = rootView.findViewById(R.id.ll_normal);
        normalRecycler = rootView.findViewById(R.id.recyclerview_normal);
        normalEmptyText = rootView.findViewById(R.id.tv_nodata_normal);

        // One column with no span lookup set, so every item in this list fills a row.
        normalLayoutManager = new GridLayoutManager(getActivity(), 1);

        normalRecycler.setLayoutManager(normalLayoutManager);
        normalRecycler.setAdapter(normalAdapter);

        //endregion NORMAL VIEWS

        //region FULL VIEWS

        fullContainer = rootView.findViewById(R.id.ll_full);
        fullRecycler = rootView.findViewById(R.id.recyclerview_full);
        fullEmptyText = rootView.findViewById(R.id.tv_nodata_full);

        // The full grid has two columns. Items whose span is this grid's getSpanCount() value fill a whole
        // row.
        fullLayoutManager = new GridLayoutManager(getActivity(), 2);

        fullRecycler.setLayoutManager(fullLayoutManager);
        fullRecycler.setAdapter(fullAdapter);

        //endregion FULL VIEWS


        if (orientation == 0) {
            // This is the same visibility rule that setOrientation and changeOrientation apply: 0
            // shows the list and anything else shows the grid.
            normalContainer.setVisibility(View.VISIBLE);
            fullContainer.setVisibility(View.GONE);
        } else {
            normalContainer.setVisibility(View.GONE);
            fullContainer.setVisibility(View.VISIBLE);
        }

        // Type 0 items take one cell. Type 1 items take fullLayoutManager.getSpanCount() cells.
        fullLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With the two columns above, types 0, 0, 1 at positions 0 to 2 give two
                // half-width cells on one row, then position 2 alone on the next row.
                switch (fullAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return fullLayoutManager.getSpanCount();
                    default:
                        return -1;
                }
            }
        });
    }

    /**
     * Stores the orientation and toggles the containers without reloading; the containers come
     * from onCreateView, so this must run after the view exists.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (this.orientation == 0) {
            normalContainer.setVisibility(View.VISIBLE);
            fullContainer.setVisibility(View.GONE);
        } else {
            normalContainer.setVisibility(View.GONE);
            fullContainer.setVisibility(View.VISIBLE);
        }
    }

    //endregion SETUPS

    //region HELPERS

    public void changeOrientation(int orientation) {
        // Unlike setOrientation, this leaves the orientation field unchanged; it then clears both
        // lists and reloads favorites with the same steps as onResume.
        if (orientation == 0) {
            normalContainer.setVisibility(View.VISIBLE);
            fullContainer.setVisibility(View.GONE);
        } else {
            normalContainer.setVisibility(View.GONE);
            fullContainer.setVisibility(View.VISIBLE);
        }

        if (normalAdapter != null && normalAdapter.items != null) {
            normalAdapter.items.clear();

            normalRecycler.setVisibility(View.GONE);
            normalEmptyText.setVisibility(View.VISIBLE);
        }

        if (fullAdapter != null && fullAdapter.items != null) {
            fullAdapter.items.clear();

            fullRecycler.setVisibility(View.GONE);
            fullEmptyText.setVisibility(View.VISIBLE);
        }

        new LoadFavoritesTask().execute();
    }

    //endregion HELPERS

    @Override
    public void onFavoriteClick(VideoItem item, final int position) {
        // The message is HTML markup: the localized question followed by the title in bold with a
        // font color.
        String message = getString(R.string.are_you_sure_you_want_to_unfavorite) + "<br><b>" +
                "<font color=\"#0da191\">" + item.title + "</font>" + "</b>?";

        // The empty title and the null listener leave those slots unset; RemoveVideoListener
        // receives this fragment, the item and its position for the confirming action.
        DialogHelper.showDialog(getActivity(), "",
                message, getString(R.string.ok), getString(R.string.cancel),
                null, new RemoveVideoListener(this, item, position));
    }

    @Override
    public void onThumbnailClick(VideoItem video, int position) {
        Intent intent;
        // The tapped video's type picks the adapter, in the same way LoadFavoritesTask split the
        // lists. The extra is that adapter's list entry at position rather than the video
        // argument, and the cast throws if the entry is not Serializable.
        if (video.type == 0) {
            intent = new Intent(getActivity(), NormalVideoDetailActivity.class);
            intent.putExtra("VIDEO_STATUS", (Serializable) normalAdapter.items.get(position));
        } else {
            intent = new Intent(getActivity(), FullVideoDetailActivity.class);
            intent.putExtra("VIDEO_STATUS", (Serializable) fullAdapter.items.get(position));
        }
        startActivity(intent);
    }

    //region INNER TASKS

    private class LoadFavoritesTask extends AsyncTask<String, Integer, VideoGroups> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute; it stays null if showing it threw.
         */
        ProgressHud progressDialog;

        @Override
        protected VideoGroups doInBackground(String... sUrl) {
            // Both lists start empty, so onPostExecute never receives null lists, even when
            // nothing is stored or parsing fails.
            VideoGroups data = new VideoGroups();
            data.normalVideos = new ArrayList<>();
            data.fullVideos = new ArrayList<>();

            try {
                // The favorites are stored as one JSON string in the shape of a VideoListResponse;
                // a null string skips parsing and returns both lists empty.
                if (AppPrefs.getFavorites(getActivity()) != null) {
                    VideoListResponse response = new Gson().fromJson(AppPrefs.getFavorites(getActivity()), VideoListResponse.class);
                    VideoItem item;
                    // Each item goes to exactly one list: type 0 to normalVideos and any other
                    // type to fullVideos. For example, types 0, 1, 0 give two normal items and one
                    // full item.
                    for (int i = 0; i < response.videos.size(); i++) {
                        item = response.videos.get(i);
                        if (item.type == 0) {
                            data.normalVideos.add(response.videos.get(i));
                        } else {
                            data.fullVideos.add(response.videos.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                // A parse or loop failure is only logged; items added before the failure stay in
                // the returned lists.
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Runs on the main thread before doInBackground; a failure to show the HUD is
                // logged and loading continues.
                progressDialog = ProgressHud.show(getActivity(), getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(VideoGroups data) {
            super.onPostExecute(data);
            try {
                // The HUD is dismissed first so that it closes even if filling the lists below
                // throws.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                ArrayList<Object> items;

                // A non-empty group is copied into an Object list for addItems and its recycler is
                // shown; an empty group shows its empty text instead.
                if (data.normalVideos != null && data.normalVideos.size() > 0) {
                    items = new ArrayList<>();
                    items.addAll(data.normalVideos);

                    normalAdapter.addItems(items);

                    normalRecycler.setVisibility(View.VISIBLE);
                    normalEmptyText.setVisibility(View.GONE);
                } else {
                    normalRecycler.setVisibility(View.GONE);
                    normalEmptyText.setVisibility(View.VISIBLE);
                }

                if (data.fullVideos != null && data.fullVideos.size() > 0) {
                    items = new ArrayList<>();
                    items.addAll(data.fullVideos);

                    fullAdapter.addItems(items);

                    fullRecycler.setVisibility(View.VISIBLE);
                    fullEmptyText.setVisibility(View.GONE);
                } else {
                    fullRecycler.setVisibility(View.GONE);
                    fullEmptyText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception while updating the lists is logged, and the updates after it are
                // skipped.
                e.printStackTrace();
            }
        }

    }

    //endregion INNER TASKS

}
