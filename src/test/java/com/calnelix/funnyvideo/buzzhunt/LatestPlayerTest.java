/*
 * Robolectric tests of LatestFullActivity, opened by tapping a Home or Trending row, run against a
 * local VideoServer. openFromTab launches the app, opens the tab, waits for ten rows, taps one,
 * opens the started player and creates its video surface. It stores the player in a field that
 * every helper reads, so it must run first. The tests then wait until the player plays the
 * server's file and check the shown texts, the like count on the server, switching videos through
 * the recent strip, and the history rows kept by DatabaseHelper.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.LatestFullActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.PopularFragment;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.TabLists.*;
import static org.junit.Assert.*;

/** LatestFullActivity, the player a row of the Home or Trending tab opens. */
@RunWith(RobolectricTestRunner.class)
public class LatestPlayerTest {
    private VideoServer server;
    private LatestFullActivity player;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.freshStart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the row of the tab and opens the player it starts; the phone then creates its video surface. */
    private void openFromTab(int tab, Class<? extends Fragment> type, int position) throws Exception {
        Activity home = AppHost.launch();
        RecyclerView list = (RecyclerView) openTab(home, tab, type).findViewById(R.id.latestRec);
        waitForRows(list, 10);
        player = AppHost.open(tapRow(home, list, position), LatestFullActivity.class);
        Screens.showSurface(player);
    }

    /** Waits until the player plays the server's file of the video. */
    private void waitUntilPlaying(VideoServer.Video video) {
        // Requiring both playing and the expected link keeps a previous video that is still
        // playing from satisfying the wait.
        waitFor(() -> Screens.video(player).isPlaying() && Screens.given(player, video.link));
    }

    private List<String> texts() {
        return AppHost.shownTexts(player.findViewById(android.R.id.content));
    }

    private List<String> history() {
        List<String> rows = new ArrayList<>();
        // Each history row becomes "id title language", so a whole history compares as one list.
        for (VideoItem v : new DatabaseHelper(player).getHistory()) rows.add(v.getVideoId() + " " + v.getTitle() + " " + v.getLanguage());
        return rows;
    }

    private void tapStrip(int position) {
        RecyclerView strip = (RecyclerView) player.findViewById(R.id.recyclerRecentRecycler);
        // findViewByPosition finds only views that are laid out, so the strip is scrolled to the
        // position and settled before the touch.
        strip.scrollToPosition(position);
        settle();
        Screens.touch(strip, strip.getLayoutManager().findViewByPosition(position));
    }

    @Test
    public void homeRowPlaysShowsCountsLikesSwitchesAndKeepsOneHistoryRowEach() throws Exception {
        // Home lists newest first, so position 1 is video 24.
        openFromTab(1, LatestFragment.class, 1);
        VideoServer.Video video = server.video("24");
        waitUntilPlaying(video);
        waitFor(() -> texts().contains(String.valueOf(video.likes)));
        assertTrue(texts().containsAll(Arrays.asList(video.name, String.valueOf(video.views),
                AppUtils.formatFileSize(Long.parseLong(LatestFragment.videoList.get(1).getSize())))));
        assertEquals(Arrays.asList("24 " + video.name + " " + video.language), history());

        // The count is taken before the tap so it can be compared with the value after the like.
        int likes = video.likes;
        player.findViewById(R.id.imglike).performClick();
        waitFor(() -> texts().contains(String.valueOf(likes + 1)));
        assertEquals(likes + 1, server.video("24").likes);

        // The strip follows the Home order: position 3 is video 22 and position 1 is video 24.
        tapStrip(3);
        VideoServer.Video other = server.video("22");
        waitUntilPlaying(other);
        assertTrue(texts().contains(other.name));
        tapStrip(1);
        waitUntilPlaying(video);
        // Replaying video 24 adds no second row: each video keeps one history row, listed as 22
        // then 24.
        assertEquals(Arrays.asList("22 " + other.name + " " + other.language, "24 " + video.name + " " + video.language), history());
    }

    @Test
    public void trendingRowOpensThePlayerOnThatVideo() throws Exception {
        openFromTab(2, PopularFragment.class, 1);
        // Trending's order depends on views, so the expected video is taken from the tab's own
        // list, by its post id.
        VideoServer.Video video = server.video(PopularFragment.videoList.get(1).getPostId());
        waitUntilPlaying(video);
        assertTrue(texts().contains(video.name));
    }
}
