package cool.likecrazy.at.adapter.holder;

import android.widget.TextView;

import cool.likecrazy.at.ui.CircleProfileView;

/**
 * Holds the views of one reply row: its creation time, user picture, message and user name.
 */
public class ReplyHolder {
    public TextView txt_reply_item_create_time;
    public CircleProfileView reply_item_user_pic;
    public TextView txt_reply_item_msg;
    public TextView txt_reply_item_user_name;
}
