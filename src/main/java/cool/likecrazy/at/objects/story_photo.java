/*
 * Describes one story photo by id, URL, width and height, plus an onLoadComplete flag, and makes
 * it Parcelable. writeToParcel and the Parcel constructor handle the same five fields in the same
 * order. Because the flag is included, a photo marked as loaded stays marked after crossing a
 * Parcel.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class story_photo implements Parcelable {
    int getStory_photo_id;
    String story_photo_url;
    int story_photo_width;
    int story_photo_height;


    /**
     * Starts false in both public constructors; only the Parcel constructor can set it true on
     * creation.
     */
    boolean onLoadComplete = false;

    public boolean isOnLoadComplete() {
        return onLoadComplete;
    }

    public void setOnLoadComplete(boolean onLoadComplete) {
        this.onLoadComplete = onLoadComplete;
    }

    public int getGetStory_photo_id() {
        return getStory_photo_id;
    }

    public void setGetStory_photo_id(int getStory_photo_id) {
        this.getStory_photo_id = getStory_photo_id;
    }

    public String getStory_photo_url() {
        return story_photo_url;
    }

    public void setStory_photo_url(String story_photo_url) {
        this.story_photo_url = story_photo_url;
    }

    public int getStory_photo_width() {
        return story_photo_width;
    }

    public void setStory_photo_width(int story_photo_width) {
        this.story_photo_width = story_photo_width;
    }

    public int getStory_photo_height() {
        return story_photo_height;
    }

    public void setStory_photo_height(int story_photo_height) {
        this.story_photo_height = story_photo_height;
    }

    /**
     * Leaves onLoadComplete false.
     */
    public story_photo(int getStory_photo_id, String story_photo_url, int story_photo_width, int story_photo_height) {
        this.getStory_photo_id = getStory_photo_id;
        this.story_photo_url = story_photo_url;
        this.story_photo_width = story_photo_width;
        this.story_photo_height = story_photo_height;
    }

    public story_photo() {
    }

    @Override
    public String toString() {
        // Leaves out onLoadComplete, so two photos that differ only in that flag print the same
        // text.
        return "story_photo{" +
                "getStory_photo_id=" + getStory_photo_id +
                ", story_photo_url='" + story_photo_url + '\'' +
                ", story_photo_width=" + story_photo_width +
                ", story_photo_height=" + story_photo_height +
                '}';
    }

    /**
     * The read order must match writeToParcel exactly: id, url, width, height, then the flag byte.
     * Reading any nonzero byte gives true.
     */
    protected story_photo(Parcel in) {
        getStory_photo_id = in.readInt();
        story_photo_url = in.readString();
        story_photo_width = in.readInt();
        story_photo_height = in.readInt();
        onLoadComplete = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(getStory_photo_id);
        parcel.writeString(story_photo_url);
        parcel.writeInt(story_photo_width);
        parcel.writeInt(story_photo_height);
        // Stored as 1 for true and 0 for false.
        parcel.writeByte((byte) (onLoadComplete ? 1 : 0));
    }

    public static final Parcelable.Creator<story_photo> CREATOR = new Parcelable.Creator<story_photo>() {
        @Override
        public story_photo createFromParcel(Parcel in) {
            return new story_photo(in);
        }

        @Override
        public story_photo[] newArray(int size) {
            return new story_photo[size];
        }
    };
}
