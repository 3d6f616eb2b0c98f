/*
 * Holds one story record with its city, author, trip, counters and two nested lists, exposed
 * through plain getters and setters, and passes it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed sequence, and the Parcel constructor reads them back
 * in exactly that sequence, so the two must always change together. getShare_count returns a
 * freshly randomized figure derived from the like and reply counts instead of the stored
 * share_count. toString and parceling use the stored field.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fields without a modifier are package-private, so other classes in this package can read and
 * write them directly, bypassing the setters.
 */
public class Story implements Parcelable
{
    /**
     * Public and also wrapped by a getter and setter, so callers may change it either way; it is
     * parceled as a string after best_trip.
     */
    public String story_text_translation;
    public int story_text_default;

    public String last_join_create_time;

    /**
     * Set only through setShare_count or the Parcel constructor, and read only by toString and
     * writeToParcel.
     */
    public int share_count;


    int best_story;
    int best_trip;

    int story_id;
    String story_text;
    String story_create_time;

    /**
     * Starts as an empty list so a Story built with the no-argument constructor never returns null
     * here, but setStory_photos or unparceling a list written as null can leave it null.
     */
    ArrayList<story_photo> story_photos = new ArrayList<>();


    int city_id;
    String city_name;
    String city_photo_url;
    String city_long_photo_url;
    int story_type_id;

    public int getJoinchat_item() {
        return joinchat_item;
    }

    public void setJoinchat_item(int joinchat_item) {
        this.joinchat_item = joinchat_item;
    }

    /**
     * Parceled between share_count and join_accept, but toString does not include it.
     */
    int joinchat_item = 0;

    String city_country;
    int city_story_count;

    int user_id;
    String user_name;
    long user_facebook_id;

    int trip_id;
    String trip_start_date;
    String trip_end_date;
    int trip_story_order;
    int trip_story_count;

    int match_count;
    int like_count;
    int reply_count;
    int liked;
    int join_accept;

    /**
     * Not included in toString, although it is the first value written to and read from the
     * Parcel.
     */
    public String user_login_time;

    /**
     * This field and last_event_reply_type are parceled right after user_login_time but are left
     * out of toString.
     */
    String last_event_reply_text;
    int last_event_reply_type;

    String last_event_reply_create_time;

    public String getUser_login_time() {
        return user_login_time;
    }

    public void setUser_login_time(String user_login_time) {
        this.user_login_time = user_login_time;
    }

    public int getLast_event_reply_type() {
        return last_event_reply_type;
    }

    public void setLast_event_reply_type(int last_event_reply_type) {
        this.last_event_reply_type = last_event_reply_type;
    }

    public String getLast_event_reply_text() {
        return last_event_reply_text;
    }

    public void setLast_event_reply_text(String last_event_reply_text) {
        this.last_event_reply_text = last_event_reply_text;
    }

    public int getStory_text_default() {
        return story_text_default;
    }

    public void setStory_text_default(int story_text_default) {
        this.story_text_default = story_text_default;
    }

    public String getStory_text_translation() {
        return story_text_translation;
    }

    public void setStory_text_translation(String story_text_translation) {
        this.story_text_translation = story_text_translation;
    }

