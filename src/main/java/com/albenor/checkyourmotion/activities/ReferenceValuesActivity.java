/*
 * Hosts one reference values fragment at a time in container_reference_values, starting with the
 * OctoBalance one. The shown fragment hands in an OnBackPressedListener. saveShownValues calls
 * that listener before each switch and before the default back handling, so the values are saved
 * while the fragment is still attached.
 */
package com.albenor.checkyourmotion.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.fragments.RefValueOctoBalancetFragment;
import com.albenor.checkyourmotion.fragments.RefValueSingleLegHopFragment;
import com.albenor.checkyourmotion.listeners.OnBackPressedListener;
import com.albenor.checkyourmotion.utilities.Utils;

/**
 * Shows the OctoBalance or the single leg hop reference values. The fragment shown registers
 * how it saves its values, which runs on back and before the other fragment replaces it.
 */
public class ReferenceValuesActivity extends FragmentActivity {

	/**
	 * Null until a fragment registers; while null, saving is skipped. A replace does not clear it,
	 * so it keeps the old fragment's listener until the new fragment registers its own.
	 */
	private OnBackPressedListener onBackPressedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reference_values);

		// No savedInstanceState check here, so every onCreate, a recreation included, puts a fresh
		// OctoBalance fragment in the container.
		showFragment(RefValueOctoBalancetFragment.newInstance());
	}

	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	public void showOctoBalance(View view) {
		saveShownValues();
		showFragment(RefValueOctoBalancetFragment.newInstance());
	}

	public void showSingleLegHop(View view) {
		saveShownValues();
		showFragment(RefValueSingleLegHopFragment.newInstance(Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_UB));
	}

	@Override
	public void onBackPressed() {
		saveShownValues();
		// Saving has to run first; after super.onBackPressed the screen is closing.
		super.onBackPressed();
	}

	private void saveShownValues() {
		if (onBackPressedListener != null) {
			onBackPressedListener.doBack();
		}
	}

	private void showFragment(Fragment fragment) {
		// replace drops the fragment the container held, and the transaction is not added to the
		// back stack, so back leaves the screen instead of returning to the previous fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_reference_values, fragment).commit();
	}
}
