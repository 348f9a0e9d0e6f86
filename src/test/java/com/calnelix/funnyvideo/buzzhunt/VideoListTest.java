/*
 * Checks a category's video list screen and the player its rows open, under Robolectric against a
 * local VideoServer. Tests reach a category from the home screen or through the category helper,
 * wait for rows with list, read them with texts and row, and check what the server received
 * through offsets and last. Paging is checked by the offsets the list asks video_list.php for:
 * each next page starts at the number of rows already held, and once a page comes back empty the
 * list asks no more. Server faults check that failed, dropped or overlapping page loads leave the
 * list whole, and the last test checks that one category's rows survive another category opened
 * over it.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.VideoFullActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.fragment.CategoryFragment;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.Screens.*;
import static com.calnelix.funnyvideo.buzzhunt.TabLists.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A category's videos (VideoListActivity) and the player its rows open (VideoFullActivity). */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Each test starts the server itself, with the stock seed or the all-Comedy one, and tearDown
     * stops whichever was started.
     */
    private VideoServer server;

    /**
     * Runs before each test, before any server or activity exists, so no list or count left by an
     * earlier test leaks in.
     */
    @Before
    public void freshStatics() {
        AppHost.freshStart(); // the shared lists and counts outlive an app run
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCategorysVideosShowBookmarkAndPlay() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.launch();
        // Opens tab 0, waits for its six category rows and taps the first, which starts Comedy's
        // video list.
        row(loaded((RecyclerView) openTab(home, 0, CategoryFragment.class).findViewById(R.id.categoryRec), 6), 0).performClick();
        Activity screen = AppHost.follow(home);
        RecyclerView list = list(screen, 5);
        assertEquals("Comedy", title(screen));
        // A row's texts come in order as title, category, language, size, views and length; Hidden
        // Camera is video 21, shown with 77 views.
        assertEquals(Arrays.asList("Hidden Camera", "Comedy", "English", "1.7 KB", "|", "77", "|", "00:26"), texts(list, 0));
        texts(list, 4); // binding the last row asks for the next page; there is none
        // The list asks for offset 5 because it holds 5 rows, and the empty reply adds none.
        waitFor(() -> offsets(server, "video_list.php").equals(Arrays.asList("0", "5")));
        assertEquals(5, list(screen, 5).getAdapter().getItemCount());

        // The bookmark icon toggles: the first tap stores the row in the database and shows the
        // enabled icon, and the second tap removes it again.
        ImageView mark = (ImageView) row(list, 0).findViewById(R.id.imgBookmark);
        mark.performClick();
        assertEquals(R.drawable.ic_bookmark_enable, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(R.string.add_to_wishlist), toast());
        VideoItem m = new DatabaseHelper(screen).getBookmarks().get(0);
        // The stored row keeps video 21's id, category, title, file and language.
        assertEquals("21/1/Hidden Camera/video_21.mp4/English",
                m.getVideoId() + "/" + m.getCategoryId() + "/" + m.getTitle() + "/" + m.getFileName() + "/" + m.getLanguage());
        mark.performClick();
        assertEquals(R.drawable.ic_bookmark_disable, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(R.string.remove_to_wishlist), toast());
        assertEquals(0, new DatabaseHelper(screen).getBookmarks().size());

        // Tapping the row body starts the player at the tapped position and reports a view, so the
        // server's count moves from 77 to 78.
        row(list, 0).findViewById(R.id.lyVds).performClick();
        Intent player = AppHost.nextStarted(screen);
        assertEquals(VideoFullActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("position", -1));
        waitFor(() -> server.video("21").views == 78);
        // The counter request sends "1" as video_cat_id and "view" as img_type.
        assertEquals("1/view", last(server, "video_couner.php").fields.get("video_cat_id") + "/"
                + last(server, "video_couner.php").fields.get("img_type"));
    }

    @Test
    public void playerPlaysTheTappedVideoAddsALikeSwitchesFromTheStripAndKeepsOneHistoryRowEach() throws Exception {
        server = AppHost.startServer();
        // signIn gives the app its token, and category opens Comedy's list directly.
        signIn();
        Activity screen = category("1", "Comedy");
        row(list(screen, 5), 0).findViewById(R.id.lyVds).performClick();
        waitFor(() -> server.video("21").views == 78);
        Activity player = AppHost.follow(screen);
        // given checks which file the player was started with, and playsOnceShown checks that
        // playback starts once the player is on screen.
        assertTrue(given(player, "video_21.mp4"));
        assertTrue(playsOnceShown(player));
        // title, size, views, length and the likes the server reports
        List<String> shown = Arrays.asList("Hidden Camera", "1.7 KB", "|", "78", "|", "00:26", "11");
        waitFor(() -> AppHost.shownTexts(player.getWindow().getDecorView()).containsAll(shown));

        // The like reaches the server, and the shown count follows it from 11 to 12.
        player.findViewById(R.id.imglike).performClick();
        waitFor(() -> AppHost.shownTexts(player.findViewById(R.id.txtVdsLike)).equals(Arrays.asList("12")));
        assertEquals(12, server.video("21").likes);

        // The strip under the player lists the category's videos; touching a row switches the
        // player to that video without leaving the screen.
        RecyclerView strip = (RecyclerView) player.findViewById(R.id.recyclerRecentRecycler);
        assertEquals("Birthday Cake Fail", ((TextView) row(strip, 1).findViewById(R.id.catItem)).getText().toString());
        touch(strip, row(strip, 1));
        assertTrue(given(player, "video_16.mp4"));
        assertEquals("Birthday Cake Fail", text(player, R.id.txtVideoName));
        touch(strip, row(strip, 0)); // the first video again
        assertTrue(given(player, "video_21.mp4"));
        // Video 21 was played twice, yet the history holds one row per video, each with its id,
        // category, title and language.
        List<String> history = new ArrayList<>();
        for (VideoItem item : new DatabaseHelper(player).getHistory()) {
            history.add(item.getVideoId() + "/" + item.getCategoryId() + "/" + item.getTitle() + "/" + item.getLanguage());
        }
        assertEquals(Arrays.asList("16/1/Birthday Cake Fail/Punjabi", "21/1/Hidden Camera/English"), history);
    }

    @Test
    public void pagesAppendUntilTheServerAnswersSixAndPullingLoadsTheNextPage() throws Exception {
        // With all 25 videos in Comedy, pages hold 10 rows, so the first page fills 10 rows.
        allInComedy();
        Activity screen = category("1", "Comedy");
        // Binding row 9, the last one, asks for offset 10, and the list grows to 20 rows.
        texts(list(screen, 10), 9);
        RecyclerView list = list(screen, 20);
        row(list, 0);
        // Pulling from the top asks for the next page, offset 20, instead of reloading from 0; it
        // returns the last 5 videos, making 25 rows.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertEquals(25, list(screen, 25).getAdapter().getItemCount());
        // Binding row 24 asks for offset 25, which returns nothing; binding rows 0 and 24 again
        // afterwards asks for nothing more.
        texts(list, 24);
        waitFor(() -> offsets(server, "video_list.php").size() == 4);
        texts(list, 0);
        texts(list, 24); // past the end nothing more is asked
        settle();
        // Four requests were made, each starting from where the list ended.
        assertEquals(Arrays.asList("0", "10", "20", "25"), offsets(server, "video_list.php"));
        assertEquals(25, list(screen, 25).getAdapter().getItemCount());
    }

    @Test
    public void afterTheBackIconAnotherCategoryShowsOnlyItsOwnVideos() throws Exception {
        server = AppHost.startServer();
        signIn();
        Activity comedy = category("1", "Comedy");
        list(comedy, 5);
        comedy.findViewById(R.id.imgBack).performClick();
        Activity pranks = category("2", "Pranks");
        assertEquals(Arrays.asList("Cow Dance", "Pranks", "Hindi", "1.7 KB", "|", "14", "|", "00:27"), texts(list(pranks, 5), 0));
        assertEquals(5, list(pranks, 5).getAdapter().getItemCount());
    }

    /** Starts the server with all 25 videos in Comedy, and the app with its token. */
    private void allInComedy() throws Exception {
        JsonObject seed = VideoServer.loadSeed();
        // Every seeded video is moved to category "1" before the server starts, so Comedy holds
        // all 25 and its pages run past one screen.
        for (JsonElement video : seed.getAsJsonArray("videos")) video.getAsJsonObject().addProperty("categoryId", "1");
        server = AppHost.startServer(seed);
        signIn();
    }

    @Test
    public void anErrorReplyToastsAndAPageLostOrAskedTwiceIsAskedOnceFromWhereTheListEnds() throws Exception {
        allInComedy();
        // While this fault is set, every reply fails with status 500; the list shows the failure
        // toast and hides its spinner instead of leaving it up.
        server.fault = 500;
        Activity failed = category("1", "Comedy");
        waitFor(() -> FAILED.equals(toast()));
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar_cyclic).getVisibility());

        server.fault = 0;
        Activity screen = category("1", "Comedy");
        RecyclerView list = list(screen, 10);
        synchronized (server) { // the server holds its answers: the user pulls while the next page loads
            // Binding row 9 asks for offset 10; the pull made while that reply is held must not
            // ask for it a second time, which the final offsets bear out.
            texts(list, 9);
            waitFor(() -> offsets(server, "video_list.php").size() == 2);
            row(list, 0);
            pullToRefresh((SwipeRefreshLayout) list.getParent());
            settle();
        }
        // Once the lock is released, only the held page has been added, for 20 rows.
        assertEquals(20, list(screen, 20).getAdapter().getItemCount());
        // DROP loses the request for offset 20: the failure toast shows and the list stays at 20
        // rows.
        server.fault = VideoServer.DROP;
        texts(list, 19);
        waitFor(() -> FAILED.equals(toast()) && list.getAdapter().getItemCount() == 20);
        server.fault = 0;
        // With the fault cleared, a pull asks for offset 20 again, from where the list ends, and
        // reaches 25 rows; the request log holds 0, 10 and 20 once each.
        row(list, 0);
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertEquals(25, list(screen, 25).getAdapter().getItemCount());
        assertEquals(Arrays.asList("0", "10", "20"), offsets(server, "video_list.php"));
    }

    @Test
    public void aCategoryBelowKeepsItsOwnRowsAfterACategoryOpenedOverIt() throws Exception {
        server = AppHost.startServer();
        signIn();
        // The Comedy list is built by hand through a controller, so the test can stop it and later
        // resume it like an activity left below another.
        ActivityController<VideoListActivity> below = Robolectric.buildActivity(VideoListActivity.class,
                intent(VideoListActivity.class).putExtra("video_cat_id", "1").putExtra("video_cat_name", "Comedy")).setup();
        Activity comedy = below.get();
        // Tapping a row's language opens the English list over Comedy, which is then paused and
        // stopped.
        row(list(comedy, 5), 0).findViewById(R.id.catLan).performClick();
        Activity english = AppHost.follow(comedy);
        below.pause().stop();
        row(list(english, 7), 0).findViewById(R.id.lyCatHeader).performClick(); // Dance, over Comedy
        Activity dance = AppHost.follow(english);
        list(dance, 5);
        dance.findViewById(R.id.imgBack).performClick();
        // Dance was opened and closed over Comedy; once resumed, Comedy must still show its own
        // first row and 5 rows, not Dance's.
        below.restart().start().resume();
        RecyclerView list = list(comedy, 5);
        assertEquals(Arrays.asList("Hidden Camera", "Comedy"), texts(list, 0).subList(0, 2));
        assertEquals(5, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.lyVds).performClick();
        // A tap still starts the player with Comedy's id "1" and counts a view on video 21.
        assertEquals("1", AppHost.nextStarted(comedy).getStringExtra("video_cat_id"));
        waitFor(() -> server.video("21").views == 78);
    }
}
