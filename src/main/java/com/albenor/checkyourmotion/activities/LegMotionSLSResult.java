/*
 * Shows one stored SLS test: the ankle, knee, hip and trunk scores of each side, a yes/no flag per
 * side, optional comments, and buttons that play the recorded left and right videos. onCreate
 * reads the test id from the intent, loads the row through DatabaseFacade and hands it to
 * initContent, which fills the views. The video buttons start disabled and are enabled only for a
 * side that has a stored path.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.SLSObject;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import java.util.ArrayList;

public class LegMotionSLSResult extends Activity {

    private ImageButton imageButtonLeftVideo;
    private ImageButton imageButtonRightVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leg_motion_slsresult);

        // The key "TAG_SLS_ID" has to match the one used by the screen that opens this one.
        Long slsId = getIntent().getExtras().getLong("TAG_SLS_ID");
        imageButtonLeftVideo = (ImageButton) findViewById(R.id.image_button_activity_leg_motion_slsresult_left);
        imageButtonRightVideo = (ImageButton) findViewById(R.id.image_button_activity_leg_motion_slsresult_right);
        // Both buttons stay disabled until initContent finds a path, so a side without a video
        // cannot be tapped.
        imageButtonLeftVideo.setEnabled(false);
        imageButtonRightVideo.setEnabled(false);

        if (slsId != null) {
            DatabaseFacade databaseFacade = new DatabaseFacade(this);

            SLSObject slsObject = databaseFacade.getSLSObject(slsId);

            initContent(slsObject);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the existing MainActivity with the activities above it cleared, and
        // finish() removes this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initContent(SLSObject slsObject) {
        // Each list is indexed by the SLSPart values, so both lists need an entry at each index
        // those values use.
        ArrayList<Integer> leftValues = slsObject.getValuesLeft();
        ArrayList<Integer> rightValues = slsObject.getValuesRight();

        TextView tempView;

        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_ankle_left);
        tempView.setText(leftValues.get(Utils.SLSPart.ANKLE.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_knee_left);
        tempView.setText(leftValues.get(Utils.SLSPart.KNEE.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_hip_left);
        tempView.setText(leftValues.get(Utils.SLSPart.HIP.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_trunk_left);
        tempView.setText(leftValues.get(Utils.SLSPart.TRUNK.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_morethanfive_left);
        // The flag is shown as the text "Sí" or "No" rather than true or false.
        tempView.setText(slsObject.isMoreThanFiveLeft() ? "Sí" : "No");

        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_ankle_right);
        tempView.setText(rightValues.get(Utils.SLSPart.ANKLE.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_knee_right);
        tempView.setText(rightValues.get(Utils.SLSPart.KNEE.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_hip_right);
        tempView.setText(rightValues.get(Utils.SLSPart.HIP.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_trunk_right);
        tempView.setText(rightValues.get(Utils.SLSPart.TRUNK.value).toString());
        tempView = (TextView) findViewById(R.id.leg_motion_sls_result_morethanfive_right);
        tempView.setText(slsObject.isMoreThanFiveRight() ? "Sí" : "No");

        String comments = slsObject.getComments();
        // Check if there are comments
        if (comments.equals("")) {
            LinearLayout tempLayout = (LinearLayout) findViewById(
                    R.id.leg_motion_sls_result_footer_layout);
            tempLayout.setVisibility(View.GONE);
        } else {
            tempView = (TextView) findViewById(
                    R.id.leg_motion_sls_result_comments_view);
            tempView.setText(comments);
        }

        // Declared final so the click listeners below can capture them.
        final String leftVideoPath = slsObject.getVideoLeft();
        final String rightVideoPath = slsObject.getVideoRight();

        if (leftVideoPath != null) {
            imageButtonLeftVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The stored value is a file system path, turned into a file URI here;
                    // ACTION_VIEW with the video/mp4 type hands it to an installed app that
                    // accepts that type.
                    intent.setDataAndType(Uri.parse("file://" + leftVideoPath), "video/mp4");
                    startActivity(intent);
                }
            });
            imageButtonLeftVideo.setEnabled(true);
        }

        // The right side is handled the same way as the left, on its own, so one side can have a
        // video while the other does not.
        if (rightVideoPath != null) {
            imageButtonRightVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + rightVideoPath), "video/mp4");
                    startActivity(intent);
                }
            });
            imageButtonRightVideo.setEnabled(true);
        }
    }
}
