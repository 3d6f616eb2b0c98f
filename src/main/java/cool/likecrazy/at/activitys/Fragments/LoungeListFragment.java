/*
 * Shows one user's event stories as a paged card list and keeps the list in step with changes
 * broadcast elsewhere in the app. onCreateView registers ten broadcast receivers and sends the
 * first page request. VolleyJsonReturn and VolleyErrorReturn hide the progress indicators and
 * switch between the list, the offline panel and the update panel, while parsing turns each JSON
 * story into a Story in mFeedArrayList, which LoungeCardAdapter shares. Scrolling to the end asks
 * for the next page, and pull-to-refresh, the offline panel and most broadcasts restart from page
 * 1 through setOnRefresh. Like and reply broadcasts patch matching stories in place instead of
 * reloading.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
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
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.adapter.LoungeCardAdapter;
import cool.likecrazy.at.objects.Join;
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

public class LoungeListFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    Tracker t;
    private static final String ARG_PARAM1 = "param1";

    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView feedlistView;
    public LinearLayoutManager mLayoutManager;
    public LoungeCardAdapter mLoungeCardAdapter;
    /**
     * Handed to LoungeCardAdapter in init, so each change made here must be followed by a notify
     * or update call on the adapter.
     */
    public ArrayList<Story> mFeedArrayList = new ArrayList<>();
    /**
     * Number of first-page stories for which DateUtils.isCheckMatch returns true. It is reset only
     * by setOnRefresh.
     */
    public int newEventCnt = 0;

    LinearLayout update_layout;
    LinearLayout no_event_layout;
    LinearLayout no_con_layout;

    private OnFragmentInteractionListener mListener;

    MainTabActivity mainTabActivity;
    /**
     * Read on each downward scroll to tell when the last item has come on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems = 0;
    VolleyRequest vrFeed;
    // A tag of this list's own: Volley cancels by tag identity, so cancelReq drops only these
    // requests and not the other "feed" lists' (EventListFragment).
    private final String feedTag = new String("feed");
    /**
     * True while a next page may be requested. It is set false when a page is sent and true again
     * once its response or error has been handled.
     */
    private boolean  loading = true;
    /**
     * Page last requested. Page 1 replaces the list, and higher pages append to it.
     */
    int Page = 1;

    /**
     * Id of the user whose stories are listed. It stays 0 when the fragment has no arguments.
     */
    private int user_id;

    public LoungeListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the user id in the arguments so it survives recreation through the empty constructor.
     */
    public static LoungeListFragment newInstance(int story_user_id) {
        LoungeListFragment fragment = new LoungeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, story_user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user_id = getArguments().getInt(ARG_PARAM1);
        }

        // The host must be MainTabActivity or this cast throws. The progress indicator and the tab
        // badge calls depend on it.
        mainTabActivity=(MainTabActivity) getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("Feed Fragments onResume");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_event_list, container, false);

        init(convertView);
        // Each receiver registered here is unregistered in onDestroyView. Adding one to only one
        // of the two lists either leaves it registered after the view is gone or makes
        // unregisterReceiver throw IllegalArgumentException.
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));

        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));

        getActivity().registerReceiver(LikeReceiver, new IntentFilter("STORY_LIKE"));
        getActivity().registerReceiver(ReplyWriteReceiver, new IntentFilter("STORY_REPLY"));
        getActivity().registerReceiver(ReplyDeleteReceiver, new IntentFilter("TRIP_REPLY_DELETE"));

        getActivity().registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        getActivity().registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        getActivity().registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));


        // First page request. Its answer reaches VolleyJsonReturn or VolleyErrorReturn because
        // this fragment is added as its listener.
        vrFeed = new VolleyRequest(true, "user/" + user_id + "/stories/event", feedTag, 0, 1, 0);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();
        mainTabActivity.setProgress(true);

        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(RefreshReceiver);

        getActivity().unregisterReceiver(DeleteReceiver);

        getActivity().unregisterReceiver(LikeReceiver);
        getActivity().unregisterReceiver(ReplyWriteReceiver);
        getActivity().unregisterReceiver(ReplyDeleteReceiver);

        getActivity().unregisterReceiver(EditTripReceiver);

        getActivity().unregisterReceiver(CreateStoryReceiver);
        getActivity().unregisterReceiver(DeleteStoryReceiver);
        getActivity().unregisterReceiver(EditStoryReceiver);
    }

    public void init(View convertView) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_feed_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);

        feedlistView = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        feedlistView.setHasFixedSize(true);
        // Puts a 25 pixel gap above every card, including the first.
        feedlistView.addItemDecoration(new LoungeRecyclerDecoration(25));
        mLayoutManager = new LinearLayoutManager(getActivity());
        feedlistView.setLayoutManager(mLayoutManager);

        // The adapter receives the value Page has at this moment. Later increments do not reach
        // it.
        mLoungeCardAdapter = new LoungeCardAdapter(getActivity(), mFeedArrayList, Page);
        feedlistView.setAdapter(mLoungeCardAdapter);
        feedlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // True once the last item is on screen. For example, 5 visible children
                        // starting at position 15 of 20 items gives 5 + 15 = 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // vrFeed's own flags block a request while one is in flight, and also
                            // after an empty page has marked the end.
                            if (!vrFeed.getLoading() && !vrFeed.getLastPage()) {
                                // loading stays false until the response is handled, so further
                                // scroll events cannot request the same page again.
                                loading = false;
                                vrFeed.setLoading(true);
                                ++Page;
                                vrFeed.setPage(Page);
                                vrFeed.JsonRequest();
                                mainTabActivity.setProgress(true);
                            }
                        }
                    }
                }
            }
        });

        no_event_layout = (LinearLayout) convertView.findViewById(R.id.no_event_layout);
        no_event_layout.setVisibility(View.GONE);

        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs only when a connection is available. Otherwise the panel stays.
                if (Appc.CheckConnection(getActivity())) {
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        update_layout= (LinearLayout)convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store listing, built from its package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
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
        // Clears the in-flight flag first, so the next scroll or refresh can send again.
        vrFeed.setLoading(false);

        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        if (mainTabActivity.isProgressShowing())
            mainTabActivity.setProgress(false);

        // When offline, the list is hidden and the body is not parsed, even if a body arrived.
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
        } else {
            feedlistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);
            // Only responses carrying the feed tag are parsed. On page 1, which is a first load or
            // a refresh, the old stories are cleared before the new ones are added.
            if ("feed".equals(tag)) {

                if (Page == 1)
                    mFeedArrayList.clear();

                parsing(json);
            }
        }
        // A next page that was not added (offline, error flag, bad JSON) is asked for again.
        if (!loading && Page > 1) Page--;
        loading = true;
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        vrFeed.setLoading(false);
        // Same rollback as for a failed JSON response. If page 2 was requested and failed, Page
        // returns to 1, so the next scroll asks for page 2 again.
        if (!loading && Page > 1) Page--;
        loading = true;

        if (mainTabActivity.isProgressShowing())
            mainTabActivity.setProgress(false);
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        // When offline, the retry panel replaces the list. For other errors the list is left as it
        // was.
        if (!Appc.CheckConnection(getActivity())) {
            feedlistView.setVisibility(View.GONE);
            no_con_layout.setVisibility(View.VISIBLE);

        }

        // A 401 status hides the list, shows the update panel and opens the store listing straight
        // away.
        if(code==401){
            feedlistView.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Reads the error flag and the stories array. A true flag only logs the server message and a
     * JSONException is only logged. In both cases loading is not set here, so VolleyJsonReturn
     * rolls a next-page number back.
     */
    public void parsing(JSONObject json) {

        try {
            if (!json.getBoolean("error")) {
                JSONArray jsonArray = json.getJSONArray("stories");

                // An empty page marks the end, so scrolling stops asking for more until
                // setOnRefresh clears the flag.
                if (jsonArray.length() == 0) {
                    vrFeed.setLastPage(true);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    Story feed = gson.fromJson(object.toString(), Story.class);


                    // Only stories whose join state is Join.MEMBER are shown. The others are left
                    // out of the list but are still counted below.
                    if(feed.getJoin_accept()==Join.MEMBER)
                        mFeedArrayList.add(feed);

                    // New-reply counting runs only while the request's page is 1. The time stored
                    // under the story's id is compared with the story's last event reply time.
                    if(vrFeed.getPage() == 1) {
                        String last_event_reply_create_time = SharedPreferenceUtil.getStringLastEventSharedPreference(getActivity().getApplicationContext(), "last_event_reply_create_time_" + feed.getStory_id());
                        if (DateUtils.isCheckMatch(3, getActivity(), last_event_reply_create_time, feed.getLast_event_reply_create_time())) {
                            newEventCnt++;
                        }
                    }
                }


                // The badge on tab 1 changes only while another tab is current. A count of 0
                // removes the badge.
                if(((MainTabActivity)getActivity()).getCurrentPage()!=1){
                    if(newEventCnt>0)
                        ((MainTabActivity)getActivity()).setOnTabBadge(1,newEventCnt);
                    else
                        ((MainTabActivity)getActivity()).setOffTabBadge(1);
                }


                mLoungeCardAdapter.notifyDataSetChanged();

                // Marks the page as added, which keeps VolleyJsonReturn from rolling Page back.
                loading = true;

                // If no member stories remain after filtering, the no-event panel replaces the
                // list.
                if (mFeedArrayList.size() == 0) {
                    feedlistView.setVisibility(View.GONE);
                    no_event_layout.setVisibility(View.VISIBLE);
                } else{
                    feedlistView.setVisibility(View.VISIBLE);
                    no_event_layout.setVisibility(View.GONE);
                }


            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }


    @Override
    public void onRefresh() {
        setOnRefresh();
    }


    /**
     * Restarts the list from page 1 by resetting the count, the page, the list and the adapter,
     * then replacing vrFeed with a new request. It shows the swipe spinner whatever the caller,
     * and the response handlers hide it again.
     */
    public void setOnRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        newEventCnt=0;
        Page = 1;
        vrFeed.setLastPage(false);
        vrFeed.setLoading(true);
        mFeedArrayList.clear();
        mLoungeCardAdapter.update();
        // The new request starts with its own loading and last-page state; the two calls above
        // only changed the previous object, whose answer is cancelled so it cannot fill the list.
        vrFeed.cancelReq();
        vrFeed = new VolleyRequest(true, "user/" + user_id + "/stories/event", feedTag, 0, 1,0);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();
    }

    /**
     * A plain refresh broadcast reloads the whole list from page 1.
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
     * Trip creation, editing and deletion all reload from page 1 rather than patching the list.
     */
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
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


    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                setOnRefresh();
            }
        }
    };

    /**
     * Copies the liked state and like count into every story with the sent id. A missing story_id
     * extra reads as 0, and an id not in the list changes nothing.
     */
    private BroadcastReceiver LikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_LIKE")) {
                Logger.e("likeRecevier");
                int story_id = intent.getIntExtra("story_id", 0);
                int liked = intent.getIntExtra("liked", 0);
                int like_count = intent.getIntExtra("like_count", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);

                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setLiked(liked);
                        mFeedArrayList.get(i).setLike_count(like_count);
                        mLoungeCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * Sets the reply count sent after a reply deletion on matching stories, without reloading.
     */
    private BroadcastReceiver ReplyDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_REPLY_DELETE")) {
                int story_id = intent.getIntExtra("story_id", 0);
                int reply_count = intent.getIntExtra("reply_count", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);

                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setReply_count(reply_count);
                        mLoungeCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * As with deletion, the broadcast carries the new total reply count, not an amount to add.
     */
    private BroadcastReceiver ReplyWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_REPLY")) {

                int story_id = intent.getIntExtra("story_id", 0);
                int reply_count = intent.getIntExtra("reply_count", 0);


                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);

                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setReply_count(reply_count);
                        mLoungeCardAdapter.notifyDataSetChanged();

                    }
                }
            }
        }
    };

    /**
     * Creating, editing or deleting a story changes which stories the server returns, so these
     * receivers reload from page 1.
     */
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


    /**
     * Marks matching stories as Join.WAITING in place. They stay in the list even though they are
     * no longer Join.MEMBER, until a reload filters them out.
     */
    private BroadcastReceiver EventJoinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_JOIN")) {

                int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);

                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setJoin_accept(Join.WAITING);
                        mLoungeCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Sets matching stories back to Join.JOIN in place, without reloading.
     */
    private BroadcastReceiver EventCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_CANCEL")) {

                int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);

                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setJoin_accept(Join.JOIN);
                        mLoungeCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Gives each item a fixed top offset in pixels, set at construction. init passes 25.
     */
    public class LoungeRecyclerDecoration extends RecyclerView.ItemDecoration {
        private final int divHeight;

        public LoungeRecyclerDecoration(int divHeight) {
            this.divHeight = divHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the top side is set over the zero offsets from super, so gaps appear above each
            // card and none below the last.
            outRect.top = divHeight;
        }
    }
}
