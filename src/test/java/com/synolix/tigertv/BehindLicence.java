/*
 * Sets up the state that every screen test starts from. StartApp.standIns() gives the panel
 * address, the shared preferences receive the licence fields, and the database gets a user row
 * whose only real value is that panel as server. Subclasses call signedIn() to add the account,
 * then drive screens through show, home, signIn and next. They read the intents the app started
 * with started() and wait for list text with textOf. The players list collects every MediaPlayer
 * created during the test in creation order, so its last entry is always the newest player.
 */
package com.synolix.tigertv;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Where the tests behind the licence begin: the stand-ins running, and the database and the
 * preferences as the licence step leaves them (its own check is always refused).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BehindLicence {

    Context app;
    SharedPreferences sf;
    DatabaseHandler db;
    String panel;
    List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void licensed() throws Exception {
        // Runs first, because the returned panel address is stored as the user's server below and
        // begins every stream URL the tests expect.
        panel = StartApp.standIns();
        app = RuntimeEnvironment.getApplication();
        sf = app.getSharedPreferences(Config.BUNDLE_ID, 0);
        sf.edit().putString("appname", "IPTV").putString("appid", "7").putString("appkey", "0123456789abcdef")
                .putString("customerid", "c42").putString("expire", "2030-01-01").putString("status_app", "ACTIVE")
                .putString("support_email", "help@tv.example").putString("support_phone", "555 0100").commit();
        db = new DatabaseHandler(app);
        // UserDB() is called before the row is written. DatabaseHandlerTest shows it answering
        // "no" while username and password are still "0", the placeholder that signedIn() later
        // replaces.
        db.UserDB();
        // Username and password "0" act as the placeholder, so only the panel is really stored
        // here.
        db.UpdateUserDetaisl("0", "0", panel);
        // The host's part: the user allows the permissions, and the device plays any stream.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // Every source reports a 60000 ms duration, so a player can prepare and start without a
        // real stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The listener is static on ShadowMediaPlayer, so it is set again for each test to feed
        // this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The user and the preferences as the sign-in leaves them. */
    void signedIn() {
        // The username and password replace the placeholder, and the server "0" keeps the panel
        // stored by licensed().
        db.UpdateUserDetaisl("demo", "demo123", "0");
        sf.edit().putString("streamFormat", "ts").putString("message", "Hello").putString("is_trial", "0")
                .putString("max_connections", "2").putString("exp_date", "1924992000")
                .putString("status_acc", "Active").putString("timezone", "Europe/London").commit();
    }

    /** Signs in on the sign-in screen and gives that screen. */
    LoginActivity signIn(String username, String password) throws Exception {
        LoginActivity login = (LoginActivity) show(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText(username);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // The outcome of the click is left to the caller, which reads it through next(), started()
        // or the screen's message view.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Clicks a button of the home screen and gives the screen that it opens. */
    Activity home(int button) throws Exception {
        // next() takes the intent this click started, so the returned screen is the one the button
        // opened.
        show(CategoriesActivity.class).findViewById(button).performClick();
        return next();
    }

    Activity show(Class<? extends Activity> screen) throws Exception {
        return StartApp.show(new Intent(app, screen));
    }

    /** The next screen, the main looper's clock standing still (the start's delays never come). */
    static Activity next() throws Exception {
        return StartApp.next(Duration.ZERO);
    }

    /** Shows the screen that the app started, its pause, stop and destroy left to the test. */
    <T extends Activity> ActivityController<T> startedScreen(Class<T> screen) {
        // setup() takes the activity through create, start and resume, and the returned controller
        // lets the test end the lifecycle itself.
        return Robolectric.buildActivity(screen, started()).setup();
    }

    Intent started() {
        // getNextStartedActivity removes the intent it returns, so each started intent is read
        // once and a later call gives null if nothing else started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        StartApp.waitFor(done, Duration.ZERO);
    }

    /** The visible text of the view once it holds the given text. */
    static String textOf(View view, String expected) throws Exception {
        // Waiting only for the expected part and then returning the whole text lets callers assert
        // the full row list in one comparison.
        waitFor(() -> StartApp.text(view).contains(expected));
        return StartApp.text(view);
    }

    static void click(AdapterView<?> list, int position) {
        // getChildAt counts visible children, so position equals the child index only while the
        // list's first row is on screen.
        list.performItemClick(list.getChildAt(position), position, 0);
    }
}
