package cool.likecrazy.at.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.StoryListCityFragment;

import org.json.JSONObject;

/**
 * The stories of one city ("city_id", and the city's extras). The fragment titles the screen and
 * sets what menu_btn_share shares once the stories have loaded.
 */
public class StoryListCityActivity extends StoryHostActivity implements StoryListCityFragment.OnFragmentInteractionListener {

    Toolbar toolbar;
    public TextView action_bar_title;
    public MenuItem menu_btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_story_list_city);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);

        action_bar_title.setText(getIntent().getStringExtra("city_name"));
    }

    /**
     * The fragment is added only here, once menu_btn_share exists, because its first answer uses
     * the menu item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_trip, menu);
        menu_btn_share = menu.findItem(R.id.action_settings);
        menu_btn_share.setTitle(R.string.menu_share);

        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, StoryListCityFragment.newInstance(getIntent().getIntExtra("city_id", 0)))
                    .commit();
        }
        return true;
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);
        // The fragment does not listen for STORY_DELETE: it reloads here.
        if (tag.startsWith("{\"delete_story\"")) {
            setOnProgress(false);
            ((StoryListCityFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setOnRefresh();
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
