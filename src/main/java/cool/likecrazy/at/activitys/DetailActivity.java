/*
 * Shows one story with its likers and replies, using two requests whose answers fill the shared
 * mStory, replyArrayList and likeUserArrayList. After either answer, setStoryCard hands the
 * current story and likers to DetailReplyCardAdapter. A new reply is posted with a JSON tag.
 * Answers to that post and to card actions are told apart by the prefix of their JSON-object tags,
 * and most of them trigger loadStory. After a written or deleted reply, the next story answer
 * broadcasts the new reply count. The progress indicator goes on at load and goes off when a story
 * answer or any error arrives.
 */
package cool.likecrazy.at.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.DetailReplyCardAdapter;
import cool.likecrazy.at.objects.Reply;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.User;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One story with its likers and replies. Opened with "story_id" or with the Parcelable
 * "story_item" of the feed; "isReplyBtn" puts the cursor in the reply box.
 */
public class DetailActivity extends StoryHostActivity {

    Toolbar toolbar;
    TextView action_bar_title;
    RecyclerView detail_listView;
    EditText edt_reply;
    Button btn_reply_send;

    /**
     * Starts as the feed's parcel or as a bare holder of the id. Each story answer replaces it
     * with a new object built by Gson.
     */
    Story mStory;
    /**
     * Flat list of rows. The adapter was given this same list, so parsingStory clears and refills
     * it in place instead of assigning a new one.
     */
    ArrayList<Reply> replyArrayList = new ArrayList<Reply>();
    ArrayList<User> likeUserArrayList = new ArrayList<User>();
    DetailReplyCardAdapter mAdapter;
    /**
     * Set by a written or deleted reply: the next story answer broadcasts the new reply count
     * under this action.
     */
    String replyAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_detail);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);

        // With neither extra, story_id falls back to 0 and both requests go to story/0.
        mStory = getIntent().getParcelableExtra("story_item");
        if (mStory == null) {
            mStory = new Story();
            mStory.setStory_id(getIntent().getIntExtra("story_id", 0));
        }
        // Null when the screen was opened with only an id; parsingStory sets the title later.
        action_bar_title.setText(mStory.getCity_name());

        detail_listView = (RecyclerView) findViewById(R.id.detail_listView);
        detail_listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DetailReplyCardAdapter(this, mStory, replyArrayList);
        // The likers list is empty here and is filled by the "detail_like" answer.
        mAdapter.setStoryCard(mStory, likeUserArrayList);
        detail_listView.setAdapter(mAdapter);

        edt_reply = (EditText) findViewById(R.id.edt_reply);
        btn_reply_send = (Button) findViewById(R.id.btn_reply_send);
        btn_reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeReply();
            }
        });

        loadStory();
        setOnProgress(true);

        // Only focuses the box and raises the keyboard; the story still loads as usual.
        if (getIntent().getBooleanExtra("isReplyBtn", false)) {
            setKeyBoard();
        }
    }

    /**
     * The story with its replies for me as viewer, and its likers.
     */
    public void loadStory() {
        // The last argument is my user id, which the likers request leaves at 0.
        VolleyRequest vrStory = new VolleyRequest(true, "story/" + mStory.getStory_id(), "detail_story", 0, 0, Appc.my_user_id);
        vrStory.addListener(this);
        vrStory.JsonRequest();

        VolleyRequest vrLikers = new VolleyRequest(true, "story/" + mStory.getStory_id() + "/like", "detail_like", 0, 0, 0);
        vrLikers.addListener(this);
        vrLikers.JsonRequest();
    }

    /**
     * Called by the story card's reply button.
     */
    public void setKeyBoard() {
        edt_reply.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edt_reply, InputMethodManager.SHOW_IMPLICIT);
    }

    public void writeReply() {
        String reply_text = edt_reply.getText().toString().trim();
        // Blank text, after trimming, sends nothing and leaves the progress indicator off.
        if (reply_text.length() == 0) {
            return;
        }
        // The tag encodes the story id, 0 and the expected reply count, the current count plus
        // one. Example: 4 replies gives 5. VolleyJsonReturn recognises the answer by its tag
        // prefix.
        String tag = JSON.createWriteReplyJson(mStory.getStory_id(), 0, mStory.getReply_count() + 1);
        VolleyRequest vrWrite = new VolleyRequest(true, "trip/" + mStory.getTrip_id() + "/story/" + mStory.getStory_id() + "/reply", tag, 1, 0, 0);
        vrWrite.setJsonPostBody(JSON.createWriteReplyJson(reply_text));
        vrWrite.addListener(this);
        vrWrite.JsonRequest();
        // Stays on until the story reload that follows the write answers, or until an error turns
        // it off.
        setOnProgress(true);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);

        if ("detail_story".equals(tag)) {
            parsingStory(json);
        }
        if ("detail_like".equals(tag)) {
            parsingLikers(json);
        }
        // Card tags are JSON objects named by their first key; a story text inside a tag can hold
        // any word, so these are matched at the start.
        if (tag.startsWith("{\"trip_like\"")) {
            // Records the like_id from the answer; optInt gives 0 when the key is absent.
            mStory.setLiked(json.optInt("like_id"));
        }
        if (tag.startsWith("{\"write\"")) {
            // The box is cleared and the story reloaded. replyAction makes that reload broadcast
            // the new count.
            edt_reply.setText("");
            replyAction = "STORY_REPLY";
            loadStory();
        }
        if (tag.startsWith("{\"delete_reply\"")) {
            replyAction = "TRIP_REPLY_DELETE";
            loadStory();
        }
        if (tag.startsWith("{\"event_join\"") || tag.startsWith("{\"event_cancel\"")) {
            loadStory();
        }
        // Deleting the story or its trip leaves nothing to show, so the screen closes.
        if (tag.startsWith("{\"delete_story\"") || tag.startsWith("{\"delete_trip\"")) {
            setOnProgress(false);
            finish();
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        super.VolleyErrorReturn(tag, code, message);
        // Any failed request, whatever its tag, turns the indicator off.
        if (isProgressShowing()) {
            setOnProgress(false);
        }
    }

    private void parsingStory(JSONObject json) {
        try {
            if (!json.getBoolean("error")) {
                Gson gson = new Gson();
                mStory = gson.fromJson(json.getJSONObject("story").toString(), Story.class);
                // A story_text_default of 1 replaces the server text with a generated line from
                // city, country and the trip dates, formatted for the device language.
                if (mStory.getStory_text_default() == 1) {
                    mStory.setStory_text(getString(R.string.create_auto_story, mStory.getCity_name() + ", " + mStory.getCity_country(),
                            DateUtils.msgDateFormatForLanguage(mStory.getTrip_start_date()),
                            DateUtils.msgDateFormatForLanguage(mStory.getTrip_end_date())));
                }
                action_bar_title.setText(mStory.getCity_name());

                // Replies are rows of type 2, each followed by its re-replies (type 3) and, when it
                // has any, a footer (type 4) that opens the thread; both point at the reply.
                replyArrayList.clear();
                JSONArray jsonArray = json.getJSONArray("reply");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Reply reply = gson.fromJson(jsonArray.getJSONObject(i).toString(), Reply.class);
                    reply.setReplyType(2);
                    replyArrayList.add(reply);
                    for (Reply rereply : reply.getRereply()) {
                        rereply.setReplyType(3);
                        rereply.setSuper_id(reply.getReply_id());
                        replyArrayList.add(rereply);
                    }
                    if (reply.getRereply().size() > 0) {
                        Reply footer = new Reply();
                        footer.setReplyType(4);
                        footer.setSuper_id(reply.getReply_id());
                        replyArrayList.add(footer);
                    }
                }
                mAdapter.setStoryCard(mStory, likeUserArrayList);

                // Broadcasts once per write or delete, then clears. Reloads from onRestart or from
                // a like or event action send nothing.
                if (replyAction != null) {
                    Intent intent = new Intent(replyAction);
                    intent.putExtra("story_id", mStory.getStory_id());
                    intent.putExtra("trip_id", mStory.getTrip_id());
                    intent.putExtra("reply_count", mStory.getReply_count());
                    sendBroadcast(intent);
                    replyAction = null;
                }
            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        // Reached on success, on an error answer and on a parse failure alike, so the indicator
        // always goes off here.
        if (isProgressShowing()) {
            setOnProgress(false);
        }
    }

    private void parsingLikers(JSONObject json) {
        try {
            if (!json.getBoolean("error")) {
                // The list is cleared only on a successful answer; a failed one keeps the previous
                // likers.
                likeUserArrayList.clear();
                JSONArray jsonArray = json.getJSONArray("like");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // A liker missing any of the four keys throws and ends the loop. Likers added
                    // before it remain but are not pushed to the adapter.
                    likeUserArrayList.add(new User(object.getInt("user_id"), object.getLong("user_facebook_id"),
                            object.getString("user_name"), object.getString("like_create_time")));
                }
                mAdapter.setStoryCard(mStory, likeUserArrayList);
            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Back from a reply thread, an edit or a profile: the replies and the story may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads both the story and the likers.
        loadStory();
    }
}
