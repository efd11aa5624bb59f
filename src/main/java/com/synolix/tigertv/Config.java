/*
 * Holds app-wide constants (player agent, preferences name, API endpoint, database name, version
 * and table names) plus two mutable static fields, WHICH_CAT and CAT_NAME, through which screens
 * share state. The remaining methods are stateless helpers: Base64 decoding, reformatting date
 * strings between fixed patterns, comparing and subtracting times, an MD5 hex digest and a
 * seconds-to-clock formatter. Each date helper catches parse errors only by printing the stack
 * trace.
 */
package com.synolix.tigertv;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Config {

    /*Important Information*/
    public static final String TAG = "XCIPTV_TAG";
    public static final String PLAYER_AGENT = "TIGERTV";
    public static final String BUNDLE_ID = "ccom.ultimatextreme.tigertv";
    public static final String XCIPTV_LICENSE = "YOUR_XCIPTV_LICENSE";
    public static final String XCIPTV_PLAYSTORE = "no";
    public static final String SERVER_API = "https://panel.example/api/";
    public static String API_OLD_NEW = "NEW";

    /**
     * Mutable and shared across screens; it starts as "TV" and the adapters set it to "SERIES"
     * before opening series screens.
     */
    public static String WHICH_CAT = "TV";

    /*DATABASE*/
    public static final String XCIPTV_DB = "tigertv.db";
    /**
     * Raising this makes DatabaseHandler.onUpgrade drop and recreate both tables, losing the
     * stored user and favourites.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String TABLE_FAVOURITES = "Favourites";
    public static final String TABLE_USER = "User";
    public static String CAT_NAME = "";

    //DECODE BASE64
    public static String decodeBase64(String coded){
        byte[] valueDecoded= new byte[0];
        try {
            // Takes the input's UTF-8 bytes and decodes them with the platform Base64 default
            // flags; the result is turned back into text with the platform default charset.
            valueDecoded = Base64.decode(coded.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        return new String(valueDecoded);
    }

    /**
     * Parses both strings with the same format and returns "larger" when datex is later than
     * datey, "smaller" when it is earlier and "d1d2" when they are equal.
     */
    public static String DateCompare(String datex, String datey, SimpleDateFormat sdf) {
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(datex);
            d2 = sdf.parse(datey);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String compare = "";
        if (d1.after(d2)) {
            compare = "larger";
        } else if (d1.before(d2)) {
            compare = "smaller";
        } else if (d1.equals(d2)) {
            compare = "d1d2";
        }
        return compare;
    }

    public static int MinDiff(Date firstDate, Date secondDate, SimpleDateFormat sdf) {
        int hours;
        int mins;
        int days;
        int tot;
        long differenceInMillis = 0;
        try {
            differenceInMillis = secondDate.getTime() - firstDate.getTime();
            // A negative gap means the end time falls on the next day, as with times of day parsed
            // from an HH:mm format.
            if (differenceInMillis < 0) {
                Date next_day = sdf.parse("24:00");
                Date midnight = sdf.parse("00:00");

                // span wraps past midnight: (24:00 - firstDate) + (secondDate - 00:00)
                differenceInMillis = next_day.getTime() - firstDate.getTime() + (secondDate.getTime() - midnight.getTime());
            }

            // Splits the gap into whole days, then hours, then minutes of the remainder, dropping
            // seconds; e.g. 23:30 to 00:45 wraps to 30 + 45 = 75 minutes, giving 0 days, 1 hour,
            // 15 minutes and a total of 75.
            days = (int) (differenceInMillis / (1000 * 60 * 60 * 24));
            hours = (int) ((differenceInMillis - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            mins = (int) (differenceInMillis - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            Log.i(TAG, "Days: " + days + ", Hours: " + hours + ", Mins: " + mins);

            tot = (hours * 60) + mins + (days * 24 * 60);
        } catch (ParseException e) {
            // A failed parse of the wrap bounds yields 0 minutes.
            tot = 0;
            e.printStackTrace();
        }
        return tot;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into month abbreviation, day and time, dropping year
     * and seconds; the month name follows the default locale.
     */
    public static String convertDateFormat(String strCurrentDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, HH:mm");
        Date date = null;
        try {
            date = format.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format2.format(date);
    }

    public static String yyyyMMddHHmm(String strCurrentDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This output pattern is the input pattern of yyyyMMddHHmmss, so a round trip through both
        // gives back the original string with seconds set to 00.
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
        Date date = null;
        try {
            date = format.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format2.format(date);
    }

    public static String yyyyMMddHHmmss(String strCurrentDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format2.format(date);
    }

    //MD5 HEX DIGEST
    public static String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : array) {
                // OR-ing in 0x100 forces three hex digits and the substring keeps the last two, so
                // every byte becomes exactly two lowercase characters with its leading zero kept:
                // byte 0x0A gives "10a", then "0a"; the 16 digest bytes make 32 characters.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    public static String ConvertSecondsToHourMinSeconds(int seconds){
        int hr = seconds/3600;
        // rem/60 gives the minutes within the hour and seconds%60 the seconds, e.g. 3725 gives 1,
        // 125/60 = 2 and 5, so "01:02:05"; hours are not capped at 24.
        int rem = seconds%3600;
        int sec = seconds%60;
        return String.format("%02d:%02d:%02d", hr,rem/60,sec);
    }

}
