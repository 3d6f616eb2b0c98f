/*
 * Base activity that tracks whether the whole app is in the foreground through static flags shared
 * by every subclass instance, and runs app-level startup work only on the first start after the
 * app was in the background. That work reads the screen size, sets the language, checks GCM
 * registration, resets the launcher badge, tracks the Facebook access token, posts a device login,
 * and then fetches the Facebook profile and friends in one Graph batch. When the batch finishes,
 * the timezone and friend list are compared with values saved in SharedPreferences, and only
 * changed values are posted to the backend. Backend replies come back through VolleyJsonReturn and
 * VolleyErrorReturn, which match each reply by its tag.
 */
package cool.likecrazy.at.activitys;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.async.ProfileAlbumUploadTask;
import cool.likecrazy.at.gcms.GCM_Utils;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.utils.Utils;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements VolleyResponseInterface {

    /**
     * Serialized friends array from the latest Graph batch; it is saved under "MyFriendsRequest"
     * only after the "friend" post succeeds.
     */
    String currentFreindsList;
    /**
     * Replaced by setAccessTokenTracking and stopped in onDestroy.
     */
    AccessTokenTracker accessTokenTracker;
    public CallbackManager callbackManager;

    /**
     * All three are built in Login. Only vrLogin is sent there; checkTimezone and checkFriendsList
     * later reuse vrTimeZone and vrFreind, so Login must run before the Graph batch completes.
     */
    VolleyRequest vrLogin, vrTimeZone, vrFreind;

    public static ConnectivityManager cManager;
    public static NetworkInfo mobile;
    public static NetworkInfo wifi;
    /**
     * Numeric form of the Graph "timezone" field, set on every checkTimezone call whether or not
     * it changed.
     */
    public double user_timezone;

    /**
     * Filled by the two Graph callbacks and read together in onBatchCompleted; each stays null if
     * its request returned nothing.
     */
    JSONObject meJSONObject;
    JSONArray friendsJSONArray;

    /**
     * An empty string means no album of type "profile" has been seen.
     */
    public String user_Album_id = "";
    /**
     * Static, so the flags are shared across all activities extending this class and carry
     * foreground state from one screen to the next.
     */
    public static boolean isAppInFg = false;
    public static boolean isScrInFg = false;
    public static boolean isChangeScrFg = false;
    public String shareName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created per activity before onActivityResult can forward results to it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onStart() {
        // A false flag means no screen of the app is showing, so this start counts as the app
        // returning to the foreground.
        if (!isAppInFg) {
            isAppInFg = true;
            isChangeScrFg = false;
            onAppStart();
        } else {
            // Marks a switch between screens so that the onStop of the previous screen does not
            // treat it as the app leaving.
            isChangeScrFg = true;
        }
        isScrInFg = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Android runs the new screen's onStart before the old screen's onStop. Example: A opens
        // B, B.onStart sets isChangeScrFg and isScrInFg true, and A.onStop then skips the pause.
        // Pressing Home next calls B.onStop while isScrInFg is already false, so onAppPause runs.
        if (!isScrInFg || !isChangeScrFg) {
            isAppInFg = false;
            onAppPause();
        }
        isScrInFg = false;
    }


    /**
     * Any exception in the try block skips the rest of that block but is only logged; the
     * rate-review and APP_STATE steps after the catch still run.
     */
    public void onAppStart() {
        try {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            Appc.screenWidth = displaymetrics.widthPixels;
            Appc.screenHeight = displaymetrics.heightPixels;

            Appc.setSystemLangauge(getApplicationContext());

            Locale mLocale = getResources().getConfiguration().locale;
            mLocale.getLanguage();

            onDeviceCheck();

            Appc.isNoti(getApplicationContext());

            // Asks the launcher to show a zero badge and stores the matching zero count.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", "cool.likecrazy.at");
            intent.putExtra("badge_count_class_name", Appc.getLauncherClassName(getApplicationContext()));
            intent.putExtra("badge_count", 0);
            sendBroadcast(intent);
            SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "badge_count", 0);

            // Order matters here: the tracker sets Appc.accessToken before the Graph requests read
            // it, and Login creates the requests that the batch callback later sends.
            setAccessTokenTracking();
            Login();
            setMeNFriendsTraking();

            // When Appc.isAfter30_Min reports true, the stories query is rebuilt and a refresh
            // broadcast is sent.
            if (Appc.isAfter30_Min(getApplicationContext())) {
                Appc.stories_qeury = Appc.init_stories_query();
                Logger.e("return resume and 5min");
                BroadCastUtils.broadCastRefresh(this);
            }

        } catch (Exception err) {
            Logger.e(err.toString());
        }

        Appc.MANAGE_RATE_REVIEW(getApplicationContext());

        // APP_STATE is kept both in SharedPreferences and in the static field; onAppPause writes 0
        // to both.
        SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "APP_STATE", 1);
        Appc.APP_STATE = 1;
        Appc.activityResumed();

    }

    /**
     * Runs only from onStop once the app as a whole has left the foreground.
     */
    public void onAppPause() {

        Appc.setLastTime(getApplicationContext());
        SharedPreferenceUtil.putIntSharePreference(getApplicationContext(), "APP_STATE", 0);
        Appc.APP_STATE = 0;
        Appc.activityPaused();
    }

    public void Login() {

        vrLogin = new VolleyRequest(true, "login/" + Appc.my_user_id, "login", 2, 0, 0);
        vrLogin.addListener(BaseActivity.this);
        vrLogin.setJsonPostBody(Utils.setUserlastdevice("GCM"));
        vrLogin.JsonRequest();

        vrTimeZone = new VolleyRequest(true, "user/" + Appc.my_user_id + "/timezone", "timezone", 2, 0, 0);
        vrTimeZone.addListener(BaseActivity.this);

        vrFreind = new VolleyRequest(true, "friend", "friend", 1, 0, 0);
        vrFreind.addListener(BaseActivity.this);


    }



    /**
     * GCM setup runs only while the stored "isGCM" flag is false.
     */
    public void onDeviceCheck() {

        Appc.isGCM = SharedPreferenceUtil.getbooleanSharedPreference(getApplicationContext(), "isGCM");

        if (!Appc.isGCM) {
            GCM_Utils.init_GCM(getApplicationContext());
        }
    }

    public void setAccessTokenTracking() {
        Appc.accessToken = AccessToken.getCurrentAccessToken();
        // Stopping any earlier tracker first means repeated calls leave a single tracker running.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // Both the SDK's current token and the Appc copy are updated with the new token.
                AccessToken.setCurrentAccessToken(currentAccessToken);
                try {
                    Appc.accessToken = AccessToken.getCurrentAccessToken();
                } catch (Exception err) {
                    Logger.e(err.toString());
                }
            }
        };
        accessTokenTracker.startTracking();
    }

    /**
     * The stored and fetched values are compared as strings, for example "9" against "9.0" counts
     * as a change. On a change, such as "-5" against stored "9", it saves "-5", sets
     * Appc.user_timezone to -5.0, and posts {"user_timezone":-5.0}. A missing key or a null object
     * is only logged, and nothing is sent.
     */
    private void checkTimezone(JSONObject fJsonObject) {

        try {
            JSONObject jsonObject = new JSONObject();
            try {

                String user_sTimezone = fJsonObject.getString("timezone");
                user_timezone = Double.parseDouble(user_sTimezone);
                String old_user_timezone_string = SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "user_timezone_string");


                Logger.e("before user_timezone == " + user_timezone);
                Logger.e("user_sTimezone == " + user_sTimezone);
                Logger.e("old_user_timezone_string == " + old_user_timezone_string);
                if (!user_sTimezone.equals(old_user_timezone_string)) {
                    Appc.user_timezone = user_timezone;
                    SharedPreferenceUtil.putStringSharedPreference(getApplicationContext(), "user_timezone_string", user_sTimezone);
                    jsonObject.put("user_timezone", user_timezone);
                    vrTimeZone.setJsonPostBody(jsonObject);
                    Logger.e(jsonObject.toString());
                    vrTimeZone.JsonRequest();
                    Logger.e("user_timezone update");
                }
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
        } catch (Exception err) {
            Logger.e(err.toString());
        }
    }


    /**
     * Scans albums.data, and the last entry whose type is "profile" wins. With no "albums" key,
     * user_Album_id keeps its previous value.
     */
    private void checkProfileAlbums(JSONObject fJsonObject) {
        try {
            try {
                if (!fJsonObject.isNull("albums")) {
                    JSONArray albumDataJsonArray = fJsonObject.getJSONObject("albums").getJSONArray("data");
                    for (int i = 0; i < albumDataJsonArray.length(); i++) {
                        JSONObject object = albumDataJsonArray.getJSONObject(i);
                        if (object.getString("type").equals("profile")) {
                            user_Album_id = object.getString("id");
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.e("check Profile Albums json error == " + e.toString());
            }
        } catch (Exception err) {
            Logger.e("check Profile Albums error == " + err.toString());
        }
    }

    /**
     * Posts only when the serialized list differs from the saved one and is non-empty. Because the
     * list is saved only after a successful post, a failed post is retried on the next app start.
     * A null array throws inside the try and is only logged.
     */
    public void checkFriendsList(JSONArray jsonArray) {

        try {
            Logger.e("friends List == " + jsonArray.length());

            String oldFreindsList = SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "MyFriendsRequest");
            currentFreindsList = jsonArray.toString();

            if (!oldFreindsList.equals(currentFreindsList)) {
                if (jsonArray.length() > 0) {
                    vrFreind.setJsonPostBody(forFriend(jsonArray));
                    vrFreind.JsonRequest();
                }
            }
        } catch (Exception err) {
            Logger.e(err.toString());
        }

    }


    /**
     * Builds {"friend":[{"user_facebook_id_a":my id,"user_facebook_id_b":friend id},...]} with
     * each friend id parsed as a long. A non-numeric id throws NumberFormatException, which this
     * catch does not handle, so it reaches the caller. A JSONException before the object is
     * created returns null.
     */
    public JSONObject forFriend(JSONArray fJsonArray) {
        JSONObject jsonObject = null;
        try {

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < fJsonArray.length(); i++) {
                jsonArray.put(new JSONObject().put("user_facebook_id_a", Appc.my_facebook_id).put("user_facebook_id_b", Long.parseLong(fJsonArray.getJSONObject(i).getString("id"))));
            }
            jsonObject = new JSONObject();
            jsonObject.put("friend", jsonArray);


        } catch (JSONException err) {
            Logger.e("At" + err.toString());
        }
        return jsonObject;
    }


    /**
     * The "me" and friends requests run in one batch, and each callback stores its result in a
     * field. onBatchCompleted runs after both and passes those fields to checkTimezone and
     * checkFriendsList. The "me" callback also starts a second batch that loads photos from the
     * profile album.
     */
    public void setMeNFriendsTraking() {
        GraphRequest me = GraphRequest.newMeRequest(
                Appc.accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject jsonObject,
                            GraphResponse response) {
                        meJSONObject = jsonObject;
                        checkProfileAlbums(meJSONObject);

                        // Only when a profile album was found are up to 30 of its photos, with
                        // only the "images" field, fetched and handed as raw JSON text to
                        // ProfileAlbumUploadTask.
                        if (!user_Album_id.equals("")) {

                            GraphRequest profileAlbum = new GraphRequest(Appc.accessToken, "/" + user_Album_id + "/photos", null, HttpMethod.GET, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {

                                    try {

                                        String profileAlbumsData = response.getJSONObject().toString();
                                        new ProfileAlbumUploadTask(getApplicationContext()).execute(profileAlbumsData);


                                    } catch (Exception e) {
                                        Logger.e("profile album photos error == " + e.toString());
                                    }
                                }
                            });

                            Bundle paramsAlbum = new Bundle();
                            paramsAlbum.putString("fields", "images");
                            paramsAlbum.putString("limit", "30");
                            profileAlbum.setParameters(paramsAlbum);

                            GraphRequestBatch afterBatch = new GraphRequestBatch(profileAlbum);
                            afterBatch.addCallback(new GraphRequestBatch.Callback() {
                                @Override
                                public void onBatchCompleted(GraphRequestBatch graphRequests) {
                                }
                            });

                            afterBatch.executeAsync();

                        } else {
                            Logger.e("user_Album_id null");
                        }
                    }
                });


        Bundle parameters = new Bundle();
        // "timezone" feeds checkTimezone, and "albums{type}" supplies the type that
        // checkProfileAlbums matches.
        parameters.putString("fields", "id,name,link,timezone,gender,locale,location,email,age_range,picture,albums{type},birthday");
        me.setParameters(parameters);

        GraphRequest friends = GraphRequest.newMyFriendsRequest(
                Appc.accessToken,
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(
                            JSONArray jsonArray,
                            GraphResponse response) {
                        friendsJSONArray = jsonArray;
                    }
                });
        Bundle params = new Bundle();
        // Asks for up to 500 friends in the single response that the callback receives.
        params.putString("limit", "500");
        friends.setParameters(params);

        // Start the both requests at once
        GraphRequestBatch batch = new GraphRequestBatch(me, friends);
        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch batch) {
                checkTimezone(meJSONObject);
                checkFriendsList(friendsJSONArray);
            }
        });
        batch.executeAsync();
    }


    /**
     * The tags match those given to the requests in Login. A successful "friend" post is the only
     * place the friend list is saved.
     */
    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        Logger.e("BASEACTIVITY == " + tag);

        if (tag.equals("friend")) {
            Logger.e("friends upated success == " + json.toString());
            SharedPreferenceUtil.putStringSharedPreference(getApplicationContext(), "MyFriendsRequest", currentFreindsList);
        }
        if (tag.equals("login")) {
            Logger.e("device login success == " + json.toString());

            parsingLogin(json);

        }
        if (tag.equals("timezone")) {
            Logger.e("Timezone upated success == " + json.toString());
        }

    }

    /**
     * A missing "message" key is caught and only logged.
     */
    private void parsingLogin(JSONObject json) {
        try {


            String result = json.getString("message");
            if (result.contains("Updated")) {

            } else {
                Logger.e("nono");
            }

        } catch (Exception err) {
            Logger.e(err.toString());
        }
    }

    /**
     * The checks are independent, so one error can both show the no-connection alert and, on HTTP
     * 403 from any request, log the user out. Logout sets the user id to -999, stores it, clears
     * the Facebook token and broadcasts the logout.
     */
    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {

        if (!Appc.CheckConnection(BaseActivity.this)) {
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();
        }

        if (code == 403) {

            {//Logout

                Appc.my_user_id = -999;
                Appc.putLogoutId(getApplicationContext());
                AccessToken.setCurrentAccessToken(null);
                BroadCastUtils.broadCastLOGOUT(this);
            }
        }

        if (tag.equals("friend")) {
            Logger.e(message);
        }

        if (tag.equals("timezone")) {
            Logger.e(message);
        }
        if (tag.equals("login")) {

        }
    }


    @Override
    protected void onDestroy() {
        // Stops the tracker so it no longer receives token changes after the activity is gone.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            // The result goes to the Facebook callbackManager before anything else. If the extras
            // are null, the exception is caught and only logged.
            callbackManager.onActivityResult(requestCode, resultCode, data);

            if (data != null) {
                Logger.e(data.getExtras().toString());

                if (data.getExtras().toString().contains("completionGesture=post")) {

                } else if (data.getExtras().toString().contains("completionGesture=cancel")) {
                }
            }

        } catch (Exception err) {
            Logger.e(err.toString());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // A VIEW intent with no data URI throws here; the exception is logged and the activity
            // is not started. Any exception from super.startActivity is handled the same way.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
                final Uri data = intent.getData();
                // skip VIEW intents whose URI contains Hangul characters
                if (data.toString().matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                    return;
                }
            }
            super.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }


}
