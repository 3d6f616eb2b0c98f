/*
 * Screen for changing the start and end dates of an existing trip, built from the trip's id, city
 * and dates passed in the launching Intent. onCreate copies those extras into a Trip and sets both
 * date pickers from them. The two date listeners write each picked date back into that Trip and
 * keep the end date from falling before the start date. The save menu action sends the Trip to the
 * server through VolleyRequest and copies its city and dates into Appc's shared search fields. The
 * Volley callbacks then either close the screen with an edit broadcast or show the no-connection
 * or update panel.
 */
package cool.likecrazy.at.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.UserTripDTO;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.DynamicHeightImageView;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTripActivity extends BaseActivity 
implements VolleyResponseInterface 
{
	/**
	 * Stays 0 when the Intent carries no "trip_id", and onOptionsItemSelected only saves when it
	 * is above 0.
	 */
	int trip_id = 0;
	int city_id;
	String city_name;
	String city_country;
	String trip_start_date;
	String trip_end_date;
	String city_photo_url;
	String trip_message;
	String startdate;
	String enddate;

	/**
	 * Holds the values sent on save; the date listeners overwrite its start and end dates as the
	 * user picks them.
	 */
	Trip trip;
	
	Tracker t;
	Button action_bar_cancel;
	
	/**
	 * Trip length in days, used to shift the end picker when the start moves; it keeps 3 if the
	 * stored dates cannot be parsed.
	 */
	long schedule = 3;
	public MenuItem menu_btn_create;

	Calendar today;
	Calendar startCal;
	Calendar endCal;
	ConnectivityManager cManager;
	NetworkInfo mobile;
	NetworkInfo wifi;

	public TextView start_date_spinner_txt;
	public TextView end_date_spinner_txt;
	public DatePicker start_datePicker;
	public DatePicker end_datePicker;
	
	public TextView create_start_city_country_name;
	public TextView center_mark;
	public DynamicHeightImageView start_city_photo_view;
	public TextView start_city_name_view;
	public TextView create_start_date;
	public TextView create_end_date;
	ImageLoader imageLoader;
    
	
	VolleyRequest vrEdit;

	public AtDialog pbdlg;

	LinearLayout no_con_layout;
	LinearLayout update_layout;


	TextView action_bar_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);
		setContentView(R.layout.activity_edit);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);
	
		
		action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
		action_bar_title.setText(R.string.title_activity_edit_trip);
		
		Intent i  = getIntent();
		trip_id = i.getIntExtra("trip_id", 0);
		city_id = i.getIntExtra("city_id", 0);
		city_name = i.getStringExtra("city_name");
		city_country = i.getStringExtra("city_country");
		trip_start_date = i.getStringExtra("trip_start_date");
		trip_end_date = i.getStringExtra("trip_end_date");
		city_photo_url = i.getStringExtra("city_photo_url");
		
		trip = new Trip();
		trip.setTrip_id(trip_id);
		trip.setCity_id(city_id);
		trip.setCity_name(city_name);
		trip.setCity_country(city_country);
		trip.setTrip_start_date(trip_start_date);
		trip.setTrip_end_date(trip_end_date);
		trip.setCity_photo_url(city_photo_url);
		
		t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("android_edit_trip_date");
		t.send(new HitBuilders.AppViewBuilder().build());


		create_start_city_country_name = (TextView) findViewById(R.id.create_start_city_country_name);
		start_city_name_view = (TextView) findViewById(R.id.create_start_city_txt);
		start_city_photo_view = (DynamicHeightImageView) findViewById(R.id.create_start_city_img);

		start_city_name_view.setText(city_name);
		create_start_date = (TextView) findViewById(R.id.create_start_date_txt);
		create_end_date = (TextView) findViewById(R.id.create_end_date_txt);
		center_mark = (TextView) findViewById(R.id.center_mark);

		start_date_spinner_txt = (TextView) findViewById(R.id.start_date_spinner_txt);
		end_date_spinner_txt = (TextView) findViewById(R.id.end_date_spinner_txt);
		
		start_city_name_view.setTypeface(Appc.godic);
		create_start_city_country_name.setTypeface(Appc.godic2);
		center_mark.setTypeface(Appc.godic2);
		create_start_date.setTypeface(Appc.godic2);
		create_end_date.setTypeface(Appc.godic2);
		start_date_spinner_txt.setTypeface(Appc.godic2);
		end_date_spinner_txt.setTypeface(Appc.godic2);

		
		today = Calendar.getInstance();
		try
		{
			startCal = DateUtils.stringToCalendar(trip_start_date);
			endCal = DateUtils.stringToCalendar(trip_end_date);
			// trip length in whole days
			schedule = ((endCal.getTimeInMillis() + endCal.get(Calendar.ZONE_OFFSET) + endCal.get(Calendar.DST_OFFSET))
					- (startCal.getTimeInMillis() + startCal.get(Calendar.ZONE_OFFSET) + startCal.get(Calendar.DST_OFFSET))) / 86400000L;
			
			startdate = DateUtils.OutFormDate(startCal.get(Calendar.YEAR),startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE)) ;
			start_date_spinner_txt.setText(startdate);
			create_start_date.setText(startdate);

			enddate = DateUtils.OutFormDate(endCal.get(Calendar.YEAR),endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE)) ;
			end_date_spinner_txt.setText(enddate);
			create_end_date.setText(enddate);
		}
		catch(Exception E){}


		start_datePicker = (DatePicker) findViewById(R.id.start_datepicker);
		// Both pickers open on the stored dates and report every change to the listeners declared
		// below.
		start_datePicker.init(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE), startdateSetListener);


		end_datePicker = (DatePicker) findViewById(R.id.end_datepicker);
		end_datePicker.init(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DATE), enddateSetListener);

		
		try{
			// stringToCalendar takes "yyyy-MM-dd HH:mm:ss" strings, so both bounds use that form;
			// a parse failure leaves the pickers without these limits.
			Calendar maxDay=DateUtils.stringToCalendar("2030-12-31 00:00:00");
			Calendar minDay=DateUtils.stringToCalendar("1970-01-01 00:00:00");

			start_datePicker.setMaxDate(maxDay.getTimeInMillis());
			start_datePicker.setMinDate(minDay.getTimeInMillis());

			end_datePicker.setMaxDate(maxDay.getTimeInMillis());
			end_datePicker.setMinDate(minDay.getTimeInMillis());	
		}catch(Exception E){}
		
		

		pbdlg = new AtDialog(EditTripActivity.this);



		no_con_layout = (LinearLayout)findViewById(R.id.no_con_layout);
		no_con_layout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the no-connection panel hides it only once a connection is back.
				if(Appc.CheckConnection(EditTripActivity.this)){
					setOnRefresh();
					no_con_layout.setVisibility(View.GONE);	
				}
			}
		});
		
		update_layout = (LinearLayout)findViewById(R.id.update_layout);	
		update_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				// Opens this app's own store page, found by package name; the panel holding it is
				// shown after a 401 error.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		

		// Checked after the views exist so the panel can be shown at once; the rest of the screen
		// still loads.
		if(!Appc.CheckConnection(this)){
			no_con_layout.setVisibility(View.VISIBLE);				
		}
		
		setCity();
	}



	
	public void setCity(){
		start_city_name_view.setText(city_name);
		create_start_city_country_name.setText(city_country);
		imageLoader = Appc.getInstance().getImageLoader();
		// The stored photo value is appended to a fixed base path, and Volley's shared ImageLoader
		// fetches and caches the image.
		start_city_photo_view.setImageUrl("http://images.host.example/city/"+city_photo_url, imageLoader);
	}

	
	
	public void setOnRefresh()
	{

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_create_trip, menu);
		menu_btn_create = menu.findItem(R.id.action_settings); 
		// The menu is shared with trip creation, so only its title is changed here.
		menu_btn_create.setTitle("Edit Trip");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// The save item does nothing without a valid trip id. Home, shown as a cancel icon, asks
		// for confirmation rather than closing, and both branches fall through to return true so
		// the event is consumed.
		if (id == R.id.action_settings) 
		{
			if(trip_id > 0 ){
				EditTrip(trip);
			}

		} 
		else if(id == android.R.id.home)
		{
			SelectDeleteDialog(EditTripActivity.this);
		}
		else { 
			return super.onOptionsItemSelected(item);
		}
		return true;
	}



	public void EditTrip(Trip trip)
	{
		if(!Appc.CheckConnection(this))
		{
			CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con)); 
			dlg.show();
		}
		else
		{
			try 
			{
				String tag = "";
				tag = JSON.createEditTripJson(trip);
				// The JSON string built from the trip is used as the request tag; VolleyJsonReturn
				// only acts when the tag contains "edit_trip".
				vrEdit = new VolleyRequest(true, "trip/"+trip.getTrip_id()+"/date", tag , 2, 0, 0);
				
				// The body starts from the user-id JSON and adds the city and both dates. It is
				// sent as JSON to the "trip/<id>/date" path.
				JSONObject json = JSON.createMyIdJson();
				json.put("city_id", trip.getCity_id());
				json.put("trip_start_date", trip.getTrip_start_date());
				json.put("trip_end_date", trip.getTrip_end_date());
				
				vrEdit.setJsonPostBody(json);
				vrEdit.addListener(this);
				vrEdit.JsonRequest();
				// The progress dialog stays up until one of the Volley callbacks dismisses it.
				pbdlg.show();
				
				// The search fields are filled as soon as the request is sent, without waiting for
				// the reply. Dates are stored once with " 00:00:00" removed and once in display
				// form, and the sort is reset to "world".
				Appc.search_city_id = city_id;

				Appc.search_city_name = city_name;

				Appc.search_country_name = city_country;

				Appc.search_trip_start_date =  trip.getTrip_start_date().replace(" 00:00:00", "");

				Appc.search_trip_start_date_out_form = DateUtils.upToOutDate(trip.getTrip_start_date());

				Appc.search_trip_end_date = trip.getTrip_end_date().replace(" 00:00:00", "");

				Appc.search_trip_end_date_out_form = DateUtils.upToOutDate(trip.getTrip_end_date());
				
				Appc.search_sort = "world";

				
				t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
				t.enableAdvertisingIdCollection(true);
				// Logs the edit as an analytics event labelled with the user's gender.
				t.send(new HitBuilders.EventBuilder().setCategory("android_edit_trip_date").setAction("edittripdate").setLabel(Appc.my_gender).build());
				
			}
			catch (JSONException e) 
			{
				Logger.exception(e.toString());
			}
		}
	}



	
    /**
     * Changing the start moves the end picker by the same number of days, keeping the trip length.
     * It also stores the new start in display form on UserTripDTO's shared fields, and in server
     * form on the Trip.
     */
    private DatePicker.OnDateChangedListener startdateSetListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
        	startCal.set(year, monthOfYear, dayOfMonth);

        	// The day may go past the month's end, such as day 30 plus 3; the picker is given
        	// these raw values as they are.
        	end_datePicker.updateDate(year, monthOfYear, dayOfMonth + (int)schedule);

        	UserTripDTO.startDate = DateUtils.OutFormDate(year, monthOfYear, dayOfMonth);
        	UserTripDTO.calendarStartDay = startCal;

        	start_date_spinner_txt.setText(UserTripDTO.startDate);
        	create_start_date.setText(UserTripDTO.startDate);
        	
        	trip.setTrip_start_date(DateUtils.UpFormDate(year, monthOfYear, dayOfMonth));
        }
    };
    private DatePicker.OnDateChangedListener enddateSetListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
        	// A new Calendar is built on every change, so startCal and endCal never share one
        	// instance.
        	endCal = Calendar.getInstance();
        	endCal.set(year, monthOfYear, dayOfMonth);

        	// An end before the start is not recorded: the picker snaps back to the start date and
        	// the Trip keeps its previous end date.
        	if(endCal.before(startCal))
        	{
        		end_datePicker.updateDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DATE));
        	}
        	else
        	{
        		UserTripDTO.endDate = DateUtils.OutFormDate(year, monthOfYear, dayOfMonth);
        		UserTripDTO.calendarEndDay = endCal; 

        		end_date_spinner_txt.setText(UserTripDTO.endDate);
        		create_end_date.setText(UserTripDTO.endDate);
        		
        		trip.setTrip_end_date(DateUtils.UpFormDate(year, monthOfYear, dayOfMonth));
        	}
        }
    };
    
	/**
	 * The dialog cannot be dismissed by tapping outside, so the user must choose. Yes closes the
	 * screen with the reverse of the opening animation, and No only closes the dialog.
	 */
	public void SelectDeleteDialog(Context mContext)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
		alt_bld.setMessage(R.string.create_edit_cancel_dlg_title).setCancelable(false)
		.setPositiveButton(R.string.create_trip_cancel_dlg_yes, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
			}
		})
		.setNegativeButton(R.string.create_trip_cancel_dlg_no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	@Override
	public void onBackPressed() 
	{
		// Back goes through the same confirmation as the toolbar cancel icon.
		SelectDeleteDialog(EditTripActivity.this);
	}




	String AlertMessage = "";
	/**
	 * Valid only for text of five or more characters. An empty string, a lone newline, or
	 * something like "hi" returns false and leaves the prompt text in AlertMessage.
	 */
	public boolean isPerfect(String trip_message)
	{
		boolean result = false;

		if(trip_message.equals("")) 
		{
			AlertMessage  = getString(R.string.toast_fill_message_box);
		}
		else if(trip_message.equals("\n") || trip_message.length() < 5) 
		{
			AlertMessage  = getString(R.string.toast_fill_message_box);
		}
		else 
		{
			result = true;
		}
		return result;
	}


	
	@Override
	public void VolleyJsonReturn(String tag, JSONObject json) 
	{
		// The dialog is dismissed first, so it closes whatever the reply holds.
		pbdlg.dismiss();

		if(!Appc.CheckConnection(EditTripActivity.this))
		{
			no_con_layout.setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		{
			if(tag.contains("edit_trip"))
			{
				try 
				{		
					   Boolean error = json.getBoolean("error");

						// Only an explicit false "error" field closes the screen. Other screens
						// are told which trip changed through the broadcast. A true value leaves
						// the screen open with no message, and a missing field is only logged.
						if(error.equals(false))
						{
							BroadCastUtils.broadCastEditTrip(EditTripActivity.this, trip_id);
							finish();
							overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
						}

				}
				catch (JSONException e) 
				{
					Logger.exception(e.toString());
				}
			}
		}
	}


	@Override
	public void VolleyErrorReturn(String tag, int code, String message) 
	{
		pbdlg.dismiss();
		
		Logger.exception("erorr::"+code+" message == "+message);
		// With no connection the no-connection panel wins. Otherwise only a 401 has its own
		// handling, the update panel; any other code is only logged.
		if(!Appc.CheckConnection(EditTripActivity.this)){
			no_con_layout.setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		}else{
			if(code ==401){
				update_layout.setVisibility(View.VISIBLE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
			}
		}
	}

	/**
	 * Shows or hides the same dialog used while a save is pending.
	 */
	public void setOnProgress(boolean isShow)
	{
		if(isShow){
			pbdlg.show();
		}else{
			pbdlg.dismiss();
		}
	}
	
	public boolean isProgress()
	{
		return pbdlg.isShowing();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
