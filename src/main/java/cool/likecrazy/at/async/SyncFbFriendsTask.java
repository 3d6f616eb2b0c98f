/*
 * Saves a bitmap under the given profile id and uploads it to S3 with TransferManager, polling
 * until done and then shutting the manager down. If the upload succeeded, the main thread marks
 * the first profile as set. It does this both in the "isFirstProfile" preference and in the static
 * Appc.isFirstProfile, then sends an analytics event through the app tracker. Any exception makes
 * the result false, and none of those steps run.
 */
package cool.likecrazy.at.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

import java.io.File;

public class SyncFbFriendsTask extends AsyncTask<Bitmap, Long, Boolean> implements ProgressListener {

        TransferManager transferManager;
        Upload upload;
        Context mContext;
        String profileId;


        public SyncFbFriendsTask(Context mContext, String profileId) {
                this.mContext = mContext;
                this.profileId = profileId;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Bitmap[] args) {

                try {
                        File tempFile = BitmapUtils.persistImage(mContext.getApplicationContext(), args[0], profileId);
                        Logger.e(tempFile.getName());
                        transferManager = new TransferManager(Appc.credentialsProvider);
                        // S3 keys are plain strings, so the leading slash makes this a different
                        // key from the "user/..." keys the other upload tasks write.
                        upload = transferManager.upload("files.host.example", "/user/" + tempFile.getName(), tempFile);
                        // wait until the upload finishes
                        while (true) {
                                if (upload.isDone())
                                        break;

                        }
                } catch (Exception e) {
                        Logger.e(e.toString());
                        return false;
                } finally {
                        // This runs in finally, after success or an exception. The null check
                        // covers a failure before the manager existed.
                        if (transferManager != null)
                                transferManager.shutdownNow();
                }

                return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
                if (result) {
                        // upload is non-null here because true is returned only after the polling
                        // loop. "Completed" is the name of the transfer's finished state.
                        if (upload.getState().toString().equals("Completed")) {

                                // The preference carries the flag into later launches, and the
                                // static field makes it visible to the running process right away.
                                SharedPreferenceUtil.putbooleanSharedPreference(mContext.getApplicationContext(), "isFirstProfile",true);
                                Appc.isFirstProfile = true;
                                Tracker t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                // Advertising-id collection is turned on for this tracker before
                                // the login photo-upload event is sent.
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_login")
                                        .setAction("android_login_photo_upload")
                                        .build());

                        }
                }
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {

        }
}
