/*
 * Shows the male and female single leg hop reference values in two number fields and stores them
 * when the user presses back. The values come from Utils.getSingleLegHopReferenceValues as a
 * two-element array, male first. saveValues sends them back through
 * Utils.setSingleLegHopReferenceValues in the same order. Nothing is stored while the user types.
 */
package com.albenor.checkyourmotion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.activities.DecimalDigitsMinMaxInputFilter;
import com.albenor.checkyourmotion.activities.ReferenceValuesActivity;
import com.albenor.checkyourmotion.listeners.OnBackPressedListener;
import com.albenor.checkyourmotion.utilities.Utils;

public class RefValueSingleLegHopFragment extends Fragment {

    /**
     * Kept as fields because saveValues reads them after onCreateView has returned, when back is
     * pressed.
     */
    private EditText editTextMale;
    private EditText editTextFemale;

    public static RefValueSingleLegHopFragment newInstance(int octoTag) {
        RefValueSingleLegHopFragment fragment = new RefValueSingleLegHopFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_ref_value_single_leg_hop, container, false);
        editTextMale = (EditText) rootView.findViewById(R.id.edit_text_ref_value_male);
        editTextFemale = (EditText) rootView.findViewById(R.id.edit_text_ref_value_female);

        // Index 0 is the male value and index 1 the female value, the same order saveValues
        // writes.
        Float[] values = Utils.getSingleLegHopReferenceValues(getActivity());
        editTextMale.setText(values[0].toString());
        editTextFemale.setText(values[1].toString());

        // Set after setText, so the filters apply to later edits but not to the text loaded above.
        editTextMale.setFilters(new InputFilter[] { new DecimalDigitsMinMaxInputFilter(0, 200) });
        editTextFemale.setFilters(new InputFilter[] { new DecimalDigitsMinMaxInputFilter(0, 200) });

        initBackButton();
        return rootView;

    }

    /**
     * Both fields must hold text that Float.parseFloat accepts once a "0" is put in front, so an
     * empty field is saved as 0, as the OctoBalance reference values treat it.
     */
    public void saveValues() {

        // The leading "0" also covers other input: "12.5" becomes "012.5", which parses as 12.5,
        // and ".5" becomes "0.5".
        Float valueMale = Float.parseFloat("0" + editTextMale.getText().toString());
        Float valueFemale = Float.parseFloat("0" + editTextFemale.getText().toString());
        Float[] values = { valueMale, valueFemale };
        Utils.setSingleLegHopReferenceValues(values, getActivity());

    }

    private void initBackButton() {

        // The cast needs the host activity to be a ReferenceValuesActivity; any other host throws
        // ClassCastException here.
        ReferenceValuesActivity activity = (ReferenceValuesActivity) getActivity();
        activity.setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void doBack() {
                // The back press is when both fields are read and stored.
                saveValues();
            }
        });
    }

}
