package cool.likecrazy.at.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.DetailRereplyCardAdapter;
import cool.likecrazy.at.objects.Reply;
import cool.likecrazy.at.objects.Rereply;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply with its re-replies ("story_id", "trip_id", "reply_id"); "isReplyBtn" puts the cursor
 * in the re-reply box.
 */
public class ReplyActivity extends BaseActivity {

    Toolbar toolbar;
    TextView action_bar_title;
    RecyclerView reply_listView;
    EditText edt_reply;
    Button btn_reply_send;
    AtDialog pbdlg;

    int story_id, trip_id, reply_id;
    ArrayList<Rereply> rereplyArrayList = new ArrayList<Rereply>();
    DetailRereplyCardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_reply);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        pbdlg = new AtDialog(this);

        story_id = getIntent().getIntExtra("story_id", 0);
        trip_id = getIntent().getIntExtra("trip_id", 0);
        reply_id = getIntent().getIntExtra("reply_id", 0);

        reply_listView = (RecyclerView) findViewById(R.id.reply_listView);
        reply_listView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DetailRereplyCardAdapter(this, new Reply(), rereplyArrayList);
        reply_listView.setAdapter(mAdapter);

        edt_reply = (EditText) findViewById(R.id.edt_reply);
        btn_reply_send = (Button) findViewById(R.id.btn_reply_send);
        btn_reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeRereply();
            }
        });

        loadReply();
        pbdlg.show();

        if (getIntent().getBooleanExtra("isReplyBtn", false)) {
            edt_reply.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edt_reply, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void loadReply() {
        VolleyRequest vrReply = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/reply/" + reply_id, "reply", 0, 0, 0);
        vrReply.addListener(this);
        vrReply.JsonRequest();
    }

    public void writeRereply() {
        String rereply_text = edt_reply.getText().toString().trim();
        if (rereply_text.length() == 0) {
            return;
        }
        VolleyRequest vrWrite = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/reply/" + reply_id + "/rereply",
                JSON.createWriteRereplyJson(story_id, reply_id), 1, 0, 0);
        vrWrite.setJsonPostBody(JSON.createWriteRereplyJson(rereply_text));
        vrWrite.addListener(this);
        vrWrite.JsonRequest();
        pbdlg.show();
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        if ("reply".equals(tag)) {
            parsing(json);
        }
        if (tag.startsWith("{\"write_rereply\"")) {
            edt_reply.setText("");
            loadReply();
        }
        if (tag.startsWith("{\"delete_rereply\"")) {
            loadReply();
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        super.VolleyErrorReturn(tag, code, message);
        pbdlg.dismiss();
    }

    private void parsing(JSONObject json) {
        try {
            if (!json.getBoolean("error")) {
                JSONObject object = json.getJSONObject("reply");
                Reply reply = new Reply(object.getInt("reply_id"), object.getString("reply_text"), object.getInt("user_id"),
                        object.getLong("user_facebook_id"), object.getString("user_name"), object.getString("reply_create_time"));
                action_bar_title.setText(reply.getUser_name());

                rereplyArrayList.clear();
                JSONArray jsonArray = object.getJSONArray("rereply");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rereply = jsonArray.getJSONObject(i);
                    rereplyArrayList.add(new Rereply(rereply.getInt("rereply_id"), rereply.getString("rereply_text"), rereply.getInt("user_id"),
                            rereply.getLong("user_facebook_id"), rereply.getString("user_name"), rereply.getString("rereply_create_time")));
                }
                mAdapter.setReply(reply, story_id, trip_id);
            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        pbdlg.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
