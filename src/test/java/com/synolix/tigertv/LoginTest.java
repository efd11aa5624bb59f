/*
 * Signs in through the sign-in screen against the panel. Accepted credentials store the user with
 * the panel as server and copy the account fields into the preferences. Refused ones show a
 * message, start no screen and store nothing.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** Sign in. */
public class LoginTest extends BehindLicence {

    @Test
    public void signInStoresTheUserAndAccount() throws Exception {
        signIn("demo", "demo123");
        assertTrue(next() instanceof CategoriesActivity);
        User user = db.GetUser();
        assertEquals("demo demo123 " + panel, user.getUsername() + " " + user.getPassword() + " " + user.getServer());
        // The message differs from signedIn()'s "Hello", which shows these values were written by
        // this sign-in.
        assertEquals("ts Welcome to the demo panel 0 2 1924992000 Active Europe/London",
                String.join(" ", sf.getString("streamFormat", null), sf.getString("message", null), sf.getString("is_trial", null),
                        sf.getString("max_connections", null), sf.getString("exp_date", null), sf.getString("status_acc", null),
                        sf.getString("timezone", null)));
    }

    @Test
    public void refusedSignInSaysSoAndStays() throws Exception {
        LoginActivity login = signIn("demo", "nope");
        TextView message = login.findViewById(R.id.txt_login_msg);
        // The panel's answer arrives asynchronously, and the message view stays empty until then.
        waitFor(() -> message.getText().length() > 0);
        assertEquals("Invalid username or password.", message.getText().toString());
        assertFalse(login.isFinishing());
        assertNull(started());
        // The absence of streamFormat shows that the account fields were not stored.
        assertFalse(sf.contains("streamFormat"));
    }
}
