/*
 * Runs nothing in the background and returns true at once; afterwards, on the main thread, it
 * relaunches the app's launch activity in a fresh task, with START_TYPE set to 1.
 */
package cool.likecrazy.at.gcms;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class GCM_ClickAsync extends AsyncTask<Void, String, Boolean> {
    Context mContext;
    int type;

    public GCM_ClickAsync(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // NEW_TASK lets a non-Activity context, such as an application context, call
        // startActivity, and CLEAR_TASK removes the existing activity stack before the launch
        // activity starts.
        mContext.startActivity(mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName())
                .putExtra("START_TYPE", 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }
}
