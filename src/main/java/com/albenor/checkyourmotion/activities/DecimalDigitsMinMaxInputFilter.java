/*
 * Refuses any edit that would leave text other than a number of up to three integer digits and one
 * decimal digit, or a value outside the range given by min and max.
 */
package com.albenor.checkyourmotion.activities;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsMinMaxInputFilter implements InputFilter {
    /**
     * Allows up to three digits with no leading zero before another digit, then an optional dot or
     * comma and at most one decimal digit. "12,5" and "0.5" match; "012" and "1.25" do not.
     */
    public Pattern mPattern = Pattern.compile("^(?!0[0-9])[0-9]{1,3}([.,]{0,1})([0-9]{1,1})?$");
    public float min;
    public float max;
    

    public DecimalDigitsMinMaxInputFilter(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text is checked as it will read once the new input replaces the selection.
        String parse = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        Matcher matcher = mPattern.matcher(parse);
        float input = 0;

        // When the field is empty, the range check uses 0; text that the pattern refuses is not parsed.
        if(!dest.toString().equals("") && !source.equals("") && matcher.matches()) {
            // A comma is parsed with the French number format, which uses it as the decimal
            // separator, so "12,5" gives 12.5.
            if(parse.contains(",")) {
                NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
                try {
                    Number number = nf.parse(parse);
                    input = number.floatValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                input = Float.parseFloat(parse);
            }
        }

        // Returning "" drops the new input; null keeps it as typed.
        if(isInRange(min, max, input)) {
            if(!matcher.matches()) {
                return "";
            }
        } else {
            return "";
        }

        return null;
    }

    /**
     * The range is half-open and accepts the bounds in either order. With min 0 and max 200, 199.9
     * passes and 200 is refused.
     */
    private boolean isInRange(float min, float max, float input) {
        return max > min ? input >= min && input < max : input >= max && input < min;
    }

}
