/*
 * Binds a list of Match rows into a RecyclerView with three row kinds: a header, a native-ad slot
 * and a user card. getItemViewType uses a negative user id as the view type itself,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on the holder
 * class. Ad slots share mNativeAdHashMap, keyed by adapter position, with the caller, so an ad
 * that loaded once is reused when that position is bound again. A failed ad removes its
 * placeholder row from the shared items list. User cards start an async profile image load through
 * getUserProfileImage, and tapping one opens a profile or story screen and clears the row's
 * new-match highlight.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Match;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchUserCardAdapter extends RecyclerView.Adapter<MatchUserCardAdapter.ViewHolder> {

    /**
     * Placeholder rows carry a negative user id that getItemViewType returns unchanged, so a
     * header row must have user id -1 and an ad row -3 to get these types.
     */
    private static final int HEADER_VIEW = -1;
    private static final int NATIVEAD_VIEW = -3;

    Context mContext;
    /**
     * Held by reference, not copied, so the ad error path removes rows from the caller's own list.
     */
    ArrayList<Match> items;

    /**
     * Ad cache keyed by adapter position. An entry is added only after an ad loads, so a position
     * whose ad failed never gets one.
     */
    HashMap<Integer, NativeAd> mNativeAdHashMap;

    public MatchUserCardAdapter(Context context, ArrayList<Match> items, HashMap<Integer, NativeAd> nativeAdHashMap) {
        this.mContext = context;
        this.items = items;
        this.mNativeAdHashMap = nativeAdHashMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder holder;
        if (viewType == HEADER_VIEW) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_match_user_header_item, parent, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == NATIVEAD_VIEW) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_match_user_item_nativead, parent, false);
            holder = new NativeAdViewHolder(v, mContext);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_match_user_item, parent, false);
            holder = new MatchUserCardViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Header rows have nothing to bind.
        if (viewHolder instanceof HeaderViewHolder) {

        } else if (viewHolder instanceof NativeAdViewHolder) {
            final NativeAdViewHolder holder = (NativeAdViewHolder) viewHolder;
            final int pos = position;

            // Kept so the error callback can find this exact placeholder object later, even if
            // positions have shifted by then.
            final Match adItem = items.get(pos);

            // A position already in the map reuses its stored ad, which is attached to this
            // holder's container again.
                // Hidden until an ad loads, so a failed or slow request never shows an empty slot.
                holder.nativeAdContainer.setVisibility(View.GONE);
                // The listener below captures this holder and this position, so it is set again on
                // every bind, even when the ad comes from the map.
                final NativeAd nativeAd = mNativeAdHashMap.containsKey(pos) ? mNativeAdHashMap.get(pos)
                        : new NativeAd(mContext, Constants.FACEBOOK_NATIVEAD_ID_MATCHUSERLIST);
                final AdListener adListener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Logger.e(adError.getErrorMessage());
                        // The placeholder row bound here is looked up by identity, dropped and the
                        // whole list refreshed.
                        for (int i = 0; i < MatchUserCardAdapter.this.items.size(); i++) {
                            // Compares by identity (==), not equals, so only this placeholder
                            // object is removed. The break right after the removal keeps the loop
                            // from running on a list that has shrunk under it.
                            if (MatchUserCardAdapter.this.items.get(i) == adItem) {
                                MatchUserCardAdapter.this.items.remove(i);
                                MatchUserCardAdapter.this.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Clears any ad view left by an earlier bind of this recycled holder
                        // before the new one is added, so ads never stack up.
                        holder.nativeAdContainer.removeAllViewsInLayout();
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        // Inflated with attachToRoot false so its fields can be filled before
                        // addView attaches it at the end.
                        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_small, holder.nativeAdContainer, false);

                        CircleImageView nativeAdIcon = (CircleImageView) adView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                        NativeAd.Image adIcon = nativeAd.getAdIcon();
                        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView);
                        List<View> clickableViews = new ArrayList<View>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        clickableViews.add(nativeAdIcon);
                        clickableViews.add(nativeAdBody);
                        // Registers the container for impression and click tracking, with the four
                        // listed views as the click targets.
                        nativeAd.registerViewForInteraction(holder.nativeAdContainer, clickableViews);
                        holder.nativeAdContainer.addView(adView);
                        holder.nativeAdContainer.setVisibility(View.VISIBLE);

                        // Stored only after a successful load, so the next bind of pos finds
                        // isAdLoaded true and renders at once without a new request.
                        mNativeAdHashMap.put(pos, nativeAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                nativeAd.setAdListener(adListener);
                // A load is requested only when the ad reports it has not loaded yet; a stored ad
                // is shown again straight away.
                if (!nativeAd.isAdLoaded()) {
                    nativeAd.loadAd();
                } else {
                    // Calls the listener directly so a cached ad goes through the same rendering
                    // code as a fresh load.
                    adListener.onAdLoaded(nativeAd);
                }

        } else if (viewHolder instanceof MatchUserCardViewHolder) {
            final MatchUserCardViewHolder holder = (MatchUserCardViewHolder) viewHolder;
            final Match item = items.get(position);

            // Starts an async load. The progress bar stays visible until the load ends.
            getUserProfileImage(item.getUser_facebook_id(), holder.img_feed_item_user_pic, holder.profile_progress_bar);
            holder.txt_feed_item_user_name.setText(item.getUser_name());

            int story_count = item.getTrip_story_count();
            // The event count arrives as a string. A value that is not a number throws
            // NumberFormatException here, during binding.
            int event_count = Integer.parseInt(item.getTrip_story_event_count());

            // With story_count 0, only story_box is hidden. The trip count and the chat icon are
            // set only in this positive branch. For example, 3 stories with event count 0 shows a
            // count of 3 and hides the chat icon.
            if (story_count > 0) {
                holder.story_box.setVisibility(View.VISIBLE);
                holder.story_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, StoryListTripActivity.class);
                        i.putExtra("intent_type", 4);
                        i.putExtra("trip_id", item.getTrip_id());
                        mContext.startActivity(i);
                        // The highlight is cleared at once, without a rebind, and the model flag
                        // is cleared too, so later binds keep the row white.
                        holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
                        if (item.isNew()) {
                            item.setNew(false);
                        }
                    }
                });
                holder.trip_count_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_trip_story_count.setText(Integer.toString(story_count));
                if (event_count > 0) {
                    holder.match_user_chat.setVisibility(View.VISIBLE);
                } else {
                    holder.match_user_chat.setVisibility(View.GONE);
                }
            } else {
                holder.story_box.setVisibility(View.GONE);
            }

            // Each date is formatted separately and the two are joined with " ~ ", giving a "start
            // ~ end" range.
            holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(item.getTrip_end_date()));

            // The avatar and the name open the same profile screen with the same extras and clear
            // the new highlight the same way.
            holder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, ProfileActivity.class);
                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("user_name", item.getUser_name());
                    mContext.startActivity(i);
                    holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (item.isNew()) {
                        item.setNew(false);
                    }
                }
            });
            holder.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, ProfileActivity.class);
                    i.putExtra("user_id", item.getUser_id());
                    i.putExtra("user_name", item.getUser_name());
                    mContext.startActivity(i);
                    holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
                    if (item.isNew()) {
                        item.setNew(false);
                    }
                }
            });

            // Set on every bind in both branches because holders are recycled and would otherwise
            // keep the previous row's colour: light grey for new matches, white otherwise.
            if (item.isNew()) {
                holder.layout_background.setBackgroundColor(Color.parseColor("#f0f0f0"));
            } else {
                holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // The online dot depends only on the last login time, as judged by DateUtils.isOnline.
            if (DateUtils.isOnline(mContext, item.getUser_login_time())) {
                holder.on_user_circle.setVisibility(View.VISIBLE);
            } else {
                holder.on_user_circle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forces a full rebind. Callers use it after changing items or the ad map from outside.
     */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: user id -3 gives NATIVEAD_VIEW and -1 gives HEADER_VIEW, while user id 42 gives
        // the default 0 and a user card. Any other negative id is also returned as is and ends up
        // as a user card in onCreateViewHolder.
        return items.get(position).getUser_id() < 0 ? items.get(position).getUser_id() : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Requests the profile picture for the given id from the Facebook Graph picture endpoint at
     * 120x120, decodes it to 100x100 and shows it in imgView. Until the load finishes, the
     * progress bar takes the avatar's place.
     */
    public void getUserProfileImage(long user_facebook_id, CircleProfileImageView imgView,
                                    final ProgressBar profile_progress_bar) {
        Glide.with(mContext).load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120")
                .asBitmap()
                .override(100, 100)
                .into(new BitmapImageViewTarget(imgView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Each callback sets both views, so exactly one of the spinner and the
                        // avatar is visible at any time.
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        // A cleared target, for example when the holder is reused for another row,
                        // goes back to the loading state rather than keeping the old bitmap.
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        // The avatar is shown again with whatever error drawable Glide passes, so
                        // a failure never leaves the spinner running.
                        imgView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // super is not called, so the bitmap is set here directly instead of
                        // through BitmapImageViewTarget's own resource handling.
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageBitmap(resource);
                    }
                });
    }

    public static class HeaderViewHolder extends ViewHolder {
        public TextView txt_first_line, txt_second_line;

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds only the container that onBindViewHolder fills with an inflated ad view.
     */
    public static class NativeAdViewHolder extends ViewHolder {
        public LinearLayout nativeAdContainer;

        public NativeAdViewHolder(View convertView, Context context) {
            super(convertView);
            nativeAdContainer = (LinearLayout) convertView.findViewById(R.id.native_ad_container);
        }
    }

    /**
     * Looks up every card view once, when the holder is created, so binding needs no findViewById
     * calls.
     */
    public static class MatchUserCardViewHolder extends ViewHolder {

        public TextView txt_feed_item_user_name, txt_feed_item_trip_date, txt_feed_item_type, txt_feed_item_trip_story_count;
        public CircleProfileImageView img_feed_item_user_pic;
        public LinearLayout layout_background, trip_count_box;
        public ProgressBar profile_progress_bar;
        public RelativeLayout story_box, on_user_circle;
        public ImageView match_user_chat;

        public MatchUserCardViewHolder(View view) {
            super(view);

            txt_feed_item_user_name = (TextView) view.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) view.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) view.findViewById(R.id.txt_feed_item_type);
            txt_feed_item_trip_story_count = (TextView) view.findViewById(R.id.txt_feed_item_trip_story_count);
            img_feed_item_user_pic = (CircleProfileImageView) view.findViewById(R.id.img_feed_item_user_pic);
            story_box = (RelativeLayout) view.findViewById(R.id.story_box);
            layout_background = (LinearLayout) view.findViewById(R.id.layout_background);
            profile_progress_bar = (ProgressBar) view.findViewById(R.id.profile_progress_bar);
            on_user_circle = (RelativeLayout) view.findViewById(R.id.on_user_circle);
            match_user_chat = (ImageView) view.findViewById(R.id.match_user_chat);
            trip_count_box = (LinearLayout) view.findViewById(R.id.trip_count_box);
        }
    }

    /**
     * A common base, so one adapter type parameter covers all three holder kinds. onBindViewHolder
     * tells them apart with instanceof.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
