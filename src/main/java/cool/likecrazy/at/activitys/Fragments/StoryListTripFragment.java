/*
 * Shows the stories of one trip as a refreshable card list, loaded from the server with native ad
 * slots placed between the stories. onCreateView sets up the views through init, registers the
 * broadcast receivers and starts the stories request. VolleyJsonReturn routes each response by its
 * tag to parsing or parsingTrip. Both fill the shared mFeedArrayList, build the adapter and copy
 * the title and trip fields onto the host activity. When the viewer owns the trip, the floating
 * button opens story creation; otherwise a view record is posted. Broadcasts from other screens
 * either patch counters in place or close the host activity.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.adapter.StoryCardTripAdapter;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.CustomRecyclerDecoration;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryListTripFragment extends Fragment implements VolleyResponseInterface, AdapterView.OnItemClickListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnDragListener {

    /**
     * Argument key under which newInstance stores the launch mode; onCreate reads it back into
     * intent_type.
     */
    private static final String ARG_PARAM = "intent_type";
    /**
     * Host activity, cast in onCreate; the fragment fails with a ClassCastException if it is
     * hosted anywhere else.
     */
    StoryListTripActivity mActivity;
    LinearLayout update_layout;
    ImageLoader imageLoader;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Request for the trip's stories, tagged "story_trip"; it is fired in onCreateView and again
     * on each refresh.
     */
    VolleyRequest vrFeed;
    /**
     * Request for the bare trip record, tagged "notitrip"; its response is handled by parsingTrip.
     */
    VolleyRequest vrTrip;
    /**
     * Request tagged "viewtrip" that posts the current user as viewer; it is sent only when the
     * viewer is not the trip owner.
     */
    VolleyRequest vrView;
    public RecyclerView feedlistView;
    public FloatingActionButton btn_story_list_floating;
    String user_name;
    private static final String ARG_PARAM3 = "trip_id";
    int trip_id;
    Tracker t;
    LinearLayout no_con_layout;
    public LinearLayoutManager mLayoutManager;
    public StoryCardTripAdapter mStoryCardTripAdapter;
    /**
     * Backing list shared with the adapter: a header placeholder, stories, ad placeholders and an
     * optional footer, in display order.
     */
    public ArrayList<Story> mFeedArrayList = new ArrayList<Story>();

    /**
     * Set back to true after each successful stories parse.
     */
    private boolean loading = true;
    /**
     * Filled by the scroll listener on each downward scroll, from the layout manager.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Becomes true once the viewer is known to own the trip; later responses then call show() on
     * the floating button again.
     */
    private boolean floating = false;

    /**
     * Launch mode read from the arguments; parsing acts on values 1 and 5 once, then resets it to
     * 0.
     */
    int intent_type;
    boolean isDragging = false;
    private OnFragmentInteractionListener mListener;
    int user_id;
    /**
     * Copy of the trip fields that the share menu passes to Constants.getShareString.
     */
    Trip userTrip = new Trip();
    long user_facebook_id;
    /**
     * Ads that have finished loading, keyed by the list index of their placeholder; entries arrive
     * asynchronously and the same map is handed to the adapter.
     */
    HashMap<Integer,NativeAd> mNativeAdHashMap = new HashMap<>();

    public StoryListTripFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment. Only intent_type and id are put into the arguments bundle, so they
     * survive re-creation of the fragment; onCreate restores them.
     */
    public static StoryListTripFragment newInstance(int intent_type, int user_id, int city_id, int id, int match_count,
                                                    int city_story_count, long user_facebook_id, String trip_start_date, String trip_end_date,
                                                    String placename, String city_country, String logo_aws_url, String background_aws_url, String user_name,
                                                    int trip_story_count) {
        StoryListTripFragment fragment = new StoryListTripFragment();
        Bundle args = new Bundle();
        args.putInt("intent_type", intent_type);
        args.putInt(ARG_PARAM3, id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only if the fragment was built without newInstance; intent_type and
        // trip_id then stay 0.
        if (getArguments() != null) {
            intent_type = getArguments().getInt(ARG_PARAM);
            trip_id = getArguments().getInt(ARG_PARAM3);
            userTrip = new Trip();
        }
        mActivity = (StoryListTripActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.e("Feed Fragments onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_story_list, container, false);

        // init must run before the requests below, because their callbacks touch the list, the
        // swipe layout and the floating button that init looks up.
        init(convertView);

        // 리시브 등록
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));

        // 트립 생성 시 리시브
        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));

        // 트립 삭제 시 리시브
        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));

        //  좋아요 브로드 캐스트
        getActivity().registerReceiver(LikeReceiver, new IntentFilter("STORY_LIKE"));

        // 댓글 쓰기 브로드 캐스트
        getActivity().registerReceiver(ReplyWriteReceiver, new IntentFilter("STORY_REPLY"));

        // 댓글 삭제 브로드 캐스트
        getActivity().registerReceiver(ReplyDeleteReceiver, new IntentFilter("TRIP_REPLY_DELETE"));

        // 트립 수정
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));

        // 스토리 생성
        getActivity().registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));

        // 이벤트 조인 브로드 캐스트
        getActivity().registerReceiver(EventJoinReceiver, new IntentFilter("EVENT_JOIN"));

        // 이벤트 캔슬 브로드 캐스트
        getActivity().registerReceiver(EventCancelReceiver, new IntentFilter("EVENT_CANCEL"));

        // The stories request is the only one fired at creation; the other two are only prepared
        // here.
        vrFeed = new VolleyRequest(true, "trip/" + trip_id + "/stories",
                "story_trip", 0, 0, Appc.my_user_id);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();

        vrTrip = new VolleyRequest(true, "trip/" + trip_id,
                "notitrip", 0, 0, 0);
        vrTrip.addListener(this);

        // The JSON body put can throw JSONException, so vrView is built inside a try; on failure
        // it is only logged.
        try {
            vrView = new VolleyRequest(true, "trip/" + trip_id + "/stories/view",
                    "viewtrip", 1, 0, 0);
            vrView.addListener(this);
            vrView.setJsonPostBody(new JSONObject().put("viewer_id", Appc.my_user_id));
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        // Progress is switched on here and switched off by parsing, parsingTrip or
        // VolleyErrorReturn.
        mActivity.setOnProgress(true);

        // Records a screen view for this list; setOnRefresh sends the same hit again on each
        // refresh.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_story_list_trip");
        t.send(new HitBuilders.AppViewBuilder().build());

        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Mirrors the registrations in onCreateView, so that no receiver outlives the view.
        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(DeleteReceiver);
        getActivity().unregisterReceiver(CreateStoryReceiver);
        getActivity().unregisterReceiver(LikeReceiver);
        getActivity().unregisterReceiver(ReplyWriteReceiver);
        getActivity().unregisterReceiver(ReplyDeleteReceiver);
        getActivity().unregisterReceiver(EditTripReceiver);
        getActivity().unregisterReceiver(EventJoinReceiver);
        getActivity().unregisterReceiver(EventCancelReceiver);
    }

    /**
     * Looks up and configures the list, the swipe-to-refresh layout, the floating button, the
     * no-connection panel and the update panel.
     */
    public void init(View convertView) {

        btn_story_list_floating = (FloatingActionButton) convertView.findViewById(R.id.btn_story_list_floating);
        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_feed_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);

        feedlistView = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        feedlistView.setHasFixedSize(true);
        // Adds 15 as item spacing through the custom decoration.
        feedlistView.addItemDecoration(new CustomRecyclerDecoration(15));
        mLayoutManager = new LinearLayoutManager(getActivity());
        feedlistView.setLayoutManager(mLayoutManager);


        // On a downward scroll, stores the visible count, the total count and the first visible
        // position. Their sum reaching the total means the last item is on screen: for example, 5
        // visible from position 10 out of 15 gives 15 >= 15.
        feedlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        no_con_layout = (LinearLayout)convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-connection panel reloads only if a connection is now available;
                // otherwise the panel stays.
                if(Appc.CheckConnection(getActivity())){
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        update_layout = (LinearLayout)convertView.findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's store listing, built from the runtime package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
            }
        });
    }

    /**
     * Forwards a URI to the host through the interaction listener, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentInteractionListener; otherwise attaching fails at once
        // with a descriptive ClassCastException.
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
        // Dropped on detach so that onButtonPressed does nothing while the fragment is detached.
        mListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Shared success callback for all three requests. It stops the loading and refresh indicators
     * first, then re-checks connectivity before routing the response by tag.
     */
    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        vrFeed.setLoading(false);

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // Even a successful response is discarded if the device now reports no connection; the
        // no-connection panel replaces the list.
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
        } else {
            feedlistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);

                // Stories response: rebuilds the list and adapter, then shows the floating button
                // again for a trip owner.
                if ("story_trip".equals(tag)) {
                    parsing(json);

                    if(floating){
                        btn_story_list_floating.show();
                    }

                }

                // Bare trip response: sets up the header data and adapter from the trip alone.
                if("notitrip".equals(tag)){
                    Logger.e("parsingTrip");
                    parsingTrip(json);

                    if(floating){
                        btn_story_list_floating.show();
                    }
                }

                // The view-record response carries nothing to display; it is only logged.
                if ("viewtrip".equals(tag)) {
                    Logger.e("View Trip");
                }
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {

        vrFeed.setLoading(false);

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if(mActivity.isProgress()){
            mActivity.setOnProgress(false);
        }

        if (!Appc.CheckConnection(getActivity())) {
            feedlistView.setVisibility(View.GONE);
            no_con_layout.setVisibility(View.VISIBLE);
        }

        // A 401 code hides the list, shows the update panel and opens the app's store listing
        // directly.
        if(code == 401){
            feedlistView.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            this.startActivity(myAppLinkToMarket);
        }
    }

    /**
     * Parses the stories response into mFeedArrayList and builds a new adapter over it. It appends
     * to the list without clearing it, so a reload must go through setOnRefresh, which clears it
     * first. After the parse, intent_type may trigger a one-time alert or open story creation.
     */
    public void parsing(JSONObject json) {
        try {
            // When the response has error true, only its message is logged and the list stays
            // unchanged.
            boolean error = json.getBoolean("error");
            if (!error) {
                Logger.e(json.toString());
                JSONObject jsonTrip = json.getJSONObject("trip");
                // parse data
                Gson gsonTrip = new Gson();
                // Gson maps the trip JSON onto Trip by field name.
                Trip trip = gsonTrip.fromJson(jsonTrip.toString(), Trip.class);


                // The owner's id, Facebook id and name are kept in fields; the owner check and the
                // share action read them later.
                user_id = trip.getUser_id();
                user_facebook_id = trip.getUser_facebook_id();
                user_name = trip.getUser_name();

                // Copies the trip fields into userTrip for sharing. The user id is not copied on
                // this path, only the name and the trip and city fields.
                userTrip.setUser_name(trip.getUser_name());
                userTrip.setCity_name(trip.getCity_name());
                userTrip.setTrip_id(trip.getTrip_id());
                userTrip.setCity_id(trip.getCity_id());
                userTrip.setMatch_count(trip.getMatch_count());
                userTrip.setCity_story_count(trip.getCity_story_count());
                userTrip.setTrip_start_date(trip.getTrip_start_date());
                userTrip.setTrip_end_date(trip.getTrip_end_date());
                userTrip.setCity_country(trip.getCity_country());
                userTrip.setCity_photo_url(trip.getCity_photo_url());
                userTrip.setCity_long_photo_url(trip.getCity_long_photo_url());
                userTrip.setTrip_story_count(trip.getTrip_story_count());
                userTrip.setBest_trip(trip.getBest_trip());

                ((StoryListTripActivity) getActivity()).action_bar_title.setText(user_name+", "+trip.getCity_name());
                ((StoryListTripActivity) getActivity()).city_name = trip.getCity_name();
                ((StoryListTripActivity) getActivity()).trip_id = trip.getTrip_id();
                ((StoryListTripActivity) getActivity()).user_name = user_name;

                // 스토리 헤더
                Story header = new Story();
                // Header placeholder at index 0: a Story whose only data is user id -1.
                header.setUser_id(-1);
                mFeedArrayList.add(header);

                // 스토리 사진 수 카운트
                int cntPhotoStory = 0;

                // Each story gets its display text set, its share count filled in and its photo
                // status counted; ad placeholders are inserted before it where the index rule
                // applies.
                JSONArray jsonArray = json.getJSONArray("stories");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    Story feed = gson.fromJson(object.toString(), Story.class);
                    // A story_text_default of 1 replaces the text with a generated sentence built
                    // from city, country and the two formatted trip dates.
                    if (feed.getStory_text_default() == 1) {
                        feed.setStory_text(getString(R.string.create_auto_story, feed.getCity_name() + ", " +
                                feed.getCity_country(),
                                DateUtils.msgDateFormatForLanguage(feed.getTrip_start_date()),
                                DateUtils.msgDateFormatForLanguage(feed.getTrip_end_date())));
                    } else if ((feed.getStory_text_translation() == null) || feed.getStory_text_translation().equals("")) {

                    } else {
                            // With a translation, the text becomes the translated label plus the
                            // translation, a blank line, then the original label plus the original
                            // text.
                            feed.setStory_text(getString(R.string.translate) + " " + feed.getStory_text_translation() +
                                    "\n\n" + getString(R.string.original) + " " + feed.getStory_text());
                    }

                    // 공유 숫자
                    Random mRand = new Random();
                    // Share count is (likes + replies) × 0.05 × a random integer from 0 to 19,
                    // truncated. For example, 30 likes and 10 replies give 2.0; a random value of
                    // 7 makes it 14. 5 likes and no replies with a random value of 3 gives 0.75,
                    // which truncates to 0.
                    int rand = mRand.nextInt(20);
                    int share_count = (int) (((feed.getLike_count() + feed.getReply_count()) * 0.05) * rand);
                    feed.setShare_count(share_count);

                    // 스토리 사진 수 카운트
                    if(feed.getStory_photos().size() > 0){
                        // Counts stories that have at least one photo; three or more add the
                        // footer placeholder below.
                        cntPhotoStory++;
                    }

                    // An ad slot is inserted whenever the list size is a multiple of 4 before a
                    // story is added. With the header at 0, stories fill 1 to 3, an ad takes 4,
                    // stories fill 5 to 7, an ad takes 8, and so on.
                    if(mFeedArrayList.size() % 4 == 0){
                        // Captures the placeholder's index so that the ad listener can later key
                        // the loaded ad to that slot.
                        int position = mFeedArrayList.size();
                        Story mNativeAd = new Story();
                        // Ad placeholder: a Story whose only data is user id -4.
                        mNativeAd.setUser_id(-4);
                        mFeedArrayList.add(mNativeAd);
                        NativeAd nativeAd = new NativeAd(getActivity(), Constants.FACEBOOK_NATIVEAD_ID_STORYLIST);
                        nativeAd.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Only ads that load successfully enter the map; a failed ad
                                // leaves its slot with no map entry.
                                mNativeAdHashMap.put(position, nativeAd);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        // Loading is asynchronous; the adapter may be built before any ad has
                        // arrived.
                        nativeAd.loadAd();
                    }
                    // 스토리 리스트 어댑터에 추가
                    mFeedArrayList.add(feed);
                }

                // Enables the share menu item, which records an analytics event and opens a text
                // share chooser for this trip.
                if(mFeedArrayList.size() > 0){
                    ((StoryListTripActivity) getActivity()).menu_btn_link.setVisible(true);
                    ((StoryListTripActivity) getActivity()).menu_btn_link.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            ((StoryListTripActivity) getActivity()).setDelayProgress(true);

                            // The event action becomes "tripshare_my" when the viewer owns the
                            // trip, and "tripshare" otherwise; the same key is passed to the share
                            // text builder.
                            String actionKey = "tripshare";

                            if (user_id == Appc.my_user_id)
                                actionKey = "tripshare_my";

                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("android_story_list_trip")
                                    .setAction(actionKey)
                                    .setLabel(Appc.my_gender).build());

                            // Share text is built from userTrip, so it reflects the last parsed
                            // trip fields.
                            String tripShare = Constants.getShareString(getActivity(), userTrip, actionKey);

                            Intent share = new Intent(android.content.Intent.ACTION_SEND);

                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, tripShare);

                            // The chooser is titled with the trip's city name.
                            startActivity(Intent.createChooser(share, userTrip.getCity_name()));
                            return true;
                        }
                    });

                    if(cntPhotoStory >= 3){
                        // 스토리 어댑터에 스토리 하단 - recomment 를 위한 스토리
                        Story footer = new Story();
                        // Footer placeholder: a Story whose only data is user id -3. It is added
                        // after all stories and ad slots.
                        footer.setUser_id(-3);
                        mFeedArrayList.add(footer);
                    }
                }else {
                    ((StoryListTripActivity) getActivity()).menu_btn_link.setVisible(false);
                }

                // 리스트 어댑터에 추가
                mStoryCardTripAdapter = new StoryCardTripAdapter(getActivity(), mFeedArrayList, trip, user_id,
                        user_facebook_id, user_name, mNativeAdHashMap);
                feedlistView.setAdapter(mStoryCardTripAdapter);
                mStoryCardTripAdapter.notifyDataSetChanged();

                // Ends the progress state that onCreateView switched on.
                if(mActivity.isProgress()){
                    mActivity.setOnProgress(false);
                }

                // Owners get the floating button, which opens story creation for this trip with
                // create_type 1; every other viewer triggers the view-record request instead.
                if (Appc.my_user_id == user_id) {
                    floating = true;
                    btn_story_list_floating.setVisibility(View.VISIBLE);
                    btn_story_list_floating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), CreateStoryActivity.class);
                            i.putExtra("trip_id", trip_id);
                            i.putExtra("create_type", 1);
                            startActivity(i);
                        }
                    });
                } else{
                    vrView.JsonRequest();
                }

                // This reset and the intent_type handling below run whether or not the parse
                // succeeded.
                loading = true;

            } else {
                Logger.e(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }

        // Launch mode 1 shows a confirmation alert and scrolls to the end of the list. Resetting
        // to 0 keeps a later refresh from repeating it.
        if(intent_type == 1){
            new CustomAlert(getActivity(), getString(R.string.create_story_toast)).show();
            intent_type = 0;
            feedlistView.smoothScrollToPosition(mFeedArrayList.size());
        } else if(intent_type == 5){
            // Launch mode 5 opens story creation right after the first load, again resetting to 0
            // so that it happens once.
            Intent createStoryIntent = new Intent(getActivity(), CreateStoryActivity.class);
            createStoryIntent.putExtra("trip_id",trip_id);
            createStoryIntent.putExtra("create_type", 1);
            intent_type = 0;
            startActivity(createStoryIntent);
        }
    }

    /**
     * Parses a bare trip response. It replaces userTrip, updates the owner fields and the host
     * activity, builds an adapter over the current list, and then either posts a view record or
     * enables the floating button.
     */
    private void parsingTrip(JSONObject json) {
        try {
            boolean error = json.getBoolean("error");
            if (!error) {
                JSONObject jsonTrip = json.getJSONObject("trip");
                Gson gson = new Gson();
                Trip trip = gson.fromJson(jsonTrip.toString(), Trip.class);

                Logger.e(json.toString());

                // A fresh Trip is used here, so share data from any earlier parse is dropped.
                userTrip = new Trip();

                user_id  = trip.getUser_id();
                user_facebook_id = trip.getUser_facebook_id();
                user_name = trip.getUser_name();

                // Unlike parsing, this path also copies the owner's user id into userTrip, and the
                // view-record check below reads it.
                userTrip.setUser_id(trip.getUser_id());
                userTrip.setCity_name(trip.getCity_name());
                userTrip.setTrip_id(trip.getTrip_id());
                userTrip.setCity_id(trip.getCity_id());
                userTrip.setMatch_count(trip.getMatch_count());
                userTrip.setCity_story_count(trip.getCity_story_count());
                userTrip.setTrip_start_date(trip.getTrip_start_date());
                userTrip.setTrip_end_date(trip.getTrip_end_date());
                userTrip.setCity_country(trip.getCity_country());
                userTrip.setCity_photo_url(trip.getCity_photo_url());
                userTrip.setCity_long_photo_url(trip.getCity_long_photo_url());
                userTrip.setTrip_story_count(trip.getTrip_story_count());
                userTrip.setBest_trip(trip.getBest_trip());

                // 비어있는 트립 가져옴
                ((StoryListTripActivity) getActivity()).action_bar_title.setText(user_name+", "+trip.getCity_name());
                ((StoryListTripActivity) getActivity()).city_name = trip.getCity_name();
                ((StoryListTripActivity) getActivity()).trip_id = trip.getTrip_id();
                ((StoryListTripActivity) getActivity()).user_name = user_name;

                // The adapter is built over mFeedArrayList as it stands; no stories are added on
                // this path.
                mStoryCardTripAdapter = new StoryCardTripAdapter(getActivity(), mFeedArrayList, trip, user_id,
                        user_facebook_id, user_name, mNativeAdHashMap);
                feedlistView.setAdapter(mStoryCardTripAdapter);
                mStoryCardTripAdapter.notifyDataSetChanged();
                // Compares against userTrip's owner id: a non-owner posts a view record, and the
                // owner gets the floating button.
                if (Appc.my_user_id != userTrip.getUser_id()) {
                    vrView.JsonRequest();
                } else{
                    floating = true;
                    btn_story_list_floating.setVisibility(View.VISIBLE);
                    btn_story_list_floating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), CreateStoryActivity.class);
                            i.putExtra("trip_id", trip_id);
                            i.putExtra("create_type", 1);
                            startActivity(i);
                        }
                    });
                }

                // Compares against the user_id field, which was set from the same trip above.
                if (Appc.my_user_id == user_id) {
                    floating = true;
                    btn_story_list_floating.setVisibility(View.VISIBLE);
                    btn_story_list_floating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), CreateStoryActivity.class);
                            i.putExtra("trip_id", trip_id);
                            i.putExtra("create_type", 1);
                            startActivity(i);
                        }
                    });
                }

                // Ends the progress state if it is still on.
                if(mActivity.isProgress()){
                    mActivity.setOnProgress(false);
                }
            } else {
                String message = json.getString("message");
                Logger.e("json meesage == " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe gesture callback; it reuses the same reload path as the no-connection panel.
        setOnRefresh();
    }

    /**
     * Reloads the stories from scratch. The list is cleared first because parsing appends onto it;
     * without the clear, every entry would be duplicated.
     */
    public void setOnRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Marks the feed request as loading; both response callbacks set it back to false.
        vrFeed.setLoading(true);
        mFeedArrayList.clear();
        // the adapter only exists once the first load has succeeded
        if (mStoryCardTripAdapter != null) {
            mStoryCardTripAdapter.update();
        }
        // The response arrives through VolleyJsonReturn with the tag "story_trip".
        vrFeed.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_story_list_trip");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Each of the next five receivers closes the host activity when its broadcast arrives, so the
     * trip is loaded fresh the next time it is opened.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };

    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };

    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };


    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };


    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };

    /**
     * Updates the liked flag of every story whose id matches. The adapter is refreshed only when
     * the like count differs, so a change in the flag alone is not redrawn until another update.
     */
    private BroadcastReceiver LikeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_LIKE")) {
                // A broadcast without a story id defaults to 0 and only affects entries whose
                // story id is 0.
                final int story_id = intent.getIntExtra("story_id", 0);
                final int liked = intent.getIntExtra("liked", 0);
                final int like_count = intent.getIntExtra("like_count", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);
                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setLiked(liked);
                        if (mFeedArrayList.get(i).getLike_count() != like_count) {
                            mFeedArrayList.get(i).setLike_count(like_count);
                            mStoryCardTripAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * Marks matching stories as waiting for a join response and redraws the list.
     */
    private BroadcastReceiver EventJoinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_JOIN")) {
                final int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);
                    if (feed.getStory_id() == story_id) {
                        // Sets the join state to WAITING.
                        mFeedArrayList.get(i).setJoin_accept(Join.WAITING);
                        mStoryCardTripAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Reverses a join: matching stories go back to the JOIN state.
     */
    private BroadcastReceiver EventCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_CANCEL")) {
                final int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);
                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setJoin_accept(Join.JOIN);
                        mStoryCardTripAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };


    /**
     * Sets the reply count of each matching story to the value in the broadcast and redraws.
     */
    private BroadcastReceiver ReplyDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_REPLY_DELETE")) {
                final int story_id = intent.getIntExtra("story_id", 0);
                final int reply_count = intent.getIntExtra("reply_count", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);
                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setReply_count(reply_count);
                        mStoryCardTripAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Same update as reply deletion, for the reply-written broadcast; the count is taken from the
     * broadcast as a whole, not incremented.
     */
    private BroadcastReceiver ReplyWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_REPLY")) {
                final int story_id = intent.getIntExtra("story_id", 0);
                final int reply_count = intent.getIntExtra("reply_count", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story feed = mFeedArrayList.get(i);
                    if (feed.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setReply_count(reply_count);
                        mStoryCardTripAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Returning false declines the drag, so this view receives no further events for it.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        return false;
    }

    /**
     * The host must implement this interface; onAttach enforces it and onButtonPressed calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
