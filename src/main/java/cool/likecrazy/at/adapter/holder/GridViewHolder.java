/*
 * Holds the views of one grid cell: two round image views and hour, minute and col text inside a
 * time layout.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileView;

public class GridViewHolder {
    public CircleProfileView imgView;
    public CircleImageView qmanView;
    public TextView hour, min, col;
    public LinearLayout timeLayout;
}
