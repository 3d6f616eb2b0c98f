/*
 * Wraps each app event in an Intent whose action string names the event and sends it with
 * Context.sendBroadcast, so any receiver registered for that action reacts. The plain notices
 * carry no extras. The trip, story, event and join notices attach the ids a receiver needs to tell
 * which item changed, and the match filters also carry the new filter value. Action names and
 * extra keys are plain strings here, so a receiver must use exactly the same spelling.
 */
package cool.likecrazy.at.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app-wide broadcasts that the open screens register receivers for, with the extras
 * those receivers read.
 */
public class BroadCastUtils {

    /**
     * The bare actions tell a receiver only that the event happened; it learns nothing about what
     * changed.
     */
    public static void broadCastRefresh(Context mContext) {
        mContext.sendBroadcast(new Intent("REFRESH"));
    }

    public static void broadCastLOGOUT(Context mContext) {
        mContext.sendBroadcast(new Intent("LOGOUT"));
    }

    public static void broadCastEditProfile(Context mContext) {
        mContext.sendBroadcast(new Intent("PROFILE_EDIT"));
    }

    public static void broadCastInvite(Context mContext) {
        mContext.sendBroadcast(new Intent("INVITE"));
    }

    public static void broadCastSearchFilter(Context mContext) {
        mContext.sendBroadcast(new Intent("SEARCH_FILTER"));
    }

    public static void broadCastSearchHomeFilter(Context mContext) {
        mContext.sendBroadcast(new Intent("SEARCH_HOME_FILTER"));
    }

    public static void broadCastSearchChangeOrderFilter(Context mContext) {
        mContext.sendBroadcast(new Intent("CHANGE_ORDER"));
    }

    /**
     * Only the match list showing trip_id takes the new order.
     */
    public static void broadCastMatchSearchOrderFilter(Context mContext, int trip_id, String order) {
        // order travels as the given string under the key order, next to trip_id.
        Intent intent = new Intent("MATCH_CHANGE_ORDER");
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("order", order);
        mContext.sendBroadcast(intent);
    }

    /**
     * Carries the picked city's id, name and country under their own keys, with trip_id to scope
     * it to one trip's match list.
     */
    public static void broadCastMatchSearchCityFilter(Context mContext, int trip_id, int city_id, String city_name, String city_country) {
        Intent intent = new Intent("MATCH_SEARCH_CITY_FILTER");
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("city_id", city_id);
        intent.putExtra("city_name", city_name);
        intent.putExtra("city_country", city_country);
        mContext.sendBroadcast(intent);
    }

    /**
     * The dates travel as the strings given; nothing here checks their format or that the start
     * comes before the end.
     */
    public static void broadCastMatchSearchDateFilter(Context mContext, int trip_id, String trip_start_date, String trip_end_date) {
        Intent intent = new Intent("MATCH_SEARCH_DATE_FILTER");
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("trip_start_date", trip_start_date);
        intent.putExtra("trip_end_date", trip_end_date);
        mContext.sendBroadcast(intent);
    }

    /**
     * Trip create, edit and delete carry only trip_id, no trip data.
     */
    public static void broadCastCreateTrip(Context mContext, int trip_id) {
        Intent intent = new Intent("TRIP_CREATE");
        intent.putExtra("trip_id", trip_id);
        mContext.sendBroadcast(intent);
    }

    public static void broadCastEditTrip(Context mContext, int trip_id) {
        Intent intent = new Intent("TRIP_EDIT");
        intent.putExtra("trip_id", trip_id);
        mContext.sendBroadcast(intent);
    }

    public static void broadCastTripDelete(Context mContext, int trip_id) {
        Intent intent = new Intent("TRIP_DELETE");
        intent.putExtra("trip_id", trip_id);
        mContext.sendBroadcast(intent);
    }

    /**
     * Story notices carry both trip_id and story_id, so a receiver can find the story inside its
     * trip.
     */
    public static void broadCastCreateStory(Context mContext, int trip_id, int story_id) {
        Intent intent = new Intent("STORY_CREATE");
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("story_id", story_id);
        mContext.sendBroadcast(intent);
    }

    public static void broadCastEditStory(Context mContext, int trip_id, int story_id) {
        Intent intent = new Intent("STORY_EDIT");
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("story_id", story_id);
        mContext.sendBroadcast(intent);
    }

    public static void broadCastStoryDelete(Context mContext, int trip_id, int story_id) {
        Intent intent = new Intent("STORY_DELETE");
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("story_id", story_id);
        mContext.sendBroadcast(intent);
    }

    /**
     * liked is 1 for a like and 0 for an unlike; like_count is the new total.
     */
    public static void broadCastLike(Context mContext, int story_id, int liked, int like_count) {
        // Sending the new total rather than a change lets each receiver overwrite its count, so a
        // screen that missed an earlier like still ends up right.
        Intent intent = new Intent("STORY_LIKE");
        intent.putExtra("story_id", story_id);
        intent.putExtra("liked", liked);
        intent.putExtra("like_count", like_count);
        mContext.sendBroadcast(intent);
    }

    /**
     * Join and cancel carry only the event story's id; no user id is included.
     */
    public static void broadCastEventJoin(Context mContext, int story_id) {
        Intent intent = new Intent("EVENT_JOIN");
        intent.putExtra("story_id", story_id);
        mContext.sendBroadcast(intent);
    }

    public static void broadCastEventCancel(Context mContext, int story_id) {
        Intent intent = new Intent("EVENT_CANCEL");
        intent.putExtra("story_id", story_id);
        mContext.sendBroadcast(intent);
    }

    /**
     * Accept and ignore name both the event story and the user whose join request was decided.
     */
    public static void broadCastJoinAccept(Context mContext, int story_id, int user_id) {
        Intent intent = new Intent("JOIN_ACCEPT");
        intent.putExtra("story_id", story_id);
        intent.putExtra("user_id", user_id);
        mContext.sendBroadcast(intent);
    }

    public static void broadCastJoinIgnore(Context mContext, int story_id, int user_id) {
        Intent intent = new Intent("JOIN_IGNORE");
        intent.putExtra("story_id", story_id);
        intent.putExtra("user_id", user_id);
        mContext.sendBroadcast(intent);
    }
}
