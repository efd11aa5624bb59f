package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: live TV and favourites. */
public class LiveTvTest extends BehindLicence {

    @Test
    public void channelPlaysItsLiveUrl() throws Exception {
        signedIn();
        ChannelListActivity list = (ChannelListActivity) home(R.id.btn_tv_ct);
        assertEquals("FAVOURITES | NEWS | SPORT", textOf(list.findViewById(R.id.listview_cat_ch), "SPORT"));
        GridView grid = ChannelListActivity.gridView;
        assertEquals("NEWS ONE | WORLD NEWS", textOf(grid, "NEWS ONE"));
        click(grid, 1);
        Intent play = started();
        assertEquals(".PlayVideoActivity World News", play.getComponent().getShortClassName() + " " + play.getStringExtra("name"));
        assertEquals(panel + "/live/demo/demo123/102.ts", play.getStringExtra("streamurl"));
    }

    @Test
    public void favouriteAddedInThePlayerIsListedPlayedAndRemoved() throws Exception {
        signedIn();
        ChannelListActivity list = (ChannelListActivity) home(R.id.btn_tv_ct);
        textOf(ChannelListActivity.gridView, "WORLD NEWS");
        click(ChannelListActivity.gridView, 1);
        next().findViewById(R.id.btn_fav).performClick();
        assertEquals("World News added to favourites", ShadowToast.getTextOfLatestToast());

        ListView categories = list.findViewById(R.id.listview_cat_ch);
        click(categories, 0);
        GridView grid = ChannelListActivity.gridView;
        waitFor(() -> StartApp.text(grid).equals("WORLD NEWS"));
        click(grid, 0);
        assertEquals(panel + "/live/demo/demo123/102.ts", started().getStringExtra("streamurl"));

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.button_yes).performClick();
        assertTrue(db.GetFavourites().isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
