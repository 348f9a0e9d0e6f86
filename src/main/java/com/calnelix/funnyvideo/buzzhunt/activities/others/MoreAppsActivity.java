/*
 * Shows a list of other apps fetched from a secondary Retrofit API, with a banner ad. initViews
 * shows a non-cancelable progress dialog and, if a network is available, starts the static
 * fetchApps; otherwise it closes the dialog and shows a toast. The static fields connect the
 * instance setup to fetchApps and its callback, which fills the RecyclerView when the response
 * arrives. The request is queued before setupRecycler sets the layout manager, and the callback
 * runs only after onCreate has finished.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter.MoreAppsAdapter;
import com.calnelix.funnyvideo.buzzhunt.model.AppsResponse;
import com.calnelix.funnyvideo.buzzhunt.model.moreapps.MoreApp;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.List;

public class MoreAppsActivity extends Activity{

    boolean online;
    public static ProgressDialog loadingDialog;
    LinearLayoutManager layoutManager;
    public static Context context;
    public static RecyclerView recyclerView;
    public static ApiService apiService;
    public static List<MoreApp> apps;
    public static MoreAppsAdapter adapter;

    /**
     * Builds the service on every call and queues the request asynchronously. It needs
     * loadingDialog, context and recyclerView already set by initViews. A response with a body
     * closes the dialog and installs a new adapter over the returned list.
     */
    public static void fetchApps(){

            apiService = RetrofitClient.createSecondaryRetrofit().create(ApiService.class);
            Call<AppsResponse> call = apiService.getMoreAppsAlt();
            if (!call.equals(null)) {
                call.enqueue(new Callback<AppsResponse>() {
                    @Override
                    public void onResponse(Call<AppsResponse> call, Response<AppsResponse> response) {
                        // An error status gives no body; it ends as a failed call does.
                        if(response.body() != null){
                            loadingDialog.dismiss();
                            apps = response.body().getMoreApps();

                            adapter = new MoreAppsAdapter(context,apps);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {
                            // Sends the empty response through the failure path, so the dialog is
                            // closed in one place.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<AppsResponse> call, Throwable t) {
                        loadingDialog.dismiss();
                    }
                });
            }




    }

    private void initViews(){
        context = this;
        // Non-cancelable, so only the callback or the offline branch can close it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        recyclerView = (RecyclerView)findViewById(R.id.MoreappsRec);
        findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Called at the end of initViews, after recyclerView is found, so the callback always has
        // a view to fill.
        checkConnectionAndFetch();
    }

    private void setupRecycler(){
        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);


    }

    private void loadAds(){
        AdView googleAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();
        googleAdView.loadAd(adRequest);
    }



    public void checkConnectionAndFetch() {
        // The result is kept in online, and only a connected device sends the request.
        online = AppUtils.isNetworkConnected(context);
        if(online){
            fetchApps();
        }else{
            loadingDialog.dismiss();
            AppUtils.showCustomToast(getApplicationContext(), getResources().getString(R.string.check_internet));
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        initViews();
        loadAds();
        setupRecycler();
    }
}
