/*
 * Exercises MainTabActivity's event-chat, notification and profile tabs under Robolectric against
 * the BackendTest server. Before each test Mina is signed in as me and Appc.setLastTime runs. Each
 * test seeds trips, stories, replies, joins or photos through call, then builds the activity. It
 * takes fragments from the pager adapter by index (1 event chats, 2 notifications, 3 profile) and
 * polls with waitFor until adapters hold the expected counts. Helpers create rows whose dates are
 * offsets from today and lay out RecyclerView or ListView at a fixed size so rows can be read and
 * tapped.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.EventListFragment;
import cool.likecrazy.at.activitys.Fragments.JoyListFragment;
import cool.likecrazy.at.activitys.Fragments.ProfilePhotoFragment;
import cool.likecrazy.at.activitys.Fragments.SerenProfileFragment;
import cool.likecrazy.at.objects.Joy;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

/** The main screen's tabs 1-3 (event chats, notifications, my profile) and their menus. */
public class TabsTest extends BackendTest {

    /**
     * Mina's user id, set anew before each test and used by the helpers that act as her.
     */
    int me;

    @Before
    public void signInMina() throws Exception {
        me = signIn(100, "Mina");
        // Runs after sign-in and before any test builds the activity.
        Appc.setLastTime(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eventChatsTabListsMyChatsNewestFirstAndOpensOne() throws Exception {
        int jun = signUp(200, "Jun"), sora = signUp(300, "Sora");
        int seoulTrip = trip(jun, 1, 5, 9), seoul = story(jun, seoulTrip, 1, 1, "Coffee?");
        int tokyoTrip = trip(sora, 3, 5, 9), tokyo = story(sora, tokyoTrip, 3, 1, "Ramen?");
        join(seoulTrip, seoul, 1);
        join(tokyoTrip, tokyo, 3);
        call("POST", "trip/" + seoulTrip + "/story/" + seoul + "/event/reply",
                new JSONObject().put("event_reply_text", "See you at 7").put("user_id", jun));
        // The last stored reply row is edited in place, and its time moved to 2099 makes it the
        // newest, so the Seoul chat sorts first.
        JSONObject last = server.rows("event_replies").get(server.rows("event_replies").size() - 1);
        last.put("event_reply_create_time", "2099-01-01 00:00:00");

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        EventListFragment chats = (EventListFragment) tabs.mPagerAdapter.getItem(1);
        waitFor(() -> chats.mFeedArrayList.size() == 2);
        // The tab's badge shows the two chats before the tab is opened; selecting the tab hides
        // it.
        assertEquals(View.VISIBLE, tabs.badge3.getVisibility());
        assertEquals("2", tabs.badgeCnt3.getText().toString());

        tabs.tab3.select();
        assertEquals(View.GONE, tabs.badge3.getVisibility());
        // Row 0 shows Jun's reply as the last message, and row 1 shows the automatic join text.
        View first = row(chats.getView().findViewById(R.id.main_feed_listView), 0);
        assertEquals("Seoul, Jun", text(first, R.id.txt_feed_item_city_name));
        assertEquals("See you at 7", text(first, R.id.txt_event_last_message));
        assertEquals(tabs.getString(R.string.event_auto_reply_join),
                text(row(chats.getView().findViewById(R.id.main_feed_listView), 1), R.id.txt_event_last_message));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_event_new).getVisibility());

        // A tap clears the new marker and opens EventDetailActivity with the story, trip, owner
        // and city.
        first.performClick();
        assertEquals(View.GONE, first.findViewById(R.id.img_event_new).getVisibility());
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(seoul, open.getIntExtra("story_id", 0));
        assertEquals(seoulTrip, open.getIntExtra("trip_id", 0));
        assertEquals(jun, open.getIntExtra("user_id", 0));
        assertEquals("Seoul", open.getStringExtra("city_name"));
    }

