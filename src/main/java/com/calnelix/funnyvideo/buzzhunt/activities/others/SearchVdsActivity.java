/*
 * Shows a searchable list of videos fetched from the server and opens a chosen one in
 * SearchFullActivity. onCreate runs initData, which sets the static context, activity and recycler
 * view, installs an empty adapter and loads the token and device key. It then sets up the toolbar,
 * layout manager and light status bar, and calls loadVideos when a network is present. loadVideos
 * swaps in a new adapter holding the server list when the first status code is "99". The
 * SearchView in the options menu passes every typed or submitted query to the current adapter's
 * filter. openVideo packs an item's fields into extras, starts the full view and closes this
 * screen.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter2.SearchVdsAdapter;
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.SearchFullActivity;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration;
import com.calnelix.funnyvideo.buzzhunt.model.videosearch.SearchItem;
import com.calnelix.funnyvideo.buzzhunt.model.videosearch.VideoSearchWrapper;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchVdsActivity extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayoutManager layoutManager;
    boolean hasNetwork;
    private SearchView searchView;
    public static List<SearchItem> videos;
    public static Context context;
    public static Activity activity;
    public static ApiService apiService;
    private static final String tag = SearchVdsActivity.class.getSimpleName();
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static String authToken = null, deviceId;
    public static SearchVdsAdapter adapter;

    public static RecyclerView recyclerView;

    /**
     * Static, so it works through the context and activity saved by initData. That context is the
     * application context, which is why FLAG_ACTIVITY_NEW_TASK is set: Android requires it when
     * starting an activity from a non-activity context.
     */
    public static void openVideo(int position, SearchItem searchItem) {
        Toast.makeText(context, "Selected: " + searchItem.getTitle(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, SearchFullActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vdsName", searchItem.getTitle());
        intent.putExtra("vdsPos", position);
        intent.putExtra("vdsSize", searchItem.getSize());
        intent.putExtra("vdsViewer", searchItem.getViews());
        intent.putExtra("vdsLink", searchItem.getVideoUrl());
        intent.putExtra("vdsImage", searchItem.getThumbnail());
        intent.putExtra("vdsLanguage", searchItem.getLanguage());
        intent.putExtra("vdsId", searchItem.getVideoId());
        intent.putExtra("vdsLength", searchItem.getLength());
        intent.putExtra("vdsCatId", searchItem.getCategoryId());
        context.startActivity(intent);
        // Closes the search screen so that going back from the full view does not return to it.
        activity.finish();
    }

    private void makeStatusBarLight(View view) {
        // The light-status-bar flag exists only from API 23. It makes status bar icons dark so
        // they stay visible on the white bar. On older devices the bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Mark the view as a light view...
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Tint the status bar..
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    public static void loadVideos() {
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        Call<VideoSearchWrapper> call = apiService.searchVideos(deviceId, authToken);
        call.enqueue(new Callback<VideoSearchWrapper>() {
            @Override
            public void onResponse(Call<VideoSearchWrapper> call, Response<VideoSearchWrapper> response) {
                try {
                    if (response != null) {
                        // Only code "99" replaces the list; any other code leaves the current list
                        // and shows nothing. If the body is null or the status list is empty, the
                        // exception is caught and printed, and the screen keeps its previous
                        // contents.
                        if ((response.body().getVideoStatuses().get(0)).getErrorCode().equalsIgnoreCase("99")) {
                            videos = (response.body().getVideoStatuses().get(0)).getSearchList();
                            // A new adapter is built per load; until then the search listeners
                            // filter the empty one that initData set.
                            adapter = new SearchVdsAdapter(context, videos);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VideoSearchWrapper> call, Throwable t) {
                AppUtils.showCustomToast(context, "Server side problem found. Try Again Sometimes !");
            }
        });
    }

    private void initData() {
        context = getApplicationContext();
        activity = this;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Starting with an empty list gives the recycler view and the search filter an adapter
        // before the network response arrives.
        videos = new ArrayList<>();
        adapter = new SearchVdsAdapter(context, videos);
        recyclerView.setAdapter(adapter);
        prefs = context.getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // This is the same token lookup as the request screen: the stored "auth_token" if present,
        // otherwise AppUtils.keyEleventh.
        authToken = prefs.getString("auth_token", null);
        if (authToken == null) {
            authToken = AppUtils.keyEleventh;
        }
        deviceId = AppUtils.getDeviceKey(context);
    }

    private void setupRecyclerView() {
        //Check the device orientation
        if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new LinearLayoutManager(context);
        } else if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(context, 2);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 1, 36));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initData();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        setupRecyclerView();
        makeStatusBarLight(recyclerView);
        // Connectivity is checked only once, at creation. Without a network no load is attempted,
        // and the list stays empty until the activity is created again.
        hasNetwork = AppUtils.isNetworkConnected(context);
        if (hasNetwork) {
            loadVideos();
        } else {
            AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Retrieve the SearchView and plug it into SearchManager
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Not iconified means the search field opens expanded as soon as the menu is built, ready
        // for typing.
        searchView.setIconified(false);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        //to increse the width
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view with the query
                adapter.getFilter().filter(query);
                // Returning false leaves the SearchView's default submit handling in place. The
                // filter has usually already been applied by the last text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view with the query
                adapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            // The search item's expansion is handled by its SearchView, so the click is consumed
            // here rather than passed to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
