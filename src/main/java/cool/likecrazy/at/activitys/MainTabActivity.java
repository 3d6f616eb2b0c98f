/*
 * Runs the app's main screen: a toolbar, a four-tab TabLayout and a paging view whose pages come
 * from MainSlidePagerAdapter, with tabs and pages kept in step in both directions. onCreate
 * registers eleven broadcast receivers, stores the screen size and may open trip creation or a
 * screen named by app-link extras. It then builds the toolbar and tabs in onCreateView, which ends
 * by calling init to wire up the pager; init must run after the tabs exist because its listeners
 * use them. Each page change flows through onPageSelected into setPagerState, which resets the
 * title and the two shared menu items for that page and sends an analytics screen view. Other
 * screens steer this one by broadcasts that select a tab or log out, and onDestroy unregisters
 * every receiver.
 */
package cool.likecrazy.at.activitys;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.facebook.AccessToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;
import com.tapjoy.Tapjoy;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.EventListFragment;
import cool.likecrazy.at.activitys.Fragments.FriendsListFragment;
import cool.likecrazy.at.activitys.Fragments.JoyListFragment;
import cool.likecrazy.at.activitys.Fragments.LoungeListFragment;
import cool.likecrazy.at.activitys.Fragments.SerenProfileFragment;
import cool.likecrazy.at.activitys.Fragments.StoryListWorldFragment;
import cool.likecrazy.at.adapter.MainSlidePagerAdapter;
import cool.likecrazy.at.async.AppUpdaterTask;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.AtDelayDialog;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.AtMainViewPager;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.CustomChatShareDlg;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.ui.UseCoinDlg;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the four list fragments and answers their interaction callbacks, the pager's page events
 * and clicks; the fragment and click callbacks have empty bodies here.
 */
