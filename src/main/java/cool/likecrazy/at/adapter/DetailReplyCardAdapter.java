/*
 * Builds a story detail screen as one RecyclerView list. Adapter position 0 is a header card drawn
 * from mStory, and each later position p shows items.get(p - 1) as a reply, a nested reply or a
 * nested-reply footer, chosen by that reply's type. The header wires the like, share, profile,
 * trip-list and event controls. A tap first updates mStory and the views, then sends a
 * VolleyRequest whose listener is the hosting DetailActivity. The join and cancel dialogs move an
 * event story between Join.JOIN and Join.WAITING, while Join.MEMBER is only read. Profile pictures
 * load through Glide, and each image view's tag holds its current load so a recycled view can
 * cancel it.
 */
package cool.likecrazy.at.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.ReplyActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.activitys.UserListActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Reply;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.User;
import cool.likecrazy.at.objects.story_photo;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.CustomChatShareDlg;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.ui.MoreDialog;
import cool.likecrazy.at.ui.PhotoShareDialog;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.utils.Utils;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The item count is one more than the size of items, because the header has no entry in the list.
 * Every reply index in this class is therefore the adapter position minus one.
 */
public class DetailReplyCardAdapter extends RecyclerView.Adapter<DetailReplyCardAdapter.ViewHolder> {
    /**
     * Used as a plain Context for inflating, intents and resources. The like, unlike, event,
     * reply-button and link-button paths also cast it to DetailActivity, so those paths need the
     * adapter to be created with that activity.
     */
    public Context mContext;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. Position 0
     * always maps to REPLY_HEADER_VIEW, and reply types 2, 3 and 4 map to REPLY_VIEW, REREPLY_VIEW
     * and REREPLY_FOOTER_VIEW.
     */
    int REPLY_HEADER_VIEW = 1, REPLY_VIEW = 2, REREPLY_VIEW = 3, REREPLY_FOOTER_VIEW = 4;
    /**
     * The constructor stores the caller's list reference itself. remove() and any outside change
     * therefore act on the same data, but a notify call is still needed before the rows redraw.
     */
    ArrayList<Reply> items;
    /**
     * The story drawn in the header. Click handlers read it when tapped, not when bound, so they
     * see later changes made by other handlers, such as a new like count, liked value or join
     * state.
     */
    public Story mStory;
    public ImageLoader imageLoader;
    /**
     * Each of these four fields holds the most recent request of its kind. Every tap builds a
     * fresh request and replaces the reference.
     */
    VolleyRequest vrLike;
    VolleyRequest vrUnLike;
    VolleyRequest vrJoin;
    VolleyRequest vrCancel;
    /**
     * Analytics tracker reference. It is fetched again from Appc and re-enabled for advertising-id
     * collection before each event is sent.
     */
    Tracker t;
    /**
     * Users who liked the story, as passed to the two-argument setStoryCard. The header reads its
     * size and first entry, and the unlike path searches it for a name other than the user's own.
     */
    ArrayList<User> likeUserArrayList;

    /**
     * Keeps the context, story and reply list, and takes the shared image loader from the Appc
     * singleton.
     */
    public DetailReplyCardAdapter(Context context, Story story, ArrayList<Reply> object) {
        mContext = context;
        items = object;
        mStory = story;
        imageLoader=Appc.getInstance().getImageLoader();
    }

