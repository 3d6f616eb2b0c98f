/*
 * Loads the signed-in user's profile photos into a square swipeable pager, lets the user mark
 * photos for deletion one page at a time, and sends the marked set to the server only when the
 * menu action is tapped. onCreate builds the pager over fragmentArrayList and fires the
 * "profilepicture" request. VolleyJsonReturn routes replies by tag, parsingProfile turns the reply
 * into fragments, and SelectPictureDeleteDialog moves a photo out of the pager list into
 * deleteUserPhotoArray. A successful "profilepicturedelete" reply broadcasts a profile edit and
 * closes the screen. Broadcast receivers registered in onCreate and released in onDestroy close
 * the screen on refresh, trip, story or invite events.
 */
package cool.likecrazy.at.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.ProfilePhotoFragment;
import cool.likecrazy.at.adapter.TripCardStoryPhotoPagerAdapter;
import cool.likecrazy.at.objects.Profile;
import cool.likecrazy.at.objects.user_photo;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CirclePageIndicator;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePictureActivity extends BaseActivity implements VolleyResponseInterface,ViewPager.OnPageChangeListener {
    Toolbar toolbar;
    ImageView toolbar_nav_back;
    TextView action_bar_title;
    FragmentManager fm;

    /**
     * Backed by fragmentArrayList, so adding to or removing from that list and then calling
     * notifyDataSetChanged is what changes the pages shown.
     */
    TripCardStoryPhotoPagerAdapter mPagerAdapter;

    public Profile userProfile;

    public MenuItem menu_btn_create;
    public MenuItem menu_btn_share;

    ViewPager user_profile_pager;
    CirclePageIndicator profile_circleIndicator;
    ImageView btn_profile_picture_delete;
    /**
     * Photos marked for deletion are kept only here until the menu action posts them. If the list
     * is empty, nothing is sent.
     */
    ArrayList<user_photo> deleteUserPhotoArray = new ArrayList<>();

    long user_facebook_id;
    String user_name;
    int user_id;
    /**
     * Starts at 0 so the delete button targets the first page before any page change is reported.
     */
    int mPagerPosition = 0;

    Tracker t;

    public LinearLayout update_layout;
    public LinearLayout no_con_layout;

    AtDialog pbdlg;
    VolleyRequest vrProfilePictureDelete;
    VolleyRequest vrProfilePicture;

    /**
     * Hides the default title and shows an up button with a cancel icon. Taps on that button
     * arrive in onOptionsItemSelected as android.R.id.home.
     */
    public void init_actionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.menu_create_trip_cancel);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(R.string.title_acitvity_profile_picture_edit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_picture, menu);
        menu_btn_create = menu.findItem(R.id.action_settings);
        menu_btn_create.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Nothing is marked, so the screen closes without any network call.
                if (deleteUserPhotoArray.size() == 0) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
                } else {

                    // The body is built from the marked list as it stands now. The progress dialog
                    // stays up until VolleyJsonReturn or VolleyErrorReturn dismisses it.
                    vrProfilePictureDelete.setJsonPostBody(forDeletePhotos(deleteUserPhotoArray));
                    vrProfilePictureDelete.JsonRequest();
                    pbdlg.show();

                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_edit_profile_photo")
                            .setAction("editprofilephoto")
                            .build());
                }
                return true;
            }
        });
        menu_btn_create.setVisible(true);
        return true;
    }





    /**
     * Builds {"user_photos":[{"user_photo_file_name":...}, ...]}, one entry per marked photo, by
     * stripping a fixed URL prefix from each photo URL. For example, prefix + "abc.jpg" yields
     * "abc.jpg"; a URL without that prefix passes through unchanged. An empty list gives an empty
     * array. If a JSONException occurs inside the loop, the method returns null because jsonBody
     * is assigned only afterwards.
     */
    JSONObject forDeletePhotos(ArrayList<user_photo> deleteUserPhotoArray) {
        JSONObject jsonBody = null;
        JSONArray user_photos;
        try {
            user_photos = new JSONArray();
            for(user_photo photo : deleteUserPhotoArray){
                JSONObject position = new JSONObject()
                        .put("user_photo_file_name",photo.getUser_photo_url().replace("http://file.photos.example/user_photo/",""));
                user_photos.put(position);
            }

            jsonBody = new JSONObject();
            jsonBody.put("user_photos",user_photos);
        } catch (JSONException je) {


        }
        return jsonBody;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button goes through the same discard confirmation as the back key instead of
        // closing directly.
        if (id == android.R.id.home) {
            SelectExitDialog(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_top, R.anim.fade_out);
        setContentView(R.layout.activity_profile_picture);

        fm = getSupportFragmentManager();

        user_profile_pager = (ViewPager) findViewById(R.id.user_profile_pager);
        // Both dimensions use Appc.screenWidth, so the pager is a square as wide as the screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth);
        user_profile_pager.setLayoutParams(layoutParams);
        user_profile_pager.addOnPageChangeListener(this);
        profile_circleIndicator = (CirclePageIndicator) findViewById(R.id.profile_circleIndicator);
        // fragmentArrayList is still empty here; its field initializer has already run, so it is
        // non-null, and parsingProfile fills it when the load reply arrives.
        mPagerAdapter = new TripCardStoryPhotoPagerAdapter(fm, this, fragmentArrayList);
        user_profile_pager.setAdapter(mPagerAdapter);
        profile_circleIndicator.setViewPager(user_profile_pager);

        btn_profile_picture_delete = (ImageView) findViewById(R.id.btn_profile_picture_delete);
        // Opens the delete confirmation for whatever page mPagerPosition currently holds.
        btn_profile_picture_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPictureDeleteDialog(ProfilePictureActivity.this,mPagerPosition);
            }
        });

        init_actionBar();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_edit_profile_photo");
        t.send(new HitBuilders.AppViewBuilder().build());

        pbdlg = new AtDialog(this);

        // Both requests use the same endpoint path; they differ in tag and in the fourth
        // constructor argument. The tag is what VolleyJsonReturn uses to tell their replies apart.
        vrProfilePictureDelete = new VolleyRequest(true, "user/" + Appc.my_user_id + "/profile/photo/edit", "profilepicturedelete", 2, 0, 0);
        vrProfilePictureDelete.addListener(this);


        vrProfilePicture = new VolleyRequest(true, "user/" + Appc.my_user_id + "/profile/photo/edit", "profilepicture", 0, 0, 0);
        vrProfilePicture.addListener(this);
        // Only the load request is sent at startup. The delete request is sent later from the menu
        // action.
        vrProfilePicture.JsonRequest();
        pbdlg.show();

        update_layout = (LinearLayout) findViewById(R.id.update_layout);
        no_con_layout = (LinearLayout) findViewById(R.id.no_con_layout);


        // Every receiver just finishes this screen. Each registration here must be matched by an
        // unregisterReceiver call in onDestroy.
        registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));
        registerReceiver(InviteReceiver, new IntentFilter("INVITE"));

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the visible page index so the delete button acts on the page the user is looking
        // at.
        mPagerPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        // Runs for every reply tag: it shows the no-connection layout and hides the pager whenever
        // the connectivity check fails.
        if (!Appc.CheckConnection(this)) {
            no_con_layout.setVisibility(View.VISIBLE);
            user_profile_pager.setVisibility(View.GONE);
        } else {
            no_con_layout.setVisibility(View.GONE);
            user_profile_pager.setVisibility(View.VISIBLE);
        }

        if("profilepicture".equals(tag)){
            parsingProfile(json);
        }

        if("profilepicturedelete".equals(tag)){
            // optBoolean defaults to false, so a reply that has no "error" key is treated as
            // success.
            if (json.optBoolean("error", false)) {
                String message = json.optString("message");
                Logger.e(message);
                CustomAlert dlg = new CustomAlert(this, message);
                dlg.show();
            } else {
                // Other screens are told the profile changed before this one closes.
                BroadCastUtils.broadCastEditProfile(this);

                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
            }
        }
        // Reached for both tags, and for tags matching neither branch, so the progress dialog
        // always closes after a reply.
        pbdlg.dismiss();
    }

    @Override
    public void VolleyErrorReturn(String tag, int error, String errorString) {
        // A 401 shows the update layout and opens this package's store page.
        if (error == 401) {
            update_layout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }

        // A connectivity failure adds the no-connection layout and an alert on top of any 401
        // handling.
        if (!Appc.CheckConnection(this)) {
            no_con_layout.setVisibility(View.VISIBLE);
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();
        }
        pbdlg.dismiss();
    }


    /**
     * The action is checked again even though the IntentFilter already limits it to "REFRESH"; a
     * match closes the screen.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                finish();
            }
        }
    };
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                finish();
            }
        }
    };

    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_CREATE")) {
                finish();
            }
        }
    };

    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_EDIT")) {
                finish();
            }
        }
    };

    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_DELETE")) {
                finish();
            }
        }
    };

    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("INVITE")) {
                finish();
            }
        }
    };

    /**
     * Replaced wholesale by parsingProfile. fragmentArrayList is the adapter's backing list and is
     * the one that changes as pages are deleted.
     */
    ArrayList<user_photo> user_photoArrayList = new ArrayList<>();
    ArrayList<ProfilePhotoFragment> fragmentArrayList = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the eight receivers registered in onCreate. The order does not matter, but each
        // one must have been registered, or unregisterReceiver throws.
        unregisterReceiver(RefreshReceiver);
        unregisterReceiver(CreateTripReceiver);
        unregisterReceiver(EditTripReceiver);
        unregisterReceiver(DeleteReceiver);
        unregisterReceiver(CreateStoryReceiver);
        unregisterReceiver(DeleteStoryReceiver);
        unregisterReceiver(EditStoryReceiver);
        unregisterReceiver(InviteReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the discard confirmation, so marked deletions are never dropped
        // without the user agreeing.
        SelectExitDialog(this);
    }

    /**
     * The dialog cannot be cancelled by touching outside it. Yes closes the screen without sending
     * the marked deletions, and No only dismisses the dialog.
     */
    public void SelectExitDialog(Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.title_profile_picture_edit_discard_popup).setCancelable(false).setPositiveButton(R.string.profile_picture_edit_cancel_dlg_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Action for 'Yes' Button
                dialog.cancel();

                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.push_out_top);
            }
        }).setNegativeButton(R.string.profile_picture_edit_cancel_dlg_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    public void SelectPictureDeleteDialog(Context mContext, int position) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.title_profile_picture_edit_delete_popup).setCancelable(false).setPositiveButton(R.string.more_dlg_trip_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The photo of the fragment at this position is recorded first, then that same
                // fragment is removed from the backing list. Swapping these two steps would record
                // the photo of the neighbouring page.
                deleteUserPhotoArray.add(((ProfilePhotoFragment)mPagerAdapter.getItem(position)).getPhoto());
                fragmentArrayList.remove(mPagerAdapter.getItem(position));
                mPagerAdapter.notifyDataSetChanged();
                // When one photo remains, the delete button is hidden so the last photo cannot be
                // marked. For example, with 3 photos, deleting 2 leaves 1 and hides the button.
                if(fragmentArrayList.size() == 1){
                    btn_profile_picture_delete.setVisibility(View.GONE);
                }
                dialog.cancel();
            }
        }).setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * getBoolean throws if "error" is missing, and that exception is caught and logged below. On
     * success, Gson maps the "profile" object to Profile, and one ProfilePhotoFragment is appended
     * per photo in server order.
     */
    private void parsingProfile(JSONObject json) {
        try {
            boolean error = json.getBoolean("error");
            if (error == false) {
                JSONObject results = json.getJSONObject("profile");
                Gson gson = new Gson();
                userProfile = gson.fromJson(results.toString(), Profile.class);

                user_photoArrayList = userProfile.getUser_photos();
                // Fragments are appended, not replaced. The list starts empty because onCreate
                // sends only one load request.
                for(int i=0; i < user_photoArrayList.size(); i++){
                    ProfilePhotoFragment fragment = ProfilePhotoFragment.newInstance(user_photoArrayList.get(i));
                    fragmentArrayList.add(fragment);
                }

                mPagerAdapter.notifyDataSetChanged();

                // Only exactly one photo hides the button; with zero photos the button stays
                // visible over an empty pager.
                if(fragmentArrayList.size()==1){
                    btn_profile_picture_delete.setVisibility(View.GONE);
                }

            } else {
                // The server message is only logged, with no dialog, so the pager stays empty.
                String message = json.getString("message");
                Logger.e(message);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            Logger.e(je.toString());
        }
    }
}
