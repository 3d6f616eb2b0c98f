package cool.likecrazy.at.utils;

import android.content.Context;

import cool.likecrazy.at.Appc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 날자형식 바꾸기
 */
public class DateUtils {
    /**
     * 날자형식 바꾸기
     *
     * @param year        년
     * @param month       월
     * @param dayOfMonth 일
     * @return 서버에 올리기 위한 날자형식 ("yyyy-MM-dd HH:mm:ss")
     */
    public static String UpFormDate(int year, int month, int dayOfMonth) {

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so January is 0 and (2020, 0, 5) gives "2020-01-05
        // 00:00:00". The calendar is lenient by default, so (2020, 12, 1) rolls over to
        // 2021-01-01. Milliseconds are not reset, but the pattern does not print them.
        cal.set(year, month, dayOfMonth, 0, 0, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return sdf.format(cal.getTime());
    }


    /**
     * 날자형식 바꾸기
     *
     * @param year        년
     * @param month       월
     * @param dayOfMonth 일
     * @return 서버에 검색을 위한 날자형식 ("yyyy-MM-dd")
     */
    public static String SearchFormDate(int year, int month, int dayOfMonth) {

        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth, 0, 0, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(cal.getTime());
    }


    /**
     * 날자시간형식 바꾸기:지금날자
     *
     * @return 서버에 올리기위한 지금날자형식
     */
    public static String getNowDateForm() {
        Calendar cal = Calendar.getInstance();
        // Formats the current device-local time, with no UTC shift.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        return sdf.format(cal.getTime());
    }

    /**
     * 날자시간형식 바꾸기:지금날자
     * <p>
     * UTC 변환
     *
     * @return 서버에 올리기위한 지금날자형식
     */
    public static String getNowUTMDateForm() {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        int mGMTOffset = mTimeZone.getOffset(cal.getTimeInMillis());

        // Subtracting the zone offset (daylight saving included) from the current instant makes
        // the local-zone formatter print UTC wall time. At +09:00, a local 18:00 is written as
        // 09:00. The millisecond-to-millisecond convert returns the offset unchanged.
        long due=cal.getTimeInMillis() - TimeUnit.MILLISECONDS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
        cal.setTimeInMillis(due);

        return sdf.format(cal.getTime());
    }
    /**
     * 날자형식 바꾸기
     *
     * @param year         년
     * @param month        월
     * @param dayOfMonth 일
     * @return 보여지기 위한 날자형식  "MMM d, yyyy"(영어)
     */
    public static String OutFormDate(int year, int month, int dayOfMonth) {

        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth, 0, 0, 0);
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device language, for
        // example (2020, 0, 5) gives "Jan 5, 2020".
        SimpleDateFormat simpleForm = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        return simpleForm.format(cal.getTime());
    }


    /**
     * 날자형식 올려주기
     * <p>
     * "yyyy-MM-dd HH:mm:ss" -> "MMM d, yyyy"
     *
     * @param up 올려지는 문자열형식날자
     * @return 변환된 date
     */
    public static String upToOutDate(String up) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String dateFormat = "";
        try {
            // If the string does not match the pattern, a ParseException is printed and "" is
            // returned.
            Date date = sdf.parse(up);

            // Reusing the formatter keeps Locale.ENGLISH, so the output looks like "Jan 5, 2020".
            sdf.applyPattern("MMM d, yyyy");
            dateFormat = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateFormat;
    }


