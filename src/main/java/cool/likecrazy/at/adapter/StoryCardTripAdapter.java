/*
 * Binds one trip's stories into a RecyclerView: a header describing the trip, story cards, native
 * ad rows and a share footer. getItemViewType reads each Story's user id, where negative ids mark
 * the header, footer and ad placeholders, and onCreateViewHolder inflates the matching holder,
 * which onBindViewHolder then fills by holder class. Story cards change like, share and event-join
 * state on the Story object and on the views at once, then send requests through VolleyRequest
 * with the host activity as listener. Profile and city pictures load through Glide targets that
 * swap a progress bar for the image. Several actions reach the host by casting mContext, so they
 * depend on which activity class hosts the list.
 */
package cool.likecrazy.at.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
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
import cool.likecrazy.at.activitys.CreateStoryActivity;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.StoryListCityActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.story_photo;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.CustomChatShareDlg;
import cool.likecrazy.at.ui.DynamicHeightImageView;
import cool.likecrazy.at.ui.MoreDialog;
import cool.likecrazy.at.ui.PhotoShareDialog;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Each row's behaviour is chosen from the Story at that position, and every click listener is set
 * again on each bind, so a recycled row always acts on the Story it currently shows.
 */
public class StoryCardTripAdapter extends RecyclerView.Adapter<StoryCardTripAdapter.ViewHolder> {

	/**
	 * Used to inflate views and start activities, and also cast to the host activity. Like,
	 * UnLike, Event_join, Event_cancel and ShowEventJoinChatDlg cast it to StoryListTripActivity
	 * so that activity receives the request responses, which means those actions need that exact
	 * host.
	 */
	public Context mContext;
	/**
	 * The caller's own list, stored by reference in the constructor and in setItems. Placeholder
	 * entries for the header, footer and ads sit in it next to real stories, so positions count
	 * those rows too.
	 */
	public ArrayList<Story> items;
	/**
	 * Analytics tracker. It is fetched from Appc again before each hit and overwritten every time,
	 * so nothing is kept in it between events.
	 */
	Tracker t;

    /**
     * Trip shown in the header and the footer. It is read without a null check whenever either row
     * is bound.
     */
    Trip userTrip;
	/**
	 * Identity of the trip's owner for the header. The id and name are passed to ProfileActivity
	 * and CreateStoryActivity, and the numeric id selects the header profile picture.
	 */
	int user_id;
	long user_facebook_id;
    String user_name;
	/**
	 * Holds the latest request of each kind. Each call replaces the field, so only the most recent
	 * request stays referenced.
	 */
	VolleyRequest vrLike;
	VolleyRequest vrUnLike;
	VolleyRequest vrJoin;
	VolleyRequest vrCancel;
    /**
     * Volley image loader from the application singleton, handed to the network image view in
     * ImageLoadAsnyc.
     */
    ImageLoader imageLoader;

    /**
     * These view types equal the negative user_id that a placeholder Story carries, and
     * getItemViewType returns that id unchanged. A story with a user id of 0 or more gets the
     * default type 0 and falls into the card branch of onCreateViewHolder.
     */
    private static final int HEADER_VIEW = -1;
    private static final int FOOTER_VIEW = -3;
    private static final int NATIVE_AD_TYPE = -4;
    private static final int CARD_VIEW = 2;

    /**
     * Loaded ads keyed by adapter position. An ad row shows an ad only when its exact position is
     * a key, so entries line up only while rows keep the positions they had when the map was
     * filled.
     */
    HashMap<Integer, NativeAd> mNativeAdHashMap;

	/**
	 * Keeps the caller's list and ad map as given and takes the shared ImageLoader once, so no
	 * per-bind lookup is needed.
	 */
	public StoryCardTripAdapter(Context mContext, ArrayList<Story> items, Trip userTrip, int user_id, long user_facebook_id, String user_name, HashMap<Integer, NativeAd> mNativeAdHashMap) {
		this.mContext = mContext;
		this.items = items;
		this.userTrip = userTrip;
		this.user_id = user_id;
		this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;

        imageLoader = Appc.getInstance().getImageLoader();

        this.mNativeAdHashMap = mNativeAdHashMap;
    }

