/*
 * Checks the video player's picture size for each resize choice and that its MediaPlayer is
 * released on stop. pictureSize waits until the newest MediaPlayer plays, calls its size listener
 * directly with a chosen video size and reads the surface view's layout size. Tests reach the
 * player either through home and the channel grid or by building PlayVideoActivity directly with a
 * stream URL.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The player. */
public class PlayerTest extends BehindLicence {

    /** Once playing, the device reports the video's size; gives the picture's size on the 1280 x 656 screen. */
    String pictureSize(Activity player, int width, int height) throws Exception {
        waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
        MediaPlayer mediaPlayer = players.get(players.size() - 1);
        // The listener registered by the player is read from MediaPlayer's field by reflection, so
        // a size report can be sent without a real stream.
        MediaPlayer.OnVideoSizeChangedListener sizes = ReflectionHelpers.getField(mediaPlayer, "mOnVideoSizeChangedListener");
        sizes.onVideoSizeChanged(mediaPlayer, width, height);
        View picture = player.findViewById(R.id.surface_view);
        return picture.getLayoutParams().width + "x" + picture.getLayoutParams().height;
    }

    @Test
    public void channelPlaysInTheSizeChosenInSettings() throws Exception {
        signedIn();
        show(SettingsActivity.class).findViewById(R.id.btn_fit_set).performClick();
        home(R.id.btn_tv_ct);
        textOf(ChannelListActivity.gridView, "NEWS ONE");
        click(ChannelListActivity.gridView, 0);
        Activity player = next();
        // Fit keeps the 1600 x 600 ratio inside 1280 x 656. Width is the limit, so the height is
        // 600 x 1280 / 1600 = 480.
        assertEquals("1280x480", pictureSize(player, 1600, 600));
        assertEquals(DataSource.toDataSource(panel + "/live/demo/demo123/101.ts"), shadowOf(players.get(0)).getDataSource());
        assertEquals("News One", ((TextView) player.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void everyResizeChoiceAndTheRelease() throws Exception {
        // null stands for no stored choice and is expected to size the picture like FILL.
        String[] choices = {null, "RESIZE_MODE_FILL", "RESIZE_MODE_FIXED_WIDTH", "RESIZE_MODE_FIXED_HEIGHT", "RESIZE_MODE_ZOOM"};
        String sizes = "";
        for (String choice : choices) {
            sf.edit().putString("video_resize", choice).commit();
            ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class,
                    new Intent(app, PlayVideoActivity.class).putExtra("streamurl", "http://tv.example/film.mp4")).setup();
            sizes += pictureSize(player.get(), 640, 480) + " ";
            // This intent carries only a stream URL, and the favourite button is expected to be
            // gone.
            assertEquals(View.GONE, player.get().findViewById(R.id.btn_fav).getVisibility());
            // Stopping the screen must release the player, which leaves its shadow in state END.
            player.stop();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        }
        // For a 640 x 480 video: fill takes the whole 1280 x 656. Fixed width scales the width to
        // 1280 and the height to 480 x 2 = 960. Fixed height scales to 656 with width 640 x 656 /
        // 480 = 874.67, rounded to 875. Zoom covers the screen with the larger factor 2, giving
        // 1280 x 960.
        assertEquals("1280x656 1280x656 1280x960 875x656 1280x960 ", sizes);
    }
}
