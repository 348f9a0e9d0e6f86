/*
 * Shows a paged, scrolling list of videos for one language, with pull-to-refresh and a banner ad.
 * onCreate copies views, the stored token, the device key and the intent's language name into
 * static fields, builds the adapter over the shared items list, and calls loadPage for the first
 * page. Later pages come from loadMore, started by the adapter's load-more listener or by a
 * pull-to-refresh. Both loaders and their callbacks read and write only those statics, so
 * initViews must run before either one. The page argument is the number of items already held, not
 * a page index.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter2.CategoryAdapter2;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration2;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.videostatus.CategoryItem;
import com.calnelix.funnyvideo.buzzhunt.model.videostatus.VideoStatusWrapper;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field except the last three is static, so the list, adapter, views and request parameters
 * outlive one instance and are shared with the static loaders and their callbacks; each new
 * instance overwrites them in onCreate.
 */
public class VideoLanActivity extends android.support.v7.app.AppCompatActivity {

    public static String TAG = VideoLanActivity.class.getSimpleName();
    public static RecyclerView recyclerView;
    public static SwipeRefreshLayout swipeRefresh;

    /**
     * Size of items after the last successful fetch; onCreate passes it to loadPage, so a
     * re-created screen that kept its list asks for the rows that follow it.
     */
    public static int totalCount = 0;
    public static String authToken = null;
    /**
     * While true, onCreate starts a new empty list. It turns false after the first good page and
     * back to true on back press, so only a screen re-created in between keeps the old items.
     */
    public static boolean isFirstLoad = true;
    public static CategoryAdapter2 languageAdapter;
    public static ProgressBar progressBar;
    public static String languageName;
    public static Context context;
    public static Bundle extras;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static String deviceId;
    public static ApiService apiService;
    /**
     * The list the adapter displays; the loaders append to it in place.
     */
    public static List<CategoryItem> items;
    public static String statusCode;
    public static String statusMessage;
    boolean isOnline;
    TextView titleView;
    LinearLayoutManager layoutManager;

    public static void loadPage(int page) {

        // A new client and service proxy are built on every call and kept in the static
        // apiService.
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);

