/*
 * Robolectric tests that run the app against a local VideoServer, started before each test and
 * stopped after it. They check that player downloads save the server's exact bytes under the
 * external BuzzHunt folder, and that failed or offline taps give toasts and start nothing. They
 * also check that My Downloads lists, plays, deletes and shares saved files. Most steps follow one
 * pattern: click a view, wait through AppHost until the expected activity, dialog or toast
 * appears, then build the started activity with AppHost.open. Earlier downloads are simulated by
 * copying the server's file straight into the download folder.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.main.MyDownloadActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.main.fullview.*;
import com.calnelix.funnyvideo.buzzhunt.activities.others.*;
import com.google.common.io.ByteStreams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import videoserver.VideoServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Downloads from the players, the Download tab's count, My Downloads, and sharing a downloaded video. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Kept parallel to APPS: the share icon at index i must target the package at the same index,
     * and the loops below rely on equal length and order.
     */
    private static final int[] APP_ICONS = {R.id.imgWhatsAppShare, R.id.imgFacebookShare, R.id.imgInstagramShare, R.id.imgHikeShare};
    private static final String[] APPS = {"com.whatsapp", "com.facebook.orca", "com.instagram.android", "com.bsb.hike"};
    /**
     * Started before and stopped after each test; its videos() list names what the players show,
     * and its fault field makes it fail on demand.
     */
    private VideoServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
        AppHost.freshStart(); // a new process: every tab loads
    }

    @After
    public void stop() {
        // Stopping in @After also runs when an assertion failed mid-test, so no server is left
        // running into the next test.
        server.stop();
    }

    /** The latest toast's text: the app's custom toast, or a plain one. */
    private static String toast() {
        Toast shown = ShadowToast.getLatestToast();
        // A toast with no custom view was built from plain text, so Robolectric's recorded text is
        // used; otherwise Screens.text reads the app's custom toast layout.
        if (shown == null || shown.getView() == null) return ShadowToast.getTextOfLatestToast();
        return Screens.text(shown);
    }

    private static String tapForToast(View view) {
        // Clearing earlier toasts first means the returned text can only come from this click, not
        // from a leftover toast.
        ShadowToast.reset();
        view.performClick();
        return toast();
    }

    /** The view with the id (0: the row itself) in the list's row, once the screen has laid it out. */
    private static View row(RecyclerView list, int position, int id) {
        // RecyclerView binds rows lazily over frames, so this waits until the layout manager has a
        // view for the position; if it never appears, the assertion fails instead of a null row
        // being used.
        assertTrue(AppHost.framesUntil(() -> list.getLayoutManager().findViewByPosition(position) != null));
        View row = list.getLayoutManager().findViewByPosition(position);
        // An id of 0 returns the whole row, used for the search list, where the row itself is the
        // click target.
        return id == 0 ? row : row.findViewById(id);
    }

    /** The activity the screen started (itself or through the application context), or null. */
    private static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Some screens start activities through the application context rather than themselves, so
        // the application's queue is tried second; both calls take the intent off its queue.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the intent queued so started() can still take it, and the wait covers starts
        // that happen only after background work ends.
        assertTrue(AppHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null || app.peekNextStartedActivity() != null));
        return AppHost.open(started(from), type);
    }

    /** The player on the Home tab's second video. */
    private static LatestFullActivity homePlayer() {
        Activity home = AppHost.launch();
        row((RecyclerView) home.findViewById(R.id.latestRec), 1, R.id.lyVds).performClick();
        return open(home, LatestFullActivity.class);
    }

    /** Download tab, My Downloads. */
    private static MyDownloadActivity myDownloads() {
        Activity home = AppHost.launch();
        // Tab index 3 is Download, per the tab order checked in HomeScreenTest.
        TabLists.selectTab(home, 3);
        home.findViewById(R.id.lyMyDownload).performClick();
        return open(home, MyDownloadActivity.class);
    }

    /** The server's file of the video whose title the player shows. */
    private String shownLink(Activity player) {
        String title = Screens.text(player, R.id.txtVideoName);
        // Matches by display name, so of two videos with the same name the first one's link wins;
        // no match fails with the title as the message.
        for (VideoServer.Video v : server.videos()) if (v.name.equals(title)) return v.link;
        throw new AssertionError(title);
    }

    private static File downloaded(String link) {
        // Saved downloads are named exactly as the link under BuzzHunt in external storage, e.g.
        // video_3.mp4 becomes BuzzHunt/video_3.mp4.
        return new File(Environment.getExternalStorageDirectory(), "BuzzHunt/" + link);
    }

    private void assertDownloaded(String link) throws Exception {
        // Fetches the server's bytes again and compares them in full with the saved file, so a
        // truncated or partly written download fails.
        try (InputStream in = new URL(server.url() + link).openStream()) {
            assertArrayEquals(ByteStreams.toByteArray(in), Files.readAllBytes(downloaded(link).toPath()));
        }
    }

    /** What an earlier download left: the server's file in the download folder. */
    private File alreadyDownloaded(String link) throws Exception {
        File file = downloaded(link);
        // mkdirs because a fresh run has no BuzzHunt folder yet; Files.copy below needs the parent
        // to exist and also throws if the file is already there.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(server.url() + link).openStream()) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** A chooser over ACTION_SEND of the file as a video with the share text, for the package (null: any app). */
    private static void assertSharesFile(Intent chooser, String pkg, File file) {
        assertNotNull("nothing was shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // One joined string shows action, package and type together when any of them differs; a
        // null pkg prints as "null", which matches a send intent with no package set.
        assertEquals(Intent.ACTION_SEND + " " + pkg + " video/*", send.getAction() + " " + send.getPackage() + " " + send.getType());
        // The stream must be the plain file Uri of the saved download.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        Context app = RuntimeEnvironment.getApplication();
        // The share text is the app's sharess string, a blank line, then the store listing link
        // built from the app's own package name.
        assertEquals(app.getString(R.string.sharess) + "\n\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homePlayerDownloadSavesTheServersFileWithSheetAndNotificationThenSaysAlreadyDownloaded() throws Exception {
        LatestFullActivity player = homePlayer();
        String link = shownLink(player);
        // The shadow lets the test read back what the app posted to the notification manager,
        // looked up below by id 1.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE));

        player.findViewById(R.id.imgDownload).performClick();
        // Read right after the tap, while the download is still running, so the progress sheet is
        // the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Notification id 1 first shows progress and is later replaced under the same id by the
        // completion notice.
        assertEquals("Download in progress", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // The success toast marks the end of the background download; only after it is the file
        // compared.
        assertTrue(AppHost.idleUntil(() -> "Video Download Successfully".equals(toast())));
        assertDownloaded(link);
        assertFalse(sheet.isShowing());
        // The closed sheet keeps its last label, which must have reached "100 %".
        assertEquals("100 %", ((TextView) sheet.findViewById(R.id.txtDwnload)).getText().toString());
        Notification done = notifications.getNotification(1);
        // The completion notice has the file name as its title, so the joined text reads like
        // "video_1.mp4 Download complete".
        assertEquals(link + " Download complete", done.extras.getString(Notification.EXTRA_TITLE) + " " + done.extras.getString(Notification.EXTRA_TEXT));

        // The file now exists, so a second tap only answers with the already-downloaded toast.
        assertEquals("Video Already Download", tapForToast(player.findViewById(R.id.imgDownload)));
    }

    /** Each player's own download, plain share and network check. */
    private void downloadsSharesAndChecksTheNetwork(Activity player) throws Exception {
        String link = shownLink(player);
        player.findViewById(R.id.imgDownload).performClick();
        assertTrue(AppHost.idleUntil(() -> "Video Download Successfully".equals(toast())));
        assertDownloaded(link);
        assertEquals("Video Already Download", tapForToast(player.findViewById(R.id.imgDownload)));
        player.findViewById(R.id.imgShare).performClick();
        // A null package means the plain share icon goes through the chooser to any app.
        assertSharesFile(started(player), null, downloaded(link));

        // Offline, both icons only toast the connection message and start nothing; the network is
        // switched back on so later steps in the same test reach the server again.
        AppHost.network(false);
        assertEquals(player.getString(R.string.check_internet), tapForToast(player.findViewById(R.id.imgDownload)));
        assertEquals(player.getString(R.string.check_internet), tapForToast(player.findViewById(R.id.imgShare)));
        assertNull(started(player));
        AppHost.network(true);
    }

    @Test
    public void categorySearchAndHistoryPlayersDownloadAndShareTheirVideo() throws Exception {
        Activity home = AppHost.launch();
        TabLists.selectTab(home, 0);
        // Tab 0 is Categories; its first row opens that category's video list.
        row((RecyclerView) home.findViewById(R.id.categoryRec), 0, R.id.lyCategories).performClick();
        VideoListActivity category = open(home, VideoListActivity.class);
        RecyclerView rows = (RecyclerView) category.findViewById(R.id.videolist);
        row(rows, 0, R.id.lyVds).performClick();
        downloadsSharesAndChecksTheNetwork(open(category, VideoFullActivity.class));
        // The second video is only opened, not downloaded, which places it in the watch history
        // without a saved file.
        row(rows, 1, R.id.lyVds).performClick();
        open(category, VideoFullActivity.class);

        home.findViewById(R.id.imgSearch).performClick();
        SearchVdsActivity search = open(home, SearchVdsActivity.class);
        // Search rows are whole-row targets, hence id 0; position 2 is the third result.
        row((RecyclerView) search.findViewById(R.id.recycler_view), 2, 0).performClick();
        downloadsSharesAndChecksTheNetwork(open(search, SearchFullActivity.class));

        // History, newest first: the search's video, the category's second (watched only), its first.
        TabLists.selectTab(home, 3);
        home.findViewById(R.id.lyWatchHistory).performClick();
        HistoryActivity history = open(home, HistoryActivity.class);
        // Position 1 is the category's second video, which has no saved file yet, so its player
        // must download it fresh.
        row((RecyclerView) history.findViewById(R.id.videolist), 1, R.id.lyVds).performClick();
        downloadsSharesAndChecksTheNetwork(open(history, HistoryFullActivity.class));
    }

    /** The server fails (HTTP error or dropped): a like changes nothing; a download says it failed and keeps no file. */
    private void failsThenDownloads(Activity player, int fault) throws Exception {
        String link = shownLink(player);
        // A non-zero fault makes the server answer with that HTTP status, or drop the connection
        // for VideoServer.DROP; it is set before the like and the download so both meet the
        // failing server.
        server.fault = fault;
        player.findViewById(R.id.imglike).performClick();
        player.findViewById(R.id.imgDownload).performClick();
        assertTrue(AppHost.idleUntil(() -> "Video Download Failed".equals(toast())));
        // No partial file may remain after the failure; otherwise the success check below could
        // pass on leftovers.
        assertFalse(downloaded(link).exists());
        // Resetting to 0 lets the server answer normally; the same player must then download on
        // the next tap, proving the failure left it usable.
        server.fault = 0;
        player.findViewById(R.id.imgDownload).performClick();
        assertTrue(AppHost.idleUntil(() -> "Video Download Successfully".equals(toast())));
        assertDownloaded(link);
    }

    @Test
    public void eachPlayerReportsAFailedDownloadAndDownloadsOnTheNextTap() throws Exception {
        Activity home = AppHost.launch();
        row((RecyclerView) home.findViewById(R.id.latestRec), 1, R.id.lyVds).performClick();
        // Status 500 for three players and a dropped connection for the history player cover both
        // kinds of failure.
        failsThenDownloads(open(home, LatestFullActivity.class), 500);
        TabLists.selectTab(home, 0);
        row((RecyclerView) home.findViewById(R.id.categoryRec), 0, R.id.lyCategories).performClick();
        VideoListActivity category = open(home, VideoListActivity.class);
        RecyclerView rows = (RecyclerView) category.findViewById(R.id.videolist);
        row(rows, 0, R.id.lyVds).performClick();
        failsThenDownloads(open(category, VideoFullActivity.class), 500);
        row(rows, 1, R.id.lyVds).performClick();
        // Opening the second video only adds it to history, so history position 1 below is a video
        // with no saved file.
        open(category, VideoFullActivity.class);
        home.findViewById(R.id.imgSearch).performClick();
        SearchVdsActivity search = open(home, SearchVdsActivity.class);
        row((RecyclerView) search.findViewById(R.id.recycler_view), 2, 0).performClick();
        failsThenDownloads(open(search, SearchFullActivity.class), 500);
        TabLists.selectTab(home, 3);
        home.findViewById(R.id.lyWatchHistory).performClick();
        HistoryActivity history = open(home, HistoryActivity.class);
        row((RecyclerView) history.findViewById(R.id.videolist), 1, R.id.lyVds).performClick();
        failsThenDownloads(open(history, HistoryFullActivity.class), VideoServer.DROP);
    }

    @Test
    public void downloadTabCountsTheDownloadedVideos() throws Exception {
        // Files are placed before launch, so the tab counts what is on disk when it loads.
        alreadyDownloaded("video_3.mp4");
        alreadyDownloaded("video_5.mp4");
        Activity home = AppHost.launch();
        TabLists.selectTab(home, 3);
        TextView count = (TextView) home.findViewById(R.id.lblDwnloadedVds);
        // The count fills in asynchronously, hence the wait; two files must read "2 Videos".
        assertTrue(AppHost.idleUntil(() -> "2 Videos".equals(count.getText().toString())));
    }

    @Test
    public void myDownloadsListsTheFilesWithTheirThumbnailsAndATapPlaysOne() throws Exception {
        File wide = alreadyDownloaded("video_3.mp4"), tall = alreadyDownloaded("video_5.mp4");
        // Frames of 64x48 and 48x64 give the two files thumbnails of opposite shape, so a
        // thumbnail identifies its file whatever order the list uses.
        AppHost.frame(wide, 64, 48);
        AppHost.frame(tall, 48, 64);
        MyDownloadActivity downloads = myDownloads();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.videolist);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        List<File> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Bitmap thumb = ((BitmapDrawable) ((ImageView) row(list, i, R.id.catImage)).getDrawable()).getBitmap();
            // A wider-than-tall thumbnail maps back to the wide file; the row order itself is
            // never assumed.
            shown.add(thumb.getWidth() > thumb.getHeight() ? wide : tall);
        }
        // Two different files prove that each row shows its own thumbnail.
        assertNotEquals(shown.get(0), shown.get(1));

        row(list, 1, R.id.catImage).performClick();
        Intent play = started(downloads);
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(shown.get(1)) + " video/*", play.getAction() + " " + play.getData() + " " + play.getType());
    }

    @Test
    public void deleteAsksFirstNoKeepsTheFileYesRemovesItItsRowAndItsGalleryEntry() throws Exception {
        List<String> unlisted = new ArrayList<>();
        // Registered before the screen opens, so the app's gallery delete reaches this fake and is
        // recorded in unlisted.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PhoneMediaStore(unlisted));
        File file = alreadyDownloaded("video_3.mp4");
        MyDownloadActivity downloads = myDownloads();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.videolist);

        row(list, 0, R.id.imgDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // No closes the dialog and keeps both the file and its row.
        ask.findViewById(R.id.lyNo).performClick();
        assertFalse(ask.isShowing());
        assertTrue(file.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0, R.id.imgDelete).performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.lyYes).performClick();
        // A single check that the dialog closed and the file is gone.
        assertFalse(ask.isShowing() || file.exists());
        // The gallery got exactly one delete, keyed by the file's canonical path.
        assertEquals("[" + file.getCanonicalPath() + "]", unlisted.toString());
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 0));
        // With no rows left, the screen must show the no_downloads text somewhere under its
        // content view.
        assertTrue(AppHost.shownTexts(downloads.findViewById(android.R.id.content)).contains(downloads.getString(R.string.no_downloads)));
    }

    private static View firstRow(MyDownloadActivity downloads, int icon) {
        // Each share test saves a single file, so row 0 is its row.
        return row((RecyclerView) downloads.findViewById(R.id.videolist), 0, icon);
    }

    @Test
    public void myDownloadsRowSendsTheFileToEachInstalledAppOrThroughTheChooser() throws Exception {
        File file = alreadyDownloaded("video_7.mp4");
        MyDownloadActivity downloads = myDownloads();
        // Marks each package as installed so the app's installed check passes for all four icons.
        for (String app : APPS) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(downloads.getPackageManager()).installPackage(installed);
        }
        // Icon i must send straight to APPS[i]; the plain share icon afterwards goes through the
        // chooser with no package.
        for (int i = 0; i < APPS.length; i++) {
            firstRow(downloads, APP_ICONS[i]).performClick();
            assertSharesFile(started(downloads), APPS[i], file);
        }
        firstRow(downloads, R.id.imgShare).performClick();
        assertSharesFile(started(downloads), null, file);
    }

    @Test
    public void myDownloadsRowNamesTheAppThatIsNotInstalledAndAsksForTheInternetOffline() throws Exception {
        alreadyDownloaded("video_7.mp4");
        MyDownloadActivity downloads = myDownloads();
        // Parallel to APPS: with nothing installed, each icon toasts its own not-installed string.
        int[] missing = {R.string.whatsapp_not_installed, R.string.fbmsg_not_installed, R.string.instagram_not_installed, R.string.hike_not_installed};
        for (int i = 0; i < APPS.length; i++) {
            assertEquals(downloads.getString(missing[i]), tapForToast(firstRow(downloads, APP_ICONS[i])));
        }
        AppHost.network(false);
        // Offline, even the app icons toast the connection message rather than not-installed, so
        // the network check runs before the installed check.
        for (int icon : new int[]{R.id.imgWhatsAppShare, R.id.imgFacebookShare, R.id.imgInstagramShare, R.id.imgHikeShare, R.id.imgShare}) {
            assertEquals(downloads.getString(R.string.check_internet), tapForToast(firstRow(downloads, icon)));
        }
        // No tap in this test started an activity.
        assertNull(started(downloads));
    }

    @Test
    public void playerPlainShareDownloadsTheVideoFirstThenOffersTheChooser() throws Exception {
        LatestFullActivity player = homePlayer();
        String link = shownLink(player);
        // With no saved file yet, share first downloads the video under the progress sheet.
        player.findViewById(R.id.imgShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The chooser's start ends the download-then-share sequence; peek keeps the intent for
        // started() below.
        assertTrue(AppHost.idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null));
        assertFalse(sheet.isShowing());
        assertDownloaded(link);
        assertSharesFile(started(player), null, downloaded(link));

        // The file is already saved, so this share starts the chooser straight away.
        player.findViewById(R.id.imgShare).performClick();
        assertSharesFile(started(player), null, downloaded(link));
        assertFalse(sheet.isShowing());

        AppHost.network(false);
        assertEquals(player.getString(R.string.check_internet), tapForToast(player.findViewById(R.id.imgShare)));
        assertEquals(player.getString(R.string.check_internet), tapForToast(player.findViewById(R.id.imgDownload)));
        assertNull(started(player));
    }

    /**
     * The host's part: the phone's media store deletes by _data (the scanner listed the file when it was
     * downloaded) and answers with the rows removed; Robolectric's own fake deletes by id only.
     */
    private static class PhoneMediaStore extends ContentProvider {
        /**
         * Collects the first selection argument of every delete the app sends.
         */
        private final List<String> unlisted;

        PhoneMediaStore(List<String> unlisted) {
            this.unlisted = unlisted;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records args[0] and reports one removed row.
            unlisted.add(args[0]);
            return 1;
        }

        /**
         * Only delete records anything; the other operations answer with null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
