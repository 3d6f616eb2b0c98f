/*
 * Shows the notifications of the user whose id is passed to newInstance as a paged,
 * pull-to-refresh ListView, and opens a screen chosen by the numeric type of each tapped
 * notification. onCreateView builds the views, registers broadcast receivers and asks for the
 * first page. VolleyJsonReturn hands each page to parsing, which appends Joy items, flags those
 * newer than Appc.lastCheckTimeJoy and sends one analytics event. Scrolling to the bottom while
 * idle asks for the next page, and setOnRefresh restarts from page one; the refresh, trip, story
 * and invite receivers all lead to setOnRefresh, while PUSH inserts one item at the top. Page,
 * isLoading and isLastPage are the paging state that these paths read and reset.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.BadgeListActivity;
import cool.likecrazy.at.activitys.CreateStoryActivity;
import cool.likecrazy.at.activitys.CreateTripActivity;
import cool.likecrazy.at.activitys.DealWebActivity;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EditProfileActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.JoinUserListActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.MatchUserInviteActivity;
import cool.likecrazy.at.activitys.MatchUserListActivity;
import cool.likecrazy.at.activitys.NotiViewActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.activitys.UserListActivity;
import cool.likecrazy.at.adapter.JoyListAdapter;
import cool.likecrazy.at.objects.Joy;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for network results, list scrolling, item taps and swipe
 * refresh, so all of these callbacks share the fields below. The host activity must implement
 * OnFragmentInteractionListener, which onAttach checks, and it is also cast to MainTabActivity
 * when the tab badge is updated.
 */
