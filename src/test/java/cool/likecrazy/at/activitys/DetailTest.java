/*
 * Drives the story detail screen and the reply thread screen through Robolectric against the
 * backend the base test class serves, checking both the views and the server's stored rows. Every
 * test first calls seed, which fills the author, friend, trip and story fields, then signs in as
 * one user and launches a screen from an intent. Loading is asynchronous, so each test waits with
 * waitFor until the adapter count and the progress state settle before it reads rows through row
 * and text. Each action is then checked on both sides: the list contents, the broadcasts the app
 * sent, and the rows in server tables.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Story;

/** A story with its replies (DetailActivity) and a reply's thread (ReplyActivity). */
public class DetailTest extends BackendTest {

    /**
     * Ids filled by seed and read by every test, so seed must run before any of them is used.
     */
    int author, friend, trip, story;

    /** An author's trip to Seoul with one story, liked and replied to by a friend. */
    private void seed() throws Exception {
        // The results of signUp are used as user ids in every later request body and in the
        // assertions on server rows.
        author = signUp(101, "Ana");
        friend = signUp(102, "Ben");
        // The trip comes first because the story, like and reply requests are all posted under a
        // path that carries the trip id.
        trip = call("POST", "trip", new JSONObject().put("user_id", author).put("city_id", 1)
                .put("trip_start_date", "2030-01-01").put("trip_end_date", "2030-01-05")).getInt("trip_id");
        // The story text embeds a link so the first test can tap it and check which page opens.
        story = call("POST", "trip/" + trip + "/story", new JSONObject().put("user_id", author)
                .put("story_text", "Palace walk https://example.org/guide")).getInt("story_id");
        // The friend adds one like and one reply, so the detail list starts with two items: the
        // story header and that reply.
        call("POST", "trip/" + trip + "/story/" + story + "/like", new JSONObject().put("user_id", friend));
        call("POST", "trip/" + trip + "/story/" + story + "/reply", new JSONObject().put("user_id", friend)
                .put("reply_text", "Lovely"));
    }

    /**
     * Measures and lays the list out at a fixed 1080 by 8000 pixels so RecyclerView binds holders
     * for these short lists. Without a layout pass findViewHolderForAdapterPosition finds no
     * holder, and a position that is not laid out gives null, so the call throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opening with only story_id makes the screen load the story itself. The isReplyBtn extra is
     * checked at the end by expecting the reply box to hold focus. The viewer has not liked the
     * story, so the friend is the only liker the like line can name.
     */
    @Test
    public void storyOpensWithItsRepliesAndLikers() throws Exception {
        seed();
        signIn(103, "Cleo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("story_id", story).putExtra("isReplyBtn", true);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.detail_listView);
        // The two items are the header and the friend's reply. The progress check keeps the
        // assertions from running while a load is still under way.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !a.isProgressShowing());
        View header = row(list, 0);
        assertEquals("Palace walk https://example.org/guide", text(header, R.id.txt_feed_item_story_text));
        // The story was posted without photos, so its photo area must be hidden.
        assertEquals(View.GONE, header.findViewById(R.id.photo_zone).getVisibility());
        assertTrue(text(header, R.id.txt_feed_item_like_count).contains("Ben"));
        assertEquals("Lovely", text(row(list, 1), R.id.txt_reply_item_msg));
        assertTrue(a.findViewById(R.id.edt_reply).isFocused());

        // tapLink returns the screen started by tapping the link in the story text, and that
        // screen's web view must have loaded exactly the link's target.
        Activity page = tapLink(a, (TextView) header.findViewById(R.id.txt_feed_item_story_text));
        assertEquals(NotiViewActivity.class, page.getClass());
        assertEquals("https://example.org/guide", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Here the screen starts from a Story object in the story_item extra instead of an id. The
     * object is read from the viewer endpoint as the author and parsed with Gson into the app's
     * own model.
     */
    @Test
    public void myStoryFromTheFeedIsLikedUnlikedThenDeleted() throws Exception {
        seed();
        signIn(101, "Ana");
        Story item = new Gson().fromJson(call("GET", "story/" + story + "/viewer/" + author, null)
                .getJSONObject("story").toString(), Story.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("story_item", item);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.detail_listView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !a.isProgressShowing());

        row(list, 0).findViewById(R.id.btn_feed_item_like).performClick();
        // A one-element array lets the waitFor lambda keep the broadcast it found, because a
        // lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        // Polls the application's sent broadcasts until one with the STORY_LIKE action shows up.
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "STORY_LIKE".equals(b.getAction())).findFirst().orElse(null)) != null);
        Intent like = found[0];
        // Two likes are stored now: the friend's from seed and the author's from the click.
        assertEquals(2, server.rows("likes").size());
        // The broadcast carries the new count, 1 + 1 = 2.
        assertEquals(2, like.getIntExtra("like_count", 0));
        // My user id is the friend's like id: the unlike takes back my like alone.
        row(list, 0).findViewById(R.id.btn_feed_item_like).performClick();
        // The unlike takes the table from 2 rows to 1, and the next assertion proves the row left
        // is the friend's.
        waitFor(() -> server.rows("likes").size() == 1);
        assertEquals(friend, server.rows("likes").get(0).getInt("user_id"));

        // The header's overflow button opens a dialog with a delete button, and the delete then
        // asks again in an alert. Only the positive answer deletes, after which the screen
        // finishes and the story row is gone from the server.
        row(list, 0).findViewById(R.id.btn_feed_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dlg_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.isFinishing());
        assertNull(server.row("stories", story));
    }

