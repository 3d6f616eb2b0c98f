/*
 * Shows the replies of one story in a RecyclerView and sends like and unlike requests for a story.
 * The adapter keeps the caller's reply list by reference, so callers change that list and then
 * call write, delete, remove or update to bring the rows in line. getItemViewType gives every
 * position REPLY_VIEW, so onCreateViewHolder inflates the chat item layout and onBindViewHolder
 * fills it from the EventReply at that position, loading the author's picture through
 * getUserProfileImage. Like and UnLike build a Volley request from a Story and report the response
 * to the hosting context, which must be a DetailActivity.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EventReplyActivity;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.User;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventDetailReplyCardAdapter extends RecyclerView.Adapter<EventDetailReplyCardAdapter.ViewHolder> {

    //View
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Finds the picture, name, message, time and progress bar views once in the inflated chat
     * item, so each later bind reuses them instead of searching the view tree again.
     */
    public static class ReplyViewHolder extends ViewHolder {

        public CircleProfileImageView reply_item_user_pic;
        public TextView txt_reply_item_user_name;
        public TextView txt_reply_item_msg;
        public TextView txt_reply_item_create_time;
        public LinearLayout rereply_zone;
        public ProgressBar profile_progress_bar;

        public ReplyViewHolder(View convertView) {
            super(convertView);

            reply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.reply_item_user_pic);
            txt_reply_item_create_time = (TextView) convertView.findViewById(R.id.txt_reply_item_create_time);
            txt_reply_item_user_name = (TextView) convertView.findViewById(R.id.txt_reply_item_user_id);
            txt_reply_item_msg = (TextView) convertView.findViewById(R.id.txt_reply_item_msg);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
        }
    }

    /**
     * Looks up the same view ids as ReplyViewHolder, because onCreateViewHolder inflates the same
     * chat item layout for both types.
     */
    public static class RereplyViewHolder extends ViewHolder {

        public CircleProfileImageView rereply_item_user_pic;
        public TextView txt_rereply_item_user_name;
        public TextView txt_rereply_item_msg;
        public TextView txt_rereply_item_create_time;
        public ProgressBar profile_progress_bar;

        public RereplyViewHolder(View convertView) {
            super(convertView);

            rereply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.reply_item_user_pic);
            txt_rereply_item_create_time = (TextView) convertView.findViewById(R.id.txt_reply_item_create_time);
            txt_rereply_item_user_name = (TextView) convertView.findViewById(R.id.txt_reply_item_user_id);
            txt_rereply_item_msg = (TextView) convertView.findViewById(R.id.txt_reply_item_msg);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
        }
    }

    /**
     * Row that holds only a profile view; onBindViewHolder points it at the current user's id, and
     * tapping the row opens the reply screen.
     */
    public static class RereplyFooterViewHolder extends ViewHolder {

        public CircleProfileView footer_item_user_pic;

        public RereplyFooterViewHolder(View convertView) {
            super(convertView);

            footer_item_user_pic = (CircleProfileView) convertView.findViewById(R.id.footer_item_user_pic);
        }
    }

    //View types
    int REPLY_HEADER_VIEW = 1;
    /**
     * Type codes compared in onCreateViewHolder; they only need to differ from each other, and
     * getItemViewType below returns REPLY_VIEW for every row.
     */
    int REPLY_VIEW = 2;
    int REREPLY_VIEW = 3;
    int REREPLY_FOOTER_VIEW = 4;

    public Context mContext;
    /**
     * Story the replies belong to; the footer's click handler reads its story and trip ids when
     * tapped, and setStoryCard replaces it.
     */
    public Story mStory;

    //ArrayList
    ArrayList<EventReply> items;
    ArrayList<User> likeUserArrayList;

    Tracker t;

    //Image
    public ImageLoader imageLoader;

    /**
     * Keeps the given list itself, not a copy, so changes the caller makes to it appear after a
     * notify call; a null list would fail in getItemCount.
     */
    public EventDetailReplyCardAdapter(Context mContext, Story mStory, ArrayList<EventReply> items) {
        this.mContext = mContext;
        this.items = items;
        this.mStory = mStory;

        //Image
        imageLoader = Appc.getInstance().getImageLoader();
    }

    /**
     * Picks the holder class from the type code; reply and rereply rows share the chat item
     * layout, while the footer has its own layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        if (viewType == REPLY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lounge_chat_item, parent, false);
            holder = new ReplyViewHolder(v);
        } else if (viewType == REREPLY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lounge_chat_item, parent, false);
            holder = new RereplyViewHolder(v);
        } else if (viewType == REREPLY_FOOTER_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rereply_footer_item, parent, false);
            holder = new RereplyFooterViewHolder(v);
        }
        return holder;
    }

    /**
     * Replaces the story and redraws every row.
     */
    public void setStoryCard(Story mStory) {
        this.mStory = mStory;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Only tells RecyclerView that a row appeared at this position; the caller must already have
     * inserted the reply into the shared list at that index, or the adapter's count and the list
     * disagree.
     */
    public void write(int position) {
        notifyItemInserted(position);
    }

    public void write(EventReply eventReply) {

    }

    /**
     * Removes every reply whose id matches, not just the first, and notifies each removal at the
     * index that reply had at that moment.
     */
    public void delete(int event_reply_id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getEvent_reply_id() == event_reply_id) {
                items.remove(i);
                notifyItemRemoved(i);
                // Steps back so the element shifted into slot i is checked too: with ids [5, 7, 7,
                // 9] and id 7, index 1 is removed, i returns to 1 after the loop's increment, and
                // the second 7, now at index 1, is removed as well.
                i--;
            }
        }
    }

    /**
     * The argument is an index into the list; after removal every row is redrawn rather than
     * animated, and an index outside the list throws.
     */
    public void remove(int position) {
        items.remove(position);
        update();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Exceptions from any step below are caught at the end and dropped, so a bind that fails
        // partway leaves the row with only the values set before the failure.
        try {
            if (holder instanceof ReplyViewHolder) {
                ReplyViewHolder vh = (ReplyViewHolder) holder;

                // The picture load starts before the text is set; it runs asynchronously and
                // updates this row's views when Glide reports back.
                final EventReply item = items.get(position);

                //Glide
                getUserProfileImage(item.getUser_facebook_id(), vh.reply_item_user_pic, vh.profile_progress_bar);

                vh.txt_reply_item_user_name.setText(item.getUser_name());

                // Type 0 shows the reply's own text and types 1 to 7 show a fixed string resource;
                // any other value sets no message text. Linking runs after this switch because
                // Linkify scans the text the view holds at that moment, and with this scheme a
                // matched web address gets the custom prefix unless it already begins with it.
                switch (item.getEvent_reply_type()) {
                    case 0: //Default Reply
                        vh.txt_reply_item_msg.setText(item.getEvent_reply_text());
                        break;

                    case 1: //같여요.
                        vh.txt_reply_item_msg.setText(R.string.event_auto_reply_join);
                        break;

                    case 2: //수락.
                        vh.txt_reply_item_msg.setText(R.string.event_auto_reply_accept);
                        break;

                    case 3: //삭제.
                        vh.txt_reply_item_msg.setText(R.string.event_auto_reply_delete);
                        break;

                    case 4: //취소.
                        vh.txt_reply_item_msg.setText(R.string.event_auto_reply_cancel);
                        break;

                    case 5: //퇴장.
                        vh.txt_reply_item_msg.setText(R.string.event_auto_reply_exit);
                        break;

                    case 6: //초대.
                        vh.txt_reply_item_msg.setText(R.string.event_auto_reply_invited);
                        break;

                    case 7: //초대 퇴장.
                        vh.txt_reply_item_msg.setText(R.string.event_auto_reply_exit_invited);
                        break;
                }

                //Link
                Linkify.addLinks(vh.txt_reply_item_msg, Patterns.WEB_URL, "serentripoutlink://");
                //Link

                vh.txt_reply_item_create_time.setText(DateUtils.getModitime(mContext, item.getEvent_reply_create_time()));

                vh.reply_item_user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                vh.txt_reply_item_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                vh.txt_reply_item_create_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            } else if (holder instanceof RereplyViewHolder) {
                // Filled the same way as a reply row, but from the rereply holder's fields, with
                // one click listener on the whole row.
                RereplyViewHolder vh = (RereplyViewHolder) holder;

                final EventReply item = items.get(position);

                //Glide
                getUserProfileImage(item.getUser_facebook_id(), vh.rereply_item_user_pic, vh.profile_progress_bar);

                vh.txt_rereply_item_user_name.setText(item.getUser_name());

                switch (item.getEvent_reply_type()) {
                    case 0: //Default Reply
                        vh.txt_rereply_item_msg.setText(item.getEvent_reply_text());
                        break;

                    case 1: //같여요.
                        vh.txt_rereply_item_msg.setText(R.string.event_auto_reply_join);
                        break;

                    case 2: //수락.
                        vh.txt_rereply_item_msg.setText(R.string.event_auto_reply_accept);
                        break;

                    case 3: //삭제.
                        vh.txt_rereply_item_msg.setText(R.string.event_auto_reply_delete);
                        break;

                    case 4: //취소.
                        vh.txt_rereply_item_msg.setText(R.string.event_auto_reply_cancel);
                        break;

                    case 5: //퇴장.
                        vh.txt_rereply_item_msg.setText(R.string.event_auto_reply_exit);
                        break;

                    case 6: //초대.
                        vh.txt_rereply_item_msg.setText(R.string.event_auto_reply_invited);
                        break;

                    case 7: //초대 퇴장.
                        vh.txt_rereply_item_msg.setText(R.string.event_auto_reply_exit_invited);
                        break;
                }

                //Link
                Linkify.addLinks(vh.txt_rereply_item_msg, Patterns.WEB_URL, "serentripoutlink://");
                //Link

                vh.txt_rereply_item_create_time.setText(DateUtils.getModitime(mContext, item.getEvent_reply_create_time()));

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if (holder instanceof RereplyFooterViewHolder) {
                // Takes the reply at this position so the tap handler below can pass its id; the
                // picture shows the signed-in user through Appc.my_facebook_id.
                RereplyFooterViewHolder vh = (RereplyFooterViewHolder) holder;

                final EventReply reply = items.get(position);

                vh.footer_item_user_pic.setProfileId(Long.toString(Appc.my_facebook_id));

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reply screen for this message of the current story with
                        // isReplyBtn set to true. This runs on tap, outside the bind try block,
                        // so mStory must be non-null by then or the exception escapes the click
                        // handler.
                        Intent i = new Intent(mContext, EventReplyActivity.class);
                        i.putExtra("story_id", mStory.getStory_id());
                        i.putExtra("trip_id", mStory.getTrip_id());
                        i.putExtra("event_reply_id", reply.getEvent_reply_id());
                        i.putExtra("isReplyBtn", true);
                        mContext.startActivity(i);
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // One row per reply, with no extra header or footer rows added around the list.
        return items.size();
    }

    public EventReply getItem(int position) {
        // Adapter positions match list indexes here, since no extra rows are counted.
        return items.get(position);
    }


    /**
     * Returns REPLY_VIEW for every position, so onCreateViewHolder builds a ReplyViewHolder and
     * onBindViewHolder takes the reply branch for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return REPLY_VIEW;
    }

    //Volley, VolleyRequest
    VolleyRequest vrLike;
    /**
     * Together with vrLike above, holds the most recent like and unlike requests; each call to
     * Like or UnLike replaces the stored one.
     */
    VolleyRequest vrUnLike;

    /**
     * Posts the current user's id to the story's like path; trip 12 and story 34 give
     * trip/12/story/34/like. The tag string is built from the story's ids, liked value and like
     * count. mContext is cast to DetailActivity to receive the response, so any other context
     * throws a ClassCastException before the request is sent.
     */
    public void Like(Story feed) {
        String tag = JSON.createLikeJson(
                feed.getTrip_id(),
                feed.getStory_id(),
                feed.getLiked(),
                feed.getLike_count()
        );

        //Volley
        vrLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like", tag, 1, 0, 0);

        JSONObject jsonObject = JSON.createMyIdJson();
        vrLike.setJsonPostBody(jsonObject);
        vrLike.addListener((DetailActivity) mContext);
        vrLike.JsonRequest();
    }

    /**
     * Works like Like but puts the story's liked value into the path, so trip 12, story 34 and
     * liked value 56 give trip/12/story/34/like/56/delete; the same DetailActivity cast applies.
     */
    public void UnLike(Story feed) {
        String tag = JSON.createUnLikeJson(
                feed.getTrip_id(),
                feed.getStory_id(),
                feed.getLiked(),
                feed.getLike_count()
        );
        //Volley
        vrUnLike = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/like/" + feed.getLiked() + "/delete", tag, 2, 0, 0);

        JSONObject jsonObject = JSON.createMyIdJson();
        vrUnLike.setJsonPostBody(jsonObject);
        vrUnLike.addListener((DetailActivity) mContext);
        vrUnLike.JsonRequest();
    }

    //Glide
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {
        // Asks the Facebook Graph picture endpoint for a 120 by 120 image of the given user id.
        String fb_url = "https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120";

        // The target of this view's last load is kept as a tag, and clearing it first stops an
        // older request for a recycled row from delivering another user's picture into this view.
        Object previous = imgView.getTag(R.id.reply_item_user_pic);
        if (previous instanceof Target) {
            Glide.clear((Target<?>) previous);
        }
        // Glide's into returns the target, which is stored as the tag for the next call; the
        // SimpleTarget asks for a 100 by 100 bitmap, and its callbacks switch between the progress
        // bar and the picture.
        imgView.setTag(R.id.reply_item_user_pic, Glide.with(mContext)
                .load(fb_url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);

                        // While a load runs, the picture is hidden and the spinner takes its
                        // place.
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);

                        // Clearing, as the next call does to this target, also returns the row to
                        // the spinner state until the new load reports back.
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        // On failure the spinner goes away and the picture view shows the error
                        // drawable that Glide passes in.
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // A delivered bitmap hides the progress bar and shows the picture.
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);

                        imgView.setImageBitmap(resource);
                    }
                }));
    }
}
