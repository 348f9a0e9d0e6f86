/*
 * Plays one video from a list passed in the launching intent, streaming it from baseUrl plus the
 * item's file name, and lets the user like, download or share it. onCreate runs initViews, which
 * reads the intent extras, wires views and click listeners and starts playback, then setupAds, an
 * immediate interstitial attempt, and setupRecycler, which shows the same list so a tap switches
 * the current item. Most state sits in static fields (position, videoList, baseUrl, the auth
 * values and several views) that the static recordVideoAction and playVideo read, so initViews
 * must run first. Share and download listeners either use a file already in the download folder or
 * start a DownloadTask that saves it and then performs the action its pendingAction tag names.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.main.fullview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter.FullViewUriAdapter;
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.listener.ItemClickListener;
import com.calnelix.funnyvideo.buzzhunt.listener.RecyclerTouchListener;
import com.calnelix.funnyvideo.buzzhunt.model.statuslist.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.model.viewerupdate.ViewerUpdateResponse;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Activity for the full-screen player. Because position and videoList are static, every listener
 * reads the item selected at click time, not the one shown when the listener was built.
 */
public class VideoFullActivity extends AppCompatActivity {


    /**
     * Built only by onCreateDialog for id 0; the download flow uses downloadDialog instead.
     */
    private ProgressDialog progressDialog;
    /**
     * File name of the item last opened or acted on; set by initViews and by each listener just
     * before it starts a DownloadTask.
     */
    public static String fileName;
    /**
     * Full stream or download URL, always built as baseUrl + fileName with nothing inserted
     * between them.
     */
    String videoUrl;
    public static String logTag = VideoFullActivity.class.getSimpleName();
    /**
     * Static so the static playVideo can stop, reset and restart it when the recycler switches
     * items.
     */
    public static FullscreenVideoLayout videoView;

    public static ImageView likeIcon;
    ImageView instaShareButton, fbShareButton, hikeShareButton, shareButton, downloadButton, whatsAppShareButton;

