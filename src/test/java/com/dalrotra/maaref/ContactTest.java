/*
 * Drives the contact screens through their views and checks what they show and what the service's
 * records then hold. A visitor or a logged-in student writes to the academy, either from the
 * standalone contact screen or from the form the main menu brings up. A student also sends
 * messages and questions from a session's lessons screen. The form helpers only type and click, so
 * menuContact or lessons must first bring a screen to where the form exists. The last test makes
 * both contact calls answer an error page and expects the internet error on each path.
 */
package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

/** Writing to the academy, and a student writing to a session's lecturer and asking questions. */
public class ContactTest extends AppTest {

    /**
     * Fills the address, title and message fields, then clicks send; the name field is left to the
     * caller, because the student path expects it already filled.
     */
    static void send(Activity activity, String email, String title) {
        type(activity, R.id.user_mail, email);
        type(activity, R.id.titre_msg, title);
        type(activity, R.id.editText4, "نص الرسالة");
        activity.findViewById(R.id.send_msg).performClick();
    }

    /** The main menu, showing its contact form. */
    static MainMenuActivity menuContact() {
        MainMenuActivity menu = start(MainMenuActivity.class, intent(MainMenuActivity.class));
        menu.findViewById(R.id.menu_contact).performClick();
        // The form is used right after this returns, so the menu is only handed back once the
        // click has brought up the send button.
        waitFor(() -> menu.findViewById(R.id.send_msg) != null);
        return menu;
    }

    @Test
    public void aVisitorWritesToTheAcademyWithAValidAddress() {
        ContactUsActivity contact = start(ContactUsActivity.class, intent(ContactUsActivity.class));
        type(contact, R.id.name_user, "زائر");
        send(contact, "visitor@mail", "سؤال");
        // An address with no dot after the @ is refused on the field itself, and nothing is
        // stored; the resend below with a dotted domain is accepted.
        assertEquals(string(R.string.error_invalid_email), ((EditText) contact.findViewById(R.id.user_mail)).getError());
        assertEquals(0, server.records("contacts").size());
        send(contact, "visitor@mail.example", "سؤال");
        // A successful send closes the screen, so waiting for isFinishing is what makes reading
        // the stored record below reliable.
        waitFor(contact::isFinishing);
        JsonObject stored = server.records("contacts").get(0).getAsJsonObject();
        assertEquals("visitor@mail.example", stored.get("email").getAsString());
        assertEquals("زائر", stored.get("name").getAsString());
    }

    @Test
    public void aStudentWritesToTheAcademyFromTheMainMenuAsAStudent() {
        login(1);
        MainMenuActivity menu = menuContact();
        // Logged in as student 1, the name field is expected to be filled from that student before
        // anything is typed.
        assertEquals("طالب 1", text(menu, R.id.name_user));
        send(menu, "student1@academy.example", "استفسار");
        waitFor(() -> toast().contains("تم إرسال الرسالة"));
        JsonObject stored = server.records("contacts").get(0).getAsJsonObject();
        // The student path stores the user id and, unlike the visitor path, no email field, even
        // though an address was typed.
        assertEquals("1", stored.get("user_id").getAsString());
        assertFalse(stored.has("email"));
    }

    /** The lessons screen of session 1 for student 1, once loaded. */
    StDourousActivity lessons() {
        login(1);
        StDourousActivity lessons = start(StDourousActivity.class,
                intent(StDourousActivity.class, "session_id", "1", "session_title", "دورة أصول الفقه"));
        // Logs in first so the screen can load the student's session; it returns only once rows
        // are listed, because callers click its buttons straight away.
        waitFor(() -> rows(lessons.findViewById(R.id.listView)) > 0);
        return lessons;
    }

    static void sendForm(Activity activity, String title, String text) {
        type(activity, R.id.titre_msg, title);
        type(activity, R.id.editText4, text);
        activity.findViewById(R.id.send_btn).performClick();
    }

    @Test
    public void aStudentSendsMessagesToTheLecturer() {
        StDourousActivity lessons = lessons();
        lessons.findViewById(R.id.tawasol_btn).performClick();
        ContactProfActivity messages = start(ContactProfActivity.class, next(lessons, ContactProfActivity.class));
        ListView list = messages.findViewById(R.id.listView);
        // An empty title is refused before any call is made, so the toast is read at once without
        // a wait.
        sendForm(messages, "", "نص");
        assertEquals("يجب عليك إدخال جميع البيانات", toast());
        sendForm(messages, "عن الدرس الأول", "نص");
        waitFor(() -> rows(list) == 1);
        sendForm(messages, "عن الاختبار", "نص آخر");
        waitFor(() -> rows(list) == 2);
        assertTrue(row(list, 1).contains("عن الاختبار"));
        // Only the two accepted sends reach the service; the refused first send adds nothing.
        assertEquals(2, server.records("messages").size());
    }

    @Test
    public void aStudentPostsQuestionsOnTheSession() {
        StDourousActivity lessons = lessons();
        lessons.findViewById(R.id.post_question_btn).performClick();
        PostQuestionActivity questions = start(PostQuestionActivity.class, next(lessons, PostQuestionActivity.class));
        ListView list = questions.findViewById(R.id.listView);
        sendForm(questions, "", "");
        assertEquals("يجب عليك إدخال جميع البيانات", toast());
        // Questions need only their text: an empty title with text is accepted here, while the
        // message screen above refused the same case.
        sendForm(questions, "", "ما الفرق بين الإجماع والقياس؟");
        waitFor(() -> rows(list) == 1);
        sendForm(questions, "", "هل القياس حجة؟");
        waitFor(() -> rows(list) == 2);
        // Row 0 holds the first question sent, so the list keeps the order of sending; the stored
        // one at index 1 carries the session id 1 the lessons screen was opened with.
        assertTrue(row(list, 0).contains("ما الفرق بين الإجماع والقياس؟"));
        assertEquals("1", server.records("questions").get(1).getAsJsonObject().get("trainning_id").getAsString());
    }

    @Test
    public void anErrorPageInsteadOfTheContactReplyShowsTheInternetError() {
        // From here both the visitor and the student contact calls answer an error page, so every
        // send below should end in the same error.
        server.answer("contactus", ERROR_PAGE).answer("contactus_st", ERROR_PAGE);
        ContactUsActivity visitor = start(ContactUsActivity.class, intent(ContactUsActivity.class));
        type(visitor, R.id.name_user, "زائر");
        send(visitor, "visitor@mail.example", "سؤال");
        assertShown(R.string.internetError);
        MainMenuActivity menu = menuContact();
        type(menu, R.id.name_user, "زائر");
        send(menu, "visitor@mail.example", "سؤال");
        assertShown(R.string.internetError);

        // After login the same two screens are tried again, now as a student; since both calls
        // were broken above, either call the screens make is covered.
        login(1);
        send(start(ContactUsActivity.class, intent(ContactUsActivity.class)), "student1@academy.example", "سؤال");
        assertShown(R.string.internetError);
        MainMenuActivity student = menuContact();
        send(student, "student1@academy.example", "سؤال");
        assertShown(R.string.internetError);
    }
}
