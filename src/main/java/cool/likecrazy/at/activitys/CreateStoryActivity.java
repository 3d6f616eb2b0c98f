/*
 * Lets the signed-in user write a story for one trip, with an optional photo and an event flag,
 * and post it to the server. Trip details either come from intent extras (create_type 0) or are
 * fetched by the "storytrip" Volley request (create_type 1). Both paths end in setHeader, which
 * builds mStory and wires the photo and switch controls. The create menu item either posts
 * forStory(mStory) straight through vrStory, or first saves the picked bitmap and uploads it to S3
 * with StoryImageUploadTask, whose completion callback then posts the story. Replies are routed by
 * tag to parsing or parsingTrip, and the progress dialog and create-button visibility are shared
 * state that most failure paths restore.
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
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.facebook.AccessToken;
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

public class CreateStoryActivity extends BaseActivity implements View.OnClickListener,VolleyResponseInterface {
    public static ConnectivityManager cManager;
    public static NetworkInfo mobile;
    public static NetworkInfo wifi;

    /**
     * Modal progress dialog shown while the trip loads or a story is being posted. It is created
     * in onCreate before any request is sent, so setProgress never runs before it exists.
     */
    AtDialog pbdlg;

    /**
     * Analytics tracker used for the screen view in onCreate and reassigned in parsing for the
     * create event.
     */
    Tracker t;

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    public TextView action_bar_title;
    public MenuItem menu_btn_create;
    public LinearLayout update_layout,no_con_layout;

    //ui
    public CircleProfileView img_feed_item_user_pic;
    public TextView txt_feed_item_user_name,txt_feed_item_type,txt_feed_item_city_name,txt_feed_item_city_country,txt_feed_item_trip_date,txt_feed_item_match_count,txt_feed_item_trip_story_count;
    public ImageView btn_story_photo,img_story_photo,img_city_more,delete_photo;
    public RelativeLayout layout_item_city,photoBox;
    public EditText create_message_edt;
    public Switch event_switch;

    public InputMethodManager imm;
    /**
     * 0 means every trip detail arrives as an extra, and 1 means only trip_id arrives and the rest
     * is fetched. With any other value neither branch in onCreate runs, so setHeader is not called
     * and mStory stays null.
     */
    int create_type = 0;
    /**
     * Copied either from the extras or from the fetched Trip. trip_id also forms the story
     * endpoint path in onCreate.
     */
    int city_id,trip_id,user_id,match_count,city_story_count,trip_story_count;
    long user_facebook_id;
    String user_name,trip_start_date,trip_end_date,city_name,city_country,city_photo_url,city_long_photo_url;

    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    private final int SELECT_PHOTO = 1;
    /**
     * Built by setHeader. It stays null until the trip details are known, and
     * onOptionsItemSelected checks for that.
     */
    Story mStory;
    /**
     * Holds the uploaded photo's name and size. It is filled only when the upload completes, and
     * forStory reads it only while selectedImage is non-null.
     */
    story_photo mStory_photo;
    ArrayList<story_photo> story_photos = new ArrayList<>();

    /**
     * The decoded picked photo. Non-null means a photo is attached: it blocks picking another one,
     * sends the create action down the upload path, and adds a photo entry in forStory.
     */
    Bitmap selectedImage = null;
    /**
     * vrTrip is created only for create_type 1, while vrStory is always created.
     */
    VolleyRequest vrTrip,vrStory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation here is mirrored by the exit animation used whenever the activity
        // finishes.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);

        setContentView(R.layout.activity_create_story);
        // The toolbar is set up before init and before any request, because only setContentView
        // has to precede it.
        init_actionBar();
        pbdlg = new AtDialog(this);
        init();
        // The author identity is taken from the app-wide Appc fields, not from the intent.
        user_id = Appc.my_user_id;
        user_facebook_id  = Appc.my_facebook_id;
        user_name = Appc.my_name;

        // getIntExtra already defaults to 0 when the extra is absent, and the catch uses the same
        // fallback.
        try{
            create_type = getIntent().getIntExtra("create_type",0);
        }catch (Exception e){
            create_type = 0;
        }

        if(create_type==0) {
            city_id = getIntent().getIntExtra("city_id", 0);
            trip_id = getIntent().getIntExtra("trip_id", 0);
            trip_start_date = getIntent().getStringExtra("trip_start_date");
            trip_end_date = getIntent().getStringExtra("trip_end_date");
            city_name = getIntent().getStringExtra("city_name");
            city_country = getIntent().getStringExtra("city_country");
            // All header data is already in the extras, so the story can be prepared at once.
            setHeader();
        }else if(create_type==1) {
            trip_id = getIntent().getIntExtra("trip_id", 0);
            // Fetches the trip by id. The "storytrip" tag sends the reply to parsingTrip, which
            // fills the fields and calls setHeader, and the progress dialog stays up until that
            // reply arrives.
            vrTrip = new VolleyRequest(true, "trip/" + trip_id, "storytrip", 0, 0, 0);
            vrTrip.addListener(this);
            vrTrip.JsonRequest();
            setProgress(true);
        }

        // The endpoint uses the trip_id known at this point. The "story" tag sends the reply to
        // parsing, and the request body is set and sent only later, when the user creates the
        // story.
        vrStory = new VolleyRequest(true, "trip/" + trip_id+"/story", "story", 1, 0, 0);
        vrStory.cancelReq();
        vrStory.addListener(this);

        // Logs a screen view under "android_create_story" with advertising-id collection turned
        // on.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_create_story");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Looks up the views. It must run after setContentView and before setHeader or any reply
     * handler touches these fields.
     */
    public void init(){
        update_layout = (LinearLayout)findViewById(R.id.update_layout);
        no_con_layout = (LinearLayout)findViewById(R.id.no_con_layout);
        txt_feed_item_city_name = (TextView)findViewById(R.id.txt_feed_item_city_name);
        txt_feed_item_city_country = (TextView)findViewById(R.id.txt_feed_item_city_country);
        txt_feed_item_user_name = (TextView)findViewById(R.id.txt_feed_item_user_name);
        txt_feed_item_trip_date = (TextView)findViewById(R.id.txt_feed_item_trip_date);

        img_feed_item_user_pic = (CircleProfileView)findViewById(R.id.img_feed_item_user_pic);
        layout_item_city = (RelativeLayout)findViewById(R.id.layout_item_city);
        photoBox= (RelativeLayout) findViewById(R.id.photoBox);

        btn_story_photo = (ImageView)findViewById(R.id.story_photo);
        img_story_photo = (ImageView)findViewById(R.id.img_story_photo);
        delete_photo = (ImageView)findViewById(R.id.delete_photo);

        create_message_edt = (EditText)findViewById(R.id.create_message_edt);
        event_switch = (Switch)findViewById(R.id.event_switch);

    }

    /**
     * Starts a fresh Story with the user and city ids and an empty story_photo, then fills the
     * header and attaches the click listeners. The photo and delete buttons respond only after
     * this runs, so in the create_type 1 path they do nothing until the trip arrives.
     */
    public void setHeader(){
        mStory = new Story();
        mStory.setUser_id(user_id);
        mStory.setCity_id(city_id);
        mStory_photo = new story_photo();

        txt_feed_item_city_name.setText(city_name);
        txt_feed_item_city_country.setText(city_country);
        txt_feed_item_user_name.setText(user_name);
        img_feed_item_user_pic.setProfileId(Long.toString(user_facebook_id));
        // Both dates go through DateUtils.upToOutDate and are joined with " ~ " to form a range.
        txt_feed_item_trip_date.setText(DateUtils.upToOutDate(trip_start_date) + " ~ " + DateUtils.upToOutDate(trip_end_date));
        btn_story_photo.setOnClickListener(this);
        delete_photo.setOnClickListener(this);

        // The event switch is offered only while the trip has not ended. The end date plus one day
        // is compared with now: an end date parsed to day 10 becomes day 11, so the switch stays
        // visible and on until the current time passes that instant, and afterwards it is hidden
        // and off.
        try {
            // check if event should be active
            Calendar cCurrent = Calendar.getInstance();
            Calendar cTripEnd = DateUtils.stringToCalendar(trip_end_date);
            cTripEnd.add(Calendar.DAY_OF_MONTH,1);

            if(cTripEnd.after(cCurrent)) {
                event_switch.setChecked(true);
                event_switch.setVisibility(View.VISIBLE);
                create_message_edt.setHint(String.format(getResources().getString(R.string.create_event_story_hint)));
            }
            else{
                event_switch.setChecked(false);
                event_switch.setVisibility(View.GONE);
                create_message_edt.setHint(String.format(getResources().getString(R.string.create_story_hint), city_name));
            }

        } catch (Exception e) {
            Logger.exception(e.toString());
            event_switch.setChecked(true);
            event_switch.setVisibility(View.VISIBLE);
            create_message_edt.setHint(String.format(getResources().getString(R.string.create_event_story_hint)));
        }

        // Toggling only changes the hint, and the "off" hint is formatted with city_name. The
        // checked state itself is read only on create, where it chooses story_type_id.
        event_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    create_message_edt.setHint(String.format(getResources().getString(R.string.create_event_story_hint)));
                }else {
                    create_message_edt.setHint(String.format(getResources().getString(R.string.create_event_story_hint_off),city_name));
                }
            }
        });

    }


    /**
     * Single toggle for pbdlg, used by the request, upload and reply paths.
     */
    public void setProgress(boolean show){
        if(show)
            pbdlg.show();
        else
            pbdlg.dismiss();
    }

    public boolean isProgressShowing(){
        return pbdlg.isShowing();
    }

    /**
     * Hides the built-in title in favour of the custom action_bar_title TextView, and swaps the
     * navigation icon for a cancel icon.
     */
    public void init_actionBar(){
        toolbar = (Toolbar)findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);

        action_bar_title = (TextView)toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getResources().getString(R.string.title_create_story));
    }

    /**
     * Reuses the create-trip menu and relabels its action_settings item as the story create
     * button. The item is kept in menu_btn_create so it can be hidden while posting and shown
     * again on failure.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_trip, menu);
        menu_btn_create = menu.findItem(R.id.action_settings);
        menu_btn_create.setVisible(true);
        menu_btn_create.setTitle(getResources().getString(R.string.title_create_story));
        return true;
    }

    @Override
    public void onClick(View v) {
        // The view ids are checked with separate ifs, so only the branch matching the clicked view
        // does anything.
        if (v.getId() == android.R.id.home) {
            SelectDeleteDialog(this);
        }
        // Once a photo is attached it must be deleted before another can be picked. If the storage
        // permission is not granted yet, a request is made and this click ends, so the user has to
        // tap again after granting.
        if (v.getId() == R.id.story_photo) {
            if(selectedImage!=null)
                return;

            if(!checkSharePermission(11))
                return;

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        }
        // Clears the bitmap and hides the preview. mStory_photo is left as it is, but forStory
        // ignores it once selectedImage is null.
        if (v.getId() == R.id.delete_photo) {

            selectedImage = null;
            photoBox.setVisibility(View.GONE);
            btn_story_photo.setImageResource(R.mipmap.photo_on);

        }
    }

    /**
     * Confirmation shared by the back key and the toolbar home action. setCancelable(false) means
     * only its two buttons close it, and "yes" finishes the activity with the exit animation.
     */
    public void SelectDeleteDialog(Context mContext){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.create_story_cancel_dlg_title).setCancelable(false)
                .setPositiveButton(R.string.create_story_cancel_dlg_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent();
                                dialog.cancel();
                                finish();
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

        // Checks run in order: connectivity, then whether the trip is loaded, then that the text
        // is not empty.
        int id = item.getItemId();
        if (id == R.id.action_settings) {

            if (!Appc.CheckConnection(this)) {
                CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
                dlg.show();
            } else if (mStory == null) {
                // The trip hasn't loaded yet; ask for it again.
                setProgress(true);
                vrTrip.JsonRequest();
            } else {
                // trim makes whitespace-only input count as empty, so "   " gives length 0 and
                // shows the fill-message alert.
                String story_text = create_message_edt.getText().toString().trim();
                if (story_text.length() < 1) {
                    CustomAlert dlg = new CustomAlert(this, getString(R.string.toast_fill_message_box));
                    dlg.show();
                } else {
                    mStory.setStory_text(story_text);

                    // story_type_id 1 marks an event story, and 0 a plain one.
                    if(event_switch.isChecked()){
                        mStory.setStory_type_id(1);
                    }
                    else{
                        mStory.setStory_type_id(0);
                    }

                    // The create item is hidden to block a second post. It returns on any failure
                    // path, and a successful post finishes the activity.
                    setProgress(true);
                    menu_btn_create.setVisible(false);
                    // With a photo, the upload runs first and the post is sent from the upload
                    // listener. Without one, the post goes out at once.
                    if (selectedImage != null) {
                        new StoryImageUploadTask(this).execute(selectedImage);
                    } else {
                        vrStory.setJsonPostBody(forStory(mStory));
                        vrStory.JsonRequest();
                    }
                }
            }
        }else if (id == android.R.id.home) {
            SelectDeleteDialog(this);
        }else
            return super.onOptionsItemSelected(item);

        // Returns true for every item handled here, and anything else goes to the superclass.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only SELECT_PHOTO with RESULT_OK acts, and a cancelled pick changes nothing.
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {

                        //get image path
                        Uri imageUri = imageReturnedIntent.getData();
                        // The returned Uri is turned into a file path, and SafeDecodeBitmapFile
                        // decodes the bitmap from that path.
                        String filePath =  BitmapUtils.getAbsolutePathFromUri(this,imageUri);

                        //set bitmap
                        selectedImage = BitmapUtils.SafeDecodeBitmapFile(filePath);
                        int w = selectedImage.getWidth();
                        int h = selectedImage.getHeight();
                        // The preview is sized to the full screen width with the height
                        // BitmapUtils.getPhotoHeight computes from the bitmap's width and height.
                        int height= BitmapUtils.getPhotoHeight(w,h);

                        img_story_photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, height));
                        img_story_photo.setImageBitmap(selectedImage);

                        btn_story_photo.setImageResource(R.mipmap.photo_off);
                        photoBox.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        try {
                            Logger.exception(e.toString());
                        } catch (Exception ex) {
                            Logger.exception(ex.toString());
                        }
                    }

                }
        }
    }


    /**
     * Background task that saves the bitmap to a local file and starts an S3 upload for it.
     * Returning true only means the upload was started; the story post happens later in the
     * transfer listener when the state becomes COMPLETED.
     */
    class StoryImageUploadTask extends AsyncTask<Bitmap,Long,Boolean> implements ProgressListener {
        Context mContext;
        public AmazonS3Client sS3Client;
        TransferManager transferManager;
        Upload upload;

        String title;
        /**
         * The calendar is captured when the task is constructed, so the file name reflects the
         * moment create was pressed.
         */
        Calendar cal = Calendar.getInstance();

        public StoryImageUploadTask(Context ctx) {
            mContext = ctx;
            // The name is user_id, trip_id and the calendar fields joined with no padding, and
            // MONTH is zero-based. For user 5 and trip 7, month index 2, day 3 and 09:05:02 append
            // "23952" after the year digits. This bare name is what later goes into
            // story_photo_url.
            title = user_id+"_"+trip_id+"_"+cal.get(Calendar.YEAR)+ cal.get(Calendar.MONTH)+cal.get(Calendar.DATE)+ cal.get(Calendar.HOUR_OF_DAY)+ cal.get(Calendar.MINUTE)+cal.get(Calendar.SECOND)+".jpg";
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Bitmap... args) {

            try {

                //bitmap save local
                File localFile = BitmapUtils.persistImage(mContext.getApplicationContext(), args[0], title);

                //bitmap upload s3
                final ObjectMetadata metadata = new ObjectMetadata();
                // Cache-Control is public for 31536000 seconds, which is 365 days.
                metadata.setCacheControl("public, max-age=31536000");

                // TransferUtility uses the shared Appc.sS3Client.
                TransferUtility transferUtility = new TransferUtility(Appc.sS3Client, mContext);
                // The object key is "story_photo/" plus the local file's name. The call only
                // starts the transfer and returns an observer for it.
                TransferObserver observer =  transferUtility.upload(
                        "file.storyapp.example",
                        "story_photo/"+ localFile.getName(),
                        localFile,metadata
                );


                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {

                        // Only COMPLETED posts the story. Failure is handled in onError, which
                        // dismisses the progress dialog and shows the create button again.
                        if(state.toString().equals("COMPLETED")){
                            // The width and height come from the in-memory bitmap that was shown
                            // in the preview.
                            mStory_photo.setStory_photo_height(selectedImage.getHeight());
                            mStory_photo.setStory_photo_width(selectedImage.getWidth());
                            mStory_photo.setStory_photo_url(title);

                            // Reuses vrStory, so the reply goes through VolleyJsonReturn to
                            // parsing just like a post without a photo.
                            vrStory.setJsonPostBody(forStory(mStory));
                            vrStory.JsonRequest();

                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        final  int progress = (int) ((bytesCurrent / bytesTotal) * 100);

                    }

                    @Override
                    public void onError(int id, Exception ex) {

                        Logger.exception(ex.toString());
                        setProgress(false);
                        menu_btn_create.setVisible(true);

                    }
                });

                try {
                    TransferState state = observer.getState();
                } catch (AmazonClientException ace) {

                    Logger.exception(ace.toString());

                }

            }catch(Exception e) {
                Logger.exception(e.toString());
                return false;
            }

            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if (result){
            } else {
                setProgress(false);
                menu_btn_create.setVisible(true);
            }
        }

        /**
         * Required by ProgressListener and left empty.
         */
        public void progressChanged(ProgressEvent progressEvent) {

        }
    }

    /**
     * Builds the POST body. story_photos holds one entry while selectedImage is set and is empty
     * otherwise. An event story "Hi" with no photo gives user_id, city_id, story_type_id 1,
     * story_text "Hi" and an empty story_photos array. The parameter and the local array shadow
     * the fields with the same names.
     */
    public JSONObject forStory(Story mStory){
        JSONObject jsonObj = new JSONObject();

        JSONArray story_photos = new JSONArray();

        JSONObject story_photo = new JSONObject();
        try {
            if(selectedImage!=null) {
                story_photo.put("story_photo_url",mStory_photo.getStory_photo_url());
                story_photo.put("story_photo_width", mStory_photo.getStory_photo_width());
                story_photo.put("story_photo_height", mStory_photo.getStory_photo_height());

                story_photos.put(story_photo);
            }

            jsonObj.put("user_id",mStory.getUser_id());
            jsonObj.put("city_id",mStory.getCity_id());
            jsonObj.put("story_type_id",mStory.getStory_type_id());
            jsonObj.put("story_text",mStory.getStory_text());
            jsonObj.put("story_photos",story_photos);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return jsonObj;
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {

        update_layout.setVisibility(View.GONE);
        no_con_layout.setVisibility(View.GONE);
        setProgress(false);

        if(tag.equals("story"))
            parsing(json);

        if(tag.equals("storytrip"))
            parsingTrip(json);
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        setProgress(false);
        menu_btn_create.setVisible(true);

        // 403 signs the user out locally: the user id becomes -999, the logout id is stored, the
        // Facebook access token is cleared and a logout broadcast goes out.
        if (code==403) {
            Appc.my_user_id = -999;
            Appc.putLogoutId(getApplicationContext());
            AccessToken.setCurrentAccessToken(null);
            BroadCastUtils.broadCastLOGOUT(this);
        }
        // 401 shows the update banner and opens this app's store page. The codes are checked
        // independently of each other, and connectivity is checked after them.
        if(code==401) {
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        // When the device is offline, the no-connection banner and alert are shown whatever the
        // error code was.
        if(!Appc.CheckConnection(this)){
            no_con_layout.setVisibility(View.VISIBLE);
            CustomAlert dlg = new CustomAlert(this,getString(R.string.no_con));
            dlg.show();
        }
    }

    /**
     * Success is decided by the "error" flag in the reply, not by HTTP status alone.
     */
    private void parsing(JSONObject json)
    {
        try {
            Boolean isError = json.getBoolean("error");
            if(!isError) {

                int story_id = json.getInt("story_id");

                //append to feed
                Appc.search_city_id = city_id;
                Appc.search_city_name = city_name;
                Appc.search_country_name = city_country;

                // Strips a " 00:00:00" time suffix, so "<day> 00:00:00" becomes "<day>". A value
                // without that suffix passes through unchanged.
                Appc.search_trip_start_date = trip_start_date.replace(" 00:00:00","");
                Appc.search_trip_start_date_out_form = DateUtils.upToOutDate(trip_start_date);
                Appc.search_trip_end_date = trip_end_date.replace(" 00:00:00","");
                Appc.search_trip_end_date_out_form = DateUtils.upToOutDate(trip_end_date);
                Appc.search_sort = "world";

                // Announces the trip id and the new story id to other components.
                BroadCastUtils.broadCastCreateStory(this,trip_id,story_id);
                //log create story
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder().setCategory("android_create_story").setAction("createstory").setLabel(Appc.my_gender).build());

                pbdlg.dismiss();

                //check create story is max date
                try {
                    Calendar cCurrent = Calendar.getInstance();
                    Calendar cTripEnd = DateUtils.stringToCalendar(trip_end_date);
                    cTripEnd.add(Calendar.DAY_OF_MONTH,1);

                    if(cTripEnd.after(cCurrent))
                        Appc.isCreateFutureTrip = true;
                    else
                        Appc.isCreateFutureTrip = false;
                } catch (Exception e) {
                    Logger.exception(e.toString());
                }

                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);

            } else{
                String message = json.getString("message");
                Logger.exception("json meesage == "+message);
                menu_btn_create.setVisible(true);
                CustomAlert dlg = new CustomAlert(this, message);
                dlg.show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
            pbdlg.dismiss();
        }
    }

    /**
     * Gson maps the "trip" object onto Trip, its fields replace the current ones, and setHeader
     * then builds the story from them. An error flag or a malformed reply finishes the activity,
     * because no story can be created without the trip.
     */
    private void parsingTrip(JSONObject json)
    {
        try {
            Boolean isError = json.getBoolean("error");
            if(!isError) {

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

            } else{
                String message = json.getString("message");
                Logger.exception("json meesage == "+message);
                finish();
            }
        }catch (JSONException e) {
            e.printStackTrace();
            pbdlg.dismiss();
            finish();
        }
    }

    /**
     * Back asks for confirmation instead of closing right away.
     */
    @Override
    public void onBackPressed() {
        SelectDeleteDialog(this);
    }

    /**
     * Runtime check for WRITE_EXTERNAL_STORAGE on API 23 and later; below that the permission is
     * granted at install. When it is denied, a request is sent with permission_type as its code
     * and false is returned, and the rationale branch is empty, so the request is sent either way.
     */
    public boolean checkSharePermission(int permission_type) {

        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Here, thisActivity is the current activity
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                }

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission_type);
            } else {
                isGranted = true;
            }
        } else {
            isGranted = true;
        }

        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showPermissionSuccessDlg(this);
                } else {
                    DialogUtils.showRationalDlg(this);
                }
                break;

            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showPermissionSuccessDlg(this);
                } else {
                    DialogUtils.showRationalDlg(this);
                }
                break;

        }
    }

}
