package cool.likecrazy.at.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.gcms.GCM_ClickAsync;

/**
 * Tap target of a notice notification: clears it and reopens the app on the notifications tab.
 */
public class GCM_NotiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(455444);

        // MainTabActivity opens tab App_Start_Type, then the web address if one is kept.
        Appc.App_Start_Type = startType();
        if (!keepsNoticeUrl()) {
            Appc.App_Start_NOTI_URL = "";
        }
        new GCM_ClickAsync(getApplicationContext(), Appc.App_Start_Type).execute();
        stopSelf();
    }

    /** The tab the app reopens on: 2, notifications. */
    protected int startType() {
        return 2;
    }

    /** Whether the tap opens the address left in Appc.App_Start_NOTI_URL. */
    protected boolean keepsNoticeUrl() {
        return false;
    }
}
