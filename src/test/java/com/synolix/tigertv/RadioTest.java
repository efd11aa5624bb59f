/*
 * Plays the first radio channel from the radio grid and checks its stream URL and the now-playing
 * name. It also checks that the stop button finishes the screen and that ending the lifecycle
 * releases the MediaPlayer.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Radio. */
public class RadioTest extends BehindLicence {

    @Test
    public void radioPlaysItsStreamUntilStoppedAndReleasesIt() throws Exception {
        signedIn();
        home(R.id.btn_radio_ct);
        GridView grid = ChannelListActivity.gridView;
        assertEquals("CITY RADIO", textOf(grid, "CITY RADIO"));
        click(grid, 0);
        // The screen is built from the started intent, so the test keeps the controller and can
        // destroy the screen.
        ActivityController<RadioPlayerActivity> screen = startedScreen(RadioPlayerActivity.class);
        RadioPlayerActivity radio = screen.get();
        // Playback starts asynchronously, so the test waits before reading the data source.
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(panel + "/live/demo/demo123/103.ts"), shadowOf(players.get(0)).getDataSource());
        assertEquals("City Radio", ((TextView) radio.findViewById(R.id.txt_nowplaying_radio)).getText().toString());
        radio.findViewById(R.id.buttonStopPlay).performClick();
        assertTrue(radio.isFinishing());
        // Under Robolectric finish() does not run the lifecycle, so the controller drives pause,
        // stop and destroy before the player's state is checked.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
