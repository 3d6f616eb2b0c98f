/*
 * Binds a list of Story objects to rows of a sticky-header list, using the city-item row layout.
 * getView inflates a row view only when none is recycled and caches its child views in a
 * StoryHolder stored as the view's tag. On every call it then rebinds all text, visibility and
 * click listeners, because a recycled view may have shown a different story before. Rows whose
 * stories share a story id are grouped under one header through getHeaderId. The Story list is
 * held by reference: add, clear and setItems do not refresh the list view, so callers follow them
 * with update; remove refreshes on its own.
 */
package cool.likecrazy.at.adapter.v2adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.adapter.holder.StoryHolder;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.utils.DateUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StoryListTripAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "SampleAdapter";

    Context mContext;
    ImageLoader mImageLoader;
    /**
     * Shared with whoever passed it to the constructor, so changes made by either side show up
     * here; getCount reads it directly and throws if it is null.
     */
    public ArrayList<Story> items = null;
    private LayoutInflater mLayoutInflater;


    /**
     * Keeps references to the context and the list and takes the image loader from the application
     * singleton; the inflater is created once here so getView and getHeaderView can reuse it.
     */
    public StoryListTripAdapter(final Context context, ArrayList<Story> posts, int user_id) {
        mContext = context;
        this.items = posts;
        this.mImageLoader = Appc.getInstance().getImageLoader();
        mLayoutInflater = LayoutInflater.from(context);

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Story item = getItem(position);

        final StoryHolder holder;

        if (convertView == null) {
            // Passing parent with false lets the inflater apply the parent's layout params without
            // attaching the view, since the list attaches the returned view itself.
            convertView = mLayoutInflater.inflate(R.layout.layout_story_list_city_item, parent, false);

            holder = new StoryHolder();
            holder.txt_feed_item_trip_story_order = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_order);
            holder.txt_feed_item_story_text = (TextView) convertView.findViewById(R.id.txt_feed_item_story_text);
            holder.txt_feed_item_like_count = (TextView) convertView.findViewById(R.id.txt_feed_item_like_count);
            holder.txt_feed_item_reply_count = (TextView) convertView.findViewById(R.id.txt_feed_item_reply_count);

            holder.txt_feed_item_story_modify_time = (TextView) convertView.findViewById(R.id.txt_feed_item_story_modify_time);

            holder.layout_reply_box = (RelativeLayout) convertView.findViewById(R.id.layout_reply_box);
            holder.layout_like_box = (RelativeLayout) convertView.findViewById(R.id.layout_like_box);

            holder.btn_feed_item_like = (Button) convertView.findViewById(R.id.btn_feed_item_like);
            holder.btn_feed_item_reply = (Button) convertView.findViewById(R.id.btn_feed_item_reply);
            holder.btn_feed_item_more = (Button) convertView.findViewById(R.id.btn_feed_item_more);

            holder.txt_feed_item_user_name = (TextView) convertView.findViewById(R.id.txt_feed_item_user_name);
            holder.txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);

            holder.txt_feed_item_type = (TextView) convertView.findViewById(R.id.txt_feed_item_type);
            holder.txt_feed_item_match_count = (TextView) convertView.findViewById(R.id.txt_feed_item_match_count);
            holder.txt_feed_item_trip_story_count = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_count);

            holder.img_feed_item_user_pic = (CircleProfileView) convertView.findViewById(R.id.img_feed_item_user_pic);

            holder.story_box = (RelativeLayout) convertView.findViewById(R.id.story_box);
            // Storing the holder in the tag lets the else branch reuse these lookups instead of
            // calling findViewById for each recycled row.
            convertView.setTag(holder);
        } else {
            holder = (StoryHolder) convertView.getTag();
        }

        // The stored order is zero-based and shown one-based, so an order of 0 displays as "#1".
        int story_order = item.getTrip_story_order()+1;
        holder.txt_feed_item_trip_story_order.setText("#" + story_order);
        holder.txt_feed_item_story_text.setText(item.getStory_text());
        holder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext, item.getStory_create_time()));
        holder.img_feed_item_user_pic.setProfileId(Long.toString(item.getUser_facebook_id()));
        holder.txt_feed_item_user_name.setText(item.getUser_name());

        // Hidden first so a recycled row does not keep the box of a previous story; with a trip
        // story count of 3 the box shows "+2", the other stories besides this one.
        holder.story_box.setVisibility(View.GONE);
        if (item.getTrip_story_count() > 1){
            holder.story_box.setVisibility(View.VISIBLE);
            int story_count = item.getTrip_story_count()-1;

            holder.txt_feed_item_trip_story_count.setText("+" + story_count);
        }

        // Shows the trip as "start ~ end", each date formatted by DateUtils.upToOutDate.
        holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(item.getTrip_end_date()));
        if (item.getMatch_count() > 0){
            holder.txt_feed_item_match_count.setText("with " + item.getMatch_count() + " friends");
        }else{
            // Cleared explicitly so a recycled row does not keep another story's friends text.
            holder.txt_feed_item_match_count.setText("");
        }

        // A liked value of 0 means not liked; any other value shows the "on" image.
        if (item.getLiked() == 0){
            holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
        }else{
            holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
        }

        // The like count box is shown only for a positive count and hidden at 0; the reply box
        // below follows the same rule.
        if (item.getLike_count() > 0){
            holder.layout_like_box.setVisibility(View.VISIBLE);
            holder.txt_feed_item_like_count.setText(Integer.toString(item.getLike_count()));
        }else{
            holder.layout_like_box.setVisibility(View.GONE);
        }

        if (item.getReply_count() > 0){
            holder.layout_reply_box.setVisibility(View.VISIBLE);
            holder.txt_feed_item_reply_count.setText(Integer.toString(item.getReply_count()));
        }else{
            holder.layout_reply_box.setVisibility(View.GONE);
        }


        // The more button appears only on stories whose user id equals the signed-in user's id
        // held in Appc.my_user_id.
        if(Appc.my_user_id == item.getUser_id()){
            holder.btn_feed_item_more.setVisibility(View.VISIBLE);
        } else {
            holder.btn_feed_item_more.setVisibility(View.GONE);
        }



        // Listeners are set again on each bind and capture the final item, so a click on a
        // recycled row opens the profile of the story bound last, passing its user id and name.
        holder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_name", item.getUser_name());
                i.putExtra("setScreenName","storylistworld");
                mContext.startActivity(i);
            }
        });

        holder.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_name", item.getUser_name());
                i.putExtra("setScreenName","storylistworld");
                mContext.startActivity(i);
            }
        });


        holder.txt_feed_item_story_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


            }
        });

        holder.layout_reply_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.layout_like_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The like listener updates the views through this holder, which belongs to the same row
        // view the listener is set on.
        final StoryHolder holder1 = holder;
        holder.btn_feed_item_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new state is chosen from the item's liked flag and the count from its stored
                // like_count, not from what the row shows; with liked 0 and like_count 4 the row
                // shows 5, and with liked 1 and like_count 1 the count becomes 0 and the box is
                // hidden.
                if (item.getLiked() == 0){
                    holder1.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);

                    int like_count = item.getLike_count();
                    like_count++;
                    String cnt = Integer.toString(like_count);
                    if (like_count > 0){
                        holder1.layout_like_box.setVisibility(View.VISIBLE);
                        holder1.txt_feed_item_like_count.setText(cnt);
                    }else{
                        holder1.layout_like_box.setVisibility(View.GONE);
                    }


                    Like(item);

                    // Each click fetches the application tracker into the field t, enables
                    // advertising id collection and sends a "like" event labelled with the user's
                    // gender.
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("storylistworld")
                            .setAction("like")
                            .setLabel(Appc.my_gender)
                            .build());

                }else{
                    holder1.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);

                    int like_count = item.getLike_count();
                    like_count--;
                    String cnt = Integer.toString(like_count);
                    if (like_count > 0){
                        holder1.layout_like_box.setVisibility(View.VISIBLE);
                        holder1.txt_feed_item_like_count.setText(cnt);
                    }else{
                        holder1.layout_like_box.setVisibility(View.GONE);
                    }
                    UnLike(item);

                    // The unlike path sends the same event shape with action "unlike".
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("storylistworld")
                            .setAction("unlike")
                            .setLabel(Appc.my_gender)
                            .build());

                }

            }
        });

        holder.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });




        return convertView;
    }

    /**
     * Counts the shared list at call time, so it changes as soon as add, clear or remove modify
     * the list.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Story getItem(int position) {
        return items.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the tracker obtained by the most recent like or unlike click.
     */
    Tracker t;

    /**
     * Appends to the shared list without notifying the list view; call update afterwards.
     */
    public void add(Story item) {
        items.add(item);

    }

    /**
     * Empties the shared list, which the caller also sees, without notifying the list view.
     */
    public void clear() {
        items.clear();

    }


    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Removes by index through ArrayList.remove(int), throwing IndexOutOfBoundsException for a bad
     * index, and then refreshes the list view.
     */
    public void remove(int position) {
        items.remove(position);
        update();
    }

    public void Like(Story feed) {
    }

    public void UnLike(Story feed) {
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Story> getItems() {
        return items;
    }

    /**
     * Replaces the list reference only; the list view keeps showing old rows until update is
     * called.
     */
    public void setItems(ArrayList<Story> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "StoryListWorldAdapter{" +
                "items=" + items +
                '}';
    }


    /**
     * Inflates the header layout once and reuses the recycled view afterwards; no story data is
     * bound, so each header looks the same whatever the position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final Story item = getItem(position);
        if (convertView == null) {
            final StoryHolder holder = new StoryHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_story_header_item, parent, false);
            convertView.setTag(holder);
        } else {
            final StoryHolder holder = (StoryHolder) convertView.getTag();
        }



        return convertView;
    }

    /**
     * The story id serves as the header id, so adjacent rows with equal story ids share one
     * header; an index outside the list throws.
     */
    @Override
    public long getHeaderId(int i) {
        return getItems().get(i).getStory_id();
    }
}
