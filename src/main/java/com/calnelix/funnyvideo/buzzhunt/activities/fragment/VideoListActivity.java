/*
 * Shows a paged, scrolling list of videos for one category, with pull-to-refresh, a banner ad, a
 * transparent status bar and a way to report a view of one video. onCreate copies views, the
 * stored token, the device key and the intent's category id and name into static fields, builds
 * the adapter over the shared items list, and calls loadPage for the first page. Later pages come
 * from loadMore, started by the adapter's load-more listener or by a pull-to-refresh, with the
 * item count as offset. Since the loaders and recordView read only those statics, the instance
 * that last ran initViews decides which category they use. That is why onRestart rebinds them when
 * this screen returns to the front.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter2.VideoListAdapter;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration2;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.statuslist.StatusListWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.statuslist.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.model.viewerupdate.ViewerUpdateResponse;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field except the last three is static, shared by all instances and read by the static
 * loaders, recordView and their callbacks; any new instance overwrites them.
 */
public class VideoListActivity extends android.support.v7.app.AppCompatActivity {

    public static String TAG = VideoListActivity.class.getSimpleName();
    public static RecyclerView recyclerView;
    public static VideoListAdapter videoAdapter;
    public static SwipeRefreshLayout swipeRefresh;
    public static String categoryId;
    /**
     * Size of items after the last successful fetch. onCreate passes it to loadPage, and
     * onBackPressed sets it back to 0.
     */
    public static int totalCount = 0;
    public static String authToken = null;
    /**
     * Cleared after the first good page and never set back to true in this class. From then on,
     * onCreate reuses the existing items list instead of making a new one.
     */
    public static boolean isFirstLoad = true;
    public static ProgressBar progressBar;
    public static Context context;
    public static Bundle extras;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static String deviceId;
    public static ApiService apiService;
    /**
     * The list the adapter shows; loaders append to it in place, and onRestart points it back at
     * this screen's adapter list.
     */
    public static List<VideoItem> items;
    public static String statusCode;
    public static String statusMessage;
    public static String categoryName;
    boolean isOnline;
    TextView titleView;
    LinearLayoutManager layoutManager;

    /**
     * Reports one "view" of the video statusId in the current categoryId. Nothing is done with a
     * reply; a failed call only stops the refresh spinner.
     */
    public static void recordView(String statusId) {

        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);

