/*
 * Turns a list of Story objects into RecyclerView cards. Each card shows who joined an event, the
 * latest reply and a red new-reply dot, and tapping it opens the event detail screen.
 * onBindViewHolder first hides every optional view of a reused StoryCardViewHolder and then shows
 * only what the current story needs; participant avatars are fetched through getUserProfileImage.
 * Like, UnLike, Event_join and Event_cancel each build a VolleyRequest and register the hosting
 * MainTabActivity as its listener, while the two dialog methods ask for confirmation and restyle a
 * button's text, icon and background on the spot. The items list is the caller's own reference, so
 * add, clear and setItems change it without refreshing the view; update or remove must follow to
 * redraw.
 */
package cool.likecrazy.at.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventCardAdapter extends RecyclerView.Adapter<EventCardAdapter.ViewHolder> {
    public Context mContext;
    public ArrayList<Story> items;
    public int page;
    ImageLoader imageLoader;
    /**
     * Negative sentinel view types. getItemViewType hands back a story's own id when it is
     * negative, so a story whose id is -3 selects the footer layout.
     */
    int HEADER_TYPE = -1;
    int BANNER_TYPE = -2;
    int FOOTER_TYPE = -3;
    /**
     * Each request method overwrites its field with a new VolleyRequest, so these hold only the
     * most recent request of each kind.
     */
    VolleyRequest vrLike,vrUnLike,vrJoin,vrCancel;
    Tracker t;

    /**
     * The list is kept by reference, not copied, so later changes made by the caller show up here
     * once the adapter is refreshed.
     */
    public EventCardAdapter(Context mContext, ArrayList<Story> items,int page) {
        this.mContext    = mContext;
        this.items      = items;
        this.page       = page;
        imageLoader = Appc.getInstance().getImageLoader();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only FOOTER_TYPE gets its own layout; any other type, including the default 0 from
        // super.getItemViewType, inflates the event card.
        if(viewType == FOOTER_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_footer_item, parent, false);
            holder = new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_item, parent, false);
            holder = new StoryCardViewHolder(v);
        }
        // The cast succeeds because FooterViewHolder and StoryCardViewHolder both extend this
        // adapter's ViewHolder.
        return (ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // 每次都會被呼叫
        if (vh instanceof StoryCardViewHolder) {
            final StoryCardViewHolder holder = (StoryCardViewHolder) vh;
            final Story item = items.get(position);

            // Holders are recycled, so every avatar slot and counter is hidden first; the steps
            // below re-show only what this story needs, and no stale avatar or count from an
            // earlier story survives.
            for(int i=0;i<5;i++){
                holder.img_accept_user_pic_layout[i].setVisibility(View.GONE);
            }
            holder.layout_event_accept_number.setVisibility(View.GONE);
            holder.txt_event_accept_number.setVisibility(View.GONE);
            holder.txt_accept_user_number.setVisibility(View.GONE);
            holder.txt_accept_user_number_back.setVisibility(View.GONE);

            if(item.getJoin().size()>0){

                // The total badge appears only with two or more participants and is capped in
                // text: 12 joins show "12", while 1200 show "999".
                if(item.getJoin().size()>1){
                    holder.layout_event_accept_number.setVisibility(View.VISIBLE);
                    holder.txt_event_accept_number.setVisibility(View.VISIBLE);
                    if(item.getJoin().size()<999){
                        holder.txt_event_accept_number.setText(Integer.toString(item.getJoin().size()));
                    }else{
                        holder.txt_event_accept_number.setText("999");
                    }
                }else{
                    holder.layout_event_accept_number.setVisibility(View.GONE);
                    holder.txt_event_accept_number.setVisibility(View.GONE);
                }

                // With five or fewer joins, one slot per join is made visible; for 3 joins, slots
                // 0 to 2 show and slots 3 and 4 stay hidden from the reset above.
                if(item.getJoin().size()<6){
                    for(int i=0;i<item.getJoin().size();i++){
                        final Join join = (Join) item.getJoin().get(i);
                        holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                        getUserProfileImage(join.getUser_facebook_id(),holder.img_accept_user_pic[i],holder.img_accept_user_pic_progress_bar[i]);
                    }
                    holder.txt_accept_user_number.setVisibility(View.GONE);
                    holder.txt_accept_user_number_back.setVisibility(View.GONE);
                }else{
                    // With six or more joins, only the first five avatars are shown and the rest
                    // are summed up in the "+N" bubble.
                    for(int i=0;i<5;i++){
                        final Join join = (Join) item.getJoin().get(i);
                        holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                        getUserProfileImage(join.getUser_facebook_id(),holder.img_accept_user_pic[i],holder.img_accept_user_pic_progress_bar[i]);
                    }

                    if(item.getJoin().size()>5){
                        /*有多餘的使用者*/
                        int number = item.getJoin().size() - 5;
                        holder.txt_accept_user_number.setVisibility(View.VISIBLE);
                        holder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
                        if(item.getJoin().size()<100){
                            holder.txt_accept_user_number.setText("+"+Integer.toString(number));
                        }else{
                            holder.txt_accept_user_number.setText("+99");
                        }
                    }
                }
            }

            holder.txt_feed_item_city_name.setText(item.getCity_name() + ", " + item.getUser_name());
            holder.txt_event_last_message_time.setText(DateUtils.eventLastMessageTime(item.getLast_event_reply_create_time()));

            // Reply types 1 to 7 swap the stored reply text for a localized auto-reply message;
            // any other type keeps the text already on the item. The setter changes the Story
            // itself, so the replacement stays in the list after binding.
            switch (item.getLast_event_reply_type()){
                case 1:
                    item.setLast_event_reply_text(mContext.getString(R.string.event_auto_reply_join));break;
                case 2:/*主揪*/
                    item.setLast_event_reply_text(mContext.getString(R.string.event_auto_reply_accept));break;
                case 3:/*使用者刪除*/
                    item.setLast_event_reply_text(mContext.getString(R.string.event_auto_reply_delete));break;
                case 4:/*取消*/
                    item.setLast_event_reply_text(mContext.getString(R.string.event_auto_reply_cancel));break;
                case 5:/*離開*/
                    item.setLast_event_reply_text(mContext.getString(R.string.event_auto_reply_exit));break;
                case 6:
                    item.setLast_event_reply_text(mContext.getString(R.string.event_auto_reply_invited));break;
                case 7:/*被離開*/
                    item.setLast_event_reply_text(mContext.getString(R.string.event_auto_reply_exit_invited));break;
                default:break;
            }

            holder.txt_event_last_message.setText(item.getLast_event_reply_text());

            // The last reply time the user has already seen is kept per story under a key built
            // from the story id; it is written in the click handler below.
            String last_event_reply_create_time = SharedPreferenceUtil.getStringLastEventSharedPreference(mContext, "last_event_reply_create_time_" + item.getStory_id());
            /*小紅點*/
            if(DateUtils.isCheckMatch(3, mContext, last_event_reply_create_time ,item.getLast_event_reply_create_time())){
                holder.img_event_new.setVisibility(View.VISIBLE);
            }else{
                holder.img_event_new.setVisibility(View.GONE);
            }

            // The listener is reattached on every bind, so it always refers to the story now at
            // this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving the latest reply time before opening the detail screen keeps the dot
                    // hidden on later binds; hiding the view directly clears it at once without
                    // waiting for a rebind.
                    SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());
                    holder.img_event_new.setVisibility(View.GONE);
                    // The detail screen receives the user, story and trip ids plus the city name
                    // as extras.
                    Intent accepted = new Intent(mContext, EventDetailActivity.class);
                    accepted.putExtra("user_id", item.getUser_id());
                    accepted.putExtra("story_id", item.getStory_id());
                    accepted.putExtra("trip_id", item.getTrip_id());
                    accepted.putExtra("city_name", item.getCity_name());
                    mContext.startActivity(accepted);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Story ids double as RecyclerView item ids.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getStory_id();
    }

    @Override
    public int getItemViewType(int position) {
        // Negative story ids are used directly as view types, which is how sentinel entries such
        // as the footer reach onCreateViewHolder; normal stories fall back to the default type.
        if(items.get(position).getStory_id() < 0) return items.get(position).getStory_id();
        return super.getItemViewType(position);
    }

    public Story getItem(int position) {
        return items.get(position);
    }

    /**
     * Adds without notifying the RecyclerView; call update afterwards so the new card is drawn.
     */
    public void add(Story item) {
        items.add(item);
    }

    /**
     * Empties the shared list without notifying; the view still shows old cards until update is
     * called.
     */
    public void clear() {
        items.clear();
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Removing shifts every later index down by one, so the whole list is redrawn with
     * notifyDataSetChanged rather than a single-item notification.
     */
    public void remove(int position) {
        items.remove(position);
        update();
    }

    public ArrayList<Story> getItems() {
        return items;
    }

    /**
     * Swaps the backing list without notifying; call update so the RecyclerView reads from the new
     * list.
     */
    public void setItems(ArrayList<Story> items) {
        this.items = items;
    }

    public void Like(Story feed) {
        // The request tag carries the trip id, story id, current liked value and like count, so
        // the listener can tell which story a response belongs to.
        String tag = JSON.createLikeJson(feed.getTrip_id(),feed.getStory_id(),feed.getLiked(),feed.getLike_count());
        vrLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like" , tag , 1 , 0 , 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrLike.setJsonPostBody(jsonObject);
        // A listener is attached only when the context is a MainTabActivity; in any other context
        // the request is still sent, but nothing here hears its result.
        if(mContext instanceof MainTabActivity) vrLike.addListener((MainTabActivity) mContext);
        vrLike.JsonRequest();
    }

    public void UnLike(Story feed) {
        // Unlike builds its delete path from the story's current liked value, so that value must
        // be set on the Story before this is called.
        String tag = JSON.createUnLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        vrUnLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like/" + feed.getLiked() + "/delete" , tag , 2 , 0 , 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrUnLike.setJsonPostBody(jsonObject);
        if(mContext instanceof MainTabActivity) vrUnLike.addListener((MainTabActivity) mContext);
        vrUnLike.JsonRequest();
    }

    /**
     * Unlike Like, the listener cast here is unconditional: mContext must be a MainTabActivity, or
     * the cast throws ClassCastException before the request is sent.
     */
    public void Event_join(final Story feed) {
        String tag = JSON.createEventJoinJson(feed.getTrip_id(),feed.getStory_id());
        vrJoin = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/join" , tag , 1 , 0 , 0);
        // The post body comes from the story's city id, while the tag identifies the trip and
        // story.
        JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
        vrJoin.setJsonPostBody(jsonObject);
        vrJoin.addListener((MainTabActivity) mContext);
        vrJoin.JsonRequest();
        // An analytics event is sent right after the join request is queued, without waiting for
        // its result.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("android_story_event_list_user")
                        // Action for the event
                .setAction("eventjoin")
                .build());
    }

    /**
     * Sends the cancel request and then at once resets the given button to its join look; the
     * caller's views are changed before any server reply arrives.
     */
    public void Event_cancel(final Story feed, final TextView txt , final ImageView img , final RelativeLayout btn) {
        String tag = JSON.createEventCancelJson(feed.getTrip_id(),feed.getStory_id());
        vrCancel = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/cancel" , tag , 2 , 0 , 0);
        JSONObject jsonObject = JSON.createMyIdJson();
        vrCancel.setJsonPostBody(jsonObject);
        vrCancel.addListener((MainTabActivity) mContext);
        vrCancel.JsonRequest();
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("android_story_event_list_user")
                        // Action for the event
                .setAction("eventcancel")
                .build());
        // The story's join state goes back to Join.JOIN locally, so the next tap on the same
        // button treats it as joinable again.
        feed.setJoin_accept(Join.JOIN);
        txt.setText(R.string.rounge);
        txt.setTextColor(Color.parseColor("#ffffff"));
        img.setImageResource(R.mipmap.event_join_icon);
        btn.setBackgroundResource(R.drawable.fillframe);
    }

    /*加入活動詢問框*/
    public void SelectEventJoinDialog(Context mContext, final Story feed , final TextView txt , final ImageView img , final RelativeLayout btn){
        // The Context used here is the parameter, which shadows the field; Event_join, called from
        // the positive button, still uses the adapter's own mContext for its listener cast.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_can_join);
        alt_bld.setMessage(delete_message).setCancelable(false)
                .setPositiveButton(R.string.btn_can_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The request is sent first. If Event_join throws, the waiting state
                            // and restyling below are skipped and the error is only logged.
                            Event_join(feed);
                            // A successful send marks the story as WAITING and gives the button
                            // its waiting text, color, icon and outlined background.
                            feed.setJoin_accept(Join.WAITING);
                            txt.setText(R.string.rounge_wait);
                            txt.setTextColor(Color.parseColor("#fe5353"));
                            img.setImageResource(R.mipmap.event_waiting_icon);
                            btn.setBackgroundResource(R.drawable.lineframe);
                            dialog.cancel();
                        }
                        catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                    }
                }).setNegativeButton(R.string.btn_can_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /*取消活動詢問框*/
    public void SelectEventCancelDialog(Context mContext, final Story feed, final TextView txt , final ImageView img , final RelativeLayout btn){
        // The dialog cannot be dismissed by tapping outside it, so the user must pick either the
        // cancel or the wait button.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);
        alt_bld.setMessage(delete_message).setCancelable(false)
                .setPositiveButton(R.string.btn_wait_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Event_cancel both sends the request and restyles the button, so this
                            // branch needs no UI code of its own; any exception is logged.
                            Event_cancel(feed, txt, img, btn);
                        } catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                    }
                }).setNegativeButton(R.string.btn_wait_wait, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Choosing to keep waiting re-applies the WAITING state and styling, so the button
                // matches the story again.
                feed.setJoin_accept(Join.WAITING);
                txt.setText(R.string.rounge_wait);
                txt.setTextColor(Color.parseColor("#fe5353"));
                img.setImageResource(R.mipmap.event_waiting_icon);
                btn.setBackgroundResource(R.drawable.lineframe);
                dialog.cancel();
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    // Get User profile
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView , final ProgressBar profile_progress_bar) {
        // Avatar views are reused between rows, so the previous Glide target kept in the view's
        // tag is cleared first; otherwise an old load could finish late and put another user's
        // picture into this slot.
        Object previous = imgView.getTag();
        if (previous instanceof SimpleTarget) Glide.clear((SimpleTarget) previous);
        // Glide's into returns the target it was given, and that target is stored as the tag for
        // the next call to clear.
        imgView.setTag(Glide.with(mContext)
                .load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The spinner replaces the avatar while loading and again after a clear.
                        // The avatar is shown once the load ends.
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

    public static class HeaderViewHolder extends ViewHolder {
        public LinearLayout header_layout;
        public TextView header_txt;

        public HeaderViewHolder(View convertView) {
            super(convertView);
            header_layout = (LinearLayout) convertView.findViewById(R.id.header_layout);
            header_txt = (TextView) convertView.findViewById(R.id.header_txt);
        }
    }

    public static class FooterViewHolder extends ViewHolder {

        public FooterViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Common base type so that one adapter generic parameter can cover footer and event card
     * holders alike.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);

        }
    }

    /**
     * The three five-slot arrays are parallel: index i holds the container, avatar image and
     * progress bar of the same participant slot, and onBindViewHolder relies on there being
     * exactly five.
     */
    public static class StoryCardViewHolder extends ViewHolder {
        public TextView txt_event_last_message_time, txt_event_last_message , txt_feed_item_city_name , txt_event_accept_number;
        public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5];
        public CircleProfileImageView[] img_accept_user_pic = new CircleProfileImageView[5];
        public ProgressBar[] img_accept_user_pic_progress_bar = new ProgressBar[5];
        public RelativeLayout layout_event_accept_number;
        public LinearLayout img_event_new;
        public TextView txt_accept_user_number;
        public CircleImageView txt_accept_user_number_back;

        public StoryCardViewHolder(View convertView) {
            super(convertView);
            /*story list item event*/
            txt_event_last_message_time = (TextView) convertView.findViewById(R.id.txt_event_last_message_time);
            txt_event_last_message = (TextView) convertView.findViewById(R.id.txt_event_last_message);
            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            img_event_new = (LinearLayout) convertView.findViewById(R.id.img_event_new);
            txt_event_accept_number = (TextView) convertView.findViewById(R.id.txt_event_accept_number);
            layout_event_accept_number = (RelativeLayout) convertView.findViewById(R.id.layout_event_accept_number);
            // The slot views are looked up by numbered ids 1 to 5 and stored at indexes 0 to 4.
            img_accept_user_pic_layout[0] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout1);
            img_accept_user_pic_layout[1] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout2);
            img_accept_user_pic_layout[2] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout3);
            img_accept_user_pic_layout[3] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout4);
            img_accept_user_pic_layout[4] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout5);
            /*接受參加的人*/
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
            // The "+N" overflow text sits on a circular background view; onBindViewHolder always
            // shows or hides the two together.
            txt_accept_user_number_back = (CircleImageView) convertView.findViewById(R.id.txt_accept_user_number_back);
            txt_accept_user_number = (TextView) convertView.findViewById(R.id.txt_accept_user_number);
        }
    }

    class ImageLoadAsnyc extends AsyncTask<String, String, String> {
        Context mContext;

        public ImageLoadAsnyc(Context mContext){
            this.mContext = mContext;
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
}
