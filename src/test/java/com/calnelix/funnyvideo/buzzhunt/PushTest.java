/*
 * Robolectric tests of the app's push handling. They cover Firebase data messages through
 * MyFirebaseMessagingService, token refresh through MyFirebaseInstanceIDService, OneSignal's
 * opened and received handlers, and the notification MyNotificationExtenderService posts. setUp
 * registers a receiver that records the "message" extra of each local "pushNotification" broadcast
 * into pushed. It also turns the ringer up, gives the app's notification sound media info so a
 * shadow player can prepare it, and collects every created ShadowMediaPlayer so that soundStarted
 * can inspect them. The two tests that launch the home screen start their own VideoServer and stop
 * it in a finally block.
 */
package com.calnelix.funnyvideo.buzzhunt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calnelix.funnyvideo.buzzhunt.activities.main.MyDownloadActivity;
import com.calnelix.funnyvideo.buzzhunt.activities.others.F_MainActivity;
import com.calnelix.funnyvideo.buzzhunt.push_notification.MyFirebaseInstanceIDService;
import com.calnelix.funnyvideo.buzzhunt.push_notification.MyFirebaseMessagingService;
import com.calnelix.funnyvideo.buzzhunt.push_notification.MyNotificationExtenderService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationAction.ActionType;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import videoserver.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The message JSON, with %s as the message text. One test removes the "payload" entry to make
     * the message incomplete.
     */
    private static final String DATA = "{\"title\":\"New\",\"message\":\"%s\",\"is_background\":false,"
            + "\"image\":\"\",\"timestamp\":\"2024-01-01\",\"imageLink\":\"\",\"payload\":{}}";
    private Application app;
    /**
     * Messages seen by the broadcast receiver, in arrival order.
     */
    private final List<String> pushed = new ArrayList<>();
    /**
     * Every media player created during the test, collected by the create listener.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pushed.add(intent.getStringExtra("message"));
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.freshStart(); // FirebaseMessaging's topics, too, outlive a test
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("pushNotification"));
        // The phone: the ringer is up and it can play the app's raw/notification sound.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // A 500 ms clip with no preparation delay, so a player given this URI can prepare and
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, soundUri()), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager is a static singleton that outlives the test.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    private Uri soundUri() {
        return Uri.parse("android.resource://" + app.getPackageName() + "/raw/notification");
    }

    /**
     * Makes the app's own process the only running process, with the given importance, so that the
     * service's foreground check sees that value.
     */
    private void appProcess(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Wraps the JSON under the "data" key as one message. The main looper is then idled so the
     * broadcast and the sound it posts run before any assertion.
     */
    private void deliver(String data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("data", data), null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts only a player whose source is the notification sound and that has actually reached
     * STARTED.
     */
    private boolean soundStarted() {
        for (ShadowMediaPlayer player : players) {
            if (soundUri().equals(player.getSourceUri()) && player.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    @Test
    public void firebaseMessageInForegroundIsBroadcastAndPlaysTheSound() {
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        deliver(String.format(DATA, "Hello"));
        assertEquals(Collections.singletonList("Hello"), pushed);
        assertTrue(soundStarted());
    }

    @Test
    public void firebaseMessageInBackgroundOrIncompleteIsDropped() {
        // A cached (background) process drops the message, and so does a foreground message
        // without "payload". Neither broadcasts nor plays the sound.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        deliver(String.format(DATA, "Hello"));
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        deliver(String.format(DATA, "Hello").replace(",\"payload\":{}", ""));
        assertTrue(pushed.isEmpty());
        assertFalse(soundStarted());
    }

    @Test
    public void tokenRefreshIsStoredAndHomeScreenSubscribesToGlobal() throws Exception {
        VideoServer server = AppHost.startServer();
        try {
            AppHost.launch();
            // The refreshed token is stored under "regId" in the "ah_firebase" preferences, and
            // the home screen launched above has subscribed to the "global" topic.
            Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(FirebaseInstanceId.getInstance().getToken(),
                    app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
            assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));
        } finally {
            server.stop();
        }
    }

    private static OSNotificationOpenResult opened(String activity, ActionType type, String button) throws Exception {
        // A null activity gives a notification with no additional data at all, not an empty
        // object.
        JSONObject data = activity == null ? null : new JSONObject().put("activityToBeOpened", activity);
        return new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload("New", "Body", data)),
                new OSNotificationAction(type, button));
    }

    @Test
    public void openedOneSignalNotificationOpensTheScreenItsDataNames() throws Exception {
        // The name "AnotherActivity" opens MyDownloadActivity with exactly the new-task and
        // reorder-to-front flags, while "MainActivity" opens the home screen.
        OneSignal.openedHandler.notificationOpened(opened("AnotherActivity", ActionType.Opened, null));
        Intent downloads = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDownloadActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, downloads.getFlags());
        OneSignal.openedHandler.notificationOpened(opened("MainActivity", ActionType.Opened, null));
        assertEquals(F_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneSignalOpenedWithOtherOrNoDataOpensNothingAndActionButtonsToast() throws Exception {
        // Any other name, or no data, starts nothing and shows no toast.
        OneSignal.openedHandler.notificationOpened(opened("SettingActivity", ActionType.Opened, null));
        OneSignal.openedHandler.notificationOpened(opened(null, ActionType.Opened, null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // An action-button press toasts the button's id followed by " Button was pressed".
        OneSignal.openedHandler.notificationOpened(opened(null, ActionType.ActionTaken, "ActionOne"));
        assertEquals("ActionOne Button was pressed", ShadowToast.getTextOfLatestToast());
        OneSignal.openedHandler.notificationOpened(opened(null, ActionType.ActionTaken, "ActionTwo"));
        assertEquals("ActionTwo Button was pressed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneSignalReceivedHandlerReadsCustomKey() throws Exception {
        JSONObject data = new JSONObject().put("customkey", "v1");
        OneSignal.receivedHandler.notificationReceived(new OSNotification(new OSNotificationPayload("New", "Body", data)));
        OneSignal.receivedHandler.notificationReceived(new OSNotification(new OSNotificationPayload("New", "Body", null)));
        List<String> messages = new ArrayList<>();
        // Only the tag "Example" is read. The notification without data adds no log line, so
        // exactly one message is expected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Example")) messages.add(item.msg);
        assertEquals(Collections.singletonList("customkey set with value: v1"), messages);
    }

    private static OSNotificationReceivedResult received() {
        return new OSNotificationReceivedResult(new OSNotificationPayload("New", "Body", null));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void extenderShowsNotificationWithLauncherIconAndColour() {
        // process returns true, and exactly one notification is posted, with the payload's title,
        // the given colour value, and the launcher icon as its large icon.
        assertTrue(Robolectric.setupService(MyNotificationExtenderService.class).process(received()));
        Notification shown = posted().get(0);
        assertEquals(1, posted().size());
        assertEquals("New", shadowOf(shown).getContentTitle());
        assertEquals(0xFF0000FF, shown.color);
        assertTrue(shown.getLargeIcon().getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher)));
    }

    @Test
    public void homeScreenClearsPostedNotificationsWhenItResumes() throws Exception {
        VideoServer server = AppHost.startServer();
        try {
            Activity home = AppHost.launch();
            // The notification is posted while the home screen is paused. Resuming it must remove
            // every posted notification.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            Robolectric.setupService(MyNotificationExtenderService.class).process(received());
            assertEquals(1, posted().size());
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            assertTrue(posted().isEmpty());
        } finally {
            server.stop();
        }
    }
}