	/**
	 * Only the three negative markers get their own layouts. Every other type, including the
	 * default 0 returned for real stories, inflates a story card.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;
        if (viewType == HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_story_list_trip_header,parent, false);
            holder = new HeaderViewHolder(v);
        }else if (viewType == FOOTER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_story_list_trip_share_footer,parent, false);
            holder = new FooterViewHolder(v);
        }else if (viewType == NATIVE_AD_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_story_item_nativead,parent, false);
            holder = new NativeAdViewHolder(v, mContext);
        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_story_list_trip_item,parent, false);
            holder = new StoryHolder(v);
        }
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder hd, int position) {

        if (hd instanceof NativeAdViewHolder) {
            NativeAdViewHolder holder = (NativeAdViewHolder)hd;
            // Nothing is drawn when no ad is stored for this position or when the stored ad has
            // not finished loading.
            if(mNativeAdHashMap.containsKey(position)){
                Logger.e("contain Ad");
                NativeAd mNativeAd = mNativeAdHashMap.get(position);
                if (mNativeAd.isAdLoaded()) {
                    // Hiding and emptying the container first drops any ad views left from an
                    // earlier bind of this recycled holder. It also keeps the container hidden
                    // while the new ad view is assembled.
                    holder.nativeAdContainer.setVisibility(View.GONE);
                    holder.nativeAdContainer.removeAllViews();

                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    // The ad layout is inflated without being attached, so it is wired fully
                    // before it is added to the container below.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, holder.nativeAdContainer, false);
                    CircleImageView nativeAdIcon = (CircleImageView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                    nativeAdTitle.setText(mNativeAd.getAdTitle());
                    nativeAdBody.setText(mNativeAd.getAdBody());
                    nativeAdCallToAction.setText(mNativeAd.getAdCallToAction());

                    NativeAd.Image adIcon = mNativeAd.getAdIcon();
                    // The ad library downloads the icon straight into its view, and the media view
                    // is bound to the whole ad object.
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                    nativeAdMedia.setNativeAd(mNativeAd);

                    LinearLayout adChoicesContainer = (LinearLayout)adView.findViewById(R.id.ad_choices_container);
                    // A fresh AdChoices control is created and added to the newly inflated ad view
                    // on each bind, so controls do not pile up in a reused container.
                    AdChoicesView adChoicesView = new AdChoicesView(mContext, mNativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdBody);
                    // Registers the container with the ad for interaction tracking, naming these
                    // five views as the ones that respond to clicks.
                    mNativeAd.registerViewForInteraction(holder.nativeAdContainer, clickableViews);

                    holder.nativeAdContainer.addView(adView);
                    holder.nativeAdContainer.setVisibility(View.VISIBLE);
                }
            }

        }else if (hd instanceof  StoryHolder) {
            StoryHolder holder = (StoryHolder) hd;
            // Captured as final so that every listener below acts on this same Story object, which
            // the like, share and join handlers then update in place.
            final Story item = items.get(position);

            // The stored order is zero-based, so an order of 0 is shown as "#1" and an order of 4
            // as "#5".
            int story_order = item.getTrip_story_order();
            story_order = story_order + 1;

            // A best story shows its badge instead of the order number. Both views are set in each
            // branch so a recycled card never shows both at once.
            if(item.getBest_story()==1){
                holder.txt_feed_item_trip_story_order.setVisibility(View.GONE);
                holder.best_story_badge.setVisibility(View.VISIBLE);
            }else{
                holder.txt_feed_item_trip_story_order.setVisibility(View.VISIBLE);
                holder.best_story_badge.setVisibility(View.GONE);
                holder.txt_feed_item_trip_story_order.setText("#"+story_order);
            }

            // Stories of type 1 show the join area, and their order label is replaced by the
            // author's name followed by a resource suffix.
            if (item.getStory_type_id()==1){
                holder.txt_feed_item_trip_story_order.setText("#" + item.getUser_name() + mContext.getString(R.string.rounge_story));
                holder.event_zone.setVisibility(View.VISIBLE);
                // Styles the join button for the current user's state. A value other than JOIN,
                // WAITING or MEMBER leaves the button as the recycled view last had it.
                switch (item.getJoin_accept()){
                    case Join.JOIN :
                        holder.text_event_btn.setText(R.string.rounge_join);
                        holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_join_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);
                        holder.img_event_new.setVisibility(View.GONE);
                        break;
                    case Join.WAITING :
                        holder.text_event_btn.setText(R.string.rounge_wait);
                        holder.text_event_btn.setTextColor(Color.parseColor("#fe5353"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.lineframe);
                        holder.img_event_new.setVisibility(View.GONE);
                        break;
                    case Join.MEMBER :
                        holder.text_event_btn.setText(R.string.rounge);
                        holder.text_event_btn.setTextColor(Color.parseColor("#ffffff"));
                        holder.img_event_icon.setImageResource(R.mipmap.event_detail_icon);
                        holder.btn_event_join.setBackgroundResource(R.drawable.fillframe);

                        // The key holds the story id, so each story remembers its own last-seen
                        // reply time. The MEMBER click paths below write to the same key.
                        String last_event_reply_create_time = SharedPreferenceUtil.getStringLastEventSharedPreference(mContext, "last_event_reply_create_time_"+item.getStory_id());

                        // The new-reply badge is shown only when DateUtils.isCheckMatch returns
                        // true for the stored time and the story's latest reply time.
                        if(DateUtils.isCheckMatch(3 , mContext, last_event_reply_create_time, item.getLast_event_reply_create_time())){
                            holder.img_event_new.setVisibility(View.VISIBLE);
                        }else{
                            holder.img_event_new.setVisibility(View.GONE);
                        }
                        break;
                }
                // The click reads getJoin_accept when it happens, not when the row was bound. It
                // therefore follows state that the dialogs and Event_cancel change on the Story
                // without needing a rebind.
                holder.btn_event_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						switch (item.getJoin_accept()){
							case Join.JOIN :
								// A non-zero joinchat item sends the user to the item request in
								// ShowEventJoinChatDlg instead of the confirm dialog.
								if(item.getJoinchat_item()==0){
									SelectEventJoinDialog(mContext, item, holder.text_event_btn,
											holder.img_event_icon,
											holder.btn_event_join);
								}else {
									ShowEventJoinChatDlg(item);
								}
								break;
							case Join.WAITING :
								SelectEventCancelDialog(mContext, item, holder.text_event_btn,
										holder.img_event_icon,
										holder.btn_event_join);
								break;
							case Join.MEMBER :
								// The current latest reply time is saved before the detail screen
								// opens, so the next bind compares against it. The badge is hidden
								// now rather than waiting for a rebind.
								SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_"+item.getStory_id(),
										item.getLast_event_reply_create_time());
								holder.img_event_new.setVisibility(View.GONE);
								Intent intent = new Intent(mContext, EventDetailActivity.class);
								intent.putExtra("user_id", item.getUser_id());
								intent.putExtra("story_id", item.getStory_id());
								intent.putExtra("trip_id", item.getTrip_id());

                                String city_name = item.getCity_name();
                                intent.putExtra("city_name", city_name);

								mContext.startActivity(intent);
								break;
						}
                    }
                });
				// All five avatar slots and the overflow bubble start hidden, so a recycled card
				// shows only the slots filled below.
				for(int i=0 ; i<5 ; i++){
					holder.img_accept_user_pic_layout[i].setVisibility(View.GONE);

				}
				holder.txt_accept_user_number.setVisibility(View.GONE);
				holder.txt_accept_user_number_back.setVisibility(View.GONE);
				// Fewer than six joins fill one slot each in list order. With 3 joins, slots 0 to
				// 2 show and slots 3 and 4 stay hidden from the reset above.
				if(item.getJoin().size()>0) {
					if (item.getJoin().size() < 6) {
						for (int i = 0; i < item.getJoin().size(); i++) {
							final Join join = item.getJoin().get(i);
							holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);

							// A tapped avatar does what the join button does, except that a
							// WAITING user gets an alert instead of the cancel dialog.
							holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (item.getJoin_accept()){
										case Join.JOIN :
											if(item.getJoinchat_item()==0){
												SelectEventJoinDialog(mContext, item, holder.text_event_btn,
														holder.img_event_icon,
														holder.btn_event_join);
											}else {
												ShowEventJoinChatDlg(item);
											}
											break;
										case Join.WAITING :
											CustomAlert dlg = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click));
											dlg.show();
											break;
										case Join.MEMBER :
											SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_"+item.getStory_id(),
													item.getLast_event_reply_create_time());
											holder.img_event_new.setVisibility(View.GONE);
											Intent intent = new Intent(mContext,EventDetailActivity.class);
											intent.putExtra("user_id", item.getUser_id());
											intent.putExtra("story_id", item.getStory_id());
											intent.putExtra("trip_id", item.getTrip_id());

                                            String city_name = item.getCity_name();
                                            intent.putExtra("city_name", city_name);
											mContext.startActivity(intent);
											break;
									}
								}
							});
							// Each avatar is loaded by the member's numeric id. The online dot
							// follows DateUtils.isOnline applied to that member's last login time.
							getUserProfileImage(join.getUser_facebook_id(), holder.img_accept_user_pic[i], holder.img_accept_user_pic_progress_bar[i]);
							if(DateUtils.isOnline(mContext, join.getUser_login_time())){
								holder.on_user_circle[i].setVisibility(View.VISIBLE);
							}else{
								holder.on_user_circle[i].setVisibility(View.GONE);
							}

						}
						holder.txt_accept_user_number.setVisibility(View.GONE);
						holder.txt_accept_user_number_back.setVisibility(View.GONE);
					} else {
						// Six or more joins fill all five slots with the first five members. With
						// 7 joins, slots 0 to 4 show and the bubble below reads "+2".
						for (int i = 0; i < 5; i++) {
							final Join join = item.getJoin().get(i);
							holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
							holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (item.getJoin_accept()){
										case Join.JOIN :
											if(item.getJoinchat_item()==0){
												SelectEventJoinDialog(mContext, item, holder.text_event_btn,
														holder.img_event_icon,
														holder.btn_event_join);
											}else {
												ShowEventJoinChatDlg(item);
											}
											break;
										case Join.WAITING :
											CustomAlert dlg = new CustomAlert(mContext, mContext.getString(R.string.toast_wait_event_user_click));
											dlg.show();
											break;
										case Join.MEMBER :
											SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_"+item.getStory_id(),
													item.getLast_event_reply_create_time());
											holder.img_event_new.setVisibility(View.GONE);
											Intent intent = new Intent(mContext,EventDetailActivity.class);
											intent.putExtra("user_id", item.getUser_id());
											intent.putExtra("story_id", item.getStory_id());
											intent.putExtra("trip_id", item.getTrip_id());

                                            String city_name = item.getCity_name();
                                            intent.putExtra("city_name", city_name);
											mContext.startActivity(intent);
											break;
									}
								}
							});

							getUserProfileImage(join.getUser_facebook_id(), holder.img_accept_user_pic[i], holder.img_accept_user_pic_progress_bar[i]);
							if(DateUtils.isOnline(mContext, join.getUser_login_time())){
								holder.on_user_circle[i].setVisibility(View.VISIBLE);
							}else{
								holder.on_user_circle[i].setVisibility(View.GONE);
							}

						}
						// The overflow count is the total minus the five shown. When it appears,
						// the fifth slot's online dot is hidden.
						if (item.getJoin().size() > 5) {
							int number = item.getJoin().size() - 5;
							holder.txt_accept_user_number.setVisibility(View.VISIBLE);
							holder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
							holder.txt_accept_user_number.setText("+" + Integer.toString(number));
							holder.on_user_circle[4].setVisibility(View.GONE);

						}
					}
				}
            }else{
				// Stories of any other type hide the whole join area, including a join area left
				// visible from a recycled event card.
				holder.event_zone.setVisibility(View.GONE);
			}

            holder.txt_feed_item_story_text.setText(item.getStory_text());
            // Web URLs found in the story text become links under the custom scheme given here, so
            // a tap sends an intent for that scheme.
            Linkify.addLinks(holder.txt_feed_item_story_text, Patterns.WEB_URL, "serentripoutlink://");
            // Shows the creation time converted to display text by DateUtils.getModitime.
            holder.txt_feed_item_story_modify_time.setText(DateUtils.getModitime(mContext, item.getStory_create_time()));
            // getLiked is 0 when the story is not liked and non-zero otherwise. After a like made
            // in this list it holds the current user's id, which UnLike later puts into its delete
            // path.
            if (item.getLiked()==0){
                holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
            }else{
                holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
            }

            // Each counter box appears only for a positive count. A story with 0 likes, replies or
            // shares hides that box entirely.
            if(item.getLike_count()>0){
                holder.layout_like_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_like_count.setText(Integer.toString(item.getLike_count()));
            }else{
                holder.layout_like_box.setVisibility(View.GONE);
            }

            if(item.getReply_count()>0){
                holder.layout_reply_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_reply_count.setText(Integer.toString(item.getReply_count()));
            }else{
                holder.layout_reply_box.setVisibility(View.GONE);
            }

            if(item.getShare_count()>0){
                holder.layout_share_box.setVisibility(View.VISIBLE);
                holder.txt_feed_item_share_count.setText(Integer.toString(item.getShare_count()));
            }else{
                holder.layout_share_box.setVisibility(View.GONE);
            }

            // The more menu is offered only on the current user's own stories.
            if(Appc.my_user_id == item.getUser_id()){
                holder.btn_feed_item_more.setVisibility(View.VISIBLE);
            }else{
                holder.btn_feed_item_more.setVisibility(View.GONE);
            }

            // The story text, like box, reply box and photo all open DetailActivity for this story
            // id.
            holder.txt_feed_item_story_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    mContext.startActivity(i);
                }

            });

			holder.layout_reply_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, DetailActivity.class);
					i.putExtra("story_id", item.getStory_id());
					mContext.startActivity(i);
				}
			});

            holder.layout_like_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, DetailActivity.class);
					i.putExtra("story_id", item.getStory_id());
					mContext.startActivity(i);
				}
			});

            // Only the first photo is shown. Its display height comes from
            // BitmapUtils.getPhotoHeight applied to the stored width and height.
            if(item.getStory_photos().size()>0){
                holder.photo_zone.setVisibility(View.VISIBLE);
                holder.photo.setVisibility(View.VISIBLE);
                story_photo photo = item.getStory_photos().get(0);
                int w = photo.getStory_photo_width();
                int h = photo.getStory_photo_height();
                int height = BitmapUtils.getPhotoHeight(w,h);

                // photo height is capped at twice the screen width
                if(Appc.screenWidth*2 > height){
                    // With a 1080-pixel screen the cap is 2160, so a computed height of 1500 is
                    // used as is, while 2500 becomes 2160. The outer zone and the photo get the
                    // same size.
                    holder.photo_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, height));
                    holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, height));
                }else{
                    holder.photo_zone.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth*2));
                    holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth*2));
                }

                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("story_id", item.getStory_id());
                        mContext.startActivity(i);
                    }

                });

                // The photo share button is visible only on the current user's own stories, but
                // its listeners are attached either way.
                if(item.getUser_id() == Appc.my_user_id){
                    holder.layout_share_btn.setVisibility(View.VISIBLE);
                }else{
                    holder.layout_share_btn.setVisibility(View.GONE);
                }
                holder.layout_share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
						// getClass is compared exactly, so only these two host classes are asked
						// for share permission. Any other host goes straight to sharing.
						boolean isPermission = true;
						if(mContext.getClass() == MainTabActivity.class){
							isPermission = ((MainTabActivity)mContext).checkSharePermission(12);
						}else if(mContext.getClass() == StoryListTripActivity.class){
							isPermission = ((StoryListTripActivity)mContext).checkSharePermission(12);
						}

						if(isPermission) {
							t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
							t.enableAdvertisingIdCollection(true);
							t.send(new HitBuilders.EventBuilder()
									.setCategory("android_story_list_trip")
									.setAction("imageshare")
									.build());

							// The dialog receives the story and a key made of "in" followed by the
							// current time in milliseconds.
							Calendar cal = Calendar.getInstance();
							PhotoShareDialog dlg = new PhotoShareDialog(mContext);
							String time = "in" + cal.getTimeInMillis();
							dlg.setContents(time, item);
							dlg.show();
						}
                    }
                });

                holder.btn_share_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
						boolean isPermission = true;
						if(mContext.getClass() == MainTabActivity.class){
							isPermission = ((MainTabActivity)mContext).checkSharePermission(12);
						}else if(mContext.getClass() == StoryListTripActivity.class){
							isPermission = ((StoryListTripActivity)mContext).checkSharePermission(12);
						}

						if(isPermission) {
							t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
							t.enableAdvertisingIdCollection(true);
							t.send(new HitBuilders.EventBuilder()
									.setCategory("android_story_list_trip")
									.setAction("imageshare")
									.build());

							Calendar cal = Calendar.getInstance();
							PhotoShareDialog dlg = new PhotoShareDialog(mContext);
							String time = "in" + cal.getTimeInMillis();
							dlg.setContents(time, item);
							dlg.show();
						}
                    }
                });

                // BitmapUtils loads the photo into the view that was just sized and is given the
                // progress bar to manage.
                BitmapUtils.getUserStoryImage(mContext, photo, holder.photo, holder.content_progress_bar);
            }else{
                holder.photo_zone.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
            }

            holder.btn_feed_item_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    i.putExtra("isReplyBtn", true);
                    mContext.startActivity(i);
                }

            });

            // The like is applied before the request is sent: icon, count and box change at once,
            // and the Story is updated so a later rebind shows the same state. A story with 3
            // likes that the user had not liked goes to 4.
            holder.btn_feed_item_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getLiked()==0){
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_on);
                        int like_count = item.getLike_count();
                        like_count++;
                        String cnt = Integer.toString(like_count);
                        item.setLike_count(like_count);

                        if(like_count>0){
                            holder.layout_like_box.setVisibility(View.VISIBLE);
                            holder.txt_feed_item_like_count.setText(cnt);
                        }else{
                            holder.layout_like_box.setVisibility(View.GONE);
                        }

                        // Like runs while getLiked is still 0 and builds its tag from that value.
                        // Only afterwards does the Story record the current user's id as its like
                        // marker.
                        Like(item);
                        item.setLiked(Appc.my_user_id);

                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_list_trip")
                                .setAction("like")
                                .build());

                    }else{
                        holder.btn_feed_item_like.setBackgroundResource(R.mipmap.btn_trip_like_off);
                        // Unliking a story with 1 like gives 0, which hides the like box instead
                        // of showing "0".
                        int like_count = item.getLike_count();
                        like_count--;
                        String cnt = Integer.toString(like_count);
                        item.setLike_count(like_count);

                        if(like_count>0){
                            holder.layout_like_box.setVisibility(View.VISIBLE);
                            holder.txt_feed_item_like_count.setText(cnt);
                        }else{
                            holder.layout_like_box.setVisibility(View.GONE);
                        }

                        // UnLike must run before setLiked(0), because it builds the delete path
                        // from the current getLiked value. Reversing the two would put 0 into the
                        // path.
                        UnLike(item);
                        item.setLiked(0);

                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_list_trip")
                                .setAction("like")
                                .build());

                    }
                }
            });

            holder.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more dialog gets the story and the screen's analytics category, and the
                    // menu opening is recorded as a hit.
                    MoreDialog dlg = new MoreDialog(mContext, item, "android_story_list_trip");
                    dlg.show();

                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_story_list_trip")
                            .setAction("storymore")
                            .build());
                }
            });

            holder.btn_feed_item_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, DetailActivity.class);
                    i.putExtra("story_id", item.getStory_id());
                    i.putExtra("isReplyBtn", true);
                    mContext.startActivity(i);
                }
            });

			// The share count goes up locally before the chooser opens, so 2 becomes 3 and the
			// share box is shown.
			holder.btn_feed_item_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					int share_count = item.getShare_count();
					share_count++;
					item.setShare_count(share_count);

					if(share_count>0){
						holder.layout_share_box.setVisibility(View.VISIBLE);
						holder.txt_feed_item_share_count.setText(Integer.toString(share_count));
					}else{
						holder.layout_share_box.setVisibility(View.GONE);
						holder.txt_feed_item_share_count.setText(Integer.toString(share_count));
					}

					// setDelayProgress is called only when the host is exactly one of these four
					// classes. A subclass or any other host gets no call.
					if(mContext.getClass() == MainTabActivity.class) {
						((MainTabActivity) mContext).setDelayProgress(true);
					}else if(mContext.getClass() == StoryListTripActivity.class){
						((StoryListTripActivity)mContext).setDelayProgress(true);
					}else if(mContext.getClass() == DetailActivity.class){
						((DetailActivity)mContext).setDelayProgress(true);
					}else if(mContext.getClass() == StoryListMatchActivity.class){
						((StoryListMatchActivity)mContext).setDelayProgress(true);
					}

					// The current user's own stories use the "storyshare_my" key for both the hit
					// and Constants.getShareString, and other users' stories use "storyshare".
					// Both hits are filed under the story-detail category.
					String content;
					if(Appc.my_user_id == item.getUser_id()){
						t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
						t.enableAdvertisingIdCollection(true);
						t.send(new HitBuilders.EventBuilder()
								.setCategory("android_story_detail")
								.setAction("storyshare_my")
								.build());
						content = Constants.getShareString(mContext, item, "storyshare_my");
					}else{
						t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
						t.enableAdvertisingIdCollection(true);
						t.send(new HitBuilders.EventBuilder()
								.setCategory("android_story_detail")
								.setAction("storyshare")
								.build());
						content = Constants.getShareString(mContext, item, "storyshare");
					}

					// Sends the built text as a plain-text share through the system chooser,
					// titled with the city name followed by the share_story string.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, content);
					mContext.startActivity(Intent.createChooser(share, item.getCity_name()+mContext.getString(R.string.share_story)));
				}
			});

        }else if(hd instanceof FooterViewHolder) {
            FooterViewHolder vh = (FooterViewHolder)hd;

            // The trip owner sees a label formatted with the city name, and everyone else sees a
            // fixed label.
            if(userTrip.getUser_id() == Appc.my_user_id) {
                vh.txt.setText(String.format(mContext.getString(R.string.tripbannershare_my_button), userTrip.getCity_name()));
            }else{
                vh.txt.setText(mContext.getString(R.string.tripbannershare_button));
            }

            vh.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

					if(mContext.getClass() == MainTabActivity.class) {
						((MainTabActivity) mContext).setDelayProgress(true);
					}else if(mContext.getClass() == StoryListTripActivity.class){
						((StoryListTripActivity)mContext).setDelayProgress(true);
					}else if(mContext.getClass() == DetailActivity.class){
						((DetailActivity)mContext).setDelayProgress(true);
					}else if(mContext.getClass() == StoryListMatchActivity.class){
						((StoryListMatchActivity)mContext).setDelayProgress(true);
					}

                    String content;
                    // Works like the story share but uses the trip: the key becomes
                    // "tripbannershare_my" or "tripbannershare" depending on whether the current
                    // user owns the trip.
                    if(Appc.my_user_id == userTrip.getUser_id()){
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_list_trip")
                                .setAction("tripbannershare_my")
                                .build());
                        content = Constants.getShareString(mContext, userTrip, "tripbannershare_my");
                    }else{
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_list_trip")
                                .setAction("tripbannershare")
                                .build());
                        content = Constants.getShareString(mContext, userTrip, "tripbannershare");
                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, content);
                    mContext.startActivity(Intent.createChooser(share, userTrip.getCity_name()+mContext.getString(R.string.share_story)));
                }
            });

        }else if(hd instanceof HeaderViewHolder) {
            HeaderViewHolder vh = (HeaderViewHolder)hd;

            // The typefaces come from static fields on Appc, so they must be set before the header
            // binds.
            vh.city_txt.setTypeface(Appc.godic);
            vh.country_txt.setTypeface(Appc.godic);
            vh.date_txt.setTypeface(Appc.godic2);
            vh.d_day.setTypeface(Appc.godic_dday);

		    // The header picture is the trip owner's, taken from the id passed to the constructor,
		    // not from the Story at this position.
		    getUserProfileImage(user_facebook_id, vh.img_feed_item_user_pic, vh.profile_progress_bar);

            vh.txt_feed_item_user_name.setText(user_name);

            vh.txt_feed_item_city_name.setText(userTrip.getCity_name());
            vh.txt_feed_item_city_country.setText(userTrip.getCity_country());

            // The city-more icon and the match box are always hidden here, and the match count
            // text is cleared.
            vh.img_city_more.setVisibility(View.GONE);

            vh.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ProfileActivity.class);
                    i.putExtra("user_id", user_id);
                    i.putExtra("user_name", user_name);
                    mContext.startActivity(i);
                }
            });

            vh.txt_feed_item_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ProfileActivity.class);
                    i.putExtra("user_id", user_id);
                    i.putExtra("user_name", user_name);
                    mContext.startActivity(i);
                }
            });

            // Both dates are formatted with DateUtils.upToOutDate and joined with " ~ " between
            // them.
            vh.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(userTrip.getTrip_start_date())+" ~ "+DateUtils.upToOutDate(userTrip.getTrip_end_date()));
            vh.match_box.setVisibility(View.GONE);
            vh.txt_feed_item_match_count.setText("");

            vh.city_txt.setText(userTrip.getCity_name());
            vh.country_txt.setText(userTrip.getCity_country());

            if(userTrip.getBest_trip()==1){
                vh.best_trip_badge.setVisibility(View.VISIBLE);
            }else{
                vh.best_trip_badge.setVisibility(View.GONE);
            }

            getCityImage(userTrip, vh.city_img, vh.city_photo_progress_bar);

            // A trip with 12 stories reads "12 stories". The countdown label comes from getDday
            // applied to the start date.
            vh.date_txt.setText(userTrip.getTrip_story_count()+" stories");
            vh.d_day.setText(getDday(userTrip.getTrip_start_date()));

            // Only the trip's owner gets the create-story entry. Every other viewer has it and the
            // more button hidden.
            if(user_id == Appc.my_user_id){
                vh.create_story_layout.setVisibility(View.VISIBLE);

                // until the day after the trip ends, the create button offers an event story
                try {
                    Calendar last = Calendar.getInstance();
                    // If parsing fails, control jumps to the catch, which only logs, so the label
                    // keeps whatever text it already had.
                    Calendar parse = DateUtils.stringToCalendar(userTrip.getTrip_end_date());
                    parse.add(Calendar.DATE, 1);
                    if(parse.after(last)){
                        // Example: a trip ending on the 10th parses to the 10th and shifts to the
                        // 11th, so the event label shows while the current time is still before
                        // that parsed moment.
                        vh.txt_create_story_layout.setText(String.format(mContext.getResources().getString(R.string.create_event_story), userTrip.getCity_name()));
                    }else{
                        vh.txt_create_story_layout.setText(String.format(mContext.getResources().getString(R.string.create_story), userTrip.getCity_name()));
                    }
                }catch (Exception e){
                    Logger.e(e.toString());
                }

                vh.create_story_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Hands over the trip dates and counts, the city fields and the owner's
                        // identity, with create_type set to 0.
                        Intent i = new Intent(mContext, CreateStoryActivity.class);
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

                        i.putExtra("create_type", 0);
                        mContext.startActivity(i);
                    }
                });

                vh.btn_feed_item_more.setVisibility(View.GONE);
                vh.btn_feed_item_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MoreDialog dlg = new MoreDialog(mContext, userTrip, "android_story_list_trip");
                        dlg.show();

                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_story_list_trip")
                                .setAction("tripmore")
                                .build());

                    }
                });
            }else{
                vh.create_story_layout.setVisibility(View.GONE);
                vh.btn_feed_item_more.setVisibility(View.GONE);
            }

            // The city row opens the city's story list only when the city has more than one story.
            // With a single story no listener is set in this bind.
            if(userTrip.getCity_story_count()>1) {
                vh.layout_item_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, StoryListCityActivity.class);
                        i.putExtra("city_id", userTrip.getCity_id());
                        i.putExtra("city_name", userTrip.getCity_name());
                        i.putExtra("city_country", userTrip.getCity_country());
                        i.putExtra("city_story_count", userTrip.getCity_story_count());
                        mContext.startActivity(i);
                    }
                });
            }
        }
	}

	@Override
	public int getItemCount() {
		// The count includes the header, footer and ad placeholders, since they are entries in the
		// same list.
		return items.size();
	}

	// placeholder items carry their view type as a negative user id
	@Override
	public int getItemViewType(int position)
	{
		// Example: a placeholder with user id -3 gets the footer type, and a story with user id 42
		// gets the default type 0.
		if(items.get(position).getUser_id()<0)
			return items.get(position).getUser_id();

		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so an item's id changes whenever rows before it are added or removed.
		return position;
	}

	public Story getItem(int position) {
		return items.get(position);
	}
	
	public void add(Story item) {
		// add and clear change the list without notifying the RecyclerView, so update must be
		// called afterwards for the change to appear.
		items.add(item);
	}
	
	public void clear() {
		items.clear();
	}
	
	public void update() {
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removing a row triggers a full refresh rather than a single-item removal notice.
	 */
	public void remove(int position) {
		items.remove(position);
		update();
	}
	
