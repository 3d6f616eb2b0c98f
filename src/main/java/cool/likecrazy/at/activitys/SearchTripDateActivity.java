/*
 * Lets the user pick a start and end date for a trip search with two date pickers, then hands the
 * range on and closes the screen. init seeds the range as today through 30 days later and attaches
 * the two listeners. Each listener keeps the Calendar fields, the server-form and display-form
 * strings and the labels in step. The menu action either stores the range in Appc statics and
 * broadcasts a search filter, or broadcasts a date filter for trip_id, depending on type. Opening
 * the screen and confirming the range each send an analytics hit.
 */
package cool.likecrazy.at.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.Calendar;

/**
 * 여행 날짜 고르기 기능 class입니다.
 */
public class SearchTripDateActivity extends BaseActivity {

	/**
	 * 툴바
	 */
	Toolbar toolbar;

	/**
	 * 액션바 타이틀
	 */
	public TextView action_bar_title;
	public TextView center_mark, create_start_city_country_name, start_city_name_view;
	public TextView create_start_date;
	public TextView create_end_date;

	Calendar today;

	Tracker tracker;

	/**
	 * Read from the launch Intent in onCreate. 0, which is also the default, stores the range
	 * globally; any other value broadcasts a date filter for trip_id instead.
	 */
	int type;
	int trip_id;

	/**
	 * 날짜 선택 버튼
	 */
	public TextView start_date_spinner_txt;
	public TextView end_date_spinner_txt;
	public TextView txt_search_trip_date;

	/**
	 * 데이트피커
	 */
	public DatePicker start_datePicker;
	public DatePicker end_datePicker;

