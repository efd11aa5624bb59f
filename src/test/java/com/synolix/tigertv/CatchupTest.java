/*
 * Drives catch-up from the home button to the player intent, checking the programme rows and that
 * an archived programme plays through the panel's timeshift path.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

/** Catch-up. */
public class CatchupTest extends BehindLicence {

    @Test
    public void archivedProgrammePlaysItsTimeshiftUrl() throws Exception {
        signedIn();
        home(R.id.btn_vod_ct);
        GridView grid = ChannelListActivity.gridView;
        assertEquals("NEWS ONE", textOf(grid, "NEWS ONE"));
        click(grid, 0);
        CatchupDetailsActivity details = (CatchupDetailsActivity) next();
        ListView programmes = details.findViewById(R.id.listview_catchup);
        String rows = textOf(programmes, "Weather");
        // The start times are read from the screen's own data, so the expected text and URL follow
        // whatever times the panel serves.
        String start = details.arraylist.get(0).get("start");
        assertEquals(Config.convertDateFormat(start) + " | Morning News | " + Config.convertDateFormat(details.arraylist.get(1).get("start"))
                + " | Weather", rows);
        click(programmes, 0);
        Intent play = started();
        assertEquals("Morning News", play.getStringExtra("name"));
        // A start of "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd:HH-mm". For example, 2026-12-16
        // 20:05:59 gives 2026-12-16:20-05, the same form ConfigTest expects from
        // Config.yyyyMMddHHmm. The 60 segment stays fixed.
        assertEquals(panel + "/timeshift/demo/demo123/60/" + start.substring(0, 10) + ":" + start.substring(11, 13) + "-"
                + start.substring(14, 16) + "/101.ts", play.getStringExtra("streamurl"));
    }
}
