/*
 * Acts as the process-wide Application object and a holder of shared static state. On creation it
 * restores the signed-in user, review flags, check timestamps and timezone from shared
 * preferences, starts the Facebook SDK, loads fonts, creates the S3 client and builds the default
 * story list path. Other code reads and writes the public static fields directly. It also calls
 * the static helpers for the lazily created Volley and AWS clients, per-user persistence (putMyId,
 * getMyId, putLogoutId), network and process checks, and elapsed-time tests against a stored
 * timestamp. getInstance depends on onCreate having run, because mInstance is only assigned there.
 */
package cool.likecrazy.at;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import cool.likecrazy.at.objects.Joy;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.LruBitmapCache;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Appc extends Application {
    /**
     * Keys for the tracker cache in getTracker; ECOMMERCE_TRACKER has no branch of its own and
     * gets the same XML-configured tracker as APP_TRACKER.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
    public static String App_Start_NOTI_URL = "";
    public static int APP_STATE = 0;
    public static final int MAIN_TO_VIEW_PROFILE = 1002;
    public static final int MAIN_TO_CREATE_TRIP = 1001;
    public static int GENERAL_TRACKER = 0;
    public static boolean IS_MY_BEST_STORY_REVIEW = true;
    public static boolean IS_USER_EVENT_DETAIL_REVIEW = true;
    public static boolean IS_USER_JOIN_USER_LIST_REVIEW = true;
    public static boolean IS_USER_LIKE_USER_LIST_REVIEW = true;
    public static boolean IS_USER_OTHER_PROFILE_REVIEW = true;
    public static int match_city_id = 0;
    public static String match_city_name = "";
    public static String match_country_name = "";
    public static int match_stories_order_selected;
    public static int matched_freinds_Cnt = 0;
    /**
     * Assigned in onCreate after the SDK, language and logo steps, so getInstance returns null
     * before that point.
     */
    private static Appc mInstance;
    public static ConnectivityManager cManager;
    public static NetworkInfo mobile;
    public static NetworkInfo wifi;
    public static Typeface typeface;
    public static Typeface godic;
    public static Typeface godic2;
    public static Typeface godic_dday;
    public static double user_timezone;
    public static Joy testJoy;
    /**
     * Overwritten by setSystemLangauge in onCreate and on every configuration change, so "en"
     * holds only until the application has started.
     */
    public static String deviceLanguage = "en";
    public static String search_home_city_country;
    public static String search_home_city_name;
    public static String stories_acition_name;
    public static String stories_screen_name;
    public static int viewLoungeEventId = 0;
    public static int App_Start_Type = -1;


    public static Bitmap atlogo;

    public static String my_gender = "male";

    /**
     * Last built stories path: onCreate stores init_stories_query's result here, and
     * create_stories_qeury replaces it from the search_* fields.
     */
    public static String stories_qeury;
    public static String match_stories_qeury;
    /**
     * Created once by getImageLoader on top of the shared request queue.
     */
    public static ImageLoader mImageLoader;

    public static boolean feedbannerclose = false;

    public static int search_city_id = 0;
    public static String search_city_name = "";
    public static String search_country_name = "";

    public static String search_trip_start_date;
    public static String search_trip_end_date;

    public static String search_trip_start_date_out_form = "";
    public static String search_trip_end_date_out_form = "";

    public static int coin_balance = 0;

    public static int search_home_city_id = 0;

    public static String match_trip_start_date;
    public static String match_trip_end_date;
    public static String match_trip_start_date_out_form = "";
    public static String match_trip_end_date_out_form = "";

    public static int USER_REVIEW = -1;
    public static boolean IS_USER_REVIEW = true;
    public static String DATE_USER_REVIEW = "";

    public static int newMessageCnt = 0;
    public static int newNotificationCnt = 0;
    public static int newMatchedCnt = 0;

    public static int NOTIFICATION_ID = 444444;


    public static Bitmap myProfilePic = null;

    public static boolean isFirstJourney = false;
    public static boolean isFirstProfile = false;
    public static boolean isProfileUploaded = false;
    public static boolean isProfilePhotoUploaded = false;

    /**
     * Loaded by getMyId and set by putMyId; putLogoutId writes -999 to preferences but leaves this
     * field as it is until getMyId runs again.
     */
    public static int my_user_id =0;
    public static long my_facebook_id=0;
    public static String my_name ="";
    public static int my_trip_count = 0;
    public static String user_album_id = "";

    public static Bitmap shareBitmap =null;
    public static boolean isGCM = false;
    public static boolean isNoti = false;
    public static int isAlramSet = 0;
    public static boolean isForcedCreateTrip = true;

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static boolean isCreateFutureTrip = true;

    /**
     * Restored in onCreate; an empty or "-10" stored value falls back to
     * Constants.appLastCheckTime, as do the two fields below.
     */
    public static String lastCheckTime;
    public static String lastCheckTimeFriends;
    public static String lastCheckTimeJoy;
    public static AppEventsLogger logger;
    public static FacebookSdk sdkManager;
    public static AccessToken accessToken;
    /**
     * One Volley queue for the process, created on the first getRequestQueue call.
     */
    public static RequestQueue mRequestQueue;
    /**
     * Holds only what activityResumed and activityPaused last set; it is accurate only if
     * activities call both from their lifecycle.
     */
    private static boolean activityVisible;

    /**
     * Created once by getS3Client, just as credentialsProvider is created once by getCredProvider.
     */
    public static AmazonS3Client sS3Client;
    public static CognitoCachingCredentialsProvider credentialsProvider;

    public static String match_sort;

    public static String search_sort;

    /**
     * Rebuilds the search path from search_city_id, the two search dates and search_sort, stores
     * it in stories_qeury and returns an equal string. With the defaults from init_stories_query
     * the result is stories/city/0/start/1970-01-01/end/2030-12-31/sort/best. A null field is
     * concatenated as the text null.
     */
    public static String create_stories_qeury(){
        stories_qeury ="stories/city/" + search_city_id + "/start/" + search_trip_start_date + "/end/" + search_trip_end_date + "/sort/" + search_sort;
        return "stories/city/" + search_city_id + "/start/" + search_trip_start_date + "/end/" + search_trip_end_date + "/sort/" + search_sort;
    }

    /**
     * Same pattern as create_stories_qeury but built from the match_* fields, so the match list
     * and the search list keep separate filters; the method shares its name with the field it
     * assigns.
     */
    public static String match_stories_qeury(){
        match_stories_qeury ="stories/city/" + match_city_id + "/start/" + match_trip_start_date + "/end/" + match_trip_end_date + "/sort/" + match_sort;
        return match_stories_qeury;
    }

    /**
     * Returns an incrementing counter persisted under JoyNumber: a stored 4 gives 5 and stores 5.
     * A negative stored value is treated as 0, so the result after it is 1.
     */
    public static int getJoyNumber(Context mContext){
        int number = SharedPreferenceUtil.getIntSharedPreference(mContext.getApplicationContext(), "JoyNumber");
        if ( number < 0 ) number = 0 ;
        number++;
        SharedPreferenceUtil.putIntSharePreference(mContext.getApplicationContext(), "JoyNumber", number);
        return number;
    }

    /**
     * Stores 0, so the next getJoyNumber call returns 1.
     */
    public static void resetJoyNumber(Context mContext){
        SharedPreferenceUtil.putIntSharePreference(mContext.getApplicationContext(), "JoyNumber", 0);
    }

    /**
     * Trackers by name, filled on demand by getTracker and never cleared.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Creates each tracker once and then returns the cached one; synchronized so two threads
     * cannot both build a tracker for the same key. Logger.isDebug selects the debug XML config
     * and the second property ID instead of the release ones. The cache does not record which mode
     * built a tracker, so a tracker created before isDebug changes keeps its first setup.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (Logger.isDebug == false) {
            if (!mTrackers.containsKey(trackerId)) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                Tracker t;
                if (trackerId == TrackerName.APP_TRACKER) {
                    t = analytics.newTracker(R.xml.app_tracker);
                } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                    t = analytics.newTracker("UA-00000000-1");
                } else {
                    t = analytics.newTracker(R.xml.app_tracker);
                }
                mTrackers.put(trackerId, t);
            }
        }else{
            if (!mTrackers.containsKey(trackerId)) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                Tracker t;
                if (trackerId == TrackerName.APP_TRACKER) {
                    t = analytics.newTracker(R.xml.app_debug_tracker);
                } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                    t = analytics.newTracker("UA-00000000-2");
                } else {
                    t = analytics.newTracker(R.xml.app_debug_tracker);
                }
                mTrackers.put(trackerId, t);
            }
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Re-reads the locale so deviceLanguage and language follow a system language change while the
     * process keeps running.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //get new locale
        setSystemLangauge(getApplicationContext());
    }


    public static synchronized Appc getInstance()
    {
        return mInstance;
    }

    /**
     * Creates the process-wide Volley queue on the first call; later calls ignore the context and
     * return the same queue.
     */
    public static RequestQueue getRequestQueue(Context mContext)
    {
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader()
    {
        // Called for its side effect: mRequestQueue must exist before the ImageLoader is built on
        // it.
        getRequestQueue(getApplicationContext());
        if (mImageLoader == null)
        {
            // Bitmaps are held in memory by LruBitmapCache, and the loader is created once for the
            // process.
            mImageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag)
    {
        // set the default tag if tag is empty
        Logger.e("addToRequestQueue");
        // A null or empty tag becomes "At", so cancelPendingRequests("At") cancels all such
        // requests together.
        req.setTag(TextUtils.isEmpty(tag) ? "At" : tag);
        getRequestQueue(getApplicationContext()).add(req);
    }

    /**
     * Does nothing when no queue has been created yet; otherwise cancels every queued or running
     * request whose tag equals tag.
     */
    public static void cancelPendingRequests(Object tag)
    {
        if (mRequestQueue != null)
        {
            mRequestQueue.cancelAll(tag);
            Logger.e("cancel Queue");
        }
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // by the time onCreate starts the SDKs.
        MultiDex.install(this);
    }

    /**
     * Creates the Cognito provider once with the application context; later calls return the
     * cached provider whatever context is passed.
     */
    private static CognitoCachingCredentialsProvider  getCredProvider(Context context) {
        if ( credentialsProvider == null) {
            // Initialize the Amazon Cognito credentials provider
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    "us-east-1:COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );
        }
        return credentialsProvider;
    }

    public static AmazonS3Client getS3Client(Context context)
    {
        if (sS3Client == null)
        {
            // The credentials provider is built for US_EAST_1, while the S3 client itself is set
            // to AP_NORTHEAST_2, so buckets are addressed in that region.
            sS3Client = new AmazonS3Client(getCredProvider(context.getApplicationContext()));
            sS3Client.setRegion(Region.getRegion(Regions.AP_NORTHEAST_2));
        }
        return sS3Client;
    }




    public void logCompletedRegistrationEvent(String registrationMethod)
    {
        // Create a bundle to pass what type of registration was performed
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
    }

    /**
     * Maps the current locale to a language code. Any locale whose string contains zh becomes
     * zh-TW if it also contains TW or tw, and zh-CN otherwise. Every other locale takes
     * getLanguage, so zh_TW gives zh-TW, zh_HK gives zh-CN and fr_FR gives fr. Both deviceLanguage
     * and language receive the result.
     */
    public static void setSystemLangauge(Context mContext){
        String strLanguage = "";
        Locale systemLocale = mContext.getResources().getConfiguration().locale;
        if( systemLocale.toString().contains("zh")) {
            if (systemLocale.toString().contains("TW") || systemLocale.toString().contains("tw")) {
                strLanguage = "zh-TW";
            } else {
                strLanguage = "zh-CN";
            }
        }else{
            strLanguage = strLanguage.replace("_", "-");
            strLanguage = strLanguage.replace("-#Hans", "");
            strLanguage = strLanguage.replace("-#Han", "");
            strLanguage =  systemLocale.getLanguage();
        }
        deviceLanguage = strLanguage;
        language = deviceLanguage;
    }

    /**
     * Kept equal to deviceLanguage by setSystemLangauge.
     */
    public static String language ="en";


    public void onCreate()
    {
        super.onCreate();

        getApplication().getApplicationContext();

        // An empty stored value means first run: the current time is stored once, so later
        // launches keep that original value. It is the fallback for the three lastCheckTime fields
        // below.
        Constants.appLastCheckTime =  SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "appLastCheckTime");

        if ( Constants.appLastCheckTime.equals("") ) {
            Constants.appLastCheckTime = DateUtils.getNowUTMDateForm();
            Logger.e("appLastCheckTime == " + Constants.appLastCheckTime);
            SharedPreferenceUtil.putStringSharedPreference(getApplicationContext(), "appLastCheckTime", Constants.appLastCheckTime);
        }


        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        Resources.getSystem().updateConfiguration(config, null);

        // The SDK is initialized before the event loggers below are created; INCLUDE_ACCESS_TOKENS
        // makes the SDK's logs include access tokens.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        AppEventsLogger.activateApp(getApplicationContext(), "FACEBOOK_APP_ID");
        logger = AppEventsLogger.newLogger(getApplicationContext(), getString(R.string.facebook_app_id));

        setSystemLangauge(getApplicationContext());

        // Converted once from the launcher icon and kept for the life of the process.
        atlogo = drawableToBitmap(getResources().getDrawable(R.mipmap.at_icon));
        mInstance = this;

        isProfileUploaded= SharedPreferenceUtil.getbooleanSharedPreference(
                getApplicationContext(), "isProfileUploaded0701");


        feedbannerclose = SharedPreferenceUtil.getbooleanSharedPreference(
                getApplicationContext(), "feedbannerclose");

        // Restores the identity fields before any screen runs; user_album_id is not restored by
        // getMyId and keeps its default until putMyId sets it.
        getMyId(this);
        isFirstJourney = SharedPreferenceUtil.getbooleanSharedPreference(
                getApplicationContext(), "isFirstJourney");
        isFirstProfile = SharedPreferenceUtil.getbooleanSharedPreference(
                getApplicationContext(), "isFirstProfile");

        isAlramSet = SharedPreferenceUtil.getIntSharedPreference(
                getApplicationContext(), "isAlramSet");

        lastCheckTime = SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "lastCheckTime");
        lastCheckTimeFriends = SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "lastCheckTimeFriends");
        lastCheckTimeJoy = SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "lastCheckTimeJoy");

        // Empty or "-10" means no time has been stored for that check, so each of the three falls
        // back to the app's first-launch time and none stays empty.
        if ( lastCheckTimeFriends.equals("") || lastCheckTimeFriends.equals("-10")) lastCheckTimeFriends = Constants.appLastCheckTime;
        if ( lastCheckTimeJoy.equals("") || lastCheckTimeJoy.equals("-10")) lastCheckTimeJoy = Constants.appLastCheckTime;
        if ( lastCheckTime.equals("") || lastCheckTime.equals("-10")) lastCheckTime = Constants.appLastCheckTime;

        // A stored value that is not a number is logged and ignored, leaving user_timezone at its
        // previous value, which is 0.0 on a fresh start.
        try {
            String user_timezone_string = SharedPreferenceUtil.getStringSharedPreference(
                    getApplicationContext(), "user_timezone_string");
            if ( !user_timezone_string.equals("") ) user_timezone = Double.parseDouble(user_timezone_string);
        }catch(Exception e){Logger.e("user_timezone == " + e.toString());}

        // godic and godic2 are separate Typeface objects loaded from the same asset file;
        // godic_dday uses godic2.ttf.
        godic = Typeface.createFromAsset(getApplicationContext().getAssets(), "godic.ttf");
        godic2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "godic.ttf");
        godic_dday = Typeface.createFromAsset(getApplicationContext().getAssets(), "godic2.ttf");

        // Creates the Cognito provider and the S3 client at startup; the getters return these same
        // instances later.
        credentialsProvider = getCredProvider(getApplicationContext());
        sS3Client = getS3Client(getApplicationContext());

        my_trip_count = SharedPreferenceUtil.getIntSharedPreference(
                getApplicationContext(), "my_trip_count");

        isGCM = SharedPreferenceUtil.getbooleanSharedPreference(getApplicationContext(), "isGCM");

        USER_REVIEW = SharedPreferenceUtil.getIntSharedPreference(getApplicationContext(), "USER_REVIEW");
        DATE_USER_REVIEW = SharedPreferenceUtil.getStringSharedPreference(getApplicationContext(), "DATE_USER_REVIEW");
        // Resets the shared search filters to their defaults and stores the default path; the
        // match_* filters are left untouched.
        stories_qeury = init_stories_query();

        viewLoungeEventId = 0;
        // Reloads the review flags and may clear them, as described in MANAGE_RATE_REVIEW.
        MANAGE_RATE_REVIEW(getApplicationContext());

        IgawCommon.autoSessionTracking(this);

    }


    /**
     * Loads the six review flags and the last review date from preferences. If IS_USER_REVIEW is
     * true and DateUtils reports the stored date as past its two-week check, all six flags are set
     * false. It uses the passed context directly, not its application context.
     */
    public static void MANAGE_RATE_REVIEW(Context mContext){
        IS_USER_REVIEW = SharedPreferenceUtil.getbooleanSharedPreference(mContext, "IS_USER_REVIEW");
        DATE_USER_REVIEW = SharedPreferenceUtil.getStringSharedPreference(mContext, "DATE_USER_REVIEW");

        IS_MY_BEST_STORY_REVIEW = SharedPreferenceUtil.getbooleanSharedPreference(mContext, "IS_MY_BEST_STORY_REVIEW");
        IS_USER_OTHER_PROFILE_REVIEW = SharedPreferenceUtil.getbooleanSharedPreference(mContext, "IS_USER_OTHER_PROFILE_REVIEW");
        IS_USER_EVENT_DETAIL_REVIEW = SharedPreferenceUtil.getbooleanSharedPreference(mContext, "IS_USER_EVENT_DETAIL_REVIEW");
        IS_USER_JOIN_USER_LIST_REVIEW = SharedPreferenceUtil.getbooleanSharedPreference(mContext, "IS_USER_JOIN_USER_LIST_REVIEW");
        IS_USER_LIKE_USER_LIST_REVIEW = SharedPreferenceUtil.getbooleanSharedPreference(mContext, "IS_USER_LIKE_USER_LIST_REVIEW");

        if( IS_USER_REVIEW == true ){
            //마지막 리뷰날과 비교하고와 2주가 넘었다면 다 초기화.
            if ( DateUtils.isCheckReviewReturningAfter2week(mContext, DATE_USER_REVIEW)){
                IS_USER_REVIEW = false;
                IS_USER_OTHER_PROFILE_REVIEW = false;
                IS_USER_EVENT_DETAIL_REVIEW = false;
                IS_USER_JOIN_USER_LIST_REVIEW = false;
                IS_USER_LIKE_USER_LIST_REVIEW = false;
                IS_MY_BEST_STORY_REVIEW = false;
                // Preferences are written too, so the next start reloads false instead of the old
                // true values.
                SharedPreferenceUtil.putbooleanSharedPreference(mContext, "IS_USER_REVIEW", false);

                SharedPreferenceUtil.putbooleanSharedPreference(mContext, "IS_MY_BEST_STORY_REVIEW", false);
                SharedPreferenceUtil.putbooleanSharedPreference(mContext, "IS_USER_OTHER_PROFILE_REVIEW", false);
                SharedPreferenceUtil.putbooleanSharedPreference(mContext, "IS_USER_EVENT_DETAIL_REVIEW", false);
                SharedPreferenceUtil.putbooleanSharedPreference(mContext, "IS_USER_JOIN_USER_LIST_REVIEW", false);
                SharedPreferenceUtil.putbooleanSharedPreference(mContext, "IS_USER_LIKE_USER_LIST_REVIEW", false);
            }
        }
    }

    /**
     * Resets search and story-list state to defaults: city 0, the range 1970-01-01 to 2030-12-31
     * and best sorting. It returns the same path create_stories_qeury would build, but unlike that
     * method it does not assign stories_qeury itself.
     */
    public static String init_stories_query(){
        stories_screen_name =  "android_story_list";
        stories_acition_name = "best";
        stories_order_selected = 0;
        search_city_id = 0;
        search_trip_start_date = "1970-01-01";
        search_trip_end_date = "2030-12-31";
        search_sort = "best";
        return "stories/city/" + search_city_id + "/start/" + search_trip_start_date + "/end/" + search_trip_end_date + "/sort/" + search_sort;
    }


    /**
     * A BitmapDrawable's own bitmap is returned directly, without a copy. Any other drawable is
     * drawn at its intrinsic size into a new ARGB_8888 bitmap. A drawable with no intrinsic size
     * reports -1, which Bitmap.createBitmap rejects with an IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }



    /**
     * Current sort choice for the story list; init_stories_query sets it back to 0.
     */
    public static int stories_order_selected = 0;
    /**
     * Writes the identity to preferences first, then to the static fields, and returns false if
     * any step throws. In that case some keys may already be stored while the fields are
     * unchanged. The parameters my_trip_count and my_gender shadow the fields, which is why those
     * two assignments use the Appc. prefix.
     */
    public static boolean putMyId(Context mContext, int user_id, long user_facebook_id,
                               String user_name, int my_trip_count, String my_gender,
                               String user_album_id){
        boolean isBegin = true;
        try {
            SharedPreferenceUtil.putIntSharePreference(mContext, "my_user_id", user_id);
            SharedPreferenceUtil.putLongSharePreference(mContext, "user_facebook_id", user_facebook_id);
            SharedPreferenceUtil.putStringSharedPreference(mContext, "user_name", user_name);
            SharedPreferenceUtil.putIntSharePreference(mContext, "my_trip_count", my_trip_count);
            SharedPreferenceUtil.putStringSharedPreference(mContext, "my_gender", my_gender);
            SharedPreferenceUtil.putStringSharedPreference(mContext, "user_album_id", user_album_id);

            my_user_id = user_id;
            my_facebook_id = user_facebook_id;
            my_name = user_name;

            Appc.my_trip_count = my_trip_count;
            Appc.my_gender = my_gender;
            Appc.user_album_id = user_album_id;

        }catch(Exception e){
            Logger.e(e.toString());
            isBegin = false;
        }
        return isBegin;
    }

    /**
     * Reloads five of the six values putMyId stores; user_album_id is not read back.
     */
    public static void getMyId(Context mContext){
        my_user_id = SharedPreferenceUtil.getIntSharedPreference(mContext, "my_user_id");
        my_facebook_id = SharedPreferenceUtil.getLongSharedPreference(mContext, "user_facebook_id");
        my_name = SharedPreferenceUtil.getStringSharedPreference(mContext, "user_name");
        my_gender = SharedPreferenceUtil.getStringSharedPreference(mContext, "my_gender");
        my_trip_count = SharedPreferenceUtil.getIntSharedPreference(mContext, "my_trip_count");
    }


    /**
     * Marks the stored identity as logged out with user id -999 and trip count -1. The static
     * fields and the stored facebook id and album id stay as they are, so memory shows -999 only
     * after getMyId runs.
     */
    public static void putLogoutId(Context mContext){
        SharedPreferenceUtil.putIntSharePreference(mContext, "my_user_id", -999);
        SharedPreferenceUtil.putStringSharedPreference(mContext, "user_name", "");
        SharedPreferenceUtil.putStringSharedPreference(mContext, "my_gender", "");
        SharedPreferenceUtil.putIntSharePreference(mContext, "my_trip_count", -1);
    }

    /**
     * Uses the fixed user id 43128 with the stored facebook id and name, leaving the other
     * identity fields untouched.
     */
    public static void getTestId(Context mContext){
        my_user_id = 43128;
        my_facebook_id = SharedPreferenceUtil.getLongSharedPreference(mContext, "user_facebook_id");
        my_name = SharedPreferenceUtil.getStringSharedPreference(mContext, "user_name");

    }

    public static void getUserId(Context mContext){
    }

    public Application getApplication() {
        return this;
    }

    /**
     * Returns true whenever an active network exists, whether or not it is actually connected. If
     * the lookup throws, the initial true is returned, so an error reads as network available.
     */
    public static boolean CheckConnection(Context mContext){
        boolean isNetworkAvailable = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isNetworkAvailable = activeNetwork != null;
            return isNetworkAvailable;
        } catch(Exception e){return isNetworkAvailable;}
    }

    /**
     * Stores the current wall-clock time in milliseconds under app_last_time, the baseline for
     * isAfter5_Min and isAfter30_Min.
     */
    public static void setLastTime( Context mContext ){
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        SharedPreferenceUtil.putLongSharePreference( mContext.getApplicationContext(), "app_last_time", time);
    }

    public static long getLastTime( Context mContext ){
        return SharedPreferenceUtil.getLongSharedPreference( mContext.getApplicationContext(), "app_last_time");
    }

    /**
     * True only when strictly more than 300000 ms have passed since the stored time: with last =
     * 1000000, now must exceed 1300000. If the getter yields 0 because nothing was stored, any
     * current time passes.
     */
    public static boolean isAfter5_Min( Context mContext ){
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long last = getLastTime(mContext);
        long min5 = 5 * 60 * 1000;
        long lastmin5 = last + min5;
        if ( now > lastmin5 ) {
            return true;
        }
        return false;
    }

    /**
     * 30 * 60 * 1000 = 1800000 ms.
     */
    public static boolean isAfter30_Min( Context mContext ){
        // Same test as isAfter5_Min with the 1800000 ms window; both read the same app_last_time,
        // so a single setLastTime call restarts both windows.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long last = getLastTime(mContext);
        long min30 = 30 * 60 * 1000;
        long lastmin30 = last + min30;
        if ( now > lastmin30 ) {
            return true;
        }
        return false;
    }

    /**
     * Reads the persisted notification setting; the static isNoti field of the same name is
     * separate and is not updated here.
     */
    public static boolean isNoti( Context mContext ){
        return SharedPreferenceUtil.getbooleanSharedPreference(
                mContext.getApplicationContext(), "isNoti");
    }


    /**
     * Persists the setting only; the isNoti field is not changed.
     */
    public static void setNoti( Context mContext, boolean isNoti ){
        SharedPreferenceUtil.putbooleanSharedPreference( mContext.getApplicationContext(), "isNoti", isNoti);
    }

    /**
     * Queries every ACTION_MAIN/CATEGORY_LAUNCHER activity and returns the class name of the first
     * one whose package matches this package, compared ignoring case; returns null when none
     * matches.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos)
        {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;

            if (pkgName.equalsIgnoreCase(context.getPackageName()))
            {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * Returns true if any listed running process has exactly this package's name as its process
     * name; a process whose name adds a suffix to the package name does not match.
     */
    public static boolean isAppRunning(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Reflects only the last activityResumed or activityPaused call, and is false until the first
     * resume.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }


}