    @Test
    public void notificationsTabShowsMyNotificationsPagedWithBadgeAndPushes() throws Exception {
        // Eleven replies plus Sora's visit make twelve notifications. The first page lists ten,
        // the visit and replies 11 down to 3, plus the loading row: 11 rows.
        int jun = signUp(200, "Jun"), sora = signUp(300, "Sora"), seoul = replies(jun, 11);
        call("POST", "user/" + me + "/profile/visit", new JSONObject().put("viewer_id", sora));
        Appc.lastCheckTimeJoy = "2020-01-01 00:00:00";

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        JoyListFragment joys = (JoyListFragment) tabs.mPagerAdapter.getItem(2);
        ListView list = joys.getView().findViewById(R.id.main_joy_listView);
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("10", tabs.badgeCnt4.getText().toString());

        JSONObject push = new JSONObject().put("receiver_user_id", me).put("notification_id", 999)
                .put("notification_create_time", "2099-01-01 00:00:00").put("notification_type", 1601)
                .put("sender_user_id", jun).put("sender_user_facebook_id", 200).put("sender_user_name", "Jun")
                .put("redirect_trip_id", seoul).put("notification_city_name", "Seoul");
        // The push is a PUSH broadcast carrying a Joy that Gson builds from these fields.
        Intent pushed = new Intent("PUSH").putExtra("joy", new Gson().fromJson(push.toString(), Joy.class));
        // Another app's broadcast lacks the app's own permission and is not taken.
        String own = tabs.getPackageName() + ".permission.C2D_MESSAGE";
        // The package's requested-permission list is edited in place. Overwriting the entry for
        // its own permission makes the sender lack it, so the first send leaves the badge at 10.
        // Restoring the entry lets the second send raise it to 11.
        PackageInfo sender = shadowOf(tabs.getPackageManager()).getInternalMutablePackageInfo(tabs.getPackageName());
        int k = Arrays.asList(sender.requestedPermissions).indexOf(own);
        sender.requestedPermissions[k] = "";
        tabs.sendBroadcast(pushed);
        // Receivers run on the main looper, so it is idled before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", tabs.badgeCnt4.getText().toString());
        sender.requestedPermissions[k] = own;
        tabs.sendBroadcast(pushed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11", tabs.badgeCnt4.getText().toString());

        // Selecting the tab hides its badge. The push now heads the list above the visit and reply
        // 11.
        tabs.tab4.select();
        assertEquals(View.GONE, tabs.badge4.getVisibility());
        assertEquals("Jun accepted you into the Seoul lounge.", text(item(list, 0), R.id.joy_item_text));
        assertEquals("Sora visited your profile.", text(item(list, 1), R.id.joy_item_text));
        assertEquals("Jun replied to your story: nice 11", text(item(list, 2), R.id.joy_item_text));

        // Calling the scroll callback directly with an idle state asks for the next page. That
        // page adds replies 2 and 1, so with the push and the loading row there are 14 rows, with
        // reply 1 at 12.
        joys.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("Jun replied to your story: nice 1", text(item(list, 12), R.id.joy_item_text));
    }

    @Test
    public void notificationsPageAgainAfterARefreshFromTheEnd() throws Exception {
        replies(signUp(200, "Jun"), 11);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        JoyListFragment joys = (JoyListFragment) tabs.mPagerAdapter.getItem(2);
        ListView list = joys.getView().findViewById(R.id.main_joy_listView);
        tabs.tab4.select();
        // Each round starts from ten notifications and the loading row. Page 2 brings the eleventh
        // notification, and page 3 finds nothing more, leaving 12 rows with the footer hidden.
        // Round two checks that the same paging works again after onRefresh.
        for (int round = 0; round < 2; round++) {
            waitFor(() -> list.getAdapter().getCount() == 11);
            for (int page = 2; page <= 3; page++) {
                // Called for its layout pass only.
                item(list, 0);
                joys.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                // The view at the last position is the loading row, whose visibility is polled
                // below.
                View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
                // Tapping the loading row opens nothing.
                list.performItemClick(footer, list.getAdapter().getCount() - 1, 0);
                assertNull(shadowOf(tabs).getNextStartedActivity());
                waitFor(() -> footer.getVisibility() == View.GONE);
            }
            assertEquals(12, list.getAdapter().getCount());
            joys.onRefresh();
        }
    }

    @Test
    public void tappingANotificationOpensTheScreenItsTypeNames() throws Exception {
        int jun = signUp(200, "Jun"), r = replies(jun, 1);
        JSONObject stored = server.rows("notifications").get(0);
        stored.put("redirect_user_id", jun).put("redirect_url", "http://notice.example/1");
        String u = "user_id=" + jun, t = "trip_id=" + r, s = "story_id=" + r, c = "city_name=Seoul";
        // Each case holds a notification type, the activity a tap must start, and key=value extras
        // compared by their string form. The stored row also gets redirect_user_id and
        // redirect_url so cases using them have values.
        Object[][] cases = {
                {200, ProfileActivity.class, u}, {300, CreateTripActivity.class},
                {500, NotiViewActivity.class, "url=http://notice.example/1"},
                {506, DealWebActivity.class, "deal_id=" + r, "url=http://notice.example/1"},
                {600, CreateStoryActivity.class, t, "create_type=1"}, {800, StoryListTripActivity.class, t, "intent_type=4"},
                {900, DetailActivity.class, s}, {1000, EditProfileActivity.class}, {1100, BadgeListActivity.class, u},
                {1200, MatchUserListActivity.class, "type=3", "type_id=" + r, c},
                {1300, UserListActivity.class, "type=1", "type_id=" + jun},
                {1400, UserListActivity.class, "type=2", "type_id=" + r},
                {1500, UserListActivity.class, "type=0", "type_id=" + jun},
                {1600, EventDetailActivity.class, s, c}, {1700, JoinUserListActivity.class, s, c},
                {1900, MatchUserInviteActivity.class}};

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        JoyListFragment joys = (JoyListFragment) tabs.mPagerAdapter.getItem(2);
        ListView list = joys.getView().findViewById(R.id.main_joy_listView);
        tabs.tab4.select();
        for (Object[] k : cases) {
            // The one stored notification gets the next type and the list is refreshed. The wait
            // also checks row 0's type, so a row from the previous case is never tapped; 2 rows is
            // the notification plus the loading row.
            stored.put("notification_type", k[0]);
            joys.onRefresh();
            waitFor(() -> list.getAdapter().getCount() == 2
                    && ((Joy) list.getAdapter().getItem(0)).getNotification_type() == (int) k[0]);
            list.performItemClick(item(list, 0), 0, 0);
            Intent open = shadowOf(tabs).getNextStartedActivity();
            assertEquals("type " + k[0], ((Class<?>) k[1]).getName(), open.getComponent().getClassName());
            for (int e = 2; e < k.length; e++) {
                // The split limit of 2 keeps any = inside a value in one piece.
                String[] kv = ((String) k[e]).split("=", 2);
                assertEquals("type " + k[0] + " " + kv[0], kv[1], String.valueOf(open.getExtras().get(kv[0])));
            }
            // Type 1900 also passes the whole story as a Parcelable, checked by its id and city.
            if ((int) k[0] == 1900) {
                Story story = open.getParcelableExtra("story");
                assertEquals(r, story.getStory_id());
                assertEquals("Seoul", story.getCity_name());
            }
        }
    }

    @Test
    public void notificationMenuCyclesSoundVibrateSilentAndKeepsIt() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.tab4.select();
        // The menu only reflects the selected tab after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = tabs.toolbar.getMenu();
        assertEquals(R.mipmap.vibrate_icon, shadowOf(menu.findItem(R.id.action_btn).getIcon()).getCreatedFromResId());

        // Each tap moves the state one step and stores it both in shared preferences under
        // isAlramSet and in Appc.isAlramSet. From vibrate the steps are silent (1), sound (-1),
        // then vibrate (0).
        int[] icons = {R.mipmap.silent_icon, R.mipmap.sound_icon, R.mipmap.vibrate_icon};
        int[] stored = {1, -1, 0};
        for (int k = 0; k < 3; k++) {
            menu.performIdentifierAction(R.id.action_btn, 0);
            assertEquals(icons[k], shadowOf(menu.findItem(R.id.action_btn).getIcon()).getCreatedFromResId());
            assertEquals(stored[k], SharedPreferenceUtil.getIntSharedPreference(tabs, "isAlramSet"));
            assertEquals(stored[k], Appc.isAlramSet);
        }
    }

