/*
 * Shows a dialog with a trip card (city photo, city, country, date range and a day count) and
 * shares a snapshot of it. setContents fills the card and starts an asynchronous photo load. A
 * button click goes through snsShare, which takes the image layout's drawing cache and passes it
 * to a background task. That task inserts the bitmap into the media store, then on the main thread
 * sends it to an app package, opens a chooser, or runs a media scan, depending on the share type.
 * Host handling checks the exact class, so only MainTabActivity and ProfileActivity get progress,
 * permission and shareName updates.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class TripCardShareDlg extends Dialog implements View.OnClickListener{

    /**
     * Assigned only after a share task succeeds, where it is used to enable advertising ID
     * collection.
     */
    Tracker t;
    public Context mContext;
    /**
     * Copied from the trip in setContents. Zero, the field default, marks a map share instead of a
     * card share, both in show and in the gallery-save message.
     */
    public int trip_id;
    public RelativeLayout imglayout;
    public ImageView shareImg;
    ProgressBar city_photo_progress_bar;

    public ImageView bFacebook, bInstagram, bOthers, bSave;

    /**
     * Written by the photo load with the layout's drawing cache, and again by the share task with
     * the snapshot it receives; the media-store insert reads it.
     */
    public Bitmap shareBitmap = null;
    Trip userTrip;
    TextView profile_trip_city_txt;
    TextView profile_trip_country_txt;
    TextView profile_trip_date_txt;
    TextView profile_trip_d_day_txt;

    /**
     * Builds the whole view tree here, so the public view fields are usable right after
     * construction; click listeners are attached later, in onCreate.
     */
    public TripCardShareDlg(Context context) {
        super(context);
        // Must be requested before setContentView, which runs at the end of this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getWindow().setGravity(Gravity.CENTER);

        View convertView = inflater.inflate(R.layout.layout_share_trip_card_dlg, null);

        mContext = context;

         imglayout = (RelativeLayout) convertView.findViewById(R.id.dlg_img_layout);
        shareImg = (ImageView) convertView.findViewById(R.id.dlg_img);

        city_photo_progress_bar = (ProgressBar) convertView.findViewById(R.id.city_photo_progress_bar);

        profile_trip_city_txt = (TextView) convertView.findViewById(R.id.profile_trip_city_txt);
        profile_trip_country_txt = (TextView) convertView.findViewById(R.id.profile_trip_country_txt);
        profile_trip_date_txt = (TextView) convertView.findViewById(R.id.profile_trip_date_txt);
        profile_trip_d_day_txt = (TextView) convertView.findViewById(R.id.profile_trip_d_day_txt);

        bFacebook = (ImageView) convertView.findViewById(R.id.btn_share_facebook);
        bInstagram = (ImageView) convertView.findViewById(R.id.btn_share_instagram);
        bOthers = (ImageView) convertView.findViewById(R.id.btn_share_others);
        bSave = (ImageView) convertView.findViewById(R.id.btn_share_gallary);

        setContentView(convertView);
    }

    /**
     * Must be called before any share button is used, because the share task reads userTrip to
     * build the image name.
     */
    public void setContents(Trip userTrip) {
        this.trip_id = userTrip.getTrip_id();
        this.userTrip = userTrip;
        // The load is asynchronous, so the photo may still be loading after the texts below are
        // set.
        getCityImage(userTrip, shareImg, city_photo_progress_bar, imglayout);

        profile_trip_city_txt.setText(userTrip.getCity_name());
        profile_trip_country_txt.setText(userTrip.getCity_country());
        // Shows the start and end dates, each formatted by DateUtils.upToOutDate, joined with a
        // tilde.
        profile_trip_date_txt.setText(DateUtils.upToOutDate(userTrip.getTrip_start_date()) + " ~ " + DateUtils.upToOutDate(userTrip.getTrip_end_date()));
        profile_trip_d_day_txt.setText(getDday(userTrip.getTrip_start_date()));

        profile_trip_city_txt.setTypeface(Appc.godic);
        profile_trip_country_txt.setTypeface(Appc.godic);
        profile_trip_date_txt.setTypeface(Appc.godic2);
        profile_trip_d_day_txt.setTypeface(Appc.godic_dday);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are set here, not in the constructor, because the dialog runs onCreate when it
        // is first shown.
        bFacebook.setOnClickListener(this);
        bInstagram.setOnClickListener(this);
        bOthers.setOnClickListener(this);
        bSave.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        // Compares exact classes, so a subclass of either activity matches neither branch and gets
        // no progress or shareName update.
        if(MainTabActivity.class==mContext.getClass()) {
            MainTabActivity activity = (MainTabActivity)mContext;
            if(activity.isProgressShowing())
                activity.setProgress(false);
            // A nonzero trip id labels the share as a card, otherwise as a map, in the host's
            // shareName field.
            if(trip_id!=0)
                activity.shareName = "card";
            else
                activity.shareName = "map";
        }
        else if(ProfileActivity.class==mContext.getClass()) {
            ProfileActivity activity = (ProfileActivity)mContext;
            if(activity.isProgressShowing())
                activity.setOnProgress(false);
            if(trip_id!=0)
                activity.shareName = "card";
            else
                activity.shareName = "map";
        }
    }

    /**
     * shareType 0 and 1 target fixed app packages, 2 opens a chooser, and 3 only saves to the
     * gallery; onClick supplies these values and ignores other view ids.
     */
    public void snsShare(final int shareType) {

        // Passes when the context is neither host class, or when it is one of them and its
        // checkSharePermission(12) returns true. If the check fails, nothing is shared and no
        // progress is shown.
        if((mContext.getClass()!=MainTabActivity.class || ((MainTabActivity)mContext).checkSharePermission(12))
                && (mContext.getClass()!=ProfileActivity.class || ((ProfileActivity)mContext).checkSharePermission(12))) {
            if(mContext.getClass()==MainTabActivity.class) {
                MainTabActivity activity = (MainTabActivity)mContext;
                activity.setProgress(true);
            }
            else if(mContext.getClass()==ProfileActivity.class) {
                ProfileActivity activity = (ProfileActivity)mContext;
                activity.setOnProgress(true);
            }

            // The bitmap is taken from the layout's drawing cache at the moment of the click, not
            // from the snapshot stored when the photo loaded.
            imglayout.buildDrawingCache();
            Bitmap image = imglayout.getDrawingCache();
            // Each click starts a new task; onPostExecute clears the progress indicator that was
            // shown above.
            new SaveBitmapToFile(mContext, shareType).execute(image);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share_facebook) {
            snsShare(0);
        } else if (v.getId() == R.id.btn_share_instagram) {
            snsShare(1);
        } else if (v.getId() == R.id.btn_share_others) {
            snsShare(2);
        } else if (v.getId() == R.id.btn_share_gallary) {
            snsShare(3);
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Loads the city photo as a bitmap with Glide, building the address by appending the trip's
     * long photo url to a fixed base. It toggles the progress bar and image as the load starts,
     * clears and completes.
     */
    public void getCityImage(Trip userTrip, final ImageView imgView, final ProgressBar content_progress_bar, final RelativeLayout layout) {
        Glide.with(mContext)
                .load("http://files.tripcards.example/city/" + userTrip.getCity_long_photo_url())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        content_progress_bar.setVisibility(View.VISIBLE);
                        // The image stays hidden while the load is running or after its request is
                        // cleared.
                        imgView.setVisibility(View.GONE);
                    }


                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        content_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);
                    }

                    // On failure nothing is toggled, so the progress bar stays visible and the
                    // image stays hidden.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        content_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageBitmap(resource);

                        // Snapshots the whole layout once the photo is shown; snsShare still takes
                        // its own fresh snapshot when sharing.
                        layout.buildDrawingCache(true);
                        shareBitmap = layout.getDrawingCache();
                    }

                    @Override
                    public void setRequest(Request request) {
                        super.setRequest(request);
                    }

                    @Override
                    public Request getRequest() {
                        return super.getRequest();
                    }
                });
    }
    /**
     * Turns a start date into a label using DateUtils.dDay. Zero gives the day form with a minus
     * sign. A positive n gives D, a plus sign and n. A negative n gives D, a minus sign and its
     * absolute value; for example, -3 yields D, minus, 3.
     */
    String getDday(String date) {
        int dDay = 0;
        char plus = '＋';
        char minus = '－';
        // A parse or calculation failure is logged and leaves dDay at 0, so the label falls back
        // to the day-zero form.
        try {
            Calendar startCal = DateUtils.stringToCalendar(date);
            //일자 텀
            dDay = DateUtils.dDay(startCal);

        } catch (Exception e) {
            Logger.e(e.toString());
        }
        String sDay;
        if(dDay == 0){
            sDay = "D"+minus+"day";
        }else if(dDay > 0 ){
            sDay = "D"+plus+Math.abs(dDay);
        }else{
            sDay = "D"+minus+Math.abs(dDay);
        }
        return sDay;
    }


    /**
     * Inserts the snapshot into the media store off the main thread. Back on the main thread it
     * registers a Facebook ShareDialog callback and sends the share intent. It uses the outer
     * dialog's userTrip, trip_id, shareBitmap and dismiss.
     */
    private class SaveBitmapToFile extends AsyncTask<Bitmap, Void, Boolean> {
        Context mContext;
        int shareType;
        CallbackManager callbackManager;
        ShareDialog shareDialog;
        Uri bmpUri;

        SaveBitmapToFile(Context mContext, int shareType) {
            this.mContext = mContext;
            this.shareType = shareType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Bitmap[] params) {
            // Overwrites the outer shareBitmap, which SaveBitmapToFileCache then reads for the
            // insert.
            shareBitmap = params[0];
            bmpUri = SaveBitmapToFileCache(params[0]);
            // The task succeeds when the media store returns a location for the inserted image.
            return bmpUri != null;
        }

        private Uri SaveBitmapToFileCache(Bitmap bm) {
            // Concatenates user id, trip id and city name, then removes spaces; for example, user
            // 7, trip 42 and city New York give 742NewYork.
            String filename = (Appc.my_user_id + "" + userTrip.getTrip_id() + userTrip.getCity_name()).replace(" ", "");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // insertImage returns a content URI string, or null if the insert fails; null becomes
            // a null Uri and a false task result.
            String pathofBmp = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), shareBitmap, filename, null);

            return pathofBmp == null ? null : Uri.parse(pathofBmp);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Runs before the result check, so the host's progress indicator is cleared even when
            // saving failed.
            if(mContext.getClass()==MainTabActivity.class) {
                final MainTabActivity activity = (MainTabActivity)mContext;
                callbackManager = activity.callbackManager;
                activity.setProgress(false);
                shareDialog = new ShareDialog((MainTabActivity) mContext);
                // Each callback outcome clears progress again; results are delivered through the
                // host activity's callbackManager.
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        activity.setProgress(false);
                    }

                    @Override
                    public void onCancel() {
                        activity.setProgress(false);

                    }

                    @Override
                    public void onError(FacebookException error) {
                        activity.setProgress(false);
                    }
                });
            }

            else if(mContext.getClass()==ProfileActivity.class) {
                final ProfileActivity activity = (ProfileActivity)mContext;
                callbackManager = activity.callbackManager;
                activity.setOnProgress(false);
                shareDialog = new ShareDialog((ProfileActivity) mContext);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        activity.setOnProgress(false);
                    }

                    @Override
                    public void onCancel() {
                        activity.setOnProgress(false);

                    }

                    @Override
                    public void onError(FacebookException error) {
                        activity.setOnProgress(false);
                    }
                });
            }

            // On failure nothing is shared and the dialog stays open.
            if (!aBoolean) {
                return;
            }

            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
            t.enableAdvertisingIdCollection(true);
            // One SEND intent carrying the saved image URI serves share types 0 to 2; type 3 uses
            // the URI only for the scan broadcast.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);


            switch (shareType) {
                // Facebook
                case 0:
                    // If no activity matches the package, startActivity throws; the error is
                    // logged and the dialog stays open.
                    try {
                        share.setPackage("com.facebook.katana");
                        mContext.startActivity(share);
                        dismiss();
                    } catch (Exception e) {
                        Logger.exception(e.toString());
                    }
                    break;
                //Instagram
                case 1:
                    try {
                        share.setPackage("com.instagram.android");
                        mContext.startActivity(share);
                        dismiss();
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                    break;
                //Others
                case 2:
                    // The chooser lists every app that accepts an image SEND intent; this call is
                    // not wrapped in a try block.
                    mContext.startActivity(Intent.createChooser(share, "Share"));
                    dismiss();
                    break;
                //Save Gallery
                case 3:
                    // Asks the media scanner to index the saved image, then shows a completion
                    // alert whose message depends on whether this is a map or a card.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, bmpUri));
                    if(trip_id==0) {
                        CustomAlert alert = new CustomAlert(mContext , mContext.getString(R.string.save_map_complete));
                        alert.show();
                    }
                    else {
                        CustomAlert alert = new CustomAlert(mContext , mContext.getString(R.string.save_card_complete));
                        alert.show();
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
