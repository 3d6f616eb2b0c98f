/*
 * Holds the views of one UserListAdapter row.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.ProgressBar;
import android.widget.TextView;

import cool.likecrazy.at.ui.BoldTextView;
import cool.likecrazy.at.ui.CircleProfileImageView;

public class UserlistHolder {
    public CircleProfileImageView user_img;
    public BoldTextView user_name;
    /**
     * UserListAdapter fills only user_img, user_name and profile_progress_bar, so this field stays
     * null in its rows.
     */
    public TextView mody_date;
    public ProgressBar profile_progress_bar;
}
