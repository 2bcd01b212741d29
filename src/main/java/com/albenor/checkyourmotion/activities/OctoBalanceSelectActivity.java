/*
 * Lets the user choose between the two OctoBalance tests. Both choices open
 * OctoBalanceUpperBodyActivity, and only the "OctoBalanceType" extra differs: "UB" for the upper
 * body, "LB" for the lower body.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albenor.checkyourmotion.R;

public class OctoBalanceSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_octo_balance_select);
	}

	public void goToUpperBody(View view) {
		Intent intent = new Intent(this, OctoBalanceUpperBodyActivity.class);
		
		intent.putExtra("OctoBalanceType", "UB");		
		
		startActivity(intent);
	}
	
	/**
	 * "LB" makes the shared screen show leg labels and leg lengths.
	 */
	public void goToLowerBody(View view) {
		Intent intent = new Intent(this, OctoBalanceUpperBodyActivity.class);
		
		intent.putExtra("OctoBalanceType", "LB");
		
		startActivity(intent);		
	}
}
