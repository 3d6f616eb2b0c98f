/*
 * Shows a paged, pull-to-refresh list of stories inside MainTabActivity, mixing server stories
 * with marker rows for a header, an optional banner, a loading footer and native ad slots.
 * onCreateView registers fifteen broadcast receivers and sends the first feed request.
 * VolleyJsonReturn and VolleyErrorReturn take every response, and parsing appends stories to
 * mFeedArrayList, the list the adapter draws. Scrolling near the end raises Page and requests the
 * next page, while setOnRefresh resets Page to 1 and replaces the request. When the search names a
 * city and dates, a floating button offers to create a trip for them or to write a story for the
 * user's existing trip.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CreateEventStoryActivity;
import cool.likecrazy.at.activitys.CreateStoryActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.adapter.StoryCardWorldAdapter;
import cool.likecrazy.at.objects.CreateTrip;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.StoryListRecyclerDecoration;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.ScreenShotContentObserver;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyResponseInterface so both VolleyRequest objects report back through
 * VolleyJsonReturn and VolleyErrorReturn, which tell responses apart by tag. The host must be a
 * MainTabActivity (cast in onCreate) that also implements OnFragmentInteractionListener (checked
 * in onAttach).
 */
public class StoryListWorldFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    RecyclerView feedlistView;
    public FloatingActionButton btn_story_list_floating;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    public CreateTrip mCreateTrip;
    MainTabActivity mainTabActivity;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayoutManager mLayoutManager;
    public StoryCardWorldAdapter mStoryCardWorldAdapter;
    LinearLayout no_con_layout;
    LinearLayout no_story_layout;
    LinearLayout update_layout;
    TextView no_event_text;
    Tracker t;
    /**
     * Owner id read from the arguments in onCreate; it stays 0 if the fragment was built without
     * arguments, and it is sent with every feed request and as the trip draft's user_id.
     */
    private int user_id;
    /**
     * Gate for scroll paging: true means no next-page request of this list is pending. It is
     * cleared when a next page is requested and set again by parsing on success or by the response
     * handlers on failure.
     */
    private boolean loading = true;
    // A tag of this list's own: Volley cancels by tag identity, so cancelReq drops only these
    // requests and not the other "feed" lists' (EventListFragment, StoryListMatchFragment).
    private final String feedTag = new String("feed");
    /**
     * Whether isVisibleFloatingButton last showed the create button; VolleyErrorReturn hides the
     * button when this is set, and setOnRefresh clears it.
     */
    private boolean floating = false;
    private boolean isSearchFutureTrip = false;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Backing list shared by reference with the adapter, so it is only cleared and refilled in
     * place, never reassigned; each change needs a notifyDataSetChanged call to show.
     */
    public ArrayList<Story> mFeedArrayList = new ArrayList<>();
    /**
     * Taken from every feed response; 0 makes the floating button offer to create a trip, and any
     * other value opens the story editor for that trip.
     */
    public int my_trip_id = 0;
    public int create_search_city_id = 0;
    public String create_search_trip_start_date = "";
    public String create_search_trip_end_date = "";
    /**
     * Single loading row (story_id -3) created in init; it is added and removed as this same
     * object, so only one footer is tracked at a time.
     */
    public Story footer;
    private ScreenShotContentObserver screenShotContentObserver;
    /**
     * Ads that finished loading, keyed by the list index of the ad row they belong to; the same
     * map object is handed to the adapter in init.
     */
    HashMap<Integer, NativeAd> mNativeAdHashMap = new HashMap<>();
    boolean isChangedOrder = false;
    /**
     * Number of the last requested feed page, starting at 1. The adapter gets its value once in
     * init, since an int is passed by value, so later changes reach only vrFeed through setPage.
     */
    int Page = 1;
    /**
     * A REFRESH broadcast reloads from page 1 with a freshly reset query, through
     * setOnRefresh(true).
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                setOnRefresh(true);
            }
        }
    };
    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("INVITE")) {
                setOnRefresh(true);
            }
        }
    };
    /**
     * Reacts to a created trip. When Appc.isCreateFutureTrip is set (parsingCreateTrip sets it for
     * a trip ending today or later) and the broadcast carries a nonzero trip id, the event story
     * editor opens for that trip with create_type 1 and the list is not reloaded; otherwise the
     * list reloads with the rebuilt query.
     */
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                int trip_id = intent.getIntExtra("trip_id", 0);
                if (Appc.isCreateFutureTrip) {
                    if (trip_id != 0) {
                        Intent createIntent = new Intent(getActivity(), CreateEventStoryActivity.class);
                        createIntent.putExtra("trip_id", trip_id);
                        createIntent.putExtra("create_type", 1);
                        startActivity(createIntent);
                    } else {
                        setOnRefresh(false);
                    }
                } else {
                    setOnRefresh(false);
                }
            }
        }
    };
    /**
     * A deleted trip resets the query with setOnRefresh(true) before reloading, unlike the edit
     * and story receivers, which rebuild it with setOnRefresh(false); a notice dialog follows.
     */
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                setOnRefresh(true);
                CustomAlert dlg = new CustomAlert(getActivity(), getString(R.string.delete_trip_toast));
                dlg.show();
            }
        }
    };
    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                setOnRefresh(false);
                CustomAlert dlg = new CustomAlert(getActivity(), getString(R.string.edit_trip_toast));
                dlg.show();
            }
        }
    };
    private BroadcastReceiver LikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_LIKE")) {
                int story_id = intent.getIntExtra("story_id", 0);
                int liked = intent.getIntExtra("liked", 0);
                int like_count = intent.getIntExtra("like_count", 0);
                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);
                    if (feed.getStory_id() == story_id) {
                        // When a like made here is confirmed (liked still holds the current user's
                        // id), only the liked value is updated and nothing is redrawn. Otherwise
                        // the count is synced, and the list is redrawn only if the count changed.
                        if (mFeedArrayList.get(i).getLiked() == Appc.my_user_id && liked != 0) {
                            mFeedArrayList.get(i).setLiked(liked);
                        } else {
                            mFeedArrayList.get(i).setLiked(liked);
                            if (mFeedArrayList.get(i).getLike_count() != like_count) {
                                mFeedArrayList.get(i).setLike_count(like_count);
                                mStoryCardWorldAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Copies the reply count from the broadcast into each loaded row with that story id and
     * redraws; a missing extra reads as 0.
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
                        mStoryCardWorldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * Same in-place update as ReplyDeleteReceiver, for a newly written reply.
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
                        mStoryCardWorldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * Reloads after a story is written; the notice dialog shows only when Appc.isCreateFutureTrip
     * is set.
     */
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_CREATE")) {
                if (Appc.isCreateFutureTrip) {
                    setOnRefresh(false);
                    CustomAlert dlg = new CustomAlert(getActivity(), getString(R.string.create_story_toast));
                    dlg.show();
                } else {
                    setOnRefresh(false);
                }
            }
        }
    };
    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_EDIT")) {
                setOnRefresh(false);
                CustomAlert dlg = new CustomAlert(getActivity(), getString(R.string.edit_story_toast));
                dlg.show();
            }
        }
    };
    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_DELETE")) {
                setOnRefresh(false);
                CustomAlert dlg = new CustomAlert(getActivity(), getString(R.string.delete_story_toast));
                dlg.show();
            }
        }
    };
    /**
     * The filter and sort-order broadcasts both reload page 1 with the rebuilt query.
     */
    private BroadcastReceiver SearchFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SEARCH_FILTER")) {
                setOnRefresh(false);
            }
        }
    };
    private BroadcastReceiver SearchFilterOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHANGE_ORDER")) {
                setOnRefresh(false);
            }
        }
    };
    /**
     * Marks the joined story's row as Join.WAITING locally, without a reload; EventCancelReceiver
     * sets it back to Join.JOIN the same way.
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
                        mStoryCardWorldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    private BroadcastReceiver EventCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_CANCEL")) {
                int story_id = intent.getIntExtra("story_id", 0);
                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);
                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setJoin_accept(Join.JOIN);
                        mStoryCardWorldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * vrFeed is replaced on each setOnRefresh; vrCreateTrip is built once in onCreateView and
     * reused by every CreateTrip call.
     */
    VolleyRequest vrFeed;
    VolleyRequest vrCreateTrip;
    private OnFragmentInteractionListener mListener;
    public StoryListWorldFragment() {
    }
    /**
     * Stores the user id in the arguments Bundle, which Android keeps when it recreates the
     * fragment, so onCreate can read it back under ARG_PARAM1.
     */
    public static StoryListWorldFragment newInstance(int user_id) {
        StoryListWorldFragment fragment = new StoryListWorldFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, user_id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user_id = getArguments().getInt(ARG_PARAM1);
        }
        // Throws ClassCastException unless the host is a MainTabActivity; the reference drives the
        // shared progress indicator.
        mainTabActivity = (MainTabActivity) getActivity();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_story_list, container, false);
        // init must run first, because the receivers and response handlers all touch the views and
        // adapter it sets up.
        init(convertView);
        // Each receiver registered here is unregistered in onDestroyView, so they fire only while
        // this view exists; a new receiver needs both calls.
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
        getActivity().registerReceiver(EventJoinReceiver, new IntentFilter("EVENT_JOIN"));
        getActivity().registerReceiver(EventCancelReceiver, new IntentFilter("EVENT_CANCEL"));
        getActivity().registerReceiver(SearchFilterReceiver, new IntentFilter("SEARCH_FILTER"));
        getActivity().registerReceiver(SearchFilterOrderReceiver, new IntentFilter("CHANGE_ORDER"));
        getActivity().registerReceiver(InviteReceiver, new IntentFilter("INVITE"));
        // The first feed request goes out under feedTag, and its response arrives in
        // VolleyJsonReturn.
        vrFeed = new VolleyRequest(true, Appc.stories_qeury, feedTag, 0, 1, user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();
        // Built now but sent only by CreateTrip once the post body is set; its tag routes the
        // response to parsingCreateTrip.
        vrCreateTrip = new VolleyRequest(true, "trip", "create_trip_story_list", 1, 0, 0);
        vrCreateTrip.cancelReq();
        vrCreateTrip.addListener(this);
        // Trip draft with empty dates and city 0 until isVisibleFloatingButton fills it from the
        // current search.
        mCreateTrip = new CreateTrip();
        mCreateTrip.setUser_id(user_id);
        mCreateTrip.setTrip_start_date("");
        mCreateTrip.setTrip_end_date("");
        mCreateTrip.setTrip_message("");
        mCreateTrip.setCity_id(0);
        // Progress stays visible until one of the response handlers hides it.
        mainTabActivity.setProgress(true);
        try {
            // Offline at start: the retry layout replaces the list, and tapping it reloads once a
            // connection is back.
            if (!Appc.CheckConnection(getActivity())) {
                no_con_layout.setVisibility(View.VISIBLE);
                feedlistView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
        return convertView;
    }
    /**
     * Does nothing on an empty list or before the view exists.
     */
    public void setScrollTop() {
        if (mFeedArrayList.size() > 0) {
            if (feedlistView != null) feedlistView.getLayoutManager().scrollToPosition(0);
        }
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
        getActivity().unregisterReceiver(EventJoinReceiver);
        getActivity().unregisterReceiver(EventCancelReceiver);
        getActivity().unregisterReceiver(SearchFilterReceiver);
        getActivity().unregisterReceiver(SearchFilterOrderReceiver);
        getActivity().unregisterReceiver(InviteReceiver);
    }
    /**
     * Builds the footer, the list with its adapter and scroll paging, and the retry and update
     * layouts. The adapter gets the same list and ad map objects that parsing later fills.
     */
    public void init(View convertView) {
        footer = new Story();
        footer.setStory_id(-3);
        btn_story_list_floating = (FloatingActionButton) convertView.findViewById(R.id.btn_story_list_floating);
        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_feed_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);
        feedlistView = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        feedlistView.setHasFixedSize(true);
        feedlistView.addItemDecoration(new StoryListRecyclerDecoration(10));
        mLayoutManager = new LinearLayoutManager(getActivity());
        feedlistView.setLayoutManager(mLayoutManager);
        mStoryCardWorldAdapter = new StoryCardWorldAdapter(getActivity(), mFeedArrayList, Page, mNativeAdHashMap);
        feedlistView.setAdapter(mStoryCardWorldAdapter);
        feedlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //Scrolling Down
                if (dy > 0) {
                    if (loading) {
                        // Skipped while a feed request is pending or after the last page was seen.
                        if (!vrFeed.getLoading() && !vrFeed.getLastPage()) {
                            visibleItemCount = mLayoutManager.getChildCount();
                            totalItemCount = mLayoutManager.getItemCount();
                            pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                            // Paging starts when the end comes within five rows. Example: 4 rows
                            // visible, first visible index 11, 20 items: 4 + (11 + 5) = 20 >= 20,
                            // so the next page is requested.
                            pastVisiblesItems += 5;
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Paging is off from here until parsing finishes a feed response
                                // and sets loading back to true. A failed page turns it back on,
                                // one page back, in VolleyJsonReturn or VolleyErrorReturn.
                                loading = false;
                                vrFeed.setLoading(true);
                                // The footer row shows while the page loads and is removed by
                                // parsing or by the response handlers.
                                mFeedArrayList.add(footer);
                                mStoryCardWorldAdapter.notifyDataSetChanged();
                                Page++;
                                vrFeed.setPage(Page);
                                vrFeed.JsonRequest();
                                // Analytics counts only page turns 2 through 9, named by page
                                // number and labelled with Appc.my_gender.
                                if (Page >= 2 && Page < 10) {
                                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                    t.enableAdvertisingIdCollection(true);
                                    t.send(new HitBuilders.EventBuilder().setCategory("android_story_list").setAction("stories" + Page).setLabel(Appc.my_gender).build());
                                }
                            }
                        }
                    }
                }
            }
            public boolean mIsHiding;
            public boolean mIsShowing;
            private int mDySinceDirectionChange;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only when a connection is found; otherwise the layout stays and the tap
                // does nothing.
                if (Appc.CheckConnection(getActivity())) {
                    setOnRefresh(true);
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });
        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's store listing by its package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        no_story_layout = (LinearLayout) convertView.findViewById(R.id.no_story_layout);
        no_event_text = (TextView) convertView.findViewById(R.id.no_event_text);
    }
    /**
     * Forwards the uri to the host only while attached; mListener is null after onDetach.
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
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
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
     * Handles successes of both requests. Every response first clears the feed loading flag, stops
     * the swipe spinner and hides progress. A feed response for page 1 clears the list before
     * parsing so a reload replaces rows rather than appending; a create-trip response goes to
     * parsingCreateTrip. Finally the list or the retry layout is shown depending on the
     * connection.
     */
    public void VolleyJsonReturn(String tag, JSONObject json) {
        vrFeed.setLoading(false);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mainTabActivity.isProgressShowing()) {
            mainTabActivity.setProgress(false);
        }
        // Compared by content, so this matches the feedTag instance even though it is a separate
        // String object.
        if ("feed".equals(tag)) {
            if (Page == 1) {
                mFeedArrayList.clear();
            }
            parsing(json);
            // A next page that was not added (error flag, bad JSON) is asked for again.
            if (!loading) {
                loading = true;
                mFeedArrayList.remove(footer);
                // Example: page 3 fails to parse, Page drops back to 2, and the next scroll asks
                // for page 3 again.
                if (Page > 1) Page--;
                mStoryCardWorldAdapter.notifyDataSetChanged();
            }
        }
        if ("create_trip_story_list".equals(tag)) {
            parsingCreateTrip(json);
        }
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
        } else {
            feedlistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Failure path for both requests. For the feed it undoes a pending next page: with loading
     * false, Page goes back one (page 4 failing leaves Page at 3), paging is re-enabled and the
     * footer is dropped. It then hides progress, the floating button if shown and the spinner, and
     * switches to the offline or update layout as the connection and code require.
     */
    public void VolleyErrorReturn(String tag, int code, String message) {
        vrFeed.setLoading(false);
        if ("feed".equals(tag)) {
            if (!loading && Page > 1) Page--;
            loading = true;
            mFeedArrayList.remove(footer);
            mStoryCardWorldAdapter.notifyDataSetChanged();
        }
        if (mainTabActivity.isProgressShowing()) {
            mainTabActivity.setProgress(false);
        }
        if (floating) {
            btn_story_list_floating.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (!Appc.CheckConnection(getActivity())) {
            feedlistView.setVisibility(View.GONE);
            no_story_layout.setVisibility(View.GONE);
            no_con_layout.setVisibility(View.VISIBLE);
        }
        // app update required: open the store page
        if (code == 401) {
            feedlistView.setVisibility(View.GONE);
            no_story_layout.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    /**
     * Acts only on page-1 responses, so later pages keep the button state. The button shows when
     * the search has a city and both dates differ from the two fixed bounds; the search is copied
     * into mCreateTrip so a tap can create that trip or write a story for my_trip_id.
     */
    public void isVisibleFloatingButton(int my_trip_id) {
        if (Page == 1) {
            // check whether the search end date is in the future
            try {
                Calendar last = Calendar.getInstance();
                Calendar parse = DateUtils.stringToCalendar(Appc.search_trip_end_date + " 00:00:00");
                // Adding a day makes the end date count through its whole day: an end date of
                // today gives tomorrow 00:00, which is after now, so it is a future trip. A date
                // that fails to parse leaves the previous flag.
                parse.add(Calendar.DATE, 1);
                if (parse.after(last)) {
                    isSearchFutureTrip = true;
                } else {
                    isSearchFutureTrip = false;
                }
            } catch (Exception e) {
                Logger.exception(e.toString());
            }
            if (Appc.search_city_id != 0 && !Appc.search_trip_start_date.equals("1970-01-01") && !Appc.search_trip_end_date.equals("2030-12-31")) {
                // set create trip info
                mCreateTrip.setCity_id(Appc.search_city_id);
                mCreateTrip.setCity_name(Appc.search_city_name);
                mCreateTrip.setCity_country(Appc.search_country_name);
                mCreateTrip.setTrip_start_date(Appc.search_trip_start_date);
                mCreateTrip.setTrip_end_date(Appc.search_trip_end_date);
                btn_story_list_floating.setVisibility(View.VISIBLE);
                btn_story_list_floating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the parameter captured on page 1, not the field, so later pages do
                        // not change what a tap does.
                        SelectCreateSearchTripDialog(my_trip_id);
                    }
                });
                floating = true;
                btn_story_list_floating.show();
            } else {
                btn_story_list_floating.setVisibility(View.GONE);
                floating = false;
            }
        }
    }
    /**
     * Turns a feed response into rows. my_trip_id is read and the button updated before the error
     * flag is checked, so an error response still updates them; a missing key throws
     * JSONException, which is logged and leaves loading false for the caller to roll back. On
     * success the footer is dropped, page 1 gets its header and optional banner, stories are
     * appended with ad slots between them, and paging is re-enabled.
     */
    public void parsing(JSONObject json) {
        try {
            boolean error = json.getBoolean("error");
            my_trip_id = json.getInt("my_trip_id");
            isVisibleFloatingButton(my_trip_id);
            if (!error) {
                JSONArray jsonArray = json.getJSONArray("stories");
                // A page with fewer than ten stories is taken as the last one; scroll paging then
                // stops until setOnRefresh clears the flag.
                if (jsonArray.length() < 10) {
                    vrFeed.setLastPage(true);
                }
                // remove footer
                try {
                    mFeedArrayList.remove(footer);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                // set Header
                Story Header = new Story();
                Header.setStory_id(-1);
                Story Banner = new Story();
                Banner.setStory_id(-2);
                // The header (id -1) always leads page 1; the banner (id -2) goes right after it
                // only for a city-and-dates search with results, and not when Appc.feedbannerclose
                // is set.
                if (Page == 1) {
                    mFeedArrayList.add(0, Header);
                    if (jsonArray.length() == 0) {
                        no_story_layout.setVisibility(View.VISIBLE);
                        // empty-list text depends on whether the search end date is in the future
                        try {
                            Calendar last = Calendar.getInstance();
                            Calendar parse = DateUtils.stringToCalendar(Appc.search_trip_end_date + " 00:00:00");
                            parse.add(Calendar.DATE, 1);
                            if (parse.after(last)) {
                                no_event_text.setText(getString(R.string.filter_empty_future_story));
                            } else {
                                no_event_text.setText(getString(R.string.filter_empty_story));
                            }
                        } catch (Exception e) {
                            // If the end date cannot be parsed, the future-story text is used.
                            no_event_text.setText(getString(R.string.filter_empty_future_story));
                        }
                    } else {
                        no_story_layout.setVisibility(View.GONE);
                        // Banner
                        if (Appc.search_city_id != 0 && !Appc.search_trip_start_date.equals("1970-01-01") && !Appc.search_trip_end_date.equals("2030-12-31")) {
                            if (!Appc.feedbannerclose) {
                                mFeedArrayList.add(1, Banner);
                            }
                        }
                    }
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    Story feed = gson.fromJson(object.toString(), Story.class);
                    // story_text_default 1 replaces the text with one built from city, country and
                    // trip dates; otherwise a non-empty translation is shown above the original,
                    // each with its label.
                    if (feed.getStory_text_default() == 1) {
                        feed.setStory_text(getString(R.string.create_auto_story, feed.getCity_name() + ", " + feed.getCity_country(), DateUtils.msgDateFormatForLanguage(feed.getTrip_start_date()), DateUtils.msgDateFormatForLanguage(feed.getTrip_end_date())));
                    } else {
                        if (feed.getStory_text_translation() != null && !feed.getStory_text_translation().equals("")) {
                            feed.setStory_text(getString(R.string.translate) + " " + feed.getStory_text_translation() + "\n\n" + getString(R.string.original) + " " + feed.getStory_text());
                        }
                    }
                    mFeedArrayList.add(feed);
                    // insert a native ad slot after every fourth item
                    if (mFeedArrayList.size() % 4 == 0) {
                        // The size counts the header, banner and earlier ad rows. Example: header
                        // plus three stories make size 4, so the ad row goes to index 4; three
                        // more stories bring the size to 8 and the next ad goes to index 8.
                        // position holds that index as the map key.
                        final int position = mFeedArrayList.size();
                        Story mNativeAd = new Story();
                        mNativeAd.setStory_id(-4);
                        mFeedArrayList.add(mNativeAd);
                        final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
                        nativeAd.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                            }
                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Only loaded ads enter the map, so a failed ad leaves its row
                                // without an entry.
                                mNativeAdHashMap.put(position, nativeAd);
                            }
                            @Override
                            public void onAdClicked(Ad ad) {
                            }
                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                        nativeAd.loadAd();
                    }
                }
                mStoryCardWorldAdapter.notifyDataSetChanged();
                // Re-enables paging; VolleyJsonReturn checks this flag to tell whether the page
                // was added.
                loading = true;
            } else {
                Logger.exception(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
    }
    @Override
    public void onRefresh() {
        setOnRefresh(false);
    }
    /**
     * Restarts the feed from page 1, also clearing the last-page flag and hiding the floating
     * button. isRefresh true resets Appc.stories_qeury with init_stories_query, false rebuilds it
     * with create_stories_qeury. The list itself is cleared only when the page-1 response comes
     * back, so old rows stay visible meanwhile.
     */
    public void setOnRefresh(boolean isRefresh) {
        mSwipeRefreshLayout.setRefreshing(true);
        Page = 1;
        vrFeed.setLastPage(false);
        vrFeed.setLoading(true);
        feedlistView.scrollToPosition(0);
        floating = false;
        isSearchFutureTrip = false;
        btn_story_list_floating.setVisibility(View.GONE);
        if (isRefresh) {
            Appc.stories_qeury = Appc.init_stories_query();
        } else {
            Appc.stories_qeury = Appc.create_stories_qeury();
        }
        // The pending feed request is cancelled first so its response cannot land in the list
        // being rebuilt.
        vrFeed.cancelReq();
        vrFeed = new VolleyRequest(true, Appc.stories_qeury, feedTag, 0, 1, user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();
    }
    public void setChangedStoriesOrder() {
        isChangedOrder = true;
    }
    /**
     * Builds the create-trip post body from four fields; if a put fails the error is logged and
     * the partly filled object is still returned.
     */
    public JSONObject forTrip(CreateTrip mCreateTrip) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", mCreateTrip.getUser_id());
            object.put("city_id", mCreateTrip.getCity_id());
            object.put("trip_start_date", mCreateTrip.getTrip_start_date());
            object.put("trip_end_date", mCreateTrip.getTrip_end_date());
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return object;
    }
    /**
     * On success it raises the stored trip count (read from shared preferences, plus one, written
     * back), makes the created trip the current search with sort "world", broadcasts the new trip
     * id, logs an analytics event and sets Appc.isCreateFutureTrip for a trip ending today or
     * later. The flag, which CreateTripReceiver reads, is set after the broadcast call.
     */
    private void parsingCreateTrip(JSONObject json) {
        try {
            boolean error = json.getBoolean("error");
            if (!error) {
                //SharedPreference
                Appc.my_trip_count = SharedPreferenceUtil.getIntSharedPreference(getActivity().getApplicationContext(), "my_trip_count");
                Appc.my_trip_count++;
                SharedPreferenceUtil.putIntSharePreference(getActivity().getApplicationContext(), "my_trip_count", Appc.my_trip_count);
                // get Trip id
                int trip_id = json.getInt("trip_id");
                Appc.search_city_id = mCreateTrip.getCity_id();
                Appc.search_city_name = mCreateTrip.getCity_name();
                Appc.search_country_name = mCreateTrip.getCity_country();
                Appc.search_trip_start_date = mCreateTrip.getTrip_start_date();
                Appc.search_trip_start_date_out_form = DateUtils.upToOutDate(mCreateTrip.getTrip_start_date() + " 00:00:00");
                Appc.search_trip_end_date = mCreateTrip.getTrip_end_date();
                Appc.search_trip_end_date_out_form = DateUtils.upToOutDate(mCreateTrip.getTrip_end_date() + " 00:00:00");
                Appc.search_sort = "world";
                BroadCastUtils.broadCastCreateTrip(getActivity().getApplicationContext(), trip_id);
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder().setCategory("android_story_list").setAction("createtrip").setLabel(Appc.my_gender).build());
                // check whether the created trip ends in the future
                try {
                    Calendar last = Calendar.getInstance();
                    Calendar parse = DateUtils.stringToCalendar(mCreateTrip.getTrip_end_date() + " 00:00:00");
                    parse.add(Calendar.DATE, 1);
                    if (parse.after(last)) {
                        Appc.isCreateFutureTrip = true;
                    } else {
                        Appc.isCreateFutureTrip = false;
                    }
                } catch (Exception e) {
                    Logger.exception(e.toString());
                }
            } else {
                String message = json.getString("message");
                Logger.exception("json meesage == " + message);
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }
    /**
     * Sends the trip draft filled by isVisibleFloatingButton; the response comes back tagged for
     * parsingCreateTrip, and the progress shown here is hidden by either handler.
     */
    public void CreateTrip() {
        vrCreateTrip.setJsonPostBody(forTrip(mCreateTrip));
        vrCreateTrip.JsonRequest();
        mainTabActivity.setProgress(true);
    }
    /**
     * Opens the story editor for an existing trip with create_type 1, the same value
     * CreateTripReceiver passes to the event editor.
     */
    public void CreateStory(int my_trip_id) {
        Intent createIntent = new Intent(getActivity(), CreateStoryActivity.class);
        createIntent.putExtra("trip_id", my_trip_id);
        createIntent.putExtra("create_type", 1);
        startActivity(createIntent);
    }
    /**
     * my_trip_id 0 means the response named no trip of the user's, so a dialog offers to create
     * one from mCreateTrip; otherwise the story editor opens at once. The dialog cannot be
     * cancelled by back or outside taps, and confirming while offline shows a notice instead of
     * sending.
     */
    public void SelectCreateSearchTripDialog(final int my_trip_id) {
        if (my_trip_id == 0) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
            String message;
            if (Appc.language.equals("ko")) {
                // For "ko" the format gets the start date, the end date and then the city; other
                // languages get the city first, then the dates.
                message = String.format(getResources().getString(R.string.create_search_trip_title), DateUtils.msgDateFormatForLanguage(mCreateTrip.getTrip_start_date() + " 00:00:00"), DateUtils.msgDateFormatForLanguage(mCreateTrip.getTrip_end_date() + " 00:00:00"), mCreateTrip.getCity_name());
            } else {
                message = String.format(getResources().getString(R.string.create_search_trip_title), mCreateTrip.getCity_name(), DateUtils.msgDateFormatForLanguage(mCreateTrip.getTrip_start_date() + " 00:00:00"), DateUtils.msgDateFormatForLanguage(mCreateTrip.getTrip_end_date() + " 00:00:00"));
            }
            alt_bld.setMessage(message)
                    .setCancelable(false).setPositiveButton(R.string.create_search_trip_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (!Appc.CheckConnection(getActivity())) {
                        CustomAlert dlg = new CustomAlert(getActivity(), getString(R.string.no_con));
                        dlg.show();
                        dialog.cancel();
                    } else {
                        CreateTrip();
                    }
                }
            }).setNegativeButton(R.string.create_search_trip_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = alt_bld.create();
            alert.show();
        } else {
            CreateStory(my_trip_id);
        }
    }
    public void init_NativeAd() {
    }
    /**
     * Host callback required by onAttach; onButtonPressed is its only caller here.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
