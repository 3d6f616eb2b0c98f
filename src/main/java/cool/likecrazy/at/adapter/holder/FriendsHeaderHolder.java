/*
 * Holds the views of a friends list header: a container for each header kind, plus the city,
 * country and date text of a match.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FriendsHeaderHolder {
    public LinearLayout layout_trip_friends_list_header;
    public RelativeLayout layout_matched_friends_list_header;
    public RelativeLayout layout_etc_friends_list_header;
    public RelativeLayout layout_facebook_friends_list_header;
    public TextView match_item_city_name;
    public TextView match_item_country_name;
    public TextView match_item_date;
}
