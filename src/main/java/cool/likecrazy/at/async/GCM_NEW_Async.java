package cool.likecrazy.at.async;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Joy;
import cool.likecrazy.at.service.GCM_NotiService;
import cool.likecrazy.at.service.GCM_NotiWebService;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.utils.Utils;

/**
 * Handles a notification push (a Joy): raises the launcher badge, and for the signed-in user
 * posts the notification and broadcasts PUSH with the Joy so an open notifications tab shows it.
 */
public class GCM_NEW_Async extends AsyncTask<Joy, String, Joy> {

    Context mContext;

    /**
     * The push payload as received.
     */
    String json;

    Notification notify;

    NotificationManager nm;

    public GCM_NEW_Async(Context mContext, String json) {
        this.mContext = mContext;
        this.json = json;
    }

    @Override
    protected Joy doInBackground(Joy... params) {
        Logger.e(json);

        // One more unread notification on the launcher icon. Opening the app sets it back to 0.
        int badge_count = SharedPreferenceUtil.getIntSharedPreference(mContext.getApplicationContext(), "badge_count") + 1;
        SharedPreferenceUtil.putIntSharePreference(mContext.getApplicationContext(), "badge_count", badge_count);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badge_count);
        intent.putExtra("badge_count_package_name", mContext.getPackageName());
        intent.putExtra("badge_count_class_name", Appc.getLauncherClassName(mContext.getApplicationContext()));
        mContext.sendBroadcast(intent);

        return params[0];
    }

    @Override
    protected void onPostExecute(Joy joy) {
        super.onPostExecute(joy);
        if (joy != null) {
            int my_id = SharedPreferenceUtil.getIntSharedPreference(mContext, "my_user_id");

            // A receiver id of 0 means the notification is for every user.
            if (my_id == joy.getReceiver_user_id() || joy.getReceiver_user_id() == 0) {
                send_noti(joy);

                Intent push = new Intent("PUSH");
                push.putExtra("joy", joy);
                mContext.sendBroadcast(push);
            }
        }
    }

    void send_noti(Joy joy) {
        String message = Utils.getJoyMsg(mContext, joy);

        nm = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notify = new Notification(R.mipmap.at_icon, message, System.currentTimeMillis());
        notify.defaults = getAlarmDefaults();

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.push_layout);
        contentView.setImageViewResource(R.id.main_image, R.mipmap.at_icon);
        contentView.setTextViewText(R.id.title, mContext.getString(R.string.app_name));
        contentView.setTextViewText(R.id.message, message);
        notify.contentView = contentView;

        // A notification with a web address opens it (the address waits in App_Start_NOTI_URL);
        // any other opens the app on its notifications tab.
        Intent notificationIntent;
        if (joy.getRedirect_url() == null || joy.getRedirect_url().equals("")) {
            notificationIntent = new Intent(mContext, GCM_NotiService.class);
        } else {
            notificationIntent = new Intent(mContext, GCM_NotiWebService.class);
            Appc.App_Start_NOTI_URL = joy.getRedirect_url();
        }
        notify.contentIntent = PendingIntent.getService(mContext, 0, notificationIntent, 0);

        nm.notify(455444, notify);
    }

    /**
     * Sound, vibration or silence, as chosen with the alarm button of the notifications tab
     * (Appc.isAlramSet -1, 0, 1).
     */
    static int getAlarmDefaults() {
        if (Appc.isAlramSet == -1) return Notification.DEFAULT_SOUND;
        if (Appc.isAlramSet == 0) return Notification.DEFAULT_VIBRATE;
        return 0;
    }
}
