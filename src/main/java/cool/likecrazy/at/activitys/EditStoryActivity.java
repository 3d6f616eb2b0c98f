/*
 * Lets the signed-in user edit the text of an existing travel story and send it to the server with
 * an HTTP PUT. onCreate reads the story, city and trip details from the launching Intent when
 * create_type is 0, fills the header views, and builds one reusable Volley request whose path
 * holds trip_id and story_id. The toolbar submit action checks connectivity and the trimmed text,
 * copies trip and city values into Appc's static search fields, shows the progress dialog and
 * sends the request. VolleyJsonReturn and VolleyErrorReturn hide the dialog and then either
 * broadcast the edit and close, or restore the submit button. Back and Up both go through the same
 * discard-confirmation dialog.
 */
package cool.likecrazy.at.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.story_photo;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.DynamicHeightImageView;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own Volley callback receiver; network replies are
 * matched by the tag "edit_story".
 */
public class EditStoryActivity extends AppCompatActivity implements View.OnClickListener,VolleyResponseInterface {


    public ImageView img_city_more,delete_photo;
    public TextView txt_feed_item_user_name,txt_feed_item_match_count,txt_feed_item_trip_story_count,txt_feed_item_city_name,txt_feed_item_city_country,txt_feed_item_trip_date,txt_feed_item_type,action_bar_title;
    public RelativeLayout photoBox,layout_item_city;
    public LinearLayout update_layout,no_con_layout;
    public ImageView btn_story_photo;
    public DynamicHeightImageView img_story_photo;

    public EditText create_message_edt;

    public CircleProfileView img_feed_item_user_pic;



    public InputMethodManager imm;
    public static ConnectivityManager cManager;
    public static NetworkInfo mobile;
    public static NetworkInfo wifi;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    public MenuItem menu_btn_create;
    /**
     * Intent extras are read and setHeader runs only when this is 0; any other value leaves the
     * story fields at their defaults.
     */
    int create_type = 0;

    /*스토리 발행 및 수정 할 정보*/
    int match_count, city_id, trip_id, city_story_count, user_id, trip_story_count;
    String city_name, city_country, city_photo_url, city_long_photo_url;
    String user_name;
    String trip_start_date, trip_end_date;

    long user_facebook_id;
    //스토리 정보들
    int story_id,story_photo_width,story_photo_height;
    String story_text;
    String story_create_time;
    String story_photo_url;
    boolean is_photo ;

	/*스토리 전송 할 객채*/
    Story mStory;
    story_photo mStory_photo;
    int getStory_photo_id;

    /*스토리 발행 및 수정 할 정보 끝*/

    ImageLoader imageLoader;
    /**
     * Built once in onCreate after trip_id and story_id are read, so the target path stays fixed
     * for the life of the activity.
     */
    VolleyRequest vrStoryEdit;
    private final int SELECT_PHOTO = 1;
    ArrayList<story_photo> story_photos = new ArrayList<>();

    Bitmap selectedImage = null;
    Tracker t;