    /**
     * Sends a "like" action for the current position; the toast appears at once, and the counts
     * and icon change only when recordVideoAction's reply arrives.
     */
    View.OnClickListener likeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showCustomToast(context, "Like");
            recordVideoAction(categoryIdOf(videoList.get(position)), videoList.get(position).getVideoId(), "like");
        }
    };




    /**
     * Seek target applied in playVideo's prepared callback; with 0 the video plays from the start.
     */
    public static int playbackPosition = 0;

    /**
     * Set in initViews from AppUtils.buildKeyF(). Joined to file names by plain concatenation,
     * e.g. "B" + "clip.mp4" gives "Bclip.mp4", so any path separator must already end baseUrl.
     */
    public static String baseUrl;
    /**
     * Device key from AppUtils, sent as the user id with every counter call.
     */
    public static String userId;
    public static ApiService apiService;
    /**
     * Shared preferences file "MyPref"; reopened in both initViews and onResume.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Value of "auth_token" from prefs, or AppUtils.keyEleventh when that key is absent; sent with
     * every counter call.
     */
    public static String authToken;
    ImageView viewerIcon;

    TextView sizeText, lengthText, dim1Label, dim2Label, sizeMbText;
    /**
     * Static because recordVideoAction writes the counts from its async callback.
     */
    public static TextView likeCountText, viewCountText;

    /**
     * Category id from the "video_cat_id" extra; categoryIdOf returns it for every item, including
     * items picked from the recycler.
     */
    public static String videoCatId;
    public static String videoCatName;
    private InterstitialAd interstitialAd;
    public static RecyclerView recentRecycler;
    LinearLayoutManager layoutManager;
    /**
     * Adapter over videoList for the horizontal recycler, built in setupRecycler.
     */
    public static FullViewUriAdapter videoAdapter;
    /**
     * Deserialized from the "videoList" extra; the static index position selects the current item
     * from it.
     */
    public static List<VideoItem> videoList;
    DatabaseHelper localStore;
    public static String messengerKey = "fbmsg";
    TextView nameText;
    /**
     * Index of the current item in videoList; starts from the "position" extra (1 when absent) and
     * changes on each recycler tap.
     */
    public static int position;

    /**
     * The activity itself, stored statically in initViews so the static methods and the task can
     * show toasts and start intents.
     */
    public static Context context;


    /**
     * Bottom sheet shown for the whole download; onPreExecute shows it and onPostExecute dismisses
     * it on both success and failure.
     */
    BottomSheetDialog downloadDialog;
    TextView downloadProgressText;
    /**
     * Static counters reset by each listener before it starts a task; DownloadTask has fields with
     * the same names, which its loop updates instead.
     */
    public static int totalBytes = 0;
    public static int downloadedBytes = 0;
    public static int bytesRead = 0;

    /**
     * Network state captured once in initViews; recycler taps test this snapshot rather than
     * checking the network again.
     */
    boolean isOnline;

    /**
     * Tag telling a new DownloadTask what to do once the file is saved; each listener sets it
     * before constructing the task, because the task copies it into its own field at construction.
     */
    public static String pendingAction;

    /**
     * Text appended to every share message after the sharess string and two newlines; built in
     * initViews from the app's package name.
     */
    String shareLink;

    /**
     * Needs a connection. If the current item's file is already in the download folder it only
     * shows a toast; otherwise it tags the work "download" and starts a task whose completion
     * shows a success toast and updates the icon.
     */
    View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                // The static progress counters start from zero; each download task also counts its
                // own bytes from zero.
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                // The folder is the external storage root's absolute path joined directly to the
                // dwnFolder resource, so that resource must begin with a separator; the same path
                // is rebuilt in every listener, in the task and in updateDownloadIcon.
                File sd = Environment.getExternalStorageDirectory();
                File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                File FileSrc = new File(folder, videoList.get(position).getFileName());
                // Presence of a file with that name is the only test; its size and contents are
                // not checked.
                if (FileSrc.exists()) {
                    AppUtils.showCustomToast(context, "Video Already Download");
                } else {
                    pendingAction = "download";
                    fileName = videoList.get(position).getFileName();
                    videoUrl = baseUrl + fileName;
                    // Task parameters: index 0 is the URL to fetch, index 1 the title, kept in the
                    // task.
                    new DownloadTask().execute(videoUrl, videoList.get(position).getTitle());
                }
            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));

            }

        }
    };

    /**
     * Needs a connection and the package named by the whatsapp_package resource. Here the
     * "whatsappShare" tag and the URL are set before the file check, so they are ready for the
     * download branch.
     */
    View.OnClickListener whatsAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                boolean appInstalled = AppUtils.isPackageInstalled(context, getResources().getString(R.string.whatsapp_package));
                if (appInstalled) {


                    totalBytes = 0;
                    downloadedBytes = 0;
                    bytesRead = 0;
                    pendingAction = "whatsappShare";
                    fileName = videoList.get(position).getFileName();
                    videoUrl = baseUrl + fileName;
                    File sd = Environment.getExternalStorageDirectory();
                    File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File FileSrc = new File(folder, videoList.get(position).getFileName());
                    // With the file already saved, it is shared directly and no download runs.
                    if (FileSrc.exists()) {

                        Uri videoUri = Uri.fromFile(new File(FileSrc.getAbsolutePath()));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.whatsapp");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(FileSrc.getAbsolutePath())), "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        // Message text is the sharess string, a blank line, then shareLink.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                        // If the target package cannot take the intent, startActivity throws
                        // ActivityNotFoundException and a toast is shown instead.
                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));

                        }
                    } else {
                        // Without a saved file, the video is downloaded first and onPostExecute
                        // performs this share once it has finished.
                        new DownloadTask().execute(videoUrl, videoList.get(position).getTitle());
                    }

                } else {
                    AppUtils.showCustomToast(context, getResources().getString(R.string.whatsapp_not_installed));
                }
            } else {

                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));

            }
        }
    };

    /**
     * Same flow as the other targeted shares, for the package checked below; unlike them it adds
     * no text extra, only the video.
     */
    View.OnClickListener instaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                // Checked before the file so a missing target app gives its own toast and never
                // starts a download.
                if (AppUtils.isPackageInstalled(context, "com.instagram.android")) {

                    File sd = Environment.getExternalStorageDirectory();
                    File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File FileSrc = new File(folder, videoList.get(position).getFileName());
                    if (FileSrc.exists()) {

                        Uri videoUri = Uri.fromFile(new File(FileSrc.getAbsolutePath()));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.instagram.android");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(FileSrc.getAbsolutePath())), "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));

                        }
                    } else {
                        // Tag and URL are set only in this branch, immediately before the task
                        // that copies them is constructed.
                        pendingAction = "InstaShare";
                        fileName = videoList.get(position).getFileName();
                        videoUrl = baseUrl + fileName;
                        new DownloadTask().execute(videoUrl, videoList.get(position).getTitle());
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                }

            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));

            }
        }
    };

    /**
     * Tries two messenger packages in order: the first installed one is used, each with its own
     * pendingAction tag so onPostExecute targets the same package after a download; with neither
     * installed only a toast appears.
     */
    View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                if (AppUtils.isPackageInstalled(context, "com.facebook.orca")) {

                    File sd = Environment.getExternalStorageDirectory();
                    File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File FileSrc = new File(folder, videoList.get(position).getFileName());
                    if (FileSrc.exists()) {

                        Uri videoUri = Uri.fromFile(new File(FileSrc.getAbsolutePath()));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.facebook.orca");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(FileSrc.getAbsolutePath())), "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));

                        }
                    } else {
                        pendingAction = "FbShare";
                        fileName = videoList.get(position).getFileName();
                        videoUrl = baseUrl + fileName;
                        new DownloadTask().execute(videoUrl, videoList.get(position).getTitle());
                    }

                } else if (AppUtils.isPackageInstalled(context, "com.facebook.mlite")) {

                    File sd = Environment.getExternalStorageDirectory();
                    File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File FileSrc = new File(folder, videoList.get(position).getFileName());
                    if (FileSrc.exists()) {

                        Uri videoUri = Uri.fromFile(new File(FileSrc.getAbsolutePath()));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.facebook.mlite");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(FileSrc.getAbsolutePath())), "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));

                        }
                    } else {
                        pendingAction = "FbLiteShare";
                        fileName = videoList.get(position).getFileName();
                        videoUrl = baseUrl + fileName;
                        new DownloadTask().execute(videoUrl, videoList.get(position).getTitle());
                    }

                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                }
            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));

            }
        }
    };
    /**
     * Same targeted-share flow for the package checked below, with the "HikeShare" tag when a
     * download is needed first.
     */
    View.OnClickListener hikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                if (AppUtils.isPackageInstalled(context, "com.bsb.hike")) {

                    File sd = Environment.getExternalStorageDirectory();
                    File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File FileSrc = new File(folder, videoList.get(position).getFileName());
                    if (FileSrc.exists()) {

                        Uri videoUri = Uri.fromFile(new File(FileSrc.getAbsolutePath()));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.bsb.hike");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(FileSrc.getAbsolutePath())), "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));

                        }
                    } else {
                        pendingAction = "HikeShare";
                        fileName = videoList.get(position).getFileName();
                        videoUrl = baseUrl + fileName;
                        new DownloadTask().execute(videoUrl, videoList.get(position).getTitle());
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                }
            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));

            }
        }
    };

    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                File sd = Environment.getExternalStorageDirectory();
                File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                File FileSrc = new File(folder, videoList.get(position).getFileName());
                if (FileSrc.exists()) {
                    Uri videoUri = Uri.fromFile(new File(FileSrc.getAbsolutePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                    // createChooser wraps the intent so the user picks the target app each time.
                    context.startActivity(Intent.createChooser(shareIntent, "Share msg via.."));
                } else {
                    // "AllShare" makes onPostExecute open the same chooser once the file has been
                    // saved.
                    pendingAction = "AllShare";
                    fileName = videoList.get(position).getFileName();
                    videoUrl = baseUrl + fileName;
                    new DownloadTask().execute(videoUrl, videoList.get(position).getTitle());
                }
            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));

            }
        }
    };


    /**
     * Builds the download sheet once per activity, from initViews. The task's progress runnable
     * writes into sizeMbText and downloadProgressText, so this must run before any task starts.
     */
    private void setupDownloadDialog() {
        final View sheetView = getLayoutInflater().inflate(R.layout.vds_download, null);

        downloadDialog = new BottomSheetDialog(this, R.style.Transparent);
        downloadDialog.setContentView(sheetView);
        // A transparent window background lets the inflated layout's own background show instead
        // of the dialog default.
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Cancelling the sheet only hides it; nothing in DownloadTask checks for cancellation, so
        // the download and its follow-up action still run.
        downloadDialog.setCanceledOnTouchOutside(true);
        downloadDialog.setCancelable(true);

        sizeMbText = (TextView) sheetView.findViewById(R.id.txtMB);
        downloadProgressText = (TextView) sheetView.findViewById(R.id.txtDwnload);
    }


    /**
     * Downloads one video to the download folder. onPreExecute shows the sheet on the UI thread,
     * doInBackground copies the stream on a worker thread and posts progress through
     * runOnUiThread, and onPostExecute runs the share or toast named by the task's own
     * pendingAction.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        String title;
        File file;
        URL url;
        // Each task keeps its own action and byte counts, so a tap that starts another download
        // while this one runs changes neither.
        String pendingAction = VideoFullActivity.pendingAction;
        int totalBytes, downloadedBytes, bytesRead;


        @Override
        protected String doInBackground(String... videoData) {
            try {

                // A malformed URL throws here and goes to the catch below, so the task returns
                // null.
                url = new URL(videoData[0]);
                title = videoData[1];


                URLConnection connection = url.openConnection();

                // A connect failure is only logged; later calls on the same connection decide
                // whether the task fails.
                try {
                    connection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // getContentLength returns -1 when the server sends no length; this value is both
                // the progress divisor and the total shown in the sheet.
                totalBytes = connection.getContentLength();

                String urlPath = url.getPath();
                // Output name is the last segment of the URL path, e.g. "/videos/clip.mp4" gives
                // "clip.mp4". It matches the name the listeners test for only when the item's file
                // name holds no slash.
                String outputName = urlPath.substring(urlPath.lastIndexOf('/') + 1);


                File sd = Environment.getExternalStorageDirectory();
                File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));


                // Creates the download folder and any missing parents; the result is ignored,
                // since an existing folder is also fine.
                folder.mkdirs();
                file = new File(folder, outputName);
                // Creates the file or truncates an existing one of the same name.
                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = connection.getInputStream();
                VideoFullActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
                byte[] buffer = new byte[1024];

                // Reads 1024-byte chunks until read() returns zero or less. bytesRead and
                // downloadedBytes are the task's fields, shared with the UI runnable posted below.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    // Writes only the bytes this read returned, which may be fewer than 1024.
                    fileOutput.write(buffer, 0, bytesRead);
                    downloadedBytes += bytesRead;
                    // One runnable is posted per chunk. It reads the task's fields when it runs,
                    // so it may show a later count than the one current when it was posted.
                    VideoFullActivity.this.runOnUiThread(new Runnable() {
                        public void run() {


                            // The 100L makes the product a long, so downloadedBytes * 100 does not
                            // overflow int for files over about 21 MB. Example: 512000 of 2048000
                            // bytes gives 51200000 / 2048000 = 25.
                            publishProgress("" + (int) ((downloadedBytes * 100L) / totalBytes));
                            String dwnSize = AppUtils.formatFileSize(downloadedBytes);
                            String totalSize = AppUtils.formatFileSize(totalBytes);
                            // Shows the formatted total size; the formatted downloaded size
                            // computed just above is not displayed.
                            sizeMbText.setText(totalSize);
                            // With the example above the sheet reads "25/100 % ) ".
                            downloadProgressText.setText((int) ((downloadedBytes * 100L) / totalBytes) + "/100 % ) ");

                        }
                    });
                }

                // Streams are closed only on this success path; an exception jumps to the catch
                // without closing them.
                fileOutput.close();
                inputStream.close();
                // Asks the media scanner to index the new file as video so other apps can find it;
                // onPostExecute requests the same scan again.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                        new String[]{"video/*"},
                        null);
                // A non-null absolute path is what onPostExecute treats as success.
                return file.getAbsolutePath();

            } catch (Exception e) {
                // A failed download leaves no partial file to count as already downloaded.
                if (file != null) file.delete();
            }

            return null;
        }


        /**
         * Runs on the UI thread after doInBackground. Branches test the task's copied tag
         * case-insensitively; a tag matching none of them only dismisses the sheet and scans the
         * file.
         */
        @Override
        protected void onPostExecute(String result) {
            // result is null when the download failed: that is reported, and no share follows.
            if (result == null) {
                downloadDialog.dismiss();
                AppUtils.showCustomToast(context, "Video Download Failed");
                return;
            }

            // Uses the task's own file, so it does not depend on which item is current now.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{"video/*"},
                    null);
            downloadDialog.dismiss();


            // updateDownloadIcon in each branch checks the file for the current position, which
            // may be a different item if the user switched videos during the download.
            if (pendingAction.equalsIgnoreCase("download")) {
                AppUtils.showCustomToast(context, "Video Download Successfully");
                updateDownloadIcon();
            } else if (pendingAction.equalsIgnoreCase("whatsappShare")) {
                updateDownloadIcon();
                boolean appInstalled = AppUtils.isPackageInstalled(context, "com.whatsapp");
                if (appInstalled) {

                    // Shares the task's own file, built and flagged the same way as the listener's
                    // direct share.
                    Uri videoUri = Uri.fromFile(new File(file.getAbsolutePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.whatsapp");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(file.getAbsolutePath())), "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));

                    }

                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                }
            } else if (pendingAction.equalsIgnoreCase("InstaShare")) {
                updateDownloadIcon();
                if (AppUtils.isPackageInstalled(context, "com.instagram.android")) {

                    Uri videoUri = Uri.fromFile(new File(file.getAbsolutePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.instagram.android");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(file.getAbsolutePath())), "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));

                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));

                }
            } else if (pendingAction.equalsIgnoreCase("FbShare")) {
                updateDownloadIcon();

                if (AppUtils.isPackageInstalled(context, "com.facebook.orca")) {

                    Uri videoUri = Uri.fromFile(new File(file.getAbsolutePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.orca");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(file.getAbsolutePath())), "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));

                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                }
            } else if (pendingAction.equalsIgnoreCase("FbLiteShare")) {
                updateDownloadIcon();

                if (AppUtils.isPackageInstalled(context, "com.facebook.mlite")) {
                    File sd = Environment.getExternalStorageDirectory();
                    File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    // The task's own file, whatever video is selected now.
                    File FileSrc = new File(folder, file.getName());

                    // FileSrc points to the same path as file, since both use the download folder
                    // and the file's name.
                    Uri videoUri = Uri.fromFile(new File(FileSrc.getAbsolutePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.mlite");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(FileSrc.getAbsolutePath())), "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));

                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                }
            } else if (pendingAction.equalsIgnoreCase("HikeShare")) {
                updateDownloadIcon();
                if (AppUtils.isPackageInstalled(context, "com.bsb.hike")) {

                    Uri videoUri = Uri.fromFile(new File(file.getAbsolutePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.bsb.hike");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(file.getAbsolutePath())), "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));

                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));

                }
            } else if (pendingAction.equalsIgnoreCase("AllShare")) {
                updateDownloadIcon();
                Uri videoUri = Uri.fromFile(new File(file.getAbsolutePath()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + shareLink);
                context.startActivity(Intent.createChooser(shareIntent, "Share msg via.."));

            }

        }

        /**
         * Runs on the UI thread before doInBackground, so the sheet is visible before any progress
         * is posted.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadDialog.show();

        }
    }


    /**
     * Static because it only needs the static videoView. Stopping and resetting first makes a
     * recycler tap replace the current stream instead of playing beside it; an exception from
     * setVideoURI is swallowed, and nothing then plays.
     */
    private static void playVideo(String url) {

        videoView.stop();
        videoView.reset();

        try {
            videoView.setVideoURI(Uri.parse(url));

        } catch (Exception e) {
        }

        videoView.requestFocus();
        // The prepared listener is replaced on each call, so only the latest URL's callback seeks
        // and starts playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seeks to playbackPosition before starting; both start calls below run when it is
                // 0, and only the second when it is not.
                videoView.seekTo(playbackPosition);

                if (playbackPosition == 0) {
                    videoView.start();
                }
                videoView.start();


                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    }
                });

            }
        });

    }


    /**
     * Order matters: context comes first because listeners, the dialog and toasts use it; prefs,
     * authToken and userId must be set before recordVideoAction; the download sheet before any
     * task; baseUrl before playVideo; downloadButton before updateDownloadIcon.
     */
    private void initViews() {
        context = VideoFullActivity.this;

        // Taken once here; setupRecycler's tap handler depends on this value for the life of the
        // activity.
        isOnline = AppUtils.isNetworkConnected(context);

        // Called before authToken is read, since the fallback token comes from
        // AppUtils.keyEleventh.
        AppUtils.initKeys();
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        authToken = prefs.getString("auth_token", null);
        if (authToken == null)
            authToken = AppUtils.keyEleventh;

        // Local store for watch history; initViews and recycler taps add a row for each video not
        // yet recorded.
        localStore = new DatabaseHelper(context);
        userId = AppUtils.getDeviceKey(context);
        setupDownloadDialog();

        // Set before the first playVideo and before any listener can build a URL from it.
        baseUrl = AppUtils.buildKeyF();

        shareLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName().toString();
        videoView = (FullscreenVideoLayout) findViewById(R.id.videoView1);
        recentRecycler = (RecyclerView) findViewById(R.id.recyclerRecentRecycler);
        likeCountText = (TextView) findViewById(R.id.txtVdsLike);
        likeIcon = (ImageView) findViewById(R.id.imglike);
        sizeText = (TextView) findViewById(R.id.txtVdsSize);
        viewCountText = (TextView) findViewById(R.id.txtVdsView);
        lengthText = (TextView) findViewById(R.id.txtVdsLength);
        dim1Label = (TextView) findViewById(R.id.dim1);
        dim2Label = (TextView) findViewById(R.id.dim2);
        viewerIcon = (ImageView) findViewById(R.id.imgViewer);
        nameText = (TextView) findViewById(R.id.txtVideoName);
        instaShareButton = (ImageView) findViewById(R.id.imgInstagramShare);
        fbShareButton = (ImageView) findViewById(R.id.imgFacebookShare);
        hikeShareButton = (ImageView) findViewById(R.id.imgHikeShare);
        shareButton = (ImageView) findViewById(R.id.imgShare);
        downloadButton = (ImageView) findViewById(R.id.imgDownload);
        whatsAppShareButton = (ImageView) findViewById(R.id.imgWhatsAppShare);

        // On Android M and later the four targeted share buttons are hidden, leaving only the
        // generic share and download buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            instaShareButton.setVisibility(View.GONE);
            fbShareButton.setVisibility(View.GONE);
            hikeShareButton.setVisibility(View.GONE);
            whatsAppShareButton.setVisibility(View.GONE);
        } else {
            instaShareButton.setVisibility(View.VISIBLE);
            fbShareButton.setVisibility(View.VISIBLE);
            hikeShareButton.setVisibility(View.VISIBLE);
            whatsAppShareButton.setVisibility(View.VISIBLE);
        }


        // The caller must pass a non-null "videoList" extra with an element at the "position"
        // index; without either, the first videoList.get below throws.
        videoCatId = getIntent().getStringExtra("video_cat_id");
        videoCatName = getIntent().getStringExtra("video_cat_name");
        position = getIntent().getIntExtra("position", 1);
        videoList = (List<VideoItem>) getIntent().getSerializableExtra("videoList");

        nameText.setText(videoList.get(position).getTitle());
        // downloadButton was assigned above, which this call needs.
        updateDownloadIcon();
        fileName = videoList.get(position).getFileName();
        // Streams the first item straight from baseUrl + file name; no download is needed to play
        // it.
        playVideo(baseUrl + fileName);
        // History rows are keyed by video id and category id, so reopening a video already
        // recorded adds no duplicate.
        if (localStore.countHistoryFor(videoList.get(position).getVideoId(), categoryIdOf(videoList.get(position))) == 0) {
            localStore.insertHistory(videoList.get(position).getVideoId(), categoryIdOf(videoList.get(position)), videoList.get(position).getTitle(), videoList.get(position).getThumbnail(), videoList.get(position).getFileName(), videoList.get(position).getLanguage());
        }
        // Sends the "blank" action on open; its reply fills the like and view counts for the first
        // video.
        recordVideoAction(categoryIdOf(videoList.get(position)), videoList.get(position).getVideoId(), "blank");

        // A size of "false" hides the size text; any other value is parsed with Long.valueOf, so a
        // non-numeric value throws NumberFormatException. Example: "1048576" is passed to
        // formatFileSize as 1048576.
        if (videoList.get(position).getSize().equalsIgnoreCase("false")) {
            sizeText.setVisibility(View.GONE);
        } else {
            String sizeLabel = AppUtils.formatFileSize(Long.valueOf(videoList.get(position).getSize()));
            sizeText.setText(sizeLabel);
        }

        // A view count of "0" hides the count, its label and its icon; any other value shows all
        // three with the raw string.
        if (videoList.get(position).getViews().equalsIgnoreCase("0") || videoList.get(position).getViews().matches("0")
                || videoList.get(position).getViews() == "0") {
            viewCountText.setVisibility(View.GONE);
            dim1Label.setVisibility(View.GONE);
            viewerIcon.setVisibility(View.GONE);
        } else {
            viewCountText.setVisibility(View.VISIBLE);
            dim1Label.setVisibility(View.VISIBLE);
            viewerIcon.setVisibility(View.VISIBLE);
            viewCountText.setText(videoList.get(position).getViews());
        }


        // A length of "0" hides the length and its label; otherwise the raw string is shown.
        if (videoList.get(position).getLength().equalsIgnoreCase("0") || videoList.get(position).getLength().matches("0")
                || videoList.get(position).getLength() == "0") {
            dim2Label.setVisibility(View.GONE);
            lengthText.setVisibility(View.GONE);

        } else {
            dim2Label.setVisibility(View.VISIBLE);
            lengthText.setVisibility(View.VISIBLE);
            lengthText.setText(videoList.get(position).getLength());

        }


        // Listeners are attached last, after the intent data and views are ready.
        likeIcon.setOnClickListener(likeListener);
        instaShareButton.setOnClickListener(instaListener);
        fbShareButton.setOnClickListener(facebookListener);
        hikeShareButton.setOnClickListener(hikeListener);
        shareButton.setOnClickListener(shareListener);
        downloadButton.setOnClickListener(downloadListener);
        whatsAppShareButton.setOnClickListener(whatsAppListener);

    }


    /**
     * Shows the same videoList horizontally. A tap makes the tapped item current and repeats
     * initViews' per-item work (title, icon, history, size, views, length, playback), but sends a
     * "view" action rather than "blank".
     */
    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recentRecycler.setLayoutManager(layoutManager);
        recentRecycler.setHasFixedSize(true);
        recentRecycler.setFocusable(false);
        // The adapter gets the list reference from the intent, so a later replacement of videoList
        // in onResume does not reach it.
        videoAdapter = new FullViewUriAdapter(context, videoList);
        recentRecycler.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
        recentRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recentRecycler, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Uses the connection state from initViews, so a tap while offline after opening
                // online still goes ahead.
                if (isOnline) {
                    // The parameter named position hides the static field, so the field is written
                    // and read through the class name.
                    VideoFullActivity.position = position;
                    nameText.setText(videoList.get(VideoFullActivity.position).getTitle());
                    updateDownloadIcon();

                    // Only the tapped item gets a "view" action; its reply overwrites the counts
                    // on screen.
                    recordVideoAction(categoryIdOf(videoList.get(VideoFullActivity.position)), videoList.get(VideoFullActivity.position).getVideoId(), "view");

                    if (localStore.countHistoryFor(videoList.get(VideoFullActivity.position).getVideoId(), categoryIdOf(videoList.get(VideoFullActivity.position))) == 0) {
                        localStore.insertHistory(videoList.get(VideoFullActivity.position).getVideoId(), categoryIdOf(videoList.get(VideoFullActivity.position)), videoList.get(VideoFullActivity.position).getTitle(), videoList.get(VideoFullActivity.position).getThumbnail(), videoList.get(VideoFullActivity.position).getFileName(), videoList.get(VideoFullActivity.position).getLanguage());
                    }

                    if (videoList.get(VideoFullActivity.position).getSize().equalsIgnoreCase("false")) {
                        sizeText.setVisibility(View.GONE);
                    } else {
                        String sizeLabel = AppUtils.formatFileSize(Long.valueOf(videoList.get(VideoFullActivity.position).getSize()));
                        sizeText.setText(sizeLabel);

                    }

                    if (videoList.get(VideoFullActivity.position).getViews().equalsIgnoreCase("0") || videoList.get(VideoFullActivity.position).getViews().matches("0")
                            || videoList.get(VideoFullActivity.position).getViews() == "0") {
                        viewCountText.setVisibility(View.GONE);
                        dim1Label.setVisibility(View.GONE);
                        viewerIcon.setVisibility(View.GONE);
                    } else {
                        viewCountText.setVisibility(View.VISIBLE);
                        dim1Label.setVisibility(View.VISIBLE);
                        viewerIcon.setVisibility(View.VISIBLE);
                        viewCountText.setText(videoList.get(VideoFullActivity.position).getViews());
                    }

                    if (videoList.get(VideoFullActivity.position).getLength().equalsIgnoreCase("0") || videoList.get(VideoFullActivity.position).getLength().matches("0")
                            || videoList.get(VideoFullActivity.position).getLength() == "0") {
                        dim2Label.setVisibility(View.GONE);
                        lengthText.setVisibility(View.GONE);

                    } else {
                        dim2Label.setVisibility(View.VISIBLE);
                        lengthText.setVisibility(View.VISIBLE);
                        lengthText.setText(videoList.get(VideoFullActivity.position).getLength());

                    }

                    // Uses the tap's own index, which equals the static position just assigned.
                    playVideo(baseUrl + videoList.get(position).getFileName());

                } else {
                    AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
                }
            }

            // A long press behaves exactly like a tap.
            @Override
            public void onItemLongClick(View view, int position) {
                onItemClick(view, position);
            }
        }));
    }

    /**
     * Shows the "done" drawable when the current item's file exists in the download folder,
     * otherwise the download drawable; it looks only at the name, not at whether a download is
     * still running.
     */
    private void updateDownloadIcon() {
        File sd = Environment.getExternalStorageDirectory();
        File folder = new File(sd.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
        File fileSrc = new File(folder, videoList.get(position).getFileName());
        if (fileSrc.exists()) {
            downloadButton.setImageResource(R.drawable.ic_dwnload_done);
        } else {
            downloadButton.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * Requests one interstitial, kept in interstitialAd for later display, and one banner for the
     * adView in the layout; each request registers the same two test devices.
     */
    private void setupAds() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("19DFCF21BE8A871585EFAA58AE07F070").build();
        interstitialAd.loadAd(adRequest);

        AdRequest adRequestTwo = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("19DFCF21BE8A871585EFAA58AE07F070").build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequestTwo);


    }

    /**
     * Shows the interstitial only if a load has finished, then always starts a new load. From
     * onCreate it runs right after setupAds started the first load, so it shows an ad only if that
     * load is already complete.
     */
    private void reloadInterstitialAd() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("19DFCF21BE8A871585EFAA58AE07F070").build();
        interstitialAd.loadAd(adRequest);

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the interstitial is then shown if one
        // is loaded.
        super.onBackPressed();
        reloadInterstitialAd();
    }


    /**
     * This is static, so it relies on userId, authToken and the count TextViews
     * already being set by initViews. initViews assigns them before its own call.
     */
    public static void recordVideoAction(String categoryId, String videoId, String videoAction) {

        // A new Retrofit service is created on every call; nothing is cached between actions.
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        // enqueue runs the call asynchronously and Retrofit delivers the callback on Android's
        // main thread, so the TextViews can be changed directly. The action string is one of
        // "like", "view" or "blank" in this file.
        apiService.incrementVideoCounter(userId, authToken, categoryId, videoId,videoAction).enqueue(new Callback<ViewerUpdateResponse>() {
            @Override
            public void onResponse(Call<ViewerUpdateResponse> call, Response<ViewerUpdateResponse> response) {
                // An error reply (no body) or an empty list is ignored, as a failed call is.
                if (response.body() != null && !response.body().getViewers().isEmpty()){
                    // Only the first viewer's first update is read. matches treats the likes
                    // string as a regular expression; when it differs from the shown text the icon
                    // switches to the liked drawable, e.g. "12" shown and "13" received.
                    if(!likeCountText.getText().toString().matches(response.body().getViewers().get(0).getUpdates().get(0).getLikes())){
                        likeIcon.setImageResource(R.drawable.ic_likers);
                    }
                    // Both counts are overwritten with the reply's raw strings, which also refills
                    // a count hidden when the item reported "0".
                    likeCountText.setText(response.body().getViewers().get(0).getUpdates().get(0).getLikes());
                    viewCountText.setText(response.body().getViewers().get(0).getUpdates().get(0).getViews());
                }

            }

            @Override
            public void onFailure(Call<ViewerUpdateResponse> call, Throwable t) {

            }
        });
    }


    /**
     * initViews must come first, since setupAds, reloadInterstitialAd and setupRecycler use the
     * views and static state it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullview);

        initViews();

        setupAds();
        reloadInterstitialAd();
        setupRecycler();

    }


    /**
     * For id 0 it builds a cancelable horizontal progress dialog from 0 to 100 and shows it
     * itself; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }


    /**
     * Re-reads the keys and auth token each time the screen comes to the front, so a token saved
     * in prefs by another screen is used on the next counter call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.initKeys();
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        authToken = prefs.getString("auth_token", null);
        if (authToken == null)
            authToken = AppUtils.keyEleventh;


        // If the list from the intent is empty, it falls back to fallbackList(), the list held by
        // the screen that opened this one.
        if (videoList.isEmpty()) {
            videoList = fallbackList();
        }


    }

    /**
     * The category id sent with the counter and stored in history for an item: here the one
     * this screen was opened with.
     */
    protected String categoryIdOf(VideoItem item) {
        return videoCatId;
    }

    /**
     * The list held by the screen that opens this one (VideoListActivity).
     */
    protected List<VideoItem> fallbackList() {
        return VideoListActivity.items;
    }
}
