/*
 * Feeds a RecyclerView with a mixed list of Story rows. Negative story IDs mark special rows
 * (search header, dismissible banner, footer, native ad), and every other row is a story card.
 * onBindViewHolder picks the binding by holder class. Story cards bind counts, photo, text and
 * event-join state, and their click handlers update the Story object and the views at once, then
 * fire Volley requests whose responses go to the host activity as listener. Header filters come
 * from the app-wide Appc search fields on MainTabActivity, or from matchTrip and matchSort on
 * StoryListMatchActivity, and filter changes are announced by broadcast rather than applied here.
 * The items list is shared with the caller by reference, so its positions must line up with the
 * native-ad map keys.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.SearchCityActivity;
import cool.likecrazy.at.activitys.SearchTripDateActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.story_photo;
import cool.likecrazy.at.ui.BoldTextView;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.CustomChatShareDlg;
import cool.likecrazy.at.ui.MoreDialog;
import cool.likecrazy.at.ui.PhotoShareDialog;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context is the host activity. Several click paths cast it to MainTabActivity or
 * StoryListMatchActivity, and on any other host those paths add no listener or progress call.
 */
public class StoryCardWorldAdapter extends RecyclerView.Adapter<StoryCardWorldAdapter.ViewHolder> {

    /**
     * Backing list, shared with the caller: add, clear and remove change the caller's list, and
     * setItems swaps it without notifying the RecyclerView.
     */
    public ArrayList<Story> items;
    /**
     * The host activity. Its runtime class decides which listener, progress call and header data
     * source are used, and every startActivity call below goes through it.
     */
    public Context mContext;
    public int page;
    /**
     * Each request field keeps only the latest request of its kind; every call replaces it with a
     * new one.
     */
    VolleyRequest vrLike;
    VolleyRequest vrUnLike;
    VolleyRequest vrJoin; //event tripEvent join
    VolleyRequest vrCancel; //event tripEvent cancel
    /**
     * Stays -1 unless a constructor sets it. It is sent with the match-screen broadcasts and with
     * the search intents started from the match-screen header.
     */
    public int trip_id=-1;
    /**
     * Analytics tracker, fetched again from Appc before every send, so this field only holds the
     * last one used.
     */
    Tracker t;
    /**
     * Filter shown by the header on the match screen. A city_id of 0 means no city, and the
     * default start and end date pair means no date range; in both cases the header shows its hint
     * text.
     */
    Trip matchTrip = new Trip();
    /**
     * Either best or world. Any value other than best is shown and preselected as world.
     */
    String matchSort;
    /**
     * These negative values are also the story IDs of placeholder rows. getItemViewType returns a
     * negative story ID as the view type, so a placeholder Story with story_id -1 is bound as a
     * header row.
     */
    int HEADER_TYPE = -1;
    int BANNER_TYPE = -2;
    int FOOTER_TYPE = -3;
    int NATIVE_AD_TYPE = -4;

    /**
     * Native ads keyed by the adapter position of the -4 row each one fills.
     */
    HashMap<Integer,NativeAd> mNativeAdHashMap ;


    /**
     * Sets no native-ad map, no match filter defaults and no matchSort, so a list built this way
     * should hold no -4 row and no header shown on the match screen.
     */
    public StoryCardWorldAdapter(Context mContext, ArrayList<Story> items, int page) {
        this.mContext = mContext;
        this.items = items;
        this.page = page;
    }
    /**
     * Starts the match filter at no city, the full default date range and best sort; setHedaer
     * replaces these values later.
     */
    public StoryCardWorldAdapter(Context mContext, ArrayList<Story> items, int page, int trip_id) {
        this.mContext = mContext;
        this.items = items;
        this.page = page;
        this.trip_id=trip_id;
        matchTrip.setCity_id(0);
        matchTrip.setCity_name("");
        matchTrip.setCity_country("");
        matchTrip.setTrip_start_date("1970-01-01");
        matchTrip.setTrip_end_date("2030-12-31");
        matchSort = "best";
    }

    /**
     * Same defaults as the trip constructor, plus the native-ad map used to fill -4 rows.
     */
    public StoryCardWorldAdapter(Context mContext, ArrayList<Story> items, int page, int trip_id, HashMap<Integer,NativeAd> mNativeAdHashMap) {
        this.mContext = mContext;
        this.items = items;
        this.page = page;
        this.trip_id=trip_id;
        this.mNativeAdHashMap = mNativeAdHashMap;
        matchTrip.setCity_id(0);
        matchTrip.setCity_name("");
        matchTrip.setCity_country("");
        matchTrip.setTrip_start_date("1970-01-01");
        matchTrip.setTrip_end_date("2030-12-31");
        matchSort = "best";
    }

    /**
     * Native-ad constructor without a trip argument: trip_id keeps its initial -1, so any
     * match-screen broadcast from this adapter carries -1.
     */
    public StoryCardWorldAdapter(Context mContext, ArrayList<Story> items, int page, HashMap<Integer,NativeAd> mNativeAdHashMap) {
        this.mContext = mContext;
        this.items = items;
        this.page = page;
        this.trip_id = trip_id;
        this.mNativeAdHashMap = mNativeAdHashMap;
        matchTrip.setCity_id(0);
        matchTrip.setCity_name("");
        matchTrip.setCity_country("");
        matchTrip.setTrip_start_date("1970-01-01");
        matchTrip.setTrip_end_date("2030-12-31");
        matchSort = "best";
    }


