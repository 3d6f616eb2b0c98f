/*
 * Holds one match entry as a plain mutable record: an int user id, a long Facebook id, a creation
 * time kept as an unparsed string, a newness flag and a display name, filled either through the
 * five-argument constructor or the setters.
 */
package cool.likecrazy.at.objects;

public class MatchUser {

    int user_id;
    long user_facebook_id;
    String match_create_time;
    boolean isNew;
    String user_name;

    /**
     * Leaves every field at its Java default: ids 0, flag false, time and name null.
     */
    public MatchUser(){}

    public MatchUser(int user_id, long user_facebook_id, String match_create_time, boolean isNew, String user_name) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.match_create_time = match_create_time;
        this.isNew = isNew;
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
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

    public String getMatch_create_time() {
        return match_create_time;
    }

    public void setMatch_create_time(String match_create_time) {
        this.match_create_time = match_create_time;
    }

    @Override
    public String toString() {
        // Prints only the id, Facebook id and time, each wrapped in single quotes even when
        // numeric; the flag and the name are left out.
        return "User{" +
                "user_id='" + user_id + '\'' +
                ", user_facebook_id='" + user_facebook_id + '\'' +
                ", match_create_time='" + match_create_time + '\'' +
                '}';
    }
}
