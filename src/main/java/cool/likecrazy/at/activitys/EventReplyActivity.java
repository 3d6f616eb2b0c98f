/*
 * Shows one event message's re-replies in EventDetailRereplyCardAdapter and posts new ones to it.
 * load() is the only place the list is filled. After a write or a delete the screen reloads the
 * whole thread rather than editing the list. The three ids from the intent build every request
 * path, trip/{trip}/story/{story}/event/reply/{reply}. When event_reply_id is 0, nothing loads and
 * the send button does nothing.
 */
package cool.likecrazy.at.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.EventDetailRereplyCardAdapter;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.EventRereply;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event message with its re-replies. The thread loads only when event_reply_id is given; its
 * one caller (the footer row of EventDetailReplyCardAdapter) passes story_id, trip_id,
 * event_reply_id and isReplyBtn.
 */
public class EventReplyActivity extends BaseActivity {

    int story_id;
    int trip_id;
    /**
     * 0 when the extra is missing; load and the send button both check for it.
     */
    int event_reply_id;

    RecyclerView event_rereply_list;
    EditText edit_event_rereply;
    Button btn_event_rereply_send;

    ArrayList<EventRereply> mRereplyArrayList = new ArrayList<EventRereply>();
    EventDetailRereplyCardAdapter mEventDetailRereplyCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reply);

        story_id = getIntent().getIntExtra("story_id", 0);
        trip_id = getIntent().getIntExtra("trip_id", 0);
        event_reply_id = getIntent().getIntExtra("event_reply_id", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        event_rereply_list = (RecyclerView) findViewById(R.id.event_rereply_list);
        event_rereply_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without a message. setReply supplies it, along with the ids, once the
        // first answer arrives.
        mEventDetailRereplyCardAdapter = new EventDetailRereplyCardAdapter(this, null, mRereplyArrayList);
        event_rereply_list.setAdapter(mEventDetailRereplyCardAdapter);

        edit_event_rereply = (EditText) findViewById(R.id.edit_event_rereply);
        btn_event_rereply_send = (Button) findViewById(R.id.btn_event_rereply_send);
        btn_event_rereply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit_event_rereply.getText().toString().trim();
                // A missing message id or blank text sends nothing.
                if (event_reply_id == 0 || text.length() == 0) return;

                // The tag is built from the story and message ids. Its answer is recognised by the
                // substring "write_event_rereply".
                VolleyRequest vrWrite = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/reply/" + event_reply_id + "/rereply",
                        JSON.createWriteEventRereplyJson(story_id, event_reply_id), 1, 0, 0);
                vrWrite.setJsonPostBody(JSON.createWriteEventRereplyJson(text));
                vrWrite.addListener(EventReplyActivity.this);
                vrWrite.JsonRequest();
            }
        });
        // Only focuses the box; the keyboard is not forced open.
        if (getIntent().getBooleanExtra("isReplyBtn", false)) edit_event_rereply.requestFocus();

        load();
    }

    void load() {
        if (event_reply_id == 0) return;
        // Answered under the plain tag "event_rereply".
        VolleyRequest vrReply = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/reply/" + event_reply_id, "event_rereply", 0, 0, 0);
        vrReply.addListener(this);
        vrReply.JsonRequest();
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);
        try {
            if ("event_rereply".equals(tag)) {
                if (!json.getBoolean("error")) {
                    Gson gson = new Gson();
                    // The re-replies come nested in the message object, not at the top level of
                    // the answer.
                    JSONObject replyObject = json.getJSONObject("event_reply");
                    EventReply reply = gson.fromJson(replyObject.toString(), EventReply.class);
                    // Cleared and refilled in place because the adapter holds this same list.
                    // setReply follows so the adapter redraws after the list is complete.
                    mRereplyArrayList.clear();
                    JSONArray jsonArray = replyObject.getJSONArray("event_rereply");
                    for (int x = 0; x < jsonArray.length(); x++) {
                        mRereplyArrayList.add(gson.fromJson(jsonArray.getJSONObject(x).toString(), EventRereply.class));
                    }
                    mEventDetailRereplyCardAdapter.setReply(reply, story_id, trip_id);
                } else {
                    Logger.exception(json.getString("message"));
                }
            } else if (tag.contains("write_event_rereply")) {
                // Clears the box and reloads, so the new re-reply appears with the server's id and
                // time.
                edit_event_rereply.setText("");
                load();
            } else if (tag.contains("delete_event_rereply")) {
                // The delete tag names the message, not the re-reply, so the thread is reloaded.
                load();
            }
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        super.VolleyErrorReturn(tag, code, message);
        // Errors are only logged; this screen shows no progress indicator to reset.
        Logger.e(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
