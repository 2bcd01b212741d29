/*
 * Records a single-leg hop test from three distance fields per leg. Any field change recomputes
 * that side's average over its non-zero fields, rounds it to one decimal through df, shows it, and
 * stores it in leftValue or rightValue. Save is enabled only while all six fields are non-zero.
 * Save then inserts a SingleLegHopObject with the two averages for the current user and opens the
 * result screen with the new test id.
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
import android.widget.TextView;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.SingleLegHopObject;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SingleLegHopActivity extends Activity {

	private Button buttonSave;

	/**
	 * The three ids per side fix which fields are read, and that count of three is what the save
	 * checks compare against.
	 */
	private static Integer[] leftSideMeasures = {R.id.edit_text_left_side_med_1, R.id.edit_text_left_side_med_2, R.id.edit_text_left_side_med_3};
	private static Integer[] rightSideMeasures = {R.id.edit_text_right_side_med_1, R.id.edit_text_right_side_med_2, R.id.edit_text_right_side_med_3};
	/**
	 * Save can be enabled only after a watcher on each side has run on this screen, so the
	 * averages it reads come from the current fields.
	 */
	private static Float leftValue = null;
	private static Float rightValue = null;

	private static int leftNonZeroCount = 0;
	private static int rightNonZeroCount = 0;


	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_leg_hop);

		// The decimal separator is forced to '.', so df output parses back with Float.parseFloat
		// in any locale. For example, 181 / 3 = 60.333… formats as "60.3".
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
		otherSymbols.setDecimalSeparator('.');
		df = new DecimalFormat("###.#", otherSymbols);

		buttonSave = (Button) findViewById(R.id.button_single_leg_hop_save);
		// The counts are static, so a new test starts them again from its own empty fields.
		leftNonZeroCount = 0;
		rightNonZeroCount = 0;


		final ArrayList<EditText> leftEditTexts = new ArrayList<EditText>();
		for (int i = 0; i < leftSideMeasures.length; i++) {
			leftEditTexts.add((EditText) findViewById(leftSideMeasures[i]));
		}
		final ArrayList<EditText> rightEditTexts = new ArrayList<EditText>();
		for (int i = 0; i < rightSideMeasures.length; i++) {
			rightEditTexts.add((EditText) findViewById(rightSideMeasures[i]));
		}

		final TextView leftAverage = (TextView) findViewById(R.id.text_view_left_side_slh_average);
		final TextView rightAverage = (TextView) findViewById(R.id.text_view_right_side_slh_average);

		for (EditText et : leftEditTexts) {
			et.setFilters(new InputFilter[] {new DecimalDigitsMinMaxInputFilter(0f, 200f)});
			et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Empty fields add 0 and are left out of leftNonZeroCount, so 60, empty, 62 averages to
					// 122 / 2 = 61. With no value at all, the average is 0.
					Float measureSum = 0f;
					for (EditText et : leftEditTexts) {
						measureSum += getEditTextValue(et);
					}

					leftNonZeroCount = countNonZero(leftEditTexts);

					Float average = leftNonZeroCount == 0 ? 0f : measureSum / leftNonZeroCount;

					// Goes through the float's own string, so the double carries the decimal that
					// Float prints rather than the float's widened binary value.
					Double left = Double.valueOf(average.toString());

					Log.w(null, "left " + df.format(left));

					// Round-tripping through df leaves a float with at most one decimal.
					leftValue = Float.parseFloat(df.format(left));
					leftAverage.setText(leftValue.toString());				

					// Enabled only while all six fields are non-zero.
					buttonSave.setEnabled(leftNonZeroCount == 3 && rightNonZeroCount == 3);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});			
		}
		for (EditText et : rightEditTexts) {
			et.setFilters(new InputFilter[] {new DecimalDigitsMinMaxInputFilter(0f, 200f)});
			et.addTextChangedListener(new TextWatcher() {				

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Float measureSum = 0f;
					for (EditText et : rightEditTexts) {
						measureSum += getEditTextValue(et);
					}
					rightNonZeroCount = countNonZero(rightEditTexts);

					Float average = rightNonZeroCount == 0 ? 0f : measureSum / rightNonZeroCount;					

					Double right = Double.valueOf(average.toString());
					// Same rounding as the left side: format to one decimal, then parse back.
					rightValue = Float.parseFloat(df.format(right));
					rightAverage.setText(rightValue.toString());

					buttonSave.setEnabled(leftNonZeroCount == 3 && rightNonZeroCount == 3);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		}

	}

	/**
	 * Reads a field as a float; non-empty text goes to Float.parseFloat as typed.
	 */
	private Float getEditTextValue(EditText editText) {
		String valueString = editText.getText().toString();

		// Empty counts as 0, so countNonZero treats an empty field and "0" the same.
		if (valueString.equals("")) {
			return 0.0f;
		}
		else{
			return Float.parseFloat(valueString);
		}

	}

	/**
	 * Counts the fields that read as non-zero: "0", an empty field and "12" give 1.
	 */
	private int countNonZero(ArrayList<EditText> editTexts) {
		int result = 0;

		for (EditText et : editTexts) {
			if (getEditTextValue(et) != 0.0f) {
				result ++;
			}
		}

		return result;
	}

	/**
	 * Leaves as Back would, without saving.
	 */
	public void Cancel(View view) {
		super.onBackPressed();
	}

	/**
	 * Only the two rounded averages are filled; the other constructor arguments are null.
	 */
	public void Save(View view) {
		
		SingleLegHopObject object = new SingleLegHopObject(null, null, leftValue, rightValue, null);
		
		DatabaseFacade facade = new DatabaseFacade(this);
		
		Long testId = facade.insertSingleLegHopTest(object, Utils.getUserId(this));
		
		Intent intent = new Intent(this, SingleLegHopResultActivity.class);
		
		// The id returned by the insert lets the result screen find the test.
		intent.putExtra("TAG_SLH_ID", testId);
		
		startActivity(intent);
	}
}
