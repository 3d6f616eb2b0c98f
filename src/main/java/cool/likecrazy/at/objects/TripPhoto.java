package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One story photo of a trip, read by Gson from a trip's "trip_photos". type 0 is a photo; the
 * profile screens insert a type -1 row for the trip's header card.
 */
public class TripPhoto implements Parcelable {
    int type;
    String story_photo_url;

    public TripPhoto() {
    }

    protected TripPhoto(Parcel in) {
        type = in.readInt();
        story_photo_url = in.readString();
    }

    public static final Creator<TripPhoto> CREATOR = new Creator<TripPhoto>() {
        @Override
        public TripPhoto createFromParcel(Parcel in) {
            return new TripPhoto(in);
        }

        @Override
        public TripPhoto[] newArray(int size) {
            return new TripPhoto[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(story_photo_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStory_photo_url() {
        return story_photo_url;
    }
}
