/*
 * Binds trip replies to list rows through the platform BaseAdapter contract, recycling row views
 * with a ReplyHolder stored as each view's tag. Each row shows the author's profile picture, name,
 * reply text and a creation time formatted by DateUtils.getModitime. add, clear, remove and
 * setItems change items without redrawing; update must be called afterwards to refresh the list.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.adapter.holder.ReplyHolder;
import cool.likecrazy.at.objects.Reply;
import cool.likecrazy.at.ui.CircleProfileView;
import cool.likecrazy.at.utils.DateUtils;

import java.util.ArrayList;

public class DetailReplyListAdapter extends BaseAdapter {
    private static final String TAG = "SampleAdapter";
    private final LayoutInflater mLayoutInflater;

    /**
     * Public, and getItems returns this same reference, so changes made through it show up here
     * after update.
     */
    public ArrayList<Reply> items;
    Context mContext;
    int trip_id;
    ImageLoader imageLoader;
    Tracker t;

    public DetailReplyListAdapter(Context context, ArrayList<Reply> items, int trip_id) {
        mContext = context;
        this.items = items;
        this.trip_id = trip_id;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Reply item = getItem(position);
        // Views are inflated and looked up only when no recycled row is passed in; the holder
        // saved as the tag lets later binds skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_reply_item, parent, false);
            ReplyHolder vh = new ReplyHolder();
            vh.reply_item_user_pic = (CircleProfileView) convertView.findViewById(R.id.reply_item_user_pic);
            vh.txt_reply_item_create_time = (TextView) convertView.findViewById(R.id.txt_reply_item_create_time);
            vh.txt_reply_item_user_name = (TextView) convertView.findViewById(R.id.txt_reply_item_user_id);
            vh.txt_reply_item_msg = (TextView) convertView.findViewById(R.id.txt_reply_item_msg);
            convertView.setTag(vh);
        }
        // Every bind, fresh or recycled, rewrites all four fields and both listeners, so a reused
        // row does not keep the previous reply's data.
        ReplyHolder holder = (ReplyHolder) convertView.getTag();
        holder.reply_item_user_pic.setProfileId(Long.toString(item.getUser_facebook_id()));
        holder.txt_reply_item_user_name.setText(item.getUser_name());
        holder.txt_reply_item_msg.setText(item.getReply_text());
        holder.txt_reply_item_create_time.setText(DateUtils.getModitime(mContext, item.getReply_create_time()));

        // The avatar and the name open the same profile screen, passing the author's ids, the name
        // and the screen label "tripdetail".
        holder.reply_item_user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_facebook_id", item.getUser_facebook_id());
                i.putExtra("user_name", item.getUser_name());
                i.putExtra("setScreenName", "tripdetail");
                mContext.startActivity(i);
            }
        });
        holder.txt_reply_item_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(mContext, ProfileActivity.class);
                i.putExtra("user_id", item.getUser_id());
                i.putExtra("user_facebook_id", item.getUser_facebook_id());
                i.putExtra("user_name", item.getUser_name());
                i.putExtra("setScreenName", "tripdetail");
                mContext.startActivity(i);
            }
        });
        return convertView;
    }


    public int getCount() {
        return items.size();
    }

    public Reply getItem(int i) {
        return items.get(i);
    }

    /**
     * Ids are plain positions, so they shift when rows are added or removed.
     */
    public long getItemId(int i) {
        return i;
    }


    /**
     * Like clear and remove, this does not notify the list; call update once after a batch of
     * changes.
     */
    public void add(Reply item) {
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
    }

    public ArrayList<Reply> getItems() {
        return items;
    }

    public void setItems(ArrayList<Reply> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }
}
