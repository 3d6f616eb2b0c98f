/*
 * Feeds a RecyclerView of City entries for SearchCityActivity. Entries whose my_trip is -1 show as
 * section header rows, and the rest show as city cards with a photo, city name and country name. A
 * filter searches the separate full list given to setAllList. It hands each result list to
 * setList, which swaps the shown rows, and toggles the activity's empty-state layout. Tapping a
 * card either stores the choice in Appc's static search fields and broadcasts a search filter
 * (searchType 0), or broadcasts a trip-matching city choice with trip_id; it then sends an
 * analytics event and asks the activity to finish.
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

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.SearchCityActivity;
import cool.likecrazy.at.objects.City;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchCityCardAdapter extends RecyclerView.Adapter<SearchCityCardAdapter.ViewHolder> implements Filterable {
	public Context mContext;
	/**
	 * Rows currently shown; getItemCount, getItemViewType and binding all read this list, and
	 * setList replaces the reference rather than copying it.
	 */
	List<City> items = new ArrayList<City>();
	SearchCityFilter mSearchCityFilter;
	List<City> searchitems = new ArrayList<City>();
	/**
	 * Full list searched by the filter. It starts empty, so calling getFilter before setAllList
	 * builds a filter over that empty list.
	 */
	List<City> allcityitems = new ArrayList<City>();
	ImageLoader imageLoader;
	Tracker t;
	/**
	 * A value of 0 selects the global search path on click; any other value selects the
	 * trip-matching path, which also sends trip_id.
	 */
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
		// viewType comes from getItemViewType: 1 for header rows, otherwise the superclass default
		// of 0, which falls through to the card layout.
		if (viewType == SEARCH_CITY_HEADER_VIEW) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_city_header, parent, false);
			holder = new SearchCityCardAdapter.SearchCityHeaderHolder(v);
		}
		else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_city_item, parent, false);
			holder = new SearchCityCardAdapter.SearchCityItemHolder(v);
		}
		return holder;
	}
	/**
	 * Leaves searchType and trip_id at 0, so clicks on this adapter take the global search path.
	 */
	public SearchCityCardAdapter(Context mContext, ArrayList<City>items) {
		this.mContext = mContext;
		this.items = items;
		searchitems = new ArrayList<City>();
	}
	public SearchCityCardAdapter(Context mContext, List<City>items, int searchType, int trip_id) {
		this.mContext = mContext;
		this.items = items;
		searchitems = new ArrayList<City>();
		this.searchType = searchType;
		this.trip_id = trip_id;
	}
	/**
	 * Keeps the caller's list object itself, so later changes to it show after the next notify;
	 * the filter calls this with each result set.
	 */
	public void setList(List<City> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	/**
	 * The filter keeps whichever reference is here when getFilter first runs, so calling this
	 * afterwards does not change what is searched.
	 */
	public void setAllList(List<City> items) {
		this.allcityitems = items;
	}
	public void update() {
		notifyDataSetChanged();
	}
	/**
	 * Mutates the shown list in place and redraws every row rather than notifying a single
	 * removal.
	 */
	public void remove(int position) {
		items.remove(position);
		update();
	}
	/**
	 * An instance field rather than a constant; it must differ from the default type 0 that
	 * getItemViewType returns for card rows.
	 */
	public int SEARCH_CITY_HEADER_VIEW = 1;
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		try {

			if (holder instanceof SearchCityHeaderHolder) {
				final SearchCityHeaderHolder vh = (SearchCityHeaderHolder) holder;
				// Header rows reuse the translated city name as their title text.
				vh.txt_search_city_header.setText(items.get(position).getCity_name_translation());
			}
			else if (holder instanceof SearchCityItemHolder) {
				final SearchCityItemHolder vh = (SearchCityItemHolder) holder;
				// Glide loads the photo asynchronously from a fixed remote folder plus the city's
				// photo path into the card's image view, replacing whatever a recycled holder
				// showed.
				Glide.with(mContext)
						.load("http://files.travelapp.example/city/" + items.get(position).getCity_photo_url())
						.into(vh.img);
				vh.city_name.setText(items.get(position).getCity_name());
				vh.country_name.setText(items.get(position).getCity_country_name());
				// The listener captures the bind-time position but reads items when tapped, so it
				// looks up whichever list is current at click time; it runs outside the
				// surrounding try block.
				vh.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(searchType==0) {
							// The choice is written to Appc's static fields before the broadcast
							// is sent.
							Appc.search_city_id = items.get(position).getCity_id();
							Appc.search_city_name = items.get(position).getCity_name();
							Appc.search_country_name = items.get(position).getCity_country_name();
							BroadCastUtils.broadCastSearchFilter(mContext);
						}else{
							BroadCastUtils.broadCastMatchSearchCityFilter(mContext, trip_id, items.get(position).getCity_id(), items.get(position).getCity_name(), items.get(position).getCity_country_name());
						}

						// A tracker is fetched on each tap, and the event label carries
						// Appc.my_gender.
						t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
						t.enableAdvertisingIdCollection(true);
						t.send(new HitBuilders.EventBuilder()
								.setCategory("android_search_city")
								.setAction("storysearchcity")
								.setLabel(Appc.my_gender)
								.build());
						((SearchCityActivity)mContext).setFinish();

					}
				});
			}
		}catch(Exception e){
			// Any failure while binding is only logged, leaving the holder with whatever it showed
			// before.
			Logger.exception(e.toString());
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
		// Created once and reused, so the filter keeps the allcityitems reference from this first
		// call.
		if(mSearchCityFilter==null)
			mSearchCityFilter = new SearchCityFilter(allcityitems,this);
		return mSearchCityFilter;
	}
	class SearchCityFilter extends Filter {
		private List<City> cityList;
		private ArrayList<City> filteredcityList;
		private SearchCityCardAdapter adapter;
		public SearchCityFilter(List<City> cityList, SearchCityCardAdapter adapter) {
			this.adapter = adapter;
			this.cityList = cityList;
			this.filteredcityList = new ArrayList<City>();
		}

		/**
		 * Android's Filter runs this on a worker thread and passes the returned results to
		 * publishResults on the UI thread.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			try {
				// A null or empty constraint returns every city.
				filteredcityList = new ArrayList<City>();
				if (constraint != null && constraint.length() != 0) {
					// Lowercasing uses the default locale, the same as fieldContains, so the query
					// and each field are folded by the same rules.
					constraint = constraint.toString().toLowerCase();
					for (final City  cityModel : cityList ) {
						// Case-insensitive substring match on four fields. For example, "par"
						// matches a city named "Paris". A null field does not match.
						if (fieldContains(cityModel.getCity_name(), constraint) || fieldContains(cityModel.getCity_country(), constraint)  || fieldContains(cityModel.getCity_name_translation(), constraint)  || fieldContains(cityModel.getCity_country_translation(), constraint) ) {
							filteredcityList.add(cityModel);
						}
					}
				} else {
					// Empty query: the shown list is a new list holding every city from the full
					// list in the same order.
					filteredcityList.addAll(cityList);
				}
				// Each run builds a new list instance, so the list being displayed through
				// setList is never cleared or refilled here.
				results.values = filteredcityList;
				results.count = filteredcityList.size();
			}catch(Exception e){
				// On failure, results keeps its defaults with a count of 0, so publishResults
				// switches to the empty-state layout.
				Logger.exception(e.toString());
			}
			return results;
		}
		private boolean fieldContains(String field, CharSequence constraint) {
			return field != null && field.toLowerCase().contains(constraint);
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try {
				// Any non-zero count hides the no-city layout, and zero shows it. The cast
				// requires mContext to be a SearchCityActivity; a failed cast is logged and
				// setList is skipped.
				if(results.count>0){
					((SearchCityActivity) mContext).setNo_city_layout(false);
				}else{
					((SearchCityActivity) mContext).setNo_city_layout(true);
				}

				adapter.setList((ArrayList<City>) results.values);
			} catch (Exception e) {
				Logger.exception(e.toString());
			}
		}
	}
}
