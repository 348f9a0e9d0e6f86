/*
 * Shows a paged list of popular videos with the same layout and the same kind of static, shared
 * state as the latest list, but fetched from the popular endpoint. onCreateView binds the views,
 * creates the interstitial, builds the adapter and at once requests the page at loadedCount, with
 * both spinners shown and hidden by a two-second timer. Reaching the end of the list and pulling
 * to refresh both call loadMore with the current item count, so a refresh appends the next page
 * rather than reloading. A trailing placeholder row marks a page in flight and stops a second
 * loadMore, and onResume only sets up the RecyclerView again.
 */
package com.calnelix.funnyvideo.buzzhunt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter.video.PopularVideoAdapter;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration2;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoInnerWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class PopularFragment extends Fragment {

    public static String TAG = PopularFragment.class.getSimpleName();

    /**
     * Static so the static load methods and their callbacks can reach them; onCreateView replaces
     * both each time.
     */
    public static RecyclerView recyclerView;
    public static PopularVideoAdapter adapter;
    LinearLayoutManager layoutManager;
    /** The one spacing decoration of the list, added again only after it is removed. */
    final SpacingItemDecoration2 spacing = new SpacingItemDecoration2(2);
    /**
     * Passed to the adapter and changed in place by both load methods; a new list is made only
     * while freshStart is true.
     */
    public static List<VideoItem> videoList;
    /**
     * Offset for the first loadPage of each view, set to the list size after appended pages and by
     * the load-more and refresh paths before they call loadMore. Nothing in this class resets it
     * to 0, so a recreated view that keeps its list asks for the page after its items.
     */
    public static int loadedCount = 0;
    /**
     * Cleared only by a "99" reply to loadPage; loadMore appends without clearing it, and while it
     * is true onCreateView starts an empty list.
     */
    public static boolean freshStart = true;

    /**
     * Identify the caller in each request; bindViews sets both, and authToken falls back to
     * AppUtils.keyEleventh when no "auth_token" is stored.
     */
    public static String deviceId, authToken;
    public static ApiService apiService;
    public static ProgressBar progressBar;
    public static SwipeRefreshLayout swipeRefresh;
    /**
     * Error code and message of the first status entry of the latest reply, overwritten by each
     * load callback.
     */
    public static String status, message;
    /**
     * Checked once in onCreateView to decide whether to fetch the first page; the refresh listener
     * does not read it.
     */
    boolean isOnline;
    public static Activity activity;
    public static InterstitialAd interstitialAd;
    public static FloatingActionButton floatingButton;

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Uses a one-column list in portrait and a two-column grid in landscape, and keeps the
     * previous layoutManager for any other orientation value. It runs from onCreateView and again
     * from onResume on the same RecyclerView.
     */
    private void setupRecyclerView() {
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        { layoutManager = new LinearLayoutManager(getActivity());} else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // onResume() calls this method again; removing the decoration first keeps a single one.
        recyclerView.removeItemDecoration(spacing);
        recyclerView.addItemDecoration(spacing);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the interstitial for the current activity and starts a load; onCreateView calls this
     * before loadInterstitialAd, which uses the object made here.
     */
    private void setupAds(){
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only when a load has finished, then requests another ad
     * unconditionally so one can be ready next time.
     */
    public static void loadInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("190454E1D2488386E526E1AE68064059")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Uses the same layout ids as the latest list and stores the views and activity in the static
     * fields the load methods read. It must run first in onCreateView.
     */
    private void bindViews(View view) {
        activity = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.latestRec);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_cyclic);
        prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        authToken = prefs.getString("auth_token", null);
        if (authToken == null) {authToken = AppUtils.keyEleventh;}
        deviceId = AppUtils.getDeviceKey(activity);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.white));
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.secondary_color));

        floatingButton = (FloatingActionButton) view.findViewById(R.id.floating_action_button);
        // Hidden until a loadMore reply shows it.
        floatingButton.setVisibility(View.GONE);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener removes itself once scrolling settles: each scroll state change
                // hides the button, and the idle state after the smooth scroll rebinds the first
                // row.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        floatingButton.setVisibility(View.GONE);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            adapter.notifyItemChanged(0);
                            recyclerView.removeOnScrollListener(this);
                        }
                    }

                });
                recyclerView.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * Fetches the popular list starting at counter. Status "99" appends the items. Status "6" only
     * stops the spinner. Any other status shows the server message as a toast. An HTTP error
     * reply, which has no body, is handled as a failed call.
     */
    public static void loadPage(int counter) {
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.getPopularVideos(deviceId, authToken, String.valueOf(counter)).enqueue(new Callback<VideoInnerWrapper>() {
            @Override
            public void onResponse(Call<VideoInnerWrapper> call, Response<VideoInnerWrapper> response) {
                if (response.body() != null) {
                    // Every reply with a body hides the progress bar, but the refresh spinner
                    // stops only under "99" and "6", or when the two-second timer from
                    // onCreateView fires.
                    progressBar.setVisibility(View.GONE);
                    status = response.body().getVideoStatuses().get(0).getErrorCode();
                    message = response.body().getVideoStatuses().get(0).getErrorMsg();
                    // The try covers the status checks and the append; an exception there is
                    // printed and the list stays as it was.
                    try {
                        if (status.equalsIgnoreCase("99")) {
                            videoList.addAll(response.body().getVideoStatuses().get(0).getInnerList());
                            // An empty list given 10 items becomes size 10, so loadedCount is 10
                            // and the next loadMore asks from "10".
                            loadedCount = videoList.size();
                            freshStart = false;
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                        } else if (status.equalsIgnoreCase("6")) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            AppUtils.showCustomToast(activity, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            // Stops only the refresh spinner; the progress bar is left to the two-second timer
            // from onCreateView.
            @Override
            public void onFailure(Call<VideoInnerWrapper> call, Throwable t) { AppUtils.showCustomToast(activity, "Server side problem found. Try Again Sometimes !"); swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Adds a trailing placeholder VideoItem("load") for the adapter's loading row. Every response
     * removes it, and so does onFailure (an HTTP error reply included).
     */
    public static void loadMore(int counter) {
        // A page already on its way comes first: its reply stops the refresh spinner.
        if (!videoList.isEmpty() && videoList.get(videoList.size() - 1).viewType.equals("load")) return;
        // Added before the request so the loading row shows at once; the caller took counter
        // before this, so the offset counts only real items.
        videoList.add(new VideoItem("load"));
        adapter.notifyItemInserted(videoList.size() - 1);
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.getPopularVideos(deviceId, authToken, String.valueOf(counter)).enqueue(new Callback<VideoInnerWrapper>() {
            @Override
            public void onResponse(Call<VideoInnerWrapper> call, Response<VideoInnerWrapper> response) {
                if (response.body() != null) {
                    // Any loadMore reply with a body makes the back-to-top button visible; its
                    // click hides it again.
                    floatingButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    status = response.body().getVideoStatuses().get(0).getErrorCode();
                    message = response.body().getVideoStatuses().get(0).getErrorMsg();
                    // A null inner list and an empty one both end paging through
                    // setMoreDataAvailable(false) once the placeholder is gone; only a non-empty
                    // list is appended.
                    if (response.body().getVideoStatuses().get(0).getInnerList() != null) {
                        // 30 items plus the placeholder (size 31) drop to 30, and a page of 10
                        // makes 40, which becomes loadedCount.
                        videoList.remove(videoList.size() - 1);
                        swipeRefresh.setRefreshing(false);
                        List<VideoItem> innerList = response.body().getVideoStatuses().get(0).getInnerList();
                        if (innerList.size() > 0) {
                            videoList.addAll(innerList);
                            loadedCount = videoList.size();
                        } else {
                            adapter.setMoreDataAvailable(false);
                            swipeRefresh.setRefreshing(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        videoList.remove(videoList.size() - 1);
                        adapter.setMoreDataAvailable(false);
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }
            @Override
            public void onFailure(Call<VideoInnerWrapper> call, Throwable t) {
                // Only the placeholder goes: notifyItemRemoved leaves the adapter's loading flag
                // set, so the still bound last row does not ask again at once; a refresh does.
                videoList.remove(videoList.size() - 1);
                // The size after removal equals the placeholder's former index: with 30 items, row
                // 30 is reported removed.
                adapter.notifyItemRemoved(videoList.size());
                AppUtils.showCustomToast(activity, "Server side problem found. Try Again Sometimes !"); swipeRefresh.setRefreshing(false);}
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Unlike the latest list, this view fetches its first page here rather than in onResume,
        // so returning to the fragment makes no new request.
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        bindViews(view);
        if (freshStart) {
            videoList = new ArrayList<>();
        }

        setupAds();
        loadInterstitialAd();

        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(true);

        adapter = new PopularVideoAdapter(activity, videoList, deviceId, authToken);
        // Posting defers loadMore, which changes the adapter, until the RecyclerView pass that
        // triggered the request has finished.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the item count before loadMore adds its placeholder; with
                        // 20 items the request asks for "20".
                        int index = videoList.size();
                        if (index > 0) {
                            loadedCount = index;
                        }
                        loadMore(index);
                    }
                });
            }
        });

        setupRecyclerView();

        // Hides both spinners 2000 ms after the view is created, whether or not a reply has
        // arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                                                progressBar.setVisibility(View.GONE);
                                                swipeRefresh.setRefreshing(false);
                    }
                }, 2000);

        // On a fresh start the list is empty and loadedCount is still 0, so the first request asks
        // for "0".
        isOnline = AppUtils.isNetworkConnected(getActivity());
        if (isOnline) {
            progressBar.setVisibility(View.VISIBLE);
            loadPage(loadedCount);
        } else {
            AppUtils.showCustomToast(getActivity(), getResources().getString(R.string.check_internet));
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                                    // A pull asks for the page after the current items instead of
                                    // clearing the list, so with 30 items it requests "30" and
                                    // appends. When a placeholder already ends the list, loadMore
                                    // returns without a request.
                                    if (videoList != null) {
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int index = videoList.size();
                                                if (index > 0) {
                                                    loadedCount = index;
                                                }
                                                loadMore(index);
                                            }
                                        });
                                    }


            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only applies the layout for the current orientation and the adapter again; no data is
        // fetched on resume.
        setupRecyclerView();
    }

}
