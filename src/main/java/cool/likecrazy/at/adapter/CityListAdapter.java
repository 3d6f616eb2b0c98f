/*
 * Shows cities during trip creation and lets the user pick one or search. A tap stores the city in
 * the static UserTripDTO fields and in CreateTrip.mCreateTrip, hides the search box keyboard,
 * tells the calendar fragment on pager page 1 to read the city and then moves the pager there.
 * getFilter builds one SearchCityFilter over allitems; it matches the search text against four
 * name fields and hands its result list to setList, which swaps items and redraws, while
 * no_city_layout shows when nothing matches. setAllList must come before the first getFilter call,
 * since the filter keeps the list it was given.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CreateTripActivity;
import cool.likecrazy.at.activitys.Fragments.CreateTripCalendarFragment;
import cool.likecrazy.at.adapter.holder.CityListHolder;
import cool.likecrazy.at.objects.City;
import cool.likecrazy.at.objects.CreateTrip;
import cool.likecrazy.at.objects.UserTripDTO;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private final static String TAG = "SampleAdapter";

    Tracker t;
    SearchCityFilter mSearchCityFilter;
    /**
     * items is what the rows show and is replaced by each search result; allitems is the full list
     * that searches start from.
     */
    public List<City> items = new ArrayList<City>();
    public List<City> allitems = new ArrayList<City>();
    Context mContext;
    CreateTripActivity mActivity;
    LinearLayout no_city_layout;
    EditText edt_search_city;

    private final LayoutInflater mLayoutInflater;

    public CityListAdapter(Context context, List<City> items, CreateTripActivity mActivity, LinearLayout no_city_layout, EditText edt_search_city) {
        this.mContext = context;
        this.items = items;
        this.mActivity = mActivity;
        this.no_city_layout = no_city_layout;
        this.edt_search_city = edt_search_city;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final City item = getItem(position);
        // Inflation, view lookups and fonts happen once per new row; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_create_item_city, parent, false);
            CityListHolder vh = new CityListHolder();
            vh.img = (ImageView) convertView.findViewById(R.id.create_item_city_img);
            vh.city_name = (TextView) convertView.findViewById(R.id.create_item_city_name);
            vh.country_name = (TextView) convertView.findViewById(R.id.create_item_city_country_name);

            vh.city_name.setTypeface(Appc.godic);
            vh.country_name.setTypeface(Appc.godic);


            convertView.setTag(vh);
        }


        CityListHolder holder = (CityListHolder) convertView.getTag();

        Glide.with(mContext).load("http://files.example/city/" + item.getCity_photo_url()).into(holder.img);
        holder.city_name.setText(item.getCity_name());
        holder.country_name.setText(item.getCity_country_name());


        // The listener is set again on each bind because a recycled row now shows a different
        // city; item is captured for this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTripDTO.city_name = item.getCity_name();
                UserTripDTO.city_photo_url = item.getCity_photo_url();
                UserTripDTO.city_long_photo_url = item.getCity_long_photo_url();
                UserTripDTO.country_name = item.getCity_country_name();

                // The city id, name and country go into the shared CreateTrip object, which the
                // calendar page reads next.
                CreateTrip.mCreateTrip.setCity_id(item.getCity_id());
                CreateTrip.mCreateTrip.setCity_name(item.getCity_name());
                CreateTrip.mCreateTrip.setCity_country(item.getCity_country());

                // Page 1 of the pager must hold a CreateTripCalendarFragment; its setCity call is
                // made before the page switch, so the fragment has the city before it becomes
                // current.
                mActivity.setHideKeyboard(edt_search_city);
                ((CreateTripCalendarFragment) mActivity.mPagerAdapter.getItem(1)).setCity();
                mActivity.mPager.setCurrentItem(1, true);
            }
        });

        return convertView;
    }


    @Override
    public int getCount() {
        // A null items list counts as zero rows instead of failing.
        return items!=null ? items.size() : 0;
    }

    @Override
    public City getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(City item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void update() {
        this.notifyDataSetChanged();
    }

    public List<City> getItems() {
        return items;
    }

    public void setItems(List<City> items) {
        this.items = items;
    }

    /**
     * Unlike setItems, this also redraws; the filter uses it to show search results.
     */
    public void setList(List<City> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAllList(List<City> items) {
        this.allitems = items;
    }

    @Override
    public String toString() {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }

    public Filter getFilter() {
        // The filter is created once; later calls return the same filter, which stays bound to the
        // allitems list present at that first call.
        if ((mSearchCityFilter == null))
            mSearchCityFilter = new SearchCityFilter(allitems, this);
        return mSearchCityFilter;
    }

    class SearchCityFilter extends Filter {

        private List<City> cityList;
        private ArrayList<City> filteredcityList;
        private CityListAdapter adapter;

        public SearchCityFilter(List<City> cityList, CityListAdapter adapter) {
            this.adapter = adapter;
            this.cityList = cityList;
            this.filteredcityList = new ArrayList<>();
        }

        /**
         * Only the field is lowercased, so callers must pass a constraint that is already
         * lowercased, as performFiltering does. A null field never matches.
         */
        private boolean fieldContains(String field, CharSequence constraint) {
            return field != null && field.toLowerCase().contains(constraint);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            try {
                //PERFORM FILTERING
                if (constraint != null && constraint.length() != 0) {
                    // For example, "PAR" becomes "par" and matches a city named Paris, whose name
                    // lowercases to "paris".
                    constraint = constraint.toString().toLowerCase();
                    filteredcityList = new ArrayList<>();
                    for (City item : cityList) {
                        if (fieldContains(item.getCity_name(), constraint)
                                || fieldContains(item.getCity_country(), constraint)
                                || fieldContains(item.getCity_name_translation(), constraint)
                                || fieldContains(item.getCity_country_translation(), constraint)
                                ) {
                            filteredcityList.add(item);
                        }
                    }
                } else {
                    // Empty or null text returns a copy of the full list, so the adapter never
                    // holds allitems itself.
                    filteredcityList = new ArrayList<>(cityList);
                }
                //SET RESULTS AND COUNT
                results.values = filteredcityList;
                // A new list instance is returned on every run, so a later search never changes
                // the list the adapter shows.
                results.count = filteredcityList.size();
            } catch (Exception e) {
                // After an exception, results keeps null values and a zero count.
                Logger.e(e.toString());
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Zero matches, including after a failed search, show the empty-state layout.
                if (results.count > 0) {
                    no_city_layout.setVisibility(View.GONE);
                } else {
                    no_city_layout.setVisibility(View.VISIBLE);
                }

                // A null value from a failed search becomes a null items list, which getCount
                // treats as empty.
                adapter.setList((ArrayList<City>) results.values);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }
}
