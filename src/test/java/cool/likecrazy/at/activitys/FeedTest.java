/*
 * Drives the story feed tab of the main screen through Robolectric: paging and refresh, city, date
 * and order filters, trip creation, likes, event joins paid with coins, sharing, editing and
 * deleting. Each test signs in, seeds the server through the story helpers, then calls open, which
 * builds MainTabActivity and keeps its tabs and feed fragment in fields. The feed's list
 * mFeedArrayList mixes story rows with other rows whose ids are not positive, so stories, storyAt
 * and find read only positive ids or one exact id. Views are reached through card and header,
 * which scroll a row into place and idle the main looper before asking RecyclerView for its
 * holder.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.StoryListWorldFragment;
import cool.likecrazy.at.adapter.StoryCardWorldAdapter.HeaderViewHolder;
import cool.likecrazy.at.adapter.StoryCardWorldAdapter.NativeAdViewHolder;
import cool.likecrazy.at.adapter.StoryCardWorldAdapter.StoryCardViewHolder;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.UseCoinDlg;
import cool.likecrazy.at.utils.BroadCastUtils;

/** The main screen's story feed tab. */
public class FeedTest extends BackendTest {

    /**
     * Both are set by open and stay null until it runs.
     */
    MainTabActivity tabs;
    StoryListWorldFragment feed;

    @Test
    public void browseFeedPagesAndRefreshes() throws Exception {
        int me = signIn(7, "Mina");
        int other = signUp(8, "Joon");
        // Twelve stories: odd numbers from the other user and even numbers from the signed-in one,
        // in cities 1 to 3 by i % 3 + 1. Each one gets its own trip through story.
        for (int i = 1; i <= 12; i++) story(i % 2 == 0 ? me : other, i % 3 + 1, "2024-05-01", "2024-05-10", "story " + i, 0);
        open();

        // The first page holds 10 stories, newest first, so story 12 leads.
        assertEquals(10, stories());
        assertEquals("story 12", text(storyAt(0)));
        int ad = 0;
        while (feed.mFeedArrayList.get(ad).getStory_id() != -4) ad++;
        list().scrollToPosition(ad);
        shadowOf(Looper.getMainLooper()).idle();
        // Casting the holder shows the row at that position is an ad row, and its container must
        // be empty.
        assertEquals(0, ((NativeAdViewHolder) list().findViewHolderForAdapterPosition(ad)).nativeAdContainer.getChildCount());
        // The second page fails once (the server cannot shape its oldest story) and is asked for again.
        JSONObject oldest = server.rows("stories").get(0);
        // Without story_text the oldest story cannot be shaped, so the page that reaches it fails.
        // The removed value is kept so it can be put back.
        Object story1 = oldest.remove("story_text");
        // Scrolling far past the end asks for the next page.
        list().scrollBy(0, 100000);
        // Waits until no row with id -3 is left in the list.
        waitFor(() -> feed.mFeedArrayList.stream().noneMatch(s -> s.getStory_id() == -3));
        oldest.put("story_text", story1);
        // Scrolling up and then down again asks for the page a second time, now with the text
        // restored.
        list().scrollBy(0, -100000);
        list().scrollBy(0, 100000);
        // Both pages are in: 10 + 2 = 12 stories, with story 1 last at index 11.
        waitFor(() -> stories() == 12);
        assertEquals("story 1", text(storyAt(11)));

        story(other, 5, "2024-06-01", "2024-06-03", "fresh", 0);
        // A refresh goes back to the first page, so there are 10 stories again with the new one on
        // top.
        feed.onRefresh();
        waitFor(() -> stories() == 10 && "fresh".equals(text(storyAt(0))));
    }

