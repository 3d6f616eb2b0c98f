/*
 * Shows the stories of one trip. onCreate sets up the toolbar and copies trip_id, city_name and
 * user_name from the intent into public fields. onCreateOptionsMenu then creates the hidden
 * menu_btn_link and adds a StoryListTripFragment built from those fields and further extras, so it
 * relies on onCreate having run first. Delete responses, tagged with a leading {"delete_story",
 * reload the fragment on success and only turn progress off on failure.
 */
package cool.likecrazy.at.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.StoryListTripFragment;

import org.json.JSONObject;

/**
 * The stories of one trip ("trip_id", "intent_type" 1, 4, 5 or none, and the trip's extras). The
 * fragment fills the public fields and shows menu_btn_link once the trip has loaded.
 */
public class StoryListTripActivity extends StoryHostActivity implements StoryListTripFragment.OnFragmentInteractionListener {

    Toolbar toolbar;
    public TextView action_bar_title;
    public String city_name;
    public int trip_id;
    public String user_name;
    public MenuItem menu_btn_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_story_list_trip);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);

        // A missing trip_id becomes 0 and missing names become null, and these values reach the
        // fragment unchanged.
        trip_id = getIntent().getIntExtra("trip_id", 0);
        city_name = getIntent().getStringExtra("city_name");
        user_name = getIntent().getStringExtra("user_name");
    }

    /**
     * The fragment is added only here, once menu_btn_link exists, because its first answer uses
     * the menu item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_trip, menu);
        // The create-trip menu is reused: its action_settings item is retitled as share and serves
        // as menu_btn_link.
        menu_btn_link = menu.findItem(R.id.action_settings);
        menu_btn_link.setTitle(R.string.menu_share);
        menu_btn_link.setVisible(false);

        // onCreateOptionsMenu can run again when the menu is rebuilt, and after recreation the
        // restored fragment is already in container; this null check keeps a single fragment
        // there.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Intent intent = getIntent();
            // Arguments in order: intent_type, user_id, city_id, trip_id, match_count,
            // city_story_count, user_facebook_id as a long, the two trip dates, city name and
            // country, the two photo URLs, user_name and trip_story_count. Any missing number
            // becomes 0.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, StoryListTripFragment.newInstance(intent.getIntExtra("intent_type", 0),
                            intent.getIntExtra("user_id", 0), intent.getIntExtra("city_id", 0), trip_id,
                            intent.getIntExtra("match_count", 0), intent.getIntExtra("city_story_count", 0),
                            intent.getLongExtra("user_facebook_id", 0), intent.getStringExtra("trip_start_date"),
                            intent.getStringExtra("trip_end_date"), city_name, intent.getStringExtra("city_country"),
                            intent.getStringExtra("city_photo_url"), intent.getStringExtra("city_long_photo_url"),
                            user_name, intent.getIntExtra("trip_story_count", 0)))
                    .commit();
        }
        return true;
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // The parent's handling runs first, and the delete-specific steps below follow it.
        super.VolleyJsonReturn(tag, json);
        // The fragment does not listen for STORY_DELETE: it reloads here.
        if (tag.startsWith("{\"delete_story\"")) {
            setOnProgress(false);
            ((StoryListTripFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setOnRefresh();
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        super.VolleyErrorReturn(tag, code, message);
        if (tag.startsWith("{\"delete_story\"")) {
            setOnProgress(false);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
