/*
 * Renders one user's trips as cards in a ListView through a BaseAdapter. getView inflates a row or
 * reuses one, keeps its subviews in a SerenTripHolder stored as the view tag, and fills it from
 * the Trip at that position plus the owner's Facebook id and name set through setContents. Tapping
 * the city image opens DetailActivity. The share button and the share layout turn the square image
 * area into a bitmap, show it in ImageShareDialog and send an analytics event. The items list is
 * the caller's own object, and add, clear and setItems do not redraw until update() is called.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.adapter.holder.SerenTripHolder;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.ui.DynamicHeightImageView;
import cool.likecrazy.at.ui.ImageShareDialog;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Calendar;

public class SerenUserTripListAdapter extends BaseAdapter {

    private static final String TAG = "SampleAdapter";

    /**
     * The constructor keeps the caller's list object rather than a copy, so changes made to it
     * elsewhere show up here too; getCount, getItem and remove all read it.
     */
    public ArrayList<Trip> items;        // Add // Edit 하는 Object
    private final LayoutInflater mLayoutInflater;
    /**
     * Used for navigation as well as inflation: startActivity is called on it, and its class
     * decides the screen name extra and whether sharing needs a permission check.
     */
    Context mContext;

    /**
     * Passed on to ImageShareDialog and used as the category of both analytics events.
     */
    String setScreenName;

    /**
     * Compared with Appc.my_user_id to decide whether the share button shows, that is, whether
     * these are the current user's own trips.
     */
    int user_id;
    ImageLoader imageLoader;

    GridViewWithHeaderAndFooter gridlistView;
    ListView listView;
    Tracker t;

    /**
     * Shared by every row; these stay at 0 and null until setContents runs.
     */
    long user_facebook_id;
    String user_name;

    SerenUserTripListAdapter mUserTripListAdapter = this;


    public SerenUserTripListAdapter(Context context, ArrayList<Trip> items, ListView listView , int user_id, String setScreenName) {
        this.mContext = context;
        this.items = items;
        this.listView = listView;
        this.user_id = user_id;
        this.setScreenName = setScreenName;

        mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * Stores the owner data used by all rows, then calls update() so rows already on screen are
     * bound again with it.
     */
    public void setContents(long user_facebook_id, String user_name){

        this.user_facebook_id= user_facebook_id;
        this.user_name = user_name;
        this.update();

    }

    /**
     * Only a newly inflated row gets its subviews looked up, sized and given typefaces; the holder
     * is then stored as the tag, so a reused row reads it back instead of calling findViewById
     * again.
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        final Trip userTrip = getItem(position);
        final SerenTripHolder vh;
		if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_seren_profile_trip_item, parent, false);
            vh = new SerenTripHolder();

            vh.layout_city_img = (RelativeLayout)convertView.findViewById(R.id.layout_city_img);
            // Makes the image area a square as wide as the screen, e.g. 1080 x 1080 on a
            // 1080-pixel-wide screen; the share bitmap is taken from this layout, so it has the
            // same size.
            vh.layout_city_img.setLayoutParams(new LinearLayout.LayoutParams(Appc.screenWidth, Appc.screenWidth));

            vh.profile_layout_btn = (RelativeLayout) convertView.findViewById(R.id.profile_layout_btn);
            vh.city_img = (DynamicHeightImageView) convertView.findViewById(R.id.profile_trip_city_img);
            vh.layout_share_btn = (RelativeLayout)convertView.findViewById(R.id.layout_share_btn);
            vh.city_txt = (TextView) convertView.findViewById(R.id.profile_trip_city_txt);
            vh.date_txt = (TextView) convertView.findViewById(R.id.profile_trip_date_txt);
            vh.msg = (TextView) convertView.findViewById(R.id.profile_trip_message);
            vh.d_day = (TextView) convertView.findViewById(R.id.profile_trip_d_day_txt);
            vh.country_txt = (TextView) convertView.findViewById(R.id.profile_trip_country_txt);
            vh.btn_share = (Button) convertView.findViewById(R.id.profile_trip_share_btn);
            vh.layout_trip_content_count = (LinearLayout) convertView.findViewById(R.id.layout_content_count);
            vh.txt_trip_story_count = (TextView)convertView.findViewById(R.id.txt_trip_story_count);
            vh.txt_trip_story_photo_count = (TextView)convertView.findViewById(R.id.txt_trip_story_photo_count);
            vh.txt_feed_item_city_name = (TextView)convertView.findViewById(R.id.txt_feed_item_city_name);
            vh.txt_feed_item_city_country = (TextView)convertView.findViewById(R.id.txt_feed_item_city_country);
            vh.txt_feed_item_user_name = (TextView)convertView.findViewById(R.id.txt_feed_item_user_name);
            vh.txt_feed_item_trip_date = (TextView)convertView.findViewById(R.id.txt_feed_item_trip_date);
            vh.txt_feed_item_type = (TextView)convertView.findViewById(R.id.txt_feed_item_type);
            vh.txt_feed_item_match_count = (TextView)convertView.findViewById(R.id.txt_feed_item_match_count);
            vh.txt_feed_item_trip_story_count= (TextView)convertView.findViewById(R.id.txt_feed_item_trip_story_count);
            vh.img_feed_item_user_pic = (CircleProfileView)convertView.findViewById(R.id.img_feed_item_user_pic);

            vh.city_txt.setTypeface(Appc.godic);
            vh.date_txt.setTypeface(Appc.godic2);
            vh.country_txt.setTypeface(Appc.godic2);
            vh.d_day.setTypeface(Appc.godic2);

            convertView.setTag(vh);
		} else {
            vh = (SerenTripHolder) convertView.getTag();
		}


        // Everything from here runs for new and reused rows alike, so each value must be set on
        // every call or a recycled row would keep the previous trip's data.
        vh.img_feed_item_user_pic.setProfileId(Long.toString(user_facebook_id));
        vh.txt_feed_item_user_name.setText(user_name);

        vh.txt_feed_item_city_name.setText(userTrip.getCity_name()) ;
        vh.txt_feed_item_city_country.setText(userTrip.getCity_country()) ;
        vh.txt_trip_story_count.setText(Integer.toString(userTrip.getTrip_story_count())) ;
        vh.txt_trip_story_photo_count.setText(Integer.toString(userTrip.getTrip_story_photo_count())) ;
        vh.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(userTrip.getTrip_start_date())+" ~ "+DateUtils.upToOutDate(userTrip.getTrip_end_date()));
        // A match count of 3 gives "with 3 friends"; zero or less sets empty text so a recycled
        // row shows no old count.
        if(userTrip.getMatch_count()>0){
            vh.txt_feed_item_match_count.setText("with "+Integer.toString(userTrip.getMatch_count())+" friends");
        }else{
            vh.txt_feed_item_match_count.setText("");
        }

        // Made visible again because both share handlers hide this row before taking the snapshot.
        vh.layout_trip_content_count.setVisibility(View.VISIBLE);
        vh.city_txt.setText(userTrip.getCity_name());
        vh.country_txt.setText(userTrip.getCity_country());

        // The loader is fetched from the application object on each bind, then setImageUrl loads
        // the long city photo by appending getCity_long_photo_url to the city image path.
        this.imageLoader = Appc.getInstance().getImageLoader();
        //LONG 이미지 CARD 에 뿌려주기
        vh.city_img.setImageUrl("http://files.travelapp.example/city/"+ userTrip.getCity_long_photo_url(), imageLoader);

        vh.date_txt.setText(DateUtils.upToOutDate(userTrip.getTrip_start_date())+" ~ "+DateUtils.upToOutDate(userTrip.getTrip_end_date()));
        vh.d_day.setText(getDday(userTrip.getTrip_start_date()));

        vh.city_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DetailActivity.class);
                i.putExtra("trip_id", userTrip.getTrip_id());

                // Compares the exact class, so a subclass of MainTabActivity would get "profile"
                // rather than "profile_my".
                if(mContext.getClass() == MainTabActivity.class )
                {
                    i.putExtra("setScreenName","profile_my");
                } else{
                    i.putExtra("setScreenName","profile");
                }

                mContext.startActivity(i);
            }
        });

        //매치프로필
        if(user_id == Appc.my_user_id) {
            //내 프로필일 때만 공유버튼 보여주고 아니면 숨기기
            vh.btn_share.setVisibility(View.VISIBLE);
        } else {
            // On another user's trips the share button is hidden, but the layout_share_btn handler
            // below is still attached.
            vh.btn_share.setVisibility(View.GONE);
        }
        vh.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outside MainTabActivity sharing goes ahead with no check; inside it,
                // checkSharePermission(12) must return true. Short-circuit || means the cast only
                // runs when the class is MainTabActivity.
                if(mContext.getClass() != MainTabActivity.class
                        || ((MainTabActivity)mContext).checkSharePermission(12)) {

                    //공유박스 썸네일 시작
                    vh.btn_share.setVisibility(View.GONE);
                    // Hiding the button and the count row before building the drawing cache keeps
                    // both out of the shared bitmap.
                    vh.layout_trip_content_count.setVisibility(View.GONE);

                    //여행 사진을 비트맵으로 변경
                    vh.layout_city_img.buildDrawingCache();
                    Bitmap shareMapImage = vh.layout_city_img.getDrawingCache();

                    Calendar cal = Calendar.getInstance(); // creates calendar


                    //저장 없이 화면 thumbnail 을 띄운다.
                    ImageShareDialog dlg = new ImageShareDialog(mContext);
                    // The second argument is "in" plus the current time in milliseconds, so each
                    // share gets a different value, e.g. "in1500000000000".
                    dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), setScreenName, userTrip.getTrip_id());
                    dlg.show();

                    // Only the button is restored here; layout_trip_content_count stays hidden
                    // until getView binds this row again.
                    vh.btn_share.setVisibility(View.VISIBLE);

                    //Google Analytic 트랙킹 코드
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); //트래커를 트래커 이름에 따라 가져온다.
                    // The tracker is fetched and set up on every click. The event uses
                    // setScreenName as its category and Appc.my_gender as its label.
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory(setScreenName)
                            .setAction("unlike")
                            .setLabel(Appc.my_gender)
                            .build()
                    );

                }
            }
        });

        // Runs the same snapshot flow as the share button but skips the MainTabActivity permission
        // check.
        vh.layout_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vh.btn_share.setVisibility(View.GONE);
                vh.layout_trip_content_count.setVisibility(View.GONE);

                //여행 사진을 비트맵으로 변경
                vh.layout_city_img.buildDrawingCache();
                Bitmap shareMapImage = vh.layout_city_img.getDrawingCache();

                Calendar cal = Calendar.getInstance(); // creates calendar


                //저장 없이 화면 thumbnail 을 띄운다.
                ImageShareDialog dlg = new ImageShareDialog(mContext);
                dlg.setContents(shareMapImage, "in" + cal.getTimeInMillis(), setScreenName, userTrip.getTrip_id());
                dlg.show();

                // Restores the button under the same owner rule used when binding, so the button
                // stays hidden on other users' trips.
                vh.btn_share.setVisibility(user_id == Appc.my_user_id ? View.VISIBLE : View.GONE);

                //Google Analytic 트랙킹 코드
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER); //트래커를 트래커 이름에 따라 가져온다.
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder()
                                .setCategory(setScreenName)
                                .setAction("sharetripcardshow")
                                .setLabel(Appc.my_gender)
                                .build()
                );

            }
        });


		return convertView;
	}

    /**
     * Parses the start date, gets a day offset from DateUtils.dDay and turns it into a label. If
     * either call throws, the error is logged and dDay stays 0, so the zero label is returned.
     */
    String getDday(String date) {

        Calendar startCal;
        int dDay = 0;
        String sDay = "D-day" ;

        // These two chars supply the sign that goes between "D" and the number in every label.
        final char MINUS = (char)0xFF0D;
        final char PLUS = (char)0xFF0B;

        try{
            startCal = DateUtils.stringToCalendar(date);
            dDay = DateUtils.dDay(startCal);
        }catch (Exception e){
            Logger.exception(e.toString());
        }

        // Worked cases: offset 0 gives "D", MINUS, "day"; 5 gives "D", PLUS, "5"; -3 gives "D",
        // MINUS, "3". Math.abs drops the number's own sign, so the char alone carries it.
        if(dDay ==0){
            dDay=Math.abs(dDay);
            sDay = "D"+MINUS+"day";
        }else if(dDay > 0){
            dDay=Math.abs(dDay);
            sDay = "D"+PLUS+dDay;
        }else{
            dDay=Math.abs(dDay);
            sDay = "D"+MINUS+dDay;
        }

        return sDay;

    }



    @Override
    public int getCount() {
        // items must not be null, whether it came from the constructor or from setItems.
        return items.size();
    }

    @Override
    public Trip getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever rows are added or removed.
        return position;
    }

    /**
     * Does not notify the list; call update() afterwards, as clear and setItems also need.
     */
    public void add(Trip item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void update() { notifyDataSetChanged(); }

    /**
     * Unlike add and clear, this redraws straight away. position must be from 0 to size-1, or
     * ArrayList throws.
     */
    public void remove(int position) {
        items.remove(position); update();
    }

    public ArrayList<Trip> getItems() {
        return items;
    }

    /**
     * Only swaps the list reference; the ListView keeps showing old rows until update() is called.
     */
    public void setItems(ArrayList<Trip> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }
}