    @Test
    public void filterByCityAndDates() throws Exception {
        int me = signIn(7, "Mina");
        // Two stories in city 3, one far in the future and one in the past, plus one in city 7
        // with future dates.
        story(me, 3, "2030-03-01", "2030-03-05", "tokyo spring", 0);
        story(me, 3, "2024-01-01", "2024-01-03", "tokyo winter", 0);
        story(me, 7, "2030-03-02", "2030-03-04", "paris", 0);
        open();
        assertEquals(3, stories());

        header().layout_search_city.performClick();
        Intent pick = shadowOf(tabs).getNextStartedActivity();
        // The city picker is started with type 0.
        assertEquals(0, pick.getIntExtra("type", -1));
        SearchCityActivity cities = Robolectric.buildActivity(SearchCityActivity.class, pick).setup().get();
        RecyclerView cityList = (RecyclerView) cities.findViewById(R.id.search_city_listView);
        waitFor(() -> row(cityList, "Tokyo") != null);
        row(cityList, "Tokyo").performClick();
        // Picking a city finishes the picker, and the feed narrows to the two city-3 stories.
        assertTrue(cities.isFinishing());
        waitFor(() -> stories() == 2);
        assertEquals("Tokyo, Japan", header().txt_search_city.getText().toString());

        header().layout_search_trip_date.performClick();
        SearchTripDateActivity dates = Robolectric.buildActivity(SearchTripDateActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // DatePicker months count from zero, so 2 is the third month. Saving sets a range from
        // that day to the month's last day, as the header text shows.
        dates.start_datePicker.updateDate(2030, 2, 1);
        shadowOf(dates).clickMenuItem(R.id.action_settings);
        // Only the future city-3 story falls inside the range.
        waitFor(() -> stories() == 1);
        assertEquals("tokyo spring", text(storyAt(0)));
        assertEquals("Mar 1, 2030 ~ Mar 31, 2030", header().txt_search_trip_date.getText().toString());
        // While dates are set, the sort label reads sort_world.
        assertEquals(tabs.getString(R.string.sort_world), header().txt_search_sort.getText().toString());

        header().layout_search_trip_date.performClick();
        dates = Robolectric.buildActivity(SearchTripDateActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // A start this early leaves no story in range, so the empty layout shows the
        // filter_empty_story text and the label turns to sort_best.
        dates.start_datePicker.updateDate(2020, 0, 1);
        shadowOf(dates).clickMenuItem(R.id.action_settings);
        waitFor(() -> stories() == 0 && feed.getView().findViewById(R.id.no_story_layout).getVisibility() == View.VISIBLE);
        assertEquals(tabs.getString(R.string.filter_empty_story),
                ((TextView) feed.getView().findViewById(R.id.no_event_text)).getText().toString());
        assertEquals(tabs.getString(R.string.sort_best), header().txt_search_sort.getText().toString());
    }

    @Test
    public void changeOrder() throws Exception {
        int me = signIn(7, "Mina");
        int fan = signUp(9, "Sora");
        int liked = story(me, 1, "2024-05-01", "2024-05-03", "liked one", 0);
        // One like puts this story first in the default order, even though the other story is
        // newer.
        like(liked, fan);
        story(me, 2, "2024-05-04", "2024-05-06", "newest", 0);
        open();
        assertEquals("liked one", text(storyAt(0)));

        header().layout_search_sort.performClick();
        android.support.v7.app.AlertDialog sort = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = sort.getListView();
        // Choosing item 1 of the sort dialog orders the feed by newest and sets the label to
        // sort_world.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        waitFor(() -> "newest".equals(text(storyAt(0))));
        assertEquals(tabs.getString(R.string.sort_world), header().txt_search_sort.getText().toString());
    }

    @Test
    public void createTripFromSearchThenWriteOnIt() throws Exception {
        int me = signIn(7, "Mina");
        story(signUp(8, "Joon"), 7, "2030-03-02", "2030-03-04", "paris soon", 0);
        open();
        // The search globals are set directly and announced with the filter broadcast, in place of
        // going through the pickers.
        Appc.search_city_id = 7;
        Appc.search_city_name = "Paris";
        Appc.search_country_name = "France";
        Appc.search_trip_start_date = "2030-03-01";
        Appc.search_trip_end_date = "2030-03-31";
        BroadCastUtils.broadCastSearchFilter(tabs);
        // The floating button appears once a city and dates are filtered.
        waitFor(() -> feed.btn_story_list_floating.getVisibility() == View.VISIBLE);

        // With isCreateFutureTrip false, the button first asks whether to create a trip for the
        // filtered city and dates.
        Appc.isCreateFutureTrip = false;
        feed.btn_story_list_floating.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("Paris from Mar 1, 2030 to Mar 31, 2030."));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.rows("trips").isEmpty() && shadowOf(tabs).peekNextStartedActivity() != null);
        // Index 1 is the new trip, and index 0 is the other user's trip made for the seeded story.
        // The end date comes back stored with a midnight time.
        JSONObject trip = server.rows("trips").get(1);
        assertEquals(me, trip.getInt("user_id"));
        assertEquals(7, trip.getInt("city_id"));
        assertEquals("2030-03-31 00:00:00", trip.getString("trip_end_date"));
        assertEquals("Mar 31, 2030", Appc.search_trip_end_date_out_form);
        Intent write = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CreateEventStoryActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(trip.getInt("trip_id"), write.getIntExtra("trip_id", 0));

        // After a refresh the fragment holds the user's trip for this search in my_trip_id. The
        // button then goes straight to CreateStoryActivity with create_type 1 for that trip.
        feed.onRefresh();
        waitFor(() -> feed.my_trip_id == trip.optInt("trip_id"));
        feed.btn_story_list_floating.performClick();
        write = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CreateStoryActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(trip.getInt("trip_id"), write.getIntExtra("trip_id", 0));
        assertEquals(1, write.getIntExtra("create_type", 0));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        int me = signIn(7, "Mina");
        int s = story(signUp(8, "Joon"), 1, "2024-05-01", "2024-05-03", "nice", 0);
        open();
        StoryCardViewHolder c = card(s);
        // No likes yet, so the like box is hidden.
        assertEquals(View.GONE, c.layout_like_box.getVisibility());

        c.btn_feed_item_like.performClick();
        // The story's liked field holds the id of the viewer's like rather than a flag, so the
        // wait compares it with the stored like_id.
        waitFor(() -> server.rows("likes").size() == 1 && find(s).getLiked() == server.rows("likes").get(0).optInt("like_id"));
        assertEquals(me, server.rows("likes").get(0).getInt("user_id"));
        // The card is fetched again because the list may have rebound its holder since the click.
        c = card(s);
        assertEquals("1", c.txt_feed_item_like_count.getText().toString());
        assertEquals(R.mipmap.btn_trip_like_on, shadowOf(c.btn_feed_item_like.getBackground()).getCreatedFromResId());

        c.btn_feed_item_like.performClick();
        // The unlike deletes the row, and the card goes back to a hidden like box and the off
        // icon.
        waitFor(() -> server.rows("likes").isEmpty());
        c = card(s);
        assertEquals(View.GONE, c.layout_like_box.getVisibility());
        assertEquals(R.mipmap.btn_trip_like_off, shadowOf(c.btn_feed_item_like.getBackground()).getCreatedFromResId());
    }

