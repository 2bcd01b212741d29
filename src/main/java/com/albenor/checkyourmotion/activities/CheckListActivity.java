/*
 * Lets the user tick which of eight test sides to run and passes the choice on to the upper-body
 * OctoBalance pager. onCreate reads the balance type and the two arm measures from the starting
 * intent into static fields. Each checkbox click goes through checkBoxChecked, which adds or
 * removes the matching category in testSidesList and turns the accept button on or off. save sorts
 * that list, turns it into an int array of category values and starts the next screen with the
 * array and the forwarded extras.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.utilities.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class CheckListActivity extends Activity {

    /**
     * Extra key under which save stores the int array of chosen side values.
     */
    public static final String TAG_CHECK_LIST = "checkList";
    /**
     * Sides currently ticked. A box adds its category when ticked and removes it when unticked,
     * and the list stays in tick order until save sorts it.
     */
    private ArrayList<Utils.Categories> testSidesList;
    private Button buttonAccept;
    /**
     * These are static, so the values outlive this instance and are shared by every instance. "LB"
     * holds only until an intent with extras overwrites it.
     */
    private static String octoBalanceType = "LB";
    private static Float measureLeftArm;
    private static Float measureRightArm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist);
        testSidesList = new ArrayList<>();
        Intent intentCheck = getIntent();
        buttonAccept = (Button) findViewById(R.id.activity_checklist_accept);

        if(intentCheck != null) {
            Bundle arguments = intentCheck.getExtras();
            if(arguments!=null){
                // Bundle.getString gives null and getFloat gives 0 for a missing key. An intent
                // that has extras but lacks these keys therefore clears the type and zeroes both
                // arms.
                octoBalanceType = arguments.getString("OctoBalanceType");
                measureLeftArm = arguments.getFloat("OctoBalanceLeftArm");
                measureRightArm = arguments.getFloat("OctoBalanceRightArm");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The boxes come back ticked after recreation, so the list and the button follow them again.
        for (int id : new int[] {R.id.checkBoxA, R.id.checkBoxAM, R.id.checkBoxM, R.id.checkBoxPM,
                R.id.checkBoxP, R.id.checkBoxPL, R.id.checkBoxL, R.id.checkBoxAL}) {
            if (((CheckBox) findViewById(id)).isChecked()) {
                checkBoxChecked(findViewById(id));
            }
        }
    }

    public void save(View v) {
        Intent intent = new Intent(this, OctoBalanceUpperBodyPagerActivity.class);
        // Sorting by the categories' natural order makes the array independent of the order in
        // which the boxes were ticked.
        Collections.sort(testSidesList);
        int[] testArray = Utils.enumToArray(testSidesList);

        // Writes each sorted category's value into the slot with the same index, so testArray has
        // to hold at least testSidesList.size() entries.
        for(int i= 0; i<testSidesList.size(); i++) {
            testArray[i] = testSidesList.get(i).value;
        }
        intent.putExtra("OctoBalanceLeftArm", measureLeftArm);
        intent.putExtra("OctoBalanceRightArm", measureRightArm);
        intent.putExtra(TAG_CHECK_LIST, testArray);
        intent.putExtra("OctoBalanceType", octoBalanceType);
        startActivity(intent);
    }

    /**
     * Runs on every side checkbox click, and for each ticked box on restore, and keeps the list and
     * the save button in step with the boxes.
     */
    public void checkBoxChecked(View view) {
        boolean checked = ((CheckBox) view).isChecked();

        // Ticking any box enables save at once.
        if(checked) {
            enableSave();
        } else {
            // The size is checked before the switch removes the category, so a size of 1 here
            // means the box being unticked is the last one. With only A ticked, unticking A sees
            // size 1, disables save, then empties the list.
            if(testSidesList.size() == 1) {
                disableSave();
            }
        }

        // Each case maps one checkbox id to its category. A view id outside these eight still
        // changes the button state above but leaves the list as it is.
        switch(view.getId()) {
            case R.id.checkBoxAL:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_AL);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_AL);
                }
                break;

            case R.id.checkBoxA:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_A);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_A);
                }
                break;

            case R.id.checkBoxAM:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_AM);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_AM);
                }
                break;

            case R.id.checkBoxL:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_L);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_L);
                }
                break;

            case R.id.checkBoxM:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_M);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_M);
                }
                break;

            case R.id.checkBoxPL:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_PL);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_PL);
                }
                break;

            case R.id.checkBoxP:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_P);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_P);
                }
                break;

            case R.id.checkBoxPM:
                if(checked) {
                    testSidesList.add(Utils.Categories.TEST_SIDE_PM);
                } else {
                    testSidesList.remove(Utils.Categories.TEST_SIDE_PM);
                }
                break;
        }
    }


    /**
     * setEnabled is called only when the state actually changes.
     */
    private void enableSave() {
        if(buttonAccept.isEnabled() == false) {
            buttonAccept.setEnabled(true);
        }
    }

    private void disableSave() {
        if(buttonAccept.isEnabled() == true) {
            buttonAccept.setEnabled(false);
        }
    }
}
