/*
 * Lets the user edit eight OctoBalance reference values for either the upper or the lower body,
 * with a radio group choosing which side the eight fields show. onCreate loads a ReferenceValues
 * object from DatabaseFacade, and onCreateView fills the fields from the chosen side's list. Each
 * text change writes the parsed number back into that list and into the in-memory ReferenceValues.
 * The database is written only by saveToDB, which runs when the host activity reports a back press
 * and just before the radio group switches sides. The facade, the loaded values, the side marker
 * and the active list are static, so all instances of this fragment share them.
 */
package com.albenor.checkyourmotion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.activities.DecimalDigitsMinMaxInputFilter;
import com.albenor.checkyourmotion.activities.ReferenceValuesActivity;
import com.albenor.checkyourmotion.listeners.OnBackPressedListener;
import com.albenor.checkyourmotion.model.ReferenceValues;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import java.util.ArrayList;

public class RefValueOctoBalancetFragment extends Fragment {

    /**
     * Static, so every instance reads and writes through the same facade; it is built again on
     * each onCreate.
     */
    private static DatabaseFacade facade;
    /**
     * In-memory reference values. Edits change this object and saveToDB writes it back; it is
     * reloaded from the database on onCreate and on each side switch.
     */
    private static ReferenceValues refValues;
    // 0 = upper body values shown, 1 = lower body values shown
    private static int fragmentId;

    /**
     * List shown in the eight fields, taken from refValues for the current side; setValueInArrays
     * overwrites one slot of it and then hands the whole list back to refValues.
     */
    private static ArrayList<Float> values;

    /**
     * Field ids in the order A, AM, M, PM, P, PL, L, AL. initEditTexts reads values at positions 0
     * to 7 in this same order, so adding or reordering ids means changing initEditTexts too.
     */
    private static int[] editTextIds = new int[]{
        R.id.edit_text_category_A, R.id.edit_text_category_AM,
        R.id.edit_text_category_M, R.id.edit_text_category_PM,
        R.id.edit_text_category_P, R.id.edit_text_category_PL,
        R.id.edit_text_category_L, R.id.edit_text_category_AL
    };

    /**
     * Builds a fragment with no arguments; all setup happens in onCreate.
     */
    public static RefValueOctoBalancetFragment newInstance() {
        RefValueOctoBalancetFragment fragment = new RefValueOctoBalancetFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each new fragment starts on the upper body, whatever side an earlier instance left in
        // this static field.
        fragmentId = Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_UB;
        facade = new DatabaseFacade(getActivity());
        // Loaded here because onCreateView reads refValues as soon as it runs.
        refValues = facade.getReferenceValues();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_ref_value_octo_balance, container, false);
        // Filters go on before initEditTexts fills the fields.
        filterEditTexts(rootView);
        initBackButton();

