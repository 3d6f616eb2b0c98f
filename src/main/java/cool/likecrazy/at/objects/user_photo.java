/*
 * Carries one user photo's URL, width and height across Android Parcels. writeToParcel writes the
 * URL, width and height in that order, and the Parcel constructor reads them back in the same
 * order. CREATOR connects that constructor to Parcel unmarshalling.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class user_photo implements Parcelable {


    String user_photo_url;
    int user_photo_width;
    int user_photo_height;


    public String getUser_photo_url() {
        return user_photo_url;
    }

    public void setUser_photo_url(String user_photo_url) {
        this.user_photo_url = user_photo_url;
    }

    public int getUser_photo_width() {
        return user_photo_width;
    }

    public void setUser_photo_width(int user_photo_width) {
        this.user_photo_width = user_photo_width;
    }

    public int getUser_photo_height() {
        return user_photo_height;
    }

    public void setUser_photo_height(int user_photo_height) {
        this.user_photo_height = user_photo_height;
    }

    /**
     * Public, so any code can build one from a Parcel positioned at a user_photo record. Its reads
     * must stay in the same order as writeToParcel.
     */
    public user_photo(Parcel in) {
        user_photo_url = in.readString();
        user_photo_width = in.readInt();
        user_photo_height = in.readInt();
    }

    public static final Creator<user_photo> CREATOR = new Creator<user_photo>() {
        @Override
        public user_photo createFromParcel(Parcel in) {
            return new user_photo(in);
        }

        @Override
        public user_photo[] newArray(int size) {
            return new user_photo[size];
        }
    };

    /**
     * Leaves the URL null and both dimensions 0. writeString writes a null string as null, and
     * readString returns it as null.
     */
    public user_photo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_photo_url);
        dest.writeInt(user_photo_width);
        dest.writeInt(user_photo_height);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
