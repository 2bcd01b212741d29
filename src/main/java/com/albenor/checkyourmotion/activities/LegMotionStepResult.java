/*
 * Shows the saved result of one leg-motion step test. onCreate reads the step id from the
 * launching intent, disables all four video buttons, loads the StepObject through DatabaseFacade
 * and hands it to initContent. initContent fills the left and right hip and shoulder values, the
 * yes/no flags and the comments, then enables each video button that has a stored path. Back
 * navigation goes to MainActivity instead of the previous screen.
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
import com.albenor.checkyourmotion.model.StepObject;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import java.util.ArrayList;

public class LegMotionStepResult extends Activity {
    /**
     * The buttons are fields because onCreate disables them and initContent later enables only
     * those that have a video.
     */
    private ImageButton imageButtonLeftHipVideo;
    private ImageButton imageButtonRightHipVideo;
    private ImageButton imageButtonLeftShoulderVideo;
    private ImageButton imageButtonRightShoulderVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leg_motion_step_result);
        // getLong returns a primitive long, which is boxed into Long here, so a missing extra
        // gives 0.
        Long stepId = getIntent().getExtras().getLong("LegMotionStepTestId");
        imageButtonLeftHipVideo = (ImageButton)findViewById(R.id.image_button_activity_leg_motion_stepresult_left_hip);
        imageButtonRightHipVideo = (ImageButton)findViewById(R.id.image_button_activity_leg_motion_stepresult_right_hip);
        // Each button starts unusable, so a step without a recorded video keeps its button inert.
        // Only initContent turns a button back on, and only when its path is non-null.
        imageButtonLeftHipVideo.setEnabled(false); //make sure it's disabled
        imageButtonRightHipVideo.setEnabled(false); //make sure it's disabled
        imageButtonLeftShoulderVideo = (ImageButton)findViewById(R.id.image_button_activity_leg_motion_stepresult_left_shoulder);
        imageButtonRightShoulderVideo = (ImageButton)findViewById(R.id.image_button_activity_leg_motion_stepresult_right_shoulder);
        imageButtonLeftShoulderVideo.setEnabled(false); //make sure it's disabled
        imageButtonRightShoulderVideo.setEnabled(false); //make sure it's disabled
        if (stepId != null)
        {
            // initContent dereferences the StepObject directly, so getStepObject must return a
            // stored step for this id.
            DatabaseFacade databaseFacade = new DatabaseFacade(this);
            StepObject stepObject = databaseFacade.getStepObject(stepId);
            initContent(stepObject);
        }

    }

    @Override
    public void onBackPressed() {
        // Back returns to MainActivity, closing the screens above it, and super is not called.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initContent(StepObject stepObject)
    {
        // Each list is indexed by the value of a Utils.StepPart constant, with HIP and SHOULDER
        // picking fixed positions. Both lists need entries at those indexes. A missing or null
        // entry throws when it is read or turned into text.
        ArrayList<Integer> leftValues = stepObject.getValuesLeft();
        ArrayList<Integer> rightValues = stepObject.getValuesRight();

        TextView textView_hip_left = (TextView)findViewById(R.id.leg_motion_step_result_hip_left);
        textView_hip_left.setText(leftValues.get(Utils.StepPart.HIP.value ).toString());

        TextView textView_shoulder_left = (TextView)findViewById(R.id.leg_motion_step_result_shoulder_left);
        textView_shoulder_left.setText(leftValues.get(Utils.StepPart.SHOULDER.value).toString());

        TextView textView_morethanfive_left = (TextView)findViewById(R.id.leg_motion_step_result_morethanfive_left);
        // The boolean flag is shown as the literal text "Sí" or "No".
        textView_morethanfive_left.setText(stepObject.isMoreThanThreeLeft() ? "Sí" : "No");

        TextView textView_hip_right = (TextView)findViewById(R.id.leg_motion_step_result_hip_right);
        textView_hip_right.setText(rightValues.get(Utils.StepPart.HIP.value ).toString());

        TextView textView_shoulder_right = (TextView)findViewById(R.id.leg_motion_step_result_shoulder_right);
        textView_shoulder_right.setText(rightValues.get(Utils.StepPart.SHOULDER.value).toString());
        TextView textView_morethanfive_right = (TextView)findViewById(R.id.leg_motion_step_result_morethanfive_right);
        textView_morethanfive_right.setText(stepObject.isMoreThanThreeRight() ? "Sí" : "No");

        // comments must be non-null, because equals is called on it.
        String comments = stepObject.getComments();
        // An empty comment hides the whole footer layout with GONE, so it also takes no space.
        // Otherwise the text is put into the comments view.
        if (comments.equals(""))
        {
            LinearLayout linearLayoutFooter = (LinearLayout)findViewById(R.id.leg_motion_step_result_footer_layout);
            linearLayoutFooter.setVisibility(LinearLayout.GONE);
        }
        else
        {
            TextView textViewComments = (TextView)findViewById(R.id.leg_motion_step_result_comments_view);
            textViewComments.setText(comments);
        }

        // The paths are final so the anonymous click listeners below can read them. A null path
        // leaves its button disabled and without a listener.
        final String leftVideoHipPath = stepObject.getVideoLeftHip();
        final String rightVideoHipPath = stepObject.getVideoRightHip();
        if (leftVideoHipPath != null)
        {
            imageButtonLeftHipVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + leftVideoHipPath), "video/mp4");
                    startActivity(intent);
                }
            });
            imageButtonLeftHipVideo.setEnabled(true); //we now make it enabled
        }
        if (rightVideoHipPath != null)
        {
            imageButtonRightHipVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + rightVideoHipPath), "video/mp4");
                    startActivity(intent);
                }
            });
            imageButtonRightHipVideo.setEnabled(true); //we now make it enabled
        }

        // The shoulder buttons follow the same rule as the hip buttons: a listener is attached and
        // the button enabled only for a non-null path.
        final String leftVideoShoulderPath = stepObject.getVideoLeftShoulder();
        final String rightVideoShoulderPath = stepObject.getVideoRightShoulder();
        if (leftVideoShoulderPath != null)
        {
            imageButtonLeftShoulderVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + leftVideoShoulderPath), "video/mp4");
                    startActivity(intent);
                }
            });
            imageButtonLeftShoulderVideo.setEnabled(true); //we now make it enabled
        }
        if (rightVideoShoulderPath != null)
        {
            imageButtonRightShoulderVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Like the other handlers, this passes the file URI to an external viewer.
                    // Nothing here checks that the file still exists.
                    intent.setDataAndType(Uri.parse("file://" + rightVideoShoulderPath), "video/mp4");
                    startActivity(intent);
                }
            });
            imageButtonRightShoulderVideo.setEnabled(true); //we now make it enabled
        }
    }
}
