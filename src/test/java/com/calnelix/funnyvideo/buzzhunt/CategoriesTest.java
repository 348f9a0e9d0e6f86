/*
 * Robolectric tests of the Categories tab and the category and language lists, run against the
 * local VideoServer. setUp starts a seeded server and resets the app's statics, and tearDown stops
 * the server. Each test drives the app by launching it, binding rows, tapping and pulling to
 * refresh. It then checks what the screen shows and which requests, with their offsets, the server
 * recorded.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoLanActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.fragment.CategoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.Screens.*;
import static com.calnelix.funnyvideo.buzzhunt.TabLists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port; startServer also sets server_url, so it must run before any
        // activity is built.
        server = AppHost.startServer();
        AppHost.freshStart(); // the shared lists and counts outlive an app run
    }

    @After
    public void tearDown() {
        // Runs after a failing test too, so the port and server threads are freed each time.
        server.stop();
    }

    @Test
    public void categoriesTabShowsTheServersCategoriesPagesToTheEndAndOpensOne() throws Exception {
        Activity home = AppHost.launch();
        RecyclerView list = (RecyclerView) openTab(home, 0, CategoryFragment.class).findViewById(R.id.categoryRec);
        // The first page fills six rows, and the count is still six after each later request, so
        // pages past the first add nothing.
        assertEquals(6, loaded(list, 6).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Comedy"), texts(list, 0));
        // Glide loads the row's image from the server asynchronously, so the test waits until a
        // GlideDrawable is set.
        waitFor(() -> ((ImageView) row(list, 0).findViewById(R.id.catImage)).getDrawable() instanceof GlideDrawable);

        List<Integer> inserted = new ArrayList<>();
        // Records the view type at the start of each insert, so the later assertion can tell a
        // loading row (type 1) from new category rows.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(list.getAdapter().getItemViewType(start));
            }
        });
        assertEquals(Arrays.asList("Cartoons"), texts(list, 5)); // binding the last row asks for the next page
        waitFor(() -> offsets(server, "video_category.php").size() == 2);
        assertEquals(6, loaded(list, 6).getAdapter().getItemCount());
        assertEquals(Arrays.asList(1), inserted); // a loading row meanwhile
        row(list, 0);
        pullToRefresh((SwipeRefreshLayout) list.getParent()); // pulling asks for the next page too
        waitFor(() -> offsets(server, "video_category.php").size() == 3);
        // Worked trace: the first page asks from 0, and both the last row's bind and the pull then
        // ask from 6, because six rows are already held.
        assertEquals(Arrays.asList("0", "6", "6"), offsets(server, "video_category.php"));
        assertEquals(6, loaded(list, 6).getAdapter().getItemCount());

        row(list, 5).performClick(); // Cartoons has no videos
        assertEquals(home.getString(R.string.no_data_found), toast());
        row(list, 0).performClick();
        Intent opened = AppHost.nextStarted(home);
        assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
        // The category id and name go to VideoListActivity as extras; Comedy's id is 1.
        assertEquals("1/Comedy", opened.getStringExtra("video_cat_id") + "/" + opened.getStringExtra("video_cat_name"));
    }

    @Test
    public void anotherErrorCodeShowsTheServersMessageOnEachList() throws Exception {
        String expired = "Your session has expired, please restart the app"; // no token stored: error_code 1
        categoriesAlone();
        // Without signIn no token is stored, so each of the three lists gets error_code 1 and
        // toasts once, which the rising toast count pins down.
        waitFor(() -> ShadowToast.shownToastCount() == 1 && expired.equals(toast()));
        category("1", "Comedy");
        waitFor(() -> ShadowToast.shownToastCount() == 2 && expired.equals(toast()));
        AppHost.open(intent(VideoLanActivity.class).putExtra("lan_name", "English"));
        waitFor(() -> ShadowToast.shownToastCount() == 3 && expired.equals(toast()));
    }

    @Test
    public void withoutNetworkTappingOrOpeningAListShowsCheckInternet() throws Exception {
        // Stores a token, so the server answers with data instead of error_code 1.
        signIn();
        Activity host = categoriesAlone();
        RecyclerView categories = loaded((RecyclerView) host.findViewById(R.id.categoryRec), 6);
        Activity screen = category("1", "Comedy");
        RecyclerView videos = list(screen, 5);
        // The network goes off only after both lists hold rows, so the taps below have rows to
        // hit.
        AppHost.network(false);
        String check = host.getString(R.string.check_internet);
        row(categories, 0).performClick();
        assertEquals(check, toast());
        assertNull(shadowOf(host).getNextStartedActivity());
        ShadowToast.reset();
        row(videos, 0).findViewById(R.id.lyVds).performClick();
        assertEquals(check, toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowToast.reset();
        category("2", "Pranks");
        assertEquals(check, toast());
        settle();
        // No view-count request was sent, and video_list.php was asked once, by the Comedy screen
        // opened while online; the Pranks screen sent nothing.
        assertEquals(0, offsets(server, "video_couner.php").size());
        assertEquals(1, offsets(server, "video_list.php").size());
    }

    @Test
    public void anErrorReplyOrALostConnectionShowsTheFailureAndLeavesNoLoadingRow() throws Exception {
        RecyclerView list = (RecyclerView) openTab(AppHost.launch(), 0, CategoryFragment.class).findViewById(R.id.categoryRec);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) loaded(list, 6).getParent();
        for (int fault : new int[] {500, VideoServer.DROP}) { // an HTTP error reply (no body), a lost connection
            server.fault = fault;
            ShadowToast.reset();
            row(list, 5); // binding the last row asks for the next page (once: then pulling does)
            // After the 500, the last row's bind has already been used, so with the dropped
            // connection only a pull asks again.
            if (fault == VideoServer.DROP) {
                row(list, 0);
                pullToRefresh(refresh);
            }
            waitFor(() -> FAILED.equals(toast()));
            // Whether the failure was a reply or a lost connection, the loading row is removed and
            // the six rows are kept.
            assertEquals(6, loaded(list, 6).getAdapter().getItemCount());
        }
        server.fault = 0;
        row(list, 0);
        pullToRefresh(refresh);
        waitFor(() -> offsets(server, "video_category.php").size() == 2);
        // Only 0 and 6 are expected, so the two faulted requests do not show among the offsets,
        // and the clean pull asks from 6 because the six rows stayed.
        assertEquals(Arrays.asList("0", "6"), offsets(server, "video_category.php"));
        AppHost.network(false); // a new view of the tab, offline, with the categories kept: nothing spins
        assertFalse(((SwipeRefreshLayout) categoriesAlone().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    /** The Categories tab's fragment alone in an activity. */
    private static Activity categoriesAlone() {
        // A bare AppCompatActivity hosts the fragment without going through SplashActivity.
        // commitNow attaches it synchronously, so its views can be found as soon as this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        return host;
    }
}
