/*
 * Shows the join entries of one story as cards in a RecyclerView, where entries with user id -1
 * and -2 are not people but markers for a header banner and a footer row. getItemViewType picks
 * the row type from those ids, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it in. A person's card shows a Glide-loaded profile picture, age, gender,
 * a status message, an online dot and contact icons that open a link screen or a copy-to-clipboard
 * dialog. Entries still pending get accept and ignore buttons, which post to a trip/story/event
 * endpoint, send an analytics event and broadcast the change. The context has to be a
 * JoinUserListActivity, because it receives the request callbacks.
 */
package cool.likecrazy.at.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.JoinUserListActivity;
import cool.likecrazy.at.activitys.MatchUserInviteActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.ProfileLinkActivity;
import cool.likecrazy.at.activitys.UserFbWebViewActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.CircleProfileImageView;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.CustomReviewDlg;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The items list holds people and the two marker entries in one sequence, so each position maps to
 * exactly one row and no index offset is needed.
 */
public class JoinUserCardAdapter extends RecyclerView.Adapter<JoinUserCardAdapter.ViewHolder> {

    /**
     * Inflates dialogs, starts screens and is cast to JoinUserListActivity when a request is sent,
     * so it must be that activity for accept or ignore to work.
     */
    Context mContext;
    /**
     * Passed on unchanged to the invite screen when the footer is tapped.
     */
    Story story;
    /**
     * The list passed to the constructor, stored without a copy, so changes the caller makes to it
     * appear here after a notify call.
     */
    ArrayList<Join> items;
    /**
     * View type codes chosen by getItemViewType; any other entry gets the default type 0 from the
     * superclass and binds as a person card.
     */
    private static final int HEADER_VIEW = 1;
    private static final int FOOTER_VIEW = 2;
    /**
     * story_id and trip_id are read only when a request is built, so the path uses whatever values
     * they hold at the moment of the click.
     */
    int story_id;
    int trip_id;
    boolean isHost;

    /**
     * Reassigned from the app's tracker each time an event or screen view is reported, including
     * inside the copy dialogs.
     */
    Tracker t;
    /**
     * Each holds the most recent request of its kind and is replaced on every click.
     */
    VolleyRequest vrAccept, vrIgnore;

    /**
     * Saves the arguments without checking them; the list reference and the context are used
     * directly by the binding and click code.
     */
    public JoinUserCardAdapter(Context mContext, ArrayList<Join> items, Story story, int story_id, int trip_id, boolean isHost) {
        this.mContext = mContext;
        this.items = items;
        this.story_id = story_id;
        this.trip_id = trip_id;
        this.isHost = isHost;
        this.story = story;
    }

    public boolean isHost() {
        return isHost;
    }

    /**
     * Rebinds every row so any display that depends on the host flag picks up the new value.
     */
    public void setHost(boolean host) {
        isHost = host;
        notifyDataSetChanged();
    }

    public int getTrip_id() {
        return trip_id;
    }

    /**
     * Does not rebind, because trip_id appears only in request paths built at click time, not in
     * any bound view.
     */
    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        ViewHolder holder;