    @Test
    public void replyIsWrittenThenDeleted() throws Exception {
        seed();
        int me = signIn(103, "Cleo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("story_id", story);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.detail_listView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !a.isProgressShowing());
        EditText box = (EditText) a.findViewById(R.id.edt_reply);

        // A reply of only spaces must not be sent. No progress appears, so the assertion can run
        // right after the click without waiting.
        box.setText("  ");
        a.findViewById(R.id.btn_reply_send).performClick();
        assertFalse(a.isProgressShowing());

        box.setText("See you there");
        a.findViewById(R.id.btn_reply_send).performClick();
        // Three items after the post: the header, the friend's reply and the new reply at position
        // 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && !a.isProgressShowing());
        assertEquals("See you there", text(row(list, 2), R.id.txt_reply_item_msg));
        // Index 1 of the replies table is the second reply posted, and it must belong to the
        // signed-in viewer.
        assertEquals(me, server.rows("replies").get(1).getInt("user_id"));
        Intent count = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "STORY_REPLY".equals(b.getAction())).findFirst().get();
        // The STORY_REPLY broadcast reports the story's reply count after the post, 1 + 1 = 2.
        assertEquals(2, count.getIntExtra("reply_count", 0));

        // A long click on the friend's reply is not handled and returns false. Only the viewer's
        // own reply takes a long click.
        assertFalse(row(list, 1).performLongClick());
        // Long-clicking the viewer's own reply asks for confirmation, and the positive button
        // deletes it.
        row(list, 2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both sides must agree after the delete: two list items and one server row.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && server.rows("replies").size() == 1);
        Intent deleted = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "TRIP_REPLY_DELETE".equals(b.getAction())).findFirst().get();
        // The TRIP_REPLY_DELETE broadcast reports the count that is left, 2 - 1 = 1.
        assertEquals(1, deleted.getIntExtra("reply_count", 0));
    }

    /**
     * Before the screen opens, the author posts a rereply under the friend's reply straight to the
     * server, so the detail list shows it inline.
     */
    @Test
    public void replyThreadTakesAndLosesMyRereply() throws Exception {
        seed();
        // seed posts exactly one reply, so row 0 of the replies table is the friend's.
        int reply = server.rows("replies").get(0).getInt("reply_id");
        call("POST", "trip/" + trip + "/story/" + story + "/reply/" + reply + "/rereply",
                new JSONObject().put("user_id", author).put("rereply_text", "Thanks"));
        int me = signIn(103, "Cleo");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("story_id", story);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.detail_listView);
        // Four items: the header, the reply, its rereply, and a fourth row at position 3 that the
        // test taps next.
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && !detail.isProgressShowing());
        assertEquals("Thanks", text(row(rows, 2), R.id.txt_rereply_item_msg));
        row(rows, 3).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // ReplyActivity from that intent itself.
        Intent thread = shadowOf(detail).getNextStartedActivity();
        assertEquals(reply, thread.getIntExtra("reply_id", 0));
        ReplyActivity a = Robolectric.buildActivity(ReplyActivity.class, thread).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.reply_listView);
        // The thread lists the reply first and its rereplies after it.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Lovely", text(row(list, 0), R.id.txt_reply_item_msg));
        assertEquals("Thanks", text(row(list, 1), R.id.txt_rereply_item_msg));

        ((EditText) a.findViewById(R.id.edt_reply)).setText("Me too");
        a.findViewById(R.id.btn_reply_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Me too", text(row(list, 2), R.id.txt_rereply_item_msg));
        // Index 1 of the rereplies table is the one just sent, after the author's.
        assertEquals(me, server.rows("rereplies").get(1).getInt("user_id"));

        // As on the detail screen, the viewer's own rereply is deleted by a long click and a
        // confirming alert, and both the list and the table drop back by one.
        row(list, 2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, server.rows("rereplies").size());
    }
}
