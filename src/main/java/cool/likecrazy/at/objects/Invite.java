package cool.likecrazy.at.objects;

/**
 * A user who can be invited to my event, read by Gson from the server's "invite" rows. checked is
 * the list's own selection mark.
 */
public class Invite {
    int user_id;
    long user_facebook_id;
    String user_name;
    String trip_start_date;
    String trip_end_date;
    String user_login_time;
    boolean checked;

    public Invite() {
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

    public String getUser_name() {
        return user_name;
    }

    public String getTrip_start_date() {
        return trip_start_date;
    }

    public String getTrip_end_date() {
        return trip_end_date;
    }

    public String getUser_login_time() {
        return user_login_time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
