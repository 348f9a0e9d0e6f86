/*
 * Plays a clip from the local watch-history list in a full-screen player, shows the same list as a
 * horizontal strip for switching clips, and lets the user save or share the current clip. Each
 * save or share click checks connectivity, then looks for the clip in the app's download folder on
 * external storage. A file already there is shared at once. Otherwise a DownloadTask fetches
 * baseUrl plus the file name, reports progress in a bottom sheet and a notification, and then
 * carries out the action recorded in shareAction. The click handlers, the strip, loadVideo and the
 * task share state through the static fields selectedPosition, videoList, baseUrl, fileName and
 * shareAction.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.main.fullview;

import android.app.Dialog;
import android.app.NotificationManager;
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
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.calnelix.funnyvideo.buzzhunt.adapter.RecentVideosAdapter;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.listener.ItemClickListener;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.listener.RecyclerTouchListener;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class HistoryFullActivity extends AppCompatActivity {

    public static String TAG = HistoryFullActivity.class.getSimpleName();
    /**
     * Set to this activity in initViews. The click handlers, the strip callback and DownloadTask
     * use it for toasts, package checks, resources and startActivity, so it must be assigned
     * before any of them runs.
     */
    public static Context context;
    /**
     * Reopened from the private "MyPref" file in both initViews and onResume, each time with a
     * fresh editor.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences prefs;
    /**
     * authToken is the saved "auth_token" preference, or AppUtils.keyEleventh when none is stored.
     * deviceKey comes from AppUtils.getDeviceKey during initViews.
     */
    public static String authToken, deviceKey;
    /**
     * selectedPosition indexes videoList for the clip on screen and for every save or share.
     * playbackPosition is the offset loadVideo seeks to once a clip is prepared; it stays 0 in
     * this class, so each clip plays from its start.
     */
    public static int selectedPosition, playbackPosition = 0;
    /**
     * baseUrl comes from AppUtils.buildKeyF, and a row's file name is appended to it to form the
     * clip URL, so it must end where a file name can follow directly. fileName holds the last
     * chosen row's file name and also becomes the notification title in onPreExecute.
     */
    public static String baseUrl, fileName, categoryId;
    public static FullscreenVideoLayout videoLayout;
    public static String fbMsgTag = "fbmsg";
    /**
     * Names the step that follows a download. A click handler sets it, each DownloadTask copies it
     * when constructed, and onDownloadComplete compares that copy case-insensitively against the
     * same literals.
     */
    public static String shareAction;
    /**
     * Zeroed by every click handler. The running task declares fields with the same names, so a
     * download updates the task's counters and not these.
     */
    public static int totalBytes = 0;
    public static int downloadedBytes = 0;
    public static int bytesRead = 0;
    /**
     * Rows returned by loadVideoList and reloaded in onResume. The player, the buttons and the
     * strip all index into it, with selectedPosition or with the tapped position.
     */
    public static List<VideoItem> videoList;
    public static RecyclerView recyclerView;
    public static RecentVideosAdapter adapter;
    LinearLayoutManager layoutManager;
    DatabaseHelper historyDb;
    ImageView instagramShareButton, facebookShareButton, shareButton, downloadButton, hikeShareButton, whatsAppShareButton;
    TextView titleView, sizeText, percentText;
    RelativeLayout moreDataLayout, likeLayout;
    String fullUrl, appLink;
    /**
     * Built once by setupDownloadDialog. Every task shows it in onPreExecute and dismisses it in
     * onDownloadComplete, whether the transfer succeeded or failed.
     */
    BottomSheetDialog downloadDialog;
    /**
     * Sampled once in initViews. Taps on the strip test this saved value, while the save and share
     * buttons check the network again on each click.
     */
    boolean isOnline;
    /**
     * One id serves every download, so a later task's notification replaces the earlier one
     * instead of adding a second.
     */
    int notificationId = 1;
    private NotificationManager notificationManager;
    /**
     * One builder is shared by every task. onPreExecute sets the title, the text and a bar at 0 of
     * 100, updateProgress moves the bar, and onDownloadComplete replaces the text and removes the
     * bar.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Created only by onCreateDialog for id 0.
     */
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;

    /**
     * Saves the selected clip to the download folder. Only the file name is checked, so any file
     * of that name already in the folder counts as downloaded and nothing is fetched.
     */
    View.OnClickListener downloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                // The static byte counters are zeroed before any new download; each task also
                // counts its own bytes from zero.
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                // The folder resource is appended to the storage root's path as a plain string, so
                // it has to start with a path separator to name a subfolder. Every handler,
                // updateDownloadButton and downloadFile build the path the same way, which keeps
                // their existence checks in agreement with where the task saves the file.
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                File file = new File(dir, videoList.get(selectedPosition).getFileName());
                if (file.exists()) {
                    AppUtils.showCustomToast(context, "Video Already Download");
                } else {
                    // Must be assigned before the task is constructed, because DownloadTask copies
                    // shareAction in its field initializer. A later click that changes the static
                    // does not change what an already running task does afterwards.
                    shareAction = "download";
                    fileName = videoList.get(selectedPosition).getFileName();
                    fullUrl = baseUrl + fileName;
                    // The task reads element 0 as the URL and element 1 as the title. Because
                    // fullUrl is baseUrl plus the file name, the name the task takes from the
                    // URL's last segment matches the one checked above.
                    new DownloadTask().execute(new String[]{fullUrl, videoList.get(selectedPosition).getTitle()});
                }

            } else
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));

        }
    };

    /**
     * Shares the selected clip to one messaging app, whose package comes from a resource for the
     * install check. With the file present it sends at once; otherwise it downloads first, and
     * onDownloadComplete sends the clip under the action string set below.
     */
    View.OnClickListener whatsAppShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                // The package check comes before the file lookup, so when the app is not installed
                // nothing is downloaded and only a toast appears.
                if (AppUtils.isPackageInstalled(context, getResources().getString(R.string.whatsapp_package))) {
                    totalBytes = 0;
                    downloadedBytes = 0;
                    bytesRead = 0;
                    shareAction = "whatsappShare";
                    fileName = videoList.get(selectedPosition).getFileName();
                    fullUrl = baseUrl + fileName;
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    final File file = new File(dir, videoList.get(selectedPosition).getFileName());
                    if (file.exists()) {
                        // file: URI of the saved clip, attached as the stream extra on older API
                        // levels.
                        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.whatsapp");
                        // From API 24 the platform rejects file: URIs handed to other apps with
                        // FileUriExposedException, so a content URI from FileProvider is used
                        // instead. The authority, this package name plus ".provider", must match a
                        // provider declared in the manifest whose paths cover the download folder,
                        // or getUriForFile throws IllegalArgumentException.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authorities = context.getApplicationContext().getPackageName() + ".provider";
                            File newFile = new File(file.getAbsolutePath());
                            Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                            shareIntent.setDataAndType(contentUri, "");
                            // Lets the receiving app open the content URI without holding a
                            // storage permission of its own.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The caption is the share text resource, then a blank line, then the
                        // store address of this app.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        // setPackage limits the intent to a single app. If that app has no
                        // activity that accepts it, startActivity throws
                        // ActivityNotFoundException, and a toast is shown instead of the share.
                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                        }
                    } else {
                        // With no local copy, the file is fetched first, and the share is sent
                        // from onDownloadComplete once the file is saved.
                        new DownloadTask().execute(new String[]{fullUrl, videoList.get(selectedPosition).getTitle()});
                    }
                } else
                    AppUtils.showCustomToast(context, getResources().getString(R.string.whatsapp_not_installed));
            } else
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }
    };

    /**
     * Follows the same flow as the handler above for another app's package, but the intent carries
     * no text caption, and shareAction is set only on the download path.
     */
    View.OnClickListener instagramShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                // The counters are reset before the install check, so they are zeroed even when
                // the app is missing and the click ends with a toast.
                if (AppUtils.isPackageInstalled(context, "com.instagram.android")) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    final File file = new File(dir, videoList.get(selectedPosition).getFileName());
                    if (file.exists()) {

                        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.instagram.android");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authorities = context.getApplicationContext().getPackageName() + ".provider";
                            File newFile = new File(file.getAbsolutePath());
                            Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                            shareIntent.setDataAndType(contentUri, "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                        }
                    } else {
                        shareAction = "InstaShare";
                        fileName = videoList.get(selectedPosition).getFileName();
                        fullUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{fullUrl, videoList.get(selectedPosition).getTitle()});
                    }

                } else
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
            } else
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }
    };

    /**
     * Tries two messenger packages in order, and the first one installed receives the share.
     * shareAction records which of the two was chosen, so after a download the task targets the
     * same package.
     */
    View.OnClickListener facebookShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;

                // Checked first. The second package is tried only when this one is absent, and a
                // toast appears when neither is installed.
                if (AppUtils.isPackageInstalled(context, "com.facebook.orca")) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    final File file = new File(dir, videoList.get(selectedPosition).getFileName());
                    if (file.exists()) {

                        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.facebook.orca");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authorities = context.getApplicationContext().getPackageName() + ".provider";
                            File newFile = new File(file.getAbsolutePath());
                            Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                            shareIntent.setDataAndType(contentUri, "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                        }
                    } else {
                        shareAction = "FbShare";
                        fileName = videoList.get(selectedPosition).getFileName();
                        fullUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{fullUrl, videoList.get(selectedPosition).getTitle()});
                    }
                } else if (AppUtils.isPackageInstalled(context, "com.facebook.mlite")) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    final File file = new File(dir, videoList.get(selectedPosition).getFileName());
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));

                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.facebook.mlite");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authorities = context.getApplicationContext().getPackageName() + ".provider";
                            File newFile = new File(file.getAbsolutePath());
                            Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                            shareIntent.setDataAndType(contentUri, "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                        }
                    } else {
                        shareAction = "FbLiteShare";
                        fileName = videoList.get(selectedPosition).getFileName();
                        fullUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{fullUrl, videoList.get(selectedPosition).getTitle()});
                    }
                } else
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
            } else
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }
    };

    /**
     * Same flow for one more messaging package. Its own not-installed message covers both a
     * missing app and an app that rejects the intent.
     */
    View.OnClickListener hikeShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;

                if (AppUtils.isPackageInstalled(context, "com.bsb.hike")) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    final File file = new File(dir, videoList.get(selectedPosition).getFileName());
                    if (file.exists()) {

                        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setType("video/*");
                        shareIntent.setPackage("com.bsb.hike");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authorities = context.getApplicationContext().getPackageName() + ".provider";
                            File newFile = new File(file.getAbsolutePath());
                            Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                            shareIntent.setDataAndType(contentUri, "");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                        try {
                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                        }
                    } else {
                        shareAction = "HikeShare";
                        fileName = videoList.get(selectedPosition).getFileName();
                        fullUrl = baseUrl + fileName;
                        new DownloadTask().execute(new String[]{fullUrl, videoList.get(selectedPosition).getTitle()});
                    }
                } else
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
            } else
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }
    };


    /**
     * Sends the clip through the system chooser instead of a fixed package, so the user picks the
     * receiving app and no install check is needed.
     */
    View.OnClickListener allShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkConnected(context)) {
                totalBytes = 0;
                downloadedBytes = 0;
                bytesRead = 0;
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                final File file = new File(dir, videoList.get(selectedPosition).getFileName());
                if (file.exists()) {
                    Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                    // createChooser wraps the intent so the system shows its app picker with the
                    // given title even when a default handler exists.
                    context.startActivity(Intent.createChooser(shareIntent, "Share msg via.."));
                } else {
                    shareAction = "AllShare";
                    fileName = videoList.get(selectedPosition).getFileName();
                    fullUrl = baseUrl + fileName;
                    new DownloadTask().execute(new String[]{fullUrl, videoList.get(selectedPosition).getTitle()});
                }
            } else
                AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }
    };

    /**
     * Points the shared player at a URL and starts it once prepared. The method is static and
     * works on the static videoLayout, so initViews must assign that view first. An exception from
     * setVideoURI is swallowed, which leaves the player reset and idle.
     */
    private static void loadVideo(final String videoUrl) {
        // Stops and resets the layout before it gets the new URI, so the previous clip does not
        // keep playing.
        videoLayout.stop();
        videoLayout.reset();
        try {
            videoLayout.setVideoURI(Uri.parse(videoUrl));
        } catch (Exception e) {
        }
        videoLayout.requestFocus();

        // Playback begins only after the player has prepared the stream. Seeking first means a
        // non-zero playbackPosition would resume from there, while with 0 the clip starts at the
        // beginning.
        videoLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoLayout.seekTo(playbackPosition);
                if (playbackPosition == 0) {
                    videoLayout.start();
                }

                videoLayout.start();

                // Registered on each prepared player. When the video size changes, the position is
                // set back to playbackPosition.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        videoLayout.seekTo(playbackPosition);
                    }
                });
            }
        });
    }

    /**
     * Wires the screen in a required order. context comes first because later steps pass it
     * around, and the download sheet and notification builder must exist before any task can run.
     * videoList must load before selectedPosition is used as an index, and baseUrl must be set
     * before loadVideo builds the first URL. The listeners are attached last, after all the state
     * they read is in place.
     */
    private void initViews() {
        context = HistoryFullActivity.this;
        isOnline = AppUtils.isNetworkConnected(context);
        AppUtils.initKeys();
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        authToken = prefs.getString("auth_token", null);
        if (authToken == null) {
            authToken = AppUtils.keyEleventh;
        }
        // Create a notification manager object
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(HistoryFullActivity.this);
        setupDownloadDialog();
        deviceKey = AppUtils.getDeviceKey(context);
        historyDb = new DatabaseHelper(context);
        moreDataLayout = (RelativeLayout) findViewById(R.id.lyMoreData);
        likeLayout = (RelativeLayout) findViewById(R.id.lyLike);

        moreDataLayout.setVisibility(View.INVISIBLE);
        likeLayout.setVisibility(View.INVISIBLE);
        // Prefix for every clip URL; the selected row's file name is appended to it.
        baseUrl = AppUtils.buildKeyF();
        historyDb = new DatabaseHelper(HistoryFullActivity.this);
        videoList = loadVideoList();
        appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName().toString();
        videoLayout = (FullscreenVideoLayout) findViewById(R.id.videoView1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerRecentRecycler);
        titleView = (TextView) findViewById(R.id.txtVideoName);
        instagramShareButton = (ImageView) findViewById(R.id.imgInstagramShare);
        facebookShareButton = (ImageView) findViewById(R.id.imgFacebookShare);
        hikeShareButton = (ImageView) findViewById(R.id.imgHikeShare);
        shareButton = (ImageView) findViewById(R.id.imgShare);
        downloadButton = (ImageView) findViewById(R.id.imgDownload);
        whatsAppShareButton = (ImageView) findViewById(R.id.imgWhatsAppShare);
        // On API 23 and above, the four single-app share buttons are hidden, leaving only the
        // chooser share and the download button. Below that level all of them are shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            instagramShareButton.setVisibility(View.GONE);
            facebookShareButton.setVisibility(View.GONE);
            hikeShareButton.setVisibility(View.GONE);
            whatsAppShareButton.setVisibility(View.GONE);
        } else {
            instagramShareButton.setVisibility(View.VISIBLE);
            facebookShareButton.setVisibility(View.VISIBLE);
            hikeShareButton.setVisibility(View.VISIBLE);
            whatsAppShareButton.setVisibility(View.VISIBLE);
        }
        categoryId = getIntent().getStringExtra("video_cat_id");
        // The row to play comes from the "position" extra. When the extra is absent it defaults to
        // 1, which is the second row.
        selectedPosition = getIntent().getIntExtra("position", 1);

        // The title, the download icon and the player all follow selectedPosition, so they stay in
        // step with the row the caller chose.
        titleView.setText(videoList.get(selectedPosition).getTitle());
        updateDownloadButton();

        fileName = videoList.get(selectedPosition).getFileName();
        loadVideo(baseUrl + fileName);
        // Adds the clip to history only when no row exists for its video id and category id, so
        // replays do not create duplicates.
        if (historyDb.countHistoryFor(videoList.get(selectedPosition).getVideoId(), videoList.get(selectedPosition).getCategoryId()) == 0) {
            historyDb.insertHistory(videoList.get(selectedPosition).getVideoId(), videoList.get(selectedPosition).getCategoryId(),
                    videoList.get(selectedPosition).getTitle(), videoList.get(selectedPosition).getThumbnail(),
                    videoList.get(selectedPosition).getFileName(), videoList.get(selectedPosition).getLanguage());
        }

        instagramShareButton.setOnClickListener(instagramShareClick);
        facebookShareButton.setOnClickListener(facebookShareClick);
        hikeShareButton.setOnClickListener(hikeShareClick);
        shareButton.setOnClickListener(allShareClick);
        downloadButton.setOnClickListener(downloadClick);
        whatsAppShareButton.setOnClickListener(whatsAppShareClick);
    }

    /**
     * The rows this screen plays and lists: the watch history. A subclass may show another table.
     */
    protected List<VideoItem> loadVideoList() {
        return historyDb.getHistory();
    }

    /**
     * Builds the progress sheet once per activity. sizeText and percentText are views inside it,
     * which the task later fills with the total size and the percentage.
     */
    private void setupDownloadDialog() {
        View view = getLayoutInflater().inflate(R.layout.vds_download, null);

        downloadDialog = new BottomSheetDialog(this, R.style.Transparent);
        downloadDialog.setContentView(view);

        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame behind it.
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user can dismiss the sheet by tapping outside it or pressing back. That only hides
        // the sheet: nothing here ties its cancellation to the task, which keeps downloading.
        downloadDialog.setCanceledOnTouchOutside(true);
        downloadDialog.setCancelable(true);

        sizeText = (TextView) view.findViewById(R.id.txtMB);
        percentText = (TextView) view.findViewById(R.id.txtDwnload);
    }

    /**
     * Shows videoList as a horizontal strip. It needs context, recyclerView and videoList from
     * initViews, which is why onCreate calls it last.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        adapter = new RecentVideosAdapter(HistoryFullActivity.this, videoList);
        recyclerView.setAdapter(adapter);
        adapter.refresh();
        // A tap sets selectedPosition, refreshes the title, the download icon and the player from
        // it, and records the clip in history, the same steps initViews takes for the first clip.
        // A long press is handled as a tap.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isOnline) {
                    selectedPosition = position;
                    titleView.setText(videoList.get(selectedPosition).getTitle());
                    updateDownloadButton();

                    loadVideo(baseUrl + videoList.get(position).getFileName());
                    if (historyDb.countHistoryFor(videoList.get(position).getVideoId(), videoList.get(position).getCategoryId()) == 0) {
                        historyDb.insertHistory(videoList.get(position).getVideoId(),
                                videoList.get(position).getCategoryId(),
                                videoList.get(position).getTitle(),
                                videoList.get(position).getThumbnail(),
                                videoList.get(position).getFileName(),
                                videoList.get(position).getLanguage());
                    }
                } else {
                    AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                onItemClick(view, position);

            }
        }));
    }

    /**
     * Shows the done icon when the selected row's file exists in the download folder, and the
     * plain icon otherwise. It is called on start, on each strip tap and after each finished task,
     * and it reads selectedPosition each time, so after a download it reflects whichever row is
     * selected at that moment.
     */
    private void updateDownloadButton() {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
        final File file = new File(dir, videoList.get(selectedPosition).getFileName());
        if (file.exists()) {
            downloadButton.setImageResource(R.drawable.ic_dwnload_done);
        } else {
            downloadButton.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * Requests an interstitial and loads the banner in the adView layout. Both requests register
     * the same two test device ids through AdRequest.Builder.
     */
    private void loadAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("19DFCF21BE8A871585EFAA58AE07F070")
                .build();
        interstitialAd.loadAd(adRequest);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest bannerAdRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("19DFCF21BE8A871585EFAA58AE07F070")
                .build();
        adView.loadAd(bannerAdRequest);
    }

    /**
     * Shows the interstitial only if one has finished loading, then requests a new one so that a
     * later call has an ad ready. onCreate calls it right after loadAds, and onBackPressed calls
     * it when leaving.
     */
    private void reloadInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("19DFCF21BE8A871585EFAA58AE07F070")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The default back handling runs first; then an interstitial that has already loaded is shown
     * and another one is requested.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reloadInterstitialAd();
    }

    /**
     * setContentView must come before initViews, because its findViewById calls need the inflated
     * layout. setupRecyclerView comes last because it uses the list and the views that initViews
     * prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_fullview);
        initViews();
        loadAds();
        reloadInterstitialAd();
        setupRecyclerView();
    }

    /**
     * Managed-dialog hook. Id 0 builds a cancelable horizontal progress dialog on a 0 to 100 scale
     * and shows it; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                dialog = progressDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Runs after onCreate on first start as well as on each return, so the preferences, the token,
     * the database helper and videoList are all loaded twice at launch.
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
        historyDb = new DatabaseHelper(HistoryFullActivity.this);
        videoList = loadVideoList();
    }

    /**
     * Downloads one clip off the main thread, then carries out the save or share it was started
     * for. onPreExecute shows the sheet and a notification at 0%, doInBackground calls
     * downloadFile on a worker thread, each chunk posts progress to the UI, and onPostExecute
     * passes the saved path or null to onDownloadComplete. It is a raw AsyncTask, so the
     * parameters, the progress values and the result all travel as Object and are cast back.
     */
    class DownloadTask extends AsyncTask {
        /**
         * Set by downloadFile. onDownloadComplete also reads outputFile to build the share URI, so
         * it must remain the file this task wrote.
         */
        URL downloadUrl;
        File outputFile;
        String videoTitle;
        // Each task keeps its own action and byte counts, so a tap that starts another download
        // while this one runs changes neither.
        String shareAction = HistoryFullActivity.shareAction;
        int totalBytes, downloadedBytes, bytesRead;

        /**
         * Called from onProgressUpdate on the main thread. values[0] must be an integer percentage
         * string, because Integer.parseInt throws NumberFormatException on anything else.
         */
        protected void updateProgress(String... values) {
            // Set the progress value
            notificationBuilder.setProgress(100, Integer.parseInt(values[0]), false);
            // Notifying with the same id updates the existing notification in place.
            notificationManager.notify(
                    notificationId, notificationBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The handlers call execute with a String[]. That array is already an Object[], so it
            // becomes params itself, and the cast back to String[] succeeds.
            return downloadFile((String[]) params);
        }

        /**
         * Expects urlAndTitle[0] to be the full video URL and urlAndTitle[1] its title; it returns
         * the saved file's path, or null when any exception ends the transfer.
         */
        protected String downloadFile(String... urlAndTitle) {
            try {
                downloadUrl = new URL(urlAndTitle[0]);
                videoTitle = urlAndTitle[1];
                // A failed connect is only printed. A connection that cannot be used then fails at
                // getInputStream, after outputFile has been created, and that exception reaches
                // the outer catch, which returns null.
                URLConnection urlConnection = downloadUrl.openConnection();
                try {
                    urlConnection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getContentLength returns the length header as an int, or -1 when the server
                // sends none. The percentage below divides by this value.
                totalBytes = urlConnection.getContentLength();
                String path = downloadUrl.getPath();
                // Names the saved file after the URL's last path segment. For a path ending
                // "/media/clip.mp4" this yields "clip.mp4", the same name the click handlers
                // checked, as long as the row's file name contains no slash.
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                // Creates the download folder and any missing parents. If the folder already
                // exists this does nothing, and the result is not needed.
                dir.mkdirs();
                outputFile = new File(dir, fileName);
                // Opening the stream creates the file, or truncates an existing file of that name
                // to zero length before writing.
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                InputStream inputStream = urlConnection.getInputStream();
                HistoryFullActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
                byte[] buffer = new byte[1024];
                // Reads up to 1024 bytes per pass and stops when read returns -1 at end of stream;
                // bytesRead and downloadedBytes are this task's own.
                while ((bytesRead = inputStream.read(buffer)) > 0) {

                    fileOutputStream.write(buffer, 0, bytesRead);
                    downloadedBytes += bytesRead;
                    // Each chunk posts a runnable to the main thread, which reads downloadedBytes
                    // only when it runs. Several queued updates may therefore show the same, later
                    // value.
                    HistoryFullActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // The 100L makes the product a long, so large files do not overflow
                            // int. For example, 30,000,000 bytes of a 60,000,000-byte file gives
                            // 3,000,000,000, above Integer.MAX_VALUE, yet still divides to 50.
                            // publishProgress routes the string through onProgressUpdate to
                            // updateProgress and the notification.
                            publishProgress("" + (int) (downloadedBytes * 100L / totalBytes));
                            String currentText = AppUtils.formatFileSize(downloadedBytes);
                            String totalText = AppUtils.formatFileSize(totalBytes);
                            // The sheet shows the total size, formatted by
                            // AppUtils.formatFileSize, and the same percentage the notification
                            // receives.
                            sizeText.setText(totalText);
                            percentText.setText((int) (downloadedBytes * 100L / totalBytes) + " %");
                        }
                    });

                }
                fileOutputStream.close();
                inputStream.close();
                MediaScannerConnection.scanFile(context, new String[]{outputFile.getAbsolutePath()}, new String[]{"video/*"}, null);
                // The absolute path becomes the task's result and reaches onDownloadComplete
                // through onPostExecute.
                return outputFile.getAbsolutePath();
            } catch (Exception e) {
                // A failed download leaves no partial file to count as already downloaded.
                if (outputFile != null) outputFile.delete();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns. savedPath is null when the transfer
         * failed, which is reported; otherwise it switches on shareAction, which the click handler
         * set before starting the task.
         */
        protected void onDownloadComplete(String savedPath) {
            // On failure the notification keeps its title, gets the failure text and loses its
            // bar, because setProgress(0, 0, false) removes it. The sheet then closes and no share
            // is attempted.
            if (savedPath == null) {
                notificationManager.notify(notificationId, notificationBuilder.setContentText("Download failed").setProgress(0, 0, false).build());
                downloadDialog.dismiss();
                AppUtils.showCustomToast(context, "Video Download Failed");
                return;
            }
            notificationBuilder.setContentText("Download complete");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(notificationId, notificationBuilder.build());

            MediaScannerConnection.scanFile(context, new String[]{outputFile.getAbsolutePath()}, new String[]{"video/*"}, null);
            downloadDialog.dismiss();
            // Branches on this task's copy of shareAction. A value that matches none of the
            // branches ends the method once the sheet has been dismissed and the notification
            // updated.
            if (shareAction.equalsIgnoreCase("download")) {
                AppUtils.showCustomToast(context, "Video Download Successfully");
                updateDownloadButton();
            } else if (shareAction.equalsIgnoreCase("whatsappShare")) {
                updateDownloadButton();
                if (AppUtils.isPackageInstalled(context, "com.whatsapp")) {
                    Uri uri = Uri.fromFile(new File(outputFile.getAbsolutePath()));
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.whatsapp");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authorities = context.getApplicationContext().getPackageName() + ".provider";
                        File newFile = new File(outputFile.getAbsolutePath());
                        Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                        shareIntent.setDataAndType(contentUri, "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
                    }
                } else
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.whatsapp_not_installed));
            } else if (shareAction.equalsIgnoreCase("InstaShare")) {
                updateDownloadButton();
                if (AppUtils.isPackageInstalled(context, "com.instagram.android")) {
                    Uri uri = Uri.fromFile(new File(outputFile.getAbsolutePath()));
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.instagram.android");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authorities = context.getApplicationContext().getPackageName() + ".provider";
                        File newFile = new File(outputFile.getAbsolutePath());
                        Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                        shareIntent.setDataAndType(contentUri, "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
                    }
                } else
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.instagram_not_installed));
            } else if (shareAction.equalsIgnoreCase("FbShare")) {
                updateDownloadButton();
                if (AppUtils.isPackageInstalled(context, "com.facebook.orca")) {
                    Uri uri = Uri.fromFile(new File(outputFile.getAbsolutePath()));
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.orca");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authorities = context.getApplicationContext().getPackageName() + ".provider";
                        File newFile = new File(outputFile.getAbsolutePath());
                        Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                        shareIntent.setDataAndType(contentUri, "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                    }
                } else
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
            } else if (shareAction.equalsIgnoreCase("FbLiteShare")) {
                updateDownloadButton();
                if (AppUtils.isPackageInstalled(context, "com.facebook.mlite")) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + getResources().getString(R.string.dwnFolder));
                    // The task's own file, whatever entry is selected now.
                    final File file = new File(dir, outputFile.getName());
                    Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.facebook.mlite");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authorities = context.getApplicationContext().getPackageName() + ".provider";
                        File newFile = new File(file.getAbsolutePath());
                        Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                        shareIntent.setDataAndType(contentUri, "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                    }
                } else {
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.fbmsg_not_installed));
                }
            } else if (shareAction.equalsIgnoreCase("HikeShare")) {
                updateDownloadButton();
                if (AppUtils.isPackageInstalled(context, "com.bsb.hike")) {
                    Uri uri = Uri.fromFile(new File(outputFile.getAbsolutePath()));
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.bsb.hike");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authorities = context.getApplicationContext().getPackageName() + ".provider";
                        File newFile = new File(outputFile.getAbsolutePath());
                        Uri contentUri = FileProvider.getUriForFile(context, authorities, newFile);
                        shareIntent.setDataAndType(contentUri, "");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);

                    try {
                        context.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
                    }
                } else
                    AppUtils.showCustomToast(context, context.getResources().getString(R.string.hike_not_installed));
            } else if (shareAction.equalsIgnoreCase("AllShare")) {
                updateDownloadButton();
                Uri uri = Uri.fromFile(new File(outputFile.getAbsolutePath()));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharess) + "\n\n" + appLink);
                context.startActivity(Intent.createChooser(shareIntent, "Share msg via.."));
            }
        }

        /**
         * Runs on the main thread before doInBackground. The notification title is the static
         * fileName, which the click handler set just before starting this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadDialog.show();
            notificationBuilder.setContentTitle(fileName).
                    setContentText("Download in progress")
                    .setSmallIcon(R.drawable.icons);

            notificationBuilder.setProgress(100, 0, false);
            notificationManager.notify(
                    notificationId, notificationBuilder.build());
        }

        /**
         * The raw AsyncTask hands progress over as Object[]. Each entry is the String passed to
         * publishProgress, so the cast holds, and the copy gives updateProgress its String
         * varargs.
         */
        @Override
        protected void onProgressUpdate(Object[] values) {
            String[] progressValues = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                progressValues[i] = (String) values[i];
            }
            updateProgress(progressValues);
        }

        @Override
        protected void onPostExecute(Object result) {
            // doInBackground returns the saved file's path, or null when the download failed.
            onDownloadComplete((String) result);
        }
    }
}