        // A view made again for the same fragment keeps the side that was shown.
        values = fragmentId == Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_LB ? refValues.getValuesLowerBody() : refValues.getValuesUpperBody();
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_octo_balance_fragment);
        // Brings the radio group in line with the side being shown. This runs before the listener
        // below is attached, so checking the button here triggers no save or reload.
        if (fragmentId == Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_UB && radioGroup.getCheckedRadioButtonId() != R.id.radio_button_ub) {
            radioGroup.check(R.id.radio_button_ub);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_button_ub:
                        // Acts only on a real side change, in a fixed order: the side being left
                        // is saved first, then fragmentId flips, then refValues is reloaded so the
                        // new side's list comes from the database as just written.
                        if (fragmentId == Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_LB) {
                            saveToDB();
                            fragmentId = Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_UB;
                            refValues = facade.getReferenceValues();
                            values = refValues.getValuesUpperBody();
                            initEditTexts(rootView);
                        }
                        break;
                    case R.id.radio_button_lb:
                        if (fragmentId == Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_UB) {
                            saveToDB();
                            fragmentId = Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_LB;
                            refValues = facade.getReferenceValues();
                            values = refValues.getValuesLowerBody();
                            initEditTexts(rootView);
                        }
                        break;
                }
            }
        });
        // Runs after the listener is attached and the list is chosen, so the fields show the
        // current side.
        initEditTexts(rootView);
        return rootView;
    }

    private void initBackButton() {

        // The cast needs the host activity to be a ReferenceValuesActivity; any other host throws
        // ClassCastException here.
        ReferenceValuesActivity activity = (ReferenceValuesActivity) getActivity();
        activity.setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void doBack() {
                // Persists every change the fields made to refValues since the last save.
                saveToDB();
            }
        });
    }

    private void filterEditTexts(final View rootView) {
        for (int k = 0; k < editTextIds.length; k++) {
            EditText editText = (EditText) rootView.findViewById(editTextIds[k]);
            // setFilters replaces any filters the layout set with one
            // DecimalDigitsMinMaxInputFilter built with bounds 0 and 200.
            editText.setFilters(new InputFilter[] { new DecimalDigitsMinMaxInputFilter(0, 200) });
        }
    }

    private void initEditTexts(final View rootView) {
        EditText editTextA = (EditText) rootView.findViewById(editTextIds[0]);
        // Each call adds another watcher to the field. setText here runs the watchers already
        // attached, while the one added below only sees later changes.
        editTextA.setText(values.get(0).toString());
        editTextA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher passes its own category, which picks the slot of values that is
                // overwritten.
                setValueInArrays(Utils.Categories.TEST_SIDE_A, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText editTextAM = (EditText) rootView.findViewById(editTextIds[1]);
        editTextAM.setText(values.get(1).toString());
        editTextAM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setValueInArrays(Utils.Categories.TEST_SIDE_AM, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText editTextM = (EditText) rootView.findViewById(editTextIds[2]);
        editTextM.setText(values.get(2).toString());
        editTextM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setValueInArrays(Utils.Categories.TEST_SIDE_M, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText editTextPM = (EditText) rootView.findViewById(editTextIds[3]);
        editTextPM.setText(values.get(3).toString());
        editTextPM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setValueInArrays(Utils.Categories.TEST_SIDE_PM, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText editTextP = (EditText) rootView.findViewById(editTextIds[4]);
        editTextP.setText(values.get(4).toString());
        editTextP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setValueInArrays(Utils.Categories.TEST_SIDE_P, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText editTextPL = (EditText) rootView.findViewById(editTextIds[5]);
        editTextPL.setText(values.get(5).toString());
        editTextPL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setValueInArrays(Utils.Categories.TEST_SIDE_PL, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText editTextL = (EditText) rootView.findViewById(editTextIds[6]);
        editTextL.setText(values.get(6).toString());
        editTextL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setValueInArrays(Utils.Categories.TEST_SIDE_L, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText editTextAL = (EditText) rootView.findViewById(editTextIds[7]);
        editTextAL.setText(values.get(7).toString());
        editTextAL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setValueInArrays(Utils.Categories.TEST_SIDE_AL, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Parses the field's text, stores it in values at the slot given by category.value, then
     * writes the whole list into refValues for the current side; nothing reaches the database
     * until saveToDB.
     */
    private void setValueInArrays(final Utils.Categories category, final CharSequence charSeq) {

        // Complete a trailing '.' and treat empty input as zero so the text always parses
        String input = charSeq.toString();
        if (input.length() > 0) {
            // For example "12." becomes "12.0" and "" becomes "0.0"; a lone "." becomes ".0",
            // which parseFloat reads as 0.0.
            if (charSeq.charAt(charSeq.length() - 1) == '.') input += "0";
        } else input = "0.0";
        // category.value must lie between 0 and values.size() - 1, or set throws
        // IndexOutOfBoundsException.
        values.set(category.value, Float.parseFloat(input));

        // fragmentId decides which side receives the list, so the radio listener saves the old
        // side before it flips fragmentId.
        if (fragmentId == Utils.ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_LB) refValues.setValuesLowerBody(values);
        else refValues.setValuesUpperBody(values);

    }

    public void saveToDB() {
        // Passes the whole in-memory refValues, both sides, in one call.
        facade.insertReferenceValues(refValues);
    }

}
