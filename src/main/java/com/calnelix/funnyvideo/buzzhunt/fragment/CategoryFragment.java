/*
 * Shows a paged list of video categories from the server, in one column in portrait and a
 * two-column grid in landscape, with pull to refresh. The list, adapter, views and request state
 * sit in static fields so that the static loadCategories and loadMore callbacks can reach them:
 * initViews fills the view and token fields, onCreateView builds the adapter around the shared
 * list, and onResume reapplies the layout. The first page comes from loadCategories when the list
 * is empty. Later pages come from loadMore, started by the adapter's load-more listener or by a
 * pull, at an offset equal to the current row count. Because categoryList and isFirstLoad are
 * static, rows loaded once are kept and reused when the view is created again.
 */
package com.calnelix.funnyvideo.buzzhunt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter2.CategoryAdapter;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.customview.SpacingItemDecoration2;
import com.calnelix.funnyvideo.buzzhunt.listener.OnLoadMoreListener;
import com.calnelix.funnyvideo.buzzhunt.model.videocategory.VideoCategory;
import com.calnelix.funnyvideo.buzzhunt.model.videocategory.VideoCategoryWrapper;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {

    public static String TAG = CategoryFragment.class.getSimpleName();

    /**
     * The rows the adapter shows; loadCategories and loadMore append to it, and being static it
     * stays across view recreation.
     */
    public static List<VideoCategory> categoryList;
    public static ApiService apiService;
    LinearLayoutManager layoutManager;
    String[] languages;
    /**
     * Set when the view is created and read by the static request callbacks, which have no
     * fragment instance of their own.
     */
    public static Activity activity;
    public static SwipeRefreshLayout swipeRefresh;
    public static CategoryAdapter adapter;
    public static RecyclerView recyclerView;
    /**
     * authToken is the stored auth_token preference, or AppUtils.keyEleventh when none is stored;
     * responseCode and responseMessage hold the first entry of the last reply.
     */
    public static String responseCode, responseMessage, authToken = null;
    /**
     * Offset for the first-page request; it is set to the row count after each appended page, so
     * it stays 0 until a page arrives.
     */
    public static int loadedCount = 0;
    boolean isOnline;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static String deviceId;
    /**
     * Cleared only when loadCategories gets code 99; while it is true, onCreateView starts a new
     * empty list.
     */
    public static boolean isFirstLoad = true;
    /** The one spacing decoration of the list, added again only after it is removed. */
    final SpacingItemDecoration2 spacing = new SpacingItemDecoration2(2);

    @Override
    public void onResume() {
        super.onResume();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Portrait gets a single column and landscape a two-column grid; in any other orientation
        // the manager from an earlier call stays.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new LinearLayoutManager(getActivity());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Removed first, so repeated calls keep a single decoration.
        recyclerView.removeItemDecoration(spacing);
        recyclerView.addItemDecoration(spacing);
        // Reattaching on every resume keeps the view on the adapter that onCreateView built.
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View rootView) {

        // initViews must run before any request, since the static callbacks reach activity,
        // swipeRefresh, deviceId and authToken through the fields set here.
        activity = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.categoryRec);

        prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        authToken = prefs.getString("auth_token", null);
        if (authToken == null){
            authToken = AppUtils.keyEleventh;
        }

        languages = getResources().getStringArray(R.array.catLanguage);

        deviceId = AppUtils.getDeviceKey(activity);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.white));
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.secondary_color));

    }

    /**
     * Requests the page that begins at offset start. On code 99 it appends the results and records
     * loadedCount; on code 6 it only stops the spinner; any other code shows the server message.
     * An HTTP error reply, which has no body, is handled as a failed call.
     */
    public static void loadCategories(int start) {
        // A new ApiService is built on each call, and start is sent as a decimal string, e.g. 20
        // becomes "20".
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.getVideoCategories(deviceId, authToken, String.valueOf(start)).enqueue(new Callback<VideoCategoryWrapper>() {

            @Override
            public void onResponse(retrofit2.Call<VideoCategoryWrapper> call, Response<VideoCategoryWrapper> response) {
                if (response.body() != null) {

                    // Only the first entry of the reply's list is read for the code, the message
                    // and the rows.
                    responseCode = response.body().getCategories().get(0).getErrorCode();
                    responseMessage = response.body().getCategories().get(0).getErrorMsg();

                    // A null code or row list throws inside this block, and the exception is
                    // caught and printed.
                    try {
                        if (responseCode.equalsIgnoreCase("99")) {

                            categoryList.addAll(response.body().getCategories().get(0).getCategoryList());

                            loadedCount = categoryList.size();

                            isFirstLoad = false;

                            adapter.finishLoading();
                            swipeRefresh.setRefreshing(false);

                        } else {
                            if (responseCode.equalsIgnoreCase("6")) {
                                swipeRefresh.setRefreshing(false);
                            } else {
                                AppUtils.showCustomToast(activity, responseMessage);
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<VideoCategoryWrapper> call, Throwable t) {
                AppUtils.showCustomToast(activity, "Server side problem found. Try Again Sometimes !");
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Appends a "load" placeholder row so the adapter can show progress, then requests the next
     * page from offset start. The placeholder is removed before any results are added, and on a
     * failed call (an HTTP error reply included).
     */
    public static void loadMore(int start) {

        categoryList.add(new VideoCategory("load"));
        // Position size-1 is the placeholder just appended, e.g. index 20 when 20 rows were there
        // before.
        adapter.notifyItemInserted(categoryList.size() - 1);

        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        apiService.getVideoCategories(deviceId, authToken, String.valueOf(start)).enqueue(new Callback<VideoCategoryWrapper>() {

            @Override
            public void onResponse(retrofit2.Call<VideoCategoryWrapper> call, Response<VideoCategoryWrapper> response) {
                if (response.body() != null) {

                    responseCode = response.body().getCategories().get(0).getErrorCode();
                    responseMessage = response.body().getCategories().get(0).getErrorMsg();

                    List<VideoCategory> newCategories = response.body().getCategories().get(0).getCategoryList();

                    // A missing row list is treated as the end of the data: the placeholder is
                    // removed and the adapter is told there is nothing more to load.
                    if (newCategories != null) {

                        // The last row is the placeholder added before the request, so it is
                        // removed before the results are appended.
                        categoryList.remove(categoryList.size() - 1);
                        swipeRefresh.setRefreshing(false);

                        List<VideoCategory> result = response.body().getCategories().get(0).getCategoryList();

                        // An empty page also ends paging through setHasMore(false).
                        if (result.size() > 0) {
                            categoryList.addAll(result);

                            loadedCount = categoryList.size();
                        } else {
                            adapter.setHasMore(false);
                            swipeRefresh.setRefreshing(false);
                        }

                        adapter.finishLoading();

                    } else {
                        categoryList.remove(categoryList.size() - 1);
                        adapter.setHasMore(false);
                        adapter.finishLoading();
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<VideoCategoryWrapper> call, Throwable t) {
                // Only the placeholder goes: the loading flag stays set, so the still bound last
                // row does not ask again at once; a pull to refresh asks again.
                categoryList.remove(categoryList.size() - 1);
                // After the removal the size equals the placeholder's old index: 21 rows become
                // 20, so position 20 is reported as removed.
                adapter.notifyItemRemoved(categoryList.size());
                AppUtils.showCustomToast(activity, "Server side problem found. Try Again Sometimes !");
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        initViews(rootView);

        // When the view is created again after a page has arrived, the existing rows are kept and
        // handed to the new adapter.
        if (isFirstLoad) {
            categoryList = new ArrayList<>();
        }

        adapter = new CategoryAdapter(recyclerView, activity, categoryList);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request runs on a later turn of the view's message queue, outside the
                // callback that fired onLoadMore, because loadMore changes the adapter at once.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the row count read before loadMore appends its
                        // placeholder: with 20 rows, loadedCount becomes 20 and loadMore(20) asks
                        // for the page at offset 20. An empty list leaves loadedCount as it was
                        // and asks from 0.
                        int loadedSize = categoryList.size();
                        if (loadedSize > 0) {
                            loadedCount = loadedSize;
                        }

                        loadMore(loadedSize);
                    }
                });
            }
        });

        setupRecyclerView();

        // The network is checked only here; when offline no first request is made, though a pull
        // to refresh still goes through loadMore.
        isOnline = AppUtils.isNetworkConnected(getActivity());
        if (isOnline) {
            // Rows kept from an earlier view are shown without a new request.
            if (categoryList.size() <= 0) {
                swipeRefresh.setRefreshing(true);
                // loadedCount is 0 on the first load, so the first page starts at offset 0.
                loadCategories(loadedCount);
            }
        } else {
            AppUtils.showCustomToast(getActivity(), getResources().getString(R.string.check_internet));
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull does not clear the list: it runs the same posted loadMore as scrolling,
                // so it appends the page that follows the current rows.
                if (categoryList != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int loadedSize = categoryList.size();
                            if (loadedSize > 0) {
                                loadedCount = loadedSize;
                            }

                            loadMore(loadedSize);
                        }
                    });
                }
            }
        });

        return rootView;
    }
}
