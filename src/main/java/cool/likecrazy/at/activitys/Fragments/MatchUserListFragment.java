/*
 * Loads the matches for a trip, identified by type_id, from the server and shows them in a
 * RecyclerView mixed with ad placeholder rows. onCreate reads type and type_id from the arguments
 * and caches the host activity, which must be a MatchUserListActivity. onCreateView builds the
 * list, sends the "match" request and turns on the activity's progress indicator. A successful
 * response is parsed into userArrayList: first an optional header row, then each match flagged new
 * or not against a time stored per trip, then placeholders inserted at multiples of five. Error
 * responses toggle the no-connection and update layouts.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MatchUserListActivity;
import cool.likecrazy.at.adapter.MatchUserCardAdapter;
import cool.likecrazy.at.objects.Match;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchUserListFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener {
    /**
     * Backing list for the adapter. parsing clears and refills it in place, then notifies the
     * adapter.
     */
    ArrayList<Match> userArrayList = new ArrayList<>();
    /**
     * Keyed native ad objects handed to the adapter in init. Nothing in this class writes to the
     * map.
     */
    HashMap<Integer, NativeAd> mNativeAdHashMap = new HashMap<>();

    /**
     * Read from the arguments. Only type_id feeds the request path and the preference key in this
     * class.
     */
    public int type;
    public int type_id;

    private OnFragmentInteractionListener mListener;
    RecyclerView userlist_listview;
    public LinearLayoutManager mLayoutManager;

    public MatchUserCardAdapter mMatchUserCardAdapter;
    MatchUserListActivity userListActivity;
    VolleyRequest vrUser;
    ConnectivityManager cManager;
    NetworkInfo mobile, wifi;
    LinearLayout nomatch_layout, no_con_layout, update_layout;
    String user_name;

    Tracker t;

    private static final String ARG_PARAM1 = "TYPE";
    private static final String ARG_PARAM2 = "TYPE_ID";

    public MatchUserListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both ints in the arguments Bundle so that a recreated fragment gets them back in
     * onCreate.
     */
    public static MatchUserListFragment newInstance(int type, int type_id) {
        MatchUserListFragment fragment = new MatchUserListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_PARAM1, type);
        b.putInt(ARG_PARAM2, type_id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
            type_id = getArguments().getInt(ARG_PARAM2);
        }
        // Throws ClassCastException if the host is any other activity. The cached reference
        // controls the progress indicator.
        userListActivity = (MatchUserListActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_match_user_list, container, false);

        init(convertView);

        // For type_id 7 the path is "trip/7/match". The tag "match" is both the callback filter
        // and the JSON array key that parsing reads.
        vrUser = new VolleyRequest(true, "trip/" + type_id + "/match", "match", 0, 0, 0);
        vrUser.addListener(this);
        vrUser.JsonRequest();
        userListActivity.setOnProgress(true);
        nomatch_layout = (LinearLayout) convertView.findViewById(R.id.nomatch_layout);
        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        // Retries the request only when a connection is reported; otherwise the offline layout
        // stays.
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Appc.CheckConnection(getActivity())) {
                    vrUser.JsonRequest();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });
        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        // Opens the app's store listing through ACTION_VIEW with the package name.
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Forwards the uri to the host, and does nothing once detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener, or attaching throws a
     * ClassCastException naming it.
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


    @Override
    public void VolleyJsonReturn(String tag, JSONObject obj) {
        // Ignores responses that arrive after the fragment has been detached from its activity.
        if (getActivity() == null) {
            return;
        }

        if (!Appc.CheckConnection(getActivity())) {
            /*NO CONNECTION LAYOUT*/
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            userlist_listview.setVisibility(View.VISIBLE);

        }
        // The tag is passed on as the key of the array to read.
        if ("match".equals(tag)) {
            parsing(obj, "match");
        }

        if (userListActivity.isProgress()) {
            userListActivity.setOnProgress(false);
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String error) {

        // Turns the indicator off before any layout changes.
        if (userListActivity.isProgress()) {
            userListActivity.setOnProgress(false);
        }

        if (!Appc.CheckConnection(getActivity())) {
            /*NO CONNECTION LAYOUT*/
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        }

        // A 401 swaps the offline layout for the update layout and opens the store listing at
        // once. No other error code changes the layouts while a connection exists.
        if (code == 401) {
            /*USER AUTHENTICATION FAILED LAYOUT*/
            no_con_layout.setVisibility(View.GONE);

            update_layout.setVisibility(View.VISIBLE);
            final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }


    /**
     * The adapter receives both the match list and the ad map.
     */
    public void init(View convertView) {
        userlist_listview = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        userlist_listview.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        userlist_listview.setLayoutManager(mLayoutManager);
        // specify an adapter
        mMatchUserCardAdapter = new MatchUserCardAdapter(getActivity(), userArrayList, mNativeAdHashMap);
        userlist_listview.setAdapter(mMatchUserCardAdapter);

    }

    /**
     * Works only when "error" is false. The response must also carry a "trip" object, or a
     * JSONException is logged and the list is left unchanged, since clearing happens later.
     */
    private void parsing(JSONObject response, String tag) {
        try {
            if (!response.getBoolean("error")) {
                JSONArray cast = response.getJSONArray(tag);
                Gson gsonex = new Gson();
                Trip matchTrip = gsonex.fromJson(response.getJSONObject("trip").toString(), Trip.class);

                // Sentinel user id -1 marks the optional header row.
                userArrayList.clear();
                Match mheader = new Match();
                mheader.setUser_id(-1);

                // If the end date cannot be parsed, only the header is skipped. For a trip ending
                // on the 10th, the header shows while the 11th at the same time of day is still
                // ahead of now.
                try {
                    Calendar now = Calendar.getInstance();
                    Calendar end = DateUtils.stringToCalendar(matchTrip.getTrip_end_date());
                    // show the header until one day after the trip end date
                    end.add(Calendar.DAY_OF_MONTH, 1);
                    if (end.after(now)) {
                        userArrayList.add(mheader);
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }

                // Read once per trip before the loop, for example under the key
                // "last_match_new_create_time_7".
                String last_match_new_create_time = SharedPreferenceUtil.getStringSharedPreference(getActivity().getApplicationContext(), "last_match_new_create_time_" + type_id);

                for (int i = 0; i < cast.length(); i++) {
                    JSONObject jb = cast.getJSONObject(i);
                    Gson gson = new Gson();
                    Match fetchuser = gson.fromJson(jb.toString(), Match.class);
                    // DateUtils.isCheckMatchedNew compares the stored time with the match's
                    // creation time, and every match gets its new flag set explicitly.
                    if (DateUtils.isCheckMatchedNew(6, type_id, getActivity(), last_match_new_create_time, fetchuser.getMatch_create_time())) {
                        fetchuser.setNew(true);
                    } else {
                        fetchuser.setNew(false);
                    }
                    userArrayList.add(fetchuser);
                }

                // insert a native ad placeholder every five items
                int listCount = cast.length() / 5;
                for (int i = 1; i < listCount; i++) {
                    int position = i * 5;
                    Match mNativeAd = new Match();
                    mNativeAd.setUser_id(-3);
                    userArrayList.add(position, mNativeAd);
                }

                mMatchUserCardAdapter.notifyDataSetChanged();

                // Empty only when the header was skipped and no matches came back; a shown header
                // alone hides nomatch_layout.
                if (userArrayList.size() == 0) {
                    nomatch_layout.setVisibility(View.VISIBLE);
                } else {
                    nomatch_layout.setVisibility(View.GONE);
                }

            } else {
                // Unlike the invite list, a server-reported error is only logged, and the list and
                // layouts stay as they were.
                Logger.e(response.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // JSON failures are only logged here, with no layout change.
            Logger.e(e.toString());

        }
    }

}
