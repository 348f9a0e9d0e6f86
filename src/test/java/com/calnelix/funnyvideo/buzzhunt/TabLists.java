package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import videoserver.VideoServer;

import static org.junit.Assert.assertTrue;

/** The user's hands on the Home and Trending lists: wait with the clock running, open a tab, scroll, tap, pull. */
final class TabLists {
    private TabLists() {
    }

    /** Runs the main looper with its clock moving (frames, scrolls, delays) until the condition holds. */
    static void waitFor(AppHost.Condition condition) {
        // A condition that already holds needs no frames; otherwise framesUntil returning false
        // fails with "timed out".
        assertTrue("timed out", condition.holds() || AppHost.framesUntil(condition));
    }

    /** Lets 1.5 s of frames pass, for what must not happen. */
    static void settle() {
        // Measured on the wall clock, so it lasts 1.5 s of real time whatever the looper's clock
        // does.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps the tab's title and draws frames until its page has slid onto the screen. */
    static View openTab(Activity home, int index, Class<? extends Fragment> type) {
        selectTab(home, index);
        View page = null;
        for (Fragment f : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
            // The last fragment of that type is taken; with none, page stays null.
            if (type.isInstance(f)) page = f.getView();
        }
        View window = home.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        final View shown = page;
        waitFor(() -> {
            // Drawing the window each pass lets the pager advance its slide.
            window.draw(screen);
            Rect r = new Rect();
            // The page is on screen only when all of its width is visible.
            return shown.getGlobalVisibleRect(r) && r.width() == shown.getWidth();
        });
        return page;
    }

    /** Taps the tab's title. */
    static void selectTab(Activity home, int index) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).select();
    }

    static void waitForRows(RecyclerView list, int rows) {
        waitFor(showsRows(list, rows));
    }

    /** The list holds that many rows and shows some of them. */
    static AppHost.Condition showsRows(RecyclerView list, int rows) {
        // An exact count, not "at least", and a child count above 0 means the rows are laid out.
        return () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0;
    }

    /** Scrolls so that the last row binds, then waits for the rows (a page more, or as many as before). */
    static void showLastRow(RecyclerView list, int rows) {
        // Binding the last row is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The pause gives a load that would start time to do so before rows are counted.
        settle();
        waitForRows(list, rows);
    }

    /** After the scroll-to-top button: the list rests with the first video in the top row. */
    static void waitAtTop(RecyclerView list, View toTop) {
        waitFor(() -> toTop.getVisibility() == View.GONE && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The first child must be position 0 and the list unable to scroll further up.
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) == 0 && !list.canScrollVertically(-1));
    }

    static List<String> ids(List<VideoItem> rows) {
        List<String> ids = new ArrayList<>();
        for (VideoItem v : rows) ids.add(v.getPostId());
        return ids;
    }

    /** The data_offset of each request the server got at the endpoint. */
    static List<String> offsets(VideoServer server, String endpoint) {
        List<String> offsets = new ArrayList<>();
        for (VideoServer.Received r : AppHost.received(server, endpoint)) offsets.add(r.fields.get("data_offset"));
        return offsets;
    }

    /** Taps the video part of the row and returns the activity it starts. */
    static Intent tapRow(Activity home, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyVds).performClick();
        return AppHost.nextStarted(home);
    }

    /** A finger pulls the list down and lets go; the spinner's animation then ends (frames are not drawn here). */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        // Twenty moves of 30 px drag 600 px down in 200 ms.
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 50 + i * 30, 0));
        }
        // 650 is where the last move ended (50 + 20 × 30).
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 650, 0));
        assertTrue(layout.isRefreshing());
        // View.onAnimationEnd is protected; calling it ends the spinner's animation, which frames
        // would otherwise end.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) end.invoke(layout.getChildAt(i));
        }
    }
}
