/*
 * Backs a list view of Facebook users, filling each recycled row with only the user's name. The
 * adapter reads and changes the caller's own list, so add, clear and setItems alter what is shown
 * only after update calls notifyDataSetChanged. A separate helper fetches a user's Graph API
 * profile picture with Glide and swaps a progress bar for the image as the load advances.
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
import cool.likecrazy.at.objects.FacebookUser;
import cool.likecrazy.at.ui.BoldTextView;
import cool.likecrazy.at.ui.CircleProfileImageView;

import java.util.ArrayList;

public class FacebookUserListAdapter extends BaseAdapter {

    Tracker t;
    ImageLoader imageLoader;
    Context mContext;
    /**
     * Held by reference: the list given to the constructor or setItems is the one getView reads,
     * so edits made elsewhere appear on the next refresh.
     */
    public ArrayList<FacebookUser> items;
    private final LayoutInflater mLayoutInflater;
    private static final String TAG = "SampleAdapter";

    public FacebookUserListAdapter(Context context, ArrayList<FacebookUser> al) {
        mContext = context;
        items = al;


        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FacebookUser item = (FacebookUser) getItem(position);
        // Only a fresh inflate builds the holder; a recycled view already carries one in its tag,
        // which is why the tag is read back below for both paths.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_user_item, parent, false);
            UserlistHolder vh = new UserlistHolder();
            vh.user_img = (CircleProfileImageView) convertView.findViewById(R.id.img_user_item_pic);
            vh.user_name = (BoldTextView) convertView.findViewById(R.id.txt_user_item_name);
            convertView.setTag(vh);
        }
        UserlistHolder holder = (UserlistHolder) convertView.getTag();
        holder.user_name.setText(item.getName());

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FacebookUser getItem(int position) {
        return (FacebookUser) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed
        // before it.
        return position;
    }

    /**
     * Neither add nor clear redraws the list; call update afterwards.
     */
    public void add(FacebookUser item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public ArrayList<FacebookUser> getItems() {
        return items;
    }

    public void setItems(ArrayList<FacebookUser> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }

    /**
     * Requests a 120 by 120 picture for the given id, and the SimpleTarget size makes Glide decode
     * it to a 100 by 100 bitmap.
     */
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView,final ProgressBar profile_progress_bar) {


        Glide.with(mContext)
                .load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    // While loading, and again when Glide clears the request, the spinner shows
                    // and the image hides, so the two never appear together.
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

                    // Only the base handling runs here, so the spinner and hidden image stay as
                    // onLoadStarted left them.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }

                    // On success the spinner hides and the decoded bitmap fills the view.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        profile_progress_bar.setVisibility(android.view.View.GONE);
                        imgView.setVisibility(android.view.View.VISIBLE);
                        imgView.setImageBitmap(resource);
                    }
                });
    }


}
