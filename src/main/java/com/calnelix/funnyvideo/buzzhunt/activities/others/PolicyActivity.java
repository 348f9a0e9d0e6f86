/*
 * Shows the privacy policy web page in a WebView, with a banner ad. initViews shows a progress
 * dialog, hides the WebView, schedules the dialog to hide after one second and starts loading the
 * page. When online, the WebView is made visible and the dialog hidden at once. Offline, a toast
 * appears, the WebView stays hidden and the dialog hides after the delay. onDestroy dismisses the
 * dialog.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

public class PolicyActivity extends Activity {

    WebView webView;
    boolean hasInternet;
    ProgressDialog progressDialog;
    Context context;


    private void initViews(){

        context = this;
        webView = (WebView)findViewById(R.id.webviewPolicy);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.show();
        webView.setVisibility(View.GONE);
        // Runs 1000 ms later whatever the connection state, so the offline case does not leave the
        // spinner showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
            }
        }, 1000);
        findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loading starts before the connectivity check. Offline, the page may fail to load, but
        // the view stays GONE either way.
        webView.loadUrl("https://policy-pages.example/privacy-policy/");
        hasInternet = AppUtils.isNetworkConnected(context);

        // Only the connected case shows the page; the spinner is hidden here without waiting for
        // the page to finish.
        if (hasInternet) {
            webView.setVisibility(View.VISIBLE);
            progressDialog.hide();
        }
        else {
            AppUtils.showCustomToast(context,getResources().getString(R.string.check_internet));

        }
    }

    /**
     * Loads the banner from the layout with its own request, after initViews in onCreate.
     */
    private void loadAds(){
        AdView googleAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();
        googleAdView.loadAd(adRequest);
    }



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // hide() leaves the dialog's window attached; it goes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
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


    }
}
