/*
 * Checks that the home screen's buttons sit below the action bar and open their screens, and that
 * opening the screen reports the app and user to MakerServer. Each click is read back through
 * started(), with Config.WHICH_CAT recorded after it. The expected string therefore fixes both the
 * screen and the category that each button selects.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import servers.MakerServer;

/** The home screen's buttons below the action bar, and the report of the app's version and user. */
public class HomeTest extends BehindLicence {

    @Test
    public void buttonsOpenTheirScreensAndTheUserIsReported() throws Exception {
        signedIn();
        // The report list is static and the check reads its first entry, so entries from earlier
        // tests are cleared first.
        MakerServer.reports.clear();
        Activity home = show(CategoriesActivity.class);
        int[] buttonTop = new int[2], contentTop = new int[2];
        home.findViewById(R.id.btn_tv_ct).getLocationOnScreen(buttonTop);
        home.findViewById(android.R.id.content).getLocationOnScreen(contentTop);
        // Index 1 of the screen coordinates is y, so the button row must start at or below the top
        // of the content view.
        assertTrue("the button row lies under the action bar", buttonTop[1] >= contentTop[1]);
        int[] buttons = {R.id.btn_tv_ct, R.id.btn_movies_ct, R.id.btn_series_ct, R.id.btn_vod_ct, R.id.btn_radio_ct,
                R.id.btn_settings_ct, R.id.btn_epg_ct};
        String opened = "";
        for (int button : buttons) {
            home.findViewById(button).performClick();
            opened += started().getComponent().getShortClassName() + " " + Config.WHICH_CAT + ", ";
            // started() already consumed the intent, so a second one here would mean one tap
            // started its screen twice.
            assertNull("a tap starts its screen once", started());
        }
        assertEquals(".ChannelListActivity TV, .ChannelListActivity VOD, .ChannelListActivity SERIES, "
                + ".ChannelListActivity CATCHUP, .ChannelListActivity RADIO, .SettingsActivity RADIO, .EPGActivity TV, ", opened);
        // The report arrives asynchronously, so the test waits for it before reading the first
        // entry.
        waitFor(() -> !MakerServer.reports.isEmpty());
        assertTrue(MakerServer.reports.get(0).contains("appid=7&version=TIGERTV-1.0&device_type=Android&customerid=c42&userid=demo"));
    }
}
