/*
 * Shows a grid of status photos or videos found on device storage and opens a detail screen when
 * an item is tapped. onCreate reads the media type from the fragment arguments. onCreateView then
 * builds the adapter, wires the views and starts the first load. loadMedia runs MediaLoadTask off
 * the main thread to scan two folders, sort the files and hand the list to FragmentLoadCallback,
 * which updates the views. Results from the detail screens come back under request codes 123 and
 * 456 and change the adapter's items in place.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StatusSaverAdapter;
import app.status.StatusItem;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.statussaver.PhotoDetailActivity;
import com.jalsavan.videostatusdownloader.activity.statussaver.VideoDetailActivity;
import com.jalsavan.videostatusdownloader.util.VideoAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaFragment extends Fragment implements StatusSaverAdapter.OnMediaSelectedListener {
    /**
     * This raw Comparator is shared by every instance and sorts each scan result before it reaches
     * the callback.
     */
    private static final Comparator NEWEST_FIRST = new StatusNewestFirstComparator();
    /**
     * Public so that GridSpanSizeLookup and FragmentLoadCallback can reach it; onItemSelected and
     * onActivityResult also read and change its items list directly.
     */
    public StatusSaverAdapter adapter;
    /**
     * Matched case-insensitively against "PHOTO" and "VIDEO"; any other value still builds the
     * adapter but never loads media or sets the empty text.
     */
    String mediaType;
    TextView emptyView;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar;
    View rootView;
    VideoAdManager videoAdManager;

    /**
     * The type is stored under "MEDIA_TYPE", the same key onCreate reads back into mediaType.
     */
    public static MediaFragment newInstance(String mediaType) {
        MediaFragment fragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MEDIA_TYPE", mediaType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs rootView already inflated and the adapter already created, and it assigns the view
     * fields that the callback and the span lookup use later.
     */
    private void setupViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        progressBar = rootView.findViewById(R.id.progressbar);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyView = rootView.findViewById(R.id.tv_nodata);
        // Three columns; GridSpanSizeLookup lets rows with view type 1 take all three.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (mediaType.equalsIgnoreCase("PHOTO")) {
            emptyView.setText(getString(R.string.no_photos_available));
        } else if (mediaType.equalsIgnoreCase("VIDEO")) {
            emptyView.setText(getString(R.string.no_videos_available));
        }
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before setupViews because setupViews looks up every view under rootView.
        rootView = inflater.inflate(R.layout.fragment_status_saver_media, container, false);
        videoAdManager = new VideoAdManager(getActivity());
        // onCreate runs before onCreateView, so mediaType is already set here whenever arguments
        // were given.
        if (mediaType != null) {
            adapter = new StatusSaverAdapter(getActivity(), mediaType, this);
            setupViews();
            if (mediaType.equalsIgnoreCase("PHOTO")) {
                // The first load passes true to show the central progress bar; a pull-to-refresh
                // passes false because the swipe layout shows its own spinner.
                loadMedia(true, true);
            } else if (mediaType.equalsIgnoreCase("VIDEO")) {
                loadMedia(true, false);
            }
        } else {
            Log.e("MEDIA_TYPE", "NULL");
        }
        return rootView;
    }

    /**
     * mediaType stays null when no arguments were given, and onCreateView then skips building the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaType = getArguments().getString("MEDIA_TYPE");
        }
    }

    /**
     * Each call builds a new task and a new callback, because an AsyncTask instance can be
     * executed only once.
     */
    public void loadMedia(boolean showProgress, boolean isPhoto) {
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        Log.e("JANE_DOE" + isPhoto, "BEFORE_LOADING");
        // The empty String array fills the varargs parameter; doInBackground never reads it.
        new MediaLoadTask(showProgress, isPhoto, new FragmentLoadCallback(this, isPhoto)).execute(new String[0]);
    }

    @Override
    public void onItemSelected(StatusItem statusItem) {
        if (mediaType.equalsIgnoreCase("PHOTO")) {
            int currentPosition = 0;
            ArrayList<StatusItem> photoList = new ArrayList<>();
            // The instanceof filter skips entries that are not StatusItem, so an index in
            // photoList can differ from the adapter index; for example, items [X, A, B] give
            // photoList [A, B].
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i) instanceof StatusItem) {
                    photoList.add((StatusItem) adapter.items.get(i));
                }
            }
            for (int i = 0; i < photoList.size(); i++) {
                // Compares by reference, so it finds the very object the adapter passed in;
                // tapping B in [A, B] gives position 1, and if nothing matches the position stays
                // 0.
                if (statusItem == photoList.get(i)) {
                    currentPosition = i;
                    break;
                }
            }
            Intent photoDetailIntent = new Intent(getActivity(), PhotoDetailActivity.class);
            photoDetailIntent.putExtra("LIST_STATUS", photoList);
            photoDetailIntent.putExtra("CURRENT_POSITION", currentPosition);
            // Request code 123 marks the photo detail result that onActivityResult handles.
            startActivityForResult(photoDetailIntent, 123);
            return;
        }
        if (mediaType.equalsIgnoreCase("VIDEO")) {
            Intent videoDetailIntent = new Intent(getActivity(), VideoDetailActivity.class);
            videoDetailIntent.putExtra("VIDEO_STATUS", statusItem);
            // Request code 456 marks the video detail result that onActivityResult handles.
            startActivityForResult(videoDetailIntent, 456);
        }
    }

    /**
     * Acts only on Activity.RESULT_OK. For 456 it removes the adapter entry at
     * the VIDEO_DELETION index, defaulting to 0. For 123 it replaces every item with
     * LIST_STATUS_PHOTO.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
            // getIntExtra returns an int, so this calls the index-based List.remove and not
            // remove(Object).
            adapter.items.remove(data.getIntExtra("VIDEO_DELETION", 0));
            adapter.notifyDataSetChanged();
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // The raw cast is unchecked; clear and addAll below then swap the adapter's whole
            // list, including any entries that were not StatusItem, for the returned photos.
            List<StatusItem> mediaList = (List) data.getSerializableExtra("LIST_STATUS_PHOTO");
            adapter.items.clear();
            adapter.items.addAll(mediaList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * doInBackground scans the folders on a worker thread, and onPostExecute runs on the main
     * thread, where the callback can touch views.
     */
    public class MediaLoadTask extends AsyncTask<String, Integer, List<StatusItem>> {
        boolean showProgress;
        boolean isPhoto;
        LoadCallback callback;

        public MediaLoadTask(boolean showProgress, boolean isPhoto, LoadCallback callback) {
            this.showProgress = showProgress;
            this.isPhoto = isPhoto;
            this.callback = callback;
        }

        @Override
        protected List<StatusItem> doInBackground(String... params) {
            // Created before the try block so the catch can return whatever was collected before
            // the failure.
            List<StatusItem> statusItems = new ArrayList<>();
            try {
                // The same relative path is checked under external storage and under the system
                // root directory; the root location is scanned first.
                File externalDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses/");
                File internalDir = new File(Environment.getRootDirectory() + File.separator + "WhatsApp/Media/.Statuses/");
                if (internalDir.exists()) {
                    File[] internalFiles = internalDir.listFiles();
                    Log.e("FILES_INTERNAL", "" + internalFiles.length);
                    for (File file : internalFiles) {
                        if (!file.isDirectory()) {
                            if (isPhoto) {
                                // The photo check lowercases the name, so ".JPG" also matches,
                                // while the video check below compares ".mp4" exactly as written.
                                if (file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".jpeg")) {
                                    // The fourth constructor argument is false for photos and true
                                    // for videos; the fifth argument is false in every case.
                                    statusItems.add(new StatusItem(file.getName(), file.getAbsolutePath(), file.lastModified(), false, false));
                                }
                            } else if (file.getName().endsWith(".mp4")) {
                                statusItems.add(new StatusItem(file.getName(), file.getAbsolutePath(), file.lastModified(), true, false));
                            }
                        }
                    }
                }
                if (externalDir.exists()) {
                    File[] externalFiles = externalDir.listFiles();
                    Log.e("FILES_EXTERNAL", "" + externalFiles.length);
                    for (File file : externalFiles) {
                        if (!file.isDirectory()) {
                            if (isPhoto) {
                                if (file.getName().toLowerCase().endsWith(".jpg")
                                        || file.getName().toLowerCase().endsWith(".jpeg")) {
                                    statusItems.add(new StatusItem(file.getName(), file.getAbsolutePath(), file.lastModified(), false, false));
                                }
                            } else if (file.getName().endsWith(".mp4")) {
                                statusItems.add(new StatusItem(file.getName(), file.getAbsolutePath(), file.lastModified(), true, false));
                            }
                        }
                    }
                }
                // Both folders add to one list, so the final order comes from the comparator and
                // not from the scan order.
                Collections.sort(statusItems, NEWEST_FIRST);
                return statusItems;
            } catch (Exception ex) {
                ex.printStackTrace();
                return statusItems;
            }
        }

        @Override
        protected void onPostExecute(List<StatusItem> mediaItems) {
            super.onPostExecute(mediaItems);
            try {
                if (isPhoto) {
                    callback.onLoaded(mediaItems);
                } else {
                    callback.onLoaded(mediaItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If onLoaded throws, the error path runs instead with an empty message.
                callback.onError("");
            }
        }
    }

    /**
     * The callback is invoked on the main thread from onPostExecute, and the list it receives may
     * be empty.
     */
    public interface LoadCallback {
        void onLoaded(List<StatusItem> list);

        void onError(String message);
    }
}
