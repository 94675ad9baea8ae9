/*
 * Drives the visitor screens under Robolectric against the test server that AppTest starts. Each
 * test starts an activity, waits for replies with waitFor and checks what lists, texts, images and
 * started intents show. A test follows a screen to the next one by taking the intent it started
 * and starting that activity in turn, since Robolectric records started intents but does not
 * launch them. Failure tests either stop the server or have it answer with an error page.
 */
package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What a visitor does: the splash, the main menu, the FAQs, the testimonials, the pages. */
public class BrowsingTest extends AppTest {

    @Test
    public void theSplashLeadsToTheMainMenu() {
        SplashscreenActivity splash = start(SplashscreenActivity.class, intent(SplashscreenActivity.class));
        // Waits until the splash finishes; next then checks that the intent it started was for the
        // main menu.
        waitFor(splash::isFinishing);
        next(splash, MainMenuActivity.class);
    }

    @Test
    public void theFaqListOpensTheTappedFaq() {
        FaqsActivity faqs = start(FaqsActivity.class, intent(FaqsActivity.class));
        ListView list = faqs.findViewById(R.id.listViewFaqs);
        // Waiting for the row count means the reply has arrived and filled the list.
        waitFor(() -> rows(list) == 2);
        // With rows present, the empty-list view has to be hidden.
        assertEquals(View.GONE, faqs.findViewById(R.id.emptyFaqs).getVisibility());
        // Taps the second FAQ; its question and answer have to reach the detail screen through the
        // started intent.
        clickRow(list, 1);
        FaqsDetailActivity detail = start(FaqsDetailActivity.class, next(faqs, FaqsDetailActivity.class));
        assertEquals("هل الدورات مجانية؟", text(detail, R.id.question));
        // trim ignores whitespace around the shown answer, so only its content is compared.
        assertEquals("نعم، جميع الدورات مجانية.", text(detail, R.id.response).trim());
    }

    @Test
    public void theTestimonialListOpensTheTappedTestimonial() {
        TestimonialActivity testimonials = start(TestimonialActivity.class, intent(TestimonialActivity.class));
        ListView list = testimonials.findViewById(R.id.listViewTestimonial);
        waitFor(() -> rows(list) == 2);
        clickRow(list, 0);
        TestimonialDetailActivity detail = start(TestimonialDetailActivity.class,
                next(testimonials, TestimonialDetailActivity.class));
        assertEquals("خالد العمري", text(detail, R.id.title_t));
        assertEquals("(مهندس)", text(detail, R.id.profession));
        // Only the date part of the testimonial's modified stamp is expected on screen.
        assertEquals("2026-03-15", text(detail, R.id.date));
    }

    @Test
    public void aNetworkFailureShowsTheInternetError() {
        // With the server stopped the request cannot connect, so the error listener's toast is
        // what the test waits for.
        server.stop();
        start(FaqsActivity.class, intent(FaqsActivity.class));
        waitFor(() -> toast().equals(string(R.string.internetError)));
    }

    @Test
    public void aCategoryListsItsSessionsAndASessionShowsItselfAndItsDetails() {
        // User 1 has registrations, and the session reached below is expected to show as
        // registered, through the mosajal label and the btnsg image.
        login(1);
        MainMenuActivity menu = start(MainMenuActivity.class, intent(MainMenuActivity.class));
        ListView list = menu.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 2);
        assertTrue(row(list, 1).contains("اللغة العربية"));
        // Tapping the first category replaces the same list's content with its sessions, so the
        // list still has two rows.
        clickRow(list, 0);
        assertEquals(2, rows(list));
        assertTrue(row(list, 1).contains("دورة السيرة النبوية"));
        // Tapping the first session loads it; waiting on the registration label waits for its
        // reply.
        clickRow(list, 0);
        waitFor(() -> text(menu, R.id.inscription_btn_text).equals(string(R.string.mosajal)));
        assertEquals(R.drawable.btnsg, image(menu, R.id.inscription_btn));
        assertEquals("دورة أصول الفقه", text(menu, R.id.session_title));
        // The video id has to appear among the container's texts, which shows the session's video
        // link was turned into this id.
        assertTrue(texts(menu.findViewById(R.id.youtube_container)).contains("Kx7oPq2Lm9A"));

