/*
 * Checks two helpers directly: the video id parser on the watch, short, embed and unknown link
 * forms, and a stored login that a new SessionManager still reads until logout.
 */
package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrotra.maaref.model.User;
import com.dalrotra.maaref.utilities.Const;
import com.dalrotra.maaref.utilities.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilitiesTest extends AppTest {

    @Test
    public void getidvideoFindsTheIdInEachLinkFormOrAnswersError() {
        assertEquals("Kx7oPq2Lm9A", Const.getidvideo("https://www.youtube.com/watch?v=Kx7oPq2Lm9A"));
        // The v parameter is found even when it is not the first query parameter and another one
        // follows it.
        assertEquals("Kx7oPq2Lm9A", Const.getidvideo("http://youtube.com/watch?feature=share&v=Kx7oPq2Lm9A&t=3"));
        assertEquals("Zq3TnV8wYc1", Const.getidvideo("https://youtu.be/Zq3TnV8wYc1"));
        assertEquals("Zq3TnV8w-c_", Const.getidvideo("https://www.youtube.com/embed/Zq3TnV8w-c_"));
        // A link of no known form, an empty string and null all give the string error, not null.
        assertEquals("error", Const.getidvideo("https://academy.example/video.mp4"));
        assertEquals("error", Const.getidvideo(""));
        assertEquals("error", Const.getidvideo(null));
    }

    @Test
    public void aStoredUserComesBackUntilLogout() {
        SessionManager sessions = new SessionManager(RuntimeEnvironment.getApplication());
        assertNull(sessions.getUserDetails());
        sessions.createLoginSession("{\"id\":7,\"name\":\"سلمى\"}", "secret7");
        // A second SessionManager reads the same user, so the login is not held only by the
        // instance that stored it.
        User user = new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
        assertEquals(7, user.getId());
        assertEquals("سلمى", user.getName());
        sessions.logoutUser();
        assertNull(sessions.getUserDetails());
    }
}
