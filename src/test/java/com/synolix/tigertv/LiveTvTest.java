/*
 * Covers live TV end to end: the category and channel lists, the play intent, and the clock thread
 * that must end with its screen. It also covers loads for two categories racing each other, a
 * panel that cannot be reached, and favourites added from the player and removed from the grid.
 * The channel grid is read through the static ChannelListActivity.gridView, and each click's
 * result comes from started() or next().
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Live TV and favourites. */
public class LiveTvTest extends BehindLicence {

    @Test
    public void channelPlaysItsLiveUrlAndTheClockStopsWithItsScreen() throws Exception {
        signedIn();
        show(CategoriesActivity.class).findViewById(R.id.btn_tv_ct).performClick();
        // The screen is built from the intent that the button started, so the test holds the
        // controller and can end the screen's lifecycle itself.
        ActivityController<ChannelListActivity> screen = startedScreen(ChannelListActivity.class);
        ChannelListActivity list = screen.get();
        assertEquals("FAVOURITES | NEWS | SPORT", textOf(list.findViewById(R.id.listview_cat_ch), "SPORT"));
        GridView grid = ChannelListActivity.gridView;
        assertEquals("NEWS ONE | WORLD NEWS", textOf(grid, "NEWS ONE"));
        click(grid, 1);
        Intent play = started();
        assertEquals(".PlayVideoActivity World News", play.getComponent().getShortClassName() + " " + play.getStringExtra("name"));
        assertEquals(panel + "/live/demo/demo123/102.ts", play.getStringExtra("streamurl"));

        // The thread is taken before destroy, so the same thread can be joined afterwards.
        Thread clock = list.updateDateTimeText;
        screen.pause().stop().destroy();
        // Waits at most 5000 ms; the thread must have ended by then for the assertion to pass.
        clock.join(5000);
        assertFalse("the clock outlives its screen", clock.isAlive());
    }

    @Test
    public void eachCategoryLoadBindsItsOwnChannels() throws Exception {
        signedIn();
        ChannelListActivity list = (ChannelListActivity) home(R.id.btn_tv_ct);
        ListView categories = list.findViewById(R.id.listview_cat_ch);
        textOf(categories, "SPORT");
        GridView grid = ChannelListActivity.gridView;
        textOf(grid, "NEWS ONE");
        // This is the adapter bound by the first load; the loop below waits for a later load to
        // replace it.
        ListAdapter shown = grid.getAdapter();
        // SPORT is requested first and NEWS second, and both finish their background part before
        // either result is bound.
        click(categories, 2);
        ranInTheBackground();
        click(categories, 1);
        ranInTheBackground();
        // Runs queued main-looper tasks one at a time and stops as soon as one binds a new
        // adapter. The first result posted, SPORT's, is therefore the one checked.
        while (grid.getAdapter() == shown) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("SPORT's load binds SPORT's one channel", 1, grid.getAdapter().getCount());
    }

    /** Waits until the loads started so far have run in the background; their results wait on the main looper. */
    static void ranInTheBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in the order given, so when this latch task runs, every
        // load queued earlier has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The wait is bounded at twenty seconds, so a stuck load fails the test instead of hanging
        // it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void unreachablePanelLeavesOnlyFavourites() throws Exception {
        signedIn();
        // "0" keeps the user and changes only the server, here to a path under the panel that the
        // test treats as unreachable.
        db.UpdateUserDetaisl("0", "0", panel + "/gone");
        ChannelListActivity list = (ChannelListActivity) home(R.id.btn_tv_ct);
        assertEquals("FAVOURITES", textOf(list.findViewById(R.id.listview_cat_ch), "FAVOURITES"));
        // Even the failed load must leave the progress bar hidden.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void favouriteAddedInThePlayerIsListedPlayedAndRemoved() throws Exception {
        signedIn();
        ChannelListActivity list = (ChannelListActivity) home(R.id.btn_tv_ct);
        textOf(ChannelListActivity.gridView, "WORLD NEWS");
        click(ChannelListActivity.gridView, 1);
        // Each grid click opens the player, and its favourite button stores the channel being
        // played.
        next().findViewById(R.id.btn_fav).performClick();
        assertEquals("World News added to favourites", ShadowToast.getTextOfLatestToast());
        // The list screen's grid stays reachable through the static field while the player is
        // open.
        click(ChannelListActivity.gridView, 0);
        next().findViewById(R.id.btn_fav).performClick();

        ListView categories = list.findViewById(R.id.listview_cat_ch);
        click(categories, 0);
        GridView grid = ChannelListActivity.gridView;
        // Favourites come in name order, as DatabaseHandlerTest expects, so World News sits at
        // position 1.
        waitFor(() -> StartApp.text(grid).equals("NEWS ONE | WORLD NEWS"));
        click(grid, 1);
        assertEquals(panel + "/live/demo/demo123/102.ts", started().getStringExtra("streamurl"));

        // The long-click listener is called directly with World News's row and position 1 to open
        // the removal dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        grid.getAdapter().getView(0, null, grid);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.button_yes).performClick();
        // Both the database and the grid must lose World News, leaving News One alone.
        assertEquals(1, db.GetFavourites().size());
        assertEquals("News One", db.GetFavourites().get(0).getName());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
