/*
 * Loads one list of users from the server and shows it in a list, where tapping a row opens that
 * user's profile. The type argument picks one of four endpoints, each with a matching tag. The
 * JSON reply comes back through VolleyJsonReturn, which uses the tag to choose parsing or
 * parsing_friends; both append User objects to userArrayList, the same list the adapter built in
 * init displays. A retry panel re-sends the request once a connection is found, and a 401 error
 * shows an update panel and opens the app's store page. The host must be a UserListActivity, whose
 * progress flag is set when the request starts and cleared on reply or error, and it must
 * implement OnFragmentInteractionListener.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.UserListActivity;
import cool.likecrazy.at.adapter.UserListAdapter;
import cool.likecrazy.at.objects.User;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListFragment extends Fragment implements VolleyResponseInterface, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Bundle keys for the two factory arguments; onCreate reads the same keys back, so changing
     * one here changes both sides.
     */
    private static final String ARG_PARAM1 = "TYPE";
    private static final String ARG_PARAM2 = "TYPE_ID";

    /**
     * type picks the endpoint in onCreateView (0 friends, 1 visits, 2 story likes, 3 trip
     * matches); type_id is the user, story or trip id placed in that path.
     */
    public int type;
    public int type_id;

    ListView userlist_listview;
    VolleyRequest vrUser;
    UserListAdapter mUserUserListAdapter;
    /**
     * Shared with mUserUserListAdapter: the parsers append here and onItemClick indexes it, so row
     * positions match list indexes.
     */
    ArrayList<User> userArrayList = new ArrayList<>();

    LinearLayout no_con_layout;
    LinearLayout update_layout;
    NetworkInfo mobile;
    NetworkInfo wifi;
    ConnectivityManager cManager;

    UserListActivity userListActivity;
    String user_name;

    Tracker t;

    private OnFragmentInteractionListener mListener;

    public UserListFragment() {}

    /**
     * Arguments travel through setArguments so that onCreate can read them back; for example,
     * newInstance(2, 15) leads to the request path story/15/like.
     */
    public static UserListFragment newInstance(int type, int type_id) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        args.putInt(ARG_PARAM2, type_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
            type_id = getArguments().getInt(ARG_PARAM2);
        }

        // This cast requires the host to be a UserListActivity; the reference is later used to
        // toggle its progress indicator.
        userListActivity = ((UserListActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_user_list, container, false);


        // init wires the list view to userArrayList before the request is sent.
        init(convertView);

        // The string after the path is the request's tag; VolleyJsonReturn uses it to pick the
        // parser, and the parser uses it as the JSON array key.
        switch (type) {
            case 0:
                vrUser = new VolleyRequest(true, "user/"+type_id+"/profile/friends", "friends", 0, 0, 0);
                break;
            case 1 :
                vrUser = new VolleyRequest(true, "user/"+type_id+"/profile/visit", "visit", 0, 0, 0);
                break;
            case 2 :
                vrUser = new VolleyRequest(true, "story/"+type_id+"/like", "like", 0, 0, 0);
                break;
            case 3 :
                vrUser = new VolleyRequest(true, "trip/"+type_id+"/match", "match", 0, 0, 0);
                break;
        }

        vrUser.addListener(this);
        vrUser.JsonRequest();

        // Progress stays on until VolleyJsonReturn or VolleyErrorReturn turns it off.
        userListActivity.setOnProgress(true);

        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only when a connection is present; otherwise the panel stays visible and
                // the tap does nothing.
                if(Appc.CheckConnection(getActivity())){
                    vrUser.JsonRequest();
                    no_con_layout.setVisibility(View.GONE);
                }

            }
        });
        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this app's own package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        return convertView;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // mListener is null before onAttach and after onDetach, so presses at those times are
        // dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here on attach, with a message
            // naming that host.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter over userArrayList, so it selects the tapped user's id,
        // which is passed as the user_id extra.
        Intent i = new Intent(getActivity(), ProfileActivity.class);
        i.putExtra("user_id", userArrayList.get(position).getUser_id());
        startActivity(i);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {

        // Connectivity is checked when the reply arrives: without a connection the retry panel
        // replaces the list; otherwise the list is shown.
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            userlist_listview.setVisibility(View.VISIBLE);
        }

        // Friends replies use a parser without a timestamp field; the other three tags share
        // parsing, which reads the field named tag plus _create_time.
        if ("friends".equals(tag)) {
            parsing_friends(json, "friends");
        }
        if ("like".equals(tag)) {
            parsing(json, "like");
        }
        if ("visit".equals(tag)) {
            parsing(json, "visit");
        }
        if ("match".equals(tag)) {
            parsing(json, "match");
        }

        // Progress is cleared only if it is still on, and only after parsing has filled the list.
        if(userListActivity.isProgress())userListActivity.setOnProgress(false);
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        if(userListActivity.isProgress())userListActivity.setOnProgress(false);
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        }
        // A 401 hides the retry panel, shows the update panel and opens the store page at once;
        // the panel lets the user open that page again later.
        if (code == 401) {
            no_con_layout.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Binds the adapter to userArrayList itself, so appending to it and then calling
     * notifyDataSetChanged refreshes the rows.
     */
    public void init(View convertView) {
        userlist_listview = (ListView) convertView.findViewById(R.id.main_user_listView);
        mUserUserListAdapter = new UserListAdapter(getActivity(), userArrayList);
        userlist_listview.setAdapter(mUserUserListAdapter);
        userlist_listview.setOnItemClickListener(this);
    }

    /**
     * Expects error false and an array under the tag; for tag like, each entry needs user_id,
     * user_facebook_id, user_name and like_create_time. Entries with a null user_id are skipped. A
     * JSONException stops the loop but keeps users added before it, and an error reply only logs
     * its message.
     */
    private void parsing(JSONObject json, String tag) {
        try {
            if (!json.getBoolean("error")) {
                // Parsing Json
                JSONArray jsonArray = json.getJSONArray(tag);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    if (!object.isNull("user_id")) {
                        User user = new User(
                                object.getInt("user_id"),
                                object.getLong("user_facebook_id"),
                                object.getString("user_name"),
                                object.getString(tag+"_create_time")
                        );

                        userArrayList.add(user);
                    }
                }
                mUserUserListAdapter.notifyDataSetChanged();
            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }

    }

    /**
     * Works like parsing, but it uses every entry with no null user_id check and no create time,
     * through the three-argument User constructor.
     */
    private void parsing_friends(JSONObject json, String tag) {
        try {
            if (!json.getBoolean("error")) {
                // Parsing Json
                JSONArray jsonArray = json.getJSONArray(tag);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    User user = new User(
                            object.getInt("user_id"),
                            object.getLong("user_facebook_id"),
                            object.getString("user_name")
                    );

                    userArrayList.add(user);
                }
                mUserUserListAdapter.notifyDataSetChanged();
            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }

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

}