    @Test
    public void profileTabShowsMyTripsMapPhotosBadgesMatchesAndDeals() throws Exception {
        int jun = signUp(200, "Jun");
        // My Seoul trip ended 26 days ago and my Tokyo trip starts in 10 days. Jun's Tokyo trip
        // overlaps mine and gives it one matching user.
        int seoulTrip = trip(me, 1, -30, -26);
        story(me, seoulTrip, 1, 0, "Palace", "http://files.example/palace.jpg");
        story(me, seoulTrip, 1, 0, "Market");
        int tokyoTrip = trip(me, 3, 10, 15);
        trip(jun, 3, 12, 20);
        for (int k = 1; k <= 2; k++) {
            call("POST", "user/" + me + "/photo", new JSONObject().put("user_id", me)
                    .put("user_photo_file_name", me + "_" + k + ".jpg").put("user_photo_width", 10).put("user_photo_height", 10));
        }

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        SerenProfileFragment profile = (SerenProfileFragment) tabs.mPagerAdapter.getItem(3);
        RecyclerView list = profile.getView().findViewById(R.id.user_trip_listView);
        // Six items: header, map, two rows not read here, then Tokyo and Seoul. Seoul's two
        // stories with one photo between them give STORY 2 and PHOTO 1.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        tabs.tab5.select();

        View header = row(list, 0);
        assertEquals("Mina", text(header, R.id.txt_profile_user_name));
        ViewPager photos = header.findViewById(R.id.user_profile_pager);
        assertEquals(2, photos.getAdapter().getCount());
        // The photo URL is built from the file name sent when the photo was posted.
        assertEquals("http://file.photos.example/user_photo/" + me + "_1.jpg",
                ((ProfilePhotoFragment) ((FragmentStatePagerAdapter) photos.getAdapter()).getItem(0)).getPhoto().getUser_photo_url());
        assertTrue(((ViewGroup) header.findViewById(R.id.badge_zone)).getChildCount() > 0);
        View map = row(list, 1);
        // Two trips in two countries. The country images arrive later, so the test waits for both.
        assertEquals("2", text(map, R.id.profile_txt_trip_count));
        assertEquals("2", text(map, R.id.profile_txt_country_count));
        ViewGroup countries = map.findViewById(R.id.layout_country_img);
        waitFor(() -> countries.getChildCount() == 2);

        View tokyo = row(list, 4), seoul = row(list, 5);
        assertEquals("Tokyo", text(tokyo, R.id.txt_feed_item_city_name));
        assertEquals("1", text(tokyo, R.id.txt_matching_user_count));
        assertEquals("Hotels in Tokyo", text(tokyo, R.id.deal_txt_1));
        assertEquals("STORY 2", text(seoul, R.id.txt_trip_story_count));
        assertEquals("PHOTO 1", text(seoul, R.id.txt_trip_story_photo_count));

        // The match area opens MatchUserListActivity for the Tokyo trip, and a tap elsewhere on
        // the Seoul row opens that trip's stories.
        tokyo.findViewById(R.id.match_user_layout).performClick();
        Intent matches = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MatchUserListActivity.class.getName(), matches.getComponent().getClassName());
        assertEquals(tokyoTrip, matches.getIntExtra("type_id", 0));
        seoul.performClick();
        Intent trip = shadowOf(tabs).getNextStartedActivity();
        assertEquals(StoryListTripActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(seoulTrip, trip.getIntExtra("trip_id", 0));
    }

