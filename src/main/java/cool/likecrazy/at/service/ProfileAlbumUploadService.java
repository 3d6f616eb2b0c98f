/*
 * Copies a photo from its source URL into the current user's profile album. Each start command
 * reads a FacebookPhoto extra and downloads its image on a background task. On success, the
 * download hands the bitmap to an upload task, which writes it to a file and queues an S3 transfer
 * through TransferUtility. When the transfer reports COMPLETED, the shared vrPhoto request posts
 * the photo's metadata to the user's photo path, and a preference keyed by user and photo id is
 * set to true. Each upload_photo response decrements pendingUploads, and the service stops once
 * the count reaches zero.
 */
package cool.likecrazy.at.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.objects.FacebookPhoto;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAlbumUploadService extends Service implements VolleyResponseInterface{
    /**
     * One request object shared by all starts and replaced by each new start, so a transfer that
     * completes later posts through whichever request was built last.
     */
    VolleyRequest vrPhoto;
    /**
     * Holds only the newest start id; stopSelf with it stops the service only if no later start
     * has arrived since.
     */
    int startId=0;
    /**
     * Raised once per start command and lowered once per upload_photo response.
     */
    int pendingUploads=0;
    FacebookPhoto facebookPhoto;
    public ProfileAlbumUploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.e(intent.getData().toString());

        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
        // A null intent throws here; the catch below logs it and skips the rest of this start.
        facebookPhoto = intent.getParcelableExtra("data");
        this.startId = startId;

        // vrPhoto is assigned further down this method. The upload that reads it can only begin
        // from the download's onPostExecute, which runs on the main thread after this method
        // returns.
        new ProfileAlbumDownloadTask(getApplicationContext()).execute(facebookPhoto);
        pendingUploads++;
        Logger.e("start Service == "+ startId);
        // The "upload_photo" tag is what VolleyJsonReturn matches to count a finished upload.
        vrPhoto = new VolleyRequest(true, "user/" + Appc.my_user_id + "/photo", "upload_photo", 1, 0, 0);
        vrPhoto.addListener(ProfileAlbumUploadService.this);


        }catch (Exception e){
            Logger.e(e.toString());
        }

        // Uses Service's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void VolleyJsonReturn(String strTag, JSONObject response) {
        try{
            if(strTag.equals("upload_photo")){
                Logger.e(response.toString());
                // Pre-decrement. With two starts pending, the first response leaves 1 and the
                // service keeps running; the second leaves 0 and stops it with the latest start
                // id.
                if(--pendingUploads <= 0){
                    stopSelf(startId);
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public void VolleyErrorReturn(String strTag, int code, String message) {

    }

    /**
     * The file name <user id>_<photo id>.jpg matches the name the upload task writes and the S3
     * key suffix. A JSONException is logged and the partly filled object is still returned.
     */
    public static JSONObject createPhotoJson(FacebookPhoto photo){
        JSONObject json = new JSONObject();
        try {
            json.put("user_id",Appc.my_user_id);
            json.put("user_photo_file_name", Appc.my_user_id+"_"+photo.getId()+".jpg");
            json.put("user_photo_width",photo.getWidth());
            json.put("user_photo_height",photo.getHeight());
            json.put("facebook_photo", 1);


        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        return json;
    }

    @Override
    public void onDestroy() {
        Logger.e("Service Stop Id == "+ startId);
        super.onDestroy();
    }

    /**
     * Saves the bitmap and queues its S3 transfer; the Boolean only says whether queuing
     * succeeded, because completion arrives later through the TransferListener.
     */
    class ProfileAlbumUploadTask extends AsyncTask<Bitmap, Long, Boolean> implements ProgressListener{
        TransferManager transferManager;
        ObjectMetadata metadata;
        TransferUtility transferUtility;

        Upload upload;
        Context mContext;
        FacebookPhoto facebookPhoto;
        int lastObserverId = -1;

        public ProfileAlbumUploadTask(Context context,FacebookPhoto facebookPhoto){
            mContext = context;
            this.facebookPhoto = facebookPhoto;
            metadata = new ObjectMetadata();
            // Sets Cache-Control to one year (31536000 seconds) on every object this task uploads.
            metadata.setCacheControl("public, max-age=31536000");
            transferUtility = new TransferUtility(Appc.sS3Client, mContext);
        }
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Boolean doInBackground(Bitmap... arg0) {
            try{

                // Persists the bitmap under the same <user id>_<photo id>.jpg name that
                // createPhotoJson sends, so the S3 key and the server record refer to the same
                // file.
                File uploadFile = BitmapUtils.persistImage(mContext.getApplicationContext(), arg0[0], Appc.my_user_id + "_" + facebookPhoto.getId() + ".jpg");
                TransferObserver observer = transferUtility.upload(
                        "files.example",
                        "user_photo/"+uploadFile.getName(),
                        uploadFile,
                        metadata
                );

                Logger.e("http://files.example/user_photo/"+uploadFile.getName());
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // State is compared by its name. Only COMPLETED triggers the server post
                        // and the preference flag; every other state does nothing here.
                        if(state.toString().equals("COMPLETED")){
                            vrPhoto.setJsonPostBody(createPhotoJson(facebookPhoto));
                            vrPhoto.JsonRequest();
                            // Key <user id>_<photo id> marks this photo as uploaded for the
                            // current user.
                            SharedPreferenceUtil.putbooleanSharedPreference(mContext.getApplicationContext(), Appc.my_user_id + "_" + facebookPhoto.getId(), true);

                        }


                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        Logger.e(ex.toString());
                    }
                });



            }catch (Exception e){
                Logger.e(e.toString());
                // Any failure before the listener is attached ends the task with false.
                return false;
            }

            return true;


        }
        @Override
        protected void onPostExecute(Boolean bDone) {
            if(bDone){

            }


        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {

        }
    }


    /**
     * Fetches the photo's source image off the main thread. On the main thread, it then starts a
     * new upload task only when a non-null bitmap came back.
     */
    class ProfileAlbumDownloadTask extends AsyncTask<FacebookPhoto, String, Bitmap> {

        Bitmap bitmap = null;
        FacebookPhoto facebookPhoto;
        Context mContext;

        public ProfileAlbumDownloadTask(Context context) {
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(FacebookPhoto... arg0) {
            // Kept in a field so onPostExecute can hand the same photo to the upload task.
            facebookPhoto = arg0[0];
            Bitmap bm = null;
            try {
                // Any exception here, such as a null photo or source, leaves bm null.
                bm = getBitmap(facebookPhoto.getSource());
            } catch (Exception e) {
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                new ProfileAlbumUploadTask(mContext,facebookPhoto).execute(result);
            }
        }

        /**
         * Opens the URL, decodes the stream into a Bitmap and closes both streams. An IOException
         * returns null, and decodeStream also returns null for data it cannot decode.
         */
        public Bitmap getBitmap(String url) {
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (IOException e) {
            }
            return bm;
        }

    }
}
