/*
 * Drives the story-list and matched-user screens under Robolectric against the backend that
 * BackendTest supplies. Each test seeds users, trips and stories through call and signs in a
 * viewer. It then starts an activity with the extras that activity reads and polls with waitFor
 * until the list adapter and the server rows reach the expected state. The trip and story helpers
 * return the new ids from the server's answers. row forces a layout pass so a holder exists for
 * the asked position, and text reads a TextView inside that row. Assertions check shown text, the
 * intents that taps and menu items start, and the server rows left afterwards.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.StoryListMatchFragment;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.UseCoinDlg;

/**
 * The story and user list hosts (a trip's, a city's and my trip's matching stories, the
 * matched users) with their fragments and adapters, and what the cards' actions do on each host.
 */
public class StoryListsTest extends BackendTest {

    /**
     * Creates a trip and returns the trip_id from the answer. The tests use dates in 2015 for
     * trips already over and dates in 2030 for trips still ahead.
     */
    private int trip(int user, int city, String start, String end) throws Exception {
        return call("POST", "trip", new JSONObject().put("user_id", user).put("city_id", city)
                .put("trip_start_date", start).put("trip_end_date", end)).getInt("trip_id");
    }

    /**
     * Posts a story under the given trip and returns its id. The tests pass type 1 for stories
     * whose cards they treat as events with a join button, and 0 for plain stories.
     */
    private int story(int user, int trip, String text, int type) throws Exception {
        return call("POST", "trip/" + trip + "/story", new JSONObject().put("user_id", user)
                .put("story_text", text).put("story_type_id", type)).getInt("story_id");
    }

