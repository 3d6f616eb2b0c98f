/*
 * Holds the views of one trip card. These cover the date, city and country text, a city image with
 * a changeable height, the share controls, and the owner's picture and name.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.DynamicHeightImageView;

public class SerenTripHolder {

    public TextView date_txt, city_txt, country_txt;
    public DynamicHeightImageView city_img;
    public Button btn_share;
    public TextView txt_feed_item_user_name, txt_feed_item_match_count;
    public TextView txt_feed_item_trip_date, txt_feed_item_trip_story_count;
    public TextView txt_feed_item_city_name, txt_feed_item_city_country;
    /**
     * Count views for stories and story photos inside the trip, apart from the feed item's own
     * story count.
     */
    public TextView txt_trip_story_count, txt_trip_story_photo_count;
    public CircleProfileView img_feed_item_user_pic;
    public TextView txt_feed_item_type;
    /**
     * These containers wrap the city image, the share button and the profile area.
     */
    public RelativeLayout layout_city_img, layout_share_btn, profile_layout_btn;
    public TextView msg, d_day;
    public LinearLayout layout_trip_content_count;

}