        // The view type codes from getItemViewType select the layout: header, footer, or the
        // person card for anything else.
        if (viewType == HEADER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_join_user_list_header_item, parent, false);
            holder = new JoinUserHeaderViewHolder(v);
        } else if (viewType == FOOTER_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_join_user_list_footer_item, parent, false);
            holder = new JoinUserFooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_join_user_item, parent, false);
            holder = new JoinUserCardViewHolder(v);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The holder's class shows which of the three layouts it wraps, so binding branches on
        // instanceof and not on the view type.
        if (viewHolder instanceof JoinUserHeaderViewHolder) {
            JoinUserHeaderViewHolder holder = (JoinUserHeaderViewHolder) viewHolder;

            // Starts as true and turns false once any entry is still WAITING; the banner then
            // shows the requests text and icon, otherwise the accepted text and icon. For example,
            // three entries where one is WAITING give the second banner.
            boolean type = true;

            for (Join item : items) {
                if (item.getJoin_accept() == Join.WAITING) {
                    type = false;
                }
            }

            if (type) {
                holder.icon.setImageResource(R.mipmap.accepted_user_list);
                holder.title.setText(mContext.getString(R.string.join_user_banner_title1));
                holder.sub.setText(mContext.getString(R.string.join_user_banner_sub1));
            } else {
                holder.icon.setImageResource(R.mipmap.requests_user_list);
                holder.title.setText(mContext.getString(R.string.join_user_banner_title2));
                holder.sub.setText(mContext.getString(R.string.join_user_banner_sub2));
            }

        } else if (viewHolder instanceof JoinUserFooterViewHolder) {
            JoinUserFooterViewHolder holder = (JoinUserFooterViewHolder) viewHolder;

            // The footer opens the invite screen for the same story; its icon and text views are
            // not set here, so the layout's own content shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, MatchUserInviteActivity.class);
                    i.putExtra("story", story);
                    mContext.startActivity(i);
                }
            });

        } else if (viewHolder instanceof JoinUserCardViewHolder) {
            JoinUserCardViewHolder holder = (JoinUserCardViewHolder) viewHolder;
            // The entry is final so the click listeners below can capture it; each rebind installs
            // new listeners for the current entry.
            final Join item = items.get(position);

            // Starts an asynchronous load that hides the picture and shows the spinner until a
            // bitmap or an error arrives.
            getUserProfileImage(item.getUser_facebook_id(), holder.img_feed_item_user_pic, holder.profile_progress_bar);
            holder.txt_feed_item_user_name.setText(item.getUser_name());
            // Only the exact value "male" shows Male; any other string, including an empty one,
            // shows Female.
            if (item.getUser_gender().equals("male")) {
                holder.txt_profile_gender.setText("Male");
            } else {
                holder.txt_profile_gender.setText("Female");
            }
            // An age of 0 means no age is known and hides the field; otherwise it shows with a
            // trailing separator, so 27 appears as "27, " in front of the gender.
            if (item.getUser_age() != 0) {
                holder.txt_profile_age.setVisibility(View.VISIBLE);
                holder.txt_profile_age.setText(Integer.toString(item.getUser_age()) + ", ");
            } else {
                holder.txt_profile_age.setVisibility(View.GONE);
            }

            // Only null hides the message; an empty string still leaves the view visible.
            if (item.getUser_profile_message() != null) {
                holder.txt_profile_story.setText(item.getUser_profile_message());
                holder.txt_profile_story.setVisibility(View.VISIBLE);
            } else {
                holder.txt_profile_story.setVisibility(View.GONE);
            }

            // Visibility is set in both branches because holders are recycled, so a dot left on by
            // an earlier row must be turned off again.
            if (DateUtils.isOnline(mContext, item.getUser_login_time())) {
                holder.on_user_circle.setVisibility(View.VISIBLE);
            } else {
                holder.on_user_circle.setVisibility(View.GONE);
            }

            // Opens the web view screen with the user's numeric id turned into a decimal string,
            // plus the display name.
            holder.img_facebook_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myFacebooklink = new Intent(mContext, UserFbWebViewActivity.class);
                    myFacebooklink.putExtra("user_facebook_id", Long.toString(item.getUser_facebook_id()));
                    myFacebooklink.putExtra("user_name", item.getUser_name());
                    mContext.startActivity(myFacebooklink);
                }
            });

            // Each optional contact icon below is hidden when its value is null, or else shown
            // with full alpha and given a listener; setting both branches resets recycled holders.
            if (item.getUser_homepage() == null) {
                holder.img_web_icon.setVisibility(View.GONE);
            } else {
                holder.img_web_icon.setVisibility(View.VISIBLE);
                holder.img_web_icon.setAlpha(1f);
                holder.img_web_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent web = new Intent(mContext, ProfileLinkActivity.class);
                        web.putExtra("screen_name", "android_web_profile_link");
                        web.putExtra("url", item.getUser_homepage());
                        mContext.startActivity(web);
                    }
                });
            }

            // The chat IDs are not links, so these three icons open a dialog that shows the ID and
            // offers to copy it instead of starting a screen.
            if (item.getUser_kakaotalk_id() == null) {
                holder.img_kakaotalk_icon.setVisibility(View.GONE);
            } else {
                holder.img_kakaotalk_icon.setVisibility(View.VISIBLE);
                holder.img_kakaotalk_icon.setAlpha(1f);
                holder.img_kakaotalk_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KakaoCopyDialog(mContext, item.getUser_kakaotalk_id(), item.getUser_name());
                    }
                });
            }

            if (item.getUser_line_id() == null) {
                holder.img_line_icon.setVisibility(View.GONE);
            } else {
                holder.img_line_icon.setVisibility(View.VISIBLE);
                holder.img_line_icon.setAlpha(1f);
                holder.img_line_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LineCopyDialog(mContext, item.getUser_line_id(), item.getUser_name());
                    }
                });
            }

            if (item.getUser_wechat_id() == null) {
                holder.img_wechat_icon.setVisibility(View.GONE);
            } else {
                holder.img_wechat_icon.setVisibility(View.VISIBLE);
                holder.img_wechat_icon.setAlpha(1f);
                holder.img_wechat_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WechatCopyDialog(mContext, item.getUser_wechat_id(), item.getUser_name());
                    }
                });
            }

            // Uses the same link screen as the homepage icon and differs only in the screen name
            // sent with the intent.
            if (item.getUser_instagram() == null) {
                holder.img_instagram_icon.setVisibility(View.GONE);
            } else {
                holder.img_instagram_icon.setVisibility(View.VISIBLE);
                holder.img_instagram_icon.setAlpha(1f);
                holder.img_instagram_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent web = new Intent(mContext, ProfileLinkActivity.class);
                        web.putExtra("screen_name", "android_web_profile_instagram");
                        web.putExtra("url", item.getUser_instagram());
                        mContext.startActivity(web);
                    }
                });
            }

            // This button is hidden on every card.
            holder.btn_forced.setVisibility(View.GONE);

            // Members and invited users need no decision, so the whole button box is hidden; any
            // other state shows accept and ignore, each bound to this entry.
            if (item.getJoin_accept() == Join.MEMBER || item.getJoin_accept() == Join.INVITED) {
                holder.layout_btn_box.setVisibility(View.GONE);
                holder.btn_join_ok.setVisibility(View.GONE);
                holder.btn_join_ignore.setVisibility(View.GONE);
            } else {
                holder.layout_btn_box.setVisibility(View.VISIBLE);
                holder.btn_join_ok.setVisibility(View.VISIBLE);
                holder.btn_join_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        join_accept(item);
                    }
                });
                holder.btn_join_ignore.setVisibility(View.VISIBLE);
                holder.btn_join_ignore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        join_ignore(item);
                    }
                });
            }

            if (isHost) {
                if (item.getUser_id() == Appc.my_user_id) {
                    holder.img_host_badge.setVisibility(View.VISIBLE);
                } else {
                    holder.img_host_badge.setVisibility(View.GONE);
                }
            } else {
                holder.img_host_badge.setVisibility(View.GONE);
            }

            // The badge's final state comes from the entry's own host flag, since this block sets
            // visibility in both branches.
            if (item.isHost()) {
                holder.img_host_badge.setVisibility(View.VISIBLE);
            } else {
                holder.img_host_badge.setVisibility(View.GONE);
            }

            if (DateUtils.isOnline(mContext, item.user_login_time)) {
            }

            // The picture and the name both open the profile screen with the same user id and
            // name.
            holder.img_feed_item_user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        }
    }

    /**
     * Shared base type that lets onCreateViewHolder return any of the three holder kinds through
     * one generic parameter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Looks up every child view once when the holder is created, so binding only sets values and
     * listeners on stored references.
     */
    public static class JoinUserCardViewHolder extends ViewHolder {

        public TextView txt_feed_item_user_name;
        public CircleProfileImageView img_feed_item_user_pic;
        public ProgressBar profile_progress_bar;
        public LinearLayout btn_join_ok;
        public LinearLayout btn_join_ignore;
        public RelativeLayout layout_btn_box;
        public RelativeLayout img_host_badge;

        public TextView txt_profile_age;
        public TextView txt_profile_gender;
        public TextView txt_profile_story;

        public ImageView img_facebook_icon;
        public ImageView img_kakaotalk_icon;
        public ImageView img_line_icon;
        public ImageView img_wechat_icon;
        public ImageView img_instagram_icon;
        public ImageView img_web_icon;

        public RelativeLayout on_user_circle;
        public ImageView btn_forced;


        public JoinUserCardViewHolder(View v) {
            super(v);

            txt_feed_item_user_name = (TextView) v.findViewById(R.id.txt_feed_item_user_name);
            img_feed_item_user_pic = (CircleProfileImageView) v.findViewById(R.id.img_feed_item_user_pic);
            profile_progress_bar = (ProgressBar) v.findViewById(R.id.profile_progress_bar);
            btn_join_ok = (LinearLayout) v.findViewById(R.id.btn_join_ok);
            btn_join_ignore = (LinearLayout) v.findViewById(R.id.btn_join_ignore);
            layout_btn_box = (RelativeLayout) v.findViewById(R.id.layout_btn_box);
            img_host_badge = (RelativeLayout) v.findViewById(R.id.img_host_badge);

            txt_profile_age = (TextView) v.findViewById(R.id.txt_profile_age);
            txt_profile_gender = (TextView) v.findViewById(R.id.txt_profile_gender);
            txt_profile_story = (TextView) v.findViewById(R.id.txt_profile_story);

            img_facebook_icon = (ImageView) v.findViewById(R.id.img_facebook_icon);
            img_kakaotalk_icon = (ImageView) v.findViewById(R.id.img_kakaotalk_icon);
            img_line_icon = (ImageView) v.findViewById(R.id.img_line_icon);
            img_wechat_icon = (ImageView) v.findViewById(R.id.img_wechat_icon);
            // The view id here is img_insta_icon, which differs from the field name.
            img_instagram_icon = (ImageView) v.findViewById(R.id.img_insta_icon);
            img_web_icon = (ImageView) v.findViewById(R.id.img_web_icon);

            on_user_circle = (RelativeLayout) v.findViewById(R.id.on_user_circle);
            btn_forced = (ImageView) v.findViewById(R.id.btn_forced);
        }
    }

    /**
     * The header's icon and texts are swapped by onBindViewHolder depending on whether any entry
     * is still WAITING.
     */
    public static class JoinUserHeaderViewHolder extends ViewHolder {
        public ImageView icon;
        public TextView title, sub;

        public JoinUserHeaderViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
            sub = (TextView) v.findViewById(R.id.sub);
        }
    }

    /**
     * Looks up the same three ids as the header, but binding only attaches a click listener to the
     * row.
     */
    public static class JoinUserFooterViewHolder extends ViewHolder {
        public ImageView icon;
        public TextView title, sub;

        public JoinUserFooterViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
            sub = (TextView) v.findViewById(R.id.sub);
        }
    }

    /**
     * Sends the accept request, reports an analytics event, broadcasts the acceptance and may show
     * a review dialog. Everything runs in one try block, so an exception at any step is logged and
     * the steps after it are skipped.
     */
    public void join_accept(Join feed) {
        try {
            // The String tag and the JSON body come from two different overloads, one taking story
            // and trip ids and the other taking the user id.
            String tag = JSON.createJoinAcceptJson(story_id, this.trip_id);

            // The path is built from the adapter's ids; for trip 12 and story 34 it becomes
            // "trip/12/story/34/event/accept".
            vrAccept = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/accept", tag, 2, 0, 0);

            JSONObject jsonObject = JSON.createJoinAcceptJson(feed.getUser_id());
            vrAccept.setJsonPostBody(jsonObject);
            // The cast comes before JsonRequest, so with any other context type it throws, the
            // catch logs it, and nothing is sent.
            vrAccept.addListener((JoinUserListActivity) mContext);
            vrAccept.JsonRequest();

            // The event label is the current user's gender from the app class.
            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
            t.enableAdvertisingIdCollection(true);
            t.send(new HitBuilders.EventBuilder().setCategory("android_join_user_list").setAction("eventaccept").setLabel(Appc.my_gender).build());

            // Called right after the request is issued and does not depend on the listener's
            // result.
            BroadCastUtils.broadCastJoinAccept(mContext, story_id, feed.getUser_id());

        /* Show Review Alert */
            if (!Appc.IS_USER_REVIEW && !Appc.IS_USER_JOIN_USER_LIST_REVIEW) {
                // The flag is set in memory and saved to shared preferences before the dialog
                // appears, so later accepts skip it while either flag stays true.
                Appc.IS_USER_JOIN_USER_LIST_REVIEW = true;
                SharedPreferenceUtil.putbooleanSharedPreference(mContext.getApplicationContext(), "IS_USER_JOIN_USER_LIST_REVIEW", true);
                CustomReviewDlg dlg = new CustomReviewDlg(mContext, "android_join_user_list");
                dlg.show();
            }
        } catch (Exception e) {
            // Only the exception's text is logged; the user sees no message.
            Logger.exception(e.toString());
        }
    }

    /**
     * Same sequence as join_accept but with no review dialog and no try block, so an exception
     * here, such as a failed cast of the context, reaches the click handler.
     */
    public void join_ignore(Join feed) {
        // The tag takes the trip id from the entry, while the path below uses the adapter's
        // trip_id field.
        String tag = JSON.createJoinIgnoreJson(story_id, feed.getTrip_id());

        vrIgnore = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/ignore", tag, 2, 0, 0);

        JSONObject jsonObject = JSON.createJoinIgnoreJson(feed.getUser_id());
        vrIgnore.setJsonPostBody(jsonObject);
        // Needs the context to be a JoinUserListActivity, the same as for accept.
        vrIgnore.addListener((JoinUserListActivity) mContext);
        vrIgnore.JsonRequest();

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder().setCategory("android_join_user_list").setAction("eventignore").setLabel(Appc.my_gender).build());

        // Like accept, the broadcast is sent without waiting for the request's result.
        BroadCastUtils.broadCastJoinIgnore(mContext, story_id, feed.getUser_id());
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an entry's id changes whenever rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Marker entries are identified by user id alone: -1 gives the header and -2 the footer.
        // With items [-1, 7, 9, -2], positions 0 and 3 get those types and 1 and 2 get type 0.
        return (items.get(position).getUser_id() == -1) ? HEADER_VIEW
                : (items.get(position).getUser_id() == -2) ? FOOTER_VIEW
                : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The markers count as rows, so a list holding only the header and footer still reports
        // two items.
        return items.size();
    }

    /**
     * Shows the ID as the dialog message under a title that includes the user's name; the title is
     * formatted from a string resource with the name as its argument.
     */
    public void KakaoCopyDialog(final Context mContext, final String user_kakaotalk_id, String user_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        // Cancelable is false, so back presses and outside taps do not close it; only its two
        // buttons do.
        alt_bld.setTitle(mContext.getString(R.string.title_kakao_popup, user_name))
                .setMessage(user_kakaotalk_id)
                .setCancelable(false)
                .setPositiveButton(R.string.title_kakao_copy_ok,
                        new DialogInterface.OnClickListener() {
                            // Copies the ID under the clip label, closes the dialog, records a
                            // screen view and confirms with a custom alert.
                            public void onClick(DialogInterface dialog, int id) {
                                // Copy the Text to the clipboard
                                ClipboardManager clipboard = (ClipboardManager) mContext
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = android.content.ClipData.newPlainText("kakaotalk_id", user_kakaotalk_id);
                                clipboard.setPrimaryClip(clip);
                                dialog.cancel();

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.setScreenName("android_web_profile_kakao");
                                t.send(new HitBuilders.AppViewBuilder().build());

                                CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                                alert.show();
                            }
                        }).setNegativeButton(R.string.title_kakao_copy_no, new DialogInterface.OnClickListener() {
                    // Closes the dialog without copying or reporting anything.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Same flow as KakaoCopyDialog, with a different title resource, clip label and reported
     * screen name.
     */
    public void LineCopyDialog(final Context mContext, final String user_kakaotalk_id, String user_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_line_popup, user_name))
                .setMessage(user_kakaotalk_id)
                .setCancelable(false)
                .setPositiveButton(R.string.title_kakao_copy_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Copy the Text to the clipboard
                                ClipboardManager clipboard = (ClipboardManager) mContext
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = android.content.ClipData.newPlainText("line_id", user_kakaotalk_id);
                                clipboard.setPrimaryClip(clip);
                                dialog.cancel();

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.setScreenName("android_web_profile_line");
                                t.send(new HitBuilders.AppViewBuilder().build());

                                CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                                alert.show();
                            }
                        }).setNegativeButton(R.string.title_kakao_copy_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Same flow again, with its own title resource, clip label and screen name, and the same
     * button texts and confirmation message.
     */
    public void WechatCopyDialog(final Context mContext, final String user_kakaotalk_id, String user_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setTitle(mContext.getString(R.string.title_wechat_popup, user_name))
                .setMessage(user_kakaotalk_id)
                .setCancelable(false)
                .setPositiveButton(R.string.title_kakao_copy_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Copy the Text to the clipboard
                                ClipboardManager clipboard = (ClipboardManager) mContext
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = android.content.ClipData.newPlainText("wechat_id", user_kakaotalk_id);
                                clipboard.setPrimaryClip(clip);
                                dialog.cancel();

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.setScreenName("android_web_profile_wechat");
                                t.send(new HitBuilders.AppViewBuilder().build());

                                CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.title_kakao_copy));
                                alert.show();
                            }
                        }).setNegativeButton(R.string.title_kakao_copy_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Loads a square profile picture by numeric id through a plain Glide target that toggles the
     * spinner and the image view passed in.
     */
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar) {
        // The same size goes into the URL and the target, so for id 1234 the URL ends in
        // "1234/picture?width=300&height=300" and Glide decodes at 300 by 300.
        int width = 300;
        int height = 300;
        String url = "https://graph.facebook.com/" + user_facebook_id + "/picture?width=" + width + "&height=" + height;

        // The target is not tied to imgView, so the previous target is kept in the view's tag
        // and cleared here when the holder is rebound. The callbacks change the passed views
        // directly.
        Object previous = imgView.getTag();
        // Clearing the old target stops a slower earlier load from writing another user's picture
        // into this recycled view.
        if (previous instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) previous);
        }
        // Each callback writes to the views captured at creation, so it must be cleared as above
        // before those views are bound to a new entry.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(width, height) {

            // Hides the picture during loading so an old bitmap left in a recycled view is not
            // visible while the spinner shows.
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                profile_progress_bar.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            }

            // Called when the load is cleared, for example by the next bind, and returns the views
            // to the loading look.
            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                profile_progress_bar.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            }

            // The error drawable is shown as given, and it may be null if no error image was set
            // on the request.
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                profile_progress_bar.setVisibility(View.GONE);
                imgView.setImageDrawable(errorDrawable);
                imgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                // A delivered bitmap hides the spinner and shows the image.
                profile_progress_bar.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(resource);
            }
        };
        // The target is saved in the tag before the load starts, so the next bind can find and
        // clear it even if this load has not finished.
        imgView.setTag(target);
        // The request is tied to the context passed to the adapter, and the bitmap reaches the
        // target through onResourceReady.
        Glide.with(mContext).load(url).asBitmap().into(target);
    }
}