    /**
     * Each of the four type constants gets its own layout and holder subclass. onBindViewHolder
     * later tells the holders apart with instanceof checks, not by view type.
     */
    @Override
    public DetailReplyCardAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == REPLY_HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_story_datail_item, parent, false);
            holder = new ReplyHeaderViewHolder(v);
        } else if (viewType == REPLY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_reply_item, parent, false);
            holder = new ReplyViewHolder(v);
        } else if (viewType == REREPLY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rereply_item, parent, false);
            holder = new RereplyViewHolder(v);
        } else if (viewType == REREPLY_FOOTER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_rereply_footer_item, parent, false);
            holder = new RereplyFooterViewHolder(v);
        }
        return holder;
    }

    /**
     * Replaces the header story and redraws every row, replies included, because
     * notifyDataSetChanged is not limited to position 0. The like-user list keeps its earlier
     * value.
     */
    public void setStoryCard(Story story){
        mStory = story;
        notifyDataSetChanged();
    }

    /**
     * Sets both the header story and the like-user list that the header binding reads, then
     * redraws all rows.
     */
    public void setStoryCard(Story story,ArrayList<User> user) {
        mStory = story;
        likeUserArrayList = user;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows. Callers that changed the shared items list use this to show the change.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * position is an index into items, not an adapter position. For example, removing items[0]
     * takes away the row shown at adapter position 1. An out-of-range index throws inside the try
     * and is ignored, leaving the list and the views as they were.
     */
    public void remove(int position){
        try{
            items.remove(position);
            update();
        }catch(Exception e){}
    }

    /**
     * Branches on the holder's class. The header branch reads mStory and likeUserArrayList, and
     * the reply branches read items.get(position - 1). The whole body sits in one try, so an
     * exception stops binding that row part way and is dropped without a log.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
            try {
                if (holder instanceof ReplyHeaderViewHolder) {
                    final ReplyHeaderViewHolder vholder = (ReplyHeaderViewHolder) holder;
                    // Order numbers shown to users count from one, so a trip_story_order of 0
                    // appears as #1.
                    int story_order = mStory.getTrip_story_order() + 1;

                    //뱃지
                    if(mStory.getBest_story() ==1){
                        // Best stories show the badge in place of the order number. Other stories
                        // show the order text, for example #3 for a stored order of 2.
                        vholder.txt_feed_item_trip_story_order.setVisibility(View.GONE);
                        vholder.best_story_badge.setVisibility(View.VISIBLE);
                    }else{
                        vholder.txt_feed_item_trip_story_order.setVisibility(View.VISIBLE);
                        vholder.best_story_badge.setVisibility(View.GONE);
                        vholder.txt_feed_item_trip_story_order.setText("#" + story_order);
                    }

                    // For type 1 stories the order text is overwritten with # plus the user name
                    // and a string resource, even when the best-story branch above hid that view.
                    // The event zone is then shown.
                    if(mStory.getStory_type_id() == 1){ //라운지 스토리
                        vholder.txt_feed_item_trip_story_order.setText("#" + mStory.getUser_name() + mContext.getString(R.string.rounge_story));
                        vholder.event_zone.setVisibility(View.VISIBLE);

                        // Sets the join button's text, colour, icon and frame from the story's
                        // current join state. A state outside these three cases leaves the button
                        // as a recycled view last drew it.
                        switch(mStory.getJoin_accept()){
                            case Join.JOIN :
                                vholder.text_event_btn.setText(R.string.rounge_join);
                                vholder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                                vholder.img_event_icon.setImageResource(R.mipmap.event_join_icon);
                                vholder.btn_event_join.setBackgroundResource(R.drawable.fillframe);
                                vholder.img_event_new.setVisibility(View.GONE);
                                break;
                            case Join.WAITING :
                                vholder.text_event_btn.setText(R.string.rounge_wait);
                                vholder.text_event_btn.setTextColor(Color.parseColor("#fe5353"));
                                vholder.img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
                                vholder.btn_event_join.setBackgroundResource(R.drawable.lineframe);
                                vholder.img_event_new.setVisibility(View.GONE);
                                break;
                            case Join.MEMBER :
                                vholder.text_event_btn.setText(R.string.rounge);
                                vholder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                                vholder.img_event_icon.setImageResource(R.mipmap.event_detail_icon);
                                vholder.btn_event_join.setBackgroundResource(R.drawable.fillframe);
                                // The last event reply time the user has seen is stored per story,
                                // under a key that ends in the story id. Entering as a member
                                // writes the story's current value back under that key.
                                String last_event_reply_create_time = SharedPreferenceUtil.getStringLastEventSharedPreference(mContext, "last_event_reply_create_time_"+ mStory.getStory_id());
                                // The new marker is shown when DateUtils.isCheckMatch returns true
                                // for the saved time and the story's latest event reply time.
                                // Otherwise it is hidden.
                                if(DateUtils.isCheckMatch(3, mContext, last_event_reply_create_time ,mStory.getLast_event_reply_create_time())){
                                    vholder.img_event_new.setVisibility(View.VISIBLE);
                                }else{
                                    vholder.img_event_new.setVisibility(View.GONE);
                                }
                                break;
                        }

                        (vholder.btn_event_join).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The join state is read at tap time. A change the dialogs made,
                                // such as JOIN to WAITING, therefore decides what the next tap
                                // does without a rebind.
                                switch(mStory.getJoin_accept()){
                                    case Join.JOIN : //신청 가능할때
                                        // A joinchat_item of 0 asks for confirmation in a dialog.
                                        // Any other value sends the item request at once and
                                        // leaves the follow-up to DetailActivity as the request's
                                        // listener.
                                        if(mStory.getJoinchat_item() == 0){
                                            SelectEventJoinDialog(mContext, mStory, vholder.text_event_btn, vholder.img_event_icon, vholder.btn_event_join);
                                        }else{
                                            ShowEventJoinChatDlg(mStory);
                                        }
                                        break;
                                    case Join.WAITING : //승인 대기중일때
                                        SelectEventCancelDialog(mContext, mStory, vholder.text_event_btn, vholder.img_event_icon, vholder.btn_event_join);
                                        break;
                                    case Join.MEMBER : //이벤트 스토리 들어가기
                                        // Saving the story's latest event reply time before
                                        // opening the event screen keeps the new marker hidden on
                                        // later binds. The marker is also hidden at once on the
                                        // current view.
                                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_"+ mStory.getStory_id(), mStory.getLast_event_reply_create_time());
                                        vholder.img_event_new.setVisibility(View.GONE);
                                        // EventDetailActivity receives the story owner's user id,
                                        // the story id, the trip id and the city name.
                                        Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                        accepted.putExtra("user_id", mStory.getUser_id());
                                        accepted.putExtra("story_id",mStory.getStory_id());
                                        accepted.putExtra("trip_id",mStory.getTrip_id());
                                        accepted.putExtra("city_name", mStory.getCity_name());
                                        mContext.startActivity(accepted);
                                        break;
                                }
                            }
                        });


                        //이벤트 참여자 보여주기
                        //초기화
                        for(int i=0; i<5; i++){
                            // All five participant slots are hidden first, so a recycled header
                            // never shows participants from another story. The code below turns
                            // back on only the slots it fills.
                            vholder.img_accept_user_pic_layout[i].setVisibility(View.GONE);
                        }

                        // With one to five joins, each join gets its own slot and click handler.
                        // With six or more, only the first five are drawn, without new click
                        // handlers, and a +N count is added. With no joins, every slot stays
                        // hidden.
                        if(mStory.getJoin().size()>0){
                            if(mStory.getJoin().size()<6){
                                for(int i=0; i<mStory.getJoin().size(); i++){
                                    final Join join = mStory.getJoin().get(i);
                                    // Slot i shows join i. Its picture loads into the slot's own
                                    // image view and progress bar.
                                    vholder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                                    getUserProfileImage(join.getUser_facebook_id(), vholder.img_accept_user_pic[i], vholder.img_accept_user_pic_progress_bar[i]);

                                    (vholder.img_accept_user_pic_layout[i]).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The same state switch as the join button, except
                                            // that a user in the waiting state gets an alert here
                                            // instead of the cancel dialog.
                                            switch(mStory.getJoin_accept()){
                                                case Join.JOIN : //신청 가능할때
                                                    if(mStory.getJoinchat_item() == 0){
                                                        SelectEventJoinDialog(mContext, mStory, vholder.text_event_btn, vholder.img_event_icon, vholder.btn_event_join);
                                                    }else{
                                                        ShowEventJoinChatDlg(mStory);
                                                    }
                                                    break;
                                                case Join.WAITING : //승인 대기중일때
                                                    CustomAlert dlg2 = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click));
                                                    dlg2.show();
                                                    break;
                                                case Join.MEMBER : //이벤트 스토리 들어가기
                                                    SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_"+ mStory.getStory_id(), mStory.getLast_event_reply_create_time());
                                                    vholder.img_event_new.setVisibility(View.GONE);
                                                    Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                                    accepted.putExtra("user_id", mStory.getUser_id());
                                                    accepted.putExtra("story_id",mStory.getStory_id());
                                                    accepted.putExtra("trip_id",mStory.getTrip_id());
                                                    accepted.putExtra("city_name", mStory.getCity_name());
                                                    mContext.startActivity(accepted);
                                                    break;
                                            }
                                        }
                                    });

                                    // The online ring of slot i appears when DateUtils.isOnline
                                    // accepts that join's last login time.
                                    if(DateUtils.isOnline(mContext, join.getUser_login_time())){
                                        vholder.on_user_circle[i].setVisibility(View.VISIBLE);
                                    }else{
                                        vholder.on_user_circle[i].setVisibility(View.GONE);
                                    }
                                }

                                // With five or fewer joins there is nothing left over to count, so
                                // both the number and its circular background are hidden.
                                vholder.txt_accept_user_number.setVisibility(View.GONE);
                                vholder.txt_accept_user_number_back.setVisibility(View.GONE);

                            }else{
                                // Only reached with six or more joins, so indexes 0 to 4 all exist
                                // in the join list.
                                for(int i=0; i<5; i++){
                                    Join join = mStory.getJoin().get(i);
                                    vholder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                                    getUserProfileImage(join.getUser_facebook_id(), vholder.img_accept_user_pic[i], vholder.img_accept_user_pic_progress_bar[i]);

                                    if(DateUtils.isOnline(mContext, join.getUser_login_time())){
                                        vholder.on_user_circle[i].setVisibility(View.VISIBLE);
                                    }else{
                                        vholder.on_user_circle[i].setVisibility(View.GONE);
                                    }
                                }

                                if(mStory.getJoin().size()>5){
                                    // N is the number of joins not drawn. For example, 8 joins
                                    // show five pictures and the text +3.
                                    int number = mStory.getJoin().size()-5;
                                    vholder.txt_accept_user_number.setVisibility(View.VISIBLE);
                                    vholder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
                                    vholder.txt_accept_user_number.setText("+"+Integer.toString(number));
                                    // The fifth slot's online ring is hidden whenever the overflow
                                    // count is shown.
                                    vholder.on_user_circle[4].setVisibility(View.GONE);
                                }
                            }
                        }

                    }else{ //여행 스토리
                        // Stories of any other type hide the whole event zone, so a recycled
                        // header from an event story shows none of its event controls.
                        vholder.event_zone.setVisibility(View.GONE);
                    }



                    vholder.txt_feed_item_story_text.setText(mStory.getStory_text());
                    // Linkify turns web URLs in the story text into links. Each matched URL that
                    // does not already begin with the custom scheme gets that scheme put in front,
                    // so a tap opens the link through that scheme.
                    Linkify.addLinks(vholder.txt_feed_item_story_text, Patterns.WEB_URL, "serentripoutlink://");
                    vholder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext, mStory.getStory_create_time()));

                    // The author picture uses getUserProfileImage, which first cancels any load
                    // still pending on this view from an earlier bind.
                    getUserProfileImage(mStory.getUser_facebook_id(), vholder.img_feed_item_user_pic, vholder.profile_progress_bar);

                    vholder.txt_feed_item_user_name.setText(mStory.getUser_name());

                    vholder.txt_feed_item_city_name.setText(mStory.getCity_name());
                    vholder.txt_feed_item_city_country.setText(mStory.getCity_country());

                    // Hidden first and shown again only when the trip has stories, so a recycled
                    // header does not keep the box from a story that had them.
                    vholder.story_box.setVisibility(View.GONE);

                    if(mStory.getTrip_story_count() >0){
                        vholder.story_box.setVisibility(View.VISIBLE);

                        int story_count = mStory.getTrip_story_count();

                        // Prefixing an empty string turns the int into text. Passing the int
                        // straight to setText would make Android read it as a string resource id.
                        vholder.txt_feed_item_trip_story_count.setText("" + story_count);
                        (vholder.story_box).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // StoryListTripActivity receives the trip dates and match count,
                                // the city's id, names, photos and story count, and the author's
                                // ids and name.
                                Intent i = new Intent(mContext, StoryListTripActivity.class);
                                i.putExtra("trip_id", mStory.getTrip_id());
                                i.putExtra("trip_start_date", mStory.getTrip_start_date());
                                i.putExtra("trip_end_date", mStory.getTrip_end_date());
                                i.putExtra("match_count", mStory.getMatch_count());

                                i.putExtra("city_id", mStory.getCity_id());
                                i.putExtra("city_name", mStory.getCity_name());
                                i.putExtra("city_country", mStory.getCity_country());
                                i.putExtra("city_photo_url", mStory.getCity_photo_url());
                                i.putExtra("city_long_photo_url", mStory.getCity_long_photo_url());
                                i.putExtra("city_story_count", mStory.getCity_story_count());

                                i.putExtra("trip_story_count", mStory.getTrip_story_count());
                                i.putExtra("user_id", mStory.getUser_id());
                                i.putExtra("user_facebook_id", mStory.getUser_facebook_id());
                                i.putExtra("user_name", mStory.getUser_name());
                                mContext.startActivity(i);
                            }
                        });
                    }

                    //사진 있을때만 처리
                    if(mStory.getStory_photos().size()>0){
                        // Only the first photo of the story is shown, and only when the story has
                        // at least one photo.
                        story_photo photo =  mStory.getStory_photos().get(0);

                        vholder.photo.setVisibility(View.VISIBLE);
                        vholder.photo_zone.setVisibility(View.VISIBLE);

                        int w = photo.getStory_photo_width();
                        int h = photo.getStory_photo_height();

                        //사진 상자 크기 셋팅
                        int height = BitmapUtils.getPhotoHeight(w, h);
                        // Both containers take the full screen width and the height that
                        // BitmapUtils.getPhotoHeight derives from the photo's stored width and
                        // height. The box therefore has its final size before the image arrives.
                        vholder.photo_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, height));
                        vholder.photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, height));

                        // Only the story's author sees the share button. Only for the author does
                        // a tap on the photo itself open the share dialog.
                        if(mStory.getUser_id() == Appc.my_user_id){
                            vholder.layout_share_btn.setVisibility(View.VISIBLE);

                            (vholder.photo).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Outside DetailActivity the dialog opens directly. Inside it,
                                    // the activity's checkSharePermission(12) must return true
                                    // first. The class check comes first, so the cast only runs
                                    // when mContext really is a DetailActivity.
                                    if(mContext.getClass() != DetailActivity.class || ((DetailActivity)mContext).checkSharePermission(12)){
                                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                        t.enableAdvertisingIdCollection(true);
                                        t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("imageshare").build());
                                        Calendar cal = Calendar.getInstance();

                                        // The dialog gets a string built from "in" and the current
                                        // time in milliseconds, together with the story.
                                        PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                                        dlg.setContents("in" + cal.getTimeInMillis(), mStory);
                                        dlg.show();
                                    }
                                }
                            });

                        }else{
                            vholder.layout_share_btn.setVisibility(View.GONE);
                        }

                        //공유버튼
                        (vholder.layout_share_btn).setOnClickListener(new View.OnClickListener() {
                            // The share button and btn_share_img run the same permission check,
                            // imageshare event and share dialog as the photo tap. These listeners
                            // are set for every viewer, though the share button is visible only to
                            // the author.
                            @Override
                            public void onClick(View view) {
                                if(mContext.getClass() != DetailActivity.class || ((DetailActivity)mContext).checkSharePermission(12)){
                                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                    t.enableAdvertisingIdCollection(true);
                                    t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("imageshare").build());
                                    Calendar cal = Calendar.getInstance();

                                    PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                                    dlg.setContents("in" + cal.getTimeInMillis(), mStory);
                                    dlg.show();
                                }
                            }
                        });

                        (vholder.btn_share_img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mContext.getClass() != DetailActivity.class || ((DetailActivity)mContext).checkSharePermission(12)){
                                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                    t.enableAdvertisingIdCollection(true);
                                    t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("imageshare").build());
                                    Calendar cal = Calendar.getInstance();

                                    PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                                    dlg.setContents("in" + cal.getTimeInMillis(), mStory);
                                    dlg.show();
                                }
                            }
                        });

                        // The photo load runs last, after the box has its size, and BitmapUtils
                        // receives content_progress_bar to show while the image loads.
                        BitmapUtils.getUserStoryImage(mContext, photo, vholder.photo, vholder.content_progress_bar);
                    }
                    //#####사진 처리 끝 ############


                    vholder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(mStory.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(mStory.getTrip_end_date()));

                    // On this screen the match box is hidden and its count cleared on every header
                    // bind.
                    vholder.match_box.setVisibility(View.GONE);

                    vholder.txt_feed_item_match_count.setText("");


                    // liked is 0 when the current user has not liked the story. After a like tap
                    // in this adapter it holds the user's own id, so any non-zero value draws the
                    // button as on.
                    if (mStory.getLiked() == 0) {
                        vholder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
                    } else {
                        vholder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
                    }

                    //좋아요 목록 보여주기
                    if(likeUserArrayList.size()>0) {
                        // When the list has likers, the line names the first one together with the
                        // list size, and Utils.getLikeCntMsg formats the two into the message.
                        vholder.layout_like_box.setVisibility(View.VISIBLE);
                        vholder.txt_feed_item_like_count.setText(Utils.getLikeCntMsg(mContext, likeUserArrayList.get(0).getUser_name(), likeUserArrayList.size()));
                    }else{
                        vholder.layout_like_box.setVisibility(View.GONE);
                    }
                    //답글 상자 숨기기
                    vholder.layout_reply_box.setVisibility(View.GONE);

                    // The more button appears only on the current user's own stories.
                    if( Appc.my_user_id == mStory.getUser_id()){ //내 계정의 스토리만
                        vholder.btn_feed_item_more.setVisibility(View.VISIBLE);
                        // This listener does not last: btn_feed_item_more gets another listener
                        // further down, which replaces it. That later one passes "trip" to
                        // MoreDialog and logs storymore.
                        vholder.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MoreDialog dlg = new MoreDialog(mContext, mStory, "android_story_detail");
                                dlg.show();
                            }
                        });
                    }else{
                        vholder.btn_feed_item_more.setVisibility(View.GONE);
                    }

                    // The author's picture and name open the same ProfileActivity screen with the
                    // same extras.
                    vholder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(mContext, ProfileActivity.class);
                            i.putExtra("user_id", mStory.getUser_id());
                            i.putExtra("user_name", mStory.getUser_name());
                            i.putExtra("setScreenName", "storylistworld");
                            mContext.startActivity(i);
                        }
                    });

                    vholder.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(mContext, ProfileActivity.class);
                            i.putExtra("user_id", mStory.getUser_id());
                            i.putExtra("user_name", mStory.getUser_name());
                            i.putExtra("setScreenName", "storylistworld");
                            mContext.startActivity(i);
                        }
                    });

                    // Setting an empty listener makes the view clickable, so taps stop here
                    // instead of reaching the parent. No action follows.
                    vholder.txt_feed_item_story_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    (vholder.layout_reply_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    (vholder.layout_like_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // UserListActivity receives type 2, the story id and the current like
                            // count.
                            Intent i = new Intent(mContext, UserListActivity.class);
                            i.putExtra("type", 2);
                            i.putExtra("type_id", mStory.getStory_id());
                            i.putExtra("cnt",mStory.getLike_count());
                            mContext.startActivity(i);
                        }
                    });

                    (vholder.btn_feed_item_like).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button, the count and mStory all change before the request is
                            // sent, so the screen reacts at once. The server result then reaches
                            // DetailActivity as the request's listener.
                            if (mStory.getLiked() == 0) { //좋아요
                                vholder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on); //버튼 모양 바꾸기

                                // Example: a count of 3 becomes 4. The new count is stored back in
                                // mStory and shown next to the user's own name.
                                int like_count = mStory.getLike_count(); //좋아요 카운트 올리기 1 추가
                                like_count++;
                                String total_like_count = Integer.toString(like_count);
                                mStory.setLike_count(like_count);
                                if (like_count > 0){
                                    try {
                                        vholder.layout_like_box.setVisibility(View.VISIBLE);
                                        vholder.txt_feed_item_like_count.setText(Utils.getLikeCntMsg(mContext,Appc.my_name, like_count));
                                    } catch (Exception e) {
                                    }
                                }else {
                                    vholder.layout_like_box.setVisibility(View.GONE);//좋아요 목록줄 숨기기
                                }
                                // Like runs before setLiked, so the tag it builds still carries
                                // the old liked value 0 next to the new count.
                                Like(mStory);
                                mStory.setLiked(Appc.my_user_id); //좋아요 눌렀음 list.liked = my_user_id;

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("like").build());
                            } else {//좋아요 해제
                                vholder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off); //버튼 모양 바꾸기

                                // Example: a count of 4 becomes 3 and the line stays visible. A
                                // count that drops to 0 hides the like line.
                                int like_count = mStory.getLike_count(); //좋아요 카운트 하나 내리기
                                like_count--;
                                String total_like_count = Integer.toString(like_count);
                                mStory.setLike_count(like_count);
                                if (like_count > 0){
                                    vholder.layout_like_box.setVisibility(View.VISIBLE);
                                    String likeUserName = "";
                                    // The loop keeps the last name in the list that differs from
                                    // the current user's. The count shown is the lowered
                                    // like_count, since toggling the like here does not change
                                    // likeUserArrayList.
                                    for (int i = 0; i< likeUserArrayList.size(); i++){
                                        if(!likeUserArrayList.get(i).getUser_name().equals(Appc.my_name)){
                                            likeUserName = likeUserArrayList.get(i).getUser_name();
                                        }
                                    }

                                    vholder.txt_feed_item_like_count.setText(Utils.getLikeCntMsg(mContext, likeUserName, like_count));

                                }else{
                                    vholder.layout_like_box.setVisibility(View.GONE);//좋아요 목록줄 숨기기
                                }
                                // UnLike has to run before setLiked(0), because it puts the stored
                                // liked id into the delete path. For example, a liked value of 57
                                // gives .../like/57/delete.
                                UnLike(mStory);
                                mStory.setLiked(0); //좋아요 취소했음 list.liked = 0;

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("unlike").build());

                            }
                        }
                    });

                    (vholder.btn_feed_item_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This listener replaces the one set earlier for own stories. The
                            // button is hidden for other users' stories, so only the author can
                            // reach this listener.
                            MoreDialog dlg = new MoreDialog(mContext, mStory, "trip");
                            dlg.show();
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("storymore").build());
                        }
                    });

                    (vholder.btn_feed_item_reply).setOnClickListener(new View.OnClickListener() {
                        // The reply button only hands the tap to DetailActivity.setKeyBoard.
                        @Override
                        public void onClick(View view) {
                            ((DetailActivity) mContext).setKeyBoard();
                        }
                    });

                    (vholder.btn_feed_item_link).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String storyShare;
                            // Own stories and other users' stories differ only in the analytics
                            // action and the key passed to Constants.getShareString. Both turn on
                            // DetailActivity's delayed progress before the chooser opens.
                            if (Appc.my_user_id == mStory.getUser_id()) {
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("storyshare_my").build());
                                ((DetailActivity) mContext).setDelayProgress(true);
                                storyShare = Constants.getShareString(mContext, mStory, "storyshare_my");
                            } else {
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("storyshare").build());
                                ((DetailActivity) mContext).setDelayProgress(true);
                                storyShare = Constants.getShareString(mContext, mStory, "storyshare");
                            }

                            // Sends the share string as a plain-text ACTION_SEND through a
                            // chooser, titled with the city name plus a string resource.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, storyShare);
                            mContext.startActivity(Intent.createChooser(share, mStory.getCity_name() + mContext.getString(R.string.share_story)));
                        }
                    });



                } else if (holder instanceof ReplyViewHolder) {
                    ReplyViewHolder vh = (ReplyViewHolder) holder;
                    // Reply rows read items at position - 1. The divider line is hidden for
                    // items[0], the first row under the header, and shown for every later reply.
                    int i = position - 1;
                    if(i == 0) {
                        vh.reply_item_line.setVisibility(View.GONE);
                    }else{
                        vh.reply_item_line.setVisibility(View.VISIBLE);
                    }

                    // item is final so that the listeners below capture the reply bound now. A
                    // rebind sets new listeners that capture the new item.
                    final Reply item = items.get(i);

                    getUserProfileImage(item.getUser_facebook_id(), vh.reply_item_user_pic, vh.profile_progress_bar);
                    vh.txt_reply_item_user_name.setText(item.getUser_name());
                    vh.txt_reply_item_msg.setText(item.getReply_text());
                    Linkify.addLinks(vh.txt_reply_item_msg, Patterns.WEB_URL, "serentripoutlink://");

                    // The relative time and the create-reply label are joined by a middle dot,
                    // U+00B7. Tapping this text opens the reply thread.
                    vh.txt_reply_item_create_time.setText(DateUtils.getModitime(mContext, item.getReply_create_time()) + " \u00B7 " + mContext.getString(R.string.create_rereply));

                    (vh.reply_item_user_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(mContext, ProfileActivity.class);
                            i.putExtra("user_id", item.getUser_id());
                            i.putExtra("user_facebook_id", item.getUser_facebook_id());
                            i.putExtra("user_name", item.getUser_name());
                            mContext.startActivity(i);
                        }
                    });

                    (vh.txt_reply_item_user_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(mContext, ProfileActivity.class);
                            i.putExtra("user_id", item.getUser_id());
                            i.putExtra("user_facebook_id", item.getUser_facebook_id());
                            i.putExtra("user_name", item.getUser_name());
                            mContext.startActivity(i);
                        }
                    });

                    (vh.txt_reply_item_create_time).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ReplyActivity receives the story and trip ids, this reply's id and
                            // isReplyBtn set to true.
                            Intent i = new Intent(mContext, ReplyActivity.class);
                            i.putExtra("story_id", mStory.getStory_id());
                            i.putExtra("trip_id", mStory.getTrip_id());
                            i.putExtra("reply_id", item.getReply_id());
                            i.putExtra("isReplyBtn", true);
                            mContext.startActivity(i);
                        }
                    });

                    /********longclick delete*****************/
                    vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        // Only the reply's author gets the delete dialog, and returning true
                        // consumes the long press. For other users it returns false, so the long
                        // press is not consumed. DialogUtils also receives the current size of
                        // items.
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                if (item.getUser_id() == Appc.my_user_id) {
                                    DialogUtils.SelectReplyDeleteDialog(mContext, mStory.getTrip_id(), mStory.getStory_id(), item.getReply_id(), items.size());
                                    return true;
                                }
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                            return false;
                        }
                    });
                    /********longclick delete end*****************/

                } else if (holder instanceof RereplyViewHolder) {
                    RereplyViewHolder vh = (RereplyViewHolder) holder;
                    // Nested replies use the same position - 1 mapping as top-level replies.
                    int i = position - 1;
                    final Reply item = items.get(i);
                    getUserProfileImage(item.getUser_facebook_id(), vh.rereply_item_user_pic, vh.profile_progress_bar);
                    vh.txt_rereply_item_user_name.setText(item.getUser_name());
                    vh.txt_rereply_item_msg.setText(item.getReply_text());
                    Linkify.addLinks(vh.txt_rereply_item_msg, Patterns.WEB_URL, "serentripoutlink://");

                    vh.txt_rereply_item_create_time.setText(DateUtils.getModitime(mContext, item.getReply_create_time()));
                    (vh.itemView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A tap anywhere on a nested reply opens ReplyActivity on the parent
                            // reply, found through getSuper_id, not on the nested reply's own id.
                            Intent i = new Intent(mContext, ReplyActivity.class);
                            i.putExtra("story_id", mStory.getStory_id());
                            i.putExtra("trip_id", mStory.getTrip_id());
                            i.putExtra("reply_id", item.getSuper_id());
                            i.putExtra("isReplyBtn", true);
                            mContext.startActivity(i);
                        }
                    });
                } else if (holder instanceof RereplyFooterViewHolder) {
                    RereplyFooterViewHolder vh = (RereplyFooterViewHolder) holder;
                    // The footer shows the current user's own picture, not the reply author's. A
                    // tap opens the parent reply's thread in the same way as a nested reply row.
                    final Reply item = items.get(position - 1);
                    (vh.footer_item_user_pic).setProfileId(Long.toString(Appc.my_facebook_id));
                    (vh.itemView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(mContext, ReplyActivity.class);
                            i.putExtra("story_id", mStory.getStory_id());
                            i.putExtra("trip_id", mStory.getTrip_id());
                            i.putExtra("reply_id", item.getSuper_id());
                            i.putExtra("isReplyBtn", true);
                            mContext.startActivity(i);
                        }
                    });
                }
            }catch(Exception e){
            }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty reply list still yields a single row.
        return items.size() + 1;
    }

    public Reply getItem(int position) {
        // Position 0 is the header and has no Reply, so it returns null. Any other position p
        // returns items[p - 1].
        return position > 0 ? items.get(position - 1) : null;
    }



    @Override
    public int getItemViewType(int position) {
        // Example: items holding replies of types 2, 3 and 4 give positions 0 to 3 the types
        // REPLY_HEADER_VIEW, REPLY_VIEW, REREPLY_VIEW and REREPLY_FOOTER_VIEW. A reply of any
        // other type falls through to the base adapter's value.
        return position == 0
                ? REPLY_HEADER_VIEW : (items.get(position - 1).getReplyType() == 2
                ? REPLY_VIEW : (items.get(position - 1).getReplyType() == 3
                ? REREPLY_VIEW : (items.get(position - 1).getReplyType() == 4 ? REREPLY_FOOTER_VIEW : super.getItemViewType(position))));
    }

    /**
     * Posts a like to trip/<trip id>/story/<story id>/like, with the JSON from JSON.createMyIdJson
     * as the body. The tag from JSON.createLikeJson records the trip, story, liked value and
     * count. The hosting DetailActivity is registered as the listener.
     */
    public void Like(Story feed) {
        String tag = JSON.createLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());

        vrLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like", tag, 1, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrLike.setJsonPostBody(jsonObject);
        vrLike.addListener(((DetailActivity) mContext));
        vrLike.JsonRequest();
    }

    /**
     * Sends the unlike request to trip/<trip id>/story/<story id>/like/<liked>/delete. The path
     * takes feed.getLiked(), so this must be called while liked still holds the like's id.
     */
    public void UnLike(Story feed) {
        String tag = JSON.createUnLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());

        vrUnLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like/" + feed.getLiked() + "/delete", tag, 2, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrUnLike.setJsonPostBody(jsonObject);
        vrUnLike.addListener(((DetailActivity) mContext));
        vrUnLike.JsonRequest();
    }

    /**
     * Sends the join request, with a body built from the story's city id, then logs eventjoin.
     * Callers change the local state to WAITING after this returns.
     */
    public void Event_join(Story feed) {
        String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());

        vrJoin = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/join", tag, 1, 0, 0);
        JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
        vrJoin.setJsonPostBody(jsonObject);
        vrJoin.addListener(((DetailActivity) mContext));
        vrJoin.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("eventjoin").build());
    }

    /**
     * Sends the cancel request and, without waiting for a response, resets the story to Join.JOIN
     * and gives the button its join colour, icon and frame again. The next tap on the button
     * therefore offers joining.
     */
    public void Event_cancel(Story feed, TextView txt, ImageView img, RelativeLayout btn) {
        String tag = JSON.createEventCancelJson(feed.getTrip_id(), feed.getStory_id());

        vrCancel = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/cancel", tag, 2, 0, 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrCancel.setJsonPostBody(jsonObject);
        vrCancel.addListener(((DetailActivity) mContext));
        vrCancel.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("eventcancel").build());

        feed.setJoin_accept(Join.JOIN);
        txt.setText("함께해요");
        txt.setTextColor(Color.parseColor("#ffffff"));
        img.setImageResource(R.mipmap.event_join_icon);
        btn.setBackgroundResource(R.drawable.fillframe);
    }

    /**
     * Requests user/<current user id>/item/2, with a tag built from the story, and switches the
     * activity's progress indicator on. The response goes to DetailActivity as the listener. The
     * story's join state is not changed here.
     */
    public void ShowEventJoinChatDlg(Story feed){
        String tag = JSON.createEventJoinItemJson(feed);

        VolleyRequest vrEventJoinChat = new VolleyRequest(true, "user/" + Appc.my_user_id + "/item/" +2, tag, 0, 0, 0);

        DetailActivity activity = (DetailActivity)mContext;
        vrEventJoinChat.addListener(activity);
        vrEventJoinChat.JsonRequest();
        activity.setOnProgress(true);
    }


    /**
     * Confirmation dialog for joining. It is not cancelable, so back or an outside touch cannot
     * dismiss it and one of the two buttons has to be chosen. The mContext parameter shadows the
     * field of the same name.
     */
    public void SelectEventJoinDialog (final Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_can_join);
        alt_bld.setMessage(delete_message).setCancelable(false)
                .setPositiveButton(R.string.btn_can_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try{
                                    // The request goes out first. The local state then moves to
                                    // WAITING with the same text, colour, icon and frame that
                                    // onBindViewHolder draws for WAITING, and the chat share
                                    // dialog opens.
                                    Event_join(feed);
                                    feed.setJoin_accept(Join.WAITING);
                                    txt.setText(R.string.rounge_wait);
                                    txt.setTextColor(Color.parseColor("#fe5353"));
                                    img.setImageResource(R.mipmap.event_waiting_icon);
                                    btn.setBackgroundResource(R.drawable.lineframe);

                                    dialog.cancel();

                                    //신청 후 1:1 채팅 공유 창 띄우기
                                    CustomChatShareDlg shareDlg = new CustomChatShareDlg(mContext, feed);
                                    shareDlg.show();

                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }
                        })
                .setNegativeButton(R.string.btn_can_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //아니오 버튼클릭시 이동경로
                                dialog.cancel();
                                // Declining only closes the dialog and logs eventjoin_cancel. The
                                // join state stays JOIN.
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("eventjoin_cancel").build());
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Confirmation dialog for withdrawing a pending join, also not cancelable. Confirming calls
     * Event_cancel, which resets the state to JOIN. Choosing to wait re-applies the WAITING state
     * and look and logs eventcancel_cancel.
     */
    public void SelectEventCancelDialog (final Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);
        alt_bld.setMessage(delete_message).setCancelable(false)
                .setPositiveButton(R.string.btn_wait_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try{
                                    Event_cancel(feed, txt, img, btn);
                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }
                        })
                .setNegativeButton(R.string.btn_wait_wait,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //대기하기 버튼클릭시 이동경로
                                feed.setJoin_accept(Join.WAITING);
                                txt.setText(R.string.rounge_wait);
                                txt.setTextColor(Color.parseColor("#fe5353"));
                                img.setImageResource(R.mipmap.event_waiting_icon);
                                btn.setBackgroundResource(R.drawable.lineframe);

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_story_detail").setAction("eventcancel_cancel").build());
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * The URL asks the graph service for a 120x120 picture, while the target requests 100x100 from
     * Glide. The progress bar shows until the load ends, and the previous load on the view is
     * cleared first.
     */
    public void getUserProfileImage(final long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar){
        // The view's tag holds the Glide target of its last load. Clearing that target before
        // starting a new one stops a slow earlier load for a recycled view from overwriting this
        // picture.
        Object previous = imgView.getTag();
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) previous);
        }
        // into() returns the target passed to it, and that target is stored as the tag for the
        // next call to find and clear.
        imgView.setTag(Glide.with(mContext)
                .load("https://graph.facebook.com/"+user_facebook_id+"/picture?width=120&height=120")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageDrawable(errorDrawable);
                    }
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageBitmap(resource);
                    }
                }));
    }


    /**
     * Common base type so the adapter's generic parameter can cover all four row kinds. It looks
     * up no views itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Views of a top-level reply row. The user-name text view is looked up under the id
     * txt_reply_item_user_id.
     */
    public static class ReplyViewHolder extends ViewHolder {
        public CircleProfileImageView reply_item_user_pic;
        public ProgressBar profile_progress_bar;
        public TextView txt_reply_item_create_time, txt_reply_item_user_name, txt_reply_item_msg;
        public LinearLayout rereply_zone;
        public LinearLayout reply_item_line;

        public ReplyViewHolder(View convertView) {
            super(convertView);
            reply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.reply_item_user_pic);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
            txt_reply_item_create_time = (TextView) convertView.findViewById(R.id.txt_reply_item_create_time);
            txt_reply_item_user_name = (TextView) convertView.findViewById(R.id.txt_reply_item_user_id);
            txt_reply_item_msg = (TextView) convertView.findViewById(R.id.txt_reply_item_msg);
            reply_item_line = (LinearLayout) convertView.findViewById(R.id.reply_item_line);
        }
    }

    /**
     * Views of a nested reply row. As in the top-level row, the name text view is looked up under
     * an id ending in user_id.
     */
    public static class RereplyViewHolder extends ViewHolder {
        public CircleProfileImageView rereply_item_user_pic;
        public ProgressBar profile_progress_bar;
        public TextView txt_rereply_item_create_time, txt_rereply_item_user_name, txt_rereply_item_msg;

        public RereplyViewHolder(View convertView) {
            super(convertView);
            rereply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.rereply_item_user_pic);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
            txt_rereply_item_create_time = (TextView) convertView.findViewById(R.id.txt_rereply_item_create_time);
            txt_rereply_item_user_name = (TextView) convertView.findViewById(R.id.txt_rereply_item_user_id);
            txt_rereply_item_msg = (TextView) convertView.findViewById(R.id.txt_rereply_item_msg);
        }
    }

    /**
     * The footer holds only the current user's profile view. The row's itemView receives the
     * click.
     */
    public static class RereplyFooterViewHolder extends ViewHolder {
        public CircleProfileView footer_item_user_pic;

        public RereplyFooterViewHolder(View convertView) {
            super(convertView);
            footer_item_user_pic = (CircleProfileView) convertView.findViewById(R.id.footer_item_user_pic);
        }
    }

    /**
     * Holds every view of the story card, including five fixed participant slots. The four slot
     * arrays share index i, so slot i's layout, picture, progress bar and online ring all belong
     * to the same join.
     */
    public static class ReplyHeaderViewHolder extends ViewHolder {
        public TextView txt_feed_item_trip_story_order, txt_feed_item_story_text, txt_feed_item_like_count, txt_feed_item_reply_count, txt_feed_item_story_modify_time;
        public RelativeLayout layout_reply_box;
        public RelativeLayout layout_like_box;
        public Button btn_feed_item_like, btn_feed_item_reply, btn_feed_item_link;
        public RelativeLayout btn_feed_item_more;
        public TextView txt_feed_item_city_name, txt_feed_item_city_country;
        public TextView txt_feed_item_user_name, txt_feed_item_trip_date, txt_feed_item_type, txt_feed_item_match_count, txt_feed_item_trip_story_count;
        public CircleProfileImageView img_feed_item_user_pic;
        public ProgressBar profile_progress_bar;
        public RelativeLayout story_box;
        public RelativeLayout layout_item_city;
        public RelativeLayout photo_zone;
        public ImageView photo;
        public ProgressBar content_progress_bar;
        public RelativeLayout layout_share_btn;
        public Button btn_share_img;
        public LinearLayout match_box;
        public ImageView best_story_badge; //베스트 스토리 배지

        public RelativeLayout event_zone;
        public RelativeLayout btn_event_join;
        public TextView text_event_btn;
        public ImageView img_event_icon, img_event_new;

        public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5]; //전체 이미지 부분
        public CircleProfileImageView[] img_accept_user_pic = new CircleProfileImageView[5];
        public ProgressBar[] img_accept_user_pic_progress_bar = new ProgressBar[5];
        public RelativeLayout[] on_user_circle = new RelativeLayout[5];
        public CircleImageView txt_accept_user_number_back;
        public TextView txt_accept_user_number;


        public ReplyHeaderViewHolder(View convertView) {
            super(convertView);
            txt_feed_item_trip_story_order = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_order);
            txt_feed_item_story_text = (TextView) convertView.findViewById(R.id.txt_feed_item_story_text);
            txt_feed_item_like_count = (TextView) convertView.findViewById(R.id.txt_feed_item_like_count);
            txt_feed_item_reply_count = (TextView) convertView.findViewById(R.id.txt_feed_item_reply_count);
            txt_feed_item_story_modify_time = (TextView) convertView.findViewById(R.id.txt_feed_item_story_modify_time);

            layout_reply_box = (RelativeLayout) convertView.findViewById(R.id.layout_reply_box);
            layout_like_box = (RelativeLayout) convertView.findViewById(R.id.layout_like_box);

            btn_feed_item_like = (Button) convertView.findViewById(R.id.btn_feed_item_like);
            btn_feed_item_reply = (Button) convertView.findViewById(R.id.btn_feed_item_reply);
            btn_feed_item_link = (Button) convertView.findViewById(R.id.btn_feed_item_link);
            btn_feed_item_more = (RelativeLayout) convertView.findViewById(R.id.btn_feed_item_more);

            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            txt_feed_item_city_country = (TextView) convertView.findViewById(R.id.txt_feed_item_city_country);

            txt_feed_item_user_name = (TextView) convertView.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) convertView.findViewById(R.id.txt_feed_item_type);
            txt_feed_item_match_count = (TextView) convertView.findViewById(R.id.txt_feed_item_match_count);
            txt_feed_item_trip_story_count = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_count);

            img_feed_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.img_feed_item_user_pic);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);

            story_box = (RelativeLayout) convertView.findViewById(R.id.story_box);
            layout_item_city = (RelativeLayout) convertView.findViewById(R.id.layout_item_city);
            photo_zone = (RelativeLayout) convertView.findViewById(R.id.photo_zone);
            photo = (ImageView) convertView.findViewById(R.id.photo);
            content_progress_bar = (ProgressBar) convertView.findViewById(R.id.content_progress_bar);
            layout_share_btn = (RelativeLayout) convertView.findViewById(R.id.layout_share_btn);
            btn_share_img = (Button) convertView.findViewById(R.id.btn_share_img);
            match_box = (LinearLayout) convertView.findViewById(R.id.match_box);
            best_story_badge = (ImageView) convertView.findViewById(R.id.best_story_badge);

            event_zone = (RelativeLayout) convertView.findViewById(R.id.event_zone);
            btn_event_join = (RelativeLayout) convertView.findViewById(R.id.btn_event_join);
            text_event_btn = (TextView) convertView.findViewById(R.id.text_event_btn);
            img_event_icon = (ImageView) convertView.findViewById(R.id.img_event_icon);
            img_event_new =  (ImageView) convertView.findViewById(R.id.img_event_new);

            // Array index i maps to resource ids numbered i + 1. For example, index 0 holds
            // img_accept_user_pic_layout1 and index 4 holds img_accept_user_pic_layout5.
            img_accept_user_pic_layout[0] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout1);
            img_accept_user_pic_layout[1] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout2);
            img_accept_user_pic_layout[2] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout3);
            img_accept_user_pic_layout[3] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout4);
            img_accept_user_pic_layout[4] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout5);

            img_accept_user_pic[0] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic1);
            img_accept_user_pic[1] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic2);
            img_accept_user_pic[2] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic3);
            img_accept_user_pic[3] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic4);
            img_accept_user_pic[4] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic5);

            img_accept_user_pic_progress_bar[0] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar1);
            img_accept_user_pic_progress_bar[1] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar2);
            img_accept_user_pic_progress_bar[2] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar3);
            img_accept_user_pic_progress_bar[3] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar4);
            img_accept_user_pic_progress_bar[4] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar5);

            on_user_circle[0] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle1);
            on_user_circle[1] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle2);
            on_user_circle[2] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle3);
            on_user_circle[3] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle4);
            on_user_circle[4] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle5);

            // onBindViewHolder shows and hides the +N text and its circular background together.
            txt_accept_user_number_back = (CircleImageView) convertView.findViewById(R.id.txt_accept_user_number_back);
            txt_accept_user_number = (TextView) convertView.findViewById(R.id.txt_accept_user_number);
        }

        void setPhoto() {

        }
    }



}
