/*
 * Robolectric tests of the signed-in user's own profile screens against the test backend. They
 * cover editing the profile, picking a home city, managing profile photos, the badge list, and the
 * friend, visitor and liker lists. A @Before step signs in a fixed user and keeps the id in me,
 * which the tests use both to seed data through call and to read rows back through server. Each
 * test drives the real activities by clicking views and dialog buttons and waiting on asynchronous
 * loads, then checks both the UI and the stored rows. The helpers create a past trip, look for a
 * sent broadcast, and lay out a RecyclerView so that a row's view exists.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.SerenProfileFragment;
import cool.likecrazy.at.objects.User;

/** My profile, home city, profile photos, badges and user lists. */
public class ProfileTest extends BackendTest {

    /**
     * This is the id of the user signed in before each test. JUnit makes a new instance per test
     * method, so it is set afresh each time.
     */
    int me;

    @Before
    public void signInMina() throws Exception {
        me = signIn(100, "Mina");
    }

    /** A fourth trip style is refused with its message; the saved profile shows on the tab. */
    @Test
    public void editMyProfileRefusesAFourthTripStyleAndTheProfileTabShowsIt() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Page 3 of the tab pager is the profile fragment, and the first row of its list shows the
        // profile message.
        SerenProfileFragment tab = (SerenProfileFragment) tabs.mPagerAdapter.getItem(3);
        RecyclerView list = tab.getView().findViewById(R.id.user_trip_listView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Fields are set only after the progress dialog closes, once the current profile has
        // loaded into the form.
        waitFor(() -> !edit.pbdlg.isShowing());
        edit.edt_edit_profile_message.setText("Slow travel");
        edit.edt_edit_profile_link.setText("mina.example");
        edit.edt_edit_instagram_url.setText("mina_trips");
        edit.edt_job.setText("Pilot");
        // All four style checkboxes are clicked to show that the limit is three: the fourth click
        // raises the full-selection message instead of checking the box.
        for (int k = 0; k < 4; k++) {
            edit.Checkbox_user_trip_style[k].performClick();
        }
        assertEquals(edit.getString(R.string.select_trip_style_full),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(edit.Checkbox_user_trip_style[3].isChecked());
        assertEquals("3", edit.style_cnt.getText().toString());

        // The action_settings item saves the form. The stored values show the input normalised:
        // the bare link gains an http scheme, and the instagram handle is turned into a full
        // profile address.
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        waitFor(edit::isFinishing);
        JSONObject stored = server.row("users", me);
        assertEquals("Slow travel", stored.getString("user_profile_message"));
        assertEquals("http://mina.example", stored.getString("user_homepage"));
        assertEquals("https://www.instagram.com/mina_trips", stored.getString("user_instagram"));
        assertEquals("Pilot", stored.getString("user_job"));
        // Each style is its own 0/1 column, so the third style is set and the fourth is not.
        assertEquals(1, stored.getInt("user_trip_style3"));
        assertEquals(0, stored.getInt("user_trip_style4"));

        // The tab refreshes asynchronously after the save, so the test waits on its field before
        // reading the first row.
        waitFor(() -> "Slow travel".equals(tab.user_profile_message));
        assertEquals("Slow travel", ((TextView) row(list, 0).findViewById(R.id.txt_profile_story)).getText().toString());
    }

    @Test
    public void homeCityPickedInTheCityListIsStoredAndShownInTheForm() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> !edit.pbdlg.isShowing());
        // Clicking the home row starts SearchHomeActivity, and the test builds that activity from
        // the recorded Intent.
        edit.layout_home.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(SearchHomeActivity.class.getName(), pick.getComponent().getClassName());

        SearchHomeActivity search = Robolectric.buildActivity(SearchHomeActivity.class, pick).setup().get();
        waitFor(() -> search.citylistView.getAdapter().getItemCount() > 0);
        // Typing filters the loaded list down to one city; clicking that city stores the choice
        // and finishes the search screen.
        search.edt_search_city.setText("tokyo");
        waitFor(() -> search.citylistView.getAdapter().getItemCount() == 1);
        row(search.citylistView, 0).performClick();
        waitFor(search::isFinishing);

