/*
 * A plain mutable holder for one user: user_id, user_facebook_id, a name, a create_time string and
 * a like_id. Each of five filling constructors sets a different subset, and whatever one leaves
 * out stays 0 or null.
 */
package cool.likecrazy.at.objects;

public class User {

    /**
     * Stays 0 unless setLike_id or one of the two constructors whose first argument is like_id
     * sets it.
     */
    int like_id;
    public int getLike_id() {
        return like_id;
    }

    public void setLike_id(int like_id) {
        this.like_id = like_id;
    }

    public User() {
    }

    /**
     * The only constructor that sets all five fields.
     */
    public User(int like_id, int user_id, long user_facebook_id, String user_name, String create_time) {
        this.like_id = like_id;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.create_time = create_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Leaves like_id at 0. Its types (int, long, String, String) keep it apart from the (int, int,
     * long, String) constructor below.
     */
    public User(int user_id, long user_facebook_id, String user_name, String create_time) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.create_time = create_time;
    }

    /**
     * Declared partway down the class, which Java allows; constructors above may assign it.
     */
    String create_time;

    /**
     * Leaves create_time null.
     */
    public User(int like_id, int user_id, long user_facebook_id, String user_name) {
        this.like_id = like_id;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
    }

    /**
     * Leaves like_id at 0 and create_time null.
     */
    public User(int user_id, long user_facebook_id, String user_name) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
    }

    int user_id;
    long user_facebook_id;
    String user_name;

    /**
     * Sets only the two ids, so user_name and create_time stay null.
     */
    public User(int user_id, long user_facebook_id) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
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

    @Override
    public String toString() {
        return "User{" +
                "user_id=" + user_id +
                "user_facebook_id=" + user_facebook_id +
                '}';
    }
}
