/*
 * Feeds a sticky-header list of friends, where each row is either a real friend or a placeholder
 * marked by a negative user id. getHeaderId groups rows by each friend's header id, and
 * getHeaderView picks one of four header layouts from the friend's type, showing city and start
 * date for trips. getView resets recycled rows, then shows exactly one of four row layouts and
 * wires clicks that open a profile, a trip's story list or trip creation. Opening a profile clears
 * the friend's new flag and refreshes the list through update, so the grey highlight goes away.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CreateTripActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.adapter.holder.FriendsHeaderHolder;
import cool.likecrazy.at.adapter.holder.FriendsListHolder;
import cool.likecrazy.at.objects.Friend;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.utils.DateUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FriendsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    Tracker t;
    ImageLoader mImageLoader;
    Context mContext;
    public ArrayList<Friend> items;
    private LayoutInflater mLayoutInflater;
    private static final String TAG = "SampleAdapter";

    public FriendsListAdapter(Context context, ArrayList<Friend> al) {
        mContext = context;
        items = al;
        mImageLoader = Appc.getInstance().getImageLoader();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Friend item = (Friend) getItem(position);

        // Declared final because the click listeners below need it, and it is set on both the
        // inflate and the recycle path.
        final FriendsListHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_friends_item, parent, false);
            holder = new FriendsListHolder();

            //our_user
            holder.imgView = (CircleProfileView) convertView.findViewById(R.id.match_item_user_pic);
            holder.username = (TextView) convertView.findViewById(R.id.match_item_user_name);

            //trip_info
            holder.txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            holder.txt_feed_item_trip_story_count = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_count);
            holder.story_box = (RelativeLayout) convertView.findViewById(R.id.story_box);
            holder.layout_friends = (RelativeLayout) convertView.findViewById(R.id.layout_friend);
            holder.layout_matched_friend = (RelativeLayout) convertView.findViewById(R.id.layout_matched_friend);
            holder.layout_facebook_friend = (RelativeLayout) convertView.findViewById(R.id.layout_facebook_friend);
            holder.layout_wait_friend = (RelativeLayout) convertView.findViewById(R.id.layout_wait_friend);
            holder.wait_friend_img = (ImageView) convertView.findViewById(R.id.wait_friend_img);
            holder.friends_item_line = (LinearLayout) convertView.findViewById(R.id.friends_item_line);
            convertView.setTag(holder);
        } else {
            // A recycled view may still show another row's layout, picture or name, so all four
            // layouts are hidden and the profile fields emptied before the new friend is bound. A
            // fresh inflate skips this and starts from the layout's defaults.
            holder = (FriendsListHolder) convertView.getTag();

            holder.layout_friends.setVisibility(View.GONE);
            holder.layout_matched_friend.setVisibility(View.GONE);
            holder.layout_facebook_friend.setVisibility(View.GONE);
            holder.layout_wait_friend.setVisibility(View.GONE);

            holder.layout_friends.setVisibility(View.GONE);
            // A profile id of "0" clears the picture left by the last friend; a real friend below
            // sets its own id right after.
            holder.imgView.setProfileId(Long.toString(0));
            holder.username.setText("");
        }

        // negative user ids mark placeholder rows: -1 matched, -2 waiting, -3 facebook
        if (item.getUser_id() < 0) {
            holder.friends_item_line.setVisibility(View.GONE);
            if (-1 == item.getUser_id()) {
                holder.layout_matched_friend.setVisibility(View.VISIBLE);
            } else if (-2 == item.getUser_id()) {

                holder.layout_wait_friend.setVisibility(View.VISIBLE);
                // Math.random() is below 1, so the cast yields 0, 1 or 2; for example 0.7 * 3 =
                // 2.1 becomes 2 and picks the third image. The default case can't be reached.
                int randomInt = (int) (Math.random() * 3);
                switch (randomInt) {
                    case 0:
                        holder.wait_friend_img.setImageResource(R.mipmap.friends_01);
                        break;
                    case 1:
                        holder.wait_friend_img.setImageResource(R.mipmap.friends_02);
                        break;
                    case 2:
                        holder.wait_friend_img.setImageResource(R.mipmap.friends_03);
                        break;
                    default:

                        break;
                }

            } else if (-3 == item.getUser_id()) {
                holder.layout_facebook_friend.setVisibility(View.VISIBLE);
            }
        } else {
            holder.friends_item_line.setVisibility(View.VISIBLE);
            holder.layout_friends.setVisibility(View.VISIBLE);
            holder.imgView.setProfileId(Long.toString(item.getUser_facebook_id()));
            holder.username.setText(item.getUser_name());
            // Setting white here undoes a grey highlight the recycled view may still have; the new
            // check below then greys it again if needed.
            holder.layout_friends.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Placeholder rows keep layout_friends hidden, so this highlight only shows on real
        // friends.
        if (item.isNew()) {
            holder.layout_friends.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }

        // Type 1 rows belong to a trip and show its start and end dates, each formatted by
        // DateUtils.upToOutDate, joined by " ~ ".
        if (item.getType() == 1) {
            holder.txt_feed_item_trip_date.setVisibility(View.VISIBLE);
            holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(item.getTrip_end_date()));
        } else {
            holder.txt_feed_item_trip_date.setVisibility(View.GONE);
        }
        if (item.getType() == 1) {
            // The story box appears only when the trip has at least one story; at zero it hides,
            // so its old listener can't be tapped.
            if (item.getTrip_story_count() > 0) {
                holder.story_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_trip_story_count.setText(Integer.toString(item.getTrip_story_count()));
                holder.story_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the story list for this trip with intent_type 4, passing the trip
                        // id.
                        Intent i = new Intent(mContext, StoryListTripActivity.class);
                        i.putExtra("intent_type", 4);
                        i.putExtra("trip_id", item.getTrip_id());
                        mContext.startActivity(i);
                    }
                });
            } else {
                holder.story_box.setVisibility(View.GONE);
            }
        } else {
            holder.story_box.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind, replacing those of the recycled row so each
        // captures the current item.
        holder.layout_matched_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the matched-friends placeholder opens trip creation with "friends" as
                // the screen name.
                Intent i = new Intent(mContext, CreateTripActivity.class);
                i.putExtra("setScreenName", "friends");
                mContext.startActivity(i);
            }
        });

        holder.layout_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_facebook_id", item.getUser_facebook_id());
                i.putExtra("user_name", item.getUser_name());
                mContext.startActivity(i);
                // Clears the new flag once the profile has opened and redraws, so the grey
                // background goes away on the next bind.
                if (item.isNew()) {
                    item.setIsNew(false);
                    update();
                }

            }
        });

        // The picture repeats the row's click behavior, so tapping either opens the same profile.
        holder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_facebook_id", item.getUser_facebook_id());
                i.putExtra("user_name", item.getUser_name());
                mContext.startActivity(i);
                if (item.isNew()) {
                    item.setIsNew(false);
                    update();
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Friend getItem(int position) {
        return (Friend) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when rows are added or removed before it.
        return position;
    }

    /**
     * add, clear and remove change the shared list without redrawing; call update afterwards.
     * remove takes an index, and a bad one throws.
     */
    public void add(Friend item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
    }

    public ArrayList<Friend> getItems() {
        return items;
    }

    /**
     * Swaps the backing list without a refresh, and getHeaderId then reads the new list too.
     */
    public void setItems(ArrayList<Friend> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header is built from the friend at this position, whichever row of the group the
        // sticky list asks for.
        final Friend item = (Friend) getItem(position);
        FriendsHeaderHolder holder;
        if (convertView == null) {
            holder = new FriendsHeaderHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_friends_list_header, parent, false);
            holder.layout_matched_friends_list_header = (RelativeLayout) convertView.findViewById(R.id.layout_matched_friends_list_header);
            holder.layout_facebook_friends_list_header = (RelativeLayout) convertView.findViewById(R.id.layout_facebook_friends_list_header);
            holder.layout_etc_friends_list_header = (RelativeLayout) convertView.findViewById(R.id.layout_etc_friends_list_header);
            holder.layout_trip_friends_list_header = (LinearLayout) convertView.findViewById(R.id.layout_trip_friends_list_header);
            holder.match_item_city_name = (TextView) convertView.findViewById(R.id.match_item_city_name);
            holder.match_item_date = (TextView) convertView.findViewById(R.id.match_item_date);
            convertView.setTag(holder);
        } else {
            holder = (FriendsHeaderHolder) convertView.getTag();
        }

        // Types 0, 2 and 3 show the matched, Facebook or other header, and type 1 shows the trip
        // header; each case hides the other three.
        switch (item.getType()){
            case 0:
                holder.layout_matched_friends_list_header.setVisibility(View.VISIBLE);
                holder.layout_facebook_friends_list_header.setVisibility(View.GONE);
                holder.layout_etc_friends_list_header.setVisibility(View.GONE);
                holder.layout_trip_friends_list_header.setVisibility(View.GONE);
                break;
            case 1:
                holder.layout_matched_friends_list_header.setVisibility(View.GONE);
                holder.layout_facebook_friends_list_header.setVisibility(View.GONE);
                holder.layout_etc_friends_list_header.setVisibility(View.GONE);
                holder.layout_trip_friends_list_header.setVisibility(View.VISIBLE);
                // Trip headers show the city and the trip's start date only.
                holder.match_item_city_name.setText(item.getCity_name());
                holder.match_item_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()));
                break;
            case 2:
                holder.layout_matched_friends_list_header.setVisibility(View.GONE);
                holder.layout_facebook_friends_list_header.setVisibility(View.VISIBLE);
                holder.layout_etc_friends_list_header.setVisibility(View.GONE);
                holder.layout_trip_friends_list_header.setVisibility(View.GONE);
                break;
            case 3:
                holder.layout_matched_friends_list_header.setVisibility(View.GONE);
                holder.layout_facebook_friends_list_header.setVisibility(View.GONE);
                holder.layout_etc_friends_list_header.setVisibility(View.VISIBLE);
                holder.layout_trip_friends_list_header.setVisibility(View.GONE);
                break;
            // Any other type changes nothing, so a recycled header keeps whatever it showed
            // before.
            default:
                break;
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        return this.getItems().get(i).getHeader_id();
    }
}
