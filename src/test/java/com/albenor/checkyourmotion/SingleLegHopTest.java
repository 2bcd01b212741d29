/*
 * Walks the Single Leg Hop flow for a female and a male user, from three hop fields per leg to the
 * result screen. The input screen averages each leg and keeps save disabled while a field is
 * empty. The result screen scales both bars and the reference marker to the largest of the two
 * averages and the reference, and shows the gap between the legs as a percentage. The first test
 * also saves a second hop test and checks the plot of both.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.albenor.checkyourmotion.activities.SelectTestActivity;
import com.albenor.checkyourmotion.activities.SingleLegHopActivity;
import com.albenor.checkyourmotion.activities.SingleLegHopResultActivity;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.utilities.Utils;

import org.junit.Test;

public class SingleLegHopTest extends AppTest {

    /**
     * Ids of the three hop fields for each leg, in screen order.
     */
    private static final int[] LEFT = {R.id.edit_text_left_side_med_1, R.id.edit_text_left_side_med_2,
            R.id.edit_text_left_side_med_3};
    private static final int[] RIGHT = {R.id.edit_text_right_side_med_1, R.id.edit_text_right_side_med_2,
            R.id.edit_text_right_side_med_3};

    @Test
    public void hopsShowAgainstTheFemaleReferenceAndThePlotOfTwoTests() throws Exception {
        long user = currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity input = hopScreen();
        EditText first = (EditText) input.findViewById(LEFT[0]);
        // The field takes only one decimal point, so the second is dropped.
        type(first, "99..");
        assertEquals("99.", first.getText().toString());
        // Clearing the only filled field brings the left average back to 0.0.
        first.getText().clear();
        assertEquals("0.0", text(input, R.id.text_view_left_side_slh_average));
        type(first, "9");
        // Replacing text in place also updates the average. Left fields 100, empty and 120 give
        // 110.0, so empty fields are left out of the mean.
        first.getText().replace(0, 1, "100");
        type(input.findViewById(LEFT[2]), "120");
        assertEquals("110.0", text(input, R.id.text_view_left_side_slh_average));
        type(input.findViewById(RIGHT[0]), "130");
        type(input.findViewById(RIGHT[1]), "131");
        type(input.findViewById(RIGHT[2]), "132");
        assertEquals("131.0", text(input, R.id.text_view_right_side_slh_average));
        // The middle left field is still empty, so save stays disabled.
        assertFalse(save(input).isEnabled());
        type(input.findViewById(LEFT[1]), "101");
        // With all three fields filled, (100 + 101 + 120) / 3 = 107.
        assertEquals("107.0", text(input, R.id.text_view_left_side_slh_average));
        click(save(input));

        Activity result = follow(input, SingleLegHopResultActivity.class);
        int height = barsHeight(result);
        // The larger average, 131 on the right, fills the bar area, and the left bar takes 107/131
        // of it.
        assertEquals(107 * height / 131, barHeight(result, R.id.single_leg_hop_result_left_bar));
        assertEquals(height, barHeight(result, R.id.single_leg_hop_result_right_bar));
        assertEquals(RED, color(result, R.id.single_leg_hop_result_left_bar));
        assertEquals(BLUE, color(result, R.id.single_leg_hop_result_right_bar));
        // (131 - 107) / 131 = 0.1832, shown as 18.3%.
        assertEquals("18.3%", text(result, R.id.single_leg_hop_result_difference));
        assertEquals(RED, textColor(result, R.id.single_leg_hop_result_difference));
        assertEquals("121.0", text(result, R.id.single_leg_hop_reference_value_text));
        RelativeLayout.LayoutParams marker = marker(result);
        // The female reference, 121, lies below 131, so the marker sits 121/131 of the height up
        // from the bottom.
        assertEquals(121 * height / 131, marker.bottomMargin);
        assertTrue(marker.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);

        setTestDates("2020-01-02 03:04:05");
        input = hopScreen();
        for (int i = 0; i < 3; i++) {
            type(input.findViewById(LEFT[i]), "121");
        }
        assertFalse(save(input).isEnabled());
        for (int i = 0; i < 3; i++) {
            type(input.findViewById(RIGHT[i]), "125");
        }
        click(save(input));
        result = follow(input, SingleLegHopResultActivity.class);
        assertEquals(BLUE, color(result, R.id.single_leg_hop_result_left_bar));
        // Left 121 against right 125 gives (125 - 121) / 125 = 3.2%.
        assertEquals("3.2%", text(result, R.id.single_leg_hop_result_difference));

        // The plot shows each leg's mean over the two tests: left (107 + 121) / 2 = 114 and right
        // (131 + 125) / 2 = 128.
        assertPlot(result, user, "SingleLegHop", "114", "128");
    }

    @Test
    public void aChangedMaleReferenceAboveBothLegsTopsTheBars() throws Exception {
        // A changed male reference of 150.5 lies above both averages, 150 and 148, so it sets the
        // scale instead of the taller leg.
        Utils.setSingleLegHopReferenceValues(new Float[]{150.5f, 100f}, context());
        currentUser("Luis", User.Gender.GENDER_MALE);
        Activity input = start(new Intent(context(), SingleLegHopActivity.class));
        for (int i = 0; i < 3; i++) {
            type(input.findViewById(LEFT[i]), "150");
            type(input.findViewById(RIGHT[i]), "148");
        }
        click(save(input));

        Activity result = follow(input, SingleLegHopResultActivity.class);
        int height = barsHeight(result);
        // Float division, then truncation: 150 * height / 150.5 leaves the left bar just under
        // full height.
        assertEquals((int) (150 * height / 150.5f), barHeight(result, R.id.single_leg_hop_result_left_bar));
        assertEquals((int) (148 * height / 150.5f), barHeight(result, R.id.single_leg_hop_result_right_bar));
        assertEquals(RED, color(result, R.id.single_leg_hop_result_left_bar));
        // (150 - 148) / 150 = 1.33%, shown as 1.3% in black rather than red.
        assertEquals("1.3%", text(result, R.id.single_leg_hop_result_difference));
        assertEquals(Color.BLACK, textColor(result, R.id.single_leg_hop_result_difference));
        assertEquals("150.5", text(result, R.id.single_leg_hop_reference_value_text));
        // A marker above both bars is aligned to the top.
        assertTrue(marker(result).getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0);
    }

    /**
     * Reaches the hop input the way a user does, through the test list.
     */
    private static Activity hopScreen() throws Exception {
        Activity tests = start(new Intent(context(), SelectTestActivity.class));
        click(withText(tests, "Single Leg Hop"));
        return follow(tests, SingleLegHopActivity.class);
    }

    private static View save(Activity input) {
        return input.findViewById(R.id.button_single_leg_hop_save);
    }

    /**
     * A height of 0 would make the scaled bar assertions pass at zero, so the layout must have run
     * first.
     */
    private static int barsHeight(Activity result) {
        int height = result.findViewById(R.id.single_leg_hop_result_linear_layout_bars).getHeight();
        assertTrue(height > 0);
        return height;
    }

    private static int barHeight(Activity result, int bar) {
        return result.findViewById(bar).getLayoutParams().height;
    }

    /**
     * Checks that the reference marker is shown before its layout rules are read.
     */
    private static RelativeLayout.LayoutParams marker(Activity result) {
        View marker = result.findViewById(R.id.single_leg_hop_result_reference_value_bar);
        assertEquals(View.VISIBLE, marker.getVisibility());
        return (RelativeLayout.LayoutParams) marker.getLayoutParams();
    }
}
