package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoListActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.SplashActivity;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.github.rtoshiro.view.video.FullscreenVideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import videoserver.VideoServer;

import static org.robolectric.Shadows.shadowOf;

/** The user on a category's or a language's list and its player (TabLists has the tabs' side). */
final class Screens {
    private Screens() {
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    static Activity follow(Activity from) throws Exception {
        return open(AppHost.nextStarted(from));
    }

    /** Runs the splash alone, so the server has issued the token the screens send. */
    static void signIn() {
        AppHost.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** A category's list, opened with the extras a tapped category gives. */
    static Activity category(String id, String name) throws Exception {
        return open(intent(VideoListActivity.class).putExtra("video_cat_id", id).putExtra("video_cat_name", name));
    }

    static RecyclerView list(Activity screen, int rows) { // a category's or a language's list
        return loaded((RecyclerView) screen.findViewById(R.id.videolist), rows);
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtVideoListName)).getText().toString();
    }

    /** Waits until the list holds at least n rows and no loading row. */
    static RecyclerView loaded(RecyclerView list, int n) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        TabLists.waitFor(() -> a.getItemCount() >= n && a.getItemViewType(a.getItemCount() - 1) == 0);
        return list;
    }

    /** Scrolls the row into view, which binds it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> texts(RecyclerView list, int position) {
        return AppHost.shownTexts(row(list, position));
    }

    /** The latest toast's text (the app's custom toast holds it in catItem). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.catItem)).getText().toString();
    }

    static void goOffline(Context context) {
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** A finger taps a row of a list that takes taps through a RecyclerTouchListener. */
    static void touch(RecyclerView list, int position) {
        View v = row(list, position);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the player's MediaPlayer was given buildKeyF() plus the file to play. */
    static boolean given(Activity player, String file) throws Exception {
        Field mp = FullscreenVideoView.class.getDeclaredField("mediaPlayer");
        mp.setAccessible(true);
        return shadowOf((MediaPlayer) mp.get(player.findViewById(R.id.videoView1))).getDataSource()
                .equals(DataSource.toDataSource(AppUtils.buildKeyF() + file));
    }

    /** The phone gives the player its surface, which lets the prepared video start; true if it plays. */
    static boolean playsOnceShown(Activity player) {
        FullscreenVideoLayout video = (FullscreenVideoLayout) player.findViewById(R.id.videoView1);
        for (int i = 0; i < video.getChildCount(); i++) {
            if (!(video.getChildAt(i) instanceof SurfaceView)) continue;
            SurfaceView surface = (SurfaceView) video.getChildAt(i);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return video.isPlaying();
    }

    /** The latest request the server got at the endpoint, or null. */
    static VideoServer.Received last(VideoServer server, String endpoint) {
        VideoServer.Received found = null;
        for (VideoServer.Received r : server.received()) {
            if (r.endpoint.equals(endpoint)) found = r;
        }
        return found;
    }
}
