/*
 * Checks the completed tests screen against a fixed set of stored tests. Before each test, one
 * single leg hop test is stored for another user, then eight tests of all six types for the
 * current user, whose name holds a comma to exercise CSV quoting. The tests cover the list and its
 * type and date filters, that each row opens the result screen of its type with the expected first
 * value, that deleting removes only the chosen row, and the CSV export with its email offer.
 * Screens are either reached from home or started directly.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.albenor.checkyourmotion.activities.CompletedTestsActivity;
import com.albenor.checkyourmotion.activities.LegMotionAnkleResult;
import com.albenor.checkyourmotion.activities.LegMotionSLSResult;
import com.albenor.checkyourmotion.activities.LegMotionStepResult;
import com.albenor.checkyourmotion.activities.OctoBalanceResultActivity;
import com.albenor.checkyourmotion.activities.SingleLegHopResultActivity;
import com.albenor.checkyourmotion.model.AnkleObject;
import com.albenor.checkyourmotion.model.OctoBalanceExtraValuesObject;
import com.albenor.checkyourmotion.model.OctoBalanceLowerBodyObject;
import com.albenor.checkyourmotion.model.OctoBalanceUpperBodyObject;
import com.albenor.checkyourmotion.model.SLSObject;
import com.albenor.checkyourmotion.model.SingleLegHopObject;
import com.albenor.checkyourmotion.model.StepObject;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;
import com.albenor.checkyourmotion.utilities.Utils.Categories;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CompletedTestsTest extends AppTest {

    /**
     * Pattern for Timestamp.toString with whole seconds, the form the CSV uses: four-digit year,
     * month, day, time and a trailing .0.
     */
    private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.0";

    private DatabaseFacade facade;

    @Before
    public void storeTestsOfEveryType() {
        facade = new DatabaseFacade(context());
        // Stored first and given its own test, so the counts below show that only the current
        // user's tests are listed.
        long other = currentUser("Otro", User.Gender.GENDER_MALE);
        facade.insertSingleLegHopTest(new SingleLegHopObject(null, null, 90f, 80f, null), other);
        // currentUser runs last for this user, so it is the current one for the whole test.
        long user = currentUser("Ana, M.", User.Gender.GENDER_FEMALE);

        // The result screen and the CSV both show 10.0 as the left value, so the ankle constructor
        // takes the right value first, then the left.
        facade.insertAnkleTestObject(new AnkleObject(null, null, 12f, 10f, null), user);
        facade.insertAnkleTestObject(new AnkleObject(null, null, 14f, 13f, null), user);
        // The first list is the left side. In the CSV it prints as 1,2,3,4 with Sí, then the right
        // side 5,6,7,8 with No.
        facade.insertSLSTest(new SLSObject(null, null, list(1, 2, 3, 4), list(5, 6, 7, 8), true, false,
                "/v/r.mp4", "/v/l.mp4", null, "Bien"), user);
        // The left list is shoulder 1 and hip 2; the CSV puts hip first (2,1). The comment's comma
        // and newline force quoting and spread the row over two CSV lines.
        facade.insertStepTest(new StepObject(null, null, list(1, 2), list(3, 4), false, true,
                null, null, null, null, null, "Bien, sin dolor\nrepetir"), user);
        // Each reach appears as a percentage of a length. Side A gives 60 of 80 = 75.0 and 40 of
        // 50 = 80.0. Side M gives 40 of 80 = 50.0 and 45 of 50 = 90.0. These are the values the
        // CSV and the result screen expect.
        facade.insertOctoBalanceUpperBodyTest(new OctoBalanceUpperBodyObject(null, user, 50f, 80f,
                sides(Categories.TEST_SIDE_A, Categories.TEST_SIDE_M), reaches(60f, 40f, 40f, 45f), null,
                Utils.stability.GOOD, Utils.stability.BAD), user);
        // One extra-values map, reused by both lower body tests.
        HashMap<Categories, OctoBalanceExtraValuesObject> extra = new HashMap<Categories, OctoBalanceExtraValuesObject>();
        extra.put(Categories.TEST_SIDE_M, new OctoBalanceExtraValuesObject(null, Categories.TEST_SIDE_M,
                null, null, list(1, 2, 0), list(0, 1, 1)));
        // With both lengths 100, the percentages equal the reaches, so the CSV shows 70.0 and
        // 80.0.
        facade.insertOctoBalanceLowerBodyTest(new OctoBalanceLowerBodyObject(null, user, 100f, 100f,
                sides(Categories.TEST_SIDE_M), reaches(70f, 80f), extra, null), user);
        facade.insertOctoBalanceLowerBodyTest(new OctoBalanceLowerBodyObject(null, user, 100f, 100f,
                sides(Categories.TEST_SIDE_M), reaches(90f, 95f), extra, null), user);
        // Here the first value is the left one: the CSV lists 150.0 under the left average.
        facade.insertSingleLegHopTest(new SingleLegHopObject(null, null, 150f, 140f, null), user);
    }

    @Test
    public void listShowsTheUsersTestsFilteredByTypeAndDates() throws Exception {
        Activity home = launch();
        click(withText(home, "Tests realizados"));
        Activity screen = follow(home, CompletedTestsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.activity_user_list_listView);
        // Eight rows: the current user's tests only, without the other user's hop test.
        assertEquals(8, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the first stored ankle test, so the list keeps insertion order.
        assertEquals("Ankle Test", text(row, R.id.test_list_item_name));
        // The list shows dates day-month-year, unlike the CSV's year-first form.
        assertTrue(text(row, R.id.test_list_item_date).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        Spinner spinner = (Spinner) screen.findViewById(R.id.spinner_activity_completed_tests);
        // Positions 5 and 1 each pick a type with two stored tests here; position 0 removes the
        // type filter.
        spinner.setSelection(5);
        // The spinner's selection callback is posted, so the looper is drained before counting.
        idle();
        assertEquals(2, list.getCount());
        spinner.setSelection(1);
        idle();
        assertEquals(2, list.getCount());
        spinner.setSelection(0);
        idle();
        assertEquals(8, list.getCount());

        // A from-date of tomorrow hides everything and today brings everything back. A to-date of
        // tomorrow keeps all, but a to-date of today hides all, so the upper bound excludes tests
        // taken earlier today.
        pickDay(screen, R.id.button_select_from_date_activity_completed_tests, 1);
        assertEquals(0, list.getCount());
        pickDay(screen, R.id.button_select_from_date_activity_completed_tests, 0);
        assertEquals(8, list.getCount());
        pickDay(screen, R.id.button_select_to_date_activity_completed_tests, 1);
        assertEquals(8, list.getCount());
        pickDay(screen, R.id.button_select_to_date_activity_completed_tests, 0);
        assertEquals(0, list.getCount());

        // A new instance starts without the filters picked above and lists all eight again.
        Activity reopened = start(new Intent(context(), CompletedTestsActivity.class));
        assertEquals(8, ((ListView) reopened.findViewById(R.id.activity_user_list_listView)).getCount());
    }

    @Test
    public void eachTestOpensItsResult() throws Exception {
        Activity screen = start(new Intent(context(), CompletedTestsActivity.class));
        // First value of each row in list order: two ankle, SLS, step, upper body, two lower body
        // and the hop test.
        List<String> expected = Arrays.asList("10.0", "13.0", "1", "1", "75.0", "70.0", "90.0", "150.0");
        assertEquals(expected, openAll(screen));
    }

    @Test
    public void deleteRemovesExactlyThatTest() throws Exception {
        Activity screen = start(new Intent(context(), CompletedTestsActivity.class));
        // After row 1 goes, the rows shift up, so position 4 is then the first lower body test
        // (70.0), not the upper body one.
        delete(screen, 1);
        delete(screen, 4);
        assertEquals(Arrays.asList("10.0", "1", "1", "75.0", "90.0", "150.0"), openAll(screen));
    }

    @Test
    public void exportWritesTheCsvAndOffersItByEmail() throws Exception {
        Activity screen = start(new Intent(context(), CompletedTestsActivity.class));
        click(withText(screen, "Exportar CSV"));

        // The export writes to CyMO/CSV/data.csv under external storage.
        File csv = new File(Environment.getExternalStorageDirectory(), "CyMO/CSV/data.csv");
        // Split on line feeds, so the step comment's second line becomes a line of its own.
        String[] lines = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8).split("\n");
        // Every entry is a regular expression: DATE matches any timestamp, and .* skips the long
        // headers. The user row is quoted because of the comma in the name, and the other user's
        // test is absent.
        String[] expected = {
                "Nombre,Fecha Nac.,Sexo,Longitud Brazo Izq.,Longitud Brazo Dcho.,Longitud Pierna Izq.,Longitud Pierna Dcha.",
                "\"Ana, M.\",01 ene 1990,Mujer,-1.0,-1.0,-1.0,-1.0",
                "ANKLE TEST", "Fecha,Tobillo Izq., Tobillo Dcho.", DATE + ",10.0,12.0", DATE + ",13.0,14.0",
                "SLS TEST", "Fecha,Tobillo Izq.,.*,Comentarios", DATE + ",1,2,3,4,Sí,5,6,7,8,No,\"Bien\"",
                "STEP TEST", "Fecha,Cadera Izq.,.*,Comentarios", DATE + ",2,1,No,4,3,Sí,\"Bien, sin dolor", "repetir\"",
                "OCTOBALANCE UPPER BODY TEST", "Fecha,Estabilidad Hombro,.*", DATE + ",Buena,Mala,A,75.0,80.0,M,50.0,90.0",
                "OCTOBALANCE LOWER BODY TEST", "Fecha,Lado,Valor Izq.,Valor Dcha.", DATE + ",M,70.0,80.0", DATE + ",M,90.0,95.0",
                "SINGLE LEG HOP TEST", "Fecha,Media lado Izq.,Media lado Dcho.", DATE + ",150.0,140.0"};
        // Comparing counts first makes a missing or extra line fail before the line-by-line
        // checks.
        assertEquals(expected.length, lines.length);
        for (int i = 0; i < expected.length; i++) {
            assertTrue(lines[i], lines[i].matches(expected[i]));
        }

        // After writing, the export starts a chooser that wraps an email intent carrying the file.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        // The attachment is a file URI of the same CSV.
        assertEquals(Uri.fromFile(csv), email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void pickDay(Activity screen, int button, int daysFromToday) {
        // 0 is today and 1 tomorrow; Calendar.add rolls the day over into the next month or year.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar's zero-based month goes straight to pickDate, which expects the same.
        pickDate(screen, button, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    private void delete(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.activity_user_list_listView);
        int count = list.getCount();
        // No row view is passed, so the screen's listener must not need one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks for confirmation with this message first.
        assertEquals("¿Quieres borrar el test?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The list reloads right after the confirmation.
        assertEquals(count - 1, list.getCount());
    }

    /** Opens every listed test, in list order, and reads its first value on its result screen. */
    private List<String> openAll(Activity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.activity_user_list_listView);
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Runs the item listener, which starts the row's result screen.
            list.performItemClick(null, i, list.getItemIdAtPosition(i));
            // peek leaves the intent queued, so follow below can consume and check it.
            Intent intent = shadowOf(screen).peekNextStartedActivity();
            // Single leg hop is the default; the chain below replaces it for the other types. Both
            // OctoBalance types open the same result screen.
            int value = R.id.single_leg_hop_result_left_value;
            Class<? extends Activity> expected = SingleLegHopResultActivity.class;
            if (intent.getComponent().getClassName().equals(LegMotionAnkleResult.class.getName())) {
                value = R.id.leg_motion_ankle_result_left_value;
                expected = LegMotionAnkleResult.class;
            } else if (intent.getComponent().getClassName().equals(LegMotionSLSResult.class.getName())) {
                value = R.id.leg_motion_sls_result_ankle_left;
                expected = LegMotionSLSResult.class;
            } else if (intent.getComponent().getClassName().equals(LegMotionStepResult.class.getName())) {
                value = R.id.leg_motion_step_result_shoulder_left;
                expected = LegMotionStepResult.class;
            } else if (intent.getComponent().getClassName().equals(OctoBalanceResultActivity.class.getName())) {
                value = R.id.octo_balance_result_left_value;
                expected = OctoBalanceResultActivity.class;
            }
            Activity result = follow(screen, expected);
            values.add(text(result, value));
        }
        // Each click started exactly one screen, so nothing is left in the queue.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return values;
    }

    private static ArrayList<Integer> list(Integer... values) {
        return new ArrayList<Integer>(Arrays.asList(values));
    }

    private static ArrayList<Categories> sides(Categories... sides) {
        return new ArrayList<Categories>(Arrays.asList(sides));
    }

    /** Left and right reach of each side, in the order of sides(). */
    private static HashMap<Categories, Float[]> reaches(Float... values) {
        // Two values mean side M alone; four mean side A then side M, matching the sides() lists
        // above. For example, reaches(60f, 40f, 40f, 45f) gives A {60, 40} and M {40, 45}.
        Categories[] order = values.length == 2 ? new Categories[] {Categories.TEST_SIDE_M}
                : new Categories[] {Categories.TEST_SIDE_A, Categories.TEST_SIDE_M};
        HashMap<Categories, Float[]> reaches = new HashMap<Categories, Float[]>();
        for (int i = 0; i < order.length; i++) {
            reaches.put(order[i], new Float[] {values[2 * i], values[2 * i + 1]});
        }
        return reaches;
    }
}
