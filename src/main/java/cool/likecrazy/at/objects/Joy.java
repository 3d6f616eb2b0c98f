/*
 * Carries one notification addressed to a user: who sent it, which user, trip or address it points
 * to, its city and message text, and whether it is still new. It moves between Android components
 * through writeToParcel and the Parcel constructor, which handle the fields in one shared order.
 * The full constructor fills everything except receiver_user_id and isNew. Those two stay 0 and
 * false until their setters run.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Joy implements Parcelable {
    /**
     * Android finds this static field by its fixed name and uses it to rebuild Joy objects, or
     * arrays of them, from a Parcel.
     */
    public static final Creator<Joy> CREATOR = new Creator<Joy>() {
        @Override
        public Joy createFromParcel(Parcel in) {
            return new Joy(in);
        }

        @Override
        public Joy[] newArray(int size) {
            return new Joy[size];
        }
    };
    /**
     * All fields are package-private and reached through the accessors below. The strings stay
     * null unless a constructor or setter fills them, and the Parcel round trip keeps those nulls.
     */
    int receiver_user_id;
    int notification_id;
    String notification_create_time;
    int notification_type;
    int sender_user_id;
    long sender_user_facebook_id;
    String sender_user_name;
    /**
     * The three redirect targets are stored side by side, and this class never checks which of
     * them is set. An unset id reads as 0 and an unset name or address reads as null.
     */
    int redirect_user_id;
    String redirect_user_name;
    int redirect_trip_id;
    String redirect_url;
    String notification_city_name;
    String notification_message;
    /**
     * Parcelled as the last byte, 1 for true and 0 for false. setIsNew is its only writer after
     * construction.
     */
    boolean isNew;

    /**
     * Mirror of writeToParcel: receiver id first, the Facebook id as the single long, and isNew
     * last as a byte where any nonzero value means true. A new field has to go in at the same
     * position on both sides, or every value after it is read into the wrong field.
     */
    protected Joy(Parcel in) {
        receiver_user_id = in.readInt();
        notification_id = in.readInt();
        notification_create_time = in.readString();
        notification_type = in.readInt();
        sender_user_id = in.readInt();
        sender_user_facebook_id = in.readLong();
        sender_user_name = in.readString();
        redirect_user_id = in.readInt();
        redirect_user_name = in.readString();
        redirect_trip_id = in.readInt();
        redirect_url = in.readString();
        notification_city_name = in.readString();
        notification_message = in.readString();
        isNew = in.readByte() != 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, with the boolean reduced
     * to one byte at the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(receiver_user_id);
        dest.writeInt(notification_id);
        dest.writeString(notification_create_time);
        dest.writeInt(notification_type);
        dest.writeInt(sender_user_id);
        dest.writeLong(sender_user_facebook_id);
        dest.writeString(sender_user_name);
        dest.writeInt(redirect_user_id);
        dest.writeString(redirect_user_name);
        dest.writeInt(redirect_trip_id);
        dest.writeString(redirect_url);
        dest.writeString(notification_city_name);
        dest.writeString(notification_message);
        dest.writeByte((byte) (isNew ? 1 : 0));
    }

    /**
     * There are no file descriptors among the fields, so this reports zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getReceiver_user_id() {
        return receiver_user_id;
    }

    public void setReceiver_user_id(int receiver_user_id) {
        this.receiver_user_id = receiver_user_id;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Lists every field, including isNew and receiver_user_id, so the output reflects the full
     * parcelled state.
     */
    @Override
    public String toString() {
        return "Joy{" +
                "receiver_user_id=" + receiver_user_id +
                ", notification_id=" + notification_id +
                ", notification_create_time='" + notification_create_time + '\'' +
                ", notification_type=" + notification_type +
                ", sender_user_id=" + sender_user_id +
                ", sender_user_facebook_id=" + sender_user_facebook_id +
                ", sender_user_name='" + sender_user_name + '\'' +
                ", redirect_user_id=" + redirect_user_id +
                ", redirect_user_name='" + redirect_user_name + '\'' +
                ", redirect_trip_id=" + redirect_trip_id +
                ", redirect_url='" + redirect_url + '\'' +
                ", notification_city_name='" + notification_city_name + '\'' +
                ", notification_message='" + notification_message + '\'' +
                ", isNew=" + isNew +
                '}';
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_create_time() {
        return notification_create_time;
    }

    public void setNotification_create_time(String notification_create_time) {
        this.notification_create_time = notification_create_time;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(int notification_type) {
        this.notification_type = notification_type;
    }

    public int getSender_user_id() {
        return sender_user_id;
    }

    public void setSender_user_id(int sender_user_id) {
        this.sender_user_id = sender_user_id;
    }

    public long getSender_user_facebook_id() {
        return sender_user_facebook_id;
    }

    public void setSender_user_facebook_id(long sender_user_facebook_id) {
        this.sender_user_facebook_id = sender_user_facebook_id;
    }

    public String getSender_user_name() {
        return sender_user_name;
    }

    public void setSender_user_name(String sender_user_name) {
        this.sender_user_name = sender_user_name;
    }

    public int getRedirect_user_id() {
        return redirect_user_id;
    }

    public void setRedirect_user_id(int redirect_user_id) {
        this.redirect_user_id = redirect_user_id;
    }

    public String getRedirect_user_name() {
        return redirect_user_name;
    }

    public void setRedirect_user_name(String redirect_user_name) {
        this.redirect_user_name = redirect_user_name;
    }

    public int getRedirect_trip_id() {
        return redirect_trip_id;
    }

    public void setRedirect_trip_id(int redirect_trip_id) {
        this.redirect_trip_id = redirect_trip_id;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getNotification_city_name() {
        return notification_city_name;
    }

    public void setNotification_city_name(String notification_city_name) {
        this.notification_city_name = notification_city_name;
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    /**
     * The empty constructor leaves the ids at 0, the strings at null and isNew false. The setters
     * are then the only way to fill it.
     */
    public Joy() {
    }

    /**
     * Fills the notification, sender and redirect fields. receiver_user_id is not among the
     * parameters, so it stays 0, and isNew stays false.
     */
    public Joy(int notification_id, String notification_create_time, int notification_type, int sender_user_id, long sender_user_facebook_id, String sender_user_name, int redirect_user_id, String redirect_user_name, int redirect_trip_id, String redirect_url, String notification_city_name, String notification_message) {
        this.notification_id = notification_id;
        this.notification_create_time = notification_create_time;
        this.notification_type = notification_type;
        this.sender_user_id = sender_user_id;
        this.sender_user_facebook_id = sender_user_facebook_id;
        this.sender_user_name = sender_user_name;
        this.redirect_user_id = redirect_user_id;
        this.redirect_user_name = redirect_user_name;
        this.redirect_trip_id = redirect_trip_id;
        this.redirect_url = redirect_url;
        this.notification_city_name = notification_city_name;
        this.notification_message = notification_message;
    }

}
