package cool.likecrazy.at;

import android.content.Context;

import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.objects.Trip;
import cool.likecrazy.at.utils.DateUtils;

/**
 * App-wide values: the backend address, ad placements, the web link hosts and the share texts.
 */
public class Constants {

    /**
     * Base URL of the backend; request paths are appended to it, so it ends in '/'. Taken from
     * the system property at.api_url, else this machine.
     */
    public static String api_url_v3 = System.getProperty("at.api_url", "http://127.0.0.1:8080/");

    /**
     * Time of the first launch ("yyyy-MM-dd HH:mm:ss", UTC). Appc.onCreate loads or sets it.
     */
    public static String appLastCheckTime = "";

    public static final String FACEBOOK_NATIVEAD_ID_STORYLIST = "YOUR_PLACEMENT_ID";
    public static final String FACEBOOK_NATIVEAD_ID_MATCHUSERLIST = "YOUR_PLACEMENT_ID";

    /**
     * Sub-domain prefixes of the web site's language versions, as in
     * http://{prefix}travelapp.example/{host}/{id}. "" is the bare host.
     */
    public static final String[] languages16 = {"", "www.", "en.", "ko.", "ja.", "zh-cn.", "zh-tw.", "th.",
            "vi.", "id.", "ms.", "es.", "fr.", "de.", "ru.", "pt."};

    /**
     * Share text of a story: author and city, the story text, and the story's web link. The
     * action key (storyshare, storyshare_my, chatbuttonshare) is the caller's analytics action;
     * the link is the same for all of them.
     */
    public static String getShareString(Context mContext, Story story, String actionKey) {
        String text = story.getUser_name() + " - " + story.getCity_name() + "\n";
        if (story.getStory_text() != null && !story.getStory_text().equals("")) {
            text += story.getStory_text() + "\n";
        }
        return text + getWebLink("story", story.getStory_id());
    }

    /**
     * Share text of a trip: traveller, city and dates, and the trip's web link. The action key
     * (tripshare, tripbannershare and their _my forms) is the caller's analytics action.
     */
    public static String getShareString(Context mContext, Trip trip, String actionKey) {
        return trip.getUser_name() + " - " + trip.getCity_name()
                + " (" + DateUtils.upToOutDate(trip.getTrip_start_date()) + " ~ "
                + DateUtils.upToOutDate(trip.getTrip_end_date()) + ")\n"
                + getWebLink("trip", trip.getTrip_id());
    }

    /**
     * http://{prefix}travelapp.example/{host}/{id}, the prefix chosen by the device language
     * (bare host when the language has none). Utils.getApplinkid reads the id back.
     */
    private static String getWebLink(String host, int id) {
        String prefix = "";
        String language = Appc.deviceLanguage.toLowerCase() + ".";
        for (String l : languages16) {
            if (l.equals(language)) prefix = l;
        }
        return "http://" + prefix + "travelapp.example/" + host + "/" + id;
    }
}