    @Test
    public void failedLikeOrUnlikePutsTheCardBack() throws Exception {
        int me = signIn(7, "Mina");
        int other = signUp(8, "Joon");
        int liked = story(other, 1, "2024-05-01", "2024-05-03", "liked", 0);
        // The signed-in user already likes one story, and that like's id is kept for the check
        // below.
        int likeId = like(liked, me);
        int plain = story(other, 2, "2024-05-04", "2024-05-06", "plain", 0);
        open();
        // Points the API base at port 1 on the local host, so the like and unlike requests fail.
        Constants.api_url_v3 = "http://127.0.0.1:1/";

        card(liked).btn_feed_item_like.performClick();
        // The failed unlike puts liked back to the old like id.
        waitFor(() -> find(liked).getLiked() == likeId);
        card(plain).btn_feed_item_like.performClick();
        // The failed like puts liked back to 0.
        waitFor(() -> find(plain).getLiked() == 0);
        StoryCardViewHolder c = card(liked);
        assertEquals("1", c.txt_feed_item_like_count.getText().toString());
        assertEquals(R.mipmap.btn_trip_like_on, shadowOf(c.btn_feed_item_like.getBackground()).getCreatedFromResId());
        c = card(plain);
        assertEquals(View.GONE, c.layout_like_box.getVisibility());
        assertEquals(R.mipmap.btn_trip_like_off, shadowOf(c.btn_feed_item_like.getBackground()).getCreatedFromResId());
        // The server is unchanged: the old like is still its only row.
        assertEquals(1, server.rows("likes").size());
    }