    /**
     * 날자형식 올려주기  언어에 맞게
     *
     * @param up 올려지는 문자열형식날자
     * @return 변환된 date
     */
    public static String msgDateFormatForLanguage(String up) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String dateFormat = "";
        try {
            Date date = sdf.parse(up);

            // Only ParseException is caught, so a null Appc.language throws out of this method.
            // "ko" and "ja" must match exactly, while the other codes match as substrings. The
            // first branch that matches wins, so the order of the branches decides the pattern.
            if (Appc.language.equals("ko")) {
                // 한국
                sdf.applyPattern("yyyy\ub144 M\uc6d4 d\uc77c");

            } else if (Appc.language.equals("ja") || Appc.language.contains("zh")) {
                // 일본, 중국
                sdf.applyPattern("yyyy\u5e74 M\u6708 d\u65e5");

            } else if (Appc.language.contains("es") || Appc.language.contains("pt") || Appc.language.contains("it") || Appc.language.contains("ru")
                    || Appc.language.contains("tr") || Appc.language.contains("th") || Appc.language.contains("vi") || Appc.language.contains("ms")) {
                // 스페인, 포르투칼, 이탈리아, 러시아, 터키, 태국어, 베트남, 말레이시아
                sdf.applyPattern("d MMM yyyy");

            } else if (Appc.language.contains("fr")) {
                // 프랑스 "d MMM, yyyy"
                sdf.applyPattern("d MMM, yyyy");

            } else if (Appc.language.contains("de")) {
                //독일  "d. MMM. yyyy."
                sdf.applyPattern("d. MMM. yyyy.");

            } else if (Appc.language.contains("id")) {
                // 인도네시아 "MMM d, yyyy"
                sdf.applyPattern("MMM d, yyyy");

            } else {
                // 영어
                sdf.applyPattern("MMM d, yyyy");

            }

            // The formatter keeps Locale.ENGLISH, so MMM is an English month abbreviation in every
            // language branch.
            dateFormat = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateFormat;
    }


    /**
     * 날자형식 바꾸기
     * <p>
     * "MMMM d" -> "MM월 dd일"
     *
     * @param up 서버에서 온 날자
     * @return 보기위해 변환된 date
     */
    public static String modtime(String up) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d", Locale.ENGLISH);
        Date date = sdf.parse(up);

