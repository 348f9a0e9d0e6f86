/*
 * Robolectric tests for the settings screen and the screens its rows open, run against a local
 * VideoServer. Before each test the server starts, home is launched, its dots icon is clicked and
 * the started intent is opened as SettingActivity; openRow repeats that click-and-open step for a
 * row. Request tests fill the form through send and read it back through fields, comparing toasts,
 * the form and what the server stored. Other tests turn the network off, make the server fail or
 * leave no app to open a link, and check how each screen reacts.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelix.funnyvideo.buzzhunt.activities.main.SettingActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.MoreAppsActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.PolicyActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.ReqVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (the home toolbar's dots) and the screens its rows open: request a video, more apps, policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started anew for each test; tests set its fault code or read its stored video requests.
     */
    private VideoServer server;
    private Activity home;
    private Activity settings;

    /**
     * Order matters: the server is up before home launches, and settings is opened from the intent
     * home started when the dots were clicked.
     */
    @Before
    public void openSettingsFromHome() throws Exception {
        server = AppHost.startServer();
        home = AppHost.launch();
        home.findViewById(R.id.imgDots).performClick();
        settings = AppHost.open(AppHost.nextStarted(home), SettingActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Clicks the row on the settings screen and opens the activity it started as the given screen
     * type.
     */
    private <T extends Activity> T openRow(int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        return AppHost.open(AppHost.nextStarted(settings), screen);
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() {
        // Item 0 of the language dialog is English: its code "en" is stored under lang_setting,
        // the app's locale changes and the row's label updates.
        settings.findViewById(R.id.lyLanguage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(home).getString("lang_setting", null));
        assertEquals(new Locale("en"), home.getResources().getConfiguration().locale);
        assertEquals("English", ((TextView) settings.findViewById(R.id.txtLanguage)).getText().toString());
    }

    /**
     * Fills the three fields and taps the send button in one step; each check on the form runs on
     * that tap.
     */
    private static void send(Activity screen, String name, String email, String desc) {
        ((EditText) screen.findViewById(R.id.txtName)).setText(name);
        ((EditText) screen.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.txtRequest)).setText(desc);
        screen.findViewById(R.id.btnRequest).performClick();
    }

    /**
     * Joins the three fields with "|", so a cleared form reads "||".
     */
    private static String fields(Activity screen) {
        return ((EditText) screen.findViewById(R.id.txtName)).getText() + "|"
                + ((EditText) screen.findViewById(R.id.txtEmail)).getText() + "|"
                + ((EditText) screen.findViewById(R.id.txtRequest)).getText();
    }

    @Test
    public void videoRequestReachesTheServerAndTheFormClears() {
        // On a good request the form clears once the server answers, the toast thanks the sender
        // by name, and the server's first stored request holds the three values sent.
        ReqVideoActivity screen = openRow(R.id.lyReqVideo, ReqVideoActivity.class);
        send(screen, "Ravi", "ravi@example.com", "Cricket bloopers");
        assertTrue(AppHost.idleUntil(() -> fields(screen).equals("||")));
        assertEquals("Thank you Ravi, your request has been received", ShadowToast.getTextOfLatestToast());
        Map<String, String> kept = server.videoRequests().get(0);
        assertEquals("Ravi|ravi@example.com|Cricket bloopers", kept.get("name") + "|" + kept.get("email") + "|" + kept.get("desc"));
        assertEquals("||", fields(screen));
    }

    @Test
    public void videoRequestChecksFieldsEmailNetworkAndShowsTheServersRefusal() {
        // A token the server never issued, written before the screen opens so that the later send
        // is refused.
        home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("auth_token", "expired").commit();
        ReqVideoActivity screen = openRow(R.id.lyReqVideo, ReqVideoActivity.class);
        // Checks come in this order: a missing field, then an email lacking a domain suffix, then
        // the network; each failing send stops with its own toast.
        send(screen, "Ravi", "", "Cricket bloopers");
        assertEquals("All Fields are mandatoty !", ShadowToast.getTextOfLatestToast());
        send(screen, "Ravi", "ravi@example", "Cricket bloopers");
        assertEquals("Email is not valid !", ShadowToast.getTextOfLatestToast());
        AppHost.network(false);
        send(screen, "Ravi", "ravi@example.com", "Cricket bloopers");
        assertEquals(screen.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());

        // Toasts are counted before sending so the wait ends on the refusal's new toast and not on
        // an earlier one; the form keeps its text and the server stores nothing.
        AppHost.network(true);
        int shown = ShadowToast.shownToastCount();
        send(screen, "Ravi", "ravi@example.com", "Cricket bloopers");
        assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("Your session has expired, please restart the app", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi|ravi@example.com|Cricket bloopers", fields(screen));
        assertEquals(0, server.videoRequests().size());
    }

    @Test
    public void requestAndMoreAppsEndAsAFailedCallWhenTheServerAnswersAnError() {
        // Setting fault to 500 makes the server answer with that HTTP error, so the request ends
        // as a failed call: a new toast appears and the form is kept.
        server.fault = 500;
        ReqVideoActivity request = openRow(R.id.lyReqVideo, ReqVideoActivity.class);
        int shown = ShadowToast.shownToastCount();
        send(request, "Ravi", "ravi@example.com", "Cricket bloopers");
        assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("Ravi|ravi@example.com|Cricket bloopers", fields(request));

        // More apps shows a loading dialog while it fetches; the failed call must still dismiss
        // it.
        openRow(R.id.lyMoreApps, MoreAppsActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> !loading.isShowing()));
    }

    @Test
    public void moreAppsListsTheServersAppsAndInstallOpensTheLink() {
        // The server lists three apps; row 1 shows its install button, name and description, and
        // its icon loads afterwards.
        MoreAppsActivity screen = openRow(R.id.lyMoreApps, MoreAppsActivity.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.MoreappsRec);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 3));
        View row = list.getChildAt(1);
        assertEquals("[Install, Photo Frames, Put your photos in funny frames.]", AppHost.shownTexts(row).toString());
        assertTrue("icon shown", AppHost.idleUntil(() -> ((ImageView) row.findViewById(R.id.appImage)).getDrawable() != null));

        // Install starts an ACTION_VIEW intent for the app's store page.
        row.findViewById(R.id.btnInstall).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoframes", view.getDataString());

        // Offline, install starts nothing and toasts the connection message instead.
        AppHost.network(false);
        row.findViewById(R.id.btnInstall).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installWithNoAppForTheLinkSaysSo() {
        MoreAppsActivity screen = openRow(R.id.lyMoreApps, MoreAppsActivity.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.MoreappsRec);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 3));
        // With activity checking on, starting an intent that nothing resolves fails, and the
        // screen must catch that and toast.
        shadowOf(screen.getApplication()).checkActivities(true); // the phone has no store and no browser
        list.getChildAt(1).findViewById(R.id.btnInstall).performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyLoadsThePolicyPage() {
        // The policy row opens a WebView that has loaded the policy page and is visible.
        PolicyActivity screen = openRow(R.id.lyPolicy, PolicyActivity.class);
        WebView web = (WebView) screen.findViewById(R.id.webviewPolicy);
        assertEquals("https://policy-pages.example/privacy-policy/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
