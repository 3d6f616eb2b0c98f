/*
 * Shows a paged list of stories matched to one trip's city and date range, with filter, sort and
 * trip-creation actions. onCreate reads the values packed by newInstance. onCreateView builds the
 * list, registers broadcast receivers and then either requests the feed at once or, for create
 * type 4, first loads the trip and builds the feed query from it. Each feed page arrives in
 * VolleyJsonReturn and goes to parsing, which fills mFeedArrayList (shared with
 * StoryCardWorldAdapter) with a header, an optional banner, stories, native ad marker rows and,
 * while more pages remain, a footer. Scrolling near the end asks for the next page, and filter or
 * order broadcasts for the same trip rebuild the query and start again from page one.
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
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CreateStoryActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.adapter.StoryCardWorldAdapter;
import cool.likecrazy.at.objects.CreateTrip;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.StoryListRecyclerDecoration;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Volley callbacks, so every request created here reports back to VolleyJsonReturn
 * or VolleyErrorReturn, where the request's tag picks the handler. The host must be a
 * StoryListMatchActivity that also implements OnFragmentInteractionListener.
 */
public class StoryListMatchFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys in the order newInstance writes them: create type, user id, trip id, city id,
     * city name, country name, start date, end date.
     */
    private static final String ARG_PARAM = "param";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * vrFeed is replaced by a new request whenever the filters change, because its path holds the
     * city, dates and sort. vrTrip loads one trip, and vrCreateTrip posts a new trip.
     */
    VolleyRequest vrFeed,vrTrip,vrCreateTrip;
    public StoryCardWorldAdapter mStoryCardWorldAdapter;
    public FloatingActionButton btn_story_list_floating;
    /**
     * Set while the floating button is shown for the current page-one result; an error response
     * hides the button only when this is set.
     */
    private boolean floating =false;
    private boolean isSearchFutureTrip =false;

    private int create_type;
    private int user_id;
    private int trip_id;

    public int city_id;
    public String city_name;
    public String country_name;
    public String trip_start_date;
    public String trip_end_date;
    public String match_sort;
    /**
     * Besides stories, this list holds marker rows told apart by story id: -1 header, -2 banner,
     * -3 footer and -4 native ad slot.
     */
    public ArrayList<Story> mFeedArrayList = new ArrayList<Story>();
    /**
     * Trip id from the last feed response; zero sends the floating button to the create-trip
     * dialog instead of story creation.
     */
    public int my_trip_id = 0;

    public int create_search_city_id = 0;
    public String create_search_trip_start_date = "";
    public String create_search_trip_end_date = "";

    RecyclerView feedlistView;
    int visibleItemCount;
    private boolean loading = true;
    // A tag of this list's own: Volley cancels by tag identity, so cancelReq drops only these
    // requests and not the other "feed" lists' (StoryListWorldFragment, EventListFragment).
    private final String feedTag = new String("feed");
    int pastVisiblesItems, totalItemCount;

    Tracker t;
    private OnFragmentInteractionListener mListener;
    public LinearLayoutManager mLayoutManager;
    StoryListMatchActivity storyListMatchActivity;
    /**
     * Native ads that have finished loading, keyed by the list index of their -4 marker row. The
     * adapter is given this same map.
     */
    HashMap<Integer, NativeAd> mNativeAdHashMap = new HashMap<>();
    boolean isChangedOrder = false;
    /**
     * Current page number. At 1 the list is rebuilt from scratch; it is raised before each
     * next-page request and lowered again when that page is not added.
     */
    int Page = 1;
    LinearLayout no_con_layout;
    TextView no_event_text;
    LinearLayout no_story_layout;
    LinearLayout update_layout;
    /**
     * Trip posted by CreateTrip. onCreateView resets it to the signed-in user with no city or
     * dates, and isVisibleFloatingButton fills it from the current search.
     */
    public CreateTrip mCreateTrip;


    /**
     * Packs all eight values into the fragment's arguments so they survive the fragment being
     * recreated; onCreate reads them back under the same keys.
     */
    public static StoryListMatchFragment newInstance(int create_type, int user_id, int trip_id,
                                                     int city_id, String city_name, String country_name,
                                                     String trip_start_date, String trip_end_date) {
        StoryListMatchFragment fragment = new StoryListMatchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, create_type);
        args.putInt(ARG_PARAM1, user_id);
        args.putInt(ARG_PARAM2, trip_id);
        args.putInt(ARG_PARAM3, city_id);
        args.putString(ARG_PARAM4, city_name);
        args.putString(ARG_PARAM5, country_name);
        args.putString(ARG_PARAM6, trip_start_date);
        args.putString(ARG_PARAM7, trip_end_date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            create_type = getArguments().getInt(ARG_PARAM);
            user_id = getArguments().getInt(ARG_PARAM1);
            trip_id = getArguments().getInt(ARG_PARAM2);
            city_id = getArguments().getInt(ARG_PARAM3);
            city_name = getArguments().getString(ARG_PARAM4);
            country_name = getArguments().getString(ARG_PARAM5);
            trip_start_date = getArguments().getString(ARG_PARAM6);
            trip_end_date = getArguments().getString(ARG_PARAM7);
            // The sort depends on whether the trip is over. One day is added to the end date so
            // the end day itself still counts as current. A trip still running or ahead gets
            // world, a finished one gets best, and an unparsable date falls back to world.
            try {
                Calendar now = Calendar.getInstance();
                Calendar end_cal = DateUtils.stringToCalendar(trip_end_date);
                end_cal.add(Calendar.DATE,1);
                if(end_cal.after(now)){
                    match_sort = "world";
                }else{
                    match_sort = "best";
                }
            }catch(Exception e){
                Logger.e(e.toString());
                match_sort = "world";
            }
        }
        // The cast means only StoryListMatchActivity can host this fragment; its progress
        // indicator is driven from the request callbacks throughout.
        storyListMatchActivity = (StoryListMatchActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("Feed Fragments onResume");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_story_list, container, false);
        // init must run first, because the adapter it creates is used by setHedaer below.
        init(convertView);
        // Each receiver registered here is unregistered in onDestroyView, so both lists must
        // change together when a receiver is added or removed.
        getActivity().registerReceiver(LikeReceiver, new IntentFilter("STORY_LIKE"));
        getActivity().registerReceiver(ReplyWriteReceiver, new IntentFilter("STORY_REPLY"));
        getActivity().registerReceiver(ReplyDeleteReceiver, new IntentFilter("TRIP_REPLY_DELETE"));
        getActivity().registerReceiver(EventJoinReceiver, new IntentFilter("EVENT_JOIN"));
        getActivity().registerReceiver(EventCancelReceiver, new IntentFilter("EVENT_CANCEL"));

        getActivity().registerReceiver(MatchSearchCityFilterReceiver, new IntentFilter("MATCH_SEARCH_CITY_FILTER"));
        getActivity().registerReceiver(MatchSearchDateFilterReceiver, new IntentFilter("MATCH_SEARCH_DATE_FILTER"));
        getActivity().registerReceiver(MatchSearchFilterOrderReceiver, new IntentFilter("MATCH_CHANGE_ORDER"));

        // Starts from an empty trip for the current user; the city and dates are filled in only
        // when the floating button is shown.
        mCreateTrip = new CreateTrip();
        mCreateTrip.setUser_id(Appc.my_user_id);
        mCreateTrip.setTrip_start_date("");
        mCreateTrip.setTrip_end_date("");
        mCreateTrip.setTrip_message("");
        mCreateTrip.setCity_id(0);

        // Create type 4 knows only the trip id. vrFeed is built with the still-empty query and not
        // sent, so that the callbacks, which call vrFeed first, have an object. parsingTrip later
        // fills in the city, dates and sort, and setLoad sends the real feed request.
        if(create_type ==4){
            vrFeed = new VolleyRequest(true, match_stories_qeury, feedTag, 0, 1, user_id);
            vrFeed.addListener(this);
            vrTrip = new VolleyRequest(true,"trip/"+trip_id,"storytrip",0,0,0);
            vrTrip.addListener(this);
            vrTrip.JsonRequest();

        }else{
            mStoryCardWorldAdapter.setHedaer(city_id,city_name,country_name, trip_start_date, trip_end_date,match_sort);
            // Example: city 12 with sort best gives the path stories/city/12/start/<start
            // date>/end/<end date>/sort/best.
            match_stories_qeury = "stories/city/"+city_id+"/start/"+trip_start_date+"/end/"+trip_end_date+"/sort/"+match_sort;
            vrFeed = new VolleyRequest(true, match_stories_qeury, feedTag, 0, 1, user_id);
            vrFeed.addListener(this);
            vrFeed.JsonRequest();

        }

        vrCreateTrip = new VolleyRequest(true,"trip","create_trip_story_list",1,0,0);
        vrCreateTrip.cancelReq();
        vrCreateTrip.addListener(this);
        // The progress shown here is hidden by whichever response or error returns first.
        storyListMatchActivity.setProgress(true);

        // Without a connection the list is swapped for the retry panel at once; the feed request
        // above has still been sent.
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
        }
        return convertView;
    }


    public void setScrollTop() {
        // Does nothing when nothing is loaded or the view has not been created.
        if(mFeedArrayList.size() > 0 && feedlistView !=null){
            feedlistView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations in onCreateView; unregistering a receiver that was never
        // registered throws, so the two lists must match.
        getActivity().unregisterReceiver(LikeReceiver);
        getActivity().unregisterReceiver(ReplyWriteReceiver);
        getActivity().unregisterReceiver(ReplyDeleteReceiver);
        getActivity().unregisterReceiver(EventJoinReceiver);
        getActivity().unregisterReceiver(EventCancelReceiver);
        getActivity().unregisterReceiver(MatchSearchCityFilterReceiver);
        getActivity().unregisterReceiver(MatchSearchDateFilterReceiver);
        getActivity().unregisterReceiver(MatchSearchFilterOrderReceiver);

    }

    public void init(View convertView) {

        btn_story_list_floating = (FloatingActionButton) convertView.findViewById(R.id.btn_story_list_floating);
        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_feed_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.point_color);
        feedlistView = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        feedlistView.setHasFixedSize(true);
        feedlistView.addItemDecoration(new StoryListRecyclerDecoration(15));
        mLayoutManager = new LinearLayoutManager(getActivity());
        feedlistView.setLayoutManager(mLayoutManager);
        // The adapter is given mFeedArrayList and mNativeAdHashMap. This fragment only edits the
        // list and then calls notifyDataSetChanged on the adapter.
        mStoryCardWorldAdapter = new StoryCardWorldAdapter(getActivity(), mFeedArrayList, Page, trip_id ,mNativeAdHashMap);
        feedlistView.setAdapter(mStoryCardWorldAdapter);
        feedlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int mDySinceDirectionChange;
            public boolean mIsShowing;
            public boolean mIsHiding;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // Adding five to the first visible position makes the request fire about five
                    // rows before the end. With 4 rows on screen, first visible row 12 and 21
                    // items, 4 + 17 >= 21, so the next page is requested.
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition() + 5;

                    // This flag is cleared as soon as a page is requested and set again once its
                    // response is handled (a failed page one page back), so one scroll burst
                    // cannot ask for the same page twice.
                    if (loading) {
                        // Skips while a request is in flight or once the last response marked the
                        // last page.
                        if (!vrFeed.getLoading() && !vrFeed.getLastPage()) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                vrFeed.setLoading(true);
                                Page++;
                                vrFeed.setPage(Page);
                                vrFeed.JsonRequest();

                                // Analytics records the page reached, but only for pages 2 to 9.
                                if (Page >= 2 && Page < 10) {
                                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                    t.enableAdvertisingIdCollection(true);
                                    t.send(new HitBuilders.EventBuilder().setCategory("android_story_list").setAction("stories" + Page).build());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        // Tapping the no-connection panel retries only once a connection is back, and hides the
        // panel only then.
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Appc.CheckConnection(getActivity())) {
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        update_layout = (LinearLayout) convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's own store listing, built from its package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        no_story_layout = (LinearLayout)convertView.findViewById(R.id.no_story_layout);
        no_event_text = (TextView) convertView.findViewById(R.id.no_event_text);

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
        // This runs for every tag. Clearing vrFeed's loading flag first lets the scroll listener
        // page again, which is also why vrFeed must exist before any request is sent.
        vrFeed.setLoading(false);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (storyListMatchActivity.isProgressShowing()) {
            storyListMatchActivity.setProgress(false);
        }

        // Tags are compared by text, so the separate feedTag object still matches here.
        if ("feed".equals(tag)) {

            // Page one clears the list before parsing, so a refresh or a new filter replaces the
            // rows instead of appending to them.
            if(Page ==1){
                mFeedArrayList.clear();
            }

            parsing(json);
            // A next page that was not added (error flag, bad JSON) is asked for again.
            if (!loading && Page > 1) Page--;
            loading = true;
            if (storyListMatchActivity.isProgressShowing()) {
                storyListMatchActivity.setProgress(false);
            }
        }

        // Only the create-type-4 path sends this request; its handler leads on to setLoad.
        if(tag.equals("storytrip")){
            parsingTrip(json);
        }

        if ("create_trip_story_list".equals(tag)) {
            if (storyListMatchActivity.isProgressShowing()) {
                storyListMatchActivity.setProgress(false);
            }
            parsingCreateTrip(json);
        }


        // After every response, the list and the no-connection panel are switched to match the
        // current connection.
        if (!Appc.CheckConnection(getActivity())) {

            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
        } else {

            feedlistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        // Failure cleanup that mirrors VolleyJsonReturn: the loading flag, the progress indicator,
        // the pull spinner and the panels.
        vrFeed.setLoading(false);
        if ("feed".equals(tag)) {
            // loading is false only when the scroll listener sent this page, so a failed refresh
            // or failed first page leaves Page at 1.
            if (!loading && Page > 1) Page--;
            loading = true;
        }
        if (storyListMatchActivity.isProgressShowing()) {
            storyListMatchActivity.setProgress(false);
        }
        // A floating button shown for an earlier result is hidden, because the search it offers
        // may no longer match the list.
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
        // A 401 replaces the list with the update panel and opens the store listing at once.
        if (code == 401) {
            feedlistView.setVisibility(View.GONE);
            no_story_layout.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    public void isVisibleFloatingButton(final int my_trip_id){
        // parsing calls this before it checks the error flag, but the method only acts on page
        // one, so later pages never change the button.
        if(Page==1) {
            //미래 여행 검색 여부 판단
            try {
                Calendar now = Calendar.getInstance();
                Calendar end_cal = DateUtils.stringToCalendar(trip_end_date);
                end_cal.add(Calendar.DATE, 1);
                if (end_cal.after(now)) {
                    isSearchFutureTrip = true;
                } else {
                    isSearchFutureTrip = false;
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }
            // The button is offered only for a concrete search: a nonzero city and dates that
            // differ from both fixed bounds. parsing uses the same test for the banner row.
            if (city_id != 0 && !trip_start_date.equals("1970-01-01") && !trip_end_date.equals("2030-12-31")) {
                 // Copies the search into mCreateTrip, so the dialog text and the posted trip both
                 // come from it.
                 mCreateTrip.setCity_id(city_id);
                 mCreateTrip.setCity_name(city_name);
                 mCreateTrip.setCity_country(country_name);
                 mCreateTrip.setTrip_start_date(trip_start_date);
                 mCreateTrip.setTrip_end_date(trip_end_date);

                btn_story_list_floating.setVisibility(View.VISIBLE);
                // The listener captures my_trip_id from this page-one response; a newer value
                // takes effect only after the next page one.
                btn_story_list_floating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectCreateSearchTripDialog(my_trip_id);
                    }
                });
                floating = true;
                btn_story_list_floating.show();

            }else{
                btn_story_list_floating.setVisibility(View.GONE);
                floating = false;
            }
        }
    }


    public void parsing(JSONObject json) {
        try {
            // error and my_trip_id are read before anything else, so a response lacking either key
            // goes straight to the JSONException handler with nothing added.
            boolean error = json.getBoolean("error");
            my_trip_id = json.getInt("my_trip_id");

            isVisibleFloatingButton(my_trip_id);

                if (!error) {
                JSONArray jsonArray = json.getJSONArray("stories");

                // Fewer than ten stories means there is no further page; this stops the scroll
                // listener and keeps the footer off.
                if (jsonArray.length() < 10) {
                    vrFeed.setLastPage(true);
                }


                // On later pages the last row is the footer added by the previous page, because a
                // page is requested only when the previous one was not the last. The footer is
                // removed before new rows go in.
                if (Page != 1) {
                    int lastIndex = mFeedArrayList.size() - 1;
                    try {
                        mFeedArrayList.remove(lastIndex);

                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }

                Story Header = new Story();
                Header.setStory_id(-1);
                Story footer = new Story();
                footer.setStory_id(-3);
                final Story Banner = new Story();
                Banner.setStory_id(-2);
                if (Page == 1) {

                    // Page one starts with the header row at index 0; VolleyJsonReturn has already
                    // cleared the list.
                    mFeedArrayList.add(0, Header);

                    // An empty first page shows the empty panel, worded for an upcoming or a
                    // finished trip by the same end-date rule as the sort; an unparsable date gets
                    // the upcoming wording.
                    if (jsonArray.length() == 0) {

                        no_story_layout.setVisibility(View.VISIBLE);

                        try {
                            Calendar now = Calendar.getInstance();
                            Calendar end_cal = DateUtils.stringToCalendar(trip_end_date);
                            end_cal.add(Calendar.DATE, 1);
                            if (end_cal.after(now)) {
                                no_event_text.setText(getString(R.string.filter_empty_future_story));
                            } else {
                                no_event_text.setText(getString(R.string.filter_empty_story));
                            }
                        }catch(Exception e){
                            no_event_text.setText(getString(R.string.filter_empty_future_story));
                        }

                    } else {

                        no_story_layout.setVisibility(View.GONE);

                        // The banner goes in at index 1 only for a concrete search (the same test
                        // as the floating button) and only while Appc.feedbannerclose is false.
                        if(city_id!= 0 && !trip_start_date.equals("1970-01-01") && !trip_end_date.equals("2030-12-31")){
                            if (!Appc.feedbannerclose) {
                                mFeedArrayList.add(1, Banner);
                            }
                        }

                    }
                }


                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    Gson gson = new Gson();
                    Story feed = gson.fromJson(object.toString(),Story.class);

                    // A story flagged with story_text_default gets generated text from its city,
                    // country and trip dates. Otherwise a nonempty translation is put above the
                    // original text, with a blank line between them.
                    if(feed.getStory_text_default()==1){
                        feed.setStory_text(getString(R.string.create_auto_story, feed.getCity_name()+", "+feed.getCity_country(), DateUtils.msgDateFormatForLanguage(feed.getTrip_start_date()), DateUtils.msgDateFormatForLanguage(feed.getTrip_end_date())));
                    }else{
                        if(feed.getStory_text_translation()!=null && !feed.getStory_text_translation().equals("")) {
                            feed.setStory_text(feed.getStory_text_translation()+"\n\n"+feed.getStory_text());
                        }
                    }

                    Random mRand = new Random();
                    int rand = mRand.nextInt(20);

                    // Shown share count is (likes + replies) * 0.05 times a random 0 to 19,
                    // truncated. With 30 likes, 10 replies and a draw of 7: 40 * 0.05 = 2.0, times
                    // 7 gives 14. A draw of 0 gives 0.
                    int share_count = (int) (((feed.getLike_count() + feed.getReply_count())*0.05)*rand);

                     feed.setShare_count(share_count);

                    mFeedArrayList.add(feed);

                    // An ad slot follows whenever the list size reaches a multiple of four. On
                    // page one with header and banner, the size is 4 after the second story, so
                    // the marker goes at index 4; after three more stories the size reaches 8 and
                    // the next marker goes at index 8.
                    if (mFeedArrayList.size() % 4 == 0) {
                        // The marker's index is captured now, because the ad loads later, after
                        // more rows have been added.
                        final int position =  mFeedArrayList.size();

                        Story mNativeAd = new Story();
                        mNativeAd.setStory_id(-4);
                        mFeedArrayList.add(mNativeAd);
                        final NativeAd nativeAd = new NativeAd(getActivity(), Constants.FACEBOOK_NATIVEAD_ID_STORYLIST);
                        nativeAd.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {}

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // An ad is stored under its marker's index only once it has
                                // loaded, so a failed ad leaves no entry for that row.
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
                // The footer row shows that more pages remain; it is left off once the last page
                // is known.
                if (!vrFeed.getLastPage()) {
                    mFeedArrayList.add(footer);
                }
                mStoryCardWorldAdapter.notifyDataSetChanged();
                // Setting loading here tells VolleyJsonReturn that the page was added, so Page is
                // not taken back.
                loading = true;

            } else {
                // With the error flag set, nothing is added and loading is left as it was, so
                // VolleyJsonReturn takes the page back.
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }

    }



    private BroadcastReceiver LikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every row with the broadcast story id takes the new liked state. The adapter is
            // notified only when the like count differs from the row's.
            if(intent.getAction().equals("STORY_LIKE")){
                Logger.e("likeRecevier");
                int story_id = intent.getIntExtra("story_id", 0);
                int liked  = intent.getIntExtra("liked",0);
                int like_count  = intent.getIntExtra("like_count",0);
                 for(int i = 0; i< mFeedArrayList.size(); i++){
                    Story feed =  mFeedArrayList.get(i);
                     if(feed.getStory_id()==story_id){
                             mFeedArrayList.get(i).setLiked(liked);
                         if( mFeedArrayList.get(i).getLike_count()!=like_count){
                            mFeedArrayList.get(i).setLike_count(like_count);
                            mStoryCardWorldAdapter.notifyDataSetChanged();
                         }

                     }
                }
           }
       }
   };


    private BroadcastReceiver ReplyDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the new reply count on each row with the story id and notifies the adapter for
            // each match; an unknown id changes nothing.
            if(intent.getAction().equals("TRIP_REPLY_DELETE")){

                int story_id = intent.getIntExtra("story_id", 0);
                int reply_count = intent.getIntExtra("reply_count",0);

                for(int i = 0; i< mFeedArrayList.size(); i++){
                    Story feed =  mFeedArrayList.get(i);
                    if(feed.getStory_id()==story_id){
                        mFeedArrayList.get(i).setReply_count(reply_count);
                        mStoryCardWorldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    private BroadcastReceiver ReplyWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same row update as ReplyDeleteReceiver, but for a newly written reply.
            if(intent.getAction().equals("STORY_REPLY")){
                int story_id = intent.getIntExtra("story_id", 0);
                int reply_count = intent.getIntExtra("reply_count",0);

                for(int i = 0; i< mFeedArrayList.size(); i++){
                    Story feed =  mFeedArrayList.get(i);
                    if(feed.getStory_id()==story_id){
                        mFeedArrayList.get(i).setReply_count(reply_count);
                        mStoryCardWorldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    private BroadcastReceiver MatchSearchCityFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("MATCH_SEARCH_CITY_FILTER")){

                int receive_trip_id= intent.getIntExtra("trip_id", 0);

                // Filter broadcasts carry a trip id, and only the fragment whose trip_id matches
                // applies them. The city fields change, the dates and sort stay, and setOnRefresh
                // reloads from page one.
                if(trip_id==receive_trip_id){

                    city_id = intent.getIntExtra("city_id",0);
                    city_name = intent.getStringExtra("city_name");
                    country_name = intent.getStringExtra("city_country");
                    setOnRefresh();
                }
            }
        }
    };

    private BroadcastReceiver MatchSearchDateFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("MATCH_SEARCH_DATE_FILTER")){
                int receive_trip_id= intent.getIntExtra("trip_id", 0);
                // Replaces both dates but keeps the city and sort, then reloads from page one.
                if(trip_id==receive_trip_id){
                    trip_end_date = intent.getStringExtra("trip_end_date");
                    trip_start_date = intent.getStringExtra("trip_start_date");
                    setOnRefresh();
                }
            }
        }
    };


    private BroadcastReceiver MatchSearchFilterOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("MATCH_CHANGE_ORDER")){
                int receive_trip_id= intent.getIntExtra("trip_id", 0);
                // Replaces only the sort; the new value goes into the header and the query path on
                // reload.
                if(trip_id==receive_trip_id){
                    match_sort = intent.getStringExtra("order");
                    setOnRefresh();
                }
            }
        }
    };

    private BroadcastReceiver EventJoinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("EVENT_JOIN")){
                    int story_id = intent.getIntExtra("story_id", 0);

                for(int i = 0; i< mFeedArrayList.size(); i++){
                    Story feed =  mFeedArrayList.get(i);
                    // Each row with the story id is marked Join.WAITING after a join request.
                    if(feed.getStory_id()==story_id){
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
            if(intent.getAction().equals("EVENT_CANCEL")){
                int story_id = intent.getIntExtra("story_id", 0);

                for(int i = 0; i< mFeedArrayList.size(); i++){
                    Story feed =  mFeedArrayList.get(i);
                    // A cancel sets each matching row back to Join.JOIN.
                    if(feed.getStory_id()==story_id){
                        mFeedArrayList.get(i).setJoin_accept(Join.JOIN);
                        mStoryCardWorldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Path for the feed request. It stays empty until the filters are known and is rebuilt in
     * onCreateView, setOnRefresh and setLoad.
     */
    public String match_stories_qeury= "";


    @Override
    public void onRefresh() {
        // Both the pull gesture and the retry panel go through setOnRefresh.
        setOnRefresh();
    }


    public void setOnRefresh(){
        mSwipeRefreshLayout.setRefreshing(true);
            // Cancels the earlier feed requests first, then resets paging, the last-page and
            // loading flags, the list and the button before the new request goes out.
            vrFeed.cancelReq();
            Page = 1;
            vrFeed.setLastPage(false);
            vrFeed.setLoading(true);
            mFeedArrayList.clear();
            mStoryCardWorldAdapter.update();
            floating = false;
            isSearchFutureTrip = false;
            btn_story_list_floating.setVisibility(View.GONE);

        // The header and query are rebuilt from the current fields, so the filter receivers only
        // have to set those fields before calling here.
        mStoryCardWorldAdapter.setHedaer(city_id,city_name,country_name, trip_start_date, trip_end_date, match_sort);
        match_stories_qeury = "stories/city/"+city_id+"/start/"+trip_start_date+"/end/"+trip_end_date+"/sort/"+match_sort;
        vrFeed = new VolleyRequest(true, match_stories_qeury, feedTag, 0, 1, user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();

    }

    public void setLoad(){
        // Same reset as setOnRefresh, but it uses the activity's progress indicator instead of the
        // pull spinner and cancels nothing; parsingTrip calls it once the trip is known.
        if (!storyListMatchActivity.isProgressShowing()) {
            storyListMatchActivity.setProgress(true);
        }
        Page = 1;
        vrFeed.setLastPage(false);
        vrFeed.setLoading(true);
        mFeedArrayList.clear();
        mStoryCardWorldAdapter.update();
        floating = false;
        isSearchFutureTrip = false;
        btn_story_list_floating.setVisibility(View.GONE);

        mStoryCardWorldAdapter.setHedaer(city_id,city_name,country_name, trip_start_date, trip_end_date,match_sort);
        match_stories_qeury = "stories/city/"+city_id+"/start/"+trip_start_date+"/end/"+trip_end_date+"/sort/"+match_sort;
        vrFeed = new VolleyRequest(true, match_stories_qeury, feedTag, 0, 1, user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();

    }


    public void setChangedStoriesOrder() {
         isChangedOrder = true;
    }



    public JSONObject forTrip( CreateTrip mCreateTrip){

        // Builds the POST body from the user id, city id and both dates; the city name, country
        // and message are not sent. On a JSONException it logs and returns whatever fields were
        // put so far.
        JSONObject object = new JSONObject();
        try {

            object.put("user_id", mCreateTrip.getUser_id());
            object.put("city_id", mCreateTrip.getCity_id());
            object.put("trip_start_date", mCreateTrip.getTrip_start_date());
            object.put("trip_end_date", mCreateTrip.getTrip_end_date());

        } catch (JSONException e) {

            Logger.e(e.toString());

        }

        return object;
    }


    private void parsingTrip(JSONObject json) {

        try {
            // Copies the trip's city and dates into the fields the feed query is built from and
            // picks the sort by the same end-date rule as onCreate. An error flag or bad JSON only
            // logs, and then no feed request is sent.
            boolean error = json.getBoolean("error");
            if (!error) {
                JSONObject jsonTrip = json.getJSONObject("trip");
                Gson gson = new Gson();
                Trip trip = gson.fromJson(jsonTrip.toString(),Trip.class);

                city_id = trip.getCity_id();
                city_name = trip.getCity_name();
                country_name = trip.getCity_country();
                trip_start_date = trip.getTrip_start_date();
                trip_end_date = trip.getTrip_end_date();

                try {
                    Calendar now = Calendar.getInstance();
                    Calendar end_cal = DateUtils.stringToCalendar(trip.getTrip_end_date());
                    end_cal.add(Calendar.DATE, 1);
                    if (end_cal.after(now)) {
                        match_sort = "world";
                    } else {
                        match_sort = "best";
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                    match_sort = "world";
                }

                setLoad();

            }  else {
                String mMessage = json.getString("message");
                Logger.e("json meesage == " + mMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }

    }



    private void parsingCreateTrip(JSONObject json) {

        try {

            boolean error = json.getBoolean("error");
            if (!error) {

                // The count is read from preferences, raised by one and written back, so the
                // stored value, not the in-memory one, is the base.
                Appc.my_trip_count = SharedPreferenceUtil.getIntSharedPreference(getActivity().getApplicationContext(), "my_trip_count");
                Appc.my_trip_count++;
                SharedPreferenceUtil.putIntSharePreference(getActivity().getApplicationContext(), "my_trip_count", Appc.my_trip_count);

                // This local trip_id holds the new trip's id and shadows the field, which still
                // holds the trip being viewed.
                int trip_id = json.getInt("trip_id");

                BroadCastUtils.broadCastCreateTrip(getActivity().getApplicationContext(),trip_id);


                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder().setCategory("android_story_list").setAction("createtrip").build());


                // Appc.isCreateFutureTrip follows the same end-date rule; if the date cannot be
                // parsed, it keeps its previous value.
                try {
                    Calendar now = Calendar.getInstance();
                    Calendar end_cal = DateUtils.stringToCalendar(mCreateTrip.getTrip_end_date());
                    end_cal.add(Calendar.DATE, 1);
                    if (end_cal.after(now)) {
                        Appc.isCreateFutureTrip = true;
                    } else {
                        Appc.isCreateFutureTrip = false;
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }

            } else {
                String mMessage = json.getString("message");
                Logger.e("json meesage == " + mMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void CreateTrip() {
        // Sets the body from mCreateTrip and sends it. The reply comes back to VolleyJsonReturn
        // under create_trip_story_list, which hides the progress shown here.
        vrCreateTrip.setJsonPostBody(forTrip(mCreateTrip));
        vrCreateTrip.JsonRequest();
        storyListMatchActivity.setProgress(true);
    }



    public void CreateStory(final int my_trip_id) {

        // Opens story creation for the given trip with create type 1.
        Intent intent = new Intent(getActivity(), CreateStoryActivity.class);
        intent.putExtra("trip_id", my_trip_id);
        intent.putExtra("create_type", 1);
        startActivity(intent);
    }



    public void SelectCreateSearchTripDialog(final int my_trip_id) {

        // When the user has no trip here (id 0), asks whether to create one from the current
        // search and posts it only when connected; otherwise goes straight to story creation.
        if(my_trip_id==0){


            AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
            String title = getResources().getString(R.string.create_search_trip_title), place = mCreateTrip.getCity_name()+", "+mCreateTrip.getCity_country();
            String start = DateUtils.msgDateFormatForLanguage(mCreateTrip.getTrip_start_date()), end = DateUtils.msgDateFormatForLanguage(mCreateTrip.getTrip_end_date());
            // As on the feed: the Korean text takes the two dates before the city, the others the city first.
            alt_bld.setMessage(Appc.language.equals("ko") ? String.format(title, start, end, place) : String.format(title, place, start, end))
                    .setCancelable(false)
                    .setPositiveButton(R.string.create_search_trip_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {

                            // Offline, the user sees a no-connection alert and the dialog closes
                            // without posting.
                            if (!Appc.CheckConnection(getActivity())) {
                                CustomAlert dlg = new CustomAlert(getActivity(), getString(R.string.no_con));
                                dlg.show();
                                dialog.cancel();
                            } else {
                                CreateTrip();
                            }
                        }
                    })

                    .setNegativeButton(R.string.create_search_trip_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = alt_bld.create();
            alert.show();


        }else{

            CreateStory(my_trip_id);

        }

    }


    /**
     * Contract the host activity must meet; onAttach checks it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