	public ArrayList<Story> getItems() {
		return items;
	}
	
	/**
	 * Swaps the list reference without notifying, so update must be called afterwards.
	 */
	public void setItems(ArrayList<Story> items) {
		this.items = items;
	}

	/**
	 * POSTs to trip/<trip>/story/<story>/like with the current user's id as the body. The tag is
	 * built from the Story's state before the local like is recorded.
	 */
	public void Like(Story feed){
		String tag = JSON.createLikeJson(feed.getTrip_id(),  feed.getStory_id(), feed.getLiked(), feed.getLike_count());
		vrLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like", tag, 1,0,0);
		JSONObject jsonObject = JSON.createMyIdJson();
		vrLike.setJsonPostBody(jsonObject);
		vrLike.addListener((StoryListTripActivity)mContext);
		vrLike.JsonRequest();
	}

	public void UnLike(Story feed){
		String tag = JSON.createUnLikeJson(feed.getTrip_id(),  feed.getStory_id(), feed.getLiked(), feed.getLike_count());
		// The delete path embeds the current getLiked value: trip 4, story 9 and liked 17 give
		// trip/4/story/9/like/17/delete.
		vrUnLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like/" + feed.getLiked() + "/delete", tag, 2,0,0);
		JSONObject jsonObject = JSON.createMyIdJson();
		vrUnLike.setJsonPostBody(jsonObject);
		vrUnLike.addListener((StoryListTripActivity)mContext);
		vrUnLike.JsonRequest();
	}