        // deviceId, authToken and categoryId are whatever the last initViews stored.
        apiService.incrementVideoCounter(deviceId, authToken, categoryId,statusId, "view")
                .enqueue(new Callback<ViewerUpdateResponse>() {
                    @Override
                    public void onResponse(final Call<ViewerUpdateResponse> call, Response<ViewerUpdateResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<ViewerUpdateResponse> call, Throwable t) {

                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    public static void loadPage(int page) {

        // A new client and service proxy are built on every call and kept in the static
        // apiService.
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);

        // The offset goes out as a string, e.g. "0" for the first page.
        apiService.getVideoList(deviceId, authToken, categoryId, String.valueOf(page))
                .enqueue(new Callback<StatusListWrapper>() {

                    @Override
                    public void onResponse(Call<StatusListWrapper> call, Response<StatusListWrapper> response) {
                        if (response != null) {
                            progressBar.setVisibility(View.GONE);
                            // An HTTP error (no body) or an empty status array fails as the call does.
                            if (response.body() == null || response.body().getVideoStatuses().isEmpty()) {
                                onFailure(call, null);
                                return;
                            }
                            // Only the first entry of the status array is read; its code selects
                            // one of the branches below.
                            statusCode = response.body().getVideoStatuses().get(0).getErrorCode();
                            statusMessage = response.body().getVideoStatuses().get(0).getErrorMsg();
                            // A null code or a null status list throws inside this block; the
                            // exception is caught and printed, and the spinner is not stopped on
                            // that path.
                            try {
                                if (statusCode.equalsIgnoreCase("99")) {
                                    // Appended rather than replaced, so the page follows any items
                                    // the list already holds.
                                    items.addAll(response.body().getVideoStatuses().get(0).getStatusList());

                                    totalCount = items.size();

                                    isFirstLoad = false;
                                    videoAdapter.onLoadComplete();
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
                    public void onFailure(Call<StatusListWrapper> call, Throwable t) {
                        // Also reached from onResponse with a null Throwable, which this body
                        // never reads.
                        AppUtils.showCustomToast(context, "Server side problem found. Try Again Sometimes !");
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Appends the page that starts at offset page behind a loading row. Example: with 30 videos,
     * loadMore(30) adds the placeholder as row 30 of 31 and asks for "30"; on reply that last row
     * is dropped, and a page of 10 makes the list and totalCount 40.
     */
    public static void loadMore(final int page) {
        // A page already on its way comes first: its reply stops the refresh spinner.
        if (!items.isEmpty() && items.get(items.size() - 1).viewType.equals("load")) return;
        // placeholder row shown while the next page loads
        final VideoItem placeholder = new VideoItem("load");
        // A placeholder at the end is what the guard above reads as a request in flight.
        items.add(placeholder);
        videoAdapter.notifyItemInserted(items.size() - 1);

        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);

        apiService.getVideoList(deviceId, authToken, categoryId, String.valueOf(page))
                .enqueue(new Callback<StatusListWrapper>() {
                    @Override
                    public void onResponse(final Call<StatusListWrapper> call, Response<StatusListWrapper> response) {
                        if (response != null) {
                            progressBar.setVisibility(View.GONE);
                            if (response.body() == null || response.body().getVideoStatuses().isEmpty()) {
                                onFailure(call, null);
                                return;
                            }

                            statusCode = response.body().getVideoStatuses().get(0).getErrorCode();
                            statusMessage = response.body().getVideoStatuses().get(0).getErrorMsg();

                            // A missing status list ends paging: the placeholder goes and
                            // setHasMore(false) is passed to the adapter.
                            if (response.body().getVideoStatuses().get(0).getStatusList() != null) {
                                // The last row is taken to be this call's placeholder. It is
                                // removed without a notify call, and onLoadComplete follows on
                                // both branches.
                                items.remove(items.size() - 1);
                                swipeRefresh.setRefreshing(false);

                                List<VideoItem> result = response.body().getVideoStatuses().get(0).getStatusList();

                                // An empty page also ends paging; only a non-empty one moves
                                // totalCount.
                                if (result.size() > 0) {
                                    items.addAll(result);
                                    totalCount = items.size();
                                } else {
                                    videoAdapter.setHasMore(false);
                                    swipeRefresh.setRefreshing(false);
                                }
                                videoAdapter.onLoadComplete();
                            } else {
                                items.remove(items.size() - 1);
                                videoAdapter.setHasMore(false);
                                videoAdapter.onLoadComplete();
                                swipeRefresh.setRefreshing(false);
                            }

                        }
                    }

                    // The placeholder goes as on a reply (unless leaving the screen cleared the
                    // list); paging then waits for a pull-to-refresh.
                    @Override
                    public void onFailure(Call<StatusListWrapper> call, Throwable t) {
                        // The index passed is the new size, which is the slot the placeholder held
                        // as the last row.
                        if (items.remove(placeholder)) videoAdapter.notifyItemRemoved(items.size());
                        AppUtils.showCustomToast(context, "Server side problem found. Try Again Sometimes !");
                        swipeRefresh.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Emptying the shared list in place, not replacing it, lets the next onCreate reuse the
        // same object while isFirstLoad stays false. Example: leave a category with 20 items, open
        // another, and loadPage(0) fills the emptied list.
        totalCount = 0;
        items.clear();
        finish();
    }

    /**
     * Back on this screen after another category's list was opened over it: the shared state is
     * this screen's again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initViews();
        // recyclerView now comes from this instance's layout, so its adapter and that adapter's
        // videos list are this category's own, and loaders append to the list this screen shows.
        videoAdapter = (VideoListAdapter) recyclerView.getAdapter();
        items = videoAdapter.videos;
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
        recyclerView.setAdapter(videoAdapter);
    }

    private void initViews() {
        // The static context is what the network callbacks pass to their toasts; onRestart resets
        // it to this instance.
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
        // The starting intent must carry extras; the id is the query parameter for the list and
        // for recordView, and the name is the title.
        categoryId = extras.getString("video_cat_id");
        categoryName = extras.getString("video_cat_name");

        deviceId = AppUtils.getDeviceKey(context);

        titleView.setText(categoryName);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes back as the back key does, so the shared list is cleared.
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

        // Only the first opening makes a new list; later ones reuse the static one, which
        // onBackPressed empties.
        if (isFirstLoad) {
            items = new ArrayList<>();
            totalCount = 0;
        }
        // From Lollipop on, the status bar is painted transparent and the layout extends under it;
        // on KitKat the translucent-status flag stands in, since setStatusBarColor only exists
        // from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            }
        }

        // The adapter wraps the static list itself, so appends by the loaders show up in it.
        videoAdapter = new VideoListAdapter(recyclerView, context, items);
        videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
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
            // Asks for offset totalCount, which is 0 after a back press or on the very first
            // opening.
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
