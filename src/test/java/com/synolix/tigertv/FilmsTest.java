/*
 * Follows a film from the movies button through its category list, grid and details screen to the
 * play intent. The URL uses the panel's movie path with the mp4 extension.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

/** Films. */
public class FilmsTest extends BehindLicence {

    @Test
    public void filmShowsItsDetailsAndPlaysItsMovieUrl() throws Exception {
        signedIn();
        Activity list = home(R.id.btn_movies_ct);
        assertEquals("Action | Drama", textOf(list.findViewById(R.id.listview_cat_ch), "Drama"));
        GridView grid = ChannelListActivity.gridView;
        assertEquals("Fast Road | Night Chase", textOf(grid, "Night Chase"));
        click(grid, 0);
        Activity info = next();
        assertEquals("Fast Road | A courier races across the country. | Ann Lee, Tom Hart | Sam Cole | Action | 2021-05-14 | 7.1"
                + " | 01:45:30 | PLAY", textOf(info.findViewById(android.R.id.content), "01:45:30"));
        info.findViewById(R.id.btn_play).performClick();
        Intent play = started();
        assertEquals(".PlayVideoActivity Fast Road 301", play.getComponent().getShortClassName() + " "
                + play.getStringExtra("name") + " " + play.getStringExtra("stream_id"));
        // The film's stream id 301 and the mp4 extension end the URL, whereas live channels end in
        // .ts.
        assertEquals(panel + "/movie/demo/demo123/301.mp4", play.getStringExtra("streamurl"));
    }
}
