/*
 * Robolectric tests that fill the app's database with the local server's videos and then open the
 * watch history and bookmarks screens from the home activity's rows. Each test starts the server,
 * launches home and opens a DatabaseHelper before it, and stops the server after it. save() writes
 * rows directly as the players do, and open() clicks a home row and builds the started screen
 * through AppHost.follow. Checks cover visible names, the player's title and played file, database
 * counts, the delete dialogs and the empty state. Rows are reached with getChildAt, which only
 * sees laid-out rows; the tall screen qualifier leaves room for them all.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.BookmarkFullActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.HistoryFullActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.BookmarkActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.Screens.plays;
import static com.calnelix.funnyvideo.buzzhunt.Screens.shownIn;
import static com.calnelix.funnyvideo.buzzhunt.Screens.text;
import static com.calnelix.funnyvideo.buzzhunt.Screens.toast;
import static com.calnelix.funnyvideo.buzzhunt.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch history (b) and bookmarks (c) from the Download tab, and their players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HistoryBookmarksTest {
    private VideoServer server;
    private Activity home;
    /**
     * Built on the launched home activity; it writes the seed rows and counts what the screens
     * leave behind.
     */
    private DatabaseHelper db;

    @Before
    public void startApp() throws Exception {
        server = AppHost.startServer();
        home = AppHost.launch();
        db = new DatabaseHelper(home);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void watchHistoryListsNewestFirstAndARowPlaysWithAStripOfTheHistory() throws Exception {
        // Saved 1 then 7, and the list is newest first, so video 7 (Parrot Talks) sits above video
        // 1.
        save(false, "1", "7");
        Activity history = open(R.id.lyWatchHistory);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.videolist);
        assertEquals("[Parrot Talks, Funny Cat Jump]", shownIn(list, R.id.catName).toString());

        // Child 1 is the older entry, video 1.
        list.getChildAt(1).performClick();
        Activity player = AppHost.follow(history);
        assertTrue(player instanceof HistoryFullActivity);
        assertEquals("Funny Cat Jump", text(player, R.id.txtVideoName));
        assertTrue(plays(player, "video_1.mp4"));

        // The player's strip repeats the history in the same newest-first order.
        RecyclerView strip = (RecyclerView) player.findViewById(R.id.recyclerRecentRecycler);
        assertEquals("[Parrot Talks, Funny Cat Jump]", shownIn(strip, R.id.catItem).toString());
        // touch sends a touch event to the strip's first item, switching the player to that video.
        touch(strip, strip.getChildAt(0));
        assertEquals("Parrot Talks", text(player, R.id.txtVideoName));
        assertTrue(plays(player, "video_7.mp4"));
        // Playing a video that is already in the history adds no row, so the count stays at 2.
        assertEquals(2, db.countAllHistory());
    }

    @Test
    public void aShareTappedWhileADownloadRunsLeavesThatDownloadItsOwnEnd() throws Exception {
        save(false, "1", "7");
        Activity history = open(R.id.lyWatchHistory);
        ((RecyclerView) history.findViewById(R.id.videolist)).getChildAt(1).performClick();
        Activity player = AppHost.follow(history);
        RecyclerView strip = (RecyclerView) player.findViewById(R.id.recyclerRecentRecycler);
        // Runs queued main-thread tasks first, so the taps below meet a settled player.
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.imgDownload).performClick(); // Funny Cat Jump
        touch(strip, strip.getChildAt(0));
        player.findViewById(R.id.imgShare).performClick(); // Parrot Talks, while the first still downloads
        // The chooser starts only after the second download ends; by then the first download's
        // success toast must have shown.
        assertTrue(AppHost.idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null));
        assertEquals("Video Download Successfully", toast());
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File folder = new File(Environment.getExternalStorageDirectory(), "BuzzHunt");
        // The shared stream is the second video's file, not the one that was downloading when
        // share was tapped.
        assertEquals(Uri.fromFile(new File(folder, "video_7.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The first download still finished, so the share did not cancel it.
        assertTrue(new File(folder, "video_1.mp4").exists());
    }

    @Test
    public void aHistoryRowsDeleteRemovesItAndDeleteAllClearsOnlyOnYes() throws Exception {
        save(false, "1", "7", "9");
        Activity history = open(R.id.lyWatchHistory);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.videolist);
        // Deletes the middle row, video 7, leaving video 9 above video 1.
        list.getChildAt(1).findViewById(R.id.imgDelete).performClick();
        assertEquals("[Goat Scream, Funny Cat Jump]", shownIn(list, R.id.catName).toString());
        assertEquals(0, db.countHistoryFor("7", "2"));

        // No must leave both remaining rows in the database.
        Dialog dialog = deleteAll(history, "Do you want to delete all of your watch history?");
        dialog.findViewById(R.id.lyNo).performClick();
        assertEquals(2, db.countAllHistory());
        // A null question skips the heading check, already done on the first dialog.
        deleteAll(history, null).findViewById(R.id.lyYes).performClick();
        assertEquals(0, db.countAllHistory());
        assertEmpty(history, "No watch history yet");
        // and so it opens while there is none
        assertEmpty(open(R.id.lyWatchHistory), "No watch history yet");
    }

    @Test
    public void bookmarksListAndPlayARowWhoseIconRemovesItAndDeleteAllClearsThem() throws Exception {
        // Saved 12, 3, 5 and listed newest first, so video 5 heads the list and video 3 is child
        // 1.
        save(true, "12", "3", "5");
        Activity bookmarks = open(R.id.lyWishlist);
        assertTrue(bookmarks instanceof BookmarkActivity);
        RecyclerView list = (RecyclerView) bookmarks.findViewById(R.id.videolist);
        assertEquals("[Dog Surprise, Dancing Uncle, Grandma Dance]", shownIn(list, R.id.catName).toString());

        list.getChildAt(1).performClick();
        Activity player = AppHost.follow(bookmarks);
        assertTrue(player instanceof BookmarkFullActivity);
        assertEquals("Dancing Uncle", text(player, R.id.txtVideoName));
        assertTrue(plays(player, "video_3.mp4"));
        assertEquals("[Dog Surprise, Dancing Uncle, Grandma Dance]",
                shownIn((RecyclerView) player.findViewById(R.id.recyclerRecentRecycler), R.id.catItem).toString());

        // The row's bookmark icon removes the entry at once, with no dialog, and toasts the
        // removed name.
        list.getChildAt(0).findViewById(R.id.imgBookmark).performClick();
        assertEquals("Remove :- Dog Surprise", toast());
        assertEquals("[Dancing Uncle, Grandma Dance]", shownIn(list, R.id.catName).toString());
        assertEquals(0, db.countBookmarksFor("5", "5"));

        deleteAll(bookmarks, "Do you want to delete all of your bookmarks?").findViewById(R.id.lyYes).performClick();
        assertEquals(0, db.countAllBookmarks());
        assertEmpty(bookmarks, "No bookmarks yet");
        // Reopening proves the screen also starts in the empty state.
        assertEmpty(open(R.id.lyWishlist), "No bookmarks yet");
    }

    @Test
    public void withoutNetworkARowOpensNoPlayer() throws Exception {
        // The same video is in both lists, so each screen has one row to tap.
        save(false, "1");
        save(true, "1");
        AppHost.network(false);
        for (int row : new int[]{R.id.lyWatchHistory, R.id.lyWishlist}) {
            Activity screen = open(row);
            ((RecyclerView) screen.findViewById(R.id.videolist)).getChildAt(0).performClick();
            // Offline, the row only toasts and no player is started.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals("Please check your internet connection", toast());
        }
    }

    /** Saves the server's videos in the history or the bookmarks, as the players and lists do. */
    private void save(boolean bookmark, String... ids) {
        for (String id : ids) {
            // Taking each video from the server makes the saved name, image and link match what
            // the server serves.
            VideoServer.Video v = server.video(id);
            if (bookmark) db.insertBookmark(v.id, v.categoryId, v.name, v.image, v.link, v.language);
            else db.insertHistory(v.id, v.categoryId, v.name, v.image, v.link, v.language);
        }
    }

    /** Taps the Download tab's row and builds the screen it starts. */
    private Activity open(int row) throws Exception {
        home.findViewById(row).performClick();
        return AppHost.follow(home);
    }

    /** Taps the delete-all icon; the dialog asks under the screen's title. */
    private static Dialog deleteAll(Activity screen, String question) {
        screen.findViewById(R.id.imgDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog repeats the screen's title, so one helper serves both the history and the
        // bookmarks screen.
        assertEquals(text(screen, R.id.txtVideoListName), ((TextView) dialog.findViewById(R.id.txtDialogVds)).getText().toString());
        if (question != null) {
            assertEquals(question, ((TextView) dialog.findViewById(R.id.heading1)).getText().toString());
        }
        return dialog;
    }

    private static void assertEmpty(Activity screen, String text) {
        // Idles first so any empty-state change queued on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty view must hold only this text, while both the list and the delete-all icon are
        // GONE.
        assertEquals("[" + text + "]", AppHost.shownTexts(screen.findViewById(R.id.lyNoImage)).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.videolist).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgDelete).getVisibility());
    }
}