        // The offset is sent as a string, e.g. "0" on a fresh start.
        apiService.getLanguageVideos(deviceId, authToken, languageName, String.valueOf(page))
                .enqueue(new Callback<VideoStatusWrapper>() {

                    @Override
                    public void onResponse(Call<VideoStatusWrapper> call, Response<VideoStatusWrapper> response) {
                        if (response != null) {
                            progressBar.setVisibility(View.GONE);
                            // An HTTP error (no body) or an empty status list fails as the call does.
                            if (response.body() == null || response.body().getVideoStatuses().isEmpty()) {
                                onFailure(call, null);
                                return;
                            }
                            // Only the first entry of the status array is read; its code selects
                            // one of the branches below.
                            statusCode = response.body().getVideoStatuses().get(0).getErrorCode();
                            statusMessage = response.body().getVideoStatuses().get(0).getErrorMsg();
                            // A null code or a null video list throws inside this block; the
                            // exception is caught and printed, and the spinner is not stopped on
                            // that path.
                            try {
                                if (statusCode.equalsIgnoreCase("99")) {
                                    // The page is appended, not swapped in, so on a re-created
                                    // screen it lands after the items kept from before.
                                    items.addAll(response.body().getVideoStatuses().get(0).getVideoStatusList());

                                    totalCount = items.size();

                                    isFirstLoad = false;
                                    languageAdapter.onLoadComplete();
                                    swipeRefresh.setRefreshing(false);
                                } else if (statusCode.equalsIgnoreCase("6")) {
                                    swipeRefresh.setRefreshing(false);
                                } else {
                                    AppUtils.showCustomToast(context, statusMessage);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<VideoStatusWrapper> call, Throwable t) {
                        // Also reached from onResponse with a null Throwable, which this body
                        // never reads.
                        AppUtils.showCustomToast(context, "Server side problem found. Try Again Sometimes !");
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Appends the page that starts at offset page, showing a loading row meanwhile. Example: with
     * 20 videos shown, the listener calls loadMore(20); the placeholder becomes row 20 of 21, the
     * request asks for "20", and on reply that last row is dropped before the new videos are
     * appended.
     */
    public static void loadMore(final int page) {
        // A page already on its way comes first: its reply stops the refresh spinner.
        if (!items.isEmpty() && items.get(items.size() - 1).viewType.equals("load")) return;
        // placeholder row shown while the next page loads
        final CategoryItem placeholder = new CategoryItem("load");
        // A placeholder at the end is what the guard above reads as a request already in flight.
        items.add(placeholder);
        languageAdapter.notifyItemInserted(items.size() - 1);

        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);

        apiService.getLanguageVideos(deviceId, authToken, languageName, String.valueOf(page))
                .enqueue(new Callback<VideoStatusWrapper>() {
                    @Override
                    public void onResponse(final Call<VideoStatusWrapper> call, Response<VideoStatusWrapper> response) {
                        if (response != null) {
                            progressBar.setVisibility(View.GONE);
                            if (response.body() == null || response.body().getVideoStatuses().isEmpty()) {
                                onFailure(call, null);
                                return;
                            }

                            statusCode = response.body().getVideoStatuses().get(0).getErrorCode();
                            statusMessage = response.body().getVideoStatuses().get(0).getErrorMsg();

                            // A missing video list ends paging: the placeholder goes and
                            // setHasMore(false) is passed to the adapter.
                            if (response.body().getVideoStatuses().get(0).getVideoStatusList() != null) {
                                // The last row is taken to be this call's placeholder. It is
                                // removed without a notify call, and onLoadComplete follows on
                                // both branches.
                                items.remove(items.size() - 1);
                                swipeRefresh.setRefreshing(false);

                                List<CategoryItem> result = response.body().getVideoStatuses().get(0).getVideoStatusList();

                                // An empty page also stops paging. A non-empty one moves
                                // totalCount to the new size, e.g. 20 plus 10 gives 30.
                                if (result.size() > 0) {
                                    items.addAll(result);
                                    totalCount = items.size();
                                } else {
                                    languageAdapter.setHasMore(false);
                                    swipeRefresh.setRefreshing(false);
                                }
                                languageAdapter.onLoadComplete();
                            } else {
                                items.remove(items.size() - 1);
                                languageAdapter.setHasMore(false);
                                languageAdapter.onLoadComplete();
                                swipeRefresh.setRefreshing(false);
                            }

                        }
                    }

                    // The placeholder goes as on a reply (unless leaving the screen cleared the
                    // list); paging then waits for a pull-to-refresh.
                    @Override
                    public void onFailure(Call<VideoStatusWrapper> call, Throwable t) {
                        // The index passed is the new size, which is the slot the placeholder held
                        // as the last row.
                        if (items.remove(placeholder)) languageAdapter.notifyItemRemoved(items.size());
                        AppUtils.showCustomToast(context, "Server side problem found. Try Again Sometimes !");
                        swipeRefresh.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Because of this reset, the next opening of this screen builds a new list and fetches
        // from offset 0.
        isFirstLoad = true;
    }

    private void setupRecyclerView() {
        // Portrait gets one column and landscape a two-column grid; GridLayoutManager extends
        // LinearLayoutManager, so both fit the field.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new LinearLayoutManager(context);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(context, 2);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration2(2));
        recyclerView.setAdapter(languageAdapter);
    }

    private void initViews() {
        // The static context is what the network callbacks pass to their toasts.
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.videolist);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        titleView = (TextView) findViewById(R.id.txtVideoListName);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);

        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A saved token is used when present; otherwise the fallback from AppUtils is sent.
        authToken = prefs.getString("auth_token", null);
        if (authToken == null)
            authToken = AppUtils.keyEleventh;

        extras = getIntent().getExtras();
        // The starting intent must carry extras with the language name, which is both the query
        // parameter and the title.
        languageName = extras.getString("lan_name");

        deviceId = AppUtils.getDeviceKey(context);

        titleView.setText(languageName);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon follows the back-key path, so it also resets isFirstLoad.
                onBackPressed();
            }
        });
    }

    private void loadAd() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("19DFCF21BE8A871585EFAA58AE07F070")
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // Init Views
        initViews();

        // Load Ad
        loadAd();

        // A screen re-created with isFirstLoad still false keeps the old items and totalCount, and
        // the new adapter below wraps that same list.
        if (isFirstLoad) {
            items = new ArrayList<>();
            totalCount = 0;
            recyclerView.setAdapter(null);
        }

        languageAdapter = new CategoryAdapter2(recyclerView, context, items);
        languageAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers the change to a later turn of the main loop, so inserting the
                // placeholder does not happen inside the RecyclerView's current scroll or layout
                // pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int count = items.size();
                        if (count > 0) {
                            totalCount = count;
                        }

                        // count is read before loadMore adds its placeholder, so it equals the
                        // number of videos held.
                        loadMore(count);
                    }
                });
            }
        });
        setupRecyclerView();

        isOnline = AppUtils.isNetworkConnected(context);
        if (isOnline) {
            progressBar.setVisibility(View.VISIBLE);
            // Asks for offset 0 on a fresh start, or for the rows after a kept list.
            loadPage(totalCount);
        } else {
            AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
        }


        // A pull appends the next page rather than reloading from the start; if a page is already
        // loading, loadMore returns at once and the spinner stops when that reply arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (items != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int count = items.size();
                            if (count > 0) {
                                totalCount = count;
                            }
                            loadMore(count);
                        }
                    });
                }

            }
        });
    }
}
