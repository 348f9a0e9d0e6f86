package com.calnelix.funnyvideo.buzzhunt.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter2.DownloadAdapter;
import com.calnelix.funnyvideo.buzzhunt.fragment.DownloadFragment;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration2;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the downloaded videos (names ending "mp4" in the download folder) on the layout of the
 * history screen. The list, the views and the reload task are static because DownloadAdapter
 * reloads and plays through them; they point at the latest instance.
 */
public class MyDownloadActivity extends AppCompatActivity {

    /**
     * Replaced whole by each reload, never edited in place, and null until the first reload's
     * background step has run.
     */
    public static ArrayList<String> downloadList;
    static Activity activity;
    static RecyclerView recyclerView;
    static RelativeLayout noImageLayout;
    static ProgressBar progressBar;

    /**
     * Plays a downloaded file in whichever player the phone offers for videos.
     */
    public static void openVideo(int position, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        activity.startActivity(intent);
    }

    private void initViews() {
        // Set first: the reload task and openVideo reach the screen only through this field.
        activity = this;
        TextView listTitle = (TextView) findViewById(R.id.txtVideoListName);
        listTitle.setText(getResources().getString(R.string.my_downloads));
        recyclerView = (RecyclerView) findViewById(R.id.videolist);
        // The shared layout's delete button is hidden because downloads offer no clear-all here.
        findViewById(R.id.imgDelete).setVisibility(View.GONE);
        noImageLayout = (RelativeLayout) findViewById(R.id.lyNoImage);
        TextView noDataText = (TextView) findViewById(R.id.txtNoData);
        noDataText.setText(getResources().getString(R.string.no_downloads));
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);

        findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 2 dp on every side, so neighbouring rows are 4 dp apart.
        recyclerView.addItemDecoration(new SpacingItemDecoration2(2));
    }

    private void loadAds() {
        AdView googleAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();
        googleAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_databases);

        initViews();
        loadAds();
        // Must follow initViews, since onPreExecute shows progressBar and the background step
        // reads activity.
        new ReloadDownloadsTask().execute();
    }

    /**
     * Finds the downloaded videos as DownloadFragment's loader does, then shows the files with a new
     * DownloadAdapter, or the empty state when there are none.
     */
    public static class ReloadDownloadsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread; only onPostExecute touches the views.
            downloadList = DownloadFragment.findDownloads(activity);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isReceivedVideos) {
            progressBar.setVisibility(View.GONE);
            // An empty list still gets an adapter below, so a later reload starts from a
            // consistent state.
            if (downloadList.isEmpty()) {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noImageLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // A new adapter, because the old one keeps the list it was given.
            recyclerView.setAdapter(new DownloadAdapter(activity, downloadList));
        }
    }
}