    @Test
    public void profileRefreshesOnMyChangesAndOpensAMadeTripOrStory() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        SerenProfileFragment profile = (SerenProfileFragment) tabs.mPagerAdapter.getItem(3);
        RecyclerView list = profile.getView().findViewById(R.id.user_trip_listView);
        // With no trips yet, the list has four items.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        int paris = trip(me, 7, -20, -15);
        // Paris is a past trip, and with this flag false the create broadcast reloads the list,
        // switches to page 3 and opens the trip with intent_type 5.
        Appc.isCreateFutureTrip = false;
        BroadCastUtils.broadCastCreateTrip(tabs, paris);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(3, tabs.getCurrentPage());
        assertOpensTrip(tabs, paris, 5);
        assertEquals("Paris", text(row(list, 4), R.id.txt_feed_item_city_name));

        int louvre = story(me, paris, 7, 0, "Louvre");
        // A new story broadcast updates Paris's story count and opens the trip with intent_type 1.
        BroadCastUtils.broadCastCreateStory(tabs, paris, louvre);
        waitFor(() -> "STORY 1".equals(text(row(list, 4), R.id.txt_trip_story_count)));
        assertOpensTrip(tabs, paris, 1);

        call("PUT", "user/" + me + "/profile/edit", new JSONObject().put("user_profile_message", "Walking everywhere"));
        BroadCastUtils.broadCastEditProfile(tabs);
        waitFor(() -> "Walking everywhere".equals(text(row(list, 0), R.id.txt_profile_story)));

