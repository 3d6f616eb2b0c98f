/*
 * Carries one photo between components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same four fields in the same order. CREATOR is the object Android uses to rebuild an
 * instance from a Parcel.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of the user's Facebook profile album: its id, the size of its largest image and that
 * image's URL (source).
 */
public class FacebookPhoto implements Parcelable {
    String id;
    int width;
    int height;
    String source;

    public FacebookPhoto() {
    }

    /**
     * The read order must match writeToParcel: id, width, height, source. Changing one side alone
     * scrambles the values.
     */
    protected FacebookPhoto(Parcel in) {
        id = in.readString();
        width = in.readInt();
        height = in.readInt();
        source = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling. newArray supplies typed
     * arrays.
     */
    public static final Creator<FacebookPhoto> CREATOR = new Creator<FacebookPhoto>() {
        @Override
        public FacebookPhoto createFromParcel(Parcel in) {
            return new FacebookPhoto(in);
        }

        @Override
        public FacebookPhoto[] newArray(int size) {
            return new FacebookPhoto[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
