/*
 * Shows a story's first photo in a dialog card with its city, country and trip dates, then shares
 * or saves a snapshot of that card. The host activity creates the dialog, calls setContents to
 * fill the card, and shows it, at which point show clears the host's progress indicator. A tap on
 * one of four buttons becomes a share type. snsShare captures the card layout as a bitmap, and the
 * SaveBitmapToFile task toggles the host's progress, inserts the bitmap into MediaStore, and hands
 * it to Facebook, Instagram, a chooser or the gallery. The host is matched by exact class against
 * six activities in onCreate, show and the task.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.activitys.StoryListCityActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.story_photo;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PhotoShareDialog extends Dialog implements android.view.View.OnClickListener {

    public ImageView shareImg;

    public ImageView bFacebook;
    public ImageView bInstagram;
    public ImageView bOthers;
    public ImageView bSave;

    ShareDialog shareDialog;

    /**
     * Used both as a plain Context for inflation and Glide, and as the host activity that is cast
     * in onCreate, show and the task; only the six listed activity classes get progress or share
     * handling.
     */
    public Context mContext;
    /**
     * Set by setContents and appended to "serentrip" to form the MediaStore title, so a share
     * started before setContents produces "serentripnull".
     */
    public String title;

    public Story mStory;

    /**
     * Holds the drawing cache of imglayout; snsShare writes it, the task writes it again in
     * doInBackground, and onPostExecute reads it for the MediaStore insert.
     */
    Bitmap shareBitmap;

    public RelativeLayout imglayout;

    Tracker t;

    public TextView profile_trip_city_txt;
    public TextView profile_trip_country_txt;
    public TextView profile_trip_date_txt;

    public PhotoShareDialog(Context context) {
        super(context);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // Stretches the dialog window to the full screen width stored in Appc.
        wmlp.width = Appc.screenWidth;


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_share_photo_dlg, null);

        mContext = context;

        shareImg = (ImageView) view.findViewById(R.id.dlg_img);

        bFacebook = (ImageView) view.findViewById(R.id.btn_share_facebook);
        bInstagram = (ImageView) view.findViewById(R.id.btn_share_instagram);
        bOthers = (ImageView) view.findViewById(R.id.btn_share_others);
        bSave = (ImageView) view.findViewById(R.id.btn_share_gallary);

        imglayout = (RelativeLayout) view.findViewById(R.id.dlg_img_layout);

        profile_trip_city_txt = (TextView) view.findViewById(R.id.profile_trip_city_txt);
        profile_trip_country_txt= (TextView) view.findViewById(R.id.profile_trip_country_txt);
        profile_trip_date_txt= (TextView) view.findViewById(R.id.profile_trip_date_txt);

        setContentView(view);


    }

    public void setContents(String title, Story story) {
        this.title = title;
        mStory = story;

        story_photo sp = story.getStory_photos().get(0);

        Glide.with(mContext).load("http://files.tripapp.example/story_photo/" + sp.getStory_photo_url()).into(shareImg);

        int m = 30;
        // Converts 30dp to pixels; at a display density of 3 this gives 90px.
        int dpMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, m, getContext().getResources().getDisplayMetrics());
        int margin = dpMargin;
        // For example, with a screen 1080px wide and a 90px margin, photoWidth is 990 and half is
        // 495.
        int photoWidth = Appc.screenWidth - margin;
        int half = (Appc.screenWidth - margin) / 2;
        int width = sp.getStory_photo_width();
        int height = sp.getStory_photo_height();
        // Non-square photos are sized from the height that BitmapUtils returns for the photo's
        // pixel size and the margin.
        int newHeight = BitmapUtils.getPhotoDialogHeight(width,height,margin);

        // The square test compares the raw photo dimensions, so a square photo always gets a
        // photoWidth by photoWidth box and newHeight is ignored.
        if (width == height) {
            //square picture
            RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(photoWidth, photoWidth);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoWidth, photoWidth);
            imglayout.setLayoutParams(layoutParams);
            shareImg.setLayoutParams(reLayoutParams);
        } else {
            RelativeLayout.LayoutParams reLayoutParams;
            LinearLayout.LayoutParams layoutParams;
            RelativeLayout.LayoutParams reLayoutParams_Top;
            //not square picture
            if (photoWidth*2<=newHeight) {
                layoutParams = new LinearLayout.LayoutParams(photoWidth, (int)(photoWidth*1.5));
                imglayout.setLayoutParams(layoutParams);
                reLayoutParams = new RelativeLayout.LayoutParams(photoWidth, (int)(photoWidth*1.5));
                shareImg.setLayoutParams(reLayoutParams);
            } else {
                // A short photo gets a container half a width tall, and the image is centred
                // vertically by a top margin; for example, half 495 and newHeight 300 give topM
                // (495 - 300) / 2 = 97.
                if (newHeight <half) {
                    layoutParams = new LinearLayout.LayoutParams(photoWidth, half);
                    imglayout.setLayoutParams(layoutParams);
                    reLayoutParams_Top = new RelativeLayout.LayoutParams(photoWidth, newHeight);
                    int topM = (half - newHeight) / 2;
                    reLayoutParams_Top.setMargins(0, topM, 0, 0);
                    shareImg.setLayoutParams(reLayoutParams_Top);
                } else {
                    // For heights between half and twice the width, the container and the image
                    // both take newHeight.
                    layoutParams = new LinearLayout.LayoutParams(photoWidth, newHeight);
                    imglayout.setLayoutParams(layoutParams);
                    reLayoutParams = new RelativeLayout.LayoutParams(photoWidth, newHeight);
                    shareImg.setLayoutParams(reLayoutParams);
                }
            }
        }

        profile_trip_city_txt.setText(story.getCity_name());
        profile_trip_country_txt.setText(story.getCity_country());
        // Shows the trip as "start ~ end", with each date formatted by DateUtils.upToOutDate.
        profile_trip_date_txt.setText(DateUtils.upToOutDate(story.getTrip_start_date())+" ~ "+DateUtils.upToOutDate(story.getTrip_end_date()));

        profile_trip_city_txt.setTypeface(Appc.godic);
        profile_trip_country_txt.setTypeface(Appc.godic);
        profile_trip_date_txt.setTypeface(Appc.godic);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Uses exact class equality, so a subclass of these activities or any other context leaves
        // shareDialog null.
        if(mContext.getClass() == MainTabActivity.class) {
            shareDialog = new ShareDialog((MainTabActivity)mContext);
        }else if(mContext.getClass() == ProfileActivity.class){
            shareDialog = new ShareDialog((ProfileActivity)mContext);
        }else if(mContext.getClass() == StoryListTripActivity.class){
            shareDialog = new ShareDialog((StoryListTripActivity)mContext);
        }else if(mContext.getClass() == StoryListCityActivity.class){
            shareDialog = new ShareDialog((StoryListCityActivity)mContext);
        }else if(mContext.getClass() == DetailActivity.class){
            shareDialog = new ShareDialog((DetailActivity)mContext);
        }else if(mContext.getClass() == StoryListMatchActivity.class){
            shareDialog = new ShareDialog((StoryListMatchActivity)mContext);
        }


        // The listeners are attached in onCreate, which runs on the first show, so the buttons do
        // nothing before the dialog has been shown.
        bFacebook.setOnClickListener(this);
        bOthers.setOnClickListener(this);
        bInstagram.setOnClickListener(this);
        bSave.setOnClickListener(this);

    }

    String filename;
    /**
     * Writes the bitmap as a PNG at quality 100 under a fixed directory and returns the name
     * without its extension, or "" if the file can't be opened; the local filename shadows the
     * field, so the field is left untouched.
     */
    private String SaveBitmapToFileCache(Bitmap bm) {
        String filename = "";

        try {
            File dirF = new File("/sdcard/serentrip");
            if (!dirF.isDirectory()) {
                dirF.mkdirs();
            }

            filename = "serentrip"+title;
            FileOutputStream out = new FileOutputStream("/sdcard/serentrip/"+filename+".png");
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            Logger.e("FileNotFoundException = " + e.getMessage());
        }
        return filename;
    }

    @Override
    public void show() {
        super.show();

        // Only the first matching class is handled before returning. MainTabActivity clears
        // progress with setProgress, while the others use setOnProgress; every host gets shareName
        // set to "card".
        if(MainTabActivity.class == mContext.getClass()){
            MainTabActivity ma = (MainTabActivity)mContext;
            if(ma.isProgressShowing())
                ma.setProgress(false);
            ma.shareName="card";
            return;
        }
        if(ProfileActivity.class == mContext.getClass()){
            ProfileActivity ma = (ProfileActivity)mContext;
            if(ma.isProgressShowing())
                ma.setOnProgress(false);
            ma.shareName="card";
            return;
        }
        if(StoryListTripActivity.class == mContext.getClass()){
            StoryListTripActivity ma = (StoryListTripActivity)mContext;
            if(ma.isProgressShowing())
                ma.setOnProgress(false);
            ma.shareName="card";
            return;
        }
        if(StoryListCityActivity.class == mContext.getClass()){
            StoryListCityActivity ma = (StoryListCityActivity)mContext;
            if(ma.isProgressShowing())
                ma.setOnProgress(false);
            ma.shareName="card";
            return;
        }
        if(DetailActivity.class == mContext.getClass()){
            DetailActivity ma = (DetailActivity)mContext;
            if(ma.isProgressShowing())
                ma.setOnProgress(false);
            ma.shareName="card";
            return;
        }
        if(StoryListMatchActivity.class == mContext.getClass()){
            StoryListMatchActivity ma = (StoryListMatchActivity)mContext;
            if(ma.isProgressShowing())
                ma.setOnProgress(false);
            ma.shareName="card";
            return;
        }


    }

    public void snsShare(int shareType){
        // Snapshots imglayout as it is currently drawn, so the result depends on what Glide has
        // loaded into shareImg by the time of the tap.
        imglayout.buildDrawingCache();
        shareBitmap = imglayout.getDrawingCache();

        // Each tap starts a new task that carries its own share type and the ShareDialog created
        // in onCreate.
        SaveBitmapToFile saveBitmapToFile = new SaveBitmapToFile(shareType, shareDialog);
        saveBitmapToFile.execute(shareBitmap);
    }

    @Override
    public void onClick(View v) {
        // Maps the buttons to share types: 0 for Facebook, 1 for Instagram, 2 for the system
        // chooser and 3 for saving to the gallery; clicks from any other view are ignored.
        if (v.getId() == R.id.btn_share_facebook) {
            snsShare(0);
        } else if (v.getId() == R.id.btn_share_instagram) {
            snsShare(1);
        } else if (v.getId() == R.id.btn_share_others) {
            snsShare(2);
        } else if(v.getId() == R.id.btn_share_gallary)
            snsShare(3);
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the MediaStore insert and the intent launches both happen on the UI thread after the
     * background step.
     */
    class SaveBitmapToFile extends AsyncTask<Bitmap, Void, Boolean>{
        ShareDialog shareDialog;
        int shareType;


        public SaveBitmapToFile(int shareType, ShareDialog shareDialog) {
            this.shareType = shareType;
            this.shareDialog = shareDialog;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            shareBitmap = params[0];
            // Sets the outer filename field that onPostExecute passes to MediaStore; this step
            // always reports true.
            filename = mediaStoreTitle(params[0]);

            return true;
        }

        // only builds the name; the image itself is stored through MediaStore later
        private String mediaStoreTitle(Bitmap bm) {
            return "serentrip"+title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the host's progress indicator while the task runs, using the same exact-class
            // matching as show.
            if(mContext.getClass() == MainTabActivity.class){
                MainTabActivity ma = (MainTabActivity) mContext ;
                ma.setProgress(true);
            }else if(mContext.getClass() == ProfileActivity.class){
                ProfileActivity ma = (ProfileActivity)mContext;
                ma.setOnProgress(true);
            }else if(mContext.getClass() == StoryListTripActivity.class){
                StoryListTripActivity ma = (StoryListTripActivity)mContext;
                ma.setOnProgress(true);
            }else if(mContext.getClass() == StoryListCityActivity.class){
                StoryListCityActivity ma = (StoryListCityActivity)mContext;
                ma.setOnProgress(true);
            }else if(mContext.getClass() == DetailActivity.class){
                DetailActivity ma = (DetailActivity)mContext;
                ma.setOnProgress(true);
            }else if(mContext.getClass() == StoryListMatchActivity.class){
                StoryListMatchActivity ma = (StoryListMatchActivity)mContext;
                ma.setOnProgress(true);
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if(mContext.getClass() == MainTabActivity.class){
                MainTabActivity ma = (MainTabActivity) mContext ;
                ma.setProgress(false);
            }else if(mContext.getClass() == ProfileActivity.class){
                ProfileActivity ma = (ProfileActivity)mContext;
                ma.setOnProgress(false);
            }else if(mContext.getClass() == StoryListTripActivity.class){
                StoryListTripActivity ma = (StoryListTripActivity)mContext;
                ma.setOnProgress(false);
            }else if(mContext.getClass() == StoryListCityActivity.class){
                StoryListCityActivity ma = (StoryListCityActivity)mContext;
                ma.setOnProgress(false);
            }else if(mContext.getClass() == DetailActivity.class){
                DetailActivity ma = (DetailActivity)mContext;
                ma.setOnProgress(false);
            }else if(mContext.getClass() == StoryListMatchActivity.class){
                StoryListMatchActivity ma = (StoryListMatchActivity)mContext;
                ma.setOnProgress(false);
            }

            // Fetches the app tracker and enables advertising ID collection each time a share
            // completes; no hit is sent here.
            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
            t.enableAdvertisingIdCollection(true);

            // Stores the bitmap in the device's image collection with filename as its title and no
            // description; the returned string is a content URI, or null on failure.
            String pathofBmp = MediaStore.Images.Media.insertImage(
                    mContext.getContentResolver(), shareBitmap,
                    filename,null);
            // On failure, progress has already been hidden and the dialog stays open with nothing
            // shared.
            if (pathofBmp == null) {
                Logger.e("insertImage returned null");
                return;
            }



            Uri bmpUri = Uri.parse(pathofBmp);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);



            // Only Instagram's launch is wrapped in a try, so if it fails the error is logged and
            // the dialog stays open. Case 3 asks the media scanner to index the inserted image and
            // shows a completion alert. A share type outside 0 to 3 launches nothing and leaves
            // the dialog open.
            switch (shareType) {
                case 0:
                    shareIntent.setPackage("com.facebook.katana");
                    mContext.startActivity(shareIntent);
                    dismiss();
                    break;
                case 1:
                    try {
                        shareIntent.setPackage("com.instagram.android");
                        mContext.startActivity(shareIntent);
                        dismiss();
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                    break;
                case 2:
                    mContext.startActivity(Intent.createChooser(shareIntent,"Share"));
                    dismiss();
                    break;
                case 3:
                    //save to gallery
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, bmpUri));
                    CustomAlert customAlert = new CustomAlert(mContext,mContext.getString(R.string.save_photo_complete));
                    customAlert.show();
                    dismiss();
                    break;
            }
        }
    }
}
