/*
 * Drives the reference values screen under Robolectric and checks where its numbers are kept and
 * read back. OctoBalance values go to the database and are read fresh through stored(), while
 * Single Leg Hop values go to the store behind Utils.getSingleLegHopReferenceValues. Each test
 * edits fields with retype, then saves by switching tab or radio button or by pressing back, and
 * asserts on what was stored. The last test follows the saved values into the OctoBalance and
 * Single Leg Hop result screens and the camera overlay.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.albenor.checkyourmotion.activities.OctoBalanceResultActivity;
import com.albenor.checkyourmotion.activities.OctoBalanceUpperBodyPagerActivity;
import com.albenor.checkyourmotion.activities.ReferenceValuesActivity;
import com.albenor.checkyourmotion.activities.SingleLegHopResultActivity;
import com.albenor.checkyourmotion.camera.CustomCameraFragmentActivity;
import com.albenor.checkyourmotion.model.OctoBalanceUpperBodyObject;
import com.albenor.checkyourmotion.model.ReferenceValues;
import com.albenor.checkyourmotion.model.SingleLegHopObject;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;
import com.albenor.checkyourmotion.utilities.Utils.Categories;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ReferenceValuesTest extends AppTest {

    /**
     * Upper and lower body share the same field ids, so field A reads 0.0 after the switch to
     * lower body. The assertions tie field A to upper body index 0, P to upper body index 4 and L
     * to lower body index 6.
     */
    @Test
    public void octoBalanceValuesAreSavedOnEverySwitchAndOnBack() throws Exception {
        currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity home = launch();
        click(withText(home, "Valores de referencia"));
        Activity screen = follow(home, ReferenceValuesActivity.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_button_ub)).isChecked());
        assertEquals("0.0", text(screen, R.id.edit_text_category_AL));

        retype(screen, R.id.edit_text_category_A, "45");
        click(screen.findViewById(R.id.radio_button_lb));
        assertEquals(45f, stored().getValuesUpperBody().get(0), 0f);
        assertEquals("0.0", text(screen, R.id.edit_text_category_A));

        retype(screen, R.id.edit_text_category_L, "30.5");
        // Detaching and reattaching the shown fragment rebuilds its views, and the typed 30.5 must
        // still be in the field afterwards.
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.container_reference_values);
        fragments.beginTransaction().detach(shown).attach(shown).commit();
        idle();
        assertEquals("30.5", text(screen, R.id.edit_text_category_L));
        // Back stores the lower body list and leaves the earlier upper body value of 45 unchanged.
        screen.onBackPressed();
        assertEquals(30.5f, stored().getValuesLowerBody().get(6), 0f);
        assertEquals(45f, stored().getValuesUpperBody().get(0), 0f);

        // A new screen loads what was stored, so A shows 45.0 rather than 0.0.
        screen = start(new Intent(context(), ReferenceValuesActivity.class));
        assertEquals("45.0", text(screen, R.id.edit_text_category_A));
        retype(screen, R.id.edit_text_category_P, "60");
        click(withText(screen, "Single Leg Hop"));
        assertEquals(60f, stored().getValuesUpperBody().get(4), 0f);
        // Switching to Single Leg Hop saves P into the upper body list, and the lower body list
        // keeps all eight entries with only index 6 set.
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 30.5f, 0f), stored().getValuesLowerBody());
    }

    /**
     * With nothing saved yet, the screen shows 154.0 for male and 121.0 for female. The stored
     * array holds the male value at index 0 and the female value at index 1.
     */
    @Test
    public void singleLegHopValuesAreSavedToThePreferences() throws Exception {
        Activity screen = start(new Intent(context(), ReferenceValuesActivity.class));
        click(withText(screen, "Single Leg Hop"));
        assertEquals("154.0", text(screen, R.id.edit_text_ref_value_male));
        assertEquals("121.0", text(screen, R.id.edit_text_ref_value_female));

        // Leaving the tab for OctoBalance is enough to save the female value.
        retype(screen, R.id.edit_text_ref_value_female, "110");
        click(withText(screen, "OctoBalance"));
        assertEquals(110f, Utils.getSingleLegHopReferenceValues(context())[1], 0f);

        click(withText(screen, "Single Leg Hop"));
        retype(screen, R.id.edit_text_ref_value_male, "160");
        screen.onBackPressed();
        assertEquals(160f, Utils.getSingleLegHopReferenceValues(context())[0], 0f);
        assertEquals(110f, Utils.getSingleLegHopReferenceValues(context())[1], 0f);

        screen = start(new Intent(context(), ReferenceValuesActivity.class));
        click(withText(screen, "Single Leg Hop"));
        // An emptied field is stored as 0, not left at the earlier 110.
        retype(screen, R.id.edit_text_ref_value_female, "");
        screen.onBackPressed();
        assertEquals(0f, Utils.getSingleLegHopReferenceValues(context())[1], 0f);
    }

    /**
     * Saves A=50 for upper body, M=40 for lower body and 100 for the female hop, then checks each
     * value on the screen that uses it.
     */
    @Test
    public void savedValuesReachTheirUsers() throws Exception {
        long user = currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity screen = start(new Intent(context(), ReferenceValuesActivity.class));
        retype(screen, R.id.edit_text_category_A, "50");
        click(screen.findViewById(R.id.radio_button_lb));
        retype(screen, R.id.edit_text_category_M, "40");
        click(withText(screen, "Single Leg Hop"));
        retype(screen, R.id.edit_text_ref_value_female, "100");
        screen.onBackPressed();

        // The OctoBalance test reaches on side A only, so its upper body result shows A's
        // reference, 50.0, and the reference bar is visible.
        DatabaseFacade facade = new DatabaseFacade(context());
        HashMap<Categories, Float[]> reaches = new HashMap<Categories, Float[]>();
        reaches.put(Categories.TEST_SIDE_A, new Float[] {30f, 30f});
        long octoId = facade.insertOctoBalanceUpperBodyTest(new OctoBalanceUpperBodyObject(null, user, 60f, 60f,
                new ArrayList<Categories>(Arrays.asList(Categories.TEST_SIDE_A)), reaches, null,
                Utils.stability.GOOD, Utils.stability.GOOD), user);
        Activity octoResult = start(new Intent(context(), OctoBalanceResultActivity.class)
                .putExtra("TAG_OCTO_BALANCE_ID", octoId).putExtra("OctoBalanceType", "UB"));
        assertEquals(View.VISIBLE, octoResult.findViewById(R.id.octo_result_reference_value_bar).getVisibility());
        assertEquals("50.0", text(octoResult, R.id.octo_balance_reference_value_text));

        // The current user is female, so the hop result shows the stored female reference, 100.0.
        long hopId = facade.insertSingleLegHopTest(new SingleLegHopObject(null, null, 90f, 80f, null), user);
        Activity hopResult = start(new Intent(context(), SingleLegHopResultActivity.class).putExtra("TAG_SLH_ID", hopId));
        assertEquals("100.0", text(hopResult, R.id.single_leg_hop_reference_value_text));

        // A lower body pager with side M checked. After the fragment swap and the first item of
        // the record dialog, the camera intent carries M's 40 as referencevalue.
        Activity pager = start(new Intent(context(), OctoBalanceUpperBodyPagerActivity.class)
                .putExtra("OctoBalanceType", "LB").putExtra("OctoBalanceLeftArm", 90f)
                .putExtra("OctoBalanceRightArm", 90f).putExtra("checkList", new int[] {Categories.TEST_SIDE_M.value}));
        click(pager.findViewById(R.id.button_swap_fragment));
        click(pager.findViewById(R.id.image_button_record_video_octo_balance_extra_left));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent record = shadowOf(pager).getNextStartedActivity();
        assertEquals(CustomCameraFragmentActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(40f, record.getFloatExtra("referencevalue", 0f), 0f);

        // The red line's bottom margin scales with the preview height: for a preview 800 pixels
        // high, 40 * 800 / 199.9 = 160.08, truncated to 160.
        Activity camera = start(new Intent(record).putExtra(MediaStore.EXTRA_OUTPUT, record.getStringExtra(MediaStore.EXTRA_OUTPUT)));
        View line = camera.findViewById(R.id.camera_red_line);
        int height = camera.findViewById(R.id.camerapreview).getHeight();
        assertTrue(height > 0);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals((int) (40f * height / 199.9f), ((RelativeLayout.LayoutParams) line.getLayoutParams()).bottomMargin);
    }

    /**
     * Builds a new DatabaseFacade on every call, so each assertion reads what is stored at that
     * moment.
     */
    private static ReferenceValues stored() {
        return new DatabaseFacade(context()).getReferenceValues();
    }

    /**
     * Empties the field first because type adds to the text already there: typing 45 after 0.0
     * would leave 0.045.
     */
    private static void retype(Activity activity, int id, String value) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText("");
        type(field, value);
    }
}
