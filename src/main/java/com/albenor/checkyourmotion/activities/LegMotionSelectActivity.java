/*
 * Menu of the three leg motion tests: each handler ignores its view and opens the ankle, SLS or
 * step form, leaving this screen on the back stack to return to.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albenor.checkyourmotion.R;

/**
 * Leg motion menu. Each handler starts its test without extras.
 */
public class LegMotionSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leg_motion_select);
	}

	public void goToAnkleTest(View view) {
		Intent intent = new Intent(this, LegMotionAnkleTest.class);

		startActivity(intent);
	}

	public void goToSLSTest(View view) {
		Intent intent = new Intent(this, LegMotionSLSTest.class);

		startActivity(intent);
	}

	public void goToStepTest(View view) {
		Intent intent = new Intent(this, LegMotionStepTest.class);

		startActivity(intent);
	}
}
