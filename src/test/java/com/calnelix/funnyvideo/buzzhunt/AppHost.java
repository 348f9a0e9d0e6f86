package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoLanActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.SplashActivity;
import com.calnelix.funnyvideo.buzzhunt.fragment.CategoryFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.PopularFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the start command and the tests: starts the video server, points the
 * app at it, starts the app from its launcher (and the screens it starts) and waits on the main
 * looper as the phone would; the phone's network and media framework, and a new process's statics.
 */
public final class AppHost {
    static {
        // The host is the phone: Retrofit hands its callbacks to the main thread only on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private AppHost() {
    }

    /** Starts the server on a free port, sets server_url and lets MediaPlayer accept its videos. */
    public static VideoServer startServer() throws IOException {
        return startServer(VideoServer.loadSeed());
    }

    /** As startServer(), with the server's state seeded from the given data. */
    public static VideoServer startServer(JsonObject seed) throws IOException {
        final VideoServer server = new VideoServer(seed);
        // Port 0 lets the OS pick a free port, so servers never clash; url() then reports the port
        // that was chosen.
        server.listen(0);
        // Set before any launch; each new server replaces the address that the app will read.
        System.setProperty("server_url", server.url());
        // Replaces any earlier provider, so only the current server's videos are accepted.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                for (VideoServer.Video v : server.videos()) {
                    // Only the exact string url() plus the link matches; any other form of the
                    // same address is refused.
                    if (source.equals(DataSource.toDataSource(server.url() + v.link))) {
                        // A 1000 ms video with no preparation delay.
                        return new ShadowMediaPlayer.MediaInfo(1000, 0);
                    }
                }
                // Sources with no info are ones the shadow player does not accept.
                return null;
            }
        });
        return server;
    }

    /** As startServer(), with every video's file missing but the given one's (their rows show no size). */
    public static VideoServer startServerWithOnlyTheFileOf(String id) throws IOException {
        JsonObject seed = VideoServer.loadSeed();
        for (JsonElement video : seed.getAsJsonArray("videos")) {
            JsonObject v = video.getAsJsonObject();
            // The chosen video keeps its link; the others point at a file the server does not
            // have.
            if (!v.get("id").getAsString().equals(id)) v.addProperty("link", "missing.mp4");
        }
        return startServer(seed);
    }

    /** The requests the server got at the endpoint, in order. */
    public static List<VideoServer.Received> received(VideoServer server, String endpoint) {
        List<VideoServer.Received> found = new ArrayList<>();
        for (VideoServer.Received r : server.received()) {
            // Matched exactly, e.g. "video_category.php"; the order of the server's log is kept.
            if (r.endpoint.equals(endpoint)) found.add(r);
        }
        return found;
    }

    /** The app's statics as a new process has them (here they outlive an app run): every tab and list loads afresh. */
    public static void freshStart() {
        // These statics outlive a test in the same JVM; without this reset, paging would resume
        // from an earlier test's count.
        LatestFragment.freshStart = PopularFragment.freshStart = true;
        LatestFragment.loadedCount = PopularFragment.loadedCount = 0;
        CategoryFragment.isFirstLoad = VideoListActivity.isFirstLoad = VideoLanActivity.isFirstLoad = true;
        CategoryFragment.loadedCount = 0;
        try {
            // FirebaseMessaging keeps the topics in a static instance that outlives a test.
            Field instance = FirebaseMessaging.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // With the static cleared, the next use builds a fresh instance with no topics.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails loudly here instead of letting topics leak between tests.
            throw new IllegalStateException(e);
        }
    }

    /** Switches the phone's network off or on again (AppUtils.isNetworkConnected then finds none or one). */
    public static void network(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // Only the default network's active flag changes; the rest of the connectivity state is
        // left as it is.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(on);
    }

    /** The phone's media framework gives the frame the video file's thumbnail is made from. */
    public static void frame(File file, int width, int height) {
        String path = file.getPath();
        // Width, height and duration are given as strings, as the retriever returns metadata.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // 500000 µs is 0.5 s, the middle of the 1000 ms duration given above.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /** Builds the launcher activity and returns the activity it starts, built in turn. */
    public static Activity launch() {
        // setup() runs create, start, resume and visible, so the splash begins its work before the
        // wait in follow().
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Builds the activity that the given one has started. */
    public static Activity follow(Activity from) {
        return open(nextStarted(from));
    }

    /** Builds the activity the intent names. */
    public static Activity open(Intent intent) {
        try {
            // The intent must name an explicit component; the class name is taken from it.
            return open(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the screen from the intent, which must name it. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Fails the test instead of building a screen the intent did not name.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Idles the main looper until the activity has started another one, and returns its intent. */
    public static Intent nextStarted(final Activity activity) {
        if (!idleUntil(new Condition() {
            @Override
            public boolean holds() {
                // peek leaves the intent queued; get below then takes it, so the next call sees
                // the one after it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        })) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper, letting network replies arrive, until the condition holds or 20 s pass. */
    public static boolean idleUntil(Condition condition) {
        return runUntil(condition, null, 20);
    }

    /** As idleUntil, with the looper's clock moving a frame (16 ms) each round: frames, scrolls, delays. */
    public static boolean framesUntil(Condition condition) {
        // Each round moves the looper clock 16 ms so posted delays and animations advance, and
        // sleeps 5 ms in real time.
        return runUntil(condition, Duration.ofMillis(16), 5);
    }

    private static boolean runUntil(Condition condition, Duration frame, long pause) {
        // The 20 s limit is wall-clock time, because replies come over a real socket rather than
        // on the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle() runs only tasks that are already due; it never moves the clock forward.
            if (frame == null) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(frame);
            if (condition.holds()) return true;
            try {
                // A real sleep gives the network threads time to post their replies to the main
                // looper.
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller, and gives up the wait.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The texts of the TextViews on screen under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or fully off-screen view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are left out, so empty labels add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
