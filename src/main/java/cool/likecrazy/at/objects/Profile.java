/*
 * Carries one user's profile between Android components as a Parcelable. Values enter through one
 * of two long constructors, the setters or the public fields, and writeToParcel flattens them in a
 * fixed order that the Parcel constructor reads back in exactly the same order, so both lists must
 * change together. Trip styles are kept twice, as an int array and as eight separate ints; both
 * copies travel through the parcel, but no code keeps them in step. toString gives a partial view
 * for logging.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class Profile implements Parcelable{
    /**
     * Rebuilds a profile written by writeToParcel; a Parcel has no field names, so each read must
     * match the type and position of the matching write, or every later field comes out shifted or
     * garbled.
     */
    protected Profile(Parcel in) {
        // Each photo is rebuilt by the user_photo CREATOR, so that class must also be Parcelable;
        // the read list replaces the empty list the field initializer created.
        user_photos= in.createTypedArrayList(cool.likecrazy.at.objects.user_photo.CREATOR);
        user_login_time = in.readString();
        user_id = in.readInt();
        user_facebook_id = in.readString();
        user_name = in.readString();
        user_gender = in.readString();
        user_profile_message = in.readString();
        user_homepage = in.readString();
        friends_count = in.readInt();
        visit_count = in.readInt();
        country_count = in.readInt();
        city_count = in.readInt();
        day_count = in.readInt();
        trip_count = in.readInt();
        // createIntArray sizes the array from the length stored in the parcel, so the result takes
        // the sender's length rather than the default eight.
        this.user_trip_style = in.createIntArray();
        // The eight separate style ints follow the array in the stream, each read as its own int
        // whatever length the array had.
        user_trip_style1=in.readInt();
        user_trip_style2=in.readInt();
        user_trip_style3=in.readInt();
        user_trip_style4=in.readInt();
        user_trip_style5=in.readInt();
        user_trip_style6=in.readInt();
        user_trip_style7=in.readInt();
        user_trip_style8=in.readInt();
        user_age = in.readInt();
        user_city_id = in.readInt();
        // Contact and location strings close the stream in the same order as the final writes; a
        // null written there reads back as null, not as the empty default.
        user_kakaotalk_id = in.readString();
        user_line_id = in.readString();
        user_wechat_id = in.readString();
        user_instagram = in.readString();
        user_city_name = in.readString();
        user_city_country = in.readString();
        user_job = in.readString();
    }
    /**
     * Returns the live list, so changes made by the caller show up in this profile and in any
     * later parcel.
     */
    public ArrayList<user_photo> getUser_photos() {
        return user_photos;
    }

    /**
     * Replaces the list reference; passing null makes writeTypedList record a null list, and the
     * reading side then gets null instead of an empty list.
     */
    public void setUser_photos(ArrayList<user_photo> user_photos) {
        this.user_photos = user_photos;
    }


    /**
     * Starts empty so a profile built by either value constructor, neither of which sets photos,
     * still parcels a valid list.
     */
    public ArrayList<user_photo> user_photos=new ArrayList<>();
    public Profile(){

    }

    /**
     * Sets every field except the photo list and login time, which keep their initial values; the
     * array and the eight separate style ints are stored as given with no check that they agree,
     * and the array is kept by reference, not copied.
     */
    public Profile(int user_id, String user_facebook_id, String user_name, String user_gender, String user_profile_message, String user_homepage, int friends_count, int visit_count, int country_count, int city_count, int day_count, int trip_count, int[] user_trip_style, int user_trip_style1, int user_trip_style2, int user_trip_style3, int user_trip_style4, int user_trip_style5, int user_trip_style6, int user_trip_style7, int user_trip_style8, int user_age, int user_city_id, String user_kakaotalk_id, String user_line_id,String user_wechat_id,String user_instagram, String user_city_name, String user_city_country, String user_job) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.user_gender = user_gender;
        this.user_profile_message = user_profile_message;
        this.user_homepage = user_homepage;
        this.friends_count = friends_count;
        this.visit_count = visit_count;
        this.country_count = country_count;
        this.city_count = city_count;
        this.day_count = day_count;
        this.trip_count = trip_count;
        this.user_trip_style = user_trip_style;
        this.user_trip_style1 = user_trip_style1;
        this.user_trip_style2 = user_trip_style2;
        this.user_trip_style3 = user_trip_style3;
        this.user_trip_style4 = user_trip_style4;
        this.user_trip_style5 = user_trip_style5;
        this.user_trip_style6 = user_trip_style6;
        this.user_trip_style7 = user_trip_style7;
        this.user_trip_style8 = user_trip_style8;
        this.user_age = user_age;
        this.user_city_id = user_city_id;
        this.user_kakaotalk_id = user_kakaotalk_id;
        this.user_line_id = user_line_id;
        this.user_wechat_id = user_wechat_id;
        this.user_instagram = user_instagram;
        this.user_city_name = user_city_name;
        this.user_city_country = user_city_country;
        this.user_job = user_job;
    }
    /**
     * Shorter form without the line and wechat ids and the eight separate style ints, so those
     * keep their defaults: empty strings and 0.
     */
    public Profile(int user_id, String user_facebook_id, String user_name, String user_gender, String user_profile_message, String user_homepage, int friends_count, int visit_count, int country_count, int city_count, int day_count, int trip_count, int[] user_trip_style, int user_age, int user_city_id, String user_kakaotalk_id, String user_instagram, String user_city_name, String user_city_country, String user_job) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.user_gender = user_gender;
        this.user_profile_message = user_profile_message;
        this.user_homepage = user_homepage;
        this.friends_count = friends_count;
        this.visit_count = visit_count;
        this.country_count = country_count;
        this.city_count = city_count;
        this.day_count = day_count;
        this.trip_count = trip_count;
        this.user_trip_style = user_trip_style;
        this.user_age = user_age;
        this.user_city_id = user_city_id;
        this.user_kakaotalk_id = user_kakaotalk_id;
        this.user_instagram = user_instagram;
        this.user_city_name = user_city_name;
        this.user_city_country = user_city_country;
        this.user_job = user_job;
    }




    /**
     * Order here is the wire format read back by the Parcel constructor: photos first, then login
     * time, then the rest; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(user_photos);
        parcel.writeString(user_login_time);
        parcel.writeInt(user_id);
        parcel.writeString(user_facebook_id);
        parcel.writeString(user_name);
        parcel.writeString(user_gender);
        parcel.writeString(user_profile_message);
        parcel.writeString(user_homepage);
        parcel.writeInt(friends_count);
        parcel.writeInt(visit_count);
        parcel.writeInt(country_count);
        parcel.writeInt(city_count);
        parcel.writeInt(day_count);
        parcel.writeInt(trip_count);
        // Writes the array length and then its elements, which is what lets createIntArray on the
        // reading side size the array.
        parcel.writeIntArray(user_trip_style);
        parcel.writeInt(user_trip_style1);
        parcel.writeInt(user_trip_style2);
        parcel.writeInt(user_trip_style3);
        parcel.writeInt(user_trip_style4);
        parcel.writeInt(user_trip_style5);
        parcel.writeInt(user_trip_style6);
        parcel.writeInt(user_trip_style7);
        parcel.writeInt(user_trip_style8);
        parcel.writeInt(user_age);
        parcel.writeInt(user_city_id);
        parcel.writeString(user_kakaotalk_id);
        parcel.writeString(user_line_id);
        parcel.writeString(user_wechat_id);
        parcel.writeString(user_instagram);
        parcel.writeString(user_city_name);
        parcel.writeString(user_city_country);
        parcel.writeString(user_job);


    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR when it unparcels a Profile, for example from an Intent
     * extra, and newArray serves typed arrays of profiles.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Leaves out the photo list, login time, line and wechat ids and the eight separate style
     * ints, so two profiles can print the same yet differ.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "user_id=" + user_id +
                ", user_facebook_id=" + user_facebook_id +
                ", user_name='" + user_name + '\'' +
                ", user_gender='" + user_gender + '\'' +
                ", user_profile_message='" + user_profile_message + '\'' +
                ", user_homepage='" + user_homepage + '\'' +
                ", friends_count=" + friends_count +
                ", visit_count=" + visit_count +
                ", country_count=" + country_count +
                ", city_count=" + city_count +
                ", day_count=" + day_count +
                ", trip_count=" + trip_count +
                ", user_trip_style=" + Arrays.toString(user_trip_style) +
                ", user_age=" + user_age +
                ", user_city_id=" + user_city_id +
                ", user_kakaotalk_id='" + user_kakaotalk_id + '\'' +
                ", user_instagram='" + user_instagram + '\'' +
                ", user_city_name='" + user_city_name + '\'' +
                ", user_city_country='" + user_city_country + '\'' +
                ", user_job='" + user_job + '\'' +
                '}';
    }

    /**
     * Strings start empty rather than null and ints at 0, so callers reading them get empty text,
     * not null, until a value is set.
     */
    public String user_login_time="";
    public int user_id=0;
    public String user_name="";
    public String user_gender = "";
    public String user_profile_message="";
    public String user_homepage="";
    public int friends_count=0;
    public int visit_count=0;
    public int country_count=0;
    public int city_count=0;
    public int day_count=0;
    public int trip_count=0;
    /**
     * Default holds eight zeros; a setter or constructor may replace it with an array of any
     * length, or with null.
     */
    public int[] user_trip_style=new int[8];
    public int user_age=0;
    public int user_city_id=0;
    public String user_kakaotalk_id="";
    public String user_line_id="";
    public String user_wechat_id="";
    public String user_instagram="";
    public String user_city_name="";
    public String user_city_country="";
    public String user_job="";
    /**
     * Has no initializer, so unlike the fields above it stays null until set; it is a String here,
     * while MatchUser and Reply keep the same id as a long.
     */
    public String user_facebook_id;
    /**
     * The eight separate style ints default to 0 and are independent of user_trip_style: changing
     * one never updates the other.
     */
    public int user_trip_style1;


    public String getUser_login_time() {
        return user_login_time;
    }

    /**
     * Login time has no constructor parameter, so this setter, a parcel or the empty default are
     * its only sources.
     */
    public void setUser_login_time(String user_login_time) {
        this.user_login_time = user_login_time;
    }

    public int getUser_trip_style1() {
        return user_trip_style1;
    }

    public void setUser_trip_style1(int user_trip_style1) {
        this.user_trip_style1 = user_trip_style1;
    }

    public int getUser_trip_style2() {
        return user_trip_style2;
    }

    public void setUser_trip_style2(int user_trip_style2) {
        this.user_trip_style2 = user_trip_style2;
    }

    public int getUser_trip_style3() {
        return user_trip_style3;
    }

    public void setUser_trip_style3(int user_trip_style3) {
        this.user_trip_style3 = user_trip_style3;
    }

    public int getUser_trip_style4() {
        return user_trip_style4;
    }

    public void setUser_trip_style4(int user_trip_style4) {
        this.user_trip_style4 = user_trip_style4;
    }

    public int getUser_trip_style5() {
        return user_trip_style5;
    }

    public void setUser_trip_style5(int user_trip_style5) {
        this.user_trip_style5 = user_trip_style5;
    }

    public int getUser_trip_style6() {
        return user_trip_style6;
    }

    public void setUser_trip_style6(int user_trip_style6) {
        this.user_trip_style6 = user_trip_style6;
    }

    public int getUser_trip_style7() {
        return user_trip_style7;
    }

    public void setUser_trip_style7(int user_trip_style7) {
        this.user_trip_style7 = user_trip_style7;
    }

    public int getUser_trip_style8() {
        return user_trip_style8;
    }

    public void setUser_trip_style8(int user_trip_style8) {
        this.user_trip_style8 = user_trip_style8;
    }

    /**
     * Declared between accessor groups but part of the same eight-field set as user_trip_style1.
     */
    public int user_trip_style2;


    public String getUser_line_id() {
        return user_line_id;
    }

    /**
     * Line and wechat ids can only be set here, by the full constructor or from a parcel.
     */
    public void setUser_line_id(String user_line_id) {
        this.user_line_id = user_line_id;
    }

    public int user_trip_style3;
    public int user_trip_style4;
    public int user_trip_style5;
    public int user_trip_style6;
    public int user_trip_style7;
    public int user_trip_style8;

    public String getUser_wechat_id() {
        return user_wechat_id;
    }

    public void setUser_wechat_id(String user_wechat_id) {
        this.user_wechat_id = user_wechat_id;
    }


    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_facebook_id() {
        return user_facebook_id;
    }

    public void setUser_facebook_id(String user_facebook_id) {
        this.user_facebook_id = user_facebook_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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

    public int getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    public int getCountry_count() {
        return country_count;
    }

    public void setCountry_count(int country_count) {
        this.country_count = country_count;
    }

    public int getCity_count() {
        return city_count;
    }

    public void setCity_count(int city_count) {
        this.city_count = city_count;
    }

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }

    public int getTrip_count() {
        return trip_count;
    }

    public void setTrip_count(int trip_count) {
        this.trip_count = trip_count;
    }

    /**
     * Returns the stored array itself, so writing into it changes this profile's styles.
     */
    public int[] getUser_trip_style() {
        return user_trip_style;
    }

    /**
     * Stores the given array by reference; its length is not checked against eight, and the
     * separate style ints are not touched.
     */
    public void setUser_trip_style(int[] user_trip_style) {
        this.user_trip_style = user_trip_style;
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

    public String getUser_instagram() {
        return user_instagram;
    }

    public void setUser_instagram(String user_instagram) {
        this.user_instagram = user_instagram;
    }

    public String getUser_city_name() {
        return user_city_name;
    }

    public void setUser_city_name(String user_city_name) {
        this.user_city_name = user_city_name;
    }

    public String getUser_city_country() {
        return user_city_country;
    }

    public void setUser_city_country(String user_city_country) {
        this.user_city_country = user_city_country;
    }

    public String getUser_job() {
        return user_job;
    }

    public void setUser_job(String user_job) {
        this.user_job = user_job;
    }
}
