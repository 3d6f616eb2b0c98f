/*
 * Describes a match with another user for a trip: the user's ids and name, when the match was
 * made, the trip's dates and story counts, the last login time and a new flag. Objects cross
 * Android component boundaries through writeToParcel and the Parcel constructor. Their field order
 * differs from the declaration order, but it must stay identical between the two. The public
 * constructors fill shrinking subsets of fields, and anything a constructor skips stays 0, false
 * or null.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Match implements Parcelable {
    int user_id;
    int trip_id;
    long user_facebook_id;
    String user_name;
    String match_create_time;
    int trip_story_count;
    String trip_start_date;
    String trip_end_date;
    boolean isNew;
    /**
     * Public, and set by no constructor other than the Parcel one. Objects built in code therefore
     * carry null here until the field is assigned directly or through a setter.
     */
    public String user_login_time;
    /**
     * Kept as a String rather than an int and parcelled with writeString, so any numeric use has
     * to parse it first.
     */
    public String trip_story_event_count;
    
    /**
     * Reads in the same order that writeToParcel writes: the two int ids, the login time, the
     * event count, the isNew byte, then the Facebook id, name, creation time and trip data. Any
     * nonzero byte counts as new.
     */
    protected Match(Parcel in) {
        user_id = in.readInt();
        trip_id = in.readInt();
        user_login_time = in.readString();
        trip_story_event_count = in.readString();
        isNew = in.readByte() != 0;
        user_facebook_id = in.readLong();
        user_name = in.readString();
        match_create_time = in.readString();
        trip_story_count = in.readInt();
        trip_start_date = in.readString();
        trip_end_date = in.readString();
    }

    public String getTrip_story_event_count() {
        return trip_story_event_count;
    }

    public void setTrip_story_event_count(String trip_story_event_count) {
        this.trip_story_event_count = trip_story_event_count;
    }

    public String getUser_login_time() {
        return user_login_time;
    }

    public void setUser_login_time(String user_login_time) {
        this.user_login_time = user_login_time;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * The only public constructor that sets isNew. Every other one leaves it false.
     */
    public Match(int user_id, int trip_id, boolean isNew, long user_facebook_id, String user_name, String match_create_time, int trip_story_count, String trip_start_date, String trip_end_date) {
        this.user_id = user_id;
        this.trip_id = trip_id;
        this.isNew = isNew;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.match_create_time = match_create_time;
        this.trip_story_count = trip_story_count;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    /**
     * Like the constructor above without isNew, so isNew is false and the login time and event
     * count stay null.
     */
    public Match(int user_id, int trip_id, long user_facebook_id, String user_name, String match_create_time, int trip_story_count, String trip_start_date, String trip_end_date) {
        this.user_id = user_id;
        this.trip_id = trip_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.match_create_time = match_create_time;
        this.trip_story_count = trip_story_count;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
    }

    /**
     * Has no trip_id parameter, so trip_id stays 0.
     */
    public Match(int user_id, long user_facebook_id, String user_name, String match_create_time, int trip_story_count, String trip_start_date, String trip_end_date) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.match_create_time = match_create_time;
        this.trip_story_count = trip_story_count;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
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

    public int getTrip_story_count() {
        return trip_story_count;
    }

    public void setTrip_story_count(int trip_story_count) {
        this.trip_story_count = trip_story_count;
    }

    /**
     * Leaves the trip dates null and trip_id at 0. Only the story count among the trip fields is
     * set.
     */
    public Match(int user_id, long user_facebook_id, String user_name, String match_create_time, int trip_story_count) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.match_create_time = match_create_time;
        this.trip_story_count = trip_story_count;
    }

    public Match() {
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

    public String getMatch_create_time() {
        return match_create_time;
    }

    public void setMatch_create_time(String match_create_time) {
        this.match_create_time = match_create_time;
    }

    /**
     * Smallest filled form: trip_id and trip_story_count stay 0 and the trip dates stay null.
     */
    public Match(int user_id, long user_facebook_id, String user_name, String match_create_time) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.match_create_time = match_create_time;

    }

    /**
     * Leaves out isNew, user_login_time and trip_story_event_count, so the output does not show
     * everything that is parcelled.
     */
    @Override
    public String toString() {
        return "Match{" +
                "user_id=" + user_id +
                ", trip_id=" + trip_id +
                ", user_facebook_id=" + user_facebook_id +
                ", user_name='" + user_name + '\'' +
                ", match_create_time='" + match_create_time + '\'' +
                ", trip_story_count=" + trip_story_count +
                ", trip_start_date='" + trip_start_date + '\'' +
                ", trip_end_date='" + trip_end_date + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The booleans become one byte, 1 or 0. Every write here pairs with a read at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeInt(trip_id);
        dest.writeString(user_login_time);
        dest.writeString(trip_story_event_count);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeLong(user_facebook_id);
        dest.writeString(user_name);
        dest.writeString(match_create_time);
        dest.writeInt(trip_story_count);
        dest.writeString(trip_start_date);
        dest.writeString(trip_end_date);
    }

    /**
     * Declared after the other members but still found by Android through its fixed name when it
     * rebuilds Match objects from a Parcel.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