public class JoyListFragment extends Fragment implements VolleyResponseInterface, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Analytics tracker, fetched again from Appc before each event that parsing sends.
     */
    Tracker t;

    /**
     * Read from the arguments in onCreate, then used in the request path and handed to the
     * adapter; it stays 0 when no arguments were set.
     */
    private int user_id;
    private static final String ARG_PARAM1 = "param1";
    JoyListAdapter mJoyListAdapter;
    /**
     * Backing list handed to the adapter; each path that changes it or its items calls
     * notifyDataSetChanged afterwards.
     */
    ArrayList<Joy> mJoyArrayList = new ArrayList<Joy>();
    /**
     * Row added below the list and shown only while a next page is being fetched.
     */
    View loadingFooter;
    ListView JoylistView;
    /**
     * One-based page number sent with each request; the scroll trigger raises it and the error
     * callback lowers it again when that page fails.
     */
    int Page = 1;
    /**
     * True while a next-page request is in flight, which stops isScrollCompleted from sending
     * another.
     */
    boolean isLoading = false;
    /**
     * Set when a page comes back with an empty notification array; from then on scrolling requests
     * nothing until setOnRefresh clears it.
     */
    boolean isLastPage = false;
    /**
     * The next four fields cache the latest values from onScroll and onScrollStateChanged, because
     * the bottom check runs when scrolling stops rather than while the list moves.
     */
    int currentFirstVisibleItem;
    int currentVisibleItemCount;
    int currentScrollState;
    int totalItem;
    /**
     * One request object is reused for every page: setPage changes which page the next JsonRequest
     * asks for, and its "joy" tag is the value VolleyJsonReturn matches.
     */
    VolleyRequest vrJoy;

    //리프레시
    SwipeRefreshLayout mSwipeRefreshLayout;

    //네트워크
    LinearLayout no_con_layout;

    //업데이트
    LinearLayout update_layout;

    /**
     * Each receiver below is registered for a single action in onCreateView, yet still compares
     * the action before it acts; each one reloads the list from page one.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("REFRESH")) {
                setOnRefresh();
            }
        }
    };

    //모먼트 생성시
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("TRIP_CREATE")) {
                // A trip created while Appc.isCreateFutureTrip is set does not reload this list.
                if(!Appc.isCreateFutureTrip){
                    setOnRefresh();
                }
            }
        }
    };

    //모먼트 수정시
    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("TRIP_EDIT")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("TRIP_DELETE")) {
                setOnRefresh();
            }
        }
    };

    //스토 생성시
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("STORY_CREATE")) {
                setOnRefresh();
            }
        }
    };

    //스토 수정시
    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("STORY_EDIT")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("STORY_DELETE")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("INVITE")) {
                setOnRefresh();
            }
        }
    };

    /**
     * Stores the user id under ARG_PARAM1. onCreate reads it back, so it is in place before
     * onCreateView builds the request path.
     */
    public static JoyListFragment newInstance(int param1) {
        JoyListFragment fragment = new JoyListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, which is why the user id
     * travels in the arguments bundle rather than in a constructor.
     */
    public JoyListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.e("Joy Fragments onResume");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, user_id keeps its default of 0 and that 0 goes into the request path.
        if (getArguments() != null) {
            user_id = getArguments().getInt(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_joy_list, container, false);
        // init must run first, because it creates the swipe layout that is set refreshing below
        // and the list and footer that the response callbacks change.
        init(convertView);
        // These receivers are registered on the host activity here and unregistered in onDestroy;
        // the two lists must stay matched, since unregisterReceiver throws for a receiver that was
        // never registered.
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));

        getActivity().registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        getActivity().registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        getActivity().registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));
        // Only a sender holding the app's own signature permission, the app itself, reaches it.
        getActivity().registerReceiver(PushReceiver, new IntentFilter("PUSH"), getActivity().getPackageName() + ".permission.C2D_MESSAGE", null);
        getActivity().registerReceiver(InviteReceiver, new IntentFilter("INVITE"));


        // The first page is requested as soon as the view exists. The result arrives in
        // VolleyJsonReturn or VolleyErrorReturn, and both stop the spinner started below.
        vrJoy = new VolleyRequest(true, "user/" + user_id + "/notification", "joy", 0, 1, 0);
        vrJoy.addListener(this);
        vrJoy.JsonRequest();

        mSwipeRefreshLayout.setRefreshing(true);

        return convertView;
    }

    void init(View convertView){

        // The fragment handles its own onRefresh, and the point color tints the spinner.
        mSwipeRefreshLayout = (SwipeRefreshLayout)convertView.findViewById(R.id.main_joy_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that it can be attached as the list footer below.
        loadingFooter = inflater.inflate(R.layout.layout_feed_footer, null, false);

        JoylistView = (ListView)convertView.findViewById(R.id.main_joy_listView);

        // The adapter receives the application context rather than the activity, along with the
        // user id.
        mJoyListAdapter = new JoyListAdapter(getActivity().getApplicationContext(), mJoyArrayList, user_id);
        JoylistView.setAdapter(mJoyListAdapter);
        JoylistView.setOnItemClickListener(this);
        JoylistView.setOnScrollListener(this);

        // The footer counts toward the ListView's totalItemCount and sits at the position just
        // after the last adapter row; isScrollCompleted and onItemClick both depend on this.
        JoylistView.addFooterView(loadingFooter);
        loadingFooter.setVisibility(View.GONE);


        no_con_layout = (LinearLayout)convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the offline panel retries only when a connection is present; otherwise
                // the panel stays on screen.
                if (Appc.CheckConnection(getActivity())) {
                    setOnRefresh();

                    no_con_layout.setVisibility(View.GONE);
                    JoylistView.setVisibility(View.VISIBLE);
                }
            }
        });




        update_layout = (LinearLayout)convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This panel appears after a 401 response, and tapping it opens the store listing
                // for this app's own package.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }


    /**
     * Does nothing when the list is empty or when init has not yet assigned JoylistView.
     */
    public void setScrollTop(){
        if(mJoyArrayList.size()>0 && JoylistView != null){
            JoylistView.smoothScrollToPosition(0);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails at once with a ClassCastException naming the activity when the host does not implement
     * the listener.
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

    /**
     * Count of notifications flagged new. It is reset before each parse, recounted over the whole
     * list when a push arrives, and sets the badge on tab 2.
     */
    int newNotificationCnt = 0;

    /**
     * Clears the new flag of the tapped notification and redraws, then opens a screen chosen by
     * its numeric type. Codes are grouped in blocks of a hundred, and any code not listed falls to
     * default and opens nothing. The tab badge count is not recomputed here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter count belong to the footer: with 20 rows loaded, the
        // footer is at position 20 and a tap on it is ignored.
        if (position >= mJoyListAdapter.getCount()) return;
        Joy mJoy = mJoyListAdapter.getItem(position);
        mJoy.setIsNew(false);
        mJoyListAdapter.notifyDataSetChanged();

        Logger.e("type == " + mJoy.getNotification_type());
        switch (mJoy.getNotification_type()){
            // Codes 200 through 216 open the profile of the redirect user.
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
            case 210:
            case 211:
            case 212:
            case 213:
            case 214:
            case 215:
            case 216:
                mJoy.setIsNew(false);
                Intent profile8 = new Intent(getActivity(), ProfileActivity.class);
                profile8.putExtra("user_id", mJoy.getRedirect_user_id());
                startActivity(profile8);

                break;
            // Codes 300 through 304 open trip creation with no extras.
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
                mJoy.setIsNew(false);
                Intent createTrip4 = new Intent(getActivity(), CreateTripActivity.class);
                startActivity(createTrip4);

                break;
            // Codes 500 through 505 load the redirect URL in NotiViewActivity; code 506 instead
            // opens DealWebActivity with the redirect trip id as deal_id and the same URL.
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
                mJoy.setIsNew(false);
                Intent webView = new Intent(getActivity(), NotiViewActivity.class);
                webView.putExtra("url", mJoy.getRedirect_url());
                startActivity(webView);

                break;
            case 506:
                mJoy.setIsNew(false);
                Intent dealView = new Intent(getActivity(), DealWebActivity.class);
                dealView.putExtra("deal_id",mJoy.getRedirect_trip_id());
                dealView.putExtra("url", mJoy.getRedirect_url());
                startActivity(dealView);

                break;
            // Codes 600 through 605 open story creation for the redirect trip with create_type 1.
            case 600:
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
                Intent createStory = new Intent(getActivity(), CreateStoryActivity.class);
                createStory.putExtra("trip_id", mJoy.getRedirect_trip_id());
                createStory.putExtra("create_type", 1);
                startActivity(createStory);
                break;
            // Codes 800 through 815 list the stories of the redirect trip, passing intent_type 4.
            case 800:
            case 801:
            case 802:
            case 803:
            case 804:
            case 805:
            case 806:
            case 807:
            case 808:
            case 809:
            case 810:
            case 811:
            case 812:
            case 813:
            case 814:
            case 815:
                Intent tripStories = new Intent(getActivity(), StoryListTripActivity.class);
                tripStories.putExtra("intent_type", 4);
                tripStories.putExtra("trip_id",mJoy.getRedirect_trip_id());
                startActivity(tripStories);
                break;
            // Codes 900 through 920 open one story. Here the redirect trip id field carries the
            // story id, as it also does in the event, join and invite cases below.
            case 900:
            case 901:
            case 902:
            case 903:
            case 904:
            case 905:
            case 906:
            case 907:
            case 908:
            case 909:
            case 910:
            case 911:
            case 912:
            case 913:
            case 914:
            case 915:
            case 916:
            case 917:
            case 918:
            case 919:
            case 920:
                Intent storyDetail = new Intent(getActivity(), DetailActivity.class);
                storyDetail.putExtra("story_id",mJoy.getRedirect_trip_id());
                getActivity().startActivity(storyDetail);
                break;
            // Codes 1000 through 1007 open profile editing without extras.
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
                Intent editProfile = new Intent(getActivity(), EditProfileActivity.class);
                getActivity().startActivity(editProfile);
                break;
            // Codes 1100 and 1101 open the badge list of the redirect user.
            case 1100:
            case 1101:
                Intent badges = new Intent(getActivity(), BadgeListActivity.class);
                badges.putExtra("user_id", mJoy.getRedirect_user_id());
                getActivity().startActivity(badges);

                break;
            // Codes 1200 through 1205 open the match user list with type 3, the redirect trip id
            // as type_id, and the notification's city name.
            case 1200:
            case 1201:
            case 1202:
            case 1203:
            case 1204:
            case 1205:
                Intent matchUsers = new Intent(getActivity(), MatchUserListActivity.class);
                matchUsers.putExtra("type", 3);
                matchUsers.putExtra("type_id", mJoy.getRedirect_trip_id());
                matchUsers.putExtra("city_name", mJoy.getNotification_city_name());
                getActivity().startActivity(matchUsers);

                break;
            // Codes 1300, 1400 and 1500 all open UserListActivity. They differ in type (1, 2 and
            // 0) and in whether type_id is the redirect user id or the redirect trip id.
            case 1300:
                Intent visitors = new Intent(getActivity(), UserListActivity.class);
                visitors.putExtra("type", 1);
                visitors.putExtra("type_id", mJoy.getRedirect_user_id());
                getActivity().startActivity(visitors);

                break;
            case 1400:
                Intent likers = new Intent(getActivity(), UserListActivity.class);
                likers.putExtra("type", 2);
                likers.putExtra("type_id", mJoy.getRedirect_trip_id());
                getActivity().startActivity(likers);

                break;
            case 1500:
                Intent friends = new Intent(getActivity(), UserListActivity.class);
                friends.putExtra("type", 0);
                friends.putExtra("type_id", mJoy.getRedirect_user_id());
                getActivity().startActivity(friends);

                break;
            // Codes 1600 through 1610 open the event detail screen, and 1700 through 1702 open the
            // list of users who joined, both with the same story id and city name extras.
            case 1600:
            case 1601:
            case 1602:
            case 1603:
            case 1604:
            case 1605:
            case 1606:
            case 1607:
            case 1608:
            case 1609:
            case 1610:
                Intent eventDetail = new Intent(getActivity(), EventDetailActivity.class);
                eventDetail.putExtra("story_id", mJoy.getRedirect_trip_id());
                eventDetail.putExtra("city_name", mJoy.getNotification_city_name());
                getActivity().startActivity(eventDetail);
                break;
            case 1700:
            case 1701:
            case 1702:
                Intent joinUsers = new Intent(getActivity(), JoinUserListActivity.class);
                joinUsers.putExtra("story_id", mJoy.getRedirect_trip_id());
                joinUsers.putExtra("city_name", mJoy.getNotification_city_name());
                getActivity().startActivity(joinUsers);
                break;

            // Codes 1900 and 1901 build a Story that holds only the id and the city name, and pass
            // it as the "story" extra to the invite screen.
            case 1900:
            case 1901:
                Intent inviteUsers = new Intent(getActivity(), MatchUserInviteActivity.class);

                Story mStory = new Story();
                mStory.setStory_id(mJoy.getRedirect_trip_id());
                mStory.setCity_name(mJoy.getNotification_city_name());
                inviteUsers.putExtra("story", mStory);
                getActivity().startActivity(inviteUsers);

                break;
            default:
                break;
        }
    }

    /**
     * Handles every successful response. It stops the spinner, shows either the offline panel or
     * the list depending on the current connection, and for the "joy" tag replaces the list on
     * page one or appends to it on later pages.
     */
    @Override
    public void VolleyJsonReturn(String _requestURL, JSONObject _response) {
        // The response can arrive after the fragment has left its activity; returning here avoids
        // touching the views and the MainTabActivity cast below.
        if (getActivity() == null) return;

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if(!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            JoylistView.setVisibility(View.GONE);
        }
        else{
            JoylistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);
        }

        if("joy".equals(_requestURL)){

            // The count is reset before the page branch, so on later pages it covers only the
            // items of the page just parsed.
            newNotificationCnt = 0;
            if(Page == 1){
                // Page one replaces the list, so a refresh never duplicates rows.
                mJoyArrayList.clear();
                parsing(_response);

                // The badge changes only while another tab is showing. With 3 new items and tab 0
                // showing, tab 2 shows 3; with no new items, its badge is cleared.
                if(((MainTabActivity)getActivity()).getCurrentPage() != 2){
                    if(newNotificationCnt > 0){
                        ((MainTabActivity)getActivity()).setOnTabBadge(2, newNotificationCnt);
                    }
                    else{
                        ((MainTabActivity)getActivity()).setOffTabBadge(2);
                    }
                }

                mJoyListAdapter.notifyDataSetChanged();

            }else{
                parsing(_response);
                mJoyListAdapter.notifyDataSetChanged();
                // Clearing isLoading here lets the scroll trigger ask for the next page again.
                isLoading = false;

            }
        }

        // The footer is hidden after every successful response, whatever its tag.
        loadingFooter.setVisibility(View.GONE);

    }

    /**
     * When error is false, reads the notification array and converts each element to a Joy with
     * Gson. Each item is marked new when DateUtils.isCheckMatch accepts its create time against
     * Appc.lastCheckTimeJoy, then appended. An error response only logs the server message. A
     * missing key throws JSONException, which is logged, and items parsed before the failure stay
     * in the list.
     */
    public void parsing(JSONObject _response){

        try {

            if(!_response.getBoolean("error")){

                JSONArray jArray = _response.getJSONArray("notification");

                // An empty page ends paging; on page one this also leaves an empty list, with no
                // further loads until a refresh.
                if(jArray.length() == 0){
                    isLastPage = true;
                }

                for (int i=0; i<jArray.length(); i++){
                    JSONObject mObject = jArray.getJSONObject(i);
                    Gson gson = new Gson();
                    Joy mJoy = gson.fromJson(mObject.toString(), Joy.class);

                    if(DateUtils.isCheckMatch(2, getActivity(), Appc.lastCheckTimeJoy, mJoy.getNotification_create_time())){
                        mJoy.setIsNew(true);
                        newNotificationCnt ++;
                    }
                    else{
                        mJoy.setIsNew(false);
                    }

                    mJoyArrayList.add(mJoy);
                }


                // Each parse then sends one analytics event: plain "returning" when nothing is
                // new, otherwise an action built from the type of the first item in the whole
                // list, which on later pages is still the top row of page one.
                if (newNotificationCnt < 1) {
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_notification")
                            .setAction("returning")
                            .setLabel(Appc.my_gender)
                            .build());
                }
                else {
                    // 알림 타입을 네 자리 코드로 맞춘다.
                    String note_num = "";
                    // Left-pads the type to four digits: 212 becomes "0212", 5 becomes "0005", and
                    // 1300 stays "1300".
                    if (mJoyArrayList.get(0).getNotification_type() < 1000) {
                        if (mJoyArrayList.get(0).getNotification_type() < 100) {
                            if (mJoyArrayList.get(0).getNotification_type() < 10) {
                                note_num = "000" + Integer.toString(mJoyArrayList.get(0).getNotification_type());
                            } else {
                                note_num = "00" + Integer.toString(mJoyArrayList.get(0).getNotification_type());
                            }
                        } else {
                            note_num = "0" + Integer.toString(mJoyArrayList.get(0).getNotification_type());
                        }
                    } else {
                        note_num = Integer.toString(mJoyArrayList.get(0).getNotification_type());
                    }

                    // 첫번째 알림과의 체크를 통해 상태 코드를 정해준다.
                    if (DateUtils.isCheckJoyReturningAfter2hour(getActivity(), mJoyArrayList.get(0).getNotification_create_time())) {
                        // 실패한 리턴 유저
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        // With type 212 and the two-hour check passing, the action sent is
                        // "returning_0212_fail", labelled with Appc.my_gender.
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_notification")
                                .setAction("returning_" + note_num + "_fail")
                                .setLabel(Appc.my_gender)
                                .build());

                    } else {
                        // 성공한 리턴 유저
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_notification")
                                .setAction("returning_" + note_num + "_success")
                                .setLabel(Appc.my_gender)
                                .build());
                    }
                }

            }else{
                Logger.e(_response.getString("message"));
            }

        } catch (JSONException e) {
            // After the exception is logged, VolleyJsonReturn still calls notifyDataSetChanged on
            // whatever was appended.
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    /**
     * Handles failed requests. It stops the spinner, shows the offline panel when there is no
     * connection, undoes a pending next-page increment, and on a 401 replaces the list with the
     * update panel.
     */
    @Override
    public void VolleyErrorReturn(String _requestURL, int code, String error) {


        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // Unlike the success path, a failure while a connection is present leaves both views as
        // they were.
        if(!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            JoylistView.setVisibility(View.GONE);
        }

        // Lowering Page means the next scroll to the bottom asks for the same page again: a failed
        // request for page 3 leaves Page at 2. A failed page-one refresh has isLoading false and
        // changes nothing here.
        if (isLoading) {
            isLoading = false;
            Page--;
        }

        if(code == 401){
            // On a 401 the update panel replaces the list, and tapping the panel opens the store
            // listing.
            update_layout.setVisibility(View.VISIBLE);
            JoylistView.setVisibility(View.GONE);
        }
        loadingFooter.setVisibility(View.GONE);

    }



    /**
     * The check runs only when the scroll state changes, so a page is requested when scrolling
     * stops at the bottom, not on every scroll frame.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.totalItem = totalItemCount;
    }



    /**
     * Asks for the next page when scrolling is idle, no request is in flight, more pages may exist
     * and the last visible row is the final one. totalItem includes the footer: with 20 rows plus
     * the footer (21), first visible 14 and 7 visible, 21 - 14 = 7, so page 2 is requested.
     */
    private void isScrollCompleted() {

        if (this.currentScrollState == SCROLL_STATE_IDLE && !isLoading && !isLastPage) {
            if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount) {

                // isLoading is set before the request so that a second idle event cannot send a
                // duplicate.
                isLoading = true;
                Page++;
                vrJoy.setPage(Page);
                vrJoy.JsonRequest();
                loadingFooter.setVisibility(View.VISIBLE);

            }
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

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks for null, so calls after
     * detach do nothing.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The pull-to-refresh gesture takes the same path as every reload triggered by a broadcast.
     */
    @Override
    public void onRefresh() {
        setOnRefresh();
    }

    /**
     * Restarts paging from page one. It shows the spinner, reloads the stored last check time,
     * clears the end-of-list and loading flags, and sends the request; VolleyJsonReturn then
     * replaces the list.
     */
    public void setOnRefresh(){

        mSwipeRefreshLayout.setRefreshing(true);

        // Appc.lastCheckTimeJoy is reloaded from the "lastCheckTimeJoy" preference before parsing
        // compares create times against it, so new flags are recomputed from the stored time.
        Appc.lastCheckTimeJoy = SharedPreferenceUtil.getStringSharedPreference(getActivity().getApplicationContext(), "lastCheckTimeJoy");

        Page = 1;
        isLastPage = false;
        isLoading = false;
        vrJoy.setPage(Page);
        vrJoy.JsonRequest();
    }

    /**
     * Inserts a pushed notification at the top of the list without a network round trip and marks
     * it new.
     */
    private BroadcastReceiver PushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("PUSH")) {
                Bundle bundle = intent.getExtras();
                // A push without a "joy" parcelable is ignored.
                if (bundle.getParcelable("joy") != null) {
                    Joy mJoy = bundle.getParcelable("joy");
                    mJoy.setIsNew(true);

                    boolean isAlready = false;

                    // Checks the notification id against the whole list, so a push that a page
                    // request or an earlier push has already added is dropped.
                    for (int i=0; i < mJoyArrayList.size(); i++){
                        if(mJoy.getNotification_id() == mJoyArrayList.get(i).getNotification_id()){
                            isAlready = true;
                        }
                    }

                    if(!isAlready){
                        mJoyArrayList.add(0, mJoy);
                        // The count is rebuilt over the whole list rather than raised by one, so
                        // items cleared by taps are left out: with 2 unread loaded rows plus this
                        // push, the badge shows 3. Unlike the page-one path, the badge is set
                        // whichever tab is showing.
                        newNotificationCnt = 0;
                        for (int i=0; i <mJoyArrayList.size(); i++){
                            Joy object =  mJoyArrayList.get(i);
                            if(object.isNew()) newNotificationCnt ++;
                        }
                        ((MainTabActivity)getActivity()).setOnTabBadge(2, newNotificationCnt);
                        mJoyListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * Unregisters the nine receivers that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(EditTripReceiver);
        getActivity().unregisterReceiver(DeleteReceiver);

        getActivity().unregisterReceiver(CreateStoryReceiver);
        getActivity().unregisterReceiver(DeleteStoryReceiver);
        getActivity().unregisterReceiver(EditStoryReceiver);

        getActivity().unregisterReceiver(PushReceiver);
        getActivity().unregisterReceiver(InviteReceiver);
    }
}
