/*
 * Robolectric tests of ProfileActivity opened for a given user_id, plus the web screens its link
 * icons launch. The helper open builds the activity and waits until the trip list has rows and no
 * progress is showing. The helper layOut forces a measure and layout so that RecyclerView view
 * holders exist for findViewHolderForAdapterPosition. Each test seeds data through call, then
 * asserts on backend rows, on the visibility of header icons, and on the Intents the shadow
 * records. The cases are viewing another user (a visit is recorded), viewing one's own profile (no
 * visit; the link icons open web views or the editor), and deleting one's own trip from the list.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;

/** Another user's profile (ProfileActivity) and the profile link web screens. */
public class OtherProfileTest extends BackendTest {

    /**
     * RecyclerView creates no view holders until it is measured and laid out. The tests rely on
     * the fixed 1080×8000 px EXACTLY size being tall enough that the header, the map row and the
     * trip rows are all bound at once, so that findViewHolderForAdapterPosition returns a holder.
     */
    private static RecyclerView layOut(ProfileActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.user_trip_listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private ProfileActivity open(int user) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_id", user);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, i).setup().get();
        // Waiting for a non-empty adapter and for !isProgress keeps later clicks from racing the
        // initial load.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.user_trip_listView)).getAdapter().getItemCount() > 0
                && !a.isProgress());
        return a;
    }

    @Test
    public void anotherUsersProfileRecordsMyVisitAndOpensTheirTrip() throws Exception {
        int ana = signUp(301, "Ana");
        // The trip and its story give the profile a trip row to click.
        int trip = call("POST", "trip", new JSONObject().put("user_id", ana).put("city_id", 1)
                .put("trip_start_date", "2030-01-01").put("trip_end_date", "2030-01-05")).getInt("trip_id");
        call("POST", "trip/" + trip + "/story", new JSONObject().put("user_id", ana).put("story_text", "Hi"));
        int me = signIn(302, "Cleo");
        ProfileActivity a = open(ana);
        // The visit is recorded asynchronously, so the test waits for exactly one visits row
        // before it checks that the viewer is the signed-in user.
        waitFor(() -> server.rows("visits").size() == 1);
        assertEquals(me, server.rows("visits").get(0).getInt("viewer_id"));
        assertEquals("Ana", a.action_bar_title.getText().toString());

        RecyclerView list = layOut(a);
        // Ana set nothing: no job row, no link or messenger icons.
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        for (int id : new int[]{R.id.layout_job, R.id.img_web_icon, R.id.img_kakaotalk_icon, R.id.img_line_icon,
                R.id.img_wechat_icon, R.id.img_instagram_icon}) {
            assertEquals(View.GONE, header.findViewById(id).getVisibility());
        }
        // The last adapter position is the trip row; clicking it starts the trip's story list with
        // its trip_id.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent trips = shadowOf(a).getNextStartedActivity();
        assertEquals(StoryListTripActivity.class.getName(), trips.getComponent().getClassName());
        assertEquals(trip, trips.getIntExtra("trip_id", 0));

        // Her map is drawn, but its share button stays hers.
        View map = layOut(a).getChildAt(1);
        // Child 1 of the laid-out list is the map row. Its country images fill in asynchronously,
        // while the share button stays GONE on another user's profile.
        waitFor(() -> ((ViewGroup) map.findViewById(R.id.layout_country_img)).getChildCount() > 0);
        assertEquals(View.GONE, map.findViewById(R.id.btn_share_map).getVisibility());
    }

    @Test
    public void profileLinksAskTheWebViewForTheirPages() throws Exception {
        int me = signIn(303, "Cleo");
        call("PUT", "user/" + me + "/profile/edit", new JSONObject().put("user_homepage", "http://cleo.example/"));
        ProfileActivity a = open(me);
        // Opening one's own profile records no visit.
        assertEquals(0, server.rows("visits").size());
        View header = layOut(a).findViewHolderForAdapterPosition(0).itemView;
        // On one's own profile, the WeChat icon with no id set opens EditProfileActivity.
        header.findViewById(R.id.img_wechat_icon).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        header.findViewById(R.id.img_facebook_icon).performClick();
        Intent fb = shadowOf(a).getNextStartedActivity();
        // The recorded Intent drives UserFbWebViewActivity, whose WebView loads the page built
        // from Facebook id 303.
        UserFbWebViewActivity page = Robolectric.buildActivity(UserFbWebViewActivity.class, fb).setup().get();
        assertEquals("https://www.facebook.com/303",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        header.findViewById(R.id.img_web_icon).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        // The homepage saved through profile/edit is loaded exactly as stored.
        ProfileLinkActivity link = Robolectric.buildActivity(ProfileLinkActivity.class, web).setup().get();
        assertEquals("http://cleo.example/", shadowOf((WebView) link.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void myTripDeletedOnTheProfileScreenLeavesIt() throws Exception {
        int me = signIn(304, "Cleo");
        int trip = call("POST", "trip", new JSONObject().put("user_id", me).put("city_id", 1)
                .put("trip_start_date", "2030-01-01").put("trip_end_date", "2030-01-05")).getInt("trip_id");
        ProfileActivity a = open(me);
        RecyclerView list = layOut(a);
        int rows = list.getAdapter().getItemCount();
        // The trip row's more button opens a dialog. Its delete button raises a confirm alert, and
        // that alert's positive button performs the delete.
        list.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.btn_feed_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dlg_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous: the test waits for the adapter to shrink by one before it
        // checks that the trips row is gone.
        waitFor(() -> list.getAdapter().getItemCount() == rows - 1);
        assertEquals(null, server.row("trips", trip));
    }
}
