/*
 * Exercises DatabaseHandler directly on the Robolectric application. It covers the single user
 * row, where "0" serves both as placeholder and as keep-this-field, and the favourites table with
 * its duplicate check, name ordering and deletion. Each test opens a fresh handler, and user()
 * flattens the stored user into one comparable string.
 */
package com.synolix.tigertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored user and favourites. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    DatabaseHandler db;

    @Before
    public void open() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    String user() {
        User user = db.GetUser();
        return user.getUsername() + " " + user.getPassword() + " " + user.getServer();
    }

    void favourite(String stream_id, String name) {
        // Only the name and stream id vary; every other field is fixed, so the tests tell
        // favourites apart by those two.
        db.AddFavourite("1", name, "live", stream_id, "", "", "", "1", "", "0", "", "0");
    }

    @Test
    public void placeholderBecomesTheUserAndZeroKeepsAField() {
        db.UpdateUserDetaisl("0", "0", "http://one");
        // With the username still "0", UserDB reports that there is no real user.
        assertEquals("no", db.UserDB());
        db.UpdateUserDetaisl("ann", "pw1", "0");
        assertEquals("yes", db.UserDB());
        assertEquals("ann pw1 http://one", user());
        // Passing "0" for username and password changes only the server, and the next call fills
        // in the user while keeping that server.
        db.UpdateUserDetaisl("0", "0", "http://two");
        db.UpdateUserDetaisl("bob", "pw2", "0");
        assertEquals("bob pw2 http://two", user());
    }

    @Test
    public void favouritesSkipAStreamAlreadyThereAndComeInNameOrder() {
        favourite("7", "Zulu");
        favourite("3", "Alpha");
        // This row has the same stream id as Zulu, so the expected list leaves it out.
        favourite("7", "Zulu again");
        String names = "";
        for (Favourite favourite : db.GetFavourites()) {
            names += favourite.getName() + " ";
        }
        assertEquals("Alpha Zulu ", names);
        db.DeleteFavourite("7");
        // checkFav answers "no" once the stream id has been deleted.
        assertEquals("no", db.checkFav("7"));
        assertEquals(1, db.GetFavourites().size());
    }

    @Test
    public void deleteAllClearsTheUserAndTheFavourites() {
        db.UserDB();
        db.UpdateUserDetaisl("ann", "pw1", "http://one");
        favourite("7", "Zulu");
        db.DeleteAll();
        assertTrue(db.GetFavourites().isEmpty());
        // After DeleteAll, UserDB answers "no", just as it does for the placeholder user.
        assertEquals("no", db.UserDB());
    }
}
