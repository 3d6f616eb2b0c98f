package cool.likecrazy.at.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.MatchUserListFragment;
import cool.likecrazy.at.ui.AtDialog;

/**
 * The users whose trips match one of mine ("type" 3, "type_id" the trip id, "city_name").
 */
public class MatchUserListActivity extends BaseActivity implements MatchUserListFragment.OnFragmentInteractionListener {

    Toolbar toolbar;
    TextView action_bar_title;
    AtDialog pbdlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_match_user_list);
        pbdlg = new AtDialog(this);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getString(R.string.title_activity_matchlist, getIntent().getStringExtra("city_name")));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MatchUserListFragment.newInstance(getIntent().getIntExtra("type", 3),
                            getIntent().getIntExtra("type_id", 0)))
                    .commit();
        }
    }

    public void setOnProgress(boolean isShow) {
        if (isShow) {
            pbdlg.show();
        } else {
            pbdlg.dismiss();
        }
    }

    public boolean isProgress() {
        return pbdlg.isShowing();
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

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
