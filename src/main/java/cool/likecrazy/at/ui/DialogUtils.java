/*
 * Builds and shows the app's confirmation, choice and notice dialogs. Each static method builds an
 * AlertDialog from the caller's Context and wires its button listeners. A confirm button either
 * starts another screen or app through an Intent, finishes the calling Activity, or sends a
 * VolleyRequest to a trip, story or reply path with a JSON body built by the JSON helper,
 * registering the calling Activity as the listener. Most confirm handlers then send a Google
 * Analytics event through the shared static tracker, often choosing the event category by
 * comparing the caller's exact class. Several handlers cast the Context to one specific Activity,
 * so each method must be called from the screen it was written for. State shared with the rest of
 * the app lives in Appc statics and shared preferences: the review flag, the user id, the trip
 * count and the search sort.
 */
package cool.likecrazy.at.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.EditTripActivity;
import cool.likecrazy.at.activitys.EventDetailActivity;
import cool.likecrazy.at.activitys.EventReplyActivity;
import cool.likecrazy.at.activitys.JoinUserListActivity;
import cool.likecrazy.at.activitys.LoungeActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.ReplyActivity;
import cool.likecrazy.at.activitys.StoryListCityActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Join;
import cool.likecrazy.at.objects.MatchUser;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Only static methods and one static field, so nothing here is instantiated. Every method needs a
 * Context that can host a dialog, in practice a running Activity, because the builders attach the
 * dialog window to it and several handlers cast it to an Activity.
 */
public class DialogUtils {
    /**
     * Shared analytics tracker, overwritten from Appc.getInstance() in each handler just before it
     * sends an event. Nothing here reads it except the send call that directly follows, so its
     * value between clicks does not matter.
     */
    public static Tracker t;

