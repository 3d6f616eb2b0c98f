package cool.likecrazy.at.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.JoinUserListFragment;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members and (for the host) the join requests of one event story. The accept and ignore
 * requests of JoinUserCardAdapter answer here; a failed one reloads the list from the server.
 */
public class JoinUserListActivity extends StoryHostActivity implements JoinUserListFragment.OnFragmentInteractionListener {

    int story_id;
    String city_name;
    Story mStory;

    Toolbar toolbar;
    TextView action_bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_user_list);

        story_id = getIntent().getIntExtra("story_id", 0);
        city_name = getIntent().getStringExtra("city_name");

        // The invite footer passes this Story on; the invite screen fills in its trip and city.
        mStory = new Story();
        mStory.setStory_id(story_id);
        mStory.setCity_name(city_name);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, JoinUserListFragment.newInstance(0, story_id, 0, mStory))
                    .commit();
        }

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(city_name);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);
        if (tag.contains("join_accept") || tag.contains("join_ignore")) {
            if (json.optBoolean("error")) {
                Logger.exception(json.optString("message"));
                refresh(tag);
            }
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        super.VolleyErrorReturn(tag, code, message);
        if (tag.contains("join_accept") || tag.contains("join_ignore")) {
            refresh(tag);
        }
    }

    /**
     * The adapter changed the row before the answer came; when the server refused, the list of
     * the story named in the tag is loaded again.
     */
    void refresh(String tag) {
        try {
            JSONObject tagObject = new JSONObject(tag);
            JSONObject itemObject = tagObject.has("join_accept") ? tagObject.getJSONObject("join_accept") : tagObject.getJSONObject("join_ignore");
            JoinUserListFragment fragment = (JoinUserListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (itemObject.getInt("story_id") == story_id && fragment != null) {
                fragment.setOnRefresh();
            }
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
