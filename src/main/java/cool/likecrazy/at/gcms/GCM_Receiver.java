/*
 * Forwards each GCM broadcast to GCM_IntentService, which takes a wake lock and handles the intent
 * off the main thread.
 */
package cool.likecrazy.at.gcms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for receiving the GCM Intent.
 */
public class GCM_Receiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        GCM_IntentService.runIntentInService(context, intent);
        // Reports an OK result code, with no data or extras, to the sender of an ordered
        // broadcast.
        setResult(Activity.RESULT_OK, null /* data */, null /* extra */);

    }
}
