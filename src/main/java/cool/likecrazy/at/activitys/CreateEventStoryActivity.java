/*
 * Hosts the screen where the user writes a story for a trip, optionally attaches a picked photo,
 * and posts it to the server. Trip details arrive either as intent extras (create_type 0) or from
 * a "storytrip" request (create_type 1), and either path ends in setHeader, which builds mStory
 * and fills the header. CreateStory either posts the JSON from forStory directly or, when a photo
 * is selected, first uploads it to S3 in StoryImageUploadTask and posts once the transfer
 * completes. Server replies come back through VolleyJsonReturn and VolleyErrorReturn, and success
 * publishes the trip as search state in Appc and closes the screen.
 */
package cool.likecrazy.at.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.amazonaws.AmazonClientException;
import com.google.gson.Gson;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.story_photo;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventStoryActivity extends BaseActivity implements
		View.OnClickListener, VolleyResponseInterface {

	public RelativeLayout layout_item_city;
	public ImageView img_city_more;
	public TextView txt_feed_item_city_name, txt_feed_item_city_country,
			txt_feed_item_type, txt_feed_item_user_name,
			txt_feed_item_match_count;

	public CircleProfileView img_feed_item_user_pic;

	/**
	 * 0 means the trip fields come from intent extras; 1 means only trip_id is passed and the rest
	 * is fetched from the server before the header can be filled.
	 */
	int create_type = 0;

	public TextView txt_feed_item_trip_date, txt_feed_item_trip_story_count;

	public Switch event_switch;

	Tracker t;

	private final int SELECT_PHOTO = 1;
	ArrayList<story_photo> story_photos = new ArrayList<>();
	public RelativeLayout photoBox;
	public ImageView btn_story_photo, img_story_photo, delete_photo;
	public EditText create_message_edt;
	/**
	 * Bitmap chosen in onActivityResult; non-null both blocks re-picking a photo and makes
	 * CreateStory go through the S3 upload and forStory add a photo entry.
	 */
	Bitmap selectedImage = null;
	public LinearLayout no_con_layout, update_layout;
	public MenuItem menu_btn_create;
	public InputMethodManager imm;

	public static ConnectivityManager cManager;
	public static NetworkInfo wifi, mobile;
	public TextView action_bar_title;

	CollapsingToolbarLayout collapsingToolbarLayout;
	Toolbar toolbar;
	AtDialog pbdlg;
	/**
	 * Built only in setHeader, so CreateStory and forStory rely on setHeader having run first;
	 * with create_type 1 that happens only after the trip response is parsed.
	 */
	Story mStory;
	story_photo mStory_photo;

	VolleyRequest vrTrip, vrStory;

	int city_id, trip_id;
	long user_facebook_id;
	int user_id, trip_story_count, city_story_count, match_count;
	String city_long_photo_url, city_photo_url, user_name;

	String trip_start_date, trip_end_date, city_name, city_country, auto_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);
		setContentView(R.layout.activity_create_story);
		init_actionBar();
		pbdlg = new AtDialog(this);
		init();
		user_id = Appc.my_user_id;
		user_facebook_id = Appc.my_facebook_id;
		user_name = Appc.my_name;
		try {
			// Any failure reading the extra falls back to 0, the extras-driven path.
			create_type = getIntent().getIntExtra("create_type", 0);
		} catch (Exception e) {
			create_type = 0;
		}
		if (create_type == 0) {
			city_id = getIntent().getIntExtra("city_id", 0);
			trip_id = getIntent().getIntExtra("trip_id", 0);
			trip_start_date = getIntent().getStringExtra("trip_start_date");
			trip_end_date = getIntent().getStringExtra("trip_end_date");
			city_name = getIntent().getStringExtra("city_name");
			city_country = getIntent().getStringExtra("city_country");
			setHeader();
		} else if (create_type == 1) {
			trip_id = getIntent().getIntExtra("trip_id", 0);
			// Trip fetch tagged "storytrip"; the progress dialog stays up until parsingTrip
			// dismisses it or closes the screen.
			vrTrip = new VolleyRequest(true, "trip/" + trip_id, "storytrip", 0,
					0, 0);
			vrTrip.addListener(this);
			vrTrip.JsonRequest();
			setProgress(true);

		}
		// Built here but sent only later from CreateStory or the upload callback, after a JSON
		// body is set; its URL uses the trip_id known now, which for create_type 1 is the intent
		// extra.
		vrStory = new VolleyRequest(true, "trip/" + trip_id + "/story", "story",
				1, 0, 0);
		vrStory.cancelReq();
		vrStory.addListener(this);

		t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("android_create_story");
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	@SuppressWarnings("deprecation")
	public void init() {

		update_layout = (LinearLayout) findViewById(R.id.update_layout);
		no_con_layout = (LinearLayout) findViewById(R.id.no_con_layout);

		txt_feed_item_city_name = (TextView) findViewById(R.id.txt_feed_item_city_name);

		txt_feed_item_city_country = (TextView) findViewById(R.id.txt_feed_item_city_country);

		txt_feed_item_user_name = (TextView) findViewById(R.id.txt_feed_item_user_name);

		txt_feed_item_trip_date = (TextView) findViewById(R.id.txt_feed_item_trip_date);

		img_feed_item_user_pic = (CircleProfileView) findViewById(R.id.img_feed_item_user_pic);

		layout_item_city = (RelativeLayout) findViewById(R.id.layout_item_city);


		photoBox = (RelativeLayout) findViewById(R.id.photoBox);
		btn_story_photo = (ImageView) findViewById(R.id.story_photo);

		img_story_photo = (ImageView) findViewById(R.id.img_story_photo);

		delete_photo = (ImageView) findViewById(R.id.delete_photo);

		create_message_edt = (EditText) findViewById(R.id.create_message_edt);

		event_switch = (Switch) findViewById(R.id.event_switch);

		Logger.e("CreateEventStroy");

	}

	/**
	 * Must run before any story can be created: it creates mStory and mStory_photo, binds the
	 * header views and the photo click handlers, builds auto_text, and sets the event switch
	 * state.
	 */
	public void setHeader() {
		mStory = new Story();
		mStory.setUser_id(user_id);
		mStory.setCity_id(city_id);

		mStory_photo = new story_photo();

		txt_feed_item_city_name.setText(city_name);

		txt_feed_item_city_country.setText(city_country);

		txt_feed_item_user_name.setText(user_name);

		img_feed_item_user_pic.setProfileId(Long.toString(user_facebook_id));

		txt_feed_item_trip_date.setText(DateUtils.upToOutDate(trip_start_date)
				+ " ~ " + DateUtils.upToOutDate(trip_end_date));


		btn_story_photo.setOnClickListener(this);
		delete_photo.setOnClickListener(this);

		// auto_text is the server-side default text used when the user leaves via the cancel
		// dialog's negative button, and it is also shown inside that dialog.
		auto_text = getString(R.string.create_auto_story, city_name + ", "
				+ city_country,
				DateUtils.msgDateFormatForLanguage(trip_start_date),
				DateUtils.msgDateFormatForLanguage(trip_end_date));

		try {
			// A trip counts as upcoming or ongoing when its end date plus one day is still after
			// now; for example, a trip ending today gives tomorrow, which is after now, so the
			// event switch is shown checked.
			Calendar last = Calendar.getInstance();
			Calendar parse = DateUtils.stringToCalendar(trip_end_date);
			parse.add(Calendar.DATE, +1);
			if (parse.after(last)) {
				event_switch.setChecked(true);
				event_switch.setVisibility(View.VISIBLE);
				create_message_edt.setHint(getResources().getString(R.string.create_event_story_hint));
			} else {
				event_switch.setChecked(false);
				event_switch.setVisibility(View.GONE);
				create_message_edt.setHint(String.format(getResources().getString(R.string.create_story_hint), city_name));

			}
		} catch (Exception e) {
			Logger.e(e.toString());
			event_switch.setChecked(true);
			event_switch.setVisibility(View.VISIBLE);
			create_message_edt.setHint(String.format(getResources().getString(R.string.create_event_story_hint)));
		}

		// Only swaps the hint text; the switch state itself is read later in CreateStory to pick
		// story_type_id.
		event_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					create_message_edt.setHint(getResources().getString(R.string.create_event_story_hint));
				} else {
					create_message_edt.setHint(String.format(getResources().getString(R.string.create_event_story_hint_off), city_name));
				}
			}
		});
	}


	public void setProgress(boolean show) {
		if (show)
			pbdlg.show();
		else
			pbdlg.dismiss();
	}

	public boolean isProgressShowing() {
		return pbdlg.isShowing();
	}

	@SuppressWarnings("deprecation")
	public void init_actionBar() {

		toolbar = (Toolbar) findViewById(R.id.toolBar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);
		action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getResources().getString(R.string.title_create_story));
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_create_trip, menu);
		menu_btn_create = menu.findItem(R.id.action_settings);
		menu_btn_create.setVisible(true);
		menu_btn_create.setTitle(getResources().getString(
				R.string.title_create_story));
		return true;
	}

	@Override
	public void onClick(View v) {

		// Only the photo button and the delete button are registered with this listener in
		// setHeader; home navigation is handled in onOptionsItemSelected.
		if (v.getId() == android.R.id.home) {
			SelectDeleteDialog(CreateEventStoryActivity.this);
		}

		// Picking is allowed only while no photo is attached, so a second photo requires deleting
		// the first.
		if (v.getId() == R.id.story_photo && selectedImage == null) {
			// When permission is missing, a request is sent and this tap is dropped; the user has
			// to tap again after granting.
			if (!checkSharePermission(11)) {
				Logger.e("setOnClickListener");
				return;
			}
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, SELECT_PHOTO);
		}
		if (v.getId() == R.id.delete_photo) {
			// Clearing selectedImage is what makes CreateStory skip the upload and forStory send
			// an empty photo array.
			selectedImage = null;
			photoBox.setVisibility(View.GONE);
			btn_story_photo.setImageResource(R.mipmap.photo_on);
		}
	}

	public void SelectDeleteDialog(Context mContext) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
		alt_bld.setMessage(String.format(getResources().getString(R.string.create_event_story_cancel_dlg_title), auto_text))
				.setCancelable(false)
				.setPositiveButton(R.string.create_event_story_cancel_dlg_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.create_event_story_cancel_dlg_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Action for 'NO' Button
								CreateStory(true);
							}
						});

		AlertDialog alert = alt_bld.create();

		alert.show();

	}



	/**
	 * isAuto true uses auto_text and marks it as default text (story_text_default 1); false
	 * requires non-blank typed text, otherwise an alert is shown and nothing is sent.
	 */
	public void CreateStory(boolean isAuto) {
		if (!Appc.CheckConnection(CreateEventStoryActivity.this)) {
			CustomAlert dlg = new CustomAlert(CreateEventStoryActivity.this, getString(R.string.no_con));
			dlg.show();
		} else {
			if (isAuto) {
				// 자동설정일때
				mStory.setStory_text(auto_text);
				// An auto story always has type 1, and the switch check below can't lower it to 0
				// because that branch requires !isAuto.
				mStory.setStory_type_id(1);
				mStory.setStory_text_default(1);

			} else {
				mStory.setStory_text_default(0);
				// 작성하기
				String story_text = create_message_edt.getText().toString().trim();
				if (story_text.length() < 1) {
					CustomAlert dlg = new CustomAlert(CreateEventStoryActivity.this,
							getString(R.string.toast_fill_message_box));
					dlg.show();
					return;
				}
				mStory.setStory_text(story_text);
			}

			// 다가올일정
			if (event_switch.isChecked()) {
				mStory.setStory_type_id(1);
			} else if (!isAuto){
				// 이미 지난 일정
				mStory.setStory_type_id(0);
			}



			setProgress(true);
			// Hiding the create button stops repeat submissions; VolleyErrorReturn and the failure
			// branch of parsing show it again.
			menu_btn_create.setVisible(false);
			if (selectedImage != null) {
				// With a photo, the story post is deferred to the upload's COMPLETED callback so
				// the photo URL and size are known when forStory runs.
				new StoryImageUploadTask(CreateEventStoryActivity.this).execute(selectedImage);
			} else {
				vrStory.setJsonPostBody(forStory(mStory));
				vrStory.JsonRequest();
			}
			Logger.e("create story start");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			CreateStory(false);
		} else if (id == android.R.id.home) {
			SelectDeleteDialog(CreateEventStoryActivity.this);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		// Only the photo-picker result is handled; other request codes are ignored.
		case SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				try {
					final Uri imageUri = imageReturnedIntent.getData();
					String filePath = BitmapUtils.getAbsolutePathFromUri(CreateEventStoryActivity.this, imageUri);
					selectedImage = BitmapUtils.SafeDecodeBitmapFile(filePath);

					// The preview is sized to the full screen width with a height from
					// BitmapUtils.getPhotoHeight, so the picture's aspect ratio comes from its own
					// width and height.
					int w = selectedImage.getWidth();
					int h = selectedImage.getHeight();
					int height = BitmapUtils.getPhotoHeight(w, h);
					img_story_photo
							.setLayoutParams(new RelativeLayout.LayoutParams(
									Appc.screenWidth, height));
					img_story_photo.setImageBitmap(selectedImage);
					btn_story_photo.setImageResource(R.mipmap.photo_off);
					photoBox.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					try {
						Logger.e(e.toString());
					} catch (Exception e1) {
						Logger.e(e1.toString());
					}
				}
			}
		}
	}

	/**
	 * Saves the bitmap to a temporary file and hands it to TransferUtility; the real result comes
	 * later through the TransferListener, not through this task's return value.
	 */
	class StoryImageUploadTask extends AsyncTask<Bitmap, Long, Boolean>
			implements ProgressListener {

		public AmazonS3Client sS3Client;
		TransferManager transferManager;
		Upload upload;

		Context mContext;
		Calendar cal = Calendar.getInstance();

		String title;

		public StoryImageUploadTask(Context context) {
			mContext = context;

			// Calendar fields are appended with no separators or zero padding, and Calendar.MONTH
			// is zero-based; for example, a time of 14:07:03 contributes "1473" to the name.
			title = user_id + "_" + trip_id + "_" + cal.get(Calendar.YEAR) +
					cal.get(Calendar.MONTH) +
					cal.get(Calendar.DATE) +
					cal.get(Calendar.HOUR_OF_DAY) +
					cal.get(Calendar.MINUTE) +
					cal.get(Calendar.SECOND) + ".jpg";
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Bitmap... args) {
			try {
				// A failure here or while starting the transfer returns false, which onPostExecute
				// reports as a "story" error.
				File tempFile = BitmapUtils.persistImage(mContext.getApplicationContext(), args[0], title);
				Logger.e(title);
				TransferUtility transferUtility = new TransferUtility(
						Appc.sS3Client, mContext);
				// The object key uses the temp file's name under "story_photo/", while
				// mStory_photo later records title as its URL.
				TransferObserver observer = transferUtility.upload(
						"file.example", "story_photo/"
								+ tempFile.getName(), tempFile);
				observer.setTransferListener(new TransferListener() {
					@Override
					public void onStateChanged(int id,
											   TransferState state) {
						// On COMPLETED the photo's width, height and name are stored in
						// mStory_photo and the story is posted, so forStory includes them.
						if (state.toString().equals("COMPLETED")) {
							Logger.e(state.toString());
							mStory_photo.setStory_photo_height(selectedImage.getHeight());
							mStory_photo.setStory_photo_width(selectedImage.getWidth());
							mStory_photo.setStory_photo_url(title);
							vrStory.setJsonPostBody(forStory(mStory));
							vrStory.JsonRequest();
						}
					}

					@Override
					public void onProgressChanged(int id,
												  long bytesCurrent, long bytesTotal) {
						int percentage = (int) (bytesCurrent / bytesTotal * 100);
					}

					@Override
					public void onError(int id, Exception ex) {
						Logger.e(ex.toString());
						// Routes upload failures through the same handler as request errors, which
						// hides the progress dialog and restores the create button.
						VolleyErrorReturn("story", 0, ex.toString());
					}
				});
				try {
					@SuppressWarnings("unused")
					TransferState status = observer.getState();
				} catch (AmazonClientException e) {
					Logger.e(e.toString());
				}
			} catch (Exception e) {
				// The error message will be printed in the Logcat.
				Logger.e(e.toString());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// true only means the upload was started; completion or failure is reported by the
			// listener.
			if (result) {

			} else {
				VolleyErrorReturn("story", 0, null);
			}
		}

		@Override
		public void progressChanged(ProgressEvent progressEvent) {

		}

	}

	/**
	 * Builds the POST body; story_photos is always present, either as an empty array or with one
	 * entry when a bitmap is selected.
	 */
	@SuppressWarnings("deprecation")
	public JSONObject forStory(Story story) {

		JSONObject object = new JSONObject();

		JSONArray story_photos = new JSONArray();
		JSONObject temp = new JSONObject();

		try {


			if (selectedImage != null) {
				temp.put("story_photo_url", mStory_photo.getStory_photo_url());
				temp.put("story_photo_width", mStory_photo.getStory_photo_width());
				temp.put("story_photo_height", mStory_photo.getStory_photo_height());
				story_photos.put(temp);
			}

			object.put("user_id", story.getUser_id());
			object.put("city_id", story.getCity_id());
			object.put("story_type_id", story.getStory_type_id());
			object.put("story_text", story.getStory_text());
			object.put("story_photos", story_photos);
			object.put("story_text_default", story.getStory_text_default());

		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		return object;
	}

	@Override
	public void VolleyJsonReturn(String tag, JSONObject json) {
		setProgress(false);
		Logger.e("json == " + json.toString());
		if (tag.equals("story")) {
			Logger.e("return json == " + json.toString());
			parsing(json);
		} else if (tag.equals("storytrip")) {
			parsingTrip(json);
		}
	}

	@Override
	public void VolleyErrorReturn(String tag, int code, String message) {
		setProgress(false);
		menu_btn_create.setVisible(true);
		Logger.e("tag == " + tag + "code == " + code + "message == " + message);
		// A 401 shows the update layout and opens this package's store page.
		if (code == 401) {
			update_layout.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
					+ getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		// A lost connection additionally gets the no-connection alert.
		if (!Appc.CheckConnection(CreateEventStoryActivity.this)) {
			CustomAlert dlg = new CustomAlert(CreateEventStoryActivity.this, getString(R.string.no_con));
			dlg.show();
		}
	}

	private void parsing(JSONObject json) {
		try {
			// Server replies carry an "error" flag; false means success with a story_id, true
			// means a "message" is shown to the user.
			if (!json.getBoolean("error")) {
				int story_id = json.getInt("story_id");
				// These Appc fields take this trip's city and dates so other screens can use them
				// as search state; dates lose a trailing " 00:00:00" part.
				Appc.search_city_id = city_id;
				Appc.search_city_name = city_name;
				Appc.search_country_name = city_country;
				Appc.search_trip_start_date = trip_start_date.replace(" 00:00:00", "");
				Appc.search_trip_start_date_out_form = DateUtils.upToOutDate(trip_start_date);
				Appc.search_trip_end_date = trip_end_date.replace(" 00:00:00", "");
				Appc.search_trip_end_date_out_form = DateUtils.upToOutDate(trip_end_date);
				Appc.search_sort = "world";
				// Broadcasts the new story's trip and story ids so other components can react to
				// the new story.
				BroadCastUtils.broadCastCreateStory(this, trip_id, story_id);
				t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
				t.enableAdvertisingIdCollection(true);
				t.send(new HitBuilders.EventBuilder()
						.setCategory("android_create_story")
						.setAction("createstory")
						.setLabel(Appc.my_gender).build());


				pbdlg.dismiss();
				// Same end-date-plus-one-day rule as setHeader; an unparsable date leaves
				// Appc.isCreateFutureTrip unchanged.
				try {
					Calendar last = Calendar.getInstance();
					Calendar parse = DateUtils.stringToCalendar(trip_end_date);
					parse.add(Calendar.DATE, +1);
					if (parse.after(last)) {
						Appc.isCreateFutureTrip = true;
					} else {
						Appc.isCreateFutureTrip = false;
					}
				} catch (Exception e) {
					Logger.e(e.toString());
				}
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

			} else {
				menu_btn_create.setVisible(true);
				String message = json.getString("message");
				Logger.e("json meesage == " + message);
				CustomAlert dlg = new CustomAlert(CreateEventStoryActivity.this, message);
				dlg.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(e.toString());
			pbdlg.dismiss();
		}
	}

	private void parsingTrip(JSONObject json) {
		try {
			// On success the trip fields replace the ones from the intent and setHeader fills the
			// screen; an error flag or bad JSON closes the activity because it has no trip to work
			// with.
			if (!json.getBoolean("error")) {

				JSONObject jsonTrip = json.getJSONObject("trip");

				Gson gson = new Gson();
				Trip trip = gson.fromJson(jsonTrip.toString(), Trip.class);
				city_id = trip.getCity_id();

				trip_id = trip.getTrip_id();

				trip_start_date = trip.getTrip_start_date();

				trip_end_date = trip.getTrip_end_date();

				city_name = trip.getCity_name();
				city_country = trip.getCity_country();

				setHeader();
				pbdlg.dismiss();
			} else {
				String message = json.getString("message");
				Logger.e("json meesage == " + message);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			pbdlg.dismiss();
			finish();
		}
	}

	/*
		빈창	디바이스 뒤로 누를때.
	    */
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; the user must choose in the dialog, and either
		// choice keeps the screen open until a post succeeds.
		SelectDeleteDialog(CreateEventStoryActivity.this);
	}


	/**
	 * Returns true when writing external storage is allowed, either granted at runtime or on a
	 * pre-M device; otherwise it requests the permission under requestCode and returns false.
	 */
	public boolean checkSharePermission(int requestCode) {

		boolean flag = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// -1 is PackageManager.PERMISSION_DENIED.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== -1) {

				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Logger.e("should");

				}
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						requestCode);
			} else {
				flag = true;
				Logger.e("true");
				// Permission has already been granted
			}

		} else {
			flag = true;
		}
		return flag;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Codes 11 and 12 are handled alike: the grant result only chooses which dialog to show,
		// and no pending action is resumed.
		switch (requestCode) {
			case 11: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					DialogUtils.showPermissionSuccessDlg(CreateEventStoryActivity.this);
				} else {
					DialogUtils.showRationalDlg(CreateEventStoryActivity.this);
				}
				return;
			}
			case 12:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					DialogUtils.showPermissionSuccessDlg(CreateEventStoryActivity.this);
				} else {
					DialogUtils.showRationalDlg(CreateEventStoryActivity.this);
				}
				return;
		}
	}


}
