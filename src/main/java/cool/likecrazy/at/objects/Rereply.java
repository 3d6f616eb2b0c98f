/*
 * Holds a single nested reply as a plain mutable record with an id, text, an int user id, a long
 * Facebook id, a name and a creation time kept as a string. Unlike Reply it is not Parcelable and
 * holds no child list, type or parent id.
 */
package cool.likecrazy.at.objects;

public class Rereply {
    int rereply_id;
    String rereply_text;
    int user_id;
    long user_facebook_id;
    String user_name;
    String rereply_create_time;

    public String getRereply_text_translation() {
        return rereply_text_translation;
    }

    public void setRereply_text_translation(String rereply_text_translation) {
        this.rereply_text_translation = rereply_text_translation;
    }

    /**
     * Not set by the constructor, so it stays null until the setter runs.
     */
    String rereply_text_translation;

    /**
     * The only constructor, so every instance needs all six values up front.
     */
    public Rereply(int rereply_id, String rereply_text, int user_id, long user_facebook_id, String user_name, String rereply_create_time) {
        this.rereply_id = rereply_id;
        this.rereply_text = rereply_text;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.rereply_create_time = rereply_create_time;
    }

    public int getRereply_id() {
        return rereply_id;
    }

    public void setRereply_id(int rereply_id) {
        this.rereply_id = rereply_id;
    }

    public String getRereply_text() {
        return rereply_text;
    }

    public void setRereply_text(String rereply_text) {
        this.rereply_text = rereply_text;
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

    public String getRereply_create_time() {
        return rereply_create_time;
    }

    public void setRereply_create_time(String rereply_create_time) {
        this.rereply_create_time = rereply_create_time;
    }
}
