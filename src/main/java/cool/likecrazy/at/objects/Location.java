/*
 * Holds a city's id, name and photo address and passes them between Android components as a
 * Parcel. writeToParcel and the Parcel constructor handle the three fields in the same order: id,
 * then name, then photo address.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Location implements Parcelable {
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
    /**
     * An object from the empty constructor has id 0 and null strings, and these come back through
     * a Parcel as 0 and null.
     */
    int user_city_id;
    String user_city_name;
    String user_city_photo_url;

    /**
     * Reads the int first and then the two strings. This order must match writeToParcel exactly,
     * or the name and the photo address would swap.
     */
    protected Location(Parcel in) {
        user_city_id = in.readInt();
        user_city_name = in.readString();
        user_city_photo_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_city_id);
        dest.writeString(user_city_name);
        dest.writeString(user_city_photo_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUser_city_id() {
        return user_city_id;
    }

    public void setUser_city_id(int user_city_id) {
        this.user_city_id = user_city_id;
    }

    public String getUser_city_name() {
        return user_city_name;
    }

    public void setUser_city_name(String user_city_name) {
        this.user_city_name = user_city_name;
    }

    public String getUser_city_photo_url() {
        return user_city_photo_url;
    }

    public void setUser_city_photo_url(String user_city_photo_url) {
        this.user_city_photo_url = user_city_photo_url;
    }

    public Location() {
    }
}
