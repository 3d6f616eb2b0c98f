/*
 * Shows a list of notifications, each with the sender's profile picture, a message, a time and a
 * grey tint while still new. add puts new notifications at the top and redraws at once, while
 * clear, remove and setItems leave the redraw to update. getView resets recycled rows before
 * binding, and getUserProfileImage either loads the sender's Graph API picture with Glide or shows
 * the app's logo bitmap when there is no id.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.holder.JoyListHolder;
import cool.likecrazy.at.objects.Joy;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.Utils;

import java.util.ArrayList;

public class JoyListAdapter extends BaseAdapter {

    Tracker t;
    ImageLoader imageLoader;
    Context mContext;
    public ArrayList<Joy> items;
    private final LayoutInflater mLayoutInflater;
    int user_id;
    private static final String TAG = "SampleAdapter";

    public JoyListAdapter(Context context, ArrayList<Joy> al, int user_id) {
        mContext = context;
        items = al;
        this.user_id = user_id;

        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Joy item = (Joy) getItem(position);

        final JoyListHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_joy_item, parent, false);
            holder = new JoyListHolder();
            holder.user_facebook_pic = (CircleProfileImageView) convertView.findViewById(R.id.joy_item_user_pic);
            holder.joy_message = (TextView) convertView.findViewById(R.id.joy_item_text);
            holder.joy_time = (TextView) convertView.findViewById(R.id.joy_item_time);
            holder.layout_background = (RelativeLayout) convertView.findViewById(R.id.joy_layout);
            holder.joy_item_user_logo = (CircleImageView) convertView.findViewById(R.id.joy_item_user_logo);
            holder.profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);
            convertView.setTag(holder);
        } else {
            // A recycled row may still hold another notification's text, highlight or logo, so
            // these are reset first; a fresh inflate relies on the layout's defaults.
            holder = (JoyListHolder) convertView.getTag();
            holder.joy_message.setText("");
            holder.joy_time.setText("");
            holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.joy_item_user_logo.setVisibility(View.GONE);
            holder.user_facebook_pic.setVisibility(View.VISIBLE);
        }

        // The picture is requested on every bind so the recycled view drops the earlier sender's
        // image.
        getUserProfileImage(item.getSender_user_facebook_id(), holder.user_facebook_pic, holder.profile_progress_bar);


        // Building the message or time can throw for an item; the exception is logged and the row
        // keeps the empty text set above, so one bad item doesn't break the list.
        try {
            holder.joy_message.setText(Utils.getJoyNotiMsg(mContext, item));
            holder.joy_time.setText(DateUtils.getModitime(mContext, item.getNotification_create_time()));
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
        // New notifications get a grey tint over the white background set for recycled rows.
        if (item.isNew()) {
            holder.layout_background.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Joy getItem(int position) {
        return (Joy) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; because add inserts at index 0, every existing row's id
        // moves up by one.
        return position;
    }

    /**
     * New notifications go to the top, and the list redraws right away, unlike clear and remove.
     */
    public void add(Joy item) {
        items.add(0, item);
        update();
    }

    /**
     * clear and remove change the list without redrawing; call update afterwards.
     */
    public void clear() {
        items.clear();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
    }

    public ArrayList<Joy> getItems() {
        return items;
    }

    public void setItems(ArrayList<Joy> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "NotiListAdapter{" +
                "items=" + items +
                '}';
    }

    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {

        // Only positive ids are fetched; 0 or a negative id goes straight to the logo.
        if (user_facebook_id > 0) {

            // Requests a 120 by 120 picture and decodes it to 100 by 100. The ViewTarget ties the
            // request to imgView, so a later load into the same view replaces this one.
            Glide.with(mContext)
                    .load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120")
                    .asBitmap()
                    .override(100, 100)
                    .into(new ViewTarget<CircleProfileImageView, Bitmap>(imgView) {
                        // While loading, or once cleared, the spinner shows and the image hides.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            profile_progress_bar.setVisibility(android.view.View.VISIBLE);
                            imgView.setVisibility(android.view.View.GONE);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            profile_progress_bar.setVisibility(android.view.View.VISIBLE);
                            imgView.setVisibility(android.view.View.GONE);
                        }

                        // On failure the spinner hides and the app logo bitmap takes the picture's
                        // place.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            profile_progress_bar.setVisibility(android.view.View.GONE);
                            imgView.setVisibility(android.view.View.VISIBLE);
                            imgView.setImageBitmap(Appc.atlogo);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            profile_progress_bar.setVisibility(android.view.View.GONE);
                            imgView.setVisibility(android.view.View.VISIBLE);
                            imgView.setImageBitmap(resource);
                        }
                    });
        } else {

            // Cancels any request still running for this view, so a late result for an earlier
            // sender can't replace the logo.
            Glide.clear(imgView);
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageBitmap(Appc.atlogo);
            profile_progress_bar.setVisibility(View.GONE);
        }
    }
}
