/*
 * Binds a city's story feed into a RecyclerView. Adapter position 0 is a city header built from
 * the first story, and each later position p shows the story at list index p - 1 as a card.
 * onBindViewHolder fills each card from a Story and attaches click listeners that open other
 * activities, share text or photos, or change like and companion-join state. Like, UnLike,
 * Event_join and Event_cancel send Volley requests with the hosting context registered as
 * listener, while icons and counts on the card change locally before any reply. The story list is
 * held by reference and shared with callers through getItems and setItems.
 */
package cool.likecrazy.at.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.MatchUserListActivity;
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
import cool.likecrazy.at.ui.DynamicHeightImageView;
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

/**
 * Both holder kinds extend the nested ViewHolder, so the adapter is typed on that base class and
 * onBindViewHolder picks its branch with instanceof.
 */
public class StoryCardCityAdapter extends RecyclerView.Adapter<StoryCardCityAdapter.ViewHolder> {



    /**
     * Starts every activity and dialog opened from the cards. Like, UnLike, Event_join and
     * Event_cancel cast it to StoryListCityActivity to register it as the response listener, so
     * those calls throw ClassCastException under any other context.
     */
    public Context mContext;
    /**
     * The same list object the constructor was given, not a copy, so add, clear and remove change
     * the caller's list as well.
     */
    public ArrayList<Story> items;
    int city_id;
    public int page;
    /**
     * Volley image loader taken from the application singleton; in this class only the header's
     * city photo uses it, while card photos load through Glide.
     */
    ImageLoader imageLoader;
    /**
     * Each request field holds only the most recent request of its kind; every new call replaces
     * the previous reference.
     */
    VolleyRequest vrLike;
    VolleyRequest vrUnLike;
    VolleyRequest vrJoin;
    VolleyRequest vrCancel;
    /**
     * One tracker field shared by every click handler and network method here; each of them
     * fetches the tracker again right before sending a hit.
     */
    Tracker t;

    /**
     * getItemViewType returns HEADER_VIEW only at position 0 and the base class's type elsewhere;
     * onCreateViewHolder inflates a card for any type other than HEADER_VIEW.
     */
    private static final int HEADER_VIEW = 1;
    private static final int CARD_VIEW = 2;

    /**
     * Keeps the caller's list by reference and fetches the shared image loader once; nothing is
     * inflated or bound until the RecyclerView asks.
     */
    public StoryCardCityAdapter(Context mContext, ArrayList<Story> items,  int city_id, int page) {
        this.mContext = mContext;
        this.items = items;
        this.city_id = city_id;
        this.page = page;
        imageLoader = Appc.getInstance().getImageLoader();
    }

