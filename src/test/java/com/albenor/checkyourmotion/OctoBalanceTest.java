/*
 * Exercises the OctoBalance flows under Robolectric. A lengths screen takes limb lengths, a
 * checklist picks the sides, and a pager holds one page of three reaches per side in a fixed order
 * plus a closing page. Confirming opens a result screen with a spinner of sides, scaled bars, a
 * difference and a plot of past tests. DatabaseFacade seeds reference values, earlier tests and
 * stored lengths before a flow and reads the saved test back after it. That way stored and shown
 * numbers can be traced from the typed reaches. Helpers navigate by following each started intent
 * and must be called in screen order.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.albenor.checkyourmotion.activities.CheckListActivity;
import com.albenor.checkyourmotion.activities.DecimalDigitsMinMaxInputFilter;
import com.albenor.checkyourmotion.activities.OctoBalanceResultActivity;
import com.albenor.checkyourmotion.activities.OctoBalanceSelectActivity;
import com.albenor.checkyourmotion.activities.OctoBalanceUpperBodyActivity;
import com.albenor.checkyourmotion.activities.OctoBalanceUpperBodyPagerActivity;
import com.albenor.checkyourmotion.activities.SelectTestActivity;
import com.albenor.checkyourmotion.camera.CustomCameraFragmentActivity;
import com.albenor.checkyourmotion.model.BasicTest;
import com.albenor.checkyourmotion.model.OctoBalanceExtraValuesObject;
import com.albenor.checkyourmotion.model.OctoBalanceUpperBodyObject;
import com.albenor.checkyourmotion.model.ReferenceValues;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils.Categories;
import com.albenor.checkyourmotion.utilities.Utils.stability;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OctoBalanceTest extends AppTest {

    /**
     * Three reach fields per side, in the order reach() types them. reach() tells the sides apart
     * by comparing against these array objects, so callers must pass LEFT or RIGHT themselves,
     * never a copy.
     */
    private static final int[] LEFT = {R.id.edit_text_left_side_med_1, R.id.edit_text_left_side_med_2, R.id.edit_text_left_side_med_3};
    private static final int[] RIGHT = {R.id.edit_text_right_side_med_1, R.id.edit_text_right_side_med_2, R.id.edit_text_right_side_med_3};

    /**
     * A fresh facade per test instance, built on the test context, used to seed data before a flow
     * and read results after it.
     */
    private final DatabaseFacade db = new DatabaseFacade(context());

    @Test
    public void upperBodyTestIsStoredAndShown() throws Exception {
        long user = currentUser("Ana", User.Gender.GENDER_FEMALE);
        ReferenceValues ref = db.getReferenceValues();
        // Only side A gets a reference of 70 here. Side M gets none in this test, and its bars
        // later hide the marker.
        ref.getValuesUpperBody().set(Categories.TEST_SIDE_A.value, 70f);
        db.insertReferenceValues(ref);
        // An earlier test with lengths 50 and 60 and side A reaches 30.5 and 48.6; it feeds the
        // plot averages at the end. upperBody takes left before right.
        db.insertOctoBalanceUpperBodyTest(upperBody(user, 50f, 60f, Categories.TEST_SIDE_A, 30.5f, 48.6f), user);

        // M is ticked before A, yet page 0 is A: pages follow a fixed side order, not the order of
        // ticking.
        Activity pager = pager("Tren superior", "50", "60", R.id.checkBoxM, R.id.checkBoxA);
        View a = page(pager, 0);
        assertEquals("Posición Anterior (A)", text(a, R.id.text_view_fragment_octo_balance));
        // An empty field and a 0 both drop out of the average: (30 + 33) / 2 = 31.5 and (45 + 46)
        // / 2 = 45.5.
        assertEquals("31.5", reach(a, LEFT, "30", "", "33"));
        assertEquals("45.5", reach(a, RIGHT, "45", "0", "46"));
        click(a.findViewById(R.id.buttonright));
        View m = page(pager, 1);
        assertEquals("Posición Medial (M)", text(m, R.id.text_view_fragment_octo_balance));
        // (32 + 33 + 33) / 3 = 32.67 shows as 32.7, and a whole average shows with no decimal, as
        // 42.
        assertEquals("32.7", reach(m, LEFT, "32", "33", "33"));
        assertEquals("42", reach(m, RIGHT, "42"));
        click(m.findViewById(R.id.buttonright));
        // The shoulder stability choice sits on the closing page. Trunk is left untouched and
        // comes out as Buena.
        click(pager.findViewById(R.id.radiobutton_bad_stability_shoulder));
        click(page(pager, 2).findViewById(R.id.buttonright));
        click(pager.findViewById(R.id.button_confirm_test));

        Activity result = follow(pager, OctoBalanceResultActivity.class);
        // The saved test's id reaches the result screen through this intent extra.
        OctoBalanceUpperBodyObject stored = db.getOctoBalanceUpperBodyObject(result.getIntent().getLongExtra("TAG_OCTO_BALANCE_ID", -1));
        assertEquals(Arrays.asList(Categories.TEST_SIDE_A, Categories.TEST_SIDE_M), stored.getValueNames());
        // Reaches are stored as a percentage of limb length: 31.5 / 50 = 63 and 45.5 / 60 = 75.83.
        // Side M's 65.4 is 32.7 / 50, so the stored value comes from the one-decimal average, not
        // from 32.67.
        assertEquals(63f, stored.getValues().get(Categories.TEST_SIDE_A)[0], 0.01);
        assertEquals(75.83f, stored.getValues().get(Categories.TEST_SIDE_A)[1], 0.01);
        assertEquals(65.4f, stored.getValues().get(Categories.TEST_SIDE_M)[0], 0.01);
        // The lengths typed on the first screen are saved on the user.
        assertEquals("50.0 60.0", db.getUser(user).getLeftArmLength() + " " + db.getUser(user).getRightArmLength());

        assertEquals("Mala Buena", text(result, R.id.octo_balance_result_shoulder_stability, R.id.octo_balance_result_trunk_stability));
        // The difference is taken against the larger side: (75.83 - 63) / 75.83 = 16.9%.
        assertEquals("63.0 blue, 75.8 blue, 16.9% red", bars(result, 0));
        float right = result.findViewById(R.id.octo_balance_result_right_bar).getLayoutParams().height;
        // Bar heights keep the ratio of the two values, 63 / 75.8, within 0.02, with the larger
        // right bar as the scale.
        assertEquals(63 / 75.8, result.findViewById(R.id.octo_balance_result_left_bar).getLayoutParams().height / right, 0.02);
        View marker = result.findViewById(R.id.octo_result_reference_value_bar);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals("70.0", text(result, R.id.octo_balance_reference_value_text));
        // The reference marker is raised from the bottom by 70 / 75.8 of the right bar's height,
        // the larger bar for this side.
        assertEquals(70 / 75.8, ((RelativeLayout.LayoutParams) marker.getLayoutParams()).bottomMargin / right, 0.02);
        // Side M: 42 / 60 = 70 on the right against 65.4, a (70 - 65.4) / 70 = 6.6% difference.
        assertEquals("65.4 red, 70.0 red, 6.6% red", bars(result, 1));
        assertEquals(View.GONE, marker.getVisibility());

        // Side A is selected again before swapping, so the averages below are side A's.
        bars(result, 0);
        click(result.findViewById(R.id.button_swap_fragment));
        // The earlier test counts as 30.5 / 50 = 61 and 48.6 / 60 = 81. The means with this test
        // are therefore (61 + 63) / 2 = 62 and (81 + 75.83) / 2 = 78.4.
        assertEquals("Media Izq.: 62 Media Dcha.: 78.4",
                text(result, R.id.text_view_average_octo_result_plot_left, R.id.text_view_average_octo_result_plot_right));
        // The user's two stored upper-body tests, whose dates the plot names as first and last.
        List<BasicTest> tests = db.getTestBasicData(user, null, null, "OctoBalanceUpperBody", false);
        assertEquals("Primer test: " + tests.get(0).getDate(), text(result, R.id.text_view_octo_result_plot_first_test));
        assertEquals("Último test: " + tests.get(1).getDate(), text(result, R.id.text_view_octo_result_plot_last_test));
    }

    @Test
    public void lowerBodyTestKeepsExtraValuesAndVideos() throws Exception {
        long user = currentUser("Luis", User.Gender.GENDER_MALE);
        ReferenceValues ref = db.getReferenceValues();
        // Reference 100 on lower-body side M; the camera screen must receive it as referencevalue
        // when recording on page M.
        ref.getValuesLowerBody().set(Categories.TEST_SIDE_M.value, 100f);
        db.insertReferenceValues(ref);
        // Leg lengths 80 and 90 with sides L and M ticked; page 0 turns out to be M and page 1 is
        // L.
        Activity pager = pager("Tren inferior", "80", "90", R.id.checkBoxL, R.id.checkBoxM);

        View m = page(pager, 0);
        reach(m, LEFT, "60");
        reach(m, RIGHT, "72.9");
        // In the extra-test dialog for side M, left ankle level 2, left hip level 1 and right knee
        // level 1 are chosen.
        click(withText(m, "Test adicional"));
        click(m.findViewById(R.id.radiogroup_fragment_lower_body_extra_ankle_left_2));
        click(m.findViewById(R.id.radiogroup_fragment_lower_body_extra_hip_left_1));
        click(m.findViewById(R.id.radiogroup_fragment_lower_body_extra_knee_right_1));
        click(m.findViewById(R.id.image_button_record_video_octo_balance_extra_left));
        // The left video is recorded with the camera screen and the right one picked from the
        // gallery. Each must enable its play button.
        String recorded = record(pager);
        View play = m.findViewById(R.id.image_button_play_video_octo_balance_extra_left);
        assertTrue(play.isEnabled());
        click(play);
        assertEquals(Uri.parse("file://" + recorded), shadowOf(pager).getNextStartedActivity().getData());
        click(m.findViewById(R.id.image_button_record_video_octo_balance_extra_right));
        String picked = pick(pager);
        assertTrue(m.findViewById(R.id.image_button_play_video_octo_balance_extra_right).isEnabled());
        // Back dismisses the dialog, which is then reopened and accepted before moving on.
        pager.onBackPressed();
        idle();
        click(withText(m, "Test adicional"));
        click(withText(m, "Aceptar"));
        click(m.findViewById(R.id.buttonright));

        View l = page(pager, 1);
        reach(l, LEFT, "64");
        reach(l, RIGHT, "81");
        click(withText(l, "Test adicional"));
        // A new page starts with level 0 selected, not with page M's choices.
        assertTrue(checked(l, R.id.radiogroup_fragment_lower_body_extra_ankle_left_0));
        click(l.findViewById(R.id.image_button_record_video_octo_balance_extra_left));
        // Recording on page L is started and then cancelled, so side L keeps no left video.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        shadowOf(pager).receiveResult(shadowOf(pager).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        click(l.findViewById(R.id.radiogroup_fragment_lower_body_extra_knee_left_2));
        click(withText(l, "Aceptar"));
        // Going back to page M must show its extra choices still set after page L's were made.
        click(l.findViewById(R.id.buttonleft));
        click(withText(m, "Test adicional"));
        assertTrue(checked(m, R.id.radiogroup_fragment_lower_body_extra_ankle_left_2));
        assertTrue(checked(m, R.id.radiogroup_fragment_lower_body_extra_knee_right_1));
        click(withText(m, "Aceptar"));
        click(m.findViewById(R.id.buttonright));
        click(l.findViewById(R.id.buttonright));
        click(pager.findViewById(R.id.button_confirm_test));

        Activity result = follow(pager, OctoBalanceResultActivity.class);
        // The typed leg length 80 is stored on the user.
        assertEquals(80f, db.getUser(user).getLeftLegLength(), 0);
        OctoBalanceExtraValuesObject lateral = db.getOctoBalanceLowerBodyObject(result.getIntent().getLongExtra("TAG_OCTO_BALANCE_ID", -1))
                .getExtraValues().get(Categories.TEST_SIDE_L);
        // Side L's left values run ankle, knee, hip: only the knee was set, to 2. The cancelled
        // recording leaves its path null.
        assertEquals(Arrays.asList(0, 2, 0), lateral.getValuesLeft());
        assertNull(lateral.getVideoPathLeft());
        // Spinner position 0 is side M: 60 / 80 = 75 and 72.9 / 90 = 81, a (81 - 75) / 81 = 7.4%
        // difference.
        assertEquals("75.0 blue, 81.0 blue, 7.4% red", bars(result, 0));
        click(result.findViewById(R.id.button_swap_fragment));
        // The plot lists side M's extra levels, ankle, knee and hip for each side, as chosen on
        // its page.
        assertEquals("2 0 1 0 1 0", text(result, R.id.octo_result_plot_ankle_left, R.id.octo_result_plot_knee_left, R.id.octo_result_plot_hip_left,
                R.id.octo_result_plot_ankle_right, R.id.octo_result_plot_knee_right, R.id.octo_result_plot_hip_right));
        // Side M's recorded and picked videos must both play from the result plot.
        click(result.findViewById(R.id.image_button_play_video_left_octo_balance_result_plot));
        assertEquals(Uri.parse("file://" + recorded), shadowOf(result).getNextStartedActivity().getData());
        click(result.findViewById(R.id.image_button_play_video_right_octo_balance_result_plot));
        assertEquals(Uri.parse("file://" + picked), shadowOf(result).getNextStartedActivity().getData());

        // A new pager started from the same intent must open with no video on its first page.
        View next = page(start(pager.getIntent()), 0);
        click(withText(next, "Test adicional"));
        assertFalse(next.findViewById(R.id.image_button_play_video_octo_balance_extra_left).isEnabled());
    }

    @Test
    public void storedLengthsComeBackLockedWithRepeatAndContinue() throws Exception {
        long id = currentUser("Eva", User.Gender.GENDER_FEMALE);
        User user = db.getUser(id);
        user.setLeftLegLength(80f);
        user.setRightLegLength(90f);
        db.updateUser(user);
        Activity lengths = open("Tren inferior");
        EditText left = lengths.findViewById(R.id.edit_text_left_arm);
        // Stored leg lengths fill the lengths screen locked, and the screen reuses the arm field
        // ids for legs.
        assertEquals("Introduce la longitud de las piernas", text(lengths, R.id.text_view_insert_length));
        assertEquals("80.0 false", left.getText() + " " + left.isEnabled());
        View measure = lengths.findViewById(R.id.linear_layout_octo_balance_measure);
        assertEquals(View.VISIBLE, measure.getVisibility());

        // Continuing with the stored lengths sends type LB and both lengths under the arm-named
        // extras.
        click(withText(measure, "Siguiente"));
        Intent next = shadowOf(lengths).getNextStartedActivity();
        assertEquals("LB 80.0 90.0", next.getStringExtra("OctoBalanceType") + " " + next.getFloatExtra("OctoBalanceLeftArm", 0)
                + " " + next.getFloatExtra("OctoBalanceRightArm", 0));

        // Repeat unlocks the field. It is cleared so that the typed 85 replaces 80.0.
        click(withText(measure, "Repetir medida"));
        assertTrue(left.isEnabled());
        left.setText("");
        type(left, "85");
        // The footer has its own Siguiente, separate from the one in the measure layout.
        click(withText(lengths.findViewById(R.id.linear_layout_octo_balance_footer), "Siguiente"));
        assertEquals(85f, follow(lengths, CheckListActivity.class).getIntent().getFloatExtra("OctoBalanceLeftArm", 0), 0);

        // With no stored arm lengths, the upper-body screen starts empty and save waits for both
        // sides.
        Activity arms = open("Tren superior");
        View save = arms.findViewById(R.id.button_save_length);
        type(arms.findViewById(R.id.edit_text_left_arm), "63");
        assertFalse(save.isEnabled());
        type(arms.findViewById(R.id.edit_text_right_arm), "64");
        click(save);
        Intent sent = follow(arms, CheckListActivity.class).getIntent();
        assertEquals("63.0 64.0", sent.getFloatExtra("OctoBalanceLeftArm", 0) + " " + sent.getFloatExtra("OctoBalanceRightArm", 0));
    }

    @Test
    public void sidesAndReachesOutliveRecreation() throws Exception {
        currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity lengths = open("Tren superior");
        type(lengths.findViewById(R.id.edit_text_left_arm), "100");
        type(lengths.findViewById(R.id.edit_text_right_arm), "100");
        click(withText(lengths, "Siguiente"));
        // The checklist is built by hand from the started intent so that it can be recreated.
        ActivityController<CheckListActivity> check = Robolectric.buildActivity(CheckListActivity.class,
                shadowOf(lengths).getNextStartedActivity()).setup();
        click(check.get().findViewById(R.id.checkBoxM));
        click(check.get().findViewById(R.id.checkBoxA));
        // Ticks must survive recreation, so accept stays enabled.
        check.recreate();
        View accept = check.get().findViewById(R.id.activity_checklist_accept);
        assertTrue(accept.isEnabled());
        click(accept);
        Intent sides = shadowOf(check.get()).getNextStartedActivity();
        // Sides go out in a fixed order, A before M, though M was ticked first.
        assertArrayEquals(new int[] {Categories.TEST_SIDE_A.value, Categories.TEST_SIDE_M.value}, sides.getIntArrayExtra("checkList"));

        ActivityController<OctoBalanceUpperBodyPagerActivity> pager = Robolectric.buildActivity(OctoBalanceUpperBodyPagerActivity.class, sides).setup();
        // page() finds pages by their laid-out position, so the pager must be laid out before the
        // first lookup.
        idle();
        reach(page(pager.get(), 0), LEFT, "30");
        reach(page(pager.get(), 0), RIGHT, "40");
        click(page(pager.get(), 0).findViewById(R.id.buttonright));
        reach(page(pager.get(), 1), LEFT, "50");
        reach(page(pager.get(), 1), RIGHT, "60");
        click(page(pager.get(), 1).findViewById(R.id.buttonright));
        click(page(pager.get(), 2).findViewById(R.id.buttonright));
        // Recreating after all pages are filled must keep the reaches for the confirm.
        pager.recreate();
        idle();
        click(pager.get().findViewById(R.id.button_confirm_test));
        Activity result = follow(pager.get(), OctoBalanceResultActivity.class);
        // Lengths of 100 make the reaches the percentages: (40 - 30) / 40 = 25% and (60 - 50) / 60
        // = 16.7%.
        assertEquals("30.0 red, 40.0 red, 25% red", bars(result, 0));
        assertEquals("50.0 red, 60.0 red, 16.7% red", bars(result, 1));
    }

    @Test
    public void barColoursAndDifferenceFollowEachSidesLimits() throws Exception {
        long user = currentUser("Ana", User.Gender.GENDER_FEMALE);
        // Lengths of 100 keep each value as given, and the four sides sit at different gaps.
        long id = db.insertOctoBalanceUpperBodyTest(upperBody(user, 100f, 100f, Categories.TEST_SIDE_A, 57.9f, 60f,
                Categories.TEST_SIDE_M, 72f, 71.9f, Categories.TEST_SIDE_PM, 88f, 84.9f, Categories.TEST_SIDE_PL, 90f, 86.4f), user);
        // Started with no test type, which the result takes as upper body.
        Intent intent = new Intent(context(), OctoBalanceResultActivity.class).putExtra("TAG_OCTO_BALANCE_ID", id);
        Activity result = start(intent);
        // Limits differ per side. A 3.5% gap is red on A and PM ((88 - 84.9) / 88), while 4% is
        // black on PL and 0.1% is black on M. Bar colours also switch at each side's own value.
        assertEquals("57.9 red, 60.0 blue, 3.5% red", bars(result, 0));
        assertEquals("72.0 blue, 71.9 red, 0.1% black", bars(result, 1));
        assertEquals("88.0 blue, 84.9 red, 3.5% red", bars(result, 2));
        assertEquals("90.0 blue, 86.4 blue, 4% black", bars(result, 3));

        // On a phone below API 16 the spinner is built on the first layout pass only, too.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set through reflection and restored before the assertion, so a failing assert
        // cannot leave it changed for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        // Built without setup so that the layout listener can be fired by hand.
        result = Robolectric.buildActivity(OctoBalanceResultActivity.class, intent).create().start().resume().get();
        ViewTreeObserver layout = result.findViewById(R.id.octo_balance_result_linear_layout_bars).getViewTreeObserver();
        Spinner spinner = result.findViewById(R.id.octo_balance_result_spinner);
        layout.dispatchOnGlobalLayout();
        Object adapter = spinner.getAdapter();
        // The second layout pass must keep the adapter from the first.
        layout.dispatchOnGlobalLayout();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertSame(adapter, spinner.getAdapter());
    }

    @Test
    public void lengthAndReachFieldsTakeUpToThreeDigitsOneDecimalBelow200() {
        // A bare EditText carrying only the filter, so no screen is needed.
        EditText field = new EditText(context());
        field.setFilters(new InputFilter[] {new DecimalDigitsMinMaxInputFilter(0f, 200f)});
        // Pairs of typed and kept text. A second decimal, a fourth digit and any digit reaching
        // 200 or more are refused. After a leading 0, only a decimal point is taken, and a comma
        // also works as the separator.
        String[][] typedAndKept = {{"12.55", "12.5"}, {"1234", "123"}, {"250", "25"}, {"200", "20"}, {"199.9", "199.9"},
                {"0512", "0"}, {"0.5", "0.5"}, {"19,55", "19,5"}};
        for (String[] entry : typedAndKept) {
            field.setText("");
            type(field, entry[0]);
            // The typed text is the failure message, naming the case that broke.
            assertEquals(entry[0], entry[1], field.getText().toString());
        }
    }

    /** Takes "Hacer vídeo" in the video dialog and records with the app's camera screen; gives back the file. */
    private static String record(Activity pager) throws Exception {
        installCamera();
        // Item 0 of the video dialog opens the app's camera screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Activity camera = follow(pager, CustomCameraFragmentActivity.class);
        // The camera screen receives the page's reference value, the 100 set for lower-body side
        // M.
        assertEquals(100f, camera.getIntent().getFloatExtra("referencevalue", 0), 0);
        shoot(camera);
        // The first take is discarded with cancel. The second is accepted, which must finish the
        // camera screen.
        click(camera.findViewById(R.id.image_button_video_cancel));
        shoot(camera);
        click(camera.findViewById(R.id.image_button_video_accept));
        assertTrue(camera.isFinishing());
        // The camera's own result code goes back to the pager on the camera's intent, as its
        // activity result.
        shadowOf(pager).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), null);
        return camera.getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
    }

    private static void shoot(Activity camera) {
        // Preview first, then one tap starts and one stops recording, after which the screen holds
        // a VideoView.
        showPreview(camera);
        click(camera.findViewById(R.id.ButtonRec));
        click(camera.findViewById(R.id.ButtonRec));
        assertNotNull(camera.findViewById(R.id.VideoView));
    }

    /** Takes the gallery in the video dialog and picks a video there; gives back the app's copy. */
    private static String pick(Activity pager) throws Exception {
        // Item 1 of the dialog must start a pick request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent intent = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        // A 3-byte cache file is the picked video, and the resolver answers the picked URI with
        // its path in the DATA column.
        File video = new File(context().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        Uri uri = Uri.parse("content://gallery/video/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{video.getPath()}});
        shadowOf(context().getContentResolver()).setCursor(uri, cursor);
        shadowOf(pager).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The pager copies the file into its external pictures folder under the same name. A
        // length of 3 shows the copy was made, and its path is what the play buttons must open.
        File copy = new File(pager.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "clip.mp4");
        assertEquals(3, copy.length());
        return copy.getPath();
    }

    private static boolean checked(View root, int id) {
        return ((android.widget.RadioButton) root.findViewById(id)).isChecked();
    }

    private static Activity open(String body) throws Exception {
        // Walks home, then Nuevo test, then OctoBalance, then the body part. It ends on the
        // lengths screen, which serves both bodies.
        Activity home = launch();
        click(withText(home, "Nuevo test"));
        Activity menu = follow(home, SelectTestActivity.class);
        click(withText(menu, "OctoBalance"));
        Activity select = follow(menu, OctoBalanceSelectActivity.class);
        click(withText(select, body));
        return follow(select, OctoBalanceUpperBodyActivity.class);
    }

    private static Activity pager(String body, String left, String right, int... sides) throws Exception {
        Activity lengths = open(body);
        type(lengths.findViewById(R.id.edit_text_left_arm), left);
        type(lengths.findViewById(R.id.edit_text_right_arm), right);
        click(withText(lengths, "Siguiente"));
        Activity check = follow(lengths, CheckListActivity.class);
        View accept = check.findViewById(R.id.activity_checklist_accept);
        // Accept stays disabled until sides are ticked, then opens the pager for the chosen sides.
        assertFalse(accept.isEnabled());
        for (int side : sides) {
            click(check.findViewById(side));
        }
        assertTrue(accept.isEnabled());
        click(accept);
        return follow(check, OctoBalanceUpperBodyPagerActivity.class);
    }

    /** The pager's page at this position (pages sit side by side, one pager width apart). */
    private static View page(Activity pager, int position) {
        ViewGroup viewPager = pager.findViewById(R.id.pager);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            // A page is identified by its left edge, position times the pager width, rather than
            // by its child index. This only works once the pager is laid out; otherwise no page
            // matches.
            if (viewPager.getChildAt(i).getLeft() == position * viewPager.getWidth()) {
                return viewPager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Types the reaches of one side of a page and gives back the average shown. */
    private static String reach(View page, int[] fields, String... reaches) {
        for (int i = 0; i < reaches.length; i++) {
            type(page.findViewById(fields[i]), reaches[i]);
        }
        // The side is decided by array identity, not by content.
        return text(page, fields == LEFT ? R.id.text_view_left_side_average : R.id.text_view_right_side_average);
    }

    /** Selects a side in the result's spinner; gives back the bars' values and colours and the difference. */
    private static String bars(Activity result, int position) {
        ((Spinner) result.findViewById(R.id.octo_balance_result_spinner)).setSelection(position);
        idle();
        TextView difference = result.findViewById(R.id.octo_balance_result_difference);
        // Format: left value and colour, right value and colour, then the difference and whether
        // its text is red.
        return text(result, R.id.octo_balance_result_left_value) + colour(result, R.id.octo_balance_result_left_bar) + ", "
                + text(result, R.id.octo_balance_result_right_value) + colour(result, R.id.octo_balance_result_right_bar) + ", "
                + difference.getText() + (difference.getCurrentTextColor() == RED ? " red" : " black");
    }

    private static String colour(Activity result, int bar) {
        int colour = color(result, bar);
        // Any colour other than RED or BLUE reads as ?, so an unexpected colour fails the string
        // comparison.
        return colour == RED ? " red" : colour == BLUE ? " blue" : " ?";
    }

    private static OctoBalanceUpperBodyObject upperBody(long user, float left, float right, Object... sideAndValues) {
        ArrayList<Categories> sides = new ArrayList<>();
        HashMap<Categories, Float[]> values = new HashMap<>();
        // sideAndValues holds triples of side, left value and right value; a count that is not a
        // multiple of three runs past the array. Values must be boxed Floats, hence the f suffixes
        // at the call sites.
        for (int i = 0; i < sideAndValues.length; i += 3) {
            sides.add((Categories) sideAndValues[i]);
            values.put((Categories) sideAndValues[i], new Float[] {(Float) sideAndValues[i + 1], (Float) sideAndValues[i + 2]});
        }
        // The constructor takes the right length before the left. Both stabilities are GOOD and
        // the id is null.
        return new OctoBalanceUpperBodyObject(null, user, right, left, sides, values, null, stability.GOOD, stability.GOOD);
    }
}