public class MainTabActivity extends StoryHostActivity implements StoryListWorldFragment.OnFragmentInteractionListener
        , JoyListFragment.OnFragmentInteractionListener, EventListFragment.OnFragmentInteractionListener, SerenProfileFragment.OnFragmentInteractionListener
        , FriendsListFragment.OnFragmentInteractionListener, LoungeListFragment.OnFragmentInteractionListener
        , ViewPager.OnPageChangeListener, VolleyResponseInterface, View.OnClickListener {


    /**
     * Shared menu items that setPagerState repurposes per page; they stay null until
     * onCreateOptionsMenu has run.
     */
    MenuItem action_create;
    MenuItem action_share;
    TextView action_bar_title;
    public LinearLayout no_con_layout, update_layout;


    public AtMainViewPager mPager;
    public MainSlidePagerAdapter mPagerAdapter;
    public AppBarLayout appbar;
    public Toolbar toolbar;

    /**
     * Badge containers and count labels for tab positions 0 to 3, in that order; they are found
     * inside each tab's inflated custom view.
     */
    public RelativeLayout badge1, badge3, badge4, badge5;
    public TextView badgeCnt1, badgeCnt3, badgeCnt4, badgeCnt5;


    TabLayout tabLayout;

    /**
     * Tabs at positions 0, 1, 2 and 3 in that order; the receivers and onBackPressed select them
     * directly.
     */
    TabLayout.Tab tab;
    View customTab1;
    ImageView tabIcon1;

    TabLayout.Tab tab3;
    View customTab3;
    ImageView tabIcon3;
    TabLayout.Tab tab4;
    View customTab4;
    ImageView tabIcon4;
    TabLayout.Tab tab5;
    View customTab5;
    ImageView tabIcon5;

    String lastMacth = "";

    /**
     * Last page reported by onPageSelected, 0 to 3, so that onCreateOptionsMenu can apply it once
     * the menu items exist.
     */
    public int pager_state = 0;

    /**
     * Each receiver below is registered in onCreate with a filter for only its own action, so its
     * action check passes whenever it is called.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getAction().equals("REFRESH");

            if (isRefresh) {
                try {
                    // Any exception from selecting the tab is dropped without logging, so a
                    // broadcast cannot stop the activity here.
                    tab.select();
                } catch (Exception e) {

                }
            }
        }
    };

    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getAction().equals("INVITE");

            if (isRefresh) {
                try {
                    // Moves to the chat tab at position 1 and confirms the invitation with an
                    // alert.
                    tab3.select();
                    CustomAlert alert = new CustomAlert(MainTabActivity.this, getString(R.string.match_user_invite_success));
                    alert.show();
                } catch (Exception e) {

                }
            }
        }
    };

    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isTripCreate = intent.getAction().equals("TRIP_CREATE");

            try {
                if (isTripCreate) {
                    // A future trip sends the user to the first tab; otherwise the profile tab at
                    // position 3 is shown.
                    if (Appc.isCreateFutureTrip == true) {
                        tab.select();
                    } else {
                        tab5.select();
                    }

                }
            } catch (Exception e) {

            }

        }
    };

    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isTripCreate = intent.getAction().equals("TRIP_EDIT");

            try {
                if (isTripCreate) {
                    tab.select();
                }
            } catch (Exception e) {

            }

        }
    };

    private BroadcastReceiver EditProfileReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isTripEdit = intent.getAction().equals("PROFILE_EDIT");


            try {
                if (isTripEdit) {
                    tab5.select();

                }
            } catch (Exception e) {

            }
        }
    };
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isTripdelete = intent.getAction().equals("TRIP_DELETE");


            try {
                if (isTripdelete) {
                    tab.select();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Shows the first tab and also clears every badge trace: the launcher count, the stored count
     * and all posted notifications.
     */
    private BroadcastReceiver JoyReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isTripJoy = intent.getAction().equals("TRIP_JOY");

            if (isTripJoy) {
                try {
                    tab.select();
                } catch (Exception e) {

                }

                // Asks the launcher to reset its icon badge to 0 for the intro activity's entry
                // point.
                Intent i = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                i.putExtra("badge_count_package_name", "cool.likecrazy.at");
                i.putExtra("badge_count_class_name", "cool.likecrazy.at.activitys.IntroActivity");
                i.putExtra("badge_count", 0);
                sendBroadcast(i);

                // Keeps the stored badge count in step with the launcher value just sent.
                SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "badge_count", 0);

                NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                nm.cancelAll();
            }
        }
    };

    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isStoryCreate = intent.getAction().equals("STORY_CREATE");

            try {
                if (isStoryCreate) {
                    // Same rule as for trip creation: a future trip goes to the first tab, any
                    // other to profile.
                    if (Appc.isCreateFutureTrip == true) {
                        tab.select();
                    } else {
                        tab5.select();
                    }

                }
            } catch (Exception e) {

            }

        }
    };

    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isStoryEdit = intent.getAction().equals("STORY_EDIT");

            try {
                if (isStoryEdit) {
                    tab.select();
                }
            } catch (Exception e) {

            }
        }
    };

    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isStorydelete = intent.getAction().equals("STORY_DELETE");

            try {
                if (isStorydelete) {
                    tab.select();
                }
            } catch (Exception e) {

            }
        }
    };

    private BroadcastReceiver LogoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isLogout = intent.getAction().equals("LOGOUT");
            if (isLogout) {
                // Opens login with a slide animation and finishes this activity, so back cannot
                // return to the tabs.
                startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();

            }
        }
    };

    /**
     * Read once when the activity object is built, before onCreate; init passes these values to
     * the pager adapter, so later changes in Appc do not reach it.
     */
    public int user_id = Appc.my_user_id;
    public long user_facebook_id = Appc.my_facebook_id;


    /**
     * Writes into the toolbar's custom title view, which exists only after onCreateView.
     */
    public void setActionBarTitle(String title) {
        action_bar_title.setText(title);
    }

    /**
     * Shows a count on one tab's badge unless that tab's page is the current one. For example,
     * setOnTabBadge(1, 5) while page 0 is showing makes the chat badge visible with "5", while the
     * same call on page 1 changes nothing. Positions outside 0 to 3 are ignored.
     */
    public void setOnTabBadge(int pos, int cnt) {
        switch (pos) {
            case 0:
                if (getCurrentPage() != 0) {
                    badge1.setVisibility(View.VISIBLE);

                    badgeCnt1.setText(Integer.toString(cnt));

                }
                break;
            case 1:
                if (getCurrentPage() != 1) {
                    badge3.setVisibility(View.VISIBLE);

                    badgeCnt3.setText(Integer.toString(cnt));
                }
                break;
            case 2:
                if (getCurrentPage() != 2) {
                    badge4.setVisibility(View.VISIBLE);

                    badgeCnt4.setText(Integer.toString(cnt));
                }

                break;
            case 3:
                if (getCurrentPage() != 3) {
                    badge5.setVisibility(View.VISIBLE);

                    badgeCnt5.setText(Integer.toString(cnt));
                }

                break;
        }
    }

    /**
     * Hides one tab's badge and resets its label to "0". Clearing position 1 also sets
     * Appc.newMessageCnt to 0, so the stored message count matches the hidden badge.
     */
    public void setOffTabBadge(int pos) {
        switch (pos) {
            case 0:

                badgeCnt1.setText(Integer.toString(0));
                badge1.setVisibility(View.GONE);

                break;
            case 1:

                badgeCnt3.setText(Integer.toString(0));
                badge3.setVisibility(View.GONE);
                Appc.newMessageCnt = 0;

                break;
            case 2:

                badgeCnt4.setText(Integer.toString(0));
                badge4.setVisibility(View.GONE);

                break;
            case 3:

                badgeCnt5.setText(Integer.toString(0));
                badge5.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Must be called after setContentView, since every view is found in the activity layout. It
     * sets up the toolbar, builds the four custom tabs and finally calls init, which depends on
     * tabLayout being filled.
     */
    public void onCreateView() {


        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        // The built-in title and home button are turned off because the title is shown in the
        // toolbar's own TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);


        // Inflate custom tab item layout for each tab
        LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Each tab inflates the same item layout without a parent; the view is attached later
        // through setCustomView, and its icon starts in the off state.
        customTab1 = inflater1.inflate(R.layout.layout_tab_item, null, false);
        tabIcon1 = (ImageView) customTab1.findViewById(R.id.tabIcon);
        badge1 = (RelativeLayout) customTab1.findViewById(R.id.badge);
        badgeCnt1 = (TextView) customTab1.findViewById(R.id.badge_cnt);
        tabIcon1.setImageResource(R.mipmap.find_off);

        LayoutInflater inflater3 = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        customTab3 = inflater3.inflate(R.layout.layout_tab_item, null, false);
        tabIcon3 = (ImageView) customTab3.findViewById(R.id.tabIcon);
        badge3 = (RelativeLayout) customTab3.findViewById(R.id.badge);
        badgeCnt3 = (TextView) customTab3.findViewById(R.id.badge_cnt);
        tabIcon3.setImageResource(R.mipmap.chat_off);

        LayoutInflater inflater4 = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        customTab4 = inflater4.inflate(R.layout.layout_tab_item, null, false);
        tabIcon4 = (ImageView) customTab4.findViewById(R.id.tabIcon);
        badge4 = (RelativeLayout) customTab4.findViewById(R.id.badge);
        badgeCnt4 = (TextView) customTab4.findViewById(R.id.badge_cnt);
        tabIcon4.setImageResource(R.mipmap.notification_off);

        LayoutInflater inflater5 = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        customTab5 = inflater5.inflate(R.layout.layout_tab_item, null, false);
        tabIcon5 = (ImageView) customTab5.findViewById(R.id.tabIcon);
        badge5 = (RelativeLayout) customTab5.findViewById(R.id.badge);
        badgeCnt5 = (TextView) customTab5.findViewById(R.id.badge_cnt);
        tabIcon5.setImageResource(R.mipmap.profile_off);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The index given to addTab fixes each tab's position, and every switch in this class
        // relies on 0 find, 1 chat, 2 notification, 3 profile.
        tab = tabLayout.newTab().setCustomView(customTab1);
        tab3 = tabLayout.newTab().setCustomView(customTab3);
        tab4 = tabLayout.newTab().setCustomView(customTab4);
        tab5 = tabLayout.newTab().setCustomView(customTab5);

        tabLayout.addTab(tab, 0);
        tabLayout.addTab(tab3, 1);
        tabLayout.addTab(tab4, 2);
        tabLayout.addTab(tab5, 3);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Obtain the shared Tracker instance.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        // The tracker is an inherited field that every later hit in this class reuses after
        // fetching it again.
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_story_list");
        t.send(new HitBuilders.AppViewBuilder().build());

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();
        Tapjoy.onActivityStop(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is set before the layout so it applies to this activity's opening.
        overridePendingTransition(R.anim.pull_in_right, R.anim.fade_out);
        setContentView(R.layout.activity_new_main);



        // The same eleven receivers are unregistered in onDestroy; adding one here means adding it
        // there too.
        registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        registerReceiver(EditProfileReceiver, new IntentFilter("PROFILE_EDIT"));
        registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        registerReceiver(JoyReceiver, new IntentFilter("TRIP_JOY"));
        registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));
        registerReceiver(InviteReceiver, new IntentFilter("INVITE"));
        registerReceiver(LogoutReceiver, new IntentFilter("LOGOUT"));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size in pixels is stored globally for other screens to read.
        Appc.screenWidth = displaymetrics.widthPixels;
        Appc.screenHeight = displaymetrics.heightPixels;
        try {
            // getStringExtra returns null when "isSign" is absent. That case takes the else
            // branch and still runs the zero-trip check.
            if ("signup".equals(getIntent().getStringExtra("isSign"))) {
                // After sign-up, trip creation opens whatever the trip count is.
                Intent createTrip = new Intent(this, CreateTripActivity.class);
                createTrip.putExtra("setScreenName", "trip");
                startActivity(createTrip);
            } else {
                // A returning user with no trips is also sent to create one.
                if (Appc.my_trip_count == 0) {
                    Intent createTrip = new Intent(this, CreateTripActivity.class);
                    createTrip.putExtra("setScreenName", "trip");
                    startActivity(createTrip);
                }
            }

        } catch (Exception e) {
            Logger.exception(e.toString());
        }

        try {
            // App-link extras name a host and an id. If either extra is absent, the equals call
            // throws, the catch logs it and no link screen is opened.
            String applinkid = getIntent().getStringExtra("applinkid");
            String applinkhost = getIntent().getStringExtra("applinkhost");
            getIntent().getStringExtra("city_name");
            if (!applinkid.equals("") && !applinkhost.equals("")) {
                // Host matching is case-sensitive, so "Lounge" must arrive capitalized. A
                // non-numeric id makes parseInt throw before startActivity, so nothing opens and
                // only the log records it.
                if (applinkhost.equals("story")) {
                    Intent detail = new Intent(this, DetailActivity.class);
                    detail.putExtra("story_id", Integer.parseInt(applinkid));
                    startActivity(detail);

                    // Obtain the shared Tracker instance.
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_story_detail")
                            .setAction("applink")
                            .setLabel(Appc.my_gender)
                            .build());
                } else if (applinkhost.equals("trip")) {
                    Intent trip = new Intent(this, StoryListTripActivity.class);
                    trip.putExtra("intent_type", 4);
                    trip.putExtra("trip_id", Integer.parseInt(applinkid));
                    startActivity(trip);

                    // Obtain the shared Tracker instance.
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_story_list_trip")
                            .setAction("applink")
                            .setLabel(Appc.my_gender)
                            .build());
                } else if (applinkhost.equals("city")) {
                    Intent city = new Intent(this, StoryListCityActivity.class);
                    city.putExtra("city_id", Integer.parseInt(applinkid));
                    startActivity(city);

                    // Obtain the shared Tracker instance.
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_story_list_city")
                            .setAction("applink")
                            .setLabel(Appc.my_gender)
                            .build());
                } else if (applinkhost.equals("profile")) {
                    Intent profile = new Intent(this, ProfileActivity.class);
                    // Named profile links map to fixed user ids
                    if (applinkid.equals("staff_one")) {
                        profile.putExtra("user_id", 77);
                        startActivity(profile);
                    } else if (applinkid.equals("staff_two")) {
                        profile.putExtra("user_id", 602);
                        startActivity(profile);
                    } else if (applinkid.equals("staff_three")) {
                        profile.putExtra("user_id", 601);
                        startActivity(profile);
                    } else {
                        profile.putExtra("user_id", Integer.parseInt(applinkid));
                        startActivity(profile);
                    }

                    // Obtain the shared Tracker instance.
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_profile")
                            .setAction("applink")
                            .setLabel(Appc.my_gender)
                            .build());
                } else if (applinkhost.equals("Lounge")) {
                    Intent Lounge = new Intent(this, EventDetailActivity.class);
                    Lounge.putExtra("event_id", Integer.parseInt(applinkid));
                    startActivity(Lounge);

                }
            }

        } catch (Exception e) {
            Logger.exception(e.toString());
        }
        // Builds the views before the notification tab lookup below, which needs tabLayout.
        onCreateView();
        // A tapped notification (handed on by IntroActivity) opens its tab, then its notice address.
        if (getIntent().getIntExtra("App_Start_Type", -1) != -1) {
            tabLayout.getTabAt(getIntent().getIntExtra("App_Start_Type", -1)).select();
            if (!getIntent().getStringExtra("App_Start_NOTI_URL").equals(""))
                startActivity(new Intent(this, NotiViewActivity.class).putExtra("url", getIntent().getStringExtra("App_Start_NOTI_URL")));
        }

        new AppUpdaterTask(MainTabActivity.this).execute();
    }

    /**
     * Reads the pager, so it is valid only after init has set mPager.
     */
    public int getCurrentPage() {
        return mPager.getCurrentItem();
    }

    public void init() {


        appbar = (AppBarLayout) findViewById(R.id.appbar);
        mPager = (AtMainViewPager) findViewById(R.id.main_pager);
        // This activity receives onPageSelected; the second listener added below moves the tab
        // indicator when the user swipes.
        mPager.setOnPageChangeListener(this);

        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new MainSlidePagerAdapter(getSupportFragmentManager(), this, mPager, user_id, user_facebook_id);
        mPager.setAdapter(mPagerAdapter);
        // With four pages, a limit of 3 keeps every page alive whichever one is showing.
        mPager.setOffscreenPageLimit(3);


        // Dialogs for the progress handling inherited from the base activity.
        pbdlg = new AtDialog(this);
        pbDelaydlg = new AtDelayDialog(this);

        appbar.setVisibility(View.VISIBLE);

        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Selecting a tab moves the pager, and the pager's page event then runs onPageSelected and
        // setPagerState, so title and menu follow the tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tabIcon1.setImageResource(R.mipmap.find_on);
                        break;
                    case 1:
                        tabIcon3.setImageResource(R.mipmap.chat_on);
                        // Opening chat clears its badge and, through setOffTabBadge, the global
                        // new-message count.
                        setOffTabBadge(1);
                        break;
                    case 2:
                        tabIcon4.setImageResource(R.mipmap.notification_on);
                        // Reloads the stored last-check time into Appc when the notification page
                        // is opened.
                        Appc.lastCheckTimeJoy = SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "lastCheckTimeJoy");
                        setOffTabBadge(2);
                        break;
                    case 3:
                        tabIcon5.setImageResource(R.mipmap.profile_on);
                        setOffTabBadge(3);
                        break;
                }
                mPager.setCurrentItem(tab.getPosition());
                // Clears the badge of whichever tab was chosen, including position 0, which the
                // switch above does not clear.
                setOffTabBadge(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tabIcon1.setImageResource(R.mipmap.find_off);
                        break;
                    case 1:
                        tabIcon3.setImageResource(R.mipmap.chat_off);
                        break;
                    case 2:
                        tabIcon4.setImageResource(R.mipmap.notification_off);
                        break;
                    case 3:
                        tabIcon5.setImageResource(R.mipmap.profile_off);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting clears that tab's badge and asks the fragment at that position to
                // scroll to its top.
                setOffTabBadge(tab.getPosition());
                if (tab.getPosition() == 0) {
                    ((StoryListWorldFragment) mPagerAdapter.getItem(0)).setScrollTop();
                } else if (tab.getPosition() == 1) {
                    ((EventListFragment) mPagerAdapter.getItem(1)).setScrollTop();
                } else if (tab.getPosition() == 2) {
                    ((JoyListFragment) mPagerAdapter.getItem(2)).setScrollTop();
                } else if (tab.getPosition() == 3) {
                    ((SerenProfileFragment) mPagerAdapter.getItem(3)).setScrollTop();
                }
            }
        });

        // The first tab added is already selected before the listener exists, so its on icon is
        // set here by hand.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                tabIcon1.setImageResource(R.mipmap.find_on);
                break;
            case 1:
                tabIcon3.setImageResource(R.mipmap.chat_on);
                break;
            case 2:
                tabIcon4.setImageResource(R.mipmap.notification_on);
                break;
            case 3:
                tabIcon5.setImageResource(R.mipmap.profile_on);
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_main, menu);

        action_create = menu.findItem(R.id.action_btn);
        action_share = menu.findItem(R.id.action_share_btn);
        // Applies the page recorded in pager_state, so a menu built after a page change still
        // matches the visible page.
        setPagerState(pager_state);
        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page is stored before the menu update so it survives a failure. The try covers page
        // events that arrive before the menu items exist, when setPagerState would reach a null
        // item.
        pager_state = position;

        try {
            setPagerState(pager_state);
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
    }

    /**
     * Both menu items are shared by all pages, so each case must set their visibility, icon and
     * listener again; leaving one out would keep the previous page's action. Each case ends by
     * sending a screen view named for that page.
     */
    public void setPagerState(int position) {
        switch (position) {
            case 0:


                setActionBarTitle(getResources().getString(R.string.tab_stories));
                // Share stays hidden on this page, though it gets a listener that sends the
                // current search city, dates and sort as plain text.
                action_share.setVisible(false);
                action_create.setVisible(true);
                action_create.setTitle(getString(R.string.title_activity_create_trip));
                action_create.setIcon(R.mipmap.create_trip);
                action_create.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent i = new Intent(MainTabActivity.this, CreateTripActivity.class);
                        startActivity(i);
                        return true;
                    }
                });

                action_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT,
                                "http://share.example/stories/city/" + Appc.search_city_id
                                        + "/start/" + Appc.search_trip_start_date
                                        + "/end/" + Appc.search_trip_end_date
                                        + "/sort/" + Appc.search_sort);
                        startActivity(Intent.createChooser(share, "Share Story!"));
                        return true;
                    }
                });


                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_story_list");
                t.send(new HitBuilders.AppViewBuilder().build());

                break;
            case 1:
                setActionBarTitle(getResources().getString(R.string.tab_event));
                // The event page shows no actions.
                action_create.setVisible(false);
                action_share.setVisible(false);
                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_story_event_list_user");
                t.send(new HitBuilders.AppViewBuilder().build());

                break;
            case 2:
                setActionBarTitle(getResources().getString(R.string.tab_notification));
                action_bar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                action_share.setVisible(false);
                action_create.setVisible(true);
                // The sound icon is the default for any alarm value other than 0 or 1.
                action_create.setIcon(R.mipmap.sound_icon);
                if (Appc.isAlramSet == -1) {
                    action_create.setIcon(R.mipmap.sound_icon);
                } else if (Appc.isAlramSet == 0) {
                    action_create.setIcon(R.mipmap.vibrate_icon);
                } else if (Appc.isAlramSet == 1) {
                    action_create.setIcon(R.mipmap.silent_icon);
                }
                action_create.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each tap moves the alarm mode one step round a loop and saves it: -1
                        // sound goes to 0 vibrate, 0 to 1 silent, 1 back to -1. For example, a
                        // value of 0 shows vibrate, and one tap stores 1 and shows the silent
                        // icon.
                        if (Appc.isAlramSet == -1) {
                            action_create.setIcon(R.mipmap.vibrate_icon);
                            Appc.isAlramSet = 0;
                            SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "isAlramSet", Appc.isAlramSet);
                        } else if (Appc.isAlramSet == 0) {
                            action_create.setIcon(R.mipmap.silent_icon);
                            Appc.isAlramSet = 1;
                            SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "isAlramSet", Appc.isAlramSet);
                        } else if (Appc.isAlramSet == 1) {
                            action_create.setIcon(R.mipmap.sound_icon);
                            Appc.isAlramSet = -1;

                            SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "isAlramSet", Appc.isAlramSet);
                        }
                        return true;
                    }
                });
                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_notification");
                t.send(new HitBuilders.AppViewBuilder().build());
                break;
            case 3:
                // An empty stored name falls back to the generic profile title.
                if (Appc.my_name.equals("")) {
                    setActionBarTitle(getResources().getString(R.string.tab_profile));
                } else {
                    setActionBarTitle(Appc.my_name);
                }
                action_bar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                action_share.setVisible(true);
                // On the profile page the share item is reused as a store button that opens the
                // coin market.
                action_share.setIcon(R.mipmap.ic_store_black);
                action_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Intent i = new Intent(MainTabActivity.this, CoinMarketActivity.class);
                        startActivity(i);
                        return true;
                    }
                });
                action_create.setVisible(true);
                action_create.setIcon(R.mipmap.create_trip);
                action_create.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent i = new Intent(MainTabActivity.this, CreateTripActivity.class);
                        startActivity(i);
                        return true;
                    }
                });
                // Obtain the shared Tracker instance.
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_profile_my");
                t.send(new HitBuilders.AppViewBuilder().build());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every returned result, then closes the progress indicator if the inherited one is
        // still showing.
        Logger.e("resultCode == " + resultCode);
        Logger.e("requestCode == " + requestCode);
        Logger.e("data == " + data);
        if (isProgressShowing()) {
            setProgress(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // Back leaves the app only from the first tab; from any other tab it returns to the first
        // tab.
        if (tabLayout.getSelectedTabPosition() == 0) {
            finish();
        } else {
            tab.select();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the eleven receivers from onCreate. A receiver that was never registered
        // would make unregisterReceiver throw, so this list and the registration list must match.
        unregisterReceiver(RefreshReceiver);
        unregisterReceiver(CreateTripReceiver);
        unregisterReceiver(EditTripReceiver);
        unregisterReceiver(EditProfileReceiver);
        unregisterReceiver(DeleteReceiver);
        unregisterReceiver(JoyReceiver);
        unregisterReceiver(CreateStoryReceiver);
        unregisterReceiver(DeleteStoryReceiver);
        unregisterReceiver(EditStoryReceiver);
        unregisterReceiver(InviteReceiver);
        unregisterReceiver(LogoutReceiver);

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
