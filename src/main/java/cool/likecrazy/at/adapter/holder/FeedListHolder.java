/*
 * Holds the views of one feed row for a ListView adapter. Nothing here fills the fields, so each
 * one stays null until the code that inflates the row assigns it.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cool.likecrazy.at.ui.CircleProfileView;

public class FeedListHolder {
    public TextView txt_feed_item_city_name;
    /**
     * These are RelativeLayouts here, while FeedRecyclerViewHolder types layout_feed_item_cnt as a
     * LinearLayout, so each holder needs a layout whose view types match its own.
     */
    public RelativeLayout layout_feed_item_cnt,
            layout_like_box,
            layout_reply_box;
    public TextView txt_feed_item_country_name;
    public TextView txt_feed_item_user_name;
    public CircleProfileView img_feed_item_user_pic;
    public TextView txt_feed_item_msg;
    public TextView txt_feed_item_time_modify;
    public TextView txt_feed_item_cnt_like;
    public TextView txt_feed_item_cnt_reply;

    public Button btn_feed_item_like;
    public Button btn_feed_item_reply;
    public Button btn_feed_item_more;

    public TextView txt_feed_item_subscribe;
}
