/*
 * Lists the videos found in the "Video Status Clips" folder on external storage in two grids:
 * clips wider than they are tall go to a one-column list, and all others go to a two-column list.
 * The orientation value decides which of the two is visible. onCreateView creates both adapters
 * before initViews wires them up. Each onResume or refreshLayout clears both lists and calls
 * checkPermissionAndLoad, which either requests the storage permissions or starts LoadVideosTask.
 * That task reads and sorts the files off the main thread and fills the adapters in onPostExecute.
 * Delete, share and detail actions come back from the adapters through OnItemActionListener.
 */
package app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DownloadedMediaAdapter;
import app.data.VideoGroups;
import app.model.VideoItem;

import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.DashboardActivity;
import com.jalsavan.videostatusdownloader.activity.DownloadedVideoDetailActivity;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.DialogHelper;
import com.jalsavan.videostatusdownloader.util.ProgressHud;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadedVideosFragment extends Fragment implements DownloadedMediaAdapter.OnItemActionListener {

    /**
     * 0 shows the normal list and any other value the full list; onCreate sets it from the
     * arguments, or setOrientation sets it later.
     */
    int orientation;
    View rootView;
    LinearLayout normalLayout;
    RecyclerView normalRecycler;
    TextView normalEmptyView;
    GridLayoutManager normalLayoutManager;
    /**
     * Holds type 0 videos, those with width greater than height; DeleteConfirmListener edits its
     * items list directly.
     */
    public DownloadedMediaAdapter normalAdapter;

    LinearLayout fullLayout;
    RecyclerView fullRecycler;
    TextView fullEmptyView;
    GridLayoutManager fullLayoutManager;
    /**
     * Holds every other video, including square clips whose width equals height.
     */
    public DownloadedMediaAdapter fullAdapter;
    DialogHelper dialogHelper;


    /**
     * Needs rootView and both adapters to exist already, which onCreateView ensures by creating
     * them first.
     */
    private void initViews() {
        normalLayout = rootView.findViewById(R.id.ll_normal);
        normalRecycler = rootView.findViewById(R.id.recyclerview_normal);
        normalEmptyView = rootView.findViewById(R.id.tv_nodata_normal);

        // One span per row here, while the full grid below uses two so that its lookup can mix
        // half-width and full-width cells.
        normalLayoutManager = new GridLayoutManager(getActivity(), 1);
        normalRecycler.setLayoutManager(normalLayoutManager);
        normalRecycler.setAdapter(normalAdapter);

        fullLayout = rootView.findViewById(R.id.ll_full);
        fullRecycler = rootView.findViewById(R.id.recyclerview_full);
        fullEmptyView = rootView.findViewById(R.id.tv_nodata_full);

        fullLayoutManager = new GridLayoutManager(getActivity(), 2);
        fullRecycler.setLayoutManager(fullLayoutManager);
        fullRecycler.setAdapter(fullAdapter);

        // show layout according to orientation
        if (orientation == 0) {
            normalLayout.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
        }

        // The lookup reads fullAdapter and fullLayoutManager through this fragment, so both must
        // be set before layout asks for span sizes.
        fullLayoutManager.setSpanSizeLookup(new DownloadSpanSizeLookup(this));
    }

    /**
     * orientation is stored in the bundle under "orientation". onCreate copies it into the field
     * when getArguments() is not null.
     */
    public static DownloadedVideosFragment newInstance(int orientation) {
        DownloadedVideosFragment fragment = new DownloadedVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        // Fragment arguments are kept when the system re-creates the fragment, so onCreate can
        // read the orientation again then.
        fragment.setArguments(bundle);
        return fragment;
    }

    // clears both lists and loads the downloaded videos again
    @Override
    public void onResume() {
        super.onResume();
        // Items are cleared without notifying the adapter; hiding the recycler and showing the
        // empty view keeps the old rows out of sight until LoadVideosTask passes fresh lists to
        // setItems.
        if (normalAdapter != null)
            if (normalAdapter.items != null) {
                normalAdapter.items.clear();
                normalRecycler.setVisibility(View.GONE);
                normalEmptyView.setVisibility(View.VISIBLE);
            }
        if (fullAdapter != null)
            if (fullAdapter.items != null) {
                fullAdapter.items.clear();
                fullRecycler.setVisibility(View.GONE);
                fullEmptyView.setVisibility(View.VISIBLE);
            }

        checkPermissionAndLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_downloaded, container, false);
        // Both adapters must exist before initViews attaches them to their recyclers.
        normalAdapter = new DownloadedMediaAdapter(getActivity(), 0, this);
        fullAdapter = new DownloadedMediaAdapter(getActivity(), 1, this);
        dialogHelper= new DialogHelper(getActivity());
        initViews();
        return rootView;
    }

    @Override
    public void onDeleteClicked(final VideoItem video, final int position) {
        final String message = getString(R.string.are_you_sure_you_want_to_delete) + "\n<b>" + video.title + "</b>?";
        // The answer goes to DeleteConfirmListener, which receives this fragment, the video and
        // its adapter position.
        DialogHelper.showDialog(getActivity(), "",
                message,
                getString(R.string.ok),getString(R.string.cancel),null, new DeleteConfirmListener(this, video, position));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orientation stays 0, so the normal list is shown.
        if (getArguments() != null)
            orientation = getArguments().getInt("orientation");
    }

    /**
     * Loading needs both storage permissions. Otherwise both are requested with code 1, which
     * onRequestPermissionsResult handles. Exceptions are only printed.
     */
    public void checkPermissionAndLoad() {
        try {
            //Getting the permission to write on external storage
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // Each call that passes the check starts a new task, so every resume and every
                // refreshLayout triggers a fresh scan of the folder.
                new LoadVideosTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value and swaps which list is visible without reloading; initViews must have run,
     * since both layouts are used directly.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (this.orientation == 0) {
            normalLayout.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps visibility for newOrientation without storing it in orientation, then clears both
     * lists and rescans as onResume does.
     */
    public void refreshLayout(int newOrientation) {
        // show layout according to orientation
        if (newOrientation == 0) {
            normalLayout.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
        }

        if (normalAdapter != null)
            if (normalAdapter.items != null) {
                normalAdapter.items.clear();
                normalRecycler.setVisibility(View.GONE);
                normalEmptyView.setVisibility(View.VISIBLE);
            }

        if (fullAdapter != null)
            if (fullAdapter.items != null) {
                fullAdapter.items.clear();
                fullRecycler.setVisibility(View.GONE);
                fullEmptyView.setVisibility(View.VISIBLE);
            }

        checkPermissionAndLoad();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the one checkPermissionAndLoad uses, and grantResults follows the request
        // order of write and then read.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Checks again rather than loading directly, so the task starts only once both
                    // permissions are held.
                    checkPermissionAndLoad();
                } else {

                    // perform action when allow permission failed
                    ((DashboardActivity) getActivity()).showSnackbar(getString(R.string.alert_permission), getString(R.string.turn_on),
                            Snackbar.LENGTH_LONG, new SettingsDialogListener(this));
                }
                break;
            }
        }
    }

    /**
     * Scans the clip folder in doInBackground and fills both adapters in onPostExecute, with a
     * progress HUD shown from onPreExecute until then.
     */
    class LoadVideosTask extends AsyncTask<String, Integer, VideoGroups> {
        /**
         * Created in onPreExecute and cleared once it has been dismissed.
         */
        ProgressHud progressDialog;

        private LoadVideosTask() {
        }

        @Override
        protected VideoGroups doInBackground(String... nothing) {
            // Stays null when the folder does not exist or contains no entries.
            VideoGroups videoGroups = null;

            File mFile = new File(Environment.getExternalStorageDirectory(), "Video Status Clips");
            if (mFile.exists()) {
                File directory = new File(mFile.getAbsolutePath());
                File[] files = directory.listFiles();
                // Sorting matters only with two or more files; NewestFirstComparator puts the most
                // recently modified first, so each list starts with the newest clips.
                if (files != null && files.length > 1)
                    Arrays.sort(files, new NewestFirstComparator(this));

                if (files != null && files.length > 0) {
                    videoGroups = new VideoGroups();
                    videoGroups.normalVideos = new ArrayList<>();
                    videoGroups.fullVideos = new ArrayList<>();
                    for (File videoFile : files) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(videoFile.getAbsolutePath());
                            // A file without width or height metadata makes Integer.valueOf throw,
                            // and the catch below releases the retriever and skips that file.
                            int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            retriever.release();

                            VideoItem videoItem = new VideoItem();
                            // Every loaded item starts with isSelected set to true.
                            videoItem.isSelected = true;
                            String fileName = videoFile.getName();
                            // For example, "Holi_video_123.mp4" gives the title "Holi" and
                            // "clip.mp4" gives "clip"; a name with no dot makes substring(0, -1)
                            // throw, so that file is skipped.
                            if (fileName.contains("_video_"))
                                videoItem.title = fileName.split("_video_")[0];
                            else
                                videoItem.title = fileName.substring(0, fileName.lastIndexOf("."));
                            videoItem.url = videoFile.getAbsolutePath();
                            // A 1920x1080 clip becomes type 0 in the normal list, while 1080x1920
                            // or a square 720x720 becomes type 1 in the full list.
                            if (width > height) {
                                videoItem.type = 0;
                                videoGroups.normalVideos.add(videoItem);
                            } else {
                                videoItem.type = 1;
                                videoGroups.fullVideos.add(videoItem);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                // release declares IOException, so the cleanup call needs its own
                                // catch.
                                retriever.release();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }

            return videoGroups;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts.
            progressDialog = ProgressHud.show(getActivity(), getString(R.string.please_wait),
                    true, false);
        }

        @Override
        protected void onPostExecute(VideoGroups videoGroups) {
            super.onPostExecute(videoGroups);
            try {

                // Dismissing first means the HUD closes even when the code below throws into the
                // catch.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // An empty or missing list shows the empty view instead of the recycler.
                if (videoGroups.normalVideos != null && videoGroups.normalVideos.size() > 0) {
                    ArrayList<Object> items = new ArrayList<>();
                    items.addAll(videoGroups.normalVideos);
                    normalAdapter.setItems(items);
                    normalRecycler.setVisibility(View.VISIBLE);
                    normalEmptyView.setVisibility(View.GONE);
                } else {
                    normalRecycler.setVisibility(View.GONE);
                    normalEmptyView.setVisibility(View.VISIBLE);
                }

                if (videoGroups.fullVideos != null && videoGroups.fullVideos.size() > 0) {
                    ArrayList<Object> items = new ArrayList<>();
                    items.addAll(videoGroups.fullVideos);
                    fullAdapter.setItems(items);
                    fullRecycler.setVisibility(View.VISIBLE);
                    fullEmptyView.setVisibility(View.GONE);
                } else {
                    fullRecycler.setVisibility(View.GONE);
                    fullEmptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onThumbnailClicked(VideoItem item, int position) {
        Intent intent = new Intent(getActivity(), DownloadedVideoDetailActivity.class);
        // The item is fetched again from the adapter for its type at that position, and it must be
        // Serializable to travel as the VIDEO_STATUS extra.
        if (item.type == 0)
            intent.putExtra("VIDEO_STATUS", (Serializable) normalAdapter.items.get(position));
        else
            intent.putExtra("VIDEO_STATUS", (Serializable) fullAdapter.items.get(position));
        startActivity(intent);
    }

    @Override
    public void onShareClicked(VideoItem item) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The content URI is built for the intent, and the MIME type is fixed to video/mp4
        // whatever the file's format.
        Uri uri = AppUtils.getUriForFile(getActivity(), new File(item.url), shareIntent);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // A chooser lets the user pick the target app; failure to start it is only printed.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
