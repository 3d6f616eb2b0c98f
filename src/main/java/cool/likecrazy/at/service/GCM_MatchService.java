package cool.likecrazy.at.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.gcms.GCM_ClickAsync;

/**
 * Tap target of a match notification: clears it and reopens the app on my profile, where my
 * trips show their new matches.
 */
public class GCM_MatchService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(455444);

        // MainTabActivity opens tab App_Start_Type (3 my profile); no web address to open.
        Appc.App_Start_Type = 3;
        Appc.App_Start_NOTI_URL = "";
        new GCM_ClickAsync(getApplicationContext(), Appc.App_Start_Type).execute();
        stopSelf();
    }
}
