/*
 * Shows a dialog that previews a bitmap and lets the user send it to one of several destinations
 * or keep it in the gallery. The caller builds the dialog, calls setContents to supply the bitmap,
 * title and trip id, and then shows it. On show, the hosting activity learns whether a card or a
 * map is being shared, and its progress indicator is hidden. Each button starts a SaveBitmapToFile
 * task. The task first writes the bitmap into the device media store, then builds an ACTION_SEND
 * intent for the chosen destination on the main thread. The host's progress indicator is on during
 * the save and off after it.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.utils.Logger;

public class ImageShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Code below casts the host context to MainTabActivity or ProfileActivity only when its
     * runtime class is exactly one of those. Any other host still gets sharing, but no progress or
     * shareName updates.
     */
    public Context mContext;
    public ImageView bFacebook;
    public ImageView bInstagram;
    public ImageView bOthers;
    public ImageView bSave;
    public ImageView shareImg;

    public RelativeLayout imglayout;

    /**
     * Zero means the bitmap is a map, and any other value marks a trip card. This changes the
     * shareName set in show and the message shown after a gallery save.
     */
    public int trip_id = 0;
    /**
     * The save task writes this bitmap to the media store; it stays null until setContents is
     * called.
     */
    public Bitmap shareBitmap;
    public String title;
    Tracker t;

    /**
     * Inflates the share layout with a null parent and keeps references to its buttons. Listeners
     * are attached later in onCreate, which Dialog runs on the first show.
     */
    public ImageShareDialog(Context context) {
        super(context);
        // The title-less window feature has to be requested before the setContentView call at the
        // end of the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getWindow().setGravity(Gravity.CENTER);
        View convertView = inflater.inflate(R.layout.layout_share_dlg, null);
        mContext = context;

        shareImg = (ImageView) convertView.findViewById(R.id.dlg_img);
        bFacebook = (ImageView) convertView.findViewById(R.id.btn_share_facebook);
        bInstagram = (ImageView) convertView.findViewById(R.id.btn_share_instagram);
        bOthers = (ImageView) convertView.findViewById(R.id.btn_share_others);
        bSave = (ImageView) convertView.findViewById(R.id.btn_share_gallary);
        imglayout = (RelativeLayout) convertView.findViewById(R.id.dlg_img_layout);

        setContentView(convertView);
    }

    /**
     * Must run before show, because show reads trip_id. The image view is updated at once so the
     * preview matches the bitmap that will be saved.
     */
    public void setContents(Bitmap image, String name, String setScreenName, int trip_id_) {
        shareBitmap = image;
        title = name;
        trip_id = trip_id_;

        shareImg.setImageBitmap(shareBitmap);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bFacebook.setOnClickListener(this);
        bOthers.setOnClickListener(this);
        bInstagram.setOnClickListener(this);
        bSave.setOnClickListener(this);
    }


    @Override
    public void show() {
        // The parent show runs first, so on the first call onCreate has already attached the
        // button listeners before the host is updated.
        super.show();

        // Uses exact class comparison, not instanceof, so a subclass of either activity falls
        // through both branches untouched.
        if (MainTabActivity.class == mContext.getClass()) {
            MainTabActivity activity = (MainTabActivity) mContext;
            if (activity.isProgressShowing()) {
                activity.setProgress(false);
            }

            // For example, setContents(bmp, name, screen, 12) gives shareName "card", while a trip
            // id of 0 gives "map".
            if (trip_id != 0) {
                activity.shareName = "card";
            } else {
                activity.shareName = "map";
            }
        } else if (ProfileActivity.class == mContext.getClass()) {
            ProfileActivity activity = (ProfileActivity) mContext;
            if (activity.isProgressShowing()) {
                activity.setOnProgress(false);
            }

            if (trip_id != 0) {
                activity.shareName = "card";
            } else {
                activity.shareName = "map";
            }
        }
    }

    /**
     * One instance is created per button press. The int type picks the destination in
     * onPostExecute: 0 and 1 target fixed app packages, 2 opens the system chooser and 3 only
     * saves to the gallery.
     */
    class SaveBitmapToFile extends AsyncTask<Bitmap, Void, Boolean> {
        /**
         * Holds the content URI returned by the media store insert. It is set in doInBackground
         * and read in onPostExecute only when the insert succeeded.
         */
        Uri bmpUri;
        int shareType;

        /**
         * Built in onPreExecute with callbacks that clear the host's progress indicator. Those
         * callbacks fire only if the host's callback manager receives the matching activity
         * result.
         */
        ShareDialog shareDialog;
        CallbackManager callbackManager;

        private SaveBitmapToFile(int type) {
            shareType = type;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // Runs off the main thread. insertImage returns the new row's URI as a string, or null
            // when the insert fails. The title is "serentrip" followed by the dialog's title, so a
            // title of "Paris" gives "serentripParis".
            String inserted = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), shareBitmap, "serentrip" + title, null);
            // A failed insert returns false, so onPostExecute clears the progress indicator and
            // stops without sending anything.
            if (inserted == null) {
                return false;
            }
            bmpUri = Uri.parse(inserted);
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the host shows progress for the
            // whole save.
            if (mContext.getClass() == MainTabActivity.class) {
                final MainTabActivity activity = (MainTabActivity) mContext;
                activity.setProgress(true);
                callbackManager = activity.callbackManager;
                shareDialog = new ShareDialog((MainTabActivity) mContext);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result) {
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
            } else if (mContext.getClass() == ProfileActivity.class) {
                final ProfileActivity activity = (ProfileActivity) mContext;
                activity.setOnProgress(true);
                callbackManager = activity.callbackManager;
                shareDialog = new ShareDialog((ProfileActivity) mContext);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result) {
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
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Progress is cleared before the result is checked, whether or not the save worked.
            if (mContext.getClass() == MainTabActivity.class) {
                MainTabActivity activity = (MainTabActivity) mContext;
                activity.setProgress(false);
            } else if (mContext.getClass() == ProfileActivity.class) {
                ProfileActivity activity = (ProfileActivity) mContext;
                activity.setOnProgress(false);
            }

            if (!aBoolean) {
                return;
            }

            t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
            t.enableAdvertisingIdCollection(true);

            // Every branch uses this same intent carrying the saved image's content URI; only the
            // package or chooser differs.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            switch (shareType) {
                case 0:
                    // If startActivity throws here, the exception is logged and the dialog stays
                    // open. The image has already been saved to the gallery by then.
                    try {
                        intent.setPackage("com.facebook.katana");
                        mContext.startActivity(intent);
                        dismiss();
                    } catch (Exception e) {
                        Logger.exception(e.toString());
                    }
                    break;
                case 1:
                    try {
                        intent.setPackage("com.instagram.android");
                        mContext.startActivity(intent);
                        dismiss();
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                    break;
                case 2:
                    mContext.startActivity(Intent.createChooser(intent, "Share"));
                    dismiss();
                    break;
                case 3:
                    // Asks the media scanner to index the saved image, then confirms with a
                    // message based on trip_id: zero gives the map message, anything else the card
                    // message.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, bmpUri));
                    if (trip_id == 0) {
                        final CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.save_map_complete));
                        alert.show();
                    } else {
                        final CustomAlert alert = new CustomAlert(mContext, mContext.getString(R.string.save_card_complete));
                        alert.show();
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Each call starts a new task, which inserts a new copy of the bitmap into the media store.
     */
    public void snsShare(int shareType) {
        new SaveBitmapToFile(shareType).execute(shareBitmap);
    }

    @Override
    public void onClick(View v) {

        // Button ids map to share types 0 to 3 in the order facebook, instagram, others, gallery.
        if (v.getId() == R.id.btn_share_facebook) {
            snsShare(0);
            if (trip_id == 0) {
            } else {

            }
        } else if (v.getId() == R.id.btn_share_instagram) {
            snsShare(1);
            if (trip_id == 0) {
            } else {

            }
        } else if (v.getId() == R.id.btn_share_others) {
            snsShare(2);
            if (trip_id == 0) {
            } else {

            }
        } else if (v.getId() == R.id.btn_share_gallary) {
            snsShare(3);
            if (trip_id == 0) {

            } else {

            }
        }
    }

    /**
     * onPostExecute calls this after each successful hand-off or gallery save.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