    /**
     * Measures and lays out the list at 1080 by 8000 pixels so holders get bound for the rows that
     * fit. findViewHolderForAdapterPosition returns null for a position that was not laid out, so
     * asking for such a row throws here.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails with a cast or null error if the row has no TextView under that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every host here keeps its feed under the same view id, so one lookup serves the trip, city,
     * match and user lists.
     */
    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.main_feed_listView);
    }

    /** Whether the host has had the like's answer: the card learns its like id from that broadcast. */
    private static boolean liked() {
        // Scans every broadcast sent since the application started, not only new ones. Once any
        // STORY_LIKE with a nonzero liked extra has gone out, this stays true for the rest of the
        // test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(b -> "STORY_LIKE".equals(b.getAction()) && b.getIntExtra("liked", 0) != 0);
    }

    @Test
    public void tripStoriesShowAndMyViewIsRecorded() throws Exception {
        // Two stories give three items: position 0 is a header row and the stories start at
        // position 1, with Day one there.
        int ana = signUp(201, "Ana");
        int t = trip(ana, 1, "2030-01-01", "2030-01-05");
        story(ana, t, "Day one", 0);
        story(ana, t, "Day two", 0);
        int me = signIn(202, "Cleo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListTripActivity.class)
                .putExtra("intent_type", 4).putExtra("trip_id", t);
        StoryListTripActivity a = Robolectric.buildActivity(StoryListTripActivity.class, i).setup().get();
        // Also waits for exactly one trip_views row, so the viewer check below does not read the
        // table before the view request has landed.
        waitFor(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 3
                && server.rows("trip_views").size() == 1);
        // City 1 is Seoul in the server's data, and the title joins the trip owner's name with the
        // city.
        assertEquals("Ana, Seoul", a.action_bar_title.getText().toString());
        assertEquals("Day one", text(row(list(a), 1), R.id.txt_feed_item_story_text));
        assertEquals(me, server.rows("trip_views").get(0).getInt("viewer_id"));

        assertTrue(a.menu_btn_link.isVisible());
        ((MenuItemImpl) a.menu_btn_link).invoke();
        // The link item starts a chooser; the real share intent is wrapped under EXTRA_INTENT, and
        // its text ends in the trip id.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("travelapp.example/trip/" + t));
    }

    @Test
    public void justMadeTripOrStoryLeadsOn() throws Exception {
        // The trip belongs to the signed-in user, and intent_type 5 makes the host start
        // CreateStoryActivity for this trip on its own as soon as it opens.
        int me = signIn(203, "Ana");
        int t = trip(me, 1, "2015-01-01", "2015-01-05");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListTripActivity.class)
                .putExtra("intent_type", 5).putExtra("trip_id", t).putExtra("user_id", me);
        StoryListTripActivity a = Robolectric.buildActivity(StoryListTripActivity.class, i).setup().get();
        waitFor(() -> list(a) != null && list(a).getAdapter() != null);
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateStoryActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(t, write.getIntExtra("trip_id", 0));
        // The floating button also leads to writing a story, and opening one's own trip records no
        // trip view.
        a.findViewById(R.id.btn_story_list_floating).performClick();
        assertEquals(CreateStoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.rows("trip_views").size());

        // The same intent with intent_type 1 instead shows a CustomAlert whose message is the
        // create_story_toast string.
        i.putExtra("intent_type", 1);
        Robolectric.buildActivity(StoryListTripActivity.class, i).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlert);
        assertEquals(a.getString(R.string.create_story_toast),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void cityStoriesShowAndAPastEventCannotBeJoined() throws Exception {
        // Ana's event belongs to a trip already over, and Ben's story to a trip still ahead. The
        // test expects Ben's story, created later, at position 1 and Ana's at position 2.
        int ana = signUp(211, "Ana");
        story(ana, trip(ana, 1, "2015-01-01", "2015-01-05"), "Old meetup", 1);
        int ben = signUp(212, "Ben");
        story(ben, trip(ben, 1, "2030-02-01", "2030-02-05"), "Coming soon", 0);
        signIn(213, "Cleo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListCityActivity.class)
                .putExtra("city_id", 1).putExtra("city_name", "Seoul");
        StoryListCityActivity a = Robolectric.buildActivity(StoryListCityActivity.class, i).setup().get();
        // isProgressShowing is checked so rows are not read while a load is still running.
        waitFor(() -> list(a) != null && list(a).getAdapter().getItemCount() == 3 && !a.isProgressShowing());
        assertEquals("Seoul, Korea", a.action_bar_title.getText().toString());
        assertEquals("Coming soon", text(row(list(a), 1), R.id.txt_feed_item_story_text));
        assertEquals("Old meetup", text(row(list(a), 2), R.id.txt_feed_item_story_text));

        ((MenuItemImpl) a.menu_btn_share).invoke();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The city share text is built from the city id alone, with no user or trip in it.
        assertEquals("http://travelstories.example/city/1", share.getStringExtra(Intent.EXTRA_TEXT));

        // Creating the event story already left one joins row; the paid-join test also starts from
        // one. The count staying at 1 shows that the tap on a finished trip's event only showed
        // trip_already_finished and sent no join.
        row(list(a), 2).findViewById(R.id.btn_event_join).performClick();
        assertEquals(a.getString(R.string.trip_already_finished),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.rows("joins").size());
    }

    private StoryListMatchActivity openMatch(int me, int myTrip) {
        // The static flag is set before the activity is built, so it is already in place during
        // setup.
        Appc.feedbannerclose = true;
        // The extras describe the caller's own trip. Its dates here carry a time part and must
        // agree with the trip created as 2030-01-01 to 2030-01-05.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListMatchActivity.class)
                .putExtra("create_type", 0).putExtra("user_id", me).putExtra("trip_id", myTrip)
                .putExtra("city_id", 1).putExtra("city_name", "Seoul").putExtra("city_country", "Korea")
                .putExtra("trip_start_date", "2030-01-01 00:00:00").putExtra("trip_end_date", "2030-01-05 00:00:00");
        return Robolectric.buildActivity(StoryListMatchActivity.class, i).setup().get();
    }

    @Test
    public void matchingStoriesShowInTheChosenOrder() throws Exception {
        // Ana's city-1 trip (Jan 3 to 8) overlaps mine (Jan 1 to 5), so both her stories match.
        // Night market gets one like before the viewer signs in.
        int ana = signUp(221, "Ana");
        int t = trip(ana, 1, "2030-01-03", "2030-01-08");
        int liked = story(ana, t, "Night market", 0);
        story(ana, t, "Temple", 0);
        call("POST", "trip/" + t + "/story/" + liked + "/like", new JSONObject().put("user_id", ana));
        int me = signIn(222, "Cleo");
        int mine = trip(me, 1, "2030-01-01", "2030-01-05");
        StoryListMatchActivity a = openMatch(me, mine);
        // Three items: the search header at 0, then the two stories, with Temple (the newer story)
        // first in the default order.
        waitFor(() -> list(a).getAdapter().getItemCount() == 3 && !a.isProgressShowing());
        assertEquals("Seoul, Korea", text(row(list(a), 0), R.id.txt_search_city));
        assertEquals("Temple", text(row(list(a), 1), R.id.txt_feed_item_story_text));

        row(list(a), 0).findViewById(R.id.layout_search_sort).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> list(a).getAdapter().getItemCount() == 3
                && text(row(list(a), 1), R.id.txt_feed_item_story_text).equals("Night market"));

        // From the match list, the floating button writes a story for the trip that the search is
        // based on.
        a.findViewById(R.id.btn_story_list_floating).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateStoryActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(mine, write.getIntExtra("trip_id", 0));
    }

    @Test
    public void filtersFindOtherStoriesAndTheSearchBecomesMyTrip() throws Exception {
        int ben = signUp(231, "Ben");
        // Ben's trip is in city 2 from Mar 2 to 4. That matches neither my city nor my dates, so
        // at first only the header row is listed.
        story(ben, trip(ben, 2, "2030-03-02", "2030-03-04"), "Beach", 0);
        int me = signIn(232, "Cleo");
        int mine = trip(me, 1, "2030-01-01", "2030-01-05");
        StoryListMatchActivity a = openMatch(me, mine);
        waitFor(() -> list(a).getAdapter().getItemCount() == 1 && !a.isProgressShowing());

        // Tapping the date area starts SearchTripDateActivity with type 1. Robolectric does not
        // launch it, so the test builds it from the captured intent.
        row(list(a), 0).findViewById(R.id.layout_search_trip_date).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("type", 0));
        SearchTripDateActivity dates = Robolectric.buildActivity(SearchTripDateActivity.class, pick).setup().get();
        // DatePicker months count from zero, so 2 is March. The search becomes Mar 1 to Mar 3,
        // which overlaps Ben's Mar 2 to 4.
        dates.start_datePicker.updateDate(2030, 2, 1);
        dates.end_datePicker.updateDate(2030, 2, 3);
        dates.onOptionsItemSelected(dates.menu_btn_search);
        waitFor(() -> !((SwipeRefreshLayout) a.findViewById(R.id.main_feed_swipeRefresh)).isRefreshing());

        // The city list loads unfiltered first; typing Busan narrows it to one row. Tapping that
        // row hands the choice back, and the match list reloads.
        row(list(a), 0).findViewById(R.id.layout_search_city).performClick();
        SearchCityActivity cities = Robolectric.buildActivity(SearchCityActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView cityList = (RecyclerView) cities.findViewById(R.id.search_city_listView);
        waitFor(() -> cityList.getAdapter().getItemCount() > 0);
        ((EditText) cities.findViewById(R.id.edt_search_city)).setText("Busan");
        waitFor(() -> cityList.getAdapter().getItemCount() == 1);
        row(cityList, 0).performClick();

        // City 2 and the March dates now match Ben's trip, so Beach shows under the header.
        waitFor(() -> list(a).getAdapter().getItemCount() == 2 && !a.isProgressShowing());
        assertEquals("Beach", text(row(list(a), 1), R.id.txt_feed_item_story_text));
        a.findViewById(R.id.btn_story_list_floating).performClick();
        assertEquals("You have no trip to Busan, Korea from Mar 1, 2030 to Mar 3, 2030. Create this trip to meet the"
                + " travelers there?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Accepting makes a third trips row, after Ben's and mine, with my id, city 2 and the
        // picked dates at midnight.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.rows("trips").size() == 3);
        JSONObject made = server.rows("trips").get(2);
        assertEquals(me, made.getInt("user_id"));
        assertEquals(2, made.getInt("city_id"));
        assertEquals("2030-03-01 00:00:00", made.getString("trip_start_date"));
        assertEquals("2030-03-03 00:00:00", made.getString("trip_end_date"));
    }

    @Test
    public void matchedUsersShowAndATapOpensTheirProfile() throws Exception {
        // Ana's city-1 trip overlaps mine and Ben's is in city 2. With type 3 and my trip as
        // type_id, the list holds a header plus Ana only.
        int ana = signUp(241, "Ana");
        int hers = trip(ana, 1, "2030-01-03", "2030-01-08");
        story(ana, hers, "Night market", 0);
        int ben = signUp(242, "Ben");
        trip(ben, 2, "2030-01-03", "2030-01-08");
        int me = signIn(243, "Cleo");
        int mine = trip(me, 1, "2030-01-01", "2030-01-05");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MatchUserListActivity.class)
                .putExtra("type", 3).putExtra("type_id", mine).putExtra("city_name", "Seoul");
        MatchUserListActivity a = Robolectric.buildActivity(MatchUserListActivity.class, i).setup().get();
        waitFor(() -> list(a).getAdapter().getItemCount() == 2 && !a.isProgress());
        View ana1 = row(list(a), 1);
        assertEquals("Ana", text(ana1, R.id.txt_feed_item_user_name));

        // Tapping the name opens Ana's profile, and tapping her story box opens her trip's
        // stories.
        ana1.findViewById(R.id.txt_feed_item_user_name).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ana, profile.getIntExtra("user_id", 0));
        ana1.findViewById(R.id.story_box).performClick();
        assertEquals(hers, shadowOf(a).getNextStartedActivity().getIntExtra("trip_id", 0));
    }

    @Test
    public void cityCardLikesThenUnlikesThroughTheHost() throws Exception {
        int ana = signUp(251, "Ana");
        story(ana, trip(ana, 1, "2030-01-01", "2030-01-05"), "Palace", 0);
        signIn(252, "Cleo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListCityActivity.class).putExtra("city_id", 1);
        StoryListCityActivity a = Robolectric.buildActivity(StoryListCityActivity.class, i).setup().get();
        waitFor(() -> list(a) != null && list(a).getAdapter().getItemCount() == 2 && !a.isProgressShowing());
        // First tap likes the card.
        row(list(a), 1).findViewById(R.id.btn_feed_item_like).performClick();
        // Both conditions must hold before the second tap, which the card turns into an unlike
        // that empties the likes table.
        waitFor(() -> server.rows("likes").size() == 1 && liked());
        waitFor(() -> text(row(list(a), 1), R.id.txt_feed_item_like_count).equals("1"));
        row(list(a), 1).findViewById(R.id.btn_feed_item_like).performClick();
        waitFor(() -> server.rows("likes").isEmpty());
    }

    @Test
    public void cityAndMatchingStoriesPageOnAfterAPageThatFailed() throws Exception {
        // Eleven stories, with Story 0 oldest. The first page shows ten of them under the header,
        // 11 items, leaving Story 0 for the next page.
        int ana = signUp(223, "Ana");
        int t = trip(ana, 1, "2030-01-03", "2030-01-08");
        int oldest = story(ana, t, "Story 0", 0);
        for (int k = 1; k <= 10; k++) story(ana, t, "Story " + k, 0);
        int me = signIn(224, "Cleo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListCityActivity.class).putExtra("city_id", 1);
        StoryListCityActivity city = Robolectric.buildActivity(StoryListCityActivity.class, i).setup().get();
        waitFor(() -> list(city) != null && list(city).getAdapter().getItemCount() == 11 && !city.isProgressShowing());
        scrollPastAPageThatFails(list(city), oldest);
        // After the failed page and the retried one, Story 0 sits at position 11, right after the
        // first ten.
        assertEquals("Story 0", text(row(list(city), 11), R.id.txt_feed_item_story_text));

        StoryListMatchActivity match = openMatch(me, trip(me, 1, "2030-01-01", "2030-01-05"));
        StoryListMatchFragment feed = (StoryListMatchFragment) match.getSupportFragmentManager().findFragmentById(R.id.container);
        // For the match list, the test reads the fragment's backing list directly and checks that
        // the oldest story reaches it.
        waitFor(() -> feed.mFeedArrayList.size() > 10 && !match.isProgressShowing());
        scrollPastAPageThatFails(list(match), oldest);
        assertTrue(feed.mFeedArrayList.stream().anyMatch(s -> s.getStory_id() == oldest));
    }

    /**
     * Scrolls to the end twice, each time until the next page's answer is in. The first time, that
     * page's one story cannot be shaped, so the server answers with its error flag.
     */
    private void scrollPastAPageThatFails(RecyclerView list, int oldest) throws Exception {
        // A one-element array lets the listener lambda bump a count, since a lambda can only
        // capture effectively final locals.
        int[] pages = {0};
        // Counts each finished request on the app's shared queue whose URL contains stories.
        Appc.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(r -> {
            if (r.getUrl().contains("stories")) pages[0]++;
        });
        // The removed text is kept so it can be put back once the failing page has been asked for.
        Object text = server.row("stories", oldest).remove("story_text");
        for (int k = 1; k <= 2; k++) {
            // Scrolling far up and then far down brings the list to its end again, which asks for
            // the next page each round.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100000);
            // Effectively final copy of k for the lambda.
            int asked = k;
            waitFor(() -> pages[0] == asked);
            // Putting the text back after round one lets round two's request for the same page
            // succeed. Doing it again after round two leaves the row as it was.
            server.row("stories", oldest).put("story_text", text);
        }
    }

    @Test
    public void matchCardLikesThenUnlikesThroughTheHost() throws Exception {
        int ana = signUp(261, "Ana");
        story(ana, trip(ana, 1, "2030-01-03", "2030-01-08"), "Night market", 0);
        int me = signIn(262, "Cleo");
        // Same like and unlike flow as the city test, here on a match list card.
        StoryListMatchActivity a = openMatch(me, trip(me, 1, "2030-01-01", "2030-01-05"));
        waitFor(() -> list(a).getAdapter().getItemCount() == 2 && !a.isProgressShowing());
        row(list(a), 1).findViewById(R.id.btn_feed_item_like).performClick();
        waitFor(() -> server.rows("likes").size() == 1 && liked());
        waitFor(() -> text(row(list(a), 1), R.id.txt_feed_item_like_count).contains("1"));
        row(list(a), 1).findViewById(R.id.btn_feed_item_like).performClick();
        waitFor(() -> server.rows("likes").isEmpty());
    }

    @Test
    public void tripCardPaysCoinsToJoinTheEventChat() throws Exception {
        int ana = signUp(271, "Ana");
        int t = trip(ana, 1, "2030-01-01", "2030-01-05");
        // The operator's client sells this lounge for coins.
        int s = call("POST", "trip/" + t + "/story", new JSONObject().put("user_id", ana).put("story_text", "Lounge")
                .put("story_type_id", 1).put("joinchat_item", 2)).getInt("story_id");
        int me = signIn(272, "Cleo");
        // A balance of 20 that falls to 15 below shows that this join costs 5 coins.
        server.row("users", me).put("coin_balance", 20);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListTripActivity.class)
                .putExtra("intent_type", 4).putExtra("trip_id", t);
        StoryListTripActivity a = Robolectric.buildActivity(StoryListTripActivity.class, i).setup().get();
        waitFor(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 2
                && !a.isProgress());
        // The join tap opens UseCoinDlg; using the coins sends the join, taking joins from the
        // creator's one row to 2.
        row(list(a), 1).findViewById(R.id.btn_event_join).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UseCoinDlg);
        ((UseCoinDlg) ShadowDialog.getLatestDialog()).btn_user_coin_btn_use.performClick();
        waitFor(() -> server.rows("joins").size() == 2 && server.row("users", me).optInt("coin_balance") == 15);
        // Afterwards the card's join button reads rounge_wait.
        waitFor(() -> text(row(list(a), 1), R.id.text_event_btn).equals(a.getString(R.string.rounge_wait)));
    }

    @Test
    public void myStoryDeletedFromATripCardLeavesTheList() throws Exception {
        int me = signIn(281, "Ana");
        int t = trip(me, 1, "2030-01-01", "2030-01-05");
        // Its id is kept to check below that the server row is gone.
        int gone = story(me, t, "Typo", 0);
        story(me, t, "Keep", 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoryListTripActivity.class)
                .putExtra("intent_type", 4).putExtra("trip_id", t);
        StoryListTripActivity a = Robolectric.buildActivity(StoryListTripActivity.class, i).setup().get();
        waitFor(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == 3
                && !a.isProgress());
        // The more button opens a dialog whose delete entry asks for confirmation. The positive
        // button deletes the story on the server and in the list, leaving the header plus Keep.
        row(list(a), 1).findViewById(R.id.btn_feed_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dlg_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(a).getAdapter().getItemCount() == 2 && !a.isProgress());
        assertEquals(null, server.row("stories", gone));
        assertEquals("Keep", text(row(list(a), 1), R.id.txt_feed_item_story_text));
    }
}
