/*
 * Handles GCM broadcasts on a worker thread. A receiver calls runIntentInService, which takes a
 * shared partial wake lock, points the intent at this service and starts it; onHandleIntent then
 * dispatches on the action and releases the lock in its finally block. Registration intents post
 * the id to the server's device endpoint through a VolleyRequest, and the two Volley callbacks set
 * or clear the isGCM preference and Appc.isGCM. Message intents parse the message and chat_data
 * extras with Gson and hand each object to its own AsyncTask. The context and the wake lock are
 * static and shared by every intent.
 */
package cool.likecrazy.at.gcms;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.async.GCM_Chat_Async;
import cool.likecrazy.at.async.GCM_NEW_Async;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.GCM;
import cool.likecrazy.at.objects.Joy;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GCM_IntentService extends IntentService implements VolleyResponseInterface {

    /**
     * The class object is the monitor that guards creation and release of the shared wake lock.
     */
    private static final Object LOCK = GCM_IntentService.class;
    NotificationManager mNotificationManager;
    NotificationManager nm;
    Notification notify;
    /**
     * Set by runIntentInService from the caller's context and read later by handleRegistration and
     * the Volley callbacks; being static, it is shared by every intent and every instance.
     */
    private static Context mContext;
    VolleyRequest vrGCM;
    private String registrationId = null;
    /**
     * Created once and reused; wake locks count acquires by default, so each acquire in
     * runIntentInService must be matched by exactly one release in onHandleIntent.
     */
    private static PowerManager.WakeLock sWakeLock;
    /**
     * Holds the last message payload parsed in handleMessage; each new message overwrites it.
     */
    public Joy gcmMsg;
    // one-on-one chat message
    public EventReply gcmChatMsg;


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Loading AsyncTask here initialises the class on the main thread, where onCreate
            // runs, before handleMessage starts tasks from the worker thread.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the Android runtime.
     */
    public GCM_IntentService() {
        super("GCM_IntentService");
    }

    /**
     * Runs on the receiver's thread. The lock is acquired before startService so the device stays
     * awake until onHandleIntent releases it. Only the intent's component is changed, so the
     * service sees the broadcast's own action and extras.
     */
    static void runIntentInService(Context context, Intent intent) {
        mContext = context;

        // Synchronised so that two concurrent callers cannot each create a wake lock.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "my_wakelock");
            }
        }
        sWakeLock.acquire();
        intent.setClassName(context, GCM_IntentService.class
                .getName());
        context.startService(intent);

    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            // Actions other than REGISTRATION and RECEIVE do nothing, but they still release the
            // wake lock in the finally block.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                Logger.e("REGISTRATION");
                handleRegistration(intent);
            } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                handleMessage(intent);
            }
        } finally {
            // release the wake lock so the device can go to sleep
            synchronized (LOCK) {
                sWakeLock.release();
            }

        }

    }

    /**
     * Posts the registration id to the server while the isGCM preference is false or the id is not
     * the one posted last. The error and unregistered extras are read but never cause a retry.
     */
    private void handleRegistration(Intent intent) {
        registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        // A null id, as in an error or unregistration intent, skips the post, and only the error
        // check below runs.
        if (registrationId != null) {
            Logger.e("registrationId == " + registrationId);

            // Only its getUdid is used here, to build the request path.
            GCM g = new GCM(mContext, registrationId);
            // Reloads the stored flag so that the check below uses the saved value rather than
            // whatever the static field last held.
            Appc.isGCM = SharedPreferenceUtil.getbooleanSharedPreference(
                    mContext.getApplicationContext(),
                    "isGCM");

            // send each registration id to the server only once
            if (!Appc.isGCM || !registrationId.equals(SharedPreferenceUtil.getStringSharedPreference(
                    mContext.getApplicationContext(), "gcm_registration_id"))) {
                // For a udid of u1 the path is user/u1/device and the body is
                // {"device_type":"GCM","device_id":<id>}; the tag "device" routes both Volley
                // callbacks into their isGCM branches.
                vrGCM = new VolleyRequest(false,
                        "user/" + g.getUdid() + "/device", "device",
                        1, 0, 0);
                vrGCM.addListener(this);
                vrGCM.setJsonPostBody(forGCM(registrationId));
                vrGCM.JsonRequest();
                // The flag is set as soon as the request is queued. The success callback sets it
                // again; the error callback clears it so a later registration posts the id again.
                Appc.isGCM = true;
                SharedPreferenceUtil.putbooleanSharedPreference(
                        mContext.getApplicationContext(),
                        "isGCM", true);
                // Storing the id lets the check above skip the post when the same id arrives again
                // while isGCM is true.
                SharedPreferenceUtil.putStringSharedPreference(
                        mContext.getApplicationContext(),
                        "gcm_registration_id", registrationId);
            }
        }
        if (error != null) {
            // SERVICE_NOT_AVAILABLE is not logged; every other error is logged at info level.
            if (!"SERVICE_NOT_AVAILABLE".equals(error)) {
                Log.i("GCM", "Received error: " + error);
            }
        }
    }

    /**
     * Only MESSAGE_TYPE_MESSAGE intents with a non-empty bundle are processed. The message and
     * chat_data extras are handled independently, so one intent can start both tasks.
     */
    private void handleMessage(Intent intent) {
        Bundle bundle = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!bundle.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // send errors are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                // deleted messages are ignored
            }// If it's a regular GCM message, do some work.
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                try {
                    if (bundle.getString("message") != null) {
                        // Building a JSONObject first rejects malformed text with a JSONException
                        // before Gson runs; the re-serialised text is what both Gson and
                        // GCM_NEW_Async receive.
                        JSONObject json = new JSONObject(bundle.getString("message"));
                        Gson gson = new Gson();
                        gcmMsg = gson.fromJson(json.toString(), Joy.class);

                        new GCM_NEW_Async(getApplicationContext(), json.toString()).execute(gcmMsg);
                    }
                } catch (JSONException jsonex) {
                    // malformed payloads are ignored
                } catch (NullPointerException ex) {
                    // Stops the service on a null-pointer failure; the chat_data block below still
                    // runs for this intent.
                    stopSelf();
                }

                try {
                    if (bundle.getString("chat_data") != null) {
                        JSONObject json = new JSONObject(bundle.getString("chat_data"));
                        Gson gson = new Gson();
                        gcmChatMsg = gson.fromJson(json.toString(), EventReply.class);

                        // GCM_Chat_Async receives only the parsed EventReply, not the raw JSON
                        // text that GCM_NEW_Async gets.
                        new GCM_Chat_Async(getApplicationContext()).execute(gcmChatMsg);
                    }


                } catch (JSONException jsonex) {
                    // malformed payloads are ignored
                } catch (NullPointerException ex) {
                    stopSelf();
                }
            }
        }
    }

    //Volley Response
    @Override
    public void VolleyJsonReturn(String tag, JSONObject jo) {
        // Success callback of the device request: the "device" tag confirms registration by
        // setting the flag in the preference and in Appc.
        Logger.e(jo.toString());
        if (tag.equals("device")) {
            SharedPreferenceUtil.putbooleanSharedPreference(
                    mContext.getApplicationContext(), "isGCM",
                    true);
            Logger.e("isGCM == true");
            Appc.isGCM = true;
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int statuscode, String jo) {
        // A failed device post clears the flag in both places, so the next registration intent
        // posts the id again even when it matches the stored one.
        if (tag.equals("device")) {
            SharedPreferenceUtil.putbooleanSharedPreference(
                    mContext.getApplicationContext(), "isGCM",
                    false);
            Appc.isGCM = false;
        }
    }

    /**
     * Builds {"device_type":"GCM","device_id":id}; if put throws, the exception is logged and the
     * partly filled object is returned.
     */
    public JSONObject forGCM(String id) {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("device_type", "GCM");
            jo.put("device_id", id);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return jo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
