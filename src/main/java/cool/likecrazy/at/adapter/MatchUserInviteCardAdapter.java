/*
 * Binds a list of Invite rows for picking match users to invite, with a header row and a footer
 * row marked by reserved user ids. getItemViewType maps user id -1 to the header and -3 to the
 * footer, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the
 * invite cards. A card's checked state lives on its Invite item and is copied to the checkbox on
 * each bind. Tapping the row or the checkbox toggles the state and reports every change to
 * MatchUserInviteActivity, which also supplies the selection count used to stop a sixth pick. The
 * context passed in must therefore be that activity, or the casts in the click handlers throw.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MatchUserInviteActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.objects.Invite;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.DateUtils;

import java.util.ArrayList;

public class MatchUserInviteCardAdapter extends RecyclerView.Adapter<MatchUserInviteCardAdapter.ViewHolder> {

    /**
     * These positive constants differ from the reserved user ids, so getItemViewType has to
     * translate between them. The default type 0 from super matches none of them and gives a card.
     */
    private static final int HEADER_VIEW = 1;
    private static final int CARD_VIEW = 2;
    private static final int FOOTER_VIEW = 3;

    /**
     * Reserved user ids that mark the placeholder rows inside items.
     */
    private static int HEADER_USER_ID = -1;
    private static int FOOTER_USER_ID = -3;

    Context mContext;
    /**
     * Held by reference. The click handlers change the checked flag on these same Invite objects.
     */
    ArrayList<Invite> items;

    public MatchUserInviteCardAdapter(Context context, ArrayList<Invite> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder holder;
        if (viewType == HEADER_VIEW) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_match_user_invite_header_item, parent, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == FOOTER_VIEW) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_invite_list_footer, parent, false);
            holder = new FooterViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_match_user_invite_item, parent, false);
            holder = new MatchUserInviteCardViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Header and footer are static layouts with nothing to bind.
        if (viewHolder instanceof HeaderViewHolder) {

        } else if (viewHolder instanceof FooterViewHolder) {

        } else if (viewHolder instanceof MatchUserInviteCardViewHolder) {
            final MatchUserInviteCardViewHolder holder = (MatchUserInviteCardViewHolder) viewHolder;
            final int pos = position;
            final Invite item = items.get(pos);

            getUserProfileImage(item.getUser_facebook_id(), holder.img_feed_item_user_pic, holder.profile_progress_bar);
            holder.txt_feed_item_user_name.setText(item.getUser_name());

            // Reset first because a recycled holder may still show the previous row's tick. The
            // item's own flag then decides the final state.
            holder.checkbox_invite_user.setChecked(false);

            if (item.isChecked()) {
                holder.checkbox_invite_user.setChecked(true);
            }

            holder.txt_feed_item_trip_date.setText(DateUtils.upToOutDate(item.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(item.getTrip_end_date()));

            // Avatar and name both open the profile screen with the same user id and name extras.
            holder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            // The row and the checkbox run the same toggle, so tapping either one changes the
            // selection the same way.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unchecking always succeeds. The checkbox and the item are both cleared
                    // before the activity is told, with false and the item.
                    if (item.isChecked()) {
                        holder.checkbox_invite_user.setChecked(false);
                        item.setChecked(false);
                        ((MatchUserInviteActivity) mContext).setVisibleInviteBtn(false, item);
                    } else {
                        // Checking is refused once the activity reports five choices. An alert is
                        // shown and the item's flag stays false. At four choices, for example, the
                        // item is checked and reported to the activity with true.
                        if (((MatchUserInviteActivity) mContext).getChoice() == 5) {
                            CustomAlert dlg = new CustomAlert(mContext, mContext.getResources().getString(R.string.match_user_invite_choice_max));
                            dlg.show();

                            // Keeps the box unticked to match the item, which stays unchecked.
                            holder.checkbox_invite_user.setChecked(false);
                        } else {
                            holder.checkbox_invite_user.setChecked(true);
                            item.setChecked(true);
                            ((MatchUserInviteActivity) mContext).setVisibleInviteBtn(true, item);
                        }
                    }
                }
            });

            holder.checkbox_invite_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A click on the CheckBox toggles it before this listener runs, so each branch
                    // sets the box explicitly to match the item's flag.
                    if (item.isChecked()) {
                        holder.checkbox_invite_user.setChecked(false);
                        item.setChecked(false);
                        ((MatchUserInviteActivity) mContext).setVisibleInviteBtn(false, item);
                    } else {
                        if (((MatchUserInviteActivity) mContext).getChoice() == 5) {
                            CustomAlert dlg = new CustomAlert(mContext, mContext.getResources().getString(R.string.match_user_invite_choice_max));
                            dlg.show();

                            // Undoes the tick the click has already made, because the item was
                            // refused and remains unchecked.
                            holder.checkbox_invite_user.setChecked(false);
                        } else {
                            holder.checkbox_invite_user.setChecked(true);
                            item.setChecked(true);
                            ((MatchUserInviteActivity) mContext).setVisibleInviteBtn(true, item);
                        }
                    }
                }
            });

            // The online dot is recomputed on every bind from the last login time, so recycled
            // rows never keep a stale state.
            if (DateUtils.isOnline(mContext, item.getUser_login_time())) {
                holder.on_user_circle.setVisibility(View.VISIBLE);
            } else {
                holder.on_user_circle.setVisibility(View.GONE);
            }
        }
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Example: user id -1 gives HEADER_VIEW (1), -3 gives FOOTER_VIEW (3), and any other id
        // gives 0, which onCreateViewHolder treats as a card.
        return items.get(position).getUser_id() == HEADER_USER_ID ? HEADER_VIEW : items.get(position).getUser_id() == FOOTER_USER_ID ? FOOTER_VIEW : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and shift whenever rows are added or removed.
        return position;
    }

    /**
     * Same loading flow as the match list, but through a plain ViewTarget, so the bitmap reaches
     * the avatar only in onResourceReady. The spinner shows while loading or after the target is
     * cleared.
     */
    public void getUserProfileImage(long user_facebook_id, CircleProfileImageView imgView,
                                    final ProgressBar profile_progress_bar) {
        Glide.with(mContext).load("https://graph.facebook.com/" + user_facebook_id + "/picture?width=120&height=120")
                .asBitmap()
                .override(100, 100)
                .into(new ViewTarget<CircleProfileImageView, Bitmap>(imgView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        // Each callback sets both views, so the spinner and the avatar never show
                        // together.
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
                        imgView.setVisibility(View.VISIBLE);
                        // On failure the avatar returns with Glide's error drawable, so the
                        // spinner does not keep running.
                        imgView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Static footer with no views to look up.
     */
    public static class FooterViewHolder extends ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public TextView txt_first_line, txt_second_line;

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Caches the card's views once. The checkbox starts unticked here and is set again from the
     * item on every bind.
     */
    public static class MatchUserInviteCardViewHolder extends ViewHolder {

        public TextView txt_feed_item_user_name, txt_feed_item_trip_date, txt_feed_item_type;
        public CircleProfileImageView img_feed_item_user_pic;
        public CheckBox checkbox_invite_user;
        public LinearLayout layout_background;
        public ProgressBar profile_progress_bar;
        public RelativeLayout on_user_circle;

        public MatchUserInviteCardViewHolder(View view) {
            super(view);

            txt_feed_item_user_name = (TextView) view.findViewById(R.id.txt_feed_item_user_name);
            txt_feed_item_trip_date = (TextView) view.findViewById(R.id.txt_feed_item_trip_date);
            txt_feed_item_type = (TextView) view.findViewById(R.id.txt_feed_item_type);
            img_feed_item_user_pic = (CircleProfileImageView) view.findViewById(R.id.img_feed_item_user_pic);
            layout_background = (LinearLayout) view.findViewById(R.id.layout_background);
            profile_progress_bar = (ProgressBar) view.findViewById(R.id.profile_progress_bar);
            on_user_circle = (RelativeLayout) view.findViewById(R.id.on_user_circle);
            checkbox_invite_user = (CheckBox) view.findViewById(R.id.checkbox_invite_user);
            checkbox_invite_user.setChecked(false);

        }
    }

    /**
     * A shared base, so the adapter's single type parameter covers header, footer and card
     * holders, which onBindViewHolder tells apart with instanceof.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
