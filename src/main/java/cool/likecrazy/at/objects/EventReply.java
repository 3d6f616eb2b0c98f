/*
 * Holds one reply in a story's event thread, together with its nested replies, and adapts it for
 * two consumers. Android's Parcel mechanism lets replies be passed between components, and the
 * chatkit IMessage interface lets a reply be shown directly as a chat message. Parceling writes
 * the fields in a fixed order and reads them back in that same order, recursing into event_rereply
 * through CREATOR. The chat methods derive the message id, text, author and timestamp from the
 * stored fields, building a fresh author object and parsing the time string on each call.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

public class EventReply implements Parcelable,IMessage{
    String push_message;
    int story_id;
    int event_reply_type;
    int event_reply_id;
    String event_reply_text;
    String event_reply_text_translation;

    /**
     * Returns the raw int flag, not a boolean; getUser passes it unchanged to LoungeUser.
     */
    public int isHost() {
        return isHost;
    }

    public void setHost(int host) {
        isHost = host;
    }

    /**
     * Stays 0 unless it is set through setHost or read from a parcel; no constructor with
     * arguments assigns it.
     */
    int isHost;
    int user_id;
    long user_facebook_id;
    String user_name;
    String event_reply_create_time;
    /**
     * Starts as an empty list, so an instance built with the no-argument constructor has no nested
     * replies rather than null. The argument constructor and the parcel constructor both replace
     * it with whatever they are given.
     */
    ArrayList<EventReply> event_rereply=new ArrayList<EventReply>();

    public String getPush_message() {
        return push_message;
    }

    public void setPush_message(String push_message) {
        this.push_message = push_message;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only shifts every later read onto the wrong value. push_message and isHost come
     * last, after the nested list.
     */
    protected EventReply(Parcel in) {
        story_id = in.readInt();
        event_reply_type = in.readInt();
        event_reply_id = in.readInt();
        event_reply_text = in.readString();
        event_reply_text_translation = in.readString();
        user_id = in.readInt();
        user_facebook_id = in.readLong();
        user_name = in.readString();
        event_reply_create_time = in.readString();
        // Rebuilds each nested reply by calling this same constructor through CREATOR, so nesting
        // of any depth round-trips.
        event_rereply=in.createTypedArrayList(CREATOR);
        push_message=in.readString();
        isHost=in.readInt();
    }

    public static final Creator<EventReply> CREATOR = new Creator<EventReply>() {
        @Override
        public EventReply createFromParcel(Parcel in) {
            return new EventReply(in);
        }

        @Override
        public EventReply[] newArray(int size) {
            return new EventReply[size];
        }
    };


    @Override
    public String toString() {
        return "EventReply{" +
                "push_message='" + push_message + '\'' +
                ", story_id=" + story_id +
                ", event_reply_type=" + event_reply_type +
                ", event_reply_id=" + event_reply_id +
                ", event_reply_text='" + event_reply_text + '\'' +
                ", event_reply_text_translation='" + event_reply_text_translation + '\'' +
                ", user_id=" + user_id +
                ", user_facebook_id=" + user_facebook_id +
                ", user_name='" + user_name + '\'' +
                ", event_reply_create_time='" + event_reply_create_time + '\'' +
                ", event_rereply=" + event_rereply +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(story_id);
        dest.writeInt(event_reply_type);
        dest.writeInt(event_reply_id);
        dest.writeString(event_reply_text);
        dest.writeString(event_reply_text_translation);
        dest.writeInt(user_id);
        dest.writeLong(user_facebook_id);
        dest.writeString(user_name);
        dest.writeString(event_reply_create_time);
        // Each nested reply is written through its own writeToParcel, which matches
        // createTypedArrayList on the read side.
        dest.writeTypedList(event_rereply);
        dest.writeString(push_message);
        dest.writeInt(isHost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public int getEvent_reply_type() {
        return event_reply_type;
    }

    public void setEvent_reply_type(int event_reply_type) {
        this.event_reply_type = event_reply_type;
    }

    public String getEvent_reply_text_translation() {
        return event_reply_text_translation;
    }

    public void setEvent_reply_text_translation(String event_reply_text_translation) {
        this.event_reply_text_translation = event_reply_text_translation;
    }

    public EventReply() {
    }


    /**
     * Copies the id, text, author fields, creation time and nested list; story_id,
     * event_reply_type, the translation, push_message and isHost keep their defaults.
     */
    public EventReply(int event_reply_id, String event_reply_text, int user_id, long user_facebook_id, String user_name, String event_reply_create_time,ArrayList<EventReply> event_rereply,int replyType,int super_id) {
        this.event_reply_id = event_reply_id;
        this.event_reply_text = event_reply_text;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.event_reply_create_time = event_reply_create_time;
        this.event_rereply=event_rereply;
    }

    public ArrayList<EventReply> getEvent_rereply() {
        return event_rereply;
    }

    public void setEvent_rereply(ArrayList<EventReply> event_rereply) {
        this.event_rereply = event_rereply;
    }

    public int getEvent_reply_id() {
        return event_reply_id;
    }

    public void setEvent_reply_id(int event_reply_id) {
        this.event_reply_id = event_reply_id;
    }

    public String getEvent_reply_text() {
        return event_reply_text;
    }

    public void setEvent_reply_text(String event_reply_text) {
        this.event_reply_text = event_reply_text;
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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEvent_reply_create_time() {
        return event_reply_create_time;
    }

    public void setEvent_reply_create_time(String event_reply_create_time) {
        this.event_reply_create_time = event_reply_create_time;
    }

    /**
     * Turns the int id into its decimal string for chatkit; for example, 42 becomes "42".
     */
    @Override
    public String getId() {
        return Integer.toString(getEvent_reply_id());
    }

    @Override
    public String getText() {
        return getEvent_reply_text();
    }

    /**
     * Builds a new LoungeUser on every call from the author fields and the host flag, so changes
     * made through the setters show up on the next call.
     */
    @Override
    public IUser getUser() {
        return new LoungeUser(getUser_id(),getUser_facebook_id(),getUser_name(),isHost());
    }

    /**
     * Parses event_reply_create_time with DateUtils. If parsing throws, the exception text is
     * logged and the current time is used, so a failed parse yields the time of the call instead
     * of an exception.
     */
    @Override
    public Date getCreatedAt() {
        Date date;
        try {
            date = DateUtils.stringToDate(getEvent_reply_create_time());
        } catch (Exception e) {
            Logger.exception(e.toString());
            date = new Date();
        }
        return date;

    }
}
