/*
 * Checks a session's screen against the state the service gives for the logged-in user: the
 * subscribe button's picture and text, the title and the video container. The screen is reached in
 * two ways: open starts it on its own with a session's JSON, and menuSession clicks through to it
 * inside the main menu. The tests wait for the expected button picture before asserting anything
 * else, then subscribe and check the registrations the service keeps.
 */
package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/** A session's screen: its title, its video and its subscribe button in the state the server gives. */
public class SessionTest extends AppTest {

    SessionActivity open(String id) {
        return start(SessionActivity.class, intent(SessionActivity.class, "json_session", session(id, null)));
    }

    /** The main menu, showing the second session of its first category. */
    MainMenuActivity menuSession() {
        MainMenuActivity menu = start(MainMenuActivity.class, intent(MainMenuActivity.class));
        ListView list = menu.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        clickRow(list, 0);
        // The first click opens category 0, whose sessions then fill the list, so index 1 is that
        // category's second session rather than the second category.
        clickRow(list, 1);
        return menu;
    }

    @Test
    public void theSubscribeButtonShowsOpenClosedAndSubscribedAndSubscribes() {
        login(2);
        SessionActivity closed = open("2");
        // For student 2, session 2 shows the closed picture and session 1 the add picture; after
        // subscribing, session 1 shows the subscribed picture and text.
        waitFor(() -> image(closed, R.id.inscription_btn) == R.drawable.btnno);
        assertEquals("دورة النحو الميسر", text(closed, R.id.session_title));
        assertTrue(texts(closed.findViewById(R.id.youtube_container)).contains("Zq3TnV8wYc1"));

        SessionActivity open = open("1");
        waitFor(() -> image(open, R.id.inscription_btn) == R.drawable.btnadd);
        assertEquals(string(R.string.sajil), text(open, R.id.inscription_btn_text));
        open.findViewById(R.id.inscription_btn).performClick();
        next(open, StCurrentSessionActivity.class);
        // One new registration is expected on top of the existing ones, for 3 in all; the menu
        // path below expects the same count.
        assertEquals(3, server.records("registrations").size());

        SessionActivity subscribed = open("1");
        waitFor(() -> image(subscribed, R.id.inscription_btn) == R.drawable.btnsg);
        assertEquals(string(R.string.mosajal), text(subscribed, R.id.inscription_btn_text));
    }

    @Test
    public void aVisitorSeesNoSubscribeButtonAndASessionWithoutVideoNoPlayer() {
        SessionActivity session = open("3");
        // Waits on a condition that already holds, only to give the screen a turn before checking
        // what it hides.
        waitFor(() -> true);
        // With no login there is no subscribe block, and session 3 has no video, so its container
        // holds no text.
        assertEquals(View.GONE, session.findViewById(R.id.inscription_wrapper).getVisibility());
        assertEquals("", texts(session.findViewById(R.id.youtube_container)));
    }

    @Test
    public void theMainMenusSessionSubscribesAStudent() {
        login(2);
        MainMenuActivity menu = menuSession();
        waitFor(() -> image(menu, R.id.inscription_btn) == R.drawable.btnadd);
        assertEquals("دورة السيرة النبوية", text(menu, R.id.session_title));
        menu.findViewById(R.id.inscription_btn).performClick();
        next(menu, StCurrentSessionActivity.class);
        assertEquals(3, server.records("registrations").size());
    }

    @Test
    public void aRefusedSubscriptionOrAnErrorPageIsShown() {
        login(2);
        SessionActivity closed = open("2");
        waitFor(() -> image(closed, R.id.inscription_btn) == R.drawable.btnno);
        closed.findViewById(R.id.inscription_btn).performClick();
        // Clicking the closed session's button is refused; in the menu, a second click after a
        // successful subscription is refused too, because the student is now registered.
        assertShown(R.string.signup_failed);
        MainMenuActivity menu = menuSession();
        waitFor(() -> image(menu, R.id.inscription_btn) == R.drawable.btnadd);
        menu.findViewById(R.id.inscription_btn).performClick();
        next(menu, StCurrentSessionActivity.class);
        menu.findViewById(R.id.inscription_btn).performClick();
        assertShown(R.string.signup_failed);

        // From here the session and subscribe calls answer an error page, so both loading a
        // session and subscribing show the internet error, on the standalone screen and in the
        // menu.
        server.answer("getTrainningSesssion", ERROR_PAGE).answer("subscribe", ERROR_PAGE);
        SessionActivity session = open("1");
        assertShown(R.string.internetError);
        session.findViewById(R.id.inscription_btn).performClick();
        assertShown(R.string.internetError);
        MainMenuActivity broken = menuSession();
        assertShown(R.string.internetError);
        broken.findViewById(R.id.inscription_btn).performClick();
        assertShown(R.string.internetError);
    }
}
