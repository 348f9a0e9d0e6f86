/*
 * Robolectric tests for the app's start: the splash signs in against a local VideoServer, stores
 * the token it is issued, opens home and may show an update prompt. Each test starts its own
 * server, either plain or from a seed whose update version and force flag were changed, and the
 * @After step stops it. Static state is reset before each test so home's tabs load as on a new
 * start.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.others.F_MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private VideoServer server;

    @Before
    public void freshStatics() {
        AppHost.freshStart(); // the home screen's tabs load as on a new start
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashStoresTheIssuedTokenOpensHomeAndLaterRequestsCarryIt() throws IOException {
        server = AppHost.startServer();
        final Activity home = AppHost.launch();
        assertTrue(home instanceof F_MainActivity);
        String token = home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("auth_token", null);
        assertTrue(server.isIssuedToken(token));

        // Waits until home's latest and category lists have both been requested, so the loop below
        // sees the calls made after the splash.
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return requests("video_latest.php") > 0 && requests("video_category.php") > 0;
            }
        });
        // Every request other than the splash's must carry the stored token in user_auth_token,
        // and at least two such requests, the two awaited above, must be found.
        int later = 0;
        for (VideoServer.Received r : server.received()) {
            if (r.endpoint.equals("video_splash.php")) continue;
            assertEquals(r.endpoint, token, r.fields.get("user_auth_token"));
            later++;
        }
        assertTrue(later >= 2);
    }

    @Test
    public void updatePromptOffersUpdateAndLaterForANewerVersion() throws IOException {
        // Version 3 with force 0 gives the optional prompt, whose No button reads Later and closes
        // it; force 1 turns that button into Exit, and version 2 shows nothing even when forced.
        Dialog prompt = promptAfterLaunch("3", "0");
        assertNotNull(prompt);
        assertEquals("A new version with more videos is available.", text(prompt, R.id.heading1));
        assertEquals(prompt.getContext().getString(R.string.newUpdate), text(prompt, R.id.txtTitle));
        assertEquals("Update", text(prompt, R.id.txtYes));
        assertEquals("Later", text(prompt, R.id.txtNo));
        prompt.findViewById(R.id.txtNo).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void forcedUpdatePromptOffersUpdateAndExit() throws IOException {
        Dialog prompt = promptAfterLaunch("3", "1");
        assertNotNull(prompt);
        assertEquals(prompt.getContext().getString(R.string.forceDwnload), text(prompt, R.id.txtTitle));
        assertEquals("Update", text(prompt, R.id.txtYes));
        assertEquals("Exit", text(prompt, R.id.txtNo));
    }

    @Test
    public void forcedPromptStaysOnATouchOutsideAndUpdateOpensTheWebStoreWithoutAStoreApp() throws IOException {
        Dialog prompt = promptAfterLaunch("3", "1");
        // The forced prompt ignores a touch outside it.
        prompt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(prompt.isShowing());

        // The phone has a browser but no app store.
        Application app = RuntimeEnvironment.getApplication();
        // Only this web URL resolves, to a browser, and activity checking makes an unresolved
        // intent fail, so Update must fall back from the store app to this URL.
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        prompt.findViewById(R.id.txtYes).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void noPromptWhenTheServersVersionIsNotAboveTwo() throws IOException {
        assertEquals(null, promptAfterLaunch("2", "1"));
    }

    /** Launches against a server naming the given version and force flag; returns the prompt shown, if any. */
    private Dialog promptAfterLaunch(String version, String force) throws IOException {
        // The server's normal data with only the update block's version and force flag replaced.
        JsonObject seed = VideoServer.loadSeed();
        seed.getAsJsonObject("update").addProperty("version_code", version);
        seed.getAsJsonObject("update").addProperty("force_update", force);
        server = AppHost.startServer(seed);
        AppHost.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a prompt still showing counts; a dismissed or missing dialog gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private int requests(String endpoint) {
        return AppHost.received(server, endpoint).size();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
