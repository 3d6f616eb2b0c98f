/*
 * Shows a feed of travel stories in a RecyclerView: position 0 is a sort-order header and each
 * later position is one story card bound from items[position - 1]. onCreateViewHolder picks the
 * layout from the view type, and onBindViewHolder either fills the header from the static sort
 * state in Appc or fills a card and attaches its click listeners. Those listeners open other
 * activities, show dialogs, or call Like, UnLike, Event_join and Event_cancel. Each of these four
 * builds a VolleyRequest whose path is made from the story's trip and story ids, sets a JSON body,
 * registers the MainTabActivity context as listener and sends it. The event dialogs call the event
 * methods and restyle the card's join button in place, and the header dialog writes the chosen
 * order into static Appc fields that the binding code reads back.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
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
import cool.likecrazy.at.ui.PhotoShareDialog;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class StoryCardAdapter extends RecyclerView.Adapter<StoryCardAdapter.ViewHolder> {
    /**
     * View type returned by getItemViewType for position 0 only. Every other position gets
     * RecyclerView's default type, which is 0, so this value must stay different from 0 or story
     * rows would be inflated as headers.
     */
    int HEADER_TYPE = 1;

    /**
     * Common holder type, so that onCreateViewHolder and onBindViewHolder can work on one type;
     * binding tells the two subclasses apart with instanceof.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Holder for the header row: header_layout takes the tap that opens the sort dialog, and
     * header_txt shows the label of the current order.
     */
    public static class HeaderViewHolder extends ViewHolder {
        public LinearLayout header_layout;
        public TextView header_txt;

        public HeaderViewHolder(View convertView) {
            super(convertView);
            header_layout = (LinearLayout) convertView.findViewById(R.id.header_layout);
            header_txt = (TextView) convertView.findViewById(R.id.header_txt);
        }
    }

    /**
     * Looks up every view of a story card once, when the holder is created, so that each later
     * bind only sets values and listeners on views it already holds.
     */
    public static class StoryCardViewHolder extends ViewHolder {

        public TextView txt_feed_item_trip_story_order;
        public TextView txt_feed_item_story_text;
        public TextView txt_feed_item_like_count;
        public TextView txt_feed_item_reply_count;
        public TextView txt_feed_item_story_modify_time;
        public RelativeLayout layout_reply_box;
        public RelativeLayout layout_like_box;

        public Button btn_feed_item_like;
        public Button btn_feed_item_reply;
        public RelativeLayout btn_feed_item_more;
        public Button btn_feed_item_link;
        public TextView txt_feed_item_city_name;
        public TextView txt_feed_item_city_country;
        public TextView txt_feed_item_user_name;
        public TextView txt_feed_item_trip_date;
        public TextView txt_feed_item_type;
        public TextView txt_feed_item_match_count;
        public TextView txt_feed_item_trip_story_count;
        public CircleProfileView img_feed_item_user_pic;
        public RelativeLayout story_box;
        public RelativeLayout layout_item_city;
        public ImageView img_city_more;
        public LinearLayout match_box;
        public ImageView photo;
        public RelativeLayout photo_zone;
        public RelativeLayout layout_share_btn;
        public Button btn_share_img;
        public ImageView best_story_badge;

        public RelativeLayout event_zone;
        public RelativeLayout btn_event_join;
        public TextView text_event_btn;
        public ImageView img_event_icon;
        public ImageView img_event_new;
        /**
         * Five fixed slots for the avatars of users who joined an event story. Binding fills at
         * most five of them and shows any further joiners as a "+n" count.
         */
        public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5];
        public CircleProfileView[] img_accept_user_pic = new CircleProfileView[5];
        public CircleImageView txt_accept_user_number_back;
        public TextView txt_accept_user_number;

        public StoryCardViewHolder(View convertView) {
            super(convertView);
            txt_feed_item_trip_story_order = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_order);
            txt_feed_item_story_text = (TextView) convertView.findViewById(R.id.txt_feed_item_story_text);
            txt_feed_item_like_count = (TextView) convertView.findViewById(R.id.txt_feed_item_like_count);
            txt_feed_item_reply_count = (TextView) convertView.findViewById(R.id.txt_feed_item_reply_count);
            txt_feed_item_story_modify_time = (TextView) convertView.findViewById(R.id.txt_feed_item_story_modify_time);
            layout_reply_box = (RelativeLayout) convertView
                    .findViewById(R.id.layout_reply_box);
            layout_like_box = (RelativeLayout) convertView
                    .findViewById(R.id.layout_like_box);
            btn_feed_item_like = (Button) convertView.findViewById(R.id.btn_feed_item_like);
            btn_feed_item_reply = (Button) convertView
                    .findViewById(R.id.btn_feed_item_reply);
            btn_feed_item_more = (RelativeLayout) convertView.findViewById(R.id.btn_feed_item_more);
            btn_feed_item_link = (Button) convertView.findViewById(R.id.btn_feed_item_link);
            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            txt_feed_item_city_country = (TextView) convertView
                    .findViewById(R.id.txt_feed_item_city_country);
            txt_feed_item_user_name = (TextView) convertView.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) convertView.findViewById(R.id.txt_feed_item_type);
            txt_feed_item_match_count = (TextView) convertView.findViewById(R.id.txt_feed_item_match_count);
            txt_feed_item_trip_story_count = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_count);
            img_feed_item_user_pic = (CircleProfileView) convertView.findViewById(R.id.img_feed_item_user_pic);
            story_box = (RelativeLayout) convertView.findViewById(R.id.story_box);
            layout_item_city = (RelativeLayout) convertView.findViewById(R.id.layout_item_city);
            img_city_more = (ImageView) convertView.findViewById(R.id.img_city_more);
            match_box = (LinearLayout) convertView.findViewById(R.id.match_box);
            photo = (ImageView) convertView.findViewById(R.id.photo);
            photo_zone = (RelativeLayout) convertView.findViewById(R.id.photo_zone);
            layout_share_btn = (RelativeLayout) convertView.findViewById(R.id.layout_share_btn);
            btn_share_img = (Button) convertView.findViewById(R.id.btn_share_img);
            best_story_badge = (ImageView) convertView.findViewById(R.id.best_story_badge);

            event_zone = (RelativeLayout) convertView.findViewById(R.id.event_zone);
            btn_event_join = (RelativeLayout) convertView.findViewById(R.id.btn_event_join);
            text_event_btn = (TextView) convertView.findViewById(R.id.text_event_btn);
            img_event_icon = (ImageView) convertView.findViewById(R.id.img_event_icon);
            img_event_new = (ImageView) convertView.findViewById(R.id.img_event_new);
            // Slot index i maps to the layout id with suffix i + 1, so index 0 is ...layout1 and
            // index 4 is ...layout5.
            img_accept_user_pic_layout[0] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout1);
            img_accept_user_pic_layout[1] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout2);
            img_accept_user_pic_layout[2] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout3);
            img_accept_user_pic_layout[3] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout4);
            img_accept_user_pic_layout[4] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout5);
            img_accept_user_pic[0] = (CircleProfileView) convertView.findViewById(R.id.img_accept_user_pic1);
            img_accept_user_pic[1] = (CircleProfileView) convertView.findViewById(R.id.img_accept_user_pic2);
            img_accept_user_pic[2] = (CircleProfileView) convertView.findViewById(R.id.img_accept_user_pic3);
            img_accept_user_pic[3] = (CircleProfileView) convertView.findViewById(R.id.img_accept_user_pic4);
            img_accept_user_pic[4] = (CircleProfileView) convertView.findViewById(R.id.img_accept_user_pic5);
            txt_accept_user_number_back = (CircleImageView) convertView.findViewById(R.id.txt_accept_user_number_back);
            txt_accept_user_number = (TextView) convertView.findViewById(R.id.txt_accept_user_number);
        }
    }

    /**
     * Used for inflating dialogs, reading preferences and starting activities. Several paths also
     * cast it to MainTabActivity, so the adapter's behaviour depends on which activity created it.
     */
    public Context mContext;
    public ArrayList<Story> items;
    public int page;
    ImageLoader imageLoader;

    /**
     * Analytics tracker, fetched again from Appc before each event is sent, so it holds whatever
     * tracker was fetched most recently.
     */
    Tracker t ;

    /**
     * page is kept as passed. items is kept as passed, and the add, clear
     * and remove methods change that same list.
     */
    public StoryCardAdapter(Context mContext, ArrayList<Story> items, int page) {
        super();
        this.mContext = mContext;
        this.items = items;
        this.page = page;
        this.imageLoader = Appc.getInstance().getImageLoader();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == HEADER_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_header_item, parent, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_item, parent, false);
            holder = new StoryCardViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, final int position) {
        if (vh instanceof HeaderViewHolder) {
            final HeaderViewHolder holder = (HeaderViewHolder) vh;
            // Tapping the header opens a single-choice dialog of the three sort orders, with the
            // current Appc.stories_order_selected checked.
            holder.header_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppTheme));
                    builder.setTitle("이야기 정렬");
                    CharSequence[] choiceList = {"주간 인기순", "최근 활동순", "최신 작성순",};
                    // The chosen index is stored in Appc.stories_order_selected. The switch then
                    // sets the static screen name, action name and query path and relabels the
                    // header. This listener does not reload the list itself; the new query matters
                    // only where it is read.
                    builder.setSingleChoiceItems(choiceList, Appc.stories_order_selected, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Appc.stories_order_selected = which;
                            // Index 0 maps to the best query, 1 to active and 2 to world. An index
                            // outside 0 to 2 changes neither the static fields nor the label.
                            // These cases must be kept identical to the switch below.
                            switch (Appc.stories_order_selected) {
                                case 0:
                                    Appc.stories_screen_name = "android_story_list";
                                    Appc.stories_acition_name = "best";
                                    Appc.stories_qeury = "best/stories";
                                    holder.header_txt.setText("주간 인기순 ▾");
                                    break;
                                case 1:
                                    Appc.stories_screen_name = "android_story_list";
                                    Appc.stories_acition_name = "active";
                                    Appc.stories_qeury = "active/stories";
                                    holder.header_txt.setText("최근 활동순 ▾");
                                    break;
                                case 2:
                                    Appc.stories_screen_name = "android_story_list";
                                    Appc.stories_acition_name = "world";
                                    Appc.stories_qeury = "world/stories";
                                    holder.header_txt.setText("최신 작성순 ▾");
                                    break;
                            }
                            // Closes the dialog as soon as a choice is tapped, so one tap both
                            // selects and confirms.
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            // Runs on every bind of the header, re-deriving the query path, action and label from
            // the stored index. The header text and the static fields therefore agree even when
            // only the index was changed.
            switch (Appc.stories_order_selected) {
                case 0:
                    Appc.stories_screen_name = "android_story_list";
                    Appc.stories_acition_name = "best";
                    Appc.stories_qeury = "best/stories";
                    holder.header_txt.setText("주간 인기순 ▾");
                    break;
                case 1:
                    Appc.stories_screen_name = "android_story_list";
                    Appc.stories_acition_name = "active";
                    Appc.stories_qeury = "active/stories";
                    holder.header_txt.setText("최근 활동순 ▾");
                    break;
                case 2:
                    Appc.stories_screen_name = "android_story_list";
                    Appc.stories_acition_name = "world";
                    Appc.stories_qeury = "world/stories";
                    holder.header_txt.setText("최신 작성순 ▾");
                    break;
            }
        } else if (vh instanceof StoryCardViewHolder) {
            final StoryCardViewHolder holder = (StoryCardViewHolder) vh;
            // Subtracts 1 because adapter position 0 is the header. Only positions from 1 onward
            // reach this branch, since position 0 always gets a HeaderViewHolder.
            final Story item = items.get(position - 1);
            // The stored trip order is zero-based and the card shows it one-based. For example, an
            // order of 2 is shown as "#3".
            int story_order = item.getTrip_story_order() + 1;
            //===================STORY_ORDER & PEOPLE_ORDER
            if (item.getBest_story() == 1) {
                holder.txt_feed_item_trip_story_order.setVisibility(View.GONE);
                holder.best_story_badge.setVisibility(View.VISIBLE);
            } else {
                holder.txt_feed_item_trip_story_order.setVisibility(View.VISIBLE);
                holder.best_story_badge.setVisibility(View.GONE);
                holder.txt_feed_item_trip_story_order.setText("#" + Integer.toString(story_order));
            }
            // For story type 1, this overwrites the order text set just above with a label that
            // holds the author's name, and shows the event zone. On a best story that text view
            // stays hidden.
            if(item.getStory_type_id()==1){
                holder.txt_feed_item_trip_story_order.setText("#"+item.getUser_name()+"님의 동행 이야기");
                holder.event_zone.setVisibility(View.VISIBLE);
                // Styles the join button from the item's join state: JOIN gets a filled frame with
                // white text, WAITING gets a line frame with red text, and MEMBER gets a filled
                // frame plus the optional new-reply mark.
                switch (item.getJoin_accept()){
                    case Join.JOIN:
                        holder.text_event_btn.setText("함께해요");
                        holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_join_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);
                        holder.img_event_new.setVisibility(View.GONE);
                        break;
                    case Join.WAITING:
                        holder.text_event_btn.setText("참여 요청됨");
                        holder.text_event_btn.setTextColor(Color.parseColor("#fe5353"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.lineframe);
                        holder.img_event_new.setVisibility(View.GONE);
                        break;
                    case Join.MEMBER:
                        holder.text_event_btn.setText("동행 게시판");
                        holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_detail_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);

                        // Reads the reply time last saved for this story, under a key suffixed
                        // with the story id, and compares it with the item's latest event reply
                        // time through DateUtils.isCheckMatch with argument 3. The new mark is
                        // shown only when that check returns true.
                        String last_event_reply_create_time = SharedPreferenceUtil.getStringLastEventSharedPreference(mContext, "last_event_reply_create_time_" + item.getStory_id());
                        if(DateUtils.isCheckMatch( 3, mContext, last_event_reply_create_time, item.getLast_event_reply_create_time())){
                            holder.img_event_new.setVisibility(View.VISIBLE);
                        }else holder.img_event_new.setVisibility(View.GONE);
                        break;
                }

                // The state is read from the item at click time, not at bind time. After a dialog
                // changes the item's join state, the same listener follows the new state without a
                // rebind.
                holder.btn_event_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item.getJoin_accept()){
                            case Join.JOIN:
                                // A JOIN tap on a trip whose end date is not in the future shows
                                // the ended-event dialog. Only a trip that ends in the future gets
                                // the join confirmation.
                                if(!DateUtils.isFuture(item.getTrip_end_date())){
                                    DialogUtils.SelectEventEndDialog(mContext);
                                } else SelectEventJoinDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);
                                break;
                            case Join.WAITING:
                                SelectEventCancelDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);
                                break;
                            case Join.MEMBER:
                                // Saves the item's latest reply time under the same key read when
                                // binding, hides the new mark right away, and opens
                                // EventDetailActivity with the user, story and trip ids and the
                                // city name.
                                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());
                                holder.img_event_new.setVisibility(View.GONE);
                                Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                accepted.putExtra("user_id", item.getUser_id());
                                accepted.putExtra("story_id", item.getStory_id());
                                accepted.putExtra("trip_id", item.getTrip_id());
                                accepted.putExtra("city_name", item.getCity_name());
                                mContext.startActivity(accepted);
                                break;
                        }
                    }
                });
                //img_accept_user_pic
                for (int i = 0; i < 5; i++) {
                    holder.img_accept_user_pic_layout[i].setVisibility(View.GONE);
                }
                holder.txt_accept_user_number.setVisibility(View.GONE);
                holder.txt_accept_user_number_back.setVisibility(View.GONE);
                // With 1 to 5 joiners, that many slots are shown in list order. With 6 or more,
                // the first five are shown and the rest are counted. An empty join list leaves
                // every slot hidden.
                if (item.getJoin().size() > 0) {
                    if (item.getJoin().size() < 6) {
                        for (int i = 0; i < item.getJoin().size(); i++) {
                            final Join join = item.getJoin().get(i);
                            holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                            // The avatar view takes the joiner's numeric id converted to a string.
                            holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
                            // Tapping a joiner's avatar only shows a message, chosen by the
                            // viewer's current join state on this story; it does not open a
                            // profile.
                            holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (item.getJoin_accept()){
                                        case Join.JOIN:
                                            CustomAlert dlg1 = new CustomAlert(mContext, mContext.getString(R.string.toast_before_event_user_click));
                                            dlg1.show();
                                            break;
                                        case Join.WAITING:
                                            CustomAlert dlg2 = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click));
                                            dlg2.show();
                                            break;
                                        case Join.MEMBER:
                                            CustomAlert dlg3 = new CustomAlert(mContext, mContext.getString(R.string.toast_after_event_user_click));
                                            dlg3.show();
                                            break;
                                    }
                                }
                            });
                        }
                        holder.txt_accept_user_number.setVisibility(View.GONE);
                        holder.txt_accept_user_number_back.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < 5; i++) {
                            final Join join = item.getJoin().get(i);
                            holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                            holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
                            holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (item.getJoin_accept()){
                                        case Join.JOIN:
                                            CustomAlert dlg1 = new CustomAlert(mContext, mContext.getString(R.string.toast_before_event_user_click));
                                            dlg1.show();
                                            break;
                                        case Join.WAITING:
                                            CustomAlert dlg2 = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click));
                                            dlg2.show();
                                            break;
                                        case Join.MEMBER:
                                            CustomAlert dlg3 = new CustomAlert(mContext, mContext.getString(R.string.toast_after_event_user_click));
                                            dlg3.show();
                                            break;
                                    }
                                }
                            });

                        }
                        // The overflow count is the number of joiners beyond the five shown. For
                        // example, 8 joiners show five avatars and "+3".
                        if (item.getJoin().size() > 5) {
                            int number = item.getJoin().size() - 5;
                            holder.txt_accept_user_number.setVisibility(View.VISIBLE);
                            holder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
                            // Uses the shared typeface kept in Appc for the overflow number.
                            holder.txt_accept_user_number.setTypeface(Appc.godic2);
                            holder.txt_accept_user_number.setText("+" + Integer.toString(number));
                        }
                    }
                }
            } else holder.event_zone.setVisibility(View.GONE);

            holder.txt_feed_item_story_text.setText(item.getStory_text());
            // The card shows the story's creation time, formatted by DateUtils.getModitime.
            holder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext, item.getStory_create_time()));
            holder.img_feed_item_user_pic.setProfileId(Long.toString(item.getUser_facebook_id()));
            holder.txt_feed_item_user_name.setText(item.getUser_name());
            // Hidden by default and shown only when the trip has more than one story. The "+n"
            // counts the trip's other stories, so a count of 4 shows "+3".
            holder.story_box.setVisibility(View.GONE);
            if (item.getTrip_story_count() > 1) {
                holder.story_box.setVisibility(View.VISIBLE);
                int story_count = item.getTrip_story_count() - 1;
                holder.txt_feed_item_trip_story_count.setText("+" + story_count);
                // Opens the trip's story list with intent_type 4 and the trip, city and author
                // fields that screen reads from its extras.
                holder.story_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext,
                                StoryListTripActivity.class);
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
                        i.putExtra("trip_story_count",item.getTrip_story_count());
                        i.putExtra("user_id",item.getUser_id());
                        i.putExtra("user_facebook_id", item.getUser_facebook_id());
                        i.putExtra("user_name", item.getUser_name());
                        mContext.startActivity(i);
                    }
                });
            }
            // Shows the trip range as two dates from DateUtils.upToOutDate joined by " ~ ".
            holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(
                    item.getTrip_start_date()) + " ~ "
                    + DateUtils.upToOutDate(item.getTrip_end_date()));
            // The match box is always hidden here and its count cleared, whatever the item holds.
            holder.match_box.setVisibility(View.GONE);
            holder.txt_feed_item_match_count.setText("");
            // A liked value of 0 means not liked; any other value shows the liked icon. UnLike
            // also places this value in the delete request's path.
            if (item.getLiked() == 0) {
                holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
            } else {
                holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
            }
            // The like and reply count boxes are hidden when their count is 0, so no "0" is shown.
            if (item.getLike_count() > 0) {
                holder.layout_like_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_like_count.setText(Integer
                        .toString(item.getLike_count()));
            } else {
                holder.layout_like_box.setVisibility(View.GONE);
            }
            if (item.getReply_count() > 0) {
                holder.layout_reply_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_reply_count.setText(Integer
                        .toString(item.getReply_count()));
            } else {
                holder.layout_reply_box.setVisibility(View.GONE);
            }
            // The more button, which opens MoreDialog, is shown only on stories whose author id
            // equals the signed-in user's id in Appc.
            if (Appc.my_user_id == item.getUser_id()) {
                holder.btn_feed_item_more.setVisibility(View.VISIBLE);
            } else {
                holder.btn_feed_item_more.setVisibility(View.GONE);
            }

            // The avatar and the name below both open the author's profile with the same two
            // extras.
            holder.img_feed_item_user_pic
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, ProfileActivity.class);
                            i.putExtra("user_id", item.getUser_id());
                            i.putExtra("user_name", item.getUser_name());
                            mContext.startActivity(i);
                        }

                    });
            holder.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, ProfileActivity.class);
                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("user_name", item.getUser_name());
                    mContext.startActivity(i);
                }

            });
            holder.txt_feed_item_city_name.setText(item.getCity_name());
            // When the city has other stories, their number is added after the country and the
            // arrow is shown. For example, a city story count of 5 shows the country followed by "
            // +4".
            if (item.getCity_story_count() > 1) {
                int storyCnt = item.getCity_story_count() - 1;
                holder.txt_feed_item_city_country.setText(item.getCity_country() + "   +" + Integer.toString(storyCnt));
                holder.img_city_more.setVisibility(View.VISIBLE);
            } else {
                holder.txt_feed_item_city_country.setText(item.getCity_country());
                holder.img_city_more.setVisibility(View.GONE);
            }
            // The listener is set only when the city has more stories. Otherwise it is cleared
            // with null, so a recycled card does not keep a listener for another city.
            if (item.getCity_story_count() > 1) {
                holder.layout_item_city.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext,
                                StoryListCityActivity.class);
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
            // The story text, the reply box and the like box all open DetailActivity for this
            // story id.
            holder.txt_feed_item_story_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    mContext.startActivity(i);
                }

            });
            holder.layout_reply_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    mContext.startActivity(i);
                }
            });
            holder.layout_like_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    mContext.startActivity(i);
                }
            });
            // Updates the icon and count on screen before the request is sent. The shown count is
            // the item's stored count plus or minus one; for example, unliking at a stored count
            // of 1 gives 0 and hides the like box.
            holder.btn_feed_item_like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.getLiked() == 0) {
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
                        int like_count = item.getLike_count();
                        like_count++;
                        String cnt = Integer.toString(like_count);
                        if (like_count > 0) {
                            holder.layout_like_box.setVisibility(View.VISIBLE);
                            holder.txt_feed_item_like_count.setText(cnt);
                        } else {
                            holder.layout_like_box
                                    .setVisibility(View.GONE);
                        }
                        // Sends the like request, then logs a "like" event under the current Appc
                        // screen name, which the header sort choice sets.
                        Like(item);
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(Appc.stories_screen_name)
                                .setAction("like")
                                .build());
                    } else {
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
                        int like_count = item.getLike_count();
                        like_count--;
                        String cnt = Integer.toString(like_count);
                        if (like_count > 0) {
                            holder.layout_like_box.setVisibility(View.VISIBLE);
                            holder.txt_feed_item_like_count.setText(cnt);
                        } else {
                            holder.layout_like_box
                                    .setVisibility(View.GONE);
                        }
                        UnLike(item);
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(Appc.stories_screen_name)
                                .setAction("unlike")
                                .build());
                    }
                }

            });

            // Logs the "storymore" event before showing the dialog, and passes MoreDialog a fixed
            // screen label rather than the current Appc screen name.
            holder.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreDialog dlg = new MoreDialog(mContext, item, "android_story_list_trip");
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory(Appc.stories_screen_name)
                            .setAction("storymore")
                            .build());
                    dlg.show();
                }
            });
            // Opens the same detail screen as the text tap, plus the isReplyBtn extra set to true.
            holder.btn_feed_item_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    i.putExtra("isReplyBtn", true);
                    mContext.startActivity(i);
                }
            });
            // Shares the story's web link as plain text, built from the story id, through a system
            // chooser whose title includes the city name.
            holder.btn_feed_item_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "http://app.example/story/" + item.getStory_id());
                    mContext.startActivity(Intent.createChooser(share, item.getCity_name() + " 여행 이야기를 공유해보세요!"));
                }
            });

            // Only the first photo is shown, loaded with Glide from the photo base path followed
            // by the photo's stored file name.
            if (item.getStory_photos().size() > 0) {
                holder.photo_zone.setVisibility(View.VISIBLE);
                holder.photo.setVisibility(View.VISIBLE);
                story_photo photo = item.getStory_photos().get(0);
                Glide.with(mContext)
                        .load("http://file.app.example/story_photo/"+photo.getStory_photo_url())
                        .into(holder.photo);
                int w = photo.getStory_photo_width();
                int h = photo.getStory_photo_height();

                // Height comes from BitmapUtils.getPhotoHeight for the photo's stored width and
                // height, and is capped at twice the screen width. For example, with a screen
                // width of 1080, a computed height of 2500 becomes 2160 and 1500 stays 1500.
                int height = BitmapUtils.getPhotoHeight(w, h);
                if(Appc.screenWidth * 2 > height){
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Appc.screenWidth, height);
                    // Both views get the same size. Each LayoutParams class matches the layout
                    // type of that view's parent: LinearLayout for the zone and RelativeLayout for
                    // the photo inside it.
                    RelativeLayout.LayoutParams p_r = new RelativeLayout.LayoutParams(Appc.screenWidth, height);
                    holder.photo_zone.setLayoutParams(p);
                    holder.photo.setLayoutParams(p_r);
                } else {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth * 2);
                    RelativeLayout.LayoutParams p_r = new RelativeLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth * 2);
                    holder.photo_zone.setLayoutParams(p);
                    holder.photo.setLayoutParams(p_r);
            }

                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_id", item.getStory_id());
                        mContext.startActivity(i);
                    }
                });

                holder.layout_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share-permission check with code 12 runs only when the context's
                        // class is exactly MainTabActivity; any other context opens the share
                        // dialog directly. The dialog gets a name built from "in" and the current
                        // time in milliseconds, plus the story.
                        if(mContext.getClass()!=MainTabActivity.class || ((MainTabActivity)mContext).checkSharePermission(12)){
                            Calendar cal = Calendar.getInstance();
                            PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                            dlg.setContents("in"+cal.getTimeInMillis(), item);
                            dlg.show();
                        }
                    }
                });
                holder.btn_share_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mContext.getClass()!=MainTabActivity.class || ((MainTabActivity)mContext).checkSharePermission(12)){
                            Calendar cal = Calendar.getInstance();
                            PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                            dlg.setContents("in"+cal.getTimeInMillis(), item);
                            dlg.show();
                        }

                    }
                });

            } else {
                // A story without photos hides both the zone and the image, because a recycled
                // card may have shown one.
                holder.photo_zone.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
            }
        }
    }

    class ImageLoadAsnyc extends AsyncTask<String, String, String> {
        Context mContext;

        public ImageLoadAsnyc(Context mContext){
            this.mContext = mContext;
        }

        protected String doInBackground(String... params) {
            return null;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }


    }

    @Override
    public int getItemCount() {
        // The count is one more than the story list, because position 0 is the sort
        // header. getItemViewType reports position 0 as the header whatever page holds, and
        // every story lookup in this class reads items[position - 1].
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // position 0 is the header row
        return items.get(position - 1).getStory_id();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; every other position takes RecyclerView's default type, which
        // onCreateViewHolder turns into a story card.
        return (position == 0) ? HEADER_TYPE : super.getItemViewType(position);
    }

    /**
     * Takes an adapter position, not a list index, so position 1 returns items[0].
     */
    public Story getItem(int position) {
        return items.get(position - 1);
    }

    /**
     * Changes the shared list without notifying RecyclerView; the caller must call update
     * afterwards for the change to show. clear below works the same way.
     */
    public void add(Story item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Rebinds every row, the header included, which also re-derives the static sort fields from
     * the stored index.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, so position 1 removes items[0]. The change is then redrawn
     * through a full notifyDataSetChanged.
     */
    public void remove(int position){
        items.remove(position-1);
        update();
    }

    /**
     * Returns the same list the adapter reads, not a copy, so changes to it show on the next
     * rebind.
     */
    public ArrayList<Story> getItems() {
        return items;
    }

    /**
     * Replaces the list reference without notifying; call update afterwards for the new list to
     * show.
     */
    public void setItems(ArrayList<Story> items) {
        this.items = items;
    }

    /**
     * Holds the most recent like request; each call to Like replaces it.
     */
    VolleyRequest vrLike;

    /**
     * Builds the request path from the trip and story ids; for trip 7 and story 42 it is
     * "trip/7/story/42/like". The tag comes from JSON.createLikeJson with the item's current liked
     * value and count, and the body from JSON.createMyIdJson. The third-to-last argument is 1 here
     * and 2 in UnLike.
     */
    public void Like(Story feed) {
        String tag = JSON.createLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        vrLike = new VolleyRequest(true, "trip/"
                + feed.getTrip_id()
                + "/story/" + feed.getStory_id() + "/like",
                tag, 1, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrLike.setJsonPostBody(jsonObject);
        // A listener is registered only when the context is a MainTabActivity; from any other
        // activity the request is sent without one.
        if (mContext instanceof MainTabActivity) {
            vrLike.addListener((MainTabActivity) mContext);
        }
        vrLike.JsonRequest();
    }

    VolleyRequest vrUnLike;

    /**
     * The delete path includes the item's liked value. For trip 7, story 42 and liked value 99,
     * the path is "trip/7/story/42/like/99/delete".
     */
    public void UnLike(Story feed) {
        String tag = JSON.createUnLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        vrUnLike = new VolleyRequest(true, "trip/"
                + feed.getTrip_id()
                + "/story/" + feed.getStory_id() + "/like/"
                + feed.getLiked()
                + "/delete",
                tag, 2, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrUnLike.setJsonPostBody(jsonObject);
        if (mContext instanceof MainTabActivity) {
            vrUnLike.addListener((MainTabActivity) mContext);
        }
        vrUnLike.JsonRequest();
    }

    //  ============================= EVENT ========================================


    VolleyRequest vrJoin;

    /**
     * Sends the join request for this event story and logs an "eventjoin" event. The tag is built
     * from the trip and story ids and the body from the city id. It does not change the item's
     * join state; SelectEventJoinDialog does that after this returns.
     */
    public void Event_join(Story feed) {
        String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());
        vrJoin = new VolleyRequest(true, "trip/"
                + feed.getTrip_id()
                + "/story/" + feed.getStory_id() + "/event/join",
                tag, 1, 0, 0);
        JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
        vrJoin.setJsonPostBody(jsonObject);
        // Unlike Like, this cast has no instanceof check, so joining needs mContext to be a
        // MainTabActivity.
        vrJoin.addListener((MainTabActivity) mContext);
        vrJoin.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(Appc.stories_screen_name)
                .setAction("eventjoin")
                .build());
    }

    VolleyRequest vrCancel;

    /**
     * Sends the cancel request, logs "eventcancel", then sets the item back to JOIN and restyles
     * the passed button views in place. The card shows the join look again without a rebind. This
     * method has the same MainTabActivity requirement as Event_join.
     */
    public void Event_cancel(Story feed, TextView txt, ImageView img, RelativeLayout btn) {
        String tag = JSON.createEventCancelJson(feed.getTrip_id(), feed.getStory_id());
        vrCancel = new VolleyRequest(true, "trip/"
                + feed.getTrip_id()
                + "/story/" + feed.getStory_id() + "/event/cancel",
                tag, 2, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrCancel.setJsonPostBody(jsonObject);
        vrCancel.addListener((MainTabActivity) mContext);
        vrCancel.JsonRequest();
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(Appc.stories_screen_name)
                .setAction("eventcancel")
                .build());
        feed.setJoin_accept(Join.JOIN);
        txt.setText("함께해요");
        txt.setTextColor(Color.parseColor("#ffffff"));
        img.setImageResource(R.mipmap.event_join_icon);
        btn.setBackgroundResource(R.drawable.fillframe);
    }

    /**
     * The mContext parameter hides the field and is used only to build the dialog; Event_join
     * still uses the field. The dialog cannot be dismissed with back or an outside tap, so the
     * user must pick one of the two buttons.
     */
    public void SelectEventJoinDialog(Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn) {
        android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_can_join);
        alt_bld.setMessage(delete_message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_can_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                // The item's state and the button style change only after
                                // Event_join returns. If it throws, the exception is logged and
                                // the card and item keep the JOIN state.
                                try{
                                    Event_join(feed);
                                    feed.setJoin_accept(Join.WAITING);
                                    txt.setText("참여 요청됨");
                                    txt.setTextColor(Color.parseColor("#fe5353"));
                                    img.setImageResource(R.mipmap.event_waiting_icon);
                                    btn.setBackgroundResource(R.drawable.lineframe);
                                    dialog.cancel();
                                } catch (Exception e){
                                    Logger.exception(e.toString());
                                }

                            }
                        }).setNegativeButton(R.string.btn_can_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Confirms cancelling a waiting join request. The positive button runs Event_cancel, which
     * also restyles the card; an exception there is logged and leaves the card unchanged.
     */
    public void SelectEventCancelDialog(Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn) {
        android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);
        alt_bld.setMessage(delete_message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_wait_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                try{
                                    Event_cancel(feed, txt, img, btn);
                                } catch (Exception e){
                                    Logger.exception(e.toString());
                                }

                            }
                        }).setNegativeButton(R.string.btn_wait_wait,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Choosing to keep waiting sets the WAITING state and style again, so the
                        // item and the button stay as they were before the dialog.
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
