/*
 * Plays a video chosen from a search list and lets the user download it or share it to other apps.
 * initViews reads the video's details from the launching intent into static fields, starts
 * streaming from baseUrl plus videoLink, records a history row, sends a "blank" action to the
 * server and loads a horizontal list of other videos; tapping a list item replaces those fields
 * and plays that video instead. Each download or share button first looks for the file in the
 * external download folder: if it is there the share intent goes out at once, otherwise a
 * DownloadTask fetches it with progress in a bottom sheet and a notification, then runs the action
 * captured when the task was created. Most state is static so the static network callbacks can
 * reach the views and ids. onCreate must call initViews before the other setup steps because it
 * fills context, baseUrl, the notification objects and the views that everything else uses.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.main.fullview;

import android.app.NotificationManager;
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
import android.support.v7.app.NotificationCompat;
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
import com.calnelix.funnyvideo.buzzhunt.adapter.FullViewAdapter;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.listener.ItemClickListener;
import com.calnelix.funnyvideo.buzzhunt.model.searchlist.CategoryItem;
import com.calnelix.funnyvideo.buzzhunt.model.searchlist.SearchListWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.viewerupdate.ViewerUpdateResponse;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.listener.RecyclerTouchListener;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class SearchFullActivity extends AppCompatActivity {
    /**
     * Set to this activity in initViews. The static methods logVideoAction and loadVideoList, and
     * their Retrofit callbacks, use it for toasts and the adapter.
     */
    public static Context context;
    public static String TAG = SearchFullActivity.class.getSimpleName();
    /**
     * Prefix that is joined with videoLink to form both the stream URL given to playVideo and the
     * URL given to DownloadTask. It comes from AppUtils.buildKeyF() in initViews, so it is null
     * until initViews has run.
     */
    public static String baseUrl;
    /**
     * Offset passed to seekTo once the player is prepared. At 0, playback starts from the
     * beginning.
     */
    public static int seekPosition = 0;
    /**
     * Filled with the current categoryId on each like tap and sent with the "like" action.
     */
    public static String lastCategoryId = "";
    /**
     * Details of the video on screen. They are filled from the intent extras in initViews and
     * replaced on each list tap. videoLink serves both as the path appended to baseUrl and as the
     * file name looked up in the download folder.
     */
    public static String authToken, deviceId, categoryId, videoId, videoLink, videoName, videoLength, videoSize, videoViews, videoImage, videoLanguage;
    /**
     * Preferences file "MyPref", read for "auth_token" in initViews and again in onResume.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Rebuilt from a new Retrofit instance on every logVideoAction and loadVideoList call.
     */
    public static ApiService apiService;
    /**
     * Full download URL (baseUrl + videoFileName), built by a listener just before it starts a
     * DownloadTask.
     */
    String videoUrl;
    /**
     * Shown as the notification title in onPreExecute. initViews sets it to videoName, but every
     * download path sets it to videoLink first, so downloads are titled by the link.
     */
    public static String videoFileName;
    /**
     * Store listing link built from the package name and appended to the share text after a blank
     * line.
     */
    String appLink;
    /**
     * Chooses the branch that onDownloadComplete runs. A DownloadTask copies it in its field
     * initializer, so it must be set before `new DownloadTask()` is evaluated; changing it later
     * does not affect a running task.
     */
    public static String shareAction;
    /**
     * Index of the current video. It comes from the "vdsPos" extra (default 1) and then from the
     * tapped list position.
     */
    static public int videoPosition;
    public static String shareSource = "fbmsg";
    /**
     * The listeners reset these three before a download, but DownloadTask declares same-named
     * instance fields that shadow them, so the progress math uses the task's own copies.
     */
    public static int totalBytes = 0;
    public static int downloadedBytes = 0;
    public static int bytesRead = 0;
    /**
     * List from the last successful loadVideoList reply. The list tap handler indexes into it by
     * position.
     */
    public static List<CategoryItem> videoList;
    public static RecyclerView recyclerView;
    public static FullViewAdapter videoAdapter;
    /**
     * The like views are static so the static logVideoAction callback can update them.
     */
    public static ImageView likeImage;
    public static TextView likeCountText;
    public static TextView viewCountText;
    LinearLayoutManager layoutManager;
    /**
     * History store; countHistoryFor and insertHistory are used together so each video and
     * category pair gets at most one row.
     */
    DatabaseHelper videoStore;
    ImageView downloadButton;
    ImageView shareButton;
    ImageView whatsappButton;
    ImageView instagramButton;
    ImageView facebookButton;
    ImageView hikeButton;
    ImageView viewerIcon;
    TextView viewLabel;
    TextView lengthLabel;
    TextView sizeText;
    TextView lengthText;
    TextView videoNameText;
    /**
     * Bottom sheet built by initDownloadDialog, shown in onPreExecute and dismissed in
     * onDownloadComplete. It can be closed by touch outside or back, but no cancel listener is
     * attached, so closing it does not stop the task.
     */
    BottomSheetDialog progressDialog;
    /**
     * Labels inside the download sheet. The first shows the total size and the second shows the
     * percentage done.
     */
    TextView megabytesText, downloadPercentText;
    private InterstitialAd interstitialAd;

    /**
     * Every download uses this same id, so each download reuses and overwrites the one
     * notification.
     */
    int notificationId = 1;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Static so the static playVideo can stop, reset and restart it.
     */
    public static FullscreenVideoLayout videoView;
    Bundle extras;
    /**
     * Network state captured in initViews. The list tap handler checks this stored value instead
     * of checking again.
     */
    boolean isOnline;

    /**
     * The toast appears at once, but the like count only changes when the logVideoAction reply
     * arrives.
     */
    View.OnClickListener likeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showCustomToast(context, "Like");
            lastCategoryId = categoryId;
            logVideoAction(videoId, lastCategoryId, "like");
        }
    };

    /**
     * Saves the current video to the download folder without sharing it, unless a file with the
     * name videoLink is already there.
     */
    View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The network check comes first, so an offline tap reports no connection even when the
            // file is already on disk.
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                File rootDir = Environment.getExternalStorageDirectory();
                // The folder resource is appended straight onto the root path, so it must begin
                // with a separator. For example, root "/storage/emulated/0", folder "/Videos" and
                // link "clip.mp4" give "/storage/emulated/0/Videos/clip.mp4".
                File dwnFolder = new File(rootDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                File f = new File(dwnFolder, videoLink);
                if (f.exists()) {
                    AppUtils.showCustomToast(context, "Video Already Download");
                } else {
                    // Set before the task is constructed because the task reads it in its field
                    // initializer.
                    shareAction = "download";
                    videoFileName = videoLink;
                    videoUrl = baseUrl + videoFileName;
                    new DownloadTask().execute(new String[]{videoUrl});
                }
            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }
        }
    };

    /**
     * Shares the current video to the app whose package is named in the string resource. If the
     * file is missing it downloads it first, and the "whatsappShare" branch of onDownloadComplete
     * sends it afterwards.
     */
    View.OnClickListener whatsappListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.isNetworkConnected(context)) {
                // The package is checked before any download starts, so nothing is fetched when
                // the target app is absent.
                if (AppUtils.isPackageInstalled(context, getResources().getString(R.string.whatsapp_package))) {
                    totalBytes = 0;
                    downloadedBytes = 0;
                    bytesRead = 0;
                    // These are set even when the file already exists; only the download branch
                    // below uses them.
                    shareAction = "whatsappShare";
                    videoFileName = videoLink;
                    videoUrl = baseUrl + videoFileName;
                    File rootDirWhatsapp = Environment.getExternalStorageDirectory();
                    File dwnFolderWhatsapp = new File(rootDirWhatsapp.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File filePath = new File(dwnFolderWhatsapp, videoLink);
                    if (filePath.exists()) {
                        // A file URI is used for the pre-N extra.
                        Uri uri = Uri.fromFile(new File(filePath.getAbsolutePath()));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The second setType replaces the first.
                        intent.setType("video/*");
                        // setPackage routes the intent to that one app, so no chooser is shown.
                        intent.setPackage("com.whatsapp");
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)   ///// Description : check android version for Android N or Upper Version
                        {
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                    new File(filePath.getAbsolutePath())), "");
                            // The receiver can read the content URI only with this grant.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The message text is the share string resource, a blank line, then
                        // appLink.
                        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                        // The package can be installed yet have no activity that accepts
                        // ACTION_SEND with this type. That case is reported with the same
                        // not-installed toast.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                        }
                    } else {
                        // The file is fetched first, and onDownloadComplete performs the share
                        // once it is saved.
                        new DownloadTask().execute(new String[]{videoUrl});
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
     * Same flow as the first app-specific share, but for a fixed package and with no EXTRA_TEXT
     * attached, so only the video is sent.
     */
    View.OnClickListener instagramListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.isNetworkConnected(context)) {
                // The counters are reset before the package check, so they are reset even when no
                // download follows.
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                if (AppUtils.isPackageInstalled(context, "com.instagram.android")) {
                    File rootDirInsta = Environment.getExternalStorageDirectory();
                    File dwnFolderInsta = new File(rootDirInsta.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File filePath = new File(dwnFolderInsta, videoLink);
                    if (filePath.exists()) {
                        Uri uri = Uri.fromFile(new File(filePath.getAbsolutePath()));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setType("video/*");
                        intent.setPackage("com.instagram.android");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //// Description : check android version for Android N or Upper Version
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                    new File(filePath.getAbsolutePath())), "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                        }
                    } else {
                        // Here the action is set only on the download branch, right before the
                        // task that copies it.
                        shareAction = "InstaShare";
                        videoFileName = videoLink;
                        videoUrl = baseUrl + videoFileName;

                        new DownloadTask().execute(new String[]{videoUrl});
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
     * Tries the primary messenger package first and falls back to the lite package. If neither is
     * installed it shows one toast. Each package either shares the existing file or downloads it
     * under its own action.
     */
    View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                if (AppUtils.isPackageInstalled(context, "com.facebook.orca")) {
                    File rootDirFbmsg = Environment.getExternalStorageDirectory();
                    File dwnFolderFbmsg = new File(rootDirFbmsg.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File filePathFbMessenger = new File(dwnFolderFbmsg, videoLink);
                    if (filePathFbMessenger.exists()) {
                        Uri uri = Uri.fromFile(new File(filePathFbMessenger.getAbsolutePath()));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setType("video/*");
                        intent.setPackage("com.facebook.orca");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //// Description : check android version for Android N or Upper Version
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                    new File(filePathFbMessenger.getAbsolutePath())), "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                        }
                    } else {
                        shareAction = "FbShare";
                        videoFileName = videoLink;
                        videoUrl = baseUrl + videoFileName;
                        new DownloadTask().execute(new String[]{videoUrl});
                    }
                } else if (AppUtils.isPackageInstalled(context, "com.facebook.mlite")) {
                    //init Directory For Fb Messenger Lite
                    File rootDirFbmsgLite = Environment.getExternalStorageDirectory();
                    File dwnFolderFbmsgLite = new File(rootDirFbmsgLite.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File filePathFbMessengerLite = new File(dwnFolderFbmsgLite, videoLink);
                    if (filePathFbMessengerLite.exists()) {
                        Uri uri = Uri.fromFile(new File(filePathFbMessengerLite.getAbsolutePath()));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setType("video/*");
                        intent.setPackage("com.facebook.mlite");
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //// Description : check android version for Android N or Upper Version
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                    new File(filePathFbMessengerLite.getAbsolutePath())), "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                        try {
                            context.startActivity(intent);

                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                        }
                    } else {
                        // onDownloadComplete shares to the lite package in its FbShare branch.
                        shareAction = "FbLiteShare";
                        videoFileName = videoLink;
                        videoUrl = baseUrl + videoFileName;
                        new DownloadTask().execute(new String[]{videoUrl});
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
     * Same exists-or-download flow for another fixed package, with the share text attached. Its
     * post-download action is "HikeShare".
     */
    View.OnClickListener hikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                // As in the other app-specific listeners, a missing package stops everything
                // before any file check or download.
                if (AppUtils.isPackageInstalled(context, "com.bsb.hike")) {
                    File rootDirHike = Environment.getExternalStorageDirectory();
                    File dwnFolderHike = new File(rootDirHike.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File filePathHike = new File(dwnFolderHike, videoLink);
                    if (filePathHike.exists()) {
                        Uri uri = Uri.fromFile(new File(filePathHike.getAbsolutePath()));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        intent.setType("video/*");
                        intent.setPackage("com.bsb.hike");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //// Description : check android version for Android N or Upper Version
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                    new File(filePathHike.getAbsolutePath())), "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                        }
                    } else {
                        shareAction = "HikeShare";
                        videoFileName = videoLink;
                        videoUrl = baseUrl + videoFileName;
                        new DownloadTask().execute(new String[]{videoUrl});
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                }
            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }
        }
    };

    /**
     * Generic share with no package check. The intent goes through a chooser so the user picks the
     * target. This path attaches a file URI on every version.
     */
    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                //init Directory For All share
                File rootDirAllShare = Environment.getExternalStorageDirectory();
                File dwnFolderAllShare = new File(rootDirAllShare.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                File filePathAllShare = new File(dwnFolderAllShare, videoLink);
                if (filePathAllShare.exists()) {
                    Uri uri = Uri.fromFile(new File(filePathAllShare.getAbsolutePath()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                    // createChooser wraps the intent so the system list is shown even if a default
                    // handler exists.
                    context.startActivity(Intent.createChooser(intent, "Share msg via.."));
                } else {
                    // "AllShare" makes onDownloadComplete open the same chooser after the
                    // download.
                    shareAction = "AllShare";
                    videoFileName = videoLink;
                    videoUrl = baseUrl + videoFileName;
                    new DownloadTask().execute(new String[]{videoUrl});
                }
            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }
        }
    };

    /**
     * Uses the raw AsyncTask type, so the overrides take Object and cast. onPreExecute shows the
     * sheet and notification on the main thread, doInBackground calls downloadFile on a worker
     * thread, onProgressUpdate forwards percent strings to updateProgress, and onPostExecute hands
     * the saved path or null to onDownloadComplete.
     */
    class DownloadTask extends AsyncTask {
        URL url;
        File outputFile;
        // Each task keeps its own action and byte counts, so a tap that starts another download
        // while this one runs changes neither.
        String shareAction = SearchFullActivity.shareAction;
        int totalBytes, downloadedBytes, bytesRead;

        /**
         * Runs on the main thread through onProgressUpdate. progress[0] must be a whole-number
         * percent string, since it is parsed and set against a maximum of 100.
         */
        protected void updateProgress(String... progress) {
            notificationBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            notificationManager.notify(notificationId, notificationBuilder.build());
            super.onProgressUpdate(progress);
        }

        /**
         * Streams urls[0] into the download folder and returns the saved file's absolute path, or
         * null if any step throws.
         */
        protected String downloadFile(String... urls) {
            try {
                this.url = new URL(urls[0]);
                URLConnection connection = this.url.openConnection();
                try {
                    // A failed connect is only logged. getInputStream below then throws into the
                    // outer catch, which deletes the file opened just before it.
                    connection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The content length is read once and stored in the task's field. It is the
                // divisor for every percentage shown during this download.
                totalBytes = connection.getContentLength();
                String path = this.url.getPath();
                // The saved name is the last URL path segment, for example ".../v/clip.mp4" gives
                // "clip.mp4". The listeners' exists checks find this file only when videoLink is a
                // bare file name, because only that last segment is kept.
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                File rootDir = Environment.getExternalStorageDirectory();
                File dwnFolder = new File(rootDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                // Creates the folder and any missing parents. The boolean result is not checked;
                // opening the stream fails if the folder still does not exist.
                dwnFolder.mkdirs();
                this.outputFile = new File(dwnFolder, fileName);
                // Opening the stream creates the file or truncates an existing one.
                FileOutputStream fileOutputStream = new FileOutputStream(this.outputFile);
                InputStream inputStream = connection.getInputStream();
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
                byte[] buffer = new byte[1024];
                // The loop copies in 1024-byte chunks and stops on the first read that returns
                // zero or -1. The task's counters are updated here on the worker thread and read
                // by the posted runnables.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                    downloadedBytes += bytesRead;
                    // A runnable is posted to the main thread for every 1024-byte chunk. It reads
                    // the task's counters when it runs, so it shows the latest totals rather than
                    // the values at posting time.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The 100L makes the product long, so it does not overflow int for
                            // files over about 21 MB. For example, 512000 of 1024000 bytes gives
                            // "50". It is passed as a string because updateProgress parses it.
                            publishProgress(new String[]{"" + ((downloadedBytes * 100L) / totalBytes)});
                            float mb = (downloadedBytes * 100) / 1048576;
                            String downloadingMB = AppUtils.formatFileSize(downloadedBytes);
                            String totalMB = AppUtils.formatFileSize(totalBytes);
                            // The MB label is given the total size, and the percent label carries
                            // the progress.
                            megabytesText.setText(totalMB);
                            downloadPercentText.setText(((downloadedBytes * 100L) / totalBytes) + " %");
                        }
                    });
                }
                // The streams are closed only on the success path; an exception skips straight to
                // the catch.
                fileOutputStream.close();
                inputStream.close();
                // Registers the new file with the media store so other apps can list it.
                MediaScannerConnection.scanFile(context, new String[]{this.outputFile.getAbsolutePath()}, new String[]{"video/*"}, null);
                return this.outputFile.getAbsolutePath();
            } catch (Exception e) {
                // A failed download leaves no partial file to count as already downloaded.
                if (this.outputFile != null) this.outputFile.delete();
            }
            return null;
        }

        /**
         * Runs on the main thread with downloadFile's result. It updates the notification, closes
         * the sheet, then acts on this task's own shareAction. Each share branch refreshes the
         * download icon and checks the package again, because the app may have been removed during
         * the download.
         */
        protected void onDownloadComplete(String savedPath) {
            // savedPath is null when the download failed: that is reported, and no share follows.
            if (savedPath == null) {
                // setProgress(0, 0, false) removes the progress bar from the notification.
                notificationManager.notify(notificationId, notificationBuilder.setContentText("Download failed").setProgress(0, 0, false).build());
                progressDialog.dismiss();
                AppUtils.showCustomToast(context, "Video Download Failed");
                return;
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
            MediaScannerConnection.scanFile(context, new String[]{this.outputFile.getAbsolutePath()}, new String[]{"video/*"}, null);
            progressDialog.dismiss();

            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
            // An action string that matches no branch only gets the notification update and the
            // dismissal.
            if (shareAction.equalsIgnoreCase("download")) {
                AppUtils.showCustomToast(context, "Video Download Successfully");
                // updateDownloadIcon reads the current static videoLink. If another video was
                // picked during the download, the icon shows that video's state.
                updateDownloadIcon();
            } else if (shareAction.equalsIgnoreCase("whatsappShare")) {
                updateDownloadIcon();
                if (AppUtils.isPackageInstalled(context, "com.whatsapp")) {
                    // outputFile is the path saved by downloadFile, which is non-null here because
                    // savedPath was not null.
                    Uri uri = Uri.fromFile(new File(this.outputFile.getAbsolutePath()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //// Description : check android version for Android N or Upper Version
                        intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                new File(this.outputFile.getAbsolutePath())), "");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {

                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                }
            } else if (shareAction.equalsIgnoreCase("InstaShare")) {
                updateDownloadIcon();
                if (AppUtils.isPackageInstalled(context, "com.instagram.android")) {
                    Uri uri = Uri.fromFile(new File(this.outputFile.getAbsolutePath()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setType("video/*");
                    intent.setPackage("com.instagram.android");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //// Description : check android version for Android N or Upper Version
                        intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                new File(this.outputFile.getAbsolutePath())), "");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                }
            } else if (shareAction.equalsIgnoreCase("FbShare") || shareAction.equalsIgnoreCase("FbLiteShare")) {
                updateDownloadIcon();
                // The action decides which messenger package is targeted. "FbShare" picks the
                // primary package and anything else reaching this branch picks the lite one.
                String messenger = shareAction.equalsIgnoreCase("FbShare") ? "com.facebook.orca" : "com.facebook.mlite";
                if (AppUtils.isPackageInstalled(context, messenger)) {
                    Uri uri = Uri.fromFile(new File(this.outputFile.getAbsolutePath()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setType("video/*");
                    intent.setPackage(messenger);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //// Description : check android version for Android N or Upper Version
                        intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                new File(this.outputFile.getAbsolutePath())), "");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                    try {
                        context.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                }
            } else if (shareAction.equalsIgnoreCase("HikeShare")) {
                updateDownloadIcon();
                if (AppUtils.isPackageInstalled(context, "com.bsb.hike")) {
                    Uri uri = Uri.fromFile(new File(this.outputFile.getAbsolutePath()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intent.setType("video/*");
                    intent.setPackage("com.bsb.hike");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //// Description : check android version for Android N or Upper Version
                        intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                                new File(this.outputFile.getAbsolutePath())), "");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //// Description:addFlags intent with uri permission
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                }
            } else if (shareAction.equalsIgnoreCase("AllShare")) {
                updateDownloadIcon();
                Uri uri = Uri.fromFile(new File(this.outputFile.getAbsolutePath()));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                context.startActivity(Intent.createChooser(intent, "Share msg via.."));
            }
        }

        /**
         * Runs on the main thread before doInBackground. It shows the sheet and posts the
         * notification at 0 of 100, titled by videoFileName.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            notificationBuilder.setContentTitle(videoFileName).setContentText("Download in progress").setSmallIcon(R.drawable.icons);
            notificationBuilder.setProgress(100, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // values are the String arrays passed to publishProgress in downloadFile.
            updateProgress((String[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is the String path or null returned by downloadFile.
            onDownloadComplete((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params holds the single URL string the listeners pass to execute.
            return downloadFile((String[]) params);
        }
    }

    /**
     * Sends an action type ("blank" on open, "view" on a list tap, "like" on a like tap) for the
     * video and category, with deviceId and authToken. The reply's first viewer's first update
     * supplies the like and view counts shown on screen. It relies on the static views set by
     * initViews.
     */
    public static void logVideoAction(String videoId, String categoryId, String type) {
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        Call<ViewerUpdateResponse> viewerUpdateResponseCall = apiService.incrementVideoCounter(deviceId, authToken, categoryId, videoId, type);
        viewerUpdateResponseCall.enqueue(new Callback<ViewerUpdateResponse>() {
            @Override
            public void onResponse(Call<ViewerUpdateResponse> call, Response<ViewerUpdateResponse> response) {
                // An error reply (no body) or an empty list is ignored, as a failed call is.
                if (response.body() != null && !response.body().getViewers().isEmpty()) {
                    // matches treats the reply's like string as a regular expression against the
                    // current text. When they differ, for example "10" on screen and "11" in the
                    // reply, the liked drawable is set. This holds for any action type that
                    // changes the count.
                    if (!likeCountText.getText().toString().matches(response.body().getViewers().get(0).getUpdates().get(0).getLikes())) {
                        likeImage.setImageResource(R.drawable.ic_likers);
                    }
                    likeCountText.setText(response.body().getViewers().get(0).getUpdates().get(0).getLikes());
                    viewCountText.setText(response.body().getViewers().get(0).getUpdates().get(0).getViews());
                }
            }

            // A failed call changes nothing on screen.
            @Override
            public void onFailure(Call<ViewerUpdateResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Stops and resets the player before loading the new URI, so a tap on another list item ends
     * the current stream. Playback begins only when the prepared callback runs.
     */
    private static void playVideo(String videoUrl) {
        videoView.stop();

        videoView.reset();

        // Any exception from setting the URI is swallowed, and the prepared listener below is
        // still registered.
        try {
            videoView.setVideoURI(Uri.parse(videoUrl));

        } catch (Exception ex) {

        }
        videoView.requestFocus();

        // A new listener replaces the previous one on each call.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback resumes at seekPosition milliseconds before start is called.
                videoView.seekTo(seekPosition);
                if (seekPosition == 0) {
                    videoView.start();
                }
                videoView.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                    }
                });
            }
        });
    }

    /**
     * Fetches the search list for this device and token, and on success swaps in a new adapter
     * over it. Until a successful reply arrives, videoList keeps its previous value.
     */
    public static void loadVideoList() {
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        Call<SearchListWrapper> searchListResponseCall = apiService.getSearchVideos(deviceId, authToken);
        searchListResponseCall.enqueue(new Callback<SearchListWrapper>() {
            @Override
            public void onResponse(Call<SearchListWrapper> call, Response<SearchListWrapper> response) {
                try {
                    // The list is used only when the first status's error code equals the string
                    // "99". A null body or empty status list throws and is caught below, leaving
                    // the list unchanged.
                    if (response != null && response.body().getVideoStatuses().get(0).getErrorCode().equalsIgnoreCase("99")) {
                        videoList = response.body().getVideoStatuses().get(0).getSearchList();
                        // A new adapter is created on each success instead of updating the old
                        // one.
                        videoAdapter = new FullViewAdapter(context, videoList);
                        recyclerView.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SearchListWrapper> call, Throwable t) {
                // Only transport failures reach here; error replies go through onResponse.
                AppUtils.showCustomToast(context, "Server side problem found. Try Again Sometimes !");
            }
        });
    }

    /**
     * Order matters here. context is set first for the static callbacks, the notification objects
     * and download sheet are built before any task can run, baseUrl is set before playVideo, and
     * the views are found before their listeners are attached at the end.
     */
    private void initViews() {
        context = this;
        isOnline = AppUtils.isNetworkConnected(context);
        // Called before keyEleventh and buildKeyF are read below.
        AppUtils.initKeys();
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        authToken = prefs.getString("auth_token", null);
        // The key from AppUtils stands in for the token until one is stored under "auth_token".
        if (authToken == null) {
            authToken = AppUtils.keyEleventh;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Shared by every DownloadTask, which reconfigures it for each download.
        notificationBuilder = new NotificationCompat.Builder(this);
        deviceId = AppUtils.getDeviceKey(context);
        videoStore = new DatabaseHelper(context);

        initDownloadDialog();
        baseUrl = AppUtils.buildKeyF();
        // The link is the store listing URL for this app's own package.
        appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName().toString();

        videoView = (FullscreenVideoLayout) findViewById(R.id.videoView1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerRecentRecycler);
        likeCountText = (TextView) findViewById(R.id.txtVdsLike);
        likeImage = (ImageView) findViewById(R.id.imglike);
        sizeText = (TextView) findViewById(R.id.txtVdsSize);
        viewCountText = (TextView) findViewById(R.id.txtVdsView);
        lengthText = (TextView) findViewById(R.id.txtVdsLength);
        viewLabel = (TextView) findViewById(R.id.dim1);
        lengthLabel = (TextView) findViewById(R.id.dim2);
        viewerIcon = (ImageView) findViewById(R.id.imgViewer);
        instagramButton = (ImageView) findViewById(R.id.imgInstagramShare);
        facebookButton = (ImageView) findViewById(R.id.imgFacebookShare);
        hikeButton = (ImageView) findViewById(R.id.imgHikeShare);
        videoNameText = (TextView) findViewById(R.id.txtVideoName);
        shareButton = (ImageView) findViewById(R.id.imgShare);
        downloadButton = (ImageView) findViewById(R.id.imgDownload);

        whatsappButton = (ImageView) findViewById(R.id.imgWhatsAppShare);

        //Check Android Version For Image Social Share present or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            instagramButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.GONE);
            hikeButton.setVisibility(View.GONE);
            whatsappButton.setVisibility(View.GONE);
        } else {
            instagramButton.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.VISIBLE);
            hikeButton.setVisibility(View.VISIBLE);
            whatsappButton.setVisibility(View.VISIBLE);
        }

        isOnline = AppUtils.isNetworkConnected(context);
        // Without a connection the list is not requested, and it is not retried later in this
        // activity.
        if (isOnline) {
            loadVideoList();
        } else {
            AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }

        extras = getIntent().getExtras();
        // Defaults to 1 when "vdsPos" is absent.
        videoPosition = getIntent().getIntExtra("vdsPos", 1);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with the "vds..." extras set.
        videoName = extras.getString("vdsName");
        videoSize = extras.getString("vdsSize");
        videoViews = extras.getString("vdsViewer");
        videoLink = extras.getString("vdsLink");
        categoryId = extras.getString("vdsCatId");
        videoId = extras.getString("vdsId");
        videoLength = extras.getString("vdsLength");
        videoImage = extras.getString("vdsImage");
        videoLanguage = extras.getString("vdsLanguage");

        videoNameText.setText(videoName);
        // Sets the download icon to show whether this video is already on disk.
        updateDownloadIcon();

        // Used as the notification title only if a download starts before any listener sets it to
        // videoLink.
        videoFileName = videoName;
        playVideo(baseUrl + videoLink);
        // A video is stored in the history only if it is not already there for this video and
        // category pair, which avoids duplicate rows.
        if (videoStore.countHistoryFor(videoId, categoryId) == 0) {
            videoStore.insertHistory(videoId, categoryId, videoName, videoImage, videoLink, videoLanguage);
        }
        // The "blank" action requests the current like and view counts for display.
        logVideoAction(videoId, categoryId, "blank");
        // videoSize must be "false" or a whole number of bytes. For example "1048576" is parsed
        // and formatted, while other text makes Long.valueOf throw NumberFormatException.
        if (videoSize.equalsIgnoreCase("false")) {
            sizeText.setVisibility(View.GONE);
        } else {
            sizeText.setText(AppUtils.formatFileSize(Long.valueOf(videoSize)));
        }
        // A value of "0" hides the view count, its label and its icon; for example "12" shows all
        // three.
        if (!videoViews.equalsIgnoreCase("0") && !videoViews.matches("0") && videoViews != "0") {
            viewCountText.setVisibility(View.VISIBLE);
            viewLabel.setVisibility(View.VISIBLE);
            viewerIcon.setVisibility(View.VISIBLE);
            viewCountText.setText(videoViews);
        } else {
            viewCountText.setVisibility(View.GONE);
            viewLabel.setVisibility(View.GONE);
            viewerIcon.setVisibility(View.GONE);
        }
        // Same rule for length: "0" hides the text and label, any other value is shown as is.
        if (!videoLength.equalsIgnoreCase("0") && !videoLength.matches("0") && videoLength != "0") {
            lengthLabel.setVisibility(View.VISIBLE);
            lengthText.setVisibility(View.VISIBLE);
            lengthText.setText(videoLength);
        } else {
            lengthLabel.setVisibility(View.GONE);
            lengthText.setVisibility(View.GONE);
        }

        // Listeners are attached last, after every field they read has been set.
        likeImage.setOnClickListener(likeListener);

        //Share button click listener
        instagramButton.setOnClickListener(instagramListener);
        facebookButton.setOnClickListener(facebookListener);
        hikeButton.setOnClickListener(hikeListener);
        shareButton.setOnClickListener(shareListener);
        downloadButton.setOnClickListener(downloadListener);
        whatsappButton.setOnClickListener(whatsappListener);
    }

    /**
     * Builds the download bottom sheet once and keeps its two labels for DownloadTask to update.
     */
    private void initDownloadDialog() {
        {

            View view = getLayoutInflater().inflate(R.layout.vds_download, null);

            progressDialog = new BottomSheetDialog(this, R.style.Transparent);
            progressDialog.setContentView(view);
            // A transparent window background lets the layout's own shape show.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);

            megabytesText = (TextView) view.findViewById(R.id.txtMB);
            downloadPercentText = (TextView) view.findViewById(R.id.txtDwnload);
        }

    }

    /**
     * Lays out the list horizontally and plays the tapped item in place of the current video,
     * using the same display rules as initViews.
     */
    private void setupRecyclerView() {
        //Setup Full view Recycler View Click Listener
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // RecyclerTouchListener turns touches into click and long-click callbacks with the adapter
        // position.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // isOnline was captured when the screen was created, so a connection lost since
                // then is not detected here.
                if (isOnline) {

                    // The list entry must be at the tapped position in videoList, which is filled
                    // by loadVideoList.
                    videoName = videoList.get(position).getTitle();
                    videoSize = videoList.get(position).getSize();
                    videoViews = videoList.get(position).getViews();
                    videoLink = videoList.get(position).getVideoUrl();
                    categoryId = videoList.get(position).getCategoryId();
                    videoId = videoList.get(position).getVideoId();
                    videoLength = videoList.get(position).getLength();
                    // The metadata fields are replaced before any display, logging or download
                    // reads them.
                    videoPosition = position;

                    videoNameText.setText(videoName);
                    updateDownloadIcon();
                    // The "view" action records the view and refreshes the counts through the
                    // callback.
                    logVideoAction(videoId, categoryId, "view");
                    if (videoStore.countHistoryFor(videoId, categoryId) == 0) {
                        videoStore.insertHistory(videoId, categoryId, videoName, videoImage, videoLink, videoLanguage);
                    }
                    // Same size, view and length rules as in initViews.
                    if (videoSize.equalsIgnoreCase("false")) {
                        sizeText.setVisibility(View.GONE);
                    } else {
                        sizeText.setText(AppUtils.formatFileSize(Long.valueOf(videoSize)));
                    }
                    if (!videoViews.equalsIgnoreCase("0") && !videoViews.matches("0") && videoViews != "0") {
                        viewCountText.setVisibility(View.VISIBLE);
                        viewLabel.setVisibility(View.VISIBLE);
                        viewerIcon.setVisibility(View.VISIBLE);
                        viewCountText.setText(videoViews);
                    } else {
                        viewCountText.setVisibility(View.GONE);
                        viewLabel.setVisibility(View.GONE);
                        viewerIcon.setVisibility(View.GONE);
                    }
                    if (!videoLength.equalsIgnoreCase("0") && !videoLength.matches("0") && videoLength != "0") {
                        lengthLabel.setVisibility(View.VISIBLE);
                        lengthText.setVisibility(View.VISIBLE);
                        lengthText.setText(videoLength);
                    } else {
                        lengthLabel.setVisibility(View.GONE);
                        lengthText.setVisibility(View.GONE);
                    }

                    // Play and the ad refresh come last so the screen text is already updated.
                    playVideo(baseUrl + videoLink);
                    // Each tap shows a loaded interstitial, if one is ready, and requests the
                    // next.
                    refreshInterstitial();
                } else {
                    AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press acts exactly like a tap.
                onItemClick(view, position);
            }
        }));
    }

    /**
     * Sets the download button to the done icon when a file named videoLink is in the download
     * folder, and to the normal icon otherwise.
     */
    private void updateDownloadIcon() {
        // downloaded video folder path
        File rootDir = Environment.getExternalStorageDirectory();
        File dwnFolder = new File(rootDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
        File filePath = new File(dwnFolder, videoLink);
        if (filePath.exists()) {
            downloadButton.setImageResource(R.drawable.ic_dwnload_done);
        } else {
            downloadButton.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * Creates and loads the interstitial and loads the banner. It must run before
     * refreshInterstitial, which uses interstitialAd.
     */
    private void loadAds() {

        //Full Admob Call
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        // The two registered test device ids receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("19DFCF21BE8A871585EFAA58AE07F070").build();
        interstitialAd.loadAd(adRequest);
        //Banner Admob Call
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("19DFCF21BE8A871585EFAA58AE07F070").build();
        adView.loadAd(adRequestBanner);
    }

    /**
     * Shows the interstitial only if a load has finished, then always requests a new one. When
     * called from onCreate right after loadAds, nothing is loaded yet, so it only issues another
     * load.
     */
    private void refreshInterstitial() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("19DFCF21BE8A871585EFAA58AE07F070").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * super.onBackPressed runs first and finishes the activity, then a ready interstitial is shown
     * over what follows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        refreshInterstitial();

    }

    /**
     * initViews must come before loadAds and setupRecyclerView because they use the views and
     * context it sets. loadAds must come before refreshInterstitial because it creates
     * interstitialAd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullview);
        initViews();
        loadAds();
        refreshInterstitial();
        setupRecyclerView();
    }

    /**
     * Reloads the token on each resume so that one stored while this screen was in the background
     * is used by later requests. It falls back to the AppUtils key as initViews does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.initKeys();
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        authToken = prefs.getString("auth_token", null);
        if (authToken == null) {
            authToken = AppUtils.keyEleventh;
        }
    }
}
