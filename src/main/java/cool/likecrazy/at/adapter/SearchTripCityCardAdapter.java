/*
 * Feeds a RecyclerView of City entries for SearchCityActivity as plain text rows. Entries whose
 * my_trip is -1 show as section headers, and the rest as "city, country" lines with the search
 * text colored red. The filter is built over whatever items holds on the first getFilter call.
 * Each result list goes back through setList together with the query, which becomes the highlight
 * key. Tapping a row either stores the choice in Appc's static search fields and broadcasts a
 * search filter (searchType 0), or broadcasts a trip-matching choice with trip_id; it then sends
 * an analytics event and finishes the activity.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.SearchCityActivity;
import cool.likecrazy.at.objects.City;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;

public class SearchTripCityCardAdapter extends RecyclerView.Adapter<SearchTripCityCardAdapter.ViewHolder> implements Filterable {
	public Context mContext;
	/**
	 * Rows currently shown; each filter result replaces this reference through setList.
	 */
	ArrayList<City> items;
	ArrayList<City> searchitems;
	/**
	 * Text to highlight in card rows; an empty value means no highlight. Only setList changes it.
	 */
	String key = "";
	SearchCityFilter mSearchCityFilter;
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
		TextView txt_search_city_name;
		public SearchCityItemHolder(View convertView) {
			super(convertView);
			this.txt_search_city_name = (TextView) convertView.findViewById(R.id.txt_search_city_name);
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
		if (viewType == SEARCH_CITY_HEADER_VIEW) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_city_header, parent, false);
			holder = new SearchTripCityCardAdapter.SearchCityHeaderHolder(v);
		}
		else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_city_item, parent, false);
			holder = new SearchTripCityCardAdapter.SearchCityItemHolder(v);
		}
		return holder;
	}
	/**
	 * Leaves searchType and trip_id at 0, so taps take the global search path.
	 */
	public SearchTripCityCardAdapter(Context mContext, ArrayList<City>items) {
		this.mContext = mContext;
		this.items = items;
		searchitems = new ArrayList<>();
	}
	public SearchTripCityCardAdapter(Context mContext, ArrayList<City>items, int searchType, int trip_id) {
		this.mContext = mContext;
		this.items = items;
		searchitems = new ArrayList<City>();
		this.searchType = searchType;
		this.trip_id = trip_id;
	}
	/**
	 * Stores the list object itself and the key, then rebinds every row so the new key is applied.
	 */
	public void setList(ArrayList<City> items, String key) {
		this.items = items;
		this.key = key;
		notifyDataSetChanged();
	}
	public void update() {
		notifyDataSetChanged();
	}
	public void remove(int position) {
		items.remove(position);
		update();
	}
	/**
	 * Must differ from the default type 0 used for card rows.
	 */
	public int SEARCH_CITY_HEADER_VIEW = 1;
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		try {
			if (holder instanceof SearchCityHeaderHolder) {
				final SearchCityHeaderHolder vh = (SearchCityHeaderHolder) holder;
				vh.txt_search_city_header.setText(items.get(position).getCity_name_translation());
				Logger.e("wheere?");
			}
			else if (holder instanceof SearchCityItemHolder) {

				final SearchCityItemHolder vh = (SearchCityItemHolder) holder;
				if(Appc.deviceLanguage.equals("ko")){
				}
				// The row shows the name and country joined by a comma, and the highlight below
				// searches this joined text.
				vh.txt_search_city_name.setText(items.get(position).getCity_name() + ", " + items.get(position).getCity_country());

				// highlight the search key inside the displayed name
				if(!key.equals("") && vh.txt_search_city_name.getText().toString().contains(key)) {
					// Only the first occurrence is colored, matched case-sensitively. For example,
					// key "Se" on "Seoul, Korea" gives indexOf 0, so characters 0 to 2 turn red. A
					// match found only in the translated fields leaves the text uncolored, since
					// those fields are not displayed.
					SpannableStringBuilder sb = new SpannableStringBuilder();
					String msg = vh.txt_search_city_name.getText().toString();
					sb.append(msg);
					sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), msg.indexOf(key.toString()), msg.indexOf(key.toString()) + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					vh.txt_search_city_name.setText(sb);
				}
				// Reads items at the bind-time position when tapped; this runs outside the
				// surrounding try block.
				vh.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(searchType==0) {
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
			// Binding errors are only logged.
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
		// Built once over the items list in place at that moment. setList later points items at
		// result lists while the filter keeps this reference, so every later query still searches
		// the starting list.
		if(mSearchCityFilter==null)
			mSearchCityFilter = new SearchCityFilter(items,this);
		return mSearchCityFilter;
	}
	class SearchCityFilter extends Filter {
		private ArrayList<City> cityList;
		private ArrayList<City> filteredcityList;
		private SearchTripCityCardAdapter adapter;
		public SearchCityFilter(ArrayList<City> cityList, SearchTripCityCardAdapter adapter) {
			this.adapter = adapter;
			this.cityList = cityList;
			this.filteredcityList = new ArrayList<City>();
		}

		/**
		 * Runs on a worker thread; its results reach publishResults on the UI thread.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			try {
				Logger.e("performFiltering");
				Logger.e("constraint == " + constraint);
				filteredcityList = new ArrayList<City>();
				for (int i = 0; i < cityList.size(); i++) {
					final City cityModel = cityList.get(i);
					// A case-sensitive substring test on four fields. An empty constraint matches
					// every city, because every string contains the empty string. A null field or
					// constraint throws and ends the loop; values is set after the catch, so the
					// cities matched before that point are still returned.
					if(cityModel.getCity_name().contains(constraint) || cityModel.getCity_country().contains(constraint)  || cityModel.getCity_name_translation().contains(constraint)  || cityModel.getCity_country_translation().contains(constraint) ){
						filteredcityList.add(cityModel);
					}
				}
				Logger.e("filteredcityList size == " + filteredcityList.size());
			}catch(Exception e){
				Logger.e(e.toString());
			}
			// values carries the list built by this run. publishResults reads it from there.
			results.values = filteredcityList;
			results.count = filteredcityList.size();
			return results;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try {
				// Passes the list built by this run as items. Later runs build a new list.
				// A null constraint makes toString() throw here.
				ArrayList<City> shown = (ArrayList<City>) results.values;
				// The query becomes the highlight key, so rows are rebound with the same text that
				// was searched.
				adapter.setList(shown, constraint.toString());
				// Zero results shows the no-city layout, and any other count hides it. This runs
				// after setList, so a failed cast still leaves the new list displayed.
				if(shown.size()==0){
					((SearchCityActivity) mContext).setNo_city_layout(true);
				}else{
					((SearchCityActivity) mContext).setNo_city_layout(false);
				}
			} catch (Exception e) {
				Logger.e(e.toString());
			}
		}
	}
}
