/*
 * Holds one user's place in a trip together with that user's public profile and contact handles,
 * and passes it between Android components as a Parcel. writeToParcel and the Parcel constructor
 * walk the same twenty fields in the same order, starting with the host flag as a byte, so the
 * CREATOR can rebuild an equal object on the other side. The public constructors each fill a
 * different subset of fields. Anything a constructor skips keeps its Java default, or the empty
 * string or zero given at declaration for the profile fields.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Join implements Parcelable {
    public Join() {
    }

    /**
     * Minimal form that records only who joined and when. trip_id and trip_story_count stay 0, the
     * trip dates and user_name stay null, and isHost stays false.
     */
    public Join(int user_id, long user_facebook_id, String join_create_time) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.join_create_time = join_create_time;

    }

    /**
     * Int codes for a person's standing toward a trip. This class never reads or compares them, so
     * their meaning lives with the callers that use them.
     */
    public static final int JOIN = 0;
    public static final int WAITING = 1; // approval 대기중
    public static final int MEMBER = 2; // approval 된 일반 참가자
    public static final int HOST = 1; // approval 된 호스트
    public static final int INVITED = 6;
    /**
     * The Parcelable contract needs this static field under exactly this name, because Android
     * looks it up to rebuild single Join objects and arrays of them from a Parcel.
     */
    public static final Creator<Join> CREATOR = new Creator<Join>() {
        @Override
        public Join createFromParcel(Parcel in) {
            return new Join(in);
        }

        @Override
        public Join[] newArray(int size) {
            return new Join[size];
        }
    };

    /**
     * These profile fields start as empty strings or zero instead of null. A constructor that
     * skips them therefore writes empty strings, not nulls, into a Parcel, and the receiving side
     * reads back empty strings.
     */
    public String user_login_time = "";
    public int user_age = 0;
    public int user_city_id = 0;
    public String user_kakaotalk_id = "";
    public String user_wechat_id = "";
    public String user_line_id = "";
    public String user_gender = "";
    public String user_profile_message = "";
    public String user_homepage = "";
    public String user_instagram = "";
    /**
     * Package-private user and trip fields, reachable from other packages only through the getters
     * and setters below. The strings here stay null until a constructor or setter fills them, and
     * a Parcel carries those nulls through unchanged.
     */
    int user_id;
    long user_facebook_id;
    String join_create_time;
    int join_accept;
    int trip_id;
    String trip_start_date;
    String trip_end_date;
    int trip_story_count;
    String user_name;
    /**
     * Public as well as wrapped by isHost() and setHost(), so callers can change it either
     * directly or through the setter with the same effect.
     */
    public boolean isHost;

    /**
     * Reads fields in exactly the order writeToParcel writes them: the host byte, then the profile
     * block, then the user and trip data, ending with user_login_time. Moving one read without
     * moving the matching write would shift every later value into the wrong field, or fail where
     * an int meets a string. Any nonzero byte counts as host.
     */
    protected Join(Parcel in) {
        isHost = in.readByte() != 0;
        user_age = in.readInt();
        user_city_id = in.readInt();
        user_kakaotalk_id = in.readString();
        user_wechat_id = in.readString();
        user_line_id = in.readString();
        user_gender = in.readString();
        user_profile_message = in.readString();
        user_homepage = in.readString();
        user_instagram = in.readString();
        user_id = in.readInt();
        user_facebook_id = in.readLong();
        user_name = in.readString();
        join_create_time = in.readString();
        join_accept = in.readInt();
        trip_id = in.readInt();
        trip_start_date = in.readString();
        trip_end_date = in.readString();
        trip_story_count = in.readInt();
        user_login_time = in.readString();
    }

    /**
     * Writes the host flag as 1 or 0 and then every field in the fixed order that the Parcel
     * constructor expects. A null string is written as null and read back as null, while the
     * declared empty defaults come back as empty strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isHost ? 1 : 0));
        dest.writeInt(user_age);
        dest.writeInt(user_city_id);
        dest.writeString(user_kakaotalk_id);
        dest.writeString(user_wechat_id);
        dest.writeString(user_line_id);
        dest.writeString(user_gender);
        dest.writeString(user_profile_message);
        dest.writeString(user_homepage);
        dest.writeString(user_instagram);
        dest.writeInt(user_id);
        dest.writeLong(user_facebook_id);
        dest.writeString(user_name);
        dest.writeString(join_create_time);
        dest.writeInt(join_accept);
        dest.writeInt(trip_id);
        dest.writeString(trip_start_date);
        dest.writeString(trip_end_date);
        dest.writeInt(trip_story_count);
        dest.writeString(user_login_time);
    }

    /**
     * None of the fields holds a file descriptor, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    /**
     * Fills every parcelled field except user_login_time, which keeps its empty-string default.
     * Passing null for a profile string replaces that default with null.
     */
    public Join(boolean isHost, int user_age, int user_city_id, String user_kakaotalk_id, String user_wechat_id, String user_line_id, String user_gender, String user_profile_message, String user_homepage, String user_instagram, int user_id, long user_facebook_id, String user_name, String join_create_time, int join_accept, int trip_id, String trip_start_date, String trip_end_date, int trip_story_count) {
        this.isHost = isHost;
        this.user_age = user_age;
        this.user_city_id = user_city_id;
        this.user_kakaotalk_id = user_kakaotalk_id;
        this.user_wechat_id = user_wechat_id;
        this.user_line_id = user_line_id;
        this.user_gender = user_gender;
        this.user_profile_message = user_profile_message;
        this.user_homepage = user_homepage;
        this.user_instagram = user_instagram;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.join_create_time = join_create_time;
        this.join_accept = join_accept;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
        this.trip_story_count = trip_story_count;
    }

    /**
     * Sets only the user ids and the join and trip fields. user_name stays null, isHost stays
     * false and the profile fields keep their empty or zero defaults.
     */
    public Join(int user_id, long user_facebook_id, String join_create_time, int join_accept, int trip_id, String trip_start_date, String trip_end_date, int trip_story_count) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.join_create_time = join_create_time;
        this.join_accept = join_accept;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
        this.trip_story_count = trip_story_count;

    }

    /**
     * Same as the constructor above, plus user_name. The profile fields and the host flag are
     * still left at their defaults.
     */
    public Join(int user_id, long user_facebook_id, String user_name, String join_create_time, int join_accept, int trip_id, String trip_start_date, String trip_end_date, int trip_story_count) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.join_create_time = join_create_time;
        this.join_accept = join_accept;
        this.trip_id = trip_id;
        this.trip_start_date = trip_start_date;
        this.trip_end_date = trip_end_date;
        this.trip_story_count = trip_story_count;
    }

    public String getUser_login_time() {
        return user_login_time;
    }

    public void setUser_login_time(String user_login_time) {
        this.user_login_time = user_login_time;
    }


    public String getUser_wechat_id() {
        return user_wechat_id;
    }

    public void setUser_wechat_id(String user_wechat_id) {
        this.user_wechat_id = user_wechat_id;
    }

    public String getUser_line_id() {
        return user_line_id;
    }

    public void setUser_line_id(String user_line_id) {
        this.user_line_id = user_line_id;
    }

    public String getUser_instagram() {
        return user_instagram;
    }

    public void setUser_instagram(String user_instagram) {
        this.user_instagram = user_instagram;
    }

    public int getUser_age() {
        return user_age;
    }

    public void setUser_age(int user_age) {
        this.user_age = user_age;
    }

    public int getUser_city_id() {
        return user_city_id;
    }

    public void setUser_city_id(int user_city_id) {
        this.user_city_id = user_city_id;
    }

    public String getUser_kakaotalk_id() {
        return user_kakaotalk_id;
    }

    public void setUser_kakaotalk_id(String user_kakaotalk_id) {
        this.user_kakaotalk_id = user_kakaotalk_id;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_profile_message() {
        return user_profile_message;
    }

    public void setUser_profile_message(String user_profile_message) {
        this.user_profile_message = user_profile_message;
    }

    public String getUser_homepage() {
        return user_homepage;
    }

    public void setUser_homepage(String user_homepage) {
        this.user_homepage = user_homepage;
    }

    /**
     * Prints only the user, join and trip fields and leaves out the profile, contact, login and
     * host fields. Two objects that print the same can still differ in any of those fields.
     */
    @Override
    public String toString() {
        return "Join{" +
                "user_id=" + user_id +
                ", user_facebook_id=" + user_facebook_id +
                ", user_name='" + user_name + '\'' +
                ", join_create_time='" + join_create_time + '\'' +
                ", join_accept=" + join_accept +
                ", trip_id=" + trip_id +
                ", trip_start_date='" + trip_start_date + '\'' +
                ", trip_end_date='" + trip_end_date + '\'' +
                ", trip_story_count=" + trip_story_count +
                '}';
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getJoin_accept() {
        return join_accept;
    }

    public void setJoin_accept(int join_accept) {
        this.join_accept = join_accept;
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

    public int getTrip_story_count() {
        return trip_story_count;
    }

    public void setTrip_story_count(int trip_story_count) {
        this.trip_story_count = trip_story_count;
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

    public String getJoin_create_time() {
        return join_create_time;
    }

    public void setJoin_create_time(String join_create_time) {
        this.join_create_time = join_create_time;
    }

}
