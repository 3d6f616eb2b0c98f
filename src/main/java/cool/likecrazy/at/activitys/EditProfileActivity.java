/*
 * Loads the signed-in user's profile from the server, shows it in an editable form, and posts the
 * edited values back. onCreate wires the widgets and input filters, then sends a request tagged
 * "profile_edit". VolleyJsonReturn routes that response to parsingProfile, which builds a Profile
 * with Gson and hands it to setData to fill the form and the user_* fields. A home-city search
 * screen reports its pick through a "SEARCH_HOME_FILTER" broadcast that sets user_city_id. The
 * menu action copies the trimmed texts into the user_* fields and EditProfile sends them; a
 * successful save broadcasts the change and closes the screen.
 */
package cool.likecrazy.at.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Profile;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the results of both its load and save requests through VolleyJsonReturn and
 * VolleyErrorReturn, telling them apart by the request tag.
 */
public class EditProfileActivity extends BaseActivity implements VolleyResponseInterface{
    TextView action_bar_title;


    /**
     * layout_numaber_picker is the panel holding the age NumberPicker; tapping layout_age opens or
     * closes it.
     */
    RelativeLayout layout_age,layout_home,
            layout_numaber_picker;
    /**
     * Full-screen overlays: no_con_layout is shown when there is no connection, update_layout when
     * the server answers 401.
     */
    public LinearLayout no_con_layout,update_layout;

    EditText edt_edit_profile_message,edt_edit_profile_link,edt_edit_kakaotalk_id,
            edt_edit_line_id,edt_edit_wechat_id,edt_edit_instagram_url,edt_job;

    TextView style_cnt, txt_age, txt_home;

    ScrollView scroll_layout;
    NumberPicker numberPicker;
    ImageView img_age_right;

    /**
     * Index i of this array is paired with user_trip_style[i] and with the JSON key
     * user_trip_style(i+1).
     */
    CheckBox[] Checkbox_user_trip_style = new CheckBox[8];

    /**
     * True while the age picker panel is open, so each tap on the age row flips between opening
     * and closing it.
     */
    boolean openNumber = false;
    int pos = 0;
    /**
     * Number of styles currently set in user_trip_style. setData recounts it from scratch and
     * styleSet changes it one step at a time, refusing to go past 3 on new selections.
     */
    int check = 0;

    /**
     * The age that gets sent. It stays 0 until a save finds userAge above 0; EditProfile sends 0
     * as JSON null.
     */
    public int user_age = 0;
    /**
     * 0 means no home city and is sent as JSON null. It is set either from the loaded profile or
     * from the city-search broadcast.
     */
    public int user_city_id = 0;
    /**
     * For each of these string fields, "" means empty, and EditProfile sends an empty value as
     * JSON null so the server field is cleared.
     */
    public String user_profile_message = "";
    public String user_homepage= "";
    public String user_kakaotalk_id = "";
    public String user_instagram_url = "";
    public String user_job = "";
    public String user_line_id = "";
    public String user_wechat_id = "";
    /**
     * One 0/1 flag per style. setData copies the flags from the profile, styleSet toggles them on
     * taps, and EditProfile sends them unchanged.
     */
    public int[] user_trip_style = new int[8];

    public MenuItem menu_btn_create;
    VolleyRequest vrEditProfile;
    VolleyRequest vrProfile;

    /**
     * Working age value behind the picker. It is 0 until the profile has an age, the picker is
     * moved, or the age row is opened.
     */
    int userAge;
    /**
     * Progress dialog shown while a request is in flight; both Volley callbacks dismiss it.
     */
    AtDialog pbdlg;

    Tracker t;

