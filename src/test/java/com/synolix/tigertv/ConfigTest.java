/*
 * Checks Config's static helpers on fixed inputs: date comparison and conversion, minute
 * differences between times of day, an MD5 hex digest, Base64 decoding and seconds-to-clock
 * formatting.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Config's dates, hashes and formats. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void datesCompareAndConvert() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // DateCompare answers with words: "larger" when the first date is later, "smaller" when it
        // is earlier and "d1d2" when the two are equal.
        assertEquals("larger smaller d1d2", Config.DateCompare("2026-12-16", "2026-12-15", day) + " "
                + Config.DateCompare("2026-01-01", "2026-12-15", day) + " " + Config.DateCompare("2026-12-15", "2026-12-15", day));
        assertEquals("Dec 16, 20:05", Config.convertDateFormat("2026-12-16 20:05:59"));
        assertEquals("2026-12-16:20-05", Config.yyyyMMddHHmm("2026-12-16 20:05:59"));
        // This is the reverse of yyyyMMddHHmm. The seconds are lost on the way and come back as
        // 00.
        assertEquals("2026-12-16 20:05:00", Config.yyyyMMddHHmmss("2026-12-16:20-05"));
    }

    @Test
    public void minutesBetweenTimesOfDay() throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        assertEquals(90, Config.MinDiff(time.parse("10:00"), time.parse("11:30"), time));
        // The end is earlier than the start, and the expected 45 is the gap counted forward across
        // midnight: 15 minutes minus 1410 minutes is -1395, plus 1440 gives 45.
        assertEquals(45, Config.MinDiff(time.parse("23:30"), time.parse("00:15"), time));
    }

    @Test
    public void hashesAndEncodings() {
        // the digest of "" has the bytes 00, 04 and 09, which keep their leading zero
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Config.MD5(""));
        assertEquals("Midday News", Config.decodeBase64("TWlkZGF5IE5ld3M="));
        // 3725 s is 1 h 2 min 5 s, and 363600 s is 101 h, so hours are neither wrapped at 24 nor
        // cut to two digits.
        assertEquals("01:02:05 00:00:59 101:00:00", Config.ConvertSecondsToHourMinSeconds(3725) + " "
                + Config.ConvertSecondsToHourMinSeconds(59) + " " + Config.ConvertSecondsToHourMinSeconds(363600));
    }
}
