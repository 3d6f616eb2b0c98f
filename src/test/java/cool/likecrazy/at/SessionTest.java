/*
 * Tests what happens when a signed-in user's session starts, checking both the rows the backend
 * ends up holding and what the app shows or broadcasts. Each test starts signed in as user 100
 * through signInMina, builds activities under Robolectric, then polls with waitFor until server
 * rows or view state settle, because network answers arrive off the main thread. Private
 * BaseActivity fields are read by reflection through field. Started services are taken from the
 * shadow application's queue and run by hand with run and next. Sent broadcasts are searched with
 * last and sent.
 */
package cool.likecrazy.at;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;


import cool.likecrazy.at.activitys.BadgeListActivity;
import cool.likecrazy.at.activitys.BaseActivity;
import cool.likecrazy.at.activitys.EditProfileActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.Fragments.SerenProfileFragment;
import cool.likecrazy.at.adapter.SerenNewTripCardAdapter;
import cool.likecrazy.at.async.ProfileAlbumUploadTask;
import cool.likecrazy.at.service.ProfileAlbumUploadService;
import cool.likecrazy.at.service.SerenCampaignTrackingReceiver;
import cool.likecrazy.at.ui.CustomReviewDlg;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

/** What BaseActivity and its helpers do when a session starts. */
public class SessionTest extends BackendTest {

    /**
     * The Robolectric application, used for preference reads, file paths, broadcasts and receiver
     * lookups in every test.
     */
    Application app;
    /**
     * Server user id that signIn returns for Mina; row keys and file names are checked against it,
     * e.g. the photo file me + "_9001.jpg".
     */
    int me;

