/*
 * Shows one reply as a header row, followed by its rereplies, in a RecyclerView. Row 0 is bound
 * from mReply and row n from items[n-1]; getItemCount, getItem and getItemViewType all keep this
 * same one-row offset. Profile pictures come through getUserProfileImage, which tracks the pending
 * Glide request on each image view. Tapping a rereply's avatar or name opens that user's profile.
 * A long press on the current user's own rereply opens a delete dialog using the reply, story and
 * trip ids given to setReply.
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
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.objects.Reply;
import cool.likecrazy.at.objects.Rereply;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;

public class DetailRereplyCardAdapter
        extends RecyclerView.Adapter<DetailRereplyCardAdapter.ViewHolder> {
    /**
     * View type for row 0; the other rows use the default type 0, so the two stay distinct.
     */
    public int REPLY_HEADER_VIEW = 1;
    ArrayList<Rereply> items;
    public Context mContext;
    public int trip_id;
    public int story_id;
    public Reply mReply;
    public ImageLoader imageLoader;
    Tracker t;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // The header uses the reply layout and every other row uses the rereply layout; each
        // holder looks up the ids of its own layout.
        if (viewType == REPLY_HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_reply_item, parent, false);
            holder = new ReplyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rereply_item, parent, false);
            holder = new RereplyViewHolder(v);
        }


        return holder;

    }

    public DetailRereplyCardAdapter(Context mContext, Reply reply, ArrayList<Rereply> items) {
        this.mContext = mContext;
        this.items = items;

        this.mReply = reply;

        // 이미지 처리 라이브러리
        imageLoader = Appc.getInstance().getImageLoader();
    }

    /**
     * Stores the ids that the delete dialog needs; until this is called, trip_id and story_id keep
     * the int default of 0 unless set directly.
     */
    public void setReply(Reply reply, int story_id, int trip_id) {
        this.mReply = reply;
        this.story_id = story_id;
        this.trip_id = trip_id;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * position indexes items directly, not the adapter row, which is one higher; a full redraw
     * follows.
     */
    public void remove(int position) {
        items.remove(position);
        this.update();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        final int position = pos;
        try {
            if (holder instanceof ReplyViewHolder) {
                final ReplyViewHolder vh = ((ReplyViewHolder) holder);
                getUserProfileImage(mReply.getUser_facebook_id(), vh.reply_item_user_pic, vh.profile_progress_bar);
                vh.txt_reply_item_user_name.setText(mReply.getUser_name());
                vh.txt_reply_item_msg.setText(mReply.getReply_text());
                // Web URLs in the text become links, and the custom scheme is prepended to any
                // target that lacks it, so a matched web address links to the scheme followed by
                // that address.
                Linkify.addLinks(vh.txt_reply_item_msg, Patterns.WEB_URL,
                        "serentripoutlink://");
                vh.txt_reply_item_create_time.setText(DateUtils.getModitime(mContext, mReply.getReply_create_time()));


            } else if (holder instanceof RereplyViewHolder) {
                final RereplyViewHolder vh = ((RereplyViewHolder) holder);
                // Rows are shifted by the header: with 3 rereplies, rows 1 to 3 read items[0] to
                // items[2].
                final Rereply item = items.get(position - 1);

                getUserProfileImage(item.getUser_facebook_id(), vh.reply_item_user_pic, vh.profile_progress_bar);

                vh.txt_reply_item_user_name.setText(item.getUser_name());
                vh.txt_reply_item_msg.setText(item.getRereply_text());
                Linkify.addLinks(vh.txt_reply_item_msg, Patterns.WEB_URL,
                        "serentripoutlink://");
                vh.txt_reply_item_create_time.setText(DateUtils.getModitime(mContext, item.getRereply_create_time()));
                vh.reply_item_user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent i = new Intent(mContext, ProfileActivity.class);
                        i.putExtra("user_id", item.getUser_id());
                        i.putExtra("user_facebook_id", item.getUser_facebook_id());
                        i.putExtra("user_name", item.getUser_name());
                        mContext.startActivity(i);
                    }
                });
                vh.txt_reply_item_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent i = new Intent(mContext, ProfileActivity.class);
                        i.putExtra("user_id", item.getUser_id());
                        i.putExtra("user_facebook_id", item.getUser_facebook_id());
                        i.putExtra("user_name", item.getUser_name());
                        mContext.startActivity(i);
                    }
                });

                vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // Only the author of the rereply gets the delete dialog; returning
                            // true consumes the press, and returning false lets it pass on.
                            if (item.getUser_id() == Appc.my_user_id) {
                                DialogUtils.SelectRereplyDeleteDialog(mContext, trip_id, story_id, mReply.getReply_id(), item.getRereply_id());
                                return true;
                            }
                        } catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                        return false;
                    }
                });
            }


        } catch (Exception e) {
            // A failure while binding is logged, and the row keeps whatever was set before it.
            Logger.exception(e.toString());
        }

    }

    // size추가!!
    @Override
    public int getItemCount() {
        // size는 1 더 크게
        return items.size() + 1;
    }

    /**
     * Mirrors the header offset: row 0 has no Rereply and yields null, and row n yields
     * items[n-1].
     */
    public Rereply getItem(int position) {
        if (position > 0) {
            return items.get(position - 1);
        } else {
            return null;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 differs; e.g. with 2 rereplies the types are 1, 0, 0 for rows 0, 1 and 2.
        if (position == 0) {
            return REPLY_HEADER_VIEW;
        } else {
            // else 기본.
            return super.getItemViewType(position);
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Requests the Graph picture for the id at 120x120 and decodes it into a 100x100 bitmap. The
     * spinner shows while loading or cleared, and the image shows once the load ends.
     */
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {

        // The tag holds the Glide target of the last request made for this view; clearing it first
        // keeps a recycled view from receiving the previous row's picture after the new one.
        Object previous = imgView.getTag();
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) previous);
        }
        SimpleTarget<Bitmap> target = Glide.with(mContext).load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120")
                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                profile_progress_bar.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            }

            // Clearing, as done above when a view is reused, brings the spinner back until the
            // next result arrives.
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
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation
                    glideAnimation) {
                profile_progress_bar.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(resource);
            }
        });
        // Saving the target lets the next call for this view cancel it.
        imgView.setTag(target);

    }

    /**
     * Holder for the header row, bound with the ids from the reply layout.
     */
    public static class ReplyViewHolder extends ViewHolder {
        public ProgressBar profile_progress_bar;
        public CircleProfileImageView reply_item_user_pic;
        public TextView txt_reply_item_create_time;
        public TextView txt_reply_item_user_name;
        public TextView txt_reply_item_msg;
        public LinearLayout rereply_zone;

        public ReplyViewHolder(View convertView) {
            super(convertView);
            //   초기화

            reply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.reply_item_user_pic);
            txt_reply_item_create_time = (TextView) convertView.findViewById(R.id.txt_reply_item_create_time);
            txt_reply_item_user_name = (TextView) convertView.findViewById(R.id.txt_reply_item_user_id);
            txt_reply_item_msg = (TextView) convertView.findViewById(R.id.txt_reply_item_msg);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
        }
    }

    /**
     * Holder for rereply rows; it reads the rereply-prefixed ids but uses the same progress bar id
     * as the header layout.
     */
    public static class RereplyViewHolder extends ViewHolder {
        public ProgressBar profile_progress_bar;
        public CircleProfileImageView reply_item_user_pic;
        public TextView txt_reply_item_create_time;
        public TextView txt_reply_item_user_name;
        public TextView txt_reply_item_msg;
        public LinearLayout rereply_zone;

        public RereplyViewHolder(View convertView) {
            super(convertView);
            //   초기화

            reply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.rereply_item_user_pic);
            txt_reply_item_create_time = (TextView) convertView.findViewById(R.id.txt_rereply_item_create_time);
            txt_reply_item_user_name = (TextView) convertView.findViewById(R.id.txt_rereply_item_user_id);
            txt_reply_item_msg = (TextView) convertView.findViewById(R.id.txt_rereply_item_msg);
            profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
        }
    }


}
