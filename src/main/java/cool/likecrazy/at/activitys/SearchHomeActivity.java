/*
 * Shows the server's city list for searching and handles the reply to a profile location edit
 * request that is handed to the adapter. It reuses the city-search layout with its own title and
 * hint. init binds the views, prepares the location request, builds the adapter with it and the
 * type and trip_id extras, and starts the city fetch. VolleyJsonReturn routes replies by tag: the
 * city list goes to parsing, and the location reply triggers a broadcast, dismisses the dialog and
 * closes the screen. VolleyErrorReturn handles offline, 401 and failed location cases.
 */
package cool.likecrazy.at.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.SearchHomeCardAdapter;
import cool.likecrazy.at.objects.City;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHomeActivity extends BaseActivity implements VolleyResponseInterface {
	RecyclerView citylistView;
	/**
	 * vrCityList fetches the list, while vrLocation is built in init and never sent from this
	 * class; it is given to the adapter, and its replies come back here tagged register_home
	 * because this activity listens to it.
	 */
	VolleyRequest vrCityList, vrLocation;
	public List<City> mCityList = new ArrayList<City>();
	public SearchHomeCardAdapter mSearchHomeCardAdapter;
	public LinearLayoutManager mLayoutManager;
	public AtDialog pbdlg;
	public LinearLayout no_con_layout, no_city_layout;
	public InputMethodManager imm;
	public TextView action_bar_title;
	EditText edt_search_city;
	public boolean isSearchStart = false;
	public LinearLayout update_layout;

	/**
	 * Holds at most 50 cities from the head of mCityList and stays empty until a successful city
	 * reply has been parsed.
	 */
	public List<City> mPopularCityList = new ArrayList<City>();
	/**
	 * Read from the launching intent in init with 0 as the default, then passed unchanged to the
	 * adapter.
	 */
	public int type = 0;
	public int trip_id = 0;

	Toolbar toolbar;
	Tracker t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);

		// This is the same layout id as the city search screen, so init_actionBar and init set
		// their own title and search hint to tell the screens apart.
		setContentView(R.layout.activity_search_city);

		init_actionBar();
		init();

	}

	public void init_actionBar() {
		toolbar = (Toolbar) findViewById(R.id.toolBar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);

		action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
		action_bar_title.setText(R.string.title_search_home_city);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
			result = true;
			break;

		default:

			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * All exits use the same fade-in and push-out-top transition, reversing the pull-in-top entry
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
	}
	
	public void setFinish() {
		this.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
	}

	/**
	 * Clears both lists before refetching, so the popular list is empty until parsing runs again;
	 * no progress dialog is shown for this request.
	 */
	public void setOnRefresh() {

		mCityList.clear();
		mPopularCityList.clear();
		vrCityList = new VolleyRequest(true, "user/" + Appc.my_user_id + "/cities", "search_city_list", 0, 0, 0);
		vrCityList.addListener(this);
		vrCityList.JsonRequest();
	}
	
	public void setNo_city_layout(boolean isView) {
		
		if (isView) {
			no_city_layout.setVisibility(View.VISIBLE);
		} else {
			no_city_layout.setVisibility(View.GONE);
		}
	}

	public void init() {

		pbdlg = new AtDialog(this);
		edt_search_city = (EditText) findViewById(R.id.edt_search_city);
		citylistView = (RecyclerView) findViewById(R.id.search_city_listView);
		citylistView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		citylistView.setLayoutManager(mLayoutManager);
		type = getIntent().getIntExtra("type", 0);
		trip_id = getIntent().getIntExtra("trip_id", 0);
		
		// The listener is registered before the adapter receives the request, so any reply to it
		// is routed to VolleyJsonReturn under the register_home tag.
		vrLocation = new VolleyRequest(true, "user/" + Appc.my_user_id + "/profile/location/edit", "register_home", 2, 0, 0);
		vrLocation.addListener(this);
		
		mSearchHomeCardAdapter = new SearchHomeCardAdapter(this, mCityList, type, trip_id, vrLocation);
		citylistView.setAdapter(mSearchHomeCardAdapter);
		vrCityList = new VolleyRequest(true, "user/" + Appc.my_user_id + "/cities", "search_city_list", 0, 0, 0);
		vrCityList.addListener(this);
		vrCityList.JsonRequest();
		// The dialog stays up until parsing or VolleyErrorReturn dismisses it.
		setProgress(true);

		no_city_layout = (LinearLayout) findViewById(R.id.no_city_layout);
		no_con_layout = (LinearLayout) findViewById(R.id.no_con_layout);
		no_con_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refetches only when a connection is back; otherwise the offline view remains for
				// another tap.
				if (Appc.CheckConnection(SearchHomeActivity.this)) {
					setOnRefresh();
					no_con_layout.setVisibility(View.GONE);
				}
			}
		});

		update_layout = (LinearLayout) findViewById(R.id.update_layout);
		update_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + SearchHomeActivity.this.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				SearchHomeActivity.this.startActivity(intent);
			}
		});
		
		// The hint is set in code because the layout is shared with the city search screen.
		edt_search_city.setHint(R.string.search_hometown_hint);
		edt_search_city.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// An empty field shows the popular list again and hides the no-results view;
					// other text, such as "Lon", is passed to the adapter's filter. Errors are
					// logged so typing is never interrupted.
					if (edt_search_city.getText().length() == 0) {
						mSearchHomeCardAdapter.setList(mPopularCityList);
						setNo_city_layout(false);
					} else {
						mSearchHomeCardAdapter.getFilter().filter(s);

					}
				} catch (Exception e) {

					Logger.e(e.toString());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void VolleyJsonReturn(String tag, JSONObject response) {
		// Runs for replies to both requests, yet only vrCityList's loading flag is reset, and the
		// connection check also runs for a location reply.
		vrCityList.setLoading(false);

		if (!Appc.CheckConnection(this)) {
			no_con_layout.setVisibility(View.VISIBLE);
			citylistView.setVisibility(View.GONE);
		} else {
			citylistView.setVisibility(View.VISIBLE);
			no_con_layout.setVisibility(View.GONE);
		}
		if ("search_city_list".equals(tag)) {
			parsing(response);
		}
		
		if ("register_home".equals(tag)) {
			// A saved hometown is broadcast first, then the dialog is dismissed and the screen
			// closes. A reply flagged as an error is only logged, like a failed request.
			if (!response.optBoolean("error", false)) {
				BroadCastUtils.broadCastSearchHomeFilter(getApplicationContext());
			} else {
				Logger.e(response.optString("message"));
			}
			setProgress(false);
			setFinish();
		}

	}

	@Override
	public void VolleyErrorReturn(String tag, int statuscode, String error) {
		// Any error dismisses the dialog, while the list is hidden only when offline or on a 401.
		vrCityList.setLoading(false);
		if (isProgressShowing()) {
			setProgress(false);
		}
		if (!Appc.CheckConnection(this)) {
			citylistView.setVisibility(View.GONE);
			no_con_layout.setVisibility(View.VISIBLE);
		}

		// On a 401 the update view replaces the list and the app's store page opens at once.
		if (statuscode == 401) {
			citylistView.setVisibility(View.GONE);
			update_layout.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		
		// A failed location request is logged and still closes the screen, so it has no retry path
		// here.
		if ("register_home".equals(tag)) {
			Logger.e(error);
			setProgress(false);
			setFinish();

		}

	}

	public void setProgress(boolean isTrue) {

		if (isTrue) {
			pbdlg.show();
		} else {
			pbdlg.dismiss();
		}
	}

	public boolean isProgressShowing() {

		return pbdlg.isShowing();
	}

	public void parsing(JSONObject response) {
		try {
			// A missing error flag or city array throws JSONException, which is only logged; the
			// dialog is dismissed afterwards either way because that check sits outside the try.
			if (!response.getBoolean("error")) {
				JSONArray profileArray = response.getJSONArray("city");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<City>>() {
				}.getType();
				mCityList = gson.fromJson(profileArray.toString(), listType);
				// The adapter keeps the full list for filtering. Below, 200 cities give a popular
				// list of the first 50, 12 give all 12, and an empty array gives an empty list;
				// the copy does not change when mCityList does.
				mSearchHomeCardAdapter.setAllList(mCityList);
				// The first cities are shown while the search field is empty
				mPopularCityList = new ArrayList<City>(mCityList.subList(0, Math.min(50, mCityList.size())));
				mSearchHomeCardAdapter.setList(mPopularCityList);
				
			} else {
				Logger.e(response.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(e.toString());
		}

		if (isProgressShowing()) {
			setProgress(false);
		}
	}

}
