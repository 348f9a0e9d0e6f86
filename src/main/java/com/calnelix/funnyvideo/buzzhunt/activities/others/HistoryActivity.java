/*
 * Lists the user's watch history from DatabaseHelper in a RecyclerView, with a delete-all dialog,
 * a back button, a banner ad and an interstitial ad. onCreate calls initViews, which opens the
 * database, loads the items and chooses between the empty-state view and the list. It then loads
 * the ads and calls setupRecycler, which picks a layout by orientation and attaches the adapter to
 * the items already loaded. The protected hooks decide the title, texts, data source and adapter,
 * so the shared screen logic never touches the history table directly.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter2.SearchAdapter;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration2;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;

import java.util.List;

public class HistoryActivity extends Activity {


    DatabaseHelper historyDb;


    SearchAdapter adapter;
    Context context;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    RelativeLayout noImageLayout;
    TextView noDataText;
    TextView listTitle;
    List<VideoItem> historyItems;



    ImageView deleteIcon;



    private InterstitialAd interstitialAd;



    /**
     * Opens a confirm dialog. Yes clears through clearItems, then takes a fresh count through
     * countItems to choose between the empty-state view and the list, instead of assuming the list
     * is now empty.
     */
    OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(HistoryActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_del_img);
            dialog.show();
            TextView heading=(TextView)dialog.findViewById(R.id.txtDialogVds);
            final TextView message=(TextView)dialog.findViewById(R.id.heading1);
            heading.setText(getScreenTitle());

            // getDeleteAllText returns a string resource id, which is resolved and then parsed as
            // HTML.
            message.setText(Html.fromHtml(getResources().getString(getDeleteAllText())));

            RelativeLayout lyYes=(RelativeLayout)dialog.findViewById(R.id.lyYes);
            RelativeLayout lyNo=(RelativeLayout)dialog.findViewById(R.id.lyNo);
            lyYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearItems();
                    dialog.dismiss();

                    if (countItems() == 0) {
                        noImageLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.GONE);
                    } else {
                        noImageLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        deleteIcon.setVisibility(View.VISIBLE);
                    }

                }
            });

            lyNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    };



    private void initViews(){
        // The application context is reused for the layout managers and the adapter in
        // setupRecycler.
        context = getApplicationContext();
        listTitle = (TextView)findViewById(R.id.txtVideoListName);
        recyclerView = (RecyclerView)findViewById(R.id.videolist);
        deleteIcon = (ImageView)findViewById(R.id.imgDelete);
        noImageLayout = (RelativeLayout)findViewById(R.id.lyNoImage);
        noDataText = (TextView)findViewById(R.id.txtNoData);
        noDataText.setText(getResources().getString(getNoDataText()));
        progressBar = (ProgressBar)findViewById(R.id.progressBar_cyclic);
        progressBar.setVisibility(View.GONE);
        listTitle.setText(getScreenTitle());
        // Must be created before loadItems, which reads through it.
        historyDb = new DatabaseHelper(this);
        historyItems = loadItems();
        // An empty result shows the empty-state layout and hides the delete icon, so there is
        // nothing to clear.
        if (historyItems.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        } else {
            noImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
        }





        findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        deleteIcon.setOnClickListener(deleteClickListener);
    }

    private void setupRecycler(){
        // Portrait gives a single column and landscape a two-column grid. Any other orientation
        // value leaves layoutManager null on this first call.
        if (getResources()
                .getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new LinearLayoutManager(context);

        } else if (getResources()
                .getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager =
                    new GridLayoutManager(context, 2);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration2(2));
        attachAdapter();

    }

    // What this screen lists. BookmarkActivity overrides these to show bookmarks instead.

    protected String getScreenTitle() {
        return "Watch History";
    }

    protected int getNoDataText() {
        return R.string.no_history;
    }

    protected int getDeleteAllText() {
        return R.string.delete_alluser;
    }

    /**
     * Its result is stored in historyItems, which attachAdapter hands to the adapter, so it must
     * run before setupRecycler.
     */
    protected List<VideoItem> loadItems() {
        return historyDb.getHistory();
    }

    /**
     * Queried after clearItems, so it reports what the database actually holds.
     */
    protected int countItems() {
        return historyDb.countAllHistory();
    }

    protected void clearItems() {
        historyDb.clearHistory();
    }

    /**
     * Uses historyItems as loaded in initViews; the list is not reloaded here.
     */
    protected void attachAdapter() {
        adapter = new SearchAdapter(context, historyItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts loading an interstitial and, separately, the banner in the layout, each with its own
     * request.
     */
    private void loadAds(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));

        AdRequest adRequest =  new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();

        interstitialAd.loadAd(adRequest);


        AdView googleAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();
        googleAdView.loadAd(adRequest2);
    }

    /**
     * Shows the interstitial only if it has already loaded, then requests another. Loading is
     * asynchronous, so right after loadAds in onCreate this usually just makes a new request.
     */
    private void reloadAd(){
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        AdRequest adRequest =  new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_databases);

        // Runs before setupRecycler, which needs context, recyclerView and historyItems set by
        // initViews.
        initViews();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                View decorView = getWindow().getDecorView();
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }else{
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        loadAds();
        reloadAd();
        setupRecycler();

    }
}
