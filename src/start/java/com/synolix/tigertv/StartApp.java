/*
 * Drives the app end to end in a Robolectric test. start brings up MakerServer and PanelServer
 * once, builds the package's launch intent and follows the app screen by screen: show creates each
 * screen through setup and prints its visible text, and next waits for the last activity started
 * while the main looper runs in 100 ms steps. The loop ends when next returns null after 20 s with
 * no new start.
 */
package com.synolix.tigertv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.MakerServer;
import servers.PanelServer;

/**
 * The start (the README's start command): with the stand-ins of stubs/ running, launches the app
 * under Robolectric as the launcher does and prints each screen that it reaches with its visible
 * text, until no further screen comes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Address that PanelServer.start returned; non-null once both servers have been started.
     */
    static String panel;

    @Test
    public void start() throws Exception {
        standIns();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The main looper's clock runs too, past the start's delays.
        for (Activity screen = show(launch); screen != null; screen = next(Duration.ofMillis(100))) {
            // each screen is printed as it is reached
        }
    }

    /** Starts both stand-ins once; gives the panel's address. */
    public static String standIns() throws Exception {
        // Later calls start nothing and return the cached address.
        if (panel == null) {
            MakerServer.start();
            panel = PanelServer.start(0);
        }
        return panel;
    }

    /** Creates and shows the screen of the intent, and prints it. */
    public static Activity show(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " " + text(screen.getWindow().getDecorView()));
        return screen;
    }

    /**
     * The last screen that the app started, shown; null when none is started within 20 s. The
     * main looper's clock moves on by clockStep at each step.
     */
    public static Activity next(Duration clockStep) throws Exception {
        // Waits first, since the screen just shown may start the next one only after its
        // background work ends.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, clockStep);
        Intent last = null;
        // Drains every started intent and keeps only the last, so screens passed through in
        // between are not printed.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = intent;
        }
        return last == null ? null : show(last);
    }

    /**
     * Runs the main looper while background tasks run, until done holds or 20 s are up; its clock
     * moves on by clockStep at each step.
     */
    public static void waitFor(BooleanSupplier done, Duration clockStep) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The 20 s limit is wall-clock time, not the looper's clock.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            // The real sleep gives threads other than the main one time to work between steps.
            Thread.sleep(10);
        }
    }

    /** The text of the views shown, joined by " | ". */
    static String text(View view) {
        // A hidden view adds nothing, and neither do its children.
        if (!view.isShown()) {
            return "";
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            // The separator goes only between two non-empty parts: children "A", "" and "B" give
            // "A", then "A", then "A | B".
            text += text.isEmpty() || child.isEmpty() ? child : " | " + child;
        }
        return text;
    }
}
