/*
 * Saves a bitmap under the profile id plus ".jpg" and queues its upload to S3 through
 * TransferUtility, with a one-year Cache-Control header. doInBackground does not wait for the
 * transfer to finish. It returns true once the upload is queued and the listener attached, so true
 * means started, not finished. Completion is recorded later, when the listener sets the
 * "isProfileUploaded0701" preference.
 */
package cool.likecrazy.at.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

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
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

import java.io.File;

public class S3UploadTask extends AsyncTask<Bitmap, Long, Boolean> implements ProgressListener {

	TransferManager transferManager;
	Upload upload;
	Context mContext;
	String profileId;


	public S3UploadTask(Context mContext, String profileId) {
		this.mContext = mContext;
		// The suffix is added here, so persistImage receives, for example, "42.jpg" for profile id
		// "42".
		this.profileId = profileId + ".jpg";
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Boolean doInBackground(Bitmap[] args) {

		try {
			File tempFile = BitmapUtils.persistImage(mContext.getApplicationContext(), args[0],profileId);
			Logger.e(tempFile.getName());

			ObjectMetadata metadata = new ObjectMetadata();
			// 31536000 seconds is 365 days × 86400 seconds.
			metadata.setCacheControl("public, max-age=" + 31536000);

			TransferUtility transferUtility = new TransferUtility(Appc.sS3Client, mContext);
			// The object key is "user/" plus the persisted file name, for example user/42.jpg.
			TransferObserver transferObserver = transferUtility.upload(
					"files.host.example",     /* The bucket to upload to */
					"user/" + tempFile.getName(),    /* The key for the uploaded object */
					tempFile,        /* The file where the data to upload exists */
					metadata
			);
			transferObserver.setTransferListener(new TransferListener() {
				@Override
				public void onStateChanged(int id, TransferState state) {

					// Only the COMPLETED state writes the flag. Errors are only logged, so after a
					// failure the preference stays unset.
					if(state.toString().equals("COMPLETED")){
						Logger.e(state.toString());
						SharedPreferenceUtil.putbooleanSharedPreference(mContext.getApplicationContext(), "isProfileUploaded0701",true);
					}

				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					int percentage = (int) (bytesCurrent / bytesTotal * 100);
				}

				@Override
				public void onError(int id, Exception ex) {
					Logger.e(ex.toString());
				}
			});
		} catch (Exception e) {
			Logger.e(e.toString());
			return false;
		}

		// Reached as soon as the transfer is queued; the upload's outcome arrives later through
		// the listener.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
		}
	}

	@Override
	public void progressChanged(ProgressEvent progressEvent) {
	}
}
