/*
 * Plays one video from a list passed in the launching Intent, fills in its title, size, views and
 * length, records it in local history and reports a stats event to the server, whose reply
 * refreshes the like and view counters. A list below the player lets the user switch videos; each
 * tap moves the shared currentPosition and restarts playback. The download and share buttons look
 * for the video's file in a folder on external storage: if it is there they share it at once,
 * otherwise they record a pending action in downloadAction and start a DownloadTask. That task
 * shows a bottom sheet and a notification with progress, saves the file, and then
 * onDownloadComplete performs the pending action. Much state is static (context, views, list,
 * position, tokens), so the static helpers work only after initViews has run.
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
import com.calnelix.funnyvideo.buzzhunt.adapter.VideoListAdapter2;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.listener.ItemClickListener;
import com.calnelix.funnyvideo.buzzhunt.listener.RecyclerTouchListener;
import com.calnelix.funnyvideo.buzzhunt.model.viewerupdate.ViewerUpdateResponse;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class LatestFullActivity extends AppCompatActivity {

    /**
     * Class simple name, kept as a public constant for logging.
     */
    public static String TAG = LatestFullActivity.class.getSimpleName();
    /**
     * Set to this activity in initViews; static so the static updateVideoStats and every click
     * handler can show toasts and start intents with it.
     */
    public static Context context;
    /**
     * Static so the static playVideo can drive the player; assigned in initViews before the first
     * playVideo call.
     */
    public static FullscreenVideoLayout videoLayout;
    /**
     * Only read in playVideo's prepared callback; nothing in this class changes it from 0, so each
     * video starts from the beginning.
     */
    public static int seekPosition = 0;
    /**
     * Prefix joined with a video's file name to form both the stream URL and the download URL,
     * e.g. baseUrl + "clip.mp4".
     */
    public static String baseUrl;
    /**
     * Filled from the "videoList" Intent extra in initViews; onResume swaps in LatestFragment's
     * list when this one is empty.
     */
    public static List<VideoItem> videoList;
    /**
     * Index into videoList of the video on screen; every click handler and updateDownloadIcon read
     * it, so it must stay in range of the list.
     */
    public static int currentPosition;
    /**
     * Name of the file last chosen for playback or download; onPreExecute reads it as the
     * notification title, so handlers set it before starting a task.
     */
    public static String fileName;
    public static VideoListAdapter2 adapter;
    public static RecyclerView recyclerView;
    public static ImageView likeImage;
    /**
     * Filled by the like handler just before the stats request is sent.
     */
    public static String articleId = "";
    // Which action runs once the download has finished
    public static String downloadAction;
    public static String fbMessage = "fbmsg";
    /**
     * Reset to 0 by each click handler before it starts work; DownloadTask counts with its own
     * fields of the same names.
     */
    public static int totalBytes = 0;
    public static int downloadedBytes = 0;
    public static int bytesRead = 0;
    LinearLayoutManager layoutManager;
    public static TextView likeCountText;
    TextView sizeText;
    public static TextView viewCountText;
    TextView lengthText;
    TextView viewDivider;
    TextView lengthDivider;
    ImageView viewerImage;
    DatabaseHelper databaseHelper;
    TextView videoNameText;
    ImageView instagramShareImage;
    ImageView facebookShareImage;
    ImageView hikeShareImage;
    ImageView shareImage;
    ImageView downloadImage;
    ImageView whatsAppShareImage;
    String downloadUrl;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * A single id for every download, so each new download's notification replaces the previous
     * one.
     */
    int notificationId = 1;
    /**
     * Captured once in initViews; the list tap handler checks this stored value instead of
     * checking the network again.
     */
    boolean isConnected;
    /**
     * Built once in setupDownloadDialog, shown in onPreExecute and dismissed in onDownloadComplete
     * on both success and failure.
     */
    BottomSheetDialog downloadDialog;
    TextView downloadSizeText;
    TextView downloadPercentText;

    /**
     * Private "MyPref" preferences; initViews and onResume read "auth_token" from them.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    /**
     * Rebuilt on each updateVideoStats call instead of once here.
     */
    public static ApiService apiService;

    /**
     * Sent with every stats request; deviceId comes from AppUtils and authToken from preferences
     * or the AppUtils fallback.
     */
    public static String deviceId;
    public static String authToken;

    /**
     * Built in initViews from the package name; the share handlers add it after the share message.
     */
    String appLink;
    private InterstitialAd interstitialAd;

    /**
     * Sends a "like" event for the current video; the icon and counters change only later, in the
     * updateVideoStats callback.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            AppUtils.showCustomToast(context, "Like");
            articleId = videoList.get(currentPosition).getArticleId();
            updateVideoStats(videoList.get(currentPosition).getPostId(), articleId, "like");
        }
    };
    /**
     * Saves the current video without sharing it. If the file is already in the download folder it
     * only reports that, otherwise it downloads under the "download" action.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppUtils.isNetworkConnected(context)) {


                // Clears the shared counters before any new work starts.
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;

                File storageDir = Environment.getExternalStorageDirectory();
                // The folder resource is joined to the storage root as plain text, so it must
                // start with a path separator. DownloadTask and updateDownloadIcon build the same
                // path, and the existence check works only while all three agree.
                File ourDir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                File ourFile = new File(ourDir, videoList.get(currentPosition).getFileName());

                if (ourFile.exists())
                {
                    AppUtils.showCustomToast(context, "Video Already Download");
                }
                else
                {
                    // Set before the task is created because DownloadTask copies downloadAction
                    // when it is constructed; a value set after execute would not reach it.
                    downloadAction = "download";
                    fileName = videoList.get(currentPosition).getFileName();
                    downloadUrl = baseUrl + fileName;
                    // execute runs onPreExecute at once on this thread, then streams the file in
                    // the background.
                    new DownloadTask().execute(new String[]{downloadUrl});
                }

            } else
            {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }
        }
    };

    /**
     * Shares the current video straight to a single messaging app. If the app is missing it only
     * shows a toast; if the file is missing it downloads under "whatsappShare", and
     * onDownloadComplete then runs this same share flow.
     */
    View.OnClickListener whatsAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppUtils.isNetworkConnected(context))
            {
                boolean isWhatsAppInstalled = AppUtils.isPackageInstalled(context, getResources().getString(R.string.whatsapp_package));

                if (isWhatsAppInstalled)
                {
                    totalBytes = 0;
                    downloadedBytes = 0;
                    bytesRead = 0;

                    // Set before the existence check, so it is ready if the download branch below
                    // runs.
                    downloadAction = "whatsappShare";
                    fileName = videoList.get(currentPosition).getFileName();
                    downloadUrl = baseUrl + fileName;

                    File storageDir = Environment.getExternalStorageDirectory();
                    File ourDir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File ourFile = new File(ourDir, videoList.get(currentPosition).getFileName());

                    if (ourFile.exists())
                    {
                        // A file URI for the saved video, the stream extra on versions below N.
                        Uri outputFileUri = Uri.fromFile(new File(ourFile.getAbsolutePath()));

                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("text/plain");
                        // setType replaces the type set on the line above, so the intent ends up
                        // with the video type.
                        waIntent.setType("video/*");
                        waIntent.setPackage("com.whatsapp");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(ourFile.getAbsolutePath()));
                            waIntent.setDataAndType(contentUri, "");
                            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                        {
                            waIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        }

                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        waIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        // The share text is the message resource, a blank line and then appLink.
                        waIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        // startActivity throws ActivityNotFoundException when no activity in the
                        // target package accepts the intent; that case shows the same "not
                        // installed" toast.
                        try
                        {
                            context.startActivity(waIntent);
                        } catch (ActivityNotFoundException e)
                        {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                        }

                    } else
                    {
                        // downloadAction and downloadUrl were already set above, so the task
                        // shares the file once it is saved.
                        new DownloadTask().execute(new String[]{downloadUrl});
                    }
                } else
                {
                    AppUtils.showCustomToast(context, getResources().getString(R.string.whatsapp_not_installed));
                }


            } else
            {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }

        }
    };
    /**
     * Same pattern as the previous handler, but for a different target package and with no text
     * extra, only the video stream.
     */
    View.OnClickListener instagramClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppUtils.isNetworkConnected(context)) {

                // Reset happens before the install check, so it runs even when the app turns out
                // to be missing.
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;

                boolean isInstagramInstalled = AppUtils.isPackageInstalled(context, "com.instagram.android");

                if (isInstagramInstalled) {

                    File storageDir = Environment.getExternalStorageDirectory();

                    File ourDir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File ourFile = new File(ourDir, videoList.get(currentPosition).getFileName());

                    if (ourFile.exists())
                    {
                        Uri outputFileUri = Uri.fromFile(new File(ourFile.getAbsolutePath()));

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setType("video/*");
                        intent.setPackage("com.instagram.android");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(ourFile.getAbsolutePath()));
                            intent.setDataAndType(contentUri, "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                        {

                            intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        }

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);

                        try
                        {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                        }

                    } else
                    {
                        // Set only in this branch, just before the task is created, because
                        // sharing an existing file needs no pending action.
                        downloadAction = "InstaShare";
                        fileName = videoList.get(currentPosition).getFileName();
                        downloadUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{downloadUrl});
                    }
                } else
                {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                }
            } else
            {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }

        }
    };
    /**
     * Tries the full messenger package first and then the lite one. The pending action, "FbShare"
     * or "FbLiteShare", records which app found the file missing, so onDownloadComplete shares to
     * that same package.
     */
    View.OnClickListener messengerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (AppUtils.isNetworkConnected(context)) {

                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;

                boolean isMessengerInstalled = AppUtils.isPackageInstalled(context, "com.facebook.orca");

                if (isMessengerInstalled) {

                    File storageDir = Environment.getExternalStorageDirectory();
                    File ourDir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File ourFile = new File(ourDir, videoList.get(currentPosition).getFileName());

                    if (ourFile.exists())
                    {
                        Uri outputFileUri = Uri.fromFile(new File(ourFile.getAbsolutePath()));

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setType("video/*");
                        intent.setPackage("com.facebook.orca");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(ourFile.getAbsolutePath()));
                            intent.setDataAndType(contentUri, "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                        {

                            intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        }

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        try
                        {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e)
                        {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                        }

                    } else
                    {
                        downloadAction = "FbShare";
                        fileName = videoList.get(currentPosition).getFileName();
                        downloadUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{downloadUrl});
                    }

                } else if (AppUtils.isPackageInstalled(context, "com.facebook.mlite")) {

                    File storageDir = Environment.getExternalStorageDirectory();
                    File ourDir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File ourFile = new File(ourDir, videoList.get(currentPosition).getFileName());

                    if (ourFile.exists())
                    {
                        Uri outputFileUri = Uri.fromFile(new File(ourFile.getAbsolutePath()));

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setType("video/*");
                        intent.setPackage("com.facebook.mlite");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(ourFile.getAbsolutePath()));
                            intent.setDataAndType(contentUri, "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else
                        {

                            intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        }

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        try
                        {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                        }

                    } else
                    {
                        downloadAction = "FbLiteShare";
                        fileName = videoList.get(currentPosition).getFileName();
                        downloadUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{downloadUrl});
                    }
                } else
                {
                    // Neither package is installed, so nothing is shared or downloaded.
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                }

            } else {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }

        }
    };
    /**
     * Same file-or-download share flow aimed at one more messaging package, with "HikeShare" as
     * the pending action.
     */
    View.OnClickListener hikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppUtils.isNetworkConnected(context)) {


                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;

                boolean isHikeInstalled = AppUtils.isPackageInstalled(context, "com.bsb.hike");

                if (isHikeInstalled) {

                    File storageDir = Environment.getExternalStorageDirectory();
                    File ourDir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    File ourFile = new File(ourDir, videoList.get(currentPosition).getFileName());

                    if (ourFile.exists()) {
                        Uri outputFileUri = Uri.fromFile(new File(ourFile.getAbsolutePath()));

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setType("video/*");
                        intent.setPackage("com.bsb.hike");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(ourFile.getAbsolutePath()));
                            intent.setDataAndType(contentUri, "");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {

                            intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        }

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                        }

                    } else {
                        downloadAction = "HikeShare";
                        fileName = videoList.get(currentPosition).getFileName();
                        downloadUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{downloadUrl});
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
     * Generic share through the system chooser with no target package. Unlike the targeted
     * handlers it has no install check and uses the file URI on every Android version.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if (AppUtils.isNetworkConnected(context))
            {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;

                File storageDir = Environment.getExternalStorageDirectory();
                File ourDir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                File ourFile = new File(ourDir, videoList.get(currentPosition).getFileName());

                if (ourFile.exists())
                {
                    Uri outputFileUri = Uri.fromFile(new File(ourFile.getAbsolutePath()));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    // createChooser makes the system list every app that accepts a video stream,
                    // under the given title.
                    context.startActivity(Intent.createChooser(share, "Share msg via.."));

                } else
                {
                    // The "AllShare" branch of onDownloadComplete opens the same chooser for the
                    // saved file.
                    downloadAction = "AllShare";
                    fileName = videoList.get(currentPosition).getFileName();
                    downloadUrl = baseUrl + fileName;
                    new DownloadTask().execute(new String[]{downloadUrl});
                }

            } else
            {
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
            }

        }
    };




    /**
     * Posts a stats event for a post/article pair; the type is "blank" when the screen opens,
     * "view" on a list tap and "like" from the like button. Static, and its callback writes to the
     * static views, so initViews must have assigned them. Retrofit on Android delivers enqueue
     * callbacks on the main thread, so the view updates below run on the UI thread.
     */
    public static void updateVideoStats(String postId, String articleId, String type)
    {

        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.incrementVideoCounter(deviceId, authToken, articleId, postId, type).enqueue(new Callback<ViewerUpdateResponse>() {
            @Override
            public void onResponse(Call<ViewerUpdateResponse> call, Response<ViewerUpdateResponse> response)
            {

                // An error reply (no body) or an empty list is ignored, as a failed call is. The
                // first viewers and updates entries are then read without further checks.
                if (response.body() != null && !response.body().getViewers().isEmpty()) {

                    // String.matches compiles the server's like count as a regular expression; a
                    // plain digit string matches only itself. Example: the label shows "4" and the
                    // reply says "5", so the like icon switches to ic_likers, then both labels are
                    // overwritten.
                    if (!likeCountText.getText().toString().matches(response.body().getViewers().get(0).getUpdates().get(0).getLikes()))
                    {
                        LatestFullActivity.likeImage.setImageResource(R.drawable.ic_likers);
                    }

                    LatestFullActivity.likeCountText.setText(response.body().getViewers().get(0).getUpdates().get(0).getLikes());
                    LatestFullActivity.viewCountText.setText(response.body().getViewers().get(0).getUpdates().get(0).getViews());

                }
            }

            // A network failure leaves the counters as they are and shows nothing.
            @Override
            public void onFailure(Call<ViewerUpdateResponse> call, Throwable th) {

            }

        });
    }


    /**
     * Stops and resets the player before loading the new URI so a list tap replaces whatever was
     * playing. A URI error is swallowed, which leaves the player empty. Playback begins only in
     * the prepared callback, after seeking to seekPosition.
     */
    private static void playVideo(String movieUrl) {
        videoLayout.stop();
        videoLayout.reset();
        try {
            videoLayout.setVideoURI(Uri.parse(movieUrl));
        } catch (Exception e) {
        }
        videoLayout.requestFocus();
        videoLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoLayout.seekTo(LatestFullActivity.seekPosition);
                if (seekPosition == 0) {
                    videoLayout.start();
                }
                videoLayout.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                    }
                });
            }
        });
    }

    /**
     * Reads the Intent extras, binds views and handlers, and starts the first video. context is
     * set first because the network check, DatabaseHelper and later steps all use it; onCreate
     * runs it before setupRecyclerView, which needs context, recyclerView and videoList.
     */
    private void initViews()
    {
        context = this;
        this.isConnected = AppUtils.isNetworkConnected(context);
        AppUtils.initKeys();

        // A missing "auth_token" falls back to the default token from AppUtils.
        sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = LatestFullActivity.sharedPreferences.edit();

        authToken = sharedPreferences.getString("auth_token", null);
        if (authToken == null) {
            authToken = AppUtils.keyEleventh;
        }

        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(this);

        deviceId = AppUtils.getDeviceKey(context);
        // Must run before any download can start, since onPreExecute shows downloadDialog and the
        // loop writes to its text views.
        setupDownloadDialog();

        baseUrl = AppUtils.buildKeyF();
        this.databaseHelper = new DatabaseHelper(context);

        appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName().toString();

        videoLayout = (FullscreenVideoLayout) findViewById(R.id.videoView1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerRecentRecycler);

        likeCountText = (TextView) findViewById(R.id.txtVdsLike);
        likeImage = (ImageView) findViewById(R.id.imglike);

        sizeText = (TextView) findViewById(R.id.txtVdsSize);
        viewCountText = (TextView) findViewById(R.id.txtVdsView);
        lengthText = (TextView) findViewById(R.id.txtVdsLength);
        viewDivider = (TextView) findViewById(R.id.dim1);
        lengthDivider = (TextView) findViewById(R.id.dim2);


        viewerImage = (ImageView) findViewById(R.id.imgViewer);
        instagramShareImage = (ImageView) findViewById(R.id.imgInstagramShare);
        facebookShareImage = (ImageView) findViewById(R.id.imgFacebookShare);
        hikeShareImage = (ImageView) findViewById(R.id.imgHikeShare);
        videoNameText = (TextView) findViewById(R.id.txtVideoName);

        shareImage = (ImageView) findViewById(R.id.imgShare);
        downloadImage = (ImageView) findViewById(R.id.imgDownload);
        whatsAppShareImage = (ImageView) findViewById(R.id.imgWhatsAppShare);

        // From Android 6.0 (M) onward the four app-specific share icons are hidden, leaving only
        // the generic share and download buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            instagramShareImage.setVisibility(View.GONE);
            facebookShareImage.setVisibility(View.GONE);
            hikeShareImage.setVisibility(View.GONE);
            whatsAppShareImage.setVisibility(View.GONE);
        } else
        {
            instagramShareImage.setVisibility(View.VISIBLE);
            facebookShareImage.setVisibility(View.VISIBLE);
            hikeShareImage.setVisibility(View.VISIBLE);
            whatsAppShareImage.setVisibility(View.VISIBLE);
        }

        // Position falls back to 1 when the extra is missing. The list comes from a serializable
        // extra, so the launcher must send both, and the index must exist or the get calls throw.
        currentPosition = getIntent().getIntExtra("position", 1);
        videoList = (List) getIntent().getSerializableExtra("videoList");
        videoNameText.setText(videoList.get(currentPosition).getTitle());

        // Comes after videoList and currentPosition are set, because the icon depends on the
        // current video's file.
        updateDownloadIcon();

        fileName = videoList.get(currentPosition).getFileName();
        playVideo(LatestFullActivity.baseUrl + fileName);

        // Inserts a history row only when none exists yet for this post and article pair, so
        // reopening a video adds no duplicate.
        if (this.databaseHelper.countHistoryFor(videoList.get(currentPosition).getPostId(), videoList.get(currentPosition).getArticleId()) == 0)
        {
            this.databaseHelper.insertHistory(videoList.get(currentPosition).getPostId(), videoList.get(currentPosition).getArticleId(), videoList.get(currentPosition).getTitle(), videoList.get(currentPosition).getThumbnail(), videoList.get(currentPosition).getFileName(), videoList.get(currentPosition).getLanguage());
        }
        updateVideoStats(videoList.get(currentPosition).getPostId(), videoList.get(currentPosition).getArticleId(), "blank");

        // A size of "false" hides the label. Any other value is parsed as a byte count, e.g.
        // "2048000" is formatted by AppUtils.formatFileSize; a value that is not numeric throws
        // NumberFormatException here.
        if ((videoList.get(currentPosition).getSize()).equalsIgnoreCase("false")) {
            sizeText.setVisibility(View.GONE);
        } else {
            sizeText.setText(AppUtils.formatFileSize(Long.valueOf(videoList.get(currentPosition).getSize()).longValue()));
        }

        // A view count of exactly "0" hides the count, its divider and the viewer icon; any other
        // value is shown as received.
        if ((videoList.get(currentPosition).getViews()).equalsIgnoreCase("0") || (videoList.get(currentPosition).getViews()).matches("0") || (videoList.get(currentPosition).getViews()) == "0") {
            viewCountText.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            viewerImage.setVisibility(View.GONE);
        } else {
            viewCountText.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            viewerImage.setVisibility(View.VISIBLE);
            viewCountText.setText((videoList.get(currentPosition).getViews()));
        }

        // A length of exactly "0" hides the length and its divider, as with views.
        if ((videoList.get(currentPosition).getLength()).equalsIgnoreCase("0") || (videoList.get(currentPosition).getLength()).matches("0") || (videoList.get(currentPosition).getLength()) == "0") {
            lengthDivider.setVisibility(View.GONE);
            lengthText.setVisibility(View.GONE);
        } else {
            lengthDivider.setVisibility(View.VISIBLE);
            lengthText.setVisibility(View.VISIBLE);
            lengthText.setText((videoList.get(currentPosition).getLength()));
        }

        likeImage.setOnClickListener(this.likeClickListener);
        instagramShareImage.setOnClickListener(this.instagramClickListener);
        facebookShareImage.setOnClickListener(this.messengerClickListener);
        hikeShareImage.setOnClickListener(this.hikeClickListener);
        shareImage.setOnClickListener(this.shareClickListener);
        downloadImage.setOnClickListener(this.downloadClickListener);
        whatsAppShareImage.setOnClickListener(this.whatsAppClickListener);
    }

    /**
     * Downloads one URL to the shared folder and then performs the pending action. The flow is
     * onPreExecute (sheet and notification), doInBackground (streaming), then onPostExecute, which
     * passes to onDownloadComplete. It extends raw AsyncTask, so the Object-typed overrides near
     * the end cast their arguments to String[] and hand them on to the typed methods.
     */
    class DownloadTask extends AsyncTask {
        URL url;
        File outputFile;
        // Each task keeps its own action and byte counts, so a tap that starts another download
        // while this one runs changes neither.
        String downloadAction = LatestFullActivity.downloadAction;
        int totalBytes, downloadedBytes, bytesRead;

        /**
         * Does the work for the raw override below: returns the saved path, or null after deleting
         * any partial file.
         */
        protected String doInBackground(String... urls) {

            try {
                url = new URL(urls[0]);

                URLConnection connection = this.url.openConnection();
                try
                {
                    // A failed connect is only printed; the steps below still run, and a later
                    // failure goes to the outer catch.
                    connection.connect();
                } catch (Exception e)
                {

                    e.printStackTrace();
                }
                // -1 when the server does not report the length
                totalBytes = connection.getContentLength();

                String path = this.url.getPath();
                // 47 is the character code for '/', so this keeps the last path segment, e.g.
                // "/videos/clip.mp4" gives "clip.mp4". Because downloadUrl is baseUrl + fileName,
                // that is the item's file name, the same name the existence checks look for.
                String outputName = path.substring(path.lastIndexOf(47) + 1);
                File storageDir = Environment.getExternalStorageDirectory();

                File dir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));

                // Creates the folder if it is missing; its result is ignored, since an existing
                // folder also returns false.
                dir.mkdirs();
                this.outputFile = new File(dir, outputName);

                // An existing file with the same name is overwritten.
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = connection.getInputStream();
                LatestFullActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // read returns -1 at end of stream, so the loop stops there; the data is copied
                // 1024 bytes at a time.
                byte[] buffer = new byte[1024];

                while ((bytesRead = is.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, bytesRead);
                    // These counters belong to this task and start at 0.
                    downloadedBytes += bytesRead;

                    // Views may only be touched on the UI thread, so each chunk posts a runnable
                    // that updates the notification progress and the sheet's labels.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Multiplying by 100L makes the product long, so large files don't
                            // overflow int. Example: 512000 of 2048000 bytes gives 51200000 /
                            // 2048000 = 25, sent as the string "25".
                            DownloadTask.this.publishProgress(new String[]{"" + (downloadedBytes * 100L) / totalBytes});
                            AppUtils.formatFileSize(downloadedBytes);
                            downloadSizeText.setText(AppUtils.formatFileSize(totalBytes));
                            downloadPercentText.setText("" + (downloadedBytes * 100L) / totalBytes + " %");

                        }
                    });
                }

                fos.close();
                is.close();

                // Registers the saved video with the media scanner so gallery and player apps can
                // list it.
                MediaScannerConnection.scanFile(context, new String[]{this.outputFile.getAbsolutePath()}, new String[]{"video/*"}, null);
                return this.outputFile.getAbsolutePath();
            } catch (Exception e2)
            {
                // A failed download leaves no partial file to count as already downloaded.
                if (this.outputFile != null) this.outputFile.delete();
            }

            return null;
        }

        /**
         * Runs on the UI thread via onPostExecute. It dismisses the sheet and updates the
         * notification, then uses the action copied at construction to choose what follows. An
         * action matching none of the branches does nothing after the dialog is dismissed.
         */
        protected void onDownloadComplete(String savedPath)
        {
            // savedPath is null when the download failed: that is reported, and no share follows.
            if (savedPath == null) {
                notificationManager.notify(notificationId, notificationBuilder.setContentText("Download failed").setProgress(0, 0, false).build());
                downloadDialog.dismiss();
                AppUtils.showCustomToast(context, "Video Download Failed");
                return;
            }

            // Progress (0, 0, false) removes the bar from the notification, leaving only the
            // completion text.
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
            MediaScannerConnection.scanFile(context, new String[]{this.outputFile.getAbsolutePath()}, new String[]{"video/*"}, null);

            downloadDialog.dismiss();
            runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                               }
                           }
            );

            // downloadAction was set by the click handler that started this task. The
            // strings here must match those handlers. equalsIgnoreCase makes the comparison
            // case-insensitive.
            if (downloadAction.equalsIgnoreCase("download")) {
                // A plain download only confirms and switches the icon to its done state.
                AppUtils.showCustomToast(context, "Video Download Successfully");
                updateDownloadIcon();
            } else if (downloadAction.equalsIgnoreCase("whatsappShare")) {
                // Refreshed before sharing so the icon reflects the newly saved file whatever
                // happens next.
                updateDownloadIcon();
                // The install check runs again because the app may have been removed while the
                // file was downloading.
                boolean isWhatsAppInstalled = AppUtils.isPackageInstalled(context, "com.whatsapp");

                if (isWhatsAppInstalled)
                {

                    // The rest repeats the direct-share flow of the click handler, now with the
                    // file this task just wrote.
                    Uri outputFileUri = Uri.fromFile(new File(outputFile.getAbsolutePath()));

                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    waIntent.setType("video/*");
                    waIntent.setPackage("com.whatsapp");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(outputFile.getAbsolutePath()));
                        waIntent.setDataAndType(contentUri, "");
                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                    {
                        waIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    }

                    waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    waIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    waIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    try
                    {
                        context.startActivity(waIntent);
                    } catch (ActivityNotFoundException e)
                    {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                    }

                } else
                {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                }


            } else if (downloadAction.equalsIgnoreCase("InstaShare")) {

                // Same idea as the previous branch for the next target package, with no text
                // extra.
                updateDownloadIcon();

                boolean isInstagramInstalled = AppUtils.isPackageInstalled(context, "com.instagram.android");

                if (isInstagramInstalled) {
                    Uri outputFileUri = Uri.fromFile(new File(outputFile.getAbsolutePath()));

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setType("video/*");
                    intent.setPackage("com.instagram.android");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(outputFile.getAbsolutePath()));
                        intent.setDataAndType(contentUri, "");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                    {

                        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    }

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);

                    try
                    {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e)
                    {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                    }

                } else
                {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                }
            } else if (downloadAction.equalsIgnoreCase("FbShare") || downloadAction.equalsIgnoreCase("FbLiteShare"))
            {
                updateDownloadIcon();

                // The action records which package existed when the download began; "FbShare" maps
                // to the full package and the lite action to the other.
                String messenger = downloadAction.equalsIgnoreCase("FbShare") ? "com.facebook.orca" : "com.facebook.mlite";
                boolean isMessengerInstalled = AppUtils.isPackageInstalled(context, messenger);

                if (isMessengerInstalled)
                {

                    Uri outputFileUri = Uri.fromFile(new File(outputFile.getAbsolutePath()));

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setType("video/*");
                    intent.setPackage(messenger);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(outputFile.getAbsolutePath()));
                        intent.setDataAndType(contentUri, "");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else
                    {

                        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    }

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                    }

                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                }
            } else if (downloadAction.equalsIgnoreCase("HikeShare"))
            {

                updateDownloadIcon();

                boolean isHikeInstalled = AppUtils.isPackageInstalled(context, "com.bsb.hike");

                if (isHikeInstalled)
                {
                    Uri outputFileUri = Uri.fromFile(new File(outputFile.getAbsolutePath()));

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setType("video/*");
                    intent.setPackage("com.bsb.hike");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(outputFile.getAbsolutePath()));
                        intent.setDataAndType(contentUri, "");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {

                        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    }

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                    }

                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                }
            } else if (downloadAction.equalsIgnoreCase("AllShare"))
            {

                // The chooser branch uses the file URI on every Android version, as the matching
                // click handler does.
                updateDownloadIcon();

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
                share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                context.startActivity(Intent.createChooser(share, "Share msg via.."));
            }

        }

        /**
         * progress[0] is the integer percent built in the download loop. It is parsed back into the
         * notification progress, which has a maximum of 100.
         */
        protected void updateProgress(String... progress) {
            // Example: "25" becomes 25 on a bar with a maximum of 100, then the notification with
            // the same id is updated.
            notificationBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            notificationManager.notify(notificationId, notificationBuilder.build());
            super.onProgressUpdate(progress);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute and publishProgress both receive a String[], which a raw varargs Object...
            // call passes through as the array itself, so this cast succeeds.
            return doInBackground((String[]) params);
        }

        /**
         * The background method returns the saved file's path, or null when the download failed.
         * onDownloadComplete then decides what to do from downloadAction.
         */
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread once the background method returns.
            onDownloadComplete((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, so it reads the fileName the
            // click handler has just set.
            LatestFullActivity.this.downloadDialog.show();
            notificationBuilder.setContentTitle(fileName).setContentText("Download in progress").setSmallIcon(R.drawable.icons);
            notificationBuilder.setProgress(100, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Like the bridge above, the array built by publishProgress is a String[], so the cast
            // holds.
            updateProgress((String[]) values);
        }
    }


    /**
     * Builds the bottom sheet that shows download progress. The sheet can be dismissed by touching
     * outside it or pressing back; that hides only the sheet, since nothing here cancels the task.
     */
    private void setupDownloadDialog() {
        View sheetView = getLayoutInflater().inflate(R.layout.vds_download, null);
        downloadDialog = new BottomSheetDialog(this, R.style.Transparent);
        downloadDialog.setContentView(sheetView);
        // The ColorDrawable is fully transparent, so only the inflated layout is visible.
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(true);
        downloadDialog.setCancelable(true);
        // The download loop writes the total size and the percentage into these two labels.
        downloadSizeText = (TextView) sheetView.findViewById(R.id.txtMB);
        downloadPercentText = (TextView) sheetView.findViewById(R.id.txtDwnload);
    }

    /**
     * Shows videoList below the player; tapping or long-pressing an item makes it the current
     * video. It needs context, recyclerView and videoList from initViews, so onCreate calls it
     * afterwards.
     */
    private void setupRecyclerView()
    {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        adapter = new VideoListAdapter2(context, videoList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Uses the connectivity stored by initViews, not a fresh check.
                if (isConnected) {

                    // Moving the shared index changes which video the download and share handlers
                    // act on.
                    currentPosition = position;
                    videoNameText.setText(videoList.get(currentPosition).getTitle());
                    updateDownloadIcon();

                    // A list tap reports "view", whereas opening the screen reports "blank".
                    LatestFullActivity.updateVideoStats(videoList.get(currentPosition).getPostId(), videoList.get(currentPosition).getArticleId(), "view");

                    // Same steps as initViews, applied to the tapped item: history, size, views,
                    // length, then playback.
                    if (databaseHelper.countHistoryFor(videoList.get(currentPosition).getPostId(), videoList.get(currentPosition).getArticleId()) == 0) {
                        databaseHelper.insertHistory(videoList.get(currentPosition).getPostId(), videoList.get(currentPosition).getArticleId(), videoList.get(currentPosition).getTitle(), videoList.get(currentPosition).getThumbnail(), videoList.get(currentPosition).getFileName(), videoList.get(currentPosition).getLanguage());
                    }

                    if ((videoList.get(currentPosition).getSize()).equalsIgnoreCase("false")) {
                        sizeText.setVisibility(View.GONE);
                    } else {
                        sizeText.setText(AppUtils.formatFileSize(Long.valueOf(videoList.get(currentPosition).getSize()).longValue()));
                    }

                    if ((videoList.get(currentPosition).getViews()).equalsIgnoreCase("0") || (videoList.get(currentPosition).getViews()).matches("0") || (videoList.get(currentPosition).getViews()) == "0") {
                        viewCountText.setVisibility(View.GONE);
                        viewDivider.setVisibility(View.GONE);
                        viewerImage.setVisibility(View.GONE);

                    } else {
                        viewCountText.setVisibility(View.VISIBLE);
                        viewDivider.setVisibility(View.VISIBLE);
                        viewerImage.setVisibility(View.VISIBLE);
                        viewCountText.setText(videoList.get(currentPosition).getViews());
                    }

                    if ((videoList.get(currentPosition).getLength()).equalsIgnoreCase("0") || (videoList.get(currentPosition).getLength()).matches("0") || (videoList.get(currentPosition).getLength()) == "0") {
                        lengthDivider.setVisibility(View.GONE);
                        lengthText.setVisibility(View.GONE);

                    } else {
                        lengthDivider.setVisibility(View.VISIBLE);
                        lengthText.setVisibility(View.VISIBLE);
                        lengthText.setText((videoList.get(currentPosition).getLength()));
                    }
                    playVideo(LatestFullActivity.baseUrl + videoList.get(position).getFileName());
                } else {
                    AppUtils.showCustomToast(LatestFullActivity.context, getResources().getString(R.string.check_internet));
                }


            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press does the same as a tap.
                onItemClick(view, position);
            }
        }));
    }

    /**
     * Shows the done icon when the current video's file is already in the download folder, which
     * is built the same way as in DownloadTask. Called at startup, on list taps and after each
     * download.
     */
    private void updateDownloadIcon()
    {
        File storageDir = Environment.getExternalStorageDirectory();
        File dir = new File(storageDir.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
        File outputFile = new File(dir, videoList.get(currentPosition).getFileName());

        if (outputFile.exists())
        {
            downloadImage.setImageResource(R.drawable.ic_dwnload_done);

        } else
        {
            downloadImage.setImageResource(R.drawable.ic_download);
        }
    }


    /**
     * Loads an interstitial using the ad unit id from resources, and a banner into the layout's
     * adView; both requests register the same test devices.
     */
    private void loadAds() {

        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059").build();
        this.interstitialAd.loadAd(adRequest);

        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("190454E1D2488386E526E1AE68064059").build());

    }

    /**
     * Shows the interstitial only if it has finished loading, then always requests a new one so a
     * later call may find one ready. Loading is asynchronous, so the call in onCreate, right after
     * loadAds, shows an ad only if that request has already finished.
     */
    private void showInterstitial()
    {
        if (this.interstitialAd.isLoaded())
        {
            this.interstitialAd.show();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059").build();

        this.interstitialAd.loadAd(adRequest);
    }


    @Override
    public void onBackPressed()
    {
        // The activity finishes first and the interstitial, if loaded, is shown afterwards.
        super.onBackPressed();
        showInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_video_fullview);

        initViews();
        loadAds();
        // Ads are set up before the list; showInterstitial needs interstitialAd from loadAds.
        showInterstitial();
        setupRecyclerView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Keys and the token are loaded again on each resume, with the same fallback as initViews.
        AppUtils.initKeys();
        sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = LatestFullActivity.sharedPreferences.edit();

        authToken = sharedPreferences.getString("auth_token", null);

        if (authToken == null) {
            authToken = AppUtils.keyEleventh;
        }

        // videoList must be non-null here; only an empty list is replaced with LatestFragment's
        // static list.
        if (videoList.isEmpty())
        {
            videoList = LatestFragment.videoList;
        }
    }

}