        // City id 3 is the single match for the filter, and the edit form shows it as city and
        // country.
        assertEquals(3, server.row("users", me).getInt("user_city_id"));
        assertEquals("Tokyo, Japan", edit.txt_home.getText().toString());
    }

    /** Photos queued for removal leave the pager; the last one can't be removed. */
    @Test
    public void removingAProfilePhotoDropsItsPageAndDeletesItOnConfirm() throws Exception {
        // Three photos are seeded with names from me_1.jpg to me_3.jpg, so the survivor can be
        // told apart by name.
        for (int k = 1; k <= 3; k++) {
            call("POST", "user/" + me + "/photo", new JSONObject().put("user_id", me)
                    .put("user_photo_file_name", me + "_" + k + ".jpg").put("user_photo_width", 10).put("user_photo_height", 10));
        }
        ProfilePictureActivity photos = Robolectric.buildActivity(ProfilePictureActivity.class).setup().get();
        waitFor(() -> photos.user_profile_pager.getAdapter().getCount() == 3);

        // Removing page 1, the second photo, leaves 2 pages. idle() runs the work posted to the
        // main looper so the pager has updated before the count is read.
        photos.user_profile_pager.setCurrentItem(1);
        photos.btn_profile_picture_delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, photos.user_profile_pager.getAdapter().getCount());

        // Removing page 0 leaves one photo, and the delete button hides so that the last photo
        // can't be removed.
        photos.user_profile_pager.setCurrentItem(0);
        photos.btn_profile_picture_delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, photos.btn_profile_picture_delete.getVisibility());

        // Removals stay queued until action_settings is chosen. Then the server keeps only the
        // third photo and a PROFILE_EDIT broadcast goes out.
        photos.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        waitFor(photos::isFinishing);
        assertEquals(1, server.rows("user_photos").size());
        assertEquals(me + "_3.jpg", server.rows("user_photos").get(0).getString("user_photo_file_name"));
        assertTrue(broadcast("PROFILE_EDIT"));
    }

    @Test
    public void badgesShowEarnedTiersOpaqueAndTheRestDimmed() throws Exception {
        // Earned tiers show at alpha 1.0 and unearned ones at 0.2. With one past trip in city 1,
        // the first tier of the badge at child 2 is lit; its second tier and the first badge's
        // tier stay dimmed.
        int jun = signUp(200, "Jun");
        trip(jun, 1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BadgeListActivity.class).putExtra("user_id", jun);
        BadgeListActivity badges = Robolectric.buildActivity(BadgeListActivity.class, open).setup().get();
        waitFor(() -> badges.badge_zone.getChildCount() > 0);

        // There is one child view per row of the badges table.
        assertEquals(server.rows("badges").size(), badges.badge_zone.getChildCount());
        View best = badges.badge_zone.getChildAt(0), korea = badges.badge_zone.getChildAt(2);
        assertEquals("Best traveler", ((TextView) best.findViewById(R.id.badge_title)).getText().toString());
        assertEquals(0.2f, ((ViewGroup) best.findViewById(R.id.badge_layout)).getChildAt(0).getAlpha(), 0);
        assertEquals("Korea", ((TextView) korea.findViewById(R.id.badge_title)).getText().toString());
        ViewGroup tiers = korea.findViewById(R.id.badge_layout);
        assertEquals(3, tiers.getChildCount());
        assertEquals(1.0f, tiers.getChildAt(0).getAlpha(), 0);
        assertEquals(0.2f, tiers.getChildAt(1).getAlpha(), 0);
    }

    /** Types 0 friends, 1 visitors, 2 a story's likers. */
    @Test
    public void friendsVisitorsAndLikersListTheirUsersAndOpenTheirProfiles() throws Exception {
        // Friendship is posted by Facebook ids: 100 is the signed-in user and 200 the second user.
        // The third user visits the profile, and both other users like one story.
        int jun = signUp(200, "Jun"), sora = signUp(300, "Sora");
        call("POST", "friend", new JSONObject().put("friend", new JSONArray()
                .put(new JSONObject().put("user_facebook_id_a", 100).put("user_facebook_id_b", 200))));
        call("POST", "user/" + me + "/profile/visit", new JSONObject().put("viewer_id", sora));
        int trip = trip(me, 1);
        int story = call("POST", "trip/" + trip + "/story", new JSONObject().put("user_id", me).put("city_id", 1)
                .put("story_type_id", 0).put("story_text", "Palace")).getInt("story_id");
        for (int liker : new int[]{jun, sora}) {
            call("POST", "trip/" + trip + "/story/" + story + "/like", new JSONObject().put("user_id", liker));
        }

        // Each case is {type, type_id, expected names}. Types 0 and 1 take the user id and type 2
        // the story id. Likers are expected in reverse order of liking.
        Object[][] cases = {{0, me, new String[]{"Jun"}}, {1, me, new String[]{"Sora"}}, {2, story, new String[]{"Sora", "Jun"}}};
        for (Object[] k : cases) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                    .putExtra("type", (int) k[0]).putExtra("type_id", (int) k[1]).putExtra("cnt", 2);
            UserListActivity users = Robolectric.buildActivity(UserListActivity.class, open).setup().get();
            ListView list = users.findViewById(R.id.main_user_listView);
            String[] names = (String[]) k[2];
            // The test waits until the adapter holds exactly the expected number of users.
            waitFor(() -> list.getAdapter().getCount() == names.length);
            for (int n = 0; n < names.length; n++) {
                assertEquals("type " + k[0], names[n], ((User) list.getAdapter().getItem(n)).getUser_name());
            }
            // Clicking row 0 should open ProfileActivity with that user's id.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent profile = shadowOf(users).getNextStartedActivity();
            assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
            // This maps the first expected name back to the id that signUp returned.
            assertEquals(names[0].equals("Jun") ? jun : sora, profile.getIntExtra("user_id", 0));
        }
    }

    // ---- helpers ----

    private int trip(int user, int city) throws Exception {
        // The trip runs from 30 to 25 days before today, so it is already over. Dates are sent as
        // the ISO date followed by 00:00:00.
        return call("POST", "trip", new JSONObject().put("user_id", user).put("city_id", city)
                .put("trip_start_date", LocalDate.now().minusDays(30) + " 00:00:00")
                .put("trip_end_date", LocalDate.now().minusDays(25) + " 00:00:00")).getInt("trip_id");
    }

    /**
     * This scans every broadcast the application has sent so far and returns true on the first
     * matching action.
     */
    private boolean broadcast(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    /**
     * The 1080×5000 px layout creates view holders only for positions that fit within that height.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
