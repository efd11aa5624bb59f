/*
 * Opens the first series and checks that episodes from seasons 1 and 3 appear in one list, each
 * with its number and season. It then plays one episode through the panel's series path.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

/** Series, with the episodes of every season that the panel lists. */
public class SeriesTest extends BehindLicence {

    @Test
    public void seriesListsAllItsEpisodesAndPlaysOne() throws Exception {
        signedIn();
        home(R.id.btn_series_ct);
        GridView grid = ChannelListActivity.gridView;
        assertEquals("Office Days", textOf(grid, "Office Days"));
        click(grid, 0);
        Activity series = next();
        ListView episodes = series.findViewById(R.id.listview_episode);
        assertEquals("Office Days S01E01 | EPISODE NO: 1 | SEASON: 1 | Office Days S01E02 | EPISODE NO: 2 | SEASON: 1"
                + " | Office Days S03E01 | EPISODE NO: 1 | SEASON: 3", textOf(episodes, "S03E01"));
        // Position 2 is the third row, S03E01, and its id 5031 ends the URL.
        click(episodes, 2);
        assertEquals(panel + "/series/demo/demo123/5031.mp4", started().getStringExtra("streamurl"));
    }
}
