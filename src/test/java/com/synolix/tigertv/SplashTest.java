/*
 * Runs SplashActivity's inner AsyncTask steps one at a time on a created splash screen, then
 * checks which screen each one starts. The outcomes are the maintenance notice, home after signing
 * the stored user in, or sign-in when the stored user is refused.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SplashActivity's steps behind the licence. */
public class SplashTest extends BehindLicence {

    /** Runs one of SplashActivity's own background steps on a created SplashActivity. */
    @SuppressWarnings("unchecked")
    Activity splashStep(String step) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The step is a non-static inner class, so its constructor takes the outer SplashActivity
        // as a parameter, and setAccessible allows a non-public constructor to be called.
        Constructor<?> task = Class.forName(SplashActivity.class.getName() + "$" + step).getDeclaredConstructor(SplashActivity.class);
        task.setAccessible(true);
        ((AsyncTask<Void, Void, Void>) task.newInstance(splash)).execute();
        return next();
    }

    @Test
    public void maintenanceOnShowsItsNotice() throws Exception {
        // The test expects this appid to make the panel report maintenance.
        sf.edit().putString("appid", "maint-app").commit();
        signedIn();
        Activity screen = splashStep("CheckMaintenance");
        assertTrue(screen instanceof MaintenanceActivity);
        assertEquals("We are upgrading our servers. | 2030-01-01 06:00", StartApp.text(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void maintenanceOffSignsTheStoredUserIn() throws Exception {
        signedIn();
        // streamFormat is removed so that its return shows the stored user was signed in again.
        sf.edit().remove("streamFormat").commit();
        assertTrue(splashStep("CheckMaintenance") instanceof CategoriesActivity);
        assertEquals("ts", sf.getString("streamFormat", null));
    }

    @Test
    public void refusedStoredUserGoesToSignIn() throws Exception {
        // The server "0" keeps the panel from licensed(), so only the password is wrong.
        db.UpdateUserDetaisl("demo", "wrong", "0");
        assertTrue(splashStep("loginCheck") instanceof LoginActivity);
    }
}
