/*
 * Shows cities as cards in a RecyclerView and lets the user search for one and pick it while
 * creating a trip. The rows on screen come from items, which setList replaces. The nested
 * SearchCityFilter calls setList after matching a query against the full list given to setAllList.
 * Tapping a card copies that city into static fields of UserTripDTO and into
 * CreateTrip.mCreateTrip, hides the keyboard, has the calendar fragment on pager page 1 read the
 * city, and then moves the pager there. Clicks and filter results use the activity and
 * no_city_layout, which only the four-argument constructor sets.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CreateTripActivity;
import cool.likecrazy.at.activitys.Fragments.CreateTripCalendarFragment;
import cool.likecrazy.at.objects.City;
import cool.likecrazy.at.objects.CreateTrip;
import cool.likecrazy.at.objects.UserTripDTO;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CreateCityCardAdapter
        extends RecyclerView.Adapter<CreateCityCardAdapter.ViewHolder>
        implements Filterable {
    /**
     * Rows currently shown; setList swaps in the given list reference as it is, without copying.
     */
    List<City> items;
    CreateTripActivity mActivity;
    LinearLayout no_city_layout;
    Tracker t;
    ImageLoader imageLoader;
    public Context mContext;
    private List<City> searchitems;
    private List<City> popularItems;
    /**
     * The source list the filter searches; it is read only when getFilter first creates the
     * filter.
     */
    private List<City> allcityitems;
    SearchCityFilter mSearchCityFilter;
    EditText edt_search_city;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row inflates the city item layout, in line with
        // getItemViewType returning the default type.
        SearchCityItemHolder holder = null;
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_city_item, parent, false);
            // 인플레이션된 view 를 ViewHolder 에 전달
            holder = new SearchCityItemHolder(v);
        } catch (Exception e) {

        }
        return holder;

    }

    public CreateCityCardAdapter(Context mContext, List<City> items) {
        this.mContext = mContext;
        this.items = items;
        searchitems = new ArrayList<City>();
    }

    public CreateCityCardAdapter(Context mContext, List<City> items, CreateTripActivity mActivity, LinearLayout no_city_layout) {
        this.mContext = mContext;
        this.items = items;
        searchitems = new ArrayList<City>();
        this.mActivity = mActivity;
        this.no_city_layout = no_city_layout;
    }

    /**
     * Takes the list reference as it is and redraws every row; the filter calls this from
     * publishResults.
     */
    public void setList(List<City> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAllList(List<City> items) {
        this.allcityitems = items;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        final int position = pos;
        try {
            if (holder instanceof SearchCityItemHolder) {
                final SearchCityItemHolder vh = ((SearchCityItemHolder) holder);
                // The city's photo path is appended to a fixed base address and loaded by Glide
                // into the card image.
                Glide.with(mContext).load("http://files.example/city/" + items.get(position).getCity_photo_url()).into(vh.img);
                vh.city_name.setText(items.get(position).getCity_name());
                vh.country_name.setText(items.get(position).getCity_country_name());
                // The listener reads items when the click happens, using the position captured at
                // bind time, so it indexes whatever list setList has installed by then.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 유저 도시 이름등 글로벌 저장
                        UserTripDTO.city_name = items.get(position).getCity_name();
                        UserTripDTO.city_photo_url = items.get(position).getCity_photo_url();
                        UserTripDTO.city_long_photo_url = items.get(position).getCity_long_photo_url();
                        UserTripDTO.country_name = items.get(position).getCity_country_name();

                        // 도시이름, 도시, id 전역 저장
                        CreateTrip.mCreateTrip.setCity_id(items.get(position).getCity_id());
                        CreateTrip.mCreateTrip.setCity_name(items.get(position).getCity_name());
                        CreateTrip.mCreateTrip.setCity_country(items.get(position).getCity_country());

                        // 키보드 감추고
                        mActivity.setHideKeyboard(vh.itemView);

                        // 세팅하고 이동
                        ((CreateTripCalendarFragment) mActivity.mPagerAdapter.getItem(1)).setCity();
                        // setCity runs before the page change so the calendar page already has the
                        // chosen city when it slides in; getItem(1) is cast, so page 1 must be
                        // that fragment.
                        mActivity.mPager.setCurrentItem(1, true);
                    }
                });

            }

        } catch (Exception e) {
            // Any failure while binding is logged, and the row keeps whatever was set before the
            // failure.
            Logger.e(e.toString());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public City getItem(int position) {
        return items.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and cached, and it keeps the allcityitems reference from this
        // first call, so a later setAllList with a new list object does not reach it.
        if (mSearchCityFilter == null) {
            mSearchCityFilter = new SearchCityFilter(allcityitems, this);
        }
        return mSearchCityFilter;
    }

    class SearchCityFilter extends Filter {
        private CreateCityCardAdapter adapter;
        private ArrayList<City> filteredcityList;
        private List<City> cityList;

        public SearchCityFilter(List<City> cityList, CreateCityCardAdapter adapter) {
            this.adapter = adapter;
            this.cityList = cityList;
            filteredcityList = new ArrayList<City>();
        }


        /**
         * The input arrives already lowercased from performFiltering, so lowering the field makes
         * the match case-insensitive; e.g. the field "Paris" becomes "paris", which contains the
         * input "par". A null field never matches.
         */
        private boolean fieldContains(String field, CharSequence input) {
            return field != null && field.toLowerCase().contains(input);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android runs this on a worker thread and then passes the results to publishResults
            // on the main thread.
            final FilterResults results = new FilterResults();
            try {
                if (constraint == null || constraint.length() == 0) {
                    // An empty or null query copies the whole source list, so clearing the search
                    // shows every city again.
                    filteredcityList = new ArrayList<City>(cityList);
                } else {
                    CharSequence input = constraint.toString().toLowerCase();
                    // A new list object is filled on each non-empty query, and that object
                    // becomes the adapter's items.
                    filteredcityList = new ArrayList<City>();

                    // A city matches if its name, country, or either translation contains the
                    // query; each match is added once, in source order.
                    for (int i = 0; i < cityList.size(); i++) {
                        City item = cityList.get(i);
                        // A null field does not match.
                        if (fieldContains(item.getCity_name(), input) ||
                                fieldContains(item.getCity_country(), input) ||
                                fieldContains(item.getCity_name_translation(), input) ||
                                fieldContains(item.getCity_country_translation(), input)) {
                            filteredcityList.add(item);
                        }
                    }


                }

                results.values = filteredcityList;
                results.count = filteredcityList.size();
            } catch (Exception e) {
                Logger.e(e.toString());
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // No match shows no_city_layout instead of the list; e.g. the query "zzz" with no
                // city containing it gives a count of 0 and makes that layout visible.
                if (results.count > 0) {
                    no_city_layout.setVisibility(View.GONE);
                } else {
                    no_city_layout.setVisibility(View.VISIBLE);
                }
                this.adapter.setList((ArrayList<City>) results.values);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }


    /**
     * The base type the adapter is parameterised with; the three holders below extend it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);

        }
    }

    public static class SearchCityHeaderHolder extends ViewHolder {
        TextView txt_search_city_header;

        public SearchCityHeaderHolder(View convertView) {
            super(convertView);
            //   초기화
            txt_search_city_header = (TextView) convertView.findViewById(R.id.txt_search_city_header);
        }
    }

    public static class SearchCityEditTextHolder extends ViewHolder {
        EditText edt_search_city;

        public SearchCityEditTextHolder(View convertView) {
            super(convertView);
            //   초기화
            edt_search_city = (EditText) convertView.findViewById(R.id.edt_search_city);
        }
    }

    /**
     * Holder for one city card; the city and country text views get the app-wide typeface
     * Appc.godic.
     */
    public static class SearchCityItemHolder extends ViewHolder {
        TextView txt_search_city_name;
        TextView txt_search_city_name_translation;
        ImageView img;
        TextView city_name;
        TextView country_name;

        public SearchCityItemHolder(View convertView) {
            super(convertView);
            //   초기화
            txt_search_city_name = (TextView) convertView.findViewById(R.id.txt_search_city_name);
            img = (ImageView) convertView.findViewById(R.id.create_item_city_img);
            city_name = (TextView) convertView.findViewById(R.id.create_item_city_name);
            country_name = (TextView) convertView.findViewById(R.id.create_item_city_country_name);
            city_name.setTypeface(Appc.godic);
            country_name.setTypeface(Appc.godic);
        }
    }



}
