/*
 * Tests how the app handles push traffic by playing the push service itself. Each test signs a
 * user in against the backend server, sends a C2DM RECEIVE or REGISTRATION broadcast, then runs by
 * hand the GCM_IntentService the receiver started, since Robolectric only records started
 * services. Assertions read what the app left behind: device rows on the server, notifications in
 * the shadow NotificationManager, broadcast intents, stored preferences and the screens built from
 * relaunch intents. Appc's static start and lounge fields are reset before each test because they
 * carry over between tests.
 */
package cool.likecrazy.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import backend.BackendServer;

import cool.likecrazy.at.activitys.IntroActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.NotiViewActivity;
import cool.likecrazy.at.gcms.GCM_IntentService;
import cool.likecrazy.at.gcms.GCM_Utils;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.Joy;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

/**
 * Push: the test plays the push service, which holds the C2DM SEND permission GCM_Receiver asks
 * of its senders, by sending the receiver what the service would send.
 */
public class PushTest extends BackendTest {

    /**
     * Action both push and runIntentService match on when delivering a message.
     */
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    Application app;
    /**
     * Read to see which notifications the app posted and which a tap removed.
     */
    ShadowNotificationManager notifications;

    @Before
    public void playPushService() {
        app = RuntimeEnvironment.getApplication();
        // Without this grant, the broadcasts the test sends would not reach GCM_Receiver.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The tap test expects these same values after a relaunch has been handled;
        // viewLoungeEventId is reset so only one test marks an event chat as on screen.
        Appc.App_Start_Type = -1;
        Appc.App_Start_NOTI_URL = "";
        Appc.viewLoungeEventId = 0;
    }

    /** Runs the GCM_IntentService that GCM_Receiver started for a broadcast with this action. */
    void runIntentService(String action) {
        // Idling the main looper delivers the pending broadcast, so the receiver has started its
        // service before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Skips services without a component or with another action; if none matches,
        // getNextStartedService returns null and the loop throws NullPointerException.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !action.equals(started.getAction()));
        // The service is built from the recorded intent and given one start command, as the system
        // would.
        Robolectric.buildService(GCM_IntentService.class, started).create().startCommand(0, 1);
    }