    //Dialog
    AtDialog pbdlg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init_actionBar and init, because both look up views in
        // that layout, and pbdlg must exist before any setProgress call.
        super.onCreate(savedInstanceState);
        // 액티비티 트랜지션
        overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);
        setContentView(R.layout.activity_edit_story);
        init_actionBar();
        pbdlg = new AtDialog(this);
        init();

        // The user fields start from Appc's session values; when create_type is 0, user_name is
        // then replaced by the Intent's "user_name" extra.
        user_id = Appc.my_user_id;
        user_facebook_id = Appc.my_facebook_id;
        user_name = Appc.my_name;

        //초기 정보 셋팅
        try{
            // getIntExtra already returns the default 0 when the key is absent; the catch falls
            // back to 0 if reading the Intent throws.
            create_type = getIntent().getIntExtra("create_type",0);
        }catch (Exception e){
            create_type = 0;
        }
        if(create_type == 0){
            city_id = getIntent().getIntExtra("city_id",0);
            trip_id = getIntent().getIntExtra("trip_id",0);
            match_count = getIntent().getIntExtra("match_count",0);
            city_story_count = getIntent().getIntExtra("city_story_count",0);
            trip_start_date = getIntent().getStringExtra("trip_start_date");
            trip_end_date = getIntent().getStringExtra("trip_end_date");
            city_name = getIntent().getStringExtra("city_name");
            city_country  = getIntent().getStringExtra("city_country");
            city_photo_url = getIntent().getStringExtra("city_photo_url");
            city_long_photo_url = getIntent().getStringExtra("city_long_photo_url");
            user_name = getIntent().getStringExtra("user_name");
            trip_story_count = getIntent().getIntExtra("trip_story_count",0);

            story_id = getIntent().getIntExtra("story_id",0);
            story_text = getIntent().getStringExtra("story_text");
            story_create_time = getIntent().getStringExtra("story_create_time");
            is_photo =  getIntent().getBooleanExtra("is_photo",false);
            // The photo extras are read only for stories that have a photo; otherwise the URL
            // stays null and the sizes stay 0, and setHeader checks the same flag before touching
            // them.
            if(is_photo){
                story_photo_url = getIntent().getStringExtra("story_photo_url");
                story_photo_width =  getIntent().getIntExtra("story_photo_width",0);
                story_photo_height = getIntent().getIntExtra("story_photo_height",0);
            }


            // Runs only in this branch because it fills the views from the extras read just above.
            setHeader();
        }



        // Example: trip_id 12 and story_id 345 give the path "trip/12/story/345/text"; if the
        // extras are missing, both ids are 0.
        vrStoryEdit = new VolleyRequest(true
                , "trip/" + trip_id + "/story/"+story_id+"/text"
                , "edit_story"
                , Request.Method.PUT
                , 0
                , 0);

        vrStoryEdit.cancelReq();
        vrStoryEdit.addListener(this);
        // user_id and city_id are set here, while the story text is filled in only when the user
        // submits.
        mStory= new Story();
        mStory.setUser_id(user_id);
        mStory.setCity_id(city_id);

        //emty
        mStory_photo = new story_photo();

        // Sends one screen-view hit for each activity creation.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_edit_story");
        t.send(new HitBuilders.AppViewBuilder().build());



    }

    /**
     * Caches the view references that setHeader, onActivityResult and the network callbacks write
     * to, so it must run after setContentView.
     */
    public void init() {

        update_layout = (LinearLayout) findViewById(R.id.update_layout);
        no_con_layout = (LinearLayout)findViewById(R.id.no_con_layout);

        txt_feed_item_city_name = (TextView) findViewById(R.id.txt_feed_item_city_name);
        txt_feed_item_city_country = (TextView) findViewById(R.id.txt_feed_item_city_country);
        txt_feed_item_user_name = (TextView) findViewById(R.id.txt_feed_item_user_name);
        txt_feed_item_trip_date = (TextView) findViewById(R.id.txt_feed_item_trip_date);
        img_feed_item_user_pic = (CircleProfileView) findViewById(R.id.img_feed_item_user_pic);
        layout_item_city = (RelativeLayout) findViewById(R.id.layout_item_city);
        photoBox = (RelativeLayout)findViewById(R.id.photoBox);
        btn_story_photo = (ImageView)findViewById(R.id.story_photo);
        img_story_photo = (DynamicHeightImageView)findViewById(R.id.img_story_photo);
        delete_photo = (ImageView)findViewById(R.id.delete_photo);
        create_message_edt = (EditText) findViewById(R.id.create_message_edt);
    }


    //기본 값 들을 채운다.
    // 순수하게 인풋용 공란은 알아서 채워야 함.
    public void setHeader(){


        txt_feed_item_city_name.setText(city_name);
        txt_feed_item_city_country.setText(city_country);
        txt_feed_item_user_name.setText(user_name);
        img_feed_item_user_pic.setProfileId( Long.toString(user_facebook_id));
        // Shows the trip as "start ~ end", with each date formatted by DateUtils.upToOutDate.
        txt_feed_item_trip_date.setText(DateUtils.upToOutDate(trip_start_date) + " ~ " + DateUtils.upToOutDate(trip_end_date));
        delete_photo.setVisibility(View.GONE);
        // The city name is inserted into the hint through the format string resource.
        create_message_edt.setHint(String.format(getResources().getString(R.string.create_story_hint), city_name));
        // Starts the editor with the current story text, so the user edits it rather than retyping
        // it.
        create_message_edt.setText(story_text);
        if(is_photo){
            imageLoader = Appc.getInstance().getImageLoader();
            // The image view gets the full screen width and a height from
            // BitmapUtils.getPhotoHeight, so its size is fixed before the remote image loads.
            int height = BitmapUtils.getPhotoHeight(story_photo_width, story_photo_height);
            img_story_photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, height));
            img_story_photo.setImageUrl("http://files.example/story_photo/" + story_photo_url, imageLoader);
            photoBox.setVisibility(View.VISIBLE);
        }

        btn_story_photo.setImageResource(R.mipmap.photo_off);

    }


    /**
     * Shows or dismisses the one shared progress dialog; both Volley callbacks call this with
     * false before doing anything else.
     */
    public void setProgress(boolean b){
        if(b){
            pbdlg.show();
        }else{
            pbdlg.dismiss();
        }
    }

    public boolean isProgressShowing(){
        return pbdlg.isShowing();
    }

    /**
     * The default title is hidden and a TextView inside the toolbar shows the edit-story title;
     * the navigation icon is replaced by a cancel icon, and its click arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    public void init_actionBar(){
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);
        action_bar_title = (TextView)toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getResources().getString(R.string.title_edit_story));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_trip, menu);
        // The create-trip menu is reused, and its action_settings item is retitled to act as the
        // submit button; it is kept in a field so it can be hidden while a request is in flight.
        menu_btn_create = menu.findItem(R.id.action_settings);
        menu_btn_create.setVisible(true);
        menu_btn_create.setTitle(getResources().getString(R.string.title_edit_story));
        return true;
    }

    @Override
    public void onClick(View v) {
        // A click with the home id opens the same discard confirmation as Back.
        if (v.getId() == android.R.id.home) {
            SelectDeleteDialog(this);
        }

        if(v.getId() == R.id.story_photo){
        }
        if(v.getId() == R.id.delete_photo){
        }
    }


    /**
     * 취소 다이얼로그창
     *
     * @param mContext
     */
    public void SelectDeleteDialog(Context mContext) {
        // The dialog cannot be cancelled, so the user must pick a button: the positive one closes
        // the activity, and the negative one only closes the dialog and keeps the editor open.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.edit_story_cancel_dlg_title)
                .setCancelable(false)
                .setPositiveButton(R.string.create_story_cancel_dlg_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                                // The exit animation is set right after finish, and it mirrors the
                                // pull-in-from-top entry set in onCreate.
                                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
                            }
                        }).setNegativeButton(R.string.create_story_cancel_dlg_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Connectivity is checked first; returning true consumes the click without sending
            // anything.
            if(!Appc.CheckConnection(this)){
                CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
                dlg.show();
                return true;
            }
            //set Story Text
            String story_text = create_message_edt.getText().toString().trim();
            //스토리 텍스드의 글자수를 체크함.
            if(story_text.length()<1){
                // The text was trimmed, so input with only spaces, such as "   ", becomes "" with
                // length 0 and is rejected here.
                CustomAlert dlg = new CustomAlert(this, getString(R.string.toast_fill_message_box));
                dlg.show();
                return true;
            }
            // The text is stored on mStory only after it has passed validation.
            mStory.setStory_text(story_text);

            // The trip and city search context is written to Appc's static fields before sending,
            // and written again in parsing on success.
            Appc.search_city_id = city_id;
            Appc.search_city_name = city_name;
            Appc.search_country_name = city_country;
            Appc.search_trip_start_date = trip_start_date;
            Appc.search_trip_start_date_out_form = DateUtils.upToOutDate(trip_start_date);
            Appc.search_trip_end_date = trip_end_date;
            Appc.search_trip_end_date_out_form =DateUtils.upToOutDate(trip_end_date);
            Appc.search_sort = "world";

            setProgress(true);
            // Hiding the submit button blocks a second send; it comes back only through the error
            // callback or a server reply with error set to true.
            menu_btn_create.setVisible(false);
            vrStoryEdit.setJsonPostBody(forEditStory(mStory));
            vrStoryEdit.JsonRequest();
        }else if(id == android.R.id.home){
            SelectDeleteDialog(this);
        }else {
            // Any other menu item is passed to the default handling.
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri imageUri = imageReturnedIntent.getData();
                        String filePath = BitmapUtils.getAbsolutePathFromUri(this, imageUri);

                        selectedImage = BitmapUtils.SafeDecodeBitmapFile(filePath);
                        int width  = selectedImage.getWidth();
                        int height = selectedImage.getHeight();
                        img_story_photo.setImageBitmap(selectedImage);
                        btn_story_photo.setImageResource(R.mipmap.photo_off);
                        photoBox.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        // Logging is wrapped in its own try so that a failure inside Logger cannot
                        // escape this callback.
                        try {
                            Logger.exception(e.toString());
                        } catch (Exception e1) {
                            Logger.exception(e1.toString());
                        }
                    }

                }
        }
    }

    /**
     * Builds the PUT body {"user_id": ..., "story_text": ...}; if a put fails, the exception is
     * logged and the object is returned with only the keys already added.
     */
    public JSONObject forEditStory(Story story) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", story.getUser_id());
            object.put("story_text", story.getStory_text());
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return object;
    }


    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {

        // The progress dialog is hidden for every reply, but only the "edit_story" tag is parsed.
        setProgress(false);
        if (tag.equals("edit_story")) {
            parsing(json);
        }

    }





    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        // The submit button comes back so the user can retry after any error.
        setProgress(false);
        menu_btn_create.setVisible(true);
        // A 401 shows the update layout and opens this package's store page in a viewer.
        if(code == 401){
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
        // The offline check runs separately from the 401 check, so an offline 401 shows both the
        // update prompt and the no-connection alert.
        if(!Appc.CheckConnection(EditStoryActivity.this)){
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();
        }

    }

    /**
     * A reply whose boolean "error" is false counts as success, and one whose "error" is true
     * shows its "message" to the user. If either key is missing, the JSONException is caught and
     * only the progress dialog is dismissed.
     */
    private void parsing(JSONObject json) {
        //if no error
        try {
            Boolean error = json.getBoolean("error");
            if (!error) {

                Appc.search_city_id = city_id;
                Appc.search_city_name = city_name;
                Appc.search_country_name = city_country;
                Appc.search_trip_start_date = trip_start_date;
                Appc.search_trip_start_date_out_form = DateUtils.upToOutDate(trip_start_date);
                Appc.search_trip_end_date = trip_end_date;
                Appc.search_trip_end_date_out_form =DateUtils.upToOutDate(trip_end_date);
                Appc.search_sort = "world";

                // Broadcasts the trip and story ids so other screens can react to the edited
                // story.
                BroadCastUtils.broadCastEditStory(this, trip_id, story_id);



                //GA
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                // Records a successful edit as an analytics event, labelled with the user's
                // gender.
                t.send((new HitBuilders.EventBuilder())
                        .setCategory("android_edit_story")
                        .setAction("editstory")
                        .setLabel(Appc.my_gender)
                        .build());

                pbdlg.dismiss();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

            } else {
                // Error in json
                menu_btn_create.setVisible(true);
                // The server's message is logged and shown as-is in an alert, and the user stays
                // in the editor.
                String errorMsg = json.getString("message");
                Logger.exception("json meesage == " + errorMsg); //Server Message
                CustomAlert dlg = new CustomAlert(this, errorMsg);
                dlg.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pbdlg.dismiss();
        }

    }



    /**
     * Replaces the default Back behaviour, so Back never closes the editor without the user
     * confirming the discard.
     */
    @Override
    public void onBackPressed() {
        SelectDeleteDialog(this);
    }

}
