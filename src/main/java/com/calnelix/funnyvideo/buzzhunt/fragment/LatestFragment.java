/*
 * Shows a paged list of the latest videos in a swipe-to-refresh RecyclerView, fetched from the
 * server through Retrofit, and sets up an interstitial ad when the view is created. Nearly all
 * state is static, so the list, the offset and the view references outlive one fragment instance,
 * and the static loadPage, loadMore and reportView reach them without an instance. onCreateView
 * binds the views, builds the adapter over the shared list and wires refresh and load-more.
 * onResume then fetches the page at loadedCount and sets up the RecyclerView again. Replies append
 * to videoList and notify the adapter, while failures show a toast and stop the spinners.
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
import com.calnelix.funnyvideo.buzzhunt.adapter.video.VideoAdapter;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration2;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoInnerWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.model.viewerupdate.ViewerUpdateResponse;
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
public class LatestFragment extends Fragment {
    public static String TAG = LatestFragment.class.getSimpleName();

    /**
     * Static so that the static load methods and their callbacks can reach the list view and
     * adapter; each onCreateView replaces both.
     */
    public static RecyclerView recyclerView;
    public static VideoAdapter adapter;
    LinearLayoutManager layoutManager;
    /** The one spacing decoration of the list, added again only after it is removed. */
    final SpacingItemDecoration2 spacing = new SpacingItemDecoration2(2);
    /**
     * Passed to the adapter and changed in place by both load methods; onCreateView builds a new
     * one only while freshStart is true, so a later view keeps the items already fetched.
     */
    public static List<VideoItem> videoList;
    /**
     * Offset sent as the counter of the next page request. It is set to the list size after each
     * appended page, and reset to 0 by a refresh or by onCreateView when online with an empty
     * list; with 20 items kept it is 20, and onResume asks for "20".
     */
    public static int loadedCount = 0;
    /**
     * True until loadPage first appends a page under status "99"; after that onCreateView keeps
     * the existing list instead of starting an empty one.
     */
    public static boolean freshStart = true;
    DatabaseHelper helper;

    /**
     * Sent with every request; bindViews reads both, and onCreateView reads them again when the
     * list is empty.
     */
    public static String deviceId, authToken;
    public static ApiService apiService;
    public static ProgressBar progressBar;
    public static SwipeRefreshLayout swipeRefresh;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Error code and message of the first status entry of the latest reply, overwritten by each
     * load callback.
     */
    public static String status, message;
    /**
     * Set in onCreateView and onResume; the refresh listener reads this stored value and makes no
     * new check on a pull.
     */
    boolean isOnline;
    public static Activity activity;
    public static InterstitialAd interstitialAd;
    public static FloatingActionButton floatingButton;

    /**
     * Uses a one-column list in portrait and a two-column grid in landscape; GridLayoutManager
     * extends LinearLayoutManager, so both fit the field. For any other orientation value the
     * previous layoutManager is kept. It runs from onCreateView and again from onResume, so it
     * must work on a RecyclerView that is already set up.
     */
    private void setupRecyclerView() {
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        { layoutManager = new LinearLayoutManager(getActivity());} else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // onResume() calls this method again after onCreateView; removing the decoration first
        // keeps a single one.
        recyclerView.removeItemDecoration(spacing);
        recyclerView.addItemDecoration(spacing);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the interstitial for the current activity with the ad unit from resources and starts
     * a load; loadInterstitialAd uses this object, so onCreateView calls this first.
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
     * Shows the interstitial only if a load has finished, then requests another ad unconditionally
     * so one can be ready for the next call. Being static, it works on whatever interstitial the
     * last setupAds created.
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
     * Reports one view of a video to the server with the fixed action "view" and the shared device
     * id and token. The reply is ignored, and a failure only stops the refresh spinner.
     */
    public static void reportView(String categoryId, String videoId) {
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.incrementVideoCounter(deviceId, authToken, categoryId, videoId, "view").enqueue(new Callback<ViewerUpdateResponse>() {
            @Override
            public void onResponse(Call<ViewerUpdateResponse> call, Response<ViewerUpdateResponse> response) {

            }
            @Override
            public void onFailure(Call<ViewerUpdateResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Stores the views and the activity in the static fields the static load methods use, so it
     * must run before setupAds, the adapter and any load call. The token comes from the "MyPref"
     * preferences under "auth_token", and falls back to AppUtils.keyEleventh when none is stored.
     */
    private void bindViews(View view) {
        activity = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.latestRec);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_cyclic);
        prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        authToken = prefs.getString("auth_token", null);
        if (authToken == null){authToken = AppUtils.keyEleventh;}
        floatingButton = (FloatingActionButton) view.findViewById(R.id.floating_action_button);

        helper = new DatabaseHelper(activity);
        deviceId = AppUtils.getDeviceKey(activity);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.white));
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.secondary_color));
        // Hidden until a loadMore reply shows it.
        floatingButton.setVisibility(View.GONE);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Added on each click, the listener removes itself once scrolling settles. Every
                // scroll state change hides the button, and the idle state after the smooth scroll
                // rebinds the first row.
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
     * Requests the latest videos from offset counter. Status "99" appends the inner list of the
     * first status entry, moves loadedCount to the new size and clears freshStart; "6" only stops
     * the spinner; any other status shows the server message as a toast. Unlike loadMore, it adds
     * no placeholder and leaves the adapter's more-data flag as it is.
     */
    public static void loadPage(int counter) {
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.getLatestVideos(deviceId, authToken, String.valueOf(counter)).enqueue(new Callback<VideoInnerWrapper>() {
            @Override
            public void onResponse(Call<VideoInnerWrapper> call, Response<VideoInnerWrapper> response) {
                // An HTTP error reply has no body; it is handled as a failed call.
                if (response.body() != null) {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    status = response.body().getVideoStatuses().get(0).getErrorCode();
                    message = response.body().getVideoStatuses().get(0).getErrorMsg();
                    // The try covers only the status checks and the append; an exception there is
                    // printed and the list stays as it was.
                    try {
                        if (status.equalsIgnoreCase("99")) {
                            videoList.addAll(response.body().getVideoStatuses().get(0).getInnerList());
                            // With 10 items shown and a reply of 10 more, the list grows to 20 and
                            // loadedCount becomes 20.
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
            // Also reached for a reply without a body; it hides both the refresh spinner and the
            // progress bar so the screen stops showing a load.
            @Override
            public void onFailure(Call<VideoInnerWrapper> call, Throwable t) { AppUtils.showCustomToast(activity, "Server side problem found. Try Again Sometimes !"); swipeRefresh.setRefreshing(false); progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds a placeholder VideoItem("load") at the end before the request goes out, so the adapter
     * can show a loading row. Every response removes that last element, and so does onFailure
     * (an HTTP error reply included).
     */
    public static void loadMore(int counter) {
        // The placeholder goes in before the request so the loading row shows at once; counter was
        // taken before it, so the offset counts only real items.
        videoList.add(new VideoItem("load"));
        adapter.notifyItemInserted(videoList.size() - 1);
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.getLatestVideos(deviceId, authToken, String.valueOf(counter)).enqueue(new Callback<VideoInnerWrapper>() {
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
                        // Removing the placeholder first puts the new items right after the last
                        // real one: 20 items plus the placeholder (size 21) drop to 20, and a page
                        // of 10 makes 30, which becomes loadedCount.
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
                // After the removal the size equals the placeholder's former index: with 20 items,
                // the placeholder sat at 20, the list drops to size 20, and row 20 is reported
                // removed.
                adapter.notifyItemRemoved(videoList.size());
                AppUtils.showCustomToast(activity, "Server side problem found. Try Again Sometimes !"); swipeRefresh.setRefreshing(false);}
        });
    }

    /**
     * Order matters: bindViews fills the static fields, setupAds creates the interstitial that
     * loadInterstitialAd uses, the adapter needs the list and ids, and setupRecyclerView needs the
     * adapter. No page is fetched here; onResume does that with loadedCount.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        bindViews(view);
        if (freshStart) {
            videoList = new ArrayList<>();
        }

        setupAds();
        loadInterstitialAd();

        adapter = new VideoAdapter(activity, videoList, deviceId, authToken);
        // Posting defers loadMore, which changes the adapter, until the RecyclerView pass that
        // triggered the request has finished.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the item count taken before loadMore adds its placeholder,
                        // so with 20 items the request asks for "20"; an empty list leaves
                        // loadedCount as it was but still requests from 0.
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
        isOnline = AppUtils.isNetworkConnected(getActivity());
        if (isOnline) {
            // Only resets the offset when the list is empty; onResume then fetches from it. A list
            // kept from a previous view is shown as it is.
            if (videoList.size() == 0) {
                deviceId = AppUtils.getDeviceKey(activity);
                authToken = prefs.getString("auth_token", null);
                if (authToken == null){authToken = AppUtils.keyEleventh;}
                loadedCount = 0;

            }
        } else {
            AppUtils.showCustomToast(getActivity(), getResources().getString(R.string.check_internet));
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isOnline) {
                    // Clearing the list and resetting the offset and the more-data flag makes the
                    // refresh start again from offset 0.
                    videoList.clear();
                    loadedCount = 0;
                    adapter.setMoreDataAvailable(true);
                    loadPage(loadedCount);

                    // Stops the spinner after 800 ms even if no reply has come yet; a reply may
                    // stop it earlier.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 800);
                } else {
                    AppUtils.showCustomToast(getActivity(), getResources().getString(R.string.check_internet));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Each resume while online fetches the page at loadedCount and shows the progress bar
        // until a reply or a failure hides it; with 20 items kept, a resume asks for offset 20 and
        // appends what comes back. The layout is then applied again for the current orientation.
        super.onResume();
        isOnline = AppUtils.isNetworkConnected(getActivity());
        if (isOnline) {
            progressBar.setVisibility(View.VISIBLE);
            loadPage(loadedCount);
        } else {
            AppUtils.showCustomToast(getActivity(), getResources().getString(R.string.check_internet));
        }
        setupRecyclerView();
    }

}
