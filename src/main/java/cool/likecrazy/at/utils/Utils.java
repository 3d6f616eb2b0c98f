/*
 * Turns notification records (Joy) into display text, and maps trip-style and badge ids to string
 * and image resources. It also builds a small device-info JSON object and holds text, regex and
 * dp/px helpers. getJoyMsg and getJoyNotiMsg walk the same table of notification types: each reads
 * a string resource and fills its placeholders with the record's city name, sender name, redirect
 * user name or redirect url. The first returns plain text; the second returns a
 * SpannableStringBuilder in which those inserted names are black and bold. Both then add the
 * record's own message in quotes for every type whose last two digits are not 00. Every method is
 * static and reads only its arguments, app resources, the default Locale and static values held in
 * Appc and Constants.
 */
package cool.likecrazy.at.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.Badge;
import cool.likecrazy.at.objects.Joy;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so nothing carries over from one call to the next. Each result depends only
 * on the arguments and on the resources, Locale and static values read during that call.
 */
public class Utils {
    /**
     * Picks a template from joy.getNotification_type(), fills it through String.format with data
     * from the same record, then lets the step after the switch add the stored message as a quoted
     * suffix. Type values come in blocks of one hundred. Heads such as 0, 100 or 1900 print the
     * stored message as it is. Numbered variants such as 101 or 1905 use a template. getJoyNotiMsg
     * lists the same type values with the same templates and argument orders. A new type, or a
     * change to an argument order, has to be made in both methods or the plain text and the styled
     * text will differ.
     */
    public static String getJoyMsg(Context mContext, Joy joy) {
        String msg = "";
        // Read on every call from Locale.getDefault(), which gives a lowercase ISO 639 language
        // code such as "ko" or "en". Only cases 211 and 811 consult it, and only to choose which
        // argument fills the first placeholder.
        String deviceLanguage = Locale.getDefault().getLanguage();

        // A type value with no case leaves msg as the empty string. The suffix step may still run:
        // type 1902 with message "ok" returns a single space followed by "ok" in quotes, while an
        // unlisted head such as 1800 returns the empty string.
        switch (joy.getNotification_type()) {
            // Type 0 behaves like a block head. Because 0 % 100 is 0, the suffix step skips it, so
            // the stored message appears once and not twice.
            case 0:
                msg = joy.getNotification_message();

                break;
            // Fixed text with no placeholders. The record still reaches the output through the
            // suffix step, since 1 % 100 is 1. With message "hello" the result is the resource
            // text, a space, then "hello" in quotes.
            case 1:
                msg = mContext.getResources().getString(R.string.joy_0001);

                break;
            // Template with one placeholder, filled with the city name. String.format prints a
            // null argument as the word null and ignores surplus arguments. It throws
            // MissingFormatArgumentException when a template has more specifiers than the
            // arguments given, so each localized template must keep to the argument count used
            // here.
            case 2:
                msg = String.format(mContext.getResources().getString(R.string.joy_0002),
                        joy.getNotification_city_name());
                break;
            // Same shape as type 2. With city "Busan" and message "soon", the result is the filled
            // joy_0003 text, a space, then "soon" in quotes.
            case 3:
                msg = String.format(mContext.getResources().getString(R.string.joy_0003),
                        joy.getNotification_city_name());
                break;
            // Passes only the city name. If a translation of joy_0004 drops its placeholder, the
            // city simply does not appear; if it adds a second one, the call throws.
            case 4:
                msg = String.format(mContext.getResources().getString(R.string.joy_0004),
                        joy.getNotification_city_name());
                break;
            // City-only template. The suffix rule applies because 5 % 100 is 5.
            case 5:
                msg = String.format(mContext.getResources().getString(R.string.joy_0005),
                        joy.getNotification_city_name());
                break;
            // City-only like types 2 to 5, and the last of that run; type 7 that follows takes no
            // arguments at all.
            case 6:
                msg = String.format(mContext.getResources().getString(R.string.joy_0006),
                        joy.getNotification_city_name());
                break;
            // Fixed text like type 1. No field of the record is formatted into it; only the later
            // quoted message can add record data.
            case 7:
                msg = mContext.getResources().getString(R.string.joy_0007);

                break;
            // City-only template. If getNotification_city_name() returns null, this method shows
            // the word null in the text, whereas getJoyNotiMsg calls indexOf with that null and
            // stops with a NullPointerException.
            case 8:
                msg = String.format(mContext.getResources().getString(R.string.joy_0008), joy
                        .getNotification_city_name());
                break;
            // Head of the 100 block. The stored message is the whole text and the suffix step
            // leaves it alone. If the message is null, msg becomes null here and null is what this
            // method returns.
            case 100:
                msg = joy.getNotification_message();
                break;
            // The sender name fills the first specifier and the city the second. A translated
            // template that needs the city first can reorder them with explicit indexes such as
            // %2$s, without touching this call.
            case 101:
                msg = String.format(mContext.getResources().getString(R.string.joy_0101),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Same sender-then-city order as 101. With sender "traveler7", city "Jeju" and message
            // "wow", both names are formatted in and a space plus "wow" in quotes follows.
            case 102:
                msg = String.format(mContext.getResources().getString(R.string.joy_0102),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Sender then city. The 101 to 104 variants differ only in the template resource they
            // read.
            case 103:
                msg = String.format(mContext.getResources().getString(R.string.joy_0103),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Last of the sender-and-city variants in this block. Type 105 that follows passes the
            // city alone.
            case 104:
                msg = String.format(mContext.getResources().getString(R.string.joy_0104),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Only the city name is passed here, although the neighbouring 10x cases also pass the
            // sender, so joy_0105 must not expect a second argument.
            case 105:
                msg = String.format(mContext.getResources().getString(R.string.joy_0105), joy
                        .getNotification_city_name());
                break;
            // Head of the 200 block. Since 200 % 100 is 0, no quoted suffix is added after the
            // stored message.
            case 200:
                msg = joy.getNotification_message();
                break;
            // City first, sender second. This is the reverse of 208 or 213, so the first specifier
            // in joy_0201 receives the city.
            case 201:
                msg = String.format(mContext.getResources().getString(R.string.joy_0201), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            // Sender only; the record's city is not used for this type.
            case 202:
                msg = String.format(mContext.getResources().getString(R.string.joy_0202),
                        joy.getSender_user_name());
                break;
            // Sender only, like 202, but with its own template.
            case 203:
                msg = String.format(mContext.getResources().getString(R.string.joy_0203),
                        joy.getSender_user_name());
                break;
            // City only. In getJoyNotiMsg only the city is styled for this type.
            case 204:
                msg = String.format(mContext.getResources().getString(R.string.joy_0204), joy
                        .getNotification_city_name());
                break;
            // Fixed text. The record contributes only the quoted suffix when the message is
            // non-null.
            case 205:
                msg = mContext.getResources().getString(R.string.joy_0205);
                break;
            // The single argument comes from getRedirect_user_name(), not the sender;
            // getJoyNotiMsg styles this same redirect name.
            case 206:
                msg = String.format(mContext.getResources().getString(R.string.joy_0206), joy
                        .getRedirect_user_name());
                break;
            // City only.
            case 207:
                msg = String.format(mContext.getResources().getString(R.string.joy_0207), joy
                        .getNotification_city_name());
                break;
            // Sender then city, the same order as 213 to 215.
            case 208:
                msg = String.format(mContext.getResources().getString(R.string.joy_0208),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // The sender name is passed for both specifiers, so a two-placeholder template shows
            // the same name twice and a one-placeholder template ignores the second copy.
            case 209:
                msg = String.format(mContext.getResources().getString(R.string.joy_0209),
                        joy.getSender_user_name(), joy.getSender_user_name());
                break;
            // City then sender, a fixed order with no language check, unlike 211 just below.
            case 210:
                msg = String.format(mContext.getResources().getString(R.string.joy_0210), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            // The argument order depends on the device language while the resource id stays the
            // same. With "ko" the city fills the first specifier; with any other language, for
            // example "en" or "ja", the sender does. Each localized joy_0211 must therefore expect
            // the order chosen here for its language, or the two names land in each other's
            // places.
            case 211:
                if (deviceLanguage.equals("ko")) {
                    msg = String.format(mContext.getResources().getString(R.string.joy_0211), joy
                            .getNotification_city_name(), joy.getSender_user_name());
                } else {
                    // The branch for every language other than "ko": sender first, city second,
                    // the same order as types 213 to 215.
                    msg = String.format(mContext.getResources().getString(R.string.joy_0211), joy
                            .getSender_user_name(), joy.getNotification_city_name());
                }
                break;
            // City only.
            case 212:
                msg = String.format(mContext.getResources().getString(R.string.joy_0212), joy
                        .getNotification_city_name());
                break;
            // Sender then city.
            case 213:
                msg = String.format(mContext.getResources().getString(R.string.joy_0213),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Sender then city, with its own template.
            case 214:
                msg = String.format(mContext.getResources().getString(R.string.joy_0214),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Sender then city; with an unlisted variant such as 217 the switch would fall through
            // to the empty body.
            case 215:
                msg = String.format(mContext.getResources().getString(R.string.joy_0215),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Sender only, the last numbered type in the 200 block.
            case 216:
                msg = String.format(mContext.getResources().getString(R.string.joy_0216),
                        joy.getSender_user_name());
                break;
            // Head of the 300 block: the stored message, and no suffix.
            case 300:
                msg = joy.getNotification_message();
                break;
            // 301, 302 and 304 are fixed texts; only 303 in this block takes the city.
            case 301:
                msg = mContext.getResources().getString(R.string.joy_0301);
                break;
            // Fixed text; a non-null message still follows in quotes, since 302 % 100 is 2.
            case 302:
                msg = mContext.getResources().getString(R.string.joy_0302);
                break;
            // City only, the single type in the 300 block that formats record data into its
            // template.
            case 303:
                msg = String.format(mContext.getResources().getString(R.string.joy_0303), joy
                        .getNotification_city_name());
                break;
            // Fixed text with no placeholders.
            case 304:
                msg = mContext.getResources().getString(R.string.joy_0304);
                break;
            // Head of the 400 block, printed as stored.
            case 400:
                msg = joy.getNotification_message();
                break;
            // 401 to 404 each pass only the city name and differ only in their template.
            case 401:
                msg = String.format(mContext.getResources().getString(R.string.joy_0401), joy
                        .getNotification_city_name());
                break;
            case 402:
                msg = String.format(mContext.getResources().getString(R.string.joy_0402), joy
                        .getNotification_city_name());
                break;
            case 403:
                msg = String.format(mContext.getResources().getString(R.string.joy_0403), joy
                        .getNotification_city_name());
                break;
            case 404:
                msg = String.format(mContext.getResources().getString(R.string.joy_0404), joy
                        .getNotification_city_name());
                break;
            // Head of the 500 block.
            case 500:
                msg = joy.getNotification_message();
                break;
            // 501 to 505 pass the city alone.
            case 501:
                msg = String.format(mContext.getResources().getString(R.string.joy_0501), joy
                        .getNotification_city_name());
                break;
            case 502:
                msg = String.format(mContext.getResources().getString(R.string.joy_0502), joy
                        .getNotification_city_name());
                break;
            case 503:
                msg = String.format(mContext.getResources().getString(R.string.joy_0503), joy
                        .getNotification_city_name());
                break;
            case 504:
                msg = String.format(mContext.getResources().getString(R.string.joy_0504), joy
                        .getNotification_city_name());
                break;
            case 505:
                msg = String.format(mContext.getResources().getString(R.string.joy_0505), joy
                        .getNotification_city_name());
                break;
            // No template here: the city name itself is the text. With city "Lisbon" and message
            // "hi" the result is Lisbon, a space, then "hi" in quotes. With a null city and a null
            // message, null is returned.
            case 506:
                msg = joy.getNotification_city_name();

                break;
            // Head of the 600 block.
            case 600:
                msg = joy.getNotification_message();
                break;
            // 601 to 605 pass the city alone.
            case 601:
                msg = String.format(mContext.getResources().getString(R.string.joy_0601), joy
                        .getNotification_city_name());
                break;
            case 602:
                msg = String.format(mContext.getResources().getString(R.string.joy_0602), joy
                        .getNotification_city_name());
                break;
            case 603:
                msg = String.format(mContext.getResources().getString(R.string.joy_0603), joy
                        .getNotification_city_name());
                break;
            case 604:
                msg = String.format(mContext.getResources().getString(R.string.joy_0604), joy
                        .getNotification_city_name());
                break;
            case 605:
                msg = String.format(mContext.getResources().getString(R.string.joy_0605), joy
                        .getNotification_city_name());
                break;
            // Head of the 700 block.
            case 700:
                msg = joy.getNotification_message();
                break;
            // 701 through 712 all pass only the city name; the twelve cases differ only in
            // template.
            case 701:
                msg = String.format(mContext.getResources().getString(R.string.joy_0701), joy
                        .getNotification_city_name());
                break;
            case 702:
                msg = String.format(mContext.getResources().getString(R.string.joy_0702), joy
                        .getNotification_city_name());
                break;
            case 703:
                msg = String.format(mContext.getResources().getString(R.string.joy_0703), joy
                        .getNotification_city_name());
                break;
            case 704:
                msg = String.format(mContext.getResources().getString(R.string.joy_0704), joy
                        .getNotification_city_name());
                break;
            case 705:
                msg = String.format(mContext.getResources().getString(R.string.joy_0705), joy
                        .getNotification_city_name());
                break;
            case 706:
                msg = String.format(mContext.getResources().getString(R.string.joy_0706), joy
                        .getNotification_city_name());
                break;
            case 707:
                msg = String.format(mContext.getResources().getString(R.string.joy_0707), joy
                        .getNotification_city_name());
                break;
            case 708:
                msg = String.format(mContext.getResources().getString(R.string.joy_0708), joy
                        .getNotification_city_name());
                break;
            case 709:
                msg = String.format(mContext.getResources().getString(R.string.joy_0709), joy
                        .getNotification_city_name());
                break;
            case 710:
                msg = String.format(mContext.getResources().getString(R.string.joy_0710), joy
                        .getNotification_city_name());
                break;
            case 711:
                msg = String.format(mContext.getResources().getString(R.string.joy_0711), joy
                        .getNotification_city_name());
                break;
            case 712:
                msg = String.format(mContext.getResources().getString(R.string.joy_0712), joy
                        .getNotification_city_name());
                break;
            // Head of the 800 block.
            case 800:
                msg = joy.getNotification_message();
                break;
            // Sender then city.
            case 801:
                msg = String.format(mContext.getResources().getString(R.string.joy_0801),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // 802 to 807, 809 and 815 pass the city alone; the other 8xx variants pass two names.
            case 802:
                msg = String.format(mContext.getResources().getString(R.string.joy_0802), joy
                        .getNotification_city_name());
                break;
            case 803:
                msg = String.format(mContext.getResources().getString(R.string.joy_0803), joy
                        .getNotification_city_name());
                break;
            case 804:
                msg = String.format(mContext.getResources().getString(R.string.joy_0804), joy
                        .getNotification_city_name());
                break;
            case 805:
                msg = String.format(mContext.getResources().getString(R.string.joy_0805), joy
                        .getNotification_city_name());
                break;
            case 806:
                msg = String.format(mContext.getResources().getString(R.string.joy_0806), joy
                        .getNotification_city_name());
                break;
            case 807:
                msg = String.format(mContext.getResources().getString(R.string.joy_0807), joy
                        .getNotification_city_name());
                break;
            // Sender then city.
            case 808:
                msg = String.format(mContext.getResources().getString(R.string.joy_0808),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 809:
                msg = String.format(mContext.getResources().getString(R.string.joy_0809), joy
                        .getNotification_city_name());
                break;
            // Sender then city, like 801 and 808.
            case 810:
                msg = String.format(mContext.getResources().getString(R.string.joy_0810),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Same language rule as 211: with "ko" the city comes first, otherwise the sender, and
            // both branches read joy_0811.
            case 811:
                if (deviceLanguage.equals("ko")) {
                    msg = String.format(mContext.getResources().getString(R.string.joy_0811), joy
                            .getNotification_city_name(), joy.getSender_user_name());
                } else {
                    msg = String.format(mContext.getResources().getString(R.string.joy_0811), joy
                            .getSender_user_name(), joy.getNotification_city_name());
                }
                break;
            // City then sender in a fixed order, with no language check.
            case 812:
                msg = String.format(mContext.getResources().getString(R.string.joy_0812), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            // Sender then city.
            case 813:
                msg = String.format(mContext.getResources().getString(R.string.joy_0813),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // City then sender, like 812.
            case 814:
                msg = String.format(mContext.getResources().getString(R.string.joy_0814), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            // City only.
            case 815:
                msg = String.format(mContext.getResources().getString(R.string.joy_0815), joy
                        .getNotification_city_name());
                break;
            // Head of the 900 block.
            case 900:
                msg = joy.getNotification_message();
                break;
            // Most 9xx types pass sender then city. 906 and 917 reverse that, 909 passes the
            // sender alone and 911 the city alone.
            case 901:
                msg = String.format(mContext.getResources().getString(R.string.joy_0901),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 902:
                msg = String.format(mContext.getResources().getString(R.string.joy_0902),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 903:
                msg = String.format(mContext.getResources().getString(R.string.joy_0903),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 904:
                msg = String.format(mContext.getResources().getString(R.string.joy_0904),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 905:
                msg = String.format(mContext.getResources().getString(R.string.joy_0905),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // City first, sender second, one of the two reversed 9xx types.
            case 906:
                msg = String.format(mContext.getResources().getString(R.string.joy_0906), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            case 907:
                msg = String.format(mContext.getResources().getString(R.string.joy_0907),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 908:
                msg = String.format(mContext.getResources().getString(R.string.joy_0908),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Sender only.
            case 909:
                msg = String.format(mContext.getResources().getString(R.string.joy_0909),
                        joy.getSender_user_name());
                break;
            case 910:
                msg = String.format(mContext.getResources().getString(R.string.joy_0910),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // City only.
            case 911:
                msg = String.format(mContext.getResources().getString(R.string.joy_0911), joy
                        .getNotification_city_name());
                break;
            case 912:
                msg = String.format(mContext.getResources().getString(R.string.joy_0912),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 913:
                msg = String.format(mContext.getResources().getString(R.string.joy_0913),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 914:
                msg = String.format(mContext.getResources().getString(R.string.joy_0914),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 915:
                msg = String.format(mContext.getResources().getString(R.string.joy_0915),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 916:
                msg = String.format(mContext.getResources().getString(R.string.joy_0916),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // City first, sender second, like 906.
            case 917:
                msg = String.format(mContext.getResources().getString(R.string.joy_0917), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            case 918:
                msg = String.format(mContext.getResources().getString(R.string.joy_0918),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 919:
                msg = String.format(mContext.getResources().getString(R.string.joy_0919),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 920:
                msg = String.format(mContext.getResources().getString(R.string.joy_0920),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Head of the 1000 block.
            case 1000:
                msg = joy.getNotification_message();
                break;
            // 1001 to 1007 are fixed texts with no arguments. The record appears only through the
            // quoted suffix.
            case 1001:
                msg = mContext.getResources().getString(R.string.joy_1001);
                break;
            case 1002:
                msg = mContext.getResources().getString(R.string.joy_1002);
                break;
            case 1003:
                msg = mContext.getResources().getString(R.string.joy_1003);
                break;
            case 1004:
                msg = mContext.getResources().getString(R.string.joy_1004);
                break;
            case 1005:
                msg = mContext.getResources().getString(R.string.joy_1005);
                break;
            case 1006:
                msg = mContext.getResources().getString(R.string.joy_1006);
                break;
            case 1007:
                msg = mContext.getResources().getString(R.string.joy_1007);
                break;
            // Head of the 1100 block; its only variant, 1101, formats the city.
            case 1100:
                msg = joy.getNotification_message();
                break;
            // City only.
            case 1101:
                msg = String.format(mContext.getResources().getString(R.string.joy_1101), joy
                        .getNotification_city_name());
                break;
            // Head of the 1200 block.
            case 1200:
                msg = joy.getNotification_message();
                break;
            // City only; 1202 is the same with a different template.
            case 1201:
                msg = String.format(mContext.getResources().getString(R.string.joy_1201), joy
                        .getNotification_city_name());
                break;
            case 1202:
                msg = String.format(mContext.getResources().getString(R.string.joy_1202), joy
                        .getNotification_city_name());
                break;
            // The template's argument is another string resource, joy_1203_1, not record data, so
            // the body depends only on resources. A quoted message may still follow.
            case 1203:
                msg = String.format(mContext.getResources().getString(R.string.joy_1203), mContext
                        .getResources().getString(R.string.joy_1203_1));
                break;
            // City then sender.
            case 1204:
                msg = String.format(mContext.getResources().getString(R.string.joy_1204), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            // Three arguments in this order: city, sender, then getRedirect_url(). The url is
            // formatted as ordinary text, so the template needs three specifiers for all of them
            // to show.
            case 1205:
                msg = String.format(mContext.getResources().getString(R.string.joy_1205), joy
                        .getNotification_city_name(), joy.getSender_user_name(), joy
                        .getRedirect_url());
                break;
            // Heads 1300, 1400 and 1500 have no numbered variants in this switch, so a value such
            // as 1301 gets the empty body plus any quoted message.
            case 1300:
                msg = joy.getNotification_message();
                break;
            case 1400:
                msg = joy.getNotification_message();
                break;
            case 1500:
                msg = joy.getNotification_message();
                break;
            // Head of the 1600 block.
            case 1600:
                msg = joy.getNotification_message();
                break;
            // 1601 to 1610 pass sender then city, except 1603, which passes the sender alone.
            case 1601:
                msg = String.format(mContext.getResources().getString(R.string.joy_1601),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 1602:
                msg = String.format(mContext.getResources().getString(R.string.joy_1602),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Sender only.
            case 1603:
                msg = String.format(mContext.getResources().getString(R.string.joy_1603),
                        joy.getSender_user_name());
                break;
            case 1604:
                msg = String.format(mContext.getResources().getString(R.string.joy_1604),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 1605:
                msg = String.format(mContext.getResources().getString(R.string.joy_1605),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 1606:
                msg = String.format(mContext.getResources().getString(R.string.joy_1606),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 1607:
                msg = String.format(mContext.getResources().getString(R.string.joy_1607),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 1608:
                msg = String.format(mContext.getResources().getString(R.string.joy_1608),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 1609:
                msg = String.format(mContext.getResources().getString(R.string.joy_1609),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            case 1610:
                msg = String.format(mContext.getResources().getString(R.string.joy_1610),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                break;
            // Head of the 1700 block.
            case 1700:
                msg = joy.getNotification_message();
                break;
            // City then sender.
            case 1701:
                msg = String.format(mContext.getResources().getString(R.string.joy_1701), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                break;
            // City only.
            case 1702:
                msg = String.format(mContext.getResources().getString(R.string.joy_1702), joy
                        .getNotification_city_name());
                break;
            // Head of the 1900 block.
            case 1900:
                msg = joy.getNotification_message();
                break;
            // City only, the last type this switch handles.
            case 1901:
                msg = String.format(mContext.getResources().getString(R.string.joy_1901), joy
                        .getNotification_city_name());
                break;
        }

        // 끝자리가 00이 아니면 유저가 작성한 메시지가 뒤에 추가됨
        if ((joy.getNotification_type() % 100) != 0) {
            // A null message adds nothing, so the body stands alone. The guard sits inside the
            // last-two-digits check, so heads never reach it and their message is not printed
            // twice.
            if (joy.getNotification_message() != null) {
                // One space and straight double quotes wrap the message, and quotes inside the
                // message are not escaped. Example: body Welcome and message see you give Welcome
                // "see you". An unlisted type with a message gives only the space and the quoted
                // message.
                msg = msg + " \"" + joy.getNotification_message() + "\"";
            }
        }

        // The result is the empty string for an unlisted xx00 type, null when a head's message is
        // null, and otherwise the body plus any suffix.
        return msg;
    }

    /**
     * Produces the same wording as getJoyMsg, but as a SpannableStringBuilder in which each
     * inserted city, sender or redirect name is coloured black and set bold. Each case formats
     * msg, appends it to the empty builder, then finds every name with msg.indexOf and spans its
     * range. In each case that spans a name, that name must be non-null and must occur in the
     * formatted text. indexOf(null) throws NullPointerException, and a name that is not found
     * gives start -1, which setSpan rejects.
     */
    public static SpannableStringBuilder getJoyNotiMsg(Context mContext, Joy joy) {
        String msg = "";
        // Same language read as in getJoyMsg. Only 211 and 811 use it, and it changes argument
        // order, not styling.
        String deviceLanguage = Locale.getDefault().getLanguage();
        // Starts empty and each case appends msg exactly once, so an index into msg is the same
        // index into sb. This is what lets msg.indexOf supply span offsets directly.
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Unlisted types append nothing here, so sb is still empty when the suffix step runs.
        switch (joy.getNotification_type()) {
            // Head types add the stored message with no spans, since nothing in it is a formatted
            // name.
            case 0:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // Fixed text with no names to style.
            case 1:
                msg = mContext.getResources().getString(R.string.joy_0001);
                sb.append(msg);
                break;
            // City-only template; its one name is styled with two spans.
            case 2:
                msg = String.format(mContext.getResources().getString(R.string.joy_0002),
                        joy.getNotification_city_name());
                // Appended before any setSpan, because spans can only cover text already in the
                // builder.
                sb.append(msg);
                // The colour span starts at the city's first index in msg and ends at that index
                // plus its length: city "Oslo" found at 9 gives [9, 13). SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps text appended later at index 13, such as the quoted suffix, outside the
                // span.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Bold needs its own span object over the same range. One span instance can be
                // attached only once to a Spannable, and attaching it again just moves it, so
                // reusing the colour span would not give both styles.
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Same pattern as type 2, with template joy_0003.
            case 3:
                msg = String.format(mContext.getResources().getString(R.string.joy_0003),
                        joy.getNotification_city_name());
                sb.append(msg);
                // The range follows wherever the template puts the city: "Busan" at index 0 gives
                // [0, 5) for both spans.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City-only, styled like types 2 and 3.
            case 4:
                msg = String.format(mContext.getResources().getString(R.string.joy_0004),
                        joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City-only with two spans.
            case 5:
                msg = String.format(mContext.getResources().getString(R.string.joy_0005),
                        joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City-only with two spans, the last of the 2 to 6 run.
            case 6:
                msg = String.format(mContext.getResources().getString(R.string.joy_0006),
                        joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Fixed text, no spans.
            case 7:
                msg = mContext.getResources().getString(R.string.joy_0007);
                sb.append(msg);
                break;
            // City-only template.
            case 8:
                msg = String.format(mContext.getResources().getString(R.string.joy_0008), joy
                        .getNotification_city_name());
                sb.append(msg);
                // indexOf returns the first match. If the template text holds the city's letters
                // before the placeholder, both spans land on that earlier copy rather than on the
                // inserted name.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 100 block: the raw message, unstyled.
            case 100:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // Two names give four spans: colour and bold on the sender, then the same on the city.
            case 101:
                msg = String.format(mContext.getResources().getString(R.string.joy_0101),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                // Each range comes from its own search, so the order of the setSpan calls does not
                // matter. If the formatted text were "traveler7 checked in at Jeju", the sender
                // would span [0, 9) and the city [24, 28).
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The city is searched in the whole msg. If the sender name contains the city, for
                // example sender "Jeju_fan" and city "Jeju", the first match lies inside the
                // sender and both city spans land there.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender and city, four spans, same layout as 101.
            case 102:
                msg = String.format(mContext.getResources().getString(R.string.joy_0102),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender and city, four spans.
            case 103:
                msg = String.format(mContext.getResources().getString(R.string.joy_0103),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender and city, four spans.
            case 104:
                msg = String.format(mContext.getResources().getString(R.string.joy_0104),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only, so only two spans, although its neighbours style two names.
            case 105:
                msg = String.format(mContext.getResources().getString(R.string.joy_0105), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 200 block: the raw message, unstyled.
            case 200:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // City is the first format argument here, and its spans are added first as well;
            // either order would produce the same ranges.
            case 201:
                msg = String.format(mContext.getResources().getString(R.string.joy_0201), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                // Span range for the city, from its first occurrence in msg.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Sender span range, found independently of the city's position.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender only; two spans.
            case 202:
                msg = String.format(mContext.getResources().getString(R.string.joy_0202), joy
                        .getSender_user_name());
                sb.append(msg);
                // With sender "traveler7" at index 12 both spans cover [12, 21).
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender only; two spans.
            case 203:
                msg = String.format(mContext.getResources().getString(R.string.joy_0203), joy
                        .getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only; two spans.
            case 204:
                msg = String.format(mContext.getResources().getString(R.string.joy_0204), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Fixed text, no spans.
            case 205:
                msg = mContext.getResources().getString(R.string.joy_0205);
                sb.append(msg);
                break;
            // The redirect user name is both the argument and the styled text.
            case 206:
                msg = String.format(mContext.getResources().getString(R.string.joy_0206), joy
                        .getRedirect_user_name());
                sb.append(msg);
                // Searches for getRedirect_user_name(), so that name must be non-null and present
                // in joy_0206's output.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getRedirect_user_name()), msg.indexOf(joy.getRedirect_user_name())
                        + joy.getRedirect_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getRedirect_user_name()), msg
                        .indexOf(joy.getRedirect_user_name()) + joy.getRedirect_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only; two spans.
            case 207:
                msg = String.format(mContext.getResources().getString(R.string.joy_0207), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender then city, four spans.
            case 208:
                msg = String.format(mContext.getResources().getString(R.string.joy_0208), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // The sender name is formatted in twice when the template has two specifiers.
            case 209:
                msg = String.format(mContext.getResources().getString(R.string.joy_0209), joy
                        .getSender_user_name(), joy.getSender_user_name());
                sb.append(msg);
                // indexOf finds only the first copy, so only it is styled. With "traveler7" at 0
                // and again at 20, the spans cover [0, 9) and the second copy stays plain.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City then sender as arguments; the spans are set sender first, which gives the same
            // result.
            case 210:
                msg = String.format(mContext.getResources().getString(R.string.joy_0210), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;


            // The argument order comes from the language check, as in getJoyMsg.
            case 211:
                // With "ko" the city is passed first.
                if (deviceLanguage.equals("ko")) {
                    msg = String.format(mContext.getResources().getString(R.string.joy_0211), joy
                            .getNotification_city_name(), joy.getSender_user_name());
                } else {
                    // Every other language passes the sender first.
                    msg = String.format(mContext.getResources().getString(R.string.joy_0211), joy
                            .getSender_user_name(), joy.getNotification_city_name());
                }
                // The single append follows either branch, so the offsets still match msg.
                sb.append(msg);
                // Spans are found by searching rather than by fixed offsets, so the same four
                // setSpan calls work for both branches above, whichever name comes first.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Sender spans, located wherever the branch placed the sender.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only; two spans.
            case 212:
                msg = String.format(mContext.getResources().getString(R.string.joy_0212), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender then city, four spans.
            case 213:
                msg = String.format(mContext.getResources().getString(R.string.joy_0213), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender then city, four spans.
            case 214:
                msg = String.format(mContext.getResources().getString(R.string.joy_0214), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender then city, four spans.
            case 215:
                msg = String.format(mContext.getResources().getString(R.string.joy_0215), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender only; two spans.
            case 216:
                msg = String.format(mContext.getResources().getString(R.string.joy_0216), joy
                        .getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 300 block: the raw message, unstyled.
            case 300:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // Fixed texts, 301 here and 302 and 304 below, get no spans.
            case 301:
                msg = mContext.getResources().getString(R.string.joy_0301);
                sb.append(msg);
                break;
            case 302:
                msg = mContext.getResources().getString(R.string.joy_0302);
                sb.append(msg);
                break;
            // City only; two spans.
            case 303:
                msg = String.format(mContext.getResources().getString(R.string.joy_0303), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Fixed text, no spans.
            case 304:
                msg = mContext.getResources().getString(R.string.joy_0304);
                sb.append(msg);
                break;
            // Head of the 400 block.
            case 400:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // 401 to 404 each style only the city.
            case 401:
                msg = String.format(mContext.getResources().getString(R.string.joy_0401), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 402:
                msg = String.format(mContext.getResources().getString(R.string.joy_0402), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 403:
                msg = String.format(mContext.getResources().getString(R.string.joy_0403), joy
                        .getNotification_city_name());

                // Appended before the spans, as in every case, so the ranges fall inside sb.
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only; two spans.
            case 404:
                msg = String.format(mContext.getResources().getString(R.string.joy_0404), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 500 block.
            case 500:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // 501 to 505 style only the city.
            case 501:
                msg = String.format(mContext.getResources().getString(R.string.joy_0501), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 502:
                msg = String.format(mContext.getResources().getString(R.string.joy_0502), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 503:
                msg = String.format(mContext.getResources().getString(R.string.joy_0503), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 504:
                msg = String.format(mContext.getResources().getString(R.string.joy_0504), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 505:
                msg = String.format(mContext.getResources().getString(R.string.joy_0505), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // The body is the city name alone, with no template.
            case 506:
                // msg and the city are the same string here.
                msg = joy.getNotification_city_name();
                sb.append(msg);
                // indexOf returns 0, so both spans cover the whole text, for example [0, 6) for
                // "Lisbon". A quoted suffix appended at 6 stays unstyled because of the exclusive
                // flags.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 600 block.
            case 600:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // 601 to 605 style only the city.
            case 601:
                msg = String.format(mContext.getResources().getString(R.string.joy_0601), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 602:
                msg = String.format(mContext.getResources().getString(R.string.joy_0602), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 603:
                msg = String.format(mContext.getResources().getString(R.string.joy_0603), joy
                        .getNotification_city_name());

                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 604:
                msg = String.format(mContext.getResources().getString(R.string.joy_0604), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 605:
                msg = String.format(mContext.getResources().getString(R.string.joy_0605), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 700 block.
            case 700:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // 701 to 712 each style only the city, with the same two-span pattern.
            case 701:
                msg = String.format(mContext.getResources().getString(R.string.joy_0701), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 702:
                msg = String.format(mContext.getResources().getString(R.string.joy_0702), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 703:
                msg = String.format(mContext.getResources().getString(R.string.joy_0703), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 704:
                msg = String.format(mContext.getResources().getString(R.string.joy_0704), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 705:
                msg = String.format(mContext.getResources().getString(R.string.joy_0705), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 706:
                msg = String.format(mContext.getResources().getString(R.string.joy_0706), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 707:
                msg = String.format(mContext.getResources().getString(R.string.joy_0707), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 708:
                msg = String.format(mContext.getResources().getString(R.string.joy_0708), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 709:
                msg = String.format(mContext.getResources().getString(R.string.joy_0709), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 710:
                msg = String.format(mContext.getResources().getString(R.string.joy_0710), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 711:
                msg = String.format(mContext.getResources().getString(R.string.joy_0711), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 712:
                msg = String.format(mContext.getResources().getString(R.string.joy_0712), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 800 block.
            case 800:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // Sender then city, four spans.
            case 801:
                msg = String.format(mContext.getResources().getString(R.string.joy_0801),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // 802 to 807, 809 and 815 style only the city.
            case 802:
                msg = String.format(mContext.getResources().getString(R.string.joy_0802), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 803:
                msg = String.format(mContext.getResources().getString(R.string.joy_0803), joy
                        .getNotification_city_name());

                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 804:
                msg = String.format(mContext.getResources().getString(R.string.joy_0804), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 805:
                msg = String.format(mContext.getResources().getString(R.string.joy_0805), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 806:
                msg = String.format(mContext.getResources().getString(R.string.joy_0806), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 807:
                msg = String.format(mContext.getResources().getString(R.string.joy_0807), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender then city, four spans.
            case 808:
                msg = String.format(mContext.getResources().getString(R.string.joy_0808), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 809:
                msg = String.format(mContext.getResources().getString(R.string.joy_0809), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender then city, four spans.
            case 810:
                msg = String.format(mContext.getResources().getString(R.string.joy_0810), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            // Same language rule as 211.
            case 811:
                if (deviceLanguage.equals("ko")) {
                    msg = String.format(mContext.getResources().getString(R.string.joy_0811), joy
                            .getNotification_city_name(), joy.getSender_user_name());
                } else {
                    msg = String.format(mContext.getResources().getString(R.string.joy_0811), joy
                            .getSender_user_name(), joy.getNotification_city_name());
                }
                // As in 211, search-based spans work for either argument order.
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City then sender as arguments; four spans.
            case 812:
                msg = String.format(mContext.getResources().getString(R.string.joy_0812), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender then city, four spans.
            case 813:
                msg = String.format(mContext.getResources().getString(R.string.joy_0813), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City is the first argument, but the sender spans are set first; the ranges are
            // unaffected.
            case 814:
                msg = String.format(mContext.getResources().getString(R.string.joy_0814), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only; two spans.
            case 815:
                msg = String.format(mContext.getResources().getString(R.string.joy_0815), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 900 block.
            case 900:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // Most 9xx cases style sender and city with four spans; 909 and 911 style one name.
            case 901:
                msg = String.format(mContext.getResources().getString(R.string.joy_0901),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 902:
                msg = String.format(mContext.getResources().getString(R.string.joy_0902),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 903:
                msg = String.format(mContext.getResources().getString(R.string.joy_0903),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 904:
                msg = String.format(mContext.getResources().getString(R.string.joy_0904),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 905:
                msg = String.format(mContext.getResources().getString(R.string.joy_0905),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City is the first argument; the spans are still found by search.
            case 906:
                msg = String.format(mContext.getResources().getString(R.string.joy_0906), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 907:
                msg = String.format(mContext.getResources().getString(R.string.joy_0907),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 908:
                msg = String.format(mContext.getResources().getString(R.string.joy_0908),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender only; two spans.
            case 909:
                msg = String.format(mContext.getResources().getString(R.string.joy_0909), joy
                        .getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 910:
                msg = String.format(mContext.getResources().getString(R.string.joy_0910),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only; two spans.
            case 911:
                msg = String.format(mContext.getResources().getString(R.string.joy_0911), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 912:
                msg = String.format(mContext.getResources().getString(R.string.joy_0912),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 913:
                msg = String.format(mContext.getResources().getString(R.string.joy_0913),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 914:
                msg = String.format(mContext.getResources().getString(R.string.joy_0914),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 915:
                msg = String.format(mContext.getResources().getString(R.string.joy_0915),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 916:
                msg = String.format(mContext.getResources().getString(R.string.joy_0916),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City first as an argument, sender spans first in the code; either order gives the
            // same ranges.
            case 917:
                msg = String.format(mContext.getResources().getString(R.string.joy_0917), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 918:
                msg = String.format(mContext.getResources().getString(R.string.joy_0918),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 919:
                msg = String.format(mContext.getResources().getString(R.string.joy_0919),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 920:
                msg = String.format(mContext.getResources().getString(R.string.joy_0920),
                        joy.getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 1000 block.
            case 1000:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // 1001 to 1007 are fixed texts with no spans.
            case 1001:
                msg = mContext.getResources().getString(R.string.joy_1001);
                sb.append(msg);
                break;
            case 1002:
                msg = mContext.getResources().getString(R.string.joy_1002);
                sb.append(msg);
                break;
            case 1003:
                msg = mContext.getResources().getString(R.string.joy_1003);
                sb.append(msg);
                break;
            case 1004:
                msg = mContext.getResources().getString(R.string.joy_1004);
                sb.append(msg);
                break;
            case 1005:
                msg = mContext.getResources().getString(R.string.joy_1005);
                sb.append(msg);
                break;
            case 1006:
                msg = mContext.getResources().getString(R.string.joy_1006);
                sb.append(msg);
                break;
            case 1007:
                msg = mContext.getResources().getString(R.string.joy_1007);
                sb.append(msg);
                break;
            // Head of the 1100 block.
            case 1100:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // City only; two spans.
            case 1101:
                msg = String.format(mContext.getResources().getString(R.string.joy_1101), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 1200 block.
            case 1200:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // City only; 1202 below is the same with its own template.
            case 1201:
                msg = String.format(mContext.getResources().getString(R.string.joy_1201), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1202:
                msg = String.format(mContext.getResources().getString(R.string.joy_1202), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // The text to style is the joy_1203_1 resource, not a record field.
            case 1203:
                // The same resource string is both the format argument and the search target, so
                // the search finds it.
                msg = String.format(mContext.getResources().getString(R.string.joy_1203), mContext
                        .getResources().getString(R.string.joy_1203_1));
                sb.append(msg);
                // Looked up again for each index and length. The span covers the first place that
                // string occurs in msg; a 4-character value at index 6 gives [6, 10).
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(mContext
                        .getResources().getString(R.string.joy_1203_1)), msg.indexOf(mContext
                        .getResources().getString(R.string.joy_1203_1))
                        + mContext.getResources().getString(R.string.joy_1203_1).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Bold over the same resource range.
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(mContext.getResources()
                        .getString(R.string.joy_1203_1)), msg.indexOf(mContext.getResources()
                        .getString(R.string.joy_1203_1))
                        + mContext.getResources().getString(R.string.joy_1203_1).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City then sender; four spans.
            case 1204:
                msg = String.format(mContext.getResources().getString(R.string.joy_1204), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Three arguments, but only two names are styled.
            case 1205:
                msg = String.format(mContext.getResources().getString(R.string.joy_1205), joy
                        .getNotification_city_name(), joy.getSender_user_name(), joy
                        .getRedirect_url());
                // The url is part of msg but gets no span, so it keeps the default style.
                sb.append(msg);
                // City spans.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Sender spans.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Heads 1300, 1400 and 1500 print the raw message unstyled and have no numbered
            // variants here.
            case 1300:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            case 1400:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            case 1500:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // Head of the 1600 block.
            case 1600:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // 1601 to 1610 style sender and city, except 1603, which styles only the sender.
            case 1601:
                msg = String.format(mContext.getResources().getString(R.string.joy_1601), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1602:
                msg = String.format(mContext.getResources().getString(R.string.joy_1602), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Sender only; two spans.
            case 1603:
                msg = String.format(mContext.getResources().getString(R.string.joy_1603), joy
                        .getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1604:
                msg = String.format(mContext.getResources().getString(R.string.joy_1604), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1605:
                msg = String.format(mContext.getResources().getString(R.string.joy_1605), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1606:
                msg = String.format(mContext.getResources().getString(R.string.joy_1606), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1607:
                msg = String.format(mContext.getResources().getString(R.string.joy_1607), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1608:
                msg = String.format(mContext.getResources().getString(R.string.joy_1608), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1609:
                msg = String.format(mContext.getResources().getString(R.string.joy_1609), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1610:
                msg = String.format(mContext.getResources().getString(R.string.joy_1610), joy
                        .getSender_user_name(), joy.getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 1700 block.
            case 1700:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // City then sender as arguments; four spans.
            case 1701:
                msg = String.format(mContext.getResources().getString(R.string.joy_1701), joy
                        .getNotification_city_name(), joy.getSender_user_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getSender_user_name()), msg.indexOf(joy.getSender_user_name())
                        + joy.getSender_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy.getSender_user_name()), msg
                        .indexOf(joy.getSender_user_name()) + joy.getSender_user_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // City only; two spans.
            case 1702:
                msg = String.format(mContext.getResources().getString(R.string.joy_1702), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Head of the 1900 block.
            case 1900:
                msg = joy.getNotification_message();
                sb.append(msg);
                break;
            // City only; two spans, the last styled case.
            case 1901:
                msg = String.format(mContext.getResources().getString(R.string.joy_1901), joy
                        .getNotification_city_name());
                sb.append(msg);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), msg.indexOf(joy
                        .getNotification_city_name()), msg.indexOf(joy.getNotification_city_name())
                        + joy.getNotification_city_name().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        // 끝자리가 00이 아니면 유저가 작성한 메시지가 뒤에 추가됨
        if ((joy.getNotification_type() % 100) != 0) {
            // Adds only a non-null message. Heads skip this step because their message is already
            // the body.
            if (joy.getNotification_message() != null) {
                // msg is reused for just the quoted suffix, not body plus suffix as in getJoyMsg,
                // because the body is already in sb and appending both would repeat it. It is
                // appended after every setSpan, so it carries no style.
                msg = " \"" + joy.getNotification_message() + "\"";
                sb.append(msg);
            }
        }

        // Returns an empty builder for an unlisted xx00 type, and otherwise the styled body plus
        // any unstyled suffix.
        return sb;
    }

    /**
     * Builds a JSON object with three keys: user_last_device from the argument, user_last_version
     * from a fixed literal and user_last_language from Appc. A JSONException makes it return null
     * instead of a partly filled object, so callers must check for null.
     */
    public static JSONObject setUserlastdevice(String userlastdevice) {
        JSONObject userdevice = null;

        try {
            // Created inside the try so that any failure while filling leads to the null branch.
            userdevice = new JSONObject();
            userdevice.put("user_last_device", userlastdevice);
            // The version sent is this fixed literal, not one read from the installed package at
            // run time, so it stays the same until this line changes.
            userdevice.put("user_last_version", "180131");
            // Read from the static Appc.deviceLanguage when the method runs, not from
            // Locale.getDefault() as the notification methods do.
            userdevice.put("user_last_language", Appc.deviceLanguage);
        } catch (JSONException e) {
            // Discards any partly built object, so callers get either all three keys or null.
            userdevice = null;
        }
        return userdevice;
    }

    /**
     * Returns a line about likes that names userName. Exactly one like uses like_cnt_1 with the
     * name; more than one uses like_cnt_2 with the name and the number of other likers. Zero or a
     * negative count returns the empty string.
     */
    public static String getLikeCntMsg(Context mContext, String userName, int likeCnt) {
        String msg = "";
        // One like means userName alone, with no count argument.
        if (likeCnt == 1) {
            msg = String.format(mContext.getResources().getString(R.string.like_cnt_1), userName);
        } else if (likeCnt > 1) {
            // The second argument is likeCnt - 1 converted to a String: 5 likes pass "4".
            // like_cnt_2 must read it through a string specifier such as %s, because %d with a
            // String argument throws IllegalFormatConversionException.
            msg =
                    String.format(mContext.getResources().getString(R.string.like_cnt_2), userName,
                            Integer.toString((likeCnt - 1)));
        }

        // Empty when likeCnt is below 1.
        return msg;
    }

    public static String getTripTypeMsg(Context mContext, int triptype) {
        String msg = "";

        return msg;
    }

    /**
     * Replaces each character outside a kept set with one space, so "a,b!c" becomes "a b c" and
     * "hi!!" becomes "hi" followed by two spaces. continueSpaceRemove can then collapse such runs.
     * A null str throws NullPointerException from replaceAll.
     */
    public static String StringReplace(String str){
        String match = "[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]";
        return str.replaceAll(match," ");

    }

    public static boolean isEmailPattern(String str){
        Pattern pattern = Pattern.compile("\\w+[@]\\w+\\.\\w+");
        Matcher match = pattern.matcher(str);
        // find searches for a match anywhere; matches() would require the whole string to fit the
        // pattern.
        return match.find();
    }

    /**
     * Collapses each run of two or more whitespace characters into one space. "a  \t b" becomes "a
     * b", and a single tab or newline is kept as it is. A null str throws NullPointerException.
     */
    public static String continueSpaceRemove(String str){
        String match ="\\s{2,}";
        // replaceAll treats the pattern as a regex; the replacement is a plain space, with no
        // group references.
        return str.replaceAll(match," ");
    }

    /**
     * context is used only to reach its DisplayMetrics. Because the cast truncates toward zero, -1
     * dp at 240 dpi gives -1.5, which becomes -1, and 1 dp at that density gives 1 px.
     */
    public static int convertDpToPixel(int dp, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts dp to pixels as px = dp × (densityDpi / DENSITY_DEFAULT), where DENSITY_DEFAULT
        // is 160. The factor is computed in float arithmetic, so fractional densities such as 1.5
        // are kept, and the product is truncated to int. At 480 dpi the factor is 3, so 16 dp
        // gives 48 px.
        int px = (int) (dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));

        return px;
    }

    /**
     * Uses the same metrics as convertDpToPixel, so a round trip can lose pixels. At 240 dpi, 5 px
     * gives 3 dp, and 3 dp converts back to 4 px.
     */
    public static int convertPixelsToDp(int px, Context context)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel with the same float factor, and the cast to int drops
        // any fraction. At 480 dpi, 48 px gives 16 dp, and 50 px also gives 16 dp.
        int dp = (int) (px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));

        return dp;
    }

    /**
     * Maps style index 0 to 7 to the string resources user_trip_style1 to user_trip_style8, so the
     * resource number is the index plus one: type 3 gives user_trip_style4. Any other index
     * returns the empty string.
     */
    public static String getUserTripStyleString(Context mContext, int type){
        String msg = "";

        switch(type){
        case 0:
            msg = mContext.getResources().getString(R.string.user_trip_style1);
            break;
        case 1:
            msg = mContext.getResources().getString(R.string.user_trip_style2);
            break;
        case 2:
            msg = mContext.getResources().getString(R.string.user_trip_style3);
            break;
        case 3:
            msg = mContext.getResources().getString(R.string.user_trip_style4);
            break;
        case 4:
            msg = mContext.getResources().getString(R.string.user_trip_style5);
            break;
        case 5:
            msg = mContext.getResources().getString(R.string.user_trip_style6);
            break;
        case 6:
            msg = mContext.getResources().getString(R.string.user_trip_style7);
            break;
        case 7:
            msg = mContext.getResources().getString(R.string.user_trip_style8);
            break;
        }
        // Empty for an index outside 0 to 7, such as 8 or -1.
        return msg;
    }

    /**
     * Covers the same 0 to 7 indexes as getUserTripStyleString and returns a mipmap resource id.
     * Type 0 gives friends_120, and so on up to type 7, which gives lecture_120.
     */
    public static int getUserTripStyleImageResource(Context mContext, int type){

        // Returned when no case matches, for example for type 8 or -1.
        int image = R.mipmap.icon_seren;

        switch(type){
        case 0:
            image = R.mipmap.friends_120;
            break;
        case 1:
            image = R.mipmap.photo_120;
            break;
        case 2:
            image = R.mipmap.eating_120;
            break;
        case 3:
            image = R.mipmap.art_120;
            break;
        case 4:
            image = R.mipmap.leisure_120;
            break;
        case 5:
            image = R.mipmap.festival_120;
            break;
        case 6:
            image = R.mipmap.shopping_120;
            break;
        case 7:
            image = R.mipmap.lecture_120;
            break;
        }
        return image;
    }

    /**
     * Chooses the badge icon from badge.getBadge_id() and, for ids 7 to 17, also from leve. Ids 1
     * and 2 ignore leve. badge must be non-null, since its id is read before any case.
     */
    public static int getUserBadgeImageResource(Badge badge, int leve){

        // Fallback for ids with no case, such as 0, 3 to 6, or 18 and above.
        int image = R.mipmap.at_icon;

        // Switches on the id alone; leve matters only inside the levelled cases.
        switch(badge.getBadge_id()){
        case 1:
            image = R.mipmap.best_traveler;
            break;
        case 2:
            image = R.mipmap.best_photo;
            break;
        // For each levelled id, leve 1 and 2 pick their own icons. Every other value, 3 as well as
        // 0, negative numbers or anything above 3, picks the level-3 icon: leve 5 on id 7 gives
        // korea_lv3.
        case 7:
            if(leve==1)
                image = R.mipmap.korea_lv1;
            else if(leve==2)
                image = R.mipmap.korea_lv2;
            else if(leve==3)
                image = R.mipmap.korea_lv3;
            else
                image = R.mipmap.korea_lv3;
            break;
        case 8:
            if(leve==1)
                image = R.mipmap.europe_lv1;
            else if(leve==2)
                image = R.mipmap.europe_lv2;
            else if(leve==3)
                image = R.mipmap.europe_lv3;
            else
                image = R.mipmap.europe_lv3;
            break;
        case 9:
            if(leve==1)
                image = R.mipmap.asia_lv1;
            else if(leve==2)
                image = R.mipmap.asia_lv2;
            else if(leve==3)
                image = R.mipmap.asia_lv3;
            else
                image = R.mipmap.asia_lv3;
            break;
        case 10:
            if(leve==1)
                image = R.mipmap.northamerica_lv1;
            else if(leve==2)
                image = R.mipmap.northamerica_lv2;
            else if(leve==3)
                image = R.mipmap.northamerica_lv3;
            else
                image = R.mipmap.northamerica_lv3;
            break;

        case 11:
            if(leve==1)
                image = R.mipmap.southamerica_lv1;
            else if(leve==2)
                image = R.mipmap.southamerica_lv2;
            else if(leve==3)
                image = R.mipmap.southamerica_lv3;
            else
                image = R.mipmap.southamerica_lv3;
            break;
        case 12:
            if(leve==1)
                image = R.mipmap.oceania_lv1;
            else if(leve==2)
                image = R.mipmap.oceania_lv2;
            else if(leve==3)
                image = R.mipmap.oceania_lv3;
            else
                image = R.mipmap.oceania_lv3;
            break;
        case 13:
            if(leve==1)
                image = R.mipmap.africa_lv1;
            else if(leve==2)
                image = R.mipmap.africa_lv2;
            else if(leve==3)
                image = R.mipmap.africa_lv3;
            else
                image = R.mipmap.africa_lv3;
            break;
        // Ids 14 to 17 follow the same three-level rule as ids 7 to 13, each with its own icon
        // family.
        case 14:
            if(leve==1)
                image = R.mipmap.friends_lv1;
            else if(leve==2)
                image = R.mipmap.friends_lv2;
            else if(leve==3)
                image = R.mipmap.friends_lv3;
            else
                image = R.mipmap.friends_lv3;
            break;
        case 15:
            if(leve==1)
                image = R.mipmap.view_lv1;
            else if(leve==2)
                image = R.mipmap.view_lv2;
            else if(leve==3)
                image = R.mipmap.view_lv3;
            else
                image = R.mipmap.view_lv3;
            break;
        case 16:
            if(leve==1)
                image = R.mipmap.like_lv1;
            else if(leve==2)
                image = R.mipmap.like_lv2;
            else if(leve==3)
                image = R.mipmap.like_lv3;
            else
                image = R.mipmap.like_lv3;
            break;
        case 17:
            if(leve==1)
                image = R.mipmap.reply_lv1;
            else if(leve==2)
                image = R.mipmap.reply_lv2;
            else if(leve==3)
                image = R.mipmap.reply_lv3;
            else
                image = R.mipmap.reply_lv3;
            break;
        }
        return image;
    }

    /**
     * Returns one icon per badge id with no level input. Ids 1 and 2 give the same icons as in
     * getUserBadgeImageResource, and ids 7, 8 and 9 give that method's level-3 icons. The
     * remaining ids up to 17 are listed case by case below, and ids without a case give at_icon.
     */
    public static int getDefaultBadgeImageResource(Badge badge){

        // Fallback for ids without a case; badge must be non-null.
        int image = R.mipmap.at_icon;

        switch(badge.getBadge_id()){
        case 1:
            image = R.mipmap.best_traveler;
            break;
        case 2:
            image = R.mipmap.best_photo;
            break;
        case 7:
            image = R.mipmap.korea_lv3;
            break;
        case 8:
            image = R.mipmap.europe_lv3;
            break;
        case 9:
            image = R.mipmap.asia_lv3;
            break;
        case 10:
            image = R.mipmap.asia_lv3;
            break;

        case 11:
            image = R.mipmap.asia_lv3;
            break;
        case 12:
            image = R.mipmap.asia_lv3;
            break;
        case 13:
            image = R.mipmap.asia_lv3;
            break;
        case 14:
            image = R.mipmap.korea_lv1;
            break;
        case 15:
            image = R.mipmap.asia_lv2;
            break;
        case 16:
            image = R.mipmap.europe_lv2;
            break;
        case 17:
            image = R.mipmap.korea_lv2;
            break;
        }
        return image;
    }

    public static String getApplinkid(String referrer,String check_deeplink){
        String app_link_id = "";

        // When languages16 is empty, the loop body never runs and the empty string is returned,
        // even for a non-empty referrer.
        for(int i=0;i< Constants.languages16.length;i++){
            referrer = referrer.replace("http://"+Constants.languages16[i]+"travelapp.example/"+check_deeplink+"/","");
            // Recomputed on each pass from the current referrer, so only the last pass's value is
            // returned. It also removes a bare path segment: with check_deeplink "trip",
            // "/trip/42" gives "42". This line does not change referrer itself, so that removal is
            // applied again on each pass.
            app_link_id = referrer.replace("/"+check_deeplink+"/","");
        }

        // Holds the value from the final pass, which has seen the prefixes of every entry removed.
        return app_link_id;
    }

}
