/*
 * Lets the user type the left and right ankle measures and keeps each parsed value in a static
 * field as it is typed. The save button is enabled once both fields have produced a value. Save
 * stores the pair through DatabaseFacade and opens the ankle result screen with the new row id.
 * Cancel leaves the screen without saving.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.AnkleObject;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

/**
 * Reads the left and right ankle measures and stores them as a new ankle test.
 */
public class LegMotionAnkleTest extends Activity {

    private EditText editTextLeftAnkle;
    private EditText editTextRightAnkle;

    private Button buttonSave;

    /**
     * null means that field has not been edited since onCreate; the watchers check both values for
     * null before enabling save.
     */
    private static Float measureRightAnkle = null;
    private static Float measureLeftAnkle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leg_motion_ankle_test);
        // The measures are static, so a new test starts them again as not typed.
        measureRightAnkle = null;
        measureLeftAnkle = null;

        //Instantiate views
        buttonSave = (Button) findViewById(R.id.button_save_length);
        editTextLeftAnkle = (EditText) findViewById(R.id.edit_text_left_ankle);
        editTextRightAnkle = (EditText) findViewById(R.id.edit_text_right_ankle);

        addEditTextListeners();
    }

    private void addEditTextListeners() {
        // Each field gets its own filter built with the bounds 0.0 and 20.0, which acts on typed
        // input before the watcher reads it.
        editTextLeftAnkle.setFilters(new InputFilter[]{
                new DecimalDigitsMinMaxInputFilter(0.0F, 20.0F)
        });

        editTextLeftAnkle.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The value is read again from the field on every change, so the static always
                // mirrors the current text.
                measureLeftAnkle = parseFloatFromEditText(editTextLeftAnkle.getText().toString());
                // Enabling happens only in these watchers, once the second of the two fields has
                // been edited; nothing here disables the button again.
                if (measureLeftAnkle != null && measureRightAnkle != null)
                    buttonSave.setEnabled(true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        editTextRightAnkle.setFilters(new InputFilter[]{
                new DecimalDigitsMinMaxInputFilter(0.0F, 20.0F)
        });

        editTextRightAnkle.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                measureRightAnkle = parseFloatFromEditText(editTextRightAnkle.getText().toString());
                if (measureLeftAnkle != null && measureRightAnkle != null)
                    buttonSave.setEnabled(true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private Float parseFloatFromEditText(String text) {
        // An empty field yields 0 rather than null, so clearing a field still counts as entered.
        // Any other text is handed to Float.parseFloat unchanged.
        return (text.equals("")) ? 0 : Float.parseFloat(text);
    }

    public void Save(View view) {
        DatabaseFacade facade = new DatabaseFacade(this);

        // The measures are passed right first, then left; the null arguments are values this
        // screen does not collect.
        AnkleObject object = new AnkleObject(null, null,
                measureRightAnkle, measureLeftAnkle, null);

        Long newId = facade.insertAnkleTestObject(object, Utils.getUserId(this));

        // When the insert returns no id, the user stays on this screen and nothing else happens.
        if (newId != null) {
            Intent intent = new Intent(this, LegMotionAnkleResult.class);
            intent.putExtra("LegMotionAnkleTestId", newId);
            startActivity(intent);
        }
    }

    public void Cancel(View view) {
        // Calling the base Activity handler finishes this screen without saving anything.
        super.onBackPressed();
    }
}
