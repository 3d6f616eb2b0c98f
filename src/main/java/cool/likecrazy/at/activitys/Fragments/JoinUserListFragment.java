/*
 * Shows the users who joined a story in a RecyclerView, loaded from "story/<type_id>/event/join"
 * through VolleyRequest. onCreate reads the arguments set by newInstance and registers two
 * broadcast receivers, which onDestroy unregisters. onCreateView builds the list and sends the
 * first request, and the reply reaches parsing through VolleyJsonReturn. userArrayList is shared
 * by parsing, the receivers, refresh and the adapter, so each change is followed by
 * notifyDataSetChanged. A host sees every entry plus two placeholder rows, while other users see
 * only MEMBER and INVITED entries.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.JoinUserListActivity;
import cool.likecrazy.at.adapter.JoinUserCardAdapter;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.StoryListRecyclerDecoration;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserListFragment extends Fragment  implements VolleyResponseInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * newInstance writes these bundle keys and onCreate reads them back, so both must keep using
     * the same constants.
     */
    private static final String ARG_PARAM1 = "TYPE";
    private static final String ARG_PARAM2 = "TYPE_ID";
    private static final String ARG_PARAM3 = "TRIP_ID";
    private static final String ARG_PARAM4 = "story";
    public int type;
    public int type_id;
    public int trip_id;
    public Story story;
    RecyclerView userlist_listview;
    public LinearLayoutManager mLayoutManager;
    public JoinUserCardAdapter mJoinUserCardAdapter;
    /**
     * init hands this list to the adapter. parsing only appends to it, so it must be cleared
     * before each reload or old rows would stay.
     */
    ArrayList<Join> userArrayList = new ArrayList<Join>();
    Tracker t;

    private OnFragmentInteractionListener mListener;

    VolleyRequest vrUser;
    /**
     * Nothing in this file assigns it, so init passes false to the adapter; the real host state
     * reaches the adapter later through setHost in parsing.
     */
    public boolean isHost = false;
    LinearLayout no_con_layout;
    LinearLayout update_layout;
    String user_name;
    JoinUserListActivity userListActivity;
    //network connectivity manager
    ConnectivityManager cManager;
    NetworkInfo mobile, wifi;


    /**
     * Handles JOIN_ACCEPT broadcasts. Missing extras read as 0. For example, story_id 12 and
     * user_id 5 with type_id 12 set the entry whose user id is 5 to Join.MEMBER and redraw the
     * list.
     */
    private BroadcastReceiver JoinAcceptReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("JOIN_ACCEPT")) {
                int story_id = intent.getIntExtra("story_id",0);
                int user_id = intent.getIntExtra("user_id",0);

                // Broadcasts for other stories are ignored.
                if(story_id== type_id){
                    for(int x = 0;  x < userArrayList.size(); x++) {
                        Join user = userArrayList.get(x);

                        if (user_id == user.getUser_id()) {
                            user.setJoin_accept(Join.MEMBER); //Join_accept
                            mJoinUserCardAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }

        }
    };

    /**
     * Handles JOIN_IGNORE broadcasts by dropping the matching user's entry from the list for this
     * story.
     */
    private BroadcastReceiver JoinIgnoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("JOIN_IGNORE")) {
                int story_id = intent.getIntExtra("story_id",0);
                int user_id = intent.getIntExtra("user_id",0);
                if(story_id== type_id){
                    for(int x = 0;  x < userArrayList.size(); x++) {
                        Join user = userArrayList.get(x);

                        if (user_id == user.getUser_id()) {
                            userArrayList.remove(x); //Join_ignore
                            mJoinUserCardAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }
    };


    /**
     * Values travel in the arguments bundle so the framework can restore them when it recreates
     * the fragment; story must therefore be Parcelable.
     */
    public static JoinUserListFragment newInstance(int type, int type_id, int trip_id, Story story) {
        JoinUserListFragment fragment = new JoinUserListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        args.putInt(ARG_PARAM2, type_id);
        args.putInt(ARG_PARAM3, trip_id);
        args.putParcelable(ARG_PARAM4,story);
        fragment.setArguments(args);
        return fragment;
    }

    public JoinUserListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
            type_id = getArguments().getInt(ARG_PARAM2);
            trip_id = getArguments().getInt(ARG_PARAM3);
            story = getArguments().getParcelable(ARG_PARAM4);
        }
        // The cast requires the host to be a JoinUserListActivity; its progress methods are used
        // in both Volley callbacks.
        userListActivity = (JoinUserListActivity) getActivity();
        // Each registration here is paired with an unregister in onDestroy.
        getActivity().registerReceiver(JoinAcceptReceiver, new IntentFilter("JOIN_ACCEPT"));
        getActivity().registerReceiver(JoinIgnoreReceiver, new IntentFilter("JOIN_IGNORE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate (R.layout.fragment_join_user_list, container, false);

        // Clears rows left from an earlier view before a fresh load.
        userArrayList.clear();
        // init must run first so the adapter and list view exist before any reply or receiver
        // touches them.
        init(convertView);

        // With type_id 12 the path is "story/12/event/join". The tag "join" is what
        // VolleyJsonReturn checks before calling parsing. The progress indicator switched on here
        // is switched off in either callback.
        vrUser = new VolleyRequest(true, "story/"+type_id+"/event/join", "join", 0, 0, 0);
        vrUser.addListener(this);
        vrUser.JsonRequest();
        userListActivity.setOnProgress(true);

        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the same request object only when Appc.CheckConnection reports a
                // connection.
                if (Appc.CheckConnection(getActivity())) {
                    vrUser.JsonRequest();
                    no_con_layout.setVisibility(View.GONE);

                }

            }
        });

        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page built from this app's package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        return convertView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Any activity that does not implement OnFragmentInteractionListener fails here with a
     * descriptive ClassCastException.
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


    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {

        // Connectivity is checked again when the reply arrives, toggling between the no-connection
        // panel and the list.
        if(!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        }else {
            no_con_layout.setVisibility(View.GONE);
            userlist_listview.setVisibility(View.VISIBLE);
        }

        if("join".equals(tag)){
            parsing(json);
        }

        // Progress is cleared only if the activity still shows it.
        if(userListActivity.isProgress()){
            userListActivity.setOnProgress(false);
        }

    }

    @Override
    public void VolleyErrorReturn(String tag, int volleyError, String customError) {

        if(userListActivity.isProgress()){
            userListActivity.setOnProgress(false);
        }

        // Error handling does not restore the list view if the connection is up; only success
        // replies do that.
        if(!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            userlist_listview.setVisibility(View.GONE);
        }

        // A 401 status shows the update panel and at once opens the store page.
        if(volleyError == 401) {
            no_con_layout.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }


    @Override
    public void onRefresh() {
        setOnRefresh();
    }

    /**
     * Clears the list and redraws before re-requesting, so the appended parse results do not mix
     * with old rows. Each refresh also sends an analytics screen view.
     */
    public void setOnRefresh(){
        userArrayList.clear();
        mJoinUserCardAdapter.notifyDataSetChanged();
        vrUser.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_join_user_list");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void init(View convertView) {
        //RecyclerView_FEED
        userlist_listview = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        userlist_listview.setHasFixedSize(true);
        userlist_listview.addItemDecoration(new StoryListRecyclerDecoration(20));

        mLayoutManager = new LinearLayoutManager(getActivity());
        userlist_listview.setLayoutManager(mLayoutManager);

        // The adapter gets the story, ids and host flag as they are at creation; trip_id and host
        // state are updated later from the server reply.
        mJoinUserCardAdapter = new JoinUserCardAdapter(getActivity(),userArrayList,story, type_id,trip_id,isHost);

        userlist_listview.setAdapter(mJoinUserCardAdapter);
    }

    /**
     * Expects a reply with a boolean "error", the host's "user_id", a "trip_id" and a "join"
     * array. Each array element is mapped to a Join with Gson and marked as host when its user id
     * equals host_id.
     */
    private void parsing(JSONObject json) {


        try {

            JSONArray jsonArray;
            try {

                if (!json.getBoolean("error")) {
                    int host_id =json.getInt("user_id");
                    // The server's trip_id replaces the argument value and is passed to the
                    // adapter.
                    trip_id = json.getInt("trip_id");
                    mJoinUserCardAdapter.setTrip_id(trip_id);

                    jsonArray = json.getJSONArray("join");

                    for (int x = 0; x < jsonArray.length(); x++) {

                        JSONObject obj = jsonArray.getJSONObject(x);

                        Gson gson = new Gson();
                        Join user = gson.fromJson(obj.toString(), Join.class);
                        if(host_id == user.getUser_id()){
                            user.setHost(true);
                        }else{
                            user.setHost(false);
                        }
                        // When the current user is the host every entry is kept; otherwise only
                        // MEMBER or INVITED entries are added.
                        if(host_id == Appc.my_user_id) {
                                userArrayList.add(user);
                        }else{
                            if(user.getJoin_accept()==Join.MEMBER || user.getJoin_accept()==Join.INVITED) {
                                userArrayList.add(user);
                            }
                        }

                    }
                    // Ids -1 and -2 go at the first and last positions. For example, three joins
                    // give five rows, with the placeholders at positions 0 and 4.
                    if(host_id == Appc.my_user_id){
                        // header and footer placeholders for the host view
                        Join user = new Join();
                        user.setUser_id(-1);
                        Join user2 = new Join();
                        user2.setUser_id(-2);
                        mJoinUserCardAdapter.setHost(true);
                        userArrayList.add(0,user);
                        userArrayList.add(user2);
                    }else{
                        mJoinUserCardAdapter.setHost(false);
                    }


                    mJoinUserCardAdapter.notifyDataSetChanged();

                } else {
                    // When "error" is true the server message is logged and the list is left
                    // unchanged.
                    Logger.exception(json.getString("message"));

                }

            } catch (JSONException e) {
                // A malformed field stops parsing partway, so rows added before it stay in the
                // list without a redraw.
                e.printStackTrace();
                Logger.exception(e.toString());
            }
        }catch (Exception e){ Logger.exception(e.toString());
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // These calls must mirror the registrations in onCreate; both need the activity to still
        // be attached at this point.
        getActivity().unregisterReceiver(JoinAcceptReceiver);
        getActivity().unregisterReceiver(JoinIgnoreReceiver);

    }

    /**
     * onAttach requires the hosting activity to implement this interface, and onButtonPressed
     * forwards a Uri to it while attached.
     */
    public interface OnFragmentInteractionListener {
         void onFragmentInteraction(Uri uri);
    }

}
