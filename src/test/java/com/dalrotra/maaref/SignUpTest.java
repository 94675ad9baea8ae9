/*
 * Checks the sign-up form's refusals and the step after it. fill types an email, a fixed name, a
 * username and a password, then clicks next. The first test walks one form through each refusal in
 * turn before a valid entry. The second signs up from the main menu's student page and checks that
 * the new user is stored in the login session under the id the service gave.
 */
package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalrotra.maaref.model.User;
import com.dalrotra.maaref.utilities.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SignUpTest extends AppTest {

    static void fill(Activity activity, String email, String username, String password) {
        type(activity, R.id.mailUser, email);
        type(activity, R.id.nameUser, "يوسف الجديد");
        type(activity, R.id.usernameUser, username);
        type(activity, R.id.passwordUser, password);
        activity.findViewById(R.id.next_step_btn).performClick();
    }

    @Test
    public void theFormRefusesTakenShortAndNonLatinEntriesThenGoesOn() {
        SignUpActivity signUp = start(SignUpActivity.class, intent(SignUpActivity.class));
        // STUDENT1 is refused as a taken username, and then a known email is refused; these
        // answers come from the service, so both toasts are awaited.
        fill(signUp, "new@academy.example", "STUDENT1", "secret12");
        waitFor(() -> toast().equals(string(R.string.username_error)));
        fill(signUp, "student2@academy.example", "newuser1", "secret12");
        waitFor(() -> toast().equals(string(R.string.email_error)));
        // The five-character password, the non-Latin username and the address without a dotted
        // domain are refused before any call, so their toasts are read at once.
        fill(signUp, "new@academy.example", "newuser1", "abc12");
        assertEquals(string(R.string.lenthtext), toast());
        fill(signUp, "new@academy.example", "مستخدمجديد", "secret12");
        assertEquals(string(R.string.latin), toast());
        fill(signUp, "new@academy", "newuser1", "secret12");
        // A malformed address gets the same literal toast text that empty fields give on the
        // contact screens, not an email-specific one.
        assertEquals("يجب عليك إدخال جميع البيانات", toast());
        fill(signUp, "new@academy.example", "newuser1", "secret12");
        waitFor(signUp::isFinishing);
        next(signUp, SignupNextStepActivity.class);
    }

    @Test
    public void aVisitorSignsUpFromTheMainMenuAndIsLoggedInWithTheNewId() {
        // Built through a controller rather than start, so the test can pause and resume the same
        // menu at the end.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = controller.get();
        menu.findViewById(R.id.menu_student).performClick();
        waitFor(() -> menu.findViewById(R.id.signup_btn) != null);
        assertEquals(string(R.string.be_student_title), text(menu, R.id.signup_btn_text));
        menu.findViewById(R.id.signup_btn).performClick();
        waitFor(() -> menu.findViewById(R.id.next_step_btn) != null);
        fill(menu, "youssef@academy.example", "youssef1", "secret12");
        // The form's next button goes away once the step succeeds, which marks the point to look
        // for the activity it started.
        waitFor(() -> menu.findViewById(R.id.next_step_btn) == null);

        SignupNextStepActivity step = start(SignupNextStepActivity.class, next(menu, SignupNextStepActivity.class));
        assertTrue(text(step, R.id.signup_entries).contains("youssef1"));
        step.findViewById(R.id.confirm_btn).performClick();
        waitFor(step::isFinishing);
        next(step, StCurrentSessionActivity.class);
        User user = new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
        // 1000 is the first id the service hands out, and the new user is the third stored user.
        assertEquals(1000, user.getId());
        assertEquals("يوسف الجديد", user.getName());
        assertEquals(1000, server.records("users").get(2).getAsJsonObject().get("id").getAsInt());
        // The menu is paused and resumed before the check, so the visible sessions entry is what
        // it shows on coming back with the new login.
        controller.pause().resume();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_sessions).getVisibility());
    }
}