    // Randomized estimate from likes and replies; the stored share_count is not used here
    public int getShare_count()
    {
        // A new Random is created on each call, so two consecutive calls for the same story can
        // return different numbers.
        Random r = new Random();
        int Low = 0;
        int High = 20;
        // nextInt(20) yields 0 through 19, and adding Low (0) leaves that range unchanged.
        int Result = r.nextInt(High-Low) + Low;

        // Scales 5% of likes plus replies by Result and truncates toward zero. For example, 30
        // likes and 10 replies give 40 * 0.05 = 2.0, and with Result 7 that is 14, so the range is
        // 0 to 38. With a combined total of 1 the maximum is 0.95, which truncates to 0, so the
        // result is always 0.
        int shares = (int)((getLike_count()+getReply_count())*0.05*Result);
        return shares;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public String getLast_join_create_time() {
        return last_join_create_time;
    }

    public void setLast_join_create_time(String last_join_create_time) {
        this.last_join_create_time = last_join_create_time;
    }

    public int getBest_story() {
        return best_story;
    }

    public void setBest_story(int best_story) {
        this.best_story = best_story;
    }

    public int getBest_trip() {
        return best_trip;
    }

    public void setBest_trip(int best_trip) {
        this.best_trip = best_trip;
    }

    public int getJoin_accept() {
        return join_accept;
    }

    public void setJoin_accept(int join_accept) {
        this.join_accept = join_accept;
    }

    /**
     * Initialized empty like story_photos, so it is non-null unless setJoin or unparceling stores
     * null.
     */
    ArrayList<Join> join = new ArrayList<>();

    public ArrayList<Join> getJoin()
    {
        return join;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up in this Story.
     */
    public void setJoin(ArrayList<Join> join)
    {
        this.join = join;
    }

    public String getLast_event_reply_create_time() {
        return last_event_reply_create_time;
    }

    public void setLast_event_reply_create_time(String last_event_reply_create_time) {
        this.last_event_reply_create_time = last_event_reply_create_time;
    }



    public int getStory_type_id() {
        return story_type_id;
    }

    public void setStory_type_id(int story_type_id) {
        this.story_type_id = story_type_id;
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

    public String getCity_country() {
        return city_country;
    }

    public void setCity_country(String city_country) {
        this.city_country = city_country;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getStory_text() {
        return story_text;
    }

    public void setStory_text(String story_text) {
        this.story_text = story_text;
    }

    public String getStory_create_time() {
        return story_create_time;
    }

    public void setStory_create_time(String story_create_time) {
        this.story_create_time = story_create_time;
    }

    public ArrayList<story_photo> getStory_photos() {
        return story_photos;
    }

    public void setStory_photos(ArrayList<story_photo> story_photos) {
        this.story_photos = story_photos;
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

    public int getCity_story_count() {
        return city_story_count;
    }

    public void setCity_story_count(int city_story_count) {
        this.city_story_count = city_story_count;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getUser_facebook_id() {
        return user_facebook_id;
    }

    public void setUser_facebook_id(long user_facebook_id) {
        this.user_facebook_id = user_facebook_id;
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

    public int getTrip_story_order() {
        return trip_story_order;
    }

    public void setTrip_story_order(int trip_story_order) {
        this.trip_story_order = trip_story_order;
    }

    public int getTrip_story_count() {
        return trip_story_count;
    }

    public void setTrip_story_count(int trip_story_count) {
        this.trip_story_count = trip_story_count;
    }

    public int getMatch_count() {
        return match_count;
    }

    public void setMatch_count(int match_count) {
        this.match_count = match_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getLiked()
    {
        return this.liked;
    }

    public void setLiked(int liked)
    {
        this.liked = liked;
    }

    /**
     * Lists the stored share_count, not the randomized getter value. It omits user_login_time,
     * last_event_reply_text, last_event_reply_type and joinchat_item, and nested lists print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "Story{" +
                "story_text_translation='" + story_text_translation + '\'' +
                ", story_text_default=" + story_text_default +
                ", last_join_create_time='" + last_join_create_time + '\'' +
                ", share_count=" + share_count +
                ", best_story=" + best_story +
                ", best_trip=" + best_trip +
                ", story_id=" + story_id +
                ", story_text='" + story_text + '\'' +
                ", story_create_time='" + story_create_time + '\'' +
                ", story_photos=" + story_photos +
                ", city_id=" + city_id +
                ", city_name='" + city_name + '\'' +
                ", city_photo_url='" + city_photo_url + '\'' +
                ", city_long_photo_url='" + city_long_photo_url + '\'' +
                ", story_type_id=" + story_type_id +
                ", join_accept=" + join_accept +
                ", join=" + join +
                ", last_event_reply_create_time='" + last_event_reply_create_time + '\'' +
                ", city_country='" + city_country + '\'' +
                ", city_story_count=" + city_story_count +
                ", user_id=" + user_id +
                ", user_name='" + user_name + '\'' +
                ", user_facebook_id=" + user_facebook_id +
                ", trip_id=" + trip_id +
                ", trip_start_date='" + trip_start_date + '\'' +
                ", trip_end_date='" + trip_end_date + '\'' +
                ", trip_story_order=" + trip_story_order +
                ", trip_story_count=" + trip_story_count +
                ", match_count=" + match_count +
                ", like_count=" + like_count +
                ", reply_count=" + reply_count +
                ", liked=" + liked +
                '}';
    }

    /**
     * Android requires this static CREATOR field to rebuild Story objects from a Parcel, for
     * example when one is passed in an Intent or Bundle.
     */
    public static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            // Allocates an array of null slots for the framework to fill when unparceling arrays
            // of Story.
            return new Story[size];
        }
    };

    /**
     * Reads values positionally, so each read must match the type and position of the
     * corresponding write in writeToParcel. A mismatch silently shifts every later field.
     */
    protected Story(Parcel in) {
        user_login_time = in.readString();
        last_event_reply_text = in.readString();
        last_event_reply_type = in.readInt();
        story_id = in.readInt();
        story_text = in.readString();
        story_create_time = in.readString();
        // createTypedArrayList reads the element count and rebuilds each element with
        // story_photo.CREATOR. It returns null when a null list was written.
        story_photos = in.createTypedArrayList(story_photo.CREATOR);
        city_id = in.readInt();
        city_name = in.readString();
        city_photo_url = in.readString();
        city_long_photo_url = in.readString();
        story_type_id = in.readInt();
        city_country = in.readString();
        city_story_count = in.readInt();
        user_id = in.readInt();
        user_name = in.readString();
        user_facebook_id = in.readLong();
        trip_id = in.readInt();
        trip_start_date = in.readString();
        trip_end_date = in.readString();
        trip_story_order = in.readInt();
        trip_story_count = in.readInt();
        match_count = in.readInt();
        like_count = in.readInt();
        reply_count = in.readInt();
        liked = in.readInt();


        // best_story and best_trip follow liked in the stream; a field added here must be added at
        // the same point in writeToParcel.
        best_story = in.readInt();
        best_trip = in.readInt();


        story_text_translation = in.readString();
        story_text_default = in.readInt();
        last_join_create_time = in.readString();
        share_count = in.readInt();

        // joinchat_item comes after share_count and before join_accept, matching the write
        // sequence.
        joinchat_item =  in.readInt();
        join_accept = in.readInt();

        // Join elements are rebuilt with Join.CREATOR, so Join must stay Parcelable with a
        // matching read and write of its own.
        join = in.createTypedArrayList(Join.CREATOR);

        // The last value in the stream. Adding a field after it means adding a write after the
        // final writeString in writeToParcel.
        last_event_reply_create_time = in.readString();

    }

    /**
     * Leaves numeric fields at 0, strings null and both lists empty, for callers that fill the
     * object through setters.
     */
    public Story() {
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_login_time);
        dest.writeString(last_event_reply_text);
        dest.writeInt(last_event_reply_type);
        dest.writeInt(story_id);
        dest.writeString(story_text);
        dest.writeString(story_create_time);
        // writeTypedList writes the element count followed by each element's own parcel data, or a
        // -1 count for a null list, which createTypedArrayList turns back into null.
        dest.writeTypedList(story_photos);
        dest.writeInt(city_id);
        dest.writeString(city_name);
        dest.writeString(city_photo_url);
        dest.writeString(city_long_photo_url);
        dest.writeInt(story_type_id);
        dest.writeString(city_country);
        dest.writeInt(city_story_count);
        dest.writeInt(user_id);
        dest.writeString(user_name);
        // user_facebook_id is the only long in the stream, so it must be paired with readLong on
        // the reading side.
        dest.writeLong(user_facebook_id);
        dest.writeInt(trip_id);
        dest.writeString(trip_start_date);
        dest.writeString(trip_end_date);
        dest.writeInt(trip_story_order);
        dest.writeInt(trip_story_count);
        dest.writeInt(match_count);
        dest.writeInt(like_count);
        dest.writeInt(reply_count);
        dest.writeInt(liked);

        dest.writeInt(best_story);
        dest.writeInt(best_trip);

        dest.writeString(story_text_translation);
        dest.writeInt(story_text_default);
        dest.writeString(last_join_create_time);
        // Writes the stored share_count, not the randomized value from getShare_count, so a round
        // trip keeps whatever was last set.
        dest.writeInt(share_count);

        dest.writeInt(joinchat_item);

        dest.writeInt(join_accept);
        // Written after join_accept, matching the constructor, which reads the list after
        // join_accept.
        dest.writeTypedList(join);

        // Must remain the final write to stay aligned with the last read in the Parcel
        // constructor.
        dest.writeString(last_event_reply_create_time);

    }
}
