package cool.likecrazy.at.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.OtherSerenProfileFragment;

/**
 * Someone's profile ("user_id"; "user_name" titles it until the profile loads). The fragment
 * records the visit; the trip cards' share and delete answers come here.
 */
public class ProfileActivity extends StoryHostActivity implements OtherSerenProfileFragment.OnFragmentInteractionListener {

    Toolbar toolbar;
    TextView action_bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        setActionBarTitle(getIntent().getStringExtra("user_name"));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, OtherSerenProfileFragment.newInstance(getIntent().getIntExtra("user_id", 0)))
                    .commit();
        }
    }

    public void setActionBarTitle(String title) {
        action_bar_title.setText(title);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
