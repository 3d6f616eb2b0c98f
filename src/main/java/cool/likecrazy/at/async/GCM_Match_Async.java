/*
 * Posts a match notification from a push message. The background step adds the message's trip
 * count to a stored badge counter, broadcasts the new count, and downloads the profile image of
 * the other user in the first trip. On the main thread, the notification is posted only if a
 * bitmap came back and the stored user id equals the message's user_id_a. The message is kept in a
 * field between the two phases, so each instance handles a single execute call.
 */
package cool.likecrazy.at.async;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.GCMMatch;
import cool.likecrazy.at.objects.GCMTrip;
import cool.likecrazy.at.service.GCM_MatchService;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GCM_Match_Async extends AsyncTask<GCMMatch, String, Bitmap> {

	Context mContext;

	GCMMatch gcmMsg;

	Notification notify;

	NotificationManager nm;

	Bitmap bitmap = null;

	public GCM_Match_Async(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected Bitmap doInBackground(GCMMatch... params) {
		Bitmap bm = null;
		gcmMsg = params[0];
		// The badge count builds up across messages. For example, a stored 3 plus a message with 2
		// trips gives 5. That value is written back before the broadcast, so the next message adds
		// to it.
		int badge_count = SharedPreferenceUtil.getIntSharedPreference(mContext.getApplicationContext(), "badge_count");
		badge_count += gcmMsg.getTrip().size();
		SharedPreferenceUtil.putIntSharePreference(mContext.getApplicationContext(), "badge_count", badge_count);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// 숫자
		intent.putExtra("badge_count", badge_count);
		// 패키지명
		intent.putExtra("badge_count_package_name", "cool.likecrazy.at");
		// 인텐트명
		intent.putExtra("badge_count_class_name", "cool.likecrazy.at.activitys.IntroActivity");
		mContext.sendBroadcast(intent);

		try {
			// Only the first trip chooses the image. An empty trip list or any download failure is
			// swallowed here and leaves bm null, which stops the notification later.
			bm = getBitmap(Long.toString(((GCMTrip) gcmMsg.getTrip().get(0)).getUser_facebokk_id_b()));
		} catch (Exception e) {
		}

		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			int my_id = SharedPreferenceUtil.getIntSharedPreference(mContext, "user_id");

			// The badge is updated for every message, but the notification shows only when this
			// device's stored user_id matches user_id_a.
			if (my_id == gcmMsg.getUser_id_a()) {
				send_noti(result);
			}
		}

	}

	void send_noti(Bitmap bm) {

		nm = (NotificationManager) mContext.getApplicationContext().getSystemService(mContext.NOTIFICATION_SERVICE);
		int size = gcmMsg.getTrip().size() - 1;
		String message = "";
		// The ticker and the message text are both empty, so the notification's content is the
		// downloaded image in the custom layout.
		notify = new Notification(R.mipmap.at_icon, message, System.currentTimeMillis());

		// Custom View 생성
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.push_layout);
		contentView.setImageViewBitmap(R.id.main_image, bm);
		contentView.setTextViewText(R.id.message, message);
		notify.contentView = contentView;

		// 알림바 클릭시 실행할 Service
		Intent notificationIntent = new Intent(mContext, GCM_MatchService.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// A tap starts GCM_MatchService. Notification id 455444 is also used by GCM_Noti_Async, so
		// a match or a notice replaces whichever of the two is currently showing.
		PendingIntent contentIntent = PendingIntent.getService(mContext, 0, notificationIntent, 0);

		notify.contentIntent = contentIntent;
		// NotificationManager.notify(int id, Notification n) 함수로 Notification 을
		// 발생한다.
		nm.notify(455444, notify);

	}

	/**
	 * Reads the whole response and decodes it into a bitmap. It returns null if the connection or
	 * read throws, or if the data cannot be decoded as an image.
	 */
	public Bitmap getBitmap(String id) {
		Bitmap bm = null;
		try {

			URL aURL = new URL("http://files.host.example/user/" + id + ".jpg");
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();

		} catch (IOException e) {
		}
		return bm;
	}
}
