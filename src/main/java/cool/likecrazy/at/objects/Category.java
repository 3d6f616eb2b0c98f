/*
 * Data holder for a city category: its id, name, photo URL and the number of cities in it. The
 * fields are public and also have getters and setters, so direct access and the accessors change
 * the same values.
 */
package cool.likecrazy.at.objects;

public class Category {
    public int city_category_id;
    public String city_category_name;
    public String city_category_photo_url;
    /**
     * Count as supplied by the caller; the class never derives it from any list.
     */
    public int city_count;

    /**
     * The third parameter has a getter-like name, but it is simply the photo URL and is stored in
     * city_category_photo_url.
     */
    public Category(int city_category_id, String city_category_name, String getCity_category_photo_url, int city_count) {
        this.city_category_id = city_category_id;
        this.city_category_name = city_category_name;
        this.city_category_photo_url = getCity_category_photo_url;
        this.city_count = city_count;
    }

    @Override
    public String toString() {
        // The photo URL is printed under the label getCity_category_photo_url rather than the
        // field name, which matters when searching logs.
        return "Category{" +
                "city_category_id=" + city_category_id +
                ", city_category_name='" + city_category_name + '\'' +
                ", getCity_category_photo_url='" + city_category_photo_url + '\'' +
                ", city_count=" + city_count +
                '}';
    }

    public int getCity_category_id() {
        return city_category_id;
    }
    public void setCity_category_id(int city_category_id) {
        this.city_category_id = city_category_id;
    }

    public String getCity_category_name() {
        return city_category_name;
    }
    public void setCity_category_name(String city_category_name) {
        this.city_category_name = city_category_name;
    }

    public String getCity_category_photo_url() {
        return city_category_photo_url;
    }
    public void setCity_category_photo_url(String city_category_photo_url) {
        this.city_category_photo_url = city_category_photo_url;
    }

    public int getCity_count() {
        return city_count;
    }
    public void setCity_count(int city_count) {
        this.city_count = city_count;
    }
}
