/*
 * Holds the views of one story row in a feed. They cover the trip and city details, the author, a
 * photo, the story's order and modify time, and the like, reply and more controls with their
 * counts.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cool.likecrazy.at.ui.CircleProfileView;

public class StoryHolder {
    public RelativeLayout story_box;
    public TextView txt_feed_item_story_text;
    public TextView txt_feed_item_match_count;
    public TextView txt_feed_item_trip_date;
    public TextView txt_feed_item_trip_story_count;
    public TextView txt_feed_item_city_name;
    public TextView txt_feed_item_city_country;
    public RelativeLayout layout_item_city;
    public TextView txt_feed_item_user_name;
    public CircleProfileView img_feed_item_user_pic;
    public TextView txt_feed_item_type;
    public ImageView photo;

    /**
     * These boxes wrap the like and reply controls, whose counts are shown in the two count views
     * below.
     */
    public RelativeLayout layout_like_box, layout_reply_box;
    public TextView txt_feed_item_story_modify_time;
    public TextView txt_feed_item_trip_story_order;
    public Button btn_feed_item_like,
            btn_feed_item_reply,
            btn_feed_item_more;
    public TextView txt_feed_item_like_count;
    public TextView txt_feed_item_reply_count;
}
