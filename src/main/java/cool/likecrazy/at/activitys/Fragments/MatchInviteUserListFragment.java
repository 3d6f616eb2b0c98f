/*
 * Loads the list of people who can be invited to a story from the server and shows it in a
 * RecyclerView. onCreate reads the Story from the arguments and caches the host activity, which
 * must be a MatchUserInviteActivity. onCreateView then builds the list, sends the "invitelist"
 * request and turns on the activity's progress indicator. Results come back through
 * VolleyJsonReturn or VolleyErrorReturn, which switch between the list, the no-connection layout
 * and the update layout. A successful response is parsed into userArrayList between two sentinel
 * rows, and the city and trip fields are copied back into the activity's story.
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
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MatchUserInviteActivity;
import cool.likecrazy.at.adapter.MatchUserInviteCardAdapter;
import cool.likecrazy.at.objects.Invite;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchInviteUserListFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener {
    /**
     * Backing list for the adapter built in init. parsing clears and refills this same instance
     * rather than replacing it, then calls notifyDataSetChanged on that adapter.
     */
    ArrayList<Invite> userArrayList = new ArrayList<>();

    /**
     * Read from the arguments in onCreate. onCreateView uses its id to build the request path, so
     * it must be non-null by then.
     */
    public Story mStory;

    private OnFragmentInteractionListener mListener;
    RecyclerView userlist_listview;
    public LinearLayoutManager mLayoutManager;

    public MatchUserInviteCardAdapter mMatchUserInviteCardAdapter;
    MatchUserInviteActivity userListActivity;
    VolleyRequest vrUser;
    ConnectivityManager cManager;
    NetworkInfo mobile, wifi;
    LinearLayout nomatch_layout, no_con_layout, update_layout;
    String user_name;

    Tracker t;

    /**
     * Bundle key that newInstance writes the Story under and onCreate reads it back from.
     */
    private static final String ARG_PARAM = "story";

    public MatchInviteUserListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the story in the arguments Bundle so that a fragment the framework recreates through
     * the empty constructor still finds it in onCreate.
     */
    public static MatchInviteUserListFragment newInstance(Story story) {
        MatchInviteUserListFragment fragment = new MatchInviteUserListFragment();
        Bundle b = new Bundle();
        b.putParcelable(ARG_PARAM, story);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStory = getArguments().getParcelable(ARG_PARAM);
        }
        // Throws ClassCastException if the host is any other activity. The cached reference drives
        // the progress indicator in both Volley callbacks.
        userListActivity = (MatchUserInviteActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_match_user_invite_list, container, false);

        // Runs first so the RecyclerView and its adapter exist before any response callback
        // touches them.
        init(convertView);

        // For story id 42 the path is "story/42/event/invite". The tag "invitelist" is what
        // VolleyJsonReturn and VolleyErrorReturn match on.
        vrUser = new VolleyRequest(true, "story/" + mStory.getStory_id() + "/event/invite", "invitelist", 0, 0, 0);
        vrUser.addListener(this);
        vrUser.JsonRequest();
        // Switched on here and switched off by whichever callback runs first.
        userListActivity.setOnProgress(true);
        nomatch_layout = (LinearLayout) convertView.findViewById(R.id.nomatch_layout);
        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        // Tapping the no-connection layout resends the same request only when Appc.CheckConnection
        // reports a connection; otherwise the layout stays shown.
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
        // Opens the app's own store listing, built from the package name, through ACTION_VIEW.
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
     * Passes the uri to the host activity, and does nothing while detached because mListener is
     * then null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Attaching fails with a ClassCastException naming the activity unless the host implements
     * OnFragmentInteractionListener.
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
        // Cleared so that onButtonPressed is a no-op after detach.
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

        // A response can arrive after the fragment has left its activity. Returning here avoids
        // view updates and getActivity-based calls with no context.
        if (getActivity() == null) {
            return;
        }
        // Connectivity is checked again on every success to decide whether the list or the
        // no-connection layout is visible.
        if (!Appc.CheckConnection(getActivity())) {
            /*NO CONNECTION LAYOUT*/
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            userlist_listview.setVisibility(View.VISIBLE);

        }
        if ("invitelist".equals(tag)) {
            parsing(obj);
        }

        // Only turns the indicator off if it is still on.
        if (userListActivity.isProgress()) {
            userListActivity.setOnProgress(false);
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String error) {

        if (userListActivity.isProgress()) {
            userListActivity.setOnProgress(false);
        }

        // On failure the no-connection layout replaces the list only when the device is offline.
        if (!Appc.CheckConnection(getActivity())) {
            /*NO CONNECTION LAYOUT*/
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        }

        // A 401 hides the no-connection layout, shows the update layout and immediately launches
        // the store listing.
        if (code == 401) {
            /*USER AUTHENTICATION FAILED LAYOUT*/
            no_con_layout.setVisibility(View.GONE);

            update_layout.setVisibility(View.VISIBLE);
            final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }

        // Runs after the 401 branch, so for an invitelist error the no-connection layout ends up
        // visible even when that branch hid it.
        if ("invitelist".equals(tag)) {
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);

        }
    }


    /**
     * Uses a fixed-size vertical list whose adapter is bound to userArrayList.
     */
    public void init(View convertView) {
        userlist_listview = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        userlist_listview.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        userlist_listview.setLayoutManager(mLayoutManager);
        // specify an adapter
        mMatchUserInviteCardAdapter = new MatchUserInviteCardAdapter(getActivity(), userArrayList);
        userlist_listview.setAdapter(mMatchUserInviteCardAdapter);

    }

    /**
     * Works only when "error" is false. The whole response is also deserialized as a Story so its
     * city and trip fields can be copied to the activity.
     */
    private void parsing(JSONObject response) {
        try {
            if (!response.getBoolean("error")) {
                Gson gsonex = new Gson();
                Story matchStory = gsonex.fromJson(response.toString(), Story.class);
                Logger.e(matchStory.toString());
                // Throws JSONException if "invite" is missing, which the catch below turns into
                // the no-connection layout before the list is cleared.
                JSONArray cast = response.getJSONArray("invite");

                // Sentinel user id -1 marks the first row and -3 the last row, with the real
                // invites in between.
                userArrayList.clear();
                Invite header = new Invite();
                header.setUser_id(-1);
                userArrayList.add(header);

                for (int i = 0; i < cast.length(); i++) {
                    JSONObject jb = cast.getJSONObject(i);
                    Gson gson = new Gson();
                    Invite fetchuser = gson.fromJson(jb.toString(), Invite.class);
                    // Every fetched invite starts unchecked, whatever the server sent.
                    fetchuser.setChecked(false);
                    userArrayList.add(fetchuser);
                }

                Invite footer = new Invite();
                footer.setUser_id(-3);
                userArrayList.add(footer);

                mMatchUserInviteCardAdapter.notifyDataSetChanged();

                // The list always holds the two sentinels, so a size under 3 means zero invites.
                // For example, 2 invites give a size of 4, which hides nomatch_layout.
                if (userArrayList.size() < 3) {
                    nomatch_layout.setVisibility(View.VISIBLE);
                } else {
                    nomatch_layout.setVisibility(View.GONE);
                }

                ((MatchUserInviteActivity) (getActivity())).mStory.setCity_id(matchStory.getCity_id());
                ((MatchUserInviteActivity) (getActivity())).mStory.setTrip_id(matchStory.getTrip_id());
                ((MatchUserInviteActivity) (getActivity())).mStory.setCity_name(matchStory.getCity_name());

            } else {
                // When the server sets "error" to true, the list is replaced by the no-connection
                // layout and the server's message is logged.
                no_con_layout.setVisibility(View.VISIBLE);
                userlist_listview.setVisibility(View.GONE);
                Logger.e(response.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
            // Malformed JSON also falls back to the no-connection layout.
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);

        }
    }

}