        // The information button fills the shared container with the subject's details; waiting
        // for the lecturer's name waits for their reply.
        menu.findViewById(R.id.session_information_btn).performClick();
        waitFor(() -> texts(menu.findViewById(R.id.session_container_categories)).contains("د. أحمد الحسني"));
        String details = texts(menu.findViewById(R.id.session_container_categories));
        // A heading and its text sit on consecutive lines, since texts writes one view's text per
        // line.
        assertTrue(details.contains("تعريف المادة\nمدخل إلى أصول الفقه وقواعده."));
        assertTrue(details.contains("أستاذ أصول الفقه، درّس عشرين سنة."));
        menu.onBackPressed();
        menu.onBackPressed();
        // Two back presses leave the details and the session; waitFor with a true condition runs
        // the main looper once, so the fragment changes are done before the checks.
        waitFor(() -> true);
        assertEquals("", texts(menu.findViewById(R.id.session_container_categories)));
        assertEquals(2, rows(list));
    }

    @Test
    public void eachMenuButtonOpensItsScreen() throws Exception {
        // The controller is kept so that pause and resume can be driven after the login below.
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = controller.get();
        // With nobody logged in, the sessions entry is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_sessions).getVisibility());
        menu.findViewById(R.id.menu_faqs).performClick();
        // next takes the started intent off the record, so each check sees only the intent of the
        // button just clicked.
        next(menu, FaqsActivity.class);
        menu.findViewById(R.id.menu_testimonials).performClick();
        next(menu, TestimonialActivity.class);
        menu.findViewById(R.id.menu_about).performClick();
        WebViewActivity about = start(WebViewActivity.class, next(menu, WebViewActivity.class));
        assertEquals("عن الأكاديمية", about.getSupportActionBar().getTitle());
        assertPage((WebView) about.findViewById(R.id.webView), "about.html", "عن الأكاديمية");

        menu.findViewById(R.id.menu_contact).performClick();
        // The contact screen opens inside the menu, so the test waits for its send button to
        // appear, then back removes it.
        waitFor(() -> menu.findViewById(R.id.send_msg) != null);
        menu.onBackPressed();
        menu.findViewById(R.id.menu_speaker).performClick();
        waitFor(() -> menu.findViewById(R.id.signup_btn) != null);
        assertEquals(string(R.string.be_speaker_title), text(menu, R.id.signup_btn_text));
        assertPage((WebView) menu.findViewById(R.id.webView), "be_speaker.html", "كن محاضرا");
        menu.findViewById(R.id.signup_btn).performClick();
        // The button starts a view intent for the lecturer sign-up page outside the app.
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.academy.example/users/profinscription", browser.getDataString());

        login(1);
        // Pausing and resuming makes the menu pick up the new login, which reveals the sessions
        // entry and its neighbours.
        controller.pause().resume();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_sessions).getVisibility());
        menu.findViewById(R.id.menu_sessions).performClick();
        next(menu, StCurrentSessionActivity.class);
        menu.findViewById(R.id.menu_archive).performClick();
        next(menu, StArchiveActivity.class);
        menu.findViewById(R.id.menu_contacts).performClick();
        next(menu, StContactsActivity.class);
    }

    /** The web view was given the asset page, which ships with the app. */
    static void assertPage(WebView webView, String filename, String heading) throws Exception {
        // The shadow records the last URL loaded; the asset also has to exist and contain the
        // heading.
        assertEquals("file:///android_asset/" + filename, shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = webView.getContext().getAssets().open(filename)) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(heading));
        }
    }

    @Test
    public void anErrorPageInsteadOfTheFaqsOrTestimonialsShowsTheInternetError() {
        // Both endpoints answer with a non-JSON page, and each screen has to show the internet
        // error and leave no loading dialog open.
        server.answer("faqs", ERROR_PAGE).answer("testimonials", ERROR_PAGE);
        start(FaqsActivity.class, intent(FaqsActivity.class));
        assertShown(R.string.internetError);
        start(TestimonialActivity.class, intent(TestimonialActivity.class));
        // assertShown resets the toasts, so this second wait cannot be met by the first screen's
        // toast.
        assertShown(R.string.internetError);
    }
}
