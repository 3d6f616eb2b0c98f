/*
 * Shows the stories of one city as a paged card list that grows as the user scrolls. onCreateView
 * wires the views through init, registers nine broadcast receivers and sends the first request.
 * The scroll listener asks for the next page once the last card is in view. Answers arrive in
 * VolleyJsonReturn or VolleyErrorReturn, which clear the spinners and either fill mFeedArrayList
 * through parsing or step Page back. setOnRefresh resets paging and reloads page 1; the receivers
 * either call it or patch matching stories in place.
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
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.StoryListCityActivity;
import cool.likecrazy.at.adapter.StoryCardCityAdapter;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.CustomRecyclerDecoration;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a StoryListCityActivity, as onCreate casts it, and must also implement
 * OnFragmentInteractionListener, as onAttach casts it.
 */
public class StoryListCityFragment extends Fragment implements VolleyResponseInterface,AdapterView.OnItemClickListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnDragListener {
    private static final String ARG_PARAM1 = "city_id";
    private static final String ARG_PARAM2 = "city_name";
    private static final String ARG_PARAM3 = "city_country";
    private static final String ARG_PARAM4 = "city_story_count";

    /**
     * Read from the arguments in onCreate and left at 0 when there are none; it is used in the
     * request path, handed to the adapter and put into the share text.
     */
    int city_id;

    private OnFragmentInteractionListener mListener;

    /**
     * Holds every parsed page in arrival order; the adapter was handed this list in init, and the
     * receivers change its entries and then notify the adapter.
     */
    public ArrayList<Story> mFeedArrayList = new ArrayList<Story>();
    VolleyRequest vrFeed;    //첫번째 요청 RequestFeedVolley
    // A tag of this list's own: Volley cancels by tag identity, so cancelReq drops only these
    // requests and not another city screen's.
    private final String feedTag = new String("story_city");
    /**
     * True while the scroll listener may ask for another page; cleared when a next page is sent,
     * and set again by parsing on success or at the end of either response callback.
     */
    private boolean loading = true;

    /**
     * Set in onCreate and used to show and hide the progress indicator around requests.
     */
    StoryListCityActivity mActivity;

    LinearLayout no_con_layout;
    LinearLayout update_layout;

    ImageLoader imageLoader;

    SwipeRefreshLayout mSwipeRefreshLayout;

    public RecyclerView feedlistView;
    public StoryCardCityAdapter mStoryCardCityAdapter;
    public LinearLayoutManager mLayoutManager;

    /**
     * Page is the highest page asked for: it starts at 1, rises on scroll, steps back when that
     * page is not added and returns to 1 in setOnRefresh.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, Page = 1;

    Tracker t;

    public StoryListCityFragment() {
        // Required empty public constructor
    }

    /**
     * Only the city id is put into the arguments, so the other argument keys are never read here.
     */
    public static StoryListCityFragment newInstance(int city_id) {
        StoryListCityFragment fragment = new StoryListCityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, city_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            city_id = getArguments().getInt(ARG_PARAM1);
        }
        // getActivity is not null here because onAttach has already run; a host of any other class
        // makes this cast throw ClassCastException.
        mActivity = (StoryListCityActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_story_list, container, false);
        init(convertView);

        // Each receiver registered here must be unregistered in onDestroyView, since both methods
        // run once per view.
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        getActivity().registerReceiver(LikeReceiver, new IntentFilter("STORY_LIKE"));
        getActivity().registerReceiver(ReplyWriteReceiver, new IntentFilter("STORY_REPLY"));
        getActivity().registerReceiver(ReplyDeleteReceiver, new IntentFilter("TRIP_REPLY_DELETE"));
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        getActivity().registerReceiver(EventJoinReceiver, new IntentFilter("EVENT_JOIN"));
        getActivity().registerReceiver(EventCancelReceiver, new IntentFilter("EVENT_CANCEL"));

