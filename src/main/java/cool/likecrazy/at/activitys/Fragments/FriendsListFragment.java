/*
 * Shows the user's friends in a sticky-header list, grouped into trip, Facebook and other
 * sections. The list is loaded from the "user/<id>/friends" endpoint through VolleyRequest. The
 * fragment itself receives the JSON or error callback, and parsing() rebuilds friendsArrayList in
 * place before the adapter is told to update. The user id comes from the arguments bundle read in
 * onCreate, so it must be set before onCreateView sends the first request. Swipe-to-refresh, the
 * no-connection panel and seven broadcast receivers all lead to setOnRefresh(), which resets the
 * shared counters and list and then requests again.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.adapter.FriendsListAdapter;
import cool.likecrazy.at.objects.Friend;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own refresh listener, network callback and row click handler. The host activity must
 * implement OnFragmentInteractionListener (checked in onAttach), and must also be a
 * MainTabActivity, because the response handler casts to it.
 */
public class FriendsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, VolleyResponseInterface, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "USER_ID";
    private static final String ARG_PARAM2 = "USER_FB_ID";

    /**
     * Filled from the arguments in onCreate and used to build the request path; stays 0 if the
     * fragment was created without newInstance.
     */
    public int user_id;
    public long user_facebook_id;
    ConnectivityManager cManager;
    NetworkInfo wifi;
    NetworkInfo mobile;
    VolleyRequest vrTrip;
    SwipeRefreshLayout mSwipeRefreshLayout;



    /**
     * Built in init() around friendsArrayList, so it only exists after onCreateView has run.
     */
    public FriendsListAdapter mFriendsAdapter;
    public StickyListHeadersListView mFriendsListView;

    /**
     * Holds every row, both section placeholder rows and friends, in display order; it is cleared
     * and refilled in place on every successful load.
     */
    public ArrayList<Friend> friendsArrayList = new ArrayList<>();

    LinearLayout no_con_layout, update_layout;
    /**
     * new_friends_cnt counts rows flagged new in the current parse and drives the tab badge; it is
     * reset before each parse.
     */
    int trip_friends_cnt = 0;
    int new_friends_cnt = 0;

    /**
     * type and header_id are written by parsing() and passed to every Friend built there. type is
     * the section (0 to 3), and header_id grows by one per section or trip entry, so rows that
     * share a header id share a sticky header.
     */
    int type = 0;
    long header_id = 0;

    Tracker t;

    private OnFragmentInteractionListener mListener;

    /**
     * Stores the ids in an arguments bundle rather than in fields, so onCreate can read them again
     * when the system recreates the fragment.
     */
    public static FriendsListFragment newInstance(int user_id, long user_facebook_id) {
        FriendsListFragment fragment = new FriendsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, user_id);
        args.putLong(ARG_PARAM2, user_facebook_id);
        fragment.setArguments(args);
        return fragment;
    }

    public FriendsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, user_id and user_facebook_id keep their default of 0.
        if (getArguments() != null) {
            user_id = getArguments().getInt(ARG_PARAM1);
            user_facebook_id = getArguments().getLong(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View converView = inflater.inflate(R.layout.fragment_friends_list, container, false);
        // init() must run before the request below, because the response callback uses the views
        // and adapter it assigns.
        init(converView);

        // Each action gets its own receiver. All seven registrations here are matched by
        // unregisterReceiver calls in onDestroyView, so adding or removing one must be done in
        // both places.
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        getActivity().registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        getActivity().registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        getActivity().registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));

        // The tag "friends" is what VolleyJsonReturn checks before parsing, so it must match the
        // string there.
        vrTrip = new VolleyRequest(true,
                "user/" + user_id + "/friends",
                "friends", 0, 0, 0);
        vrTrip.addListener(this);
        vrTrip.JsonRequest();

        return converView;
    }

    /**
     * Forwards the Uri to the host only while attached; mListener is null before onAttach and
     * after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a message naming the activity if the host does not implement the
            // listener interface.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into friendsArrayList, so placeholder rows also
        // start ProfileActivity, with their ids of -1, -2 or -3.
        Intent i = new Intent(getActivity(), ProfileActivity.class);
        i.putExtra("user_id", friendsArrayList.get(position).getUser_id());
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("Friend Fragments onResume");
    }

    /**
     * Shows the spinner first, so the user sees a refresh in progress until a JSON or error
     * callback turns it off.
     */
    public void setOnRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);

        trip_friends_cnt = 0;
        new_friends_cnt = 0;
        type = 0;
        header_id = 0;
        // Clears the list and updates the adapter before the request, so stale rows disappear
        // while the new load is pending.
        friendsArrayList.clear();
        mFriendsAdapter.update();
        mFriendsListView.setVisibility(View.VISIBLE);
        // Reloads the last-check time from shared preferences before parsing, because parsing
        // compares each friend's time with it to decide which rows are new.
        Appc.lastCheckTimeFriends = SharedPreferenceUtil.getStringSharedPreference(getActivity().getApplicationContext(), "lastCheckTimeFriends");
        vrTrip = new VolleyRequest(true, "user/" + user_id + "/friends", "friends", 0, 0, 0);
        vrTrip.addListener(this);
        vrTrip.JsonRequest();
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Visibility follows Appc.CheckConnection at callback time: false shows the no-connection
        // panel instead of the list.
        if (Appc.CheckConnection(getActivity()) == false) {
            no_con_layout.setVisibility(View.VISIBLE);
            mFriendsListView.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            mFriendsListView.setVisibility(View.VISIBLE);
        }

        if ("friends".equals(tag)) {
            parsing(json);
            mFriendsAdapter.update();
            // Badge index 1 on MainTabActivity shows the new-friend count. If the server sent
            // error true, the list and count are left as they were, so the badge repeats the
            // previous count.
            if (new_friends_cnt > 0) {
                ((MainTabActivity) getActivity()).setOnTabBadge(1, new_friends_cnt);
                Logger.e("badge_on");
            } else {
                ((MainTabActivity) getActivity()).setOffTabBadge(1);
                Logger.e("badge_off");
            }
        }

        // Runs for every tag, so the spinner stops even when the response was not a friends
        // response.
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        // A failed request with no connection swaps the list for the no-connection panel. A 401
        // code shows the update panel instead, and both panels can end up visible.
        if (Appc.CheckConnection(getActivity()) == false) {
            mFriendsListView.setVisibility(View.GONE);
            no_con_layout.setVisibility(View.VISIBLE);
        }
        if (code == 401) {
            mFriendsListView.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);
        }

        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        setOnRefresh();
    }

    /**
     * Binds the views and wires the two panel buttons; the adapter receives the same
     * friendsArrayList object that parsing refills.
     */
    void init(View convertView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_friends_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);

        mFriendsListView = (StickyListHeadersListView) convertView.findViewById(R.id.main_friends_listView);
        mFriendsAdapter = new FriendsListAdapter(getActivity(), friendsArrayList);
        mFriendsListView.setAdapter(mFriendsAdapter);

        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the panel does nothing while Appc.CheckConnection is false; otherwise it
                // reloads and hides the panel.
                if (Appc.CheckConnection(getActivity()))
                {
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Play Store page for this app's own package name.
                final String appPackageName =
                        getActivity().getPackageName(); // getPackageName() from Context or Activity object
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


    /**
     * Resets the same parse state as setOnRefresh, but leaves the adapter and views alone, for use
     * just before a fresh parse.
     */
    private void setClearList() {
        trip_friends_cnt = 0;
        new_friends_cnt = 0;
        type = 0;
        header_id = 0;
        friendsArrayList.clear();
    }

    /**
     * Builds rows in three sections. Section 0 has a single placeholder when trip_friends is
     * empty. Section 1 has, for each trip entry with a non-null friends array, a trip header row
     * followed by its friends. Section 2 has a Facebook placeholder row followed by its friends,
     * and section 3 holds the rest. Example: two trip entries plus the other sections give header
     * ids 1 and 2 for the trips, 3 for Facebook and 4 for the others. Each section has its own try
     * block, so a parse failure in one section still lets the later sections load.
     */
    private void parsing(JSONObject json) {
        try {
            // The list is only cleared when the server reports no error; otherwise the old rows
            // stay and the message is logged.
            if (json.getBoolean("error") == false) {
                setClearList();

                try {
                    // If friends_count is missing, the throw skips the whole trip section, not
                    // just the count.
                    Appc.matched_freinds_Cnt = json.getInt("friends_count");
                    JSONArray jsonArray = json.getJSONArray("trip_friends");
                    // The placeholder row uses ids -1 and header 1, and carries no city or trip
                    // data.
                    if(jsonArray.length()==0){
                        // placeholder row shown when there are no trip friends
                        type = 0;
                        header_id += 1;
                        Friend matched_bot = new Friend(-1, -1, "", type, header_id, 0, 0, null, null, null, null);
                        friendsArrayList.add(matched_bot);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        try {
                            // Entries whose friends value is null are skipped without adding a
                            // header row or incrementing header_id.
                            if (object.isNull("friends") == false) {
                                type = 1;
                                // header_id is incremented before the city and trip fields are
                                // read, so an entry that throws here uses up a header id but adds
                                // no rows.
                                header_id += 1;

                                int city_id = object.getInt("city_id");
                                String city_name = object.getString("city_name");
                                String city_country = object.getString("city_country");
                                int trip_id = object.getInt("trip_id");
                                String trip_start_date = object.getString("trip_start_date");
                                String trip_end_date = object.getString("trip_end_date");

                                JSONArray friendsUserArray = object.getJSONArray("friends");
                                // Trip header row with ids -2; it carries the trip's city and
                                // dates, while each friend row below takes its own trip id and
                                // dates from its user object.
                                Friend wait_bot = new Friend(-2, -2, "", type, header_id, city_id, trip_id, city_name, city_country, trip_start_date, trip_end_date);
                                friendsArrayList.add(wait_bot);

                                // If one friend object throws, the friends already added stay and
                                // the rest of that trip entry is skipped; the next trip entry is
                                // still parsed.
                                for (int j = 0; j < friendsUserArray.length(); j++) {
                                    JSONObject userObject = friendsUserArray.getJSONObject(j);
                                    Friend friend = new Friend(
                                            userObject.getInt("user_id"),
                                            userObject.getLong("user_facebook_id"),
                                            userObject.getString("user_name"),
                                            type,
                                            header_id,
                                            city_id,
                                            userObject.getInt("trip_id"),
                                            city_name,
                                            city_country,
                                            userObject.getString("trip_start_date"),
                                            userObject.getString("trip_end_date")
                                    );
                                    friend.setTime(userObject.getString("time"));
                                    friend.setTrip_story_count(userObject.getInt("trip_story_count"));

                                    // A friend is flagged new and counted toward the badge when
                                    // DateUtils.isCheckMatch accepts its time against
                                    // Appc.lastCheckTimeFriends.
                                    if (DateUtils.isCheckMatch(1, getActivity(), Appc.lastCheckTimeFriends, friend.getTime())) {
                                        friend.setIsNew(true);
                                        new_friends_cnt += 1;
                                    } else
                                        friend.setIsNew(false);

                                    friendsArrayList.add(friend);
                                }
                            }
                        } catch (JSONException e) {
                            Logger.e("trip_friends_friends_exception" + e.toString());
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("trip_friends_exception" + e.toString());
                }

                try {
                    // The Facebook placeholder row (ids -3) is added even when facebook_friends is
                    // null, so this header always appears.
                    type = 2;
                    header_id += 1;
                    Friend matched_facebook_friend_bot = new Friend(-3, -3, "", type, header_id, 0, 0, null, null, null, null);
                    friendsArrayList.add(matched_facebook_friend_bot);

                    if (json.isNull("facebook_friends") == false) {
                        JSONArray jsonFbArray = json.getJSONArray("facebook_friends");
                        for (int j = 0; j < jsonFbArray.length(); j++) {
                            JSONObject userObject = jsonFbArray.getJSONObject(j);
                            Friend friend = new Friend(
                                    userObject.getInt("user_id"),
                                    userObject.getLong("user_facebook_id"),
                                    userObject.getString("user_name"),
                                    type,
                                    header_id,
                                    0,
                                    0,
                                    null,
                                    null,
                                    null,
                                    null
                            );
                            friend.setTime(userObject.getString("time"));

                            if (DateUtils.isCheckMatch(1, getActivity(), Appc.lastCheckTimeFriends, friend.getTime())) {
                                friend.setIsNew(true);
                                new_friends_cnt += 1;
                            } else
                                friend.setIsNew(false);

                            friendsArrayList.add(friend);
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("facebook_friends_exception" + e.toString());
                }

                try {
                    if (json.isNull("etc_friends") == false) {
                        // No placeholder row is added for this section; its friends simply share
                        // the new header id.
                        type = 3;
                        header_id += 1;

                        JSONArray jsonETCArray = json.getJSONArray("etc_friends");
                        for (int j = 0; j < jsonETCArray.length(); j++) {
                            JSONObject userObject = jsonETCArray.getJSONObject(j);
                            Friend friend = new Friend(
                                    userObject.getInt("user_id"),
                                    userObject.getLong("user_facebook_id"),
                                    userObject.getString("user_name"),
                                    type,
                                    header_id,
                                    0,
                                    0,
                                    null,
                                    null,
                                    null,
                                    null
                            );
                            // These rows take Appc.lastCheckTime instead of a server time and are
                            // never flagged new, so they never add to the badge.
                            friend.setTime(Appc.lastCheckTime);
                            friend.setIsNew(false);
                            friendsArrayList.add(friend);
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("etc_friends_exception" + e.toString());
                }

            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    private void getListtoString() {

    }

    /**
     * Undoes the registrations made in onCreateView; unregistering a receiver that was never
     * registered throws, so the two lists must stay paired.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(EditTripReceiver);
        getActivity().unregisterReceiver(DeleteReceiver);
        getActivity().unregisterReceiver(CreateStoryReceiver);
        getActivity().unregisterReceiver(DeleteStoryReceiver);
        getActivity().unregisterReceiver(EditStoryReceiver);
    }

    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The IntentFilter already limits the receiver to this action; the check repeats it
            // before reloading.
            if (intent.getAction().equals("REFRESH")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                // Trip creation reloads the list unless Appc.isCreateFutureTrip is set.
                if(!Appc.isCreateFutureTrip)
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

    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_CREATE")) {
                setOnRefresh();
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

    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_DELETE")) {
                setOnRefresh();
            }
        }
    };


}
