/*
 * Describes a country's region on the world map: its name, an asset image name and a rectangle
 * held in map units. The position and size getters convert that rectangle to display pixels on
 * every call, using the screen width and the world-map height from BitmapUtils. The bitmap getter
 * decodes the asset again each time.
 */
package cool.likecrazy.at.objects;

import android.content.Context;
import android.graphics.Bitmap;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.utils.BitmapUtils;

public class Country {
    /**
     * Neither constructor assigns this field; it is 0 until setTrip_id is called.
     */
    int trip_id;
    String city_country;
    String map_country_image;
    /**
     * Marked transient, so Java serialisation and Gson's default settings skip it;
     * getMap_country_image_bitmap never reads it.
     */
    transient Bitmap map_country_image_bitmap;
    int x;
    int y;
    int width;
    int height;

    /**
     * Stores raw map units; scaling happens only in the getters.
     */
    public Country(String city_country, String map_country_image, Bitmap map_country_image_bitmap, int x, int y, int width, int height) {
        this.city_country = city_country;
        this.map_country_image = map_country_image;
        this.map_country_image_bitmap = map_country_image_bitmap;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Country(String city_country, String map_country_image, int x, int y, int width, int height) {
        this.city_country = city_country;
        this.map_country_image = map_country_image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getCity_country() {
        return city_country;
    }

    public void setCity_country(String city_country) {
        this.city_country = city_country;
    }

    public String getMap_country_image() {
        return map_country_image;
    }

    public void setMap_country_image(String map_country_image) {
        this.map_country_image = map_country_image;
    }

    // coordinates are stored for a 1024x512 world map and scaled to the screen
    public int getX() {
        // Multiplies before dividing to keep precision: x = 512 on a 1080-pixel-wide screen gives
        // 512 * 1080 / 1024 = 540, and integer division truncates any remainder.
        return x * Appc.screenWidth / 1024;
    }

    /**
     * Takes map units, not screen pixels, because getX scales the value when it is read.
     */
    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        // Scales by the world-map height, not the screen height: y = 256 with a world height of
        // 600 gives 256 * 600 / 512 = 300.
        return y * BitmapUtils.getWorldHeight() / 512;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        // Same scaling as getX: a width of 100 on a 1080-pixel-wide screen gives 100 * 1080 / 1024
        // = 105 after truncation.
        return width * Appc.screenWidth / 1024;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height * BitmapUtils.getWorldHeight() / 512;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    /**
     * Decodes the asset named by map_country_image on every call instead of returning the stored
     * bitmap field.
     */
    public Bitmap getMap_country_image_bitmap(Context mContext) {
        return BitmapUtils.getBitmapFromAsset(mContext, getMap_country_image());
    }

    public void setMap_country_image_bitmap(Bitmap map_country_image_bitmap) {
        this.map_country_image_bitmap = map_country_image_bitmap;
    }
}
