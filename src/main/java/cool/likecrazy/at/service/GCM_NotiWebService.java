package cool.likecrazy.at.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.gcms.GCM_ClickAsync;

/**
 * Tap target of a notice notification with a web address: clears it and reopens the app, which
 * then opens the address GCM_Noti_Async or GCM_NEW_Async left in Appc.App_Start_NOTI_URL.
 */
public class GCM_NotiWebService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(455444);

        // MainTabActivity opens tab App_Start_Type (2 notifications) and then the address in
        // App_Start_NOTI_URL.
        Appc.App_Start_Type = 2;
        new GCM_ClickAsync(getApplicationContext(), Appc.App_Start_Type).execute();
        stopSelf();
    }
}
