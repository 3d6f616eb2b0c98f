/*
 * Holds the fields of a trip while the creation screens collect them, through one static instance
 * those screens share. Every field is a plain getter/setter pair, except trip_message, which has
 * only a setter. The dates are kept as strings.
 */
package cool.likecrazy.at.objects;

/**
 * A trip being created. mCreateTrip is the one CreateTripActivity and its pages fill in.
 */
public class CreateTrip {
    /**
     * Static and mutable: whatever was last assigned is what the next screen sees. It is null
     * until something assigns it.
     */
    public static CreateTrip mCreateTrip;

    /**
     * An int field stays 0 until set, and so does city_id.
     */
    int user_id;
    int city_id;
    String city_name;
    String city_country;
    String trip_start_date;
    String trip_end_date;
    String trip_message;

    public CreateTrip() {
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public void setTrip_message(String trip_message) {
        this.trip_message = trip_message;
    }
}
