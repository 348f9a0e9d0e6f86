package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.SplashActivity;
import com.github.rtoshiro.view.video.FullscreenVideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import videoserver.VideoServer;

import static org.robolectric.Shadows.shadowOf;

/** The user on the screens: lists and their rows, texts, toasts and the players (TabLists has the tabs' side). */
final class Screens {
    /** The app's toast when a call fails or the server answers with an HTTP error. */
    static final String FAILED = "Server side problem found. Try Again Sometimes !";

    private Screens() {
    }

    /** Runs the splash alone, so the server has issued the token the screens send. */
    static void signIn() {
        // The splash is only set up, never resumed past its start; what it started next goes to
        // AppHost.nextStarted.
        AppHost.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** A category's list, opened with the extras a tapped category gives. */
    static Activity category(String id, String name) {
        return AppHost.open(intent(VideoListActivity.class).putExtra("video_cat_id", id).putExtra("video_cat_name", name));
    }

    static RecyclerView list(Activity screen, int rows) { // a category's or a language's list
        return loaded((RecyclerView) screen.findViewById(R.id.videolist), rows);
    }

    static String title(Activity screen) {
        return text(screen, R.id.txtVideoListName);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds at least n rows and no loading row. */
    static RecyclerView loaded(RecyclerView list, int n) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        // A last row of any view type other than 0 counts as the loading row, so the wait also
        // covers a page still being fetched.
        TabLists.waitFor(() -> a.getItemCount() >= n && a.getItemViewType(a.getItemCount() - 1) == 0);
        return list;
    }

    /** Scrolls the row into view, which binds it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Without idling, the scroll's layout has not run and the row's view holder would be null
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> texts(RecyclerView list, int position) {
        return AppHost.shownTexts(row(list, position));
    }

    /** The texts the rows show in the view of that id (a text not on screen is left out). */
    static List<String> shownIn(ViewGroup list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(AppHost.shownTexts(list.getChildAt(i).findViewById(id)));
        }
        return texts;
    }

    /** The latest toast's text (the app's custom toast holds it in catItem), or null. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast());
    }

    /** The text of the app's custom toast. */
    static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.catItem)).getText().toString();
    }

    /** A finger taps the row of a list that takes taps through a RecyclerTouchListener. */
    static void touch(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point and an UP 50 ms after the DOWN, so the touch listener reads a tap, not a
        // scroll or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the player's MediaPlayer was given the server's file. */
    static boolean given(Activity player, String file) {
        // The expected source is the server_url system property followed by the file name.
        return DataSource.toDataSource(System.getProperty("server_url") + file)
                .equals(shadowOf((MediaPlayer) videoField(player, "mediaPlayer")).getDataSource());
    }

    /** The phone's part: it creates the video view's surface, which lets the prepared video start. */
    static void showSurface(Activity player) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(videoField(player, "surfaceView"))).getFakeSurfaceHolder();
        // The callbacks are copied first, since a callback may change the holder's list while it
        // is being called.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The phone gives the player its surface; true if the video then plays at once. */
    static boolean playsOnceShown(Activity player) {
        showSurface(player);
        shadowOf(Looper.getMainLooper()).idle();
        return video(player).isPlaying();
    }

    /** Whether the player, given its surface, comes to play the server's file. */
    static boolean plays(Activity player, String file) {
        showSurface(player);
        // The file is checked only once the video plays; false if it never comes to play.
        return AppHost.idleUntil(() -> video(player).isPlaying()) && given(player, file);
    }

    static FullscreenVideoView video(Activity player) {
        return (FullscreenVideoView) player.findViewById(R.id.videoView1);
    }

    private static Object videoField(Activity player, String name) {
        try {
            // The field is private in FullscreenVideoView; if it cannot be found, this throws
            // IllegalStateException.
            Field field = FullscreenVideoView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(video(player));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest request the server got at the endpoint, or null. */
    static VideoServer.Received last(VideoServer server, String endpoint) {
        List<VideoServer.Received> found = AppHost.received(server, endpoint);
        // The last element is taken as the latest.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