    /**
     * Replaces the match-screen filter shown in the header and rebinds every row. Only header
     * binding on StoryListMatchActivity reads these values. The header's clear buttons only
     * broadcast and never touch matchTrip, so the host must call this after it applies a new
     * filter.
     */
    public void setHedaer(int city_id, String city_name, String city_country, String trip_start_date, String trip_end_date, String matchSort) {
        matchTrip.setCity_id(city_id);
        matchTrip.setCity_name(city_name);
        matchTrip.setCity_country(city_country);
        matchTrip.setTrip_start_date(trip_start_date);
        matchTrip.setTrip_end_date(trip_end_date);
        this.matchSort = matchSort;
        // The rebind covers every row, because the header is found by its view type and not by a
        // stored position.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Each view type maps to its own layout and holder. Any other value goes to the story-card
        // layout, and that includes the default 0 that real stories get from getItemViewType.
        if( viewType == HEADER_TYPE ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_header_item, parent, false);
            holder = new HeaderViewHolder(v);
        } else if( viewType == BANNER_TYPE ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_banner_item, parent, false);
            holder = new BannerViewHolder(v);
        } else if( viewType == FOOTER_TYPE ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_footer_item, parent, false);
            holder = new FooterViewHolder(v);
        } else if( viewType == NATIVE_AD_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_item_nativead, parent, false);
            holder = new NativeAdViewHolder(v,mContext);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_story_item, parent, false);
            holder = new StoryCardViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // Binding branches on the holder's class rather than on position. A recycled holder
        // therefore always gets the binding that matches the layout it was created with.
        if(vh instanceof NativeAdViewHolder) {
            NativeAdViewHolder holder = (NativeAdViewHolder) vh;
            // The ad map is keyed by adapter position, so its keys must match where the -4 rows
            // sit in items. A row with no entry, or whose ad has not finished loading, gets no ad
            // content bound here. Adapters built without a map hold null here and must never
            // contain a -4 row.
            // The container is hidden and emptied before rebuilding because a recycled
            // holder still carries the views of the ad it showed last. Without
            // removeAllViews the ads would stack up.
            holder.nativeAdContainer.setVisibility(View.GONE);
            holder.nativeAdContainer.removeAllViews();
            // The tag holds the ad that was registered on this container by the previous bind.
            // Unregistering it stops that ad from tracking clicks on views that now show a
            // different row.
            if (holder.nativeAdContainer.getTag() instanceof NativeAd) {
                ((NativeAd) holder.nativeAdContainer.getTag()).unregisterView();
                holder.nativeAdContainer.setTag(null);
            }
            // containsKey is checked before get, so a position missing from the map leaves the
            // container hidden and empty.
            if(mNativeAdHashMap.containsKey(position)) {
                Logger.e("contain Ad");
                NativeAd mNativeAd = mNativeAdHashMap.get(position);
                // Nothing here listens for a load to finish. An ad that is still loading leaves
                // the row hidden until something binds this position again.
                if(mNativeAd.isAdLoaded()) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    // The container is passed as parent only so that layout params resolve against
                    // it. The view is attached further down, after the ad is registered.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, holder.nativeAdContainer, false);
                    CircleImageView nativeAdIcon = (CircleImageView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                    // Setting the Text.
                    nativeAdTitle.setText(mNativeAd.getAdTitle());
                    nativeAdBody.setText(mNativeAd.getAdBody());
                    nativeAdCallToAction.setText(mNativeAd.getAdCallToAction());

                    // Download and display the ad icon.
                    NativeAd.Image adIcon = mNativeAd.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                    // Download and setting the cover image.
                    nativeAdMedia.setNativeAd(mNativeAd);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(mContext, mNativeAd, true);
                    // The choices icon goes into the freshly inflated layout. The previous ad's
                    // icon was already dropped by removeAllViews.
                    adChoicesContainer.addView(adChoicesView);

                    // Register the ad views to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdBody);
                    // Registration ties clicks on the five listed child views to this ad. The tag
                    // is set straight after, so the next bind of this holder can unregister it.
                    mNativeAd.registerViewForInteraction(holder.nativeAdContainer, clickableViews);
                    holder.nativeAdContainer.setTag(mNativeAd);

                    holder.nativeAdContainer.addView(adView);
                    holder.nativeAdContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (vh instanceof HeaderViewHolder) {
                final HeaderViewHolder holder = (HeaderViewHolder) vh;

                // These listeners are set on every bind whatever the host is. On a host that is
                // neither the main tab nor the match screen, a click does nothing.
                holder.layout_search_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mContext instanceof MainTabActivity) {
                            Intent searchcity = new Intent(mContext, SearchCityActivity.class);
                            // MainTabActivity sends type 0 with trip -1, and the match screen
                            // sends type 1 with this adapter's trip_id. This mirrors the two
                            // filter sources the header reads.
                            searchcity.putExtra("type", 0);
                            searchcity.putExtra("trip_id", -1);
                            mContext.startActivity(searchcity);
                        } else if(mContext instanceof StoryListMatchActivity) {
                            Intent searchcity = new Intent(mContext, SearchCityActivity.class);
                            searchcity.putExtra("type", 1);
                            searchcity.putExtra("trip_id", trip_id);
                            mContext.startActivity(searchcity);
                        }
                    }
                });

                holder.layout_search_trip_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mContext instanceof MainTabActivity) {
                            Intent searchtripdate = new Intent(mContext, SearchTripDateActivity.class);
                            searchtripdate.putExtra("type", 0);
                            searchtripdate.putExtra("trip_id", -1);
                            mContext.startActivity(searchtripdate);
                        } else if(mContext instanceof StoryListMatchActivity) {
                            Intent searchtripdate = new Intent(mContext, SearchTripDateActivity.class);
                            searchtripdate.putExtra("type", 1);
                            searchtripdate.putExtra("trip_id", trip_id);
                            mContext.startActivity(searchtripdate);
                        }
                    }
                });

                // The main-tab header reads the app-wide search fields in Appc. Every adapter on
                // that screen therefore shows the same filter.
                if(mContext instanceof MainTabActivity) {
                    // When both dates equal the default range there is no date filter, so the
                    // clear control hides and the hint text shows.
                    if (Appc.search_trip_start_date.equals("1970-01-01") && Appc.search_trip_end_date.equals("2030-12-31")) {
                        holder.img_search_trip_date_delete.setVisibility(View.GONE);
                        holder.img_search_trip_date_delete_box.setVisibility(View.GONE);
                        holder.txt_search_trip_date.setText(R.string.search_trip_date_hint);
                    } else {
                        holder.img_search_trip_date_delete.setVisibility(View.VISIBLE);
                        holder.img_search_trip_date_delete_box.setVisibility(View.VISIBLE);
                        holder.txt_search_trip_date.setText(Appc.search_trip_start_date_out_form + " ~ " + Appc.search_trip_end_date_out_form);
                        // The clear listener is attached only in this branch. In the other branch
                        // the box is hidden, so any listener it still holds cannot fire.
                        holder.img_search_trip_date_delete_box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the globals and the broadcast change here; the header views
                                // are not touched by this handler.
                                Appc.search_trip_start_date = "1970-01-01";
                                Appc.search_trip_end_date = "2030-12-31";
                                BroadCastUtils.broadCastSearchFilter(mContext);
                            }
                        });
                    }

                    // A search_city_id of 0 means no city filter.
                    if (Appc.search_city_id == 0) {
                        holder.img_search_city_delete.setVisibility(View.GONE);
                        holder.img_search_city_delete_box.setVisibility(View.GONE);
                        holder.txt_search_city.setText(R.string.search_city_header_hint);
                    } else {
                        holder.img_search_city_delete.setVisibility(View.VISIBLE);
                        holder.img_search_city_delete_box.setVisibility(View.VISIBLE);
                        holder.txt_search_city.setText(Appc.search_city_name + ", " + Appc.search_country_name);
                        holder.img_search_city_delete_box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the id is reset. The stored city and country names stay,
                                // but they are not shown while the id is 0.
                                Appc.search_city_id = 0;
                                BroadCastUtils.broadCastSearchFilter(mContext);
                            }
                        });
                    }

                    holder.layout_search_sort.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppTheme));
                            builder.setTitle(R.string.sort_title);
                            CharSequence[] choiceList =
                                    {mContext.getString(R.string.sort_best), mContext.getString(R.string.sort_world)};
                            // Preselect index 0 for best and 1 for any other value, matching the
                            // order of choiceList.
                            int stories_order_selected;
                            if (Appc.search_sort.equals("best")) {
                                stories_order_selected = 0;
                            } else {
                                stories_order_selected = 1;
                            }
                            builder.setSingleChoiceItems(choiceList, stories_order_selected, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The raw choice index is stored globally before the switch.
                                    // The switch handles only 0 and 1, the two entries in
                                    // choiceList.
                                    Appc.stories_order_selected = which;
                                    switch (Appc.stories_order_selected) {
                                        case 0:
                                            Appc.stories_screen_name = "android_story_list";
                                            Appc.stories_acition_name = "best";
                                            Appc.search_sort = "best";
                                            holder.txt_search_sort.setText(R.string.sort_best);
                                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);
                                            t.send(new HitBuilders.EventBuilder()
                                                    .setCategory("android_story_list")
                                                    .setAction("storysortbest")
                                                    .build());
                                            break;
                                        case 1:
                                            Appc.stories_screen_name = "android_story_list";
                                            Appc.stories_acition_name = "world";
                                            Appc.search_sort = "world";
                                            holder.txt_search_sort.setText(R.string.sort_world);
                                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);
                                            t.send(new HitBuilders.EventBuilder()
                                                    .setCategory("android_story_list")
                                                    .setAction("storysortworld")
                                                    .build());
                                            break;
                                    }
                                    // The broadcast fires on every selection, even when the entry
                                    // that was already selected is picked again.
                                    BroadCastUtils.broadCastSearchChangeOrderFilter(mContext);
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    // This runs on every header bind and overwrites the global screen and action
                    // names. The screen name is the analytics category used by the like, unlike,
                    // more, join and cancel events.
                    if (Appc.search_sort.equals("best")) {
                        Appc.stories_screen_name = "android_story_list";
                        Appc.stories_acition_name = "best";
                        holder.txt_search_sort.setText(R.string.sort_best);
                    } else {
                        Appc.stories_screen_name = "android_story_list";
                        Appc.stories_acition_name = "world";
                        holder.txt_search_sort.setText(R.string.sort_world);
                    }
                } else if(mContext instanceof StoryListMatchActivity) {
                    // The match-screen header reads matchTrip, which changes only through
                    // setHedaer and the constructors. matchSort also changes through this
                    // adapter's sort dialog.
                    if (matchTrip.getTrip_start_date().equals("1970-01-01") && matchTrip.getTrip_end_date().equals("2030-12-31")) {
                        holder.img_search_trip_date_delete.setVisibility(View.GONE);
                        holder.img_search_trip_date_delete_box.setVisibility(View.GONE);
                        holder.txt_search_trip_date.setText(R.string.search_trip_date_hint);
                    } else {
                        holder.img_search_trip_date_delete.setVisibility(View.VISIBLE);
                        holder.img_search_trip_date_delete_box.setVisibility(View.VISIBLE);
                        // The match dates are kept in input form and converted by
                        // DateUtils.upToOutDate for display. The main-tab branch instead uses the
                        // already formatted Appc fields.
                        holder.txt_search_trip_date.setText(DateUtils.upToOutDate(matchTrip.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(matchTrip.getTrip_end_date()));
                        holder.img_search_trip_date_delete_box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Broadcasts the default range together with trip_id. matchTrip
                                // stays unchanged until the host calls setHedaer.
                                BroadCastUtils.broadCastMatchSearchDateFilter(mContext, trip_id, "1970-01-01", "2030-12-31");
                            }
                        });
                    }
                    if (matchTrip.getCity_id() == 0) {
                        holder.img_search_city_delete.setVisibility(View.GONE);
                        holder.img_search_city_delete_box.setVisibility(View.GONE);
                        holder.txt_search_city.setText(R.string.search_city_header_hint);
                    } else {
                        holder.img_search_city_delete.setVisibility(View.VISIBLE);
                        holder.img_search_city_delete_box.setVisibility(View.VISIBLE);
                        holder.txt_search_city.setText(matchTrip.getCity_name() + ", " + matchTrip.getCity_country());
                        holder.img_search_city_delete_box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A city id of 0 with empty names is the no-city value, the same
                                // as the constructor defaults.
                                BroadCastUtils.broadCastMatchSearchCityFilter(mContext, trip_id, 0, "", "");
                            }
                        });
                    }
                    holder.layout_search_sort.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppTheme));
                            builder.setTitle(R.string.sort_title);
                            CharSequence[] choiceList =
                                    {mContext.getString(R.string.sort_best), mContext.getString(R.string.sort_world)};
                            int stories_order_selected;
                            if (matchSort.equals("best")) {
                                stories_order_selected = 0;
                            } else {
                                stories_order_selected = 1;
                            }
                            builder.setSingleChoiceItems(choiceList, stories_order_selected, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unlike the main-tab dialog, this one keeps the choice only
                                    // in matchSort and leaves Appc.search_sort alone.
                                    switch (which) {
                                        case 0:
                                            Appc.stories_screen_name = "android_story_list";
                                            Appc.stories_acition_name = "best";
                                            matchSort = "best";
                                            holder.txt_search_sort.setText(R.string.sort_best);
                                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);
                                            t.send(new HitBuilders.EventBuilder()
                                                    .setCategory("android_story_list")
                                                    .setAction("storysortbest")
                                                    .build());
                                            break;
                                        case 1:
                                            Appc.stories_screen_name = "android_story_list";
                                            Appc.stories_acition_name = "world";
                                            matchSort = "world";
                                            holder.txt_search_sort.setText(R.string.sort_world);
                                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                            t.enableAdvertisingIdCollection(true);
                                            t.send(new HitBuilders.EventBuilder()
                                                    .setCategory("android_story_list")
                                                    .setAction("storysortworld")
                                                    .build());
                                            break;
                                    }
                                    // The broadcast carries trip_id and the new sort value, which
                                    // was already written to matchSort above.
                                    BroadCastUtils.broadCastMatchSearchOrderFilter(mContext, trip_id, matchSort);
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    if (matchSort.equals("best")) {
                        Appc.stories_screen_name = "android_story_list";
                        Appc.stories_acition_name = "best";
                        holder.txt_search_sort.setText(R.string.sort_best);
                    } else {
                        Appc.stories_screen_name = "android_story_list";
                        Appc.stories_acition_name = "world";
                        holder.txt_search_sort.setText(R.string.sort_world);
                    }
                }
            } else if (vh instanceof BannerViewHolder) {
                BannerViewHolder holder = (BannerViewHolder) vh;

                // Dismissing removes whatever row sits at index 1, so the banner must be placed
                // there. The close is remembered in Appc and in shared preferences under
                // feedbannerclose.
                holder.btn_banner_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //card cancel
                        items.remove(1);
                        // notifyItemRemoved shifts later rows up by one without rebinding the
                        // whole list.
                        notifyItemRemoved(1);
                        Appc.feedbannerclose = true;
                        SharedPreferenceUtil.putbooleanSharedPreference(mContext, "feedbannerclose", true);
                    }
                });

            } else if (vh instanceof FooterViewHolder) {
                FooterViewHolder holder = (FooterViewHolder) vh;
                //more btn
            } else if (vh instanceof StoryCardViewHolder) {
                // The story-card branch binds every view the card uses, because a recycled holder
                // still carries the previous story's state.
                final StoryCardViewHolder holder = (StoryCardViewHolder) vh;
                final Story item;

                // Fetched once by position at bind time. Every listener below captures this Story
                // and acts on it when clicked.
                item = items.get(position);

                // The order is shown 1-based: a trip_story_order of 0 displays as #1.
                int story_order = item.getTrip_story_order() + 1;
                // A best story shows the badge instead of the order number.
                if (item.getBest_story() == 1) {
                    holder.txt_feed_item_trip_story_order.setVisibility(View.GONE);
                    holder.best_story_badge.setVisibility(View.VISIBLE);
                } else {
                    holder.txt_feed_item_trip_story_order.setVisibility(View.VISIBLE);
                    holder.best_story_badge.setVisibility(View.GONE);
                    holder.txt_feed_item_trip_story_order.setText("#" + story_order);
                }

                // An event story (type 1) overwrites the order text with the author's name plus
                // the event suffix. This happens even when the badge branch has hidden that view.
                if (item.getStory_type_id() == 1) {
                    holder.txt_feed_item_trip_story_order.setText("#" + item.getUser_name() + mContext.getString(R.string.rounge_story));
                    holder.event_zone.setVisibility(View.VISIBLE);

                    // The join state picks the text, colour, icon and frame. JOIN and MEMBER use
                    // the filled frame with white text; WAITING uses the outlined frame with red
                    // text.
                    switch (item.getJoin_accept()) {
                        case Join.JOIN: //wait,nothing
                            holder.text_event_btn.setText(R.string.rounge_join);
                            holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                            holder.img_event_icon.setImageResource(R.mipmap.event_join_icon);
                            holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);
                            holder.img_event_new.setVisibility(View.GONE);
                            break;
                        case Join.WAITING://join wait
                            holder.text_event_btn.setText(R.string.rounge_wait);
                            holder.text_event_btn.setTextColor(Color.parseColor("#fe5353"));
                            holder.img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
                            holder.btn_event_join.setBackgroundResource(R.drawable.lineframe);
                            holder.img_event_new.setVisibility(View.GONE);
                            break;
                        case Join.MEMBER://accept
                            holder.text_event_btn.setText(R.string.rounge);
                            holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                            holder.img_event_icon.setImageResource(R.mipmap.event_detail_icon);
                            holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);

                            // New-reply badge: it compares the reply time last stored for this
                            // story, under a per-story preference key, with the item's latest
                            // reply time. A MEMBER click stores the latest time, so the badge is
                            // hidden on later binds.
                            String last_event_reply_create_time = SharedPreferenceUtil.getStringLastEventSharedPreference(mContext, "last_event_reply_create_time_" + item.getStory_id());
                            if (DateUtils.isCheckMatch(3, mContext, last_event_reply_create_time, item.getLast_event_reply_create_time())) {
                                holder.img_event_new.setVisibility(View.VISIBLE);
                            } else {
                                holder.img_event_new.setVisibility(View.GONE);
                            }
                            break;
                    }

                    // The state is read from the captured Story at click time. A change made by
                    // the join or cancel dialogs therefore applies to the next click without a
                    // rebind.
                    holder.btn_event_join.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (item.getJoin_accept()) {
                                case Join.JOIN://wait->join
                                    // When joinchat_item is 0 the user goes through the
                                    // confirmation dialog. Any other value sends the item request
                                    // in ShowEventJoinChatDlg.
                                    if (item.getJoinchat_item() == 0) {
                                        //wait item
                                        SelectEventJoinDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);
                                    } else {
                                        ShowEventJoinChatDlg(item);
                                    }
                                    break;
                                case Join.WAITING://event join wait
                                    // A click while waiting offers to cancel the pending join.
                                    SelectEventCancelDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);
                                    break;
                                case Join.MEMBER://sub menu...
                                    // The latest reply time is stored before the detail screen
                                    // opens, so the new badge stays hidden on later binds. It is
                                    // saved through the application context.
                                    SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());
                                    holder.img_event_new.setVisibility(View.GONE);

                                    Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                    accepted.putExtra("user_id", item.getUser_id());
                                    accepted.putExtra("story_id", item.getStory_id());
                                    accepted.putExtra("trip_id", item.getTrip_id());
                                    accepted.putExtra("city_name", item.getCity_name());

                                    mContext.startActivity(accepted);
                                    break;
                            }
                        }
                    });

                    // All five avatar slots and the overflow counter are hidden first, because a
                    // recycled holder may still show an earlier story's joiners.
                    for (int i = 0; i < 5; i++) {
                        holder.img_accept_user_pic_layout[i].setVisibility(View.GONE);
                    }
                    holder.txt_accept_user_number.setVisibility(View.GONE);
                    holder.txt_accept_user_number_back.setVisibility(View.GONE);

                    // With no joiners, every slot stays hidden from the reset above.
                    if (item.getJoin().size() > 0) {//when join is no zero
                        // One to five joiners fill slots 0 to size-1. Six or more fill all five
                        // slots and add a +N counter.
                        if (item.getJoin().size() < 6) { //count - 5 < =
                            for (int i = 0; i < item.getJoin().size(); i++) {
                                // Each Join is captured per slot, so every avatar loads its own
                                // picture and online state.
                                final Join join = (Join) item.getJoin().get(i);
                                holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                                // Each avatar repeats the join button's actions, except that
                                // WAITING shows an alert instead of the cancel dialog.
                                holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (item.getJoin_accept()) {
                                            case Join.JOIN://wait->join
                                                if (item.getJoinchat_item() == 0) {
                                                    //wait item
                                                    SelectEventJoinDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);
                                                } else {
                                                    ShowEventJoinChatDlg(item);
                                                }
                                                break;
                                            case Join.WAITING:
                                                CustomAlert dlg2 = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click));
                                                dlg2.show();
                                                break;
                                            case Join.MEMBER:
                                                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());
                                                holder.img_event_new.setVisibility(View.GONE);

                                                Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                                accepted.putExtra("user_id", item.getUser_id());
                                                accepted.putExtra("story_id", item.getStory_id());
                                                accepted.putExtra("trip_id", item.getTrip_id());
                                                accepted.putExtra("city_name", item.getCity_name());
                                                mContext.startActivity(accepted);
                                                break;
                                        }

                                    }
                                });
                                // The avatar loads through getUserProfileImage, which first
                                // cancels any earlier load bound to the same view.
                                getUserProfileImage(join.getUser_facebook_id(), holder.img_accept_user_pic[i], holder.img_accept_user_pic_progress_bar[i]);
                                // The online dot for each joiner is decided by DateUtils.isOnline
                                // from that joiner's last login time.
                                if (DateUtils.isOnline(mContext, join.getUser_login_time())) {
                                    holder.on_user_circle[i].setVisibility(View.VISIBLE);
                                } else {
                                    holder.on_user_circle[i].setVisibility(View.GONE);
                                }
                            }
                            holder.txt_accept_user_number.setVisibility(View.GONE);
                            holder.txt_accept_user_number_back.setVisibility(View.GONE);
                        } else {//count - 5 > 0
                            // Only the first five joiners in list order get a slot.
                            for (int i = 0; i < 5; i++) {
                                final Join join = (Join) item.getJoin().get(i);
                                holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
                                // Same click behaviour as the avatars in the five-or-fewer branch.
                                holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (item.getJoin_accept()) {
                                            case Join.JOIN://wait->join
                                                if (item.getJoinchat_item() == 0) {
                                                    //wait item
                                                    SelectEventJoinDialog(mContext, item, holder.text_event_btn, holder.img_event_icon, holder.btn_event_join);
                                                } else {
                                                    ShowEventJoinChatDlg(item);
                                                }

                                                break;
                                            case Join.WAITING://waiting
                                                CustomAlert dlg2 = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click));
                                                dlg2.show();
                                                break;
                                            case Join.MEMBER://sub menu...
                                                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());
                                                holder.img_event_new.setVisibility(View.GONE);

                                                Intent accepted = new Intent(mContext, EventDetailActivity.class);
                                                accepted.putExtra("user_id", item.getUser_id());
                                                accepted.putExtra("story_id", item.getStory_id());
                                                accepted.putExtra("trip_id", item.getTrip_id());
                                                accepted.putExtra("city_name", item.getCity_name());
                                                mContext.startActivity(accepted);
                                                break;
                                        }

                                    }
                                });
                                getUserProfileImage(join.getUser_facebook_id(), holder.img_accept_user_pic[i], holder.img_accept_user_pic_progress_bar[i]);
                                if (DateUtils.isOnline(mContext, join.getUser_login_time())) {
                                    holder.on_user_circle[i].setVisibility(View.VISIBLE);
                                } else {
                                    holder.on_user_circle[i].setVisibility(View.GONE);
                                }
                            }  // end for

                            // Example: 8 joiners give a number of 3 and the text +3. The fifth
                            // slot's online dot is hidden while the counter shows.
                            if (item.getJoin().size() > 5) { // more 5 more +number
                                int number = item.getJoin().size() - 5;
                                holder.txt_accept_user_number.setVisibility(View.VISIBLE);
                                holder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
                                holder.txt_accept_user_number.setText("+" + Integer.toString(number));
                                holder.on_user_circle[4].setVisibility(View.GONE);
                            }
                        }
                    }//end if

                } else {
                    // A non-event story hides the whole join area, avatars included.
                    holder.event_zone.setVisibility(View.GONE);
                }
                holder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext, item.getStory_create_time()));
                // The author avatar uses the same cancel-and-reload path as the joiner avatars.
                getUserProfileImage(item.getUser_facebook_id(), holder.img_feed_item_user_pic, holder.profile_progress_bar);
                try {
                    // Names over 30 characters are cut to their first 29, and the cut is written
                    // back into the Story, so screens started from this item get the short name. A
                    // 35-character name becomes 29. A null name throws inside the try and is only
                    // logged, and the text view keeps what it showed before.
                    if (item.getUser_name().length() > 30) {
                        item.setUser_name(item.getUser_name().substring(0, 29));
                    }
                    holder.txt_feed_item_user_name.setText(item.getUser_name());
                } catch (Exception e) {
                    Logger.exception("name isNull");
                }
                // The trip-story box shows only when the count is positive.
                if (item.getTrip_story_count() > 0) {
                    holder.story_box.setVisibility(View.VISIBLE);
                    int story_count = (item.getTrip_story_count());
                    holder.txt_feed_item_trip_story_count.setText(story_count + "");
                    // Opens the trip's story list with intent_type 4, plus the trip, city, counts
                    // and author fields copied from this story.
                    holder.story_box.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, StoryListTripActivity.class);
                            i.putExtra("intent_type", 4);
                            i.putExtra("trip_id", item.getTrip_id());
                            i.putExtra("trip_start_date", item.getTrip_start_date());
                            i.putExtra("trip_end_date", item.getTrip_end_date());
                            i.putExtra("match_count", item.getMatch_count());
                            i.putExtra("city_id", item.getCity_id());
                            i.putExtra("city_name", item.getCity_name());
                            i.putExtra("city_country", item.getCity_country());
                            i.putExtra("city_photo_url", item.getCity_photo_url());
                            i.putExtra("city_long_photo_url", item.getCity_long_photo_url());
                            i.putExtra("city_story_count", item.getCity_story_count());
                            i.putExtra("trip_story_count", item.getTrip_story_count());
                            i.putExtra("user_id", item.getUser_id());
                            i.putExtra("user_facebook_id", item.getUser_facebook_id());
                            i.putExtra("user_name", item.getUser_name());
                            mContext.startActivity(i);
                        }
                    });

                } else {
                    holder.story_box.setVisibility(View.GONE);
                }
                // Both trip dates are converted from input form for display and joined with a
                // tilde.
                holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(item.getTrip_end_date()));
                // The match count is hidden and blanked on every card this adapter binds.
                holder.match_box.setVisibility(View.GONE);
                holder.txt_feed_item_match_count.setText("");
                // liked is 0 when the story is not liked. Any other value is later sent as the
                // like's id in UnLike's URL.
                if (item.getLiked() == 0) {
                    holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
                } else {
                    holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
                }

                // Each counter box shows only when its count is positive, and hides at zero.
                if (item.getLike_count() > 0) {
                    holder.layout_like_box.setVisibility(View.VISIBLE);
                    holder.txt_feed_item_like_count.setText(Integer.toString(item.getLike_count()));
                } else {
                    holder.layout_like_box.setVisibility(View.GONE);
                }

                if (item.getReply_count() > 0) {
                    holder.layout_reply_box.setVisibility(View.VISIBLE);
                    holder.txt_feed_item_reply_count.setText(Integer.toString(item.getReply_count()));
                } else {
                    holder.layout_reply_box.setVisibility(View.GONE);
                }

                if (item.getShare_count() > 0) {
                    holder.layout_share_box.setVisibility(View.VISIBLE);
                    holder.txt_feed_item_share_count.setText(Integer.toString(item.getShare_count()));
                } else {
                    holder.layout_share_box.setVisibility(View.GONE);
                }
                // The more menu appears only on the signed-in user's own stories, compared by user
                // id.
                if (Appc.my_user_id == item.getUser_id()) {
                    holder.btn_feed_item_more.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_feed_item_more.setVisibility(View.GONE);
                }

                // The avatar and the name both open the author's profile with id and name.
                holder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, ProfileActivity.class);
                        i.putExtra("user_id", item.getUser_id());
                        i.putExtra("user_name", item.getUser_name());
                        mContext.startActivity(i);
                    }
                });

                holder.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, ProfileActivity.class);
                        i.putExtra("user_id", item.getUser_id());
                        i.putExtra("user_name", item.getUser_name());
                        mContext.startActivity(i);
                    }
                });
                holder.txt_feed_item_city_name.setText(item.getCity_name());
                holder.txt_feed_item_city_country.setText(item.getCity_country());

                // The toggle takes effect at once: the icon, count and Story fields change before
                // any server response arrives.
                holder.btn_feed_item_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getLiked() == 0) {
                            holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
                            // Example: a like_count of 3 becomes 4, and the box shows 4.
                            int like_count = item.getLike_count();
                            like_count++;
                            String cnt = Integer.toString(like_count);

                            item.setLike_count(like_count);
                            if (like_count > 0) {
                                holder.layout_like_box.setVisibility(View.VISIBLE);
                                holder.txt_feed_item_like_count.setText(cnt);
                            } else {
                                holder.layout_like_box.setVisibility(View.GONE);
                            }
                            // Like runs while liked is still 0 and after the count was raised, so
                            // the request tag carries those values. liked is then set to the
                            // current user's id.
                            Like(item);

                            item.setLiked(Appc.my_user_id);
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(Appc.stories_screen_name)
                                    .setAction("like")
                                    .build());
                        } else {
                            holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
                            // Example: a count of 1 becomes 0, and the like box hides.
                            int like_count = item.getLike_count();
                            like_count--;

                            item.setLike_count(like_count);
                            String cnt = Integer.toString(like_count);
                            if (like_count > 0) {
                                holder.layout_like_box.setVisibility(View.VISIBLE);
                                holder.txt_feed_item_like_count.setText(cnt);
                            } else {
                                holder.layout_like_box.setVisibility(View.GONE);
                            }
                            // UnLike must run before liked is reset, because it puts the current
                            // liked value into the delete URL.
                            UnLike(item);

                            item.setLiked(0);
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory(Appc.stories_screen_name)
                                    .setAction("unlike")
                                    .build());
                        }
                    }
                });

                // The more button is only visible on the user's own stories, but its listener is
                // set on every card.
                holder.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MoreDialog gets the Story and a fixed screen name, whatever the host is.
                        MoreDialog dlg = new MoreDialog(mContext, item, "android_story_list");
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(Appc.stories_screen_name)
                                .setAction("storymore")
                                .build());
                        dlg.show();
                    }
                });

                holder.btn_feed_item_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share count is raised locally before the chooser opens, whether or
                        // not the user completes a share. Example: 2 becomes 3.
                        int share_count = item.getShare_count();
                        share_count++;
                        item.setShare_count(share_count);

                        if (share_count > 0) {
                            holder.layout_share_box.setVisibility(View.VISIBLE);
                            holder.txt_feed_item_share_count.setText(Integer.toString(share_count));
                        } else {
                            holder.layout_share_box.setVisibility(View.GONE);
                            holder.txt_feed_item_share_count.setText(Integer.toString(share_count));
                        }

                        // These are exact class checks, so a subclass of one of these activities
                        // gets no delay-progress call.
                        if (mContext.getClass() == MainTabActivity.class) {
                            ((MainTabActivity) mContext).setDelayProgress(true);
                        } else if (mContext.getClass() == StoryListTripActivity.class) {
                            ((StoryListTripActivity) mContext).setDelayProgress(true);
                        } else if (mContext.getClass() == DetailActivity.class) {
                            ((DetailActivity) mContext).setDelayProgress(true);
                        } else if (mContext.getClass() == StoryListMatchActivity.class) {
                            ((StoryListMatchActivity) mContext).setDelayProgress(true);
                        }
                        String storyShare;
                        // Own stories and other users' stories are tracked under different actions
                        // and get different share strings from Constants.getShareString.
                        if (Appc.my_user_id == item.getUser_id()) {
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("android_story_list")
                                    .setAction("storyshare_my")
                                    .build());
                            storyShare = Constants.getShareString(mContext, item, "storyshare_my");
                        } else {
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("android_story_list")
                                    .setAction("storyshare")
                                    .build());
                            storyShare = Constants.getShareString(mContext, item, "storyshare");
                        }

                        // A plain-text ACTION_SEND sent through a chooser whose title is the city
                        // name plus the share suffix.
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(android.content.Intent.EXTRA_TEXT, storyShare);

                        mContext.startActivity(Intent.createChooser(share, item.getCity_name() + mContext.getString(R.string.share_story)));
                    }
                });

                // Only the first photo of the story is shown on the card.
                if (item.getStory_photos().size() > 0) {
                    holder.photo_zone.setVisibility(View.VISIBLE);
                    holder.photo.setVisibility(View.VISIBLE);
                    story_photo photo = (story_photo) item.getStory_photos().get(0);

                    int w = photo.getStory_photo_width();
                    int h = photo.getStory_photo_height();

                    // The display height comes from BitmapUtils.getPhotoHeight, using the photo's
                    // stored width and height.
                    int height = BitmapUtils.getPhotoHeight(w, h);

                    // The height is capped at twice the screen width. With a 1080 screen, a
                    // computed 1500 is kept and 2500 becomes 2160.
                    if (Appc.screenWidth * 2 > height) {//2:1
                        // Layout params are replaced only when neither view already has the target
                        // height. getHeight is 0 before the first layout, so a holder that has not
                        // been laid out yet gets them.
                        if (holder.photo_zone.getHeight() != height && holder.photo.getHeight() != height) {
                            holder.photo_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, height));
                            holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, height));
                        }
                    } else {
                        if (holder.photo_zone.getHeight() != Appc.screenWidth * 2 && holder.photo.getHeight() != Appc.screenWidth * 2) {
                            holder.photo_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth * 2));
                            holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth * 2));
                        }
                    }

                    // The image-share button shows only on the user's own stories, but both share
                    // listeners are set either way.
                    if (item.getUser_id() == Appc.my_user_id) {
                        holder.layout_share_btn.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_share_btn.setVisibility(View.GONE);
                    }

                    holder.layout_share_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On MainTabActivity the dialog opens only if checkSharePermission(12)
                            // returns true. On any other host it opens directly.
                            if (mContext.getClass() != MainTabActivity.class || ((MainTabActivity) mContext).checkSharePermission(12)) {
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_story_list")
                                        .setAction("imageshare")
                                        .build());
                                Calendar cal = Calendar.getInstance();

                                PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                                // The content id is the prefix "in" followed by the current time
                                // in milliseconds.
                                dlg.setContents("in" + cal.getTimeInMillis(), item);
                                dlg.show();
                            }
                        }
                    });
                    // Same permission check, tracking and dialog as the share layout above.
                    holder.btn_share_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mContext.getClass() != MainTabActivity.class || ((MainTabActivity) mContext).checkSharePermission(12)) {
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_story_list")
                                        .setAction("imageshare")
                                        .build());
                                Calendar cal = Calendar.getInstance();

                                PhotoShareDialog dlg = new PhotoShareDialog(mContext);
                                dlg.setContents("in" + cal.getTimeInMillis(), item);
                                dlg.show();
                            }
                        }
                    });

                    //image
                    BitmapUtils.getUserStoryImage(mContext, photo, holder.photo, holder.content_progress_bar);

                } else {
                    // With no photo, both the zone and the image view hide.
                    holder.photo_zone.setVisibility(View.GONE);
                    holder.photo.setVisibility(View.GONE);
                }

                // The text is set before Linkify runs, so the links are added to the text of this
                // story.
                holder.txt_feed_item_story_text.setText(item.getStory_text());
                //make web URLs in the story text clickable
                Linkify.addLinks(holder.txt_feed_item_story_text, Patterns.WEB_URL, "serentripoutlink://");

                // Posted so that it runs after the text view has been laid out; getLineCount
                // returns 0 before layout.
                holder.txt_feed_item_story_text.post(new Runnable() {
                    @Override
                    public void run() {
                        // The more link shows when the text runs past 4 lines. The line cap is
                        // then 4 for events, 5 for stories with a photo and 6 for stories without
                        // one. Example: a 7-line non-event text without a photo is capped at 6 and
                        // shows the link.
                        int lineCount = holder.txt_feed_item_story_text.getLineCount();
                        if (item.getStory_type_id() == 1) {
                            if (item.getStory_photos().size() > 0) {

                                if (lineCount > 4) {
                                    holder.txt_feed_item_story_text.setMaxLines(4);
                                    holder.txt_feed_item_story_text_more.setVisibility(View.VISIBLE);
                                } else {
                                    holder.txt_feed_item_story_text_more.setVisibility(View.GONE);
                                }
                            } else {

                                if (lineCount > 4) { //photo x
                                    holder.txt_feed_item_story_text.setMaxLines(4);
                                    holder.txt_feed_item_story_text_more.setVisibility(View.VISIBLE);
                                } else {
                                    holder.txt_feed_item_story_text_more.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (item.getStory_photos().size() > 0) {

                                if (lineCount > 4) {
                                    holder.txt_feed_item_story_text.setMaxLines(5);
                                    holder.txt_feed_item_story_text_more.setVisibility(View.VISIBLE);
                                } else {
                                    holder.txt_feed_item_story_text_more.setVisibility(View.GONE);
                                }
                            } else { //photo x

                                if (lineCount > 4) {
                                    holder.txt_feed_item_story_text.setMaxLines(6);
                                    holder.txt_feed_item_story_text_more.setVisibility(View.VISIBLE);
                                } else {
                                    holder.txt_feed_item_story_text_more.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                });
                // The text, its more link, the photo and the like and reply count boxes all open
                // DetailActivity with this Story as an extra.
                holder.txt_feed_item_story_text_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_item", item);
                        mContext.startActivity(i);
                    }
                });

                // Only the reply button adds isReplyBtn to the detail intent.
                holder.btn_feed_item_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_item", item);
                        i.putExtra("isReplyBtn", true);
                        mContext.startActivity(i);
                    }
                });
                holder.txt_feed_item_story_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_item", item);
                        mContext.startActivity(i);
                    }
                });

                holder.layout_reply_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_item", item);
                        mContext.startActivity(i);
                    }
                });

                holder.layout_like_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_item", item);
                        mContext.startActivity(i);
                    }
                });
                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_item", item);
                        mContext.startActivity(i);
                    }
                });
            }
        }
    }

    /**
     * The count includes placeholder rows, since header, banner, footer and ad rows are Story
     * entries too.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getStory_id();
    }

    @Override
    public int getItemViewType(int position) {
        // Negative story ids are returned as view types, matching the four type constants. Real
        // stories fall through to the default of 0 and get the story-card layout.
        return items.get(position).getStory_id() < 0 ? items.get(position).getStory_id() : super.getItemViewType(position);
    }

    public Story getItem(int position) {
        return items.get(position);
    }

    /**
     * add and clear change the caller's list and do not notify; call update afterwards.
     */
    public void add(Story item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
        // remove is followed by a full rebind rather than notifyItemRemoved.
        update();
    }

    public ArrayList<Story> getItems() {
        return items;
    }

    public void setItems(ArrayList<Story> items) {

        // Swaps the list without notifying the RecyclerView; call update afterwards.
        this.items = items;
    }

    /**
     * Posts a like to trip/{trip}/story/{story}/like with the current user's id as the JSON body.
     * The tag from JSON.createLikeJson carries the trip, story, liked and count values as they are
     * at call time.
     */
    public void Like(Story feed) {
        String tag = JSON.createLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        vrLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like", tag, 1, 0, 0);

        JSONObject jsonObject = JSON.createMyIdJson();
        vrLike.setJsonPostBody(jsonObject);
        // Responses go to the host only when it is MainTabActivity or StoryListMatchActivity. On
        // other hosts the request is still sent, with no listener added.
        if (mContext instanceof MainTabActivity) {
            vrLike.addListener((MainTabActivity) mContext);
        } else if (mContext instanceof StoryListMatchActivity) {
            vrLike.addListener((StoryListMatchActivity) mContext);
        }
        vrLike.JsonRequest();
    }

    public void UnLike(Story feed) {
        String tag = JSON.createUnLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
        // The delete path embeds the liked value as the like id, so liked must still hold it when
        // this runs.
        vrUnLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like/" + feed.getLiked() + "/delete", tag, 2, 0, 0);

        JSONObject jsonObject = JSON.createMyIdJson();
        vrUnLike.setJsonPostBody(jsonObject);
        if (mContext instanceof MainTabActivity) {
            vrUnLike.addListener((MainTabActivity) mContext);
        } else if (mContext instanceof StoryListMatchActivity) {
            vrUnLike.addListener((StoryListMatchActivity) mContext);
        }
        vrUnLike.JsonRequest();
    }

    /**
     * Sends the join for this event story and tracks it. The switch to WAITING is made by
     * SelectEventJoinDialog, not here.
     */
    public void Event_join(Story feed) {
        String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());
        vrJoin = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/join", tag, 1, 0, 0);

        // Unlike the other requests, the join body is built from the story's city id.
        JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
        vrJoin.setJsonPostBody(jsonObject);
        if (mContext instanceof MainTabActivity) {
            vrJoin.addListener((MainTabActivity) mContext);
        } else if (mContext instanceof StoryListMatchActivity) {
            vrJoin.addListener((StoryListMatchActivity) mContext);
        }

        // The request is sent before the analytics event, so the tracker runs even if the network
        // call later fails.
        vrJoin.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(Appc.stories_screen_name)
                .setAction("eventjoin")
                .build());
    }

    /**
     * Sends the cancel and tracks it, then sets the Story back to JOIN and restyles the passed
     * views at once, without waiting for the response.
     */
    public void Event_cancel(Story feed, TextView txt, ImageView img, RelativeLayout btn) {
        String tag = JSON.createEventCancelJson(feed.getTrip_id(), feed.getStory_id());
        vrCancel = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/cancel", tag, 2, 0, 0);

        JSONObject jsonObject = JSON.createMyIdJson();
        vrCancel.setJsonPostBody(jsonObject);
        if (mContext instanceof MainTabActivity) {
            vrCancel.addListener((MainTabActivity) mContext);
        } else if (mContext instanceof StoryListMatchActivity) {
            vrCancel.addListener((StoryListMatchActivity) mContext);
        }

        vrCancel.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(Appc.stories_screen_name)
                .setAction("eventcancel")
                .build());

        // Matches the JOIN look used in onBindViewHolder, so a later rebind shows the same state.
        feed.setJoin_accept(Join.JOIN);
        txt.setText(mContext.getString(R.string.rounge_join));
        txt.setTextColor(Color.parseColor("#ffffff"));
        img.setImageResource(R.mipmap.event_join_icon);
        btn.setBackgroundResource(R.drawable.fillframe);

    }

    /**
     * Confirmation for leaving the waiting list; it cannot be dismissed without choosing a button.
     */
    public void SelectEventCancelDialog(Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn) {
        android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);

        alt_bld.setMessage(delete_message).setCancelable(
                false).setPositiveButton(R.string.btn_wait_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        try {
                            // Any exception from the cancel is logged, and the Story and views
                            // then keep the WAITING look.
                            Event_cancel(feed, txt, img, btn);
                        } catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                    }
                }).setNegativeButton(R.string.btn_wait_wait,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Keeping the wait re-applies the WAITING state and look, then logs
                        // eventcancel_cancel.
                        feed.setJoin_accept(Join.WAITING);
                        txt.setText(R.string.rounge_wait);
                        txt.setTextColor(Color.parseColor("#fe5353"));
                        img.setImageResource(R.mipmap.event_waiting_icon);
                        btn.setBackgroundResource(R.drawable.lineframe);
                        dialog.cancel();

                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_list")
                                .setAction("eventcancel_cancel")
                                .build());
                    }
                });
        android.app.AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Join confirmation; it cannot be dismissed without choosing a button.
     */
    public void SelectEventJoinDialog(final Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn) {
        android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_can_join);

        alt_bld.setMessage(delete_message).setCancelable(
                false).setPositiveButton(R.string.btn_can_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        try {
                            // Event_join runs first. If it throws, the state change, restyle and
                            // share dialog are all skipped and the exception is only logged.
                            Event_join(feed);
                            feed.setJoin_accept(Join.WAITING);
                            txt.setText(R.string.rounge_wait);
                            txt.setTextColor(Color.parseColor("#fe5353"));
                            img.setImageResource(R.mipmap.event_waiting_icon);
                            btn.setBackgroundResource(R.drawable.lineframe);
                            dialog.cancel();
                            // After a join request, a share dialog for this story opens on the
                            // passed context.
                            CustomChatShareDlg shareDlg = new CustomChatShareDlg(mContext, feed);
                            shareDlg.show();

                        } catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                    }
                }).setNegativeButton(R.string.btn_can_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Declining closes the dialog and logs eventjoin_cancel; the Story stays
                        // in JOIN.
                        dialog.cancel();
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_list")
                                .setAction("eventjoin_cancel")
                                .build());
                    }
                });
        android.app.AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Common base type, so that one adapter can return several holder kinds. It holds no views
     * itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    //story
    public static class StoryCardViewHolder extends ViewHolder {
        /**
         * Views are looked up once per holder and reused across binds, so every bind must set each
         * view it touches.
         */
        public TextView txt_feed_item_trip_story_order, txt_feed_item_story_text,
                txt_feed_item_like_count, txt_feed_item_reply_count, txt_feed_item_share_count,
                txt_feed_item_story_modify_time;
        public RelativeLayout layout_reply_box, layout_like_box, layout_share_box;
        public Button btn_feed_item_like, btn_feed_item_reply, btn_feed_item_link;
        public RelativeLayout btn_feed_item_more;
        public TextView txt_feed_item_city_name, txt_feed_item_city_country,
                txt_feed_item_trip_date, txt_feed_item_type;
        public TextView txt_feed_item_match_count;
        public BoldTextView txt_feed_item_user_name;
        public TextView txt_feed_item_trip_story_count;
        public CircleProfileImageView img_feed_item_user_pic;
        public ProgressBar profile_progress_bar;
        public TextView txt_feed_item_story_text_more;
        public RelativeLayout story_box;
        public RelativeLayout layout_item_city;
        public ImageView img_city_more;
        public LinearLayout match_box;
        public RelativeLayout photo_zone;
        public ImageView photo;
        public RelativeLayout layout_share_btn;
        public Button btn_share_img;
        public ProgressBar content_progress_bar;
        public ImageView best_story_badge;
        public RelativeLayout event_zone;
        public RelativeLayout btn_event_join;
        public TextView text_event_btn;
        public ImageView img_event_icon, img_event_new;

        /**
         * Five joiner slots, indexed 0 to 4 in join-list order; binding writes at most these five
         * indexes.
         */
        public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5];
        public CircleProfileImageView[] img_accept_user_pic = new CircleProfileImageView[5];
        public ProgressBar[] img_accept_user_pic_progress_bar = new ProgressBar[5];
        public RelativeLayout[] on_user_circle = new RelativeLayout[5];
        /**
         * Background and text of the +N counter shown when there are more than five joiners.
         */
        public CircleImageView txt_accept_user_number_back;
        public TextView txt_accept_user_number;

        public StoryCardViewHolder(View convertView) {
            super(convertView);
            txt_feed_item_trip_story_order = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_order);
            txt_feed_item_story_text = (TextView) convertView.findViewById(R.id.txt_feed_item_story_text);
            txt_feed_item_like_count = (TextView) convertView.findViewById(R.id.txt_feed_item_like_count);
            txt_feed_item_reply_count = (TextView) convertView.findViewById(R.id.txt_feed_item_reply_count);
            txt_feed_item_share_count = (TextView) convertView.findViewById(R.id.txt_feed_item_share_count);
            txt_feed_item_story_modify_time = (TextView) convertView.findViewById(R.id.txt_feed_item_story_modify_time);
            layout_reply_box = (RelativeLayout) convertView.findViewById(R.id.layout_reply_box);
            layout_like_box = (RelativeLayout) convertView.findViewById(R.id.layout_like_box);
            layout_share_box = (RelativeLayout) convertView.findViewById(R.id.layout_share_box);
            btn_feed_item_like = (Button) convertView.findViewById(R.id.btn_feed_item_like);
            btn_feed_item_reply = (Button) convertView.findViewById(R.id.btn_feed_item_reply);
            btn_feed_item_more = (RelativeLayout) convertView.findViewById(R.id.btn_feed_item_more);
            btn_feed_item_link = (Button) convertView.findViewById(R.id.btn_feed_item_link);
            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            txt_feed_item_city_country = (TextView) convertView.findViewById(R.id.txt_feed_item_city_country);
            txt_feed_item_user_name = (BoldTextView) convertView.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) convertView.findViewById(R.id.txt_feed_item_type);
            txt_feed_item_match_count = (TextView) convertView.findViewById(R.id.txt_feed_item_match_count);
            txt_feed_item_trip_story_count = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_count);
            img_feed_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.img_feed_item_user_pic);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
            story_box = (RelativeLayout) convertView.findViewById(R.id.story_box);
            txt_feed_item_story_text_more = (TextView) convertView.findViewById(R.id.txt_feed_item_story_text_more);

            layout_item_city = (RelativeLayout) convertView.findViewById(R.id.layout_item_city);
            img_city_more = (ImageView) convertView.findViewById(R.id.img_city_more);

            match_box = (LinearLayout) convertView.findViewById(R.id.match_box);

            photo_zone = (RelativeLayout) convertView.findViewById(R.id.photo_zone);
            photo = (ImageView) convertView.findViewById(R.id.photo);
            layout_share_btn = (RelativeLayout) convertView.findViewById(R.id.layout_share_btn);
            btn_share_img = (Button) convertView.findViewById(R.id.btn_share_img);
            content_progress_bar = (ProgressBar) convertView.findViewById(R.id.content_progress_bar);
            best_story_badge = (ImageView) convertView.findViewById(R.id.best_story_badge);

            event_zone = (RelativeLayout) convertView.findViewById(R.id.event_zone);
            btn_event_join = (RelativeLayout) convertView.findViewById(R.id.btn_event_join);
            text_event_btn = (TextView) convertView.findViewById(R.id.text_event_btn);
            img_event_icon = (ImageView) convertView.findViewById(R.id.img_event_icon);
            img_event_new = (ImageView) convertView.findViewById(R.id.img_event_new);

            img_accept_user_pic_layout[0] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout1);
            img_accept_user_pic_layout[1] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout2);
            img_accept_user_pic_layout[2] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout3);
            img_accept_user_pic_layout[3] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout4);
            img_accept_user_pic_layout[4] = (RelativeLayout) convertView.findViewById(R.id.img_accept_user_pic_layout5);

            img_accept_user_pic[0] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic1);
            img_accept_user_pic[1] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic2);
            img_accept_user_pic[2] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic3);
            img_accept_user_pic[3] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic4);
            img_accept_user_pic[4] = (CircleProfileImageView) convertView.findViewById(R.id.img_accept_user_pic5);

            img_accept_user_pic_progress_bar[0] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar1);
            img_accept_user_pic_progress_bar[1] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar2);
            img_accept_user_pic_progress_bar[2] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar3);
            img_accept_user_pic_progress_bar[3] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar4);
            img_accept_user_pic_progress_bar[4] = (ProgressBar) convertView.findViewById(R.id.img_accept_user_pic_progress_bar5);

            on_user_circle[0] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle1);
            on_user_circle[1] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle2);
            on_user_circle[2] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle3);
            on_user_circle[3] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle4);
            on_user_circle[4] = (RelativeLayout) convertView.findViewById(R.id.on_user_circle5);

            txt_accept_user_number_back = (CircleImageView) convertView.findViewById(R.id.txt_accept_user_number_back);
            txt_accept_user_number = (TextView) convertView.findViewById(R.id.txt_accept_user_number);
        }
    }


    //footer more btn
    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View convertView) {
            super(convertView);
        }
    }


    /**
     * Holds only the close button; binding wires it to remove row 1.
     */
    public static class BannerViewHolder extends ViewHolder {    //banner view
        public ImageView btn_banner_cancel;

        public BannerViewHolder(View convertView) {
            super(convertView);
            btn_banner_cancel = (ImageView) convertView.findViewById(R.id.btn_banner_cancel);
        }
    }

    /**
     * Filter bar with city, date range and sort, plus clear boxes for the city and the dates.
     */
    public static class HeaderViewHolder extends ViewHolder {    //header view
        public RelativeLayout layout_search_city, layout_search_trip_date, layout_search_sort;
        public TextView txt_search_city, txt_search_trip_date, txt_search_sort;
        public ImageView img_search_city, img_search_trip_date, img_search_sort;

        public ImageView img_search_city_delete;
        public RelativeLayout img_search_city_delete_box;

        public ImageView img_search_trip_date_delete;
        public RelativeLayout img_search_trip_date_delete_box;

        public HeaderViewHolder(View convertView) {
            super(convertView);
            layout_search_city = (RelativeLayout) convertView.findViewById(R.id.layout_search_city);
            layout_search_trip_date = (RelativeLayout) convertView.findViewById(R.id.layout_search_trip_date);
            layout_search_sort = (RelativeLayout) convertView.findViewById(R.id.layout_search_sort);
            txt_search_city = (TextView) convertView.findViewById(R.id.txt_search_city);
            txt_search_trip_date = (TextView) convertView.findViewById(R.id.txt_search_trip_date);
            txt_search_sort = (TextView) convertView.findViewById(R.id.txt_search_sort);
            img_search_city = (ImageView) convertView.findViewById(R.id.img_search_city);
            img_search_trip_date = (ImageView) convertView.findViewById(R.id.img_search_trip_date);
            img_search_sort = (ImageView) convertView.findViewById(R.id.img_search_sort);

            img_search_city_delete = (ImageView) convertView.findViewById(R.id.img_search_city_delete);
            img_search_city_delete_box = (RelativeLayout) convertView.findViewById(R.id.img_search_city_delete_box);

            img_search_trip_date_delete = (ImageView) convertView.findViewById(R.id.img_search_trip_date_delete);
            img_search_trip_date_delete_box = (RelativeLayout) convertView.findViewById(R.id.img_search_trip_date_delete_box);
        }
    }

    /**
     * Holds only the container; binding empties and refills it with a freshly inflated ad layout
     * each time.
     */
    public static class NativeAdViewHolder extends ViewHolder {
        public LinearLayout nativeAdContainer;

        public NativeAdViewHolder(View convertView, Context mContext) {
            super(convertView);
            nativeAdContainer = (LinearLayout) convertView.findViewById(R.id.native_ad_container);
        }
    }

    private void showNativeAd(Context mContext,NativeAdViewHolder vh) {


    }


    /**
     * Loads a 150×150 profile picture for the given facebook id into the supplied view. While
     * loading, and after a clear, the progress bar shows and the image is hidden. On failure the
     * progress bar is hidden and the image shows the error drawable.
     */
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {

        // The previous request target is kept in the view's tag. Clearing it cancels a load still
        // running for an earlier row, so that load cannot overwrite the picture after the view is
        // recycled.
        Object previous = imgView.getTag();
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget) previous);
        }
        // Loaded as a 150 by 150 bitmap from the public graph picture URL for the given id.
        SimpleTarget<Bitmap> target = Glide.with(mContext)
                .load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=150&height=150")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(150, 150) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setImageDrawable(errorDrawable);
                        imgView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageBitmap(resource);
                    }
                });
        // The view tag is free for this purpose, because a SimpleTarget, unlike a ViewTarget, does
        // not store itself in the tag.
        imgView.setTag(target);
    }



    /**
     * Requests user/{me}/item/2 with a tag from JSON.createEventJoinItemJson and turns on the
     * host's progress indicator. On any host other than the two known activities, nothing is sent.
     */
    public void ShowEventJoinChatDlg(Story feed) {

        String tag = JSON.createEventJoinItemJson(feed);

        VolleyRequest vrEventJoinChat = new VolleyRequest(true, "user/" + Appc.my_user_id + "/item/2", tag, 0, 0, 0);
        if (mContext instanceof MainTabActivity) {
            MainTabActivity mainTabActivity = (MainTabActivity) mContext;
            vrEventJoinChat.addListener(mainTabActivity);
            vrEventJoinChat.JsonRequest();
            // Progress is switched on after the request is queued; turning it off is left to the
            // host's listener.
            mainTabActivity.setProgress(true);
        } else if (mContext instanceof StoryListMatchActivity) {
            StoryListMatchActivity storyListMatchActivity = (StoryListMatchActivity) mContext;
            vrEventJoinChat.addListener(storyListMatchActivity);
            vrEventJoinChat.JsonRequest();
            storyListMatchActivity.setProgress(true);
        }

    }

    class ImageLoadAsnyc extends AsyncTask<String, String, String> {
        Context mContext;

        public ImageLoadAsnyc(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }


    /**
     * Builds a JSON body holding the quantity, price and description under those keys. Example:
     * arguments 3, 100 and a text give transaction_quantity 3, item_price 100 and item_description
     * set to that text.
     */
    public JSONObject forUseCoinForInvite(int transaction_quantity, int item_price, String item_description) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("transaction_quantity", transaction_quantity);
            jsonObject.put("item_price", item_price);
            jsonObject.put("item_description", item_description);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        // On a JSONException the error is logged and the object is returned as filled so far.
        return jsonObject;
    }




}
