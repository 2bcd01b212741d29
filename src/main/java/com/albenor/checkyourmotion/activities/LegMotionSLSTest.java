/*
 * Collects one SLS test on a single form and saves it for the current user. recordVideo starts a
 * capture for the tapped side and keeps the path it will be written to. onActivityResult files
 * that path under the side only when the recording comes back accepted. Save reads the four values
 * of each side, the two checkboxes and the comments, inserts the test, and opens the SLS result
 * screen with the new row id. The pending path is shared by the two callbacks, so each result is
 * paired with the capture started most recently.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.SLSObject;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

/**
 * Reads the SLS values of each side (ankle, knee, hip, trunk), whether more than five repetitions
 * were done, a video of each side and comments, and stores them as a new SLS test.
 */
public class LegMotionSLSTest extends Activity {

    /**
     * The codes are also the indexes into videoPaths, so they must stay 0 and 1.
     */
    private static final int REQUEST_VIDEO_LEFT = 0;
    private static final int REQUEST_VIDEO_RIGHT = 1;

    /**
     * Ordered by Utils.SLSPart: ankle, knee, hip, trunk.
     */
    private static int[] leftSideValues = {R.id.edit_text_sls_ankle_left, R.id.edit_text_sls_knee_left,
            R.id.edit_text_sls_hip_left, R.id.edit_text_sls_trunk_left};
    private static int[] rightSideValues = {R.id.edit_text_sls_ankle_right, R.id.edit_text_sls_knee_right,
            R.id.edit_text_sls_hip_right, R.id.edit_text_sls_trunk_right};

    /**
     * Indexed by the request codes; a side keeps null until its recording is accepted.
     */
    private String[] videoPaths = new String[2];
    /**
     * Set by recordVideo and read by onActivityResult; a second recordVideo before the first
     * result arrives overwrites it.
     */
    private String recordingPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leg_motion_sls_test);
    }

    public void recordVideo(View view) {
        // Any view other than the left button counts as the right side.
        int requestCode = view.getId() == R.id.image_button_sls_video_left ? REQUEST_VIDEO_LEFT : REQUEST_VIDEO_RIGHT;
        recordingPath = Utils.startVideoCapture(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed recording leaves the side's earlier path, or null, as it was.
        if (resultCode == RESULT_OK) {
            // requestCode is one of the two codes recordVideo passed to the capture, so it indexes
            // videoPaths directly.
            videoPaths[requestCode] = recordingPath;
        }
    }

    public void Save(View view) {
        DatabaseFacade facade = new DatabaseFacade(this);

        boolean moreThanFiveLeft = ((CheckBox) findViewById(R.id.check_box_sls_more_than_five_left)).isChecked();
        boolean moreThanFiveRight = ((CheckBox) findViewById(R.id.check_box_sls_more_than_five_right)).isChecked();
        String comments = ((EditText) findViewById(R.id.edit_text_sls_comments)).getText().toString();

        // The right video path goes before the left one in this constructor.
        SLSObject object = new SLSObject(null, null, Utils.parseIntsFromEditTexts(this, leftSideValues),
                Utils.parseIntsFromEditTexts(this, rightSideValues), moreThanFiveLeft, moreThanFiveRight,
                videoPaths[REQUEST_VIDEO_RIGHT], videoPaths[REQUEST_VIDEO_LEFT], null, comments);

        // When no id comes back, no result screen opens and the form stays as filled in.
        Long newId = facade.insertSLSTest(object, Utils.getUserId(this));

        if (newId != null) {
            Intent intent = new Intent(this, LegMotionSLSResult.class);
            intent.putExtra("TAG_SLS_ID", newId);
            startActivity(intent);
        }
    }

    public void Cancel(View view) {
        // Same as the back key: the form closes and nothing is stored.
        super.onBackPressed();
    }
}
