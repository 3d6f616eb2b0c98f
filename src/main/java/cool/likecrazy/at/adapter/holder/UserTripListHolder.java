/*
 * Holds the views of one trip row on a profile. They cover the trip's date, city and country text,
 * a city image, a message and d_day text, the owner's picture and name, and the reply, like, share
 * and more controls with their counts.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.DynamicHeightImageView;

public class UserTripListHolder {
    /**
     * These containers wrap parts of the row, including the like and reply boxes and the share
     * button.
     */
    public RelativeLayout profile_trip_layout, profile_layout_btn, layout_city_img, layout_share_btn, likeBox, replyBox;
    public TextView country_txt;
    public TextView profile_trip_item_modify_time;
    public LinearLayout profile_layout_item_cnt;
    public CircleProfileView profile_trip_item_user_pic;
    public TextView profile_trip_item_user_name;
    public TextView reply_cnt, like_cnt;
    public Button btn_reply, btn_like, btn_share, btn_more;
    public TextView date_txt, city_txt;
    public TextView msg;
    public TextView d_day;
    public DynamicHeightImageView city_img;
}
