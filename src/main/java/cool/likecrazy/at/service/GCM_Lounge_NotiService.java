/*
 * Cancels the notification posted under a fixed id, starts a GCM_LoungeAsync task with the
 * eventReply field and -1, and stops itself as soon as that task is launched. Binding is not
 * supported: onBind tries to read an EventReply parcelable from the intent extras, logs any
 * failure, and then throws.
 */
package cool.likecrazy.at.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.gcms.GCM_LoungeAsync;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.utils.Logger;

public class GCM_Lounge_NotiService extends Service {
    EventReply eventReply;
    Tracker t;
    public GCM_Lounge_NotiService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            // If the intent has no extras, this throws; the exception is logged and the method
            // still throws below.
            Bundle b = intent.getExtras();
            eventReply = b.getParcelable("EventReply");
        } catch (Exception e) {
            Logger.e(e.toString());
        }


        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes whatever notification was posted under this id; cancelling an id that is not
        // showing has no effect.
        mNotificationManager.cancel(20150401);
        new GCM_LoungeAsync(this, -1, eventReply).execute();

        // execute only queues the task, so the service stops while the task is still running.
        stopSelf();


    }
}
