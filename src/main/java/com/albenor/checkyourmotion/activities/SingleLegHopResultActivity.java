/*
 * Shows the result of one single-leg hop test and the user's history of such tests. onCreate reads
 * the test id from the intent, loads the user's gender, this test and every stored single-leg hop
 * test through DatabaseFacade into static fields, then shows the bars fragment. The bars fragment
 * waits for layout to learn its container height, scales the left and right bars and a reference
 * line to it, and computes the percentage difference between legs. A button swaps to the plot
 * fragment, which charts all tests with averages and first and last dates, and a button there
 * swaps back. Both fragments read the activity's static fields, so onCreate must run first; the
 * plot fragment also reads referenceValue, which only initBars sets.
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
import com.albenor.checkyourmotion.model.BasicTest;
import com.albenor.checkyourmotion.model.SingleLegHopObject;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.SimplePlotGenerator;
import com.albenor.checkyourmotion.utilities.Utils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SingleLegHopResultActivity extends FragmentActivity {

    /**
     * Pixel height of the bar container, written by the global layout listener before initBars
     * runs; it stays 0 until then.
     */
    private static int maxHeight = 0;
    /**
     * Value that maps to the full container height; initBars overwrites this start value with the
     * largest of left, right and reference before any bar is sized.
     */
    private static float referenceHeight = 199;
    private static LinearLayout leftBar;
    private static LinearLayout rightBar;
    private static RelativeLayout relativeLayoutReferenceValue;
    private static TextView differenceTextView;
    private static TextView textViewReferenceValue;

    private DatabaseFacade databaseFacade;
    /**
     * Filled by initBars and read by fixBarColors, initRefValue and the plot fragment; difference
     * stays null until both legs are non-zero.
     */
    private static Float valueLeft;
    private static Float valueRight;
    private static Float difference;
    private static Float referenceValue;

    /**
     * Static state loaded once in onCreate and shared with both nested fragments, which are
     * created with no arguments.
     */
    private static SingleLegHopObject slhObject;
    private static ArrayList<BasicTest> testList;
    private static DecimalFormat df;
    private static User.Gender userGender;
    private static ArrayList<SingleLegHopObject> slhList;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_single_leg_hop_result );

        // Finds the ID of the single leg hop test passed from the previous activity.
        Long slhId = getIntent().getExtras().getLong( "TAG_SLH_ID" );

        // If the ID is not null, it finds the single leg hop objects and shows the bars fragment.
        if ( slhId != null ) {

            // Forcing '.' as the separator lets Float.parseFloat read back strings formatted by df
            // in initPlotValues; "###.#" keeps at most one fractional digit, so 12.345 formats as
            // "12.3".
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols( Locale.getDefault( ) );
            otherSymbols.setDecimalSeparator( '.' );
            df = new DecimalFormat( "###.#", otherSymbols );

            // Initializes database facade
            databaseFacade = new DatabaseFacade( this );

            // The gender's value field later indexes the reference value array in initBars.
            User user = databaseFacade.getUser( Utils.getUserId( this ) );
            userGender = user.getGender( );

            // Finds the SingleLegHopObject for this test.
            slhObject = databaseFacade.getSingleLegHopObject( slhId );

            // Finds all single leg hop tests of the user for the plot.
            testList = databaseFacade.getTestBasicData( Utils.getUserId( this ),
                    null,
                    null,
                    "SingleLegHop",
                    false );

            // One database lookup per BasicTest, kept in testList order; the plot footer treats
            // the first and last entries as the first and last test.
            slhList = new ArrayList<SingleLegHopObject>();

            for ( BasicTest bt : testList ) {
                slhList.add( databaseFacade.getSingleLegHopObject( bt.getId( ) ) );
            }

            switchToBarsFragment( );
        }
    }

    /**
     * Replaces whatever is in the container and adds the change to the back stack; onBackPressed
     * below does not pop that stack.
     */
    private void switchToBarsFragment() {
        FragmentSLHResultBars barsFragment = FragmentSLHResultBars.newInstance( );
        FragmentTransaction ft = getSupportFragmentManager( ).beginTransaction( );
        ft.replace( R.id.container_single_leg_hop_result, barsFragment );
        ft.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN );
        ft.addToBackStack( null );
        ft.commit( );
    }

    /**
     * Allows user to go back to the home screen by pressing the "back" button.
     */
    @Override
    public void onBackPressed ( ) {
        // super is not called, so back always opens MainActivity. It does not pop the fragment
        // back stack; the screens above MainActivity, this one too, are closed.
        Intent intent = new Intent( this, MainActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        this.startActivity( intent );
        finish( );
    }

    /**
     * NewApi is suppressed because removeOnGlobalLayoutListener is only called behind an SDK
     * version check.
     */
    @SuppressLint("NewApi")
    public static class FragmentSLHResultBars extends Fragment {

        private View rootView;

        /**
         * No arguments are passed; the fragment takes its data from the activity's static fields.
         */
        public static FragmentSLHResultBars newInstance ( ) {
            FragmentSLHResultBars fragment = new FragmentSLHResultBars( );
            return fragment;
        }

        @Override
        public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            // Kept in a field because initBars looks up the bars later, from the layout callback.
            rootView = inflater.inflate( R.layout.fragment_single_leg_hop_result_bars, container, false );

            // These views go into static fields that initBars, fixBarColors and initRefValue use.
            differenceTextView = (TextView) rootView.findViewById( R.id.single_leg_hop_result_difference );
            relativeLayoutReferenceValue = (RelativeLayout) rootView.findViewById( R.id.single_leg_hop_result_reference_value_bar );
            textViewReferenceValue = (TextView) rootView.findViewById( R.id.single_leg_hop_reference_value_text );

            final RelativeLayout linearLayoutBars = (RelativeLayout) rootView.findViewById( R.id.single_leg_hop_result_linear_layout_bars );
            ViewTreeObserver viewTreeObserver = linearLayoutBars.getViewTreeObserver( );
            // View heights are 0 until layout has run, so sizing waits for the first global layout
            // pass.
            viewTreeObserver.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener( ) {
                @Override
                public void onGlobalLayout ( ) {
                    maxHeight = linearLayoutBars.getHeight( );

                    // Runs only after maxHeight holds the real container height, which the bar
                    // height formulas divide by referenceHeight against.
                    initBars( slhObject );

                    ViewTreeObserver obs = linearLayoutBars.getViewTreeObserver( );

                    // Below Jelly Bean the listener is not removed, so initBars runs again on each
                    // later global layout.
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                        obs.removeOnGlobalLayoutListener( this );
                    }
                }
            } );

            Button buttonSwitch = (Button) rootView.findViewById( R.id.button_swap_fragment );
            buttonSwitch.setOnClickListener( new View.OnClickListener( ) {
                @Override
                public void onClick ( View v ) {
                    // Each swap builds a new plot fragment and adds a back stack entry.
                    FragmentSLHPlot plotFragment = FragmentSLHPlot.newInstance( );
                    FragmentTransaction ft = getActivity( ).getSupportFragmentManager( ).beginTransaction( );
                    ft.replace( R.id.container_single_leg_hop_result, plotFragment );
                    ft.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN );
                    ft.addToBackStack( null );
                    ft.commit( );
                }
            } );


            return rootView;
        }

        /**
         * A leg below the reference value is colored red, otherwise blue; the difference text
         * turns red only when it is above 3 percent and stays black while difference is null.
         */
        private void fixBarColors() {
            if ( valueLeft < referenceValue ) {
                leftBar.setBackgroundColor( Color.parseColor( "#FF2500" ) );
            } else {
                leftBar.setBackgroundColor( Color.parseColor( "#3399FF" ) );
            }
            if ( valueRight < referenceValue ) {
                rightBar.setBackgroundColor( Color.parseColor( "#FF2500" ) );
            } else {
                rightBar.setBackgroundColor( Color.parseColor( "#3399FF" ) );
            }
            if ( difference != null && difference > 3 ) {
                differenceTextView.setTextColor( Color.parseColor( "#FF2500" ) );
            } else {
                differenceTextView.setTextColor( Color.parseColor( "#000000" ) );
            }
        }

        /**
         * Sizes both bars against the largest of the two legs and the reference, writes the raw
         * values, computes the difference, then colors the bars and places the reference line.
         */
        private void initBars ( SingleLegHopObject slhObject ) {
            leftBar = (LinearLayout) rootView.findViewById( R.id.single_leg_hop_result_left_bar );
            rightBar = (LinearLayout) rootView.findViewById( R.id.single_leg_hop_result_right_bar );
            RelativeLayout.LayoutParams leftParams = ( RelativeLayout.LayoutParams ) leftBar.getLayoutParams( );
            RelativeLayout.LayoutParams rightParams = ( RelativeLayout.LayoutParams ) rightBar.getLayoutParams( );

            valueLeft = slhObject.getLeftValue( );
            valueRight = slhObject.getRightValue( );
            Float[] values = Utils.getSingleLegHopReferenceValues( getActivity( ) );
            // Reference values are read per call, so the line follows what
            // getSingleLegHopReferenceValues currently returns for this gender index.
            referenceValue = values[ userGender.value ];
            // The largest of left, right and reference maps to the full container height. For
            // example, left 150, right 120, reference 140 and maxHeight 600 give referenceHeight
            // 150.
            referenceHeight = Math.max( valueLeft,
                    Math.max( valueRight,
                            referenceValue
                    )
            );


            // Integer cast truncates: left 150, right 120, maxHeight 600 and referenceHeight 150
            // give heights 600 and 480.
            int leftHeight = ( int ) ( valueLeft * maxHeight / referenceHeight );
            int rightHeight = ( int ) ( valueRight * maxHeight / referenceHeight );

            leftParams.height = leftHeight;
            rightParams.height = rightHeight;

            leftBar.setLayoutParams( leftParams );
            rightBar.setLayoutParams( rightParams );

            TextView rightTextView = ( TextView ) rootView.findViewById( R.id.single_leg_hop_result_right_value );
            rightTextView.setText( valueRight.toString( ) );

            TextView leftTextView = ( TextView ) rootView.findViewById( R.id.single_leg_hop_result_left_value );
            leftTextView.setText( valueLeft.toString( ) );

            // Skipped when either leg is 0, which keeps both divisions below from dividing by
            // zero.
            if ( valueLeft != 0 && valueRight != 0 ) {
                difference = 0f;
                if ( valueLeft < valueRight ) {
                    // Difference is relative to the larger leg: left 120 and right 150 give (150 -
                    // 120) / 150 = 0.2, shown as "20%".
                    difference = ( valueRight - valueLeft ) / valueRight;
                } else {
                    difference = ( valueLeft - valueRight ) / valueLeft;
                }
                difference = difference * 100;

                // The Float goes through its string form to a Double before df formats it to one
                // decimal.
                Double differenceDouble = Double.valueOf(difference.toString( ));
                String formattedDifference = df.format( differenceDouble );
                differenceTextView.setText( formattedDifference +"%" );
            }

            fixBarColors( );

            initRefValue( );

        }

        /**
         * A reference of 0 hides the line entirely.
         */
        private void initRefValue() {
            if ( referenceValue != 0f ) {
                textViewReferenceValue.setText( referenceValue.toString( ) );

                // Positions the reference value bar relative to the tallest bar.
                RelativeLayout.LayoutParams refValueParams = ( RelativeLayout.LayoutParams ) relativeLayoutReferenceValue.getLayoutParams( );

                // When the reference is the largest value it sits at the top; otherwise it is
                // anchored at the bottom with a margin equal to its scaled height, so reference
                // 140, referenceHeight 150 and maxHeight 600 give a 560 pixel margin.
                if ( referenceValue == referenceHeight ) {
                    // Passing 0 clears the opposite rule, which matters because the same layout
                    // params can be reused when this runs again.
                    refValueParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, 0 );
                    refValueParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
                } else {
                    int refHeight = ( int ) ( referenceValue * maxHeight / referenceHeight );
                    refValueParams.addRule( RelativeLayout.ALIGN_PARENT_TOP, 0 );
                    refValueParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
                    refValueParams.setMargins( 0, 0, 0, refHeight );
                }
                relativeLayoutReferenceValue.setVisibility( View.VISIBLE );
            } else {
                relativeLayoutReferenceValue.setVisibility( View.GONE );
            }
        }

    }

    /**
     * Charts every single-leg hop test of the user and fills footer labels with the per-leg
     * averages and the dates of the first and last list entries.
     */
    public static class FragmentSLHPlot extends Fragment {

        private XYPlot plot;
        /**
         * Replaced by fresh lists in initPlotValues on every onCreateView.
         */
        private ArrayList<Float> allValuesLeft = new ArrayList<Float>();
        private ArrayList<Float> allValuesRight = new ArrayList<Float>();
        private ArrayList<Float> allRefValues = new ArrayList<Float>(  );
        private ArrayList<Long> allDates = new ArrayList<Long>(  );

        public static FragmentSLHPlot newInstance ( ) {
            FragmentSLHPlot fragment = new FragmentSLHPlot( );
            return fragment;
        }

        @Override
        public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            View rootView = inflater.inflate( R.layout.fragment_single_leg_hop_result_plot, container, false );

            plot = ( XYPlot ) rootView.findViewById( R.id.plot );

            Button buttonBack = ( Button ) rootView.findViewById( R.id.button_fragment_swap_single_leg_hop_result_plot );
            buttonBack.setOnClickListener( new View.OnClickListener( ) {
                @Override
                public void onClick ( View v ) {
                    FragmentSLHResultBars barsFragment = FragmentSLHResultBars.newInstance( );
                    FragmentTransaction ft = getActivity( ).getSupportFragmentManager( ).beginTransaction( );
                    ft.replace( R.id.container_single_leg_hop_result, barsFragment );
                    ft.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN );
                    ft.addToBackStack( null );
                    ft.commit( );
                }
            } );

            // Order matters: initFooterTexts reads the lists that initPlotValues fills.
            initPlotValues( );
            initFooterTexts( rootView );

            return rootView;
        }

        /**
         * Expects at least one test, since the first and last dates are read by index from
         * allDates.
         */
        private void initFooterTexts ( View rootView ) {
            TextView averageLeftView = ( TextView ) rootView.findViewById( R.id.text_view_average_single_leg_hop_result_plot_left );
            TextView averageRightView = ( TextView ) rootView.findViewById( R.id.text_view_average_single_leg_hop_result_plot_right );
            TextView firstTestView = ( TextView ) rootView.findViewById( R.id.text_view_single_leg_hop_result_plot_first_test );
            TextView lastTestView = ( TextView ) rootView.findViewById( R.id.text_view_single_leg_hop_result_plot_last_test );

            Float valuesLeft = 0f;
            Float valuesRight = 0f;
            for(int x = 0; x < allValuesLeft.size(); x++){
                valuesLeft += allValuesLeft.get( x );
                valuesRight += allValuesRight.get( x );
            }
            // Averages use the one-decimal values from initPlotValues, so left values 150.0 and
            // 120.0 give 135.0.
            valuesLeft = valuesLeft / allValuesLeft.size();
            valuesRight = valuesRight / allValuesRight.size();

            Timestamp firstDate = new Timestamp( allDates.get( 0 ));
            Timestamp lastDate = new Timestamp( allDates.get( allDates.size() - 1));

            // Appends to the label text from the freshly inflated layout, so a new fragment shows
            // the value only once.
            averageLeftView.setText(averageLeftView.getText( ).toString()+df.format( valuesLeft ));
            averageRightView.setText(averageRightView.getText( ).toString()+df.format( valuesRight ));
            firstTestView.setText( firstTestView.getText( ).toString()+firstDate.toString() );
            lastTestView.setText( lastTestView.getText( ).toString()+lastDate.toString() );

        }

        private void initPlotValues () {
            allValuesLeft = new ArrayList<Float>();
            allValuesRight = new ArrayList<Float>();
            allRefValues = new ArrayList<Float>(  );
            allDates = new ArrayList<Long>(  );
            for (SingleLegHopObject slhObjectItem : slhList) {
                // Rounds each value to one decimal by formatting with df and parsing the string
                // back, which needs df's '.' separator.
                allValuesLeft.add(Float.parseFloat( df.format( slhObjectItem.getLeftValue() ) )) ;
                allValuesRight.add( Float.parseFloat( df.format( slhObjectItem.getRightValue() ) ));
                allDates.add(slhObjectItem.getDate().getTime());
                // Each test gets the same current referenceValue, so the reference series is
                // constant across all dates.
                allRefValues.add( referenceValue );
            }
            // Values, references and dates are passed as parallel lists with one entry per test.
            SimplePlotGenerator plotGenerator = new SimplePlotGenerator(plot, allValuesLeft, allValuesRight, allRefValues, allDates, getActivity());
            plotGenerator.drawPlot();
        }
    }
}
