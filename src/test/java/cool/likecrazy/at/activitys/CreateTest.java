/*
 * Tests trips and stories made through the app's screens: creating a trip in the wizard, writing
 * event, plain and photo stories, editing dates and deleting a trip, each checked against the
 * server rows afterwards. Trips are either picked in the wizard, reached from MainTabActivity
 * started with isSign "signup", or posted straight to the API by newTrip, starting a given number
 * of days from today. Screens submit through the action_settings menu item and then finish; the
 * tests wait for that. They then read the world feed, the profile's trip count or the latest
 * dialog's message through the helpers.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;


import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.CreateTripCalendarFragment;
import cool.likecrazy.at.activitys.Fragments.CreateTripCityListFragment;
import cool.likecrazy.at.activitys.Fragments.SerenProfileFragment;
import cool.likecrazy.at.activitys.Fragments.StoryListWorldFragment;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.ui.MoreDialog;

public class CreateTest extends BackendTest {


    /** Pick the city and dates in the wizard; a future trip goes on to its first event story. */
    @Test
    public void createFutureTripGoesOnToItsFirstStory() throws Exception {
        int me = signIn(31, "Mina");
        CreateTripActivity wizard = wizardFromSignup();
        pickFirstCity(wizard);
        CreateTripCalendarFragment dates = (CreateTripCalendarFragment) wizard.mPagerAdapter.getItem(1);
        // DatePicker months start at 0, so 4 is May: the trip starts on 2030-05-03 and the stored
        // end is seven days later, 2030-05-10.
        dates.start_datePicker.updateDate(2030, 4, 3);
        shadowOf(wizard).clickMenuItem(R.id.action_settings);
        waitFor(wizard::isFinishing);

        JSONObject trip = server.rows("trips").get(0);
        assertEquals(me, trip.getInt("user_id"));
        assertEquals(1, trip.getInt("city_id"));
        assertEquals("2030-05-03 00:00:00", trip.getString("trip_start_date"));
        assertEquals("2030-05-10 00:00:00", trip.getString("trip_end_date"));
        Intent next = shadowOf(wizard).getNextStartedActivity();
        // A future trip moves on to writing its first event story, carrying the new trip_id.
        assertEquals(CreateEventStoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(trip.getInt("trip_id"), next.getIntExtra("trip_id", 0));
    }

    /** A past trip: the profile opens the new trip's story list instead. */
    @Test
    public void createPastTripOpensItsStoryList() throws Exception {
        signIn(32, "Mina");
        CreateTripActivity wizard = wizardFromSignup();
        pickFirstCity(wizard);
        CreateTripCalendarFragment dates = (CreateTripCalendarFragment) wizard.mPagerAdapter.getItem(1);
        // Month 0 is January: a start on 28 Jan 2015 plus seven days gives an end on 4 Feb 2015,
        // across the month boundary.
        dates.start_datePicker.updateDate(2015, 0, 28);
        shadowOf(wizard).clickMenuItem(R.id.action_settings);
        waitFor(wizard::isFinishing);

        JSONObject trip = server.rows("trips").get(0);
        assertEquals("2015-02-04 00:00:00", trip.getString("trip_end_date"));
        int trip_id = trip.getInt("trip_id");
        Intent next = shadowOf(wizard).getNextStartedActivity();
        // A past trip opens the trip's story list instead of a story editor.
        assertEquals(StoryListTripActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(trip_id, next.getIntExtra("trip_id", 0));
    }

    /** The first story of a new future trip is written as an event (its host joins its lounge). */
    @Test
    public void writeFirstEventStory() throws Exception {
        int me = signIn(33, "Mina");
        // Starting three days from now makes this a future trip.
        int trip_id = newTrip(me, 3);
        // The main screen is built first so that its feed can show the new story once it is
        // posted.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent first = new Intent().putExtra("trip_id", trip_id).putExtra("create_type", 1);
        CreateEventStoryActivity write = Robolectric.buildActivity(CreateEventStoryActivity.class, first).setup().get();
        // Seeing the city name "Seoul" means the trip has loaded, so the screen is ready to post.
        waitFor(() -> "Seoul".contentEquals(write.txt_feed_item_city_name.getText()));
        write.create_message_edt.setText("Who wants dinner in Seoul?");
        shadowOf(write).clickMenuItem(R.id.action_settings);
        waitFor(write::isFinishing);

        JSONObject story = server.rows("stories").get(0);
        assertEquals(trip_id, story.getInt("trip_id"));
        assertEquals("Who wants dinner in Seoul?", story.getString("story_text"));
        // The story is stored with type 1, and the first join row has join_accept 2.
        assertEquals(1, story.getInt("story_type_id"));
        assertEquals(2, server.rows("joins").get(0).getInt("join_accept"));
        waitFor(() -> feedHas(tabs, story.optInt("story_id")));
        // The latest dialog shows the create_story_toast text.
        assertEquals(tabs.getString(R.string.create_story_toast), alertText());
    }

    /** Leaving: "Post it" posts the automatic text. */
    @Test
    public void leavingTheFirstStoryPostsTheAutomaticText() throws Exception {
        int me = signIn(34, "Mina");
        int trip_id = newTrip(me, 3);
        Intent first = new Intent().putExtra("trip_id", trip_id).putExtra("create_type", 1);
        CreateEventStoryActivity write = Robolectric.buildActivity(CreateEventStoryActivity.class, first).setup().get();
        waitFor(() -> "Seoul".contentEquals(write.txt_feed_item_city_name.getText()));
        write.onBackPressed();
        // On the back-press prompt, the negative button is the "Post it" choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(write::isFinishing);

        JSONObject story = server.rows("stories").get(0);
        // story_text_default 1 marks the automatic text, which names the trip's city and country.
        assertEquals(1, story.getInt("story_text_default"));
        assertEquals(1, story.getInt("story_type_id"));
        assertTrue(story.getString("story_text").startsWith("I'm traveling to Seoul, Korea from "));
    }

    /** A plain story on a current trip (event switch off) is in the trip's list and the feed. */
    @Test
    public void writeStoryOnATrip() throws Exception {
        int me = signIn(35, "Mina");
        // Starting today makes this a current trip; its event switch starts checked and is turned
        // off here.
        int trip_id = newTrip(me, 0);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        CreateStoryActivity write = storyScreen(trip_id);
        assertTrue(write.event_switch.isChecked());
        write.event_switch.setChecked(false);
        // The text is padded with spaces and is stored trimmed, "Street food at night", as type 0
        // with no join row.
        write.create_message_edt.setText("  Street food at night  ");
        shadowOf(write).clickMenuItem(R.id.action_settings);
        waitFor(write::isFinishing);

        JSONObject story = server.rows("stories").get(0);
        assertEquals("Street food at night", story.getString("story_text"));
        assertEquals(0, story.getInt("story_type_id"));
        assertTrue(server.rows("joins").isEmpty());
        assertEquals(1, call("GET", "trip/" + trip_id + "/stories", null).getJSONArray("stories").length());
        waitFor(() -> feedHas(tabs, story.optInt("story_id")));
    }

    /** A story for a trip the server does not have (deleted meanwhile): the screen closes. */
    @Test
    public void writeStoryOnAMissingTripClosesTheScreen() throws Exception {
        signIn(36, "Mina");
        // Trip 9999 is not on the server, so the screen finishes by itself.
        Intent open = new Intent().putExtra("trip_id", 9999).putExtra("create_type", 1);
        CreateStoryActivity write = Robolectric.buildActivity(CreateStoryActivity.class, open).setup().get();
        waitFor(write::isFinishing);
    }

    /** Edit a trip's dates from its "more" menu. */
    @Test
    public void editTripDates() throws Exception {
        int me = signIn(37, "Mina");
        int trip_id = newTrip(me, 3);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The Trip comes from the API's GET through Gson, so MoreDialog gets the same fields the
        // server holds.
        Trip trip = new Gson().fromJson(call("GET", "trip/" + trip_id, null).getJSONObject("trip").toString(), Trip.class);
        MoreDialog more = new MoreDialog(tabs, trip, "android_profile_my");
        more.show();
        more.findViewById(R.id.more_dlg_btn_edit).performClick();
        // Confirms the edit prompt; idling then records EditTripActivity as the next started
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditTripActivity edit = Robolectric.buildActivity(EditTripActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // 10 Jan 2030 (month 0); the end moves with the start and stays a week later, on 17 Jan.
        edit.start_datePicker.updateDate(2030, 0, 10);
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        waitFor(edit::isFinishing);

        JSONObject stored = server.row("trips", trip_id);
        assertEquals("2030-01-10 00:00:00", stored.getString("trip_start_date"));
        assertEquals("2030-01-17 00:00:00", stored.getString("trip_end_date"));
        waitFor(() -> tabs.getString(R.string.edit_trip_toast).equals(alertText()));
    }

    /** Delete a trip from its story list; it leaves the feed and my profile, and the list closes. */
    @Test
    public void deleteTripFromItsStoryList() throws Exception {
        int me = signIn(38, "Mina");
        int trip_id = newTrip(me, 3);
        // A story on the trip puts it in the feed, so its disappearance after the delete can be
        // seen.
        int story_id = call("POST", "trip/" + trip_id + "/story", new JSONObject().put("user_id", me).put("city_id", 1)
                .put("story_type_id", 0).put("story_text", "soon")).getInt("story_id");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        SerenProfileFragment profile = fragment(tabs, SerenProfileFragment.class);
        // Waits until the feed has the story and the profile counts one trip, so the later drop to
        // zero shows a real change.
        waitFor(() -> feedHas(tabs, story_id) && profile.trip_count == 1);
        Intent open = new Intent().putExtra("trip_id", trip_id).putExtra("user_id", me);
        StoryListTripActivity list = Robolectric.buildActivity(StoryListTripActivity.class, open).setup().get();
        Trip trip = new Gson().fromJson(call("GET", "trip/" + trip_id, null).getJSONObject("trip").toString(), Trip.class);
        MoreDialog more = new MoreDialog(list, trip, "android_story_list_trip");
        more.show();
        more.findViewById(R.id.more_dlg_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);

        // The trip row is gone, and its story rows with it.
        assertEquals(null, server.row("trips", trip_id));
        assertTrue(server.rows("stories").isEmpty());
        waitFor(() -> !feedHas(tabs, story_id) && profile.trip_count == 0
                && tabs.getString(R.string.delete_trip_toast).equals(alertText()));
    }

    /** An empty story text shows its message and sends nothing. */
    @Test
    public void emptyStoryTextIsNotSent() throws Exception {
        int me = signIn(39, "Mina");
        CreateStoryActivity write = storyScreen(newTrip(me, 3));
        // Spaces only count as empty: the fill-message text is shown, the screen stays open and no
        // story is stored.
        write.create_message_edt.setText("   ");
        shadowOf(write).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(write.getString(R.string.toast_fill_message_box), alertText());
        assertFalse(write.isFinishing());
        assertTrue(server.rows("stories").isEmpty());
    }

    /** A story with a photo: the photo goes to the S3 stand-in, then the story naming it to the server. */
    @Test
    public void writeStoryWithPhoto() throws Exception {
        int me = signIn(40, "Mina");
        int trip_id = newTrip(me, 3);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        // A 64x48 PNG stands as the picked photo; storage permission is granted before the photo
        // button is pressed.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateStoryActivity write = storyScreen(trip_id);
        write.btn_story_photo.performClick();
        // Answers the activity the photo button started with the picked file's URI, as a gallery
        // result would.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        write.create_message_edt.setText("The view from the tower");
        shadowOf(write).clickMenuItem(R.id.action_settings);
        Intent[] transfer = new Intent[1];
        // Polls started services until one is TransferService; other intents taken on the way are
        // dropped. That service is then run by hand to upload the photo.
        waitFor(() -> isTransfer(transfer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
        Robolectric.buildService(TransferService.class, transfer[0]).create().startCommand(0, 1);
        waitFor(write::isFinishing);

        JSONObject photo = server.rows("story_photos").get(0);
        assertEquals(server.rows("stories").get(0).getInt("story_id"), photo.getInt("story_id"));
        // The width 64 comes from the picked image. The stored name begins with the user id and
        // trip id, and its cached bytes equal the object in file.storyapp.example under
        // story_photo/.
        assertEquals(64, photo.getInt("story_photo_width"));
        String name = photo.getString("story_photo_url");
        assertTrue(name.startsWith(me + "_" + trip_id + "_"));
        assertArrayEquals(Files.readAllBytes(new File(write.getCacheDir(), name).toPath()),
                aws.object("file.storyapp.example", "story_photo/" + name));
    }

    /**
     * MainTabActivity opened with isSign "signup" starts CreateTripActivity, and that started
     * intent is used to build the wizard.
     */
    private CreateTripActivity wizardFromSignup() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("isSign", "signup")).setup().get();
        return Robolectric.buildActivity(CreateTripActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits for the city list, then lays out the list so that position 0 has a ViewHolder (none
     * exists before layout), clicks it, and waits until the pager shows page 1, the dates.
     */
    private static void pickFirstCity(CreateTripActivity wizard) throws InterruptedException {
        CreateTripCityListFragment cities = (CreateTripCityListFragment) wizard.mPagerAdapter.getItem(0);
        waitFor(() -> cities.mCityAdapter.getItemCount() > 0);
        RecyclerView list = cities.mCityListView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> wizard.mPager.getCurrentItem() == 1);
    }

    /**
     * Opens CreateStoryActivity for the trip and returns only once "Seoul" shows, meaning the trip
     * has loaded.
     */
    private CreateStoryActivity storyScreen(int trip_id) throws InterruptedException {
        Intent open = new Intent().putExtra("trip_id", trip_id).putExtra("create_type", 1);
        CreateStoryActivity write = Robolectric.buildActivity(CreateStoryActivity.class, open).setup().get();
        waitFor(() -> "Seoul".contentEquals(write.txt_feed_item_city_name.getText()));
        return write;
    }

    /** A trip of mine in Seoul from today plus startInDays, a week long, as another device posts it. */
    private int newTrip(int me, int startInDays) throws Exception {
        // The pattern writes 00:00:00 literally, so both dates are midnight. Example: on
        // 2030-01-01 with startInDays 3, the trip runs from 2030-01-04 to 2030-01-11.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, startInDays);
        String start = day.format(c.getTime());
        c.add(Calendar.DATE, 7);
        return call("POST", "trip", new JSONObject().put("user_id", me).put("city_id", 1)
                .put("trip_start_date", start).put("trip_end_date", day.format(c.getTime()))).getInt("trip_id");
    }

    /**
     * True only for a non-null intent whose component is TransferService.
     */
    private static boolean isTransfer(Intent service) {
        return service != null && service.getComponent() != null
                && service.getComponent().getClassName().equals(TransferService.class.getName());
    }

    /**
     * Returns the first attached fragment of the given type, or null if none is attached.
     */
    private static <T extends Fragment> T fragment(MainTabActivity tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Looks for the story id in the world feed fragment's loaded list.
     */
    private static boolean feedHas(MainTabActivity tabs, int story_id) {
        for (Story s : fragment(tabs, StoryListWorldFragment.class).mFeedArrayList) {
            if (s.getStory_id() == story_id) return true;
        }
        return false;
    }

    /**
     * Message text of the latest dialog, or null when there is no dialog or it has no message
     * view.
     */
    private static String alertText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : (TextView) d.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
