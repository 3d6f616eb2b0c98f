/*
 * Shows one user's profile as a pull-to-refresh list of cards. It fetches "user/<user_id>/profile"
 * through VolleyRequest, parses the JSON reply into badge, trip, country and location lists, and
 * puts header rows with negative trip ids ahead of the trips for SerenNewTripCardAdapter. Requests
 * start from init, from a swipe, from a tap on the no-connection view, and from ten broadcast
 * actions. Every reply comes back through VolleyJsonReturn with the tag "profile" and rebuilds the
 * lists from scratch. The adapter holds the same list objects, so the trip, country and badge
 * lists are cleared and refilled in place, not reassigned.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.adapter.SerenNewTripCardAdapter;
import cool.likecrazy.at.objects.Badge;
import cool.likecrazy.at.objects.Country;
import cool.likecrazy.at.objects.Location;
import cool.likecrazy.at.objects.Profile;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.TripPhoto;
import cool.likecrazy.at.ui.CustomRecyclerDecoration;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SerenProfileFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SerenProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SerenProfileFragment extends Fragment implements VolleyResponseInterface, ViewPager.OnPageChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "USER_ID";

    public static boolean itsMe = false;

    /**
     * Built in init around the fragment's own list instances and notified after each parse, so it
     * must never be handed replacement lists.
     */
    SerenNewTripCardAdapter mUserTripCardAdapter;

    VolleyRequest vrProfile;

    RecyclerView mUserTripListView;
    TextView action_bar_title;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayoutManager mLayoutManager;
    LinearLayout no_con_layout;
    LinearLayout update_layout;

    /**
     * After a successful parse this holds the header rows (ids -1, -2, optionally -3, then -4)
     * followed by one entry per trip from the response. VolleyJsonReturn clears it before each
     * parse because parsingTrip only appends.
     */
    ArrayList<Trip> userTripArrayList = new ArrayList<Trip>();
    ArrayList<Badge> userBadgeArrayList = new ArrayList<Badge>();
    /**
     * Filled index-for-index with userTripArrayList's trip entries, because each Country is parsed
     * from the same JSON object as its Trip.
     */
    ArrayList<Country> userCountryArrayList = new ArrayList<Country>();
    /**
     * Unlike the other lists, this one is reassigned on each parse and given to the adapter
     * through setProfileData.
     */
    ArrayList<Location> userLocationArrayList = new ArrayList<Location>();

    /**
     * True when the last badge parse found at least one badge with a level above zero. False when
     * the badge list fell back to default badges.
     */
    public boolean isBadgeList = false;

    /**
     * Read from the fragment arguments in onCreate and used both in the request path and in the
     * comparisons against Appc.my_user_id. If no arguments were set it stays 0, and the request
     * path becomes "user/0/profile".
     */
    public int user_id = 0;
    public long user_facebook_id = 0;
    public String user_name = "";
    public String user_gender = "";
    public String user_profile_message = "";
    public String user_homepage = "";
    public int friends_count = 0;
    public int view_count = 0;
    public int country_count = 0;
    public int city_count = 0;
    public int day_count = 0;
    public int trip_count = 0;
    public int[] user_trip_style = new int[8];
    public int user_age = 0;
    public int user_city_id = 0;
    public String user_kakaotalk_id = "";
    public String user_instagram = "";
    public String user_city_name = "";
    public String user_city_country = "";
    public String user_job = "";

    Tracker t;

    private OnFragmentInteractionListener mListener;

    /**
     * Stores the id under the "USER_ID" argument key, which onCreate reads back. Using this
     * factory keeps the id across the fragment's re-creation by the system.
     */
    public static SerenProfileFragment newInstance(int user_id) {
        SerenProfileFragment fragment = new SerenProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, user_id);
        fragment.setArguments(args);
        return fragment;
    }

    public SerenProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user_id = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View convertView = inflater.inflate(R.layout.fragment_seren_profile, container, false);

        // init fires the first profile request before the receivers below are registered, so the
        // initial load does not depend on any broadcast.
        init(convertView);

        // Each receiver is registered on the host activity, one action per filter. onDestroyView
        // unregisters exactly the same ten, so each view creation has to pair with one destroy.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        getActivity().registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        getActivity().registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        getActivity().registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));
        getActivity().registerReceiver(EditProfileReceiver, new IntentFilter("PROFILE_EDIT"));
        getActivity().registerReceiver(SearchHomeFilterReceiver, new IntentFilter("SEARCH_HOME_FILTER"));
        getActivity().registerReceiver(InviteReceiver, new IntentFilter("INVITE"));

        return convertView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
            // fails at once with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Both callbacks stop the spinner first, so a manual swipe, a broadcast refresh or init
        // never leaves it spinning, whatever the outcome.
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        // The no-connection view is chosen from the device's current connectivity at callback
        // time, not from the content of the response.
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            mUserTripListView.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            mUserTripListView.setVisibility(View.VISIBLE);
        }

        if ("profile".equals(tag)) {
            // parsingProfile and parsingTrip only append, so the two lists the adapter reads are
            // emptied first. If the response has "error" set to true, they stay empty and the
            // notify below shows an empty list.
            userTripArrayList.clear();
            userCountryArrayList.clear();
            parsingProfile(json);
            mUserTripCardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            mUserTripListView.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            mUserTripListView.setVisibility(View.VISIBLE);
        }

        // A 401 status swaps the list for update_layout, whose click handler in init opens this
        // package's store page.
        if (code == 401) {
            update_layout.setVisibility(View.VISIBLE);
            mUserTripListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * All ten receivers share one pattern: check the action and, in most cases, only call
     * setOnRefresh. Each is registered with a single-action filter, so the equals check always
     * passes in practice.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver EditProfileReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent intent) {
            if (intent.getAction().equals("PROFILE_EDIT")) {
                setOnRefresh();
            }
        }
    };

    /**
     * The refresh and the jump to StoryListTripActivity (intent_type 5) happen only when
     * Appc.isCreateFutureTrip is false. When it is true, a new trip triggers no reload here at
     * all. A missing "trip_id" extra is sent on as 0.
     */
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                int trip_id = intent.getIntExtra("trip_id", 0);
                if (!Appc.isCreateFutureTrip) {
                    setOnRefresh();
                    Intent tripIntent = new Intent(getActivity(), StoryListTripActivity.class);
                    tripIntent.putExtra("intent_type", 5);
                    tripIntent.putExtra("trip_id", trip_id);
                    tripIntent.putExtra("user_id", user_id);
                    startActivity(tripIntent);
                }
            }
        }
    };

    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                setOnRefresh();
            }
        }
    };

    /**
     * Unlike CreateTripReceiver, this receiver always refreshes. Only the navigation to
     * StoryListTripActivity, with intent_type 1, depends on Appc.isCreateFutureTrip being false.
     */
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_CREATE")) {
                setOnRefresh();
                if (!Appc.isCreateFutureTrip) {
                    int trip_id = intent.getIntExtra("trip_id", 0);
                    Intent storyIntent = new Intent(getActivity(), StoryListTripActivity.class);
                    storyIntent.putExtra("intent_type", 1);
                    storyIntent.putExtra("trip_id", trip_id);
                    storyIntent.putExtra("user_id", user_id);
                    startActivity(storyIntent);
                }
            }
        }
    };

    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_EDIT")) {
                setOnRefresh();
            }
        }
    };

    /**
     * These three fields are read by parsingProfile after a successful parse. isChangeStory acts
     * as a one-shot flag that the parse resets.
     */
    boolean isChangeStory = false;
    Trip ChangeStoryTrip = null;
    int intent_type = 0;

    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_DELETE")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver SearchHomeFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SEARCH_HOME_FILTER")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("INVITE")) {
                setOnRefresh();
            }
        }
    };

    /**
     * Called by the SwipeRefreshLayout on a pull gesture, and it shares the broadcast path.
     */
    @Override
    public void onRefresh() {
        setOnRefresh();
    }

    /**
     * Builds a fresh VolleyRequest on every call and replaces the previous reference. Several
     * quick broadcasts can therefore have overlapping requests in flight. Each reply clears and
     * rebuilds the lists, so the reply that arrives last decides what is shown. Setting refreshing
     * here also shows the spinner for refreshes that did not come from a gesture.
     */
    public void setOnRefresh() {

        vrProfile = new VolleyRequest(true, "user/" + user_id + "/profile", "profile", 0, 0, 0);
        vrProfile.addListener(this);
        vrProfile.JsonRequest();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Order matters here. The views must be found before the adapter is built with user_id, so
     * onCreate must already have read the arguments. The lists are cleared before the first
     * request goes out, so a re-created view does not keep stale rows.
     */
    void init(View convertView) {

        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only retries once connectivity is back. Otherwise the no-connection view
                // stays visible.
                if (Appc.CheckConnection(getActivity())) {
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store listing link from this app's own package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_profile_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);

        mUserTripListView = (RecyclerView) convertView.findViewById(R.id.user_trip_listView);
        mUserTripListView.setHasFixedSize(true);
        mUserTripListView.addItemDecoration(new CustomRecyclerDecoration(15));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mUserTripListView.setLayoutManager(mLayoutManager);

        // The adapter receives the live list objects plus user_id. Later parses change those
        // lists, and the adapter only sees the changes through notifyDataSetChanged.
        mUserTripCardAdapter = new SerenNewTripCardAdapter(getActivity(), userTripArrayList, userBadgeArrayList, userCountryArrayList, user_id, mUserTripListView, "android_profile_my");
        mUserTripListView.setAdapter(mUserTripCardAdapter);

        userTripArrayList.clear();
        userCountryArrayList.clear();

        // This repeats setOnRefresh's request so that the first load starts as soon as the views
        // exist.
        vrProfile = new VolleyRequest(true, "user/" + user_id + "/profile", "profile", 0, 0, 0);
        vrProfile.addListener(this);
        vrProfile.JsonRequest();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Skips scrolling while the list is empty or before init has found the RecyclerView. After any
     * successful parse the list is non-empty, because of the header rows.
     */
    public void setScrollTop() {
        if (userTripArrayList.size() > 0) {
            if (mUserTripListView != null) {
                mUserTripListView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // This must unregister exactly the receivers registered in onCreateView.
        super.onDestroyView();
        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(EditTripReceiver);
        getActivity().unregisterReceiver(DeleteReceiver);
        getActivity().unregisterReceiver(CreateStoryReceiver);
        getActivity().unregisterReceiver(DeleteStoryReceiver);
        getActivity().unregisterReceiver(EditStoryReceiver);
        getActivity().unregisterReceiver(EditProfileReceiver);
        getActivity().unregisterReceiver(SearchHomeFilterReceiver);
        getActivity().unregisterReceiver(InviteReceiver);
    }

    /**
     * For each trip it deserializes a Trip and puts a TripPhoto of type -1 at the front of its
     * photos. It then marks the trip new when the trip's last match time is strictly after the
     * time stored under "last_match_create_time_<trip_id>". When nothing is stored, it compares
     * against Constants.appLastCheckTime instead. For example, three trips where two have newer
     * match times give newMatchCnt = 2, which is shown as a badge on tab 3.
     */
    private void parsingTrip(JSONArray trip) {

        try {
            int newMatchCnt = 0;
            for (int i = 0; i < trip.length(); i++) {
                JSONObject object = trip.getJSONObject(i);
                Gson gson = new Gson();
                Trip t = gson.fromJson(object.toString(), Trip.class);

                String last_match_create_time = SharedPreferenceUtil.getStringSharedPreference(getActivity().getApplicationContext(), "last_match_create_time_" + t.getTrip_id());

                if (last_match_create_time.equals("")) {
                    last_match_create_time = Constants.appLastCheckTime;
                }

                TripPhoto DdayCard = new TripPhoto();
                DdayCard.setType(-1);
                t.getTrip_photos().add(0, DdayCard);

                try {

                    // If either time string fails to parse, the exception is caught and the trip
                    // is simply marked not new. It is still added to the list.
                    Calendar last = DateUtils.stringToCalendar(last_match_create_time);
                    Calendar parse = DateUtils.stringToCalendar(t.getLast_match_create_time());

                    if (parse.after(last)) {
                        newMatchCnt++;
                        t.setMatchNew(true);
                    } else {
                        t.setMatchNew(false);
                    }

                } catch (Exception e) {
                    t.setMatchNew(false);
                }

                userTripArrayList.add(t);
            }

            // The count is taken before parsingProfile adds the header rows, so it equals the
            // number of trips in the response. The trip list was cleared by VolleyJsonReturn just
            // before this.
            Appc.my_trip_count = userTripArrayList.size();
            SharedPreferenceUtil.putIntSharePreference(getActivity().getApplicationContext(), "my_trip_count", Appc.my_trip_count);

            // This second pass reads the same JSON objects as Country, so country i always matches
            // trip i.
            for (int i = 0; i < trip.length(); i++) {
                JSONObject object = trip.getJSONObject(i);
                Gson gson = new Gson();
                Country c = gson.fromJson(object.toString(), Country.class);
                userCountryArrayList.add(c);
            }


            mUserTripListView.scrollToPosition(0);

            // The host must be a MainTabActivity, or this cast throws. The tab 3 badge is set or
            // cleared only while another page is showing. When tab 3 is current, the badge is left
            // as it is.
            if (((MainTabActivity) getActivity()).getCurrentPage() != 3) {
                if (newMatchCnt > 0)
                    ((MainTabActivity) getActivity()).setOnTabBadge(3, newMatchCnt);
                else
                    ((MainTabActivity) getActivity()).setOffTabBadge(3);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
    }

    /**
     * It works in two passes over the parsed badges. The first keeps badges with a level above
     * zero. If none qualify, the second keeps those with badge_default == 1. For example, levels
     * [0,2,0] keep one badge and set isBadgeList to true. All-zero levels with defaults [1,0,1]
     * keep two badges and set it to false. If a JSONException hits the first loop, the list stays
     * cleared and isBadgeList keeps its previous value. The returned string is the input array as
     * text.
     */
    private String parsingBadge(JSONArray jsonArray) {
        try {
            userBadgeArrayList.clear();
            ArrayList<Badge> tmpUserBadgeArrayList = new ArrayList<Badge>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                Badge b = gson.fromJson(object.toString(), Badge.class);
                tmpUserBadgeArrayList.add(b);
            }

            for (int i = 0; i < tmpUserBadgeArrayList.size(); i++) {
                Badge b = tmpUserBadgeArrayList.get(i);
                if (b.getUser_badge_level() > 0) {
                    userBadgeArrayList.add(b);
                }
            }

            // no earned badges: fall back to the default ones
            if (userBadgeArrayList.size() == 0) {
                isBadgeList = false;
                for (int i = 0; i < tmpUserBadgeArrayList.size(); i++) {
                    Badge b = tmpUserBadgeArrayList.get(i);
                    if (b.getBadge_default() == 1) {
                        userBadgeArrayList.add(b);
                    }
                }
            } else {
                isBadgeList = true;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
        return jsonArray.toString();
    }

    /**
     * Returns a new list each time. If an element fails to parse, the entries read before it are
     * still returned.
     */
    private ArrayList<Location> parsingLocation(JSONArray jsonArray) {
        ArrayList<Location> tmpLocationArrayList = new ArrayList<Location>();
        try {
            tmpLocationArrayList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                Location b = gson.fromJson(object.toString(), Location.class);
                tmpLocationArrayList.add(b);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
        return tmpLocationArrayList;
    }


    /**
     * Requires "error" to be false. The Profile object goes to the adapter, and the fields below
     * are copied out one by one. A missing required key, such as "trip" or any scalar read with
     * getInt or getString, throws JSONException. That skips the header rows and setProfileData,
     * although the caller still notifies the adapter.
     */
    private void parsingProfile(JSONObject json_object) {

        try {
            if (!json_object.getBoolean("error")) {

                JSONObject profile = json_object.getJSONObject("profile");

                Gson gson = new Gson();
                Profile p = gson.fromJson(profile.toString(), Profile.class);

                user_facebook_id = profile.getLong("user_facebook_id");
                user_name = profile.getString("user_name");
                friends_count = profile.getInt("friends_count");
                view_count = profile.getInt("visit_count");
                day_count = profile.getInt("day_count");
                trip_count = profile.getInt("trip_count");
                city_count = profile.getInt("city_count");
                country_count = profile.getInt("country_count");
                user_gender = profile.getString("user_gender");
                user_profile_message = profile.getString("user_profile_message");
                user_homepage = profile.getString("user_homepage");

                try {
                    // The user's gender is saved only when no gender is stored yet, so a stored
                    // value is never overwritten from a fetched profile.
                    String gender = SharedPreferenceUtil.getStringSharedPreference(getActivity().getApplicationContext(), "my_gender");
                    if (gender.equals("")) {
                        SharedPreferenceUtil.putStringSharedPreference(getActivity().getApplicationContext(), "my_gender", user_gender);
                    }
                } catch (Exception e) {
                }

                try {
                    // Badge errors are caught on their own, so a missing "badges" array does not
                    // stop the trip parse.
                    parsingBadge(profile.getJSONArray("badges"));
                } catch (Exception e) {
                    Logger.exception(e.toString());
                }

                JSONArray trip = profile.getJSONArray("trip");
                parsingTrip(trip);

                // negative trip ids are placeholder rows for the adapter's profile sections
                Trip ft = new Trip();
                ft.setTrip_id(-4);
                userTripArrayList.add(0, ft);

                try {
                    Trip motionKey = new Trip();
                    motionKey.setTrip_id(-3);
                    // If "location" is missing, the assignment never happens, so the previous
                    // location list is kept and no -3 row is added.
                    userLocationArrayList = parsingLocation(profile.getJSONArray("location"));
                    // The -3 row needs at least one location. When the first location's city id is
                    // 0, the row is added only on the signed-in user's own profile. Any other city
                    // id adds it on every profile.
                    if (userLocationArrayList.size() > 0) {
                        if (userLocationArrayList.get(0).getUser_city_id() == 0) {
                            if (user_id == Appc.my_user_id) {
                                userTripArrayList.add(0, motionKey);
                            }
                        } else {
                            userTripArrayList.add(0, motionKey);
                        }
                    }
                } catch (Exception e) {
                }

                Trip key = new Trip();
                key.setTrip_id(-2);
                userTripArrayList.add(0, key);

                Trip profileTrip = new Trip();
                profileTrip.setTrip_id(-1);
                userTripArrayList.add(0, profileTrip);

                // The name is written to preferences and to Appc.my_name only when this fragment
                // shows the signed-in user's own profile.
                if (user_id == Appc.my_user_id) {
                    SharedPreferenceUtil.putStringSharedPreference(getActivity(), "user_name", user_name);

                    Appc.my_name = user_name;
                }

                // This is where the freshly assigned location list and the badge flag reach the
                // adapter. The trip, country and badge lists were already changed in place.
                mUserTripCardAdapter.setProfileData(p, isBadgeList, userLocationArrayList);
                mUserTripCardAdapter.notifyDataSetChanged();

                // The flag is cleared before the trip check, so it affects at most one parse.
                if (isChangeStory) {
                    isChangeStory = false;
                    if (ChangeStoryTrip != null) {
                        Intent i = new Intent(getActivity(), StoryListTripActivity.class);
                        i.putExtra("intent_type", intent_type);
                        i.putExtra("trip_id", ChangeStoryTrip.getTrip_id());
                        i.putExtra("trip_start_date", ChangeStoryTrip.getTrip_start_date());
                        i.putExtra("trip_end_date", ChangeStoryTrip.getTrip_end_date());
                        i.putExtra("match_count", ChangeStoryTrip.getMatch_count());

                        i.putExtra("city_id", ChangeStoryTrip.getCity_id());
                        i.putExtra("city_name", ChangeStoryTrip.getCity_name());
                        i.putExtra("city_country", ChangeStoryTrip.getCity_country());
                        i.putExtra("city_photo_url", ChangeStoryTrip.getCity_photo_url());
                        i.putExtra("city_long_photo_url", ChangeStoryTrip.getCity_long_photo_url());
                        i.putExtra("city_story_count", ChangeStoryTrip.getCity_story_count());
                        i.putExtra("trip_story_count", ChangeStoryTrip.getTrip_story_count());
                        i.putExtra("user_id", user_id);
                        i.putExtra("user_facebook_id", user_facebook_id);
                        i.putExtra("user_name", user_name);
                        i.putExtra("create_type", 0);
                        i.putExtra("setScreenName", "profile_my");
                    }
                }

                // The id passed is Appc.my_facebook_id, the signed-in user's, even when another
                // user's profile is shown.
                IgawCommon.setUserId(getActivity(), Long.toString(Appc.my_facebook_id));

                IgawCommon.setUserId(getActivity(), Long.toString(Appc.my_facebook_id));


            } else {
                // The server's "message" field is logged. The lists stay as VolleyJsonReturn left
                // them, which is empty.
                Logger.exception(json_object.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }

    }

}
