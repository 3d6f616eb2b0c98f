/*
 * The chat screen of one event story. One request loads the story and all its messages; its answer
 * also sets trip_id, user_id and join_accept. Those values choose the menu and form the paths of
 * later write requests. New messages join mReplyArrayList in two ways. My own post is rebuilt from
 * the text kept in its request tag and then broadcast. The EVENT_STORY_REPLY receiver appends any
 * message for this story whose id is not already listed. Read state is the newest message's create
 * time, stored under a per-story preference key by markRead. markRead runs on load, on resume, and
 * on each appended message while this chat is in front, and it sends EVENT_STORY_REPLY_READ each
 * time.
 */
package cool.likecrazy.at.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.EventDetailReplyCardAdapter;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat room of one event story: its messages (with the system messages of joins, accepts and
 * exits), a box to post a message, and a menu with the members, the invite screen (host) and the
 * exit (members). While it is showing, Appc.viewLoungeEventId holds its story id.
 */
public class EventDetailActivity extends StoryHostActivity {

    /**
     * Item ids for the menu built in onCreateOptionsMenu.
     */
    static final int MENU_MEMBERS = 1;
    static final int MENU_INVITE = 2;
    static final int MENU_EXIT = 3;

    int story_id;
    int trip_id;
    int user_id;
    /**
     * 0 until the story answer arrives, so before that the menu shows no exit item.
     * invalidateOptionsMenu rebuilds it after the load.
     */
    int join_accept;
    /**
     * Null when the screen is opened by a link; the first story answer then supplies it.
     */
    String city_name;
    Story mStory;

    Toolbar toolbar;
    TextView action_bar_title;
    RecyclerView event_reply_list;
    EditText edit_event_reply;
    Button btn_event_reply_send;

    ArrayList<EventReply> mReplyArrayList = new ArrayList<EventReply>();
    EventDetailReplyCardAdapter mEventDetailReplyCardAdapter;
    VolleyRequest vrEventReply, vrWrite;

