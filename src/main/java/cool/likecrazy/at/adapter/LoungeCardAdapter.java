/*
 * Binds a list of Story objects into lounge cards and sends the story like and event requests for
 * them. onCreateViewHolder inflates one card layout. onBindViewHolder fills it from the Story at
 * that position: the owner's picture and name, the city, the trip dates and up to five joined
 * users' pictures. Clicks on the owner open ProfileActivity, and clicks on the card open
 * LoungeActivity. Like, UnLike, Event_join and Event_cancel each build a VolleyRequest from the
 * story's ids. The two Select…Dialog methods ask for confirmation, call the join or cancel
 * request, then restyle the caller's button views and set the story's join state.
 */
package cool.likecrazy.at.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.LoungeActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoungeCardAdapter extends RecyclerView.Adapter<LoungeCardAdapter.ViewHolder> {
    /**
     * Analytics tracker, fetched again from Appc on each Event_join and Event_cancel call.
     */
    Tracker t;
    int HEADER_TYPE=1;

	public static class ViewHolder extends RecyclerView.ViewHolder{
		public ViewHolder(View convertView) {
			super(convertView);
		}
	}

	public static class HeaderViewHolder extends ViewHolder{
		public LinearLayout header_layout;
		public TextView header_txt;
		public HeaderViewHolder(View convertView) {
			super(convertView);
			header_layout = (LinearLayout)convertView.findViewById(R.id.header_layout);
			header_txt = (TextView)convertView.findViewById(R.id.header_txt);
		}
	}
	/**
	 * Holds one lounge card; the five-slot arrays match the five numbered layout ids, and
	 * onBindViewHolder depends on exactly five slots.
	 */
	public static class StoryCardViewHolder extends ViewHolder{
		public CircleProfileView img_feed_item_user_pic;
		public TextView txt_feed_item_user_name;
		public TextView txt_feed_item_city_name;
		public TextView txt_feed_item_city_country;
		public TextView txt_feed_item_trip_date;
		public TextView txt_feed_item_trip_story_count;
		public RelativeLayout story_box;

		public RelativeLayout[] img_accept_user_pic_layout = new RelativeLayout[5];
		public CircleProfileView[] img_accept_user_pic = new CircleProfileView[5];
		public CircleImageView txt_accept_user_number_back;
		public TextView txt_accept_user_number;
		public StoryCardViewHolder(View convertView) {
			super(convertView);
			img_feed_item_user_pic = (CircleProfileView)convertView.findViewById(R.id.img_feed_item_user_pic);
			txt_feed_item_user_name = (TextView)convertView.findViewById(R.id.txt_feed_item_user_name);
			txt_feed_item_city_name = (TextView)convertView.findViewById(R.id.txt_feed_item_city_name);
			txt_feed_item_city_country = (TextView)convertView.findViewById(R.id.txt_feed_item_city_country);
			txt_feed_item_trip_date = (TextView)convertView.findViewById(R.id.txt_feed_item_trip_date);
			txt_feed_item_trip_story_count = (TextView)convertView.findViewById(R.id.txt_feed_item_trip_story_count);
			story_box = (RelativeLayout)convertView.findViewById(R.id.story_box);

			img_accept_user_pic_layout[0] = (RelativeLayout)convertView.findViewById(R.id.img_accept_user_pic_layout1);
			img_accept_user_pic_layout[1] = (RelativeLayout)convertView.findViewById(R.id.img_accept_user_pic_layout2);
			img_accept_user_pic_layout[2] = (RelativeLayout)convertView.findViewById(R.id.img_accept_user_pic_layout3);
			img_accept_user_pic_layout[3] = (RelativeLayout)convertView.findViewById(R.id.img_accept_user_pic_layout4);
			img_accept_user_pic_layout[4] = (RelativeLayout)convertView.findViewById(R.id.img_accept_user_pic_layout5);

			img_accept_user_pic[0] = (CircleProfileView)convertView.findViewById(R.id.img_accept_user_pic1);
			img_accept_user_pic[1] = (CircleProfileView)convertView.findViewById(R.id.img_accept_user_pic2);
			img_accept_user_pic[2] = (CircleProfileView)convertView.findViewById(R.id.img_accept_user_pic3);
			img_accept_user_pic[3] = (CircleProfileView)convertView.findViewById(R.id.img_accept_user_pic4);
			img_accept_user_pic[4] = (CircleProfileView)convertView.findViewById(R.id.img_accept_user_pic5);
			txt_accept_user_number_back = (CircleImageView)convertView.findViewById(R.id.txt_accept_user_number_back);
			txt_accept_user_number = (TextView)convertView.findViewById(R.id.txt_accept_user_number);
		}
	}
	public Context mContext;
	/**
	 * The caller's list is held by reference, so add, clear and remove change that same list.
	 */
	public ArrayList<Story> items;
	public int page;
	ImageLoader imageLoader;

	/**
	 * page is only stored here, and imageLoader comes from the application singleton.
	 */
	public LoungeCardAdapter(Context context,ArrayList<Story> items,int page){
		this.mContext = context;
		this.items = items;
		this.page = page;
		imageLoader = Appc.getInstance().getImageLoader();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = null;
		ViewHolder vh = null;
		// viewType is ignored, so every row is a StoryCardViewHolder built from
		// layout_lounge_item.
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lounge_item,parent,false);
		vh = new StoryCardViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder vh, int position) {
		// Always true, because onCreateViewHolder only creates StoryCardViewHolder.
		if(vh instanceof StoryCardViewHolder){
			StoryCardViewHolder holder = (StoryCardViewHolder)vh;
			final Story item = items.get(position);

			holder.img_feed_item_user_pic.setProfileId(Long.toString(item.getUser_facebook_id()));
			holder.txt_feed_item_user_name.setText(item.getUser_name());
			// Shown as "start ~ end", with each date formatted by DateUtils.upToOutDate.
			holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date())+" ~ "+DateUtils.upToOutDate(item.getTrip_end_date()));
			// The picture and the name open the same profile screen with the same user_id and
			// user_name extras.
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
			holder.story_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});



			// Holders are recycled, so every join slot and the "+N" badge are hidden first.
			// Otherwise a card that last showed five joins would keep stale slots visible for a
			// story with fewer.
			for (int i = 0; i < 5; i++) {
				holder.img_accept_user_pic_layout[i].setVisibility(View.GONE);
			}
			holder.txt_accept_user_number.setVisibility(View.GONE);
			holder.txt_accept_user_number_back.setVisibility(View.GONE);

			// Zero joins leaves all slots hidden; one to five joins fill that many slots in order.
			if (item.getJoin().size() > 0) {
				if (item.getJoin().size() < 6) {
					for (int i = 0; i < item.getJoin().size(); i++) {
						Join join=(Join) item.getJoin().get(i);
						holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
						holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
						// Tapping a joined user's picture only shows the
						// toast_after_event_user_click alert and does not open a profile.
						holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomAlert dlg3 = new CustomAlert(mContext,
										mContext.getString(R.string.toast_after_event_user_click));
								dlg3.show();
							}
						});
					}
					holder.txt_accept_user_number.setVisibility(View.GONE);
					holder.txt_accept_user_number_back.setVisibility(View.GONE);
				} else {
					// Six or more joins: only the first five are shown and the rest are counted in
					// the badge.
					for (int i = 0; i < 5; i++) {
						Join join=(Join) item.getJoin().get(i);
						holder.img_accept_user_pic_layout[i].setVisibility(View.VISIBLE);
						holder.img_accept_user_pic[i].setProfileId(Long.toString(join.getUser_facebook_id()));
						holder.img_accept_user_pic_layout[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomAlert dlg3 = new CustomAlert(mContext,
										mContext.getString(R.string.toast_after_event_user_click));
								dlg3.show();
							}
						});
					}
					// Always true in this branch. For example, 8 joins shows five pictures and
					// "+3".
					if (item.getJoin().size() > 5) {
						int number = item.getJoin().size() - 5;
						holder.txt_accept_user_number.setVisibility(View.VISIBLE);
						holder.txt_accept_user_number_back.setVisibility(View.VISIBLE);
						holder.txt_accept_user_number.setText("+" + Integer.toString(number));
					}
				}
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Stores the story's last reply time under a per-story key, for example
					// "last_event_reply_create_time_42" for story 42, before LoungeActivity opens.
					SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + item.getStory_id(), item.getLast_event_reply_create_time());

					Intent accepted = new Intent(mContext, LoungeActivity.class);
					accepted.putExtra("user_id", item.getUser_id());
					accepted.putExtra("story_id", item.getStory_id());
					accepted.putExtra("trip_id", item.getTrip_id());
					accepted.putExtra("city_name", item.getCity_name());
					mContext.startActivity(accepted);
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public long getItemId(int position) {
		// Uses the story id as the row id; RecyclerView only relies on it when stable ids are
		// enabled.
		return items.get(position).getStory_id();
	}
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public Story getItem(int position) {
		return items.get(position);
	}
	/**
	 * Does not notify the RecyclerView, so callers must call update() after add or clear.
	 */
	public void add(Story item){
		items.add(item);
	}
	public void clear() {
		items.clear();
	}
	public void update() {
		notifyDataSetChanged();
	}
	/**
	 * Unlike add and clear, this redraws the list at once through notifyDataSetChanged.
	 */
	public void remove(int position) {
		this.items.remove(position);
		update();
	}

	public ArrayList<Story> getItems() {
		return items;
	}

	/**
	 * Swaps the list reference without notifying; call update() afterwards to redraw.
	 */
	public void setItems(ArrayList<Story> items) {
		this.items = items;
	}
	VolleyRequest vrLike,vrUnLike,vrJoin,vrCancel;
	/**
	 * Posts to "trip/{trip_id}/story/{story_id}/like" with the current user's id as the body, and
	 * tags it with JSON built from the ids, liked value and like count. The response goes to
	 * MainTabActivity only when mContext is one; otherwise no listener is added.
	 */
	public void Like(Story feed) {
		String tag = JSON.createLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
		vrLike = new VolleyRequest(true, "trip/"+feed.getTrip_id()+"/story/" + feed.getStory_id() + "/like", tag, 1, 0, 0);
		JSONObject jsonObject = JSON.createMyIdJson();
		vrLike.setJsonPostBody(jsonObject);
		if(mContext instanceof MainTabActivity)
			vrLike.addListener((MainTabActivity) mContext);
		vrLike.JsonRequest();
	}

	public void UnLike(Story feed) {
		String tag = JSON.createUnLikeJson(feed.getTrip_id(), feed.getStory_id(), feed.getLiked(), feed.getLike_count());
		// The path includes the liked value. For example, trip 7, story 42 and liked 9 give
		// "trip/7/story/42/like/9/delete".
		vrUnLike = new VolleyRequest(true, "trip/"+feed.getTrip_id()+"/story/" + feed.getStory_id() + "/like/" + feed.getLiked()+"/delete", tag, 2, 0, 0);
		JSONObject jsonObject = JSON.createMyIdJson();
		vrUnLike.setJsonPostBody(jsonObject);
		if(mContext instanceof MainTabActivity)
			vrUnLike.addListener((MainTabActivity) mContext);
		vrUnLike.JsonRequest();
	}
	public void Event_join(Story feed){
		String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());
		vrJoin = new VolleyRequest(true, "trip/"+feed.getTrip_id()+"/story/" + feed.getStory_id() + "/event/join", tag, 1, 0, 0);
		// Unlike the other requests, the body carries the story's city id instead of the user-id
		// JSON.
		JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
		vrJoin.setJsonPostBody(jsonObject);
		vrJoin.addListener((MainTabActivity)mContext);
		vrJoin.JsonRequest();

		// The analytics hit is sent right after the request is queued, without waiting for its
		// result.
		t = Appc.getInstance().getTracker(
				Appc.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("story_event_list_user")
				.setAction("eventjoin")
				.build());
	}
	/**
	 * Sends the cancel request, logs an "eventcancel" hit, and then puts the story back in the
	 * JOIN state. It restyles the passed views to the join look (white text, join icon, fillframe
	 * background) straight away, without waiting for the server.
	 */
	public void Event_cancel(Story feed, TextView txt, ImageView img, RelativeLayout btn){
		String tag = JSON.createEventCancelJson(feed.getTrip_id(), feed.getStory_id());
		vrCancel = new VolleyRequest(true, "trip/"+feed.getTrip_id()+"/story/" + feed.getStory_id() + "/event/cancel", tag, 2, 0, 0);
		JSONObject jsonObject = JSON.createMyIdJson();
		vrCancel.setJsonPostBody(jsonObject);
		vrCancel.addListener((MainTabActivity)mContext);
		vrCancel.JsonRequest();

		t = Appc.getInstance().getTracker(
				Appc.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.EventBuilder()
				.setCategory("story_event_list_user")
				.setAction("eventcancel")
				.build());

		feed.setJoin_accept(Join.JOIN);
		txt.setText(R.string.rounge);
		txt.setTextColor(Color.parseColor("#ffffff"));
		img.setImageResource(R.mipmap.event_join_icon);
		btn.setBackgroundResource(R.drawable.fillframe);
	}

	class ImageLoadAsnyc extends AsyncTask<String, String, String> {
		Context mContext;
		public ImageLoadAsnyc(Context c) {
			mContext = c;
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
	 * The mContext parameter shadows the field. The dialog uses the parameter, but Event_join
	 * still uses the adapter's mContext.
	 */
	public 	void SelectEventJoinDialog(final Context mContext, final Story feed, final TextView txt, final ImageView img, final RelativeLayout btn){



		AlertDialog.Builder alt_bld =new AlertDialog.Builder(mContext);
		String delete_message = mContext.getResources().getString(R.string.title_can_join);
		// setCancelable(false) means the dialog closes only through one of its two buttons.
		alt_bld.setMessage(delete_message).setCancelable(
				false).setPositiveButton(R.string.btn_can_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Event_join runs first. If it throws, the exception is logged and the
						// WAITING state and waiting style are not applied.
						try {
							Event_join(feed);
							feed.setJoin_accept(Join.WAITING);
							txt.setText(R.string.rounge_wait);
							txt.setTextColor(Color.parseColor("#fe5353"));
							img.setImageResource(R.mipmap.event_waiting_icon);
							btn.setBackgroundResource(R.drawable.lineframe);
							dialog.cancel();
						} catch (Exception e) {
							Logger.e(e.toString());
						}
					}
				}).setNegativeButton(R.string.btn_can_cancel,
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
	 * The positive button cancels through Event_cancel, which resets the views to the join look.
	 * The negative button keeps the story WAITING and re-applies the waiting style.
	 */
	public 	void SelectEventCancelDialog(final Context mContext,final Story item,final TextView txt,final ImageView img,final RelativeLayout btn){



		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
		String delete_message = mContext.getResources().getString(R.string.title_wait_cancel);
		alt_bld.setMessage(delete_message).setCancelable(
				false).setPositiveButton(R.string.btn_wait_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// Event_cancel also changes the join state and views, so if it throws
							// partway the views may be left unchanged.
							Event_cancel(item,txt,img,btn);
						} catch (Exception e) {
							Logger.e(e.toString());
						}
					}
				}).setNegativeButton(R.string.btn_wait_wait,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Action for 'NO' Button
						item.setJoin_accept(Join.WAITING);
						txt.setText(R.string.rounge_wait);
						txt.setTextColor(Color.parseColor("#fe5353"));
						img.setImageResource(R.mipmap.event_waiting_icon);
						btn.setBackgroundResource(R.drawable.lineframe);
						dialog.cancel();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

}