    /** Sends GCM_Receiver a message from the push service (extras: payload key, JSON, ...). */
    void push(Object... extras) {
        Intent intent = new Intent(RECEIVE).setPackage(app.getPackageName());
        // extras alternate key and value, so an odd count runs past the array; each value is sent
        // as its toString, which turns a JSONObject into its JSON text.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], extras[i + 1].toString());
        }
        app.sendBroadcast(intent);
        runIntentService(RECEIVE);
    }

    /** Taps a notification: runs the service it starts and returns the app's relaunch. */
    @SuppressWarnings("unchecked")
    Intent tap(Notification notification) throws Exception {
        // The notification's PendingIntent starts a service; its saved intent names the class,
        // which is then created from that intent.
        Intent service = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()),
                service).create();
        // A one-element array, since the lambda may only capture effectively final locals.
        Intent[] relaunch = new Intent[1];
        waitFor(() -> (relaunch[0] = shadowOf(app).getNextStartedActivity()) != null);
        return relaunch[0];
    }

    /** Another user's message in my event's chat, as the server stored it. */
    JSONObject chatMessage(int me) throws Exception {
        // Builds what the server needs: a trip owned by me, a story in it, and a reply written by
        // another user.
        int other = signUp(22, "Jun");
        int trip = call("POST", "trip", new JSONObject().put("user_id", me).put("city_id", 1)
                .put("trip_start_date", "2030-01-01").put("trip_end_date", "2030-01-05")).getInt("trip_id");
        String story = "trip/" + trip + "/story/" + call("POST", "trip/" + trip + "/story", new JSONObject()
                .put("user_id", me).put("story_text", "meet").put("story_type_id", 1)).getInt("story_id");
        int reply = call("POST", story + "/event/reply", new JSONObject().put("user_id", other)
                .put("event_reply_text", "See you at 7")).getInt("event_reply_id");
        // Reading the reply back gives the push the stored fields, including the story_id and
        // event_reply_id the chat test checks.
        return call("GET", story + "/event/reply/" + reply, null).getJSONObject("event_reply");
    }

    Intent broadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void firstScreenRegistersTheDevice() throws Exception {
        int me = signIn(11, "Mina");
        // Opening the main screen after sign-in starts GCM registration, whose REGISTRATION
        // broadcast the next call serves.
        Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("isSign", "signin")).setup();
        runIntentService("com.google.android.c2dm.intent.REGISTRATION");
        // Waits for the flag, the stored preference and the server row, so the registration and
        // its post have both finished.
        waitFor(() -> Appc.isGCM && SharedPreferenceUtil.getbooleanSharedPreference(app, "isGCM")
                && !server.rows("devices").isEmpty());
        List<JSONObject> devices = server.rows("devices");
        assertEquals(1, devices.size());
        assertEquals(me, devices.get(0).getInt("user_id"));
        assertEquals("GCM", devices.get(0).getString("device_type"));
        assertEquals(GCMRegistrar.getRegistrationId(app), devices.get(0).getString("device_id"));

        // The push service hands out a new id later; it reaches the server too.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("registration_id", "renewed"));
        runIntentService("com.google.android.c2dm.intent.REGISTRATION");
        // Only the first row is checked, so the renewed id has to replace device_id there; a
        // second row would leave this waiting until it times out.
        waitFor(() -> "renewed".equals(server.rows("devices").get(0).optString("device_id")));
    }

    @Test
    public void aDeviceTheServerDidNotGetIsPostedAtTheNextRegistration() throws Exception {
        int me = signIn(14, "Mina");
        // Starting and stopping a second server yields a base URL nothing listens on, so the
        // registration post fails.
        BackendServer down = BackendServer.start(0);
        Constants.api_url_v3 = down.baseUrl();
        down.stop();
        boolean[] answered = {false};
        // The listener fires when a request finishes, on success or failure, so the test knows the
        // failed post got its answer.
        Appc.getRequestQueue(app).addRequestFinishedListener(request -> answered[0] = true);
        GCM_Utils.init_GCM(app);
        runIntentService("com.google.android.c2dm.intent.REGISTRATION");
        waitFor(() -> answered[0]);
        // The failed post leaves isGCM false, and the next registration then posts the device
        // again.
        assertFalse(SharedPreferenceUtil.getbooleanSharedPreference(app, "isGCM"));

        // The server is back; the push service hands the id out again.
        Constants.api_url_v3 = server.baseUrl();
        GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
        runIntentService("com.google.android.c2dm.intent.REGISTRATION");
        waitFor(() -> !server.rows("devices").isEmpty());
        assertEquals(me, server.rows("devices").get(0).getInt("user_id"));
    }

    @Test
    public void noticePushIsPostedAndJoinsTheOpenNotificationsTab() throws Exception {
        int me = signIn(12, "Mina");
        int other = signUp(13, "Jun");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("isSign", "signin")).setup().get();
        SwipeRefreshLayout tab = (SwipeRefreshLayout) tabs.findViewById(R.id.main_joy_swipeRefresh);
        // Waits for the notifications tab's first load before the push arrives.
        waitFor(() -> !tab.isRefreshing());

        // The other user's visit makes the server store a notification, which is then pushed
        // unchanged.
        call("POST", "user/" + me + "/profile/visit", new JSONObject().put("viewer_id", other));
        JSONObject stored = call("GET", "user/" + me + "/notification", null).getJSONArray("notification").getJSONObject(0);
        push("message", stored);
        waitFor(() -> notifications.getNotification(455444) != null);

        assertEquals("Jun visited your profile.", notifications.getNotification(455444).tickerText.toString());
        assertEquals(1, SharedPreferenceUtil.getIntSharedPreference(app, "badge_count"));
        Joy row = (Joy) ((ListView) tabs.findViewById(R.id.main_joy_listView)).getAdapter().getItem(0);
        assertEquals(stored.getInt("notification_id"), row.getNotification_id());
        assertTrue(row.isNew());
        assertEquals("1", tabs.badgeCnt4.getText().toString());
    }

    @Test
    public void chatPushBroadcastsTheMessageAndPostsItsNotification() throws Exception {
        JSONObject message = chatMessage(signIn(21, "Mina"));
        // The app both posts a notification and broadcasts EVENT_STORY_REPLY with the reply as a
        // Parcelable.
        push("chat_data", message);
        waitFor(() -> notifications.getNotification(20150401) != null);

        assertEquals("Jun : See you at 7", notifications.getNotification(20150401).tickerText.toString());
        Intent sent = broadcast("EVENT_STORY_REPLY");
        assertEquals(message.getInt("story_id"), sent.getIntExtra("story_id", 0));
        assertEquals(message.getInt("event_reply_id"), ((EventReply) sent.getParcelableExtra("event_reply")).getEvent_reply_id());
    }

    @Test
    public void tappingANotificationReopensTheAppWhereItPoints() throws Exception {
        signIn(31, "Mina");
        JSONObject notice = new JSONObject().put("notification_id", 9).put("notification_type", 500)
                .put("receiver_user_id", 0).put("notification_message", "Spring deals")
                .put("redirect_url", "http://127.0.0.1/notice/9");
        // Both payloads in one push, so a notice and a chat notification are posted side by side.
        push("message", notice, "chat_data", chatMessage(Appc.my_user_id));
        waitFor(() -> notifications.getNotification(455444) != null && notifications.getNotification(20150401) != null);

        // The chat's tap opens the app as it was left, not the notice waiting in the other one.
        Intent relaunch = tap(notifications.getNotification(20150401));
        // A tap removes only its own notification; the notice's stays until it is tapped.
        assertNull(notifications.getNotification(20150401));
        assertEquals(IntroActivity.class.getName(), relaunch.getComponent().getClassName());
        Intent main = shadowOf(Robolectric.buildActivity(IntroActivity.class, relaunch).setup().get()).getNextStartedActivity();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        // Page 0 and no further activity: the chat tap carries no destination.
        assertEquals(0, tabs.getCurrentPage());
        assertNull(shadowOf(tabs).getNextStartedActivity());

        // The notice's tap opens the notifications tab and the notice's page.
        relaunch = tap(notifications.getNotification(455444));
        assertNull(notifications.getNotification(455444));
        main = shadowOf(Robolectric.buildActivity(IntroActivity.class, relaunch).setup().get()).getNextStartedActivity();
        tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        // The notice tap selects page 2 and opens NotiViewActivity with the notice's redirect_url
        // as url.
        assertEquals(2, tabs.getCurrentPage());
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NotiViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice/9", page.getStringExtra("url"));
        // Once the page opens, the static start type and URL are back to their reset values.
        assertEquals(-1, Appc.App_Start_Type);
        assertEquals("", Appc.App_Start_NOTI_URL);
    }

    @Test
    public void pushesNotForThisScreenPostNothing() throws Exception {
        int me = signIn(41, "Mina");
        JSONObject message = chatMessage(me);
        // Marks the chat's event as the one on screen, so its push must post no notification.
        Appc.viewLoungeEventId = message.getInt("story_id");
        // receiver_user_id is me + 1, another user, so this notice is not for the signed-in user.
        JSONObject forOther = new JSONObject().put("notification_id", 9).put("notification_type", 1300)
                .put("receiver_user_id", me + 1).put("notification_message", "Jun visited your profile.");
        push("message", forOther, "chat_data", message);
        // The two tasks run in turn, so once the chat is handled the notice is too.
        waitFor(() -> broadcast("EVENT_STORY_REPLY") != null);

        // Neither payload yields a PUSH broadcast or any notification.
        assertNull(broadcast("PUSH"));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
