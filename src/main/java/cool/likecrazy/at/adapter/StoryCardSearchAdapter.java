/*
 * Fills a RecyclerView with one search header row followed by story cards, and sends like, unlike
 * and companion-event join or cancel requests from those cards. Position 0 is always the header,
 * and every story row reads items at its position minus one, so getItemId, getItem and remove all
 * shift by that one slot. The header reads and writes search filters held in static fields on
 * Appc, then announces each change through BroadCastUtils. Story cards change their own views at
 * tap time and then call Like, UnLike, Event_join or the cancel dialog, which build VolleyRequest
 * calls and analytics events. The adapter shares its items list with the caller, and add, clear
 * and setItems leave the redraw to update.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.MatchUserListActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.SearchCityActivity;
import cool.likecrazy.at.activitys.SearchTripDateActivity;
import cool.likecrazy.at.activitys.SerenMainActivity;
import cool.likecrazy.at.activitys.StoryListCityActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.story_photo;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.ui.MoreDialog;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoryCardSearchAdapter extends RecyclerView.Adapter<StoryCardSearchAdapter.ViewHolder> {
    /**
     * Shared with the caller, not copied; adapter row n, for n of 1 or more, shows items.get(n -
     * 1).
     */
    public ArrayList<Story> items;
    public Context mContext;
    public int page;
    ImageLoader imageLoader;
    /**
     * View type returned for position 0 only; story rows get the RecyclerView default of 0, so the
     * two types never collide.
     */
    int HEADER_TYPE = 1;
    /**
     * Analytics tracker, fetched again from Appc before each event is sent, so the field only
     * holds the one used most recently.
     */
    Tracker t;
    /**
     * Each call to Event_join, Event_cancel, Like or UnLike replaces the matching field with a new
     * request, so only the latest request of each kind is kept here.
     */
    VolleyRequest vrJoin, vrCancel, vrLike, vrUnLike;

    /**
     * The list is stored by reference, not copied. Changes made through add/clear reach the
     * caller's list, and the caller's own changes show up on the next refresh. page is kept as
     * passed.
     */
    public StoryCardSearchAdapter(Context context, ArrayList<Story> items, int page) {
        this.mContext = context;
        this.items = items;
        this.page = page;
        imageLoader = Appc.getInstance().getImageLoader();
    }


    /**
     * Chooses the layout by view type: HEADER_TYPE inflates the search header, any other type
     * inflates a story card. Inflating with attachToRoot false leaves attaching the view to
     * RecyclerView itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if(viewType == HEADER_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_header_item, parent, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_item, parent, false);
            holder = new StoryCardViewHolder(v);
        }
        return holder;
    }

    /**
     * Binds by holder class rather than by position. Because holders are recycled, each branch
     * sets every data-dependent view (visibility, text, listener) for the current row; a view left
     * untouched would keep the state of whatever row the holder showed before.
     */
    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        if(vh instanceof HeaderViewHolder){
            final HeaderViewHolder holder = (HeaderViewHolder) vh;

            // 도시로 이동
            holder.layout_search_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the city picker. This header gets no result back from it; the next
                    // bind simply reads Appc.search_city_id and the city and country name fields
                    // again.
                    Intent searchcity = new Intent(mContext, SearchCityActivity.class);
                    mContext.startActivity(searchcity);
                }
            });
            // 도시 설정 여부
            if(Appc.search_city_id == 0) {
                // A city id of 0 means no city filter, so the delete icon is hidden and the hint
                // text shown. The delete listener is attached only in the other branch, and here
                // the icon is GONE anyway.
                holder.img_search_city_delete.setVisibility(View.GONE);
                holder.txt_search_city.setText(R.string.search_city_hint);
            } else {
                holder.img_search_city_delete.setVisibility(View.VISIBLE);
                // Shows the filter as city then country, joined by a comma and a space, for
                // example "Paris, France".
                holder.txt_search_city.setText(Appc.search_city_name + ", " + Appc.search_country_name);
                holder.img_search_city_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the id back to 0 returns the filter to the unset state tested
                        // above; the header text is not changed here but on a later bind after the
                        // broadcast.
                        Appc.search_city_id = 0; // 도시 설정 지움.
                        // home update
                        BroadCastUtils.broadCastSearchFilter(mContext);
                    }
                });
            }

            // 여행날짜 이동
            holder.layout_search_trip_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the trip date picker; as with the city picker, its choice reaches this
                    // header only through the static Appc date fields read on the next bind.
                    Intent searchtripdate = new Intent(mContext, SearchTripDateActivity.class);
                    mContext.startActivity(searchtripdate);
                }
            });
            // 날짜 설정 여부
            if(Appc.search_trip_start_date.equals("1970-01-01") && Appc.search_trip_end_date.equals("2030-12-31")) {
                // The date filter counts as unset only when both bounds equal the two default
                // strings that the delete listener below writes back; if either bound differs, the
                // two formatted out-form dates are shown joined by " ~ ".
                holder.img_search_trip_date_delete.setVisibility(View.GONE);
                holder.txt_search_trip_date.setText(R.string.search_trip_date_hint);
            } else {
                holder.img_search_trip_date_delete.setVisibility(View.VISIBLE);
                holder.txt_search_trip_date.setText(Appc.search_trip_start_date_out_form + " ~ " + Appc.search_trip_end_date_out_form);
                holder.img_search_trip_date_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These are the same two default bounds the check above treats as no date
                        // filter, so the strings in both places must be changed together.
                        Appc.search_trip_start_date = "1970-01-01";
                        Appc.search_trip_end_date = "2030-12-31";
                        // home update
                        BroadCastUtils.broadCastSearchFilter(mContext);
                    }
                });
            }

            // 이야기 정렬 팝업
            holder.layout_search_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder gets a themed wrapper of mContext so the dialog uses
                    // R.style.AppTheme whatever theme the hosting context has.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppTheme));
                    builder.setTitle("이야기 정렬");

                    final CharSequence[] choiceList = {"인기순", "최신순"};

                    // Pre-selects the current order: index 0 when Appc.search_sort is "best",
                    // index 1 for any other value, matching the order of choiceList.
                    int stories_order_selected = 0; //  0 - 디폴트 best, 1 - world
                    if(Appc.search_sort.equals("best")) {
                        stories_order_selected = 0;
                    } else {
                        stories_order_selected = 1;
                    }

                    builder.setSingleChoiceItems(choiceList, stories_order_selected,

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped index into choiceList, so 0 selects
                                    // "best" and 1 selects "world"; the switch covers only those
                                    // two indices.
                                    Appc.stories_order_selected = which; // 1이면 world
                                    switch (Appc.stories_order_selected) {
                                        case 0: // best
                                            // Sets the analytics screen and action names together
                                            // with the sort key, and relabels the header at once
                                            // instead of waiting for a rebind.
                                            Appc.stories_screen_name = "android_story_list"; Appc.stories_acition_name ="best";
                                            Appc.search_sort = "best";
                                            holder.txt_search_sort.setText("인기순");
                                            break;
                                        case 1: // world
                                            Appc.stories_screen_name = "android_story_list"; Appc.stories_acition_name ="world";
                                            Appc.search_sort = "world";
                                            holder.txt_search_sort.setText("최신순");
                                            break;
                                    }
                                    // home update
                                    BroadCastUtils.broadCastSearchFilter(mContext);
                                    // The broadcast goes out before the dialog closes, so any
                                    // choice triggers a filter update, even when the order already
                                    // in use is picked again.
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });
            // On every bind the header derives the sort label and the analytics screen and action
            // names again from Appc.search_sort; the like, more and event trackers below send
            // Appc.stories_screen_name as their category.
            if(Appc.search_sort.equals("best")){
                Appc.stories_screen_name = "android_story_list_best"; Appc.stories_acition_name ="best";
                holder.txt_search_sort.setText("인기순");
            } else {
                Appc.stories_screen_name = "android_story_list_world"; Appc.stories_acition_name ="world";
                holder.txt_search_sort.setText("최신순");
            }

        } else if(vh instanceof StoryCardViewHolder) {
            final StoryCardViewHolder holder = (StoryCardViewHolder) vh;

            // Position 1 maps to list index 0, since the header occupies position 0.
            final Story item = items.get(position - 1);
            // trip_story_order counts from zero, so an order of 0 is shown as "#1" and an order of
            // 2 as "#3".
            int story_order = item.getTrip_story_order() + 1;
            // 순서
            if(item.getBest_story() == 1) {
                // A best story shows the badge in place of the order label; any other story shows
                // the label and hides the badge, so both views are set in each case for recycled
                // holders.
                holder.txt_feed_item_trip_story_order.setVisibility(View.GONE);
                holder.best_story_badge.setVisibility(View.VISIBLE);
            } else {
                holder.txt_feed_item_trip_story_order.setVisibility(View.VISIBLE);
                holder.best_story_badge.setVisibility(View.GONE);
                holder.txt_feed_item_trip_story_order.setText("#"+story_order);
            }

            // Story type 1 is a companion event story: the order label text is replaced with the
            // author's name phrase and the event area is shown. If the story is also a best story,
            // that label stays hidden because of the branch above.
            if(item.getStory_type_id() == 1) {
                holder.txt_feed_item_trip_story_order.setText("#"+item.getUser_name()+"님의 동행 이야기");
                holder.event_zone.setVisibility(View.VISIBLE);
                // The button look follows the join state: JOIN gives a filled white-text join
                // button, WAITING an outlined red pending button, and MEMBER a filled button to
                // the companion board plus a new-reply badge.
                switch(item.getJoin_accept()) {
                    case Join.JOIN: // 아직 끼지 않음.
                        holder.text_event_btn.setText("함께해요");
                        holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_join_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);
                        holder.img_event_new.setVisibility(View.GONE);
                        break;
                    case Join.WAITING: // 요청중.
                        holder.text_event_btn.setText("참여 요청됨");
                        holder.text_event_btn.setTextColor(Color.parseColor("#fe5353"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.lineframe);
                        holder.img_event_new.setVisibility(View.GONE);
                        break;
                    case Join.MEMBER: // 동행게시판.
                        holder.text_event_btn.setText("동행 게시판");
                        holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_detail_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);

                        // The last reply time this user has seen is stored per story under a key
                        // ending in the story id; the badge shows when DateUtils.isCheckMatch
                        // matches that stored time against the story's latest reply time.
                        String last_event_reply_create_time =  SharedPreferenceUtil.getStringLastEventSharedPreference(mContext, "last_event_reply_create_time_" + item.getStory_id());
                        if (DateUtils.isCheckMatch(3, mContext, last_event_reply_create_time, item.getLast_event_reply_create_time())) {
                            holder.img_event_new.setVisibility(View.VISIBLE);
                        } else {
                            holder.img_event_new.setVisibility(View.GONE);
                        }
                        break;
                }
                // The handler reads item.getJoin_accept() when tapped, not when bound, so a state
                // changed by an earlier tap or by Event_cancel applies to the next tap.
                holder.btn_event_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch(item.getJoin_accept()) {
                            // Joining is allowed only while DateUtils.isFuture holds for the trip
                            // end date; otherwise the event-ended dialog is shown and no request
                            // is sent.
                            case Join.JOIN: // 아직 끼지 않음. -> 끼기.
                                // 여행 종료일로 확인한다.
                                if(DateUtils.isFuture(item.getTrip_end_date())) {
                                    // 이벤트 참여한다.
                                    item.setJoin_accept(Join.WAITING);
                                    // The item was just set to WAITING, and the button now gets
                                    // the same pending look that binding uses for WAITING, before
                                    // any server response arrives.
                                    holder.text_event_btn.setText("참여 요청됨");
                                    holder.text_event_btn.setTextColor(Color.parseColor("#fe5353"));
                                    holder.img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
                                    holder.btn_event_join.setBackgroundResource(R.drawable.lineframe);

                                    // Event_join sends the request and the analytics event; its
                                    // listener cast means the adapter's context must be a
                                    // SerenMainActivity when a join is sent.
                                    Event_join(item);
                                } else {
                                    // 이벤트 종료되었다고 알려준다.
                                    DialogUtils.SelectEventEndDialog(mContext);
                                }
                                break;
                            // A pending request is withdrawn only through the confirmation dialog,
                            // which is handed the button views so it can restore the join look
                            // after cancelling.
                            case Join.WAITING: // 요청중.
                                // 이벤트 참여 취소한다.
                                SelectEventCancelDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);
                                break;
                            case Join.MEMBER: // 동행게시판.
                                // 갔다가 안 본 댓글을 날짜로 체크한다.
                                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());
                                // The latest reply time was just saved as seen, so the badge is
                                // hidden now and the check on the next bind compares against this
                                // saved value.
                                holder.img_event_new.setVisibility(View.GONE); // new 없애주기
                                // 이벤트 동행게시판으로 간다.
                                Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                // The board screen receives the story owner's id, the story id,
                                // the trip id and the city name as extras.
                                accepted.putExtra("user_id", item.getUser_id());
                                accepted.putExtra("story_id", item.getStory_id());
                                accepted.putExtra("trip_id", item.getTrip_id());
                                accepted.putExtra("city_name", item.getCity_name());
                                mContext.startActivity(accepted);
                                break;
                        }
                    }
                });
                // 이벤트 참여자.
                for(int i = 0; i < 5 ; i++){
                    // All five avatar slots and the overflow counter are hidden first so a
                    // recycled card never shows another story's participants.
                    holder.img_accept_user_pic_layout[i].setVisibility(View.GONE);
                }
                holder.txt_accept_user_number.setVisibility(View.GONE);
                holder.txt_accept_user_number_back.setVisibility(View.GONE);
                // 참여자 수 셋팅.
                if(item.getJoin().size() > 0) { // 1명 이상이면 보인다.
                    // With one to five participants each gets a slot in list order; with six or
                    // more the first five fill the slots and the rest are counted instead.
                    if(item.getJoin().size() < 6) { // 5명 이하면 있는 사람만 큼만 보여 준다.(5명 넘어가면 카운팅됨)
                        for(int i = 0 ; i < item.getJoin().size() ; i ++) {
                            final Join join = (Join) item.getJoin().get(i);
                            holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                            // Each avatar is loaded from the participant's external profile id,
                            // passed as a decimal string.
                            holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
                        }
                        holder.txt_accept_user_number.setVisibility(View.GONE);
                        holder.txt_accept_user_number_back.setVisibility(View.GONE);
                    } else { // 5명 초과
                        for(int i = 0 ; i < 5 ; i ++) {
                            // In this branch the list has at least six entries, so indices 0 to 4
                            // always exist.
                            final Join join = (Join) item.getJoin().get(i);
                            holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                            holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
                            // 참여 상태에 따라 안내 메시지를 보여준다.
                            holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch(item.getJoin_accept()) {
                                        case Join.JOIN: // 아직 끼지 않음.
                                            CustomAlert dlg1 = new CustomAlert(mContext, mContext.getString(R.string.toast_before_event_user_click)) ;
                                            dlg1.show();
                                            break;
                                        case Join.WAITING: // 요청중.
                                            CustomAlert dlg2 = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click)) ;
                                            dlg2.show();
                                            break;
                                        case Join.MEMBER: // 동행게시판.
                                            CustomAlert dlg3 = new CustomAlert(mContext, mContext.getString(R.string.toast_after_event_user_click)) ;
                                            dlg3.show();
                                            break;
                                    }
                                }
                            });
                        }

                        // Counts the participants beyond the five shown: eight participants give
                        // 3, displayed as "+3".
                        int number = item.getJoin().size() - 5; // 카운팅할 사람만 남기기.
                        if(item.getJoin().size() > 5) {
                            holder.txt_accept_user_number.setVisibility(View.VISIBLE);
                            holder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
                            holder.txt_accept_user_number.setTypeface(Appc.godic2);
                            holder.txt_accept_user_number.setText("+" + Integer.toString(number));
                        }
                    }
                }
            } else {
                // A story that is not an event hides the whole event area, which also hides any
                // avatars or counter left from a recycled event card.
                holder.event_zone.setVisibility(View.GONE);
            }

            // 이야기
            holder.txt_feed_item_story_text.setText(item.getStory_text());
            // Each web URL in the story text becomes a link; Linkify puts the custom scheme string
            // in front of any match that does not already start with it, so a tap is dispatched
            // under that scheme rather than as a plain web address.
            Linkify.addLinks(holder.txt_feed_item_story_text, Patterns.WEB_URL, "serentripoutlink://");
            // The story's create time goes through DateUtils.getModitime before it is shown in the
            // modify-time label.
            holder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext, item.getStory_create_time()));

            // The author avatar is loaded from the author's external profile id, passed as a
            // decimal string.
            holder.img_feed_item_user_pic.setProfileId(Long.toString(item.getUser_facebook_id()));
            holder.txt_feed_item_user_name.setText(item.getUser_name());

            // 여행 이야기 이어가기
            holder.story_box.setVisibility(View.GONE);
            // The continue-trip box appears only when the trip has more than one story and counts
            // the others: a trip with 4 stories shows "+3". It was hidden just before, so recycled
            // cards start from GONE, and its listener is set only here.
            if (item.getTrip_story_count() > 1) {
                holder.story_box.setVisibility(View.VISIBLE);
                int story_count = item.getTrip_story_count() - 1;
                holder.txt_feed_item_trip_story_count.setText("+"+story_count);

                holder.story_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes intent_type 4 plus the trip, city, match count and author details
                        // as extras for the trip story list.
                        Intent i = new Intent(mContext, StoryListTripActivity.class);
                        i.putExtra("intent_type", 4);
                        i.putExtra("trip_id", item.getTrip_id());
                        i.putExtra("trip_start_date", item.getTrip_start_date());
                        i.putExtra("trip_end_date", item.getTrip_end_date());
                        i.putExtra("match_count", item.getMatch_count());
                        i.putExtra("city_id", item.getCity_id());
                        i.putExtra("city_name", item.getCity_name());
                        i.putExtra("city_country", item.getCity_country());
                        i.putExtra("city_photo_url", item.getCity_photo_url());
                        i.putExtra("city_long_photo_url", item.getCity_long_photo_url());
                        i.putExtra("city_story_count", item.getCity_story_count());
                        i.putExtra("trip_story_count", item.getTrip_story_count());
                        i.putExtra("user_id", item.getUser_id());
                        i.putExtra("user_facebook_id", item.getUser_facebook_id());
                        i.putExtra("user_name", item.getUser_name());
                        mContext.startActivity(i);
                    }
                });
            }


            // Both trip dates are converted with DateUtils.upToOutDate and joined with " ~ ".
            holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(item.getTrip_end_date()));

            // 메치
            if(item.getMatch_count() > 0) {
                // When there are matches, both the count text and the trip date open the match
                // list for this trip, with list type 3 and the trip id as type_id; 2 matches read
                // "with 2 friends".
                holder.match_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_match_count.setText("with " + item.getMatch_count() + " friends");

                holder.txt_feed_item_match_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, MatchUserListActivity.class);
                        i.putExtra("type", 3); // 리스트 타입. 메치 or 메이트
                        i.putExtra("type_id", item.getTrip_id()); // user id 또는 trip id
                        i.putExtra("city_name", item.getCity_name());
                        mContext.startActivity(i);
                    }
                });
                holder.txt_feed_item_trip_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, MatchUserListActivity.class);
                        i.putExtra("type", 3); // 리스트 타입. 메치 or 메이트
                        i.putExtra("type_id", item.getTrip_id()); // user id 또는 trip id
                        i.putExtra("city_name", item.getCity_name());
                        mContext.startActivity(i);
                    }
                });
            } else {
                // Without matches the date listener is removed so a recycled card's date does not
                // open another trip's list; the count text is emptied while its box is hidden.
                holder.match_box.setVisibility(View.GONE);
                holder.txt_feed_item_match_count.setText("");
                holder.txt_feed_item_trip_date.setOnClickListener(null);
            }

            // 라이크
            if(item.getLiked()==0) { holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off); }
            else { holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);}
            // 카운트
            if(item.getLike_count() > 0){ holder.layout_like_box.setVisibility(View.VISIBLE); holder.txt_feed_item_like_count.setText(Integer.toString(item.getLike_count())); }
            else { holder.layout_like_box.setVisibility(View.GONE);}

            // 리플
            if(item.getReply_count()> 0) { holder.layout_reply_box.setVisibility(View.VISIBLE); holder.txt_feed_item_reply_count.setText(Integer.toString(item.getReply_count())); }
            else { holder.layout_reply_box.setVisibility(View.GONE); }

            // more 버튼 셋팅. 내이야기일때만 노출
            if(Appc.my_user_id == item.getUser_id()) { holder.btn_feed_item_more.setVisibility(View.VISIBLE); }
            else { holder.btn_feed_item_more.setVisibility(View.GONE); }

            // 이름 클릭했을때 프로필로 이동하도록 셋팅
            holder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 프로필로 이동
                    Intent i = new Intent(mContext, ProfileActivity.class);
                    // The avatar and the name open the author's profile with the same user id and
                    // name extras.
                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("user_name", item.getUser_name());
                    mContext.startActivity(i);
                }
            });
            holder.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 프로필로 이동
                    Intent i = new Intent(mContext, ProfileActivity.class);
                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("user_name", item.getUser_name());
                    mContext.startActivity(i);
                }
            });

            // 시티 클릭했을때 시티로 이동하도록 셋팅
            holder.txt_feed_item_city_name.setText(item.getCity_name());
            // When the city has other stories the country line adds the count of the rest: 3 city
            // stories read as the country followed by "   +2", with the more icon shown; otherwise
            // only the country, and no icon.
            if (item.getCity_story_count() > 1)
            {
                int storyCnt = item.getCity_story_count() - 1;
                holder.txt_feed_item_city_country.setText(item.getCity_country() + "   +"+Integer.toString(storyCnt));
                holder.img_city_more.setVisibility(View.VISIBLE);
            }
            else {
                holder.txt_feed_item_city_country.setText(item.getCity_country());
                holder.img_city_more.setVisibility(View.GONE);
            }

            // The city row is tappable only when other stories exist to list; otherwise its
            // listener is cleared so a recycled card does not keep an old one.
            if(item.getCity_story_count() > 1) {
                holder.layout_item_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, StoryListCityActivity.class);
                        i.putExtra("city_id", item.getCity_id());
                        i.putExtra("city_name", item.getCity_name());
                        i.putExtra("city_country", item.getCity_country());
                        i.putExtra("city_story_count", item.getCity_story_count());
                        mContext.startActivity(i);
                    }
                });
            } else {
                holder.layout_item_city.setOnClickListener(null);
            }

            // 이야기 클릭시 상세 페이지로 이동하도록
            holder.txt_feed_item_story_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 이야기로 이동
                    Intent i = new Intent(mContext, DetailActivity.class);
                    // Tapping the text, the reply count box, the like count box or the photo opens
                    // the same detail screen, keyed only by story id.
                    i.putExtra("story_id", item.getStory_id());
                    mContext.startActivity(i);
                }
            });

            // 리플 클릭시 상세 페이지로 이동하도록
            holder.layout_reply_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 이야기로 이동
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    mContext.startActivity(i);
                }
            });

            // 따봉 클릭시 상세페이지로 이동하도록
            holder.layout_like_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 이야기로 이동
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    mContext.startActivity(i);
                }
            });


            // 라이크 버튼
            holder.btn_feed_item_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A liked value of 0 means not liked. The shown count is the stored count plus
                    // or minus one: a stored 3 shows "4" after a like, and a stored 1 gives 0
                    // after an unlike, which hides the count box. Like or UnLike then sends the
                    // request with the item's liked value and count.
                    if(item.getLiked()==0) {
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
                        int like_count = item.getLike_count() + 1;
                        String cnt = Integer.toString(like_count);
                        if(like_count > 0){holder.layout_like_box.setVisibility(View.VISIBLE); holder.txt_feed_item_like_count.setText(cnt);}
                        else{holder.layout_like_box.setVisibility(View.GONE);}
                        Like(item);

                        // Like, unlike, the more tap and the event actions each send an event with
                        // Appc.stories_screen_name as category, the action name, and
                        // Appc.my_gender as label.
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder().setCategory(Appc.stories_screen_name).setAction("like").setLabel(Appc.my_gender).build());
                    } else {
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
                        int like_count = item.getLike_count() - 1;
                        String cnt = Integer.toString(like_count);
                        if(like_count > 0){holder.layout_like_box.setVisibility(View.VISIBLE); holder.txt_feed_item_like_count.setText(cnt);}
                        else{holder.layout_like_box.setVisibility(View.GONE);}
                        UnLike(item);

                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder().setCategory(Appc.stories_screen_name).setAction("unlike").setLabel(Appc.my_gender).build());
                    }
                }
            });

            // more dialog
            holder.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets the story and a fixed caller screen name, which is separate
                    // from the Appc.stories_screen_name used as the tracker category.
                    MoreDialog dlg = new MoreDialog(mContext, item, "android_story_list_trip"); // 호출한 화면 이름
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder().setCategory(Appc.stories_screen_name).setAction("storymore").setLabel(Appc.my_gender).build());
                    dlg.show();
                }
            });

            // reply
            holder.btn_feed_item_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    // Opens the same detail screen as a text tap, with isReplyBtn set to true.
                    i.putExtra("isReplyBtn", true);
                    mContext.startActivity(i);
                }
            });

            // 링크 공유
            holder.btn_feed_item_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares a plain-text link made of a fixed base address and the story id
                    // through the system chooser, whose title includes the city name.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "http://storyshare.example/story/" + item.getStory_id());
                    mContext.startActivity(Intent.createChooser(share, item.getCity_name()+" 여행 이야기를 공유해보세요!"));
                }
            });

            // 이야기에 사진 셋팅
            // 리스트는 넓이를 디바이스의 가로 해상도를 기준으로 볼수 있도록 한다
            // 세로가 가로의 2배 이상이면 세로를 가로의 2배로 보여준다.
            if(item.getStory_photos().size() > 0) {
                holder.photo.setVisibility(View.VISIBLE);

                // Only the first photo is sized and shown on the card, even when the story has
                // several.
                final story_photo photo = (story_photo) item.getStory_photos().get(0); // 첫번째 사진만 프리뷰.

                int w = photo.getStory_photo_width();
                int h = photo.getStory_photo_height();
                // The preview is as wide as the screen, and its height is capped at twice that
                // width: on a 1080 px screen a computed height of 1500 is kept, while 2500 is cut
                // to 2160. The computed height comes from BitmapUtils.getPhotoHeight using the
                // photo's stored width and height.
                int height = BitmapUtils.getPhotoHeight(w, h);
                if (Appc.screenWidth * 2 > height) {
                    // New LinearLayout.LayoutParams are set on every bind, which requires the
                    // photo's parent in the card layout to be a LinearLayout.
                    holder.photo.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, height)); // 원본기준
                } else {
                    holder.photo.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth * 2)); // 가로의 2배
                }

                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_id", item.getStory_id());
                        mContext.startActivity(i);
                    }
                });
            } else {
                // Stories without photos hide the photo view so a recycled card does not keep an
                // earlier preview.
                holder.photo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header row is always counted, since position 0 is always the header. For example, 10
     * stories report 11 rows.
     */
    @Override
    public int getItemCount() {
        // 첫 페이지는 헤더 카드 포함.
        return items.size()+1;
    }

    @Override
    public long getItemId(int position) {
        // Returns the story id for an adapter position, shifted past the header slot; RecyclerView
        // uses it only when stable ids are enabled.
        return items.get(position - 1).getStory_id();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; every other position gets the superclass default type, 0.
        return (position == 0) ? HEADER_TYPE : super.getItemViewType(position);
    }

    public Story getItem(int position) {
        // Takes an adapter position, not a list index: getItem(1) returns the first story.
        return items.get(position - 1);
    }

    public void add(Story item) {
        // Appends to the shared list without notifying RecyclerView; call update afterwards to
        // show the new row.
        this.items.add(item);
    }

    public void clear() {
        // Empties the shared list in place without notifying; the header row remains, since
        // getItemCount never drops below 1.
        this.items.clear();
    }

    public void update() {
        // Full refresh: every visible row is bound again, the header included, so header labels
        // also pick up changed Appc filters.
        this.notifyDataSetChanged();
    }

    public void remove(int position) {
        // Converts the adapter position to a list index before removing, then redraws everything;
        // remove(1) drops the first story.
        items.remove(position - 1);
        update();
    }

    public ArrayList<Story> getItems() {
        // Returns the same list object the adapter reads, so changes made through it change the
        // rows on the next refresh.
        return this.items;
    }

    public void setItems(ArrayList<Story> items) {
        // Replaces the list reference without notifying; call update to redraw with the new list.
        this.items = items;
    }

    /**
     * Looks up the header's city, date and sort views once per inflated header so each bind only
     * sets text, visibility and listeners.
     */
    static public class HeaderViewHolder extends ViewHolder {
        public TextView txt_search_city, txt_search_trip_date, txt_search_sort;
        public ImageView img_search_city, img_search_trip_date, img_search_sort,img_search_city_delete, img_search_trip_date_delete;
        public RelativeLayout layout_search_city, layout_search_trip_date, layout_search_sort;

        public HeaderViewHolder(View v) {
            super(v);

            this.layout_search_city = (RelativeLayout) v.findViewById(R.id.layout_search_city);
            this.layout_search_trip_date = (RelativeLayout) v.findViewById(R.id.layout_search_trip_date);
            this.layout_search_sort = (RelativeLayout) v.findViewById(R.id.layout_search_sort);

            this.txt_search_city = (TextView) v.findViewById(R.id.txt_search_city);
            this.txt_search_trip_date = (TextView) v.findViewById(R.id.txt_search_trip_date);
            this.txt_search_sort = (TextView) v.findViewById(R.id.txt_search_sort);

            this.img_search_city = (ImageView) v.findViewById(R.id.img_search_city);
            this.img_search_trip_date = (ImageView) v.findViewById(R.id.img_search_trip_date);
            this.img_search_sort = (ImageView) v.findViewById(R.id.img_search_sort);
            this.img_search_city_delete = (ImageView) v.findViewById(R.id.img_search_city_delete);
            this.img_search_trip_date_delete = (ImageView) v.findViewById(R.id.img_search_trip_date_delete);
        }
    }

    /**
     * Holds every view of a story card, found once when the card is inflated; the five participant
     * slots are kept in parallel arrays indexed 0 to 4, matching the loops in onBindViewHolder.
     */
    static public class StoryCardViewHolder extends ViewHolder {
        public TextView txt_feed_item_trip_story_order, txt_feed_item_story_text, txt_feed_item_like_count, txt_feed_item_reply_count, txt_feed_item_story_modify_time;
        public RelativeLayout layout_like_box, layout_reply_box, btn_feed_item_more;
        public CircleProfileView img_feed_item_user_pic;
        public Button btn_feed_item_like,btn_feed_item_reply, btn_feed_item_link;
        public TextView txt_feed_item_city_name, txt_feed_item_city_country, txt_feed_item_user_name, txt_feed_item_match_count, txt_feed_item_trip_date, txt_feed_item_trip_story_count, txt_feed_item_type;
        public RelativeLayout layout_item_city;
        public RelativeLayout story_box;
        public ImageView img_city_more;
        public LinearLayout match_box;
        public ImageView photo, best_story_badge;
        public TextView text_event_btn;
        public RelativeLayout event_zone, btn_event_join;
        public ImageView img_event_icon, img_event_new;
        /**
         * Container and avatar arrays share indices, so slot i's container and slot i's avatar
         * always show the same participant.
         */
        public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5];
        public CircleProfileView[] img_accept_user_pic = new CircleProfileView[5];
        // 수 숫자만 나오는 백그라운드
        public CircleImageView txt_accept_user_number_back;
        // 수 숫자
        public TextView txt_accept_user_number;

        public StoryCardViewHolder(View v) {
            super(v);
            this.txt_feed_item_trip_story_order = (TextView) v.findViewById(R.id.txt_feed_item_trip_story_order);
            this.txt_feed_item_story_text = (TextView) v.findViewById(R.id.txt_feed_item_story_text);
            this.txt_feed_item_like_count = (TextView) v.findViewById(R.id.txt_feed_item_like_count);
            this.txt_feed_item_reply_count = (TextView) v.findViewById(R.id.txt_feed_item_reply_count);
            this.txt_feed_item_story_modify_time = (TextView) v.findViewById(R.id.txt_feed_item_story_modify_time);

            this.layout_reply_box = (RelativeLayout) v.findViewById(R.id.layout_reply_box);
            this.layout_like_box = (RelativeLayout) v.findViewById(R.id.layout_like_box);

            this.btn_feed_item_like = (Button) v.findViewById(R.id.btn_feed_item_like);
            this.btn_feed_item_reply = (Button) v.findViewById(R.id.btn_feed_item_reply);
            this.btn_feed_item_more = (RelativeLayout) v.findViewById(R.id.btn_feed_item_more);
            this.btn_feed_item_link = (Button) v.findViewById(R.id.btn_feed_item_link);

            this.txt_feed_item_city_name = (TextView) v.findViewById(R.id.txt_feed_item_city_name);
            this.txt_feed_item_city_country = (TextView) v.findViewById(R.id.txt_feed_item_city_country);

            this.txt_feed_item_user_name = (TextView) v.findViewById(R.id.txt_feed_item_user_name);
            this.txt_feed_item_trip_date = (TextView) v.findViewById(R.id.txt_feed_item_trip_date);
            this.txt_feed_item_type = (TextView) v.findViewById(R.id.txt_feed_item_type);
            this.txt_feed_item_match_count = (TextView) v.findViewById(R.id.txt_feed_item_match_count);
            this.txt_feed_item_trip_story_count = (TextView) v.findViewById(R.id.txt_feed_item_trip_story_count);

            this.img_feed_item_user_pic = (CircleProfileView) v.findViewById(R.id.img_feed_item_user_pic);
            this.story_box = (RelativeLayout) v.findViewById(R.id.story_box);

            this.layout_item_city = (RelativeLayout) v.findViewById(R.id.layout_item_city);
            this.img_city_more = (ImageView) v.findViewById(R.id.img_city_more);
            this.match_box = (LinearLayout) v.findViewById(R.id.match_box);
            this.photo = (ImageView) v.findViewById(R.id.photo);
            this.best_story_badge = (ImageView) v.findViewById(R.id.best_story_badge);

            this.event_zone = (RelativeLayout) v.findViewById(R.id.event_zone);
            this.btn_event_join = (RelativeLayout) v.findViewById(R.id.btn_event_join);
            this.text_event_btn = (TextView) v.findViewById(R.id.text_event_btn);
            this.img_event_icon = (ImageView) v.findViewById(R.id.img_event_icon);
            this.img_event_new = (ImageView) v.findViewById(R.id.img_event_new);

            // Array indices 0 to 4 map to the layout ids numbered 1 to 5.
            this.img_accept_user_pic_layout[0] = (RelativeLayout) v.findViewById(R.id.img_accept_user_pic_layout1);
            this.img_accept_user_pic_layout[1] = (RelativeLayout) v.findViewById(R.id.img_accept_user_pic_layout2);
            this.img_accept_user_pic_layout[2] = (RelativeLayout) v.findViewById(R.id.img_accept_user_pic_layout3);
            this.img_accept_user_pic_layout[3] = (RelativeLayout) v.findViewById(R.id.img_accept_user_pic_layout4);
            this.img_accept_user_pic_layout[4] = (RelativeLayout) v.findViewById(R.id.img_accept_user_pic_layout5);
            this.img_accept_user_pic[0] = (CircleProfileView) v.findViewById(R.id.img_accept_user_pic1);
            this.img_accept_user_pic[1] = (CircleProfileView) v.findViewById(R.id.img_accept_user_pic2);
            this.img_accept_user_pic[2] = (CircleProfileView) v.findViewById(R.id.img_accept_user_pic3);
            this.img_accept_user_pic[3] = (CircleProfileView) v.findViewById(R.id.img_accept_user_pic4);
            this.img_accept_user_pic[4] = (CircleProfileView) v.findViewById(R.id.img_accept_user_pic5);
            this.txt_accept_user_number_back = (CircleImageView) v.findViewById(R.id.txt_accept_user_number_back);
            this.txt_accept_user_number = (TextView) v.findViewById(R.id.txt_accept_user_number);

        }
    }

    /**
     * Common base type so onCreateViewHolder can return either the header or a card holder under
     * the adapter's single type parameter.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    class ImageLoadAsnyc extends AsyncTask<String, String, String> {
        Context mContext;

        public ImageLoadAsnyc(Context context) {
            this.mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Builds a tag from the story's trip id, story id, liked value and count, then posts the body
     * from JSON.createMyIdJson to the story's like path. The response listener is attached only
     * when mContext is a SerenMainActivity; with any other host the request is still sent.
     */
    public void Like(Story feed) {
        String tag = JSON.createLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        // For trip 12 and story 34 the path is "trip/12/story/34/like".
        vrLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like", tag, 1, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();

        vrLike.setJsonPostBody(jsonObject);
        if(mContext instanceof SerenMainActivity) {
            vrLike.addListener((SerenMainActivity) mContext);
        }
        vrLike.JsonRequest();

    }

    /**
     * Mirrors Like but puts the stored liked value into the path: liked 57 on story 34 of trip 12
     * gives "trip/12/story/34/like/57/delete", so liked must still hold the nonzero value it had
     * at tap time when this runs.
     */
    public void UnLike(Story feed) {
        String tag = JSON.createUnLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        vrUnLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like/" + feed.getLiked() + "/delete", tag, 2, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrUnLike.setJsonPostBody(jsonObject);
        if(mContext instanceof SerenMainActivity) {
            vrUnLike.addListener((SerenMainActivity) mContext);
        }
        vrUnLike.JsonRequest();

    }


    /**
     * Posts a join for the story with a body built from the city id and a tag built from the trip
     * and story ids, then sends the eventjoin analytics event. The item and its button are left to
     * the caller to update.
     */
    public void Event_join(Story feed) {
        String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());
        vrJoin = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/join", tag, 1, 0, 0);
        JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
        vrJoin.setJsonPostBody(jsonObject);
        // This listener cast has no instanceof check, unlike Like and UnLike, so the adapter's
        // context must be a SerenMainActivity whenever a join is sent.
        vrJoin.addListener((SerenMainActivity)mContext);
        vrJoin.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder().setCategory(Appc.stories_screen_name).setAction("eventjoin").setLabel(Appc.my_gender).build());
    }

    /**
     * Sends the cancel request and the eventcancel analytics event, then at once returns the item
     * to JOIN and gives the passed views the join look, without waiting for the response.
     */
    public void Event_cancel(Story feed, TextView txt, ImageView img, RelativeLayout btn) {
        String tag = JSON.createEventCancelJson(feed.getTrip_id(), feed.getStory_id());
        vrCancel = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/cancel", tag, 2, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrCancel.setJsonPostBody(jsonObject);
        vrCancel.addListener((SerenMainActivity)mContext);
        vrCancel.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder().setCategory(Appc.stories_screen_name).setAction("eventcancel").setLabel(Appc.my_gender).build());

        // 아무것도 안 낀 상태로.
        feed.setJoin_accept(Join.JOIN);
        txt.setText("함께해요");
        txt.setTextColor(Color.parseColor("#ffffff"));
        img.setImageResource(R.mipmap.event_join_icon);
        btn.setBackgroundResource(R.drawable.fillframe);
    }

    // 이벤트 참여 확인
    public void SelectEventJoinDialog(Context mContext, Story feed, TextView txt, ImageView img, RelativeLayout btn) {

        // Confirmation that cannot be dismissed by back or outside taps: OK sends the join and
        // switches the item and views to WAITING, while the cancel button only closes it. The
        // mContext parameter hides the field, so the dialog uses the passed context while
        // Event_join uses the adapter's own.
        android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_can_join);
        alt_bld.setMessage(delete_message).setCancelable(false).setPositiveButton(R.string.btn_can_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Any exception from the join request or the view updates is logged
                        // through Logger and not rethrown.
                        try {

                            Event_join(feed);

                            feed.setJoin_accept(Join.WAITING);
                            txt.setText("참여 요청됨");
                            txt.setTextColor(Color.parseColor("#fe5353"));
                            img.setImageResource(R.mipmap.event_waiting_icon);
                            btn.setBackgroundResource(R.drawable.lineframe);

                            dialog.cancel();
                        } catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                    }
                }).setNegativeButton(R.string.btn_can_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = alt_bld.create();
        alert.show();
    }

    // 이벤트 취소
    public void SelectEventCancelDialog(Context mContext, Story feed, TextView txt, ImageView img, RelativeLayout btn) {
        // Confirmation for withdrawing a pending join, also not dismissible by back or outside
        // taps: the positive button runs Event_cancel, the negative one keeps the request and
        // applies the WAITING look again. As in the join dialog, the mContext parameter hides the
        // field.
        android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);
        alt_bld.setMessage(delete_message).setCancelable(false).setPositiveButton(R.string.btn_wait_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Exceptions from Event_cancel, including a failed context cast, are
                        // logged through Logger and not rethrown.
                        try {

                            Event_cancel(feed, txt, img, btn);

                        } catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                    }
                }).setNegativeButton(R.string.btn_wait_wait,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sets WAITING and its look again although the item was already waiting,
                        // so the card matches what binding shows for that state.
                        feed.setJoin_accept(Join.WAITING);
                        txt.setText("참여 요청됨");
                        txt.setTextColor(Color.parseColor("#fe5353"));
                        img.setImageResource(R.mipmap.event_waiting_icon);
                        btn.setBackgroundResource(R.drawable.lineframe);
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = alt_bld.create();
        alert.show();
    }


}
