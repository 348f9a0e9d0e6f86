/*
 * Robolectric tests that drive the home screen's Home and Trending tabs against a local
 * VideoServer, started before each test and stopped after it. Each test launches the app and opens
 * a tab through the TabLists helpers. It then scrolls, taps the back-to-top button, pulls to
 * refresh or sets server.fault so replies fail. It checks the rows shown, the fragments' static
 * videoList contents, the toasts, and the offsets the server logged for each endpoint. The fields
 * list, toTop and refresh are filled by open and then reused by the later steps of the same test.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.calnelix.funnyvideo.buzzhunt.activities.others.F_MainActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.SplashActivity;
import com.calnelix.funnyvideo.buzzhunt.adapter.video.PopularVideoAdapter;
import com.calnelix.funnyvideo.buzzhunt.adapter.video.VideoAdapter;
import com.calnelix.funnyvideo.buzzhunt.fragment.CategoryFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.PopularFragment;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.TabLists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Home (latest) and Trending (popular) tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * The test's server: tests read its videos, set its fault, and read the offsets it logged per
     * endpoint.
     */
    private VideoServer server;
    private RecyclerView list;
    private View toTop;
    private SwipeRefreshLayout refresh;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.freshStart(); // a new process: every tab loads
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Launches the app, opens tab number `tab` holding a fragment of `type`, and keeps its three
     * views. It returns only once the first page of ten rows is bound. Both tabs are looked up by
     * the same ids, so one call serves Home and Trending.
     */
    private void open(int tab, Class<? extends android.support.v4.app.Fragment> type) {
        View page = openTab(AppHost.launch(), tab, type);
        list = (RecyclerView) page.findViewById(R.id.latestRec);
        toTop = page.findViewById(R.id.floating_action_button);
        refresh = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        waitForRows(list, 10);
    }

    /** The server's latest videos: a higher id is newer. */
    private static List<String> newest(int from, int to) {
        // Counts down inclusively, so newest(25, 6) yields the 20 ids "25", "24", …, "6", which is
        // two pages of ten.
        List<String> ids = new ArrayList<>();
        for (int id = from; id >= to; id--) ids.add(String.valueOf(id));
        return ids;
    }

    @Test
    public void homeTabListsNewestFirstPagesScrollsToTopAndRefreshes() throws Exception {
        // Tab 1 is Home. Video 25 is the newest on the server, so it must be the first row.
        open(1, LatestFragment.class);
        assertTrue(list.getAdapter() instanceof VideoAdapter);
        VideoServer.Video newest = server.video("25");
        assertTrue(AppHost.shownTexts(list.getChildAt(0)).containsAll(Arrays.asList(newest.name, newest.language)));
        // At the top of the list the back-to-top button is hidden; it shows once the list has been
        // scrolled down.
        assertEquals(View.GONE, toTop.getVisibility());

        // Reaching the last of ten rows loads the second page, so twenty rows (25 down to 6) are
        // expected.
        showLastRow(list, 20);
        assertEquals(newest(25, 6), ids(LatestFragment.videoList));
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        waitAtTop(list, toTop);
        assertTrue(AppHost.shownTexts(list.getChildAt(0)).contains(newest.name));

        // The refresh empties the adapter before reloading, which is why the count is 0 right
        // after the pull.
        pullToRefresh(refresh);
        assertEquals(0, list.getAdapter().getItemCount());
        waitForRows(list, 10);
        // After the refresh only the first page (25 down to 16) is held again. The server log
        // reads offset 0, then 10 for the second page, then 0 again for the refresh.
        assertEquals(newest(25, 16), ids(LatestFragment.videoList));
        assertEquals(Arrays.asList("0", "10", "0"), offsets(server, "video_latest.php"));
    }

    @Test
    public void trendingTabListsMostViewedFirstAndPagesTheSameWay() {
        List<VideoServer.Video> videos = new ArrayList<>(server.videos());
        // Orders by views, highest first, and breaks ties by the larger numeric id. For example,
        // two videos with equal views and ids 7 and 3 come out as 7, then 3. This must match the
        // server's Trending order.
        videos.sort((a, b) -> a.views != b.views ? b.views - a.views : Integer.parseInt(b.id) - Integer.parseInt(a.id));
        List<String> mostViewed = new ArrayList<>();
        for (VideoServer.Video v : videos) mostViewed.add(v.id);

        open(2, PopularFragment.class);
        assertTrue(list.getAdapter() instanceof PopularVideoAdapter);
        assertEquals(mostViewed.subList(0, 10), ids(PopularFragment.videoList));
        assertTrue(AppHost.shownTexts(list.getChildAt(0)).contains(videos.get(0).name));
        // Paging goes 10 → 20 → 25 rows. The third call reaches the end of 25 rows and asks at
        // offset 25, which adds nothing, so the log ends 0, 10, 20, 25.
        showLastRow(list, 20);
        showLastRow(list, 25);
        showLastRow(list, 25);
        assertEquals(mostViewed, ids(PopularFragment.videoList));
        assertEquals(Arrays.asList("0", "10", "20", "25"), offsets(server, "video_popular.php"));
        toTop.performClick();
        waitAtTop(list, toTop);
    }

    @Test
    public void pagingStopsAtTheServersEndAndStartsAgainAfterRefresh() throws Exception {
        open(1, LatestFragment.class);
        // Three trips to the bottom exhaust the 25 videos. The third request at offset 25 returns
        // no rows, and the list stays at all 25.
        showLastRow(list, 20);
        showLastRow(list, 25);
        showLastRow(list, 25);
        assertEquals(newest(25, 1), ids(LatestFragment.videoList));
        assertEquals(Arrays.asList("0", "10", "20", "25"), offsets(server, "video_latest.php"));

        list.scrollToPosition(0);
        settle();
        // After a refresh, paging starts from the first page again. One more trip to the bottom
        // gives exactly the first two pages (25 down to 6), not the old 25 rows.
        pullToRefresh(refresh);
        waitForRows(list, 10);
        showLastRow(list, 20);
        assertEquals(newest(25, 6), ids(LatestFragment.videoList));
    }

    @Test
    public void anErrorReplyToTheFirstPagesShowsTheFailureOnEachTab() {
        // The splash screen is run to get the intent it starts for the home screen. Setting the
        // fault only afterwards lets the splash's own requests succeed while every tab's first
        // request fails.
        Intent home = AppHost.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        server.fault = 500; // an HTTP error reply, which has no body
        Robolectric.buildActivity(F_MainActivity.class, home).setup();
        settle();
        List<String> shown = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            shown.add(Screens.text(toast));
        }
        assertEquals(Arrays.asList(Screens.FAILED, Screens.FAILED, Screens.FAILED), shown); // Categories, Home and Trending
        // On failure, the Home tab's progress bar is hidden and the Categories tab's refresh
        // spinner is stopped.
        assertEquals(View.GONE, LatestFragment.progressBar.getVisibility());
        assertFalse(CategoryFragment.swipeRefresh.isRefreshing());
    }

    @Test
    public void aFailedNextPageLeavesNoLoadingRowOnTheHomeTab() throws Exception {
        open(1, LatestFragment.class);
        // Runs once with an HTTP error reply and once with a dropped connection. Toasts are reset
        // first so that Screens.toast() sees only this round's failure. After each round the fault
        // is cleared and a refresh restores exactly ten rows, so no placeholder row from the
        // failed page is left behind.
        for (int fault : new int[] {500, VideoServer.DROP}) {
            server.fault = fault;
            ShadowToast.reset();
            showLastRow(list, 10);
            assertEquals(Screens.FAILED, Screens.toast());
            server.fault = 0;
            list.scrollToPosition(0);
            settle();
            pullToRefresh(refresh); // the first page again
            waitForRows(list, 10);
        }
    }

    @Test
    public void aFailedNextPageLeavesNoLoadingRowOnTheTrendingTab() throws Exception {
        // Tab 2 is Trending. A failed next page must toast and leave the list at ten rows.
        open(2, PopularFragment.class);
        server.fault = 500;
        showLastRow(list, 10);
        assertEquals(Screens.FAILED, Screens.toast());
        server.fault = VideoServer.DROP;
        ShadowToast.reset();
        list.scrollToPosition(0);
        settle();
        pullToRefresh(refresh); // Trending's pull asks for the next page
        // With the connection dropped, the pull's next-page request fails and toasts, and the list
        // still has ten rows.
        waitFor(() -> Screens.FAILED.equals(Screens.toast()));
        waitForRows(list, 10);
        server.fault = 0;
        pullToRefresh(refresh);
        waitForRows(list, 20);
        // The log holds only the first page and one second-page request, and the last pull brings
        // the list to twenty rows.
        assertEquals(Arrays.asList("0", "10"), offsets(server, "video_popular.php"));
    }

    @Test
    public void aPullOnTheTrendingTabLeftEmptyOfflineAsksForTheFirstPageOnce() throws Exception {
        Intent home = AppHost.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The network is off when the home screen starts, so the Trending tab's first load fails
        // and the tab is left empty.
        AppHost.network(false);
        View page = openTab(Robolectric.buildActivity(F_MainActivity.class, home).setup().get(), 2, PopularFragment.class);
        list = (RecyclerView) page.findViewById(R.id.latestRec);
        refresh = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> !refresh.isRefreshing()); // the tab's first spinner ends by itself
        AppHost.network(true);
        synchronized (server) { // the server holds its answers: the loading row is laid out first
            pullToRefresh(refresh);
            // Waits until the pull's request reaches the server, then settles while the reply is
            // held. The log must still show a single ask at offset 0 while the list shows its
            // loading state.
            waitFor(() -> !offsets(server, "video_popular.php").isEmpty());
            settle();
            assertEquals(Arrays.asList("0"), offsets(server, "video_popular.php"));
        }
        waitForRows(list, 10);
        settle();
        // Once the held reply arrives, the adapter counts exactly the ten videos.
        assertEquals(10, list.getAdapter().getItemCount());
        // Every stored row has the same view type, so no row of another kind stays among the ten.
        for (VideoItem row : PopularFragment.videoList) assertEquals("vdscateList", row.viewType);
        // Paging then continues from offset 10 as usual.
        showLastRow(list, 20);
        assertEquals(Arrays.asList("0", "10"), offsets(server, "video_popular.php"));
    }

    @Test
    public void anotherErrorCodeShowsTheServersMessageOnBothTabs() {
        // The home screen opens with a session the server does not know.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = AppHost.nextStarted(splash);
        splash.getSharedPreferences("MyPref", 0).edit().putString("auth_token", "expired").commit();
        Robolectric.buildActivity(F_MainActivity.class, home).setup();
        // Waits until each video endpoint has been asked once before counting toasts, so all three
        // replies have been handled.
        waitFor(() -> offsets(server, "video_popular.php").size() == 1 && offsets(server, "video_latest.php").size() == 1);
        settle();
        List<String> shown = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            shown.add(Screens.text(toast));
        }
        // One each from Categories, Home and Trending.
        String message = "Your session has expired, please restart the app";
        assertEquals(Arrays.asList(message, message, message), shown);
        // With the session rejected, neither tab stores any video.
        assertTrue(LatestFragment.videoList.isEmpty() && PopularFragment.videoList.isEmpty());
    }
}
