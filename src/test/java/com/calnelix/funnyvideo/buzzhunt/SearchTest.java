/*
 * Robolectric tests that drive the search screen as a user would, against a local VideoServer
 * started before each test and stopped after it. Each test launches home, taps the search icon and
 * follows the started activity. It then types a query into the search field and waits for the
 * adapter's row count to settle. Results are checked on screen (row titles, sizes, bookmark icons,
 * toasts), in DatabaseHelper's bookmark and history tables, and in the server's own like and view
 * counts. Tapping a result moves on to SearchFullActivity, whose player and recent strip are
 * exercised the same way.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.SearchFullActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.SearchVdsActivity;
import com.calnelix.funnyvideo.buzzhunt.database.DatabaseHelper;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import videoserver.VideoServer;

import static com.calnelix.funnyvideo.buzzhunt.Screens.plays;
import static com.calnelix.funnyvideo.buzzhunt.Screens.shownIn;
import static com.calnelix.funnyvideo.buzzhunt.Screens.text;
import static com.calnelix.funnyvideo.buzzhunt.Screens.toast;
import static com.calnelix.funnyvideo.buzzhunt.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (a): the search screen's list, filter and bookmarks, and its player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SearchTest {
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
    public void searchFiltersAsTypedBookmarksARowAndPlaysItInItsOwnCategory() throws Exception {
        Activity search = openSearch();
        // The unfiltered list holds 25 rows before any query is typed.
        final RecyclerView list = loaded(search, 25);

        // Upper case on purpose: the next test types the same word in lower case and gets the same
        // six rows, so matching ignores case.
        type(search, "PRANK");
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        // the category Pranks, newest first, and a title of another category
        assertEquals("[Cow Dance, Twins Argue, Fake Spider Prank, Grandma Dance, Parrot Talks, Office Prank]",
                shownIn(list, R.id.catName).toString());

        // Row 0 is Cow Dance, video 22 in category 2; the bookmark is stored under that pair and
        // the icon switches to the enabled drawable.
        ImageView bookmark = (ImageView) list.getChildAt(0).findViewById(R.id.imgBookmark);
        bookmark.performClick();
        assertEquals(R.drawable.ic_bookmark_enable, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        assertEquals(1, new DatabaseHelper(search).countBookmarksFor("22", "2"));

        // Tapping the row itself, not its icon, opens the full view and finishes the search
        // screen.
        list.getChildAt(0).performClick();
        Activity player = AppHost.follow(search);
        assertTrue(player instanceof SearchFullActivity);
        assertTrue(search.isFinishing());
        assertTrue(plays(player, "video_22.mp4"));
        assertEquals("Cow Dance", text(player, R.id.txtVideoName));
        // the server answers for video 22 in its own category with its like count
        final TextView likes = (TextView) player.findViewById(R.id.txtVdsLike);
        assertTrue(AppHost.idleUntil(() -> likes.getText().toString().equals("2")));
        // The history entry the tests read at row 0 is the video just played, keyed by its own
        // category 2 rather than by the search.
        assertEquals("22/2/Hindi", historyRow(player, 0));
    }

    @Test
    public void eachRowsBookmarkIconShowsAndTogglesItsOwnCategorysBookmark() throws Exception {
        Activity search = openSearch();
        DatabaseHelper db = new DatabaseHelper(search);
        // Stored before the list loads, so the enabled icon on row 2 can only come from the
        // database, keyed by video 13 and its category 3.
        db.insertBookmark("13", "3", "Fake Spider Prank", "thumb_13.png", "video_13.mp4", "English");
        final RecyclerView list = loaded(search, 25);
        type(search, "prank");
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("[disable, disable, enable, disable, disable, disable]", icons(list).toString());

        // Clicking an enabled icon removes the bookmark and toasts; clicking a disabled one adds
        // it, here for Office Prank (video 2, category 2) in row 5.
        ImageView spider = (ImageView) list.getChildAt(2).findViewById(R.id.imgBookmark);
        spider.performClick();
        assertEquals(0, db.countBookmarksFor("13", "3"));
        assertEquals("Removed from bookmarks", toast());
        list.getChildAt(5).findViewById(R.id.imgBookmark).performClick();
        assertEquals(1, db.countBookmarksFor("2", "2"));
        assertEquals("Added to bookmarks", toast());
        // Each icon follows its own video and category pair, so removing row 2's bookmark and
        // adding row 5's moves the single enabled icon.
        assertEquals("[disable, disable, disable, disable, disable, enable]", icons(list).toString());

        // an empty query shows the whole list again
        type(search, "");
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 25));
    }

    @Test
    public void theFullViewCountsLikesAndItsStripSwitchesCountingTheView() throws Exception {
        Activity search = openSearch();
        // Row 0 of the unfiltered list is video 25, which the server shows with 15 likes before
        // any click.
        loaded(search, 25).getChildAt(0).performClick();
        Activity player = AppHost.follow(search);
        assertTrue(player instanceof SearchFullActivity);
        final TextView likes = (TextView) player.findViewById(R.id.txtVdsLike);
        assertTrue(AppHost.idleUntil(() -> likes.getText().toString().equals("15")));

        // One like raises the count to 16 both on screen and in the server's record, and the icon
        // swaps to ic_likers.
        player.findViewById(R.id.imglike).performClick();
        assertTrue(AppHost.idleUntil(() -> likes.getText().toString().equals("16")));
        assertEquals(16, server.video("25").likes);
        assertEquals(R.drawable.ic_likers, shadowOf(((ImageView) player.findViewById(R.id.imglike)).getDrawable()).getCreatedFromResId());

        // The recent strip takes taps through a touch listener, so Screens.touch dispatches a real
        // down and up over row 1 instead of calling performClick.
        final RecyclerView strip = (RecyclerView) player.findViewById(R.id.recyclerRecentRecycler);
        assertTrue(AppHost.idleUntil(() -> strip.getChildCount() > 1));
        touch(strip, strip.getChildAt(1));
        // Switching to School Fun (video 24) counts a view: 89 on screen and on the server alike.
        assertEquals("School Fun", text(player, R.id.txtVideoName));
        final TextView views = (TextView) player.findViewById(R.id.txtVdsView);
        assertTrue(AppHost.idleUntil(() -> views.getText().toString().equals("89")));
        assertEquals(89, server.video("24").views);
        assertTrue(plays(player, "video_24.mp4"));
        // Only the first four characters are compared, "24/4" being video 24 in category 4; the
        // language is not checked here.
        assertEquals("24/4", historyRow(player, 0).substring(0, 4));
    }

    @Test
    public void searchToastsWhenTheServerIsDownAndAsksNothingWithoutNetwork() throws Exception {
        Activity home = AppHost.launch();
        // The server stops after home has loaded, so only the search call fails and the screen
        // toasts Screens.FAILED.
        server.stop();
        home.findViewById(R.id.imgSearch).performClick();
        AppHost.follow(home);
        assertTrue(AppHost.idleUntil(() -> Screens.FAILED.equals(toast())));

        // With the network off the screen toasts at once; the loop then shows that neither attempt
        // reached video_search.php, the first because the server was already down.
        AppHost.network(false);
        home.findViewById(R.id.imgSearch).performClick();
        AppHost.follow(home);
        assertEquals("Please check your internet connection", toast());
        for (VideoServer.Received request : server.received()) {
            assertFalse(request.endpoint.equals("video_search.php"));
        }
    }

    @Test
    public void aFoundRowShowsItsSizeInARowThatHidOne() throws Exception {
        // Swapped for a server holding only video 1's file; the old one is stopped first and the
        // field now points at the new one for @After.
        server.stop();
        server = AppHost.startServerWithOnlyTheFileOf("1");
        Activity search = openSearch();
        final RecyclerView list = loaded(search, 25);
        // shownIn leaves out texts that are not on screen, so "[]" means no row of the full list
        // shows a size.
        assertEquals("[]", shownIn(list, R.id.txtVdsSize).toString());
        // The single row found, Funny Cat Jump, now shows its size, 1.7 KB.
        type(search, "funny cat");
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("[Funny Cat Jump]", shownIn(list, R.id.catName).toString());
        assertEquals("[1.7 KB]", shownIn(list, R.id.txtVdsSize).toString());
    }

    @Test
    public void typingWhileOfflineFindsNothingAndTheScreenStays() throws Exception {
        // Clears the static adapter the screen keeps between openings, as a new process would, so
        // rows loaded by an earlier test cannot show here.
        SearchVdsActivity.adapter = null; // a new process: no search has loaded yet
        Activity home = AppHost.launch();
        AppHost.network(false);
        home.findViewById(R.id.imgSearch).performClick();
        Activity search = AppHost.follow(home);
        type(search, "prank");
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing loaded and no network, the filter runs over an empty adapter and leaves 0
        // rows while the screen stays open.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertFalse(search.isFinishing());
    }

    /**
     * Goes home, taps the search icon and asserts that the started screen is SearchVdsActivity.
     */
    private static Activity openSearch() throws Exception {
        Activity home = AppHost.launch();
        home.findViewById(R.id.imgSearch).performClick();
        Activity search = AppHost.follow(home);
        assertTrue(search instanceof SearchVdsActivity);
        return search;
    }

    /**
     * setText stands for typing; callers then wait for the row count instead of reading it at
     * once.
     */
    private static void type(Activity search, String query) {
        ((TextView) search.findViewById(R.id.search_src_text)).setText(query);
    }

    /**
     * Names each bound row's bookmark drawable by the resource it was created from; anything other
     * than ic_bookmark_enable counts as disable.
     */
    private static List<String> icons(RecyclerView list) {
        List<String> icons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int id = shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.imgBookmark)).getDrawable()).getCreatedFromResId();
            icons.add(id == R.drawable.ic_bookmark_enable ? "enable" : "disable");
        }
        return icons;
    }

    /**
     * Unlike Screens.loaded, waits for exactly count rows with at least one bound child, and fails
     * the test when the wait times out.
     */
    private static RecyclerView loaded(Activity activity, final int count) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(AppHost.idleUntil(TabLists.showsRows(list, count)));
        return list;
    }

    /** The history row's video id, category id and language. */
    private static String historyRow(Context context, int row) {
        // Joined as id/category/language, e.g. "22/2/Hindi" for the video played in the first
        // test.
        VideoItem item = new DatabaseHelper(context).getHistory().get(row);
        return item.getVideoId() + "/" + item.getCategoryId() + "/" + item.getLanguage();
    }
}
