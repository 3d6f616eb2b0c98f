/*
 * Shows a general notice from a push message. The background step only broadcasts a badge update
 * and passes the message through unchanged. On the main thread, the notification is posted when
 * the stored user id matches the message's user id, or when the message's user id is 0. Which
 * service a tap starts depends on whether the message carries a URL.
 */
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
import cool.likecrazy.at.objects.GCMNoti;
import cool.likecrazy.at.service.GCM_NotiService;
import cool.likecrazy.at.service.GCM_NotiWebService;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

public class GCM_Noti_Async extends AsyncTask<GCMNoti, String, GCMNoti>{

	Context mContext;

	GCMNoti gcmMsg;

	Notification notify;

	NotificationManager nm;

	public GCM_Noti_Async(Context mContext){
		this.mContext = mContext;
	}


	@Override
	protected GCMNoti doInBackground(GCMNoti... params) {
		gcmMsg = (GCMNoti)params[0];

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// 패키지명
		intent.putExtra("badge_count_package_name", "cool.likecrazy.at");
		// 인텐트명
		intent.putExtra("badge_count_class_name", "cool.likecrazy.at.activitys.IntroActivity");
		// Unlike match messages, this count is neither stored nor added up, so every notice sets
		// the badge to 1.
		intent.putExtra("badge_count", 1);
		mContext.sendBroadcast(intent);
		return gcmMsg;
	}

	@Override
	protected void onPostExecute(GCMNoti result) {
		super.onPostExecute(result);
		if(result != null){
			int my_id = SharedPreferenceUtil.getIntSharedPreference(mContext, "user_id");

			// A user id of 0 in the message lets the notice through for any user on the device.
			if(my_id == gcmMsg.getUser_id() || gcmMsg.getUser_id() == 0){
				send_noti(gcmMsg);
			}
		}

	}

	void send_noti(GCMNoti gcmNoti){
		nm = (NotificationManager) mContext.getApplicationContext().getSystemService(mContext.NOTIFICATION_SERVICE);
		// The first line of the notice serves as both ticker and body text. The second line
		// becomes the title.
		notify = new Notification( R.mipmap.at_icon,gcmNoti.getNotice_firstline(), System.currentTimeMillis());


		// Custom View 생성
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.push_layout);
		contentView.setImageViewResource(R.id.main_image, R.mipmap.at_icon);
		contentView.setTextViewText(R.id.title, gcmNoti.getNotice_secondline());
		contentView.setTextViewText(R.id.message, gcmNoti.getNotice_firstline());

		notify.contentView = contentView;

		Intent notificationIntent;
		// An empty URL opens GCM_NotiService. Otherwise GCM_NotiWebService is used, and the URL is
		// passed through the static Appc.App_Start_NOTI_URL instead of an intent extra. A later
		// notice with a URL therefore overwrites it before an earlier one is tapped.
		if(gcmNoti.getNotice_url().equals("")){
			notificationIntent = new Intent(mContext, GCM_NotiService.class);
		}else{
			notificationIntent = new Intent(mContext, GCM_NotiWebService.class);
			Appc.App_Start_NOTI_URL = gcmMsg.getNotice_url();

		}

		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Fixed id 455444 is shared with match notifications, so a new notice replaces the one
		// currently shown.
		PendingIntent contentIntent = PendingIntent.getService(mContext, 0, notificationIntent, 0);

		notify.contentIntent = contentIntent;

		// NotificationManager.notify(int id, Notification n) 함수로 Notification 을
		// 발생한다.
		nm.notify(455444, notify);


	}
}
