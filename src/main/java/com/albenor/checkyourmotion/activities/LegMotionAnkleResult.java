/*
 * Shows the stored result of one ankle test as two bars plus the left/right difference, and lets
 * the user swap to a plot of all ankle tests of the current user. onCreate loads the chosen test
 * and the test history into static fields, builds the shared one-decimal formatter, and only then
 * shows the bars fragment. Both nested fragments read those statics directly, so they depend on
 * the activity having filled them first. Each fragment's button replaces the other fragment in the
 * same container and pushes that change on the back stack. The Back key ignores that stack and
 * returns to MainActivity.
 */
package com.albenor.checkyourmotion.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.AnkleObject;
import com.albenor.checkyourmotion.model.BasicTest;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.SimplePlotGenerator;
import com.albenor.checkyourmotion.utilities.Utils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LegMotionAnkleResult extends FragmentActivity {

    /**
     * Static so the nested static fragment classes can read it; holds the test whose id arrived in
     * the intent.
     */
    private static AnkleObject ankleObject;
    /**
     * One loaded ankle object per "Ankle" basic test of the current user, kept in the order the
     * query returns them; the plot fragment builds its series and its first and last dates from
     * this order.
     */
    private static ArrayList<AnkleObject> ankleList;
    /**
     * Formats with at most one decimal, e.g. 12.34 becomes "12.3" and 2.0 becomes "2".
     */
    private static DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leg_motion_ankle_result);

        // The id arrives as a long extra, which the test entry screen puts after inserting the new
        // test.
        Long ankleId = getIntent().getExtras().getLong("LegMotionAnkleTestId");

        if (ankleId != null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
            // Forcing '.' keeps the formatted text parseable by Float.parseFloat, which the plot
            // fragment does; a locale with a comma separator would otherwise produce text it
            // cannot parse.
            otherSymbols.setDecimalSeparator('.');
            df = new DecimalFormat("###.#", otherSymbols);

            DatabaseFacade databaseFacade = new DatabaseFacade(this);
            ankleObject = databaseFacade.getAnkleObject(ankleId);

            // Only the user id and the "Ankle" test type are given as filters; the nulls and false
            // are passed to the query unchanged.
            ArrayList<BasicTest> testList = databaseFacade.getTestBasicData(Utils.getUserId(this),
                    null, null, "Ankle", false);

            ankleList = new ArrayList<>();
            for(BasicTest bt : testList) {
                // Only the id of each basic row is used; the measures come from a separate
                // getAnkleObject lookup per row.
                ankleList.add(databaseFacade.getAnkleObject(bt.getId()));
            }
        }

        // The bars fragment is shown last, so the statics it reads in its layout callback are
        // already set.
        switchToBarsFragment();
    }

    /**
     * Replaces whatever sits in the container; the back stack entry is never popped by the Back
     * key, because onBackPressed below leaves the screen instead.
     */
    private void switchToBarsFragment() {
        FragmentAnkleResultBars barsFragment = FragmentAnkleResultBars.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_ankle_result, barsFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing MainActivity forward and drops activities above it, and
        // finish() removes this one, so Back does not walk back through the fragment swaps.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Draws the left and right measures as bars scaled to the container's height and colours them
     * by fixed thresholds.
     */
    public static class FragmentAnkleResultBars extends Fragment {
        private LinearLayout leftBar;
        private LinearLayout rightBar;
        private LinearLayout linearLayoutBars;
        private TextView differenceTextView;
        /**
         * Static, so initBars and fixBarColors share the last measures; each new run of initBars
         * overwrites them.
         */
        private static Float valueLeft;
        private static Float valueRight;
        private static Float difference;
        /**
         * Height in pixels of the bars container, read after layout has measured it; it stays 0
         * before that.
         */
        private static int maxHeight = 0;
        private View rootView;

        public static FragmentAnkleResultBars newInstance() {
            FragmentAnkleResultBars fragment = new FragmentAnkleResultBars();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 final ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout
                    .fragment_ankle_result_bars, container, false);

            differenceTextView = (TextView) rootView.findViewById(R.id
                    .leg_motion_ankle_result_difference);

            linearLayoutBars = (LinearLayout) rootView.findViewById(R.id
                    .leg_motion_ankle_result_linear_layout_bars);

            // The bars can only be sized once the container has been measured
            ViewTreeObserver vto = linearLayoutBars.getViewTreeObserver();

            // Before the first layout pass getHeight returns 0, so sizing the bars is deferred to
            // this callback.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // maxHeight must be set before initBars, which scales both bars against it.
                    maxHeight = linearLayoutBars.getHeight();
                    initBars(ankleObject);

                    ViewTreeObserver obs = linearLayoutBars.getViewTreeObserver();
                    // removeOnGlobalLayoutListener exists from API 16; below that the listener
                    // stays registered and initBars runs again on each later layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                }
            });

            Button buttonSwitch = (Button) rootView.findViewById(
                    R.id.button_swap_fragment);
            buttonSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new plot fragment replaces this one; when the user swaps back, a new bars
                    // fragment is created and laid out from scratch.
                    FragmentAnklePlot plotFragment = FragmentAnklePlot.newInstance();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_ankle_result, plotFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            return rootView;
        }

        /**
         * The comparisons are strict, so exactly 11.0 is blue and a difference of exactly 1.0 is
         * black. Example: left 10.5 and right 12.0 give a red left bar, a blue right bar and red
         * text for the 1.5 difference.
         */
        private void fixBarColors() {
            // If valueLeft < 11.0, leftBar should be red
            if(valueLeft < 11.0F) leftBar.setBackgroundColor(0xFFFF2500); //Red
            else leftBar.setBackgroundColor(0xFF3399FF);
            // If valueRight < 11.0, rightBar should be red
            if(valueRight < 11.0F) rightBar.setBackgroundColor(0xFFFF2500); //Red
            else rightBar.setBackgroundColor(0xFF3399FF);

            // If difference > 1.0, make difference red
            if(difference > 1.0F) differenceTextView.setTextColor(Color.parseColor("#FF2500"));
            else differenceTextView.setTextColor(Color.parseColor("#000000")); //black
        }

        /**
         * The bars are looked up here rather than in onCreateView, so fixBarColors, called at the
         * end, only works after this has run.
         */
        private void initBars(AnkleObject ankleObject) {
            leftBar = (LinearLayout) rootView.findViewById(
                    R.id.leg_motion_ankle_result_left_bar);
            rightBar = (LinearLayout) rootView.findViewById(
                    R.id.leg_motion_ankle_result_right_bar);

            RelativeLayout.LayoutParams leftParams =
                    (RelativeLayout.LayoutParams)leftBar.getLayoutParams();
            RelativeLayout.LayoutParams rightParams =
                    (RelativeLayout.LayoutParams)rightBar.getLayoutParams();

            valueLeft = ankleObject.getAnkleLeft();
            valueRight = ankleObject.getAnkleRight();

            //First, find out the size relation between values and container
            float referenceHeigt = Math.max(valueLeft, valueRight);

            // Example: maxHeight 300 px, left 8 and right 10 give a reference of 10, a left height
            // of 240 and a right height of 300; the int cast drops any fraction.
            int leftHeight = (int) (valueLeft * maxHeight / referenceHeigt);
            int rightHeight = (int) (valueRight * maxHeight / referenceHeigt);

            leftParams.height = leftHeight;
            rightParams.height = rightHeight;

            // Setting the changed params back makes the layout measure the bars again with the new
            // heights.
            leftBar.setLayoutParams(leftParams);
            rightBar.setLayoutParams(rightParams);

            TextView rightTextView = (TextView) rootView.findViewById(
                    R.id.leg_motion_ankle_result_right_value);
            // Float.toString shows the raw stored value, so these labels can carry more decimals
            // than the one-decimal difference below.
            rightTextView.setText(valueRight.toString());

            TextView leftTextView = (TextView) rootView.findViewById(
                    R.id.leg_motion_ankle_result_left_value);
            leftTextView.setText(valueLeft.toString());

            // The sign is dropped, so left 8 with right 10 and left 10 with right 8 both give 2.
            difference = valueRight - valueLeft;
            difference = Math.abs(difference);

            // Through the "###.#" pattern a whole difference loses its decimal, so 2.0 shows as
            // "2cm" while 1.5 shows as "1.5cm".
            differenceTextView.setText(df.format(difference) + "cm");

            //Fix Bar colors if necessary
            fixBarColors();
        }
    }

    /**
     * Plots the left and right measures of the ankle tests over time and shows their averages and
     * the first and last test dates under the plot.
     */
    public static class FragmentAnklePlot extends Fragment {
        private XYPlot plot;
        /**
         * initPlotValues sets up new lists on each onCreateView, so a recreated view never appends
         * to an old series.
         */
        private ArrayList<Float> allValuesLeft = new ArrayList<>();
        private ArrayList<Float> allValuesRight = new ArrayList<>();
        private ArrayList<Long> allDates = new ArrayList<>();

        public static FragmentAnklePlot newInstance() {
            FragmentAnklePlot fragment = new FragmentAnklePlot();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout
                    .fragment_ankle_result_plot, container, false);

            plot = (XYPlot) rootView.findViewById(R.id.plot);

            Button buttonBack = (Button) rootView.findViewById(
                    R.id.button_fragment_swap_ankle_result_plot);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentAnkleResultBars barsFragment = FragmentAnkleResultBars.newInstance();

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_ankle_result, barsFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            // initPlotValues must run first, because the footer reads the lists it fills.
            initPlotValues();
            initFooterTexts(rootView);
            return rootView;
        }

        private void initFooterTexts(View rootView) {
            TextView averageLeftView = (TextView) rootView.findViewById(R.id.text_view_average_ankle_result_plot_left);
            TextView averageRightView = (TextView) rootView.findViewById(R.id.text_view_average_ankle_result_plot_right);
            TextView firstTestView = (TextView) rootView.findViewById(R.id.text_view_ankle_result_plot_first_test);
            TextView lastTestView = (TextView) rootView.findViewById(R.id.text_view_ankle_result_plot_last_test);

            // Both sums loop over the left list's size; initPlotValues adds to both lists
            // together, so their sizes match. Example: left values 8.0 and 9.0 average to 8.5.
            Float valuesLeft = 0.0F;
            Float valuesRight = 0.0F;

            for(int i = 0; i < allValuesLeft.size(); i++) {
                valuesLeft += allValuesLeft.get(i);
                valuesRight += allValuesRight.get(i);
            }
            valuesLeft /= allValuesLeft.size(); //Because it's the average
            valuesRight /= allValuesRight.size();

            // First and last are taken by list position, not by comparing times, so they follow
            // the order the history query returned.
            Timestamp firstDate = new Timestamp(allDates.get(0));
            Timestamp lastDate = new Timestamp(allDates.get(allDates.size() - 1));

            // The new text is appended to the text the layout already holds, so that text serves
            // as the label, e.g. a label followed by "8.5".
            averageLeftView.setText(averageLeftView.getText().toString() + df.format(valuesLeft));
            averageRightView.setText(averageRightView.getText().toString() + df.format(valuesRight));
            firstTestView.setText(firstTestView.getText().toString() + firstDate.toString());
            lastTestView.setText(lastTestView.getText().toString() + lastDate.toString());
        }

        private void initPlotValues() {
            allValuesLeft = new ArrayList<>();
            allValuesRight = new ArrayList<>();
            allDates = new ArrayList<>();

            for (AnkleObject ankleObjectItem : ankleList) {
                // Rounding through df makes the plotted points match the one-decimal text, e.g.
                // 8.46 is plotted as 8.5.
                allValuesLeft.add(Float.parseFloat(df.format(ankleObjectItem.getAnkleLeft())));
                allValuesRight.add(Float.parseFloat(df.format(ankleObjectItem.getAnkleRight())));
                // Dates go in as epoch milliseconds, one per point, matching the value lists by
                // index.
                allDates.add(ankleObjectItem.getDate().getTime());
            }

            SimplePlotGenerator plotGenerator = new SimplePlotGenerator(plot, allValuesLeft,
                    allValuesRight, null, allDates, getActivity());
            plotGenerator.drawPlot();
        }
    }
}
