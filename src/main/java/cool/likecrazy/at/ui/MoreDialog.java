/*
 * Shows a small menu of edit, delete and share actions for one story, trip or location, depending
 * on which constructor built it. Each constructor sets just one of the story, trip and location
 * fields, and onClick checks them in that order to pick the action. The location form hides the
 * share and delete buttons. Sharing a story, or a trip from the trip story list, records an
 * analytics event and sends text from Constants.getShareString through the system chooser. A trip
 * shared from the main tab or profile opens a trip card share dialog instead. Edit and delete hand
 * off to other activities or to DialogUtils dialogs.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EditStoryActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.SearchHomeActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Location;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.objects.story_photo;

public class MoreDialog extends Dialog implements View.OnClickListener {

    /**
     * Only the field matching the constructor used is non-null, and onClick relies on that to
     * choose its branch.
     */
    public Context mContext;
    public Story story = null;
    public Trip trip = null;
    public Location location = null;

    public int type;

    ImageView edit;
    ImageView delete;
    ImageView invite;
    /**
     * Each constructor overwrites this with the cateName it receives.
     */
    String setScreenName = "android_story_list";

    Tracker t;

    /**
     * Story form, in which all three buttons stay visible.
     */
    public MoreDialog(Context context, Story story_, String cateName) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A transparent window background replaces the window's default background, so only the
        // layout's own content is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mContext = context;
        this.story = story_;
        this.setScreenName = cateName;

        View convertView = inflater.inflate(R.layout.layout_more_dlg, null);

        edit = (ImageView) convertView.findViewById(R.id.more_dlg_btn_edit);
        delete = (ImageView) convertView.findViewById(R.id.more_dlg_btn_delete);
        invite = (ImageView) convertView.findViewById(R.id.more_dlg_btn_invite);

        setContentView(convertView);
    }

    /**
     * Trip form, in which all three buttons stay visible.
     */
    public MoreDialog(Context context, Trip userTrip_, String cateName) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mContext = context;
        this.setScreenName = cateName;
        this.trip = userTrip_;

        View convertView = inflater.inflate(R.layout.layout_more_dlg, null);

        edit = (ImageView) convertView.findViewById(R.id.more_dlg_btn_edit);
        delete = (ImageView) convertView.findViewById(R.id.more_dlg_btn_delete);
        invite = (ImageView) convertView.findViewById(R.id.more_dlg_btn_invite);

        setContentView(convertView);
    }

    public MoreDialog(Context context, Location location_, String cateName) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mContext = context;
        this.location = location_;
        this.setScreenName = cateName;

        View convertView = inflater.inflate(R.layout.layout_more_dlg, null);

        edit = (ImageView) convertView.findViewById(R.id.more_dlg_btn_edit);
        delete = (ImageView) convertView.findViewById(R.id.more_dlg_btn_delete);
        invite = (ImageView) convertView.findViewById(R.id.more_dlg_btn_invite);
        // Locations can only be edited, so share and delete are hidden. Their listeners are still
        // attached in onCreate, but gone views cannot be pressed.
        invite.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);

        setContentView(convertView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are attached here rather than in the constructors, and Dialog calls onCreate
        // on the first show.
        delete.setOnClickListener(this);
        edit.setOnClickListener(this);
        invite.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_dlg_btn_invite) {
            if (story != null) {
                // This default covers any host not listed. Because the match is by exact class,
                // subclasses of the listed activities also get the default.
                String mCategory = "android_story_list_trip";
                if (mContext.getClass() == MainTabActivity.class) {
                    mCategory = "android_story_list";
                } else if (mContext.getClass() == StoryListTripActivity.class) {
                    mCategory = "android_story_list_trip";
                } else if (mContext.getClass() == DetailActivity.class) {
                    mCategory = "android_story_detail";
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                String SendText = "";
                // Compares the signed-in user's id with the story owner's. The chosen action
                // string, such as storyshare_my for the owner, is used both for the analytics
                // event and as the key passed to getShareString.
                if (Appc.my_user_id == story.getUser_id()) {
                    t.send(new HitBuilders.EventBuilder().setCategory(mCategory).setAction("storyshare_my").build());
                    SendText = Constants.getShareString(mContext, story, "storyshare_my");
                } else {
                    t.send(new HitBuilders.EventBuilder().setCategory(mCategory).setAction("storyshare").build());
                    SendText = Constants.getShareString(mContext, story, "storyshare");
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT, SendText);
                // The chooser title puts the city name first, so a story in Rome gives "Rome Share
                // the story!".
                mContext.startActivity(Intent.createChooser(shareIntent, story.getCity_name() + " Share the story!"));
            } else if (trip != null) {

                // From the main tab or profile, a trip is shared as an image card through
                // TripCardShareDlg. Any host other than these and the trip story list sends
                // nothing but still dismisses the menu.
                if (mContext.getClass() == MainTabActivity.class
                        || mContext.getClass() == ProfileActivity.class) {
                    final TripCardShareDlg dialog = new TripCardShareDlg(mContext);
                    dialog.setContents(trip);
                    dialog.show();
                } else if (mContext.getClass() == StoryListTripActivity.class) {
                    String title = "android_story_list_trip";
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    String SendText = "";
                    // Same owner check as for stories, giving tripshare_my for the owner and
                    // tripshare otherwise, under the fixed category android_story_list_trip.
                    if (Appc.my_user_id == trip.getUser_id()) {
                        t.send(new HitBuilders.EventBuilder().setCategory(title).setAction("tripshare_my").build());
                        SendText = Constants.getShareString(mContext, trip, "tripshare_my");
                    } else {
                        t.send(new HitBuilders.EventBuilder().setCategory(title).setAction("tripshare").build());
                        SendText = Constants.getShareString(mContext, trip, "tripshare");
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, SendText);
                    mContext.startActivity(Intent.createChooser(shareIntent, trip.getCity_name() + " Share the story!"));
                }
            } else if (location != null) {

            }

            // Runs after every share press, including for a location or an unlisted host where
            // nothing was sent.
            dismiss();
        } else if (v.getId() == R.id.more_dlg_btn_edit) {
            if (story != null) {
                Intent args = new Intent(mContext, EditStoryActivity.class);
                // Copies the story's ids, city, trip dates, author and text into named extras,
                // with create_type 0.
                args.putExtra("create_type", 0);

                args.putExtra("trip_id", story.getTrip_id());
                args.putExtra("city_id", story.getCity_id());
                args.putExtra("story_id", story.getStory_id());
                args.putExtra("match_count", story.getMatch_count());
                args.putExtra("city_name", story.getCity_name());
                args.putExtra("city_country", story.getCity_country());
                args.putExtra("city_story_count", story.getCity_story_count());
                args.putExtra("trip_start_date", story.getTrip_start_date());
                args.putExtra("trip_end_date", story.getTrip_end_date());
                args.putExtra("user_name", story.getUser_name());
                args.putExtra("user_facebook_id", story.getUser_facebook_id());

                // Removes the translation followed by a blank line, then both label strings, then
                // trims. For example, with translation "Hello", the text "Hello\n\nBonjour"
                // becomes "Bonjour". The stripped text is written back into the same story object
                // the dialog was built with.
                if (story.getStory_text_translation() != null) {
                    String txt = story.getStory_text();
                    txt = txt.replace(story.getStory_text_translation() + "\n\n", "");
                    txt = txt.replace(mContext.getString(R.string.translate), "");
                    txt = txt.replace(mContext.getString(R.string.original), "");

                    txt = txt.trim();
                    story.setStory_text(txt);
                }

                args.putExtra("story_text", story.getStory_text());

                args.putExtra("city_photo_url", story.getCity_photo_url());
                args.putExtra("city_long_photo_url", story.getCity_long_photo_url());
                args.putExtra("trip_story_count", story.getTrip_story_count());
                args.putExtra("story_create_time", story.getStory_create_time());
                // Only the first photo is passed, and the photo extras, is_photo included, are
                // left out entirely when there are no photos.
                if (story.getStory_photos().size() > 0) {
                    args.putExtra("is_photo", true);
                    args.putExtra("story_photo_url", ((story_photo) story.getStory_photos().get(0)).getStory_photo_url());
                    args.putExtra("story_photo_width", ((story_photo) story.getStory_photos().get(0)).getStory_photo_width());
                    args.putExtra("story_photo_height", ((story_photo) story.getStory_photos().get(0)).getStory_photo_height());
                }

                mContext.startActivity(args);
            } else if (trip != null) {
                // Trip edits go through a DialogUtils selection dialog rather than straight to an
                // activity.
                DialogUtils.SelectEditTripDialog(mContext, trip);
            } else if (location != null) {
                // Editing a location opens the city search with type 0 and trip_id -1.
                Intent searchcity = new Intent(mContext, SearchHomeActivity.class);
                searchcity.putExtra("type", 0);
                searchcity.putExtra("trip_id", -1);
                mContext.startActivity(searchcity);
            }

            dismiss();
        } else if (v.getId() == R.id.more_dlg_btn_delete) {
            // Delete is handled only for stories and trips, and the dialog is dismissed only in
            // those two cases.
            if (story != null) {
                DialogUtils.SelectStoryDeleteDialog(mContext, story);
                dismiss();
            } else if (trip != null) {
                DialogUtils.SelectDeleteDialog(mContext, trip.getTrip_id(), trip.getCity_name());
                dismiss();
            }
        }
    }
}
