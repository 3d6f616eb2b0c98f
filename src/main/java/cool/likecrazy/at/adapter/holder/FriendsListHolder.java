/*
 * Holds the views of one friends row. It has separate containers for the wait, matched and
 * Facebook variants, a separator line, and a story box with trip date and story count text.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cool.likecrazy.at.ui.CircleProfileView;

public class FriendsListHolder {
    public RelativeLayout layout_friends;
    public CircleProfileView imgView;
    public TextView username;
    public TextView txt_feed_item_user_name;
    public TextView txt_feed_item_type;
    public ImageView wait_friend_img;
    /**
     * These three containers are the row's variants; binding code decides which of them to show.
     */
    public RelativeLayout layout_wait_friend, layout_matched_friend, layout_facebook_friend;
    public LinearLayout friends_item_line;

    // story box
    public RelativeLayout story_box;
    public TextView txt_feed_item_trip_date, txt_feed_item_trip_story_count;}
