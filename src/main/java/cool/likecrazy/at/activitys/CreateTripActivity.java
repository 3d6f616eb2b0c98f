/*
 * Runs a two-page trip creation flow in a view pager and posts the result to the server. The pages
 * fill the static CreateTrip.mCreateTrip, which onCreate resets to a blank trip each time. The
 * create menu item sends forTrip's JSON through vrTrip, and the response comes back through
 * VolleyJsonReturn or VolleyErrorReturn. Success updates the stored trip count and the Appc search
 * fields, broadcasts the new trip and closes the screen. Broadcast receivers registered in
 * onCreate close the activity on refresh or delete, and onDestroy unregisters them.
 */
package cool.likecrazy.at.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.AccessToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.ScreenSlidePagerAdapter;
import cool.likecrazy.at.objects.CreateTrip;
import cool.likecrazy.at.ui.AtCreateTripViewPager;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for creating the trip
 * @see android.app.Activity
 */
public class CreateTripActivity extends BaseActivity implements ViewPager.OnPageChangeListener, VolleyResponseInterface, View.OnClickListener {

    /**
     * The current page (0 or 1) decides what back and up navigation do, which step markers are lit
     * and whether the create item shows.
     */
    public AtCreateTripViewPager mPager;
    public ScreenSlidePagerAdapter mPagerAdapter;
    public TextView stepsText;
    public TextView action_bar_title;
    /**
     * One marker per page; a marker turns white once its page has been reached, so page 1 lights
     * both.
     */
    public Button steps[];
    /**
     * Assigned only in onCreateOptionsMenu and shown only while page 1 is selected or after a
     * failed request.
     */
    public MenuItem menu_btn_create;
    public LinearLayout no_con_layout;
    public LinearLayout update_layout;
    public InputMethodManager imm;
    ImageLoader imageLoader;
    /**
     * Progress dialog shown while the trip request runs; each response path in parsing and
     * VolleyErrorReturn dismisses it.
     */
    AtDialog pbdlg;
    Toolbar toolbar;
    /**
     * Built once in init and reused for every submission; its tag "trip" is what VolleyJsonReturn
     * checks.
     */
    VolleyRequest vrTrip;
    View view;
    Tracker t;
    /**
     * Read once when the activity instance is created, so a later change to Appc.my_user_id is not
     * seen by this screen.
     */
    int user_id = Appc.my_user_id;
    ConnectivityManager cManager;
    NetworkInfo mobile;
    NetworkInfo wifi;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);
        setContentView(R.layout.activity_create_trip);

        // All three receivers are unregistered in onDestroy; registering and unregistering must
        // stay paired.
        registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        init();
        // A new trip object replaces any earlier draft, and its fields are set to empty strings
        // and city 0 so forTrip starts from blank values rather than a previous session's.
        CreateTrip.mCreateTrip = new CreateTrip();
        CreateTrip.mCreateTrip.setUser_id(user_id);
        CreateTrip.mCreateTrip.setTrip_end_date("");
        CreateTrip.mCreateTrip.setTrip_message("");
        CreateTrip.mCreateTrip.setTrip_start_date("");
        CreateTrip.mCreateTrip.setCity_id(0);
        // Runs after init because the step color calls below need the steps array that init fills.
        init_actionBar();
        steps[0].setBackgroundColor(Color.parseColor("#ffffff"));
        steps[1].setBackgroundColor(Color.parseColor("#000000"));
        // Must be set before setHideKeyboard is called, which is why it is fetched during
        // onCreate.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // gaStart
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_create_trip_place");
        t.send(new HitBuilders.AppViewBuilder().build());
        // gaEnd

    }


    /**
     * Hides the soft keyboard for the window that holds the given view; depends on imm from
     * onCreate.
     */
    public void setHideKeyboard(View view) {

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    public void init_actionBar() {

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(R.string.title_activity_create_trip);

    }

    public void init() {

        update_layout = (LinearLayout) findViewById(R.id.update_layout);
        mPager = (AtCreateTripViewPager) findViewById(R.id.pager);
        // The adapter gets the activity and the pager as well as the fragment manager.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), this, mPager);
        mPager.setAdapter(mPagerAdapter);
        // With two pages, a limit of 3 keeps both pages alive, so input on one page survives
        // switching to the other.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(this);

        steps = new Button[2];
        steps[0] = (Button) findViewById(R.id.step_mark_1);
        steps[1] = (Button) findViewById(R.id.step_mark_2);
        // cancelReq runs before any request is sent, and the activity then receives both the JSON
        // and the error callbacks.
        vrTrip = new VolleyRequest(true, "trip", "trip", 1, 0, 0);
        vrTrip.cancelReq();
        vrTrip.addListener(this);
        pbdlg = new AtDialog(this);

    }

    @Override
    public void onBackPressed() {

        // On the first page back asks whether to discard the trip; on page 1 it returns to page 0
        // instead of leaving.
        if (mPager.getCurrentItem() == 0) {
            SelectDeleteDialog(this);

        } else {

            mPager.setCurrentItem(mPager.getCurrentItem() - 1);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_trip, menu);
        // The action_settings item serves as the create button; it starts hidden and gets the
        // create title.
        menu_btn_create = menu.findItem(R.id.action_settings);
        menu_btn_create.setVisible(false);
        menu_btn_create.setTitle(R.string.title_activity_create_trip);
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        boolean handled = true;

        if (id == R.id.action_settings) {

            // Connection is checked first so that with no network neither the progress dialog nor
            // a request is started.
            if (!Appc.CheckConnection(this)) {
                CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
                dlg.show();
                return handled;

            }

            pbdlg.show();
            // Hiding the create button stops a second submission while the request is pending. It
            // reappears when page 1 is selected again or the request fails.
            menu_btn_create.setVisible(false);
            // The body is built from the static trip at the moment of the tap, so it holds what
            // both pages have stored.
            vrTrip.setJsonPostBody(forTrip(CreateTrip.mCreateTrip));
            vrTrip.JsonRequest();
            return handled;

        } else if (id == android.R.id.home) {

            // Up navigation mirrors onBackPressed: discard dialog on page 0, one page back
            // otherwise.
            if (mPager.getCurrentItem() == 0) {

                SelectDeleteDialog(this);

            } else {

                mPager.setCurrentItem(mPager.getCurrentItem() - 1);

            }

        } else {

            handled = super.onOptionsItemSelected(item);

        }

        return handled;

    }

    /**
     * ViewPager Listener
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Each case resets the navigation icon, the create item and both step colors, then reports
        // a screen view named after the page.
        switch (position) {

            case 0:
                toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);
                menu_btn_create.setVisible(false);
                steps[0].setBackgroundColor(Color.parseColor("#ffffff"));
                steps[1].setBackgroundColor(Color.parseColor("#000000"));

                view = getCurrentFocus();

                // gaStart
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_create_trip_place");
                t.send(new HitBuilders.AppViewBuilder().build());
                // gaEnd

                break;

            case 1:
                toolbar.setNavigationIcon(R.mipmap.menu_create_trip_back);
                menu_btn_create.setVisible(true);

                steps[0].setBackgroundColor(Color.parseColor("#ffffff"));
                steps[1].setBackgroundColor(Color.parseColor("#ffffff"));

                view = getCurrentFocus();

                // gaStart
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.setScreenName("android_create_trip_date");
                t.send(new HitBuilders.AppViewBuilder().build());
                // gaEnd

                break;

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Trip PostData
     */

    public JSONObject forTrip(CreateTrip mCreateTrip) {

        // Only user, city and the two dates are sent; the message and city name stay local. On a
        // JSONException the error is logged and the object is returned with whatever was put
        // before it.
        JSONObject js_obj = new JSONObject();

        try {

            js_obj.put("user_id", mCreateTrip.getUser_id());
            js_obj.put("city_id", mCreateTrip.getCity_id());
            js_obj.put("trip_start_date", mCreateTrip.getTrip_start_date());
            js_obj.put("trip_end_date", mCreateTrip.getTrip_end_date());

        } catch (JSONException e) {
            Logger.exception(e.toString());
        }

        return js_obj;
    }

    /**
     * A false "error" flag leads to the success path, a true one logs the server message and
     * closes, and a missing key is caught and also closes; every path dismisses pbdlg and
     * finishes.
     */
    private void parsing(JSONObject response) {

        try {

            boolean error = response.getBoolean("error");
            if (!error) {

                // Reads the stored count, adds one and writes it back so Appc and the preferences
                // agree; a stored 4 becomes 5 in both.
                Appc.my_trip_count = SharedPreferenceUtil.getIntSharedPreference(this, "my_trip_count");
                Appc.my_trip_count++;
                SharedPreferenceUtil.putIntSharePreference(this, "my_trip_count", Appc.my_trip_count);

                int trip_id = response.getInt("trip_id");

                // Copies the new trip into the Appc search fields, with dates in both the raw and
                // the upToOutDate form, for the screens that follow.
                Appc.search_city_id = CreateTrip.mCreateTrip.getCity_id();
                Appc.search_city_name = CreateTrip.mCreateTrip.getCity_name();
                Appc.search_country_name = CreateTrip.mCreateTrip.getCity_country();

                Appc.search_trip_start_date = CreateTrip.mCreateTrip.getTrip_start_date();
                Appc.search_trip_start_date_out_form = DateUtils.upToOutDate(CreateTrip.mCreateTrip.getTrip_start_date());

                Appc.search_trip_end_date = CreateTrip.mCreateTrip.getTrip_end_date();
                Appc.search_trip_end_date_out_form = DateUtils.upToOutDate(CreateTrip.mCreateTrip.getTrip_end_date());

                Appc.search_sort = "world";
                // createFutureTrip
                try {

                    Calendar currentCalendar = Calendar.getInstance();

                    // An "end-date" of a trip is the following day
                    Calendar calculatedEndDate = DateUtils.stringToCalendar(CreateTrip.mCreateTrip.getTrip_end_date());
                    // The end date is pushed one day later and compared with now; a trip ending
                    // today becomes tomorrow after the add, which is after now, so it still counts
                    // as a future trip.
                    calculatedEndDate.add(Calendar.DATE, +1);

                    if (calculatedEndDate.after(currentCalendar)) {

                        Appc.isCreateFutureTrip = true;

                    } else {

                        Appc.isCreateFutureTrip = false;

                    }

                } catch (Exception e) {

                    // If the end date cannot be parsed, isCreateFutureTrip keeps whatever value it
                    // had before.
                    Logger.exception(e.toString());

                }
                // createFutureTrip end

                // gaStart
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("android_create_trip")
                        .setAction("createtrip")
                        .setLabel(Appc.my_gender)
                        .build());
                // gaEnd

                pbdlg.dismiss();
                // Broadcasts the server's trip id before the activity finishes.
                BroadCastUtils.broadCastCreateTrip(this, trip_id);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

            } else {

                String err_message = response.getString("message");
                Logger.exception("json meesage == " + err_message);
                pbdlg.dismiss();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

            }

        } catch (JSONException e) {

            e.printStackTrace();
            pbdlg.dismiss();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

        }
    }

    /**
     * Callbacks of Volley Reqeust
     */

    @Override
    public void VolleyJsonReturn(String tag, JSONObject response) {

        if (tag.equals("trip")) {

            // Only responses tagged "trip" are parsed; other tags are ignored.
            parsing(response);

        }

    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String msg) {

        // A 403 resets the user id, stores the logout, clears the Facebook token and broadcasts
        // logout, then falls through to the checks below.
        if (code == 403) {

            Appc.my_user_id = -999;
            Appc.putLogoutId(getApplicationContext());
            AccessToken.setCurrentAccessToken(null);
            BroadCastUtils.broadCastLOGOUT(this);

        }

        // Codes 1617 and 502 are handled like a success without an id: the count still goes up,
        // the broadcast carries trip id 0 and the screen closes. Any other code only dismisses the
        // dialog and shows the create item again so the user can retry.
        if (code == 1617 || code == 502) {

            Appc.my_trip_count = SharedPreferenceUtil.getIntSharedPreference(this, "my_trip_count");
            Appc.my_trip_count++;
            SharedPreferenceUtil.putIntSharePreference(this, "my_trip_count", Appc.my_trip_count);

            BroadCastUtils.broadCastCreateTrip(this, 0);

            pbdlg.dismiss();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

        } else {

            pbdlg.dismiss();
            menu_btn_create.setVisible(true);

        }

        if (code == 401) {

            // A 401 also shows update_layout and opens a view intent for this package's store
            // listing.
            this.update_layout.setVisibility(View.VISIBLE);

            String appPackage = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Uri uri = Uri.parse(appPackage);
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }

        // Connectivity is checked again after every error; no_con_layout is shown only if it has
        // been set.
        if (!Appc.CheckConnection(this)) {

            if (this.no_con_layout != null) {
                this.no_con_layout.setVisibility(View.VISIBLE);
            }
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();

        }

    }

    /**
     * Back event dialog
     */

    public void SelectDeleteDialog(Context mContext) {

        // The dialog cannot be dismissed by tapping outside; yes closes the activity with the exit
        // animation, no just closes the dialog. The draft in CreateTrip.mCreateTrip is left as is
        // and replaced on the next onCreate.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.create_trip_cancel_dlg_title).setCancelable(false)
                .setPositiveButton(R.string.create_trip_cancel_dlg_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent();
                                dialog.cancel();
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

                            }
                        }).setNegativeButton(R.string.create_trip_cancel_dlg_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.show();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only a click on the home id opens the discard dialog; other views are ignored.
        if (id == android.R.id.home) {

            SelectDeleteDialog(this);

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Matches the three registerReceiver calls in onCreate.
        unregisterReceiver(RefreshReceiver);
        unregisterReceiver(CreateTripReceiver);
        unregisterReceiver(DeleteReceiver);

    }

    // Close on refresh
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any REFRESH broadcast closes this screen, discarding an unsent trip.
            if (intent.getAction().equals("REFRESH")) {

                finish();

            }

        }

    };

    // Create trip
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("TRIP_CREATE")) {

            }

        }

    };

    // Delete Trip
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A TRIP_DELETE broadcast also closes the screen.
            if (intent.getAction().equals("TRIP_DELETE")) {

                finish();

            }

        }

    };

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Set loading progressDialog
     */

    public void setLoading(boolean status) {

        // Shows or hides pbdlg only when its state differs, so repeated calls have no further
        // effect; does nothing before init has created the dialog.
        if(pbdlg != null) {

            if (status) {

                if (!pbdlg.isShowing()) {

                    pbdlg.show();

                }

            } else {

                if (pbdlg.isShowing()) {

                    pbdlg.dismiss();

                }

            }

        }

    }

}
