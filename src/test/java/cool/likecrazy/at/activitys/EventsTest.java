/*
 * Tests the event flow across the main tabs, the event chat screen and the list screens the chat
 * opens: join requests, acceptance, chat messages, unread marks, leaving, and invites paid with
 * coins. hostEvent must run first, since it fills host, trip and story. member then adds an
 * accepted joiner through direct server calls. Each test switches the signed-in user with signIn
 * so it can act as host or joiner in turn, and checks the server's joins and event_replies rows
 * through joinState and server.rows. Rows are found by their visible text with inRow, which lays a
 * list out tall enough to bind every row.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.EventListFragment;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.ui.UseCoinDlg;

public class EventsTest extends BackendTest {

    /**
     * Set by hostEvent. chat, member and joinState read trip and story, so those helpers always
     * act on the most recent event.
     */
    int host, trip, story;

    /** The host's event story on a future trip to Seoul (city 1), made on the host's device. */
    private void hostEvent() throws Exception {
        host = signUp(1001, "Host");
        trip = trip(host);
        // Posting with story_type_id 1 gives the story the join button that the first test taps in
        // the feed.
        story = call("POST", "trip/" + trip + "/story", new JSONObject().put("user_id", host).put("story_text", "Dinner?")
                .put("story_type_id", 1)).getInt("story_id");
    }

    /**
     * Every trip made here is in city 1 and has the same date span, so each one matches the
     * event's trip.
     */
    private int trip(int user) throws Exception {
        return call("POST", "trip", new JSONObject().put("user_id", user).put("city_id", 1)
                .put("trip_start_date", "2030-01-01").put("trip_end_date", "2030-01-05")).getInt("trip_id");
    }

    /** A joiner whose request the host accepted on another device. */
    private int member() throws Exception {
        int id = signUp(1002, "Joiner");
        // The join request and its accept both go straight to the server, so the joiner is already
        // a member when any screen opens.
        call("POST", "trip/" + trip + "/story/" + story + "/event/join", new JSONObject().put("user_id", id).put("city_id", 1));
        call("PUT", "trip/" + trip + "/story/" + story + "/event/accept", new JSONObject().put("user_id", id));
        return id;
    }

    /**
     * Returns the join_accept value of the user's join row for the current story, or -1 when no
     * such row exists. That lets a removed row be told apart from one stored with 0.
     */
    private int joinState(int user) {
        for (JSONObject j : server.rows("joins")) {
            if (j.optInt("story_id") == story && j.optInt("user_id") == user) return j.optInt("join_accept");
        }
        return -1;
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // Robolectric's setup runs the activity through create, start, postCreate, resume and
        // visible before get returns it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The extras always name the host as user_id, whoever is signed in, together with the current
     * trip and story ids.
     */
    private Intent chat() {
        return new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("story_id", story)
                .putExtra("trip_id", trip).putExtra("user_id", host).putExtra("city_name", "Seoul");
    }

    /** Lays the list out and returns the first view with the id in the row that shows text. */
    private static View inRow(RecyclerView list, String text, int id) {
        // The 20000-pixel height lets every row of these short lists be laid out, so all of them
        // are children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // An id of 0 returns the whole row. Any other id returns the first view with that id
            // inside the matching row, which may be null.
            if (hasText(row, text)) return id == 0 ? row : row.findViewById(id);
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Only the exact full text matches. The search walks nested view groups depth first and
        // stops at the first hit.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The chat's menu, as its toolbar shows it. */
    private static Menu menu(EventDetailActivity chat) {
        // Runs pending main-looper work first, so the menu read next reflects any state the chat
        // has posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((Toolbar) chat.findViewById(R.id.toolBar)).getMenu();
    }

    private static RecyclerView list(android.support.v4.app.Fragment page) {
        // The fragment's view must already be created, or getView returns null and this throws.
        return (RecyclerView) page.getView().findViewById(R.id.main_feed_listView);
    }

    /**
     * The joiner asks to join from the feed. The host, opening the chat's members item, must then
     * see that request with its accept button visible.
     */
    @Test
    public void joinRequestOnTheFeedReachesTheHostsList() throws Exception {
        hostEvent();
        signIn(1002, "Joiner");
        MainTabActivity tabs = open(MainTabActivity.class, new Intent());
        RecyclerView feed = list(tabs.mPagerAdapter.getItem(0));
        waitFor(() -> inRow(feed, "Dinner?", R.id.btn_event_join) != null);
        inRow(feed, "Dinner?", R.id.btn_event_join).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A request from the feed leaves the join row at 1. Appc.my_user_id is the id of the user
        // signed in at that moment, the joiner.
        waitFor(() -> joinState(Appc.my_user_id) == 1);

        signIn(1001, "Host");
        EventDetailActivity chat = open(EventDetailActivity.class, chat());
        // Calls onOptionsItemSelected directly with the toolbar's item instead of tapping it, then
        // builds the request list from the intent the chat started.
        chat.onOptionsItemSelected(menu(chat).findItem(EventDetailActivity.MENU_MEMBERS));
        JoinUserListActivity requests = open(JoinUserListActivity.class, shadowOf(chat).getNextStartedActivity());
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.main_feed_listView);
        waitFor(() -> inRow(list, "Joiner", 0) != null);
        assertEquals(View.VISIBLE, inRow(list, "Joiner", R.id.btn_join_ok).getVisibility());
    }

    /**
     * The request is made by a direct call. The host accepts in a list opened with only story_id
     * and city_name, without the chat screen in between.
     */
    @Test
    public void acceptLetsTheJoinerIntoTheChat() throws Exception {
        hostEvent();
        int joiner = signUp(1002, "Joiner");
        call("POST", "trip/" + trip + "/story/" + story + "/event/join", new JSONObject().put("user_id", joiner).put("city_id", 1));
        signIn(1001, "Host");
        Intent fromNotice = new Intent(RuntimeEnvironment.getApplication(), JoinUserListActivity.class)
                .putExtra("story_id", story).putExtra("city_name", "Seoul");
        RecyclerView list = (RecyclerView) open(JoinUserListActivity.class, fromNotice).findViewById(R.id.main_feed_listView);
        waitFor(() -> inRow(list, "Joiner", R.id.btn_join_ok) != null);
        inRow(list, "Joiner", R.id.btn_join_ok).performClick();
        // Accepting moves the joiner's row from 1 to 2.
        waitFor(() -> joinState(joiner) == 2);

        signIn(1002, "Joiner");
        EventDetailActivity chat = open(EventDetailActivity.class, chat());
        waitFor(() -> !chat.isProgress());
        // Once its load ends, the accepted joiner's chat menu offers the exit item.
        assertNotNull(menu(chat).findItem(EventDetailActivity.MENU_EXIT));
    }

    @Test
    public void aMessageOneMemberPostsIsReadByAnother() throws Exception {
        hostEvent();
        member();
        signIn(1002, "Joiner");
        EventDetailActivity mine = open(EventDetailActivity.class, chat());
        waitFor(() -> !mine.isProgress());
        ((EditText) mine.findViewById(R.id.edit_event_reply)).setText("See you at 7: https://example.org/guide");
        mine.findViewById(R.id.btn_event_reply_send).performClick();
        // Waits until the message is stored on the server and the input box is empty again.
        waitFor(() -> server.rows("event_replies").stream().anyMatch(r -> "See you at 7: https://example.org/guide".equals(r.optString("event_reply_text")))
                && mine.edit_event_reply.length() == 0);

        signIn(1001, "Host");
        EventDetailActivity theirs = open(EventDetailActivity.class, chat());
        RecyclerView list = (RecyclerView) theirs.findViewById(R.id.event_reply_list);
        waitFor(() -> inRow(list, "See you at 7: https://example.org/guide", 0) != null);
        // Opening the chat records its story id in Appc.viewLoungeEventId.
        assertEquals(story, Appc.viewLoungeEventId);
        // A link inside a chat message opens the same web page screen that a link in a story
        // opens.
        Activity page = tapLink(theirs, (TextView) inRow(list, "See you at 7: https://example.org/guide", R.id.txt_reply_item_msg));
        assertEquals(NotiViewActivity.class, page.getClass());
        assertEquals("https://example.org/guide", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aMessageThatComesWhileTheChatIsNotOnScreenStaysUnread() throws Exception {
        hostEvent();
        member();
        signIn(1002, "Joiner");
        MainTabActivity tabs = open(MainTabActivity.class, new Intent());
        EventListFragment chats = (EventListFragment) tabs.mPagerAdapter.getItem(1);
        // The joiner's chats tab must hold the one event before the chat opens.
        waitFor(() -> chats.mFeedArrayList.size() == 1);
        // The controller is kept so the chat can be paused and stopped, which leaves it off screen
        // when the message arrives.
        ActivityController<EventDetailActivity> chat = Robolectric.buildActivity(EventDetailActivity.class, chat()).setup();
        waitFor(() -> !chat.get().isProgress());
        chat.pause().stop();

        String replies = "trip/" + trip + "/story/" + story + "/event/reply";
        // The host posts straight to the server, so the app learns of this message only through
        // the broadcast sent below.
        int id = call("POST", replies, new JSONObject().put("user_id", host).put("event_reply_text", "Still on?")).getInt("event_reply_id");
        // Later than the join's message, which the server may have stamped in the same second.
        JSONObject message = call("GET", replies + "/" + id, null).getJSONObject("event_reply")
                .put("event_reply_create_time", "2099-01-01 00:00:00");
        // Sends EVENT_STORY_REPLY with the story id and the message as an EventReply parsed by
        // Gson, so the chats tab can mark the chat.
        tabs.sendBroadcast(new Intent("EVENT_STORY_REPLY").putExtra("story_id", story)
                .putExtra("event_reply", new Gson().fromJson(message.toString(), EventReply.class)));
        // Idles the main looper so the receivers run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // In the chats tab, the row that shows the new message text must show its new mark.
        assertEquals(View.VISIBLE, inRow(list(chats), "Still on?", R.id.img_event_new).getVisibility());
    }

    @Test
    public void anExitRemovesTheMemberAndMarksTheirChatNotJoined() throws Exception {
        hostEvent();
        int joiner = member();
        signIn(1002, "Joiner");
        MainTabActivity tabs = open(MainTabActivity.class, new Intent());
        EventListFragment chats = (EventListFragment) tabs.mPagerAdapter.getItem(1);
        // Join state 2 on the tab's item shows that the member's state has loaded.
        waitFor(() -> chats.mFeedArrayList.size() == 1 && chats.mFeedArrayList.get(0).getJoin_accept() == 2);

        EventDetailActivity chat = open(EventDetailActivity.class, chat());
        waitFor(() -> !chat.isProgress());
        chat.onOptionsItemSelected(menu(chat).findItem(EventDetailActivity.MENU_EXIT));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the exit finishes the chat and deletes the join row, which joinState reports
        // as -1. The chats tab item then falls to 0.
        waitFor(() -> chat.isFinishing());
        assertEquals(-1, joinState(joiner));
        waitFor(() -> chats.mFeedArrayList.get(0).getJoin_accept() == 0);
    }

    @Test
    public void invitesSpendCoinsAndAShortBalanceOpensTheStore() throws Exception {
        hostEvent();
        int mate = signUp(1003, "Mate");
        // The mate gets a trip of their own in city 1 with the same dates as the event.
        trip(mate);
        signIn(1001, "Host");
        EventDetailActivity chat = open(EventDetailActivity.class, chat());
        waitFor(() -> !chat.isProgress());
        chat.onOptionsItemSelected(menu(chat).findItem(EventDetailActivity.MENU_INVITE));
        MatchUserInviteActivity invite = open(MatchUserInviteActivity.class, shadowOf(chat).getNextStartedActivity());
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.main_feed_listView);
        waitFor(() -> inRow(list, "Mate", R.id.checkbox_invite_user) != null);
        // The invite button stays hidden until a user in the list is checked.
        assertEquals(View.GONE, invite.findViewById(R.id.match_user_btn_invite).getVisibility());
        inRow(list, "Mate", R.id.checkbox_invite_user).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.match_user_btn_invite).getVisibility());

        // The host's first invite opens the coin store with type 1, and no join row is made for
        // the mate.
        invite.findViewById(R.id.match_user_btn_invite).performClick();
        waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent store = shadowOf(invite).getNextStartedActivity();
        assertEquals(CoinMarketActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(1, store.getIntExtra("type", 0));
        assertEquals(-1, joinState(mate));

        // A purchase made through the server adds coins. The latest dialog is remembered so the
        // next wait can tell a newly shown coin dialog apart from it.
        call("POST", "user/" + host + "/purchase", new JSONObject().put("purchase_id", 1));
        Dialog shortOne = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.match_user_btn_invite).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != shortOne && ShadowDialog.getLatestDialog() instanceof UseCoinDlg);
        ((UseCoinDlg) ShadowDialog.getLatestDialog()).btn_user_coin_btn_use.performClick();
        waitFor(() -> joinState(mate) == 6);
        assertEquals(40, server.row("users", host).getInt("coin_balance"));
    }
}
