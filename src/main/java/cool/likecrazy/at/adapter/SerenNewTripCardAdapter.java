/*
 * Renders one user's profile page in a RecyclerView from a single list of Trip objects. Rows whose
 * trip id is -1, -2, -3 or -4 stand for the profile header, the travel map, the home-city card and
 * the trip section title; every other row is a trip card. getItemViewType turns those ids into
 * view types, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it,
 * handing the two largest rows to setHeaderView and setMapView. Profile fields and the badge,
 * country and location lists are adapter state that the constructor and setProfileData must set
 * before binding. Most controls depend on whether user_id equals Appc.my_user_id.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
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
import cool.likecrazy.at.activitys.DealWebActivity;
import cool.likecrazy.at.activitys.EditProfileActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.MatchUserListActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.ProfileLinkActivity;
import cool.likecrazy.at.activitys.ProfilePictureActivity;
import cool.likecrazy.at.activitys.SearchHomeActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.activitys.UserFbWebViewActivity;
import cool.likecrazy.at.objects.Badge;
import cool.likecrazy.at.objects.Country;
import cool.likecrazy.at.objects.Deal;
import cool.likecrazy.at.objects.Location;
import cool.likecrazy.at.objects.Profile;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.ui.CirclePageIndicator;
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

public class SerenNewTripCardAdapter extends RecyclerView.Adapter<SerenNewTripCardAdapter.ViewHolder> {
    /**
     * These are negative so they can never collide with the 0 that the base getItemViewType
     * returns for ordinary trip cards. Each constant pairs with the trip id of the same value in
     * getItemViewType.
     */
    private static final int HEADER_VIEW = -1;
    private static final int MAP_VIEW = -2;
    private static final int CATEGORY_LOCAITON = -3;
    private static final int CATEGORY_TRIP = -4;

    /**
     * This context inflates views and starts activities. setHeaderView and the share handlers also
     * cast it to a concrete activity class, so it has to be an activity context, not the
     * application context.
     */
    Context mContext;
    /**
     * The caller's list is held by reference, so the caller's later edits show after update(), and
     * remove() edits the caller's list as well. Sentinel rows sit in it next to real trips, so
     * every position counts them too.
     */
    public ArrayList<Trip> items;
    /**
     * This is the id of the profile being shown. Every owner-only control compares it with
     * Appc.my_user_id, so an equal value turns on edit, share, create and menu controls throughout
     * the adapter.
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
     * The array starts with eight slots, and setProfileData replaces it with the profile's array.
     * setHeaderView does not read this field; it builds its own list from the profile's eight
     * style getters.
     */
    public int[] user_trip_style = new int[8];
    public int user_age = 0;
    public int user_city_id = 0;
    public String user_kakaotalk_id = "";
    public String user_wechat_id = "";
    public String user_line_id = "";
    public String user_instagram = "";
    public String user_city_name = "";
    public String user_city_country = "";
    public String user_job = "";

    /**
     * When this is false, initBadgeView dims every badge and its name to 0.2 alpha. On another
     * user's profile it also decides whether the badge zone starts visible in onBindViewHolder.
     */
    public boolean isBadgeList;
    ImageLoader imageLoader;
    /**
     * One share dialog serves every map row. Each bind of a map row replaces it, and the click
     * handlers read the field only when tapped, so they always reach the dialog made by the latest
     * map bind.
     */
    ImageShareDialog dlg;
    ArrayList<Badge> userBadgeArrayList;
    ArrayList<Country> userCountryArrayList;
    ArrayList<Location> userLocationArrayList;
    SerenNewTripCardAdapter mUserTripListAdapter;
    public Profile user_profile;
    String setScreenName;
    /**
     * A tracker is fetched again at each tracked click and is kept here only until the next click.
     * It is never read between clicks.
     */
    Tracker t;
    RecyclerView listView;

    /**
     * The constructor keeps the three lists by reference and issues no refresh. Profile fields
     * stay at their defaults until a setProfileData overload runs, and the header, map and
     * location rows depend on those values.
     */
    public SerenNewTripCardAdapter(Context context, ArrayList<Trip> items, ArrayList<Badge> userBadgeArrayList, ArrayList<Country> userCountryArrayList, int user_id, RecyclerView listView, String setScreenName) {
        this.mContext = context;
        this.items = items;
        this.userBadgeArrayList = userBadgeArrayList;
        this.userCountryArrayList = userCountryArrayList;
        mUserTripListAdapter = this;
        this.mContext = context;
        this.items = items;
        this.user_id = user_id;
        this.setScreenName = setScreenName;
        this.listView = listView;
    }

    /**
     * This overload copies the profile's counters and texts into the fields, keeps the Profile
     * itself for setHeaderView and stores the location list read by the home-city card. The
     * facebook id arrives as a string and Long.parseLong runs first, so a null or non-numeric id
     * throws before any field is assigned. It notifies nothing, so the caller must call update()
     * or another notify afterwards for visible rows to change.
     */
    public void setProfileData(Profile profile,  boolean isBadgeList, ArrayList<Location> userLocationArrayList) {
        this.user_facebook_id = Long.parseLong(profile.getUser_facebook_id());
        this.user_name = profile.getUser_name();
        this.user_gender = profile.getUser_gender();
        this.user_profile_message = profile.getUser_profile_message();
        this.user_homepage = profile.getUser_homepage();
        this.friends_count = profile.getFriends_count();
        this.view_count = profile.getVisit_count();
        this.country_count = profile.getCountry_count();
        this.city_count = profile.getCity_count();
        this.day_count = profile.getDay_count();
        this.trip_count = profile.getTrip_count();
        this.user_trip_style = profile.getUser_trip_style();
        this.isBadgeList = isBadgeList;
        this.user_profile = profile;
        this.userLocationArrayList = userLocationArrayList;
    }

    /**
     * This field-by-field variant ends with notifyDataSetChanged, so every visible row rebinds at
     * once. It leaves user_profile and the location list as they were, so the header and home-city
     * rows still rely on values from the Profile overload. The style array is stored as the
     * caller's own reference.
     */
    public void setProfileData(long user_facebook_id, String user_name, String user_gender, String user_profile_message, String user_homepage, int friends_count, int view_count, int country_count, int city_count, int day_count, int trip_count, int[] user_trip_style, boolean isBadgeList, int user_age, String user_kakaotalk_id, String user_line_id, String user_wechat_id, String user_instagram, int user_city_id, String user_city_name, String user_city_country, String user_job) {
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.user_gender = user_gender;
        this.user_profile_message = user_profile_message;
        this.user_homepage = user_homepage;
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
        this.user_wechat_id = user_wechat_id;
        this.user_instagram = user_instagram;
        this.user_city_id = user_city_id;
        this.user_city_name = user_city_name;
        this.user_city_country = user_city_country;
        this.user_job = user_job;
        notifyDataSetChanged();
    }

    /**
     * Chooses the layout and holder from the view type that getItemViewType produced. Any type
     * other than the four sentinels, including 0 for real trips, falls through to the trip card
     * layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == HEADER_VIEW){
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_profile_header, parent, false);
            holder = new ProfileViewHolder(v);
        } else if(viewType == MAP_VIEW){
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_trip_map_item, parent, false);
            holder = new MapViewHolder(v);
        } else if(viewType == CATEGORY_LOCAITON){
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_profile_location_category_card, parent, false);
            holder = new CategoryLocationViewHolder(v);
        } else if(viewType == CATEGORY_TRIP){
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_profile_trip_category_card, parent, false);
            holder = new CategoryTripViewHolder(v);
        } else {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seren_profile_trip_card_item, parent, false);
            holder = new TripCardViewHolder(v);
        }
        return holder;
    }

    /**
     * Dispatches on the holder's runtime class rather than on the position. It then sets every
     * listener and visibility again, because holders are recycled and a row would otherwise keep
     * the previous row's state. All of the binding runs in one try block, so an exception is
     * logged and leaves the rest of that row as it was.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            if(holder instanceof CategoryTripViewHolder){
                final CategoryTripViewHolder vh = (CategoryTripViewHolder) holder;
                // Only the owner gets the create-trip shortcut. Visitors have the button removed
                // from the layout, so it takes no space.
                if (user_id == Appc.my_user_id) {
                    vh.btn_create_trip.setVisibility(View.VISIBLE);
                    vh.btn_create_trip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, CreateTripActivity.class);
                            mContext.startActivity(i);
                        }
                    });
                } else {
                    vh.btn_create_trip.setVisibility(View.GONE);
                }
            } else if(holder instanceof CategoryLocationViewHolder){
                final CategoryLocationViewHolder vh = (CategoryLocationViewHolder) holder;
                // Only the first location is shown. An empty list skips the whole block and leaves
                // the card as it was inflated or last bound.
                if (userLocationArrayList.size() > 0) {
                    final Location location = userLocationArrayList.get(0);
                    // A city id of 0 means no home city is set. The empty box replaces the city
                    // box, and tapping it opens the city search with type 0 and trip id -1.
                    if (location.getUser_city_id() == 0) {
                        vh.location_city_null_box.setVisibility(View.VISIBLE);
                        vh.location_city_box.setVisibility(View.GONE);
                        vh.location_city_null_box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent searchcity = new Intent(mContext, SearchHomeActivity.class);
                                searchcity.putExtra("type", 0);
                                searchcity.putExtra("trip_id", -1);
                                mContext.startActivity(searchcity);
                            }
                        });
                    } else {
                        vh.location_city_null_box.setVisibility(View.GONE);
                        vh.location_city_box.setVisibility(View.VISIBLE);
                        // This starts an asynchronous Glide load. The progress bar stays up and
                        // the image stays hidden until the bitmap arrives.
                        getLocationImage(location, vh.profile_trip_city_img, vh.city_photo_progress_bar);
                        vh.txt_feed_item_city_name.setText(location.getUser_city_name());
                        if (user_id == Appc.my_user_id) {
                            vh.btn_feed_item_more.setVisibility(View.VISIBLE);
                            vh.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The more menu receives the Location itself together with the
                                    // android_profile_my label. It is attached only for the owner;
                                    // visitors get the button removed.
                                    MoreDialog dlg = new MoreDialog(mContext, location, "android_profile_my");
                                    dlg.show();
                                }
                            });
                        } else {
                            vh.btn_feed_item_more.setVisibility(View.GONE);
                        }
                    }
                }
            } else if(holder instanceof TripCardViewHolder){
                final TripCardViewHolder vh = (TripCardViewHolder) holder;
                // Trip cards index items directly by adapter position. Sentinel rows before a card
                // count toward its position.
                final Trip userTrip = items.get(position);
                vh.txt_feed_item_city_name.setText(userTrip.getCity_name());
                // Each counter shows only when it is positive, prefixed with its label; for
                // example, a story count of 4 reads "STORY 4". A zero hides the view with GONE so
                // it takes no space on the card.
                if(userTrip.getTrip_story_event_count() > 0){
                    vh.txt_trip_story_chat_count.setVisibility(View.VISIBLE);
                    vh.txt_trip_story_chat_count.setText("CHAT "+Integer.toString(userTrip.getTrip_story_event_count()));
                } else {
                    vh.txt_trip_story_chat_count.setVisibility(View.GONE);
                }
                if(userTrip.getTrip_story_count() > 0){
                    vh.txt_trip_story_count.setVisibility(View.VISIBLE);
                    vh.txt_trip_story_count.setText("STORY "+Integer.toString(userTrip.getTrip_story_count()));
                } else {
                    vh.txt_trip_story_count.setVisibility(View.GONE);
                }
                if(userTrip.getTrip_story_photo_count() > 0){
                    vh.txt_trip_story_photo_count.setVisibility(View.VISIBLE);
                    vh.txt_trip_story_photo_count.setText("PHOTO "+Integer.toString(userTrip.getTrip_story_photo_count()));
                } else {
                    vh.txt_trip_story_photo_count.setVisibility(View.GONE);
                }
                if(userTrip.getTrip_view_count() > 0){
                    vh.txt_feed_item_trip_view_count.setVisibility(View.VISIBLE);
                    vh.txt_feed_item_trip_view_count.setText("VIEW "+Integer.toString(userTrip.getTrip_view_count()));
                } else {
                    vh.txt_feed_item_trip_view_count.setVisibility(View.GONE);
                }
                // Both dates pass through DateUtils.upToOutDate and are joined with " ~ " into one
                // range string.
                vh.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(userTrip.getTrip_start_date())+" ~ "+DateUtils.upToOutDate(userTrip.getTrip_end_date()));
                // The menu, match areas and deal slots below are wired only for the owner.
                // Visitors reach the else branch, which hides the match areas and the more button.
                if(user_id == Appc.my_user_id){
                    vh.btn_feed_item_more.setVisibility(View.VISIBLE);
                    vh.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu opens first, then a tripmore event is sent under the
                            // android_profile_my category with advertising-id collection turned
                            // on.
                            MoreDialog dlg = new MoreDialog(mContext, userTrip, "android_profile_my");
                            dlg.show();
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("tripmore").build());
                        }
                    });

                    // A match count of zero or more shows both match areas. A negative count hides
                    // the matched-users area but keeps the story area, which opens the same
                    // StoryListMatchActivity screen in both branches.
                    if(userTrip.getMatch_count() >= 0){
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
                                // Saves the trip's last match creation time under a key ending in
                                // the trip id; for example, trip 57 uses
                                // last_match_create_time_57. It then clears the new flag on both
                                // the view and the Trip object, so a later rebind keeps the marker
                                // hidden.
                                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_match_create_time_"+userTrip.getTrip_id(), userTrip.getLast_match_create_time());
                                vh.img_matching_user_new.setVisibility(View.GONE);
                                userTrip.setMatchNew(false);
                            }
                        });

                        vh.match_story_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(mContext, StoryListMatchActivity.class);
                                i.putExtra("create_type", 0);
                                // The viewer's own id is sent here, not the profile's user_id.
                                // This branch runs only when the two are equal, so both values are
                                // the same.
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

                        // The new-match marker follows the flag stored on the Trip, which the
                        // matched-users click above sets to false.
                        if(userTrip.isMatchNew()){
                            vh.img_matching_user_new.setVisibility(View.VISIBLE);
                        } else {
                            vh.img_matching_user_new.setVisibility(View.GONE);
                        }

                        // The number appears only for one or more matches. At zero the area stays
                        // visible without a count.
                        if(userTrip.getMatch_count() > 0){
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

                    int this_deal_type_id;
                    // All seven deal slots are hidden first, so a recycled card shows only this
                    // trip's deals.
                    for (int i = 0; i < 7; i++) {
                        vh.deal_layout[i].setVisibility(View.GONE);
                    }
                    for (int i = 0; i < userTrip.getDeal().size(); i++) {
                        final Deal deal = userTrip.getDeal().get(i);
                        // Deal type ids are 1-based and map to slots 0 to 6; for example, type 3
                        // fills deal_layout[2]. Two deals of the same type share one slot, and the
                        // later deal's text and click target replace the earlier one's.
                        this_deal_type_id = deal.getDeal_type_id() - 1;
                        vh.deal_layout[this_deal_type_id].setVisibility(View.VISIBLE);
                        vh.deal_txt[this_deal_type_id].setText(deal.getDeal_text());

                        vh.deal_layout[this_deal_type_id].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The deal page receives the deal id and its url. Each slot's
                                // listener captures its own Deal, so taps go to the deal that last
                                // filled that slot.
                                Intent dealView = new Intent(mContext, DealWebActivity.class);
                                dealView.putExtra("deal_id", deal.getDeal_id());
                                dealView.putExtra("url", deal.getDeal_url());
                                mContext.startActivity(dealView);
                            }
                        });
                    }
                } else {
                    vh.match_user_layout.setVisibility(View.GONE);
                    vh.match_story_layout.setVisibility(View.GONE);
                    vh.btn_feed_item_more.setVisibility(View.GONE);
                }
                // The card body and the photo strip background open the trip's story list for the
                // owner, or for anyone when the trip has at least one story. Otherwise both
                // listeners are removed, so a recycled card cannot open the previous trip.
                if(user_id == Appc.my_user_id || userTrip.getTrip_story_count() > 0) {
                    vh.itemView.setOnClickListener(new View.OnClickListener() {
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
                            // These extras carry the profile owner's id, facebook id and name, not
                            // the viewer's. The story list therefore knows whose trip it is
                            // showing.
                            i.putExtra("user_id", user_id);
                            i.putExtra("user_facebook_id", user_facebook_id);
                            i.putExtra("user_name", user_name);
                            mContext.startActivity(i);
                        }
                    });

                    vh.trip_pager_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                    vh.itemView.setOnClickListener(null);
                    vh.trip_pager_back.setOnClickListener(null);
                }
                // A new horizontal layout manager and a new photo adapter are set on every bind,
                // so the inner list always shows this trip's photos and never a recycled card's.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                vh.trip_pager.setLayoutManager(mLayoutManager);
                TripCardStoryPhotoCardAdapter adapter = new TripCardStoryPhotoCardAdapter(mContext, userTrip, userTrip.getTrip_photos(), user_id, user_facebook_id, user_name);
                vh.trip_pager.setAdapter(adapter);
            } else if(holder instanceof ProfileViewHolder){
                ProfileViewHolder vh = (ProfileViewHolder) holder;
                // For visitors the edit button becomes INVISIBLE rather than GONE, so it keeps its
                // space in the header. The profile message view starts hidden for visitors.
                if (user_id != Appc.my_user_id) {
                    vh.btn_profile_edit.setVisibility(View.INVISIBLE);
                    if (isBadgeList) {
                        vh.badge_zone.setVisibility(View.VISIBLE);
                    } else {
                        vh.badge_zone.setVisibility(View.GONE);
                    }
                    vh.txt_profile_story.setVisibility(View.GONE);
                } else {
                    vh.btn_profile_edit.setVisibility(View.VISIBLE);
                    vh.txt_profile_story.setVisibility(View.VISIBLE);
                }
                // The edit and badge listeners are attached for every viewer. The badge list opens
                // for this profile's user_id.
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
                        badges.putExtra("user_id", user_id);
                        mContext.startActivity(badges);
                    }
                });
                // setHeaderView fills the rest of the header and reads user_profile, so a
                // setProfileData(Profile, ...) call must have happened before this row binds.
                setHeaderView(vh);
            } else if(holder instanceof MapViewHolder){
                final MapViewHolder vh = (MapViewHolder) holder;
                // All eight counter and label views get the shared Appc.godic2 typeface on each
                // bind.
                vh.profile_txt_trip_count.setTypeface(Appc.godic2);
                vh.profile_txt_country_count.setTypeface(Appc.godic2);
                vh.profile_txt_cities_count.setTypeface(Appc.godic2);
                vh.profile_txt_days_count.setTypeface(Appc.godic2);
                vh.profile_txt_days.setTypeface(Appc.godic2);
                vh.profile_txt_trip.setTypeface(Appc.godic2);
                vh.profile_txt_country.setTypeface(Appc.godic2);
                vh.profile_txt_cities.setTypeface(Appc.godic2);
                // On another user's profile the map area has no share or create controls. Tapping
                // the map clears the country layer and starts a fresh draw.
                if (user_id != Appc.my_user_id) {
                    vh.layout_create_trip.setVisibility(View.GONE);
                    vh.btn_share_map.setVisibility(View.GONE);
                    vh.world_zone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vh.layout_country_img.removeAllViews();
                            new DrawMapAsync(mContext, vh.layout_country_img, vh.btn_share_map).execute();
                        }
                    });
                } else {
                    vh.btn_share_map.setVisibility(View.VISIBLE);
                    vh.world_zone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sharing goes ahead at once when the context is not exactly
                            // MainTabActivity. Inside MainTabActivity it runs only when
                            // checkSharePermission(11) returns true, and otherwise the tap does
                            // nothing. The map is snapshotted without the share button and handed
                            // to the dialog under a name made of "in" and the current time in
                            // milliseconds.
                            if (mContext.getClass() != MainTabActivity.class || ((MainTabActivity) mContext).checkSharePermission(11)) {
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());
                                Bitmap shareMapImage = createShareMapBitmap(vh.btn_share_map, vh.world_zone);
                                Calendar cal = Calendar.getInstance();
                                dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), "android_profile_my", 0);
                                dlg.show();
                            }
                        }
                    });
                }

                // 이미지 쉐어 Dialog
                dlg = new ImageShareDialog(mContext);

                // The share button uses the same gate, event and snapshot as the map tap above.
                // The handlers read dlg only when tapped, after this bind has replaced it.
                vh.btn_share_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext.getClass() != MainTabActivity.class || ((MainTabActivity) mContext).checkSharePermission(11)) {
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());
                            Bitmap shareMapImage = createShareMapBitmap(vh.btn_share_map, vh.world_zone);
                            Calendar cal = Calendar.getInstance();
                            dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), "android_profile_my", 0);
                            dlg.show();
                        }
                    }
                });

                // Logs the profile id on every map bind.
                Logger.e("user_id == " + user_id);
                // The create-trip and share rows appear only for the owner, and tapping the create
                // row opens CreateTripActivity.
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

                // This is the third share entry point, with the same gate and snapshot. When
                // MainTabActivity refuses permission, the tap is only logged.
                vh.layout_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext.getClass() != MainTabActivity.class || ((MainTabActivity) mContext).checkSharePermission(11)) {
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder().setCategory("android_profile_my").setAction("imageshare").build());
                            Bitmap shareMapImage = createShareMapBitmap(vh.btn_share_map, vh.world_zone);
                            Calendar cal = Calendar.getInstance();
                            dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), "android_profile_my", 0);
                            dlg.show();
                        } else {
                            Logger.e("setOnClickListener");
                        }
                    }
                });
                // This runs last so that setMapView's GONE overrides the share-button visibility
                // set above. The button comes back only when the new draw finishes.
                setMapView(vh);
            }
        } catch (Exception e){
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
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
     * Builds a day-offset label. It parses the date with DateUtils.stringToCalendar, asks
     * DateUtils.dDay for a signed offset, and writes D, a full-width sign and the absolute value;
     * for example, 3 gives D＋3 and -2 gives D－2. An offset of zero gives the D-day label, and so
     * does any parse failure, because dDay then stays 0.
     */
    String getDday(String date) {
        int dDay = 0;
        String sDay;
        try {
            Calendar startCal = DateUtils.stringToCalendar(date);
            dDay = DateUtils.dDay(startCal);
        } catch (Exception e){
            Logger.e(e.toString());
        }
        if (dDay == 0) {
            sDay = "D\uff0dday";
        } else if (dDay > 0) {
            dDay = Math.abs(dDay);
            sDay = "D\uff0b" + dDay;
        } else {
            dDay = Math.abs(dDay);
            sDay = "D\uff0d" + dDay;
        }
        return sDay;
    }

    /**
     * Maps sentinel trip ids to view types: -1 is the header, -2 the map, -3 the home-city card
     * and -4 the trip section title. Any other id returns the base class value, which
     * RecyclerView.Adapter defines as 0. The items list is read without a null check, so this runs
     * only for positions that getItemCount reported.
     */
    @Override
    public int getItemViewType(int position) {
        return (items.get(position).getTrip_id() == -1) ? HEADER_VIEW : (items.get(position).getTrip_id() == -2) ? MAP_VIEW : (items.get(position).getTrip_id() == -3) ? CATEGORY_LOCAITON : (items.get(position).getTrip_id() == -4) ? CATEGORY_TRIP : super.getItemViewType(position);
    }

    /**
     * Use this after changing items or public fields directly. It rebinds every visible row.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Deletes from the shared list and then refreshes everything instead of notifying a single
     * removal, so no removal animation runs. The position counts sentinel rows.
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Fills the profile header from user_profile and the adapter fields. The FragmentManager comes
     * from the context cast to MainTabActivity when its class matches exactly, and to
     * ProfileActivity otherwise. Any other context therefore throws ClassCastException, which
     * onBindViewHolder's catch logs, and the rest of the header stays unbound.
     */
    public void setHeaderView(ProfileViewHolder vh) {
        FragmentManager fm;
        if(mContext.getClass() == MainTabActivity.class) {
            fm = ((MainTabActivity) mContext).getSupportFragmentManager();
        } else {
            fm = ((ProfileActivity) mContext).getSupportFragmentManager();
        }
        if(fm != null) {
            // Keeps four pages on each side of the current photo alive, so swiping back and forth
            // does not recreate their fragments.
            vh.user_profile_pager.setOffscreenPageLimit(4);
            TripCardStoryPhotoPagerAdapter mPagerAdapter = new TripCardStoryPhotoPagerAdapter(fm, mContext, user_profile);
            vh.user_profile_pager.setAdapter(mPagerAdapter);
            vh.profile_circleIndicator.setViewPager(vh.user_profile_pager);

            // The photo edit button needs both more than one photo and the viewer being the
            // profile's user. With one photo or none it is removed from the layout.
            if (user_profile.getUser_photos().size() > 1 && user_profile.getUser_id() == Appc.my_user_id) {
                vh.btn_edt_profile_photo.setVisibility(View.VISIBLE);
                vh.btn_edt_profile_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, ProfilePictureActivity.class);
                        mContext.startActivity(i);
                    }
                });
            } else {
                vh.btn_edt_profile_photo.setVisibility(View.GONE);
            }
        }

        vh.txt_profile_user_name.setText(user_name);
        // Only the exact values male and female get a label. Any other value leaves whatever text
        // the view already had.
        if (user_gender.equals("male")) {
            vh.txt_profile_gender.setText("Male");
        } else if (user_gender.equals("female")) {
            vh.txt_profile_gender.setText("Female");
        }
        try {
            // An age of 0 means no age and hides the view. Otherwise the view shows, for example,
            // "27, " so the gender text reads after it. Any exception while reading the age is
            // logged as age null and leaves the view untouched.
            if (user_profile.getUser_age() != 0) {
                vh.txt_profile_age.setVisibility(View.VISIBLE);
                vh.txt_profile_age.setText(Integer.toString(user_profile.getUser_age()) + ", ");
            } else {
                vh.txt_profile_age.setVisibility(View.GONE);
            }
        }catch (Exception e1){Logger.e("age null");}
        // For the owner, taps on the name, gender, age and message all open the profile editor
        // with setScreenName profile_my.
        if(user_id == Appc.my_user_id) {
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

        // A null message shows the hint string at half opacity. A present message is shown fully
        // opaque and forced visible, including on visitors' profiles where onBindViewHolder hid
        // the view first.
        if (user_profile.getUser_profile_message() == null) {
            vh.txt_profile_story.setText(mContext.getResources().getString(R.string.profile_message_hint));
            vh.txt_profile_story.setAlpha(0.5f);
        } else {
            vh.txt_profile_story.setText(user_profile.getUser_profile_message());
            vh.txt_profile_story.setAlpha(1f);
            vh.txt_profile_story.setVisibility(View.VISIBLE);
            if(user_id == Appc.my_user_id) {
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

        // The owner's tap opens the web view with the stored facebook id and name. A visitor's tap
        // only shows the not-here alert.
        vh.img_facebook_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user_id == Appc.my_user_id) {
                    Intent myFacebooklink = new Intent(mContext, UserFbWebViewActivity.class);
                    myFacebooklink.putExtra("user_facebook_id", user_profile.getUser_facebook_id());
                    myFacebooklink.putExtra("user_name", user_profile.getUser_name());
                    mContext.startActivity(myFacebooklink);
                } else {
                    NothereDialog(mContext);
                }
            }
        });

        // The link icons share one rule. A missing value fades the icon to 0.2 for the owner, who
        // can tap it to reach the editor, and removes the icon for visitors. A present value shows
        // it at full opacity. A visitor's tap on a present link only shows the not-here alert, and
        // a tap on a missing one does nothing.
        if (user_homepage == null) {
            if (user_id == Appc.my_user_id) {
                vh.img_web_icon.setAlpha(0.2f);
            } else {
                vh.img_web_icon.setVisibility(View.GONE);
            }
        } else {
            vh.img_web_icon.setAlpha(1f);
        }
        vh.img_web_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user_id == Appc.my_user_id){
                    // The owner with a homepage set gets it in ProfileLinkActivity under the
                    // android_my_profile screen name. The homepage test uses the adapter field,
                    // while the other link icons read user_profile directly.
                    if (user_homepage == null) {
                        Intent editProfile = new Intent(mContext, EditProfileActivity.class);
                        editProfile.putExtra("setScreenName", "profile_my");
                        mContext.startActivity(editProfile);
                    } else {
                        Intent web = new Intent(mContext, ProfileLinkActivity.class);
                        web.putExtra("screen_name", "android_my_profile");
                        web.putExtra("url", user_homepage);
                        mContext.startActivity(web);
                    }
                } else {
                    if (user_homepage != null) {
                        NothereDialog(mContext);
                    }
                }
            }
        });

        // The three messenger ids follow the same null rule as the homepage, each applied to its
        // own icon.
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
        vh.img_kakaotalk_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_id == Appc.my_user_id) {
                    if (user_profile.getUser_kakaotalk_id() == null) {
                        Intent editProfile = new Intent(mContext, EditProfileActivity.class);
                        editProfile.putExtra("setScreenName", "profile_my");
                        mContext.startActivity(editProfile);
                    } else {
                        // With an id set, the owner gets a dialog showing the id and offering to
                        // copy it. A missing id sends the owner to the editor instead.
                        KakaoCopyDialog(mContext, user_profile.getUser_kakaotalk_id(), user_profile.getUser_name());
                    }
                } else {
                    if (user_profile.getUser_kakaotalk_id() != null) {
                        NothereDialog(mContext);
                    }
                }
            }
        });
        vh.img_line_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_id == Appc.my_user_id) {
                    if (user_profile.getUser_line_id() == null) {
                        Intent editProfile = new Intent(mContext, EditProfileActivity.class);
                        editProfile.putExtra("setScreenName", "profile_my");
                        mContext.startActivity(editProfile);
                    } else {
                        LineCopyDialog(mContext, user_profile.getUser_line_id(), user_profile.getUser_name());
                    }
                } else {
                    if (user_profile.getUser_line_id() != null) {
                        NothereDialog(mContext);
                    }
                }
            }
        });
        vh.img_wechat_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_id == Appc.my_user_id) {
                    if (user_profile.getUser_wechat_id() == null) {
                        Intent editProfile = new Intent(mContext, EditProfileActivity.class);
                        editProfile.putExtra("setScreenName", "profile_my");
                        mContext.startActivity(editProfile);
                    } else {
                        WechatCopyDialog(mContext, user_profile.getUser_wechat_id(), user_profile.getUser_name());
                    }
                } else {
                    if (user_profile.getUser_wechat_id() != null) {
                        NothereDialog(mContext);
                    }
                }
            }
        });
        // Instagram follows the homepage pattern: the owner opens the stored value in
        // ProfileLinkActivity, or the editor when it is missing.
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
            public void onClick(View v) {
                if (user_id == Appc.my_user_id) {
                    if (user_profile.getUser_instagram() == null) {
                        Intent editProfile = new Intent(mContext, EditProfileActivity.class);
                        editProfile.putExtra("setScreenName", "profile_my");
                        mContext.startActivity(editProfile);
                    } else {
                        Intent web = new Intent(mContext, ProfileLinkActivity.class);
                        web.putExtra("screen_name", "android_my_profile");
                        web.putExtra("url", user_profile.getUser_instagram());
                        mContext.startActivity(web);
                    }
                } else {
                    if (user_profile.getUser_instagram() != null) {
                        NothereDialog(mContext);
                    }
                }
            }
        });

        // DateUtils.isOnline decides from the last login time whether the online dot shows.
        if (DateUtils.isOnline(mContext, user_profile.getUser_login_time())) {
            vh.on_user_circle.setVisibility(View.VISIBLE);
        } else {
            vh.on_user_circle.setVisibility(View.GONE);
        }

        // For the owner, the home, job and style rows start visible, with hint text, faded icons
        // and the default style row, and each opens the editor. The checks below then replace the
        // hints with real values. For visitors all three rows start hidden and appear only when
        // there is data.
        if(user_profile.getUser_id() == Appc.my_user_id) {
            vh.layout_home.setVisibility(View.VISIBLE);
            vh.layout_job.setVisibility(View.VISIBLE);
            vh.layout_style_zone.setVisibility(View.VISIBLE);
            vh.layout_style_default.setVisibility(View.VISIBLE);
            // All three style slots are hidden first, so a rebind shows only the current styles.
            for (int i = 0; i < 3; i++) {
                vh.layout_style[i].setVisibility(View.GONE);
            }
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
            vh.layout_style_zone.setVisibility(View.GONE);
            vh.layout_home.setVisibility(View.GONE);
            vh.layout_job.setVisibility(View.GONE);
        }
        // A job turns its row on for any viewer, with colour five and a full-opacity icon. Without
        // a job the text turns colour nine and the icon fades, and for visitors the row stays
        // hidden.
        if (user_profile.getUser_job() != null) {
            vh.layout_job.setVisibility(View.VISIBLE);
            vh.txt_job.setText(user_profile.getUser_job());
            vh.txt_job.setTextColor(mContext.getResources().getColor(R.color.five));
            vh.img_job_icon.setAlpha(1.0f);
        } else {
            vh.txt_job.setTextColor(mContext.getResources().getColor(R.color.nine));
            vh.img_job_icon.setAlpha(0.2f);
        }
        // A nonzero city id shows "city, country", for example "Paris, France". Zero keeps the
        // hint or the hidden row set above.
        if (user_profile.getUser_city_id() != 0) {
            vh.layout_home.setVisibility(View.VISIBLE);
            vh.txt_home.setText(user_profile.getUser_city_name()+", "+user_profile.getUser_city_country());
            vh.txt_home.setTextColor(mContext.getResources().getColor(R.color.five));
            vh.img_home_icon.setAlpha(1.0f);
        } else {
            vh.txt_home.setTextColor(mContext.getResources().getColor(R.color.nine));
            vh.img_home_icon.setAlpha(0.2f);
        }

        // Collects the eight style flags and keeps the indexes whose flag equals 1. For example,
        // flags 0,1,0,0,1,0,0,0 give indexes 1 and 4, shown in slots 0 and 1 with the strings
        // Utils.getUserTripStyleString returns for 1 and 4. The layout has three slots.
        ArrayList<Integer> user_trip_style = new ArrayList<>();
        user_trip_style.add(user_profile.getUser_trip_style1());
        user_trip_style.add(user_profile.getUser_trip_style2());
        user_trip_style.add(user_profile.getUser_trip_style3());
        user_trip_style.add(user_profile.getUser_trip_style4());
        user_trip_style.add(user_profile.getUser_trip_style5());
        user_trip_style.add(user_profile.getUser_trip_style6());
        user_trip_style.add(user_profile.getUser_trip_style7());
        user_trip_style.add(user_profile.getUser_trip_style8());
        ArrayList<Integer> user_trip_style_number = new ArrayList<>();
        for (int i = 0; i < user_trip_style.size(); i++) {
            if (user_trip_style.get(i) == 1) {
                user_trip_style_number.add(i);
            }
        }
        // When styles exist the owner's default row goes away. When none exist, the owner sees the
        // zone with the default row and visitors lose the zone.
        if (user_trip_style_number.size() > 0) {
            vh.img_style_icon.setAlpha(1.0f);
            if(user_id == Appc.my_user_id) {
                vh.layout_style_default.setVisibility(View.GONE);
            }
            vh.layout_style_zone.setVisibility(View.VISIBLE);
            for (int i = 0; i < user_trip_style_number.size(); i++) {
                vh.layout_style[i].setVisibility(View.VISIBLE);
                vh.txt_style[i].setText(Utils.getUserTripStyleString(mContext, user_trip_style_number.get(i)));
            }
        } else {
            vh.img_style_icon.setAlpha(0.2f);
            if (user_id == Appc.my_user_id) {
                vh.layout_style_zone.setVisibility(View.VISIBLE);
                vh.layout_style_default.setVisibility(View.VISIBLE);
            } else {
                vh.layout_style_zone.setVisibility(View.GONE);
            }
        }

        // The badge grid is rebuilt on each bind, so the old rows are removed first to avoid
        // duplicates. Badges go four to a row, each a quarter of the screen wide.
        vh.badge_zone.removeAllViews();
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(
                Appc.screenWidth / 4,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams ListParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row count is the ceiling of count divided by 4. For example, 10 badges give 10/4 = 2
        // rows plus one more for the remainder of 2, so the rows hold 4, 4 and 2. An empty list
        // adds no rows.
        int badgeCnt = userBadgeArrayList.size();
        int ListCnt = badgeCnt/4;
        if (badgeCnt%4 != 0) {
            ListCnt++;
        }

        View[] badgeViews = new View[badgeCnt];
        LinearLayout[] badgeLInearViews = new LinearLayout[ListCnt];
        for (int j = 0; j < ListCnt; j++){
            badgeLInearViews[j] = new LinearLayout(mContext);
            for (int i = j*4; i < j*4+4; i++) {
                if (i < badgeCnt){
                    badgeViews[i] = initBadgeView(userBadgeArrayList.get(i), isBadgeList);
                    badgeLInearViews[j].addView(badgeViews[i], badgeParams);
                }
            }
            vh.badge_zone.addView(badgeLInearViews[j], ListParams);
        }
        // The zone is made visible at the end of every header bind, after its rows are rebuilt.
        vh.badge_zone.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the trip, country, city and day counters. It then hides the share button and clears
     * the country layer before starting a fresh draw, so the button returns only after the draw
     * succeeds, and only for the owner.
     */
    public void setMapView(MapViewHolder vh) {
        vh.profile_txt_country_count.setText(Integer.toString(country_count));
        vh.profile_txt_cities_count.setText(city_count+"");
        vh.profile_txt_days_count.setText(day_count+"");
        vh.profile_txt_trip_count.setText(trip_count+"");
        vh.btn_share_map.setVisibility(View.GONE);
        vh.layout_country_img.removeAllViews();
        new DrawMapAsync(mContext, vh.layout_country_img, vh.btn_share_map).execute();
    }

    /**
     * Draws the country overlay in two phases. doInBackground builds one bitmap for each entry of
     * the adapter's userCountryArrayList off the main thread, and onPostExecute places them back
     * on the main thread. Repeated binds can leave several tasks in flight, and each one clears
     * the layer before drawing, so the last to finish decides what stays.
     */
    class DrawMapAsync extends AsyncTask<String, String, Boolean> {
        Context mContext;
        public FrameLayout layout_country_img;
        Button btn_share_map;
        /**
         * This list is index-aligned with userCountryArrayList: entry i is the bitmap for country
         * i.
         */
        ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();

        public DrawMapAsync(Context c, FrameLayout layout_country_img, Button btn_share_map){
            this.layout_country_img = layout_country_img;
            this.mContext = c;
            this.btn_share_map = btn_share_map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bitmapArrayList.clear();
        }

        /**
         * Any exception while building bitmaps makes the result false. onPostExecute then draws
         * nothing, and the layer stays as the caller left it, already emptied by setMapView or the
         * map tap.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                for(int i=0; i < userCountryArrayList.size(); i++) {
                    Country country = userCountryArrayList.get(i);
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
            if(result){
                try {
                    // The layer is cleared again because another task may have drawn into it
                    // meanwhile. The loop expects the country list to hold the same entries it
                    // held during doInBackground, since each bitmap is looked up by the same
                    // index.
                    layout_country_img.removeAllViews();
                    for(int i=0; i < userCountryArrayList.size(); i++) {
                        Country country = userCountryArrayList.get(i);
                        ImageView img = new ImageView(mContext);
                        img.setImageBitmap(bitmapArrayList.get(i));
                        // Each country image takes its own width and height and an absolute x and
                        // y inside the FrameLayout, so the pieces sit over the world map and do
                        // not stack.
                        img.setLayoutParams(new FrameLayout.LayoutParams(country.getWidth(), country.getHeight()));
                        img.setX(country.getX());
                        img.setY(country.getY());
                        layout_country_img.addView(img);
                    }
                    // The share button appears only after every country image has been added, and
                    // only on the user's own profile.
                    if (user_id == Appc.my_user_id) btn_share_map.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        }
    }

    /**
     * A common base lets onCreateViewHolder return any row holder. Its bindView does nothing; the
     * actual binding is done in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public void bindView(int position) {

        }
    }
    /**
     * A static nested class holds no reference to the adapter and only keeps the create-trip
     * button.
     */
    public static class CategoryTripViewHolder extends ViewHolder {
        ImageView btn_create_trip;

        public CategoryTripViewHolder(View convertView) {
            super(convertView);
            btn_create_trip = (ImageView) convertView.findViewById(R.id.btn_create_trip);
        }
    }
    /**
     * Holds both the empty-city prompt and the filled city box; onBindViewHolder shows exactly one
     * of them once a location exists.
     */
    public static class CategoryLocationViewHolder extends ViewHolder {
        LinearLayout location_city_null_box;
        LinearLayout location_city_box;
        TextView txt_feed_item_city_name;
        TextView txt_feed_item_trip_date;
        RelativeLayout btn_feed_item_more;
        ImageView profile_trip_city_img;
        ProgressBar city_photo_progress_bar;

        public CategoryLocationViewHolder(View convertView) {
            super(convertView);
            location_city_null_box = (LinearLayout) convertView.findViewById(R.id.location_city_null_box);
            location_city_box = (LinearLayout) convertView.findViewById(R.id.location_city_box);
            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            btn_feed_item_more = (RelativeLayout) convertView.findViewById(R.id.btn_feed_item_more);
            profile_trip_city_img = (ImageView) convertView.findViewById(R.id.profile_trip_city_img);
            city_photo_progress_bar = (ProgressBar) convertView.findViewById(R.id.city_photo_progress_bar);
        }
    }

    /**
     * This inner (non-static) holder keeps a reference to its adapter. The two arrays hold seven
     * deal slots, wired in order to deal_layout_1 to 7 and deal_txt_1 to 7, matching deal types 1
     * to 7.
     */
    public class TripCardViewHolder extends ViewHolder {
        public TextView txt_feed_item_city_name;
        public TextView txt_feed_item_trip_date;
        public RelativeLayout btn_feed_item_more;
        public TextView txt_trip_story_chat_count;
        public TextView txt_trip_story_count;
        public TextView txt_trip_story_photo_count;
        public TextView txt_feed_item_trip_view_count;
        public RelativeLayout match_user_layout;
        public RelativeLayout match_story_layout;
        public TextView txt_matching_user_count;
        public ImageView img_matching_user_new;
        public RelativeLayout trip_pager_back;
        public RecyclerView trip_pager;
        public RelativeLayout[] deal_layout = new RelativeLayout[7];
        public TextView[] deal_txt = new TextView[7];

        public TripCardViewHolder(View convertView) {
            super(convertView);
            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            btn_feed_item_more = (RelativeLayout) convertView.findViewById(R.id.btn_feed_item_more);
            txt_trip_story_chat_count = (TextView) convertView.findViewById(R.id.txt_trip_story_chat_count);
            txt_trip_story_count = (TextView) convertView.findViewById(R.id.txt_trip_story_count);
            txt_trip_story_photo_count = (TextView) convertView.findViewById(R.id.txt_trip_story_photo_count);
            // The view-count field is taken from the txt_trip_visit_count view.
            txt_feed_item_trip_view_count = (TextView) convertView.findViewById(R.id.txt_trip_visit_count);
            match_user_layout = (RelativeLayout) convertView.findViewById(R.id.match_user_layout);
            match_story_layout = (RelativeLayout) convertView.findViewById(R.id.match_story_layout);
            txt_matching_user_count = (TextView) convertView.findViewById(R.id.txt_matching_user_count);
            img_matching_user_new = (ImageView) convertView.findViewById(R.id.img_matching_user_new);
            trip_pager_back = (RelativeLayout) convertView.findViewById(R.id.trip_pager_back);
            trip_pager = (RecyclerView) convertView.findViewById(R.id.trip_pager);
            // Tells RecyclerView that the inner list's size does not depend on its adapter's
            // contents, so content changes do not force a new layout of the strip itself.
            trip_pager.setHasFixedSize(true);
            deal_layout[0] = (RelativeLayout) convertView.findViewById(R.id.deal_layout_1);
            deal_layout[1] = (RelativeLayout) convertView.findViewById(R.id.deal_layout_2);
            deal_layout[2] = (RelativeLayout) convertView.findViewById(R.id.deal_layout_3);
            deal_layout[3] = (RelativeLayout) convertView.findViewById(R.id.deal_layout_4);
            deal_layout[4] = (RelativeLayout) convertView.findViewById(R.id.deal_layout_5);
            deal_layout[5] = (RelativeLayout) convertView.findViewById(R.id.deal_layout_6);
            deal_layout[6] = (RelativeLayout) convertView.findViewById(R.id.deal_layout_7);
            deal_txt[0] = (TextView) convertView.findViewById(R.id.deal_txt_1);
            deal_txt[1] = (TextView) convertView.findViewById(R.id.deal_txt_2);
            deal_txt[2] = (TextView) convertView.findViewById(R.id.deal_txt_3);
            deal_txt[3] = (TextView) convertView.findViewById(R.id.deal_txt_4);
            deal_txt[4] = (TextView) convertView.findViewById(R.id.deal_txt_5);
            deal_txt[5] = (TextView) convertView.findViewById(R.id.deal_txt_6);
            deal_txt[6] = (TextView) convertView.findViewById(R.id.deal_txt_7);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
        }
    }
    /**
     * The holder caches the map area, its two stacked layers, the counters and the share and
     * create controls. The counters get their typeface on each bind, not here.
     */
    public class MapViewHolder extends ViewHolder {
        public ImageShareDialog dlg;
        public RelativeLayout world_zone;
        public RelativeLayout map_zone;
        public ImageView world_map;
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

        public MapViewHolder(View MapViewHolder1) {
            super(MapViewHolder1);
            world_zone = (RelativeLayout) MapViewHolder1.findViewById(R.id.world_zone);
            map_zone = (RelativeLayout) MapViewHolder1.findViewById(R.id.map_zone);
            // The map area is a square as wide as the screen. The world map and the country layer
            // both get the screen width by BitmapUtils.getWorldHeight(), so the two layers
            // coincide and country images line up with the base map.
            world_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth));
            world_map = (ImageView) MapViewHolder1.findViewById(R.id.world_map);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Appc.screenWidth, BitmapUtils.getWorldHeight());
            world_map.setLayoutParams(layoutParams);
            layout_country_img = (FrameLayout) MapViewHolder1.findViewById(R.id.layout_country_img);
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(Appc.screenWidth, BitmapUtils.getWorldHeight());
            layout_country_img.setLayoutParams(frameParams);
            profile_txt_trip_count = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_trip_count);
            profile_txt_country_count = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_country_count);
            profile_txt_cities_count = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_cities_count);
            profile_txt_days_count = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_days_count);
            profile_txt_days = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_days);
            profile_txt_trip = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_trip);
            profile_txt_country = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_country);
            profile_txt_cities = (TextView) MapViewHolder1.findViewById(R.id.profile_txt_cities);
            layout_share_btn = (RelativeLayout) MapViewHolder1.findViewById(R.id.layout_share_btn);
            btn_share_map = (Button) MapViewHolder1.findViewById(R.id.btn_share_map);
            layout_create_trip = (RelativeLayout) MapViewHolder1.findViewById(R.id.layout_create_trip);
        }
    }
    /**
     * This inner holder keeps the header views, including three style slots and one icon per
     * contact link. setHeaderView fills all of them.
     */
    public class ProfileViewHolder extends ViewHolder {
        public ViewPager user_profile_pager;
        public RelativeLayout profile_picture_zone;
        public CirclePageIndicator profile_circleIndicator;
        public TextView txt_profile_user_name;
        public TextView txt_profile_age;
        public TextView txt_profile_gender;
        public ImageView btn_edt_profile_photo;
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
        public TextView txt_profile_story;
        public Button btn_profile_edit;
        public LinearLayout badge_zone;
        public RelativeLayout on_user_circle;

        public ProfileViewHolder(View profileHeaderView) {
            super(profileHeaderView);
            user_profile_pager = (ViewPager) profileHeaderView.findViewById(R.id.user_profile_pager);
            profile_picture_zone = (RelativeLayout) profileHeaderView.findViewById(R.id.profile_picture_zone);
            // The picture zone and the photo pager are both squares of screen width, so each
            // profile photo fills the full width.
            profile_picture_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth));
            user_profile_pager.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth));
            profile_circleIndicator = (CirclePageIndicator) profileHeaderView.findViewById(R.id.profile_circleIndicator);
            txt_profile_user_name = (TextView) profileHeaderView.findViewById(R.id.txt_profile_user_name);
            txt_profile_age = (TextView) profileHeaderView.findViewById(R.id.txt_profile_age);
            txt_profile_gender = (TextView) profileHeaderView.findViewById(R.id.txt_profile_gender);
            btn_edt_profile_photo = (ImageView) profileHeaderView.findViewById(R.id.btn_edt_profile_photo);
            layout_home = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_home);
            layout_job = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_job);
            layout_style_zone = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_style_zone);
            layout_style_default = (RelativeLayout) profileHeaderView.findViewById(R.id.layout_style_default);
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
            img_line_icon = (ImageView) profileHeaderView.findViewById(R.id.img_line_icon);
            img_wechat_icon = (ImageView) profileHeaderView.findViewById(R.id.img_wechat_icon);
            img_instagram_icon = (ImageView) profileHeaderView.findViewById(R.id.img_instagram_icon);
            img_web_icon = (ImageView) profileHeaderView.findViewById(R.id.img_web_icon);
            txt_profile_story = (TextView) profileHeaderView.findViewById(R.id.txt_profile_story);
            btn_profile_edit = (Button) profileHeaderView.findViewById(R.id.btn_profile_edit);
            badge_zone = (LinearLayout) profileHeaderView.findViewById(R.id.badge_zone);
            on_user_circle = (RelativeLayout) profileHeaderView.findViewById(R.id.on_user_circle);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
        }
    }

    /**
     * Inflates one badge cell with no parent, so its size comes from the row's layout params when
     * added. A badge whose image is inapp uses a local drawable chosen by badge and user level.
     * Any other badge loads a remote image.
     */
    public View initBadgeView(Badge badge, Boolean isBadgeList) {
        View badgeView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_user_badge_item, null, false);
        TextView badge_name = (TextView) badgeView.findViewById(R.id.badge_name);
        ImageView badge_inapp_img = (ImageView) badgeView.findViewById(R.id.badge_inapp_img);
        ImageView badge_img = (ImageView) badgeView.findViewById(R.id.badge_img);
        if (badge.getBadge_image().equals("inapp")) {
            badge_inapp_img.setVisibility(View.VISIBLE);
            badge_inapp_img.setImageResource(Utils.getUserBadgeImageResource(badge, badge.getUser_badge_level()));
        } else {
            badge_img.setVisibility(View.VISIBLE);
            imageLoader = Appc.getInstance().getImageLoader();
            // The file name depends on level. A badge level of 0 uses the bare image name;
            // otherwise the user's level is appended, and 3 is used when the user level is 0 or
            // less. For example, image walker with user level 1 loads walker_1.png, and with user
            // level 0 loads walker_3.png.
            if (badge.getBadge_level() == 0) {
                getUserBadgeImage(badge, badge_img, "http://file.tripshare.example/badge/" + badge.getBadge_image() + ".png");
            } else {
                if (badge.getUser_badge_level() > 0) {
                    getUserBadgeImage(badge, badge_img, "http://file.tripshare.example/badge/" + badge.getBadge_image() + "_" + badge.getUser_badge_level() + ".png");
                } else {
                    getUserBadgeImage(badge, badge_img, "http://file.tripshare.example/badge/" + badge.getBadge_image() + "_3" + ".png");
                }
            }
        }

        // Badges shown while isBadgeList is false are dimmed to 0.2 on both images and the name.
        if (!isBadgeList) {
            badge_img.setAlpha(0.2f);
            badge_inapp_img.setAlpha(0.2f);
            badge_name.setAlpha(0.2f);
        }
        return badgeView;
    }

    /**
     * Loads the image as a 100 by 100 bitmap. The view is hidden while loading or after the
     * request is cleared and shown only when the bitmap arrives, so a failed load leaves it
     * hidden.
     */
    public void getUserBadgeImage(final Badge badge, final ImageView imgView, String imgUrl) {
        Glide.with(mContext)
                .load(imgUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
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
     * Requests the 300 by 300 picture for the given facebook id from the Graph API picture
     * endpoint. The progress bar shows from the start, and after a clear, until a bitmap arrives,
     * so a failure leaves the bar showing.
     */
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {
        Glide.with(mContext)
                .load("https://graph.facebook.com/"+user_facebook_id+"/picture?width=300&height=300")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(300, 300) {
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
     * Loads the city photo named by the trip's long photo url. Unlike the badge and profile
     * loaders it gives the target no size, swaps the progress bar and image the same way, and
     * leaves the bar up on failure.
     */
    public void getCityImage(final Trip userTrip, final ImageView imgView, final ProgressBar content_progress_bar) {
        Glide.with(mContext)
                .load("http://file.tripshare.example/city/"+userTrip.getCity_long_photo_url())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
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
                });
    }

    /**
     * Works the same way as getCityImage but uses the location's city photo url. The home-city
     * card calls it from onBindViewHolder.
     */
    public void getLocationImage(final Location location, final ImageView imgView, final ProgressBar content_progress_bar) {
        Glide.with(mContext)
                .load("http://file.tripshare.example/city/"+location.getUser_city_photo_url())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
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
                });
    }

    /**
     * The share button is hidden so it does not appear in the snapshot, then shown again
     * afterwards. The bitmap comes from world_zone's drawing cache, built here by
     * buildDrawingCache.
     */
    public Bitmap createShareMapBitmap(Button btn_share_map, RelativeLayout world_zone){
        btn_share_map.setVisibility(View.GONE);
        world_zone.buildDrawingCache();
        Bitmap shareMapImage = world_zone.getDrawingCache();
        btn_share_map.setVisibility(View.VISIBLE);
        return shareMapImage;
    }

    /**
     * Builds an alert that the back key cannot dismiss, so only its OK button, which cancels it,
     * closes it. Visitors get it when they tap a contact link.
     */
    public void NothereDialog(Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.title_not_here).setCancelable(
                false).setPositiveButton(R.string.title_not_here_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'Yes' Button
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Shows the messenger id with the user's name in the title. Because the dialog is not
     * cancelable, the user must choose copy or cancel.
     */
    public void KakaoCopyDialog(final Context mContext, final String user_kakaotalk_id, String user_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_kakao_popup, user_name)).setMessage(user_kakaotalk_id).setCancelable(
                false).setPositiveButton(R.string.title_kakao_copy_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'Yes' Button
                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                        // Places the id on the clipboard as plain text with its own label, closes
                        // the dialog, then confirms with a CustomAlert.
                        ClipData clipData = ClipData.newPlainText("kakaotalk_id", user_kakaotalk_id);
                        clipboardManager.setPrimaryClip(clipData);
                        dialog.cancel();

                        CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                        alert.show();
                    }
                }).setNegativeButton(R.string.title_kakao_copy_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'NO' Button
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Works the same as the first copy dialog, with its own title and clipboard label. The id to
     * show and copy arrives in the parameter named user_kakaotalk_id.
     */
    public void LineCopyDialog(final Context mContext, final String user_kakaotalk_id, String user_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_line_popup, user_name)).setMessage(user_kakaotalk_id).setCancelable(
                false).setPositiveButton(R.string.title_kakao_copy_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'Yes' Button
                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                        // The copy confirmation reuses the first dialog's button and message
                        // strings.
                        ClipData clipData = ClipData.newPlainText("line_id", user_kakaotalk_id);
                        clipboardManager.setPrimaryClip(clipData);
                        dialog.cancel();

                        CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                        alert.show();
                    }
                }).setNegativeButton(R.string.title_kakao_copy_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'NO' Button
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * This third copy dialog follows the same flow, again taking its id through user_kakaotalk_id
     * and differing only in its title and clipboard label.
     */
    public void WechatCopyDialog(final Context mContext, final String user_kakaotalk_id, String user_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_wechat_popup, user_name)).setMessage(user_kakaotalk_id).setCancelable(
                false).setPositiveButton(R.string.title_kakao_copy_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'Yes' Button
                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                        // Copying replaces whatever was on the clipboard before, and the same
                        // confirmation alert follows.
                        ClipData clipData = ClipData.newPlainText("wechat_id", user_kakaotalk_id);
                        clipboardManager.setPrimaryClip(clipData);
                        dialog.cancel();

                        CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                        alert.show();
                    }
                }).setNegativeButton(R.string.title_kakao_copy_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'NO' Button
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

}
