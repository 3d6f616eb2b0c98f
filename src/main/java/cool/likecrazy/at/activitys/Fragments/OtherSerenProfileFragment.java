/*
 * Shows one user's profile as a single scrolling list of cards: it fetches the profile JSON for
 * `user_id`, parses it into trip, country, badge and location lists, and puts placeholder header
 * rows with negative trip ids ahead of the trips. `onCreate` reads the id and keeps the host
 * `ProfileActivity`. `onCreateView` inflates the layout, runs `init` (which fires the first
 * profile request), registers eight broadcast receivers and, for someone else's profile, posts a
 * visit record. Replies come back through `VolleyJsonReturn` or `VolleyErrorReturn` and are told
 * apart by tag. Broadcasts either reload everything through `setOnRefresh` or ask the adapter to
 * update, and `onDestroyView` unregisters every receiver.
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

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.adapter.SerenNewTripCardAdapter;
import cool.likecrazy.at.objects.Badge;
import cool.likecrazy.at.objects.Country;
import cool.likecrazy.at.objects.Location;
import cool.likecrazy.at.objects.Profile;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.TripPhoto;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.CustomRecyclerDecoration;
import cool.likecrazy.at.ui.CustomReviewDlg;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OtherSerenProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OtherSerenProfileFragment extends Fragment implements VolleyResponseInterface, ViewPager.OnPageChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key under which `newInstance` stores the profile owner's id and `onCreate` reads it
     * back.
     */
    private static final String ARG_PARAM1 = "USER_ID";
    String setScreenName;
    int delete_position = 0;
    /**
     * Rows for the adapter: negative-id header placeholders first, then parsed trips; this list
     * object is the one passed to the adapter in `init`, and it is mutated in place before each
     * `notifyDataSetChanged`.
     */
    ArrayList<Trip> userTripArrayList = new ArrayList<>();
    /**
     * Only badges whose level is above zero; rebuilt by `parsingBadge` on every profile reply.
     */
    ArrayList<Badge> userBadgeArrayList = new ArrayList<>();
    /**
     * One entry per trip object parsed as a `Country`; cleared only in `setOnRefresh`.
     */
    ArrayList<Country> userCountryArrayList = new ArrayList<>();
    /**
     * Replaced wholesale by the list `parsingLocation` returns; only the first entry's city id is
     * inspected here.
     */
    ArrayList<Location> userLocationArrayList = new ArrayList<>();
    SerenNewTripCardAdapter mUserTripCardAdapter;
    TextView action_bar_title;
    RecyclerView mUserTripListView;
    CircleProfileView profilePictureView;
    /**
     * `vrProfile` carries tag "profile" and `vrView` tag "viewprofile"; the callbacks branch on
     * these tags.
     */
    VolleyRequest vrProfile, vrView;
    Tracker t;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout no_con_layout, update_layout;
    /**
     * True when at least one badge with level above zero was parsed; handed to the adapter with
     * the profile data.
     */
    public boolean isBadgeList = false;
    public static boolean itsMe = false;
    /**
     * Profile owner's id; stays 0 if the fragment was created without arguments.
     */
    public int user_id = 0;
    /**
     * Filled from the "profile" object by `parsingProfile`; `user_name` also becomes the action
     * bar title.
     */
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
    private OnFragmentInteractionListener mListener;
    ProfileActivity profileActivity;

    /**
     * Puts the id into the fragment's arguments rather than a field, so `onCreate` can read it
     * back after the framework recreates the fragment.
     */
    public static OtherSerenProfileFragment newInstance(int user_id) {
        OtherSerenProfileFragment fragment = new OtherSerenProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, user_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; all state
     * comes in through arguments.
     */
    public OtherSerenProfileFragment() {
        // Required empty public constructor
    }

    public LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `onCreateView`, because `init` builds the adapter and the request URL
        // from `user_id`.
        if (getArguments() != null) {
            user_id = getArguments().getInt(ARG_PARAM1);
        }
        // Throws `ClassCastException` if the host is not a `ProfileActivity`; `init` and both
        // reply callbacks depend on this reference for the progress indicator.
        profileActivity = (ProfileActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_seren_profile, container, false);
        // `init` creates the views, the adapter and the first profile request, so the receivers
        // below can only fire once `mUserTripCardAdapter` exists.
        init(convertView);
        // Each of these eight registrations is matched by an unregister in `onDestroyView`; adding
        // a receiver here means adding its unregister there too.
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        getActivity().registerReceiver(LikeReceiver, new IntentFilter("TRIP_LIKE"));
        getActivity().registerReceiver(ReplyDeleteReceiver, new IntentFilter("TRIP_REPLY_DELETE"));
        getActivity().registerReceiver(EditProfileReceiver, new IntentFilter("PROFILE_EDIT"));
        getActivity().registerReceiver(SearchHomeFilterReceiver, new IntentFilter("SEARCH_HOME_FILTER"));
        try {
            // A visit is recorded only when viewing someone else's profile, so opening your own
            // profile does not raise your visit count.
            if (Appc.my_user_id != user_id) {
                vrView = new VolleyRequest(true, "user/" + user_id + "/profile/visit", "viewprofile", 1, 0, 0);
                vrView.addListener(OtherSerenProfileFragment.this);
                // Posts the body {"viewer_id": <own id>}; a `JSONException` from `put` lands in
                // the catch below and no request is sent.
                vrView.setJsonPostBody(new JSONObject().put("viewer_id", Appc.my_user_id));
                vrView.JsonRequest();
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
        return convertView;
    }

    /**
     * Forwards the uri to the host activity, and does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast at attach time if the host does not implement `OnFragmentInteractionListener`,
     * rethrowing with a message that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listener turns `onButtonPressed` into a no-op after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // A reply that arrives after the fragment has left its activity is dropped, and the visit
        // reply is ignored. Any other reply stops the spinner and the activity's progress
        // indicator.
        // The connection check then picks between the offline layout and the list.
        if (getActivity() == null) return;
        if ("viewprofile".equals(tag)) return;
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (profileActivity.isProgress()) profileActivity.setOnProgress(false);
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            mUserTripListView.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            mUserTripListView.setVisibility(View.VISIBLE);
        }
        // `setHeaderView` runs after parsing because `user_name` is only set inside
        // `parsingProfile`.
        if ("profile".equals(tag)) {
            parsingProfile(json);
            setHeaderView();
        }
        if ("viewprofile".equals(tag)) {

        }
    }

    /**
     * Mirrors the success path for the spinner, the progress indicator and the offline layout.
     * While online, only status 401 is handled: it shows the update layout and opens the store
     * page for this app's package; other errors leave the list as it was.
     */
    @Override
    public void VolleyErrorReturn(String tag, int errorState, String msg) {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (profileActivity.isProgress()) profileActivity.setOnProgress(false);
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            mUserTripListView.setVisibility(View.GONE);
        } else { // 클라이언트 에러
            if (errorState == 401) {
                update_layout.setVisibility(View.VISIBLE);
                // The page is built from the running package name, so it follows whatever
                // application id the app is built with.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Called by the swipe gesture; the spinner is already showing, and `setOnRefresh` sets it
     * again.
     */
    @Override
    public void onRefresh() {
        setOnRefresh();
    }

    /**
     * Clears the trip and country lists and notifies the adapter before requesting, so stale cards
     * disappear at once; badge and location data are rebuilt by the parsers when the reply
     * arrives. The spinner is cleared by either reply callback.
     */
    public void setOnRefresh() {
        userTripArrayList.clear();
        userCountryArrayList.clear();
        mUserTripCardAdapter.notifyDataSetChanged();
        vrProfile = new VolleyRequest(true, "user/" + user_id + "/profile", "profile", 0, 0, 0);
        vrProfile.addListener(this);
        vrProfile.JsonRequest();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Each receiver re-checks the action even though its filter already restricts it.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                setOnRefresh();
            }
        }
    };

    /**
     * Creating or editing a trip triggers a full reload rather than a local insert or update.
     */
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                setOnRefresh();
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

    /**
     * Scans every row for the broadcast trip id (0 if the extra is missing) and calls the
     * adapter's `update` once per match; header rows have negative ids, so they never match a real
     * trip.
     */
    private BroadcastReceiver LikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_LIKE")) {
                int trip_id = intent.getIntExtra("trip_id", 0);
                int liked = intent.getIntExtra("liked", 0);
                int like_count = intent.getIntExtra("like_count", 0);
                for (int i = 0; i < userTripArrayList.size(); i++) {
                    Trip feed = userTripArrayList.get(i);
                    if (feed.getTrip_id() == trip_id) {
                        mUserTripCardAdapter.update();
                    }
                }
            }
        }
    };

    /**
     * Passes the matching row index to the adapter's `remove`; header rows are included in the
     * indexing, so index i counts them too.
     */
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                int trip_id = intent.getIntExtra("trip_id", 0);
                for (int i = 0; i < userTripArrayList.size(); i++) {
                    Trip feed = userTripArrayList.get(i);
                    if (feed.getTrip_id() == trip_id) {
                        mUserTripCardAdapter.remove(i);
                    }
                }
            }
        }
    };

    /**
     * Same matching as the like receiver: each row whose trip id equals the broadcast id leads to
     * one adapter `update`.
     */
    private BroadcastReceiver ReplyDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_REPLY_DELETE")) {
                int trip_id = intent.getIntExtra("trip_id", 0);
                int reply_count = intent.getIntExtra("reply_count", 0);
                for (int i = 0; i < userTripArrayList.size(); i++) {
                    Trip feed = userTripArrayList.get(i);
                    if (feed.getTrip_id() == trip_id) {
                        mUserTripCardAdapter.update();
                    }
                }
            }
        }
    };

    /**
     * Profile edits matter only when this fragment shows your own profile; for anyone else the
     * broadcast is ignored.
     */
    private BroadcastReceiver EditProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PROFILE_EDIT")) {
                if (user_id == Appc.my_user_id)
                    setOnRefresh();
            }
        }
    };

    /**
     * Like the profile-edit receiver, this reloads only for your own profile.
     */
    private BroadcastReceiver SearchHomeFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SEARCH_HOME_FILTER")) {
                if (user_id == Appc.my_user_id)
                    setOnRefresh();
            }
        }
    };

    /**
     * Binds the views, wires the retry and update taps, builds the adapter over the fragment's
     * lists, and starts the first profile load with both the activity progress indicator and the
     * spinner on.
     */
    void init(View convertView) {
        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while still offline; the layout is hidden only after a reload
                // has been started.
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
                // Same store page that `VolleyErrorReturn` opens on a 401, here opened again from
                // a tap on the update layout.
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

        // The adapter receives `user_id` once, at construction; it is not told about later changes
        // to the field.
        mUserTripCardAdapter = new SerenNewTripCardAdapter(getActivity(), userTripArrayList, userBadgeArrayList, userCountryArrayList, user_id, mUserTripListView, "android_profile");
        mUserTripListView.setAdapter(mUserTripCardAdapter);

        // Same request as `setOnRefresh`, but it also turns on the activity progress indicator,
        // which the first reply of either kind turns off.
        vrProfile = new VolleyRequest(true, "user/" + user_id + "/profile", "profile", 0, 0, 0);
        vrProfile.addListener(this);
        vrProfile.JsonRequest();
        profileActivity.setOnProgress(true);
        mSwipeRefreshLayout.setRefreshing(true);

    }

    /**
     * Parses each trip with Gson and inserts a `TripPhoto` of type -1 at photo index 0. A trip
     * with 3 photos therefore holds 4 entries, with the placeholder first. Clears the trip list
     * first but appends to the country list.
     */
    private void parsingTrip(JSONArray json) {
        userTripArrayList.clear();
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                Gson gson = new Gson();
                Trip item = gson.fromJson(obj.toString(), Trip.class);
                TripPhoto DdayCard = new TripPhoto();
                DdayCard.setType(-1);
                item.getTrip_photos().add(0, DdayCard);
                userTripArrayList.add(item);
            }
            // Reads the same trip objects a second time as `Country` entries, so one country entry
            // is added per trip.
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                Gson gson = new Gson();
                Country item = gson.fromJson(obj.toString(), Country.class);
                userCountryArrayList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
    }

    /**
     * Builds a new list each call; on a `JSONException` it returns the locations parsed before the
     * failure.
     */
    private ArrayList<Location> parsingLocation(JSONArray json) {
        ArrayList<Location> tmpLocationArrayList = new ArrayList<>();
        try {
            tmpLocationArrayList.clear();
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                Gson gson = new Gson();
                Location item = gson.fromJson(obj.toString(), Location.class);
                tmpLocationArrayList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
        return tmpLocationArrayList;
    }

    /**
     * Parses every badge, keeps those with level above zero, and notes whether any kept badge has
     * id 1. Example: (id 1, level 0) and (id 3, level 2) keep only id 3, so `isBadgeList` is true
     * and no review dialog appears.
     */
    private String parsingBadge(JSONArray jsonArray) {
        try {
            userBadgeArrayList.clear();
            ArrayList<Badge> tmpUserBadgeArrayList = new ArrayList<>();
            boolean isBestBadge = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                Badge item = gson.fromJson(obj.toString(), Badge.class);
                tmpUserBadgeArrayList.add(item);
            }

            for (int i = 0; i < tmpUserBadgeArrayList.size(); i++) {
                Badge item = tmpUserBadgeArrayList.get(i);
                if (item.getUser_badge_level() > 0) {
                    userBadgeArrayList.add(item);
                    if (item.getBadge_id() == 1) isBestBadge = true;
                }
            }
            if (userBadgeArrayList.size() == 0) {
                isBadgeList = false;
            } else {
                isBadgeList = true;
                if (user_id != Appc.my_user_id) {
                    // The review dialog can appear at most once: the in-memory flag and the
                    // shared-preferences flag are both set before `show`, and the dialog only
                    // appears on another user's profile.
                    if (isBestBadge) { // 베스트 뱃지를 소유한 경우 리뷰창 띄움
                        if (!Appc.IS_USER_REVIEW && !Appc.IS_USER_OTHER_PROFILE_REVIEW) {
                            Appc.IS_USER_OTHER_PROFILE_REVIEW = true;
                            SharedPreferenceUtil.putbooleanSharedPreference(getActivity().getApplicationContext(), "IS_USER_OTHER_PROFILE_REVIEW", true);
                            CustomReviewDlg mCustomReviewDlg = new CustomReviewDlg(getActivity(), "android_profile");
                            mCustomReviewDlg.show();
                        }
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
        return jsonArray.toString();
    }

    /**
     * Needs "error" to be false. Each required key read with `getLong`, `getString`, `getInt` or
     * `getJSONArray` throws `JSONException` if missing, which abandons the rest: no header rows
     * are added and the adapter is not notified.
     */
    private void parsingProfile(JSONObject json) {
        try {
            if (!json.getBoolean("error")) {
                JSONObject objUser = json.getJSONObject("profile");
                Gson gson = new Gson();
                Profile item = gson.fromJson(objUser.toString(), Profile.class);
                user_facebook_id = objUser.getLong("user_facebook_id");
                user_name = objUser.getString("user_name");
                friends_count = objUser.getInt("friends_count");
                view_count = objUser.getInt("visit_count");
                country_count = objUser.getInt("country_count");
                city_count = objUser.getInt("city_count");
                day_count = objUser.getInt("day_count");
                trip_count = objUser.getInt("trip_count");
                user_gender = objUser.getString("user_gender");
                user_profile_message = objUser.getString("user_profile_message");
                user_homepage = objUser.getString("user_homepage");

                // Trips are parsed before badges, so the trip list already holds real trips when
                // the header rows are prepended below.
                parsingTrip(objUser.getJSONArray("trip"));
                parsingBadge(objUser.getJSONArray("badges"));

                // category add view
                if (userTripArrayList.size() > 0 || user_id == Appc.my_user_id) { // 여행글이 1개 이상이거나 내 프로필인 경우
                    Trip categoryTrip = new Trip();
                    categoryTrip.setTrip_id(-4);
                    userTripArrayList.add(0, categoryTrip);
                }
                // Catches any exception, including a missing "location" key, so the map and
                // profile rows are still added after it.
                try { // 가고싶은 장소
                    Trip categoryLocation = new Trip();
                    categoryLocation.setTrip_id(-3);
                    userLocationArrayList = parsingLocation(objUser.getJSONArray("location"));
                    if (userLocationArrayList.size() > 0) { // 장소 1개 이상인 경우
                        // A first location with city id 0 means no wanted city; the row then
                        // appears only on your own profile.
                        if (userLocationArrayList.get(0).getUser_city_id() == 0) { // 가고싶은 도시 아무것도 없는 경우
                            if (user_id == Appc.my_user_id)
                                userTripArrayList.add(0, categoryLocation);
                        } else {
                            userTripArrayList.add(0, categoryLocation);
                        }
                    }
                } catch (Exception e) {
                }
                Trip categoryMap = new Trip();
                categoryMap.setTrip_id(-2);
                userTripArrayList.add(0, categoryMap);
                Trip categoryProfile = new Trip();
                categoryProfile.setTrip_id(-1);
                userTripArrayList.add(0, categoryProfile);

                // The profile data must reach the adapter before `notifyDataSetChanged`, so the
                // header rows bind with current data.
                mUserTripCardAdapter.setProfileData(item, isBadgeList, userLocationArrayList);
                mUserTripCardAdapter.notifyDataSetChanged();
            } else {
                // On a server-side error only the message is logged; the list stays as it was,
                // which after `setOnRefresh` is empty.
                Logger.exception(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
    }

    /**
     * `user_name` is "" until a profile reply has been parsed.
     */
    public void setHeaderView() {
        ((ProfileActivity) getActivity()).setActionBarTitle(user_name);
    }

    /**
     * Unregistering a receiver that is not registered throws `IllegalArgumentException`, so this
     * list must match the registrations in `onCreateView` exactly.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(EditTripReceiver);
        getActivity().unregisterReceiver(DeleteReceiver);
        getActivity().unregisterReceiver(LikeReceiver);
        getActivity().unregisterReceiver(ReplyDeleteReceiver);
        getActivity().unregisterReceiver(EditProfileReceiver);
        getActivity().unregisterReceiver(SearchHomeFilterReceiver);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives whatever uri `onButtonPressed` forwards while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
