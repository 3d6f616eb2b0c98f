/*
 * Shows a user list in UserListFragment for one of four list kinds, chosen by the intent's "type"
 * extra. The "type_id" extra is passed on to the fragment. onCreate adds the fragment, sets up the
 * toolbar, picks the title and analytics screen name for that type, and registers eight broadcast
 * receivers. Each receiver closes the activity when its own action arrives. onDestroy unregisters
 * the same eight, so the register and unregister lists must be kept matching.
 */
package cool.likecrazy.at.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.UserListFragment;
import cool.likecrazy.at.ui.AtDialog;

public class UserListActivity extends BaseActivity
        implements UserListFragment.OnFragmentInteractionListener {

    /**
     * Each receiver below is registered with a filter for exactly one action. The equals check
     * repeats that filter, and a match finishes the activity so the list is not left showing data
     * that may be out of date.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("REFRESH")) {
                finish();
            }
        }
    };
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("TRIP_CREATE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("TRIP_EDIT")) {
                finish();
            }
        }
    };
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("TRIP_DELETE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("STORY_CREATE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("STORY_EDIT")) {
                finish();
            }
        }
    };

    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("STORY_DELETE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("INVITE")) {
                finish();
            }
        }
    };
    Toolbar toolbar;
    TextView action_bar_title;
    AtDialog pbdlg;
    ConnectivityManager cManager;
    NetworkInfo mobile;
    NetworkInfo wifi;
    Tracker t;
    int type;
    int type_id;
    int cnt;
    String city_name;
    String user_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_user_list);

        pbdlg = new AtDialog(this);
        // Missing extras fall back to 0. So an intent with no "type" opens the friends list, and
        // "cnt" shows as 0 in the like-list title.
        type = getIntent().getIntExtra("type", 0);
        type_id = getIntent().getIntExtra("type_id", 0);
        cnt = getIntent().getIntExtra("cnt", 0);
        // After the activity is recreated, the fragment manager restores the existing fragment
        // itself. Adding a new one here only on a fresh start prevents two stacked lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, UserListFragment.newInstance(type, type_id))
                    .commit();
        }

        // This must run before the switch, because it assigns action_bar_title, which every case
        // writes to.
        init_actionBar();
        // Each case sets the title and sends one screen view under its own name to the shared app
        // tracker. A type outside 0 to 3 matches no case: the title stays as the layout set it, no
        // hit is sent, and t stays null.
        switch (type) {
            case 0:
                // 친구들
                action_bar_title.setText(R.string.title_friend_user_list);
                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_friends_user_list");
                t.send(new HitBuilders.AppViewBuilder().build());

                break;
            case 1:
                // 방문자
                action_bar_title.setText(R.string.title_visit_user_list);
                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_view_user_list");
                t.send(new HitBuilders.AppViewBuilder().build());
                break;
            case 2:
                // 좋아요
                action_bar_title.setText(getString(R.string.title_like_user_list, Integer.toString(cnt)));
                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_like_user_list");
                t.send(new HitBuilders.AppViewBuilder().build());
                break;
            case 3:
                // 매치 리스트
                city_name = getIntent().getStringExtra("city_name");
                action_bar_title.setText(getString(R.string.title_activity_matchlist, city_name));
                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_match_user_list");
                t.send(new HitBuilders.AppViewBuilder().build());
                break;
        }
        // Registering in onCreate pairs with unregistering in onDestroy, so the receivers stay
        // active while the activity is stopped in the background.
        registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));
        registerReceiver(InviteReceiver, new IntentFilter("INVITE"));
    }
    public void init_actionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        action_bar_title = (TextView)toolbar.findViewById(R.id.action_bar_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * bRet starts as true, so every item handled here reports itself as consumed. Only unknown
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        switch ( item.getItemId() )
        {
            case R.id.action_settings:
            {
                bRet = true;

                break;
            }

            // This case only sets the transition and does not finish the activity.
            case R.id.homeAsUp: {
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            }

            // The toolbar's up arrow closes the screen. The transition is set after finish so the
            // exit slides back to the left.
            case android.R.id.home: {
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            }
            default:
            {
                bRet = super.onOptionsItemSelected(item);
            }
        }

        return ( bRet );
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * Shows or hides the AtDialog created in onCreate. isProgress reports whether it is currently
     * showing.
     */
    public void  setOnProgress(final boolean isShow) {
        if(isShow) {
            pbdlg.show();
        } else {
            pbdlg.dismiss();
        }
    }
    public boolean isProgress() {
        return pbdlg.isShowing();
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super so that it replaces the default exit animation with
        // the right-to-left slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this list must name exactly the eight receivers registered in onCreate.
        super.onDestroy();
        unregisterReceiver(RefreshReceiver);
        unregisterReceiver(EditTripReceiver);
        unregisterReceiver(CreateTripReceiver);
        unregisterReceiver(DeleteReceiver);
        unregisterReceiver(CreateStoryReceiver);
        unregisterReceiver(DeleteStoryReceiver);
        unregisterReceiver(EditStoryReceiver);
        unregisterReceiver(InviteReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