    /**
     * Messages of this chat that arrive while it is open (my own posts and pushes) are appended
     * once, by event_reply_id.
     */
    private BroadcastReceiver ReplyEventWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This screen sends the same action after my own post, so my message arrives here as
            // well. hasReply drops it as already listed.
            if (intent.getAction().equals("EVENT_STORY_REPLY") && intent.getIntExtra("story_id", 0) == story_id) {
                EventReply event_reply = intent.getParcelableExtra("event_reply");
                if (event_reply != null && !hasReply(event_reply.getEvent_reply_id())) {
                    addReply(event_reply);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // A link opens the chat with event_id instead of story_id.
        story_id = getIntent().getIntExtra("story_id", getIntent().getIntExtra("event_id", 0));
        trip_id = getIntent().getIntExtra("trip_id", 0);
        user_id = getIntent().getIntExtra("user_id", 0);
        city_name = getIntent().getStringExtra("city_name");

        mStory = new Story();
        mStory.setStory_id(story_id);
        mStory.setTrip_id(trip_id);
        mStory.setUser_id(user_id);
        mStory.setCity_name(city_name);

        init_actionBar();
        action_bar_title.setText(city_name);
        init();

        // Registered here and removed in onDestroy, so messages still append while the screen is
        // paused. In that case addReply does not mark them read.
        registerReceiver(ReplyEventWriteReceiver, new IntentFilter("EVENT_STORY_REPLY"));

        vrEventReply = new VolleyRequest(true, "story/" + story_id + "/event/reply", "event_reply", 0, 0, Appc.my_user_id);
        vrEventReply.addListener(this);
        vrEventReply.JsonRequest();
        // Turned off by the "event_reply" answer or by any error.
        setOnProgress(true);
    }

    void init() {
        event_reply_list = (RecyclerView) findViewById(R.id.event_reply_list);
        event_reply_list.setLayoutManager(new LinearLayoutManager(this));
        mEventDetailReplyCardAdapter = new EventDetailReplyCardAdapter(this, mStory, mReplyArrayList);
        event_reply_list.setAdapter(mEventDetailReplyCardAdapter);

        // A long press on my own message offers to delete it.
        event_reply_list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // NO_POSITION covers a row being removed or not yet bound; the long press
                        // is then not consumed.
                        int position = event_reply_list.getChildAdapterPosition(v);
                        if (position == RecyclerView.NO_POSITION) return false;
                        EventReply item = mEventDetailReplyCardAdapter.getItem(position);
                        // Only my own messages of type 0 offer deletion. The dialog receives the
                        // ids, the message id and the current message count.
                        if (item.getUser_id() == Appc.my_user_id && item.getEvent_reply_type() == 0) {
                            DialogUtils.SelectEventReplyDeleteDialog(EventDetailActivity.this, trip_id, story_id, item.getEvent_reply_id(), mReplyArrayList.size());
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        edit_event_reply = (EditText) findViewById(R.id.edit_event_reply);
        btn_event_reply_send = (Button) findViewById(R.id.btn_event_reply_send);
        btn_event_reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit_event_reply.getText().toString().trim();
                // Blank text after trimming sends nothing.
                if (text.length() == 0) return;

                // The tag carries the text, so the answer can build the new message.
                String tag = JSON.createWriteEventReplyJson(story_id, 0, mReplyArrayList.size(), text);
                // No progress indicator is shown for a post. The box clears only when the answer
                // succeeds.
                vrWrite = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/reply", tag, 1, 0, 0);
                vrWrite.setJsonPostBody(JSON.createWriteEventReplyJson(text));
                vrWrite.addListener(EventDetailActivity.this);
                vrWrite.JsonRequest();
            }
        });
    }

    public void init_actionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_MEMBERS, Menu.NONE, R.string.join_user_banner_title1);
        // Compares with user_id, which comes from the intent (0 if absent) until the story answer
        // replaces it.
        if (user_id == Appc.my_user_id) {
            menu.add(Menu.NONE, MENU_INVITE, Menu.NONE, R.string.use_match_user_invite_title);
        } else if (join_accept == Join.MEMBER || join_accept == Join.INVITED) {
            // The exit item appears only for a member or an invited user who is not the host.
            menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.exit_dlg_btn_exit);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_MEMBERS: {
                Intent i = new Intent(this, JoinUserListActivity.class);
                i.putExtra("story_id", story_id);
                i.putExtra("city_name", city_name);
                startActivity(i);
                return true;
            }
            case MENU_INVITE: {
                Intent i = new Intent(this, MatchUserInviteActivity.class);
                // Passes mStory as it stands, which is the server's copy once the load has
                // answered.
                i.putExtra("story", mStory);
                startActivity(i);
                return true;
            }
            case MENU_EXIT:
                exit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before leaving; the dialog sends event/exit (member) or event/exitafterinvite (invited
     * member) with this screen as listener.
     */
    void exit() {
        // The dialog's answer returns to VolleyJsonReturn under a tag containing "event_exit".
        DialogUtils.SelectEventExitDialog(this, trip_id, story_id, city_name, join_accept);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);
        try {
            if ("event_reply".equals(tag)) {
                setOnProgress(false);
                if (!json.getBoolean("error")) {
                    Gson gson = new Gson();
                    // These fields replace the values from the intent, so later posts use the
                    // server's trip and host ids.
                    mStory = gson.fromJson(json.getJSONObject("story").toString(), Story.class);
                    trip_id = mStory.getTrip_id();
                    user_id = mStory.getUser_id();
                    join_accept = mStory.getJoin_accept();
                    // A title from the intent is kept; only a missing one is taken from the story.
                    if (city_name == null) {
                        city_name = mStory.getCity_name();
                        action_bar_title.setText(city_name);
                    }
                    mEventDetailReplyCardAdapter.setStoryCard(mStory);

                    mReplyArrayList.clear();
                    JSONArray jsonArray = json.getJSONArray("event_reply");
                    // Replaces all messages in place, because the adapter holds this same list.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        mReplyArrayList.add(gson.fromJson(jsonArray.getJSONObject(x).toString(), EventReply.class));
                    }
                    mEventDetailReplyCardAdapter.update();
                    if (mReplyArrayList.size() > 0) event_reply_list.scrollToPosition(mReplyArrayList.size() - 1);
                    // Marks the whole loaded list as seen and rebuilds the menu for the now-known
                    // join_accept.
                    markRead();
                    invalidateOptionsMenu();
                } else {
                    Logger.exception(json.getString("message"));
                }
            } else if (tag.contains("write_event")) {
                // Checked before the others: this tag also holds the typed text.
                if (!json.getBoolean("error")) {
                    // The typed text is read back from the request tag. The create time is the
                    // device's current time, not the server's.
                    String text = new JSONObject(tag).getJSONObject("write_event").getString("event_reply_text");
                    EventReply event_reply = new EventReply(json.getInt("event_reply_id"), text, Appc.my_user_id, Appc.my_facebook_id,
                            Appc.my_name, DateUtils.getNowUTMDateForm(), new ArrayList<EventReply>(), 0, 0);
                    event_reply.setStory_id(story_id);
                    edit_event_reply.setText("");
                    // Appended directly without a reload. The broadcast below comes back to this
                    // screen's receiver, which skips it by id.
                    addReply(event_reply);

                    // The event chats tab moves this chat up with its newest message.
                    Intent intent = new Intent("EVENT_STORY_REPLY");
                    intent.putExtra("story_id", story_id);
                    intent.putExtra("event_reply", event_reply);
                    sendBroadcast(intent);
                } else {
                    Logger.exception(json.getString("message"));
                }
            } else if (tag.contains("delete_event_reply")) {
                if (!json.getBoolean("error")) {
                    // Removal from the list goes by the message id carried in the tag.
                    mEventDetailReplyCardAdapter.delete(new JSONObject(tag).getJSONObject("delete_event_reply").getInt("event_reply_id"));
                } else {
                    Logger.exception(json.getString("message"));
                }
            } else if (tag.contains("event_exit")) {
                // The dialog builds this tag with the ids swapped, so this screen's own story id
                // is used.
                setOnProgress(false);
                if (!json.getBoolean("error")) {
                    // Other screens are told of the exit through BroadCastUtils with this screen's
                    // story id before it closes.
                    BroadCastUtils.broadCastEventCancel(this, story_id);
                    finish();
                } else {
                    Logger.exception(json.getString("message"));
                }
            }
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        super.VolleyErrorReturn(tag, code, message);
        // Turns the indicator off after any failed request, whatever its tag.
        if (isProgress()) setOnProgress(false);
    }

    /**
     * Linear scan by event_reply_id.
     */
    boolean hasReply(int event_reply_id) {
        for (EventReply reply : mReplyArrayList) {
            if (reply.getEvent_reply_id() == event_reply_id) return true;
        }
        return false;
    }

    void addReply(EventReply event_reply) {
        mReplyArrayList.add(event_reply);
        // Tells the adapter only about the new last row, then scrolls to it.
        mEventDetailReplyCardAdapter.write(mReplyArrayList.size() - 1);
        event_reply_list.scrollToPosition(mReplyArrayList.size() - 1);
        // Marks read only while this chat is the one in front; Appc.viewLoungeEventId is 0 while
        // paused.
        if (Appc.viewLoungeEventId == story_id) markRead();
    }

    /**
     * Stores the newest message time as seen (the event chats tab compares it with the chat's last
     * message) and tells the tab to redraw.
     */
    void markRead() {
        if (mReplyArrayList.size() > 0) {
            // Example: story 42 stores under "last_event_reply_create_time_42". With no messages
            // nothing is stored, but the broadcast is still sent.
            SharedPreferenceUtil.putStringSharedPreference(getApplicationContext(), "last_event_reply_create_time_" + story_id,
                    mReplyArrayList.get(mReplyArrayList.size() - 1).getEvent_reply_create_time());
        }
        Intent intent = new Intent("EVENT_STORY_REPLY_READ");
        intent.putExtra("story_id", story_id);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so it names the chat only while this screen is in
        // front.
        Appc.viewLoungeEventId = story_id;
        markRead();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Appc.viewLoungeEventId = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(ReplyEventWriteReceiver);
    }
}
