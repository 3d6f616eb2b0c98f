/*
 * Shows one user's event stories in a paged, swipe-to-refresh list that loads from the
 * "user/<id>/stories/event" endpoint and updates itself from app-wide broadcasts. onCreateView
 * registers the receivers and requests page 1. Each response comes back through VolleyJsonReturn
 * or VolleyErrorReturn into parsing, which fills mFeedArrayList, the list the adapter was built
 * with. Scrolling near the end appends a placeholder story with id -3, bumps Page and requests the
 * next page; parsing removes the placeholder on success and clearLoadingFooter removes it on
 * failure. Receivers either reload from page 1 through setOnRefresh or patch matching stories in
 * place, and page 1 also recounts unread replies into the shared Appc.newMessageCnt, which drives
 * the badge on tab 1 and an analytics event.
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
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.adapter.EventCardAdapter;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.CustomRecyclerDecoration;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener both for its own VolleyRequest, through the two Volley callbacks, and for
 * the swipe-refresh gesture.
 */
public class EventListFragment extends Fragment implements VolleyResponseInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the user id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Owner of the listed stories and part of every request path; it stays 0 if the fragment was
     * created without arguments.
     */
    private int user_id;

    private OnFragmentInteractionListener mListener;

    /**
     * Host activity, cast in onCreate and used for the progress indicator and the tab badge; a
     * host that is not a MainTabActivity makes that cast throw ClassCastException.
     */
    MainTabActivity mainTabActivity;
    /**
     * List handed to the adapter at construction; after changing it, the code calls
     * notifyDataSetChanged so the rows match.
     */
    public ArrayList<Story> mFeedArrayList = new ArrayList<>();
    public LinearLayoutManager mLayoutManager;
    RecyclerView feedlistView;
    public EventCardAdapter mEventCardAdapter;

    LinearLayout no_con_layout, update_layout, no_event_layout;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Scroll metrics, recomputed on each downward scroll before the paging test.
     */
    int totalItemCount, visibleItemCount, pastVisiblesItems;

    /**
     * Analytics tracker, fetched again just before each send in parsing.
     */
    Tracker t;

    /**
     * Request object for the current load sequence; setOnRefresh replaces it, so its page,
     * last-page and loading flags only describe loads since the latest refresh.
     */
    VolleyRequest vrFeed;
    /**
     * Paging gate: the scroll listener sets it to false when it asks for a page, and parsing or
     * clearLoadingFooter sets it back to true.
     */
    private boolean loading = true;
    /**
     * 1-based number of the page most recently requested; VolleyJsonReturn clears the list only
     * while it is 1.
     */
    int Page = 1;

    /**
     * Stores the id in the arguments bundle, which Android keeps when it recreates the fragment,
     * unlike a constructor parameter.
     */
    public static EventListFragment newInstance(int user_id) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, user_id);
        fragment.setArguments(args);
        return fragment;
    }

    public EventListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, user_id keeps its default of 0.
        if (getArguments() != null) {
            user_id = getArguments().getInt(ARG_PARAM1);
        }

        // Cast once here and reused by the callbacks; it holds the activity seen at creation.
        mainTabActivity = (MainTabActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("Feed Fragments onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_event_list, container, false);

        // Views must exist before the request below, because its callbacks touch the swipe layout,
        // the list and the empty-state layouts.
        init(convertView);

        // Each receiver is registered on the activity here and unregistered in onDestroyView, so
        // one view lifetime holds one registration of all fourteen; a new receiver needs a line in
        // both places.
        getActivity().registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));

        getActivity().registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));

        //게시물 수정 리시버
        getActivity().registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));

        getActivity().registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));

        getActivity().registerReceiver(ReplyWriteReceiver, new IntentFilter("STORY_REPLY"));

        getActivity().registerReceiver(ReplyDeleteReceiver, new IntentFilter("TRIP_REPLY_DELETE"));

        //get activity 1. 나의 타운 게시물 삭제 리시버
        getActivity().registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));

        //get activity 타운가기 게시물 추가 리시버
        getActivity().registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));

        //get activity 타운가기 게시물 수정 리시버
        getActivity().registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));

        //get activity 이벤트 댓글 쓰기 리시버
        getActivity().registerReceiver(ReplyEventWriteReceiver, new IntentFilter("EVENT_STORY_REPLY"));

        //get activity 이벤트 댓글 항목 읽음 리시버
        getActivity().registerReceiver(ReplyEventReadReceiver, new IntentFilter("EVENT_STORY_REPLY_READ"));

        getActivity().registerReceiver(EventCancelReceiver, new IntentFilter("EVENT_CANCEL"));

        getActivity().registerReceiver(EventJoinReceiver, new IntentFilter("EVENT_JOIN"));

        //get activity 친구초대 리시버
        getActivity().registerReceiver(InviteReceiver, new IntentFilter("INVITE"));

        // A recreated view starts a new list, so paging restarts at 1 and the first response
        // clears old items.
        Page = 1;
        // The tag "feed" is the value VolleyJsonReturn checks before it parses.
        vrFeed = new VolleyRequest(true, "user/" + user_id + "/stories/event", "feed", 0, 1, 0);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();

        // The progress indicator stays up until the first response or error turns it off.
        mainTabActivity.setProgress(true);

        return convertView;
    }

    /**
     * Does nothing while the list is empty or before init has created the RecyclerView.
     */
    public void setScrollTop() {
        if (mFeedArrayList.size() > 0 && feedlistView != null) {
            feedlistView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations in onCreateView; Android throws IllegalArgumentException when
        // a receiver that is not registered is unregistered.
        getActivity().unregisterReceiver(CreateTripReceiver);
        getActivity().unregisterReceiver(RefreshReceiver);
        getActivity().unregisterReceiver(DeleteReceiver);
        getActivity().unregisterReceiver(ReplyWriteReceiver);
        getActivity().unregisterReceiver(ReplyDeleteReceiver);
        getActivity().unregisterReceiver(EditTripReceiver);
        //게시물 추가 리시버 해제
        getActivity().unregisterReceiver(CreateStoryReceiver);
        //1.나의 타운 게시물 삭제 리시버 해제
        getActivity().unregisterReceiver(DeleteStoryReceiver);
        //타운 가기 게시물 수정 리시버 해제
        getActivity().unregisterReceiver(EditStoryReceiver);
        //이벤트 댓글 쓰기 리시버 해제
        getActivity().unregisterReceiver(ReplyEventWriteReceiver);
        //이벤트 댓글 읽음 리시버 해제
        getActivity().unregisterReceiver(ReplyEventReadReceiver);
        getActivity().unregisterReceiver(EventCancelReceiver);
        getActivity().unregisterReceiver(EventJoinReceiver);
        //친구초대 리시버 해제
        getActivity().unregisterReceiver(InviteReceiver);
    }

    /**
     * Wires the swipe layout, the paging RecyclerView and the three state layouts; onCreateView
     * runs it before the first request is sent.
     */
    public void init(View convertView) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) convertView.findViewById(R.id.main_feed_swipeRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.point_color);

        feedlistView = (RecyclerView) convertView.findViewById(R.id.main_feed_listView);
        // Rows are added and removed often, but the RecyclerView itself keeps its size, so content
        // changes don't relayout it.
        feedlistView.setHasFixedSize(true);
        feedlistView.addItemDecoration(new CustomRecyclerDecoration(0));
        mLayoutManager = new LinearLayoutManager(getActivity());
        feedlistView.setLayoutManager(mLayoutManager);
        // The adapter gets the shared list and the value of Page at this moment; as an int, later
        // changes to Page don't reach it.
        mEventCardAdapter = new EventCardAdapter(getActivity(), mFeedArrayList, Page);
        feedlistView.setAdapter(mEventCardAdapter);

        feedlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can start a page load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // Adding 3 fires the request three rows early; with 10 items, 4 visible and
                    // the first visible at 3, the test is 4 + (3 + 3) = 10 >= 10, so it loads,
                    // where without the 3 it would wait for position 6.
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition()+3;

                    // Loads only when no page is pending here, the request object is idle, and no
                    // empty page has marked the end of the list.
                    if (loading && !vrFeed.getLoading() && !vrFeed.getLastPage()) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Both flags flip before anything else, so further scroll events
                            // during this load fail the guard above.
                            loading = false;
                            vrFeed.setLoading(true);

                            // A placeholder story with id -3 sits at the end of the list while the
                            // next page loads; every entry with that id is stripped later, so real
                            // stories must never use it.
                            Story item = new Story();
                            item.setStory_id(-3);

                            mFeedArrayList.add(item);
                            mEventCardAdapter.notifyDataSetChanged();
                            //로딩중 받기
                            Page++;

                            vrFeed.setPage(Page);
                            vrFeed.JsonRequest();
                        }
                    }
                }
            }
        });


        // Stays hidden until parsing finds the list empty.
        no_event_layout = (LinearLayout) convertView.findViewById(R.id.no_event_layout);
        no_event_layout.setVisibility(View.GONE);

        no_con_layout = (LinearLayout) convertView.findViewById(R.id.no_con_layout);
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping retries only when the connectivity check passes; otherwise the offline
                // layout stays visible.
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
                // Opens the store page for this app's own package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Forwards to the host, which onAttach guarantees implements the interface; after onDetach,
     * mListener is null and the call does nothing.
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
            // A host without the interface fails fast here with a message that names it, before
            // the fragment is used.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment doesn't forward calls.
        mListener = null;
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Clears the in-flight flag first, so the scroll guard can pass again once parsing sets
        // loading back to true.
        vrFeed.setLoading(false);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (mainTabActivity.isProgressShowing()) {
            mainTabActivity.setProgress(false);
        }

        // Connectivity is checked again when the response arrives; if the device is now offline,
        // the offline layout replaces the list and the response is not parsed.
        if (!Appc.CheckConnection(getActivity())) {
            no_con_layout.setVisibility(View.VISIBLE);
            feedlistView.setVisibility(View.GONE);
            no_event_layout.setVisibility(View.GONE);
        } else {
            feedlistView.setVisibility(View.VISIBLE);
            no_con_layout.setVisibility(View.GONE);
            no_event_layout.setVisibility(View.GONE);

            if ("feed".equals(tag)) {
                // Page 1 means a fresh load or a refresh, so the new results replace the list;
                // later pages append.
                if (Page == 1) {
                    mFeedArrayList.clear();
                }
                parsing(json);
            }
        }
    }

    /**
     * Undoes a pending page load through clearLoadingFooter, then hides the spinners and picks the
     * layout to show.
     */
    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        vrFeed.setLoading(false);
        clearLoadingFooter();

        if (mainTabActivity.isProgressShowing()) {
            mainTabActivity.setProgress(false);
        }

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (!Appc.CheckConnection(getActivity())) {
            feedlistView.setVisibility(View.GONE);
            no_con_layout.setVisibility(View.VISIBLE);
            no_event_layout.setVisibility(View.GONE);
        }

        // A 401 hides the list, shows the update layout and opens the store page at once, on top
        // of any offline handling above.
        if (code == 401) {
            feedlistView.setVisibility(View.GONE);
            update_layout.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Expects an "error" boolean and a "stories" array; a missing key or a wrong type throws
     * JSONException, which is caught below and undoes the pending page load.
     */
    public void parsing(JSONObject json) {
        try {
            boolean error = json.getBoolean("error");
            if (!error) {

                JSONArray arr = json.getJSONArray("stories");
                // An empty page marks the end of the list, which stops the scroll listener from
                // asking for more until setOnRefresh makes a new request object.
                if (arr.length() == 0) {
                    vrFeed.setLastPage(true);
                }

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    Gson gson = new Gson();
                    // Gson maps each JSON object onto a Story by field name; one Gson instance is
                    // created per item.
                    Story feed = gson.fromJson(obj.toString(), Story.class);
                    //*******자동생성 처리를 해준다.*****
                    if (feed.getStory_text_default() == 1) {
                        feed.setStory_text(getString(R.string.create_auto_story, feed.getCity_name() + ", " + feed.getCity_country(), DateUtils.msgDateFormatForLanguage(feed.getTrip_start_date()), DateUtils.msgDateFormatForLanguage(feed.getTrip_end_date())));
                    } else {
                        // A non-empty translation replaces the text with the translate label and
                        // the translation, a blank line, then the original label and the original
                        // text.
                        if (feed.getStory_text_translation() != null && !feed.getStory_text_translation().equals("")) {
                            feed.setStory_text(getString(R.string.translate) + " " + feed.getStory_text_translation()
                                    + "\n\n" + getString(R.string.original) + " " + feed.getStory_text());
                        }
                    }
                    mFeedArrayList.add(feed);

                    // Unread replies are counted on the first page only; for story 42 the saved
                    // time is read from key "last_event_reply_create_time_42" and checked against
                    // the story's latest reply time, and a match adds one to the shared counter,
                    // which setOnRefresh resets before a reload.
                    if (vrFeed.getPage() == 1) {
                        //새로운 메세지 통계

                        String last_reply = SharedPreferenceUtil.getStringLastEventSharedPreference(getActivity().getApplicationContext(), "last_event_reply_create_time_" + feed.getStory_id());

                        if (DateUtils.isCheckMatch(3 ,getActivity(), last_reply, feed.getLast_event_reply_create_time())) {
                            Appc.newMessageCnt++;
                        }
                    }
                }

                //로딩 footer 항목을 지워준다.
                for (Iterator<Story> iterator = mFeedArrayList.iterator(); iterator.hasNext(); ) {
                    if (iterator.next().getStory_id() == -3) {
                        iterator.remove();
                    }
                }

                // The badge on tab 1 changes only when another tab is current; it shows the
                // counter, or goes off when the counter is 0.
                if (((MainTabActivity) getActivity()).getCurrentPage() != 1) {
                    if (Appc.newMessageCnt > 0) {
                        ((MainTabActivity) getActivity()).setOnTabBadge(1, Appc.newMessageCnt);
                    } else {
                        //새 메세지가 없다면 off 시켜준다
                        ((MainTabActivity) getActivity()).setOffTabBadge(1);
                    }
                }

                // Sends "returning" when nothing is unread; otherwise the first story's last reply
                // time picks "returning_chat_fail" or "returning_chat_success", each labelled with
                // the user's gender.
                if (Appc.newMessageCnt < 1) {
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_story_event_list_user")
                            .setAction("returning")
                            .setLabel(Appc.my_gender)
                            .build());
                } else {
                    //첫 항목의 최종 메시지 시각에 따라 returning_chat_fail 또는 returning_chat_success
                    if (DateUtils.isCheckJoyReturningAfter2hour(getActivity(), mFeedArrayList.get(0).getLast_event_reply_create_time())) {
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_event_list_user")
                                .setAction("returning_chat_fail")
                                .setLabel(Appc.my_gender)
                                .build());

                    } else {
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_event_list_user")
                                .setAction("returning_chat_success")
                                .setLabel(Appc.my_gender)
                                .build());
                    }
                }

                mEventCardAdapter.notifyDataSetChanged();

                // Re-opens the paging gate only after the new items are in the list, so the scroll
                // listener measures the new length.
                loading = true;

                // The empty-state layout replaces the list when no stories remain, including after
                // an empty first page.
                if (mFeedArrayList.size() == 0) {
                    feedlistView.setVisibility(View.GONE);
                    no_event_layout.setVisibility(View.VISIBLE);
                } else {
                    feedlistView.setVisibility(View.VISIBLE);
                    no_event_layout.setVisibility(View.GONE);
                }
            } else {
                // The server reported an error: the placeholder is removed, the page goes back
                // one, and the message is logged.
                clearLoadingFooter();
                Logger.e(json.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
            clearLoadingFooter();
        }
    }

    /**
     * Removes every placeholder; only if it removed one does it step Page back (never below 1) and
     * notify, so a failed load of page 3 leaves Page at 2 and the next scroll asks for page 3
     * again. It re-opens the paging gate in all cases.
     */
    private void clearLoadingFooter() {
        boolean removed = false;
        for (Iterator<Story> iterator = mFeedArrayList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getStory_id() == -3) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            if (Page > 1) {
                Page--;
            }
            mEventCardAdapter.notifyDataSetChanged();
        }
        loading = true;
    }

    /**
     * On refresh
     */
    @Override
    public void onRefresh() {
        setOnRefresh();
    }

    /**
     * Restarts from page 1 with a new request object; the swipe spinner stays on until a response
     * or an error turns it off, and the unread counter goes to 0 because page 1 will recount it.
     */
    public void setOnRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);

        Appc.newMessageCnt = 0;
        Page = 1;
        // These flags are set on the outgoing request object just before the next line replaces
        // it.
        vrFeed.setLastPage(false);
        vrFeed.setLoading(true);

        vrFeed = new VolleyRequest(true, "user/" + user_id + "/stories/event", "feed", 0, 1, 0);
        vrFeed.addListener(this);
        vrFeed.JsonRequest();
    }

    /**
     * Callback the host activity must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // ****************** Receiver ****************** //

    //새로고침 처리 부분
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the same action as the filter it was registered with, then reloads the whole
            // list from page 1.
            if (intent.getAction().equals("REFRESH")) {
                setOnRefresh();
            }
        }
    };

    //get activity 타운가기 게시물 추가 리시버
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A created story may belong anywhere in the list, so it triggers a full reload
            // instead of an insert.
            if (intent.getAction().equals("STORY_CREATE")) {
                setOnRefresh();
            }
        }
    };

    //get activity 타운가기 게시물 수정 리시버
    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_EDIT")) {
                setOnRefresh();
            }
        }
    };

    //1. 나의 타운 게시물 삭제 리시버
    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Deletions also reload the whole list rather than removing one row.
            if (intent.getAction().equals("STORY_DELETE")) {
                setOnRefresh();
            }
        }
    };

    /**
     * Trip create, delete and edit broadcasts, like the story ones, drop the list and reload from
     * page 1.
     */
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                setOnRefresh();
            }
        }
    };

    //게시물 지우는 리시버
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                setOnRefresh();
            }
        }
    };

    //게시물 수정 리시버
    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                setOnRefresh();
            }
        }
    };

    private BroadcastReceiver ReplyDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_REPLY_DELETE")) {
                // Both extras default to 0 when absent; the loop goes on after a match, so each
                // story with this id gets the broadcast reply count.
                int story_id = intent.getIntExtra("story_id", 0);
                int reply_count = intent.getIntExtra("reply_count", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story story = mFeedArrayList.get(i);
                    //해당 캡션에 댓글 카운트를 변경해준다.
                    if (story.getStory_id() == story_id) {
                        mFeedArrayList.get(i).setReply_count(reply_count);
                        mEventCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    //댓글달기 처리 부분
    private BroadcastReceiver ReplyWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_REPLY")) {
                // No data changes here; matching stories only trigger a rebind from their current
                // Story objects.
                int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story story = mFeedArrayList.get(i);
                    //해당 항목을 갱신해준다.
                    if (story.getStory_id() == story_id) {
                        mEventCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    //이벤트 참가 처리
    private BroadcastReceiver EventJoinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_JOIN")) {
                int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story story = mFeedArrayList.get(i);
                    //해당 항목의 참가 상태를 변경해준다.
                    if (story.getStory_id() == story_id) {
                        // Joining sets the story's join state to Join.WAITING and redraws.
                        mFeedArrayList.get(i).setJoin_accept(Join.WAITING);
                        mEventCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    //이벤트 참가 취소 처리
    private BroadcastReceiver EventCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_CANCEL")) {
                int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story story = mFeedArrayList.get(i);
                    //해당 항목의 참가 상태를 변경해준다.
                    if (story.getStory_id() == story_id) {
                        // Cancelling sets the join state to Join.JOIN and redraws.
                        mFeedArrayList.get(i).setJoin_accept(Join.JOIN);
                        mEventCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    //이벤트 댓글 쓰기 리시버
    private BroadcastReceiver ReplyEventWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_STORY_REPLY")) {
                Bundle extra = intent.getExtras();
                // A story id of 0, or a missing one, means the broadcast is ignored.
                if (extra.getInt("story_id", 0) != 0) {
                    int story_id = extra.getInt("story_id");
                    if (extra.getParcelable("event_reply") != null) {
                        EventReply event_reply = extra.getParcelable("event_reply");
                        for (int i = 0; i < mFeedArrayList.size(); i++) {
                            // The matching story loses its row through the adapter, takes the new
                            // reply's text, time and type, and goes back in at index 0; a story at
                            // index 4 moves to the top and indexes 0 to 3 shift down one.
                            if (story_id == mFeedArrayList.get(i).getStory_id()) {
                                //해당 항목 일치.
                                Story store = mFeedArrayList.get(i);
                                //일단 지워준후
                                mEventCardAdapter.remove(i);
                                //최신걸로 바꿔준다.
                                store.setLast_event_reply_text(event_reply.getEvent_reply_text());
                                store.setLast_event_reply_create_time(event_reply.getEvent_reply_create_time());
                                store.setLast_event_reply_type(event_reply.getEvent_reply_type());
                                //최상위에 추가한다.
                                mFeedArrayList.add(0, store);
                                mEventCardAdapter.notifyDataSetChanged();

                                // Off tab 1, the badge is shown; a counter of 0 is raised to 1
                                // first so the new reply counts.
                                if (((MainTabActivity) getActivity()).getCurrentPage() != 1) {
                                    //새 메세지 뱃지를 표시해준다.
                                    if (Appc.newMessageCnt > 0) {
                                        ((MainTabActivity) getActivity()).setOnTabBadge(1, Appc.newMessageCnt);
                                    } else {
                                        Appc.newMessageCnt = 1;
                                        ((MainTabActivity) getActivity()).setOnTabBadge(1, Appc.newMessageCnt);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    //이벤트 댓글 읽음 리시버
    private BroadcastReceiver ReplyEventReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVENT_STORY_REPLY_READ")) {
                // Read state is not stored here; matching stories are only redrawn so the adapter
                // can show it.
                int story_id = intent.getIntExtra("story_id", 0);

                for (int i = 0; i < mFeedArrayList.size(); i++) {
                    Story story = mFeedArrayList.get(i);
                    //해당 항목을 갱신해준다.
                    if (story.getStory_id() == story_id) {
                        mEventCardAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * An invite broadcast reloads the whole list from page 1.
     */
    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("INVITE")) {
                setOnRefresh();
            }
        }
    };
}
