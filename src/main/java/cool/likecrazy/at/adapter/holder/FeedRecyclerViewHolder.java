/*
 * Holds the views of one feed row for a RecyclerView and looks them up once, when the holder is
 * created. The RecyclerView then reuses the holder for other rows, so binding code only sets
 * values and never searches the view tree again.
 */
package cool.likecrazy.at.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.ui.CircleProfileView;

public class FeedRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TextView txt_feed_item_city_name;
    public LinearLayout layout_feed_item_cnt;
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
    public TextView txt_feed_item_start;
    public TextView txt_feed_item_end;
    public ImageView img_feed_item_type;

    public FeedRecyclerViewHolder(View itemView) {
        super(itemView);

        // Each cast must match the view type in the inflated layout, or the constructor throws
        // ClassCastException.
        btn_feed_item_like = (Button) itemView.findViewById(R.id.btn_feed_item_like);
        btn_feed_item_reply = (Button) itemView.findViewById(R.id.btn_feed_item_reply);
        btn_feed_item_more = (Button) itemView.findViewById(R.id.btn_feed_item_more);

        img_feed_item_user_pic = (CircleProfileView) itemView.findViewById(R.id.img_feed_item_user_pic);
        layout_feed_item_cnt = (LinearLayout) itemView.findViewById(R.id.layout_feed_item_cnt);
        txt_feed_item_city_name = (TextView) itemView.findViewById(R.id.txt_feed_item_city_name);
        // Several field names differ from their view ids: the country name comes from
        // txt_feed_item_city_country, the subscribe text from txt_feed_item_type, and the counts
        // from the like and reply count ids.
        txt_feed_item_country_name = (TextView) itemView.findViewById(R.id.txt_feed_item_city_country);
        txt_feed_item_cnt_like = (TextView) itemView.findViewById(R.id.txt_feed_item_like_count);
        txt_feed_item_cnt_reply = (TextView) itemView.findViewById(R.id.txt_feed_item_reply_count);
        txt_feed_item_user_name = (TextView) itemView.findViewById(R.id.txt_feed_item_user_name);
        txt_feed_item_subscribe = (TextView) itemView.findViewById(R.id.txt_feed_item_type);
        // txt_feed_item_msg, txt_feed_item_start, txt_feed_item_end and img_feed_item_type are not
        // looked up here, so they are null after construction.
        txt_feed_item_time_modify = (TextView) itemView.findViewById(R.id.txt_feed_item_trip_modify_time);
    }
}
