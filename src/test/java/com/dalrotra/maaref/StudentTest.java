/*
 * Walks a logged-in student through the sessions: the current list, the lessons screen with its
 * chapter rows and its exam and regret buttons, chapter tests, the final exam, and the archive
 * with each answer coloured. lessons opens a session's lessons screen and waits for its rows.
 * answer picks one proposal per question by position and submits, so the test or exam screen must
 * already be started. Several tests check a change by opening a fresh screen after an action: a
 * saved test marks its chapter and hides regret, a regret empties the current list, and an exam
 * moves the session to the archive.
 */
package com.dalrotra.maaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A student's sessions: lessons, chapter tests, the final exam and the archive. */
public class StudentTest extends AppTest {

    /**
     * Uses a placeholder title and returns once at least one row is listed; the caller must
     * already be logged in.
     */
    StDourousActivity lessons(String sessionId) {
        StDourousActivity lessons = start(StDourousActivity.class,
                intent(StDourousActivity.class, "session_id", sessionId, "session_title", "دورة"));
        waitFor(() -> rows(lessons.findViewById(R.id.listView)) > 0);
        return lessons;
    }

    /** Answers each question of a test or exam screen with the proposal at the given place. */
    static void answer(StTestActivity test, int... places) {
        LinearLayout questions = test.findViewById(R.id.questions_layout);
        // Each question takes two children of the layout, a view followed by its RadioGroup: 2
        // questions mean 4 children, and the group of question i sits at 2i+1.
        waitFor(() -> questions.getChildCount() == 2 * places.length);
        for (int i = 0; i < places.length; i++) {
            RadioGroup group = (RadioGroup) questions.getChildAt(2 * i + 1);
            // places[i] is the proposal's index within its group, so answer(test, 0, 1) checks the
            // first proposal of question 0 and the second of question 1.
            group.check(group.getChildAt(places[i]).getId());
        }
        test.findViewById(R.id.send_btn).performClick();
        // Submitting closes the screen, so the result toast can be read once it is finishing.
        waitFor(test::isFinishing);
    }

