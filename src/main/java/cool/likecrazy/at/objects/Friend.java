/*
 * Holds one row of the friends list. The constructor fixes the user, trip and city fields. Only
 * trip_story_count, time and isNew can be changed afterwards, through their setters. city_id and
 * city_country are stored but have no getter here.
 */
package cool.likecrazy.at.objects;

/**
 * One row of the friends list: a friend on one of my trips, a Facebook friend or another user,
 * or a placeholder row (negative user_id). header_id groups the rows under their sticky header.
 */
public class Friend {
    int user_id;
    /**
     * Kept as a long so ids above the int range fit.
     */
    long user_facebook_id;
    String user_name;
    int type;
    long header_id;
    int city_id;
    int trip_id;
    String city_name;
    String city_country;
    String trip_start_date;
    String trip_end_date;
    int trip_story_count;
    /**
     * The constructor does not set this, so it stays null until setTime.
     */
    String time;
    /**
     * False until setIsNew is called. The field name gives the getter the form isNew().
     */
    boolean isNew;

    /**
     * Takes eleven values in field order. trip_story_count, time and isNew keep their defaults of
     * 0, null and false.
     */
    public Friend(int user_id, long user_facebook_id, String user_name, int type, long header_id, int city_id, int trip_id,
                  String city_name, String city_country, String trip_start_date, String trip_end_date) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.type = type;
        this.header_id = header_id;
        this.city_id = city_id;
        this.trip_id = trip_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    public int getUser_id() {
        return user_id;
    }

    public long getUser_facebook_id() {
        return user_facebook_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getType() {
        return type;
    }

    public long getHeader_id() {
        return header_id;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getTrip_start_date() {
        return trip_start_date;
    }

    public String getTrip_end_date() {
        return trip_end_date;
    }

    public int getTrip_story_count() {
        return trip_story_count;
    }

    public void setTrip_story_count(int trip_story_count) {
        this.trip_story_count = trip_story_count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