        sdf.applyPattern("MM\uc6d4 dd\uc77c");
        return sdf.format(date);

    }

    /**
     * 서버에서 준 시간 문자열을 Calendar로 변환
     * @param date 시간 ("yyyy-MM-dd HH:mm:ss")
     * @return 변환된 시간
     * @throws ParseException           시간파싱에러
     */
    public static Calendar nowToTimeZoneCal(String date) throws ParseException {
        // No offset is applied: the string is read as device-local wall time.
        Calendar cal = stringToCalendar(date);
        return cal;
    }


    /**
     * 로컬시간으로 시간변환후 어제, 오늘, 년월일을 돌리기.
     *
     * @param mContext                 context
     * @param strDate 시간 ("yyyy-MM-dd HH:mm:ss" 메시지)
     * @return 어제, 오늘, 년월일을 돌려준다.
     */
    public static CharSequence getModitime(Context mContext, String strDate) {

        CharSequence relativeDateTimeString = "";


        // Any failure, including a parse error or null input, returns "".
        try {
            /**
             * 현재날자를 얻는다.
             */
            Calendar tCal = Calendar.getInstance();
            tCal.getTimeZone();


            /**
             * 시간대별로 몇시간차이가 있는가를 알아낸다.
             */
            Calendar mCalendar = new GregorianCalendar();
            TimeZone mTimeZone = mCalendar.getTimeZone();
            int mGMTOffset = mTimeZone.getOffset(tCal.getTimeInMillis());

            /**
             * 메시지시간을 기준시간으로 돌린다.
             */
            Calendar cal = stringToCalendar(strDate);
            // The string is parsed as device-local wall time, so adding the zone's offset
            // turns it into the UTC instant it names. At +09:00, "2020-01-01 00:00:00" parses to
            // 2019-12-31 15:00 UTC and becomes 2020-01-01 00:00 UTC. The offset includes daylight
            // saving time.
            long due=cal.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(mGMTOffset, TimeUnit.MILLISECONDS);


            /**
             * 현재시간
             */
            long now = System.currentTimeMillis();


            /**
             * 어제, 오늘, 년월일을 돌린다.
             */
            relativeDateTimeString = android.text.format.DateUtils.getRelativeTimeSpanString(due, now, 0L, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE);
        } catch (Exception e) {

        }

        return relativeDateTimeString;

    }

    /**
     * 날자형식 바꾸기 ("yyyy-MM-dd HH:mm:ss" --> Date)
     *
     * @param strDate 변환을 필요로하는 날자문자렬 ("yyyy-MM-dd HH:mm:ss")
     * @return Date
     */
    public static Date stringToDate(String strDate) throws ParseException {

        String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME, Locale.ENGLISH);
        Date date = sdf.parse(strDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTime();
    }

    /**
     * 날자형식 바꾸기 ("yyyy-MM-dd HH:mm:ss" --> Calendar)
     *
     * @param strDate 변환을 필요로하는 날자문자렬 ("yyyy-MM-dd HH:mm:ss")
     * @return Calendar
     */
    public static Calendar stringToCalendar(String strDate) throws ParseException {

        String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
        // Uses the default locale and zone. The result is local wall time, with no UTC shift.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
        Date date = sdf.parse(strDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    /**
     * 날자형식 바꾸기
     *
     * @return 이벤트의 마지막메시지시간 ("h:mm aa" (정오(PM)) 지역기준시간, 어제, "MMM d"
     * @param strDate  날자 ("yyyy-MM-dd HH:mm:ss" 메시지(UTC))
     */
    public static String eventLastMessageTime(String strDate) {
        String value = "";

        try {

            final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
            Date date = sdf.parse(strDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            Calendar mCalendar = new GregorianCalendar();
            TimeZone mTimeZone = mCalendar.getTimeZone();
            int mGMTOffset = mTimeZone.getOffset(cal.getTimeInMillis());

            long due=cal.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
            cal.setTimeInMillis(due);

            Calendar today = Calendar.getInstance();

            Calendar yesterday = (Calendar) today.clone();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            // The calendar dates are compared. The same date gives the clock time "h:mm
            // aa", for example "3:05 PM".
            if (today.get(Calendar.YEAR) != cal.get(Calendar.YEAR)
                    || today.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR)) {
                // If the message falls on the day before today, the result is
                // "Yesterday", and any other date gives "MMM d", such as "Mar 12".
                if (yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                    value = "Yesterday";

                } else {
                    SimpleDateFormat simpleForm = new SimpleDateFormat("MMM d", Locale.ENGLISH);
                    value = simpleForm.format(cal.getTime());
                }
            } else {
                SimpleDateFormat simpleForm = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
                value = simpleForm.format(cal.getTime());
            }


        } catch (Exception e) {
            // Logs the input and the error, then returns "".
            Logger.exception("eventLastmessage == " + strDate + " == " + e.toString());
        }
        return value;
    }

    /**
     * @param strDate 날자 ("yyyy-MM-dd HH:mm:ss" UTC)
     * @return 메시지시간 ("h:mm aa" (정오(PM)) 지역기준시간
     */
    public static String eventMessageTime(String strDate) {
        String value = "";
        try {

            final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
            Date date = sdf.parse(strDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            Calendar mCalendar = new GregorianCalendar();
            TimeZone mTimeZone = mCalendar.getTimeZone();
            int mGMTOffset = mTimeZone.getOffset(cal.getTimeInMillis());

            long due=cal.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
            cal.setTimeInMillis(due);
            SimpleDateFormat simpleForm = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);

            value = simpleForm.format(cal.getTime());
        } catch (Exception e) {

        }
        return value;
    }


    /**
     * 채팅창안에 메시지보낸시간
     * <p>
     * ("h:mm aa" (정오(PM)) 로 돌려준다.
     */
    public static String eventSendMessageTime(String strDate){
        String value = "";
        try {

            final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
            Date date = sdf.parse(strDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // No offset is applied, so the time is shown exactly as written in the string.
            SimpleDateFormat simpleForm = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);

            value = simpleForm.format(cal.getTime());
        } catch (Exception e) {

        }
        return value;
    }


    /**
     * 날자형식 바꾸기
     * ("MMM d, yyyy" --> Calendar)
     *
     * @param strDate 변환을 필요로하는 날자문자렬 ("MMM d, yyyy")
     * @return Calendar
     */
    public static Calendar down_stringToCalendar(String strDate) throws ParseException {

        String FORMAT_DATETIME = "MMM d, yyyy";
        // Locale.ENGLISH matches the English month abbreviations that OutFormDate writes.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME, Locale.ENGLISH);
        Date date = sdf.parse(strDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    /**
     * 새로운 메시지가 있는가?
     *
     * @param mContext     context
     * @param type         알림타입 (3, 6, 7, 8)
     * @param userid       키에 붙는 id
     * @param last         last create time
     * @param match_create_time 서버에서 오는 시간
     * @return 새 메시지가 있으면 true 없으면 false
     */
    public static boolean isCheckMatchedNew(int type, int userid, Context mContext, String last, String match_create_time) {

        boolean value = false;


        try {

            // 저장된 시간이 없으면 기본시간
            if (last.equals("")) last = "2016-11-29 00:00:00";

            // A null or unparsable time is caught below and gives false, with nothing saved.
            Calendar last11 = stringToCalendar(last);
            Calendar match_creat11 = stringToCalendar(match_create_time);

            // The comparison is strict, so a create time equal to the saved time is not counted as
            // new.
            if (match_creat11.after(last11)) {

                // *****last*****
                isSaveMatchedTime(type, userid, mContext, last, match_create_time);

                value = true;

            } else {
                value = false;
            }


        } catch (Exception e) {
            Logger.exception(e.toString());
        }
        return value;
    }


    /**
     * 수신한 시간과 마지막으로 수신한 메시지 시간을 비교해서 마지막시간을 수정한다.
     *
     * @param mContext            context
     * @param type                알림타입 (3, 5, 6, 7, 8)
     * @param userid              키에 붙는 id
     * @param last_key_get        last notification
     * @param match_creat_date_get 서버에서 오는 시간
     */

    public static void isSaveMatchedTime(int type, int userid, Context mContext, String last_key_get, String match_creat_date_get) {

        String value = "";
        // For a type with no case, value stays "", and the comparison below falls back to
        // last_key_get.
        switch (type) {

            case 3:
                value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + userid);
                break;

            case 6:
                value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "last_match_new_create_time_" + userid);
                break;

            case 7:
                value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "last_join_create_time_" + userid);
                break;

            case 8:
                value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "last_join_new_create_time_" + userid);
                break;
        }


        if (value.equals("")) {
            value = last_key_get;
        }

        try {
            Calendar last = stringToCalendar(value);
            Calendar match_creat_date = stringToCalendar(match_creat_date_get);


            // *****서버에서 메시지 가지고 오는 시간이 제일 나중일 경우 저장
            if (match_creat_date.after(last)) {

                switch (type) {

                    case 3:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_event_reply_create_time_" + userid, match_creat_date_get);
                        break;

                    case 5:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_match_create_time_" + userid, match_creat_date_get);
                        break;

                    case 6:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_match_new_create_time_" + userid, match_creat_date_get);
                        break;

                    case 7:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_join_create_time_" + userid, match_creat_date_get);
                        break;

                    case 8:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "last_join_new_create_time_" + userid, match_creat_date_get);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
    }


    /**
     * 새로운 항목이 있는가?
     *     type 0:lastCheckTime  1:lastCheckTimeFriends  2:lastCheckTimeJoy
     * @param mContext     context
     * @param last_key     last create time
     * @param match_create_time   서버에서 오는 시간
     * @return 새 항목이 있으면 true, 없으면 false
     */
    public static boolean isCheckMatch(int type, Context mContext, String last_key, String match_create_time) {
        boolean value = false;

        try {

            Calendar last = stringToCalendar(last_key);
            Calendar match_creat_date = stringToCalendar(match_create_time);

            if (match_creat_date.after(last)) {

                isSaveMatchTime(type, mContext, last_key, match_create_time);
                value = true;
            } else {
                value = false;
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }

        return value;
    }


    /**
     * 수신한 시간과 마지막으로 수신한 메시지 시간을 비교해서 마지막시간을 수정한다.
     *
     * @param mContext            context
     * @param type                알림타입  0:lastCheckTime  1:lastCheckTimeFriends  2:lastCheckTimeJoy
     * @param last_key_get        last create time
     * @param match_creat_date_get 서버에서 오는 시간
     */
    public static void isSaveMatchTime(int type, Context mContext, String last_key_get, String match_creat_date_get) {

        String value = "";
        switch (type) {

            case 0:
                value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "lastCheckTime");
                break;

            case 1:
                value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "lastCheckTimeFriends");
                break;

            case 2:
                value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "lastCheckTimeJoy");
                break;

            // Types 3, 5 and 7 have no stored key here, so they always compare against
            // last_key_get. The write switch below has no case for them, so nothing is saved.
            case 3:
                value = "";
                break;

            case 5:
                value = "";
                break;

            case 7:
                value = "";
                break;
        }

        if (value.equals("")) {
            value = last_key_get;
        }

        try {
            Calendar last = stringToCalendar(value);
            Calendar match_creat_date = stringToCalendar(match_creat_date_get);


            // *****서버에서 메시지 가지고 오는 시간이 제일 나중일 경우 저장
            if (match_creat_date.after(last)) {
                // Only types 0, 1 and 2 persist the newer time.
                switch (type) {
                    case 0:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "lastCheckTime", match_creat_date_get);
                        break;

                    case 1:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "lastCheckTimeFriends", match_creat_date_get);
                        break;

                    case 2:
                        SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "lastCheckTimeJoy", match_creat_date_get);
                        break;

                }
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }


    }

    /**
     * 친구글 배지 확인시간을 더 나중 시간으로 수정한다.
     *
     * @param mContext          context
     * @param last_key          last create time
     * @param match_create_date 글의 create time
     */
    public static void isNewFreindsItem(Context mContext, String last_key, String match_create_date) {
        String value = "";
        value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "lastFriendsBadgeCheckTime");

        if (value.equals("")) {
            value = last_key;
        }

        try {
            Calendar last = stringToCalendar(value);
            Calendar match_creat_date = stringToCalendar(match_create_date);
            // The badge check time only ever advances to the latest create time passed in.
            if (match_creat_date.after(last)) {
                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "lastFriendsBadgeCheckTime", match_create_date);
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
    }

    /**
     * 조이글 배지 확인시간을 더 나중 시간으로 수정한다.
     *
     * @param mContext          context
     * @param last_key          last create time
     * @param match_create_date 글의 create_time
     */
    public static void isNewJoyItem(Context mContext, String last_key, String match_create_date) {
        String value = "";
        value = SharedPreferenceUtil.getStringSharedPreference(mContext.getApplicationContext(), "lastJoyBadgeCheckTime");

        if (value.equals("")) {
            value = last_key;
        }

        try {
            Calendar last = stringToCalendar(value);
            Calendar match_creat_date = stringToCalendar(match_create_date);

            if (match_creat_date.after(last)) {
                SharedPreferenceUtil.putStringSharedPreference(mContext.getApplicationContext(), "lastJoyBadgeCheckTime", match_create_date);
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
    }


    /**
     * Jave 두 날자 비교
     *
     * @param strDate                   시작날자형식 ("yyyy-MM-dd HH:mm:ss")
     * @param endDate                 끝나는 날짜형식 ("yyyy-MM-dd HH:mm:ss")
     * @return <p>0 : 아직 시작 안하였음
     * <p>2 : 시작을 했을경우
     * <p>1 : 시작을 했고 끝났을 경우
     */
    public static int isTraveling(String strDate, String endDate) {

        int value = 0;
        try {
            Calendar today = Calendar.getInstance();

            // Start date 대입
            String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
            Date startdate = sdf.parse(strDate);
            Calendar start = Calendar.getInstance();
            start.setTime(startdate);

            Date enddate = sdf.parse(endDate);
            Calendar end = Calendar.getInstance();
            end.setTime(enddate);

            //0 : 아직여행 안하였음
            //2 : 여행을 이미 시작한상태
            //1 : 여행을 이미 끝낸상태

            if (today.before(start)) {
                // Start and end are both inclusive: a time equal to start or end returns 2. A
                // parse failure also returns 0, the same as "not started yet".
                value = 0;

            } else if (today.after(end)) {
                value = 1;
            } else {
                value = 2;
            }

        } catch (Exception e) {
            Logger.exception(e.toString());
        }

        return value;
    }


    /**
     * D - Day 구한다
     *
     * @param dday  D-날자
     * @return day gap
     */
    public static int dDay(Calendar dday) {

        Calendar today = Calendar.getInstance();

        // Integer division by 86,400,000 counts whole days since the epoch in UTC, so the day
        // boundary falls at UTC midnight rather than local midnight.
        long day = dday.getTimeInMillis() / 86400000L; // 24*60*60*1000(시 * 분 * 초 * 밀리초) dDay 밀리초를 날수로 변환

        long tday = today.getTimeInMillis() / 86400000L; // 24*60*60*1000(시 * 분 * 초 * 밀리초) 오늘 밀리초를 날수로 변환

        long count = tday - day;

        // The result is one less than the day gap. If today is day 100 and dday is day 97, count
        // is 3 and the method returns 2. If dday is day 105, it returns -6.
        return (((int) count) - 1);
    }


    /**
     * jcjoy다시 돌아오기후 2시간후인가?
     *
     * @param mContext    context
     * @param lastJoyCreateTime lastJoyCreateTime
     * @return 2시간이 지났으면 true, 아니면 false
     */
    public static boolean isCheckJoyReturningAfter2hour(Context mContext, String lastJoyCreateTime) {
        boolean value = true;

        try {

            Calendar calendar = Calendar.getInstance();
            Calendar mCalendar = new GregorianCalendar();
            TimeZone mTimeZone = mCalendar.getTimeZone();
            int mGMTOffset = mTimeZone.getOffset(calendar.getTimeInMillis());

            // Like getNowUTMDateForm, this moves now back by the zone offset so it lines up with a
            // UTC time string that stringToCalendar parses as local wall time.
            long due=calendar.getTimeInMillis() - TimeUnit.MILLISECONDS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
            calendar.setTimeInMillis(due);

            long now = calendar.getTimeInMillis();
            long last = stringToCalendar(lastJoyCreateTime).getTimeInMillis();

            long after2hour = 1000 * 60 * 60 * 2;  // 2시간
            long lastafter2hour = last + after2hour;

            // The comparison is strict: exactly 2 hours after last still gives false. Any
            // exception keeps the initial true.
            if (now > lastafter2hour) {
                value = true;
            } else {
                value = false;
            }
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * jcjoy후기 후 2일이 지났는가?
     *
     * @param mContext    context
     * @param lastreviewCreateTime lastreviewCreateTime
     * @return 2일이 지났거나 시간을 읽을수 없으면 true, 아니면 false
     */
    public static boolean isCheckReviewReturningAfter2week(Context mContext, String lastreviewCreateTime) {
        boolean value = true;

        try {

            // An empty time means no review was recorded, and the result is false.
            if (!lastreviewCreateTime.equals("")) {

                Calendar calendar = Calendar.getInstance();

                long now = calendar.getTimeInMillis();
                long last = stringToCalendar(lastreviewCreateTime).getTimeInMillis();

                // 1000 * 60 * 60 * 24 * 2 = 172,800,000 is computed in int arithmetic and stays
                // below Integer.MAX_VALUE. Any span above about 24.8 days would overflow before
                // being widened to long.
                long after2hour = 1000 * 60 * 60 * 24 * 2;  // 2일

                long lastafter2hour = last + after2hour;

                if (now > lastafter2hour) {
                    value = true;
                } else {
                    value = false;
                }
            } else {
                value = false;
            }

        } catch (Exception e) {
            // A parse failure, or a null argument (the NPE from equals is caught here), makes the
            // result true.
            value = true;
        }
        return value;
    }


    /**
     * online상태인가?
     *
     * @param mContext    context
     * @param last user_last_login_time
     * @return online상태이면 true, offline상태이면 false
     */
    public static boolean isOnline(Context mContext, String last) {
        boolean value = false;

        try {

            Calendar calendar = Calendar.getInstance();

            long now = calendar.getTimeInMillis();

            Calendar mCalendar = new GregorianCalendar();
            TimeZone mTimeZone = mCalendar.getTimeZone();
            int mGMTOffset = mTimeZone.getOffset(now);

            Calendar cal = stringToCalendar(last);
            long due=cal.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(mGMTOffset, TimeUnit.MILLISECONDS);

            long after2hour = 1000 * 60 * 60 * 2;  // 2시간
            long lastafter2hour = due + after2hour;

            // The user counts as online while less than 2 hours (7,200,000 ms) have passed since
            // the last login converted from UTC. Any failure leaves false.
            if (now < lastafter2hour) {
                value = true;
            } else {
                value = false;
            }
        } catch (Exception e) {
        }
        return value;
    }


    public static boolean isFuture(String trip_end_date){

        // If parsing fails, the error is logged and the method returns true.
        boolean value = true;
        try {
            Calendar last = Calendar.getInstance();
            // The input must be "yyyy-MM-dd", because " 00:00:00" is appended before parsing. The
            // cutoff is local midnight at the start of that date, so on the end date itself the
            // result is already false.
            Calendar match_creat_date = stringToCalendar(trip_end_date+" 00:00:00");

            if (match_creat_date.after(last)) {
                value = true;
            }else{
                value = false;
            }
        } catch (Exception e) {
            Logger.exception(e.toString());
        }
        return value;



    }
}