    @Test
    public void theCurrentSessionsOpenTheLessonsWithTheirChaptersAndExam() {
        login(1);
        StCurrentSessionActivity current = start(StCurrentSessionActivity.class, intent(StCurrentSessionActivity.class));
        ListView list = current.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 1);
        // The row joins three texts of the session with newlines.
        assertTrue(row(list, 0).contains("دورة أصول الفقه\nأصول الفقه\nد. أحمد الحسني"));
        clickRow(list, 0);
        StDourousActivity lessons = start(StDourousActivity.class, next(current, StDourousActivity.class));
        ListView rows = lessons.findViewById(R.id.listView);
        // Session 1 has 3 lessons holding 6 chapters (the chapter buttons test below opens 6), so
        // its 9 rows list lessons and chapters together, each text ending in a newline.
        waitFor(() -> rows(rows) == 9);
        assertEquals("الدرس الثاني: الأدلة\n", row(rows, 2));
        assertEquals("الإجماع\n", row(rows, 5));
        // With no exam taken, both the exam and the regret blocks show; session 3, checked below,
        // hides the exam block.
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.exam_btn_wrapper).getVisibility());
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.regret_wrapper).getVisibility());
        lessons.findViewById(R.id.exam_btn).performClick();
        // The exam screen gets the session's id under trainning_id.
        assertEquals("1", next(lessons, StExamActivity.class).getStringExtra("trainning_id"));
        assertEquals(View.GONE, lessons("3").findViewById(R.id.exam_btn_wrapper).getVisibility());
    }

    @Test
    public void aChapterTestGivesItsNoteAndMarksTheChapterDone() {
        login(1);
        StDourousActivity lessons = lessons("1");
        // Row 3 is a chapter row, so the click opens the chapter screen.
        clickRow(lessons.findViewById(R.id.listView), 3);
        ChapitreActivity chapter = start(ChapitreActivity.class, next(lessons, ChapitreActivity.class));
        assertEquals("الكتاب", text(chapter, R.id.chapitre_title));
        chapter.findViewById(R.id.test_btn).performClick();
        StTestActivity test = start(StTestActivity.class, next(chapter, StTestActivity.class));
        answer(test, 0, 1);
        // One of the two chosen proposals is right, so the note is 1 * 100 / 2 = 50.
        assertEquals("النتيجة: 50%", toast());

        StDourousActivity again = lessons("1");
        ListView rows = again.findViewById(R.id.listView);
        // A fresh lessons screen shows the saved test: row 3 gets the check picture, row 4 (not
        // taken) gets none, and the regret block is hidden once a test is taken.
        View done = rows.getAdapter().getView(3, null, rows).findViewById(R.id.status);
        assertEquals(R.drawable.check, shadowOf(((ImageView) done).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) rows.getAdapter().getView(4, null, rows).findViewById(R.id.status)).getDrawable());
        assertEquals(View.GONE, again.findViewById(R.id.regret_wrapper).getVisibility());
    }

    @Test
    public void regretRemovesTheRegistration() {
        login(1);
        StDourousActivity lessons = lessons("1");
        lessons.findViewById(R.id.regret_btn).performClick();
        // Regret closes the lessons screen; a new current sessions screen then shows its empty
        // view with no rows, since student 1 listed only this session.
        waitFor(lessons::isFinishing);
        StCurrentSessionActivity current = start(StCurrentSessionActivity.class, intent(StCurrentSessionActivity.class));
        waitFor(() -> current.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(current.findViewById(R.id.listView)));
    }

    @Test
    public void eachChapterButtonOfTheLessonsPageOpensItsOwnTest() {
        login(1);
        DourousIkthibaratActivity page = start(DourousIkthibaratActivity.class,
                intent(DourousIkthibaratActivity.class, "session_id", "1", "session_title", "دورة أصول الفقه"));
        LinearLayout lessonsLayout = page.findViewById(R.id.lessons_layout);
        // The page lists 3 lessons; in each lesson view child 0 is skipped, and each later child
        // is a chapter whose first child is its test button.
        waitFor(() -> lessonsLayout.getChildCount() == 3);
        List<String> opened = new ArrayList<>();
        for (int l = 0; l < lessonsLayout.getChildCount(); l++) {
            ViewGroup lesson = (ViewGroup) lessonsLayout.getChildAt(l);
            for (int c = 1; c < lesson.getChildCount(); c++) {
                ((ViewGroup) lesson.getChildAt(c)).getChildAt(0).performClick();
                opened.add(next(page, StTestActivity.class).getStringExtra("chapitre_id"));
            }
        }
        // The chapter ids come out in page order, 11 to 16, one test per button.
        assertEquals(Arrays.asList("11", "12", "13", "14", "15", "16"), opened);
    }

    @Test
    public void theExamMovesTheSessionToTheArchive() {
        login(1);
        StExamActivity exam = start(StExamActivity.class, intent(StExamActivity.class, "trainning_id", "1"));
        answer(exam, 0, 0);
        // Choosing proposal 0 for both exam questions gets both right, hence 100%.
        assertEquals("النتيجة: 100%", toast());
        StCurrentSessionActivity current = start(StCurrentSessionActivity.class, intent(StCurrentSessionActivity.class));
        waitFor(() -> current.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        StArchiveActivity archive = start(StArchiveActivity.class, intent(StArchiveActivity.class));
        ListView list = archive.findViewById(R.id.listViewNews);
        // The archive, which lists one finished session in the next test, now lists 2 with the
        // examined one first.
        waitFor(() -> rows(list) == 2);
        clickRow(list, 0);
        StArchiveDetailActivity detail = start(StArchiveDetailActivity.class, next(archive, StArchiveDetailActivity.class));
        ListView rows = detail.findViewById(R.id.listView);
        waitFor(() -> rows(rows) == 9);
        clickRow(rows, 1);
        // Row 1 is a chapter with no saved test, so the click gives the empty archive test toast
        // instead of opening a screen.
        assertEquals(string(R.string.empty_archive_test), toast());
    }

    @Test
    public void theArchiveShowsAFinishedSessionsAnswersAndNote() {
        login(1);
        StArchiveActivity archive = start(StArchiveActivity.class, intent(StArchiveActivity.class));
        ListView list = archive.findViewById(R.id.listViewNews);
        waitFor(() -> rows(list) == 1);
        assertTrue(row(list, 0).contains("دورة السيرة النبوية"));
        clickRow(list, 0);
        StArchiveDetailActivity detail = start(StArchiveDetailActivity.class, next(archive, StArchiveDetailActivity.class));
        ListView rows = detail.findViewById(R.id.listView);
        // The finished session's detail lists 2 rows, and the chapter in row 1 has a saved test.
        waitFor(() -> rows(rows) == 2);

        clickRow(rows, 1);
        StTestArchiveActivity test = start(StTestArchiveActivity.class, next(detail, StTestArchiveActivity.class));
        ListView answers = test.findViewById(R.id.listView);
        waitFor(() -> rows(answers) == 2);
        View right = answers.getAdapter().getView(0, null, answers);
        assertEquals(Color.parseColor("#5EBB68"), ((TextView) right.findViewById(R.id.prop1)).getCurrentTextColor());
        View wrong = answers.getAdapter().getView(1, null, answers);
        assertEquals(Color.parseColor("#5EBB68"), ((TextView) wrong.findViewById(R.id.prop1)).getCurrentTextColor());
        // In the second answer prop2 is red while prop1 stays green, so a wrong answer shows both
        // the wrong choice and the right proposal; the first answer shows only the green one.
        assertEquals(Color.parseColor("#ff493e"), ((TextView) wrong.findViewById(R.id.prop2)).getCurrentTextColor());

        detail.findViewById(R.id.exam_btn).performClick();
        StExamArchiveActivity exam = start(StExamArchiveActivity.class, next(detail, StExamArchiveActivity.class));
        // The exam header shows a note of 50%, and the wrong second answer marks prop3 red.
        assertEquals("النتيجة: 50%", text(exam, R.id.header));
        ListView examAnswers = exam.findViewById(R.id.listView);
        waitFor(() -> rows(examAnswers) == 2);
        View wrongExam = examAnswers.getAdapter().getView(1, null, examAnswers);
        assertEquals(Color.parseColor("#ff493e"), ((TextView) wrongExam.findViewById(R.id.prop3)).getCurrentTextColor());
    }

    @Test
    public void anErrorPageInsteadOfTheSessionsOrArchiveShowsTheInternetError() {
        login(1);
        // The finished session's JSON is fetched before the calls are broken, so the detail screen
        // can still be opened with it below.
        String finished = server.call("archive", Collections.singletonMap("user_id", "1")).getAsJsonArray().get(0).toString();
        // From here the three calls the screens load from answer an error page, and each screen is
        // expected to show the internet error.
        server.answer("currentcourses", ERROR_PAGE).answer("archive", ERROR_PAGE).answer("getTrainningSesssion", ERROR_PAGE);
        start(StCurrentSessionActivity.class, intent(StCurrentSessionActivity.class));
        assertShown(R.string.internetError);
        start(StArchiveActivity.class, intent(StArchiveActivity.class));
        assertShown(R.string.internetError);
        start(StArchiveDetailActivity.class, intent(StArchiveDetailActivity.class, "user_trainning_json", finished));
        assertShown(R.string.internetError);
    }
}
