/*
 * Covers SelectSchoolActivity: it lists schools near a simulated location, switches to all
 * schools, filters by name and confirms a choice. Confirming saves the school, clears the read
 * message ids and starts HomeActivity. Permissions, GPS state and location are set through
 * Robolectric shadows before the activity is built, because its GPS and permission checks already
 * happen during setup, as the second test shows. The schools helper lays out the RecyclerView on
 * every call so its child rows follow the adapter's latest data, and names joins the visible rows'
 * names in order.
 */
package com.info.schudio;

import static com.info.schudio.AppHost.confirmAlert;
import static com.info.schudio.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.info.schudio.activity.HomeActivity;
import com.info.schudio.activity.SelectSchoolActivity;
import com.info.schudio.adapters.SchoolsRecyclerAdapter;
import com.info.schudio.model_classes.School;
import com.info.schudio.parsers.Parser;
import com.info.schudio.util.IWAUtil;
import com.info.schudio.util.KeyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectSchoolTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static RecyclerView schools(SelectSchoolActivity activity) {
        // A RecyclerView creates child rows only on layout, so laying it out again after each data
        // change keeps getChildAt current.
        return AppHost.laidOut(activity.getWindow().getDecorView(), R.id.recyclerView);
    }

    private static String names(RecyclerView list) {
        // Joins the names of laid-out rows only, those that fit the 2000 pixel layout height,
        // separated by ", ".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(names.length() > 0 ? ", " : "")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.school_name)).getText());
        }
        return names.toString();
    }

    @Test
    public void nearAndAllSchoolsSearchAndChooseOne() throws Exception {
        // Granting permissions up front keeps the activity from requesting them, so it goes
        // straight to the location lookup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.41);
        here.setLongitude(-2.14);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        // A stored read id lets the end of the test prove that choosing a school clears the read
        // ids.
        KeyManager.setMessageRead("701");

        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        assertFalse(select.getSupportActionBar().isShowing());
        // The item count, the backing list size and the absence of an alert must all hold together
        // before the rows are read.
        waitUntil(() -> schools(select).getAdapter().getItemCount() == 3 && AppHost.alert() == null
                && ((SchoolsRecyclerAdapter) schools(select).getAdapter()).getList().size() == 3);
        // The near list holds three schools in this order; the all list below holds four.
        assertEquals("Meadowbrook Sample Academy, Willowmere Sample Primary, Ashgrove Demo College", names(schools(select)));
        assertEquals(View.VISIBLE, schools(select).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.empty_message).getVisibility());

        select.findViewById(R.id.btnAll).performClick();
        waitUntil(() -> schools(select).getAdapter().getItemCount() == 4);
        EditText search = select.findViewById(R.id.searchET);
        search.setText("ash");
        waitUntil(() -> schools(select).getAdapter().getItemCount() == 1);
        assertEquals("Ashgrove Demo College", names(schools(select)));
        // Cancel clears the search text and brings back all four schools.
        select.findViewById(R.id.cancelTV).performClick();
        waitUntil(() -> schools(select).getAdapter().getItemCount() == 4);
        assertEquals("", search.getText().toString());

        // The second row is the second school in the list, and its select button opens the
        // confirmation dialog.
        schools(select).getChildAt(1).findViewById(R.id.btnSelect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Select Willowmere Sample Primary as your school?",
                ((TextView) confirm.findViewById(R.id.msgTV)).getText().toString());
        confirm.findViewById(R.id.yesTV).performClick();
        // The school is saved before HomeActivity is started, so once an intent is queued the
        // saved values can be read.
        waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        IWAUtil util = new IWAUtil(app);
        assertEquals("1801", util.getSchool().id);
        assertEquals("Willowmere Sample Primary", util.getSchool().name);
        assertTrue(KeyManager.getMessageIds().isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutGpsItAsksToEnableItAndOnceLocationIsAllowedListsNearSchools() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        // With GPS off, setup shows this alert, and its OK opens the location settings screen.
        assertEquals("Please Enable GPS!", confirmAlert());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(select).getNextStartedActivity().getAction());

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SelectSchoolActivity again = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        // With GPS on, a new activity requests permissions during setup, fine location first.
        ShadowActivity.PermissionsRequest asked = shadowOf(again).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(asked.requestedPermissions);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.41);
        here.setLongitude(-2.14);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        // The result is delivered by hand as Robolectric does not answer the request; 0 equals
        // PackageManager.PERMISSION_GRANTED.
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        waitUntil(() -> schools(again).getAdapter().getItemCount() == 3 && !AppHost.loading());
    }

    @Test
    public void nameFilterMatchesPrefixesIgnoringCaseAndEmptyShowsAll() throws Exception {
        // create() runs only onCreate, so no location lookup starts and the adapter is driven
        // alone.
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).create().get();
        ArrayList<School> shown = new java.util.ArrayList<>();
        SchoolsRecyclerAdapter adapter = new SchoolsRecyclerAdapter(select, shown, 0);
        adapter.setBackup(Parser.getSchools(
                "[{\"id\":1,\"name\":\"Oak Hill\"},{\"id\":2,\"name\":\"oakwood\"},{\"id\":3,\"name\":\"Hill Oak\"}]"));
        // Matching is by case-insensitive name prefix: OAK matches the first two names but not a
        // later word in the third; x matches nothing and an empty query shows all three in backup
        // order.
        String[][] cases = {{"OAK", "Oak Hill, oakwood"}, {"hill", "Hill Oak"}, {"x", ""}, {"", "Oak Hill, oakwood, Hill Oak"}};
        for (String[] c : cases) {
            // The filter publishes its results later; a null added before each run disappears only
            // once the adapter has replaced the contents of shown.
            shown.add(null);
            adapter.getFilter().filter(c[0]);
            waitUntil(() -> !shown.contains(null));
            StringBuilder names = new StringBuilder();
            for (School s : shown) names.append(names.length() > 0 ? ", " : "").append(s.getName());
            assertEquals(c[0], c[1], names.toString());
        }
    }
}
