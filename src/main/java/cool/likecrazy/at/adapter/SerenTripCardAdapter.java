/*
 * Builds a RecyclerView list for one user's travel profile: position 0 is a profile header,
 * position 1 is a world map of visited countries with trip, country, city and day totals, and
 * every later position is a card for one Trip from items. The owner passes in trips, badges,
 * countries and the viewed user's id through the constructor, then sends profile fields through
 * one of the setProfileData overloads before the header is bound. onBindViewHolder dispatches on
 * the holder subclass to the trip-card code, setHeaderView or setMapView. Many branches compare
 * user_id with Appc.my_user_id to switch between the owner's editable view and a visitor's
 * read-only view. Images load asynchronously through Glide targets and a DrawMapAsync task, each
 * stored as a view tag so that a recycled row cancels its earlier load before starting a new one.
 */
package cool.likecrazy.at.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.BadgeListActivity;
import cool.likecrazy.at.activitys.CreateTripActivity;
import cool.likecrazy.at.activitys.EditProfileActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.MatchUserListActivity;
import cool.likecrazy.at.activitys.ProfileLinkActivity;
import cool.likecrazy.at.activitys.StoryListCityActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.activitys.UserFbWebViewActivity;
import cool.likecrazy.at.activitys.UserListActivity;
import cool.likecrazy.at.objects.Badge;
import cool.likecrazy.at.objects.Country;
import cool.likecrazy.at.objects.Profile;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.ImageShareDialog;
import cool.likecrazy.at.ui.MoreDialog;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class  SerenTripCardAdapter  extends RecyclerView.Adapter<SerenTripCardAdapter.ViewHolder> {
    /**
     * View type returned by getItemViewType for position 0; onCreateViewHolder inflates the
     * profile header for it.
     */
    private static final int HEADER_VIEW = 1;
    /**
     * View type for position 1, the world map row. Every other position falls through to the
     * default type and becomes a trip card.
     */
    private static final int MAP_VIEW = 2;
    Context mContext;
    /**
     * Trips shown as cards. Card rows are offset by two, so trip i is bound at adapter position i
     * + 2.
     */
    public ArrayList<Trip> items;
    RecyclerView listView;
    /**
     * Always points at this adapter; it is set in the constructor.
     */
    SerenTripCardAdapter mUserTripListAdapter;
    ArrayList<Badge> userBadgeArrayList;
    ArrayList<Country> userCountryArrayList;
    String setScreenName;
    /**
     * Volley image loader, refreshed from Appc on each trip-card bind and each badge inflate.
     */
    ImageLoader imageLoader;
    /**
     * Analytics tracker, fetched again from Appc inside every click handler that sends an event,
     * so it holds whichever tracker was fetched last.
     */
    Tracker t;
    /**
     * When false, initBadgeView draws every badge at 0.2 alpha; on a visitor's header it also
     * decides whether the badge zone is shown.
     */
    public boolean isBadgeList;
    /**
     * Profile object read directly by setHeaderView for age, contacts, job, hometown, trip styles
     * and online state. Only the Profile overload of setProfileData assigns it.
     */
    public Profile user_profile;


    /**
     * Id of the profile being shown. Comparing it with Appc.my_user_id decides owner-only controls
     * across every row type.
     */
    int user_id;
    long user_facebook_id = 0;
    public String user_name = "";
    public String user_gender = "";
    public String user_profile_message = "";
    public String user_homepage = "";
    public int friends_count = 0;
    public int view_count = 0;
    public int country_count = 0;
    public int city_count = 0;
    public int day_count = 0;
    public int trip_count = 0;
    /**
     * Eight trip-style flags copied from the profile. setHeaderView rebuilds its own list from
     * user_profile's eight getters rather than reading this array.
     */
    public int[] user_trip_style = new int[8];
    public int user_age = 0;
    public int user_city_id = 0;
    public String user_kakaotalk_id = "";
    public String user_line_id = "";
    public String user_wechat_id = "";
    public String user_instagram = "";
    public String user_city_name = "";
    public String user_city_country = "";
    public String user_job = "";


    /**
     * Stores the lists and the RecyclerView by reference. listView is kept so a tap on a card's
     * avatar or name can scroll back to the header row.
     */
    public SerenTripCardAdapter(Context mContext, ArrayList<Trip> items, ArrayList<Badge> userBadgeArrayList, ArrayList<Country> userCountryArrayList, int user_id, RecyclerView listView, String setScreenName) {
        this.mContext = mContext;
        this.items = items;
        this.userBadgeArrayList = userBadgeArrayList;
        this.userCountryArrayList =userCountryArrayList;
        this.mUserTripListAdapter = this;
        this.mContext = mContext;
        this.items = items;
        this.user_id = user_id;
        this.setScreenName = setScreenName;
        this.listView = listView;
    }

    /**
     * Copies the main counters and names from a Profile and keeps the Profile itself for
     * setHeaderView. It does not notify the adapter, so the caller must refresh the list
     * afterwards (for example with update).
     */
    public void setProfileData(Profile profile, boolean isBadgeList){
        // Long.parseLong throws NumberFormatException if the profile's Facebook id is null or not
        // numeric, and then no field below is assigned.
        user_facebook_id = Long.parseLong(profile.getUser_facebook_id());
        user_name = profile.getUser_name();
        user_gender = profile.getUser_gender();
        user_profile_message = profile.getUser_profile_message();
        user_homepage = profile.getUser_homepage();
        friends_count =profile.getFriends_count();
        view_count = profile.getVisit_count();
        country_count = profile.getCountry_count();
        city_count = profile.getCity_count();
        day_count = profile.getDay_count();
        trip_count = profile.getTrip_count();
        user_trip_style =profile.getUser_trip_style();
        this.isBadgeList =isBadgeList;
        user_profile = profile;
    }

    /**
     * Sets every profile field from loose values, including age, contact ids, hometown and job,
     * then redraws all rows. Unlike the Profile overload it leaves user_profile unchanged.
     */
    public void setProfileData(long user_facebook_id, String user_name,  String user_gender,  String user_profile_message,  String user_homepage,
                               int friends_count,  int view_count,  int country_count,  int city_count,  int day_count,  int trip_count,  int[] user_trip_style,
                               boolean isBadgeList,  int user_age, String user_kakaotalk_id, String user_line_id, String user_wechat_id, String user_instagram,
                               int user_city_id, String user_city_name, String user_city_country, String user_job){
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.user_gender = user_gender;
        this.user_profile_message = user_profile_message;
        this.user_homepage  =user_homepage;
        this.friends_count = friends_count;
        this.view_count = view_count;
        this.country_count = country_count;
        this.city_count = city_count;
        this.day_count = day_count;
        this.trip_count = trip_count;
        this.user_trip_style = user_trip_style;
        this.isBadgeList = isBadgeList;
        this.user_age = user_age;
        this.user_kakaotalk_id = user_kakaotalk_id;
        this.user_line_id = user_line_id;
        this.user_wechat_id =user_wechat_id;
        this.user_instagram = user_instagram;
        this.user_city_id = user_city_id;
        this.user_city_name = user_city_name;
        this.user_city_country = user_city_country;
        this.user_job = user_job;


        // Rebinds all rows so the header, the map counters and each card's user name pick up the
        // new values.
        notifyDataSetChanged();

    }

    /**
     * Chooses the layout from getItemViewType: header at position 0, map at position 1, and the
     * trip card layout for every other type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        ViewHolder holder;
        if (viewType == HEADER_VIEW) {

            View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_profile_header, parent, false);
            holder = new ProfileViewHolder(v);


        } else if (viewType ==MAP_VIEW) {

            View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_trip_map_item, parent, false);
            holder = new MapViewHolder(v);

        } else
        {

            View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_trip_card_item, parent, false);
            holder = new TripCardViewHolder(v);
        }

        return holder;


    }

    /**
     * Binds one row according to the concrete holder class created in onCreateViewHolder. Each
     * branch sets every listener and visibility it uses, because holders are recycled between
     * rows.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Logger.e("onBindViewHolder");
        // Any exception thrown while binding a row is caught at the bottom. It is printed and
        // logged, and the rest of that row's binding is skipped.
        try {
            if (holder instanceof TripCardViewHolder) {
                final TripCardViewHolder vh = (TripCardViewHolder)holder;
                // the first two rows are the profile header and the map
                int i;
                // Example: position 5 maps to items.get(3). Positions 0 and 1 never reach here,
                // because they get header and map holders.
                if (position >= 2)
                    i = position - 2  ;
                else
                    i = position;

                final Trip userTrip = items.get(i);

                // Makes the city image area a square one screen width wide, which is also the
                // bitmap captured when the card is shared.
                vh.layout_city_img.setLayoutParams(new LinearLayout.LayoutParams( Appc.screenWidth, Appc.screenWidth));


                vh.city_txt.setTypeface(Appc.godic);
                vh.country_txt.setTypeface(Appc.godic);
                vh.date_txt.setTypeface(Appc.godic2);
                vh.d_day.setTypeface(Appc.godic_dday);


                // Each card repeats the profile owner's avatar and name, because every trip in the
                // list belongs to the same user.
                getUserProfileImage(user_facebook_id, vh.img_feed_item_user_pic, vh.profile_progress_bar);
                vh.txt_feed_item_user_name.setText(user_name);
                vh.txt_feed_item_city_name.setText(userTrip.getCity_name());
                vh.txt_feed_item_city_country.setText(userTrip.getCity_country());

                vh.img_city_more.setVisibility(View.GONE);

                // Tapping the avatar or the name scrolls back to the header row at position 0
                // instead of opening another screen.
                vh.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listView.smoothScrollToPosition(0);

                    }
                });

                vh.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listView.smoothScrollToPosition(0);


                    }
                });
                // Restored to visible on every bind because the share handlers hide it briefly
                // while the card image is captured.
                vh.layout_trip_content_count.setVisibility(View.VISIBLE);

                vh.txt_trip_story_count.setText(Integer.toString(userTrip.getTrip_story_event_count()));
                vh.txt_trip_story_photo_count.setText(Integer.toString(userTrip.getTrip_story_count()));
                vh.txt_feed_item_trip_view_count.setText(Integer.toString(userTrip.getTrip_view_count()));

                // The same formatted start-to-end range is written into both the card footer and
                // the overlay text over the city photo.
                vh.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(userTrip.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(userTrip.getTrip_end_date()));

                if (userTrip.getBest_trip() == 1)
                    vh.best_trip_badge.setVisibility(View.VISIBLE);
                else
                    vh.best_trip_badge.setVisibility(View.GONE);


                vh.city_txt.setText(userTrip.getCity_name());
                vh.country_txt.setText(userTrip.getCity_country());


                imageLoader = Appc.getInstance().getImageLoader();

                // getCityImage cancels any image request still attached to this ImageView before
                // starting the new one, so a recycled card cannot show the previous trip's photo.
                getCityImage(userTrip, vh.city_img, vh.city_photo_progress_bar);


                vh.date_txt.setText(DateUtils.upToOutDate(userTrip.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(userTrip.getTrip_end_date()));


                // getDday turns the trip start date into a label such as D＋3, D－5 or D－day.
                vh.d_day.setText(getDday(userTrip.getTrip_start_date()));


                // The photo opens the trip's story list for the owner, or for anyone when the trip
                // already has at least one story. Otherwise the listener is cleared so a recycled
                // card does not keep the previous trip's action.
                if (user_id == Appc.my_user_id || userTrip.getTrip_story_count() > 0) {
                    vh.city_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(mContext, StoryListTripActivity.class);
                            i.putExtra("trip_id", userTrip.getTrip_id());
                            i.putExtra("trip_start_date", userTrip.getTrip_start_date());
                            i.putExtra("trip_end_date", userTrip.getTrip_end_date());
                            i.putExtra("match_count", userTrip.getMatch_count());
                            i.putExtra("city_id", userTrip.getCity_id());
                            i.putExtra("city_name", userTrip.getCity_name());
                            i.putExtra("city_country", userTrip.getCity_country());
                            i.putExtra("city_photo_url", userTrip.getCity_photo_url());
                            i.putExtra("city_long_photo_url", userTrip.getCity_long_photo_url());
                            i.putExtra("city_story_count", userTrip.getCity_story_count());
                            i.putExtra("trip_story_count", userTrip.getTrip_story_count());
                            i.putExtra("user_id", user_id);
                            i.putExtra("user_facebook_id", user_facebook_id);
                            i.putExtra("user_name", user_name);
                            mContext.startActivity(i);
                        }
                    });
                } else {
                    vh.city_img.setOnClickListener(null);
                }
                // Owner-only controls: share, the more menu, and the match areas. For a visitor
                // all four are hidden in the else branch.
                if (user_id == Appc.my_user_id) {
                    vh.btn_share.setVisibility(View.VISIBLE);
                    vh.btn_feed_item_more.setVisibility(View.VISIBLE);

                    // Opens the trip's more dialog and records a tripmore analytics event under
                    // the profile_my category.
                    vh.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MoreDialog dlg = new MoreDialog(mContext, userTrip, "android_profile_my");
                            dlg.show();

                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); // Get tracker.
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("tripmore").build());


                        }
                    });


                    // A negative match count hides the matched-user area but keeps the match-story
                    // area. Zero or more shows both, and the numeric badge appears only when the
                    // count is above zero.
                    if (userTrip.getMatch_count() >= 0) {
                        vh.match_user_layout.setVisibility(View.VISIBLE);
                        vh.match_story_layout.setVisibility(View.VISIBLE);

                        vh.match_user_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                Intent i = new Intent(mContext, MatchUserListActivity.class);
                                i.putExtra("type", 3);
                                i.putExtra("type_id", userTrip.getTrip_id());
                                i.putExtra("city_name", userTrip.getCity_name());
                                mContext.startActivity(i);

                                // Records the trip's last match creation time under a key ending
                                // in the trip id, then clears the new-match marker both on screen
                                // and in the Trip object, so a later rebind keeps it hidden.
                                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_match_create_time_" + userTrip.getTrip_id(), userTrip.getLast_match_create_time());
                                vh.img_matching_user_new.setVisibility(View.GONE);
                                userTrip.setMatchNew(false);
                            }
                        });

                        vh.match_story_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent i = new Intent(mContext, StoryListMatchActivity.class);
                                i.putExtra("create_type", 0);
                                i.putExtra("user_id", Appc.my_user_id);
                                i.putExtra("trip_id", userTrip.getTrip_id());
                                i.putExtra("city_id", userTrip.getCity_id());
                                i.putExtra("city_name", userTrip.getCity_name());
                                i.putExtra("city_country", userTrip.getCity_country());
                                i.putExtra("trip_start_date", userTrip.getTrip_start_date());
                                i.putExtra("trip_end_date", userTrip.getTrip_end_date());
                                mContext.startActivity(i);

                            }
                        });


                        // The new-match marker follows the Trip's own flag, which the match-user
                        // click handler above sets to false.
                        if (userTrip.isMatchNew()) {
                            vh.img_matching_user_new.setVisibility(View.VISIBLE);
                        } else {
                            vh.img_matching_user_new.setVisibility(View.GONE);
                        }


                        if (userTrip.getMatch_count() > 0) {
                            vh.txt_matching_user_count.setVisibility(View.VISIBLE);
                            vh.txt_matching_user_count.setText(Integer.toString(userTrip.getMatch_count()));
                        } else {
                            vh.txt_matching_user_count.setVisibility(View.GONE);
                        }



                    } else {
                        vh.match_user_layout.setVisibility(View.GONE);
                        vh.match_story_layout.setVisibility(View.VISIBLE);


                        vh.match_story_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                Intent i = new Intent(mContext, StoryListMatchActivity.class);
                                i.putExtra("create_type", 0);
                                i.putExtra("user_id", Appc.my_user_id);
                                i.putExtra("trip_id", userTrip.getTrip_id());
                                i.putExtra("city_id", userTrip.getCity_id());
                                i.putExtra("city_name", userTrip.getCity_name());
                                i.putExtra("city_country", userTrip.getCity_country());
                                i.putExtra("trip_start_date", userTrip.getTrip_start_date());
                                i.putExtra("trip_end_date", userTrip.getTrip_end_date());
                                mContext.startActivity(i);

                            }
                        });

                    }


                } else {
                    vh.btn_share.setVisibility(View.GONE);
                    vh.match_user_layout.setVisibility(View.GONE);
                    vh.match_story_layout.setVisibility(View.GONE);
                    vh.btn_feed_item_more.setVisibility(View.GONE);


                }

                // Share Image Click
                vh.btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean b = false;
                        // The permission check runs only when the context's class is exactly
                        // MainTabActivity (a subclass skips it). Any other context proceeds
                        // straight to sharing.
                        if (mContext.getClass() == MainTabActivity.class) {
                            if (((MainTabActivity) mContext).checkSharePermission(12))
                                b = true;
                            else
                                b = false;

                        } else
                            b = true;


                        if (b) {
                            // The share button and the count strip are hidden before the drawing
                            // cache is built, so they are left out of the captured image, then
                            // shown again after the dialog opens.
                            vh.btn_share.setVisibility(View.GONE);
                            vh.layout_trip_content_count.setVisibility(View.GONE);
                            vh.layout_city_img.buildDrawingCache();
                            Bitmap shareMapImage = vh.layout_city_img.getDrawingCache();

                            Calendar cal = Calendar.getInstance();
                            ImageShareDialog dlg = new ImageShareDialog(mContext);
                            // The share name is "in" followed by the current time in milliseconds,
                            // e.g. in1700000000000, so each capture gets a distinct name.
                            dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), setScreenName, userTrip.getTrip_id());
                            dlg.show();
                            vh.btn_share.setVisibility(View.VISIBLE);
                            vh.layout_trip_content_count.setVisibility(View.VISIBLE);

                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); // Get tracker.
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());
                        }
                    }
                });

                // This share path skips the permission check used by btn_share and logs the
                // analytics event before capturing. Afterwards it restores the share button only
                // for the owner.
                vh.layout_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        vh.btn_share.setVisibility(View.GONE);
                        vh.layout_trip_content_count.setVisibility(View.GONE);

                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); // Get tracker.
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());
                        vh.layout_city_img.buildDrawingCache();
                        Bitmap shareMapImage = vh.layout_city_img.getDrawingCache();

                        Calendar cal = Calendar.getInstance();
                        ImageShareDialog dlg = new ImageShareDialog(mContext);
                        dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), setScreenName, userTrip.getTrip_id());
                        dlg.show();
                        vh.btn_share.setVisibility(user_id == Appc.my_user_id ? View.VISIBLE : View.GONE);
                        vh.layout_trip_content_count.setVisibility(View.VISIBLE);

                    }
                });

                // The city area opens the city-wide story list only when the city has more than
                // one story. Otherwise its listener is cleared for recycled holders.
                if (userTrip.getCity_story_count() > 1) {

                    vh.layout_item_city.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(mContext, StoryListCityActivity.class);
                            i.putExtra("city_id", userTrip.getCity_id());
                            i.putExtra("city_name", userTrip.getCity_name());
                            i.putExtra("city_country", userTrip.getCity_country());
                            i.putExtra("city_story_count", userTrip.getCity_story_count());
                            i.putExtra("city_photo_url", userTrip.getCity_photo_url());
                            i.putExtra("setScreenName", "profile");
                            mContext.startActivity(i);

                        }
                    });
                } else {
                    vh.layout_item_city.setOnClickListener(null);
                }


            } else if (holder instanceof ProfileViewHolder) {
                final ProfileViewHolder vh = (ProfileViewHolder)holder;


                // For a visitor the edit button is set INVISIBLE rather than GONE, so it still
                // takes up its space in the layout. The badge zone follows isBadgeList, and the
                // profile story text is hidden.
                if (user_id != Appc.my_user_id) {
                    vh.btn_profile_edit.setVisibility(View.INVISIBLE);
                    if (isBadgeList)
                        vh.badge_zone.setVisibility(View.VISIBLE);
                    else
                        vh.badge_zone.setVisibility(View.GONE);

                    vh.txt_profile_story.setVisibility(View.GONE);
                } else {
                    vh.btn_profile_edit.setVisibility(View.VISIBLE);
                    vh.txt_profile_story.setVisibility(View.VISIBLE);
                }

                // These two listeners are attached for owner and visitor alike. The edit button is
                // only visible to the owner, and the badge zone opens the badge list for user_id.
                vh.btn_profile_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                        editProfile.putExtra("setScreenName", "profile_my");
                        mContext.startActivity(editProfile);
                    }
                });
                vh.badge_zone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent badges = new Intent(mContext, BadgeListActivity.class);
                        badges.putExtra("user_id",user_id);
                        mContext.startActivity(badges);
                    }
                });
                // setHeaderView fills in the rest of the header from the adapter fields and
                // user_profile, including the badge grid.
                setHeaderView(vh);






            } else if (holder instanceof MapViewHolder) {


                final MapViewHolder vh = (MapViewHolder)holder;
                // All eight counter and label views of the map row use the same typeface.
                vh.profile_txt_trip_count.setTypeface(Appc.godic2);
                vh.profile_txt_country_count.setTypeface(Appc.godic2);
                vh.profile_txt_cities_count.setTypeface(Appc.godic2);
                vh.profile_txt_days_count.setTypeface(Appc.godic2);
                vh.profile_txt_days.setTypeface(Appc.godic2);
                vh.profile_txt_trip.setTypeface(Appc.godic2);
                vh.profile_txt_country.setTypeface(Appc.godic2);
                vh.profile_txt_cities.setTypeface(Appc.godic2);




                // For a visitor, tapping the map clears the country overlay and restarts the
                // drawing task. For the owner, the same tap shares the map image instead.
                if (user_id != Appc.my_user_id) {
                    vh.layout_create_trip.setVisibility(View.GONE);
                    vh.btn_share_map.setVisibility(View.GONE);
                    vh.world_zone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            vh.layout_country_img.removeAllViews();
                            startDrawMap(vh);

                        }
                    });

                } else {
                    vh.btn_share_map.setVisibility(View.VISIBLE);

                    vh.world_zone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean b = false;
                            // Same exact-class permission check as the card share, with a
                            // different request code passed to checkSharePermission.
                            if (mContext.getClass() == MainTabActivity.class) {
                                if (((MainTabActivity) mContext).checkSharePermission(11))
                                    b = true;
                                else
                                    b = false;

                            } else
                                b = true;
                            if (b) {

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); // Get tracker.
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());


                                // createShareMapBitmap hides the map share button while capturing
                                // world_zone, so the button is not in the image.
                                Bitmap shareMapImage = createShareMapBitmap(vh.btn_share_map, vh.world_zone);
                                Calendar cal = Calendar.getInstance();
                                dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), "android_profile_my", 0);
                                dlg.show();
                            }
                        }
                    });

                }
                // The adapter-wide dlg is replaced on every map bind. The map click handlers read
                // the field when clicked, so they use the dialog from the latest map bind.
                dlg = new ImageShareDialog(mContext);
                // Share Image Click
                vh.btn_share_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean b = false;
                        if (mContext.getClass() == MainTabActivity.class) {
                            if (((MainTabActivity) mContext).checkSharePermission(11))
                                b = true;
                            else
                                b = false;

                        } else
                            b = true;
                        if (b) {

                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); // Get tracker.
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());


                            Bitmap shareMapImage = createShareMapBitmap(vh.btn_share_map, vh.world_zone);
                            Calendar cal = Calendar.getInstance();
                            dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), "android_profile_my", 0);
                            dlg.show();
                        }
                    }
                });

                Logger.e("user_id == " + user_id);
                // The create-trip entry and the map's share strip are shown only on the owner's
                // own profile.
                if (user_id == Appc.my_user_id) {

                    vh.layout_create_trip.setVisibility(View.VISIBLE);
                    vh.layout_share_btn.setVisibility(View.VISIBLE);

                    vh.layout_create_trip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, CreateTripActivity.class);
                            mContext.startActivity(i);
                        }
                    });
                } else {
                    vh.layout_create_trip.setVisibility(View.GONE);
                    vh.layout_share_btn.setVisibility(View.GONE);
                }

                // The map share strip uses the same check and capture as btn_share_map and logs
                // when the permission check returns false.
                vh.layout_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean b = false;
                        if (mContext.getClass() == MainTabActivity.class) {
                            if (((MainTabActivity) mContext).checkSharePermission(11))
                                b = true;
                            else
                                b = false;

                        } else
                            b = true;
                        if (b) {

                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); // Get tracker.
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());
                            Bitmap shareMapImage = createShareMapBitmap(vh.btn_share_map, vh.world_zone);
                            Calendar cal = Calendar.getInstance();
                            dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), "android_profile_my", 0);
                            dlg.show();
                        } else
                            Logger.e("setOnClickListener");
                    }
                });
                // setMapView fills the counters and starts drawing the visited countries onto the
                // map overlay.
                setMapView(vh);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }


    /**
     * Share dialog shared by the map row's click handlers. It is assigned while binding the map
     * row, so it is null until that row has been bound once.
     */
    ImageShareDialog dlg;

    @Override
    public int getItemCount() {
        // A null list gives no rows at all. An empty list still gives 2 rows, header and map.
        // Otherwise each trip adds one card: 3 trips give 5 rows.
        return items == null ? 0 : items.size() == 0 ? 2: items.size() + 2 ;

    }


    /**
     * Builds a D-day label from a date string. If parsing or DateUtils.dDay throws, dDay stays 0
     * and the label is D－day.
     */
    String getDday(String date) {
        int dDay = 0;


        // Full-width plus and minus characters are used rather than ASCII signs.
        char plus = '＋';
        char minus = '－';



        try {
            Calendar startCal = DateUtils.stringToCalendar(date);
            dDay = DateUtils.dDay(startCal);

        } catch (Exception e) {
            Logger.e(e.toString());

        }

        String sDay = "";

        // Example: dDay 0 gives "D－day", dDay 3 gives "D＋3", and dDay −5 gives "D－5". The sign
        // comes from DateUtils.dDay, and the number is always shown without its sign.
        if (dDay == 0) {
            dDay = Math.abs(dDay);
            sDay = "D" + minus + "day";

        } else if (dDay > 0) {
            dDay = Math.abs(dDay);
            sDay = "D" + plus + dDay;
        } else {
            dDay = Math.abs(dDay);
            sDay = "D" + minus + dDay;
        }

        return sDay;
    }


    @Override
    public int getItemViewType(int position) {
        // Only positions 0 and 1 get custom types. All later positions return the default type,
        // which onCreateViewHolder maps to a trip card.
        if (position == 0)
            return HEADER_VIEW;
        else if (position == 1) {
            return MAP_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }





    /**
     * Redraws every row from the current fields and lists, for callers that changed items or
     * profile data directly.
     */
    public void update() {
        notifyDataSetChanged();
    }

    public void remove(int position) {


    }


    /**
     * Common base holder, so that onCreateViewHolder can return any of the three row holders under
     * one type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);



        }

        public void bindView(int position) {


        }
    }

    /**
     * Holder for the header row. It looks up every view once at construction, and setHeaderView
     * fills them on each bind.
     */
    public class ProfileViewHolder extends ViewHolder {
        public RelativeLayout profile_zone;
        public RelativeLayout profile_picture_zone;
        public CircleProfileImageView profilePictureView;
        public ProgressBar profile_progress_bar;
        public TextView profile_txt_friends_count;
        public TextView profile_txt_visitor_count;
        TextView txt_profile_user_name;
        TextView txt_profile_age;
        TextView txt_profile_gender;
        public RelativeLayout on_user_circle;


        public LinearLayout layout_profile_txt_friends_count;
        public LinearLayout layout_profile_txt_visitor_count;
        public RelativeLayout layout_home;
        public RelativeLayout layout_job;
        public RelativeLayout layout_style_zone;
        public RelativeLayout layout_style_default;
        public RelativeLayout[] layout_style = new RelativeLayout[3];
        public TextView[] txt_style = new TextView[3];
        public TextView txt_job;
        public TextView txt_home;

        public ImageView img_home_icon;
        public ImageView img_job_icon;
        public ImageView img_style_icon;
        public ImageView img_facebook_icon;
        public ImageView img_kakaotalk_icon;
        public ImageView img_line_icon;
        public ImageView img_wechat_icon;
        public ImageView img_instagram_icon;
        public ImageView img_web_icon;

        public TextView profile_txt_friends, profile_txt_visitor;
        public TextView txt_profile_story;
        public Button btn_profile_edit;
        public LinearLayout badge_zone;

        public ProfileViewHolder(View profileHeaderView) {

            super(profileHeaderView);

            profile_zone = (RelativeLayout) profileHeaderView.findViewById(R.id.profile_zone);
            profile_picture_zone = (RelativeLayout) profileHeaderView.findViewById(R.id.profile_picture_zone);
            // The profile picture area is made a square one screen width wide.
            profile_picture_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth));

            profilePictureView = (CircleProfileImageView) profileHeaderView.findViewById(R.id.profile_pic);
            profile_progress_bar = (ProgressBar) profileHeaderView.findViewById(R.id.profile_progress_bar);

            profile_txt_friends_count = (TextView) profileHeaderView.findViewById(R.id.profile_txt_friends_count);
            profile_txt_visitor_count = (TextView) profileHeaderView.findViewById(R.id.profile_txt_visitor_count);

            txt_profile_user_name = (TextView) profileHeaderView.findViewById(R.id.txt_profile_user_name);
            txt_profile_age = (TextView)profileHeaderView.findViewById(R.id.txt_profile_age);
            txt_profile_gender = (TextView)profileHeaderView.findViewById(R.id.txt_profile_gender);

            layout_profile_txt_friends_count = (LinearLayout) profileHeaderView.findViewById(R.id.layout_profile_txt_friends_count);
            layout_profile_txt_visitor_count = (LinearLayout) profileHeaderView.findViewById(R.id.layout_profile_txt_visitor_count);

            profilePictureView.setClickable(true);

            layout_home = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_home);
            layout_job = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_job);
            layout_style_zone = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_style_zone);
            layout_style_default = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_style_default);
            // The header has exactly three style slots. layout_style and txt_style share indices,
            // so slot i pairs layout_style[i] with txt_style[i].
            layout_style[0] = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_style1);
            layout_style[1] = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_style2);
            layout_style[2] = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_style3);


            txt_style[0] = (TextView) profileHeaderView.findViewById(R.id.txt_style1);
            txt_style[1] = (TextView) profileHeaderView.findViewById(R.id.txt_style2);
            txt_style[2] = (TextView) profileHeaderView.findViewById(R.id.txt_style3);


            txt_job = (TextView) profileHeaderView.findViewById(R.id.txt_job);
            txt_home = (TextView) profileHeaderView.findViewById(R.id.txt_home);


            img_home_icon = (ImageView) profileHeaderView.findViewById(R.id.img_home_icon);
            img_job_icon = (ImageView) profileHeaderView.findViewById(R.id.img_job_icon);
            img_style_icon = (ImageView) profileHeaderView.findViewById(R.id.img_style_icon);

            img_facebook_icon = (ImageView) profileHeaderView.findViewById(R.id.img_facebook_icon);
            img_kakaotalk_icon = (ImageView) profileHeaderView.findViewById(R.id.img_kakaotalk_icon);
            img_line_icon = (ImageView)profileHeaderView.findViewById(R.id.img_line_icon);
            img_wechat_icon = (ImageView)profileHeaderView.findViewById(R.id.img_wechat_icon);
            img_instagram_icon = (ImageView) profileHeaderView.findViewById(R.id.img_instagram_icon);
            img_web_icon = (ImageView) profileHeaderView.findViewById(R.id.img_web_icon);


            txt_profile_story = (TextView) profileHeaderView.findViewById(R.id.txt_profile_story);
            btn_profile_edit = (Button) profileHeaderView.findViewById(R.id.btn_profile_edit);
            badge_zone = (LinearLayout)profileHeaderView.findViewById(R.id.badge_zone);
            on_user_circle = (RelativeLayout)profileHeaderView.findViewById(R.id.on_user_circle);

           }

        @Override
        public void bindView(int position) {

            super.bindView(position);

        }
    }


    public static class HeaderViewHolder extends ViewHolder {
        public LinearLayout header_layout;
        public TextView header_txt;

        public HeaderViewHolder(View convertView) {
            super(convertView);
            header_layout = (LinearLayout) convertView.findViewById(R.id.header_layout);
            header_txt = (TextView) convertView.findViewById(R.id.header_txt);
        }
    }




    /**
     * Holder for one trip card. It looks up the card's views once; onBindViewHolder sets their
     * contents and listeners each time.
     */
    public class TripCardViewHolder extends ViewHolder {

        public RelativeLayout layout_city_img;
        public ImageView city_img;
        public ProgressBar city_photo_progress_bar;
        public RelativeLayout layout_share_btn;
        public TextView city_txt;
        public TextView date_txt;
        public TextView msg;
        public TextView d_day;
        public TextView country_txt;
        public Button btn_share;
        public ImageView img_match_new;
        public RelativeLayout profile_layout_btn;

        public RelativeLayout layout_trip_content_count;

        public TextView txt_trip_story_count;
        public TextView txt_trip_story_photo_count;

        public TextView txt_feed_item_city_name;
        public TextView txt_feed_item_city_country;
        public TextView txt_feed_item_user_name;
        public TextView txt_feed_item_trip_date;
        public TextView txt_feed_item_type;
        public TextView txt_feed_item_match_count;
        public TextView txt_feed_item_trip_story_count;

        public TextView txt_feed_item_trip_view_count;
        public CircleProfileImageView img_feed_item_user_pic;
        public ProgressBar profile_progress_bar;
        public ImageView img_city_more;

        public RelativeLayout create_story_layout;
        public TextView txt_create_story_layout;

        public RelativeLayout layout_item_city;
        public RelativeLayout btn_feed_item_more;
        public LinearLayout match_box;
        public ImageView best_trip_badge;
        public RelativeLayout match_user_layout;
        public RelativeLayout match_story_layout;
        public TextView txt_matching_user_count;
        public ImageView img_matching_user_new;


        public TripCardViewHolder(View convertView) {
            super(convertView);
            layout_city_img = (RelativeLayout) convertView.findViewById(R.id.layout_city_img);
            profile_layout_btn = (RelativeLayout) convertView.findViewById(R.id.profile_layout_btn);
            // Note the id mapping: city_img is the profile_trip_city_img view, and
            // txt_feed_item_trip_view_count is the txt_trip_visit_count view.
            city_img = (ImageView) convertView.findViewById(R.id.profile_trip_city_img);
            city_photo_progress_bar = (ProgressBar) convertView.findViewById(R.id.city_photo_progress_bar);
            layout_share_btn  = (RelativeLayout)convertView.findViewById(R.id.layout_share_btn);


            city_txt = (TextView) convertView.findViewById(R.id.profile_trip_city_txt);


            date_txt = (TextView) convertView.findViewById(R.id.profile_trip_date_txt);
            msg = (TextView) convertView.findViewById(R.id.profile_trip_message);
            d_day = (TextView) convertView.findViewById(R.id.profile_trip_d_day_txt);
            country_txt = (TextView) convertView.findViewById(R.id.profile_trip_country_txt);
            btn_share = (Button) convertView.findViewById(R.id.profile_trip_share_btn);
            img_match_new = (ImageView) convertView.findViewById(R.id.img_match_new);


            layout_trip_content_count = (RelativeLayout) convertView.findViewById(R.id.layout_content_count);
            txt_trip_story_count = (TextView) convertView.findViewById(R.id.txt_trip_story_count);
            txt_trip_story_photo_count = (TextView) convertView.findViewById(R.id.txt_trip_story_photo_count);


            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            txt_feed_item_city_country = (TextView) convertView.findViewById(R.id.txt_feed_item_city_country);
            txt_feed_item_user_name = (TextView) convertView.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) convertView.findViewById(R.id.txt_feed_item_type);
            txt_feed_item_match_count = (TextView) convertView.findViewById(R.id.txt_feed_item_match_count);
            txt_feed_item_trip_story_count = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_count);
            txt_feed_item_trip_view_count = (TextView) convertView.findViewById(R.id.txt_trip_visit_count);
            img_feed_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.img_feed_item_user_pic);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
            img_city_more = (ImageView) convertView.findViewById(R.id.img_city_more);

            create_story_layout = (RelativeLayout) convertView.findViewById(R.id.create_story_layout);
            txt_create_story_layout = (TextView) convertView.findViewById(R.id.txt_create_story_layout);
            layout_item_city = (RelativeLayout) convertView.findViewById(R.id.layout_item_city);
            btn_feed_item_more = (RelativeLayout) convertView.findViewById(R.id.btn_feed_item_more);
            match_box = (LinearLayout) convertView.findViewById(R.id.match_box);

            best_trip_badge = (ImageView) convertView.findViewById(R.id.best_trip_badge);
            match_user_layout = (RelativeLayout) convertView.findViewById(R.id.match_user_layout);
            match_story_layout = (RelativeLayout) convertView.findViewById(R.id.match_story_layout);
            txt_matching_user_count = (TextView) convertView.findViewById(R.id.txt_matching_user_count);
            img_matching_user_new = (ImageView) convertView.findViewById(R.id.img_matching_user_new);
        }

        @Override
        public void bindView(int position) {

            super.bindView(position);

        }
    }

    /**
     * Holder for the map row. world_map and the country overlay share one size, so country images
     * placed at their x and y line up with the base map.
     */
    public class MapViewHolder extends ViewHolder{
        public RelativeLayout world_zone;
        public RelativeLayout map_zone;
        public ImageView world_map;
        public ImageShareDialog dlg;
        public FrameLayout layout_country_img;

        public TextView profile_txt_trip_count;
        public TextView profile_txt_country_count;
        public TextView profile_txt_cities_count;
        public TextView profile_txt_days_count;
        public TextView profile_txt_days;
        public TextView profile_txt_trip;
        public TextView profile_txt_country;
        public TextView profile_txt_cities;
        public RelativeLayout layout_share_btn;
        public Button btn_share_map;
        public RelativeLayout layout_create_trip;


        public MapViewHolder(View itemView) {
            super(itemView);
            world_zone = (RelativeLayout)itemView.findViewById(R.id.world_zone);
            map_zone = (RelativeLayout)itemView.findViewById(R.id.map_zone);
            // world_zone is a square one screen width wide, and it is the area captured when the
            // map is shared.
            world_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth));

            world_map = (ImageView)itemView.findViewById(R.id.world_map);

            RelativeLayout.LayoutParams layoutParams;
            // The map image and the overlay FrameLayout are both screen width by
            // BitmapUtils.getWorldHeight, matching the coordinate space that DrawMapAsync uses for
            // each country's position.
            layoutParams = new RelativeLayout.LayoutParams(Appc.screenWidth, BitmapUtils.getWorldHeight());
            world_map.setLayoutParams(layoutParams);
            layout_country_img = (FrameLayout) itemView.findViewById(R.id.layout_country_img);
            RelativeLayout.LayoutParams frameParams;
            frameParams = new RelativeLayout.LayoutParams(Appc.screenWidth, BitmapUtils.getWorldHeight());
            layout_country_img.setLayoutParams(frameParams);



            profile_txt_trip_count = (TextView)itemView.findViewById(R.id.profile_txt_trip_count);
            profile_txt_country_count = (TextView)itemView.findViewById(R.id.profile_txt_country_count);
            profile_txt_cities_count = (TextView)itemView.findViewById(R.id.profile_txt_cities_count);
            profile_txt_days_count = (TextView)itemView.findViewById(R.id.profile_txt_days_count);
            profile_txt_days = (TextView)itemView.findViewById(R.id.profile_txt_days);
            profile_txt_trip = (TextView)itemView.findViewById(R.id.profile_txt_trip);
            profile_txt_country = (TextView)itemView.findViewById(R.id.profile_txt_country);
            profile_txt_cities = (TextView)itemView.findViewById(R.id.profile_txt_cities);
            layout_share_btn = (RelativeLayout)itemView.findViewById(R.id.layout_share_btn);
            btn_share_map = (Button)itemView.findViewById(R.id.btn_share_map);
            layout_create_trip = (RelativeLayout) itemView.findViewById(R.id.layout_create_trip);



        }
    }


    /**
     * Fills the header from the adapter fields and user_profile. user_profile must be set first,
     * because most steps below read it without a null check; only the age step is wrapped in
     * try/catch.
     */
    public void setHeaderView(ProfileViewHolder vh){
        getUserProfileImage(user_facebook_id, vh.profilePictureView, vh.profile_progress_bar);

        vh.profile_txt_friends_count.setText(Integer.toString(friends_count));
        vh.profile_txt_visitor_count.setText(Integer.toString(view_count));


        vh.txt_profile_user_name.setText(user_name);

        // Only the values male and female set the gender text. Any other value leaves the text the
        // view already had. A null user_gender would throw here and end the whole bind.
        if (user_gender.equals("male"))
            vh.txt_profile_gender.setText("Male");
        else if (user_gender.equals("female"))
            vh.txt_profile_gender.setText("Female");

        // Age is shown as, for example, "27, " in front of the gender, and hidden when it is 0. A
        // failure here is only logged, so the rest of the header still binds.
        try {
            if (user_profile.getUser_age() != 0) {
                vh.txt_profile_age.setVisibility(View.VISIBLE);
                vh.txt_profile_age.setText(Integer.toString(user_profile.getUser_age()) + ", ");
            }
            else
                vh.txt_profile_age.setVisibility(View.GONE);

        }catch (Exception ex){
            Logger.e("age null");
        }

        // On the owner's profile, tapping the name, gender, age or profile story all open the
        // edit-profile screen with setScreenName set to profile_my.
        if (user_id == Appc.my_user_id) {
            vh.txt_profile_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                    editProfile.putExtra("setScreenName", "profile_my");
                    mContext.startActivity(editProfile);

                }
            });

            vh.txt_profile_gender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                    editProfile.putExtra("setScreenName", "profile_my");
                    mContext.startActivity(editProfile);

                }
            });

            vh.txt_profile_age.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                    editProfile.putExtra("setScreenName", "profile_my");
                    mContext.startActivity(editProfile);

                }
            });

            vh.txt_profile_story.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                    editProfile.putExtra("setScreenName", "profile_my");
                    mContext.startActivity(editProfile);

                }
            });
        }

        // The friends counter opens the user list with type 0 and the visitor counter with type 1,
        // both for user_id.
        vh.layout_profile_txt_friends_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, UserListActivity.class);
                i.putExtra("type", 0);
                i.putExtra("type_id", user_id);
                mContext.startActivity(i);

            }
        });

        vh.layout_profile_txt_visitor_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, UserListActivity.class);
                i.putExtra("type", 1);
                i.putExtra("type_id", user_id);
                mContext.startActivity(i);
            }
        });


        // A null profile message shows the hint string at half opacity. Otherwise the message is
        // shown at full opacity and made visible, even on a visitor's header, where
        // onBindViewHolder had hidden it.
        if (user_profile.getUser_profile_message() == null) {
            vh.txt_profile_story.setText(mContext.getResources().getString(R.string.profile_message_hint));
            vh.txt_profile_story.setAlpha(0.5f);

        } else {
            vh.txt_profile_story.setText(user_profile.getUser_profile_message());
            vh.txt_profile_story.setAlpha(1f);
            vh.txt_profile_story.setVisibility(View.VISIBLE);

            if (user_id == Appc.my_user_id) {
                vh.txt_profile_story.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                        editProfile.putExtra("setScreenName", "profile_my");
                        mContext.startActivity(editProfile);

                    }
                });

            }
        }

        // The Facebook icon opens a web view with the Facebook id and name only on the owner's
        // profile. A visitor gets the not-here dialog.
        vh.img_facebook_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if (user_id == Appc.my_user_id){
                    Intent myFacebooklink = new Intent(mContext, UserFbWebViewActivity.class);

                    myFacebooklink.putExtra("user_facebook_id", user_profile.getUser_facebook_id());
                    myFacebooklink.putExtra("user_name", user_profile.getUser_name());

                    mContext.startActivity(myFacebooklink);

                }else {
                    NothereDialog(mContext);
                }


            }
        });




        // Each contact icon follows the same rule: when the value is null the owner sees a dimmed
        // icon at 0.2 alpha and a visitor sees none; when the value is present the icon is at full
        // alpha.
        if (user_homepage == null) {
            if (user_id == Appc.my_user_id) {
                vh.img_web_icon.setAlpha(0.2f);
            } else {
                vh.img_web_icon.setVisibility(View.GONE);
            }
        } else {
            vh.img_web_icon.setAlpha(1f);
        }

        // The owner opens the edit screen when no homepage is set, or the link screen otherwise. A
        // visitor gets the not-here dialog only when a homepage exists.
        vh.img_web_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (user_id == Appc.my_user_id){
                    if (user_homepage == null) {
                            Intent editProfile = new Intent(mContext, EditProfileActivity.class);
                            editProfile.putExtra("setScreenName", "profile_my");
                            mContext.startActivity(editProfile);


                    }else {
                        Intent web = new Intent(mContext, ProfileLinkActivity.class);
                        web.putExtra("screen_name", "android_my_profile");
                        web.putExtra("url", user_homepage);
                        mContext.startActivity(web);
                    }
                }else {
                    if (user_homepage != null)
                        NothereDialog(mContext);
                }

                }

        });

        // Same null check for KakaoTalk, LINE and WeChat, each reading its id from user_profile
        // rather than from the adapter's matching string field.
        if (user_profile.getUser_kakaotalk_id() == null) {
            if (user_id == Appc.my_user_id) {
                vh.img_kakaotalk_icon.setAlpha(0.2f);
            } else {
                vh.img_kakaotalk_icon.setVisibility(View.GONE);
            }
        } else {
            vh.img_kakaotalk_icon.setAlpha(1f);
        }


        if (user_profile.getUser_line_id() == null) {
            if (user_id == Appc.my_user_id) {
                vh.img_line_icon.setAlpha(0.2f);
            } else {
                vh.img_line_icon.setVisibility(View.GONE);
            }
        } else {
            vh.img_line_icon.setAlpha(1f);
        }

        if (user_profile.getUser_wechat_id() == null) {
            if (user_id == Appc.my_user_id) {
                vh.img_wechat_icon.setAlpha(0.2f);
            } else {
                vh.img_wechat_icon.setVisibility(View.GONE);
            }
        } else {
            vh.img_wechat_icon.setAlpha(1f);
        }

        // The owner either goes to editing when the id is missing or sees a dialog offering to
        // copy the id. A visitor sees the not-here dialog only when the id exists.
        vh.img_kakaotalk_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (user_id == Appc.my_user_id){
                    if (user_profile.getUser_kakaotalk_id() == null) {
                            Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                            editProfile.putExtra("setScreenName", "profile_my");
                            mContext.startActivity(editProfile);

                    }else {
                            KakaoCopyDialog(mContext, user_profile.getUser_kakaotalk_id(), user_profile.getUser_name());
                    }
                }else {
                    if (user_profile.getUser_kakaotalk_id() != null)
                        NothereDialog(mContext);
                }

            }

        });

        vh.img_line_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (user_id == Appc.my_user_id){
                    if (user_profile.getUser_line_id() == null) {
                            Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                            editProfile.putExtra("setScreenName", "profile_my");
                            mContext.startActivity(editProfile);
                    }else {
                        LineCopyDialog(mContext, user_profile.getUser_line_id(), user_profile.getUser_name());
                    }
                }else {
                    if (user_profile.getUser_line_id() != null)
                        NothereDialog(mContext);
                }

            }

        });

        vh.img_wechat_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (user_id == Appc.my_user_id){
                    if (user_profile.getUser_wechat_id() == null) {
                            Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                            editProfile.putExtra("setScreenName", "profile_my");
                            mContext.startActivity(editProfile);

                    }else {
                            WechatCopyDialog(mContext, user_profile.getUser_wechat_id(), user_profile.getUser_name());
                    }
                }else {
                    if (user_profile.getUser_wechat_id() != null)
                            NothereDialog(mContext);
                }

            }

        });






        // Instagram follows the homepage pattern. When set, the owner opens the value in
        // ProfileLinkActivity as a URL.
        if (user_profile.getUser_instagram() == null) {
            if (user_id == Appc.my_user_id) {
                vh.img_instagram_icon.setAlpha(0.2f);
            } else {
                vh.img_instagram_icon.setVisibility(View.GONE);
            }
        } else {
            vh.img_instagram_icon.setAlpha(1f);
        }
        vh.img_instagram_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user_id == Appc.my_user_id){
                    if (user_profile.getUser_instagram() == null) {
                            Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                            editProfile.putExtra("setScreenName", "profile_my");
                            mContext.startActivity(editProfile);

                    }else {
                        Intent web = new Intent(mContext, ProfileLinkActivity.class);
                        web.putExtra("screen_name", "android_my_profile");
                        web.putExtra("url", user_profile.getUser_instagram());
                        mContext.startActivity(web);
                    }
                }else {
                    if (user_profile.getUser_instagram() != null)
                        NothereDialog(mContext);
                }
            }
        });

        // The green online circle depends only on DateUtils.isOnline applied to the user's last
        // login time.
        if (DateUtils.isOnline(mContext,user_profile.getUser_login_time()))
            vh.on_user_circle.setVisibility(View.VISIBLE);
        else
            vh.on_user_circle.setVisibility(View.GONE);



        // Here the owner test uses user_profile's id rather than the adapter's user_id. The owner
        // first gets the home, job and style rows in hint state (dimmed icons and hint text), and
        // the job and hometown checks below then replace the hints with real values.
        if (user_profile.getUser_id() == Appc.my_user_id) {
            vh.layout_home.setVisibility(View.VISIBLE);
            vh.layout_job.setVisibility(View.VISIBLE);
            vh.layout_style_zone.setVisibility(View.VISIBLE);
            vh.layout_style_default.setVisibility(View.VISIBLE);

            // All three style slots start hidden; the trip-style step below shows one slot for
            // each style flag that is set.
            for (int i = 0; i < 3; i++)
                vh.layout_style[i].setVisibility(View.GONE);

            vh.img_home_icon.setAlpha(0.2f);
            vh.img_job_icon.setAlpha(0.2f);

            vh.txt_job.setText(mContext.getString(R.string.subject_hint));
            vh.txt_home.setText(mContext.getString(R.string.hometown_hint));

            vh.layout_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                    editProfile.putExtra("setScreenName", "profile_my");
                    mContext.startActivity(editProfile);
                }
            });

            vh.layout_job.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                    editProfile.putExtra("setScreenName", "profile_my");
                    mContext.startActivity(editProfile);

                }
            });

            vh.layout_style_zone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent editProfile = new Intent(mContext, EditProfileActivity.class);

                    editProfile.putExtra("setScreenName", "profile_my");
                    mContext.startActivity(editProfile);

                }
            });

        } else {
            // For a visitor these rows start hidden, but the job and hometown checks below make
            // their row visible again when a value exists.
            vh.layout_style_zone.setVisibility(View.GONE);
            vh.layout_home.setVisibility(View.GONE);
            vh.layout_job.setVisibility(View.GONE);
        }



        // A job sets the text and switches to the normal text color and a full-alpha icon. Without
        // one, the text color and dimmed icon mark hint state, and visibility is left as set
        // above.
        if (user_profile.getUser_job() != null) {
            vh.layout_job.setVisibility(View.VISIBLE);
            vh.txt_job.setText(user_profile.getUser_job());
            vh.txt_job.setTextColor(mContext.getResources().getColor(R.color.five));

            vh.img_job_icon.setAlpha(1f);

        } else {

            vh.txt_job.setTextColor(mContext.getResources().getColor(R.color.nine));
            vh.img_job_icon.setAlpha(0.2f);
        }



        // A city id of 0 means no hometown. Otherwise the text is the city name and country joined
        // with a comma, e.g. "Seoul, Korea".
        if (user_profile.getUser_city_id() != 0) {
            vh.layout_home.setVisibility(View.VISIBLE);
            vh.txt_home.setText(user_profile.getUser_city_name() + ", " + user_profile.getUser_city_country());


            vh.txt_home.setTextColor(mContext.getResources().getColor(R.color.five));

            vh.img_home_icon.setAlpha(1f);

        } else {

            vh.txt_home.setTextColor(mContext.getResources().getColor(R.color.nine));
            vh.img_home_icon.setAlpha(0.2f);
        }

        // The eight trip-style flags come from user_profile's individual getters, in order 1 to 8.
        ArrayList<Integer> user_trip_style = new ArrayList<>();
        user_trip_style.add(user_profile.getUser_trip_style1());
        user_trip_style.add(user_profile.getUser_trip_style2());
        user_trip_style.add(user_profile.getUser_trip_style3());
        user_trip_style.add(user_profile.getUser_trip_style4());
        user_trip_style.add(user_profile.getUser_trip_style5());
        user_trip_style.add(user_profile.getUser_trip_style6());
        user_trip_style.add(user_profile.getUser_trip_style7());
        user_trip_style.add(user_profile.getUser_trip_style8());


        // Collects the 0-based index of each flag equal to 1. Example: flags 2 and 5 set gives [1,
        // 4], which fills slots 0 and 1 with the strings for styles 1 and 4.
        ArrayList<Integer> user_trip_style_number = new ArrayList<>();
        for (int i = 0; i < user_trip_style.size(); i++) {
            if (user_trip_style.get(i) == 1) {
                    user_trip_style_number.add(i);
                }

            }


        // When any style is set, the owner's default placeholder is hidden and the zone is shown.
        // With none set, the owner still sees the zone with its default placeholder and a visitor
        // sees no zone.
        if (user_trip_style_number.size() > 0) {
            vh.img_style_icon.setAlpha(1f);

            if (user_id == Appc.my_user_id)
                vh.layout_style_default.setVisibility(View.GONE);


            vh.layout_style_zone.setVisibility(View.VISIBLE);

            for (int i = 0; i < user_trip_style_number.size(); i++) {
                vh.layout_style[i].setVisibility(View.VISIBLE);
                vh.txt_style[i].setText(Utils.getUserTripStyleString(mContext, user_trip_style_number.get(i)));

            }

            } else {
                vh.img_style_icon.setAlpha(0.2f);

            if (user_id == Appc.my_user_id){
                vh.layout_style_zone.setVisibility(View.VISIBLE);
                vh.layout_style_default.setVisibility(View.VISIBLE);
            }else{
                vh.layout_style_zone.setVisibility(View.GONE);
            }

            }

        // 뱃지 설정

        vh.badge_zone.removeAllViews();

        // Each badge cell is a quarter of the screen width, so four badges fill one row.
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(
                Appc.screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams ListParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        // Rows are the badge count divided by 4, rounded up. Example: 10 badges give 2 full rows
        // plus one more for the remaining 2, so 3 rows of 4, 4 and 2. Zero badges give no rows.
        int badgeCnt = this.userBadgeArrayList.size();
        int ListCnt = badgeCnt / 4;
        if (badgeCnt % 4 != 0) {
            ListCnt++;
        }
        View[] badgeViews = new View[badgeCnt];
        LinearLayout[] badgeLinearViews = new LinearLayout[ListCnt];

        for (int i = 0; i < ListCnt; i++) {
            badgeLinearViews[i] = new LinearLayout(mContext);
            // Row i holds badges i*4 through i*4+3. The bound check stops the last row at the real
            // badge count.
            for (int j = i * 4; j < i * 4 + 4; j++) {
                if (j < badgeCnt) {
                    badgeViews[j] = initBadgeView(this.userBadgeArrayList.get(j),isBadgeList);
                    badgeLinearViews[i].addView(badgeViews[j], badgeParams);
                }
            }
            vh.badge_zone.addView(badgeLinearViews[i], ListParams);
        }
        // The badge zone always ends visible here, whatever was set for it earlier in
        // onBindViewHolder.
        vh.badge_zone.setVisibility(View.VISIBLE);


    }


    /**
     * Writes the four totals, hides the map share button, clears the old country images and
     * redraws them. DrawMapAsync shows the share button again only for the owner, and only after
     * drawing succeeds.
     */
    public void setMapView(MapViewHolder vh){

        vh.profile_txt_country_count.setText(Integer.toString(country_count));
        vh.profile_txt_cities_count.setText(city_count + "");
        vh.profile_txt_days_count.setText(day_count + "");
        vh.profile_txt_trip_count.setText(trip_count + "");

        vh.btn_share_map.setVisibility(View.GONE);
        vh.layout_country_img.removeAllViews();
        startDrawMap(vh);

    }

    /**
     * Starts a fresh map drawing task for this holder. The running task is kept as the overlay's
     * tag so it can be found and stopped on the next bind.
     */
    private void startDrawMap(MapViewHolder vh) {
        // AsyncTask.cancel(false) lets a running doInBackground finish but skips its
        // onPostExecute, so a stale task on a recycled holder does not add a second set of
        // countries.
        Object running = vh.layout_country_img.getTag();
        if (running instanceof DrawMapAsync)
            ((DrawMapAsync) running).cancel(false);
        DrawMapAsync task = new DrawMapAsync(mContext, vh.layout_country_img, vh.btn_share_map);
        vh.layout_country_img.setTag(task);
        task.execute();
    }


    /**
     * Returns world_zone's drawing cache with the share button hidden during capture, then shows
     * the button again before returning.
     */
    public Bitmap createShareMapBitmap(Button btn_share_map, RelativeLayout world_zone){

        btn_share_map.setVisibility(View.GONE);
        world_zone.buildDrawingCache();
        Bitmap shareMapImage = world_zone.getDrawingCache();
        btn_share_map.setVisibility(View.VISIBLE);
        return shareMapImage;
    }


    /**
     * Inflates one badge cell. Badges whose image name is inapp use a bundled drawable chosen from
     * the user's badge level; the others load from the badge file host through Glide.
     */
    public View initBadgeView(Badge badge, Boolean isBadgeList) {

        LayoutInflater linf =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View badgeView = linf.inflate(R.layout.layout_user_badge_item,
                null, false);

        TextView badge_name = (TextView) badgeView.findViewById(R.id.badge_name);

        ImageView badge_inapp_img = (ImageView) badgeView.findViewById(R.id.badge_inapp_img);
        ImageView badge_img = (ImageView) badgeView.findViewById(R.id.badge_img);


        if (badge.getBadge_image().equals("inapp")) {
            badge_inapp_img.setVisibility(View.VISIBLE);
            badge_inapp_img.setImageResource(Utils.getUserBadgeImageResource(badge, badge.getUser_badge_level()));
        } else {
            badge_img.setVisibility(View.VISIBLE);


            imageLoader = Appc.getInstance().getImageLoader();

            // The file name depends on level. Badge level 0 uses the plain image name. Otherwise a
            // positive user level is appended, e.g. image name plus "_2". Any other case uses the
            // "_3" variant.
            if (badge.getBadge_level() == 0) {
                getUserBadgeImage(badge, badge_img, "http://file.cdn.example/badge/" + badge.getBadge_image() + ".png");
            } else if (badge.getUser_badge_level() > 0) {
                getUserBadgeImage(badge, badge_img, "http://file.cdn.example/badge/" + badge.getBadge_image() + "_" + badge.getUser_badge_level() + ".png");
            } else {
                getUserBadgeImage(badge, badge_img, "http://file.cdn.example/badge/" + badge.getBadge_image() + "_3.png");
            }
        }
        // With isBadgeList false, both badge images and the name are drawn at 0.2 alpha.
        if (!isBadgeList) {
            badge_img.setAlpha(0.2f);
            badge_inapp_img.setAlpha(0.2f);
            badge_name.setAlpha(0.2f);

        }

        return badgeView;
    }

    /**
     * Loads a badge image as a 100 by 100 bitmap into a Glide SimpleTarget. The view is hidden
     * while loading or cleared and shown when the bitmap arrives; a failed load leaves it hidden.
     */
    public void getUserBadgeImage(final Badge badge, final ImageView imgView, String imgUrl) {


        Glide.with(mContext).load(imgUrl).
                asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);

                imgView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);

                imgView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(resource);


            }
        });


    }

    /**
     * Loads the Facebook Graph profile picture for the given id at 300 by 300. The progress bar is
     * shown while the load is pending and hidden once the bitmap is set; on failure it stays
     * visible.
     */
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar){


        Glide.with(mContext).load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=300&height=300").
                asBitmap().into(new SimpleTarget<Bitmap>(300, 300) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);

                profile_progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);

                profile_progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                profile_progress_bar.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(resource);

            }
        });


    }



    /**
     * Loads the trip's long city photo into a card. The Glide target is stored as the ImageView's
     * tag so that the next bind of this view can clear it.
     */
    public void getCityImage(final Trip userTrip, final ImageView imgView, final ProgressBar content_progress_bar) {





        // Glide.clear cancels the earlier request on this view, so a slow load for a previous trip
        // cannot land on the recycled card.
        Object previous = imgView.getTag();
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) previous);
        }
        SimpleTarget<Bitmap> target = Glide.with(mContext).load("http://file.cdn.example/city/" + userTrip.getCity_long_photo_url()).
                asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                content_progress_bar.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(resource);

            }

            @Override
            public void setRequest(Request request) {
                super.setRequest(request);
            }

            @Override
            public Request getRequest() {
                return super.getRequest();
            }

            // While loading, and again after a clear, the spinner replaces the image.
            // onResourceReady swaps them back.
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);


                content_progress_bar.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);

                content_progress_bar.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });
        imgView.setTag(target);


    }

    /**
     * Builds one bitmap per visited country off the main thread, then places each one as an
     * ImageView on the overlay at the country's own x, y, width and height.
     */
    class DrawMapAsync extends AsyncTask<String, String, Boolean> {
        Context mContext;
        public FrameLayout layout_country_img;
        Button btn_share_map;
        ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();

        public DrawMapAsync(Context mContext, FrameLayout layout_country_img, Button btn_share_map) {
            this.layout_country_img = layout_country_img;
            this.mContext = mContext;
            this.btn_share_map = btn_share_map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts each run with an empty bitmap list, so bitmapArrayList index i matches
            // userCountryArrayList index i in onPostExecute.
            bitmapArrayList.clear();
        }

        /**
         * Reads the adapter's shared country list. Any exception in a country's bitmap load ends
         * the task with false, and nothing is drawn.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Country country;
                for (int i = 0; i < userCountryArrayList.size(); i++) {
                    country = userCountryArrayList.get(i);
                    bitmapArrayList.add(country.getMap_country_image_bitmap(mContext));


                }


                return true;
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only a successful load adds views. The loop reads userCountryArrayList again, so it
            // relies on the list having the same length as when the bitmaps were loaded.
            if (result) {

                try {

                    Country country;
                    ImageView img;
                    for (int i = 0; i < userCountryArrayList.size(); i++) {
                        country = userCountryArrayList.get(i);

                        img = new ImageView(mContext);
                        img.setImageBitmap(bitmapArrayList.get(i));
                        // Country sizes and positions are pixel values in the overlay's
                        // screen-width by world-height space.
                        img.setLayoutParams(new FrameLayout.LayoutParams(country.getWidth(), country.getHeight()));
                        img.setX(country.getX());
                        img.setY(country.getY());
                        layout_country_img.addView(img);
                    }

                    // Only the user's own profile shows the share button.
                    if (user_id == Appc.my_user_id) btn_share_map.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }


            }
        }
    }
    /**
     * Shows a non-cancelable alert with the not-here message. Its single button just closes it.
     */
    public void NothereDialog(Context mContext){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.title_not_here).setCancelable(false).setPositiveButton(R.string.title_not_here_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        AlertDialog alert = alt_bld.create();


        alert.show();
    }
    /**
     * Shows a non-cancelable dialog titled with the user's name and the KakaoTalk id as its
     * message. Confirming copies the id to the clipboard, closes the dialog and shows a copied
     * notice; the negative button only closes it.
     */
    public void KakaoCopyDialog(final Context mContext, final String user_kakaotalk_id, final String user_name){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_kakao_popup,user_name)).setMessage(user_kakaotalk_id).setCancelable(false).setPositiveButton(R.string.title_kakao_copy_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is kakaotalk_id and the clip text is the plain id.
                ClipData clipData = ClipData.newPlainText("kakaotalk_id", user_kakaotalk_id);
                clipboardManager.setPrimaryClip(clipData);

                dialog.cancel();
                CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                alert.show();

            }
        }).setNegativeButton(R.string.title_kakao_copy_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alt_bld.create();

        alert.show();
    }

    /**
     * Same flow as the KakaoTalk dialog with the LINE title and a clip labelled line_id. The
     * parameter named user_kakaotalk_id carries the LINE id, and the copied notice reuses the
     * KakaoTalk string.
     */
    public void LineCopyDialog(final Context mContext, final String user_kakaotalk_id, final String user_name){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_line_popup,user_name)).setMessage(user_kakaotalk_id).setCancelable(false).setPositiveButton(R.string.title_kakao_copy_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("line_id", user_kakaotalk_id);
                clipboardManager.setPrimaryClip(clipData);

                dialog.cancel();
                CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                alert.show();

            }
        }).setNegativeButton(R.string.title_kakao_copy_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alt_bld.create();

        alert.show();
    }


    /**
     * Same flow again for WeChat, with a clip labelled wechat_id. The user_kakaotalk_id parameter
     * holds the WeChat id passed from the header.
     */
    public void WechatCopyDialog(final Context mContext, final String user_kakaotalk_id, final String user_name){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_wechat_popup,user_name)).setMessage(user_kakaotalk_id).setCancelable(false).setPositiveButton(R.string.title_kakao_copy_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("wechat_id", user_kakaotalk_id);
                clipboardManager.setPrimaryClip(clipData);

                dialog.cancel();
                CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                alert.show();

            }
        }).setNegativeButton(R.string.title_kakao_copy_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alt_bld.create();

        alert.show();
    }
}
