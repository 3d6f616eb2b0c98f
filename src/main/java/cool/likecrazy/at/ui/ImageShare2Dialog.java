/*
 * Previews a bitmap and offers four ways to pass it on: the Facebook share dialog, a send intent
 * aimed at one app's package, the system chooser, or opening the saved image in a viewer. The
 * constructor stores the bitmap, title, screen name and trip id. onCreate builds the ShareDialog
 * from the host activity and wires the buttons, and show updates the host's progress and share
 * name. Every button ends in snsShare, which first writes the bitmap into MediaStore and then acts
 * on a type code from 0 to 3. Host-specific handling applies only when the host is exactly
 * MainTabActivity or ProfileActivity.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.ProfileActivity;
import cool.likecrazy.at.utils.Logger;

public class ImageShare2Dialog extends Dialog implements View.OnClickListener{
    public Context mContext;
    public String setScreenName = null;
    public String title = null;

    public ImageView shareImg;
    public RelativeLayout imglayout;
    public Bitmap shareBitmap = null;

    public ImageView bFacebook;
    public ImageView bInstagram;
    public ImageView bOthers;
    public ImageView bSave;
    Tracker t;
    /**
     * Zero means no trip: show turns it into the host share name "map", and any other value into
     * "card".
     */
    public int trip_id = 0;

    ShareDialog shareDialog;
    public ImageShare2Dialog(Context context, Bitmap b, String trip_title, String name, int id) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getWindow().setGravity(Gravity.CENTER);

        View convertView = inflater.inflate(R.layout.layout_share2_dlg, null);
        mContext = context;
        shareBitmap = b;
        title = trip_title;
        setScreenName = name;
        trip_id = id;

        shareImg = (ImageView) convertView.findViewById(R.id.dlg_img);
        bFacebook = (ImageView) convertView.findViewById(R.id.btn_share_facebook);
        bInstagram = (ImageView) convertView.findViewById(R.id.btn_share_instagram);
        bOthers = (ImageView) convertView.findViewById(R.id.btn_share_others);
        bSave = (ImageView) convertView.findViewById(R.id.btn_share_gallary);
        imglayout = (RelativeLayout) convertView.findViewById(R.id.dlg_img_layout);

        setContentView(convertView);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shareDialog is created only for these two host classes, matched exactly with ==.
        if(mContext.getClass() == cool.likecrazy.at.activitys.MainTabActivity.class){
            MainTabActivity v = (MainTabActivity)mContext;
            shareDialog = new ShareDialog(v);
        }else if(mContext.getClass() == cool.likecrazy.at.activitys.ProfileActivity.class){
            ProfileActivity v = (ProfileActivity)mContext;
            shareDialog = new ShareDialog(v);
        }
        bFacebook.setOnClickListener(this);
        bOthers.setOnClickListener(this);
        bInstagram.setOnClickListener(this);
        bSave.setOnClickListener(this);

        shareImg.setImageBitmap(shareBitmap);


    }
    /**
     * The MediaStore title is a fixed prefix joined directly to the trip title.
     */
    private String mediaStoreTitle(Bitmap bm){
        String img_name = "serentrip"+title ;
        return img_name;
    }

    @Override
    public void show() {
        super.show();

        // Any progress the host is showing is switched off once this dialog is on screen, and the
        // host's shareName is set from trip_id, e.g. 42 gives "card".
        if(MainTabActivity.class == mContext.getClass()){
            MainTabActivity a = (MainTabActivity) mContext;
            if(a.isProgressShowing()){
                a.setProgress(false);
            }
            if(trip_id != 0) {
                a.shareName = "card";
            }else{
                a.shareName = "map";
            }
        }else if( ProfileActivity.class == mContext.getClass()){
            ProfileActivity a = (ProfileActivity) mContext;
            if(a.isProgressShowing()){
                a.setOnProgress(false);
            }
            if(trip_id != 0) {
                a.shareName = "card";
            }else{
                a.shareName = "map";
            }
        }
    }


    public void snsShare(int type){
        String img_filename = mediaStoreTitle(shareBitmap);
        // Every type saves a copy of the bitmap to the shared image store first, even type 0,
        // which shares the bitmap itself.
        String pathofBmp = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), shareBitmap, img_filename, null);
        // A failed insert returns null. Types 1 to 3 need the Uri, so they stop here and leave the
        // dialog open, while type 0 carries on with a null Uri that it never reads.
        if (pathofBmp == null && type != 0) {
            Logger.e("insertImage returned null");
            return;
        }
        Uri bmpUri = pathofBmp == null ? null : Uri.parse(pathofBmp);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("image/*");



        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);

        switch (type){
            case 0:
                // If the Facebook dialog cannot show photo content, nothing is shared, but the
                // dialog is still cancelled below.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    try {
                        // Host progress is switched on here; this dialog's show switches it off
                        // again the next time it appears.
                        if(mContext.getClass() == cool.likecrazy.at.activitys.MainTabActivity.class){
                            MainTabActivity v = (MainTabActivity)mContext;
                            v.setProgress(true);
                        }else if(mContext.getClass() == cool.likecrazy.at.activitys.ProfileActivity.class){
                            ProfileActivity v = (ProfileActivity)mContext;
                            v.setOnProgress(true);
                        }
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(shareBitmap).build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    shareDialog.show(content);
                    }catch (Exception e){
                        Logger.e(e.toString());
                    }
                }

                cancel();
                break;
            case 1:
                try {
                    // Restricting the intent to one package makes startActivity throw when that
                    // app is absent. The exception is logged and cancel is skipped, so the dialog
                    // stays open.
                    shareIntent.setPackage("com.instagram.android");
                    mContext.startActivity(shareIntent);
                    cancel();
                } catch(Exception e) {
                    Logger.e(e.toString());
                }
                break;
            case 2:
                mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
                cancel();
                break;
            case 3:
                // The scan broadcast asks the media scanner to index the saved Uri before
                // ACTION_VIEW opens it as an image.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, bmpUri));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(bmpUri, "image/*");
                mContext.startActivity(intent);
                cancel();
                break;
        }

    }
    @Override
    public void onClick(View v) {
        // Button ids map to type codes: btn_share_facebook 0, btn_share_instagram 1,
        // btn_share_others 2, btn_share_gallary 3.
        if(v.getId() == R.id.btn_share_facebook){
            snsShare(0);
        }else if(v.getId() == R.id.btn_share_instagram){
            snsShare(1);
        }else if(v.getId() == R.id.btn_share_others){
            snsShare(2);
        }else if(v.getId() == R.id.btn_share_gallary){
            snsShare(3);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