    /**
     * Asks the user to rate the app, with three choices: later, yes and never. Each choice sends
     * an analytics event in the given category, with an action of the form
     * review_<timing>_<choice>. The timing part comes from the exact class of the calling screen.
     */
    public static void SelectReviewDialog(final Context mContext, final String eventCategory) {
        // The review flag is set in memory and persisted before the dialog is even shown. Any
        // choice, or none, therefore counts as having been asked.
        Appc.IS_USER_REVIEW=true;
        SharedPreferenceUtil.putbooleanSharedPreference(mContext.getApplicationContext(), "IS_USER_REVIEW",true);
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message =
                String.format(mContext.getResources().getString(R.string.review_dlg_txt));
        // Not cancelable, so the back key and outside touches leave it open and the user has to
        // press one of the three buttons. That way a button handler always runs and records an
        // event.
        alt_bld.setMessage(delete_message)
                .setTitle(R.string.review_dlg_itle)
                .setCancelable(false)
                .setNeutralButton(R.string.review_dlg_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getClass() is compared with ==, so only these exact classes match and
                        // subclasses fall through to the default. For example, a
                        // JoinUserListActivity caller pressing later yields review_timing3_later,
                        // while any unlisted screen yields review_timing2_later.
                        String timing="timing2";
                        if (mContext.getClass() == ProfileActivity.class) {
                            timing="timing1";
                        } else if (mContext.getClass() == EventDetailActivity.class) {
                            timing="timing2";
                        } else if (mContext.getClass() == JoinUserListActivity.class) {
                            timing="timing3";
                        }


                        // Only the later choice stores the current date under DATE_USER_REVIEW.
                        // Yes and never leave any earlier stored date untouched.
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "DATE_USER_REVIEW", DateUtils.getNowDateForm());
                        dialog.cancel();
                        // Advertising id collection is switched on each time before sending. This
                        // call pattern repeats in every handler in this class that sends an event.
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(eventCategory)
                                .setAction("review_"+timing + "_later")
                                .build());
                    }
                })
                .setPositiveButton(R.string.review_dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens this app's own store listing, built from the running package name,
                        // with a plain ACTION_VIEW intent. Which app handles it is left to the
                        // system.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        dialog.cancel();
                        String timing="timing2";
                        if (mContext.getClass() == ProfileActivity.class) {
                            timing="timing1";
                        } else if (mContext.getClass() == EventDetailActivity.class) {
                            timing="timing2";
                        } else if (mContext.getClass() == JoinUserListActivity.class) {
                            timing="timing3";
                        }
                        // Same timing rule as the later button, but the action ends in _yes. The
                        // event is sent after the store intent has already been started.
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(eventCategory)
                                .setAction("review_"+timing + "_yes")
                                .build());

                    }
                }).setNegativeButton(R.string.review_dlg_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Same timing rule again, with the action ending in _no. No preference is
                        // written for this choice.
                        String timing="timing2";
                        if (mContext.getClass() == ProfileActivity.class) {
                            timing="timing1";
                        } else if (mContext.getClass() == EventDetailActivity.class) {
                            timing="timing2";
                        } else if (mContext.getClass() == JoinUserListActivity.class) {
                            timing="timing3";
                        }
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(eventCategory)
                                .setAction("review_"+timing + "_no")
                                .build());
                    }
                })

        ;
        // create() then show() on the builder. Every non-returning method in this class ends with
        // this same pair.
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Lists five feedback reasons. Whichever one is picked, the same account-removal email dialog
     * opens with that reason's text as its message.
     */
    public static void SelectFeedBackKind(final Context mContext) {
        // Uses the support-library dialog wrapped in AppTheme through ContextThemeWrapper, so this
        // list follows the app theme rather than the caller's own theme.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppTheme));
        builder.setTitle(R.string.feedback_title);
        final CharSequence[] choiceList = {mContext.getString(R.string.feedback1) ,mContext.getString(R.string.feedback2) ,mContext.getString(R.string.feedback3)
                ,mContext.getString(R.string.feedback4),mContext.getString(R.string.feedback5)};

        // which is the tapped row's index, 0 to 4, matching the order of choiceList. Row 2, for
        // example, passes the feedback3 string. Any other index does nothing but dismiss.
        builder.setItems(choiceList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        SelectDeleteAccountEmailDialog(mContext,mContext.getString(R.string.feedback1));

                        break;
                    case 1:
                        SelectDeleteAccountEmailDialog(mContext,mContext.getString(R.string.feedback2));

                        break;
                    case 2:
                        SelectDeleteAccountEmailDialog(mContext,mContext.getString(R.string.feedback3));

                        break;
                    case 3:
                        SelectDeleteAccountEmailDialog(mContext,mContext.getString(R.string.feedback4));

                        break;
                    case 4:
                        SelectDeleteAccountEmailDialog(mContext,mContext.getString(R.string.feedback5));

                        break;

                    default:
                        break;
                }
                // Dismissed after the next dialog has been shown, so the list closes and the email
                // dialog stays on screen.
                dialog.dismiss();
            }
        });

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Shows title as the message. Confirming opens an email composer prefilled with an
     * account-removal request for the current user, and cancelling just closes the dialog.
     */
    public static void SelectDeleteAccountEmailDialog(final Context mContext,String title) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(title)

                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.feedback_dlg_btn_update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The body is the user's profile URL, made from the hostname resource,
                        // /profile/ and Appc.my_user_id, followed by a blank line and a fixed
                        // Korean request sentence. With user id 42, for example, the first line
                        // ends in /profile/42.
                        String mailText=mContext.getString(R.string.hostname)+"/profile/"+Appc.my_user_id+"\n"
                                +"\n"
                                +"탈퇴요청 합니다";
                        // ACTION_SEND with type text/plain lets any app that takes plain-text
                        // shares handle it. EXTRA_EMAIL must be a String array, even for a single
                        // recipient.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@mail.example"});
                        // The subject repeats the user id in square brackets after a fixed Korean
                        // prefix, so a request can be matched to an account without opening the
                        // body.
                        intent.putExtra(Intent.EXTRA_SUBJECT, "설레여행 탈퇴요청["+Appc.my_user_id+"]");
                        intent.putExtra(Intent.EXTRA_TEXT, mailText);
                        intent.setType("text/plain");
                        mContext.startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.all_dlg_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Prompts for an app update. Update opens this package's store listing, and cancel closes the
     * dialog with nothing else happening.
     */
    public static void SelectUpdateDialog(final Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(mContext.getResources().getString(R.string.update_dlg_title))

                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.update_dlg_btn_update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        dialog.cancel();

                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.all_dlg_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    public static void SelectUseCoinforInviteDialog(final Context mContext,final Story mStory,JSONObject invites,int user_count) {


    }
    /**
     * Exit confirmation. The exit handler casts mContext to Activity and finishes it, so the
     * caller must be an Activity or the click throws ClassCastException.
     */
    public static void SelectExitDialog(final Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.exit_dlg_title)

                .setCancelable(false)
                .setPositiveButton(R.string.exit_dlg_btn_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((Activity) mContext).finish();

                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Shown with the same exit message and buttons as the plain exit dialog. Confirming may also
     * open the mobile website before the calling Activity finishes.
     */
    public static void SelectViewMobileWebDialog(final Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.exit_dlg_title)

                .setCancelable(false)
                .setPositiveButton(R.string.exit_dlg_btn_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The browser is opened only when my_user_id is anything other than -999.
                        // With -999, the screen just finishes.
                        if(Appc.my_user_id!=-999) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The URL is the hostname resource plus a fixed stories path sorted by
                            // best, with fixed campaign query parameters. Nothing in it depends on
                            // the user.
                            Uri u = Uri.parse(mContext.getString(R.string.hostname) + "/stories/city/0/start/1970-01-01/end/2030-12-31/sort/best?utm_source=likecrazy&utm_medium=aexit&utm_campaign=aexit");
                            i.setData(u);
                            mContext.startActivity(i);
                        }
                        // Runs in both branches, so the calling Activity finishes whether or not
                        // the browser was launched.
                        dialog.cancel();
                        ((Activity) mContext).finish();
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Exit confirmation that calls Appc.init_stories_query() before finishing the caller, unlike
     * SelectExitDialog, which only finishes. It has the same Activity-cast requirement.
     */
    public static void SelectExitBetaDialog(final Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.exit_dlg_title)

                .setCancelable(false)
                .setPositiveButton(R.string.exit_dlg_btn_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Appc.init_stories_query();
                        ((Activity) mContext).finish();

                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Behaves the same as SelectExitBetaDialog: it resets the stories query through Appc, then
     * finishes the calling Activity.
     */
    public static void SelectExitTestDialog(final Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(R.string.exit_dlg_title)

                .setCancelable(false)
                .setPositiveButton(R.string.exit_dlg_btn_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Appc.init_stories_query();
                        ((Activity) mContext).finish();

                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Returns a builder carrying the push-window view rather than showing anything, so the caller
     * has to add buttons if needed and then create and show it. Fake_user and its match create
     * time must be non-null, because equals is called on the latter.
     */
    public static AlertDialog.Builder MatchPushWindow(final Context mContext, MatchUser Fake_user,int cnt) {

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        // The inflater comes from the builder's own context, so the view is inflated with the
        // dialog's theme. Passing null as the parent means the layout's root layout parameters are
        // not applied.
        LayoutInflater inflater = (LayoutInflater) alt_bld.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_push_window,null);
        CircleProfileView profilePictureView= (CircleProfileView) layout.findViewById(R.id.push_profile_view);
        CircleImageView circleImageView=(CircleImageView)layout.findViewById(R.id.push_logo_view);
        TextView textview=(TextView)layout.findViewById(R.id.push_city_txt);
        TextView textview2=(TextView)layout.findViewById(R.id.push_city_txt2);

        // A create time of exactly "-10" shows the logo image. Any other value instead loads the
        // profile picture from the user's Facebook id, turned into a string.
        if(Fake_user.getMatch_create_time().equals("-10"))
        {
            circleImageView.setVisibility(View.VISIBLE);

        }
        else {

            profilePictureView.setProfileId(Long.toString( Fake_user.getUser_facebook_id()));
        }



        // The view is set on the builder here, and the builder is returned unshown.
        alt_bld.setView(layout);

        return alt_bld;
    }
    /**
     * Confirming a trip deletion sends the delete request, records an analytics event and lowers
     * the stored trip count by one, all in the click handler. None of this waits for the server's
     * reply. city_name does not affect the dialog.
     */
    public static void SelectDeleteDialog(final Context mContext, final int trip_id, String city_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message =
                String.format(mContext.getResources().getString(R.string.delete_dlg_title));
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The path embeds trip_id, for example trip/7/delete, and the same id goes
                        // into the tag payload from createDeleteTripJson.
                        VolleyRequest vrDelete = new VolleyRequest(true, "trip/" + trip_id + "/delete", JSON.createDeleteTripJson(trip_id), 2, 0, 0);
                        // Only these five exact classes get the request listener. Any other
                        // caller, including a subclass, since getClass() is compared with ==,
                        // still sends the delete request but receives no callback. Only
                        // MainTabActivity has its progress indicator switched on.
                        if(MainTabActivity.class==mContext.getClass()) {
                            vrDelete.addListener((MainTabActivity) mContext);
                            ((MainTabActivity)mContext).setProgress(true);
                        }
                        else if(ProfileActivity.class==mContext.getClass()) {
                            vrDelete.addListener((ProfileActivity) mContext);
                        }
                        else if(DetailActivity.class==mContext.getClass()) {
                            vrDelete.addListener((DetailActivity) mContext);
                        }
                        else if(StoryListMatchActivity.class==mContext.getClass()) {
                            vrDelete.addListener((StoryListMatchActivity) mContext);
                        }
                        else if(StoryListTripActivity.class==mContext.getClass()) {
                            vrDelete.addListener((StoryListTripActivity) mContext);
                        }
                        // The POST body is only the caller's id JSON. The trip id travels in the
                        // path.
                        vrDelete.setJsonPostBody(JSON.createMyIdJson());

                        vrDelete.JsonRequest();


                        // The category is fixed to android_profile_my, whichever screen opened the
                        // dialog.
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_profile_my")
                                .setAction("deletetrip")
                                .build());
                        // Re-reads the persisted count before decrementing, so Appc.my_trip_count
                        // is synced with preferences first. A stored 3 becomes 2 in memory and on
                        // disk. Nothing stops it going below zero.
                        Appc.my_trip_count= SharedPreferenceUtil.getIntSharedPreference(mContext, "my_trip_count");
                        Appc.my_trip_count--;
                        SharedPreferenceUtil.putIntSharePreference(mContext, "my_trip_count", Appc.my_trip_count);
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Confirming opens EditTripActivity for the given trip. Cancel closes the dialog, and the
     * confirm path relies on the button's default dismissal.
     */
    public static void SelectEditTripDialog(final Context mContext, final Trip trip) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message =
                String.format(mContext.getResources().getString(R.string.Edit_dlg_title));
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_edit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Seven trip fields are copied as extras under fixed keys. trip must be
                        // non-null, because every getter is called on it at click time.
                        Intent args = new Intent(mContext, EditTripActivity.class);
                        args.putExtra("trip_id", trip.getTrip_id());
                        args.putExtra("city_id", trip.getCity_id());
                        args.putExtra("city_name", trip.getCity_name());
                        args.putExtra("city_country", trip.getCity_country());
                        args.putExtra("trip_start_date", trip.getTrip_start_date());
                        args.putExtra("trip_end_date", trip.getTrip_end_date());
                        args.putExtra("city_photo_url", trip.getCity_photo_url());

                        mContext.startActivity(args);
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Deletes a story after confirmation. It registers the calling screen for the reply, turns on
     * its progress state, adjusts the search sort from the trip's end date and logs an analytics
     * event.
     */
    public static void SelectStoryDeleteDialog(final Context mContext, final Story story) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message =
                String.format(mContext.getResources().getString(R.string.delete_story_dlg_title));
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Default analytics category, used by MainTabActivity and
                        // StoryListMatchActivity and by any caller whose exact class is not listed
                        // below.
                        String screenName="android_story_list";
                        VolleyRequest vrStoryDelete = new VolleyRequest(true, "trip/" + story.getTrip_id() + "/story/" + story.getStory_id() + "/delete", JSON.createDeleteStoryJson(story.getTrip_id(), story.getStory_id()), 2, 0, 0);
                        // Exact-class dispatch: each listed screen becomes the request listener
                        // and shows progress. MainTabActivity uses setProgress while the others
                        // use setOnProgress. Any other caller sends the request with no listener
                        // and no progress.
                        if(MainTabActivity.class==mContext.getClass()) {
                            vrStoryDelete.addListener((MainTabActivity) mContext);
                            ((MainTabActivity) mContext).setProgress(true);
                            screenName="android_story_list";
                        }
                        else if(StoryListCityActivity.class==mContext.getClass()) {
                            vrStoryDelete.addListener((StoryListCityActivity) mContext);
                            screenName="android_story_list_city";
                            ((StoryListCityActivity) mContext).setOnProgress(true);
                        }
                        else if(StoryListTripActivity.class==mContext.getClass()) {
                            vrStoryDelete.addListener((StoryListTripActivity) mContext);
                            screenName="android_story_list_trip";
                            ((StoryListTripActivity) mContext).setOnProgress(true);
                        }
                        else if(DetailActivity.class==mContext.getClass()) {
                            vrStoryDelete.addListener((DetailActivity) mContext);
                            screenName="android_story_detail";
                            ((DetailActivity) mContext).setOnProgress(true);
                        }
                        else if(StoryListMatchActivity.class==mContext.getClass()) {
                            vrStoryDelete.addListener((StoryListMatchActivity) mContext);
                            screenName="android_story_list";
                            ((StoryListMatchActivity) mContext).setOnProgress(true);
                        }
                        // The body is the caller's id JSON with the story's trip order added under
                        // story_order. If put fails, the exception is ignored and the body is sent
                        // without it.
                        JSONObject json = JSON.createMyIdJson();
                        try {
                            json.put("story_order",story.getTrip_story_order());
                        }
                        catch (Exception e) {}
                        vrStoryDelete.setJsonPostBody(json);
                        vrStoryDelete.JsonRequest();
                        try {
                            // Adds one day to the trip's end date and compares it with now. A trip
                            // ending today gives tomorrow, which is after now, so the sort becomes
                            // world. A trip that ended two days ago gives yesterday, so the sort
                            // becomes best. If the end date fails to parse, the sort is left as it
                            // was and only a log entry is written.
                            Calendar today = Calendar.getInstance();
                            Calendar trip_end_date=DateUtils.stringToCalendar(story.getTrip_end_date());
                            trip_end_date.add(Calendar.DATE, 1);
                            if(trip_end_date.after(today))
                            {
                                //앞으로 다가올 여행지 검색
                                Appc.search_sort="world";
                            }
                            else {

                                //이미지나간 여행지 검색
                                Appc.search_sort="best";
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.exception(e.toString());
                        }

                        // Uses the category picked above and the current gender as the label. This
                        // runs even when the date step failed.
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(screenName)
                                .setAction("deletestory")
                                .setLabel(Appc.my_gender)
                                .build());
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Deletes a reply on a story after confirmation. reply_count is passed only into the tag
     * payload.
     */
    public static void SelectReplyDeleteDialog(final Context mContext, final int trip_id, final int story_id, final int reply_id, final int reply_count) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.delete_reply_dlg_title);
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Everything from building the tag to sending analytics is inside one
                            // try. Any exception, including a failed cast, skips the remaining
                            // steps and is only logged.
                            String tag = JSON.createDeleteReplyJson(story_id, reply_id, reply_count);

                            VolleyRequest vrDelete = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/reply/" + reply_id + "/delete", tag, 2, 0, 0);
                            vrDelete.setJsonPostBody(JSON.createMyIdJson());
                            // The caller must be a DetailActivity. Otherwise this cast throws
                            // before JsonRequest runs, so no request and no analytics event go
                            // out, and only a log line records it.
                            vrDelete.addListener((DetailActivity) mContext);
                            vrDelete.JsonRequest();
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("android_story_detail")
                                    .setAction("deletereply")
                                    .build());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Deletes a reply to a reply. Its path nests the rereply id under the story and reply ids, for
     * example trip/1/story/2/reply/3/rereply/4/delete.
     */
    public static void SelectRereplyDeleteDialog(final Context mContext, final int trip_id, final int story_id, final int reply_id, final int rereply_id) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.delete_rereply_dlg_title);
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            String tag = JSON.createDeleteRereplyJson(story_id, reply_id);

                            VolleyRequest vrDelete = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/reply/" + reply_id + "/rereply/" + rereply_id + "/delete", tag, 2, 0, 0);
                            vrDelete.setJsonPostBody(JSON.createMyIdJson());
                            // The caller must be a ReplyActivity. A different screen makes the
                            // cast throw inside the try, so nothing is sent.
                            vrDelete.addListener((ReplyActivity) mContext);
                            vrDelete.JsonRequest();
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("android_story_rereply")
                                    .setAction("deleterereply")
                                    .build());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }






    /**
     * Deletes a reply on an event story. The path uses event/reply instead of reply, and the other
     * steps match SelectReplyDeleteDialog.
     */
    public static void SelectEventReplyDeleteDialog(final Context mContext, final int trip_id, final int story_id, final int reply_id, final int reply_count) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.delete_event_reply_dlg_title);
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                            try {
                                String tag = JSON.createDeleteEventReplyJson(story_id, reply_id, reply_count);

                                VolleyRequest vrDelete = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/reply/" + reply_id + "/delete", tag, 2, 0, 0);
                                vrDelete.setJsonPostBody(JSON.createMyIdJson());
                                // Requires an EventDetailActivity caller. With any other screen
                                // the cast fails, the request is never sent and the error is only
                                // logged.
                                vrDelete.addListener((EventDetailActivity) mContext);
                                vrDelete.JsonRequest();
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_story_event_detail")
                                        .setAction("deleteeventreply")
                                        .build());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
        ;
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Deletes a reply to an event reply, with the path ending in
     * event/reply/<reply_id>/rereply/<rereply_id>/delete.
     */
    public static void SelectEventRereplyDeleteDialog(final Context mContext, final int trip_id, final int story_id, final int reply_id, final int rereply_id) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.delete_event_rereply_dlg_title);
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            String tag = JSON.createDeleteEventRereplyJson(story_id, reply_id);

                            VolleyRequest vrDelete = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/reply/" + reply_id + "/rereply/" + rereply_id + "/delete", tag, 2, 0, 0);
                            vrDelete.setJsonPostBody(JSON.createMyIdJson());
                            // Requires an EventReplyActivity caller. A failed cast stops the
                            // handler before the request and the analytics event.
                            vrDelete.addListener((EventReplyActivity) mContext);
                            vrDelete.JsonRequest();
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("android_event_rereply")
                                    .setAction("deleteeventrereply")
                                    .build());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Leaves an event story. Which server endpoint is used and which analytics action is logged
     * depend on the caller's join_accept state. city_name is substituted into the message
     * resource.
     */
    public static void SelectEventExitDialog(final Context mContext, final int trip_id, final int story_id, String city_name,final int join_accept) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_exit_story_event,city_name);
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.exit_dlg_btn_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            String tag = JSON.createEventExitJson(trip_id, story_id);
                            String exitApi="";
                            // Join.MEMBER selects the event/exit endpoint with action eventexit.
                            // Join.INVITED selects event/exitafterinvite with action
                            // eventexitafterinvite. For any other value neither branch runs, so no
                            // analytics event is sent and the request is built with the initial
                            // path.
                            if(join_accept==Join.MEMBER) {
                                //정상적인 고정이벤트 탈퇴
                                exitApi="trip/" + trip_id + "/story/" + story_id + "/event/exit";
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_story_event_detail")
                                        .setAction("eventexit")
                                        .build());
                            }
                            else if(join_accept==Join.INVITED) {
                                //초대 후 고정이벤트 탈퇴
                                exitApi="trip/" + trip_id + "/story/" + story_id + "/event/exitafterinvite";
                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_story_event_detail")
                                        .setAction("eventexitafterinvite")
                                        .build());
                            }
                            // Unlike the trip and reply deletions, the POST body comes from
                            // createEventExitJson with the user id, not createMyIdJson.
                            VolleyRequest vrExit = new VolleyRequest(true, exitApi, tag, 2, 0, 0);
                            JSONObject jsonObject = JSON.createEventExitJson(Appc.my_user_id);
                            vrExit.setJsonPostBody(jsonObject);
                            vrExit.addListener((EventDetailActivity) mContext);
                            // The request is sent before the progress state is turned on in the
                            // EventDetailActivity caller. Both steps need that exact type, and a
                            // failed cast is caught and logged.
                            vrExit.JsonRequest();
                            ((EventDetailActivity) mContext).setOnProgress(true);

                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Leaves an event from the lounge screen. It always uses the event/exit endpoint and does not
     * check a join state, then logs the same eventexit action as the event screen.
     */
    public static void SelectLoungeExitDialog(final Context mContext, final int trip_id, final int story_id, String city_name) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.title_exit_story_event,city_name);
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.exit_dlg_btn_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            String tag = JSON.createEventExitJson(trip_id, story_id);

                            VolleyRequest vrExit = new VolleyRequest(true, "trip/" + trip_id + "/story/" + story_id + "/event/exit", tag, 2, 0, 0);
                            JSONObject jsonObject = JSON.createEventExitJson(Appc.my_user_id);
                            vrExit.setJsonPostBody(jsonObject);
                            // The caller must be a LoungeActivity. The cast is made for both the
                            // listener and the progress call, and a mismatch stops the handler
                            // inside the try.
                            vrExit.addListener((LoungeActivity) mContext);
                            vrExit.JsonRequest();
                            ((LoungeActivity) mContext).setOnProgress(true);
                            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                            t.enableAdvertisingIdCollection(true);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("android_story_event_detail")
                                    .setAction("eventexit")
                                    .build());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    public static void SelectMoreDialog(final Context mContext, final int trip_id) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message =
                String.format(mContext.getResources().getString(R.string.delete_dlg_title));
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {



                    }
                })
                .setNeutralButton(R.string.delete_dlg_btn_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    //퍼미션 관련 상황
    public static  void showRationalDlg(final Context mContext)
    {
        // Explains that a permission was refused and offers to open system settings. The settings
        // button tries this app's details page first, then the general application list.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(mContext.getResources().getString(R.string.permission_request_cancel))
                .setCancelable(false)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            // The package: URI points the settings screen at this app. If no
                            // activity handles it, ActivityNotFoundException is caught and the
                            // next lines take over.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + mContext.getPackageName()));
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            // Fallback to the general manage-applications screen. It is started
                            // outside the try, so a failure here is not caught.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            mContext. startActivity(intent);
                        }


                    }
                }).setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    public static  void showPermissionSuccessDlg(final Context mContext)
    {
        // Notice with a single OK button that only closes it. It is not cancelable, so OK is the
        // only way out.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        alt_bld.setMessage(mContext.getResources().getString(R.string.permission_request_success))
                .setCancelable(false)
                .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        dialogInterface.cancel();

                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    /**
     * Tells the user the trip has already ended. OK closes the dialog and logs eventjoin_pasttrip
     * with a category based on the calling screen.
     */
    public static  void SelectEventEndDialog(final Context mContext) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        String delete_message = mContext.getResources().getString(R.string.trip_already_finished);
        alt_bld.setMessage(delete_message)
                .setCancelable(false)
                .setPositiveButton(R.string.all_dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        //eventjoin_pasttrip
                        String screenName="android_story_list";
                        // Exact-class lookup of the analytics category. StoryListCityActivity and
                        // any unlisted screen keep the default android_story_list.
                        if(MainTabActivity.class==mContext.getClass()) {

                            screenName="android_story_list";
                        }
                        else if(StoryListTripActivity.class==mContext.getClass()) {

                            screenName="android_story_list_trip";
                        }
                        else if(DetailActivity.class==mContext.getClass()) {

                            screenName="android_story_detail";
                        }
                        else if(StoryListMatchActivity.class==mContext.getClass()) {

                            screenName="android_story_list";
                        }
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory(screenName)
                                .setAction("eventjoin_pasttrip")
                                .build());
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
    public static  void SelectForcedDialog(final Context mContext, final Story story,Join join) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
        // The forced_title resource is used as a format pattern, with the joined user's name
        // filled in. join must be non-null.
        String delete_message =
                String.format(mContext.getResources().getString(R.string.forced_title),join.getUser_name());
        alt_bld.setMessage(delete_message)

                .setCancelable(false)
                .setPositiveButton(R.string.forced, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(R.string.all_dlg_cancel, new DialogInterface.OnClickListener() {
                    // Cancel closes the dialog. The confirm button above does nothing beyond the
                    // default dismissal when pressed.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }


}