	/**
	 * 서버 날짜 구성 폼
	 */
	public String startDateUpForm = "";
	/**
	 * UpForm strings go to broadcasts and Appc, while OutForm strings are shown in the labels.
	 * init seeds both pairs before either picker fires.
	 */
	public String startDateOutForm = "";
	/**
	 * Holds the current start date. The end listener compares against it so that an end date
	 * earlier than the start is rejected.
	 */
	Calendar startCal;
	private DatePicker.OnDateChangedListener startdateSetListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
			startCal.set(year, monthOfYear, dayOfMonth);
			// Moves the end picker 30 days past the new start day, keeping the same default gap
			// that init sets up.
			end_datePicker.updateDate(year, monthOfYear, dayOfMonth + 30);
			startDateUpForm = DateUtils.UpFormDate(year, monthOfYear, dayOfMonth);
			startDateOutForm = DateUtils.OutFormDate(year, monthOfYear, dayOfMonth);
			start_date_spinner_txt.setText(startDateOutForm);
			txt_search_trip_date.setText(startDateOutForm + " ~ " + endDateOutForm);
		}
	};

	public String endDateOutForm = "";
	public String endDateUpForm = "";
	Calendar endCal;
	private DatePicker.OnDateChangedListener enddateSetListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
			// A new Calendar is built on each change, so endCal always reflects the latest date
			// picked in the end picker.
			endCal = Calendar.getInstance();
			endCal.set(year, monthOfYear, dayOfMonth);
			// An end date before the start is not stored. The picker snaps back to the start date,
			// and the strings and labels keep the previous end until the next accepted change.
			if(endCal.before(startCal)){
				end_datePicker.updateDate(startCal.get(Calendar.YEAR),startCal.get(Calendar.MONTH),startCal.get(Calendar.DAY_OF_MONTH));
			}else{
				endDateUpForm = DateUtils.UpFormDate(year, monthOfYear, dayOfMonth);
				endDateOutForm = DateUtils.OutFormDate(year, monthOfYear, dayOfMonth);
				end_date_spinner_txt.setText(endDateOutForm);
				txt_search_trip_date.setText(startDateOutForm + " ~ " + endDateOutForm);
			}
		}
	};


	/**
	 * 액션바 초기화
	 */
	public void init_actionBar() {
		toolbar = (Toolbar) findViewById(R.id.toolBar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);

		action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
		action_bar_title.setText(R.string.title_search_trip_date);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
	}

	public MenuItem menu_btn_search;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_create_trip, menu);
		menu_btn_search = menu.findItem(R.id.action_settings);
		menu_btn_search.setVisible(true);
		menu_btn_search.setTitle("여행 날짜 선택");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// When there is no connection, only an alert is shown and the screen stays open with
			// its range unchanged.
			if (!Appc.CheckConnection(this)) {
				CustomAlert dlg = new CustomAlert(this,
						getString(R.string.no_con));
				dlg.show();
			} else {

				if(type == 0) {
					// Appc receives the UpForm strings with any " 00:00:00" time suffix removed,
					// along with the display strings.
					Appc.search_trip_start_date = startDateUpForm.replace(" 00:00:00", "");
					Appc.search_trip_start_date_out_form = startDateOutForm;
					Appc.search_trip_end_date = endDateUpForm.replace(" 00:00:00", "");
					Appc.search_trip_end_date_out_form = endDateOutForm;

					try{
						Calendar today = Calendar.getInstance();
						Calendar endCal = DateUtils.stringToCalendar(endDateUpForm);
						// The end date plus one day is compared with now. For example, an end of
						// today gives tomorrow at midnight, which is after now, so the sort is
						// "world". An end of yesterday gives today at midnight, which is not after
						// now, so the sort is "best".
						endCal.add(Calendar.DAY_OF_MONTH,1);
						if(endCal.after(today)){
							Appc.search_sort = "world";
						}else{
							Appc.search_sort = "best";
						}

					}catch(Exception e){
						// If the end string cannot be parsed, the previous Appc.search_sort is
						// kept, but the broadcast below still goes out.
						Logger.exception(e.toString());
					}
					BroadCastUtils.broadCastSearchFilter(SearchTripDateActivity.this);
				}else{
					// Passes the full UpForm strings, with no suffix removed, together with the
					// trip_id from the Intent.
					BroadCastUtils.broadCastMatchSearchDateFilter(SearchTripDateActivity.this,trip_id,startDateUpForm,endDateUpForm);
				}

				tracker = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
				tracker.enableAdvertisingIdCollection(true);
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("android_search_trip_date")
						.setAction("storysearchdate")
						.setLabel(Appc.my_gender)
						.build());
				// The exit animation mirrors the pull_in_top entry used in onCreate.
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
			}
		} else if (id == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);

		setContentView(R.layout.activity_search_trip_date);
		init_actionBar();

		try{
			// Missing extras fall back to 0, so a plain launch behaves as type 0 for trip 0.
			type = getIntent().getIntExtra("type", 0);
			trip_id = getIntent().getIntExtra("trip_id",0);
		}catch (Exception e){
			type = 0;
			trip_id = 0;
		}
		// init looks up views, so it has to run after setContentView.
		init();


		tracker = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
		tracker.enableAdvertisingIdCollection(true);
		tracker.setScreenName("android_search_trip_date");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public void init() {

		start_date_spinner_txt = (TextView) findViewById(R.id.start_date_spinner_txt);
		end_date_spinner_txt = (TextView) findViewById(R.id.end_date_spinner_txt);
		txt_search_trip_date = (TextView) findViewById(R.id.txt_search_trip_date);


		today = Calendar.getInstance();
		startCal = Calendar.getInstance();
		endCal = Calendar.getInstance();
		// The default range ends 30 days after today.
		endCal.add(Calendar.DAY_OF_MONTH,30);

		startDateOutForm = DateUtils.OutFormDate(startCal.get(Calendar.YEAR),
				startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
		endDateOutForm = DateUtils.OutFormDate(endCal.get(Calendar.YEAR),
				endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));
		txt_search_trip_date.setText(startDateOutForm + " ~ " + endDateOutForm);
		start_date_spinner_txt.setText(startDateOutForm);
		end_date_spinner_txt.setText(endDateOutForm);

		startDateUpForm = DateUtils.UpFormDate(startCal.get(Calendar.YEAR),
				startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
		endDateUpForm = DateUtils.UpFormDate(endCal.get(Calendar.YEAR),
				endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));



		start_datePicker = (DatePicker) findViewById(R.id.start_datepicker);
		// Picker init attaches the listener without calling it, which is why the strings and
		// labels are filled above by hand.
		start_datePicker.init(startCal.get(Calendar.YEAR),
				startCal.get(Calendar.MONTH),
				startCal.get(Calendar.DAY_OF_MONTH),
				startdateSetListener);

		end_datePicker = (DatePicker) findViewById(R.id.end_datepicker);
		end_datePicker.init(endCal.get(Calendar.YEAR),
				endCal.get(Calendar.MONTH),
				endCal.get(Calendar.DAY_OF_MONTH),
				enddateSetListener);

		// Both pickers are limited to the range 1970-01-01 through 2030-12-31. If parsing throws,
		// the pickers are left without those bounds.
		try {
			Calendar maxDate =
					DateUtils.stringToCalendar("2030-12-31 00:00:00");
			Calendar minDate =
					DateUtils.stringToCalendar("1970-01-01 00:00:00");
			start_datePicker.setMaxDate(maxDate.getTimeInMillis());
			start_datePicker.setMinDate(minDate.getTimeInMillis());

			end_datePicker.setMaxDate(maxDate.getTimeInMillis());
			end_datePicker.setMinDate(minDate.getTimeInMillis());
		}catch (Exception e){
		}
	}



}
