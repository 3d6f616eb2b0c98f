/*
 * Builds the request and message payloads the app sends, either as org.json objects or as their
 * serialized strings. Two shapes recur: flat JSONObject bodies, which often add the signed-in
 * user's id read from Appc.my_user_id at call time, and String envelopes, in which one outer key
 * names the action and maps to an inner object of ids and counts. Every builder catches
 * JSONException itself, logs it through Logger and still returns, so the caller gets an empty
 * string or a partly filled object instead of an exception. The methods share no state and can be
 * called in any order.
 */
package cool.likecrazy.at.utils;

import com.google.gson.Gson;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

    /**
     * Flat body holding only user_id. The id is read on each call, so the body carries whatever
     * Appc.my_user_id holds at that moment.
     */
    public static JSONObject createMyIdJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Appc.my_user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Wraps one string under a key the caller chooses and returns the serialized text. For
     * example, tag "q" and value "abc" give {"q":"abc"}. If the put fails, the initial empty
     * string is returned.
     */
    public static String createJsonToString(String tag, String value) {
        String jsonString = "";
        try {
            JSONObject json = new JSONObject();
            json.put(tag, value);
            jsonString = json.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return jsonString;
    }

    /**
     * Envelope under trip_like. For example, createLikeJson(3, 7, 1, 12) yields an object whose
     * only key, trip_like, maps to an object with trip_id 3, story_id 7, liked 1 and like_count
     * 12. liked and like_count are copied exactly as given; nothing here computes or checks them.
     */
    public static String createLikeJson(int trip_id, int story_id, int liked, int like_count) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            itemObject.put("story_id", story_id);
            itemObject.put("liked", liked);
            itemObject.put("like_count", like_count);
            tagObject.put("trip_like", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Gson first turns the Story into JSON text, and put stores that text as a plain string. The
     * story key therefore holds a quoted, escaped string rather than a nested object, and a
     * receiver must parse it a second time. Unlike its neighbours, this method logs a failure
     * through Logger.e under the E tag. A Gson failure is not a JSONException, so it is not caught
     * here.
     */
    public static String createEventJoinItemJson(Story feed) {
        String json = "";
        try {


            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();

            Gson gson = new Gson();
            String feeds = gson.toJson(feed, Story.class);
            itemObject.put("story",feeds);
            tagObject.put("event_item_join",itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return json;
    }

    /**
     * Uses the same double encoding as createEventJoinItemJson, but with the outer key
     * event_chat_join, and it logs failures under the EXCEPTION tag.
     */
    public static String createEventJoinChatJson(Story feed) {
        String json = "";
        try {

            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            Gson gson = new Gson();
            String feeds = gson.toJson(feed, Story.class);
            itemObject.put("story", feeds);
            tagObject.put("event_chat_join", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under event_join, taking trip_id first. createJoinAcceptJson, createJoinIgnoreJson
     * and createEventExitJson take story_id first, so moving argument lists between these calls
     * silently swaps the two ids.
     */
    public static String createEventJoinJson(int trip_id, int story_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            itemObject.put("story_id", story_id);
            tagObject.put("event_join", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Despite sharing the name, this overload returns a flat body with no event_join wrapper:
     * city_id plus the current user's id.
     */
    public static JSONObject createEventJoinJson(int city_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("city_id", city_id);
            json.put("user_id", Appc.my_user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under join_accept. The signature takes story_id first, even though trip_id is put
     * first.
     */
    public static String createJoinAcceptJson(int story_id, int trip_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            itemObject.put("story_id", story_id);
            tagObject.put("join_accept", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Flat body holding the user id the caller passes in, not Appc.my_user_id.
     */
    public static JSONObject createJoinAcceptJson(int user_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under join_ignore, with the same fields and argument order as createJoinAcceptJson;
     * only the outer key tells the two apart.
     */
    public static String createJoinIgnoreJson(int story_id, int trip_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            itemObject.put("story_id", story_id);
            tagObject.put("join_ignore", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Same one-key body as createJoinAcceptJson(int), with the id chosen by the caller.
     */
    public static JSONObject createJoinIgnoreJson(int user_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under event_exit, with story_id first in the signature.
     */
    public static String createEventExitJson(int story_id, int trip_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            itemObject.put("story_id", story_id);
            tagObject.put("event_exit", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Same one-key user_id body as the join accept and ignore overloads.
     */
    public static JSONObject createEventExitJson(int user_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under event_cancel, taking trip_id first like createEventJoinJson.
     */
    public static String createEventCancelJson(int trip_id, int story_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            itemObject.put("story_id", story_id);
            tagObject.put("event_cancel", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Same inner fields as createLikeJson but under trip_unlike. liked and like_count again pass
     * through unchanged, so the receiver sees exactly the values the caller supplied.
     */
    public static String createUnLikeJson(int trip_id, int story_id, int liked, int like_count) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            itemObject.put("story_id", story_id);
            itemObject.put("liked", liked);
            itemObject.put("like_count", like_count);
            tagObject.put("trip_unlike", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Flat reply body: the text is stored as given, and the user id comes from Appc.my_user_id.
     * This builder and the three below it differ only in their text key: reply_text, rereply_text,
     * event_reply_text or event_rereply_text.
     */
    public static JSONObject createWriteReplyJson(String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("reply_text", value);
            json.put("user_id", Appc.my_user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    public static JSONObject createWriteRereplyJson(String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("rereply_text", value);
            json.put("user_id", Appc.my_user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    public static JSONObject createWriteEventReplyJson(String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_reply_text", value);
            json.put("user_id", Appc.my_user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    public static JSONObject createWriteEventRereplyJson(String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_rereply_text", value);
            json.put("user_id", Appc.my_user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Flat body whose city key is user_city_id, unlike createEventJoinJson(int), which sends
     * city_id.
     */
    public static JSONObject createJsonEditLocation(int user_city_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_city_id", user_city_id);
            json.put("user_id", Appc.my_user_id);
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under write, not write_reply, with reply_count forwarded as given. For story 5,
     * reply 40 and count 3, write maps to story_id 5, reply_id 40 and reply_count 3.
     */
    public static String createWriteReplyJson(int story_id, int reply_id, int reply_count) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("reply_id", reply_id);
            itemObject.put("reply_count", reply_count);
            tagObject.put("write", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under write_rereply that carries only the two ids and, unlike createWriteReplyJson,
     * no count field.
     */
    public static String createWriteRereplyJson(int story_id, int reply_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("reply_id", reply_id);
            tagObject.put("write_rereply", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under delete_reply, with the same three fields as the write envelope.
     */
    public static String createDeleteReplyJson(int story_id, int reply_id, int reply_count) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("reply_id", reply_id);
            itemObject.put("reply_count", reply_count);
            tagObject.put("delete_reply", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under delete_rereply, holding ids only.
     */
    public static String createDeleteRereplyJson(int story_id, int reply_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("reply_id", reply_id);
            tagObject.put("delete_rereply", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }


    /**
     * Envelope under write_event. It is the only envelope builder that also carries free text, so
     * the reply body travels inside the message. The id key is event_reply_id, but the count keeps
     * the plain reply_count key.
     */
    public static String createWriteEventReplyJson(int story_id, int event_reply_id, int reply_count, String event_reply_text) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("event_reply_id", event_reply_id);
            itemObject.put("event_reply_text", event_reply_text);
            itemObject.put("reply_count", reply_count);

            tagObject.put("write_event", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under write_event_rereply, holding only story_id and event_reply_id.
     */
    public static String createWriteEventRereplyJson(int story_id, int event_reply_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("event_reply_id", event_reply_id);
            tagObject.put("write_event_rereply", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under delete_event_reply; it mirrors createWriteEventReplyJson without the text.
     */
    public static String createDeleteEventReplyJson(int story_id, int event_reply_id, int reply_count) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("event_reply_id", event_reply_id);
            itemObject.put("reply_count", reply_count);
            tagObject.put("delete_event_reply", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under delete_event_rereply, holding the two ids only.
     */
    public static String createDeleteEventRereplyJson(int story_id, int event_reply_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("event_reply_id", event_reply_id);
            tagObject.put("delete_event_rereply", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under delete_trip, holding only trip_id.
     */
    public static String createDeleteTripJson(int trip_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("trip_id", trip_id);
            tagObject.put("delete_trip", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under delete_story. trip_id is the first parameter, even though story_id is put
     * first.
     */
    public static String createDeleteStoryJson(int trip_id, int story_id) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("story_id", story_id);
            itemObject.put("trip_id", trip_id);
            tagObject.put("delete_story", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Envelope under edit_trip, built from the Trip's city and date getters plus the current
     * user's id. A null trip throws NullPointerException, which is not caught here. The dates are
     * stored as whatever type the getters return.
     */
    public static String createEditTripJson(Trip trip) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("user_id", Appc.my_user_id);
            itemObject.put("city_id", trip.getCity_id());
            itemObject.put("trip_start_date", trip.getTrip_start_date());
            itemObject.put("trip_end_date", trip.getTrip_end_date());
            tagObject.put("edit_trip", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Flattens the style array into eight numbered keys: index 0 becomes user_trip_style1, through
     * index 7, which becomes user_trip_style8. The array must hold at least eight entries. A
     * shorter array throws ArrayIndexOutOfBoundsException, which escapes because only
     * JSONException is caught, and any entries past index 7 are ignored.
     */
    public static String createEditProfileJson(int user_id, String user_profile_message, String user_homepage, int[] user_trip_style) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("user_id", user_id);
            itemObject.put("user_profile_message", user_profile_message);
            itemObject.put("user_homepage", user_homepage);
            itemObject.put("user_trip_style1", user_trip_style[0]);
            itemObject.put("user_trip_style2", user_trip_style[1]);
            itemObject.put("user_trip_style3", user_trip_style[2]);
            itemObject.put("user_trip_style4", user_trip_style[3]);
            itemObject.put("user_trip_style5", user_trip_style[4]);
            itemObject.put("user_trip_style6", user_trip_style[5]);
            itemObject.put("user_trip_style7", user_trip_style[6]);
            itemObject.put("user_trip_style8", user_trip_style[7]);
            tagObject.put("edit_profile", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

    /**
     * Carries the same profile and eight style keys as createEditProfileJson, plus age, job, city
     * and two social account fields, all under the same edit_profile key. A receiver therefore
     * cannot tell the two payloads apart by the outer key alone. The eight-entry array rule
     * applies here too.
     */
    public static String createSerenEditProfileJson(int user_id, String user_profile_message, String user_homepage, int[] user_trip_style, int user_age, String user_job, int user_city_id, String user_kakaotalk_id, String user_instagram_url) {
        String json = "";
        try {
            JSONObject tagObject = new JSONObject();
            JSONObject itemObject = new JSONObject();
            itemObject.put("user_id", user_id);
            itemObject.put("user_profile_message", user_profile_message);
            itemObject.put("user_homepage", user_homepage);
            itemObject.put("user_trip_style1", user_trip_style[0]);
            itemObject.put("user_trip_style2", user_trip_style[1]);
            itemObject.put("user_trip_style3", user_trip_style[2]);
            itemObject.put("user_trip_style4", user_trip_style[3]);
            itemObject.put("user_trip_style5", user_trip_style[4]);
            itemObject.put("user_trip_style6", user_trip_style[5]);
            itemObject.put("user_trip_style7", user_trip_style[6]);
            itemObject.put("user_trip_style8", user_trip_style[7]);
            itemObject.put("user_age", user_age);
            itemObject.put("user_job", user_job);
            itemObject.put("user_city_id", user_city_id);
            itemObject.put("user_kakaotalk_id", user_kakaotalk_id);
            itemObject.put("user_instagram_url", user_instagram_url);

            tagObject.put("edit_profile", itemObject);
            json = tagObject.toString();
        } catch (JSONException e) {
            Logger.exception(e.toString());
        }
        return json;
    }

}
