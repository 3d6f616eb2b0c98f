/*
 * Plain data holder for a badge record with a getter and setter for each field. Neither
 * constructor assigns the two Korean text fields, and toString leaves them out.
 */
package cool.likecrazy.at.objects;

public class Badge {
    int badge_id;
    int badge_type;
    String badge_name;
    /**
     * Korean name kept beside badge_name; neither constructor sets it, so it stays null until
     * setBadge_name_korean is called.
     */
    String badge_name_korean;
    /**
     * Korean description kept beside badge_description; like the Korean name, it is set only
     * through its setter within this class.
     */
    String badge_description_korean;
    String badge_description;
    /**
     * The badge's own level, kept separately from user_badge_level below; this class does not
     * compare the two.
     */
    int badge_level;
    String badge_image;
    int badge_default;
    int badge_order;
    int user_badge_level;
    /**
     * Kept as the text supplied and never parsed here, so its format is whatever the caller
     * provides.
     */
    String badge_update_time;
    /**
     * Prints ten fields for logging; badge_name_korean and badge_description_korean are not
     * included.
     */
    @Override
    public String toString() {
        return "Badge{" +
                "badge_id=" + badge_id +
                ", badge_type=" + badge_type +
                ", badge_name='" + badge_name + '\'' +
                ", badge_description='" + badge_description + '\'' +
                ", badge_level=" + badge_level +
                ", badge_image='" + badge_image + '\'' +
                ", badge_default=" + badge_default +
                ", badge_order=" + badge_order +
                ", user_badge_level=" + user_badge_level +
                ", badge_update_time='" + badge_update_time + '\'' +
                '}';
    }

    /**
     * Sets every field except the two Korean ones, which remain null.
     */
    public Badge(int badge_id, int badge_type, String badge_name, String badge_description, int badge_level, String badge_image, int badge_default, int badge_order, int user_badge_level, String badge_update_time) {
        this.badge_id = badge_id;
        this.badge_type = badge_type;
        this.badge_name = badge_name;
        this.badge_description = badge_description;
        this.badge_level = badge_level;
        this.badge_image = badge_image;
        this.badge_default = badge_default;
        this.badge_order = badge_order;
        this.user_badge_level = user_badge_level;
        this.badge_update_time = badge_update_time;
    }

    public int getBadge_id() {
        return badge_id;
    }

    public void setBadge_id(int badge_id) {
        this.badge_id = badge_id;
    }

    public int getBadge_type() {
        return badge_type;
    }

    public void setBadge_type(int badge_type) {
        this.badge_type = badge_type;
    }

    public String getBadge_name() {
        return badge_name;
    }

    /**
     * Returns null unless setBadge_name_korean has run, because no constructor assigns this field.
     */
    public String getBadge_name_korean() {
        return badge_name_korean;
    }

    public void setBadge_name_korean(String badge_name_korean) {
        this.badge_name_korean = badge_name_korean;
    }

    /**
     * Returns null unless setBadge_description_korean has run, because no constructor assigns this
     * field.
     */
    public String getBadge_description_korean() {
        return badge_description_korean;
    }

    public void setBadge_description_korean(String badge_description_korean) {
        this.badge_description_korean = badge_description_korean;
    }

    /**
     * Leaves every int at 0 and every string null, for code that fills the fields afterwards
     * through the setters.
     */
    public Badge() {
    }

    public void setBadge_name(String badge_name) {
        this.badge_name = badge_name;
    }

    public String getBadge_description() {
        return badge_description;
    }

    public void setBadge_description(String badge_description) {
        this.badge_description = badge_description;
    }

    public int getBadge_level() {
        return badge_level;
    }

    public void setBadge_level(int badge_level) {
        this.badge_level = badge_level;
    }

    public String getBadge_image() {
        return badge_image;
    }

    public void setBadge_image(String badge_image) {
        this.badge_image = badge_image;
    }

    public int getBadge_default() {
        return badge_default;
    }

    public void setBadge_default(int badge_default) {
        this.badge_default = badge_default;
    }

    public int getBadge_order() {
        return badge_order;
    }

    public void setBadge_order(int badge_order) {
        this.badge_order = badge_order;
    }

    public int getUser_badge_level() {
        return user_badge_level;
    }

    public void setUser_badge_level(int user_badge_level) {
        this.user_badge_level = user_badge_level;
    }

    public String getBadge_update_time() {
        return badge_update_time;
    }

    public void setBadge_update_time(String badge_update_time) {
        this.badge_update_time = badge_update_time;
    }
}
