/*
 * Keeps a context but does no work with its bitmap arguments: doInBackground returns true at once
 * and onPostExecute ignores it.
 */
package cool.likecrazy.at.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ShareContentMakeTask extends AsyncTask<Bitmap, Long, Boolean> {

	Context mContext;
	String profileId;


	public ShareContentMakeTask(Context mContext) {
		this.mContext = mContext;

	}

	@Override
	protected Boolean doInBackground(Bitmap[] args) {


		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}


}
