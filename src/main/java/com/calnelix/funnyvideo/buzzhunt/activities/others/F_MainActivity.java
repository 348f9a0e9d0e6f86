/*
 * Runs the app's home screen: a toolbar with settings, upload and search icons, a tabbed pager of
 * feeds, an optional update prompt and a listener for push-registration broadcasts. onCreate picks
 * a theme, inflates the layout and calls initialize, which stores this activity, its preferences
 * and an editor in static fields. The static showUpdateDialog and applyLanguage read those fields,
 * so they work only after initialize has run. initialize also applies a saved language before any
 * text is set, wires the toolbar and pager, and shows the update dialog when a stored flag and
 * AppUtils.forceUpdate allow it. The broadcast receiver is built in onCreate, registered in
 * onResume and unregistered in onPause.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.activities.main.SettingActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.pager.MainPagerAdapter;
import com.calnelix.funnyvideo.buzzhunt.push_notification.helper.NotificationHelper;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class F_MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set to this activity in initialize. The Dialog in showUpdateDialog is built on it and needs
     * an activity window, and the market intents are started from it.
     */
    public static Context appContext;
    public static TextView headerText;

    public static ImageView uploadImage;
    public static ImageView dotsImage;
    public static ImageView searchImage;
    /**
     * The forced-update dialog finishes this activity before ending the process.
     */
    public static Activity currentActivity;
    /**
     * Holds the "dialogShow" flag that decides in initialize whether the update dialog appears;
     * prefsEditor writes to this same file.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Default preferences; only the "lang_setting" key is read here.
     */
    public static SharedPreferences defaultPrefs;
    /**
     * Reloaded from "dialogShow" in initialize and set to false once the dialog is shown.
     */
    static public boolean showDialog = true;


    private Handler handler = new Handler();
    Display display;
    Toolbar toolbar;


    Rect favouriteRect;
    Drawable favouriteIcon;
    private TabLayout tabLayout;
    Spanned appName;

    DatabaseHelper database;


    private BroadcastReceiver registrationReceiver;
    private AHBottomNavigationViewPager viewPager;
    private ArrayList<com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem> tabItems = new ArrayList<>();
    private MainPagerAdapter pagerAdapter;


    boolean dialogPending = false;

    /**
     * Web store page for this package, built in initialize. The update buttons open it only when
     * no app handles the market: URI.
     */
    static String playStoreUrl;


    OnClickListener uploadClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent uploadIntent = new Intent(F_MainActivity.this, UploadVideoActivity.class);
            startActivity(uploadIntent);
        }
    };


    OnClickListener searchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent searchIntent = new Intent(F_MainActivity.this, SearchVdsActivity.class);
            startActivity(searchIntent);
        }
    };



    /**
     * Shows the dialog first, then records dialogShow=false so the next initialize skips it. A
     * forceUpdate of "1" gives Update/Exit, where Exit or the back key ends the process. Any other
     * value gives Update/Later, where Later or back only closes the dialog. Buttons are wired only
     * when latestVersionCode parses above 2; otherwise the dialog closes right after showing. A
     * non-numeric code throws NumberFormatException after show(), which the caller in initialize
     * catches.
     */
    public static void showUpdateDialog(){
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_splash);
        dialog.show();
        showDialog = false;
        TextView title=(TextView)dialog.findViewById(R.id.txtTitle);
        final TextView message=(TextView)dialog.findViewById(R.id.heading1);
        TextView yesButton=(TextView)dialog.findViewById(R.id.txtYes);
        TextView noButton=(TextView)dialog.findViewById(R.id.txtNo);


        // commit writes synchronously, so the cleared flag is on disk even if Exit then kills the
        // process.
        prefsEditor.putBoolean("dialogShow",false);
        prefsEditor.commit();

        if(AppUtils.forceUpdate.equalsIgnoreCase("1")){
            title.setText(appContext.getResources().getString(R.string.forceDwnload));
            message.setText(AppUtils.forceUpdateMessage);
            yesButton.setText("Update");
            noButton.setText("Exit");

            // Worked cases: latestVersionCode "5" gives 2 < 5, so the buttons and key handling are
            // set; "2" or "1" falls to the else branch and the dialog is dismissed at once.
            if(2 < Integer.parseInt(AppUtils.latestVersionCode)) {

                yesButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.isNetworkConnected(appContext);
                        if (AppUtils.isNetworkConnected(appContext)) {
                            try {
                                // Opens the store app's page for this package. If no activity
                                // handles market:, the ActivityNotFoundException branch opens
                                // playStoreUrl in whatever handles web links.
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext.getPackageName().toString()));

                                appContext.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {

                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));

                                appContext.startActivity(goToMarket);

                            }
                        } else {
                            AppUtils.showCustomToast(appContext, appContext.getResources().getString(R.string.check_internet));
                        }
                    }
                });

                noButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        F_MainActivity.currentActivity.finish();
                        // finish alone would keep the process alive; exit ends it so the app
                        // cannot go on without the update.
                        System.exit(0);
                    }
                });


                // Not cancelable, so a touch outside the forced dialog does not close it either.
                dialog.setCancelable(false);
                // Returning true for every key means the dialog consumes all key events, and back
                // is handled only here by exiting.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            F_MainActivity.currentActivity.finish();
                            System.exit(0);
                        }
                        return true;
                    }
                });
            }else{
                dialog.dismiss();
            }
        }
        else{
            title.setText(appContext.getResources().getString(R.string.newUpdate));
            message.setText(AppUtils.updateMessage);
            yesButton.setText("Update");
            noButton.setText("Later");

            // Same version gate as the forced branch; below it, the optional prompt is dismissed
            // as soon as it appears.
            if(2 < Integer.parseInt(AppUtils.latestVersionCode)) {
                yesButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.isNetworkConnected(appContext);
                        if (AppUtils.isNetworkConnected(appContext)) {
                            try {
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext.getPackageName().toString()));

                                appContext.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {

                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));

                                appContext.startActivity(goToMarket);

                            }
                        } else {
                            AppUtils.showCustomToast(appContext, appContext.getResources().getString(R.string.check_internet));
                        }
                    }
                });

                noButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                // Back only closes this optional prompt. Because true is returned for every key,
                // no other key reaches the dialog's default handling.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
            }else{
                dialog.dismiss();
            }
        }
    }

    /**
     * context method to change local language
     */
    public static void applyLanguage() {
        try {

            // Locale.getDefault is not changed by updateConfiguration, so each call compares
            // against the JVM default. For "fr" on an "en_US" device, the resources switch to
            // French. Exceptions, such as defaultPrefs still being null before initialize, are
            // ignored.
            if (defaultPrefs.contains("lang_setting")) {

                String lang = defaultPrefs.getString("lang_setting", "");
                Locale appLocale = new Locale(lang);
                Locale curLocale = Locale.getDefault();

                if (!appLocale.equals(curLocale)) {

                    Resources res = appContext.getResources();
                    Configuration conf = res.getConfiguration();
                    conf.locale = appLocale;
                    res.updateConfiguration(conf, res.getDisplayMetrics());
                }

            }
        } catch (Exception e) {

        }
    }



    /**
     * Reads "regId" from the "ah_firebase" preferences with a null default, so an absent token
     * logs as missing.
     */
    private void logRegistrationId()
    {

        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        // the token itself is not written to the log
        Log.e("Firebase :", "Firebase reg id: " + (regId != null ? "received" : "missing"));
    }

    /**
     * Context Method to initialize all the views
     */
    private void initialize() {


        // Must run after setContentView because of the findViewById calls. The statics are
        // assigned first because the language block and showUpdateDialog below depend on them.
        appContext = this;
        currentActivity = this;
        // Older platforms need this switch before vector drawables can be inflated from resources.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        prefs =
                getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor=prefs.edit();
        database = new DatabaseHelper(appContext);


        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);


        // Same locale switch as applyLanguage, done before any view text is set so later getString
        // calls use the saved language.
        if (defaultPrefs.contains("lang_setting")) {
            String lang = defaultPrefs.getString("lang_setting", "");
            Locale appLocale = new Locale(lang);
            Locale curLocale = Locale.getDefault();

            if (!appLocale.equals(curLocale)) {

                Resources res = appContext.getResources();
                Configuration conf = res.getConfiguration();
                conf.locale = appLocale;
                res.updateConfiguration(conf, res.getDisplayMetrics());
            }

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The font is applied to the header only; tab fonts come from
        // AppUtils.applyCustomFontToTabs below.
        final Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Bold.ttf");

        headerText = (TextView)toolbar.findViewById(R.id.txtHeader);
        headerText.setTypeface(tf);
        appName = Html.fromHtml(getResources().getString(R.string.appname));
        // Concatenation turns appName into plain text, so any styling from the first parse is lost
        // and the result is parsed as HTML again, with "Fun" put in front.
        headerText.setText(Html.fromHtml("Fun" + appName));
        headerText.setTextColor(getResources().getColor(R.color.colorWhite));
        dotsImage = (ImageView)toolbar.findViewById(R.id.imgDots);

        uploadImage = (ImageView)toolbar.findViewById(R.id.imgUploadVds);
        searchImage = (ImageView)toolbar.findViewById(R.id.imgSearch);

        dotsImage.setOnClickListener(this);
        uploadImage.setOnClickListener(uploadClickListener);
        searchImage.setOnClickListener(searchClickListener);


        tabLayout = (TabLayout) findViewById(R.id.tabs);



        // Set before the dialog check so the update buttons already have their fallback URL.
        playStoreUrl = "https://play.google.com/store/apps/details?id=" + appContext.getPackageName().toString();
        viewPager = (AHBottomNavigationViewPager) findViewById(R.id.view_pager);

        // The default is false, so the dialog shows only after true has been stored under this
        // key; showUpdateDialog writes false back.
        showDialog = prefs.getBoolean("dialogShow",false);

        if (showDialog)
            try{
                // matches("") is true only for an empty string, so an empty forceUpdate skips the
                // dialog. A null forceUpdate or an unparsable version code throws, and the catch
                // ignores it.
                if(!AppUtils.forceUpdate.matches(""))
                    showUpdateDialog();
            }catch(Exception ex){

            }




        // Keeps up to four pages on each side of the current one alive instead of recreating them
        // when swiped away.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Opens on the second page. This is set before setupWithViewPager so the tabs select that
        // page.
        viewPager.setCurrentItem(1);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which is what creates the tab views the font is applied
        // to.
        AppUtils.applyCustomFontToTabs(appContext,tabLayout);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });









        display = getWindowManager().getDefaultDisplay();


        favouriteIcon = ContextCompat.getDrawable(this, R.drawable.ic_favourite_outline);

        // Example: a 24 px icon gives a 72×48 rectangle. On a 1080×1920 display, the offset moves
        // its top-left corner to (360, 640), a third of the way across and down.
        int width = favouriteIcon.getIntrinsicWidth() * 3;
        int height = favouriteIcon.getIntrinsicHeight() * 2;
        favouriteRect = new Rect(0, 0, width, height);
        favouriteRect.offset(display.getWidth() / 3, display.getHeight() / 3);





    }







    @Override
    public void onBackPressed() {
        // Finishes the home screen directly rather than using the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the dots icon is routed here; upload and search use their own listeners.
        int id = v.getId();
        if (id == R.id.imgDots) {
            Intent settingsIntent = new Intent(F_MainActivity.this, SettingActivity.class);
            startActivity(settingsIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        SharedPreferences preferences = getSharedPreferences("shared", MODE_PRIVATE);
        boolean translucentNavigation = preferences.getBoolean("translucentNavigation", false);
        // The theme is chosen before setContentView so the layout inflates with it; the flag comes
        // from a separate "shared" preferences file.
        setTheme(translucentNavigation ? R.style.AppTheme_TranslucentNavigation : R.style.AppTheme);

        setContentView(R.layout.activity_home);



        initialize();

        // On KitKat the status bar is made translucent. From Lollipop it is fully transparent and
        // the layout extends beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }


        // Created here so it exists before onResume registers it.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration complete, subscribe to the `global` topic
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    logRegistrationId();

                }
                else if (intent.getAction().equals("pushNotification")) {

                    String message = intent.getStringExtra("message");


                }
            }
        };


        // Also logs at startup, in case a token was already stored before this launch.
        logRegistrationId();





    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onPause() {
        // unregister the receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        // One unregister removes the receiver from both filters registered in onResume.
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Registration happens on every resume, balanced by the unregister in onPause.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("pushNotification"));

        // Clears the app's shown notifications whenever this screen comes to the front.
        NotificationHelper.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

}
