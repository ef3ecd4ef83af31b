/*
 * Drives the poll, quiz, survey, assessment and learning screens through Robolectric as a user
 * would, then checks both the views and the JSON the backend stored. Each test signs in first,
 * opens a feature list or a single item by putting feature_id and item_id extras on an intent,
 * taps rows and buttons, and reads that item's backend path to see what was recorded. The private
 * helpers find the view on the visible pager page, pick laid-out list rows, accept the latest
 * confirm dialog and check that no activity was started. The tall screen qualifier gives long
 * lists and pages room to lay out, so rows can be reached by child index.
 */
package io.aida.plato.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.model.QuizList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UserManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Polls, quizzes, surveys, assessments and learning modules, as a user meets them (jobs I). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class PollsTest {

    private static Activity feature(String featureId) {
        return App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", featureId));
    }

    /**
     * Opens one item of a feature directly, without its list; tests reopen items this way to check
     * the state an earlier submit left behind.
     */
    private static Activity item(String featureId, String itemId) {
        return App.open(FeatureItemModalActivity.class, new Intent().putExtra("feature_id", featureId).putExtra("item_id", itemId));
    }

    /** The shown view with this id (pagers keep hidden pages with the same ids). */
    private static View shown(View root, int id) {
        // A view matches only when its id is equal and isShown is true, which needs the view and
        // every ancestor to be visible, so a same-id view on an off-screen pager page is passed
        // over.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // Searches depth first in child order and returns the first shown match; a root that is
        // not a ViewGroup ends the loop at once, and null comes back when nothing matches, so
        // callers that cast and dereference the result throw a NullPointerException if the view is
        // absent.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shownRow(Activity activity, int listId, int position) {
        App.idle(300);
        // getChildAt counts laid-out children, not adapter positions: position 2 is the third row
        // on screen, which is the third option only while the list starts at its first item. The
        // cast assumes the shown view with listId is a RecyclerView.
        return ((RecyclerView) shown(activity.getWindow().getDecorView(), listId)).getChildAt(position);
    }

    /** Taps the positive button of the confirm dialog the screen showed, if any is showing. */
    private static boolean confirm() {
        // getLatestDialog can return a dialog that was already dismissed, so isShowing is checked
        // as well; false then means no confirm dialog was offered, which the resubmit test
        // asserts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing after the click leaves no dialog showing for a later confirm() or
        // getLatestDialog check, and the 1000 ms idle comes before any backend read in the caller.
        dialog.dismiss();
        App.idle(1000);
        return true;
    }

    private static boolean nothingStarted() {
        App.idle(300);
        // getNextStartedActivity takes the oldest pending started intent off the application's
        // queue, so null here means nothing is pending after the 300 ms idle.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null;
    }

    @Test
    public void browsePollsVoteAndSeeClosedResults() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity polls = feature("f-polls");
        App.waitForText(polls, "Which track are you most excited about?");
        assertTrue(App.texts(polls).contains("AI"));

        Activity poll = item("f-polls", "poll-1");
        App.waitForText(poll, "Cloud");
        // Taps the third row (child 2); the poll's stored answers must then hold that option's id.
        App.click(shownRow(poll, R.id.options, 2));
        App.idle(1000);
        String answers = Backend.get("/sites/conference/polls/poll-1/poll_answers.json");
        assertTrue(answers, answers.contains("po-1c"));

        // The second poll is read as closed: it shows its results as percentages, 80.0% and 20.0%,
        // instead of rows to vote on.
        Activity closed = item("f-polls", "poll-2");
        App.waitForText(closed, "80.0%");
        assertTrue(App.texts(closed).contains("20.0%"));
    }

    @Test
    public void browseQuizzesAnswerSubmitAndListMine() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity quizzes = feature("f-quiz");
        App.waitForText(quizzes, "Keynote quiz");
        assertTrue(App.texts(quizzes).contains("Web trivia"));

        Activity quiz = item("f-quiz", "quiz-1");
        App.waitForText(quiz, "Lisbon");
        App.click(shownRow(quiz, R.id.options, 0));
        App.idle(1000);
        String results = Backend.get("/sites/conference/quizzes/quiz-1/quiz_results.json");
        // The quiz result is stored from a single tap on the first option; it must name that
        // option and a score of 10.
        assertTrue(results, results.contains("qo-1a") && results.contains("\"score\":10"));

        final AtomicReference<QuizList> mine = new AtomicReference<>();
        // The callback puts the user's quiz list into the AtomicReference and Backend.await
        // returns it; the list must hold exactly the one quiz answered above, with its title read
        // through getTitle3.
        new UserManager(App.context(), App.LEVEL).getQuizzes(new Callback<QuizList>() {
            @Override
            public void onResult(boolean success, QuizList result) {
                assertTrue(success);
                mine.set(result);
            }
        });
        Backend.await(mine);
        assertEquals(1, mine.get().size());
        assertEquals("Keynote quiz", mine.get().get(0).getTitle3());
    }

    @Test
    public void answerASurveyAcrossPagesAndSubmitItOnce() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity surveys = feature("f-surveys");
        App.click(App.row(surveys, "Event feedback"));
        Activity survey = App.openNext();
        App.waitForText(survey, "How would you rate the event?");
        ListView options = (ListView) shown(survey.getWindow().getDecorView(), R.id.options);
        // performItemClick takes the child view, its position and its row id; the second option is
        // chosen with both position and id set to 1.
        options.performItemClick(options.getChildAt(1), 1, 1);
        App.click(survey, R.id.next_container);
        ((EditText) shown(survey.getWindow().getDecorView(), R.id.answer_edit)).setText("More coffee");
        // Going back a page and forward again checks that the typed free-text answer survives the
        // page change.
        App.click(survey, R.id.previous_container);
        App.click(survey, R.id.next_container);
        assertTrue(((EditText) shown(survey.getWindow().getDecorView(), R.id.answer_edit)).getText().toString().equals("More coffee"));
        // Next on the last page asks for confirmation instead of moving on; accepting it stores
        // both the chosen option and the text, and the survey screen finishes.
        App.click(survey, R.id.next_container);
        assertTrue(confirm());
        String results = Backend.get("/sites/conference/surveys/sv-feedback/survey_results.json");
        assertTrue(results, results.contains("fo-1b") && results.contains("More coffee"));
        assertTrue(survey.isFinishing());

        Activity again = item("f-surveys", "sv-feedback");
        App.waitForText(again, "How would you rate the event?");
        // Reopening the submitted survey shows its option list disabled, so it cannot be answered
        // a second time.
        assertFalse(shown(again.getWindow().getDecorView(), R.id.options).isEnabled());
    }

    @Test
    public void answerASurveyFromItsQuestionListAndSubmitIt() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Opens the learning module item and taps its survey row, which reaches the survey's
        // question list; each question row opens a page of its own.
        App.click(App.row(item("f-learn", "mod-web"), "About you"));
        Activity questions = App.openNext();
        App.click(App.row(questions, "Describe your stack."));
        Activity page = App.openNext();
        App.waitForText(page, "Describe your stack.");
        ((EditText) shown(page.getWindow().getDecorView(), R.id.answer_edit)).setText("Kotlin and Postgres");
        App.click(page, R.id.next_container);
        // The dialog raised by next on the single question page is dismissed, not accepted, and
        // the page is finished by hand, so it is the submit button on the question list that sends
        // the answer.
        ShadowDialog.getLatestDialog().dismiss();
        page.finish();
        App.click(questions, R.id.submit);
        App.idle(1000);
        String results = Backend.get("/sites/conference/surveys/sv-skills/survey_results.json");
        assertTrue(results, results.contains("Kotlin and Postgres"));
        assertTrue(questions.isFinishing());

        // force_feature_type opens this item of the learning feature as a survey; its submit
        // button must still be visible when it is reopened after the submit.
        Activity again = App.open(FeatureItemModalActivity.class, new Intent().putExtra("feature_id", "f-learn")
                .putExtra("item_id", "sv-skills").putExtra("force_feature_type", "Surveys"));
        App.waitForText(again, "Describe your stack.");
        assertEquals(View.VISIBLE, App.view(again, R.id.submit).getVisibility());
    }

    @Test
    public void browseTakeSubmitAndNotResubmitAnAssessment() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity list = feature("f-assess");
        App.waitForText(list, "Web skills");
        // The list labels each assessment with its state and score, here a closed one and a score
        // of 0 out of 1.
        assertTrue(App.texts(list).contains("Closed"));
        assertTrue(App.texts(list).contains("Score 0/1"));

        App.click(App.row(list, "Web skills"));
        Activity assessment = App.openNext();
        App.waitForText(assessment, "Which of these are JavaScript frameworks?");
        // The first two options are both tapped, so this question takes several answers; both
        // option ids must appear in the stored result, together with the text typed on the next
        // page.
        App.click(shownRow(assessment, R.id.options, 0));
        App.click(shownRow(assessment, R.id.options, 1));
        App.click(assessment, R.id.next_container);
        App.waitForText(assessment, "Describe your stack.");
        ((EditText) shown(assessment.getWindow().getDecorView(), R.id.answer_edit)).setText("React and Go");
        App.click(assessment, R.id.next_container);
        assertTrue(confirm());
        String results = Backend.get("/sites/conference/assessments/as-web/assessment_results.json");
        assertTrue(results, results.contains("so-1a") && results.contains("so-1b") && results.contains("React and Go"));

        Activity again = item("f-assess", "as-web");
        App.waitForText(again, "Which of these are JavaScript frameworks?");
        // Two nexts reach the end of the already submitted assessment; confirm() returning false
        // shows that no submit dialog is offered again.
        App.click(again, R.id.next_container);
        App.click(again, R.id.next_container);
        assertFalse(confirm());
    }

    @Test
    public void reviewAClosedAssessmentWithItsCorrectOptions() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(App.row(feature("f-assess"), "Warm-up check"));
        Activity review = App.openNext();
        App.waitForText(review, "Postgres");
        // In review mode the correct_answer_badge is visible on the first two option rows and gone
        // on the third.
        assertEquals(View.VISIBLE, shownRow(review, R.id.options, 0).findViewById(R.id.correct_answer_badge).getVisibility());
        assertEquals(View.VISIBLE, shownRow(review, R.id.options, 1).findViewById(R.id.correct_answer_badge).getVisibility());
        assertEquals(View.GONE, shownRow(review, R.id.options, 2).findViewById(R.id.correct_answer_badge).getVisibility());
        App.click(review, R.id.next_container);
        App.waitForText(review, "A front end, an API and a database");
    }

    @Test
    public void guestsAreAskedToLogInInsteadOfAnswering() throws Exception {
        // Null credentials sign in a guest; each option tap must raise a dialog, and the stored
        // poll answers and quiz results must both stay as empty JSON arrays.
        App.signIn(null, null);
        Activity poll = item("f-polls", "poll-1");
        App.waitForText(poll, "AI");
        App.click(shownRow(poll, R.id.options, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Activity quiz = item("f-quiz", "quiz-1");
        App.waitForText(quiz, "Lisbon");
        App.click(shownRow(quiz, R.id.options, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        App.idle(500);
        assertEquals("[]", Backend.get("/sites/conference/polls/poll-1/poll_answers.json"));
        assertEquals("[]", Backend.get("/sites/conference/quizzes/quiz-1/quiz_results.json"));
    }

    @Test
    public void closedItemsRefuseAnswers() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity poll = item("f-polls", "poll-2");
        App.waitForText(poll, "Yes");
        // Taps on the closed poll and the closed quiz are ignored: their stored lists stay empty
        // after the idle, and the closed assessment row starts no activity.
        App.click(shownRow(poll, R.id.options, 1));
        App.idle(500);
        assertEquals("[]", Backend.get("/sites/conference/polls/poll-2/poll_answers.json"));

        Activity quiz = item("f-quiz", "quiz-2");
        App.waitForText(quiz, "Cascading Style Sheets");
        App.click(shownRow(quiz, R.id.options, 0));
        App.idle(500);
        assertEquals("[]", Backend.get("/sites/conference/quizzes/quiz-2/quiz_results.json"));

        Activity list = feature("f-assess");
        App.click(App.row(list, "Day one recap"));
        assertTrue(nothingStarted());
    }

    @Test
    public void openALessonAndLaunchItsItems() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity lessons = feature("f-learn");
        App.waitForText(lessons, "Getting started");
        App.click(App.row(lessons, "Web performance"));
        Activity lesson = App.openNext();
        App.waitForText(lesson, "Web skills");
        assertTrue(App.texts(lesson).contains("About you"));
        assertTrue(App.texts(lesson).contains("Fast web apps"));

        // Each lesson row launches the item it names; waiting for that item's first question text
        // confirms which screen opened.
        App.click(App.row(lesson, "Web skills"));
        App.waitForText(App.openNext(), "Which of these are JavaScript frameworks?");
        App.click(App.row(lesson, "About you"));
        App.waitForText(App.openNext(), "Describe your stack.");
    }
}
