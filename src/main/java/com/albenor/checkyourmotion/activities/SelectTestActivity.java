/*
 * Shows the test menu. Each of its three click handlers starts one test screen with a bare intent:
 * OctoBalanceSelectActivity, LegMotionSelectActivity or SingleLegHopActivity. Nothing is passed
 * along; the hop screen finds the user itself.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albenor.checkyourmotion.R;

public class SelectTestActivity extends Activity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_test);
	}
	
	public void goToOctoBalance(View view) {
		Intent intent = new Intent(this, OctoBalanceSelectActivity.class);
		
		startActivity(intent);
	}
	
	public void goToLegmotion(View view) {
		Intent intent = new Intent(this, LegMotionSelectActivity.class);
		
		startActivity(intent);
	}
	
	public void goToSingleLegHop(View view) {
		Intent intent = new Intent(this, SingleLegHopActivity.class);
		
		startActivity(intent);
	}




}
