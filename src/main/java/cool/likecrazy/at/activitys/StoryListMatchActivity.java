/*
 * Shows the stories that match one trip. onCreate sets up the toolbar with the city name as its
 * title and, on a fresh start, adds a StoryListMatchFragment built from the intent's extras.
 * Responses to delete requests are recognised by a tag starting with {"delete_story" and handled
 * after the parent's own handling: on success progress is turned off and the fragment's list
 * reloads, and on failure only progress is turned off.
 */
package cool.likecrazy.at.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.StoryListMatchFragment;

import org.json.JSONObject;

/**
 * The stories that match one of my trips ("create_type", "user_id", "trip_id", "city_id",
 * "city_name", "city_country", "trip_start_date", "trip_end_date"); the fragment's header holds the
 * city, date and order filters.
 */
public class StoryListMatchActivity extends StoryHostActivity implements StoryListMatchFragment.OnFragmentInteractionListener {

    Toolbar toolbar;
    TextView action_bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_story_list_match);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The bar's built-in title is hidden, so only the layout's action_bar_title TextView shows
        // a title, here the city name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);

        Intent intent = getIntent();
        action_bar_title.setText(intent.getStringExtra("city_name"));
        // The fragment is added only on a fresh start: after recreation the fragment manager
        // restores the one already in container, and adding again would put a second list there.
        // Missing int extras become 0 and missing strings null.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, StoryListMatchFragment.newInstance(intent.getIntExtra("create_type", 0),
                            intent.getIntExtra("user_id", 0), intent.getIntExtra("trip_id", 0), intent.getIntExtra("city_id", 0),
                            intent.getStringExtra("city_name"), intent.getStringExtra("city_country"),
                            intent.getStringExtra("trip_start_date"), intent.getStringExtra("trip_end_date")))
                    .commit();
        }
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);
        // The fragment does not listen for STORY_DELETE: it reloads here.
        if (tag.startsWith("{\"delete_story\"")) {
            setOnProgress(false);
            ((StoryListMatchFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setOnRefresh();
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        super.VolleyErrorReturn(tag, code, message);
        // On failure the list is not reloaded; only the progress state is turned off.
        if (tag.startsWith("{\"delete_story\"")) {
            setOnProgress(false);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
