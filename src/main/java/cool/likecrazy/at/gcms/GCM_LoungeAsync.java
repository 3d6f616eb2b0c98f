/*
 * Runs nothing in the background and returns true at once; then, on the main thread, it restarts
 * the app's launch activity in a fresh task with START_TYPE 1, the same launch GCM_ClickAsync
 * performs.
 */
package cool.likecrazy.at.gcms;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cool.likecrazy.at.objects.EventReply;

public class GCM_LoungeAsync extends AsyncTask<Void, String, Boolean> {
    Context mContext;
    int type;
    EventReply gcmNoti;

    public GCM_LoungeAsync(Context mContext, int type, EventReply gcmNoti) {
        this.mContext = mContext;
        this.type = type;
        this.gcmNoti = gcmNoti;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // NEW_TASK allows startActivity from a non-Activity context, and CLEAR_TASK drops the
        // existing stack so the launch activity becomes the task's root.
        mContext.startActivity(mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName())
                .putExtra("START_TYPE", 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


    }
}
