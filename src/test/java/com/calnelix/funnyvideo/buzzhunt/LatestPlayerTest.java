package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.LatestFullActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.PopularFragment;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.github.rtoshiro.view.video.FullscreenVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.TabLists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LatestFullActivity, the player a row of the Home or Trending tab opens. */
@RunWith(RobolectricTestRunner.class)
public class LatestPlayerTest {
    private VideoServer server;
    private LatestFullActivity player;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        freshStart();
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
        Intent open = tapRow(home, list, position);
        assertEquals(LatestFullActivity.class.getName(), open.getComponent().getClassName());
        player = Robolectric.buildActivity(LatestFullActivity.class, open).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(videoField("surfaceView"))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
    }

    private Object videoField(String name) throws Exception {
        Field field = FullscreenVideoView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(player.findViewById(R.id.videoView1));
    }

    /** Waits until the player plays the server's file of the video. */
    private void waitUntilPlaying(VideoServer.Video video) throws Exception {
        FullscreenVideoLayout view = (FullscreenVideoLayout) player.findViewById(R.id.videoView1);
        MediaPlayer media = (MediaPlayer) videoField("mediaPlayer");
        waitFor(() -> view.isPlaying() && DataSource.toDataSource(server.url() + video.link).equals(shadowOf(media).getDataSource()));
    }

    private List<String> texts() {
        return AppHost.shownTexts(player.findViewById(android.R.id.content));
    }

    private List<String> history() {
        List<String> rows = new ArrayList<>();
        for (VideoItem v : new DatabaseHelper(player).getHistory()) rows.add(v.getVideoId() + " " + v.getTitle() + " " + v.getLanguage());
        return rows;
    }

    private void tapStrip(int position) {
        RecyclerView strip = (RecyclerView) player.findViewById(R.id.recyclerRecentRecycler);
        strip.scrollToPosition(position);
        settle();
        View row = strip.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeRowPlaysShowsCountsLikesSwitchesAndKeepsOneHistoryRowEach() throws Exception {
        openFromTab(1, LatestFragment.class, 1);
        VideoServer.Video video = server.video("24");
        waitUntilPlaying(video);
        waitFor(() -> texts().contains(String.valueOf(video.likes)));
        assertTrue(texts().containsAll(Arrays.asList(video.name, String.valueOf(video.views),
                AppUtils.formatFileSize(Long.parseLong(LatestFragment.videoList.get(1).getSize())))));
        assertEquals(Arrays.asList("24 " + video.name + " " + video.language), history());

        int likes = video.likes;
        player.findViewById(R.id.imglike).performClick();
        waitFor(() -> texts().contains(String.valueOf(likes + 1)));
        assertEquals(likes + 1, server.video("24").likes);

        tapStrip(3);
        VideoServer.Video other = server.video("22");
        waitUntilPlaying(other);
        assertTrue(texts().contains(other.name));
        tapStrip(1);
        waitUntilPlaying(video);
        assertEquals(Arrays.asList("22 " + other.name + " " + other.language, "24 " + video.name + " " + video.language), history());
    }

    @Test
    public void trendingRowOpensThePlayerOnThatVideo() throws Exception {
        openFromTab(2, PopularFragment.class, 1);
        VideoServer.Video video = server.video(PopularFragment.videoList.get(1).getPostId());
        waitUntilPlaying(video);
        assertTrue(texts().contains(video.name));
    }
}