    @Before
    public void signInMina() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test already has a user row keyed by me for
        // server.row("users", me) to read.
        me = signIn(100, "Mina");
    }

    /** The first screen of a session pings PUT login/{id}; a screen switch does not. */
    @Test
    public void firstScreenOfASessionPingsDeviceVersionAndLanguage() throws Exception {
        // The login time is backdated to 2000 so the later compareTo check can only pass if the
        // ping rewrote it.
        JSONObject stored = server.row("users", me).put("user_login_time", "2000-01-01 00:00:00");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // Read through the server: it answers once a ping's fields are all stored.
        waitFor(() -> "GCM".equals(server.row("users", me).optString("user_last_device")));
        // These fields are asserted only after user_last_device is seen, relying on the ping's
        // fields being stored together.
        assertEquals("180131", stored.getString("user_last_version"));
        assertEquals("en", stored.getString("user_last_language"));
        // Strings of the form yyyy-MM-dd HH:mm:ss sort in time order, so any time from 2001 on
        // compares greater than "2001", while the backdated "2000-01-01 00:00:00" compares less.
        assertTrue(stored.getString("user_login_time").compareTo("2001") > 0);

        // A second screen in the same session must leave BaseActivity's vrLogin null, which shows
        // that no login request was made for it.
        BadgeListActivity next = Robolectric.buildActivity(BadgeListActivity.class).setup().get();
        assertNull(field(next, "vrLogin"));
    }

    /** Fed what the Graph callbacks pass; the main screen reads BaseActivity's answers. */
    @Test
    public void changedTimezoneAndFriendsAreSentOnceUnchangedOnesNot() throws Exception {
        // Jun must exist on the server so that the friends array below can be stored as a
        // friendship row.
        signUp(200, "Jun");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // checkTimezone is private in BaseActivity, so it is reached by reflection and made
        // accessible before invoke.
        Method checkTimezone = BaseActivity.class.getDeclaredMethod("checkTimezone", JSONObject.class);
        checkTimezone.setAccessible(true);
        // These payloads have the shape the Graph callbacks pass: Mina's id 100 with timezone "9",
        // and one friend, Jun, with id 200.
        JSONObject graphMe = new JSONObject().put("id", "100").put("timezone", "9");
        JSONArray friends = new JSONArray().put(new JSONObject().put("id", "200").put("name", "Jun"));

        // The request objects are read before the first round so that their loading flags can be
        // checked after the second, unchanged round.
        VolleyRequest timezone = (VolleyRequest) field(tabs, "vrTimeZone");
        VolleyRequest friend = (VolleyRequest) field(tabs, "vrFreind");
        checkTimezone.invoke(tabs, graphMe);
        tabs.checkFriendsList(friends);
        // The wait ends only when all three effects are visible: timezone 9.0 stored, the timezone
        // request no longer loading, and the friends JSON saved under MyFriendsRequest exactly as
        // it was sent.
        waitFor(() -> server.row("users", me).optDouble("user_timezone") == 9.0 && !timezone.getLoading()
                && friends.toString().equals(SharedPreferenceUtil.getStringSharedPreference(app, "MyFriendsRequest")));
        // One friendship row for the single friend in the array.
        assertEquals(1, server.rows("friendships").size());

        // The same payloads are sent a second time; since nothing changed, neither request may be
        // loading straight afterwards.
        checkTimezone.invoke(tabs, graphMe);
        tabs.checkFriendsList(friends);
        assertFalse(timezone.getLoading());
        assertFalse(friend.getLoading());
    }

    /** Album photo -> upload service -> S3 stand-in -> POST user/{id}/photo -> my profile. */
    @Test
    public void profileAlbumPhotosGoThroughS3ToMyProfileOnce() throws Exception {
        // A real 40x30 PNG in the app's files directory; its file URI becomes the album image
        // source, so the task reads a local file.
        File source = new File(app.getFilesDir(), "album.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", source);
        // Album JSON in the Graph shape: data holds one photo with id 9001 and one image entry of
        // 400 by 300.
        String album = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", "9001")
                .put("images", new JSONArray().put(new JSONObject().put("width", 400).put("height", 300)
                        .put("source", source.toURI().toString()))))).toString();

        // The task starts the upload service. Each run call then builds the next started service
        // of its class: first the upload service, then TransferService, which sends the file to
        // S3.
        new ProfileAlbumUploadTask(app).execute(album);
        run(ProfileAlbumUploadService.class);
        run(TransferService.class);
        waitFor(() -> !server.rows("user_photos").isEmpty());
        JSONObject photo = server.rows("user_photos").get(0);
        // The file name is the user id, an underscore and the photo id: for me = 100 it is
        // "100_9001.jpg". The width and height come from the album entry, not from the 40x30
        // bitmap.
        assertEquals(me + "_9001.jpg", photo.getString("user_photo_file_name"));
        assertEquals(400, photo.getInt("user_photo_width"));
        assertEquals(300, photo.getInt("user_photo_height"));
        // The cached jpg and the object in files.example under user_photo/ must hold the same
        // bytes.
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), me + "_9001.jpg").toPath()),
                aws.object("files.example", "user_photo/" + me + "_9001.jpg"));

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Pager item 3 is the profile fragment; the adapter of its trip list holds the loaded
        // user_profile.
        SerenProfileFragment profile = (SerenProfileFragment) tabs.mPagerAdapter.getItem(3);
        SerenNewTripCardAdapter header = (SerenNewTripCardAdapter) ((RecyclerView) profile.getView()
                .findViewById(R.id.user_trip_listView)).getAdapter();
        waitFor(() -> header.user_profile != null);
        // The URL joins the photo host, the user_photo folder and the same file name.
        assertEquals("http://file.photos.example/user_photo/" + me + "_9001.jpg",
                header.user_profile.getUser_photos().get(0).getUser_photo_url());

        // A second run with the same album returns an empty list and, after the main looper is
        // idled, no upload service is found, so an already uploaded photo is not sent again.
        assertTrue(new ProfileAlbumUploadTask(app).execute(album).get().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(ProfileAlbumUploadService.class));
    }

    /** No update at the app's own version; GET version newer than the app; a ping from the older version answers 401. */
    @Test
    public void newerVersionShowsTheUpdateDialogAndAnOldPingTheUpdateLayout() throws Exception {
        // The first screen runs against the server's default version, so no update dialog may
        // appear.
        ActivityController<MainTabActivity> own = Robolectric.buildActivity(MainTabActivity.class).setup();
        // AsyncTasks run one after another: once this one is done, the version check has answered.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get();
        // Idling lets any dialog posted by the version answer be shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showing(app.getString(R.string.update_dlg_title)));
        // Pausing and stopping the first screen makes the next build a separate start.
        own.pause().stop();

        // 180201 is newer than the 180131 that the login ping reports, so the next start must show
        // the update dialog.
        server.setVersion("180201");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor(() -> showing(app.getString(R.string.update_dlg_title)));
        main.pause().stop();

        // Against the newer server version, the ping from this app's version is answered with 401,
        // and EditProfileActivity reacts by making update_layout visible.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> edit.update_layout.getVisibility() == View.VISIBLE);
    }

    /** The launcher badge clears at start; only a return after 30 minutes resets and refreshes. */
    @Test
    public void sessionBackAfterHalfAnHourResetsTheStoryQueryAndRefreshes() {
        // A badge count of 4 makes the reset to 0 at start visible, both in the broadcast and in
        // the preference.
        SharedPreferenceUtil.putIntSharePreference(app, "badge_count", 4);
        // A last use 10 minutes ago is under the 30-minute limit, so the story query must stay as
        // it is and no REFRESH may be sent.
        SharedPreferenceUtil.putLongSharePreference(app, "app_last_time", System.currentTimeMillis() - 10 * 60_000);
        Appc.stories_qeury = "stories/city/3/start/2030-01-01/end/2030-01-09/sort/world";
        ActivityController<BadgeListActivity> first = Robolectric.buildActivity(BadgeListActivity.class).setup();
        assertEquals("stories/city/3/start/2030-01-01/end/2030-01-09/sort/world", Appc.stories_qeury);
        assertFalse(sent("REFRESH"));
        // last picks the newest BADGE_COUNT_UPDATE; the default of -1 tells a missing extra apart
        // from the expected 0.
        Intent badge = last("android.intent.action.BADGE_COUNT_UPDATE");
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(0, SharedPreferenceUtil.getIntSharedPreference(app, "badge_count"));
        // Destroying the first screen lets the next build start a new session.
        first.pause().stop().destroy();

        // 31 minutes is past the limit: the query resets to city 0, 1970-01-01 to 2030-12-31,
        // sorted by best, and REFRESH is broadcast.
        SharedPreferenceUtil.putLongSharePreference(app, "app_last_time", System.currentTimeMillis() - 31 * 60_000);
        Robolectric.buildActivity(BadgeListActivity.class).setup();
        assertEquals("stories/city/0/start/1970-01-01/end/2030-12-31/sort/best", Appc.stories_qeury);
        assertTrue(sent("REFRESH"));
    }

    /** INSTALL_REFERRER reaches the receiver the manifest registers. */
    @Test
    public void installReferrerReachesTheCampaignReceiver() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend");
        // getReceiversForIntent lists the receivers registered for this action; there must be
        // exactly one, the campaign receiver.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(referrer);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof SerenCampaignTrackingReceiver);
        // The looper is idled so that onReceive actually runs; the test fails if it throws.
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Flags left two weeks ago reset; "later" keeps them. */
    @Test
    public void reviewFlagsResetAfterTwoWeeksAndTheBestTravelersProfileAsksForAReview() throws Exception {
        // Jun's trip ended 25 days ago and is then marked best_trip, which makes Jun the best
        // traveller whose profile asks for a review.
        int jun = signUp(200, "Jun");
        int trip = call("POST", "trip", new JSONObject().put("user_id", jun).put("city_id", 1)
                .put("trip_start_date", LocalDate.now().minusDays(30) + " 00:00:00")
                .put("trip_end_date", LocalDate.now().minusDays(25) + " 00:00:00")).getInt("trip_id");
        server.row("trips", trip).put("best_trip", 1);
        // Both flags are set and the review date lies 15 days back (15 × 86,400,000 ms), past the
        // two-week mark, so opening the profile resets them.
        SharedPreferenceUtil.putbooleanSharedPreference(app, "IS_USER_REVIEW", true);
        SharedPreferenceUtil.putbooleanSharedPreference(app, "IS_USER_OTHER_PROFILE_REVIEW", true);
        // The date uses the same yyyy-MM-dd HH:mm:ss form as the stored times; Locale.ENGLISH
        // keeps the digits ASCII.
        SharedPreferenceUtil.putStringSharedPreference(app, "DATE_USER_REVIEW", new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 15 * 86_400_000L)));

        Intent open = new Intent(app, ProfileActivity.class).putExtra("user_id", jun);
        Robolectric.buildActivity(ProfileActivity.class, open).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomReviewDlg);
        Dialog review = ShadowDialog.getLatestDialog();
        // "Later" closes the dialog; MANAGE_RATE_REVIEW then still reports both flags true.
        review.findViewById(R.id.btn_later).performClick();
        assertFalse(review.isShowing());

        Appc.MANAGE_RATE_REVIEW(app);
        assertTrue(Appc.IS_USER_REVIEW);
        assertTrue(Appc.IS_USER_OTHER_PROFILE_REVIEW);
    }

    // ---- helpers ----

    private static Object field(BaseActivity activity, String name) throws Exception {
        // The lookup is on BaseActivity.class because getDeclaredField sees only fields declared
        // on that exact class, so it also works for subclass instances such as MainTabActivity.
        Field f = BaseActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    /**
     * True if any dialog shown so far is still showing and its android.R.id.message text equals
     * message; contentEquals compares it with the CharSequence directly.
     */
    private static boolean showing(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View text = d.findViewById(android.R.id.message);
            if (d.isShowing() && text instanceof TextView && message.contentEquals(((TextView) text).getText())) return true;
        }
        return false;
    }

    /** Runs the next started service of that class, as the system would. */
    private static void run(Class<? extends Service> type) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found, since captured locals
        // must be effectively final.
        Intent[] start = new Intent[1];
        waitFor(() -> (start[0] = next(type)) != null);
        // Creates the service and delivers the start intent with flags 0 and startId 1.
        Robolectric.buildService(type, start[0]).create().startCommand(0, 1);
    }

    /**
     * Takes started-service intents from the queue until one names type. Intents it skips are
     * removed from the queue as well. Returns null once the queue is empty.
     */
    private static Intent next(Class<?> type) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /**
     * Later matches overwrite earlier ones, so the newest broadcast with that action wins; null if
     * there is none.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    private boolean sent(String action) {
        return last(action) != null;
    }
}
