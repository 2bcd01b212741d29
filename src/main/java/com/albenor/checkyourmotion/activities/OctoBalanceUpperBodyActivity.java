/*
 * Collects a left and a right limb length for an OctoBalance test: arms, or legs when the
 * "OctoBalanceType" extra is "LB". It loads the current user's stored lengths. When both are
 * stored, they are shown read-only with the measure layout, and repeatMeasure unlocks them for
 * editing. Text watchers parse each field into static measures and enable save only while both
 * hold a value. saveValues passes the type and both measures on to CheckListActivity.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

public class OctoBalanceUpperBodyActivity extends Activity {

	/**
	 * The measures are static; onCreate starts measureLeftArm and measureRightArm again as not typed.
	 */
	private Button buttonSave;
	private EditText editTextLeftArm;
	private EditText editTextRightArm;	
	private static Float measureRightArm = null;
	private static Float measureLeftArm = null;
	/**
	 * These two layouts are shown in turns: the measure layout while stored lengths are locked,
	 * the footer while editing.
	 */
	private LinearLayout linearLayoutMeasure;
	private LinearLayout linearLayoutFooter;
	private String octoBalanceType;

	/**
	 * Holds the stored [left, right] lengths: arms, replaced by legs for "LB". A value of -1 means
	 * none stored.
	 */
	private Float[] values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_octo_balance_upper_body);		
		// Reset on each start, so a measure left from an earlier screen can't enable save.
		measureLeftArm = null;
		measureRightArm = null;

		Long userId = Utils.getUserId(OctoBalanceUpperBodyActivity.this);
		DatabaseFacade dbFacade = new DatabaseFacade(OctoBalanceUpperBodyActivity.this);
		User user = dbFacade.getUser(userId);

		buttonSave = (Button) findViewById(R.id.button_save_length);		
		editTextLeftArm = (EditText) findViewById(R.id.edit_text_left_arm);		
		editTextRightArm = (EditText) findViewById(R.id.edit_text_right_arm);		
		linearLayoutFooter = (LinearLayout) findViewById(R.id.linear_layout_octo_balance_footer);		
		linearLayoutMeasure = (LinearLayout) findViewById(R.id.linear_layout_octo_balance_measure);
		
		// Any type other than "LB" keeps the arm labels and arm lengths.
		octoBalanceType = getIntent().getExtras().getString("OctoBalanceType");		
		
		values = new Float[]{user.getLeftArmLength(), user.getRightArmLength()};
				
		if (octoBalanceType.equals("LB")) {
			TextView header = (TextView) findViewById(R.id.text_view_insert_length);
			TextView leftSide = (TextView) findViewById(R.id.text_view_left_side_octo_balance);
			TextView rightSide = (TextView) findViewById(R.id.text_view_right_side_octo_balance);
			
			header.setText(getResources().getString(R.string.introduce_la_longitud_de_las_piernas));
			leftSide.setText(getResources().getString(R.string.pierna_izquierda));
			rightSide.setText(getResources().getString(R.string.pierna_derecha));
			
			values = new Float[]{user.getLeftLegLength(), user.getRightLegLength()};
		}

		addEditTextListeners();		
	}

	private void addEditTextListeners() {

		// Both fields get the same input filter, bounded by 0 and 200.
		editTextLeftArm.setFilters(new InputFilter[] {new DecimalDigitsMinMaxInputFilter(0f, 200f)});
		editTextLeftArm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// An empty field gives null, so the button is enabled only while both hold a length.
				measureLeftArm = parseFloatFromEditText(editTextLeftArm.getText().toString());

				Log.w(null, "measure left " + String.valueOf(measureLeftArm));

				buttonSave.setEnabled(measureLeftArm != null && measureRightArm != null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		editTextRightArm.setFilters(new InputFilter[] {new DecimalDigitsMinMaxInputFilter(0f, 200f)});
		editTextRightArm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				measureRightArm = parseFloatFromEditText(editTextRightArm.getText().toString());

				Log.w(null, "measure right " + String.valueOf(measureRightArm));

				buttonSave.setEnabled(measureLeftArm != null && measureRightArm != null);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The watchers are attached before this setText, so it fires them and fills measureLeftArm
		// and measureRightArm. For example, a stored 70.5 becomes the text "70.5" and the measure
		// 70.5, which saveValues sends even if nothing is edited.
		if (values[0] != -1 && values[1] != -1) {
			editTextLeftArm.setText(values[0].toString());
			editTextLeftArm.setEnabled(false);

			editTextRightArm.setText(values[1].toString());
			editTextRightArm.setEnabled(false);

			linearLayoutMeasure.setVisibility(View.VISIBLE);
			linearLayoutFooter.setVisibility(View.INVISIBLE);
		}		
	}

	/**
	 * Empty text becomes null, as not typed; other text that Float.parseFloat rejects throws
	 * NumberFormatException.
	 */
	private Float parseFloatFromEditText(String value){

		if (value.equals("")) {
			return null;
		}
		else
			return Float.parseFloat(value);
	}

	public void Save(View view) {
		saveValues();		
	}

	public void Cancel(View view) {		
		onBackPressed();
	}

	/**
	 * Unlocks the fields but keeps their text, so the measures stay as they are until edited.
	 */
	public void repeatMeasure (View view) {		

		editTextLeftArm.setEnabled(true);
		editTextRightArm.setEnabled(true);

		linearLayoutMeasure.setVisibility(View.INVISIBLE);
		linearLayoutFooter.setVisibility(View.VISIBLE);		
	}

	/**
	 * Like Save, goes on to the checklist with the current measures, which are the stored ones if
	 * the fields were never edited.
	 */
	public void cancelMeasure (View view){		
		saveValues();
	}

	/**
	 * The measures go out as Float extras that may be null. The same keys carry leg lengths when
	 * the type is "LB".
	 */
	private void saveValues() {

		Intent intent = new Intent(this, CheckListActivity.class);
		
		intent.putExtra("OctoBalanceType", octoBalanceType);
		intent.putExtra("OctoBalanceLeftArm", measureLeftArm);
		intent.putExtra("OctoBalanceRightArm", measureRightArm);
		
		startActivity(intent);	
	}	
}
