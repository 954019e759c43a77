/*
 * Robolectric tests of the absence report form reached from the Home drawer. They cover a school
 * that turns the feature off, field checks, date pickers and submission, and a server error. Each
 * test resets the app host through AppHost.start and launches Home. It then drives the form
 * through its views, reading alerts through AppHost and the posted fields through the reports
 * SchoolApiServer records.
 */
package com.info.schudio;

import static com.info.schudio.AppHost.confirmAlert;
import static com.info.schudio.AppHost.launchHome;
import static com.info.schudio.AppHost.pick;
import static com.info.schudio.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.info.schudio.activity.HomeActivity;
import com.info.schudio.fragments.AbsenceReportingFragment;
import com.info.schudio.fragments.HomeFragment;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.stub.SchoolApiServer;
import com.info.schudio.util.IWAUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AbsenceReportingTest {
    private SchoolApiServer server;
    private IWAUtil util;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new request executor and cleared stored keys, and the returned server
        // records what the form posts.
        server = AppHost.start();
        util = new IWAUtil(RuntimeEnvironment.getApplication());
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Opens the date field's picker and picks the day. */
    private static void pickDate(View form, int id, Calendar day) {
        form.findViewById(id).performClick();
        // Runs the looper until the latest dialog is a date picker, then casts it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePickerDialog expects, so the month passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Because the condition is already true, waitUntil skips its loop and only idles the main
        // looper once, which lets the date set by the OK button reach the field.
        waitUntil(() -> true);
    }

    private static View openForm(HomeActivity home) {
        pick(home, R.id.menu_absence_reporting);
        // The drawer item must swap the Home section for the form; otherwise the view read next is
        // the wrong one.
        assertTrue(AppHost.section(home) instanceof AbsenceReportingFragment);
        return AppHost.section(home).getView();
    }

    private static void fillIn(View form) {
        type(form, R.id.nameET, "Alex Sample");
        form.findViewById(R.id.relationET).performClick();
        Dialog relations = ShadowDialog.getLatestDialog();
        ListView list = relations.findViewById(R.id.relationLV);
        // Clicks the second relation row; the later assertion expects this to fill the field with
        // Parent.
        list.performItemClick(null, 1, 1);
        type(form, R.id.emailET, "alex@mail.example");
        type(form, R.id.phoneET, "01632 960099");
        type(form, R.id.studentNameET, "Sam");
        type(form, R.id.surnameET, "Sample");
        type(form, R.id.groupET, "7B");
        type(form, R.id.reasonET, "Illness");
    }

    @Test
    public void aSchoolWithoutAbsenceReportingSaysSo() throws Exception {
        HomeActivity home = launchHome();
        SelectedSchModel school = util.getSchool();
        // The flag is saved back under the same id, so the app reads absence reporting as off when
        // the drawer item is picked.
        school.absence_reporting = false;
        util.saveSchool(school, school.id);
        pick(home, R.id.menu_absence_reporting);
        assertEquals("Meadowbrook Sample Academy doesn't currently accept online Absence Notifications."
                + " Please contact the school directly", AppHost.alert());
        // The app shows the alert and keeps Home as the section instead of opening the form.
        assertTrue(AppHost.section(home) instanceof HomeFragment);
    }

    @Test
    public void theFormListsMissingFieldsThenSubmitsAndGoesHome() throws Exception {
        HomeActivity home = launchHome();
        View form = openForm(home);
        // Submitting an empty form lists every missing field in one alert.
        form.findViewById(R.id.submitBT).performClick();
        assertEquals("Please enter your name, your relation with student, valid email address, valid phone number,"
                + " student first name, student last name , absence date, reason for absence", confirmAlert());
        // Opening the return date before an absence date is chosen is refused with an alert of its
        // own.
        form.findViewById(R.id.anticipateddateET).performClick();
        assertEquals("Please Select First Absent Date!", confirmAlert());

        fillIn(form);
        assertEquals("Parent", ((EditText) form.findViewById(R.id.relationET)).getText().toString());
        // With the rest filled in, only the bad email and the still-empty absence date remain in
        // the message.
        type(form, R.id.emailET, "not an address");
        form.findViewById(R.id.submitBT).performClick();
        assertEquals("Please enter  valid email address, absence date", confirmAlert());
        type(form, R.id.emailET, "alex@mail.example");

        Calendar absent = Calendar.getInstance();
        pickDate(form, R.id.absenceDateET, absent);
        Calendar back = (Calendar) absent.clone();
        // The return date is two days after the absence day.
        back.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(form, R.id.anticipateddateET, back);
        DatePickerDialog returnPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar midnight = (Calendar) absent.clone();
        // The expected minimum is the absence day at 00:00:00.000 in the default time zone,
        // because picking the absence date limits the return picker.
        midnight.set(absent.get(Calendar.YEAR), absent.get(Calendar.MONTH), absent.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals("the return date starts at the absence day", midnight.getTimeInMillis(),
                returnPicker.getDatePicker().getMinDate());
        // The field shows day-month-year, while the posted report checked below uses
        // year-month-day.
        SimpleDateFormat shown = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        assertEquals(shown.format(absent.getTime()), ((EditText) form.findViewById(R.id.absenceDateET)).getText().toString());

        form.findViewById(R.id.submitBT).performClick();
        assertEquals("Submitted Successfully!", confirmAlert());
        assertTrue(AppHost.section(home) instanceof HomeFragment);
        // The newest report the server recorded is the one this submission sent.
        Map<String, String> report = server.absenceReports.get(server.absenceReports.size() - 1);
        SimpleDateFormat api = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals(api.format(absent.getTime()), report.get("date_absent"));
        assertEquals(api.format(back.getTime()), report.get("date_return"));
        assertEquals("Parent", report.get("relationship"));
        assertEquals("1733", report.get("school"));
    }

    /**
     * With the school saved under id 1801, the submission is answered with an error. The alert
     * shows its text and the form stays as the section.
     */
    @Test
    public void aServerErrorIsShown() throws Exception {
        HomeActivity home = launchHome();
        util.saveSchool(util.getSchool(), "1801");
        View form = openForm(home);
        fillIn(form);
        pickDate(form, R.id.absenceDateET, Calendar.getInstance());
        form.findViewById(R.id.submitBT).performClick();
        assertEquals("This school doesn't accept absence reports online.", confirmAlert());
        assertTrue(AppHost.section(home) instanceof AbsenceReportingFragment);
    }
}
