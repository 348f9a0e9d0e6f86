/*
 * Robolectric tests of the home activity, run with the local server started before and stopped
 * after each test. One checks the four tab titles in order, that Home starts selected and that
 * every tab's fragment has built its view. The other checks that the lists of three tabs each
 * leave a 2dp top decoration around their first row.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.calnelix.funnyvideo.buzzhunt.activities.others.F_MainActivity;
import com.calnelix.funnyvideo.buzzhunt.fragment.CategoryFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.DownloadFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.PopularFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private VideoServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeScreenShowsFourTabsAndCreatesEachTabsView() {
        AppCompatActivity home = (AppCompatActivity) AppHost.launch();
        assertTrue(home instanceof F_MainActivity);

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // This order fixes the indices other tests pass to TabLists.selectTab, e.g. 0 for
        // Categories and 3 for Download.
        assertEquals("[Categories, Home, Trending, Download]", titles.toString());
        // Index 1, Home, is selected at launch.
        assertEquals(1, tabs.getSelectedTabPosition());

        List<Class<?>> withView = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only fragments whose view exists are counted, so a tab fragment that was added but
            // never inflated fails containsAll.
            if (fragment.getView() != null) withView.add(fragment.getClass());
        }
        assertTrue(withView.containsAll(Arrays.asList(CategoryFragment.class, LatestFragment.class,
                PopularFragment.class, DownloadFragment.class)));
    }

    @Test
    public void eachTabsListLeavesTheSameSpaceAroundItsRows() {
        // 2dp converted to pixels and rounded: 2 at density 1.0, 3 at density 1.5.
        int space = Math.round(2 * AppHost.launch().getResources().getDisplayMetrics().density);
        // Reads the static recyclerView fields of the fragments, so it relies on the launch above
        // having created those views.
        for (RecyclerView list : Arrays.asList(CategoryFragment.recyclerView, LatestFragment.recyclerView, PopularFragment.recyclerView)) {
            // A child must exist before its decoration can be measured, so this waits for the
            // first row.
            TabLists.waitFor(() -> list.getChildCount() > 0);
            assertEquals(space, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(0)));
        }
    }
}
