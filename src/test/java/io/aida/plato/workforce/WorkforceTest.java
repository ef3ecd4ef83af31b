/*
 * Drives the workforce feature through its screens under Robolectric for three roles: a worker who
 * accepts and moves jobs on, a customer who requests, cancels and rates jobs, and a staff member
 * who reads reports. State changes go through the job screen's transition buttons and a confirm
 * dialog, and each result is read back from the job's JSON on the test backend, mostly its
 * job_state id. One test points AppConstants.baseUrl at an unreachable address to force the
 * offline path, then restores it so that a later sync sends the saved transition.
 */
package io.aida.plato.workforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.AppConstants;
import io.aida.plato.Backend;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.activities.workforce.CustomerJobModalActivity;
import io.aida.plato.activities.workforce.CustomerJobRatingModalActivity;
import io.aida.plato.activities.workforce.JobReportModalActivity;
import io.aida.plato.activities.workforce.WorkerJobModalActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobSectionGroupList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobReportRepository;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Workforce jobs (jobs.md §11 S), worker and customer side, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class WorkforceTest {

    /**
     * Each call starts a new activity, so the job list is loaded again.
     */
    private static Activity openWorkforce() {
        return App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-work"));
    }

    private static String job(String id) throws Exception {
        return Backend.get("/sites/conference/jobs/" + id + ".json");
    }

    /**
     * For example, js-new before Accept and js-assigned after it.
     */
    private static String state(String id) throws Exception {
        return new JSONObject(job(id)).getJSONObject("job_state").getString("id");
    }

    /** Taps the transition button with that title, then "Continue" in the confirm dialog; the server takes it. */
    private static void transition(Activity activity, String title) {
        // Success is judged by the toast, which repeats the button title followed by "
        // Successful!".
        confirm(activity, title);
        assertEquals(title + " Successful!", ShadowToast.getTextOfLatestToast());
    }

    private static void confirm(Activity activity, String title) {
        App.waitForText(activity, title);
        // The title can be on any of the three action buttons, so each one is checked and the
        // first match is clicked.
        for (int id : new int[] {R.id.act1, R.id.act2, R.id.act3}) {
            if (((TextView) App.view(activity, id)).getText().toString().equals(title)) {
                App.click(activity, id);
                break;
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling for 1.5 seconds lets the request finish before callers read the toast or the
        // backend.
        App.idle(1500);
    }

    /** Signs in, opens the Workforce tab and taps job-1, the first of the list, as the user does. */
    private static Activity openFirstJob(String email, String pin) throws Exception {
        App.signIn(email, pin);
        Activity screen = openWorkforce();
        App.waitForText(screen, "Power socket at stand A12 is dead.");
        // The first row is job-1 for both accounts used here, so these tests rely on the order of
        // the backend's list.
        App.click(((RecyclerView) App.view(screen, R.id.list)).getChildAt(0));
        return App.openNext();
    }

    @Test
    public void aWorkerSeesTheJobsOfEachStateInItsTab() throws Exception {
        App.signIn("carol@example.com", "3333");
        Activity screen = openWorkforce();
        App.waitForText(screen, "Power socket at stand A12 is dead.");
        TabLayout tabs = (TabLayout) App.view(screen, R.id.tabs);
        // Tab 1 holds the assigned jobs; switching to tab 3 and back checks that the assigned tab
        // still shows its job after another tab has loaded.
        tabs.getTabAt(1).select();
        App.waitForText(screen, "Projector flickers in room 2.");
        tabs.getTabAt(3).select();
        App.idle(1000);
        tabs.getTabAt(1).select();
        App.waitForText(screen, "Projector flickers in room 2.");
    }

    @Test
    public void aTransitionMadeOfflineIsSavedLocallyAndSentByTheNextSync() throws Exception {
        Activity screen = openFirstJob("carol@example.com", "3333");
        String server = AppConstants.baseUrl;
        // The unreachable base URL makes the transition request fail while the test still runs.
        AppConstants.baseUrl = "http://127.0.0.1:9";
        confirm(screen, "Accept");
        // The transition is still applied locally: the toast says so and the screen shows
        // Assigned, while the server still holds js-new.
        assertEquals("Accept Failed to Sync, It is saved locally!", ShadowToast.getTextOfLatestToast());
        App.waitForText(screen, "Assigned");
        AppConstants.baseUrl = server;
        assertEquals("js-new", state("job-1"));

        // Opening the top tabs screen and selecting tab 2 leads to the sync; the loop polls the
        // backend for up to 15 seconds of real time, idling 200 ms each round.
        Activity home = App.open(TopTabsNavigationActivity.class, new Intent());
        ((TabLayout) App.view(home, R.id.tabs)).getTabAt(2).select();
        for (long end = System.currentTimeMillis() + 15000; !state("job-1").equals("js-assigned") && System.currentTimeMillis() < end; ) {
            App.idle(200);
        }
        assertEquals("js-assigned", state("job-1"));
        App.idle(500);
        // After the sync the job is listed in the assigned tab, and a further transition from
        // there reaches the server directly.
        Activity list = openWorkforce();
        ((TabLayout) App.view(list, R.id.tabs)).getTabAt(1).select();
        App.click(App.row(list, "Power socket at stand A12 is dead."));
        transition(App.openNext(), "Start work");
        assertEquals("js-progress", state("job-1"));
    }

    @Test
    public void aWorkerOpensAJobAndCallsTheCustomer() throws Exception {
        Activity screen = openFirstJob("carol@example.com", "3333");
        // The worker account gets the worker job screen, which shows the customer's name and no
        // customer transition.
        assertTrue(screen instanceof WorkerJobModalActivity);
        App.waitForText(screen, "Hall A, stand A12");
        assertTrue(App.texts(screen).contains("Alice Martin"));
        assertTrue("the customer's transition is not offered", !App.texts(screen).contains("Cancel"));
        // The phone icon dials the customer and also records the call under the job's call path
        // with the worker's id.
        App.click(screen, R.id.phone_icon);
        assertEquals("tel:+15550001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        App.idle(1000);
        assertTrue(Backend.get("/sites/conference/jobs/job-1/call.json").contains("u-carol"));
    }

    @Test
    public void aWorkerAcceptsAJob() throws Exception {
        Activity screen = openFirstJob("carol@example.com", "3333");
        transition(screen, "Accept");
        assertEquals("js-assigned", state("job-1"));
        // Accepting sets worker_id to the id of the accepting account.
        assertEquals("u-carol", new JSONObject(job("job-1")).getString("worker_id"));
        App.waitForText(screen, "Assigned");
    }

    @Test
    public void aTransitionWithFieldsAsksForThemFirst() throws Exception {
        App.signIn("carol@example.com", "3333");
        Activity list = openWorkforce();
        App.waitForText(list, "Power socket at stand A12 is dead.");
        ((TabLayout) App.view(list, R.id.tabs)).getTabAt(1).select();
        App.waitForText(list, "Projector flickers in room 2.");
        // The assigned tab's fragment is taken from the pager adapter so that the click reaches
        // its list and not the list of another tab kept in the pager.
        View assigned = ((TabPagerAdapter) ((ViewPager) App.view(list, R.id.pager)).getAdapter()).getFragment(1).getView();
        App.click(((RecyclerView) assigned.findViewById(R.id.list)).getChildAt(0));
        Activity screen = App.openNext();
        // After Start work, act1 opens a screen that asks for the next transition's fields.
        transition(screen, "Start work");
        App.click(screen, R.id.act1);
        Activity fields = App.openNext();
        App.idle(1000);
        // With an empty amount, act1 is refused and no confirm dialog is showing; the check
        // compares with null so that a failure prints "dialog".
        App.type(fields, R.id.amount_edit, "");
        App.click(fields, R.id.act1);
        assertEquals(null, ShadowDialog.getLatestDialog().isShowing() ? "dialog" : null);
        // An empty location is accepted, so only the amount is required; the confirm then stores
        // js-done and the amount 120.
        App.type(fields, R.id.amount_edit, "120");
        App.type(fields, R.id.location_edit, "");
        App.click(fields, R.id.act1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1500);
        assertEquals("js-done", state("job-2"));
        assertEquals(120, new JSONObject(job("job-2")).getDouble("amount"), 0.01);
    }

    @Test
    public void aCustomerListsMyJobsAndOpensOne() throws Exception {
        App.signIn("alice@example.com", "1111");
        // The customer's list must show a job in another state; openFirstJob then signs in again
        // and opens job-1 from the top of the list.
        App.waitForText(openWorkforce(), "Projector flickers in room 2.");
        Activity screen = openFirstJob("alice@example.com", "1111");
        assertTrue(screen instanceof CustomerJobModalActivity);
        App.waitForText(screen, "Hall A, stand A12");
    }

    @Test
    public void aCustomerRequestsANewJob() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = openWorkforce();
        App.click(screen, R.id.request_new_job);
        Activity form = App.openNext();
        App.idle(1500);
        App.type(form, R.id.name_edit, "Alice Martin");
        App.type(form, R.id.phone_edit, "+15550001");
        App.type(form, R.id.email_edit, "alice@example.com");
        App.type(form, R.id.description_edit, "Wifi is down at B03");
        App.click(form, R.id.job_type);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        App.idle(300);
        ViewGroup fields = (ViewGroup) App.view(form, R.id.additional_fields_card);
        // Requesting without the extra field is refused with a toast that names the Stand number
        // field.
        App.click(form, R.id.request);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Stand number"));
        ((EditText) fields.findViewById(R.id.label_edit)).setText("B03");
        // The button is enabled by hand before the second attempt.
        App.view(form, R.id.request).setEnabled(true);
        App.click(form, R.id.request);
        App.idle(1500);
        assertEquals("New Request Sent", ShadowToast.getTextOfLatestToast());
        // A newly opened list must contain the new request.
        App.waitForText(openWorkforce(), "Wifi is down at B03");
    }

    @Test
    public void aCustomerCancelsARequestedJob() throws Exception {
        Activity screen = openFirstJob("alice@example.com", "1111");
        transition(screen, "Cancel");
        assertEquals("js-cancelled", state("job-1"));
        App.waitForText(screen, "Cancelled");
    }

    @Test
    public void aCustomerRatesAJob() throws Exception {
        App.signIn("alice@example.com", "1111");
        // The rating screen receives the job's JSON itself as an extra, read here straight from
        // the backend.
        Activity screen = App.open(CustomerJobRatingModalActivity.class, new Intent().putExtra("feature_id", "f-work").putExtra("job", job("job-2")));
        ((RatingBar) App.view(screen, R.id.rating)).setRating(4);
        App.type(screen, R.id.feedback_edit, "Quick fix");
        App.click(screen, R.id.rate);
        App.idle(1000);
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        // The feedback text is stored under the job's job_ratings path.
        assertTrue(Backend.get("/sites/conference/jobs/job-2/job_ratings.json").contains("Quick fix"));
    }

    @Test
    public void theJobScreenDialsSupport() throws Exception {
        Activity screen = openFirstJob("alice@example.com", "1111");
        App.click(screen, R.id.action);
        // The action button on the job screen dials a fixed support number, not the customer's
        // phone.
        assertEquals("tel:+351210000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theStaffReadsTheJobReportOfADay() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity screen = openWorkforce();
        App.idle(1000);
        App.click(screen, R.id.show_reports_btn);
        Activity report = App.openNext();
        assertTrue(report instanceof JobReportModalActivity);
        // The first report of the feature's job configuration is used for both days.
        JobReport daily = new JobConfigurationRepository(App.context(), "f-work", App.LEVEL, true).getJobConfig().getJobReports().get(0);
        // The earlier day yields two section groups and the next day none, so the report is
        // limited to the date passed in.
        assertEquals(2, report(daily, 12).size());
        assertEquals(0, report(daily, 13).size());
    }

    /**
     * Builds noon of the given day and asserts success inside the callback; Backend.await waits
     * until the callback has filled the reference and returns its value.
     */
    private static JobSectionGroupList report(JobReport daily, int day) throws Exception {
        Calendar date = Calendar.getInstance();
        date.set(2025, Calendar.JUNE, day, 12, 0);
        final AtomicReference<JobSectionGroupList> sections = new AtomicReference<>();
        new JobReportRepository(App.context(), "f-work", App.LEVEL).fetchReport(date.getTime(), daily, new Callback<JobSectionGroupList>() {
            @Override
            public void onResult(boolean success, JobSectionGroupList result) {
                assertTrue("report", success);
                sections.set(result);
            }
        });
        return Backend.await(sections);
    }
}