        call("PUT", "trip/" + paris + "/delete", new JSONObject().put("user_id", me));
        // The delete broadcast drops the Paris row again and starts no screen.
        BroadCastUtils.broadCastTripDelete(tabs, paris);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void coinStoreEntryOfTheProfileMenuOpensTheStore() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Menu menu = tabs.toolbar.getMenu();
        // The share item stays hidden until the profile tab is selected and the looper has run,
        // and its action opens CoinMarketActivity.
        assertFalse(menu.findItem(R.id.action_share_btn).isVisible());
        tabs.tab5.select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(R.id.action_share_btn).isVisible());
        menu.performIdentifierAction(R.id.action_share_btn, 0);
        assertEquals(CoinMarketActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** A story of a past trip of mine in Seoul with count replies from someone; returns the story. */
    private int replies(int from, int count) throws Exception {
        // A trip that ended 25 days ago, so the story belongs to a past trip.
        int seoulTrip = trip(me, 1, -30, -25), seoul = story(me, seoulTrip, 1, 0, "Palace");
        for (int k = 1; k <= count; k++) {
            call("POST", "trip/" + seoulTrip + "/story/" + seoul + "/reply",
                    new JSONObject().put("reply_text", "nice " + k).put("user_id", from));
        }
        return seoul;
    }

    /**
     * Offsets are days from today: -30 gives the date 30 days back, in LocalDate's year-month-day
     * form, with 00:00:00 appended.
     */
    private int trip(int user, int city, int fromDays, int toDays) throws Exception {
        return call("POST", "trip", new JSONObject().put("user_id", user).put("city_id", city)
                .put("trip_start_date", LocalDate.now().plusDays(fromDays) + " 00:00:00")
                .put("trip_end_date", LocalDate.now().plusDays(toDays) + " 00:00:00")).getInt("trip_id");
    }

    private int story(int user, int trip, int city, int type, String text, String... photos) throws Exception {
        JSONArray ps = new JSONArray();
        // Each URL becomes one story_photos entry of fixed 10 by 10 size; with no URLs the array
        // is sent empty.
        for (String p : photos) ps.put(new JSONObject().put("story_photo_url", p).put("story_photo_width", 10).put("story_photo_height", 10));
        return call("POST", "trip/" + trip + "/story", new JSONObject().put("user_id", user).put("city_id", city)
                .put("story_type_id", type).put("story_text", text).put("story_photos", ps)).getInt("story_id");
    }

    private void join(int trip, int story, int city) throws Exception {
        // Joins as me, whatever user owns the event.
        call("POST", "trip/" + trip + "/story/" + story + "/event/join", new JSONObject().put("city_id", city).put("user_id", me));
    }

    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // Lays out 1080 by 5000 pixels so holders exist; a position that does not fit returns a
        // null holder and this throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertOpensTrip(MainTabActivity tabs, int trip, int intentType) {
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(StoryListTripActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(trip, open.getIntExtra("trip_id", 0));
        assertEquals(intentType, open.getIntExtra("intent_type", 0));
    }

    private static View item(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // getChildAt counts only laid-out children, so the first visible position is subtracted; a
        // position off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
