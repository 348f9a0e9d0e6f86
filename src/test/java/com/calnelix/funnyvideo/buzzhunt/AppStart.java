package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import videoserver.VideoServer;

/**
 * The start command: starts the video server and the app in Robolectric (the phone here), waits
 * until the home screen shows the server's videos, prints the texts on the screen and writes a
 * screenshot to target/home.png. It opens no window and ends by itself.
 */
public class AppStart {
    public static void main(String[] args) {
        // Running through JUnit lets the Robolectric runner set up the Android environment; a
        // plain main call could not.
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when the test passed; exit also ends any threads that are still
        // running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics lets the screenshot hold real pixels, and the qualifier fixes a 360x640 dp
     * screen, so the output can be repeated.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Host {
        @Test
        public void start() throws Exception {
            VideoServer server = AppHost.startServer();
            try {
                final Activity home = AppHost.launch();
                // The result is not checked: after 20 s the texts and the screenshot show whatever
                // is on screen.
                AppHost.idleUntil(new AppHost.Condition() {
                    @Override
                    public boolean holds() {
                        // the first row is shown once Glide has put the server's thumbnail in it
                        RecyclerView list = (RecyclerView) home.findViewById(R.id.latestRec);
                        // Null until the tab exists and has laid out its first row.
                        View row = list == null ? null : list.getChildAt(0);
                        return row != null
                                && ((ImageView) row.findViewById(R.id.catImage)).getDrawable() instanceof GlideBitmapDrawable;
                    }
                });
                System.out.println("Home screen (" + home.getClass().getSimpleName() + ") shows:");
                for (String text : AppHost.shownTexts(home.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
                File png = AppHost.screenshot(home, new File("target/home.png"));
                System.out.println("Screenshot: " + png.getAbsolutePath());
            } finally {
                // Runs even if the test fails, so the port is released.
                server.stop();
            }
        }
    }
}
