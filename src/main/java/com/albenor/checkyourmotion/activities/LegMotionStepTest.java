/*
 * Collects one step test on a single form and saves it for the current user. recordVideo maps the
 * tapped button to a request code by its position in videoButtons and starts the capture, keeping
 * the target path. onActivityResult stores that path at the code's index, but only on RESULT_OK.
 * Save gathers the two values of each side, the two checkboxes and the comments, inserts the test,
 * and opens the step result screen with the new row id. The pending path is shared by the two
 * callbacks, so each result belongs to the latest capture.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.StepObject;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

/**
 * Reads the step values of each side (shoulder, hip), whether more than three repetitions were
 * done, a hip and a shoulder video of each side and comments, and stores them as a new step test.
 */
public class LegMotionStepTest extends Activity {

    /**
     * Each code is also an index into videoButtons and videoPaths, so all three must keep this
     * order.
     */
    private static final int REQUEST_VIDEO_LEFT_HIP = 0;
    private static final int REQUEST_VIDEO_RIGHT_HIP = 1;
    private static final int REQUEST_VIDEO_LEFT_SHOULDER = 2;
    private static final int REQUEST_VIDEO_RIGHT_SHOULDER = 3;

    /**
     * Ordered by Utils.StepPart: shoulder, hip.
     */
    private static int[] leftSideValues = {R.id.edit_text_step_shoulder_left, R.id.edit_text_step_hip_left};
    /**
     * Same order as leftSideValues, so each position means the same part on both sides.
     */
    private static int[] rightSideValues = {R.id.edit_text_step_shoulder_right, R.id.edit_text_step_hip_right};

    /**
     * The record buttons in the order of the request codes.
     */
    private static int[] videoButtons = {R.id.image_button_step_video_left_hip, R.id.image_button_step_video_right_hip,
            R.id.image_button_step_video_left_shoulder, R.id.image_button_step_video_right_shoulder};

    /**
     * Indexed by the request codes; a video keeps null until its recording is accepted.
     */
    private String[] videoPaths = new String[4];
    /**
     * Set by recordVideo and consumed by onActivityResult; starting a new capture overwrites it.
     */
    private String recordingPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leg_motion_step_test);
    }

    public void recordVideo(View view) {
        // Linear search from 0 for the tapped button. The right shoulder button, for example,
        // stops the loop at 3. The view must be one of videoButtons: any other id runs past the
        // end and throws ArrayIndexOutOfBoundsException.
        int requestCode = 0;
        while (videoButtons[requestCode] != view.getId()) {
            requestCode++;
        }
        recordingPath = Utils.startVideoCapture(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture keeps the earlier path, or null, for that video.
        if (resultCode == RESULT_OK) {
            videoPaths[requestCode] = recordingPath;
        }
    }

    public void Save(View view) {
        DatabaseFacade facade = new DatabaseFacade(this);

        boolean moreThanThreeLeft = ((CheckBox) findViewById(R.id.check_box_step_more_than_three_left)).isChecked();
        boolean moreThanThreeRight = ((CheckBox) findViewById(R.id.check_box_step_more_than_three_right)).isChecked();
        String comments = ((EditText) findViewById(R.id.edit_text_step_comments)).getText().toString();

        // The video paths go right before left, hip before shoulder.
        StepObject object = new StepObject(null, null, Utils.parseIntsFromEditTexts(this, leftSideValues),
                Utils.parseIntsFromEditTexts(this, rightSideValues), moreThanThreeLeft, moreThanThreeRight,
                videoPaths[REQUEST_VIDEO_RIGHT_HIP], videoPaths[REQUEST_VIDEO_LEFT_HIP],
                videoPaths[REQUEST_VIDEO_RIGHT_SHOULDER], videoPaths[REQUEST_VIDEO_LEFT_SHOULDER], null, comments);

        // With no id returned, no result screen opens and the form stays as it is.
        Long newId = facade.insertStepTest(object, Utils.getUserId(this));

        if (newId != null) {
            Intent intent = new Intent(this, LegMotionStepResult.class);
            intent.putExtra(Utils.TAG_LEG_MOTION_STEP_TEST_ID, newId);
            startActivity(intent);
        }
    }

    public void Cancel(View view) {
        // Closes the form without storing anything, as the back key does.
        super.onBackPressed();
    }
}
