/*
 * Plain data holder for one nested reply's id, text, translation, type, author and creation time,
 * with a getter and setter for each field and no other behaviour.
 */
package cool.likecrazy.at.objects;

public class EventRereply {
    int event_rereply_id;
    String event_rereply_text;

    public String getEvent_rereply_text_translation() {
        return event_rereply_text_translation;
    }

    public void setEvent_rereply_text_translation(String event_rereply_text_translation) {
        this.event_rereply_text_translation = event_rereply_text_translation;
    }

    /**
     * The constructor does not set it, so it is null until setEvent_rereply_text_translation is
     * called.
     */
    String event_rereply_text_translation;

    public int getEvent_reply_type() {
        return event_reply_type;
    }

    public void setEvent_reply_type(int event_reply_type) {
        this.event_reply_type = event_reply_type;
    }

    /**
     * Also left out of the constructor, so it reads as 0 until setEvent_reply_type assigns it.
     */
    int event_reply_type;
    int user_id;
    /**
     * Held as a long, unlike user_id, so values beyond int range fit.
     */
    long user_facebook_id;
    String user_name;
    String event_rereply_create_time;

    /**
     * Stores the creation time as the given string; nothing in this class converts it to a date.
     */
    public EventRereply(int event_rereply_id, String event_rereply_text, int user_id, long user_facebook_id, String user_name, String event_rereply_create_time) {
        this.event_rereply_id = event_rereply_id;
        this.event_rereply_text = event_rereply_text;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.event_rereply_create_time = event_rereply_create_time;
    }

    public int getEvent_rereply_id() {
        return event_rereply_id;
    }

    public void setEvent_rereply_id(int event_rereply_id) {
        this.event_rereply_id = event_rereply_id;
    }

    public String getEvent_rereply_text() {
        return event_rereply_text;
    }

    public void setEvent_rereply_text(String event_rereply_text) {
        this.event_rereply_text = event_rereply_text;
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

    public String getEvent_rereply_create_time() {
        return event_rereply_create_time;
    }

    public void setEvent_rereply_create_time(String event_rereply_create_time) {
        this.event_rereply_create_time = event_rereply_create_time;
    }
}