        // A new request object, and with it a new page-1 load, is made each time the view is
        // created.
        vrFeed = new VolleyRequest(true, "city/"+city_id+"/stories", feedTag, 0, 1, Appc.my_user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();
        // The progress indicator is hidden again by whichever response callback runs.
        mActivity.setOnProgress(true);

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_story_list_city");
        t.send(new HitBuilders.AppViewBuilder().build());

        return convertView;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this list must stay the same as the one in onCreateView.
        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(DeleteReceiver);
        getActivity().unregisterReceiver(LikeReceiver);
        getActivity().unregisterReceiver(ReplyWriteReceiver);
        getActivity().unregisterReceiver(ReplyDeleteReceiver);
        getActivity().unregisterReceiver(EditTripReceiver);
        getActivity().unregisterReceiver(EventJoinReceiver);
        getActivity().unregisterReceiver(EventCancelReceiver);
    }

    public void init(View convertView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_feed_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);

        feedlistView = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        feedlistView.setHasFixedSize(true);
        feedlistView.addItemDecoration(new CustomRecyclerDecoration(25));
        mLayoutManager = new LinearLayoutManager(getActivity());

        feedlistView.setLayoutManager(mLayoutManager);
        // Page is an int and is passed by value, so the adapter gets the page number as it is now,
        // not later changes to it.
        mStoryCardCityAdapter = new StoryCardCityAdapter(getActivity(), mFeedArrayList, city_id, Page);
        feedlistView.setAdapter(mStoryCardCityAdapter);

        feedlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and layout passes with dy of 0 never start a request.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the first visible position plus the visible
                        // count covers the total; for example, with 10 items, the first visible at
                        // 7 and 3 on screen, 7 + 3 >= 10 asks for more.
                        if (((visibleItemCount + pastVisiblesItems) >= totalItemCount) && !vrFeed.getLoading()) {
                            // The last-page flag is set by parsing when a page comes back empty,
                            // and paging stays stopped until setOnRefresh clears it.
                            if (!vrFeed.getLastPage()) {
                                // Both flags are set before the request is sent, so further scroll
                                // events cannot send the same page twice; the response callbacks
                                // restore them.
                                loading = false;
                                vrFeed.setLoading(true);
                                Page++;
                                vrFeed.setPage(Page);
                                vrFeed.JsonRequest();
                                mActivity.setOnProgress(true);

                                // Paging events are sent only for pages 2 through 9, so deeper
                                // paging is not tracked.
                                if (Page >= 2 && Page < 10) {
                                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                    t.enableAdvertisingIdCollection(true);
                                    t.send(new HitBuilders.EventBuilder()
                                            .setCategory("android_story_list_city")
                                            .setAction("city" + Page)
                                            .setLabel(Appc.my_gender)
                                            .build());
                                }
                            }
                        }
                    }
                }
            }
        });

        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden and the list reloaded only when a connection is present;
                // otherwise a tap does nothing.
                if (Appc.CheckConnection(getActivity())) {
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        // Opens this app's store listing through an ACTION_VIEW intent built from the package
        // name.
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //앱 업데이트
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Forwards the uri to the host only while attached, because onDetach clears mListener.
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
            // Replaces the bare cast failure with a message that names the host activity.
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

    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Clearing the request's loading flag lets the scroll listener ask for the next page
        // again.
        vrFeed.setLoading(false);
        if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        if (mActivity.isProgressShowing()) mActivity.setOnProgress(false);
        // Connectivity is checked when the answer arrives; when offline, the list is hidden and
        // the answer is dropped without parsing.
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
        } else {
            feedlistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);

            // Tags are compared by value, so a tag equal to feedTag passes this check.
            if ("story_city".equals(tag)) {
                // Page 1 replaces the list, for the first load and for a refresh; later pages are
                // appended.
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
        // Steps back a next page that failed; for example, when the page 3 request fails, Page
        // goes from 3 to 2, and the next scroll to the end asks for page 3 again.
        if (!loading && Page > 1) Page--;
        loading = true;

        if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
        if (mActivity.isProgressShowing()) mActivity.setOnProgress(false);
        if (!Appc.CheckConnection(getActivity())) {
            feedlistView.setVisibility(View.GONE);
            no_con_layout.setVisibility(View.VISIBLE);
        }

        // A 401 answer hides the list, shows the update panel and opens the store listing at once.
        if (code == 401) {
            feedlistView.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);
            //앱 업데이트
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public void parsing(JSONObject json) {
        try {
            // A missing error field throws JSONException, which is caught below; nothing is added
            // and loading is not set back to true, so the caller steps Page back.
            boolean error = json.getBoolean("error");
            if (!error) {
                JSONArray jsonArray = json.getJSONArray("stories");
                // An empty page is the end signal; it still reaches notifyDataSetChanged and sets
                // loading, so Page is kept.
                if (jsonArray.length() == 0) vrFeed.setLastPage(true);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    final Story feed = gson.fromJson(jsonObject.toString(), Story.class);
                    mFeedArrayList.add(feed);
                }

                // The title and share action come from the first story in the list; if the list is
                // empty, both keep their previous state.
                if(mFeedArrayList.size() > 0) {
                    final Story story = mFeedArrayList.get(0);
                    ((StoryListCityActivity) getActivity()).action_bar_title.setText(story.getCity_name()+", "+story.getCity_country());
                    ((StoryListCityActivity) getActivity()).menu_btn_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            // The shared text is a link built from city_id, and the chooser title
                            // uses the first story's city name.
                            share.putExtra(Intent.EXTRA_TEXT, "http://travelstories.example/city/" + city_id);
                            startActivity(Intent.createChooser(share, story.getCity_name()+" 여행 이야기들을 공유해보세요!"));
                            return true;
                        }
                    });
                }
                mStoryCardCityAdapter.notifyDataSetChanged();
                // Setting loading here marks the page as added, so the response callback does not
                // step Page back.
                loading = true;
            } else {
                // When the server sets its error flag, only its message is logged and the list is
                // left as it was.
                Logger.exception(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.exception(e.toString());
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }

    @Override
    public void onRefresh() {
        setOnRefresh();
    }

    /**
     * Used by swipe, by the no-connection panel and by four of the receivers; it always restarts
     * from page 1 with the last-page flag cleared.
     */
    public void setOnRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // A next page still in flight is cancelled so that its answer cannot fill the new list.
        vrFeed.cancelReq();

        Page = 1;
        vrFeed.setLastPage(false);
        // Marking the request as loading keeps the scroll listener from asking for a next page
        // while page 1 is reloading.
        vrFeed.setLoading(true);
        // The old cards are cleared before the request is sent, so the list is empty until the new
        // answer arrives.
        mFeedArrayList.clear();
        mStoryCardCityAdapter.update();
        vrFeed.setPage(Page);
        vrFeed.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_story_list_city");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * This receiver and the create, delete and edit receivers below all reload the whole list
     * through setOnRefresh.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                setOnRefresh();
            }
        }
    };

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
     * Missing extras read as 0. The loop visits every entry, so each copy of a story id is
     * updated, and the adapter is notified once per match.
     */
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
                        mFeedArrayList.get(i).setLiked(liked);
                        mFeedArrayList.get(i).setLike_count(like_count);
                        mStoryCardCityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Sets the reply count sent with a deletion on every story with that id, in the same way as
     * the reply-write receiver below.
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
                        mStoryCardCityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Sets the new reply count on every story with the given id; a missing count reads as 0.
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
                        mStoryCardCityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * A join request sets the matching stories to Join.WAITING, and the cancel receiver below sets
     * them back to Join.JOIN.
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
                        mStoryCardCityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Undoes a join by setting every story with the given id back to Join.JOIN.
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
                        mStoryCardCityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * The host implements this interface; onAttach enforces it, and onButtonPressed is the only
     * caller here.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
