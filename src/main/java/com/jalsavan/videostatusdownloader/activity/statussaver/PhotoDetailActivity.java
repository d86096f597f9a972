/*
 * Full-screen, swipeable viewer for status photos. The list and start index arrive in the
 * launching intent. currentPosition and currentStatus track the visible page:
 * PhotoPageChangeListener updates them on swipes, and DeleteConfirmListener updates them after a
 * delete. The download and share buttons check permissions and then call saveStatus, which copies
 * the photo into a StatusSaver folder. The inner pager adapter decodes each file and scales it to
 * the screen width.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.status.StatusItem;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.activity.BaseVideoActivity;
import com.jalsavan.videostatusdownloader.customviews.TouchImageView;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseVideoActivity {

    /**
     * Anchor view for every snackbar this screen shows.
     */
    CoordinatorLayout coordinatorLayout;
    ViewPager viewPager;
    /**
     * Created in onCreate before setupViews, because setupViews attaches it to the pager.
     */
    PhotoPagerAdapter adapter;

    ImageView downloadButton;
    ImageView shareButton;
    AdView adView;

    /**
     * Replaced in onCreate by the list from the intent. It is shared with the adapter's getCount
     * and with DeleteConfirmListener, which removes items from it.
     */
    List<StatusItem> statusList = new ArrayList<>();

    /**
     * Index into statusList of the visible page. It is set from the intent, then by page swipes.
     */
    int currentPosition;
    StatusItem currentStatus;
    /**
     * These listeners are built while the fields initialize, each holding this activity, and
     * setupViews attaches them to the buttons.
     */
    View.OnClickListener downloadClickListener = new PhotoDownloadClickListener(this);
    View.OnClickListener shareClickListener = new PhotoShareClickListener(this);
    View.OnClickListener deleteClickListener = new PhotoDeleteClickListener(this);

    // Copies the current status into the StatusSaver folder, then shares it or reports success.
    void saveStatus(boolean isShare) {
        try {
            // The target is the StatusSaver folder under the external storage root, keeping the
            // status's own file name. Saving the same photo twice therefore targets the same file.
            File file = new File(new File(Environment.getExternalStorageDirectory(), "StatusSaver"), currentStatus.getFileName());

            File sourceFile = new File(currentStatus.getPath());

            // The copy is made before sharing, so the shared URI points at the saved copy rather
            // than the original status file.
            AppUtils.copyFile(sourceFile, file);

            if (isShare) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = AppUtils.getUriForFile(this, file, shareIntent);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } else {
                showSnackbar(getString(R.string.save_successful_message),
                        getString(R.string.ok), Snackbar.LENGTH_SHORT);
            }

            // This runs after both save and share, so the media store can list the new copy.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mediaScanIntent.setData(AppUtils.getUriForFile(this, file, mediaScanIntent));
            sendBroadcast(mediaScanIntent);
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                    null,
                    new PhotoScanListener(this));


        } catch (Exception e) {
            // Any exception from copying, building the URI or launching the chooser shows the long
            // error snackbar instead of the success one.
            e.printStackTrace();
            showSnackbar(getString(R.string.save_error_message), getString(R.string.ok),
                    Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Binds the views, wires the three action buttons, starts loading the banner ad and registers
     * the page listener that keeps currentStatus in step.
     */
    private void setupViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        downloadButton = findViewById(R.id.iv_download);
        shareButton = findViewById(R.id.iv_share);
        downloadButton.setOnClickListener(downloadClickListener);
        shareButton.setOnClickListener(shareClickListener);
        findViewById(R.id.iv_delete).setOnClickListener(deleteClickListener);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new PhotoAdListener(this));
        viewPager.addOnPageChangeListener(new PhotoPageChangeListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_photo_detail);
        adapter = new PhotoPagerAdapter(this);
        if (getIntent() != null) {
            // The unchecked cast expects a serialized List of StatusItem under LIST_STATUS.
            // CURRENT_POSITION defaults to 0 when it is absent.
            statusList = (List<StatusItem>) getIntent().getSerializableExtra("LIST_STATUS");
            currentPosition = getIntent().getIntExtra("CURRENT_POSITION", 0);
            // If the index is out of range, for example 5 in a list of 2, the exception is caught.
            // currentStatus then stays null instead of onCreate failing.
            try {
                currentStatus = statusList.get(currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupViews();
            // With an empty list the adapter gets no items and the pager shows no page.
            if (statusList.size() > 0) {
                adapter.setItems(statusList);
                // The index is set after setItems, so the pager already has pages and opens on the
                // tapped photo.
                viewPager.setCurrentItem(currentPosition);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1234 comes from PhotoDownloadClickListener and 5678 from PhotoShareClickListener. A
        // grant continues the action that asked: save only, or save then share.
        if (requestCode == 1234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                saveStatus(false);
            else
                showSnackbar(getString(R.string.alert_permission), null, Snackbar.LENGTH_SHORT);
        } else if (requestCode == 5678) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                saveStatus(true);
            else
                showSnackbar(getString(R.string.alert_permission), null, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Snackbars use the primary colour. An action is added only when actionText is not null, and
     * that action just dismisses the snackbar.
     */
    public void showSnackbar(String text, String actionText, int time) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, time);
        if (actionText != null)
            snackbar.setAction(actionText, new PhotoSnackbarActionListener(this, snackbar));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * An inner class, so getCount can read the activity's statusList while pages are built from
     * the adapter's own items copy.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        List<StatusItem> items = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        RequestOptions imageOptions;


        public PhotoPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageOptions = new RequestOptions().centerCrop();
        }

        /**
         * Copies the list's contents, so later changes to the passed list do not reach the pages
         * until the next call. The refresh still runs if the copy throws.
         */
        public void setItems(List<StatusItem> items) {
            try {
                this.items.clear();
                this.items.addAll(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return statusList.size();
        }

        /**
         * Every page is rebuilt after setItems, so a delete shows the photo that moved into the
         * deleted one's place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the LinearLayout root of the inflated item layout, and the same object
            // is returned as the page key.
            return view == ((LinearLayout) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The layout is inflated without attaching, so the addView below adds it to the
            // container exactly once.
            View itemView = inflater.inflate(R.layout.list_item_status_photo_detail, container, false);
            TouchImageView imageView = itemView.findViewById(R.id.imageview);
            StatusItem item = items.get(position);
            imageView.setVisibility(View.VISIBLE);
            try {
                // Each page decodes the full file and scales it to the screen width. Any exception
                // from decoding or scaling is caught, and that page is left without an image.
                imageView.setImageBitmap(BitmapUtils.scaleToWidth(BitmapFactory.decodeFile(item.getPath()), AppUtils.getScreenWidth(PhotoDetailActivity.this)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((LinearLayout) object);
        }
    }
}
