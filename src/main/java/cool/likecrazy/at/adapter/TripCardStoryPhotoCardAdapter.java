/*
 * Shows one trip's photos in a RecyclerView. An entry whose type is -1 becomes a header card with
 * the trip's cover image and countdown label, and every other entry becomes a photo cell.
 * onCreateViewHolder picks a layout from getItemViewType, and onBindViewHolder fills the matching
 * holder, loading images through setCityImage, which ties a Glide target to each ImageView through
 * its tag. Both kinds of cell open StoryListTripActivity with the same trip and owner extras, but
 * only when the viewer owns the profile or the trip has stories. Errors during binding are caught
 * and logged rather than thrown.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.TripPhoto;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class TripCardStoryPhotoCardAdapter extends RecyclerView.Adapter<TripCardStoryPhotoCardAdapter.ViewHolder> {

    public Context mContext;

    /**
     * Holds header and photo entries together; the header appears wherever its type -1 entry sits.
     * The constructor replaces this empty default with the caller's list.
     */
    public ArrayList<TripPhoto> tripPhotos = new ArrayList<>();
    public Trip userTrip;

    /**
     * View type for the header. Other entries get the base RecyclerView.Adapter type, which is 0,
     * so the two types do not clash.
     */
    public int HEADER_VIEW = -1;

    /**
     * Compared with Appc.my_user_id to decide whether cells get a listener; the three owner fields
     * go into every launch intent.
     */
    public int user_id ;
    public long user_facebook_id;
    public String user_name;

    public TripCardStoryPhotoCardAdapter(Context context, Trip trip, ArrayList<TripPhoto> tripPhotos, int user_id, long user_facebook_id, String user_name) {
        this.mContext = context;
        this.userTrip = trip;
        this.tripPhotos = tripPhotos;

        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name =user_name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // viewType comes from getItemViewType, so any entry marked -1 gets the header layout,
        // whatever its position.
        if (viewType == HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_trip_photo_header, parent, false);
            holder = new TripCardStoryPhotoCardAdapter.HeaderHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_trip_photo_item, parent, false);
            holder = new TripCardStoryPhotoCardAdapter.PhotoHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // Picks the binding by holder class, not by position.
            if (holder instanceof TripCardStoryPhotoCardAdapter.HeaderHolder) {
                HeaderHolder vh = (HeaderHolder) holder;
                // The header is bound from userTrip, not from the entry at this position.
                vh.profile_trip_d_day_txt.setText(getDday(userTrip.getTrip_start_date()));
                setCityImage("http://files.travelapp.example/city/" + userTrip.getCity_long_photo_url(), vh.profile_trip_city_img, vh.city_photo_progress_bar);


                //파트너 카드에서 여행도시 커버사진 클릭시 해당 story_list_activity를 띄워준다.
                //자신의 프로필일때는 content 가 0개이더라도 클릭 가능하게, 다른사람 프로필에서는 내용이 있을 경우만 클릭 가능하게
                if (user_id == Appc.my_user_id || userTrip.getTrip_story_count() > 0) {
                    // A listener is set only when the viewer owns the profile or the trip has at
                    // least one story. For example, another user's trip with zero stories gets no
                    // listener set here.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Carries the trip's ids, dates, city fields and counts along with the
                            // owner's id, Facebook id and name.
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
                }

            } else if (holder instanceof PhotoHolder) {
                PhotoHolder vh = (PhotoHolder) holder;
                // The photo path is the story photo path plus this entry's getStory_photo_url.
                setCityImage("http://files.travelapp.example/story_photo/"+tripPhotos.get(position).getStory_photo_url(), vh.profile_trip_city_img, vh.city_photo_progress_bar);

                //파트너 카드에서 여행도시 커버사진 클릭시 해당 story_list_activity를 띄워준다.
                //자신의 프로필일때는 content 가 0개이더라도 클릭 가능하게, 다른사람 프로필에서는 내용이 있을 경우만 클릭 가능하게
                if (user_id == Appc.my_user_id || userTrip.getTrip_story_count() > 0) {
                    // Uses the same rule and extras as the header, so tapping any photo opens the
                    // whole trip's story list rather than that photo.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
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
                }
            }

        }catch (Exception e){
            // Any exception while binding, such as a null trip, is only logged, and the cell is
            // left partly bound.
            Logger.e(e.toString());
        }
    }

    /* 여행도시 커버사진 헤더 홀더 */
    public static class HeaderHolder extends ViewHolder {

        /**
         * Cover image, countdown label and spinner of the header card.
         */
        ImageView profile_trip_city_img;
        TextView profile_trip_d_day_txt;
        ProgressBar city_photo_progress_bar;

        public HeaderHolder(View convertView) {
            super(convertView);
            profile_trip_city_img = (ImageView) convertView.findViewById(R.id.profile_trip_city_img);
            profile_trip_d_day_txt = (TextView) convertView.findViewById(R.id.profile_trip_d_day_txt);
            city_photo_progress_bar = (ProgressBar) convertView.findViewById(R.id.city_photo_progress_bar);

        }
    }

    /* 스토리 사진 아이템 일반 홀더 */
    public static class PhotoHolder extends ViewHolder {

        ImageView profile_trip_city_img;
        ProgressBar city_photo_progress_bar;
        RelativeLayout backgray;

        public PhotoHolder(View convertView) {
            super(convertView);
            profile_trip_city_img = (ImageView) convertView.findViewById(R.id.profile_trip_city_img);
            city_photo_progress_bar = (ProgressBar) convertView.findViewById(R.id.city_photo_progress_bar);
            backgray = (RelativeLayout)convertView.findViewById(R.id.backgray);

        }
    }


    /**
     * Common base class, so onCreateViewHolder can return either holder type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type of the entry at this position; -1 maps to the header type and anything
        // else to the base type.
        return (tripPhotos.get(position).getType() == -1) ? HEADER_VIEW : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The header entry counts as an item: one header and four photos gives 5.
        return tripPhotos.size();
    }

    public TripPhoto getItem(int position) {
        return tripPhotos.get(position);
    }


    /**
     * Loads into a new target instead of the ImageView itself. The progress bar shows and the
     * image hides while loading or after a clear, and they swap once the bitmap is ready or the
     * load fails.
     */
    public void setCityImage(String url, final ImageView imgView, final ProgressBar content_progress_bar){


        // Holders are reused, so this ImageView may still have a load running from an earlier
        // bind. Clearing that target cancels it, so an old image cannot land after the new one.
        Object previous = imgView.getTag();
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) previous);
        }
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                content_progress_bar.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                // A cleared target shows the spinner again, just as when a load starts.
                content_progress_bar.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                content_progress_bar.setVisibility(View.GONE);
                // On failure the spinner hides and the error drawable Glide passes is shown.
                imgView.setImageDrawable(errorDrawable);
                imgView.setVisibility(View.VISIBLE);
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
        };
        // Storing the target in the tag is what lets the next setCityImage call on this view find
        // it and clear it.
        imgView.setTag(target);
        // Loads the URL as a Bitmap into the custom target, so the callbacks above control
        // visibility instead of Glide setting the ImageView directly.
        Glide.with(mContext).load(url).asBitmap().into(target);
    }



    /**
     * Same steps as SerenUserTripListAdapter.getDday, except errors are logged through Logger.e. A
     * failed parse leaves the offset at 0 and gives the zero label.
     */
    String getDday(String date) {

        Calendar startCal;
        int dDay = 0;
        String sDay = "D-day" ;

        final char MINUS = (char)0xFF0D;
        final char PLUS = (char)0xFF0B;

        try{
            startCal = DateUtils.stringToCalendar(date);
            dDay = DateUtils.dDay(startCal);
        }catch (Exception e){
            Logger.e(e.toString());
        }

        // Worked cases: offset 0 gives "D", MINUS, "day"; 2 gives "D", PLUS, "2"; -7 gives "D",
        // MINUS, "7".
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



}
