/*
 * Holds the image and the city and country name views of one city row.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class CityListHolder {
    public ImageView img;
    public TextView city_name;
    public TextView country_name;
}
