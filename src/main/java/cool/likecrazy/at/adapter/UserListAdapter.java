/*
 * Shows a list of users, one row each with a round profile picture and a name, as a BaseAdapter
 * over an ArrayList of User. getView inflates a row only when there is no view to recycle and
 * caches its child views in a UserlistHolder kept in the row's tag. Each bind starts a Glide load
 * of the user's Graph API picture into a SimpleTarget, and that target switches between the
 * progress bar and the image. Before a new load starts, any earlier load tied to the same image
 * view is cleared.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.holder.UserlistHolder;
import cool.likecrazy.at.objects.User;
import cool.likecrazy.at.ui.BoldTextView;
import cool.likecrazy.at.ui.CircleProfileImageView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private static final String TAG = "SampleAdapter";
    Context mContext;
    Tracker t;
    public ArrayList<User> items;
    ImageLoader imageLoader;

    public UserListAdapter(Context context, ArrayList<User> items) {
        mContext = context;
        // The list is kept by reference, not copied; add and clear change it without notifying, so
        // callers must call update() afterwards for the ListView to redraw.
        this.items = items;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final User item = getItem(position);

        UserlistHolder vh;

        // Only a fresh row inflates the layout and runs findViewById; a recycled row gets its
        // holder back from the tag, so the lookups run once per row view.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_user_item, parent, false);
            vh = new UserlistHolder();
            vh.user_img = (CircleProfileImageView) convertView.findViewById(R.id.img_user_item_pic);
            vh.user_name = (BoldTextView) convertView.findViewById(R.id.txt_user_item_name);
            vh.profile_progress_bar = (ProgressBar) convertView.findViewById(R.id.profile_progress_bar);

            convertView.setTag(vh);
        } else {
            vh = (UserlistHolder) convertView.getTag();
        }
        // The picture load runs on every bind, including recycled rows, so a row's image always
        // follows the user now at this position.
        getUserProfileImage(item.getUser_facebook_id(), vh.user_img, vh.profile_progress_bar);
        vh.user_name.setText(item.getUser_name());

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public User getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a user when the list is reordered
        // or items are inserted.
        return position;
    }

    public void add(User item){
        items.add(item);
    }

    public void clear(){
        items.clear();
    }

    public void update(){
        notifyDataSetChanged();
    }

    public ArrayList<User> getItems() {
        return items;
    }

    public void setItems(ArrayList<User> items) {
        // This swaps the list without notifying; call update() afterwards.
        this.items = items;
    }
    @Override
    public String toString() {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }

    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {
        // The URL is built from the numeric Facebook id and asks the Graph API for a 120 by 120
        // picture, while the target below asks Glide for a 100 by 100 bitmap.
        String url = "https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120";
        // Each call makes a new target. Start and clear show the spinner and hide the image,
        // failure hides the spinner and shows the error drawable, and success shows the bitmap.
        SimpleTarget target = new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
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

        // A load still running for this view's previous row is cleared before the new one starts.
        Object previous = imgView.getTag(R.id.img_user_item_pic);
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget) previous);
        }
        // The target is stored under the image view's own id as the tag key, so the next bind of
        // this view finds it and clears it.
        imgView.setTag(R.id.img_user_item_pic, target);

        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .into(target);
    }
}
