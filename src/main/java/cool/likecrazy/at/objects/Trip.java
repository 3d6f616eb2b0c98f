/*
 * Holds one trip record and moves it between Android components as a Parcelable. The record covers
 * the trip's owner, city, start and end date strings, story, match and view counters, and optional
 * lists of photos and deals. writeToParcel writes the fields, and the Parcel constructor, called
 * through CREATOR, reads them back. Both must visit the fields in the same order and with the same
 * types. Each overloaded constructor fills a smaller subset of the scalar fields, and anything it
 * skips keeps its Java default. The two lists are set only by the Parcel constructor or by their
 * setters.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Trip implements Parcelable {

    /**
     * Stays null unless setTrip_photos or the Parcel constructor fills it. writeTypedList stores a
     * null list as a length of -1, and createTypedArrayList turns that back into null, so null
     * survives a round trip.
     */
    ArrayList<TripPhoto> trip_photos;

    /**
     * Kept as a raw string with no parsing or format check here.
     */
    String last_match_create_time;
    /**
     * Sent through a Parcel as a single byte, 1 for true and 0 for false. On reading, any nonzero
     * byte counts as true.
     */
    boolean isMatchNew;

    /**
     * Fields without a modifier are package-private, so other classes in this package can read
     * them directly as well as through the getters.
     */
    int best_trip, user_id;
    long user_facebook_id;
    String user_name;

    /**
     * All of these are plain ints that are copied as given, with no range or negativity check
     * anywhere in this class.
     */
    int trip_story_event_count, trip_story_count, trip_story_photo_count, match_count, city_story_count,trip_view_count;

    /**
     * Public, so code in any package can read or change these without the getters.
     */
    public int city_id;
    public String city_name, city_country, city_photo_url, city_long_photo_url;

    public int trip_id;
    /**
     * Dates are opaque strings; nothing here compares them or checks that the start comes before
     * the end.
     */
    public String trip_start_date, trip_end_date;


    /**
     * Follows the same null rules as trip_photos: it is filled only by setDeal or the Parcel
     * constructor and is written with writeTypedList.
     */
    ArrayList<Deal> deal;

    /**
     * Reads in exactly the sequence that writeToParcel writes: photos, match time, flag, then the
     * counters, city, trip and deals. If one read here is added, dropped or reordered without the
     * matching write, every later field comes from the wrong position. For example, reading
     * city_id before trip_view_count would swap their values.
     */
    protected Trip(Parcel in) {
        trip_photos = in.createTypedArrayList(TripPhoto.CREATOR);
        last_match_create_time = in.readString();
        isMatchNew = in.readByte() != 0;

        best_trip = in.readInt();
        user_id = in.readInt();
        user_facebook_id = in.readLong();
        user_name = in.readString();
        trip_story_event_count = in.readInt();
        trip_story_count = in.readInt();
        trip_story_photo_count = in.readInt();
        match_count = in.readInt();
        city_story_count = in.readInt();
        trip_view_count = in.readInt();
        city_id = in.readInt();
        city_name = in.readString();
        city_country = in.readString();
        city_photo_url = in.readString();
        city_long_photo_url = in.readString();
        trip_id = in.readInt();
        trip_start_date = in.readString();
        trip_end_date = in.readString();
        deal = in.createTypedArrayList(Deal.CREATOR);
    }

    /**
     * Android looks up this public static field by name to rebuild a Trip from a Parcel. newArray
     * lets a Parcel size a typed array of trips before filling it.
     */
    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 reports no special content flags for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(trip_photos);
        dest.writeString(last_match_create_time);
        dest.writeByte((byte) (isMatchNew ? 1 : 0));
        dest.writeInt(best_trip);
        dest.writeInt(user_id);
        dest.writeLong(user_facebook_id);
        dest.writeString(user_name);
        dest.writeInt(trip_story_event_count);
        dest.writeInt(trip_story_count);
        dest.writeInt(trip_story_photo_count);
        dest.writeInt(match_count);
        dest.writeInt(city_story_count);
        dest.writeInt(trip_view_count);
        dest.writeInt(city_id);
        dest.writeString(city_name);
        dest.writeString(city_country);
        dest.writeString(city_photo_url);
        dest.writeString(city_long_photo_url);
        dest.writeInt(trip_id);
        dest.writeString(trip_start_date);
        dest.writeString(trip_end_date);
        dest.writeTypedList(deal);
    }


    /**
     * Returns the stored list itself, so changes made by the caller show up in this Trip and in
     * any later parcel.
     */
    public ArrayList<TripPhoto> getTrip_photos() {
        return trip_photos;
    }

    public void setTrip_photos(ArrayList<TripPhoto> trip_photos) {
        this.trip_photos = trip_photos;
    }

    /**
     * The method and the field share the name isMatchNew, which Java allows because methods and
     * fields live in separate namespaces.
     */
    public boolean isMatchNew() {
        return isMatchNew;
    }

    public void setMatchNew(boolean matchNew) {
        isMatchNew = matchNew;
    }

    /**
     * The fullest constructor: it sets every scalar field. trip_photos and deal stay null until
     * their setters run.
     */
    public Trip(String last_match_create_time, boolean isMatchNew, int best_trip, int user_id, long user_facebook_id, String user_name, int trip_story_event_count, int trip_story_count, int trip_story_photo_count, int match_count, int city_story_count, int trip_view_count, int city_id, String city_name, String city_country, String city_photo_url, String city_long_photo_url, int trip_id, String trip_start_date, String trip_end_date) {
        this.last_match_create_time = last_match_create_time;
        this.isMatchNew = isMatchNew;
        this.best_trip = best_trip;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.trip_story_event_count = trip_story_event_count;
        this.trip_story_count = trip_story_count;
        this.trip_story_photo_count = trip_story_photo_count;
        this.match_count = match_count;
        this.city_story_count = city_story_count;
        this.trip_view_count = trip_view_count;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.city_photo_url = city_photo_url;
        this.city_long_photo_url = city_long_photo_url;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    public String getLast_match_create_time() {
        return last_match_create_time;
    }

    public void setLast_match_create_time(String last_match_create_time) {
        this.last_match_create_time = last_match_create_time;
    }

    /**
     * The same as the fullest constructor but without isMatchNew, so that flag stays false.
     */
    public Trip(String last_match_create_time,  int best_trip, int user_id, long user_facebook_id, String user_name, int trip_story_event_count, int trip_story_count, int trip_story_photo_count, int match_count, int city_story_count, int trip_view_count, int city_id, String city_name, String city_country, String city_photo_url, String city_long_photo_url, int trip_id, String trip_start_date, String trip_end_date) {
        this.last_match_create_time = last_match_create_time;
        this.best_trip = best_trip;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.trip_story_event_count = trip_story_event_count;
        this.trip_story_count = trip_story_count;
        this.trip_story_photo_count = trip_story_photo_count;
        this.match_count = match_count;
        this.city_story_count = city_story_count;
        this.trip_view_count = trip_view_count;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.city_photo_url = city_photo_url;
        this.city_long_photo_url = city_long_photo_url;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    public int getTrip_story_event_count() {
        return trip_story_event_count;
    }

    public void setTrip_story_event_count(int trip_story_event_count) {
        this.trip_story_event_count = trip_story_event_count;
    }

    /**
     * Also drops last_match_create_time, which stays null. Many parameters share the type int, so
     * passing two of them in swapped order still compiles and silently stores the wrong counts.
     */
    public Trip(int best_trip, int user_id, long user_facebook_id, String user_name, int trip_story_event_count, int trip_story_count, int trip_story_photo_count, int match_count, int city_story_count, int trip_view_count, int city_id, String city_name, String city_country, String city_photo_url, String city_long_photo_url, int trip_id, String trip_start_date, String trip_end_date) {
        this.best_trip = best_trip;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.trip_story_event_count = trip_story_event_count;
        this.trip_story_count = trip_story_count;
        this.trip_story_photo_count = trip_story_photo_count;
        this.match_count = match_count;
        this.city_story_count = city_story_count;
        this.trip_view_count = trip_view_count;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.city_photo_url = city_photo_url;
        this.city_long_photo_url = city_long_photo_url;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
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

    /**
     * Also drops trip_story_event_count, which stays 0. It takes 17 parameters against 18 for the
     * constructor above, so the argument count alone picks between the two.
     */
    public Trip(int best_trip, int user_id, long user_facebook_id, String user_name, int trip_story_count, int trip_story_photo_count, int match_count, int city_story_count, int trip_view_count, int city_id, String city_name, String city_country, String city_photo_url, String city_long_photo_url, int trip_id, String trip_start_date, String trip_end_date) {
        this.best_trip = best_trip;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.trip_story_count = trip_story_count;
        this.trip_story_photo_count = trip_story_photo_count;
        this.match_count = match_count;
        this.city_story_count = city_story_count;
        this.trip_view_count = trip_view_count;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.city_photo_url = city_photo_url;
        this.city_long_photo_url = city_long_photo_url;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    public int getBest_trip() {
        return best_trip;
    }

    public void setBest_trip(int best_trip) {
        this.best_trip = best_trip;
    }



    /**
     * Also drops the user fields. user_id and user_facebook_id stay 0, user_name stays null, and
     * last_match_create_time, isMatchNew and trip_story_event_count keep their defaults too.
     */
    public Trip(int best_trip, int trip_story_count, int trip_story_photo_count, int match_count, int city_story_count, int trip_view_count, int city_id, String city_name, String city_country, String city_photo_url, String city_long_photo_url, int trip_id, String trip_start_date, String trip_end_date) {
        this.best_trip = best_trip;
        this.trip_story_count = trip_story_count;
        this.trip_story_photo_count = trip_story_photo_count;
        this.match_count = match_count;
        this.city_story_count = city_story_count;
        this.trip_view_count = trip_view_count;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.city_photo_url = city_photo_url;
        this.city_long_photo_url = city_long_photo_url;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    public int getTrip_view_count() {
        return trip_view_count;
    }

    public void setTrip_view_count(int trip_view_count) {
        this.trip_view_count = trip_view_count;
    }

    /**
     * Also drops best_trip, which stays 0. The remaining 13 parameters start with the trip story
     * count.
     */
    public Trip(int trip_story_count, int trip_story_photo_count, int match_count, int city_story_count, int trip_view_count, int city_id, String city_name, String city_country, String city_photo_url, String city_long_photo_url, int trip_id, String trip_start_date, String trip_end_date) {
        this.trip_story_count = trip_story_count;
        this.trip_story_photo_count = trip_story_photo_count;
        this.match_count = match_count;
        this.city_story_count = city_story_count;
        this.trip_view_count = trip_view_count;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.city_photo_url = city_photo_url;
        this.city_long_photo_url = city_long_photo_url;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    public int getTrip_story_count() {
        return trip_story_count;
    }

    public void setTrip_story_count(int trip_story_count) {
        this.trip_story_count = trip_story_count;
    }

    public int getTrip_story_photo_count() {
        return trip_story_photo_count;
    }

    public void setTrip_story_photo_count(int trip_story_photo_count) {
        this.trip_story_photo_count = trip_story_photo_count;
    }

    public int getMatch_count() {
        return match_count;
    }

    public void setMatch_count(int match_count) {
        this.match_count = match_count;
    }

    public int getCity_story_count() {
        return city_story_count;
    }

    public void setCity_story_count(int city_story_count) {
        this.city_story_count = city_story_count;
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

    public String getCity_photo_url() {
        return city_photo_url;
    }

    public void setCity_photo_url(String city_photo_url) {
        this.city_photo_url = city_photo_url;
    }

    public String getCity_long_photo_url() {
        return city_long_photo_url;
    }

    public void setCity_long_photo_url(String city_long_photo_url) {
        this.city_long_photo_url = city_long_photo_url;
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

    /**
     * Also drops trip_view_count, which stays 0. With 12 parameters against 13, a caller that
     * omits the view count lands here rather than in the constructor above.
     */
    public Trip(int trip_story_count, int trip_story_photo_count, int match_count, int city_story_count, int city_id, String city_name, String city_country, String city_photo_url, String city_long_photo_url, int trip_id, String trip_start_date, String trip_end_date) {
        this.trip_story_count = trip_story_count;
        this.trip_story_photo_count = trip_story_photo_count;
        this.match_count = match_count;
        this.city_story_count = city_story_count;
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_country = city_country;
        this.city_photo_url = city_photo_url;
        this.city_long_photo_url = city_long_photo_url;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    /**
     * Leaves every field at its default: numbers are 0, isMatchNew is false, and strings and lists
     * are null. Callers fill it through the setters.
     */
    public Trip() {
    }

    @Override
    public String toString() {
        // Prints only the trip, city and story counters and details. It leaves out the user
        // fields, best_trip, trip_view_count, trip_story_event_count, the match time and flag, and
        // both lists. A null string shows up as 'null' inside the quotes.
        return "Trip{" +
                "trip_story_count=" + trip_story_count +
                ", trip_story_photo_count=" + trip_story_photo_count +
                ", match_count=" + match_count +
                ", city_story_count=" + city_story_count +
                ", city_id=" + city_id +
                ", city_name='" + city_name + '\'' +
                ", city_country='" + city_country + '\'' +
                ", city_photo_url='" + city_photo_url + '\'' +
                ", city_long_photo_url='" + city_long_photo_url + '\'' +
                ", trip_id=" + trip_id +
                ", trip_start_date='" + trip_start_date + '\'' +
                ", trip_end_date='" + trip_end_date + '\'' +
                '}';
    }

    /**
     * Returns the stored list itself, not a copy. It is null unless setDeal or the Parcel
     * constructor set it.
     */
    public ArrayList<Deal> getDeal() {
        return deal;
    }

    public void setDeal(ArrayList<Deal> deal) {
        this.deal = deal;
    }
}
