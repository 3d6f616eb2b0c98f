/*
 * Feeds a RecyclerView of City entries for SearchHomeActivity. Entries whose my_trip is -1 show as
 * section headers, and the rest show as cards with a photo, city name and country name. A filter
 * searches the full list given to setAllList, hands each result to setList and toggles the
 * activity's empty-state layout. Tapping a card stores the city in Appc's search_home fields. It
 * then posts a location-edit JSON body built from the city id through the VolleyRequest given at
 * construction, and turns on the activity's progress indicator.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.SearchHomeActivity;
import cool.likecrazy.at.objects.City;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeCardAdapter extends RecyclerView.Adapter<SearchHomeCardAdapter.ViewHolder> implements Filterable {
	public Context mContext;
	/**
	 * Shown rows; there is no default, so a constructor must supply the list before getItemCount
	 * is called.
	 */
	List<City> items;

	/**
	 * Supplied only by the five-argument constructor; card taps send the location change through
	 * it.
	 */
	VolleyRequest vrLocation;

	SearchCityFilter mSearchCityFilter;
	/**
	 * Full list searched by the filter; it is null until setAllList runs, and the filter keeps
	 * whichever reference is here on the first getFilter call.
	 */
	List<City> allcityitems;
	Tracker t;
	int searchType;
	int trip_id;

	public static class SearchCityHeaderHolder extends ViewHolder {
		TextView txt_search_city_header;

		public SearchCityHeaderHolder(View convertView) {
			super(convertView);
			this.txt_search_city_header = (TextView) convertView.findViewById(R.id.txt_search_city_header);
		}
	}
	public static class SearchCityItemHolder extends ViewHolder {
		ImageView img;
		TextView city_name;
		TextView country_name;
		TextView txt_search_city_name;
		public SearchCityItemHolder(View convertView) {
			super(convertView);
			this.txt_search_city_name = (TextView) convertView.findViewById(R.id.txt_search_city_name);
			this.img = (ImageView) convertView.findViewById(R.id.create_item_city_img);
			this.city_name = (TextView) convertView.findViewById(R.id.create_item_city_name);
			this.country_name = (TextView) convertView.findViewById(R.id.create_item_city_country_name);

			city_name.setTypeface(Appc.godic);
			country_name.setTypeface(Appc.godic);
		}
	}
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View convertView) {
			super(convertView);
		}
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder;
		// Header rows (type 1) get the header layout; every other type, including the default 0,
		// gets the card layout.
		if (viewType == SEARCH_CITY_HEADER_VIEW) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_city_header, parent, false);
			holder = new SearchCityHeaderHolder(v);
		}
		else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_city_item, parent, false);
			holder = new SearchCityItemHolder(v);
		}
		return holder;
	}
	public SearchHomeCardAdapter(Context mContext, ArrayList<City>items) {
		this.mContext = mContext;
		this.items = items;
	}
	public SearchHomeCardAdapter(Context mContext, ArrayList<City>items, int searchType, int trip_id) {
		this.mContext = mContext;
		this.items = items;
		this.searchType = searchType;
		this.trip_id = trip_id;
	}
	public SearchHomeCardAdapter(Context mContext, List<City>items, int searchType, int trip_id, VolleyRequest vrLocation) {
		this.mContext = mContext;
		this.items = items;
		this.searchType = searchType;
		this.trip_id = trip_id;
		this.vrLocation = vrLocation;
	}
	/**
	 * Keeps the given list object itself, not a copy; the filter calls this with each result list.
	 */
	public void setList(List<City> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	public void setAllList(List<City> items) {
		this.allcityitems = items;
	}
	public void update() {
		notifyDataSetChanged();
	}
	/**
	 * Removes from the shown list in place and redraws all rows.
	 */
	public void remove(int position) {
		items.remove(position);
		update();
	}
	/**
	 * Must differ from 0, the default type that getItemViewType returns for card rows.
	 */
	public int SEARCH_CITY_HEADER_VIEW = 1;
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		try {
			if (holder instanceof SearchCityHeaderHolder) {
				final SearchCityHeaderHolder vh = (SearchCityHeaderHolder) holder;
				// Headers show the translated city name as their title.
				vh.txt_search_city_header.setText(items.get(position).getCity_name_translation());
			}
			else if (holder instanceof SearchCityItemHolder) {
				final SearchCityItemHolder vh = (SearchCityItemHolder) holder;
				// Loads the photo asynchronously from a fixed remote folder plus the city's photo
				// path into the card's image view.
				Glide.with(mContext)
						.load("http://files.travelapp.example/city/" + items.get(position).getCity_photo_url())
						.into(vh.img);
				vh.city_name.setText(items.get(position).getCity_name());
				vh.country_name.setText(items.get(position).getCity_country_name());
				// The position is fixed at bind time, while items is read when the tap happens;
				// the code in onClick runs outside the surrounding try.
				vh.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The selection is written to Appc's static fields before the request is
						// sent.
						Appc.search_home_city_id = items.get(position).getCity_id();
						Appc.search_home_city_name = items.get(position).getCity_name();
						Appc.search_home_city_country = items.get(position).getCity_country_name();

						// The request body is rebuilt from this city's id on each tap. The request
						// is then sent on the shared VolleyRequest and the progress indicator is
						// shown.
						vrLocation.setJsonPostBody(JSON.createJsonEditLocation(items.get(position).getCity_id()));
						vrLocation.JsonRequest();
						((SearchHomeActivity) mContext).setProgress(true);
					}
				});
			}
		}catch(Exception e){
			// Binding errors are only logged; the holder keeps what it showed before.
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
		// entries with my_trip == -1 are section headers
		if(getItem(position).getMy_trip() == -1){
			return SEARCH_CITY_HEADER_VIEW;
		}else{
			return super.getItemViewType(position);
		}
	}
	@Override
	public Filter getFilter() {
		// Built once, so later setAllList calls do not reach the existing filter.
		if(mSearchCityFilter==null)
			mSearchCityFilter = new SearchCityFilter(allcityitems,this);
		return mSearchCityFilter;
	}
	class SearchCityFilter extends Filter {
		private List<City> cityList;
		private ArrayList<City> filteredcityList;
		private SearchHomeCardAdapter adapter;
		public SearchCityFilter(List<City> cityList, SearchHomeCardAdapter adapter) {
			this.adapter = adapter;
			this.cityList = cityList;
			this.filteredcityList = new ArrayList<City>();
		}

		/**
		 * Runs on a worker thread; the returned results reach publishResults on the UI thread.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			try {
				// With a null or empty constraint, all cities are returned.
				if (constraint != null && constraint.length() != 0) {
					constraint = constraint.toString().toLowerCase();
					filteredcityList = new ArrayList<City>();
					for (final City  cityModel : cityList ) {
						if (fieldContains(cityModel.getCity_name(), constraint) || fieldContains(cityModel.getCity_country(), constraint)  || fieldContains(cityModel.getCity_name_translation(), constraint)  || fieldContains(cityModel.getCity_country_translation(), constraint) ) {
							filteredcityList.add(cityModel);
						}
					}
				} else {
					// Empty query: a new copy of the full list, so removing rows from the shown
					// list never alters the list being searched.
					filteredcityList = new ArrayList<City>(cityList);
				}
				// Each run builds a new list instance. After publishResults it is also the
				// adapter's items.
				results.values = filteredcityList;
				results.count = filteredcityList.size();
			}catch(Exception e){
				// On failure, results stays at its defaults with a count of 0, which shows the
				// empty-state layout.
				Logger.e(e.toString());
			}
			return results;
		}
		private boolean fieldContains(String field, CharSequence constraint) {
			return field != null && field.toLowerCase().contains(constraint);
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try {
				// A non-zero count hides the no-city layout, and zero shows it. mContext must be a
				// SearchHomeActivity; a failed cast is logged and the list is not replaced.
				if(results.count>0){
					((SearchHomeActivity) mContext).setNo_city_layout(false);
				}else{
					((SearchHomeActivity) mContext).setNo_city_layout(true);
				}
				adapter.setList((ArrayList<City>) results.values);
			} catch (Exception e) {
				Logger.e(e.toString());
			}
		}
	}
}
