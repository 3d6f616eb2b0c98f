/*
 * Hosts the main story feed. On creation it registers nine broadcast receivers, sends a first
 * sign-in to trip creation, opens a screen named by app-link extras, adds the world story
 * fragment, and builds the progress dialog. Volley results arrive in VolleyJsonReturn and
 * VolleyErrorReturn, which parse the request tag as JSON and rebroadcast like, delete and
 * event-join state so other screens can update. Receivers registered in onCreate are unregistered
 * in onDestroy, and init must run before the progress methods are used.
 */
package cool.likecrazy.at.activitys;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.StoryListWorldFragment;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SerenMainActivity extends BaseActivity implements VolleyResponseInterface{

    Toolbar toolbar;
    TextView action_bar_title;
    TabLayout tabLayout;
    MenuItem action_create,action_share;
    /**
     * Each receiver below is registered in onCreate with a filter for exactly the action it
     * compares against, so the equals check only re-confirms the action, and getAction is non-null
     * for an intent matched by an action filter.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("REFRESH")){
            }
        }
    };
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("TRIP_CREATE")){
            }
        }
    };
    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("TRIP_EDIT")){
            }
        }
    };
    private BroadcastReceiver EditProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("PROFILE_EDIT")){
            }
        }
    };
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("TRIP_DELETE")){
            }
        }
    };
    private BroadcastReceiver JoyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("TRIP_JOY")){
                // Reset the launcher badge and clear all notifications
               Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                // The extras name this app's package and the launcher class whose icon badge is
                // targeted; a count of 0 asks the receiving launcher to remove the badge.
                badge.putExtra("badge_count_package_name", "cool.likecrazy.at");
                badge.putExtra("badge_count_class_name", "cool.likecrazy.at.activitys.IntroActivity");
                badge.putExtra("badge_count", 0);
                sendBroadcast(badge);
                // The stored badge_count is zeroed as well, so the count kept in preferences
                // agrees with the cleared badge.
                SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "badge_count", 0);
                NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes every notification this app has posted, not only those tied to
                // trips.
                nm.cancelAll();
            }
        }
    };
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("STORY_CREATE")){
            }
        }
    };
    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("STORY_EDIT")){
            }
        }
    };
    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("STORY_DELETE")){
            }
        }
    };


    /**
     * Depends on pbdlg, which stays null until init runs at the end of onCreate, so calling this
     * earlier throws.
     */
    public boolean isProgressShowing() {
        return  pbdlg.isShowing();
    }
    /**
     * Shows or dismisses the single shared AtDialog; the same instance is reused for every call
     * rather than a new dialog being created.
     */
    public void setProgress(boolean progress) {

        if (progress == true) {
            pbdlg.show();

        } else {

            pbdlg.dismiss();
        }

    }
    public void setActionBarTitle(String actionBarTitle) {
        action_bar_title.setText(actionBarTitle);
    }
    /**
     * These copy the Appc statics once, when the activity instance is constructed, so later
     * changes to Appc are not seen by this instance.
     */
    int user_id = Appc.my_user_id;
    long user_facebook_id = Appc.my_facebook_id;
    int my_trip_count = Appc.my_trip_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.fade_out);
        setContentView(R.layout.activity_seren_main);
        // Each of these nine registrations has a matching unregisterReceiver in onDestroy; the two
        // lists must stay in step, because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        registerReceiver(EditProfileReceiver, new IntentFilter("PROFILE_EDIT"));
        registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        registerReceiver(JoyReceiver, new IntentFilter("TRIP_JOY"));
        registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));

        try {
            Logger.e("try getIntent");
            // If the isSign extra is absent, getStringExtra returns null and equals throws, which
            // the catch logs. So trip creation opens only for a sign-in intent whose user has no
            // trips, e.g. isSign "signin" with my_trip_count 0.
            if ( ( (getIntent().getStringExtra("isSign").equals("signin")))&&(my_trip_count == 0) ) {
                Intent createTrip = new Intent(SerenMainActivity.this, CreateTripActivity.class);
                createTrip.putExtra("setScreenName", "trip");
                startActivity(createTrip);
            }

        } catch(Exception e) {
            Logger.e(e.toString());
        }
        try {
            // Both extras must be present and non-empty; a missing extra throws on equals and a
            // non-numeric id throws in parseInt, and the catch logs either case. For example, host
            // "trip" with id "17" opens StoryListTripActivity with intent_type 4 and trip_id 17.
            // An unknown host opens nothing.
            String applinkid = getIntent().getStringExtra("applinkid");
            String applinkhost = getIntent().getStringExtra("applinkhost");
            if(!applinkid.equals("") && !applinkhost.equals("")) {
                if(applinkhost.equals("story")) {
                    Intent activity = new Intent(SerenMainActivity.this, DetailActivity.class);
                    activity.putExtra("story_id", Integer.parseInt(applinkid));
                    startActivity(activity);
                } else if(applinkhost.equals("trip")) {
                    Intent activity2 = new Intent(SerenMainActivity.this, StoryListTripActivity.class);
                    activity2.putExtra("intent_type", 4);
                    activity2.putExtra("trip_id", Integer.parseInt(applinkid));
                    startActivity(activity2);
                } else if(applinkhost.equals("city")) {
                    Intent activity3 = new Intent(SerenMainActivity.this, StoryListCityActivity.class);
                    activity3.putExtra("city_id", Integer.parseInt(applinkid));
                    startActivity(activity3);
                } else if(applinkhost.equals("profile")) {
                    Intent activity4 = new Intent(SerenMainActivity.this, ProfileActivity.class);
                    activity4.putExtra("user_id", Integer.parseInt(applinkid));
                    startActivity(activity4);
                }}

        } catch (Exception e) {
            Logger.e(e.toString());
        }
        toolbar = (Toolbar)findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        try {
            // getSupportActionBar can return null, and the catch turns that into a log line
            // instead of a crash.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHideOnContentScrollEnabled(true);
            getSupportActionBar().setShowHideAnimationEnabled(true);
        } catch(Exception e) {
            Logger.e("title null");
        }
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start keeps two world fragments from stacking in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, StoryListWorldFragment.newInstance(user_id))
                    .commit();
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Runs after the layout and fragment setup, so pbdlg exists only from here on.
        init();
    }
    public void init() {
        pbdlg = new AtDialog(this);
    }
    public LinearLayout no_con_layout;
    public AtDialog pbdlg;

    public LinearLayout update_layout;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_main, menu);
        // Both items come from menu_new_main; the create item is retitled and given its icon here,
        // overriding whatever the menu resource declares.
        action_create = menu.findItem(R.id.action_btn);
        action_share = menu.findItem(R.id.action_share_btn);
        setActionBarTitle(getResources().getString(R.string.tab_stories));
        action_create.setVisible(true);
        action_share.setVisible(true);
        action_create.setTitle(getString(R.string.title_activity_create_trip));
        action_create.setIcon(R.mipmap.create_serentrip);
        action_create.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i = new Intent(SerenMainActivity.this, CreateTripActivity.class);
                startActivity(i);
                return true;
            }
        });
        // Share sends a fixed plain-text link through the system chooser, so the user picks the
        // target app.
        action_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String text = "http://app.example/world";
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sendIntent, "전체 여행 이야기를 공유해보세요!"));
                return true;
            }
        });

        return true;
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started while the progress dialog was up returns here, and dismissing it
        // then keeps the dialog from staying on screen after the result comes back.
        if(isProgressShowing() == true) {
            setProgress(false);
        }

    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        Logger.e(tag + json.toString());
                if (tag.contains("trip_like")) {
                    try {
                        Logger.e("TAG_LIKE");
                        JSONObject tagObject = new JSONObject(tag);
                        JSONObject tag_story = tagObject.getJSONObject("trip_like");
                        int story_id = tag_story.getInt("story_id");
                        int like_count = tag_story.getInt("like_count");
                        int liked = json.getInt("like_id");
                        // The server does not return a new count, so it is derived from the tag.
                        // For example, tag {"trip_like":{"story_id":5,"like_count":3}} with
                        // response {"like_id":42} broadcasts story 5 with liked 42 and count 4.
                        like_count = like_count + 1;
                        Logger.e("TAG_LIKE2");
                        BroadCastUtils.broadCastLike(this, story_id, liked, like_count);
                    } catch (JSONException e) {
                        Logger.e(e.toString());
                    }
                }
                if (tag.contains("trip_unlike")) {
                    try {
                        Logger.e("TAG_UNLIKE");
                        JSONObject tagObject = new JSONObject(tag);
                        JSONObject tag_story = tagObject.getJSONObject("trip_unlike");
                        int story_id = tag_story.getInt("story_id");
                        int like_count = tag_story.getInt("like_count");
                        int liked = 0;
                        // An unlike broadcasts liked as 0 and the tag's count minus one, e.g. 3
                        // becomes 2.
                        like_count = like_count - 1;
                        BroadCastUtils.broadCastLike(this, story_id, liked, like_count);
                    } catch (JSONException e) {
                        e.toString();
                    }
                }
                if (tag.contains("delete_trip")) {
                    try {
                        JSONObject tagObject = new JSONObject(tag);
                        JSONObject tag_story = tagObject.getJSONObject("delete_trip");
                        int trip_id = tag_story.getInt("trip_id");
                        // Only the trip id is broadcast, leaving listeners to drop the trip and
                        // its stories themselves.
                        BroadCastUtils.broadCastTripDelete(this, trip_id);
                    } catch (JSONException e) {
                        e.toString();
                    }
                }
        if (tag.contains("delete_story")) {
            try {
                JSONObject tagObject = new JSONObject(tag);
                JSONObject tag_story = tagObject.getJSONObject("delete_story");
                int story_id = tag_story.getInt("story_id");
                int trip_id = tag_story.getInt("trip_id");
                BroadCastUtils.broadCastStoryDelete(this, trip_id, story_id);
            } catch (JSONException e) {
                e.toString();
            }
        }
        if (tag.contains("event_join")) {
            try {
                JSONObject tagObject = new JSONObject(tag);
                JSONObject tag_story = tagObject.getJSONObject("event_join");
                int story_id = tag_story.getInt("story_id");
                // trip_id is read but not used; getInt still throws when the key is missing, so
                // such a tag skips the join broadcast.
                tag_story.getInt("trip_id");
                Logger.e("join" + story_id);
                BroadCastUtils.broadCastEventJoin(this, story_id);
            } catch (JSONException e) {
                Logger.e(e.toString());
                e.toString();
            }
        }
        if (tag.contains("event_cancel")) {
            try {
                JSONObject tagObject = new JSONObject(tag);
                JSONObject tag_story = tagObject.getJSONObject("event_cancel");
                int story_id = tag_story.getInt("story_id");
                Logger.e("cancel == "+story_id);
                BroadCastUtils.broadCastEventCancel(this, story_id);
            } catch (JSONException e) {
                Logger.e(e.toString());
                e.toString();
            }
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        // The no-connection alert is shown in addition to the per-tag handling below, which still
        // runs.
        if(!Appc.CheckConnection(SerenMainActivity.this)) {
            CustomAlert dlg = new CustomAlert(SerenMainActivity.this, getString(R.string.no_con));
            dlg.show();
        }
        Logger.e("tag == " + tag + " code == " + code + " message == " + message);
        // On failure the tag's original liked and like_count are rebroadcast unchanged, restoring
        // the state the screen had before it applied the like optimistically. For example, liked 0
        // with count 3 puts story 5 back to not-liked with 3.
        if (tag.contains("trip_like")) {
            try {
                JSONObject tagObject = new JSONObject(tag);
                JSONObject tag_story = tagObject.getJSONObject("trip_like");
                int story_id = tag_story.getInt("story_id");
                int liked = tag_story.getInt("liked");
                int like_count = tag_story.getInt("like_count");

                BroadCastUtils.broadCastLike(this, story_id, liked, like_count);
            } catch (JSONException e) {
                Logger.e(e.toString());


            }
        }
        if (tag.contains("trip_unlike")) {
            try {
                JSONObject tagObject = new JSONObject(tag);
                JSONObject tag_story = tagObject.getJSONObject("trip_unlike");
                int story_id = tag_story.getInt("story_id");
                int liked = tag_story.getInt("liked");
                int like_count = tag_story.getInt("like_count");
                BroadCastUtils.broadCastLike(this, story_id, liked, like_count);
            } catch (JSONException e) {
                Logger.e(e.toString());


            }
        }
        // A failed join is answered with a cancel broadcast, and a failed cancel with a join, so
        // listeners revert the event state they changed ahead of the server.
        if (tag.contains("event_join")) {
            try {
                JSONObject tagObject = new JSONObject(tag);
                JSONObject tag_story = tagObject.getJSONObject("event_join");
                int story_id = tag_story.getInt("story_id");
                BroadCastUtils.broadCastEventCancel(this, story_id);
            } catch (JSONException e) {
                Logger.e(e.toString());
                e.toString();
            }
        }
        if (tag.contains("event_cancel")) {
            try {
                JSONObject tagObject = new JSONObject(tag);
                JSONObject tag_story = tagObject.getJSONObject("event_cancel");
                int story_id = tag_story.getInt("story_id");
                BroadCastUtils.broadCastEventJoin(this, story_id);
            } catch (JSONException e) {
                Logger.e(e.toString());
                e.toString();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister matches one registration in onCreate, nine in all; the order is free,
        // but the set must be the same.
        unregisterReceiver(RefreshReceiver);
        unregisterReceiver(CreateTripReceiver);
        unregisterReceiver(EditTripReceiver);
        unregisterReceiver(EditProfileReceiver);
        unregisterReceiver(DeleteReceiver);
        unregisterReceiver(JoyReceiver);
        unregisterReceiver(CreateStoryReceiver);
        unregisterReceiver(DeleteStoryReceiver);
        unregisterReceiver(EditStoryReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    /**
     * Returns true only when writing to external storage can go ahead now. Below API 23 the
     * permission is granted at install, so no check is made.
     */
    public boolean checkSharePermission(int requestCode) {
        boolean can_use;

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                // The rationale check only logs; the permission request below runs whether or not
                // a rationale should be shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger.e("should");
                }

                // When the permission is denied, a request is started and false is returned at
                // once; the user's answer arrives later in onRequestPermissionsResult with the
                // same requestCode.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
                can_use = false;
            } else {
                Logger.e("true");
                can_use = true;
            }
        } else {
            can_use = true;
        }
        return can_use;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Codes 11 and 12 are handled the same way, with a success dialog or a rationale
            // dialog. Any other request code falls through the switch and shows nothing.
            case 11: {
                // An empty grantResults array, which is returned when the request is interrupted,
                // counts as a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showPermissionSuccessDlg(this);
                } else {
                    DialogUtils.showRationalDlg(this);
                }
                return;
            }
            case 12: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showPermissionSuccessDlg(this);
                } else {
                    DialogUtils.showRationalDlg(this);
                }
                return;

            }
        }
    }

}
