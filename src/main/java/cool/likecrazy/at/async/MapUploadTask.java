/*
 * Writes a bitmap to a local file through BitmapUtils.persistImage, named after the profile id,
 * and uploads it to S3 with TransferManager. doInBackground polls until the upload reports done,
 * then shuts the manager down whatever the outcome. The result is true unless some step threw an
 * exception.
 */
package cool.likecrazy.at.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.utils.BitmapUtils;
import cool.likecrazy.at.utils.Logger;

import java.io.File;

public class MapUploadTask extends AsyncTask<Bitmap, Long, Boolean> implements ProgressListener {

	Upload upload;
	TransferManager transferManager;
	Context mContext;
	String profileId;

	public MapUploadTask(Context mContext, String profileId) {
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
			// The key is "user/" plus the file name plus "world". For a file named abc.jpg the key
			// is user/abc.jpgworld.
			upload = transferManager.upload("files.host.example", "user/" + tempFile.getName() + "world", tempFile);
			// wait until the upload finishes
			while (true) {
				if (upload.isDone())
					break;

			}
		} catch (Exception e) {
			Logger.e(e.toString());
			return false;
		} finally {
			// This runs in finally, so it also runs after an exception. The null check covers a
			// failure before the manager was created.
			if (transferManager != null)
				transferManager.shutdownNow();
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// upload is read only when result is true, which can only happen after it was assigned
			// and finished.
			if (upload.getState().toString().equals("Completed")) {

			}
		}
	}

	@Override
	public void progressChanged(ProgressEvent progressEvent) {

	}
}
