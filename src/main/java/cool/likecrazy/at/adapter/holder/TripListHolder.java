/*
 * Holds the views of one trip row: a StaggeredGridView, the city name and photo, a user count and
 * a date.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.TextView;

import cool.likecrazy.at.ui.DynamicHeightImageView;
import cool.likecrazy.at.ui.StaggeredGridView;

public class TripListHolder {
    public StaggeredGridView mGridView;
    public TextView city_name;
    public TextView user_count;
    public DynamicHeightImageView city_photo;
    public TextView date;
}
