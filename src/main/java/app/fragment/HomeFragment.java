/*
 * Shows a paged video feed for one category, the popular list or a subcategory, in either a
 * one-column list or a two-column grid; orientation decides which one is visible. onCreate reads
 * the arguments set by newInstance. onCreateView creates the API, the adapters and the views, then
 * requests page 1 of both feeds at once. Each feed keeps its own page number, loading flag and HUD
 * in package-private fields, which the separate scroll, refresh, span and page-callback classes
 * read and update. Item taps open detail or browsing screens.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.FeedAdapter;
import app.adapter.FullScreenFeedAdapter;
import app.api.ApiFactory;
import app.api.VideoApi;
import app.model.AppListResponse;
import app.model.VideoItem;
import app.model.VideoListResponse;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.ByLanguageActivity;
import com.jalsavan.videostatusdownloader.activity.BySubcategoryActivity;
import com.jalsavan.videostatusdownloader.activity.FullVideoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.NormalVideoDetailActivity;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.DialogHelper;
import com.jalsavan.videostatusdownloader.util.MyApplication;
import com.jalsavan.videostatusdownloader.util.ProgressHud;

import retrofit2.Call;

import java.io.Serializable;

public class HomeFragment extends Fragment implements FeedAdapter.FeedListener, FullScreenFeedAdapter.FeedActionListener {

    //region VARIABLES

    View rootView;
    /**
     * The activity captured in onCreateView; DialogHelper and the browsing intents use it.
     */
    Context context;

    private RelativeLayout coordinatorLayout;
    /**
     * Wraps the one-column feed; orientation sets its visibility, and the loaders and callbacks
     * stop its spinner.
     */
    public SwipeRefreshLayout normalRefresh;

    RecyclerView normalRecycler;
    TextView normalEmptyText;
    GridLayoutManager normalLayoutManager;
    public FeedAdapter normalAdapter;
    /**
     * Set only when a first-time load shows the HUD; the page callbacks close it through
     * dismissDialog, which accepts null.
     */
    ProgressHud normalDialog;
    /**
     * The next page to request, starting at 1; the page callback sets it to -1 once a short or
     * empty page arrives, which stops scroll loads.
     */
    int normalPage = 1;
    /**
     * True from the request until its callback, so scroll events do not send a second request for
     * the same page.
     */
    boolean normalLoading = false;

    /**
     * These fields play the same roles for the two-column feed; FullPageCallback updates fullPage
     * and fullLoading.
     */
    public SwipeRefreshLayout fullRefresh;
    RecyclerView fullRecycler;
    TextView fullEmptyText;
    GridLayoutManager fullLayoutManager;
    public FullScreenFeedAdapter fullAdapter;
    ProgressHud fullDialog;
    int fullPage = 1;
    boolean fullLoading = false;

    /**
     * A page with exactly this many videos is taken to have more pages after it.
     */
    int pageSize = 20;
    VideoApi repository;

    int categoryId;
    String subcategoryId;
    int orientation;
    boolean isPopular;

    /**
     * Scratch values that the scroll listeners write on each downward scroll.
     */
    int normalVisibleCount, normalFirstVisible, normalTotalCount;
    int fullVisibleCount, fullFirstVisible, fullTotalCount;

    public DialogHelper dialogHelper;

    //endregion VARIABLES

    //region BASIC

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys fall back to 0, false and null, and that combination selects the plain
            // category feed.
            categoryId = getArguments().getInt("id_category");
            orientation = getArguments().getInt("orientation");
            isPopular = getArguments().getBoolean("is_popular");
            subcategoryId = getArguments().getString("id_subcategory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();

        // Created before any load, because both loaders and loadAdvertisedApp send their requests
        // through it.
        repository = ApiFactory.createApi(getActivity());

        normalAdapter = new FeedAdapter(getActivity(), categoryId, subcategoryId, this);
        fullAdapter = new FullScreenFeedAdapter(getActivity(), categoryId, this);

        dialogHelper = new DialogHelper(context);

        setupViews();

        // Both feeds load now even though only one is visible, so changeOrientation later needs no
        // request; each first load shows its own HUD.
        loadNormalPage(true);
        loadFullPage(true);

        return rootView;
    }

    //endregion BASIC

    //region STATIC

    public static HomeFragment newInstance(int categoryId, int orientation, boolean isPopular, String subcategoryId) {
        HomeFragment fragment = new HomeFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("id_category", categoryId);
        bundle.putInt("orientation", orientation);
        bundle.putBoolean("is_popular", isPopular);
        bundle.putString("id_subcategory", subcategoryId);
        fragment.setArguments(bundle);

        return fragment;
    }

    //endregion STATIC

    //region SETUPS

    private void setupViews() {

        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

        //region NORMAL VIEWS

        normalPage = 1;
        // Together with the reset of normalPage, this restarts paging for the one-column feed
        // whenever the view is rebuilt.
        normalLoading = false;

        normalRefresh = rootView.findViewById(R.id.swiperefresh_normal);
        normalRecycler = rootView.findViewById(R.id.recyclerview_normal);
        normalEmptyText = rootView.findViewById(R.id.tv_nodata_normal);

        // One column, so NormalSpanLookup returns 1 for both type 0 and type 1 items.
        normalLayoutManager = new GridLayoutManager(getActivity(), 1);

        normalRecycler.setLayoutManager(normalLayoutManager);
        normalRecycler.setAdapter(normalAdapter);

        //endregion NORMAL VIEWS

        //region FULL VIEWS

        fullRefresh = rootView.findViewById(R.id.swiperefresh_full);
        fullRecycler = rootView.findViewById(R.id.recyclerview_full);
        fullEmptyText = rootView.findViewById(R.id.tv_nodata_full);

        // Two columns: FullSpanLookup lets type 1 items span both and places type 0 items side by
        // side.
        fullLayoutManager = new GridLayoutManager(getActivity(), 2);

        fullRecycler.setLayoutManager(fullLayoutManager);
        fullRecycler.setAdapter(fullAdapter);

        //endregion FULL VIEWS

        normalLayoutManager.setSpanSizeLookup(new NormalSpanLookup(this));
        fullLayoutManager.setSpanSizeLookup(new FullSpanLookup( this));

        //region ADD SCROLL LISTENER TO RECYCLERVIEW

        normalRecycler.addOnScrollListener(new NormalScrollListener(this));
        // Each listener holds this fragment and changes its package-private paging fields
        // directly.
        fullRecycler.addOnScrollListener(new FullScrollListener(this));

        normalRefresh.setOnRefreshListener(new NormalRefreshListener(this));
        fullRefresh.setOnRefreshListener(new FullRefreshListener(this));

        // 0 shows the one-column feed and any other value shows the grid.
        if (orientation == 0) {
            normalRefresh.setVisibility(View.VISIBLE);
            fullRefresh.setVisibility(View.GONE);
        } else {
            normalRefresh.setVisibility(View.GONE);
            fullRefresh.setVisibility(View.VISIBLE);
        }
    }

    //endregion SETUPS

    //region HELPERS

    public void changeOrientation(int orientation) {
        // Only switches the visible feed; the orientation field is left as it was and no request
        // is made, since both feeds are already loaded.
        if (orientation == 0) {
            normalRefresh.setVisibility(View.VISIBLE);
            fullRefresh.setVisibility(View.GONE);
        } else {
            normalRefresh.setVisibility(View.GONE);
            fullRefresh.setVisibility(View.VISIBLE);
        }

    }

    public void setOrientation(int orientation) {
        // Stores the value for later reads, then applies the same visibility rule; like
        // changeOrientation, it needs the views from onCreateView.
        this.orientation = orientation;

        if (this.orientation == 0) {
            normalRefresh.setVisibility(View.VISIBLE);
            fullRefresh.setVisibility(View.GONE);
        } else {
            normalRefresh.setVisibility(View.GONE);
            fullRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses only a HUD that is non-null and still showing; any exception from dismiss is
     * logged rather than thrown, so the caller's remaining steps still run.
     */
    public void dismissDialog(ProgressHud dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion HELPERS

    //region LOAD DATA

    void loadNormalPage(boolean isFirstTime) {
        // Without a network nothing is requested and no message is shown; a pull-to-refresh
        // spinner just stops.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // The advertised-app request is sent again with every page load, including refreshes
            // and scroll loads.
            loadAdvertisedApp();
            try {
                normalLoading = true;
                if (isFirstTime) {
                    // Later pages and refreshes pass false and show no HUD.
                    normalDialog = ProgressHud.show(getActivity(), getString(R.string.please_wait), true, false);
                }

                Call<VideoListResponse> request;
                // isPopular takes precedence over subcategoryId, and with neither the plain
                // category feed is used; the value before the page number is 0 here and 1 in
                // loadFullPage.
                if (isPopular) {
                    request = repository.getPopularVideos(AppUtils.getDeviceId(getActivity()), categoryId, 0, normalPage);
                } else if (subcategoryId != null) {
                    request = repository.getVideosBySubcategory(AppUtils.getDeviceId(getActivity()), categoryId, subcategoryId, 0, normalPage);
                } else {
                    request = repository.getVideos(AppUtils.getDeviceId(getActivity()), categoryId, 0, normalPage);
                }

                // The callback clears normalLoading, stops the spinner, and advances or ends
                // normalPage.
                request.enqueue(new NormalPageCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            normalRefresh.setRefreshing(false);
        }
    }

    void loadFullPage(boolean isFirstTime) {
        // Follows the same flow as loadNormalPage for the grid, but sends no advertised-app
        // request.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            fullLoading = true;
            if (isFirstTime) {
                fullDialog = ProgressHud.show(getActivity(), getString(R.string.please_wait), true, false);
            }

            Call<VideoListResponse> request;
            if (isPopular) {
                request = repository.getPopularVideos(AppUtils.getDeviceId(getActivity()), categoryId, 1, fullPage);
            } else if (subcategoryId != null) {
                request = repository.getVideosBySubcategory(AppUtils.getDeviceId(getActivity()), categoryId, subcategoryId, 1, fullPage);
            } else {
                request = repository.getVideos(AppUtils.getDeviceId(getActivity()), categoryId, 1, fullPage);
            }

            request.enqueue(new FullPageCallback(this));
        } else {
            // Offline, only the spinner stops; no request is sent and no message is shown.
            fullRefresh.setRefreshing(false);
        }
    }

    private void loadAdvertisedApp() {

        // AdvertisedAppCallback receives this fragment and handles the response.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {

                Call<AppListResponse> request;
                request = repository.getAdvertise();
                request.enqueue(new AdvertisedAppCallback( this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //endregion LOAD DATA

    @Override
    public void onItemSelected(VideoItem video, int position) {
        Intent intent = new Intent(getActivity(), NormalVideoDetailActivity.class);
        // The extra is the adapter's list entry at position rather than the video argument; the
        // cast throws if that entry is not Serializable.
        intent.putExtra("VIDEO_STATUS", (Serializable) normalAdapter.items.get(position));
        startActivity(intent);
    }

    @Override
    public void onThumbnailClick(VideoItem video, int position) {
        Intent intent = new Intent(getActivity(), FullVideoDetailActivity.class);
        // Same as onItemSelected, but for the grid, reading fullAdapter's list.
        intent.putExtra("VIDEO_STATUS", (Serializable) fullAdapter.items.get(position));
        startActivity(intent);
    }

    @Override
    public void onLanguageSelected(int category) {

        // seenVideoIds lives on the application instance, so clearing it here affects every screen
        // that reads it.
        MyApplication.getInstance().seenVideoIds.clear();

        Intent secondIntent = new Intent(context, ByLanguageActivity.class);
        secondIntent.putExtra("id_category", category);
        startActivity(secondIntent);
    }

    @Override
    public void onCategorySelected(String category) {

        // Only the subcategory id is passed; this fragment's category id is not forwarded.
        Intent secondIntent = new Intent(context, BySubcategoryActivity.class);
        secondIntent.putExtra("id_subcategory", category);
        startActivity(secondIntent);
    }

}
