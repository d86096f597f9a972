/*
 * Downloads a video to external storage in the background behind a progress dialog, then either
 * shares it right away or asks whether to share it. Files go into the "Video Status Clips" folder
 * or, in share mode, into its hidden ".Sent" subfolder, named from the title and video id. An
 * existing copy in either folder is reused instead of being downloaded again. onPreExecute shows
 * the ProgressHud, doInBackground fetches and writes the file while publishing percentages, and
 * onPostExecute dismisses the dialog and then shares or asks through DialogHelper and
 * ShareConfirmListener. A null result means the download failed and ends the flow without a
 * message.
 */
package com.jalsavan.videostatusdownloader.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import app.model.VideoItem;

import com.jalsavan.videostatusdownloader.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadTask extends AsyncTask<String, Integer, File> {

    VideoItem video;
    Context context;
    ProgressHud progressDialog;
    /**
     * When true, the file goes to .Sent and is shared right after the download; when false, it
     * goes to the clips folder and the user is asked first.
     */
    boolean shareMode;
    /**
     * Optional package to target with the share intent; null leaves the target open to any app
     * that accepts the intent.
     */
    String sharePackage;

    public VideoDownloadTask(Context context, VideoItem video, boolean share, String sharePackage) {
        this.context = context;
        this.video = video;
        this.shareMode = share;
        this.sharePackage = sharePackage;
    }

    @Override
    protected File doInBackground(String... arg0) {

        URL url = null;
        File f = null;

        try {

            String finalDownloadUrl = AppUtils.buildMediaUrl(context, video.url, true);
            // AppUtils builds the URL from the item's url; only spaces are encoded here, as %20,
            // and other characters pass through unchanged.
            url = new URL(finalDownloadUrl.replace(" ", "%20"));

            // The folder sits in shared external storage, so writing to it needs the storage
            // permission where the platform requires one.
            File clipsFolder = new File(Environment.getExternalStorageDirectory(), "Video Status Clips");

            if (!clipsFolder.exists()) {
                // If the folder cannot be created, opening the output file below throws, and the
                // task returns null.
                clipsFolder.mkdirs();
            }


            // Create the '.Sent' folder if it doesn't exist
            File sentFolder = new File(clipsFolder, ".Sent");
            if (!sentFolder.exists()) {
                sentFolder.mkdirs();
            }

            // File name used in both the clips folder and the '.Sent' folder
            String normalFileName = fileNamePart(String.valueOf(video.title)) + "_video_" + video.videoId + ".mp4";
            // Already downloaded to the clips folder
            File normalFile = new File(clipsFolder, normalFileName);
            // A copy already in the clips folder is used in both modes, so share mode shares that
            // file without touching .Sent.
            if (normalFile.exists()) {
                return new File(clipsFolder, normalFileName);
            }

            File sharedFile = new File(sentFolder, normalFileName);
            if (sharedFile.exists()) {

                // Share mode shares the .Sent copy directly, while download mode copies it into
                // the clips folder so the result sits in the visible folder.
                if (shareMode) {
                    return new File(sentFolder, normalFileName);
                }

                f = new File(clipsFolder, normalFileName);
                AppUtils.copyFile(new File(new File(sentFolder, normalFileName).getAbsolutePath()), f);
                return f;
            }

            if (shareMode) {
                f = new File(sentFolder, normalFileName);
            } else {
                f = new File(clipsFolder, normalFileName);
            }

            // This connection is opened only to read the content length; the bytes themselves come
            // from a second request through url.openStream.
            URLConnection urlc = url.openConnection();
            urlc.connect();

            // The length is -1 when the server sends none or when it does not fit in an int, and
            // then no progress is published.
            int fileSize = urlc.getContentLength();

            int current;
            try (BufferedInputStream is = new BufferedInputStream(url.openStream());
                 FileOutputStream fos = new FileOutputStream(f.getAbsolutePath())) {
                // A 1 KB buffer; each pass writes only the current count of bytes, since a read
                // can fill less than the whole buffer.
                byte data[] = new byte[1024];
                long total = 0;

                while ((current = is.read(data)) != -1) {
                    total += current;
                    // Percentage of bytes read, e.g. 512000 of 1024000 gives 50. total is a long,
                    // so total*100 does not overflow for large files. An unknown size shows none.
                    if (fileSize > 0) publishProgress((int) ((total * 100) / fileSize));
                    fos.write(data, 0, current);
                }
                fos.flush();
            }

            // The new file is announced to the media scanner twice, once by broadcast with a
            // content URI and once through MediaScannerConnection, so that it shows up in media
            // apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = AppUtils.getUriForFile(context, f, intent);
            intent.setData(contentUri);
            context.sendBroadcast(intent);

            MediaScannerConnection.scanFile(context, new String[]{f.getAbsolutePath()}, null, new ScanCompletedListener(this));

        } catch (IOException e) {
            e.printStackTrace();
            // A part written before the failure is removed, so no later run takes it as done.
            if (f != null) f.delete();
            f = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (f != null) f.delete();
            f = null;
        }

        return f;
    }

    private static String fileNamePart(String name) {
        // On Android File.separatorChar is '/', so the second replace changes nothing there.
        return name.replace('/', '_').replace(File.separatorChar, '_');
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Share mode shows a please-wait text and download mode a downloading text; neither dialog
        // can be cancelled while the task runs.
        if (shareMode) {
            progressDialog = ProgressHud.show(context, context.getString(R.string.please_wait), true, false);
        } else {
            progressDialog = ProgressHud.show(context, context.getString(R.string.downloading), true, false);
        }
    }

    @Override
    protected void onPostExecute(final File f) {
        super.onPostExecute(f);

        try {
            // The dialog is dismissed first, so a failed download with a null result still clears
            // it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (f == null) return;

            if (shareMode) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri uri = AppUtils.getUriForFile(context, f, sharingIntent);

                sharingIntent.setType("video/mp4");

                // With a package set, the intent targets only that app and gives it read
                // permission on the content URI; without one, the flag is not added.
                if (sharePackage != null) {
                    sharingIntent.setPackage(sharePackage);
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

                try {
                    context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Recovers the title from the file name: "Love_Song_video_42.mp4" gives
                // "Love_Song", and a name without "_video_" only loses its extension.
                String videoTitle = f.getName().contains("_video_") ?
                        f.getName().split("_video_")[0] : f.getName().substring(0, f.getName().lastIndexOf("."));
                // The title is placed inside HTML that DialogHelper renders, so any markup
                // characters in it are read as HTML.
                String msg = context.getString(R.string.would_you_like_to_share) +
                        "<br><b><font color=\"#0da191\">" +
                        videoTitle + "</font></b>?";
                DialogHelper.showDialog(context,
                        context.getString(R.string.download_complete),
                        msg,
                        context.getString(R.string.yes),
                        context.getString(R.string.no),
                        null,
                        new ShareConfirmListener(this, f));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        try {
            // Shows text such as "50%" in the progress view; if setting it throws, for example
            // after the dialog has been cleared, the error is printed.
            progressDialog.setMessage(values[0] + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