    /**
     * Takes the chosen city from the static Appc search fields rather than from intent extras, so
     * those fields must be filled before the broadcast is sent.
     */
    private BroadcastReceiver SearchHomeFilterReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("SEARCH_HOME_FILTER")) {
                txt_home.setText(Appc.search_home_city_name+", "+Appc.search_home_city_country);
                txt_home.setTextColor(Color.parseColor("#555555"));
                user_city_id = Appc.search_home_city_id;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_top,R.anim.fade_out);
        setContentView(R.layout.activity_edit_seren_profile);
        // Registered before any view is used so that a city picked on the search screen is caught;
        // onDestroy unregisters it.
        registerReceiver(SearchHomeFilterReceiver, new IntentFilter("SEARCH_HOME_FILTER"));

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);	// 왼쪽에 버튼 이미지 설정
        action_bar_title = (TextView)toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(R.string.title_activity_edit_seren_profile);


        scroll_layout = (ScrollView)findViewById(R.id.scroll_layout);
        edt_edit_profile_message = (EditText)findViewById(R.id.edt_edit_profile_message);
        edt_edit_profile_link = (EditText)findViewById(R.id.edt_edit_profile_link);
        // After each edit, the whole text is checked against the allowed set. On failure the text
        // is cut back to what stood before the edit point, so both the inserted text and anything
        // after it are dropped. Example: "abc" with "d e" pasted at 3 gives "abcd e", which fails
        // on the space; start is 3, so the field becomes "abc".
        edt_edit_profile_link.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if(!s.equals("") || !s.equals(" "))
                {
                    // Accepts letters, digits and a set of URL punctuation such as colon, slash,
                    // question mark, hash, percent and ampersand, so a full address with scheme
                    // and query can be typed.
                    boolean isValid= Pattern.matches("^[a-zA-Z0-9|_|.|\\-|~|:|/|?|#|%|=|@|!|\\]||\\[|&|'|\\(|\\)|[*]|[+]|,|;|[$]|]*$", s);
                    if (!isValid)
                    {
                        // setText here fires onTextChanged again with the shortened text. That
                        // text already passed the check, so the second call keeps it and the chain
                        // stops.
                        String beforetxt = edt_edit_profile_link.getText().toString().substring(0,start);
                        edt_edit_profile_link.setText(beforetxt);
                        // start equals the length of the kept text, so this puts the cursor at its
                        // end.
                        edt_edit_profile_link.setSelection(start);
                    }
                }

            }
        });

        edt_edit_kakaotalk_id = (EditText)findViewById(R.id.edt_edit_kakaotalk_id);
        edt_edit_kakaotalk_id.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if(!s.equals("") || !s.equals(" "))
                {
                    // Allows ASCII letters and digits; any other character truncates the field as
                    // described for the link watcher.
                    boolean isValid= Pattern.matches("^[a-zA-Z0-9]*$", s);
                    if (!isValid)
                    {
                        String beforetxt = edt_edit_kakaotalk_id.getText().toString().substring(0,start);
                        edt_edit_kakaotalk_id.setText(beforetxt);
                        edt_edit_kakaotalk_id.setSelection(start);
                    }

                }
            }
        });

        edt_edit_line_id = (EditText)findViewById(R.id.edt_edit_line_id);
        edt_edit_line_id.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if(!s.equals("") || !s.equals(" "))
                {
                    // Allows letters, digits, hyphen, underscore and dot.
                    boolean isValid= Pattern.matches("^[a-zA-Z0-9|\\-|_|.]*$", s);
                    if (!isValid)
                    {
                        String beforetxt = edt_edit_line_id.getText().toString().substring(0,start);
                        edt_edit_line_id.setText(beforetxt);
                        edt_edit_line_id.setSelection(start);
                    }
                }
            }
        });

        edt_edit_wechat_id = (EditText)findViewById(R.id.edt_edit_wechat_id);
        edt_edit_wechat_id.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if(!s.equals("") || !s.equals(" "))
                {
                    // Allows letters, digits, hyphen and underscore; a dot is rejected here,
                    // unlike in the line id field.
                    boolean isValid= Pattern.matches("^[a-zA-Z0-9|\\-|_]*$", s);
                    if (!isValid)
                    {
                        String beforetxt = edt_edit_wechat_id.getText().toString().substring(0,start);
                        edt_edit_wechat_id.setText(beforetxt);
                        edt_edit_wechat_id.setSelection(start);
                    }
                }
            }
        });

        edt_edit_instagram_url = (EditText)findViewById(R.id.edt_edit_instagram_url);
        edt_edit_instagram_url.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if(!s.equals("") || !s.equals(" "))
                {
                    // Allows letters, digits, underscore and dot. The field holds just the handle,
                    // because setData strips the URL prefix and EditProfile adds it back.
                    boolean isValid= Pattern.matches("^[a-zA-Z0-9|_|.]*$", s);
                    if (!isValid)
                    {
                        String beforetxt = edt_edit_instagram_url.getText().toString().substring(0,start);
                        edt_edit_instagram_url.setText(beforetxt);
                        edt_edit_instagram_url.setSelection(start);
                    }
                }
            }
        });

        img_age_right = (ImageView)findViewById(R.id.img_age_right);
        edt_job = (EditText)findViewById(R.id.edt_job);
        style_cnt = (TextView)findViewById(R.id.style_cnt);

        layout_age = (RelativeLayout)findViewById(R.id.layout_age);
        layout_home = (RelativeLayout)findViewById(R.id.layout_home);

        layout_numaber_picker = (RelativeLayout)findViewById(R.id.layout_numaber_picker);
        numberPicker = (NumberPicker)findViewById(R.id.picker_age);
        txt_age = (TextView)findViewById(R.id.txt_age);
        txt_home = (TextView)findViewById(R.id.txt_home);


        // The age range is 18 to 35. setData and the age row both call setValue with userAge, so
        // ages are expected to fall in this range.
        numberPicker.setMinValue(18);
        numberPicker.setMaxValue(35);
        // Blocks focus on the picker's inner text field, so no keyboard opens and the value
        // changes only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Only user scrolling fires this listener. The value lands in userAge, and it is
                // copied to user_age only when the user saves.
                userAge = newVal;
                txt_age.setText(Integer.toString(userAge));
                txt_age.setTextColor(Color.parseColor("#555555"));
            }
        });

        layout_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen city does not come back as an activity result; it arrives through
                // SearchHomeFilterReceiver.
                Intent searchcity = new Intent(EditProfileActivity.this, SearchHomeActivity.class);
                searchcity.putExtra("type", 0);
                searchcity.putExtra("trip_id", -1);
                startActivity(searchcity);
            }
        });

        // Both animations scale only vertically about the centre: show grows the panel from 0 to
        // full height, and hide shrinks it back.
        final ScaleAnimation show_animation = new ScaleAnimation(
                1.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        final ScaleAnimation hide_animation = new ScaleAnimation(
                1.0f, 1.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        layout_age.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the panel keeps whatever userAge holds, so the shown age still gets
                // saved.
                if (openNumber) {
                    openNumber = false;
                    layout_numaber_picker.setAnimation(hide_animation);
                    layout_numaber_picker.setVisibility(View.GONE);
                    img_age_right.setVisibility(View.GONE);
                    img_age_right.setAlpha(0.5f);
                } else {
                    openNumber = true;
                    // With no age yet, opening the panel sets 25 and shows it at once. Simply
                    // opening and closing the row therefore makes a save send 25.
                    if (userAge == 0) {
                        userAge = 25;
                    }
                    numberPicker.setValue(userAge); // 기본값 설정
                    txt_age.setText(Integer.toString(userAge));
                    txt_age.setTextColor(Color.parseColor("#555555"));
                    layout_numaber_picker.setVisibility(View.VISIBLE);
                    layout_numaber_picker.setAnimation(show_animation);
                    img_age_right.setVisibility(View.VISIBLE);
                    img_age_right.setAlpha(0.7f);
                }
            }
        });

        Checkbox_user_trip_style[0] = (CheckBox)findViewById(R.id.checkbox_user_trip_style1);
        Checkbox_user_trip_style[1] = (CheckBox)findViewById(R.id.checkbox_user_trip_style2);
        Checkbox_user_trip_style[2] = (CheckBox)findViewById(R.id.checkbox_user_trip_style3);
        Checkbox_user_trip_style[3] = (CheckBox)findViewById(R.id.checkbox_user_trip_style4);
        Checkbox_user_trip_style[4] = (CheckBox)findViewById(R.id.checkbox_user_trip_style5);
        Checkbox_user_trip_style[5] = (CheckBox)findViewById(R.id.checkbox_user_trip_style6);
        Checkbox_user_trip_style[6] = (CheckBox)findViewById(R.id.checkbox_user_trip_style7);
        Checkbox_user_trip_style[7] = (CheckBox)findViewById(R.id.checkbox_user_trip_style8);


        pbdlg = new AtDialog(EditProfileActivity.this);
        no_con_layout = (LinearLayout)findViewById(R.id.no_con_layout);
        // Retrying works only once a connection exists. It reloads through setOnRefresh, which
        // does not show pbdlg.
        no_con_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Appc.CheckConnection(EditProfileActivity.this))
                {
                    setOnRefresh();
                    no_con_layout.setVisibility(View.GONE);
                }
            }
        });

        update_layout = (LinearLayout)findViewById(R.id.update_layout);
        update_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this app's own package; this overlay is shown only
                // after a 401 response.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(likeIng);
            }
        });

        // With no connection the overlay is shown, but the load request below is still sent, and
        // its callback handles the failure.
        if (!Appc.CheckConnection(EditProfileActivity.this)) {
            no_con_layout.setVisibility(View.VISIBLE);
        }


        // The tag "profile_edit" is what VolleyJsonReturn checks to send the response to
        // parsingProfile.
        vrProfile = new VolleyRequest(true,"user/"+Appc.my_user_id+"/profile/edit","profile_edit",0,0,0);
        vrProfile.addListener(this);
        vrProfile.JsonRequest();
        pbdlg.show();

        // Records a screen view for this screen under the app tracker.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_edit_profile");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Needs the views that onCreate looks up. It fills each field only when the profile has a
     * value, so missing values keep the layout's placeholder text and the field's "" or 0 default.
     */
    public void setData(Profile mProfile)
    {
        // An age of 0 means unset. userAge is reset to 0 so that a save sends null unless the user
        // picks an age.
        if (mProfile.getUser_age() == 0) {
            txt_age.setTextColor(Color.parseColor("#999999"));
            userAge = 0;
        } else {
            txt_age.setTextColor(Color.parseColor("#555555"));
            txt_age.setText(Integer.toString(mProfile.getUser_age()));
            userAge = mProfile.getUser_age();
            numberPicker.setValue(userAge); // 기본값 설정
        }

        if (mProfile.getUser_profile_message() != null) {
            user_profile_message = mProfile.getUser_profile_message();
            edt_edit_profile_message.setText(mProfile.getUser_profile_message());
        }


        // With no city, user_city_id is left unchanged, so a city already picked through the
        // broadcast survives a reload.
        if (mProfile.getUser_city_id() == 0) {
            txt_home.setTextColor(Color.parseColor("#999999"));
        } else {
            user_city_id = mProfile.getUser_city_id();
            txt_home.setTextColor(Color.parseColor("#555555"));
            txt_home.setText(mProfile.getUser_city_name() + ", " + mProfile.getUser_city_country());
        }


        if (mProfile.getUser_job() != null) {
            user_job = mProfile.getUser_job();
            edt_job.setText(mProfile.getUser_job());
        }

        user_trip_style[0] = mProfile.getUser_trip_style1();
        user_trip_style[1] = mProfile.getUser_trip_style2();
        user_trip_style[2] = mProfile.getUser_trip_style3();
        user_trip_style[3] = mProfile.getUser_trip_style4();
        user_trip_style[4] = mProfile.getUser_trip_style5();
        user_trip_style[5] = mProfile.getUser_trip_style6();
        user_trip_style[6] = mProfile.getUser_trip_style7();
        user_trip_style[7] = mProfile.getUser_trip_style8();

        // Listeners are removed before setChecked. Otherwise the programmatic check would call
        // styleSet, which would see flag 1, clear it and decrement the count. A profile with more
        // than three flags set is counted as it is, and styleSet then refuses new picks until the
        // count falls below 3.
        check = 0;
        for (int i = 0; i < 8; i++) {
            Checkbox_user_trip_style[i].setOnCheckedChangeListener(null);
            if (user_trip_style[i] == 0) {
                Checkbox_user_trip_style[i].setChecked(false);
            } else {
                Checkbox_user_trip_style[i].setChecked(true);
                check++;
            }
        }

        style_cnt.setText(Integer.toString(check));
        if (check > 0) {
            style_cnt.setTextColor(Color.parseColor("#fe5353"));
        } else {
            style_cnt.setTextColor(Color.parseColor("#a0a0a0"));
        }

        // Attached only after the boxes are set, so only user taps reach styleSet. The isChecked
        // value is ignored, because styleSet decides from the stored flag.
        Checkbox_user_trip_style[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(0);
            }
        });
        Checkbox_user_trip_style[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(1);

            }
        });
        Checkbox_user_trip_style[2].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(2);

            }
        });
        Checkbox_user_trip_style[3].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(3);

            }
        });
        Checkbox_user_trip_style[4].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(4);

            }
        });
        Checkbox_user_trip_style[5].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(5);

            }
        });
        Checkbox_user_trip_style[6].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(6);

            }
        });
        Checkbox_user_trip_style[7].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                styleSet(7);

            }
        });

        // Text set here goes through that field's watcher with start 0, so a stored value
        // containing a character outside the field's pattern ends up as an empty field.
        if (mProfile.getUser_kakaotalk_id() != null) {
            user_kakaotalk_id = mProfile.getUser_kakaotalk_id();
            edt_edit_kakaotalk_id.setText(mProfile.getUser_kakaotalk_id());
        }
        if (mProfile.getUser_line_id() != null) {
            user_line_id = mProfile.getUser_line_id();
            edt_edit_line_id.setText(mProfile.getUser_line_id());
        }
        if (mProfile.getUser_wechat_id() != null) {
            user_wechat_id = mProfile.getUser_wechat_id();
            edt_edit_wechat_id.setText(mProfile.getUser_wechat_id());
        }

        // Only the https form of the profile prefix is stripped, leaving the handle for the field.
        if (mProfile.getUser_instagram() != null) {
            user_instagram_url = mProfile.getUser_instagram();
            Logger.e("instagram == "+user_instagram_url);
            user_instagram_url = user_instagram_url.replace("https://www.instagram.com/","");
            edt_edit_instagram_url.setText(user_instagram_url);
        }

        // Shown as stored, scheme included; the link pattern accepts the colon and slashes.
        if (mProfile.getUser_homepage() != null) {
            user_homepage = mProfile.getUser_homepage();
            edt_edit_profile_link.setText(mProfile.getUser_homepage());
        }
    }

    /**
     * Decides from user_trip_style[pos] rather than from the checkbox. Example: with check at 3, a
     * tap on a fourth box has already checked it while its flag is still 0, so the last branch
     * unchecks it and shows the limit alert.
     */
    public void styleSet(int pos) {

        // Clearing a selection is always allowed and lowers the count by one.
        if (user_trip_style[pos] == 1) {
            user_trip_style[pos] = 0;
            check--;
            style_cnt.setText(Integer.toString(check));
        } else {
            if (check < 3) {
                user_trip_style[pos] = 1;
                check++;
                style_cnt.setText(Integer.toString(check));
            } else {

                // Unchecking the box fires this listener again. In that nested call the entry is
                // still 0 and check is still 3, so it reaches this branch too, but the box is
                // already unchecked there, so it does nothing, which ends the chain.
                if (Checkbox_user_trip_style[pos].isChecked()) {
                    Checkbox_user_trip_style[pos].setChecked(false);
                    CustomAlert dlg = new CustomAlert(EditProfileActivity.this,getString(R.string.select_trip_style_full));
                    dlg.show();
                }
            }
        }
        // Recolours the counter after every path: one colour when at least one style is set,
        // another at zero.
        if (check > 0) {
            style_cnt.setTextColor(Color.parseColor("#fe5353"));
        } else {
            style_cnt.setTextColor(Color.parseColor("#a0a0a0"));
        }
    }

    /**
     * Reuses the create-trip menu and retitles its action item, which onOptionsItemSelected treats
     * as save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_trip, menu);
        menu_btn_create = menu.findItem(R.id.action_settings);
        menu_btn_create.setTitle(R.string.title_activity_edit_seren_profile);
        return true;
    }

    /**
     * Sends the same load request as onCreate, without the progress dialog; the response again
     * goes through parsingProfile.
     */
    public void setOnRefresh()
    {
        vrProfile = new VolleyRequest(true,"user/"+Appc.my_user_id+"/profile/edit","profile_edit",0,0,0);
        vrProfile.addListener(this);
        vrProfile.JsonRequest();
    }

    /**
     * The save action needs a user id above 0; otherwise the click is consumed and nothing is
     * sent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {

            if(Appc.my_user_id > 0)
            {
                // A userAge of 0 leaves user_age as it was, which is 0 unless an earlier save set
                // it.
                if (userAge > 0 ) {
                    user_age = userAge;
                }

                // These copies must happen before EditProfile runs. It reads job, city, age and
                // the chat and instagram ids straight from the fields, and takes only the message,
                // homepage and styles as arguments.
                user_job = edt_job.getText().toString().trim();
                user_kakaotalk_id = edt_edit_kakaotalk_id.getText().toString().trim();
                user_line_id = edt_edit_line_id.getText().toString().trim();
                user_wechat_id = edt_edit_wechat_id.getText().toString().trim();
                user_instagram_url = edt_edit_instagram_url.getText().toString().trim();
                user_homepage = edt_edit_profile_link.getText().toString().trim();
                user_profile_message = edt_edit_profile_message.getText().toString().trim();

                EditProfile(Appc.my_user_id, user_profile_message, user_homepage, user_trip_style);
            }
            return true;
        }
        else if(id == android.R.id.home){
            // The toolbar's up button and the back key both go through the same discard
            // confirmation.
            SelectDeleteDialog(EditProfileActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Yes finishes the screen with the exit
     * animation and drops all edits; No just closes the dialog.
     */
    public void SelectDeleteDialog(Context mContext)
    {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.edit_profile_cancel_dlg_title)
                .setCancelable(false)
                .setPositiveButton(R.string.edit_profile_cancel_dlg_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                        overridePendingTransition(R.anim.fade_in,R.anim.push_out_top);
                    }
                })
                .setNegativeButton(R.string.edit_profile_cancel_dlg_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'NO' Button
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Builds the POST body on top of JSON.createMyIdJson. Every empty string or zero number
     * becomes JSON null, so the server clears that field instead of storing "" or 0.
     */
    public void EditProfile(int user_id, String user_profile_message, String user_homepage,int[] user_trip_style)
    {

        // When offline, only an alert is shown; no request is built or sent.
        if (!Appc.CheckConnection(EditProfileActivity.this)) {
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();
        } else {
            try {
                String tag = JSON.createEditProfileJson(user_id, user_profile_message, user_homepage, user_trip_style);
                vrEditProfile = new VolleyRequest(true, "user/" + user_id + "/profile/edit", tag, 2, 0, 0);
                JSONObject itemObject = JSON.createMyIdJson();

                if (!user_profile_message.equals("")) {
                    itemObject.put("user_profile_message", user_profile_message);
                } else {
                    itemObject.put("user_profile_message", JSONObject.NULL);
                }

                if (!user_homepage.equals("")) {
                    if (user_homepage.contains("http://") || user_homepage.contains("https://")) {
                        itemObject.put("user_homepage", user_homepage);
                    } else {
                        itemObject.put("user_homepage", "http://" + user_homepage);
                    }
                } else {
                    itemObject.put("user_homepage", JSONObject.NULL);
                }

                // Each flag goes out as its stored 0 or 1, under keys numbered from 1.
                itemObject.put("user_trip_style1", user_trip_style[0]);
                itemObject.put("user_trip_style2", user_trip_style[1]);
                itemObject.put("user_trip_style3", user_trip_style[2]);
                itemObject.put("user_trip_style4", user_trip_style[3]);
                itemObject.put("user_trip_style5", user_trip_style[4]);
                itemObject.put("user_trip_style6", user_trip_style[5]);
                itemObject.put("user_trip_style7", user_trip_style[6]);
                itemObject.put("user_trip_style8", user_trip_style[7]);

                if (user_age != 0) {
                    itemObject.put("user_age", user_age);
                } else {
                    itemObject.put("user_age", JSONObject.NULL);
                }

                if (!user_job.equals("")) {
                    itemObject.put("user_job", user_job);
                } else {
                    itemObject.put("user_job", JSONObject.NULL);
                }

                if (user_city_id != 0) {
                    itemObject.put("user_city_id", user_city_id);
                } else {
                    itemObject.put("user_city_id", JSONObject.NULL);
                }

                if (!user_kakaotalk_id.equals("")) {
                    itemObject.put("user_kakaotalk_id", user_kakaotalk_id);
                } else {
                    itemObject.put("user_kakaotalk_id", JSONObject.NULL);
                }


                if (!user_line_id.equals("")) {
                    itemObject.put("user_line_id", user_line_id);
                } else {
                    itemObject.put("user_line_id", JSONObject.NULL);
                }


                if (!user_wechat_id.equals("")) {
                    itemObject.put("user_wechat_id", user_wechat_id);
                } else {
                    itemObject.put("user_wechat_id", JSONObject.NULL);
                }

                user_instagram_url.replaceAll("https://www.instagram.com/", "");
                user_instagram_url.replaceAll("http://www.instagram.com/", "");

                // The handle is sent as the full profile URL, with the prefix put in front of the
                // typed text.
                if (!user_instagram_url.equals("")) {
                    itemObject.put("user_instagram", "https://www.instagram.com/" + user_instagram_url);
                } else {
                    itemObject.put("user_instagram", JSONObject.NULL);
                }

                Logger.e(itemObject.toString());

                // The body must be set before JsonRequest sends it. The dialog is dismissed in
                // either callback.
                vrEditProfile.setJsonPostBody(itemObject);
                vrEditProfile.addListener(this);
                vrEditProfile.JsonRequest();
                pbdlg.show();

            } catch (JSONException je) {
                Logger.e(je.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(SearchHomeFilterReceiver);
    }

    /**
     * Dismisses the dialog first. If the connection is gone when the response arrives, the overlay
     * is shown and the response itself is ignored.
     */
    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        pbdlg.dismiss();
        if (!Appc.CheckConnection(EditProfileActivity.this)) {
            no_con_layout.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            // Reached for the save request. On success it broadcasts the edit, logs an analytics
            // event labelled with the user's gender and closes the screen. When error is true
            // nothing else happens and the form stays open.
            if (tag.contains("edit_profile")) {
                try {
                    boolean error = json.getBoolean("error");
                    if (!error) {
                        BroadCastUtils.broadCastEditProfile(EditProfileActivity.this);
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder().setCategory("android_edit_profile").setAction("editprofile").setLabel(Appc.my_gender).build());
                        finish();
                        overridePendingTransition(R.anim.fade_in,R.anim.push_out_top);
                    }
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
            }

            // A separate check rather than an else, so a tag containing both substrings would run
            // both branches.
            if (tag.contains("profile_edit"))
                parsingProfile(json);
        }
    }

    /**
     * Gson maps the "profile" object onto Profile. The message and homepage are also read
     * directly, and getString throws if either key is absent, which skips setData and leaves the
     * form unfilled.
     */
    private void parsingProfile(JSONObject jsonObject) {
        try {
            boolean error = jsonObject.getBoolean("error");

            if(!error) {
                JSONObject profileObj = jsonObject.getJSONObject("profile");

                Gson gson = new Gson();
                Profile aitem = gson.fromJson(profileObj.toString(), Profile.class);

                user_profile_message = profileObj.getString("user_profile_message");
                user_homepage = profileObj.getString("user_homepage");

                setData(aitem);
            }
            else {
               // A server-side error is only logged; the form keeps its empty defaults.
               Logger.e(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    /**
     * Any request failure ends here. Offline shows the connection overlay, 401 shows the update
     * overlay that links to the store, and other codes are only logged.
     */
    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        pbdlg.dismiss();
        Logger.e("error == "+tag+code+message);

        if (!Appc.CheckConnection(EditProfileActivity.this)) {

            no_con_layout.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } else {
            if(code == 401) {
                update_layout.setVisibility(View.VISIBLE);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }

    }

    @Override
    public void onBackPressed() {
        SelectDeleteDialog(EditProfileActivity.this);
    }

    /**
     * Loads one bitmap per style index on a background thread, picking the selected or unselected
     * asset from each flag in user_trip_style. pbdlg covers the work from onPreExecute to
     * onPostExecute.
     */
    class DrawMapAsync extends AsyncTask<String, String, Bitmap[]> {
        Context mContext;
        public DrawMapAsync(){

        }

        @Override
        protected Bitmap[] doInBackground(String... params) {
            // Any exception while loading replaces the whole result with null rather than leaving
            // a partly filled array.
            Bitmap[] bitmap = new Bitmap[8];
            try {
               for (int i = 0; i < 8; i++) {
                   if(user_trip_style[i] == 0) {
                       bitmap[i] = BitmapUtils.getStyleBitmapFromAsset(getApplicationContext(),i,false);
                   } else {
                       bitmap[i] = BitmapUtils.getStyleBitmapFromAsset(getApplicationContext(),i,true);
                   }
               }
            } catch (Exception e) {
                bitmap = null;
            }
            return bitmap;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbdlg.show();
        }
        @Override
        protected void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);

            for(int i = 0; i <8; i++) {
            }

            pbdlg.dismiss();

        }

    }


}
