/*
 * Drives the leg-motion screens end to end under Robolectric. Each test picks a screen from the
 * test menu, fills its fields and saves, then follows the started intent to the matching result
 * screen. It checks the values, colours, bar heights and video buttons that screen shows. Video
 * buttons are answered by handing the input screen a camera result directly. The camera screen is
 * checked through its activity lifecycle and with a shadow whose open always fails. The helpers
 * chain one screen to the next through the intent each one starts, so they must run in the order
 * the screens appear.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;

import com.albenor.checkyourmotion.activities.LegMotionAnkleResult;
import com.albenor.checkyourmotion.activities.LegMotionAnkleTest;
import com.albenor.checkyourmotion.activities.LegMotionSLSResult;
import com.albenor.checkyourmotion.activities.LegMotionSLSTest;
import com.albenor.checkyourmotion.activities.LegMotionSelectActivity;
import com.albenor.checkyourmotion.activities.LegMotionStepResult;
import com.albenor.checkyourmotion.activities.LegMotionStepTest;
import com.albenor.checkyourmotion.activities.SelectTestActivity;
import com.albenor.checkyourmotion.camera.CustomCameraFragmentActivity;
import com.albenor.checkyourmotion.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class LegMotionTest extends AppTest {

    @Test
    public void ankleTestShowsBarsAndThePlotOfTwoTests() throws Exception {
        // The returned user id is needed at the end to read the plot of this user's ankle tests.
        long user = currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity input = menu("Ankle Test", LegMotionAnkleTest.class);
        type(input.findViewById(R.id.edit_text_left_ankle), "10");
        type(input.findViewById(R.id.edit_text_right_ankle), "8");
        click(input.findViewById(R.id.button_save_length));
        Activity result = follow(input, LegMotionAnkleResult.class);
        // Left 10 is the larger side here, so the left bar fills the container and the right bar
        // is scaled to 8/10 of it.
        assertBars(result, 10, 8);
        assertEquals("10.0", text(result, R.id.leg_motion_ankle_result_left_value));
        assertEquals("8.0", text(result, R.id.leg_motion_ankle_result_right_value));
        // The gap between the sides, 10 - 8 = 2, is shown whole with its unit. At 2 cm both bars
        // and the text are red, while the 1 cm case below gives a blue bar and black text.
        assertEquals("2cm", text(result, R.id.leg_motion_ankle_result_difference));
        assertEquals(RED, color(result, R.id.leg_motion_ankle_result_left_bar));
        assertEquals(RED, color(result, R.id.leg_motion_ankle_result_right_bar));
        assertEquals(RED, textColor(result, R.id.leg_motion_ankle_result_difference));

        // The second ankle test is saved after this test date is set, so the user ends up with two
        // stored ankle tests for the plot.
        setTestDates("2020-01-02 03:04:05");
        input = menu("Ankle Test", LegMotionAnkleTest.class);
        type(input.findViewById(R.id.edit_text_left_ankle), "12.5");
        // Save stays disabled while only one side has a value.
        assertFalse(input.findViewById(R.id.button_save_length).isEnabled());
        type(input.findViewById(R.id.edit_text_right_ankle), "11.5");
        click(input.findViewById(R.id.button_save_length));
        result = follow(input, LegMotionAnkleResult.class);
        assertBars(result, 12.5f, 11.5f);
        // 12.5 - 11.5 = 1: a one-centimetre gap leaves the right bar blue and the difference text
        // black, unlike the 2 cm case above.
        assertEquals("1cm", text(result, R.id.leg_motion_ankle_result_difference));
        assertEquals(BLUE, color(result, R.id.leg_motion_ankle_result_right_bar));
        assertEquals(Color.BLACK, textColor(result, R.id.leg_motion_ankle_result_difference));

        // The expected plot values match the means of both tests to one decimal: (10 + 12.5) / 2 =
        // 11.25 and (8 + 11.5) / 2 = 9.75.
        assertPlot(result, user, "Ankle", "11.2", "9.8");
    }

    @Test
    public void slsTestStoresEachSideAndShowsItsResult() throws Exception {
        currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity input = menu("SLS Test", LegMotionSLSTest.class);
        // Fields are filled with 1 to 8 in this order, so each result view in shown must display
        // the number of its own position.
        int[] fields = {R.id.edit_text_sls_ankle_left, R.id.edit_text_sls_knee_left, R.id.edit_text_sls_hip_left,
                R.id.edit_text_sls_trunk_left, R.id.edit_text_sls_ankle_right, R.id.edit_text_sls_knee_right,
                R.id.edit_text_sls_hip_right, R.id.edit_text_sls_trunk_right};
        for (int i = 0; i < fields.length; i++) {
            type(input.findViewById(fields[i]), String.valueOf(i + 1));
        }
        // Only the left more-than-five box is ticked, which gives "Sí" on the left and "No" on the
        // right of the result.
        click(input.findViewById(R.id.check_box_sls_more_than_five_left));
        // A confirmed left recording keeps its path for the play check. The cancelled right one
        // must leave the right play button disabled on the result.
        String leftVideo = record(input, R.id.image_button_sls_video_left, Activity.RESULT_OK);
        record(input, R.id.image_button_sls_video_right, Activity.RESULT_CANCELED);
        type(input.findViewById(R.id.edit_text_sls_comments), "Bien");
        // The save button is found by its visible text, so a label change breaks this test.
        click(withText(input, "Guardar"));

        Activity result = follow(input, LegMotionSLSResult.class);
        int[] shown = {R.id.leg_motion_sls_result_ankle_left, R.id.leg_motion_sls_result_knee_left,
                R.id.leg_motion_sls_result_hip_left, R.id.leg_motion_sls_result_trunk_left,
                R.id.leg_motion_sls_result_ankle_right, R.id.leg_motion_sls_result_knee_right,
                R.id.leg_motion_sls_result_hip_right, R.id.leg_motion_sls_result_trunk_right};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(String.valueOf(i + 1), text(result, shown[i]));
        }
        assertEquals("Sí", text(result, R.id.leg_motion_sls_result_morethanfive_left));
        assertEquals("No", text(result, R.id.leg_motion_sls_result_morethanfive_right));
        assertEquals("Bien", text(result, R.id.leg_motion_sls_result_comments_view));
        assertPlays(result, R.id.image_button_activity_leg_motion_slsresult_left, leftVideo);
        assertFalse(result.findViewById(R.id.image_button_activity_leg_motion_slsresult_right).isEnabled());
    }

    @Test
    public void stepTestStoresEachSideAndShowsItsResult() throws Exception {
        currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity input = menu("Step Test", LegMotionStepTest.class);
        type(input.findViewById(R.id.edit_text_step_hip_left), "1");
        type(input.findViewById(R.id.edit_text_step_shoulder_left), "2");
        type(input.findViewById(R.id.edit_text_step_hip_right), "3");
        type(input.findViewById(R.id.edit_text_step_shoulder_right), "4");
        // Only the right box is ticked here, and the result shows it in the views whose ids read
        // morethanfive.
        click(input.findViewById(R.id.check_box_step_more_than_three_right));
        // There are three confirmed recordings and one cancelled one. Each confirmed path must
        // come back as that button's video, and the cancelled slot stays disabled.
        String leftHip = record(input, R.id.image_button_step_video_left_hip, Activity.RESULT_OK);
        String rightHip = record(input, R.id.image_button_step_video_right_hip, Activity.RESULT_OK);
        String leftShoulder = record(input, R.id.image_button_step_video_left_shoulder, Activity.RESULT_OK);
        record(input, R.id.image_button_step_video_right_shoulder, Activity.RESULT_CANCELED);
        type(input.findViewById(R.id.edit_text_step_comments), "Bien");
        click(withText(input, "Guardar"));

        Activity result = follow(input, LegMotionStepResult.class);
        assertEquals("1", text(result, R.id.leg_motion_step_result_hip_left));
        assertEquals("2", text(result, R.id.leg_motion_step_result_shoulder_left));
        assertEquals("3", text(result, R.id.leg_motion_step_result_hip_right));
        assertEquals("4", text(result, R.id.leg_motion_step_result_shoulder_right));
        assertEquals("No", text(result, R.id.leg_motion_step_result_morethanfive_left));
        assertEquals("Sí", text(result, R.id.leg_motion_step_result_morethanfive_right));
        assertEquals("Bien", text(result, R.id.leg_motion_step_result_comments_view));
        assertPlays(result, R.id.image_button_activity_leg_motion_stepresult_left_hip, leftHip);
        assertPlays(result, R.id.image_button_activity_leg_motion_stepresult_right_hip, rightHip);
        assertPlays(result, R.id.image_button_activity_leg_motion_stepresult_left_shoulder, leftShoulder);
        assertFalse(result.findViewById(R.id.image_button_activity_leg_motion_stepresult_right_shoulder).isEnabled());
    }

    @Test
    public void testsSavedWithNothingTypedShowZerosAndNoComments() throws Exception {
        currentUser("Ana", User.Gender.GENDER_FEMALE);
        // The input screens are started directly, skipping the menu, and saved untouched.
        Activity sls = start(new Intent(context(), LegMotionSLSTest.class));
        click(withText(sls, "Guardar"));
        Activity result = follow(sls, LegMotionSLSResult.class);
        // An empty field is stored and shown as 0, and an unticked box as No.
        assertEquals("0", text(result, R.id.leg_motion_sls_result_trunk_right));
        assertEquals("No", text(result, R.id.leg_motion_sls_result_morethanfive_left));
        // With no comment typed the whole footer is hidden, and with no video the play button is
        // disabled.
        assertEquals(View.GONE, result.findViewById(R.id.leg_motion_sls_result_footer_layout).getVisibility());
        assertFalse(result.findViewById(R.id.image_button_activity_leg_motion_slsresult_left).isEnabled());

        Activity step = start(new Intent(context(), LegMotionStepTest.class));
        click(withText(step, "Guardar"));
        result = follow(step, LegMotionStepResult.class);
        assertEquals("0", text(result, R.id.leg_motion_step_result_hip_left));
        assertEquals(View.GONE, result.findViewById(R.id.leg_motion_step_result_footer_layout).getVisibility());
        assertFalse(result.findViewById(R.id.image_button_activity_leg_motion_stepresult_left_hip).isEnabled());
    }

    @Test
    public void cameraRecordsAgainAfterItsScreenWasLeftWhileRecording() throws Exception {
        installCamera();
        ActivityController<CustomCameraFragmentActivity> camera = camera();
        // The first tap starts recording. The screen then goes through pause, stop, restart, start
        // and resume while still recording.
        click(camera.get().findViewById(R.id.ButtonRec));
        camera.pause().stop().restart().start().resume();
        // The preview is created again after the restart before the button is used.
        showPreview(camera.get());
        // Two more taps must start and stop a fresh recording, after which the video view exists.
        click(camera.get().findViewById(R.id.ButtonRec));
        click(camera.get().findViewById(R.id.ButtonRec));
        assertNotNull(camera.get().findViewById(R.id.VideoView));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraScreenClosesWhenTheCameraCannotBeOpened() throws Exception {
        ActivityController<CustomCameraFragmentActivity> camera = camera();
        // When opening fails, the screen is already finishing right after setup. It is then paused
        // and stopped to take it down the rest of its lifecycle.
        assertTrue(camera.get().isFinishing());
        camera.pause().stop();
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera {
        /**
         * Replaces Camera.open for tests that name this shadow in Config. Every call throws, so
         * the camera screen never gets a Camera.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** Opens the camera screen and creates its preview. */
    private static ActivityController<CustomCameraFragmentActivity> camera() {
        // setup() runs create, start and resume. EXTRA_OUTPUT names the file the screen is told to
        // record to.
        ActivityController<CustomCameraFragmentActivity> camera = Robolectric.buildActivity(CustomCameraFragmentActivity.class,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, "/v/sls.mp4")).setup();
        showPreview(camera.get());
        return camera;
    }

    /**
     * Walks from the test menu through Leg Motion to the leg-motion menu, whose button with this
     * label must start screen. Returns that started screen.
     */
    private static Activity menu(String button, Class<? extends Activity> screen) throws Exception {
        Activity tests = start(new Intent(context(), SelectTestActivity.class));
        click(withText(tests, "Leg Motion"));
        Activity legMotion = follow(tests, LegMotionSelectActivity.class);
        click(withText(legMotion, button));
        return follow(legMotion, screen);
    }

    /** Taps the record button and answers as the camera screen does. Returns the video's path. */
    private static String record(Activity activity, int button, int resultCode) {
        click(activity.findViewById(button));
        // The tap must have started the app's camera screen. Its intent carries the output path
        // the input screen chose before launching it.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomCameraFragmentActivity.class.getName(), camera.getComponent().getClassName());
        // The result is fed back on that same intent with no data, so any video the input screen
        // keeps comes from the path in the extra. RESULT_CANCELED must leave the slot without a
        // video.
        shadowOf(activity).receiveResult(camera, resultCode, null);
        // The path comes back even for a cancelled recording; callers then ignore it.
        return camera.getStringExtra(MediaStore.EXTRA_OUTPUT);
    }

    private static void assertPlays(Activity result, int button, String path) {
        // Tapping a play button must start a viewer for the file, typed as mp4 video.
        click(result.findViewById(button));
        Intent play = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file://" + path, play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    private static void assertBars(Activity result, float larger, float smaller) {
        // The bar container must already be laid out with a positive height, or the scaling check
        // below would compare zeros.
        int height = result.findViewById(R.id.leg_motion_ankle_result_linear_layout_bars).getHeight();
        assertTrue(height > 0);
        // Both callers pass the left side as the larger, so the left bar takes the full container
        // height. The right bar gets smaller / larger of it, cut to int: a 300 px container with
        // 10 and 8 gives 240.
        assertEquals(height, result.findViewById(R.id.leg_motion_ankle_result_left_bar).getLayoutParams().height);
        assertEquals((int) (smaller * height / larger),
                result.findViewById(R.id.leg_motion_ankle_result_right_bar).getLayoutParams().height);
    }
}
