/*
 * Turns one incoming chat reply into UI updates on the main thread. doInBackground only passes its
 * first argument through, so the real work happens in onPostExecute. It first broadcasts the reply
 * with its story id, then calls send_noti when that chat is not on screen. send_noti builds the
 * notification with the shared push_layout and the same sound or vibration choice as
 * GCM_NEW_Async.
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
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.service.GCM_Lounge_NotiService;

/**
 * Handles an event chat push (an EventReply): broadcasts EVENT_STORY_REPLY so the open event
 * list moves that event to the top, and posts a chat notification unless that chat is open.
 */
public class GCM_Chat_Async extends AsyncTask<EventReply, String, EventReply> {

    Context mContext;

    Notification notify;

    NotificationManager nm;

    public GCM_Chat_Async(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected EventReply doInBackground(EventReply... params) {
        // Only the first argument is used. execute needs at least one argument, or this throws
        // ArrayIndexOutOfBoundsException.
        return params[0];
    }

    @Override
    protected void onPostExecute(EventReply eventReply) {
        super.onPostExecute(eventReply);
        // A null reply sends neither the broadcast nor a notification.
        if (eventReply != null) {
            Intent intent = new Intent("EVENT_STORY_REPLY");
            intent.putExtra("story_id", eventReply.getStory_id());
            intent.putExtra("event_reply", eventReply);
            // The broadcast goes out before the on-screen check, so the event list updates even
            // while that chat is open.
            mContext.sendBroadcast(intent);

            // EventDetailActivity holds the id of the chat on screen in Appc.viewLoungeEventId.
            if (Appc.viewLoungeEventId != eventReply.getStory_id()) {
                // Reached only when another chat, or none, is on screen.
                send_noti(eventReply);
            }
        }
    }

    void send_noti(EventReply eventReply) {
        String message = eventReply.getPush_message();
        // An absent or empty push_message falls back to the user name, " : ", then the reply text.
        if (message == null || message.equals("")) {
            message = eventReply.getUser_name() + " : " + eventReply.getEvent_reply_text();
        }

        nm = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // This constructor takes the status-bar icon, the ticker text and the post time.
        notify = new Notification(R.mipmap.at_icon, message, System.currentTimeMillis());
        notify.defaults = GCM_NEW_Async.getAlarmDefaults();

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.push_layout);
        contentView.setImageViewResource(R.id.main_image, R.mipmap.at_icon);
        contentView.setTextViewText(R.id.title, mContext.getString(R.string.app_name));
        contentView.setTextViewText(R.id.message, message);
        // The custom content view replaces the standard title and text layout.
        notify.contentView = contentView;

        Intent notificationIntent = new Intent(mContext, GCM_Lounge_NotiService.class);
        notificationIntent.putExtra("EventReply", eventReply);
        // FLAG_UPDATE_CURRENT makes the existing PendingIntent carry this reply's extras. Without
        // it, a later chat push would still open the first reply.
        notify.contentIntent = PendingIntent.getService(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // GCM_Lounge_NotiService cancels the notification under this id when it is tapped.
        nm.notify(20150401, notify);
    }
}
