/*
 * Process-wide static fields holding one trip's city, country and date choices; any writer
 * overwrites them for all readers until the next write.
 */
package cool.likecrazy.at.objects;

import java.util.Calendar;

public class UserTripDTO {

    public static int city_category_id = 1;
    public static String city_name = "";
    public static String city_photo_url = "";
    public static String city_long_photo_url = "";

    public static String startDate = "";
    public static String endDate = "";
    public static    String fullDate = "";
    /**
     * Both calendars start null; only the strings above start empty.
     */
    public static Calendar calendarStartDay;
    public static Calendar calendarEndDay;

    public static String country_name = "";
}
