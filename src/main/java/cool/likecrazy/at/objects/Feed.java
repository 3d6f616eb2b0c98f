/*
 * Carries one feed entry describing a user's trip to a city, with like and reply counts and a
 * liked flag. Fields are public and also exposed through getters and setters, so callers may use
 * either way. Dates and times are kept as raw strings. The three constructors differ only in how
 * many trailing fields they fill: the longest sets everything, and the shorter ones leave liked
 * and city_photo_url at their defaults.
 */
package cool.likecrazy.at.objects;

public class Feed {
    /**
     * This class stores the value as given and never interprets it.
     */
    public int trip_type;
    public int user_id;
    public long user_facebook_id;
    public String user_name;
    public int city_id;
    public String city_name;
    public String city_country;
    public int trip_id;
    /**
     * Start, end and modify times are strings as received; nothing here parses or validates them,
     * so an empty or malformed value passes through unchanged.
     */
    public String trip_start_date;
    public String trip_end_date;
    public String trip_message;
    public String trip_modify_time;
    /**
     * The counts are plain ints held as given; nothing here keeps them in step with actual likes
     * or replies.
     */
    public int like_count;
    public int reply_count;
    /**
     * Stored as an int rather than a boolean; the class does not interpret its value.
     */
    public int liked;
    /**
     * Only the longest constructor or setCity_photo_url assigns it; otherwise it stays null.
     */
    public String city_photo_url;

    public String getCity_photo_url() {
        return city_photo_url;
    }

    public void setCity_photo_url(String city_photo_url) {
        this.city_photo_url = city_photo_url;
    }

    /**
     * Full form: fills every field, including liked and city_photo_url.
     */
    public Feed(int trip_type, int user_id, long user_facebook_id, String user_name, int city_id, String city_name, String city_country, int trip_id, String trip_start_date, String trip_end_date, String trip_message, String trip_modify_time, int like_count, int reply_count, int liked, String city_photo_url) {
        this.trip_type = trip_type;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
        this.trip_message = trip_message;
        this.trip_modify_time = trip_modify_time;
        this.like_count = like_count;
        this.reply_count = reply_count;
        this.liked = liked;
        this.city_photo_url=city_photo_url;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * Same as the full form but without the photo URL, which therefore stays null.
     */
    public Feed(int trip_type, int user_id, long user_facebook_id, String user_name, int city_id, String city_name, String city_country, int trip_id, String trip_start_date, String trip_end_date, String trip_message, String trip_modify_time, int like_count, int reply_count, int liked) {
        this.trip_type = trip_type;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
        this.trip_message = trip_message;
        this.trip_modify_time = trip_modify_time;
        this.like_count = like_count;
        this.reply_count = reply_count;
        this.liked = liked;
    }

    public int getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(int trip_type) {
        this.trip_type = trip_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getUser_facebook_id() {
        return user_facebook_id;
    }

    public void setUser_facebook_id(long user_facebook_id) {
        this.user_facebook_id = user_facebook_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_country() {
        return city_country;
    }

    public void setCity_country(String city_country) {
        this.city_country = city_country;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_start_date() {
        return trip_start_date;
    }

    public void setTrip_start_date(String trip_start_date) {
        this.trip_start_date = trip_start_date;
    }

    public String getTrip_end_date() {
        return trip_end_date;
    }

    public void setTrip_end_date(String trip_end_date) {
        this.trip_end_date = trip_end_date;
    }

    public String getTrip_message() {
        return trip_message;
    }

    public void setTrip_message(String trip_message) {
        this.trip_message = trip_message;
    }

    public String getTrip_modify_time() {
        return trip_modify_time;
    }

    public void setTrip_modify_time(String trip_modify_time) {
        this.trip_modify_time = trip_modify_time;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * The count setters overwrite the value directly, with no increment helper, so a caller
     * changing a count must read it, adjust it and write it back.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    /**
     * Shortest form: leaves liked at 0 and city_photo_url at null until the setters are called.
     */
    public Feed(int trip_type, int user_id, long user_facebook_id, String user_name, int city_id, String city_name, String city_country, int trip_id, String trip_start_date, String trip_end_date, String trip_message, String trip_modify_time, int like_count, int reply_count) {
        this.trip_type = trip_type;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
        this.trip_message = trip_message;
        this.trip_modify_time = trip_modify_time;
        this.like_count = like_count;
        this.reply_count = reply_count;
    }

    /**
     * Lists the reply and like counts first and then the trip, city and user fields, walking the
     * declarations backwards; liked and city_photo_url do not appear in the output.
     */
    @Override
    public String toString() {
        return "Feed{" +
                "reply_count=" + reply_count +
                ", like_count=" + like_count +
                ", trip_modify_time='" + trip_modify_time + '\'' +
                ", trip_message='" + trip_message + '\'' +
                ", trip_end_date='" + trip_end_date + '\'' +
                ", trip_start_date='" + trip_start_date + '\'' +
                ", trip_id=" + trip_id +
                ", city_country='" + city_country + '\'' +
                ", city_name='" + city_name + '\'' +
                ", city_id=" + city_id +
                ", user_name='" + user_name + '\'' +
                ", user_facebook_id=" + user_facebook_id +
                ", user_id=" + user_id +
                ", trip_type=" + trip_type +
                '}';
    }
}
