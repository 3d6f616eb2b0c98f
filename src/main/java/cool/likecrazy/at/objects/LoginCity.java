/*
 * Groups a city's name and photo address with a user count and a list of User objects. Unlike the
 * other objects in this package it is not Parcelable and it has no empty constructor, so each
 * instance is built with all four values.
 */
package cool.likecrazy.at.objects;

import java.util.ArrayList;

public class LoginCity {
    String city_name;
    String city_photo_url;
    /**
     * Stored separately, and never derived from or checked against the size of the user list, so
     * the two can disagree.
     */
    int user_count;
    ArrayList<User> user;

    /**
     * Prints user_count inside quotes, for example user_count='3', and prints the list through its
     * own toString, which in turn calls toString on each User.
     */
    @Override
    public String toString() {
        return "LoginCity{" +
                "city_name='" + city_name + '\'' +
                ", city_photo_url='" + city_photo_url + '\'' +
                ", user_count='" + user_count + '\'' +
                ", user=" + user +
                '}';
    }

    /**
     * Keeps the given list itself, not a copy, so later changes made through the caller's
     * reference show up in getUser().
     */
    public LoginCity(String city_name, String city_photo_url, int user_count, ArrayList<User> user) {
        this.city_name = city_name;
        this.city_photo_url = city_photo_url;
        this.user_count = user_count;
        this.user = user;

    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_photo_url() {
        return city_photo_url;
    }

    public void setCity_photo_url(String city_photo_url) {
        this.city_photo_url = city_photo_url;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public ArrayList<User> getUser() {
        return user;
    }

    public void setUser(ArrayList<User> user) {
        this.user = user;
    }
}
