/*
 * Drives the video upload screen end to end under Robolectric against a local VideoServer. Each
 * test opens the upload screen from the home screen, picks a video through a fake media store and
 * fills in the form. pick copies a bundled mp4 to external storage, points MediaStoreProvider at
 * it and answers the screen's pick request with a media Uri, so the screen looks up the file's
 * path through the provider. fillAndSend types the form fields and taps send. The tests then read
 * the outcome from toasts, the upload notification, the progress dialog and what the server
 * received and stored.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.others.UploadVideoActivity;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /** The phone's media store as the picker's Uri reaches it: one row with the file's path in _data. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself from the class, so the test can
         * reach it only through shared state; pick sets it before each pick, and a null here puts
         * a null path in the row.
         */
        static String path;

        /**
         * Ignores the Uri, projection and selection and always returns exactly one row, so any
         * media Uri the screen looks up resolves to the current path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded; the write methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Started before each test and stopped after it.
     */
    private VideoServer server;
    /**
     * Kept so a test can read the token the app stored through the home screen's context.
     */
    private Activity home;
    /**
     * The screen under test, built from the intent that the home screen's upload button started.
     */
    private UploadVideoActivity upload;

    @Before
    public void openUploadFromHome() throws Exception {
        server = AppHost.startServer();
        // Registered under the media store's authority, so content Uris of the kind the picker
        // returns reach MediaStoreProvider instead of a real media store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        home = AppHost.launch();
        // The upload button on the home screen starts the upload screen; nextStarted takes that
        // intent and open builds the activity from it.
        home.findViewById(R.id.imgUploadVds).performClick();
        upload = AppHost.open(AppHost.nextStarted(home), UploadVideoActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Puts a video file (at least the length) in the media store, taps the video button and picks it. */
    private File pick(String name, long length) throws Exception {
        // The name's extension matters to the screen: a .avi name is refused while .mp4 names
        // pass.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/server/media/video_1.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // Pads the copy up to length but never shrinks it: pick(name, 0) keeps the bundled
            // video's own size, while pick(name, 10 << 20) gives 10,485,760 bytes, which the
            // screen refuses as too large.
            f.setLength(Math.max(length, f.length()));
        }
        MediaStoreProvider.path = file.getPath();
        upload.findViewById(R.id.txtVdsLink).performClick();
        // The tap must start an activity for result, and the asserts pin it to ACTION_PICK on the
        // external video Uri.
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        // Answers as a picker would, with RESULT_OK and a Uri for media row 7; the number only has
        // to form a valid Uri, since the provider returns the same path for any id.
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7")));
        return file;
    }

    private void fillAndSend(String name, String email, String title, int language, int category) {
        ((EditText) upload.findViewById(R.id.txtName)).setText(name);
        ((EditText) upload.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) upload.findViewById(R.id.txtVdsTitle)).setText(title);
        ((Spinner) upload.findViewById(R.id.lanSpinner)).setSelection(language);
        ((Spinner) upload.findViewById(R.id.catSpinner)).setSelection(category);
        upload.findViewById(R.id.btnRequest).performClick();
    }

    private Notification notification() {
        // Reads the notification posted under id 1, where the upload reports its progress; null
        // means no upload was started.
        return shadowOf((NotificationManager) upload.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static long served(String url) throws Exception {
        // Takes the Content-Length the server reports for the file, so a stored file can be
        // compared with the picked one by size without reading the body; -1 would mean the server
        // sent no length.
        return new URL(url).openConnection().getContentLengthLong();
    }

    @Test
    public void pickedVideoUploadsWithThumbnailAndListsAmongTheLatest() throws Exception {
        File party = new File(Environment.getExternalStorageDirectory(), "DCIM/party.mp4");
        AppHost.frame(party, 64, 64);
        File video = pick("party.mp4", 0);
        // Once a video is accepted, the pick button shows its path instead of a label.
        assertEquals(party.getPath(), ((TextView) upload.findViewById(R.id.txtVdsLink)).getText().toString());

        fillAndSend("Asha", "asha@example.com", "Party dance", 3, 5);
        // While sending, the notification reads in progress with a maximum of 100, so progress is
        // counted in percent.
        assertEquals("Upload in progress", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, notification().extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The screen finishing itself marks the end of the upload; the dialog, notification and
        // toast below are checked after that point.
        assertTrue(AppHost.idleUntil(() -> upload.isFinishing()));
        assertEquals("100 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDwnload)).getText().toString());
        assertEquals("Upload completed", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Your video has been uploaded", ShadowToast.getTextOfLatestToast());

        // The last request the server got is the upload, and its form fields carry the name and
        // email typed above.
        Map<String, String> sent = server.received().get(server.received().size() - 1).fields;
        assertEquals("Asha asha@example.com", sent.get("name") + " " + sent.get("email"));
        VideoServer.Video stored = server.video("26");
        // Spinner position 3 reaches the server as the language Gujarati, while category position
        // 5 is sent as id 5.
        assertEquals("Party dance|Gujarati|5", stored.name + "|" + stored.language + "|" + stored.categoryId);
        // Equal lengths show that the whole picked file was stored and is served back.
        assertEquals(video.length(), served(server.url() + stored.link));
        assertTrue("thumbnail stored", served(server.url() + stored.image) > 0);

        // The token the app saved under auth_token in MyPref is needed to ask the API for the
        // latest videos from offset "0"; the first item of the first group should be the upload.
        String token = home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("auth_token", null);
        VideoItem newest = RetrofitClient.createPrimaryRetrofit().create(ApiService.class)
                .getLatestVideos(AppUtils.getDeviceKey(home), token, "0").execute()
                .body().getVideoStatuses().get(0).getInnerList().get(0);
        assertEquals("Party dance " + stored.link, newest.getTitle() + " " + newest.getFileName());
    }

    @Test
    public void uploadWaitsForAnAcceptedVideoAndAPickWithoutAPathIsRefused() throws Exception {
        // Nothing has been picked yet, so the send is refused as a missing field.
        fillAndSend("Asha", "asha@example.com", "Clip", 1, 1);
        assertEquals("All Fields are mandatoty !", ShadowToast.getTextOfLatestToast());
        // A 10,485,760-byte pick is refused, and the next send is refused exactly as if nothing
        // had been picked.
        pick("long.mp4", 10 << 20);
        fillAndSend("Asha", "asha@example.com", "Clip", 1, 1);
        assertEquals("All Fields are mandatoty !", ShadowToast.getTextOfLatestToast());
        assertNull("no upload started", notification());

        MediaStoreProvider.path = null; // the media store gives the picked video no path
        // A second pick through the same button, answered with row 8, now reads a null path and is
        // refused with the mp4 message.
        upload.findViewById(R.id.txtVdsLink).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "8")));
        assertEquals("Please Select .mp4 Video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadRefusesBadVideoEmptyFieldEmailAndNoNetwork() throws Exception {
        // The .avi file is refused by its name alone, and the refusal text replaces the button's
        // label.
        pick("clip.avi", 0);
        TextView button = (TextView) upload.findViewById(R.id.txtVdsLink);
        assertEquals("Please Select .mp4 Video", button.getText().toString());
        // The oversized pick is refused twice over: its message shows on the button and as a
        // toast.
        pick("long.mp4", 10 << 20);
        assertEquals("Please Select less than 10 mb video", button.getText().toString());
        assertEquals("Please Select less than 10 mb video", ShadowToast.getTextOfLatestToast());

        pick("clip.mp4", 0);
        // Each case below changes one thing in an otherwise valid form: an empty email, language
        // position 0, "asha@example" as the email, then no network; every refusal comes before any
        // upload, so notification 1 stays absent.
        fillAndSend("Asha", "", "Clip", 1, 1);
        assertEquals("All Fields are mandatoty !", ShadowToast.getTextOfLatestToast());
        fillAndSend("Asha", "asha@example.com", "Clip", 0, 1);
        assertEquals("Select Language or Category", ShadowToast.getTextOfLatestToast());
        fillAndSend("Asha", "asha@example", "Clip", 1, 1);
        assertEquals("Email is not valid !", ShadowToast.getTextOfLatestToast());
        // With the network reported off, a valid form is refused with the check_internet string.
        AppHost.network(false);
        fillAndSend("Asha", "asha@example.com", "Clip", 1, 1);
        assertEquals(upload.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertNull("no upload started", notification());
    }
}
