/*
 * Holds a match's city name, its date, and a nested ListView.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.ListView;
import android.widget.TextView;

public class MatchHolder {
    public TextView city_name;
    public TextView date;
    public ListView mListView;

}
