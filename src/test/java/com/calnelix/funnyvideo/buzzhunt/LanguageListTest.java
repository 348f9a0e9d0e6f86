/*
 * Robolectric tests of the language list screen, opened by tapping a category row's language
 * label, run against a local VideoServer. The helper english() signs in, opens the Comedy category
 * and taps its first row's language, then follows the started activity. The tests check row texts,
 * paging through video_language.php in pages of seven, the player a row opens, and the category
 * header link. They also cover recovery from error replies, dropped connections and requests that
 * overlap.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.LanguageFullActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.Screens.*;
import static com.calnelix.funnyvideo.buzzhunt.TabLists.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LanguageListTest {
    /**
     * Restarted in the last test with a server that has fewer files.
     */
    private VideoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.freshStart(); // the shared lists outlive an app run
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Comedy's list, then the language of its first row (English). */
    private static Activity english() throws Exception {
        signIn();
        Activity comedy = category("1", "Comedy");
        // The first Comedy row's language label leads to English.
        row(list(comedy, 5), 0).findViewById(R.id.catLan).performClick();
        return AppHost.follow(comedy);
    }

    @Test
    public void aLanguagesVideosShowPagePlayAndOpenTheirCategory() throws Exception {
        Activity screen = english();
        assertEquals("English", title(screen));
        RecyclerView rows = list(screen, 7);
        // A row reads: category, title, language, file size, then two values split by "|"
        // separators.
        assertEquals(Arrays.asList("Dance", "Rooster Alarm", "English", "1.7 KB", "|", "25", "|", "00:30"), texts(rows, 0));
        texts(rows, 6); // binding the last row asks for the next page; there is none
        // The first page asks at offset 0 and gets seven rows. Binding the seventh row asks at
        // offset 7, which returns nothing, so the count stays at seven.
        waitFor(() -> offsets(server, "video_language.php").equals(Arrays.asList("0", "7")));
        assertEquals(7, list(screen, 7).getAdapter().getItemCount());

        row(rows, 0).findViewById(R.id.lyVds).performClick();
        // Tapping the row's body starts LanguageFullActivity, which is given that video's file and
        // starts playing once its surface is shown.
        Activity player = AppHost.open(AppHost.nextStarted(screen), LanguageFullActivity.class);
        assertTrue(given(player, "video_25.mp4"));
        assertTrue(playsOnceShown(player));
        assertTrue(AppHost.shownTexts(player.getWindow().getDecorView()).contains("Rooster Alarm"));
        // The count report goes out asynchronously, so the test waits for it before reading its
        // fields.
        waitFor(() -> last(server, "video_couner.php") != null);
        assertEquals("5", last(server, "video_couner.php").fields.get("video_cat_id")); // the row's own category

        row(rows, 0).findViewById(R.id.lyCatHeader).performClick();
        Activity dance = AppHost.follow(screen);
        // The header tap finishes the language screen and opens the Dance category. The category
        // list puts the title before the category, the reverse of the language list.
        assertTrue(screen.isFinishing());
        assertEquals("Dance", title(dance));
        assertEquals(Arrays.asList("Rooster Alarm", "Dance", "English", "1.7 KB", "|", "25", "|", "00:30"), texts(list(dance, 5), 0));
    }

    @Test
    public void afterTheHeaderTheNextLanguageListShowsOnlyItsOwnVideos() throws Exception {
        Activity screen = english();
        row(list(screen, 7), 0).findViewById(R.id.lyCatHeader).performClick();
        Activity dance = AppHost.follow(screen);
        row(list(dance, 5), 1).findViewById(R.id.catLan).performClick(); // Punjabi
        Activity punjabi = AppHost.follow(dance);
        assertEquals(Arrays.asList("Kids", "School Fun", "Punjabi", "1.7 KB", "|", "88", "|", "00:29"), texts(list(punjabi, 6), 0));
        settle();
        // After settling, the Punjabi list still counts six, so nothing from the earlier English
        // list is carried into it.
        assertEquals(6, list(punjabi, 6).getAdapter().getItemCount());
    }

    @Test
    public void anErrorReplyToastsAndAPageLostOrAskedTwiceIsAskedOnce() throws Exception {
        signIn();
        Activity comedy = category("1", "Comedy");
        View language = row(list(comedy, 5), 0).findViewById(R.id.catLan);
        // The first load fails with an error reply, which toasts; going back and tapping again
        // with the fault cleared opens a working list.
        server.fault = 500;
        language.performClick();
        Activity failed = AppHost.follow(comedy);
        waitFor(() -> FAILED.equals(toast()));
        failed.onBackPressed();
        server.fault = 0;
        language.performClick();
        RecyclerView rows = list(AppHost.follow(comedy), 7);
        // The RecyclerView's direct parent is the SwipeRefreshLayout, and this cast depends on
        // that layout.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) rows.getParent();
        synchronized (server) { // the server holds its answers: the user pulls while the next page loads
            // Binding the last row asks for the page at offset 7. The test waits for that ask
            // while the reply is held, then pulls while it is still pending.
            texts(rows, 6);
            waitFor(() -> offsets(server, "video_language.php").size() == 2);
            row(rows, 0);
            pullToRefresh(pull);
            settle();
        }
        waitFor(() -> !pull.isRefreshing());
        // A pull that loses its connection, followed by a pull that succeeds.
        server.fault = VideoServer.DROP;
        pullToRefresh(pull);
        waitFor(() -> !pull.isRefreshing());
        server.fault = 0;
        pullToRefresh(pull);
        waitFor(() -> !pull.isRefreshing());
        // Across all these pulls the log holds three asks, and the list ends with seven rows, so
        // no page was added twice.
        assertEquals(Arrays.asList("0", "7", "7"), offsets(server, "video_language.php"));
        assertEquals(7, loaded(rows, 7).getAdapter().getItemCount());
    }

    @Test
    public void aRowWithASizeShowsItInAHolderThatHidOne() throws Exception {
        // Replaced by a server holding only video 1's file, so only that row has a size to show.
        server.stop();
        server = AppHost.startServerWithOnlyTheFileOf("1");
        RecyclerView rows = list(english(), 7);
        // The newest row has no file, so its size is hidden. Binding the oldest row afterwards
        // checks that a holder that hid the size shows it again when the row has one.
        assertFalse(texts(rows, 0).contains("1.7 KB"));
        assertEquals(Arrays.asList("Comedy", "Funny Cat Jump", "English", "1.7 KB"), texts(rows, 6).subList(0, 4)); // the oldest has its file
    }
}
