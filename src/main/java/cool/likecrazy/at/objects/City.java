/*
 * Parcelable data holder for a city: its id, trip count, photos, country and translated names.
 * Because a parcel carries no field names, writeToParcel and the Parcel constructor must use the
 * same field order, and CREATOR connects them for Android. The other three constructors fill
 * different subsets of fields and leave the rest at 0 or null. getCity_country_name and
 * getCity_country both read the same field.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable {
    int city_id;
    int trip_count;
    String city_name;
    String city_photo_url;
    String city_country;
    String city_long_photo_url;
    String city_name_translation;
    String city_country_translation;
    int my_trip;

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written as id, trip count, name, photo, name translation, country translation, my_trip,
        // country, long photo. City(Parcel) must read in exactly this order; if one read shifts,
        // values land in the wrong fields, for example the photo URL in city_name.
        parcel.writeInt(city_id);
        parcel.writeInt(trip_count);
        parcel.writeString(city_name);
        parcel.writeString(city_photo_url);
        parcel.writeString(city_name_translation);
        parcel.writeString(city_country_translation);
        parcel.writeInt(my_trip);
        parcel.writeString(city_country);
        parcel.writeString(city_long_photo_url);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild City objects and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<City> CREATOR
            = new Parcelable.Creator<City>() {
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        public City[] newArray(int size) {
            return new City[size];
        }
    };


    /**
     * Reads the fields back in the order writeToParcel writes them; a new field must go at the
     * same position in both methods.
     */
    protected City(Parcel in) {
        city_id = in.readInt();
        trip_count = in.readInt();
        city_name = in.readString();
        city_photo_url = in.readString();
        city_name_translation = in.readString();
        city_country_translation = in.readString();
        my_trip = in.readInt();
        city_country = in.readString();
        city_long_photo_url = in.readString();
    }

    /**
     * Leaves every field at its default, for callers that set the fields afterwards.
     */
    public City() {

    }

    /**
     * Omits both translations and my_trip, and labels the country as city_country_name.
     */
    @Override
    public String toString() {
        return "City{" +
                "city_id=" + city_id +
                ", trip_count=" + trip_count +
                ", city_name='" + city_name + '\'' +
                ", city_photo_url='" + city_photo_url + '\'' +
                ", city_country_name='" + city_country + '\'' +
                ", city_long_photo_url='" + city_long_photo_url + '\'' +
                '}';
    }

    /**
     * Leaves both translations null and my_trip at 0.
     */
    public City(int id, int count, String name, String photo, String countryName, String longPhoto) {
        this.city_id = id;
        this.trip_count = count;
        this.city_name = name;
        this.city_photo_url = photo;
        this.city_country = countryName;
        this.city_long_photo_url = longPhoto;
    }

    /**
     * The only constructor that sets every field; its parameters run in a different order from the
     * field declarations, with country and longPhoto coming after myTrip.
     */
    public City(int id, int count, String name, String photo, String nameTranslation, String countryTranslation, int myTrip, String country, String longPhoto) {
        this.city_id = id;
        this.trip_count = count;
        this.city_name = name;
        this.city_photo_url = photo;
        this.city_name_translation = nameTranslation;
        this.city_country_translation = countryTranslation;
        this.my_trip = myTrip;
        this.city_country = country;
        this.city_long_photo_url = longPhoto;
    }

    /**
     * Sets only id, name and photo; trip_count and my_trip stay 0 and the remaining strings stay
     * null.
     */
    public City(int city_id, String city_name, String city_photo_url) {
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_photo_url = city_photo_url;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getTrip_count() {
        return trip_count;
    }

    public void setTrip_count(int trip_count) {
        this.trip_count = trip_count;
    }

    /**
     * Same value as getCity_country: both getters read city_country, and both setters write it.
     */
    public String getCity_country_name() {
        return city_country;
    }

    public void setCity_country_name(String city_country_name) {
        this.city_country = city_country_name;
    }

    public String getCity_long_photo_url() {
        return city_long_photo_url;
    }

    public void setCity_long_photo_url(String city_long_photo_url) {
        this.city_long_photo_url = city_long_photo_url;
    }

    public String getCity_name_translation() {
        return city_name_translation;
    }

    public void setCity_name_translation(String city_name_translation) {
        this.city_name_translation = city_name_translation;
    }

    public String getCity_country_translation() {
        return city_country_translation;
    }

    public void setCity_country_translation(String city_country_translation) {
        this.city_country_translation = city_country_translation;
    }

    public int getMy_trip() {
        return my_trip;
    }

    public void setMy_trip(int my_trip) {
        this.my_trip = my_trip;
    }

    public String getCity_country() {
        return city_country;
    }

    public void setCity_country(String city_country) {
        this.city_country = city_country;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_photo_url() {
        return city_photo_url;
    }

    public void setCity_photo_url(String city_photo_url) {
        this.city_photo_url = city_photo_url;
    }
}
