/*
 * Shows a paged list of stories fetched through VolleyRequest, with pull-to-refresh, loading of
 * the next page when the list is scrolled to its end, and panels for a missing connection or a
 * required app update. onCreateView builds the views in init, registers thirteen broadcast
 * receivers and sends the first-page request. Replies come back through VolleyJsonReturn or
 * VolleyErrorReturn, and parsing appends the decoded Story objects to mFeedArrayList, which backs
 * the adapter. The scroll listener and the reply handlers share the loading flag and the Page
 * counter: a page request clears loading and bumps Page, a handled reply sets loading again, and a
 * failed page rolls Page back. Broadcasts either patch matching stories in place or call
 * setOnRefresh, which restarts from page 1 with a new vrFeed request and sends an analytics hit.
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
import cool.likecrazy.at.activitys.SerenMainActivity;
import cool.likecrazy.at.adapter.StoryCardSearchAdapter;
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

public class StoryListSearchFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the user id that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private OnFragmentInteractionListener mListener;
    /**
     * True when the scroll listener may ask for another page; cleared when a page request is sent
     * and set again by parsing or by any failure path in the reply handlers.
     */
    private boolean loading = true;
    /**
     * Read from the arguments in onCreate and passed into every VolleyRequest; stays 0 when the
     * fragment was created without arguments.
     */
    private int user_id;
    public LinearLayoutManager mLayoutManager;
    /**
     * The same list object is handed to the adapter in init; the receivers and parsing change it
     * in place and then notify the adapter, and reloads clear it.
     */
    public ArrayList<Story> mFeedArrayList = new ArrayList<Story>();
    public StoryCardSearchAdapter mStoryCardSearchAdapter;
    RecyclerView feedlistView;
    /**
     * Page most recently requested, starting at 1; bumped by the scroll listener, reset to 1 by a
     * reload, and stepped back by one when a next page fails.
     */
    int Page = 1;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Current feed request; replaced by a fresh object on every reload, while paging reuses it and
     * only changes its page. Its loading and last-page flags gate the scroll listener.
     */
    VolleyRequest vrFeed;
    /**
     * Host activity cast in onCreate; used for the shared progress indicator.
     */
    SerenMainActivity serenMainActivity;
    /**
     * Scratch values refreshed by the scroll listener on each downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    Tracker t;
    LinearLayout no_con_layout, update_layout;
    /**
     * Each receiver below is registered with a filter for only its own action, so its action check
     * matches on every delivery; REFRESH reloads through setOnRefresh(true), which resets the
     * query.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                setOnRefresh(true);
            }
        }
    };

    /**
     * A created trip reloads with setOnRefresh(false), so the query is rebuilt by
     * create_stories_qeury rather than reset.
     */
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                setOnRefresh(false);
            }
        }
    };

    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                setOnRefresh(true);
            }
        }
    };

    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                setOnRefresh(false);
            }
        }
    };

    /**
     * Updates the liked state and like count of every loaded story whose id matches, without a
     * reload; missing extras read as 0. If no story matches, the list and adapter are left
     * untouched.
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
                        mStoryCardSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Applies the reply count from the broadcast to matching stories in place; ReplyWriteReceiver
     * below does the same for the STORY_REPLY action.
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
                        mStoryCardSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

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
                        mStoryCardSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_CREATE")) {
                setOnRefresh(false);
            }
        }
    };
    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_EDIT")) {
                setOnRefresh(false);
            }
        }
    };
    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_DELETE")) {
                setOnRefresh(true);
            }
        }
    };

    /**
     * A changed search filter restarts the list with a query rebuilt by create_stories_qeury.
     */
    private BroadcastReceiver SearchFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SEARCH_FILTER")) {
                setOnRefresh(false);
            }
        }
    };
    /**
     * Marks matching stories as Join.WAITING after a join, so their cards redraw without a server
     * request.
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
                        mStoryCardSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * After a cancel, matching stories go back to Join.JOIN.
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
                        mStoryCardSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    public StoryListSearchFragment() {
    }

    /**
     * Stores user_id in the arguments bundle, so it is still there when the system recreates the
     * fragment through the empty constructor.
     */
    public static StoryListSearchFragment newInstance(int user_id) {
        StoryListSearchFragment fragment = new StoryListSearchFragment();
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
        // The host must be a SerenMainActivity; any other activity makes this cast throw
        // ClassCastException.
        serenMainActivity = (SerenMainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("Feed Fragments onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_story_list, container, false);
        // init must run first: the reply handlers and setOnRefresh use the views it looks up.
        init(v);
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
        // First page request; the progress indicator shown next is hidden again by whichever of
        // VolleyJsonReturn or VolleyErrorReturn answers.
        vrFeed = new VolleyRequest(true, Appc.stories_qeury, "feed", 0, 1, user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();
        serenMainActivity.setProgress(true);
        return v;
    }

    /**
     * Jumps to the first item without animation.
     */
    public void setScrollTop() {
        feedlistView.scrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same thirteen receivers registered in onCreateView; unregistering one
        // that is not registered throws IllegalArgumentException, so the two lists must stay in
        // step.
        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(CreateTripReceiver);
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

    }

    public void init(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_feed_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);
        feedlistView = (RecyclerView) view.findViewById(R.id.main_feed_listView);
        feedlistView.setHasFixedSize(true);
        feedlistView.addItemDecoration(new StoryListRecyclerDecoration(15));
        mLayoutManager = new LinearLayoutManager(getActivity());
        feedlistView.setLayoutManager(mLayoutManager);
        // Page is passed by value, so the adapter receives 1 and later changes to Page do not
        // reach it.
        mStoryCardSearchAdapter = new StoryCardSearchAdapter(getActivity(), mFeedArrayList, Page);
        feedlistView.setAdapter(mStoryCardSearchAdapter);
        feedlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward scrolls and the zero-delta
                // calls made after a layout are ignored.
                if (dy > 0) //check for scroll down
                {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // Fires once the last item is on screen: with 5 visible rows, the first at
                    // position 15 and 20 items in total, 5 + 15 >= 20 sends the request for the
                    // next page. It is skipped while vrFeed is still loading or has reached its
                    // last page.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && vrFeed.getLoading() == false && vrFeed.getLastPage() == false) {
                        // Cleared here and set back to true once the response has been handled,
                        // so paging stays paused while a page request is in flight.
                        loading = false;
                        vrFeed.setLoading(true);
                        Page++;
                        vrFeed.setPage(Page);
                        vrFeed.JsonRequest();
                        serenMainActivity.setProgress(true);
                        // An analytics event carrying the page number is sent only for pages 2
                        // through 9.
                        if (Page >= 2 && Page < 10) {
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(Appc.stories_screen_name)
                                    .setAction(Appc.stories_acition_name + Page)
                                    .setLabel(Appc.my_gender).build());
                        }
                    }
                }
            }
          }
        });
        no_con_layout = (LinearLayout) view.findViewById(R.id.no_con_layout);
        // Tapping the no-connection panel reloads only when a connection is now available;
        // otherwise the panel stays.
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Appc.CheckConnection(getActivity())) {
                    setOnRefresh(true);
                    no_con_layout.setVisibility(View.GONE);

                }
            }
        });
        update_layout = (LinearLayout) view.findViewById(R.id.update_layout);
        // Opens the store listing for this app's package in whichever app handles the view intent.
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        // Without a connection at start the list is hidden behind the panel; the first request is
        // still sent from onCreateView.
        if (Appc.CheckConnection(getActivity()) == false) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
        }


    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at once when the host activity does not implement OnFragmentInteractionListener.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        setOnRefresh(true);
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Clears the request's busy flag first, so the scroll listener can ask for another page
        // once loading is set again.
        vrFeed.setLoading(false);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (serenMainActivity.isProgressShowing()) {
            serenMainActivity.setProgress(false);
        }

        // A reply that arrives while the device reports no connection is not parsed; the panel
        // replaces the list.
        if (Appc.CheckConnection(getActivity()) == false) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
            // A next page that was not added is asked for again.
            if (!loading && Page > 1) Page--;
            loading = true;
        } else {
            feedlistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);
            if ("feed".equals(tag)) {
                // On page 1 the old items are dropped first, so a reload replaces the list while
                // later pages append.
                if (Page == 1) {
                    mFeedArrayList.clear();
                }
                parsing(json);
            }
        }

    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        vrFeed.setLoading(false);
        // Same rollback as in VolleyJsonReturn: if page 3 was requested and failed, Page returns
        // to 2 and the next scroll asks for 3 again. On a reload Page is already 1 and stays
        // there.
        if (!loading && Page > 1) Page--;
        loading = true;
        if (serenMainActivity.isProgressShowing()) {
            serenMainActivity.setProgress(false);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (Appc.CheckConnection(getActivity()) == false) {
            feedlistView.setVisibility(View.GONE);
            no_con_layout.setVisibility(View.VISIBLE);
        }
        // A 401 status hides the list, shows the update panel and opens the store page right away.
        if (code == 401) {
            feedlistView.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }
    }


    // 다이어리 목록 파싱
    public void parsing(JSONObject json) {
        JSONArray jsonArray = null;
        Story feed = null;
        try {
            // The reply is an object with an error flag; the stories are read only when it is
            // false.
            if (!json.getBoolean("error")) {
                jsonArray = json.getJSONArray("stories");
                // An empty page marks the end, so the scroll listener's last-page check stops
                // asking for more.
                if (jsonArray.length() == 0) {
                    vrFeed.setLastPage(true);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    // Each array element is decoded by Gson into a Story and appended after the
                    // items already loaded.
                    feed = gson.fromJson(object.toString(), Story.class);
                    mFeedArrayList.add(feed);
                }
                mStoryCardSearchAdapter.notifyDataSetChanged();
                // Re-enables paging now that the page has been added.
                loading = true;
            } else {
                // A server-reported error rolls back the page number like a network failure, and
                // the message is logged.
                if (!loading && Page > 1) Page--;
                loading = true;
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
            // A malformed reply rolls back the page as well; stories appended before the bad
            // element stay in the list.
            if (!loading && Page > 1) Page--;
            loading = true;
        }
    }

    /**
     * Restarts the list from page 1: shows the spinner, clears loaded items, resets the query
     * through init_stories_query when isRefresh is true or rebuilds it with create_stories_qeury
     * when false, then sends a fresh first-page request and a screen-view hit. The reply lands in
     * VolleyJsonReturn, which clears the list again for page 1.
     */
    public void setOnRefresh(boolean isRefresh) {
        mSwipeRefreshLayout.setRefreshing(true);
        Page = 1;
        // These flags are set on the request being replaced, just before the new vrFeed is
        // created.
        vrFeed.setLastPage(false);
        vrFeed.setLoading(true);
        mFeedArrayList.clear();
        mStoryCardSearchAdapter.update();
        if (isRefresh) {
            Appc.init_stories_query();
        }else{
            Appc.stories_qeury =  Appc.create_stories_qeury();
    }
        vrFeed = new VolleyRequest(true, Appc.stories_qeury, "feed", 0, 1, user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName(Appc.stories_screen_name);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Does the same as setOnRefresh(false), except that the query is rebuilt before the spinner is
     * shown.
     */
    public void setChangedStoriesOrder() {
        Appc.stories_qeury = Appc.create_stories_qeury();
        mSwipeRefreshLayout.setRefreshing(true);
        Page = 1;
        vrFeed.setLastPage(false);
        vrFeed.setLoading(true);
        mFeedArrayList.clear();
        mStoryCardSearchAdapter.update();
        vrFeed = new VolleyRequest(true,  Appc.stories_qeury, "feed", 0, 1, user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName(Appc.stories_screen_name);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Host activities must implement this; onAttach enforces it, and onButtonPressed is its only
     * caller in this class.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
