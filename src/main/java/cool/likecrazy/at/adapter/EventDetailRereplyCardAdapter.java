/*
 * Shows one reply and its rereplies in a RecyclerView: position 0 is a header built from the
 * parent reply mReply, and position k shows the rereply at list index k - 1. getItemCount adds one
 * for the header and getItemViewType gives only position 0 the header type, so onCreateViewHolder
 * inflates the reply layout there and the rereply layout elsewhere. setReply supplies the reply
 * along with the story and trip ids that the long-press delete dialog sends, so it must run before
 * a delete; until then both ids are 0. The rereply list is the caller's own, changed through
 * remove or redrawn with update.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.EventRereply;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;

public class EventDetailRereplyCardAdapter extends RecyclerView.Adapter<EventDetailRereplyCardAdapter.ViewHolder> {

    //View
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Header holder, filled from mReply rather than from the list.
     */
    public static class ReplyViewHolder extends ViewHolder {

        public CircleProfileImageView reply_item_user_pic;
        public TextView txt_reply_item_user_name;
        public TextView txt_reply_item_msg;
        public TextView txt_reply_item_create_time;
        public LinearLayout rereply_zone;

        public ReplyViewHolder(View convertView) {
            super(convertView);

            reply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.reply_item_user_pic);
            txt_reply_item_create_time = (TextView) convertView.findViewById(R.id.txt_reply_item_create_time);
            txt_reply_item_user_name = (TextView) convertView.findViewById(R.id.txt_reply_item_user_id);
            txt_reply_item_msg = (TextView) convertView.findViewById(R.id.txt_reply_item_msg);
        }
    }

    /**
     * Holder for one rereply; it keeps the reply field names but looks up the rereply ids of its
     * own layout.
     */
    public static class RereplyViewHolder extends ViewHolder {

        public CircleProfileImageView reply_item_user_pic;
        public TextView txt_reply_item_user_name;
        public TextView txt_reply_item_msg;
        public TextView txt_reply_item_create_time;
        public LinearLayout rereply_zone;

        public RereplyViewHolder(View convertView) {
            super(convertView);

            reply_item_user_pic = (CircleProfileImageView) convertView.findViewById(R.id.rereply_item_user_pic);
            txt_reply_item_create_time = (TextView) convertView.findViewById(R.id.txt_rereply_item_create_time);
            txt_reply_item_user_name = (TextView) convertView.findViewById(R.id.txt_rereply_item_user_id);
            txt_reply_item_msg = (TextView) convertView.findViewById(R.id.txt_rereply_item_msg);
        }
    }

    //View types
    public int REPLY_HEADER_VIEW = 1;

    public Context mContext;
    public EventReply mReply;
    /**
     * Story and trip ids passed to the delete dialog; only setReply sets them, and they stay 0
     * before it runs.
     */
    public int story_id;
    public int trip_id;

    //ArrayList
    ArrayList<EventRereply> items;

    Tracker t;

    //Image
    public ImageLoader imageLoader;

    /**
     * Keeps the caller's list and reply; story_id and trip_id are not set here.
     */
    public EventDetailRereplyCardAdapter(Context mContext, EventReply reply, ArrayList<EventRereply> items) {
        this.mContext = mContext;
        this.items = items;
        this.mReply = reply;

        //Image
        imageLoader = Appc.getInstance().getImageLoader();
    }

    /**
     * The header type gets the reply layout and every other type, here the default 0, gets the
     * rereply layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        if (viewType == REPLY_HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_reply_item, parent, false);
            holder = new ReplyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rereply_item, parent, false);
            holder = new RereplyViewHolder(v);
        }
        return holder;
    }

    /**
     * Redraws all rows, since the header text depends on the new reply.
     */
    public void setReply(EventReply reply, int story_id, int trip_id) {
        this.mReply = reply;
        this.story_id = story_id;
        this.trip_id = trip_id;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * position is an index into items, not an adapter position, which is one higher for the same
     * rereply because of the header.
     */
    public void remove(int position) {
        items.remove(position);
        update();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Exceptions from binding are caught at the end and dropped; the long-press handler has
        // its own try because it runs later, outside this block.
        try {
            if (holder instanceof ReplyViewHolder) {
                ReplyViewHolder vh = (ReplyViewHolder) holder;

                vh.txt_reply_item_user_name.setText(mReply.getUser_name());

                // The header covers reply types 0 to 5; any other value sets no message text, and
                // the linking below then works on whatever text the view already holds.
                switch (mReply.getEvent_reply_type()) {
                    case 0: //Default Reply
                        vh.txt_reply_item_msg.setText(mReply.getEvent_reply_text());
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
                }

                //Link
                Linkify.addLinks(vh.txt_reply_item_msg, Patterns.WEB_URL, "serentripoutlink://");
                //Link

                vh.txt_reply_item_create_time.setText(DateUtils.getModitime(mContext, mReply.getEvent_reply_create_time()));

            } else if (holder instanceof RereplyViewHolder) {
                RereplyViewHolder vh = (RereplyViewHolder) holder;

                // Position 0 is the reply header
                final EventRereply item = items.get(position - 1);

                vh.txt_reply_item_user_name.setText(item.getUser_name());

                vh.txt_reply_item_msg.setText(item.getEvent_rereply_text());

                //Link
                Linkify.addLinks(vh.txt_reply_item_msg, Patterns.WEB_URL, "serentripoutlink://");
                //Link

                vh.txt_reply_item_create_time.setText(DateUtils.getModitime(mContext, item.getEvent_rereply_create_time()));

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

                // A long press acts only on the current user's own rereplies: the dialog gets the
                // trip, story, parent reply and rereply ids, and returning true consumes the
                // press. For other users, or when something throws and is logged, it returns false
                // so the press goes on to other handlers.
                vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try{
                            if (item.getUser_id() == Appc.my_user_id) {
                                DialogUtils.SelectEventRereplyDeleteDialog(mContext, trip_id, story_id, mReply.getEvent_reply_id(), item.getEvent_rereply_id());
                                return true;
                            }
                        }catch (Exception e) {
                            Logger.exception(e.toString());
                        }
                        return false;
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // One more than the list for the header row, so an empty list still shows the header.
        return items.size() + 1;
    }

    public EventRereply getItem(int position) {
        // Position 0 is the header and has no rereply, so it yields null; position 3 yields
        // items.get(2).
        return (position > 0) ? items.get(position - 1) : null;
    }


    @Override
    public int getItemViewType(int position) {
        // Rows other than 0 get RecyclerView.Adapter's default type, which is 0, so
        // REPLY_HEADER_VIEW must stay nonzero for the header to get its own layout.
        return (position == 0) ? REPLY_HEADER_VIEW : super.getItemViewType(position);
    }
}
