/*
 * Shows three rows that open the history, bookmark and my-downloads screens, together with a count
 * of downloaded videos. Each onResume resets downloadedPaths and starts a LocalVideoLoader, which
 * scans the download folder off the main thread with findDownloads and then writes the count into
 * downloadCountView. The loader reads context, downloadedPaths and downloadCountView from static
 * fields set in initViews, so onCreateView must have run before the loader starts.
 */
package com.calnelix.funnyvideo.buzzhunt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.activities.main.MyDownloadActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.BookmarkActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.HistoryActivity;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadFragment extends Fragment {

    public static String TAG = DownloadFragment.class.getSimpleName();

    RelativeLayout watchHistoryLayout, wishlistLayout, myDownloadLayout;

    /**
     * Static so that the static LocalVideoLoader can read them; initViews sets them before any
     * loader runs.
     */
    public static Context context;
    public static ArrayList<String> downloadedPaths;
    public static TextView downloadCountView;

    boolean isConnected;

    private void initViews(View rootView) {

        context = getActivity();

        isConnected = AppUtils.isNetworkConnected(context);

        watchHistoryLayout = rootView.findViewById(R.id.lyWatchHistory);
        wishlistLayout = rootView.findViewById(R.id.lyWishlist);
        myDownloadLayout = rootView.findViewById(R.id.lyMyDownload);
        downloadCountView = rootView.findViewById(R.id.lblDwnloadedVds);

        // Each row opens its own screen with a plain intent that carries no extras.
        watchHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HistoryActivity.class);
                DownloadFragment.this.startActivity(intent);
            }
        });

        wishlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookmarkActivity.class);
                DownloadFragment.this.startActivity(intent);
            }
        });

        myDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDownloadActivity.class);
                DownloadFragment.this.startActivity(intent);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_download, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list stays empty until the loader replaces it with the result of the scan.
        downloadedPaths = new ArrayList<>();

        // A new task is made on each resume, since an AsyncTask instance can be executed only
        // once; this refreshes the count after returning from another screen.
        new LocalVideoLoader().execute();

    }

    /**
     * The paths of the downloaded videos: the .mp4 names in the download folder. My Downloads lists
     * the same files.
     */
    public static ArrayList<String> findDownloads(Context context) {
        // The folder is the external storage root joined to the dwnFolder string resource with no
        // separator added, so the resource must supply its own leading slash.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + context.getResources().getString(R.string.dwnFolder);
        ArrayList<String> downloadedPaths = new ArrayList<>();

        File downloadFolder = new File(filePath);

        if (downloadFolder.exists()) {

            String[] filesName = downloadFolder.list();

            // list() returns null when the folder cannot be read
            if (filesName != null) {
                for (String name : filesName) {
                    File file = new File(downloadFolder.getPath() + "/" + name);
                    // The test is a case-sensitive suffix match on "mp4", so "clip.mp4" counts and
                    // "clip.MP4" does not.
                    if (file.getName().endsWith("mp4")) {
                        downloadedPaths.add(file.getPath());
                    }
                }
            }
        }
        return downloadedPaths;
    }

    public static class LocalVideoLoader extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs on a background thread and replaces the static list; onPostExecute then reads
            // it on the main thread.
            downloadedPaths = findDownloads(context);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isReceivedVideos) {
            if (downloadedPaths.isEmpty()) {
                // The text is the count followed by a space and the vds_samles string, e.g. 3
                // followed by that string.
                downloadCountView.setText(downloadedPaths.size() + " " + context.getResources().getString(R.string.vds_samles));
            } else {
                downloadCountView.setText(downloadedPaths.size() + " " + context.getResources().getString(R.string.vds_samles));
            }

        }
    }
}
