package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.others.SplashActivity;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import videoserver.VideoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the start command and the tests: starts the video server, points the
 * app at it, starts the app from its launcher and waits on the main looper as the phone would.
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
        server.listen(0);
        System.setProperty("server_url", server.url());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                for (VideoServer.Video v : server.videos()) {
                    if (source.equals(DataSource.toDataSource(server.url() + v.link))) {
                        return new ShadowMediaPlayer.MediaInfo(1000, 0);
                    }
                }
                return null;
            }
        });
        return server;
    }

    /** Builds the launcher activity and returns the activity it starts, built in turn. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the activity has started another one, and returns its intent. */
    public static Intent nextStarted(final Activity activity) {
        if (!idleUntil(new Condition() {
            @Override
            public boolean holds() {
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
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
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
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