    @Test
    public void askToJoinAnEventAndCancel() throws Exception {
        int me = signIn(7, "Mina");
        int s = story(signUp(8, "Joon"), 7, "2030-03-01", "2030-03-05", "meet in Paris", 1);
        open();
        // A type 1 story shows the join button, labelled rounge_join before any request.
        assertEquals(tabs.getString(R.string.rounge_join), card(s).text_event_btn.getText().toString());

        card(s).btn_event_join.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmed request, both the server row and the feed item hold 1, and the
        // button reads rounge_wait.
        waitFor(() -> joinState(s, me) == 1 && find(s).getJoin_accept() == 1);
        assertEquals(tabs.getString(R.string.rounge_wait), card(s).text_event_btn.getText().toString());
        // A dialog is still showing after the request. It is dismissed before the next tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        // Tapping again on a pending request and confirming cancels it. joinState gives 0 both for
        // a row set to 0 and for a missing row.
        card(s).btn_event_join.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> joinState(s, me) == 0);
        assertEquals(tabs.getString(R.string.rounge_join), card(s).text_event_btn.getText().toString());
    }

    @Test
    public void joinEventChatWithCoins() throws Exception {
        int me = signIn(7, "Mina");
        // Posting with joinchat_item 2 makes joining cost coins, which are spent through a
        // UseCoinDlg.
        int s = story(signUp(8, "Joon"), 7, "2030-03-01", "2030-03-05", "paid lounge", 1, new JSONObject().put("joinchat_item", 2));
        server.row("users", me).put("coin_balance", 3);
        open();

        card(s).btn_event_join.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UseCoinDlg);
        UseCoinDlg pay = (UseCoinDlg) ShadowDialog.getLatestDialog();
        // The dialog asks for 5 coins while the balance is 3.
        assertEquals("5", ((TextView) pay.findViewById(R.id.txt_use_coin_n_coins)).getText().toString());
        // With too few coins, Use opens the coin store with type 1 and no transaction is stored.
        pay.btn_user_coin_btn_use.performClick();
        Intent market = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CoinMarketActivity.class.getName(), market.getComponent().getClassName());
        assertEquals(1, market.getIntExtra("type", 0));
        assertTrue(server.rows("transactions").isEmpty());

        // The balance is raised directly in the server row. The next tap opens a new dialog, which
        // the wait tells apart from the first by identity.
        server.row("users", me).put("coin_balance", 20);
        card(s).btn_event_join.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog() instanceof UseCoinDlg);
        ((UseCoinDlg) ShadowDialog.getLatestDialog()).btn_user_coin_btn_use.performClick();
        waitFor(() -> joinState(s, me) == 1);
        // 20 - 5 = 15 coins are left, and the one transaction is for item 2.
        assertEquals(15, server.row("users", me).getInt("coin_balance"));
        assertEquals(2, server.rows("transactions").get(0).getInt("item_id"));
        waitFor(() -> find(s).getJoin_accept() == 1);
        assertEquals(tabs.getString(R.string.rounge_wait), card(s).text_event_btn.getText().toString());
    }

    @Test
    public void shareStoryAsLinkAndPhotoCard() throws Exception {
        int me = signIn(7, "Mina");
        int s = story(me, 7, "2030-03-01", "2030-03-05", "crepes", 0, new JSONObject().put("story_photos", new JSONArray()
                .put(new JSONObject().put("story_photo_url", "crepes.jpg").put("story_photo_width", 800).put("story_photo_height", 600))));
        open();
        // The expected share text is the author's name and the story's city, then the story text,
        // then a story link that ends in the story id.
        String text = "Mina - Paris\ncrepes\nhttp://en.travelapp.example/story/" + s;

        card(s).btn_feed_item_link.performClick();
        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Sharing the link counts as one share on the card.
        assertEquals("1", card(s).txt_feed_item_share_count.getText().toString());

        card(s).btn_feed_item_more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dlg_btn_invite).performClick();
        chooser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(s).layout_share_btn.performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        // The photo card shows the trip's city and the span from the trip's start date to its end
        // date.
        assertEquals("Paris", ((TextView) photo.findViewById(R.id.profile_trip_city_txt)).getText().toString());
        assertEquals("Mar 1, 2030 ~ Mar 5, 2030", ((TextView) photo.findViewById(R.id.profile_trip_date_txt)).getText().toString());
        // settle lets the dialog lay out before its button is pressed.
        settle();
        photo.findViewById(R.id.btn_share_facebook).performClick();
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent facebook = shadowOf(tabs).getNextStartedActivity();
        // The share button targets one app package, attaches the image as EXTRA_STREAM, and
        // dismisses the dialog.
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertNotNull(facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(photo.isShowing());
    }

    @Test
    public void shareTripCardFromProfileTab() throws Exception {
        int me = signIn(7, "Mina");
        story(me, 7, "2030-03-01", "2030-03-05", "crepes", 0);
        open();
        // Selecting tab5 brings up the page that the test reads from pager item 3.
        tabs.tab5.select();
        RecyclerView trips = (RecyclerView) tabs.mPagerAdapter.getItem(3).getView().findViewById(R.id.user_trip_listView);
        // Each waitFor round scrolls to the last item and checks again, until that item's more
        // button is bound and visible.
        waitFor(() -> {
            trips.scrollToPosition(trips.getAdapter().getItemCount() - 1);
            return child(trips, R.id.btn_feed_item_more) != null;
        });

        child(trips, R.id.btn_feed_item_more).performClick();
        // From the profile, the invite item of the more menu opens the trip card dialog instead of
        // a chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dlg_btn_invite).performClick();
        Dialog tripCard = ShadowDialog.getLatestDialog();
        assertEquals("Paris", ((TextView) tripCard.findViewById(R.id.profile_trip_city_txt)).getText().toString());
        assertEquals("Mar 1, 2030 ~ Mar 5, 2030", ((TextView) tripCard.findViewById(R.id.profile_trip_date_txt)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settle();
        tripCard.findViewById(R.id.btn_share_facebook).performClick();
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent facebook = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertNotNull(facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(tripCard.isShowing());

        // The map share button is looked for at position 1, scrolling there on each round.
        waitFor(() -> {
            trips.scrollToPosition(1);
            return child(trips, R.id.btn_share_map) != null;
        });
        child(trips, R.id.btn_share_map).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        settle();
        map.findViewById(R.id.btn_share_others).performClick();
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent others = (Intent) shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", others.getType());
        assertNotNull(others.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editMyStoryText() throws Exception {
        signIn(7, "Mina");
        // Appc.my_user_id is the signed-in user's id, so the story is the user's own and the more
        // menu offers edit.
        int s = story(Appc.my_user_id, 1, "2024-05-01", "2024-05-10", "old text", 0);
        open();

        card(s).btn_feed_item_more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dlg_btn_edit).performClick();
        Intent edit = shadowOf(tabs).getNextStartedActivity();
        EditStoryActivity editor = Robolectric.buildActivity(EditStoryActivity.class, edit).setup().get();
        EditText box = (EditText) editor.findViewById(R.id.create_message_edt);
        assertEquals("old text", box.getText().toString());
        box.setText("new text");
        // Idling runs the work posted by the text change before the save item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.action_settings);
        waitFor(editor::isFinishing);
        assertEquals("new text", server.row("stories", s).getString("story_text"));
        // The feed shows the new text on the card without a refresh.
        waitFor(() -> stories() == 1 && "new text".equals(text(s)));
    }

    @Test
    public void deleteMyStory() throws Exception {
        int me = signIn(7, "Mina");
        int mine = story(me, 1, "2024-05-01", "2024-05-10", "to go", 0);
        story(signUp(8, "Joon"), 1, "2024-05-02", "2024-05-04", "stays", 0);
        open();
        assertEquals(2, stories());

        card(mine).btn_feed_item_more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dlg_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server row is removed first. The feed then drops the card, leaving the other user's
        // story at the top.
        waitFor(() -> server.row("stories", mine) == null);
        waitFor(() -> stories() == 1);
        assertEquals("stays", text(storyAt(0)));
    }

    // ---- helpers ----

    private int story(int user, int city, String start, String end, String text, int type) throws Exception {
        // Posts the story with no extra fields.
        return story(user, city, start, end, text, type, new JSONObject());
    }

    /** body: what else the story is posted with (photos; a coin price, as the operator's client sends it). */
    private int story(int user, int city, String start, String end, String text, int type, JSONObject body) throws Exception {
        // Each story gets a new trip of its own. body is filled in place with the user, text and
        // type, so the caller's object is changed.
        int trip = call("POST", "trip", new JSONObject().put("user_id", user).put("city_id", city)
                .put("trip_start_date", start).put("trip_end_date", end)).getInt("trip_id");
        return call("POST", "trip/" + trip + "/story", body.put("user_id", user)
                .put("story_text", text).put("story_type_id", type)).getInt("story_id");
    }

    private int like(int story, int user) throws Exception {
        // The like path needs the trip id, so it is read from the server's story row. The method
        // returns the new like's id.
        int trip = server.row("stories", story).getInt("trip_id");
        return call("POST", "trip/" + trip + "/story/" + story + "/like", new JSONObject().put("user_id", user)).getInt("like_id");
    }

    /**
     * Returns the user's join_accept on that story, or 0 when no join row exists, so a missing row
     * and a stored 0 read the same.
     */
    private int joinState(int story, int user) {
        for (JSONObject j : server.rows("joins")) {
            if (j.optInt("story_id") == story && j.optInt("user_id") == user) return j.optInt("join_accept");
        }
        return 0;
    }

    private void open() throws Exception {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        feed = (StoryListWorldFragment) tabs.mPagerAdapter.getItem(0);
        // Waits for the first feed load. Tests that need an empty feed reach it later through
        // filters.
        waitFor(() -> !feed.mFeedArrayList.isEmpty());
    }

    /** Lets a shown dialog be laid out, as the next frame would. */
    private static void settle() {
        // Advances the main looper clock by 100 ms and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private RecyclerView list() {
        return (RecyclerView) feed.getView().findViewById(R.id.main_feed_listView);
    }

    /** Story rows in the feed (header, banner, footer and ad rows left out). */
    private int stories() {
        int n = 0;
        // Only rows with positive ids are stories.
        for (Story s : feed.mFeedArrayList) if (s.getStory_id() > 0) n++;
        return n;
    }

    private int storyAt(int k) {
        // Counts k down over story rows only. For k = 1 it returns the second story's id, and it
        // returns 0 when there are fewer than k + 1 stories.
        for (Story s : feed.mFeedArrayList) if (s.getStory_id() > 0 && k-- == 0) return s.getStory_id();
        return 0;
    }

    private Story find(int storyId) {
        // Returns null when the story is absent. card turns that into an AssertionError, since
        // indexOf(null) is -1.
        for (Story s : feed.mFeedArrayList) if (s.getStory_id() == storyId) return s;
        return null;
    }

    private String text(int storyId) {
        return card(storyId).txt_feed_item_story_text.getText().toString();
    }

    private HeaderViewHolder header() {
        // Scrolling to 0 and idling makes the header holder bound before it is read.
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return (HeaderViewHolder) list().findViewHolderForAdapterPosition(0);
    }

    /**
     * The card on screen for a story, scrolled into view. A feed answer that lands while the list
     * scrolls can move the story (a banner row goes in above it), so its row is looked up again.
     */
    private StoryCardViewHolder card(int storyId) {
        while (true) {
            // The position is looked up fresh on every round.
            int i = feed.mFeedArrayList.indexOf(find(storyId));
            if (i < 0) throw new AssertionError("no card for story " + storyId);
            list().scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // If a feed answer moved the story while the list scrolled, the loop tries again at
            // the new position.
            if (feed.mFeedArrayList.indexOf(find(storyId)) == i) {
                return (StoryCardViewHolder) list().findViewHolderForAdapterPosition(i);
            }
        }
    }

    private static View child(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first visible view with the id among the attached rows. Matches that are
            // hidden are skipped.
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return v;
        }
        return null;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the city name cell of the picker rows exactly, and returns the whole row.
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.create_item_city_name);
            if (t != null && name.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
