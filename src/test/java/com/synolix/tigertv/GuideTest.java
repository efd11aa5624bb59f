/*
 * Opens the guide from the home screen, picks the first channel and checks that its programmes
 * list start time, title and description.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The guide. */
public class GuideTest extends BehindLicence {

    @Test
    public void guideListsChannelsAndTheProgrammesOfOne() throws Exception {
        signedIn();
        Activity guide = home(R.id.btn_epg_ct);
        ListView channels = guide.findViewById(R.id.listview_channels_epg);
        assertEquals("NEWS ONE | WORLD NEWS | SPORT LIVE", textOf(channels, "SPORT LIVE"));
        click(channels, 0);
        String rows = textOf(guide.findViewById(R.id.listview_epg), "Evening News");
        long hour = 3600000L;
        // Floors the current time to the hour, so 10:37 becomes 10:00; the expected rows start at
        // this hour and at the next one.
        long now = System.currentTimeMillis() - System.currentTimeMillis() % hour;
        // Uses the same "MMM dd, HH:mm" form that ConfigTest expects from
        // Config.convertDateFormat.
        SimpleDateFormat time = new SimpleDateFormat("MMM dd, HH:mm");
        assertEquals(time.format(new Date(now)) + " | Midday News | News at noon | " + time.format(new Date(now + hour))
                + " | Evening News | The day in review", rows);
    }
}
