/*
 * Handles the answer to the delete confirmation that DownloadedVideosFragment.onDeleteClicked
 * shows. On OK it deletes the video file in up to three ways and asks the media scanner to rescan
 * the path. It then removes the row at the saved position from the adapter that matches the
 * video's type, and shows the empty view when that list is left empty. A progress dialog covers
 * the work and is dismissed on both success and failure.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.DialogHelper;
import com.jalsavan.videostatusdownloader.util.ProgressHud;

import app.model.VideoItem;

import java.io.File;
import java.io.IOException;

class DeleteConfirmListener implements DialogHelper.ResultCallback {
    final DownloadedVideosFragment fragment;
    final VideoItem video;
    /**
     * Index into the adapter list that video.type selects, captured when the delete button was
     * pressed.
     */
    final int position;

    DeleteConfirmListener(DownloadedVideosFragment fragment, VideoItem video, int position) {
        this.fragment = fragment;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onResult(String result) {
        // Any other button text, such as cancel, leaves both the file and the lists unchanged.
        if (result.equalsIgnoreCase(fragment.getString(R.string.ok))) {
            final Dialog dialog = ProgressHud.show(fragment.getActivity(), fragment.getString(R.string.please_wait), true, false);
            try {
                File file = new File(video.url);
                file.delete();
                // If the plain delete left the file, it is retried through the canonical path, and
                // then through Context.deleteFile, which looks up the name only in the app's
                // private files directory.
                if (file.exists()) {
                    file.getCanonicalFile().delete();
                    if (file.exists()) fragment.getActivity().deleteFile(file.getName());
                }
                // A file that survives all three stays listed; the catch below closes the dialog.
                if (file.exists()) throw new IOException("Could not delete " + file);
                // Both a scan broadcast and a MediaScannerConnection scan are issued for the
                // removed path; MediaScanListener ignores the scan's completion.
                Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScan.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mediaScan.setData(AppUtils.getUriForFile(fragment.getActivity(), file, mediaScan));
                fragment.getActivity().sendBroadcast(mediaScan);
                MediaScannerConnection.scanFile(fragment.getActivity(),
                        new String[]{file.getAbsolutePath()}, null,
                        new MediaScanListener(this));

                // Type 0 entries live in normalAdapter and every other type in fullAdapter,
                // matching how LoadVideosTask sorts them.
                if (video.type == 0) {
                    fragment.normalAdapter.items.remove(position);
                    fragment.normalAdapter.notifyDataSetChanged();
                    if (fragment.normalAdapter.items.size() == 0) {
                        fragment.normalRecycler.setVisibility(View.GONE);
                        fragment.normalEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    fragment.fullAdapter.items.remove(position);
                    fragment.fullAdapter.notifyDataSetChanged();
                    if (fragment.fullAdapter.items.size() == 0) {
                        fragment.fullRecycler.setVisibility(View.GONE);
                        fragment.fullEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

        }
    }
}