    /**
     * Inflates with parent passed but attachToRoot false, because RecyclerView attaches the row
     * itself; passing parent still lets the row's root layout params be resolved against it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;
        if (viewType == HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_story_list_city_header, parent, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_story_list_city_item, parent, false);
            holder = new CardViewHolder(v);
        }

        return holder;
    }

    /**
     * Most conditions below set a view in both branches because holders are recycled: a branch
     * that left a view untouched would show the previous story's state. Listeners are created anew
     * on each bind and capture the final item, so a click acts on the story bound most recently to
     * that holder.
     */
    @Override
    public void onBindViewHolder(ViewHolder hd, int position) {
        if (hd instanceof CardViewHolder) {
            final CardViewHolder holder = (CardViewHolder)hd;
            // position 0 is the city header
            final Story item = items.get(position-1);

            // trip_story_order is displayed one higher, e.g. an order of 0 shows as "#1". A best
            // story hides that label and shows the badge instead; any other value shows the label
            // and hides the badge.
            int story_order = item.getTrip_story_order() + 1;

            if(item.getBest_story() == 1) {
                holder.txt_feed_item_trip_story_order.setVisibility(View.GONE);
                holder.best_story_badge.setVisibility(View.VISIBLE);
            } else {
                holder.txt_feed_item_trip_story_order.setVisibility(View.VISIBLE);
                holder.best_story_badge.setVisibility(View.GONE);
                holder.txt_feed_item_trip_story_order.setText("#" + story_order);
            }

            // Story type 1 turns the card into a companion event: the order label is overwritten
            // with text built from the author's name, and the event button's label, colour, icon
            // and frame follow the item's join state. A join value other than JOIN, WAITING or
            // MEMBER leaves the button as the recycled holder last drew it.
            if(item.getStory_type_id() == 1) {
                holder.txt_feed_item_trip_story_order.setText("#" + item.getUser_name() + "님의 동행 이야기");
                holder.event_zone.setVisibility(View.VISIBLE);
                switch(item.getJoin_accept()) {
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

                        // Reads the reply time saved when the user last opened this event's board,
                        // keyed by story id. The new badge shows only when DateUtils.isCheckMatch,
                        // given 3, that saved value and the item's latest reply time, returns
                        // true.
                        String last_event_reply_create_time = SharedPreferenceUtil.getStringLastEventSharedPreference(mContext, "last_event_reply_create_time_" + item.getStory_id());

                        if(DateUtils.isCheckMatch(3, mContext, last_event_reply_create_time, item.getLast_event_reply_create_time())) {
                            holder.img_event_new.setVisibility(View.VISIBLE);
                        } else {
                            holder.img_event_new.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }

                // The click branches on the item's current join state, not the state at bind time,
                // so a change made by the dialogs below is seen by the next tap on the same card.
                holder.btn_event_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch(item.getJoin_accept()) {
                            case Join.JOIN:
                                // Joining is offered only while DateUtils.isFuture holds for the
                                // trip end date; otherwise DialogUtils.SelectEventEndDialog is
                                // shown in place of the join dialog.
                                if(!DateUtils.isFuture(item.getTrip_end_date())) {
                                    DialogUtils.SelectEventEndDialog(mContext);
                                } else {
                                    // The holder's label, icon and frame views are passed along so
                                    // the dialog can redraw the button in place after the user
                                    // confirms, without rebinding the row.
                                    SelectEventJoinDialog(mContext, item, holder.text_event_btn, holder.img_event_icon,holder.btn_event_join );
                                }

                                break;
                            case Join.WAITING:
                                SelectEventCancelDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);

                                break;
                            case Join.MEMBER:
                                // Stores the item's latest reply time under the same key name the
                                // bind step reads, then hides the badge, so the new marker for
                                // this event clears before its board opens.
                                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());
                                holder.img_event_new.setVisibility(View.GONE);
                                Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                accepted.putExtra("user_id", item.getUser_id());
                                accepted.putExtra("story_id", item.getStory_id());
                                accepted.putExtra("trip_id", item.getTrip_id());
                                accepted.putExtra("city_name", item.getCity_name());
                                mContext.startActivity(accepted);
                                break;
                            default:
                                break;
                        }
                    }
                });

                // All five avatar slots and the overflow count are hidden first, so a recycled
                // card never keeps avatars from a previous story; the code below re-shows only the
                // slots it fills.
                for(int i = 0 ;i < 5; i++) {
                    holder.img_accept_user_pic_layout[i].setVisibility(View.GONE);
                }
                holder.txt_accept_user_number.setVisibility(View.GONE);
                holder.txt_accept_user_number_back.setVisibility(View.GONE);
                // With 1 to 5 joins, join i fills slot i and no count is shown; with 6 or more,
                // only the first five are drawn and the rest are counted, e.g. 8 joins show five
                // avatars and "+3". No joins leaves every slot hidden.
                if(item.getJoin().size() > 0) {
                    if(item.getJoin().size() < 6) {
                        for(int i = 0 ;i < item.getJoin().size(); i++) {
                            Join join = item.getJoin().get(i);
                            holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                            // Each avatar is loaded from the join's numeric user id turned into a
                            // string; a tap on it shows a CustomAlert whose message depends on the
                            // item's join state read at tap time.
                            holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
                            holder.img_accept_user_pic_layout[i].setOnClickListener (new View.OnClickListener() {
                                public void onClick(View v) {
                                    switch(item.getJoin_accept()) {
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
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                        holder.txt_accept_user_number.setVisibility(View.GONE);
                        holder.txt_accept_user_number_back.setVisibility(View.GONE);
                    } else {
                        // Same per-slot binding as the branch above, limited to indexes 0 to 4;
                        // this branch is reached only with six or more joins, so get(i) stays in
                        // range.
                        for(int i = 0 ;i < 5; i++) {
                            Join join = item.getJoin().get(i);
                            holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                            holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
                            holder.img_accept_user_pic_layout[i].setOnClickListener (new View.OnClickListener() {
                                public void onClick(View v) {
                                    switch(item.getJoin_accept()) {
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
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                        // The number is the joins beyond the five visible avatars; the count text
                        // and its circular background are shown together.
                        if(item.getJoin().size() > 5) {
                            int number = item.getJoin().size() - 5;
                            holder.txt_accept_user_number.setVisibility(View.VISIBLE);
                            holder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
                            holder.txt_accept_user_number.setText("+" + Integer.toString(number));
                        }
                    }
                }

            } else {
                // Hiding the whole event zone also hides any avatars, count or event button left
                // over from a recycled event card.
                holder.event_zone.setVisibility(View.GONE);
            }

            holder.txt_feed_item_story_text.setText(item.getStory_text());
            // URLs found in the story text are linked with the given scheme prepended, so tapping
            // one fires an intent with that scheme instead of the bare web address.
            Linkify.addLinks(holder.txt_feed_item_story_text, Patterns.WEB_URL, "serentripoutlink://");
            // The time label shows the story's create time as formatted by DateUtils.getModitime.
            holder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext,item.getStory_create_time()));
            holder.img_feed_item_user_pic.setProfileId(Long.toString(item.getUser_facebook_id()));
            holder.txt_feed_item_user_name.setText(item.getUser_name());

            // The trip story box appears only when the trip has at least one story; its tap opens
            // StoryListTripActivity and passes the trip, city and author fields as extras.
            if(item.getTrip_story_count() > 0) {
                holder.story_box.setVisibility(View.VISIBLE);
                int story_count = item.getTrip_story_count();

                holder.txt_feed_item_trip_story_count.setText("" + story_count);

                holder.story_box.setOnClickListener (new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, StoryListTripActivity.class);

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
            } else {
                holder.story_box.setVisibility(View.GONE);
            }
            // Both ends of the trip are formatted by DateUtils.upToOutDate and joined with " ~ ".
            holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(item.getTrip_end_date()));

            // With at least one match, both the count text and the trip date open
            // MatchUserListActivity with type 3 and the trip id as type_id. With none, the box is
            // hidden, the count text emptied and the date's listener removed, so a recycled card
            // drops a handler set for a previous story.
            if(item.getMatch_count() > 0) {
                holder.match_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_match_count.setText("with " + item.getMatch_count() + " friends");

                holder.txt_feed_item_match_count.setOnClickListener (new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, MatchUserListActivity.class);

                        i.putExtra("type", 3);
                        i.putExtra("type_id", item.getTrip_id());
                        i.putExtra("city_name", item.getCity_name());

                        mContext.startActivity(i);
                    }
                });

                holder.txt_feed_item_trip_date.setOnClickListener (new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, MatchUserListActivity.class);

                        i.putExtra("type", 3);
                        i.putExtra("type_id", item.getTrip_id());
                        i.putExtra("city_name", item.getCity_name());

                        mContext.startActivity(i);
                    }
                });
            } else {
                holder.match_box.setVisibility(View.GONE);
                holder.txt_feed_item_match_count.setText("");
                holder.txt_feed_item_trip_date.setOnClickListener(null);
            }

            // A liked value of 0 draws the off icon, and the tap handler below uses the same test;
            // any other value draws the on icon.
            if(item.getLiked() == 0) {
                holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
            } else {
                holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
            }

            // Like and reply counters are hidden at zero, so a story without likes or replies
            // shows no box with an empty count.
            if(item.getLike_count() > 0) {
                holder.layout_like_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_like_count.setText(Integer.toString(item.getLike_count()));
            } else {
                holder.layout_like_box.setVisibility(View.GONE);
            }

            if(item.getReply_count() > 0) {
                holder.layout_reply_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_reply_count.setText(Integer.toString(item.getReply_count()));
            } else {
                holder.layout_reply_box.setVisibility(View.GONE);
            }
            // The more button appears only on the signed-in user's own stories, compared by user
            // id against Appc.my_user_id.
            if(Appc.my_user_id == item.getUser_id()) {
                holder.btn_feed_item_more.setVisibility(View.VISIBLE);
            } else {
                holder.btn_feed_item_more.setVisibility(View.GONE);
            }

            // The avatar and the name below both open the author's profile with the same user id
            // and name extras.
            holder.img_feed_item_user_pic.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ProfileActivity.class);

                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("user_name", item.getUser_name());

                    mContext.startActivity(i);
                }
            });

            holder.txt_feed_item_user_name.setOnClickListener (new View.OnClickListener() {
                public void onClick(View view) {
                    Intent i = new Intent(mContext, ProfileActivity.class);

                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("user_name", item.getUser_name());

                    mContext.startActivity(i);
                }
            });

            // The story text, reply counter and like counter all open DetailActivity tagged with
            // the "city" screen name; the reply button further down opens it with isReplyBtn
            // instead and without that tag.
            holder.txt_feed_item_story_text.setOnClickListener (new View.OnClickListener() {
                public void onClick(View view) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    i.putExtra("setScreenName", "city");
                    mContext.startActivity(i);
                }
            });

            holder.layout_reply_box.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    i.putExtra("setScreenName", "city");
                    mContext.startActivity(i);
                }
            });

            holder.layout_like_box.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    i.putExtra("setScreenName", "city");
                    mContext.startActivity(i);
                }
            });

            // The icon and count update at once, before any server reply. The item's like_count
            // goes up or down by one; its liked field is not changed here.
            holder.btn_feed_item_like.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    // Example: a story bound with liked 0 and 4 likes shows the on icon and a
                    // count of 5 after the tap, and the item's like_count becomes 5.
                    if(item.getLiked() == 0) {
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
                        int like_count = item.getLike_count();
                        like_count++;
                        item.setLike_count(like_count);

                        String cnt = Integer.toString(like_count);
                        if(like_count > 0) {
                            holder.layout_like_box.setVisibility(View.VISIBLE);
                            holder.txt_feed_item_like_count.setText(cnt);
                        } else {
                            holder.layout_like_box.setVisibility(View.GONE);
                        }

                        // Like runs after like_count is raised, so the request tag built from the
                        // item carries the new count; the analytics hit follows the request.
                        Like(item);
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder().setCategory("android_story_list_city").setAction("like").setLabel(Appc.my_gender).build());
                    } else {
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
                        int like_count = item.getLike_count();
                        like_count--;
                        item.setLike_count(like_count);
                        String cnt = Integer.toString(like_count);
                        // When the decrement reaches 0, e.g. from 1, the like box is hidden rather
                        // than showing 0, the same rule the bind step uses.
                        if(like_count > 0) {
                            holder.layout_like_box.setVisibility(View.VISIBLE);
                            holder.txt_feed_item_like_count.setText(cnt);
                        } else {
                            holder.layout_like_box.setVisibility(View.GONE);
                        }
                        // UnLike runs after like_count is lowered, so its tag carries the reduced
                        // count.
                        UnLike(item);
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder().setCategory("android_story_list_city").setAction("unlike").setLabel(Appc.my_gender).build());
                    }
                }
            });

            // MoreDialog receives the whole story plus the screen's category string, the same
            // string used as the analytics category for this screen.
            holder.btn_feed_item_more.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    MoreDialog dlg = new MoreDialog(mContext, item, "android_story_list_city");
                    dlg.show();
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder().setCategory("android_story_list_city").setAction("storymore").setLabel(Appc.my_gender).build());
                }
            });

            // Opens the detail screen with isReplyBtn set to true.
            holder.btn_feed_item_reply.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    i.putExtra("isReplyBtn", true);
                    mContext.startActivity(i);
                }
            });

            // Shares a plain-text link built from the story id through the system chooser, titled
            // with the city name followed by the share_story string.
            holder.btn_feed_item_link.setOnClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "http://storyapp.example/story/" + item.getStory_id());
                    mContext.startActivity(Intent.createChooser(share, item.getCity_name() + mContext.getString(R.string.share_story)));
                }
            });

            // Only the first photo of the story is shown. The photo area's size is computed from
            // that photo's stored width and height through BitmapUtils.getPhotoHeight, not from
            // the loaded image, so the space is set before Glide finishes.
            if(item.getStory_photos().size() > 0) {
                holder.photo_zone.setVisibility(View.VISIBLE);
                holder.photo.setVisibility(View.VISIBLE);
                story_photo photo = item.getStory_photos().get(0);

                Glide.with(mContext).load("http://file.storyapp.example/story_photo/" + photo.getStory_photo_url()).into(holder.photo);

                int w = photo.getStory_photo_width();
                int h = photo.getStory_photo_height();

                int height = BitmapUtils.getPhotoHeight(w, h);

                // photo height is capped at twice the screen width
                if((Appc.screenWidth * 2) > height) {
                    // Example: with a screenWidth of 1080, a computed height of 1500 is kept,
                    // while 2500 is cut to 2160; a height of exactly 2160 takes the else branch
                    // and gets the same value.
                    holder.photo_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, height));
                    holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, height));
                } else {
                    holder.photo_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth * 2));
                    holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth * 2));
                }
                holder.photo.setOnClickListener (new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_id", item.getStory_id());
                        mContext.startActivity(i);
                    }
                });
                // Photo sharing is offered only to the story's author, by the same user id
                // comparison as the more button.
                if(item.getUser_id() == Appc.my_user_id) {
                    holder.layout_share_btn.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_share_btn.setVisibility(View.GONE);
                }

                holder.layout_share_btn.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the context's class is exactly MainTabActivity, the dialog opens
                        // only if checkSharePermission(12) returns true; for any other class the
                        // short-circuit || skips the check, so the cast runs only when the class
                        // matches.
                        if(mContext.getClass() != MainTabActivity.class || ((MainTabActivity)mContext).checkSharePermission(12)) {
                            Calendar cal = Calendar.getInstance();
                            PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                            // The feed id is "in" followed by the current time in milliseconds,
                            // e.g. a clock reading of 1234567890123 gives "in1234567890123".
                            String feedId = "in" + cal.getTimeInMillis();
                            dlg.setContents(feedId,item);
                            dlg.show();
                        }
                    }
                });

                // Same handler as the share layout above, so both controls open the same dialog
                // with the same contents.
                holder.btn_share_img.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mContext.getClass() != MainTabActivity.class || ((MainTabActivity)mContext).checkSharePermission(12)) {
                            Calendar cal = Calendar.getInstance();
                            PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                            String feedId = "in" + cal.getTimeInMillis();
                            dlg.setContents(feedId,item);
                            dlg.show();
                        }
                    }
                });
            } else {
                // Without photos the zone and image are hidden; layout params from an earlier bind
                // stay on the views, but a view that is GONE takes no space.
                holder.photo_zone.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
            }
        } else if (hd instanceof HeaderViewHolder) {
            // The header takes city name, country, photo and story count from the first story in
            // the list. With an empty list nothing is set, so a header keeps whatever it already
            // showed.
            HeaderViewHolder vh = (HeaderViewHolder) hd;
            if(items.size() > 0) {
                Story item = items.get(0);
                vh.item_city_name.setText(item.getCity_name());
                vh.item_city_country_name.setText(item.getCity_country());
                if(items.size() > 0) {
                    // The city photo loads through the Volley image loader fetched in the
                    // constructor.
                    vh.item_city_img.setImageUrl("http://file.storyapp.example/city/" + item.getCity_photo_url(), imageLoader);
                }
                vh.item_city_travellers.setText(item.getCity_story_count() + " stories");

                // Appc.godic is set on all three header texts on every bind.
                vh.item_city_name.setTypeface(Appc.godic);
                vh.item_city_country_name.setTypeface(Appc.godic);
                vh.item_city_travellers.setTypeface(Appc.godic);
            }
        }


    }

    /**
     * One extra position for the header, e.g. 10 stories give 11 rows; an empty list still gives a
     * single header row.
     */
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    /**
     * The id is the adapter position itself, so it moves with the row when stories are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? HEADER_VIEW : super.getItemViewType(position);
    }

    /**
     * Takes an adapter position, not a list index: position 1 returns items.get(0), and position
     * 0, the header, would ask for index -1.
     */
    public Story getItem(int position) {
        return items.get(position-1);
    }

    /**
     * add, clear and setItems change the data without notifying the RecyclerView; update() redraws
     * every row, and remove calls it itself.
     */
    public void add(Story item) {
        items.add( item);
    }

    public void clear() {
        items.clear();
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Passes its argument straight to items.remove as a list index, then redraws every row.
     */
    public void remove(int position) {
        items.remove(position);
        update();
    }

    public ArrayList<Story> getItems() {
        return items;
    }

    /**
     * Swaps in a new list reference; later add, clear and remove calls act on the new list and the
     * old one is left as it is.
     */
    public void setItems(ArrayList<Story> items) {
        this.items = items;
    }

    /**
     * Common base type so onCreateViewHolder can return either holder kind and onBindViewHolder
     * can tell them apart with instanceof.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder (View view) {
            super(view);
        }
    }

    public static class HeaderViewHolder extends StoryCardCityAdapter.ViewHolder {

        public DynamicHeightImageView item_city_img;
        public TextView item_city_name;
        public TextView item_city_country_name;
        public TextView item_city_travellers;

        /**
         * Looks up the header's four views once per inflated header, so each bind reuses these
         * references.
         */
        public HeaderViewHolder (View view) {
            super(view);
            item_city_img = (DynamicHeightImageView) view.findViewById(R.id.item_city_img);
            item_city_name = (TextView) view.findViewById(R.id.item_city_name);
            item_city_country_name = (TextView) view.findViewById(R.id.item_city_country_name);
            item_city_travellers = (TextView) view.findViewById(R.id.item_city_travellers);
        }
    }

    /**
     * Caches the views a story card uses. The two five-element arrays hold the joined-user avatar
     * slots, where index i matches the layout ids ending in i + 1.
     */
    public static class CardViewHolder extends ViewHolder {
        public RelativeLayout layout_item_city;
        public TextView txt_feed_item_city_country;
        public TextView txt_feed_item_city_name;
        public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5];
        public CircleProfileView[] img_accept_user_pic = new CircleProfileView[5];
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
        public TextView txt_feed_item_user_name;
        public TextView txt_feed_item_trip_date;
        public TextView txt_feed_item_type;
        public TextView txt_feed_item_match_count;
        public TextView txt_feed_item_trip_story_count;
        public CircleProfileView img_feed_item_user_pic;
        public RelativeLayout story_box;
        public LinearLayout match_box;
        public RelativeLayout photo_zone;
        public ImageView photo;
        public RelativeLayout layout_share_btn;
        public Button btn_share_img;
        public ImageView best_story_badge;
        public RelativeLayout event_zone;
        public RelativeLayout btn_event_join;
        public TextView text_event_btn;
        public ImageView img_event_icon;
        public ImageView img_event_new;
        public CircleImageView txt_accept_user_number_back;
        public TextView txt_accept_user_number;



        /**
         * Every lookup runs once when the row is inflated, so rebinding reuses these references;
         * the avatar arrays are filled slot by slot from the five numbered ids.
         */
        public CardViewHolder (View view) {
            super(view);
            txt_feed_item_trip_story_order = (TextView) view.findViewById(R.id.txt_feed_item_trip_story_order);
            txt_feed_item_story_text = (TextView) view.findViewById(R.id.txt_feed_item_story_text);
            txt_feed_item_like_count = (TextView) view.findViewById(R.id.txt_feed_item_like_count);
            txt_feed_item_reply_count = (TextView) view.findViewById(R.id.txt_feed_item_reply_count);
            txt_feed_item_story_modify_time = (TextView) view.findViewById(R.id.txt_feed_item_story_modify_time);
            layout_reply_box = (RelativeLayout) view.findViewById(R.id.layout_reply_box);
            layout_like_box = (RelativeLayout) view.findViewById(R.id.layout_like_box);
            btn_feed_item_like = (Button) view.findViewById(R.id.btn_feed_item_like);
            btn_feed_item_reply = (Button) view.findViewById(R.id.btn_feed_item_reply);
            btn_feed_item_more = (RelativeLayout) view.findViewById(R.id.btn_feed_item_more);
            btn_feed_item_link = (Button) view.findViewById(R.id.btn_feed_item_link);
            txt_feed_item_user_name = (TextView) view.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) view.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) view.findViewById(R.id.txt_feed_item_type);
            txt_feed_item_match_count = (TextView) view.findViewById(R.id.txt_feed_item_match_count);
            txt_feed_item_trip_story_count = (TextView) view.findViewById(R.id.txt_feed_item_trip_story_count);
            img_feed_item_user_pic = (CircleProfileView) view.findViewById(R.id.img_feed_item_user_pic);
            story_box = (RelativeLayout) view.findViewById(R.id.story_box);
            match_box = (LinearLayout) view.findViewById(R.id.match_box);
            photo_zone = (RelativeLayout) view.findViewById(R.id.photo_zone);
            photo = (ImageView) view.findViewById(R.id.photo);
            layout_share_btn = (RelativeLayout) view.findViewById(R.id.layout_share_btn);
            btn_share_img = (Button) view.findViewById(R.id.btn_share_img);
            best_story_badge = (ImageView) view.findViewById(R.id.best_story_badge);
            event_zone = (RelativeLayout) view.findViewById(R.id.event_zone);
            btn_event_join = (RelativeLayout) view.findViewById(R.id.btn_event_join);
            text_event_btn = (TextView) view.findViewById(R.id.text_event_btn);
            img_event_icon = (ImageView) view.findViewById(R.id.img_event_icon);
            img_event_new = (ImageView) view.findViewById(R.id.img_event_new);
            img_accept_user_pic_layout[0] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout1);
            img_accept_user_pic_layout[1] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout2);
            img_accept_user_pic_layout[2] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout3);
            img_accept_user_pic_layout[3] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout4);
            img_accept_user_pic_layout[4] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout5);
            img_accept_user_pic[0] = (CircleProfileView) view.findViewById(R.id.img_accept_user_pic1);
            img_accept_user_pic[1] = (CircleProfileView) view.findViewById(R.id.img_accept_user_pic2);
            img_accept_user_pic[2] = (CircleProfileView) view.findViewById(R.id.img_accept_user_pic3);
            img_accept_user_pic[3] = (CircleProfileView) view.findViewById(R.id.img_accept_user_pic4);
            img_accept_user_pic[4] = (CircleProfileView) view.findViewById(R.id.img_accept_user_pic5);
            txt_accept_user_number_back = (CircleImageView) view.findViewById(R.id.txt_accept_user_number_back);
            txt_accept_user_number = (TextView) view.findViewById(R.id.txt_accept_user_number);
        }
    }

    /**
     * Sends a like request to a path built from the trip and story ids. The tag passed to
     * VolleyRequest comes from JSON.createLikeJson with the ids plus the item's liked value and
     * like count at call time; the body comes from JSON.createMyIdJson, and the hosting context,
     * cast to StoryListCityActivity, is registered as the listener.
     */
    public void Like(Story feed) {
        String tag = JSON.createLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        vrLike = new VolleyRequest(true , "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() +"/like", tag,1,0,0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrLike.setJsonPostBody(jsonObject);
        vrLike.addListener((StoryListCityActivity)mContext);
        vrLike.JsonRequest();
    }

    /**
     * Same steps as Like, but the tag comes from JSON.createUnLikeJson and the path ends with the
     * item's liked value followed by "/delete". The tap handler never changes liked, so the value
     * in the path is the one the story was bound with.
     */
    public void UnLike(Story feed) {
        String tag = JSON.createUnLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        vrUnLike = new VolleyRequest(true , "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() +"/like/" + feed.getLiked() + "/delete", tag,2,0,0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrUnLike.setJsonPostBody(jsonObject);
        vrUnLike.addListener((StoryListCityActivity)mContext);
        vrUnLike.JsonRequest();
    }

    /**
     * Sends the join request for the story's event with a body built from the city id, then
     * records an eventjoin analytics hit. It leaves the item unchanged; SelectEventJoinDialog
     * moves it to WAITING after this returns.
     */
    public void Event_join(Story feed) {
        String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());
        vrJoin = new VolleyRequest(true , "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() +"/event"+"/join", tag,1,0,0);
        JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
        vrJoin.setJsonPostBody(jsonObject);
        vrJoin.addListener((StoryListCityActivity)mContext);
        vrJoin.JsonRequest();
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder().setCategory("android_story_list_city").setAction("eventjoin").setLabel(Appc.my_gender).build());
    }

    /**
     * Sends the cancel request and records the eventcancel hit, then at once sets the item back to
     * JOIN and redraws the passed views with the JOIN look used in onBindViewHolder, without
     * waiting for the server's reply.
     */
    public void Event_cancel(Story feed,TextView txt,ImageView img,RelativeLayout btn) {
        String tag = JSON.createEventCancelJson(feed.getTrip_id(), feed.getStory_id());
        vrCancel = new VolleyRequest(true , "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() +"/event"+"/cancel", tag,2,0,0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrCancel.setJsonPostBody(jsonObject);
        vrCancel.addListener((StoryListCityActivity)mContext);
        vrCancel.JsonRequest();
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder().setCategory("android_story_list_city").setAction("eventcancel").setLabel(Appc.my_gender).build());
        feed.setJoin_accept(Join.JOIN);
        txt.setText("함께해요");
        txt.setTextColor(Color.parseColor("#ffffff"));
        img.setImageResource(R.mipmap.event_join_icon);
        btn.setBackgroundResource(R.drawable.fillframe);
    }

    /**
     * Asks for confirmation before joining. setCancelable(false) means back and outside touches
     * don't close the dialog, so the user has to pick one of its two buttons.
     */
    public void SelectEventJoinDialog(Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);

        String delete_message = mContext.getResources().getString(R.string.title_can_join);

        alt_bld.setMessage(delete_message).setCancelable(
                false).setPositiveButton(R.string.btn_can_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The item and button switch to WAITING only after Event_join returns; if
                        // it throws, the exception is logged and the card stays in its JOIN state.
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
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Confirms withdrawing a pending join. The positive button cancels through Event_cancel; the
     * negative button keeps the request and re-applies the WAITING state and look, which the card
     * already has when it opened this dialog from a WAITING tap.
     */
    public void SelectEventCancelDialog(Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);

        String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);

        alt_bld.setMessage(delete_message).setCancelable(
                false).setPositiveButton(R.string.btn_wait_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Event_cancel(feed,txt,img,btn);
                        } catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                    }
                }).setNegativeButton(R.string.btn_wait_wait,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        feed.setJoin_accept(Join.WAITING);
                        txt.setText("참여 요청됨");
                        txt.setTextColor(Color.parseColor("#fe5353"));
                        img.setImageResource(R.mipmap.event_waiting_icon);
                        btn.setBackgroundResource(R.drawable.lineframe);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
}
