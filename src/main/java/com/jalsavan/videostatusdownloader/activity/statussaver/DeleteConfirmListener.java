/*
 * Handles the answer from the photo delete dialog. When the answer matches the OK label, it
 * removes the current status file from disk and asks the media scanner to rescan that path. It
 * then drops the item from PhotoDetailActivity's statusList, rebuilds the pager and hands the
 * shorter list back as the activity result. The shared state it reads and changes is the
 * activity's statusList, currentPosition, currentStatus and adapter. Any other answer, such as
 * Cancel, leaves everything unchanged.
 */
package com.jalsavan.videostatusdownloader.activity.statussaver;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;

import com.jalsavan.videostatusdownloader.R;
import com.jalsavan.videostatusdownloader.util.AppUtils;
import com.jalsavan.videostatusdownloader.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Created by PhotoDeleteClickListener for each tap and reaches the activity through
 * owner.activity.
 */
class DeleteConfirmListener implements DialogHelper.ResultCallback {
    final PhotoDeleteClickListener owner;

    DeleteConfirmListener(PhotoDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        // The check ignores case, so it matches the localized OK label however DialogHelper
        // returns it.
        if (result.equalsIgnoreCase(owner.activity.getString(R.string.ok))) {
            try {

                // currentStatus is the photo on screen, which PhotoPageChangeListener keeps in
                // step with the pager.
                File deletingFile = new File(owner.activity.currentStatus.getPath());
                deletingFile.delete();

                // The second attempt deletes through the canonical path, in case the stored path
                // is relative or a link. The third uses Context.deleteFile, which only looks for
                // that name in the app's private files folder.
                if (deletingFile.exists()) {
                    deletingFile.getCanonicalFile().delete();
                    if (deletingFile.exists()) {
                        owner.activity.deleteFile(deletingFile.getName());
                    }
                }
                // A file that survives all three stays in the list and on its page.
                if (deletingFile.exists()) throw new IOException("Could not delete " + deletingFile);

                // The single-file scan broadcast and the direct scan both point at the path that
                // is now gone, so the media index is rechecked for it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mediaScanIntent.setData(AppUtils.getUriForFile(owner.activity, deletingFile, mediaScanIntent));
                owner.activity.sendBroadcast(mediaScanIntent);

                MediaScannerConnection.scanFile(owner.activity, new String[]{deletingFile.getAbsolutePath()}, null,
                        new DeleteScanListener(this));
                // currentPosition is an int, so this calls remove(int) and removes by index, not
                // by value.
                owner.activity.statusList.remove(owner.activity.currentPosition);
                owner.activity.adapter.items.clear();
                // getItemPosition returns POSITION_NONE, so every page is rebuilt from the new
                // list.
                owner.activity.adapter.setItems(owner.activity.statusList);
                owner.activity.viewPager.setCurrentItem(owner.activity.currentPosition);
                // The pager reports no page change when the index stays the same, so the item now
                // at that index becomes the current one here.
                if (owner.activity.currentPosition < owner.activity.statusList.size())
                    owner.activity.currentStatus = owner.activity.statusList.get(owner.activity.currentPosition);
                // MediaFragment takes the shortened list back for request 123.
                owner.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("LIST_STATUS_PHOTO", (Serializable) owner.activity.statusList));
            } catch (IOException e) {
                // Failures end up here, whether from getCanonicalFile or from the survival check
                // above. Nothing after the failing step runs, so the list, the pager and the
                // activity result stay as they were.
                e.printStackTrace();
            }
        }
    }
}
