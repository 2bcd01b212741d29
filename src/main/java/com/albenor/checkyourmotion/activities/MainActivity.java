/*
 * Entry screen of the app. Its button handlers open the users, test selection, completed tests and
 * reference values screens. onResume checks the stored current user on every return to this
 * screen, not only at launch.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

/**
 * Home screen. Each handler opens one part of the app without extras.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The tests need a current user that exists, so with none stored yet, or a deleted one,
		// the users list opens in place of this screen; choosing a user there starts it again.
		if (new DatabaseFacade(this).getUser(Utils.getUserId(this)) == null) {
			// goToUsers does not read its view, so null is enough here.
			goToUsers(null);
			// Finishing removes this screen from the stack, so back from the users list does not
			// return to a screen without a user.
			finish();
		}
	}

	public void goToUsers(View view) {
		Intent intent = new Intent(this, UserListActivity.class);

		startActivity(intent);
	}

	public void goToTests(View view) {
		Intent intent = new Intent(this, SelectTestActivity.class);

		startActivity(intent);
	}

	public void goToCompletedTests(View view) {
		Intent intent = new Intent(this, CompletedTestsActivity.class);

		startActivity(intent);
	}

	public void goToReferenceValues(View view) {
		Intent intent = new Intent(this, ReferenceValuesActivity.class);

		startActivity(intent);
	}
}