	/**
	 * Sends the join request. The tag comes from the trip and story ids, while the body comes from
	 * the overload that takes the city id. The local state change is left to
	 * SelectEventJoinDialog.
	 */
	public void Event_join(final Story feed){
		String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());
		vrJoin = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/join", tag, 1,0,0);
		JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
		vrJoin.setJsonPostBody(jsonObject);
		vrJoin.addListener((StoryListTripActivity)mContext);
		vrJoin.JsonRequest();

		t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("android_story_list_trip")
				.setAction("eventjoin")
				.build());
	}

	/**
	 * Sends the cancel request, then resets the Story to JOIN and restyles the passed views
	 * straight away, without waiting for the response.
	 */
	public void Event_cancel(final Story feed, final TextView text_event_btn,
                             final ImageView img_event_icon,
                             final RelativeLayout btn_event_join ){
		String tag = JSON.createEventCancelJson(feed.getTrip_id(), feed.getStory_id());
		vrCancel = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/cancel", tag, 2,0,0);
		JSONObject jsonObject = JSON.createMyIdJson();
		vrCancel.setJsonPostBody(jsonObject);
		vrCancel.addListener((StoryListTripActivity)mContext);
		vrCancel.JsonRequest();

		t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("android_story_list_trip")
				.setAction("eventcancel")
				.build());

		feed.setJoin_accept(Join.JOIN);
		text_event_btn.setText(R.string.rounge_join);
		text_event_btn.setTextColor(Color.parseColor("#ffffff"));
		img_event_icon.setImageResource(R.mipmap.event_join_icon);
		btn_event_join.setBackgroundResource(R.drawable.fillframe);
	}

	/**
	 * Requests user/<current id>/item/2 with a tag built from the story, then turns on the host's
	 * progress indicator. The host activity handles the response.
	 */
	public void ShowEventJoinChatDlg(final Story feed) {
		String tag = JSON.createEventJoinItemJson(feed);
		VolleyRequest vrEventJoinChat = new VolleyRequest(true, "user/" + Appc.my_user_id + "/item/2", tag, 0, 0, 0);
		StoryListTripActivity activity = (StoryListTripActivity)mContext;
		vrEventJoinChat.addListener(activity);
		vrEventJoinChat.JsonRequest();
		activity.setOnProgress(true);
	}


    /**
     * The mContext parameter shadows the field, so the dialog and the share dialog use the context
     * passed in. The dialog cannot be dismissed with back.
     */
    public void SelectEventJoinDialog(final Context mContext, final Story feed, final TextView text_event_btn,
                                      final ImageView img_event_icon,
                                      final RelativeLayout btn_event_join ){


        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_can_join);

        alt_bld.setMessage(delete_message).setCancelable(
                false).setPositiveButton(R.string.btn_can_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        try{
							// The request goes out first. The story and button then switch to
							// WAITING without waiting for the reply, the confirm dialog closes,
							// and the chat share dialog opens. Any exception is logged.
							Event_join(feed);
							feed.setJoin_accept(Join.WAITING);
							text_event_btn.setText(R.string.rounge_wait);
							text_event_btn.setTextColor(Color.parseColor("#fe5353"));
							img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
							btn_event_join.setBackgroundResource(R.drawable.lineframe);
							dialog.cancel();
							CustomChatShareDlg shareDlg = new CustomChatShareDlg(mContext, feed);
							shareDlg.show();
                        }catch (Exception e){
                            Logger.e(e.toString());
                        }
                    }

                }).setNegativeButton(R.string.btn_can_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Declining only closes the dialog and records the decline. The story
                        // stays in JOIN.
                        dialog.cancel();
						t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
						t.enableAdvertisingIdCollection(true);
						t.send(new HitBuilders.EventBuilder()
								.setCategory("android_story_list_trip")
								.setAction("eventjoin_cancel")
								.build());
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Confirming goes through Event_cancel, which also resets the views. The dialog cannot be
     * dismissed with back.
     */
    public void SelectEventCancelDialog(final Context mContext, final Story feed, final TextView text_event_btn,
                                      final ImageView img_event_icon,
                                      final RelativeLayout btn_event_join){

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);

        alt_bld.setMessage(delete_message).setCancelable(
                false).setPositiveButton(R.string.btn_wait_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        try{
                            Event_cancel(feed, text_event_btn, img_event_icon, btn_event_join);
                        }catch (Exception e){
                            Logger.e(e.toString());
                        }
                    }

                }).setNegativeButton(R.string.btn_wait_wait,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Choosing to keep waiting applies the WAITING style again, so the views
                        // match the story when the dialog closes.
                        feed.setJoin_accept(Join.WAITING);
						text_event_btn.setText(R.string.rounge_wait);
						text_event_btn.setTextColor(Color.parseColor("#fe5353"));
						img_event_icon.setImageResource(R.mipmap.event_waiting_icon);
						btn_event_join.setBackgroundResource(R.drawable.lineframe);
						t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
						t.enableAdvertisingIdCollection(true);
						t.send(new HitBuilders.EventBuilder()
								.setCategory("android_story_list_trip")
								.setAction("eventcancel_cancel")
								.build());
						dialog.cancel();
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.show();
    }
	
	// formats the days relative to the trip start as "D－day", "D＋n" or "D－n"
	String getDday(String date) {
		char plus = '＋';
		char minus = '－';
		// If parsing fails, dDay stays 0 and the result is "D－day". A value of 3 gives "D＋3" and
		// -5 gives "D－5". The signs are full-width characters, not ASCII.
		int dDay = 0;
		try {
			Calendar startCal = DateUtils.stringToCalendar(date);
			dDay = DateUtils.dDay(startCal);
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		
		String sDay;
		if(dDay==0) {
			dDay = Math.abs(dDay);
			sDay = "D"+ minus +"day";
		}else if(dDay>0) {
			dDay = Math.abs(dDay);
			sDay = "D"+ plus + dDay;
		}else {
			dDay = Math.abs(dDay);
			sDay = "D"+ minus + dDay;
		}
		
		return sDay;
	}

    /**
     * The Glide target is stored in the view's tag, so the next call on a recycled view clears the
     * previous request first. Without that, an older load could finish into a view that now shows
     * another user.
     */
    public void getUserProfileImage(final long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {
        Object previous = imgView.getTag();
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) previous);
        }
        // The bitmap is decoded at 100×100, while the Graph API picture endpoint is asked for a
        // 120×120 picture.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // While loading, and after a clear, the progress bar shows and the image is
                // hidden. A failure shows the error drawable, and success shows the bitmap.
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
        };
        imgView.setTag(target);
        Glide.with(mContext).load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120").asBitmap().into(target);
    }

    /**
     * Loads the trip's city photo path appended to a fixed base URL, with the same progress-bar
     * swap. Unlike getUserProfileImage, the target is not stored on the view.
     */
    public void getCityImage(Trip userTrip, final ImageView imgView, final ProgressBar content_progress_bar) {
        Glide.with(mContext).load("http://file.travelapp.example/city/"+ userTrip.getCity_photo_url()).asBitmap().into(new SimpleTarget<Bitmap>() {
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
                content_progress_bar.setVisibility(View.GONE);
                imgView.setImageDrawable(errorDrawable);
                imgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                content_progress_bar.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(resource);


            }

            // Both request overrides only delegate to SimpleTarget, which keeps the request
            // itself.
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

	class ImageLoadAsnyc extends AsyncTask<String, String, String> {

		Context mContext;
		DynamicHeightImageView imageView;
		story_photo photo;

		public ImageLoadAsnyc(Context mContext, DynamicHeightImageView imageView, story_photo photo){
			this.mContext = mContext;
			this.imageView = imageView;
			this.photo = photo;
		}

		@Override
		protected String doInBackground(String... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			int w = photo.getStory_photo_width();
			int h = photo.getStory_photo_height();

			int height = BitmapUtils.getPhotoHeight(w,h);

			imageView.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, height));
			imageView.setImageUrl("http://file.travelapp.example/story_photo/" + photo.getStory_photo_url(), imageLoader);

		}
	}

	/**
	 * A common base type lets onCreateViewHolder return any of the four holders under the
	 * adapter's single generic type.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View view) {
			super(view);

		}
	}

    /**
     * Looks up the header's views once when the holder is created, so binding only sets their
     * values.
     */
    public static class HeaderViewHolder extends ViewHolder {

        public TextView city_txt;
        public TextView country_txt;
        public ImageView city_img;
        public ProgressBar city_photo_progress_bar;
        public TextView date_txt;
        public TextView msg;
        public TextView d_day;
        public TextView txt_feed_item_city_name;
        public TextView txt_feed_item_city_country;
        public TextView txt_feed_item_user_name;
        public TextView txt_feed_item_trip_date;
        public TextView txt_feed_item_type;
        public TextView txt_feed_item_match_count;
        public TextView txt_feed_item_trip_story_count;
        public CircleProfileImageView img_feed_item_user_pic;
        public ProgressBar profile_progress_bar;
        public ImageView img_city_more;
        public RelativeLayout create_story_layout;
        public RelativeLayout profile_layout_btn;
        public RelativeLayout layout_city_img;
        public TextView txt_create_story_layout;
        public RelativeLayout layout_item_city;
        public Button btn_feed_item_more;
        public LinearLayout layout_trip_content_count;
        public LinearLayout match_box;
        public RelativeLayout layout_share_btn;
        public ImageView best_trip_badge;

        public HeaderViewHolder(View convertView) {
            super(convertView);
            layout_city_img = (RelativeLayout) convertView.findViewById(R.id.layout_city_img);
            profile_layout_btn = (RelativeLayout) convertView.findViewById(R.id.profile_layout_btn);
            city_img = (ImageView) convertView.findViewById(R.id.profile_trip_city_img);
            city_photo_progress_bar = (ProgressBar) convertView.findViewById(R.id.city_photo_progress_bar);
            layout_share_btn = (RelativeLayout) convertView.findViewById(R.id.layout_share_btn);
            city_txt = (TextView) convertView.findViewById(R.id.profile_trip_city_txt);
            date_txt = (TextView) convertView.findViewById(R.id.profile_trip_date_txt);
            msg = (TextView) convertView.findViewById(R.id.profile_trip_message);
            d_day = (TextView) convertView.findViewById(R.id.profile_trip_d_day_txt);
            country_txt = (TextView) convertView.findViewById(R.id.profile_trip_country_txt);
            txt_feed_item_city_name = (TextView) convertView.findViewById(R.id.txt_feed_item_city_name);
            txt_feed_item_city_country = (TextView) convertView.findViewById(R.id.txt_feed_item_city_country);
            txt_feed_item_user_name = (TextView) convertView.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) convertView.findViewById(R.id.txt_feed_item_type);
            txt_feed_item_match_count = (TextView) convertView.findViewById(R.id.txt_feed_item_match_count);
            txt_feed_item_trip_story_count = (TextView) convertView.findViewById(R.id.txt_feed_item_trip_story_count);
            img_feed_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.img_feed_item_user_pic);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
            img_city_more = (ImageView) convertView.findViewById(R.id.img_city_more);
            create_story_layout = (RelativeLayout) convertView.findViewById(R.id.create_story_layout);
            txt_create_story_layout = (TextView) convertView.findViewById(R.id.txt_create_story_layout);
            layout_item_city = (RelativeLayout) convertView.findViewById(R.id.layout_item_city);
            btn_feed_item_more = (Button) convertView.findViewById(R.id.btn_feed_item_more);
            match_box = (LinearLayout)convertView.findViewById(R.id.match_box);
            best_trip_badge = (ImageView)convertView.findViewById(R.id.best_trip_badge);
        }
    }


	/**
	 * The four arrays run in parallel: index i of each belongs to the i-th avatar slot, taken from
	 * the layout's ids 1 to 5. Their length of five matches the most avatars the bind code fills.
	 */
	public static class StoryHolder extends ViewHolder {

		public TextView txt_feed_item_trip_story_order;
        public TextView txt_feed_item_story_text;
		public TextView txt_feed_item_like_count;
		public TextView txt_feed_item_reply_count;
		public TextView txt_feed_item_share_count;
        public TextView txt_feed_item_story_modify_time;
		public RelativeLayout layout_reply_box;
		public RelativeLayout layout_like_box;
		public RelativeLayout layout_share_box;
        public Button btn_feed_item_like;
        public Button btn_feed_item_reply;
        public RelativeLayout btn_feed_item_more;
        public Button btn_feed_item_link;
        public RelativeLayout photo_zone;
        public ImageView photo;
        public RelativeLayout layout_share_btn;
        public Button btn_share_img;
        public ProgressBar content_progress_bar;
		public ImageView best_story_badge;
		public RelativeLayout event_zone;
		public RelativeLayout btn_event_join;
		public TextView text_event_btn;
		public ImageView img_event_icon;
		public ImageView img_event_new;
		public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5];
		public CircleProfileImageView[] img_accept_user_pic = new CircleProfileImageView[5];
        public ProgressBar[] img_accept_user_pic_progress_bar = new ProgressBar[5];
        public RelativeLayout[] on_user_circle = new RelativeLayout[5];
		public CircleImageView txt_accept_user_number_back;
		public TextView txt_accept_user_number;

        public StoryHolder(View view) {
            super(view);

			txt_feed_item_trip_story_order = (TextView) view.findViewById(R.id.txt_feed_item_trip_story_order);
            txt_feed_item_story_text = (TextView) view.findViewById(R.id.txt_feed_item_story_text);
			txt_feed_item_like_count = (TextView) view.findViewById(R.id.txt_feed_item_like_count);
			txt_feed_item_reply_count = (TextView) view.findViewById(R.id.txt_feed_item_reply_count);
			txt_feed_item_share_count = (TextView) view.findViewById(R.id.txt_feed_item_share_count);
            txt_feed_item_story_modify_time = (TextView) view.findViewById(R.id.txt_feed_item_story_modify_time);
			layout_reply_box = (RelativeLayout) view.findViewById(R.id.layout_reply_box);
			layout_like_box = (RelativeLayout) view.findViewById(R.id.layout_like_box);
			layout_share_box = (RelativeLayout) view.findViewById(R.id.layout_share_box);
            btn_feed_item_like = (Button) view.findViewById(R.id.btn_feed_item_like);
            btn_feed_item_reply = (Button) view.findViewById(R.id.btn_feed_item_reply);
            btn_feed_item_more = (RelativeLayout) view.findViewById(R.id.btn_feed_item_more);
            btn_feed_item_link = (Button) view.findViewById(R.id.btn_feed_item_link);
            photo_zone = (RelativeLayout) view.findViewById(R.id.photo_zone);
            photo = (ImageView) view.findViewById(R.id.photo);
            layout_share_btn = (RelativeLayout) view.findViewById(R.id.layout_share_btn);
            btn_share_img = (Button) view.findViewById(R.id.btn_share_img);

            content_progress_bar = (ProgressBar) view.findViewById(R.id.content_progress_bar);

			best_story_badge = (ImageView) view.findViewById(R.id.best_story_badge);

			event_zone = (RelativeLayout) view.findViewById(R.id.event_zone);
			btn_event_join = (RelativeLayout) view.findViewById(R.id.btn_event_join);
			text_event_btn = (TextView) view.findViewById(R.id.text_event_btn);
			img_event_icon = (ImageView) view.findViewById(R.id.img_event_icon);
			img_event_new = (ImageView) view.findViewById(R.id.img_event_new);

			img_accept_user_pic_layout[0] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout1);
			img_accept_user_pic_layout[1] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout2);
			img_accept_user_pic_layout[2] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout3);
			img_accept_user_pic_layout[3] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout4);
			img_accept_user_pic_layout[4] = (RelativeLayout) view.findViewById(R.id.img_accept_user_pic_layout5);

			img_accept_user_pic[0] = (CircleProfileImageView) view.findViewById(R.id.img_accept_user_pic1);
			img_accept_user_pic[1] = (CircleProfileImageView) view.findViewById(R.id.img_accept_user_pic2);
			img_accept_user_pic[2] = (CircleProfileImageView) view.findViewById(R.id.img_accept_user_pic3);
			img_accept_user_pic[3] = (CircleProfileImageView) view.findViewById(R.id.img_accept_user_pic4);
			img_accept_user_pic[4] = (CircleProfileImageView) view.findViewById(R.id.img_accept_user_pic5);

            img_accept_user_pic_progress_bar[0] = (ProgressBar) view.findViewById(R.id.img_accept_user_pic_progress_bar1);
            img_accept_user_pic_progress_bar[1] = (ProgressBar) view.findViewById(R.id.img_accept_user_pic_progress_bar2);
            img_accept_user_pic_progress_bar[2] = (ProgressBar) view.findViewById(R.id.img_accept_user_pic_progress_bar3);
            img_accept_user_pic_progress_bar[3] = (ProgressBar) view.findViewById(R.id.img_accept_user_pic_progress_bar4);
            img_accept_user_pic_progress_bar[4] = (ProgressBar) view.findViewById(R.id.img_accept_user_pic_progress_bar5);

			on_user_circle[0] = (RelativeLayout) view.findViewById(R.id.on_user_circle1);
			on_user_circle[1] = (RelativeLayout) view.findViewById(R.id.on_user_circle2);
			on_user_circle[2] = (RelativeLayout) view.findViewById(R.id.on_user_circle3);
			on_user_circle[3] = (RelativeLayout) view.findViewById(R.id.on_user_circle4);
			on_user_circle[4] = (RelativeLayout) view.findViewById(R.id.on_user_circle5);

			txt_accept_user_number_back = (CircleImageView) view.findViewById(R.id.txt_accept_user_number_back);
			txt_accept_user_number = (TextView) view.findViewById(R.id.txt_accept_user_number);
        }
    }

	/**
	 * Holds the footer's share row and its label, which change with trip ownership.
	 */
	public static class FooterViewHolder extends ViewHolder {

		public RelativeLayout share;
		public TextView txt;

		public FooterViewHolder(View convertView) {
			super(convertView);
			share = (RelativeLayout) convertView.findViewById(R.id.share);
			txt = (TextView) convertView.findViewById(R.id.txt);
		}
	}

    /**
     * Only the container is looked up. The ad views are inflated into it at bind time.
     */
    public static class NativeAdViewHolder extends ViewHolder {

        public LinearLayout nativeAdContainer;

        public NativeAdViewHolder(View convertView, Context mContext) {
            super(convertView);
            nativeAdContainer = (LinearLayout) convertView.findViewById(R.id.native_ad_container);
        }
    }
}
