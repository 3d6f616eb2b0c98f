/*
 * Binds a list of Story objects to the rows and sticky headers of a StickyListHeaders list.
 * getView reuses row views through a StoryHolder kept in each view's tag, then fills in text,
 * counts, the like icon and the owner-only more button, and re-attaches click handlers that
 * capture the row's current Story. Tapping like updates the row's icon and count at once, then
 * calls Like or UnLike and sends an analytics event. Headers are keyed by story id and inflated
 * from a fixed layout. Of the list mutators, only update and remove notify the list; add, clear
 * and setItems do not.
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

public class StoryListCityAdapter extends BaseAdapter implements StickyListHeadersAdapter {


    private static final String TAG = "SampleAdapter";

    /**
     * Backing list, held by reference: the caller's ArrayList is the one mutated by add, clear and
     * remove.
     */
    public ArrayList<Story> items;

    /**
     * Assigned only inside the like click handler, which fetches the app tracker again on every
     * tap.
     */
    Tracker t;
    ImageLoader mImageLoader;

    Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * The context inflates rows, formats dates and starts ProfileActivity, so it has to be able to
     * start activities.
     */
    public StoryListCityAdapter(Context context, ArrayList<Story> items, int user_id)
    {
        mContext = context;
        this.items = items; // Sets the adapter's item collection to the collection passed in

        mImageLoader = Appc.getInstance().getImageLoader();

        // Gets the system LayoutInflater Service and assigns that layout service to mLayoutInflater
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Every branch below sets each widget it touches, because a recycled row still shows whatever
     * the previous item left on it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        StoryHolder holder;

        // Gets the current item
        final Story item = getItem(position);

        // Checks if an existing View is being reused, otherwise inflates the View

        if (null == rowView){
            // Inflates the list item layout
            rowView = mLayoutInflater.inflate(R.layout.layout_story_list_city_item,parent,false);

            // Creates a new holder instance and assigns the widget views to it.
            holder = new StoryHolder();

            holder.txt_feed_item_trip_story_order = (TextView)rowView.findViewById(R.id.txt_feed_item_trip_story_order);
            holder.txt_feed_item_story_text = (TextView)rowView.findViewById(R.id.txt_feed_item_story_text);

            holder.txt_feed_item_like_count = (TextView)rowView.findViewById(R.id.txt_feed_item_like_count);
            holder.txt_feed_item_reply_count = (TextView)rowView.findViewById(R.id.txt_feed_item_reply_count);

            holder.txt_feed_item_story_modify_time = (TextView)rowView.findViewById(R.id.txt_feed_item_story_modify_time);

            holder.layout_reply_box = (RelativeLayout) rowView.findViewById(R.id.layout_reply_box);
            holder.layout_like_box = (RelativeLayout) rowView.findViewById(R.id.layout_like_box);

            holder.btn_feed_item_like = (Button) rowView.findViewById(R.id.btn_feed_item_like);
            holder.btn_feed_item_reply = (Button) rowView.findViewById(R.id.btn_feed_item_reply);
            holder.btn_feed_item_more = (Button) rowView.findViewById(R.id.btn_feed_item_more);

            holder.txt_feed_item_user_name = (TextView)rowView.findViewById(R.id.txt_feed_item_user_name);

            holder.txt_feed_item_trip_date = (TextView)rowView.findViewById(R.id.txt_feed_item_trip_date);

            holder.txt_feed_item_type = (TextView)rowView.findViewById(R.id.txt_feed_item_type);
            holder.txt_feed_item_match_count = (TextView)rowView.findViewById(R.id.txt_feed_item_match_count);

            holder.txt_feed_item_trip_story_count = (TextView)rowView.findViewById(R.id.txt_feed_item_trip_story_count);

            holder.img_feed_item_user_pic = (CircleProfileView)rowView.findViewById(R.id.img_feed_item_user_pic);

            holder.story_box = (RelativeLayout) rowView.findViewById(R.id.story_box);

            // Stores the ViewHolder in the tag of the View
            rowView.setTag(holder);
        }else{
            // Reused row: the holder was stored in the tag when the view was first inflated, so no
            // findViewById lookups are repeated.
            holder = (StoryHolder) rowView.getTag();
        }

        // Story order is zero-based, so order 0 displays as "#1".
        int story_order = item.getTrip_story_order() + 1;
        holder.txt_feed_item_trip_story_order.setText("#" + story_order);
        holder.txt_feed_item_story_text.setText(item.getStory_text());
        holder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext, item.getStory_create_time()));

        holder.img_feed_item_user_pic.setProfileId(Long.toString(item.getUser_facebook_id()));
        holder.txt_feed_item_user_name.setText(item.getUser_name());

        // Hidden first so a recycled row from a multi-story item does not keep showing the badge.
        holder.story_box.setVisibility(View.GONE);
        if(item.getTrip_story_count() > 1){
            holder.story_box.setVisibility(View.VISIBLE);
            // The badge counts the other stories in the trip, e.g. a trip story count of 3 shows
            // "+2".
            int story_count = item.getTrip_story_count() - 1;
            holder.txt_feed_item_trip_story_count.setText("+" + story_count);
        }

        holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " +
                DateUtils.upToOutDate(item.getTrip_end_date()));

        // For example, a match count of 2 reads "with 2 friends"; zero or less clears the text
        // left by a recycled row.
        if(item.getMatch_count() > 0){
            holder.txt_feed_item_match_count.setText("with " + item.getMatch_count() + " friends");
        }else{
            holder.txt_feed_item_match_count.setText("");
        }

        // A liked value of 0 means not liked; any other value shows the "on" icon.
        if(item.getLiked()==0) {
            holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
        }else{
            holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
        }

        // The like count box appears only for a positive count, and the reply box below follows
        // the same rule.
        if(item.getLike_count() > 0){
            holder.layout_like_box.setVisibility(View.VISIBLE);
            holder.txt_feed_item_like_count.setText(Integer.toString(item.getLike_count()));
        }else{
            holder.layout_like_box.setVisibility(View.GONE);
        }

        if(item.getReply_count() > 0){
            holder.layout_reply_box.setVisibility(View.VISIBLE);
            holder.txt_feed_item_reply_count.setText(Integer.toString(item.getReply_count()));
        }else{
            holder.layout_reply_box.setVisibility(View.GONE);
        }

        // 삭제 버튼 활성
        if(Appc.my_user_id == item.getUser_id()){
            // The more button is shown only when the story's user id equals the signed-in user's
            // id.
            holder.btn_feed_item_more.setVisibility(View.VISIBLE);
        }else{
            holder.btn_feed_item_more.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind because the anonymous class captures this call's
        // final item; keeping the old listener on a recycled row would open the wrong profile.
        holder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same extras as the user-name click: user id, user name and the screen name
                // "storylistworld".
                Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_name", item.getUser_name());
                i.putExtra("setScreenName", "storylistworld");
                mContext.startActivity(i);
            }
        });

        holder.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_name", item.getUser_name());
                i.putExtra("setScreenName", "storylistworld");
                mContext.startActivity(i);
            }
        });

        holder.txt_feed_item_story_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.layout_reply_box.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            }
        });

        holder.layout_like_box.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            }
        });

        // A final copy of holder, which cannot be final itself since it is assigned in two
        // branches, so the anonymous listener can capture it.
        final StoryHolder clickHolder = holder;

        holder.btn_feed_item_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new count is derived from the item's stored fields, not from the text on
                // screen, e.g. not liked with 4 likes shows the "on" icon and "4" becomes "5".
                if (item.getLiked() == 0) {
                    clickHolder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);

                    int like_count = item.getLike_count() + 1;
                    String cnt = Integer.toString(like_count);

                    if (like_count > 0) {
                        clickHolder.layout_like_box.setVisibility(View.VISIBLE);
                        clickHolder.txt_feed_item_like_count.setText(cnt);
                    } else {
                        clickHolder.layout_like_box.setVisibility(View.GONE);
                    }
                    // Called after the row is updated; the request or state change for a like is
                    // left to this method.
                    Like(item);

                    // Sends an event with category "storylistworld", action "like" and the user's
                    // gender as label, with advertising id collection turned on.
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("storylistworld")
                            .setAction("like")
                            .setLabel(Appc.my_gender)
                            .build());

                } else {
                    clickHolder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);

                    // For example, unliking a story with 1 like gives 0, which hides the like box
                    // instead of showing "0".
                    int like_count = item.getLike_count() - 1;
                    String cnt = Integer.toString(like_count);
                    if (like_count > 0) {
                        clickHolder.layout_like_box.setVisibility(View.VISIBLE);
                        clickHolder.txt_feed_item_like_count.setText(cnt);
                    } else {
                        clickHolder.layout_like_box.setVisibility(View.GONE);
                    }

                    UnLike(item);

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

        return rowView;
    }

    /* The base adapter defines 4 methods that have to be implemented
         * to return the size of your data set, the data item, the adapterID
         */

    // Returns the number of items in the collection
    @Override
    public int getCount()
    {
        // The count reads the list directly, so changes from add or clear reach the list view only
        // after update.
        return items.size();
    }

    // Returns a Story object from the collection, based on array location
    @Override
    public Story getItem(int position)
    {
        return items.get(position); // Using a List collection, we just return the array element
    }

    // Returns the long value of the current adapter position
    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it changes for every later item when one is removed.
        return position;
    }

    /* Custom methods, not based on Adapter class */
    // Adds a new item to the collection

    public void add(Story item)
    {
        // Does not notify the list; call update afterwards.
        items.add(item);
    }

    // Clears the data set
    public void clear()
    {
        // Also does not notify; pair with update.
        items.clear();
    }

    // Notifies the attached View that the data set has been changed
    public void update()
    {
        notifyDataSetChanged();
    }

    /**
     * Removes by index, which shifts every later item down by one, then notifies so the list
     * redraws.
     */
    public void remove(int position){
        items.remove(position);
        update();
    }

    /**
     * Both bodies are empty here; getView calls them right after flipping the like icon, and since
     * they are public and non-final a subclass can override them.
     */
    public void Like(Story feed){}
    public void UnLike(Story feed){}

    // Getters/setters

    public ArrayList<Story> getItems() {
        return items;
    }

    /**
     * Swaps the backing list without notifying; call update for the view to show the new list.
     */
    public void setItems(ArrayList<Story> items) {
        this.items = items;
    }

    @Override
    public String toString()
    {
        return "StoryListWorldAdapter{" +
                "items=" + items +
                '}';
    }


    /**
     * Inflates the header layout once per new view and stores an empty holder in its tag; no
     * fields are filled, so each header shows the layout as inflated.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        StoryHolder holder;

        getItem(position);

        // Checks if an existing View is being reused, otherwise inflates the View

        if (null == rowView){
            holder = new StoryHolder();

            // Inflates the list item layout
            rowView = mLayoutInflater.inflate(R.layout.layout_story_header_item,parent,false);
            rowView.setTag(holder);
        }else{
            holder = (StoryHolder) rowView.getTag();
        }

        return rowView;
    }

    @Override
    public long getHeaderId(int i) {
        // Header id is the item's story id, so adjacent rows share one header only when their
        // story ids are equal.
        return getItems().get(i).getStory_id();
    }
}
