/*
 * Shows one user's badges as a vertical list of rows, each with a title, a description and a strip
 * of badge icons. onCreate reads the user id from the launching intent, sends a Volley JSON
 * request tagged "badge" for that user's badge list, and shows a progress dialog until a callback
 * arrives. VolleyJsonReturn hands the response to parsingBadge, which fills userBadgeArrayList,
 * and then to setBadgeList, which builds one row per displayable badge inside badge_zone. Three
 * broadcast receivers registered in onCreate close the screen and are unregistered in onDestroy,
 * so the two lists must stay paired.
 */
package cool.likecrazy.at.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Badge;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.Utils;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeListActivity extends BaseActivity implements VolleyResponseInterface {
    Tracker t;
    Toolbar toolbar;
    TextView action_bar_title;
    public MenuItem menu_btn_create;
    ImageLoader imageLoader;
    AtDialog pbdlg;
    ConnectivityManager cManager;
    NetworkInfo mobile;
    NetworkInfo wifi;
    /**
     * Filled by parsingBadge, which appends without clearing, and read by setBadgeList; a second
     * "badge" response would add its badges after the first ones.
     */
    ArrayList<Badge> userBadgeArrayList = new ArrayList<Badge>();
    String badgejsonArrayToString;
    VolleyRequest vrBadges;

    LinearLayout badge_zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_badge_list);
        init_actionBar();
        action_bar_title.setText(R.string.title_activity_Badges);
        pbdlg = new AtDialog(this);
        badge_zone = (LinearLayout) findViewById(R.id.badge_zone);

        // A missing extra falls back to 0, so the request path becomes "user/0/badgelist".
        int user_id = getIntent().getIntExtra("user_id", 0);

        // The "badge" tag is what VolleyJsonReturn compares against before parsing, so the two
        // strings must match.
        vrBadges = new VolleyRequest(true, "user/" + user_id + "/badgelist", "badge", 0, 0, 0);
        // The listener is attached before the request is sent so that its result comes back to
        // VolleyJsonReturn or VolleyErrorReturn.
        vrBadges.addListener(this);
        vrBadges.JsonRequest();
        // Both callbacks dismiss this dialog, so it stays up until the request either succeeds or
        // fails.
        pbdlg.show();

        // Each of these receivers only finishes the activity, and onDestroy unregisters all three.
        registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));

        Intent intent = getIntent();

        // Set screen name.
        t = Appc.getInstance().getTracker(
                Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_badge_list");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Must run after setContentView, because it looks up the toolbar in the inflated layout;
     * onCreate then relies on action_bar_title being set here.
     */
    public void init_actionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_trip, menu);
        menu_btn_create = menu.findItem(R.id.action_settings);
        // The create button from the shared trip menu is kept hidden on this screen.
        menu_btn_create.setVisible(false);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up closes this screen with the back transition.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            // Called after finish so the reverse slide animation replaces the default exit
            // transition.
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                finish();
            }
        }

    };

    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                finish();
            }
        }

    };

    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                finish();
            }
        }

    };


    /**
     * Each element of the "badge" array is turned back into a string and mapped onto Badge by
     * Gson. If a JSONException occurs, for example when the "badge" key is missing, the error is
     * logged and the badges added before the failure remain in the list.
     */
    private void parsingBadge(JSONObject json) {
        try {
            JSONArray jsonArray = json.getJSONArray("badge");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                Badge badge = gson.fromJson(object.toString(), Badge.class);
                userBadgeArrayList.add(badge);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
    }

    /**
     * Builds one icon view for the given level. The badge name is always hidden. An image value of
     * "inapp" uses a bundled drawable that Utils picks from the badge and level. Any other value
     * is loaded remotely with Glide. Single-level badges use "<image>.png", while leveled ones use
     * "<image>_<level>.png", so the image "walker" at level 2 loads "walker_2.png".
     */
    public View initBadgeView(Badge mBadge, int badge_level) {
        View badge = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_user_badge_item, null, false);

        TextView badge_name = (TextView) badge.findViewById(R.id.badge_name);
        badge_name.setVisibility(View.GONE);
        ImageView badge_inapp_img = (ImageView) badge.findViewById(R.id.badge_inapp_img);
        ImageView badge_img = (ImageView) badge.findViewById(R.id.badge_img);
        // A null image name throws here, and the catch in setBadgeList then stops any remaining
        // rows from being built.
        if (mBadge.getBadge_image().equals("inapp")) {
            badge_inapp_img.setVisibility(View.VISIBLE);
            badge_inapp_img.setImageResource(Utils.getUserBadgeImageResource(mBadge, badge_level));
        } else {
            badge_img.setVisibility(View.VISIBLE);
            imageLoader = Appc.getInstance().getImageLoader();


            // The branch depends on the badge's own level field, not on the badge_level argument.
            if (mBadge.getBadge_level() == 0) {
                Glide.with(this).load("http://files.example/badge/" + mBadge.getBadge_image() + ".png").into(badge_img);
            } else {
                Glide.with(this).load("http://files.example/badge/" + mBadge.getBadge_image() + "_" + badge_level + ".png").into(badge_img);
            }
        }
        return badge;
    }

    /**
     * Builds one row per badge in list order, but only rows that receive at least one icon are
     * added to badge_zone.
     */
    void setBadgeList() {
        try {
            int badgeCnt = userBadgeArrayList.size();

            // Each icon is a quarter of the screen wide, so a screen width of 1080 gives 270 px
            // and three level icons fill 810 px.
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(Appc.screenWidth/4, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams ListLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            for(int i=0; i < badgeCnt; i++){
                Badge badge = userBadgeArrayList.get(i);

                View badgeLinearView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_user_badge_item_linear, null, false);

                LinearLayout badge_layout = (LinearLayout)badgeLinearView.findViewById(R.id.badge_layout);
                TextView badge_title = (TextView)badgeLinearView.findViewById(R.id.badge_title);
                TextView badge_description = (TextView)badgeLinearView.findViewById(R.id.badge_description);

                View badgeView;

                boolean isDisplay = false;

                // Earned levels are shown opaque, unearned default badges dimmed
                if(badge.getBadge_level()==0){
                   badgeView  = initBadgeView(badge,badge.getUser_badge_level());

                    if(badge.getUser_badge_level() == 1){
                        isDisplay = true;
                        badgeView.setAlpha(1.0f);
                        badge_layout.addView(badgeView,badgeParams);
                    }else if(badge.getBadge_default() == 1){
                        isDisplay = true;
                        badgeView.setAlpha(0.2f);
                        badge_layout.addView(badgeView,badgeParams);
                    }

                }else if(badge.getUser_badge_level()>0){

                    isDisplay = true;
                    for(int j=1; j<=3; j++){
                        badgeView  = initBadgeView(badge,j);
                        if(j<=badge.getUser_badge_level()){
                            badgeView.setAlpha(1.0f);
                            badge_layout.addView(badgeView,badgeParams);
                        }else{
                            badgeView.setAlpha(0.2f);
                            badge_layout.addView(badgeView,badgeParams);
                        }
                    }

                }else if(badge.getBadge_default() == 1){
                    isDisplay = true;
                    for(int j=1; j<=3; j++){
                        badgeView = initBadgeView(badge,j);
                        badgeView.setAlpha(0.2f);
                        badge_layout.addView(badgeView,badgeParams);
                    }
                }

                // A device language of "ko" selects the Korean name and description. The text is
                // set even for rows that are later dropped.
                if(Appc.deviceLanguage.equals("ko")){
                    badge_title.setText(userBadgeArrayList.get(i).getBadge_name_korean());
                    badge_description.setText(userBadgeArrayList.get(i).getBadge_description_korean());
                }else{
                    badge_title.setText(userBadgeArrayList.get(i).getBadge_name());
                    badge_description.setText(userBadgeArrayList.get(i).getBadge_description());
                }

                // Rows without any icon are built and then discarded, so hidden badges leave no
                // empty row.
                if(isDisplay){
                    badge_zone.addView(badgeLinearView,ListLinearParams);
                }

            }
        }
        catch (Exception e){
            // Rows added before the exception stay on screen, and the remaining badges are not
            // shown.
            Logger.exception(e.toString());
        }

    }

    /**
     * The dialog is dismissed for any response type, but only "badge" responses are parsed and
     * rendered.
     */
    public void VolleyJsonReturn(String type, JSONObject jsonVolley) {
        pbdlg.dismiss();
        if ("badge".equals(type)) {
            parsingBadge(jsonVolley);
            setBadgeList();
        }
    }

    /**
     * A failure only closes the dialog, which leaves badge_zone empty with no message to the user.
     */
    public void VolleyErrorReturn(String type, int error_code, String err_msg) {
        pbdlg.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after the default back handling so the reverse slide
        // animation plays.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Lets other code show or hide the same dialog that the badge request uses.
     */
    public void setOnProgress(boolean isOnProgress) {
        if (isOnProgress) pbdlg.show();
        else pbdlg.dismiss();
    }

    public boolean isProgress() {
        return pbdlg.isShowing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so these calls rely on onCreate having registered all three.
        unregisterReceiver(RefreshReceiver);
        unregisterReceiver(EditTripReceiver);
        unregisterReceiver(DeleteReceiver);
    }
}
