/*
 * Drives the settings screen. Its tabs show the licence details, account, support and video
 * choices, the resize buttons store their choice, and sign-out clears the stored state and
 * restarts at the splash. shown() clicks a tab and reads the panel it fills, so each assertion
 * checks one tab.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings and sign-out. */
public class SettingsTest extends BehindLicence {

    String shown(Activity settings, int tab, int panel) {
        settings.findViewById(tab).performClick();
        return StartApp.text(settings.findViewById(panel));
    }

    @Test
    public void tabsShowTheDetailsAndTheResizeChoiceIsStored() throws Exception {
        signedIn();
        Activity settings = home(R.id.btn_settings_ct);
        // The licence key appears uppercased with its first four characters masked by asterisks,
        // and the customer id and status are uppercased too.
        assertEquals("IPTV | TIGERTV (1.0) | ****456789ABCDEF | C42 | 2030-01-01 | ACTIVE",
                StartApp.text(settings.findViewById(R.id.layout_app_details_set)));
        assertEquals("DEMO | HELLO | This is not Trial Account. | 2 | 1924992000 | ACTIVE",
                shown(settings, R.id.btn_acc_set, R.id.layout_account_set));
        assertEquals("help@tv.example\n\n555 0100", shown(settings, R.id.btn_support_set, R.id.layout_support_set));
        // After the support tab the account panel reads empty, so the tabs replace each other's
        // content.
        assertEquals("", StartApp.text(settings.findViewById(R.id.layout_account_set)));
        // The star marks the current choice; with none stored, FILL is marked.
        assertEquals("* FILL | FIT | WIDTH | HEIGHT | ZOOM", shown(settings, R.id.btn_video_set, R.id.layout_video_set));
        // The zoom button stores its mode, as the next line checks, and moves the star.
        assertEquals("FILL | FIT | WIDTH | HEIGHT | * ZOOM", shown(settings, R.id.btn_zoom_set, R.id.layout_video_set));
        assertEquals("RESIZE_MODE_ZOOM", sf.getString("video_resize", null));
        settings.findViewById(R.id.btn_back_st).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void trialAccountTextsAndTheStoredChoiceMarked() throws Exception {
        // The trial account signs in with different account fields, and the tab shows fixed texts
        // for the message, connection limit and expiry.
        signIn("trial", "trial123");
        // next() takes the home screen that the sign-in started, so settings is the only screen
        // opened afterwards.
        next();
        // The choice is written before the screen opens, so the marked button must come from the
        // preferences.
        sf.edit().putString("video_resize", "RESIZE_MODE_FIXED_WIDTH").commit();
        Activity settings = show(SettingsActivity.class);
        assertEquals("TRIAL | No Messages | 1 | Unlimited Connections | No Expiration | ACTIVE",
                shown(settings, R.id.btn_acc_set, R.id.layout_account_set));
        assertEquals("FILL | FIT | * WIDTH | HEIGHT | ZOOM", shown(settings, R.id.btn_video_set, R.id.layout_video_set));
    }

    @Test
    public void signOutClearsEverythingAndStartsAgain() throws Exception {
        signedIn();
        // A favourite is added so that the test also sees the favourites table emptied.
        db.AddFavourite("1", "News One", "live", "101", "", "", "", "1", "", "1", "", "3");
        Activity settings = show(SettingsActivity.class);
        // Sign-out asks for confirmation, and the next line confirms it with the dialog's positive
        // button.
        settings.findViewById(R.id.btn_signout_set).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(next() instanceof SplashActivity);
        assertTrue(settings.isFinishing());
        // Both the account fields and the licence fields must be gone.
        assertFalse(sf.contains("streamFormat") || sf.contains("status_acc") || sf.contains("appkey") || sf.contains("support_phone"));
        assertEquals("no", db.UserDB());
        assertTrue(db.GetFavourites().isEmpty());
    }
}
