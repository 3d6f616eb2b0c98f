/*
 * Holds the views of one joy row. It pairs a round profile image with a progress bar, just as
 * UserlistHolder does, so a loading picture can be swapped for a spinner.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileImageView;

public class JoyListHolder {
    public CircleImageView joy_item_user_logo;
    public TextView joy_time;
    public TextView joy_message;
    public CircleProfileImageView user_facebook_pic;
    public ProgressBar profile_progress_bar;
    public RelativeLayout layout_background;
}
