package com.albenor.checkyourmotion.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.BasicTest;
import com.albenor.checkyourmotion.model.OctoBalanceExtraValuesObject;
import com.albenor.checkyourmotion.model.OctoBalanceLowerBodyObject;
import com.albenor.checkyourmotion.model.OctoBalanceUpperBodyObject;
import com.albenor.checkyourmotion.model.ReferenceValues;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.SimplePlotGenerator;
import com.albenor.checkyourmotion.utilities.Utils;
import com.albenor.checkyourmotion.utilities.Utils.Categories;
import com.albenor.checkyourmotion.utilities.Utils.stability;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity for Octo Balance Test result. 
 * The result is visualized either with bars or with a plot.
 * A spinner can be used to choose between characteristics which are measured.
 * NOTE: There are two fragments used to visualize the data.
 */
@SuppressLint("NewApi")
public class OctoBalanceResultActivity extends FragmentActivity {

	/**
	 * These statics are filled in onCreate and read directly by both nested fragments, which get
	 * no arguments of their own. A fragment built by newInstance therefore shows whatever the last
	 * onCreate loaded.
	 */
	private static LinearLayout leftBar;
	private static LinearLayout rightBar;
	private static TextView textViewReferenceValue;
	private static RelativeLayout relativeLayoutReferenceValue;
	private static TextView differenceTextView;
	private static HashMap<Categories, Float[]> octoValues;
	private static ArrayList<BasicTest> testList;
	
	private static OctoBalanceUpperBodyObject octoObject;
	private static ArrayList<OctoBalanceUpperBodyObject> octoBalanceUBList;
	
	private static OctoBalanceLowerBodyObject octoObjectLB;
	private static ArrayList<OctoBalanceLowerBodyObject> octoBalanceLBList;
	
	private static DatabaseFacade databaseFacade;
	private static Float calculatedValueLeft;
	private static Float calculatedValueRight;
	private static Float difference;
	private static ArrayList<Categories> listCategories;
	// Current selected position of spinner
	private static int selectedPosition;
	private static ReferenceValues refValues;
	private static DecimalFormat df;
	private static int maxHeight = 0;
	private static String octoBalanceType;
	private static float referenceHeight = 199;
	
	private static Integer[] leftSidePlotTextIds = {R.id.octo_result_plot_ankle_left, R.id.octo_result_plot_knee_left, R.id.octo_result_plot_hip_left};
	private static Integer[] rightSidePlotTextIds = {R.id.octo_result_plot_ankle_right, R.id.octo_result_plot_knee_right, R.id.octo_result_plot_hip_right};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_octo_balance_result);
	    Bundle extras = getIntent().getExtras();
	    Long octoId = extras.getLong("TAG_OCTO_BALANCE_ID");
	    if(octoId != null) {
	    	//init decimal format
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
			// Float.parseFloat only accepts '.' as the decimal mark, and df output is parsed back
			// into floats below. Forcing the separator keeps that parsing from failing in locales
			// that use a comma.
			otherSymbols.setDecimalSeparator('.');
	    	// Rounds to at most one decimal and has no grouping separator, so 58.46 formats as
	    	// "58.5" and 70.0 formats as "70".
	    	df = new DecimalFormat("###.#", otherSymbols);
	    	
		    databaseFacade = new DatabaseFacade(this);
		    
		    // Get type of the octo balance test; without one it is an upper body test
		    octoBalanceType = extras.getString("OctoBalanceType", "UB");
		    if(octoBalanceType != null && octoBalanceType.equals("LB")) {
		    	// Load all lower body tests of the current user
		    	testList =  databaseFacade.getTestBasicData(Utils.getUserId(this), null, null, "OctoBalanceLowerBody", false);
		    			    	
		    	octoBalanceLBList = new ArrayList<OctoBalanceLowerBodyObject>();
		    	for (BasicTest bt : testList) {
		    		OctoBalanceLowerBodyObject tempObject = databaseFacade.getOctoBalanceLowerBodyObject(bt.getId());
		    		octoBalanceLBList.add(tempObject);
		    	}
		    
		    	octoObjectLB = databaseFacade.getOctoBalanceLowerBodyObject(octoId);
		    	listCategories = octoObjectLB.getValueNames();
		    	octoValues = octoObjectLB.getValues();
		    } else {
		    	// Load all upper body tests of the current user
		    	testList =  databaseFacade.getTestBasicData(Utils.getUserId(this), null, null, "OctoBalanceUpperBody", false);
		    			    	
		    	octoBalanceUBList = new ArrayList<OctoBalanceUpperBodyObject>();
		    	for (BasicTest bt : testList) {
		    		OctoBalanceUpperBodyObject tempObject = databaseFacade.getOctoBalanceUpperBodyObject(bt.getId());
		    		octoBalanceUBList.add(tempObject);
		    	}
		    		    	
		    	octoObject = databaseFacade.getOctoBalanceUpperBodyObject(octoId);
		    	listCategories = octoObject.getValueNames();
		    	octoValues = octoObject.getValues();
		    }
		    
            // Change to bars result fragment
            switchToBarsFragment();
                        
            // The commit above only schedules the transaction, so the bars fragment's layout
            // callback runs after this assignment. That callback is where refValues is read.
            refValues = databaseFacade.getReferenceValues();
	    }
	}
	
	// Replace "bars fragment" to the fragment including the container view
	private void switchToBarsFragment() {
		FragmentOBResultBars f1 = FragmentOBResultBars.newInstance();
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    ft.replace(R.id.container_octo_balance_result, f1);
	    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	    ft.addToBackStack(null);
	    ft.commit();
	}
	
	@Override  
    public void onBackPressed() {  
        // super.onBackPressed is not called, so the back key never pops the fragment back stack.
        // Instead it always goes back to MainActivity, closing the screens above it and this one.
        Intent intent = new Intent(this, MainActivity.class);  
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }  
	
	/**
	 * Fragment showing the results as bars
	 */
	public static class FragmentOBResultBars extends Fragment {
			
		private View rootView;
		
	    public static FragmentOBResultBars newInstance() {
	    	FragmentOBResultBars fragment = new FragmentOBResultBars();
	        return fragment;
	    }
	    
	    /**
	     * Initialize view element and call methods for layout preparation
	     */
		@Override
		public View onCreateView(final LayoutInflater inflater, ViewGroup container,  
		        Bundle savedInstanceState) {
	        rootView = inflater.inflate(R.layout.fragment_octo_balance_result_bars, container, false);

	        leftBar = (LinearLayout) rootView.findViewById(R.id.octo_balance_result_left_bar);
			rightBar = (LinearLayout) rootView.findViewById(R.id.octo_balance_result_right_bar);
			// INVISIBLE rather than GONE keeps the space of the stability row, so the bars keep
			// the same layout for lower and upper body tests.
			if(octoBalanceType.equals("LB")) {
				LinearLayout stabilityLinearLayout = (LinearLayout) rootView.findViewById(R.id.stability_linear_layout_octo_balance_result_fragment);
				stabilityLinearLayout.setVisibility(View.INVISIBLE);
			} else {
				if(octoObject.getShoulderStability() == stability.BAD) {
					TextView shoulderStabilityTextView = (TextView) rootView.findViewById(R.id.octo_balance_result_shoulder_stability);
					shoulderStabilityTextView.setText("Mala");
				}
				if(octoObject.getTrunkStability() == stability.BAD) {
					TextView trunkStabilityTextView = (TextView) rootView.findViewById(R.id.octo_balance_result_trunk_stability);
					trunkStabilityTextView.setText("Mala");
				}
			}
			relativeLayoutReferenceValue = (RelativeLayout) rootView.findViewById(R.id.octo_result_reference_value_bar);
			textViewReferenceValue = (TextView) rootView.findViewById(R.id.octo_balance_reference_value_text);
			differenceTextView = (TextView) rootView.findViewById(R.id.octo_balance_result_difference);
			
			// Layout which wraps all the bar layouts
			final RelativeLayout layoutBars = (RelativeLayout) rootView.findViewById(R.id.octo_balance_result_linear_layout_bars);
			// Create a layout listener which performs once the layout is rendered
			ViewTreeObserver vto = layoutBars.getViewTreeObserver(); 
			// The height of layoutBars is 0 until the first layout pass. The spinner, and with it
			// the first bar sizing, is set up only once maxHeight holds the real pixel height.
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
			    @Override 
			    public void onGlobalLayout() { 
			       
			       // Store height of layoutBars
			    	maxHeight = layoutBars.getHeight();
			       
			       //initialize spinner
					initSpinner();
			       
			       ViewTreeObserver obs = layoutBars.getViewTreeObserver(); 

			    	// The listener is removed after this first pass; below API 16 through the
			    	// older name of the same call.
			    	if(Build.VERSION.SDK_INT >= 16) {
					       obs.removeOnGlobalLayoutListener(this);
			    	} else {
					       obs.removeGlobalOnLayoutListener(this);
			    	}
			    }
			});
			
			// Instantiate the button for switching to the plot result fragment
			Button buttonSwitch = (Button) rootView.findViewById(R.id.button_swap_fragment);
			buttonSwitch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switch to plot fragment showing values over time
					FragmentOBResultPlot f1 = FragmentOBResultPlot.newInstance();
				    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				    ft.replace(R.id.container_octo_balance_result, f1);
				    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				    ft.addToBackStack(null);
				    ft.commit();
				}
			});
			return rootView;
		}
		
		/**
		 * Initialise the reference height from which bars are composed of
		 * @param position Position of spinner
		 */
		private void initRefValueAndHeight(int position) {
			// Reference values for the tested body part
			ArrayList<Float> values =  refValues.getValuesUpperBody();
			// Both reference lists are indexed by Categories.value, not by spinner position.
			if(octoBalanceType.equals("LB")) {
				values =  refValues.getValuesLowerBody();
			}
						
			// Get enum for selected position
			Categories selectedCategory = listCategories.get(position);
			// Get number which must be reached
			Float value = values.get(selectedCategory.value);
			// Get max reference height which is computed of calculatedValueLeft, calculatedValueRight and
			// selected reference value
			referenceHeight = Math.max(calculatedValueLeft, Math.max(calculatedValueRight, value));
			
			// Set reference value in textView
			if(value != 0) {
				textViewReferenceValue.setText(value.toString());
				// Get relativeLayout for reference layout parameters
				LayoutParams refValueParams = (LayoutParams) relativeLayoutReferenceValue.getLayoutParams();
				// Reference value is the highest value: align to top
				if(value == referenceHeight) {
					// Rules must be cleared with 0 because the same layout params are reused for
					// every spinner selection. Otherwise TOP and BOTTOM would both stay set.
					refValueParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					refValueParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
				} else {
					// Calculate the space between the bottom and the bar associated with reference value
					int refHeight = (int) ((value * maxHeight) / referenceHeight);
					// The bottom margin uses the same scale as the bars. With value 80, maxHeight
					// 400 and referenceHeight 100, the marker sits 320 px above the bottom.
					refValueParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					refValueParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
					refValueParams.setMargins(0, 0, 0, refHeight);
				}
				// Set visible
				relativeLayoutReferenceValue.setVisibility(View.VISIBLE);	
			}
			else {
				// A reference value of 0 hides the marker.
				relativeLayoutReferenceValue.setVisibility(View.GONE);
			}
		}
	
	    /**
	     * Initialize spinner and set listener
	     */
		private void initSpinner() {
			Spinner spinner = (Spinner) rootView.findViewById(R.id.octo_balance_result_spinner);
			
			ArrayList<String> positionNames = new ArrayList<String>();
			// Initialise test names
			Utils.inittestNames();
			
			// Get test names with associated enum
			HashMap<Categories, String> testNames = Utils.getTestNames();
			
			// Names are added in listCategories order, so spinner position i always stands for
			// listCategories.get(i).
			for (Categories ts : listCategories) {
				positionNames.add(testNames.get(ts));
			}
			
			// Initialise adapter with context, layout values (array use here) and associated values
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, positionNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinner.setAdapter(adapter);
			
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Save current selected position
					selectedPosition = position;
					// Init bars with predefined position
					initBars(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			// The listener stores the position in selectedPosition, which the plot fragment reads
			// to choose its category.
			spinner.setSelection(0);
		}
		
		/**
		 * Initialize bars
		 * @param position Position of spinner
		 */
		private void initBars(int position) {
			// Set black to differenceField by default
			differenceTextView.setTextColor(Color.parseColor("#000000"));
			
			// Colours are reset here because fixBarColors only sets them for four categories.
			// Other positions keep this default.
			leftBar.setBackgroundColor(Color.rgb(51, 153, 255));
			rightBar.setBackgroundColor(Color.rgb(51, 153, 255));
			
			LayoutParams leftParams = (LayoutParams) leftBar.getLayoutParams();
			
			// Calculate value for left side
			Float[] values = octoValues.get(listCategories.get(position));
			// Index 0 is the left side and index 1 is the right side. Both are rounded before
			// initRefValueAndHeight, which reads them.
			calculatedValueLeft = values[0];
			// get correctly formated float value
			Double doubleParser = Double.parseDouble(calculatedValueLeft.toString());
		    // Round-trips through df so the bar, the label and the percentage all use the value
		    // rounded to one decimal.
		    calculatedValueLeft = Float.parseFloat(df.format(doubleParser));
			
			calculatedValueRight = values[1];
			// get correctly formated float value
		    doubleParser = Double.parseDouble(calculatedValueRight.toString());
		    calculatedValueRight = Float.parseFloat(df.format(doubleParser));
			
			LayoutParams rightParams = (LayoutParams) rightBar.getLayoutParams();
			
			// Must run after both calculated values are set, since referenceHeight is derived from
			// them.
			initRefValueAndHeight(position);
			
			// Calculate height using the reference height and the max height given in pixels
			int leftHeight = (int) (calculatedValueLeft * maxHeight/referenceHeight);
			int rightHeight = (int) (calculatedValueRight * maxHeight/referenceHeight);
				
			// set height of bars
			leftParams.height = leftHeight;
			rightParams.height = rightHeight;
				
			leftBar.setLayoutParams(leftParams);
			rightBar.setLayoutParams(rightParams);
			
			TextView rightTextView = (TextView) rootView.findViewById(R.id.octo_balance_result_right_value);
			rightTextView.setText(calculatedValueRight.toString());
			
			TextView leftTextView = (TextView) rootView.findViewById(R.id.octo_balance_result_left_value);
			leftTextView.setText(calculatedValueLeft.toString());
			
			// When both sides are 0 there is nothing to divide by, and the difference is 0%.
			if(calculatedValueLeft == 0 && calculatedValueRight == 0) {
				difference = 0.0f;
				differenceTextView.setText("0%");
			} else {
				difference = 0.0f;
				// Calculate percentage difference if left smaller than right
				if(calculatedValueLeft < calculatedValueRight) {
					// The difference is taken relative to the larger side. Left 60 and right 75
					// give (75 - 60) / 75 = 0.2, which becomes 20%. Equal non-zero values go to
					// the else branch and give 0%.
					difference = (calculatedValueRight - calculatedValueLeft) / calculatedValueRight;
					
				} 
				// Calculate percentage difference if right smaller than left
				else {
					difference = (calculatedValueLeft - calculatedValueRight) / calculatedValueLeft;
				}
				
				// Convert to percent
				difference = difference * 100;
				
				Double differenceDouble = Double.valueOf(difference.toString());
				differenceTextView.setText(df.format(differenceDouble) + "%");
			}
				
			fixBarColors(position);
		}
		
		/**
		 * Change colour of a bar if test was successful or not,
		 * and highlight the difference if it is too large.
		 * @param position Position of spinner
		 */
		private void fixBarColors(int position) {
			
			// The category shown at this spinner position picks the limits. Values below the limit
			// turn a bar red, and values at or above it stay blue.
			if(listCategories.get(position) == Categories.TEST_SIDE_A) {
				
				if(calculatedValueLeft < 58) {
					leftBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					leftBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}
				
				if(calculatedValueRight < 58) {
					rightBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					rightBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}
	
				// difference is in percent here. A value of 3.2 means 3.2%, which is shown in red.
				if(difference > 3) {
					differenceTextView.setTextColor(Color.parseColor("#FF2500"));
				} else {
					differenceTextView.setTextColor(Color.parseColor("#000000"));
				}	
				
			} else if(listCategories.get(position) == Categories.TEST_SIDE_M) {
				
				if(calculatedValueLeft < 72) {
					leftBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					leftBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}
				
				if(calculatedValueRight < 72) {
					rightBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					rightBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}
	
				if(difference > 3) {
					differenceTextView.setTextColor(Color.parseColor("#FF2500"));
				} else {
					differenceTextView.setTextColor(Color.parseColor("#000000"));
				}	
				
			} else if(listCategories.get(position) == Categories.TEST_SIDE_PM) {
				
				if(calculatedValueLeft < 85) {
					leftBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					leftBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}
				
				if(calculatedValueRight < 85) {
					rightBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					rightBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}

				if(difference > 3) {
					differenceTextView.setTextColor(Color.parseColor("#FF2500"));
				} else {
					differenceTextView.setTextColor(Color.parseColor("#000000"));
				}	
				
			} else if(listCategories.get(position) == Categories.TEST_SIDE_PL) {
				
				if(calculatedValueLeft < 83) {
					leftBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					leftBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}
				
				if(calculatedValueRight < 83) {
					rightBar.setBackgroundColor(Color.rgb(255, 37, 0));
				} else {
					rightBar.setBackgroundColor(Color.rgb(51, 153, 255));
				}

				// This category allows a larger side difference than the other three.
				if(difference > 4.5) {
					differenceTextView.setTextColor(Color.parseColor("#FF2500"));
				} else {
					differenceTextView.setTextColor(Color.parseColor("#000000"));
				}	
			}
		}
	}
	
	/**
	 * Plots the history of all tests of the current type for the category last chosen in the bars
	 * fragment. Going back always creates a new bars fragment, whose spinner starts at position 0
	 * again.
	 */
	public static class FragmentOBResultPlot extends Fragment {
		
		private XYPlot plot;
		private ArrayList<Float> allValuesLeft;
		private ArrayList<Float> allValuesRight;
		private ArrayList<Float> allRefValues;
		private ArrayList<Long> allDates;
		
	    public static FragmentOBResultPlot newInstance() {
	    	FragmentOBResultPlot fragment = new FragmentOBResultPlot();
	        return fragment;
	    }

		public FragmentOBResultPlot() {
			allValuesLeft =  new ArrayList<Float>();
			allValuesRight = new ArrayList<Float>();
			allRefValues = new ArrayList<Float>();
			allDates = new ArrayList<Long>();
		}
		

		@Override
		public View onCreateView(final LayoutInflater inflater, ViewGroup container,  
		        Bundle savedInstanceState) {
		   
	        View rootView = inflater.inflate(R.layout.fragment_octo_balance_result_plot, container, false);
	        plot = (XYPlot) rootView.findViewById(R.id.plot);
	        // Set listener to button for throwing back to last fragment view
	        Button buttonBack = (Button) rootView.findViewById(R.id.button_fragment_swap_octo_balance_result_plot);
	        buttonBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentOBResultBars f1 = FragmentOBResultBars.newInstance();
				    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				    ft.replace(R.id.container_octo_balance_result, f1);
				    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				    ft.addToBackStack(null);
				    ft.commit();
				}
			});
	        
	        // Reads selectedPosition, so it shows the category that was selected when the plot was
	        // opened.
	        initExtraValues(rootView);
	        
	        
	        // Initialize the plot data
	        initPlotValues();
	        
	        // Must run after initPlotValues, because it reads the lists that method fills.
	        initFooterTexts(rootView);
		        
			return rootView;
		}
		
		/**
		 * Initialize footer texts
		 * @param rootView rootView of fragment
		 */
		private void initFooterTexts(View rootView) {
			TextView averageLeftView = (TextView) rootView.findViewById(R.id.text_view_average_octo_result_plot_left);
			TextView averageRightView = (TextView) rootView.findViewById(R.id.text_view_average_octo_result_plot_right);
			TextView firstTestView = (TextView) rootView.findViewById(R.id.text_view_octo_result_plot_first_test);
			TextView lastTestView = (TextView) rootView.findViewById(R.id.text_view_octo_result_plot_last_test);	
			
			Float valuesLeft = 0f;
			Float valuesRight = 0f;
			// Relies on allValuesRight having the same length as allValuesLeft. initPlotValues
			// always adds to both together.
			for(int index = 0; index < allValuesLeft.size(); ++index) {
				valuesLeft += allValuesLeft.get(index);
				valuesRight += allValuesRight.get(index);
			}
			
			// Needs at least one plotted test. An empty list gives NaN here and makes
			// allDates.get(0) throw.
			valuesLeft = valuesLeft / allValuesLeft.size();
			valuesRight = valuesRight / allValuesRight.size();
			
			// The first and last entries follow the order of testList as returned by the database.
			Timestamp firstDate = new Timestamp(allDates.get(0));
			Timestamp lastDate = new Timestamp(allDates.get(allDates.size() - 1));
			
			// The result is appended to the label text already in the layout, so calling this
			// twice on the same view would append twice.
			averageLeftView.setText(averageLeftView.getText().toString() + df.format(valuesLeft));
			averageRightView.setText(averageRightView.getText().toString() + df.format(valuesRight));
			firstTestView.setText(firstTestView.getText().toString() + firstDate.toString());
			lastTestView.setText(lastTestView.getText().toString() + lastDate.toString());
		}
		
		/**
		 * Display the extra values which are shown if a lower body test was measured and side L or side M is selected.
		 * @param rootView rootView of fragment
		 */
		private void initExtraValues(View rootView) {
			HashMap<Categories, OctoBalanceExtraValuesObject> extraValues = null;
			// extraValues stays null for upper body tests, which skips the whole block below.
			if(octoObjectLB != null) {
				extraValues = octoObjectLB.getExtraValues(); 
			}
			Categories currentCategory = listCategories.get(selectedPosition);
			// Hide the header for upper body tests
			if(octoBalanceType.equals("UB")) {
				LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.header_octo_result_plot);
				headerLayout.setVisibility(View.GONE);
			}
			// Extra values are shown only for lower body side L and side M.
			if(octoBalanceType.equals("LB") && extraValues != null && (currentCategory == Categories.TEST_SIDE_L || currentCategory == Categories.TEST_SIDE_M)) {
				// Saved extra values
				OctoBalanceExtraValuesObject extraObject = extraValues.get(listCategories.get(selectedPosition));
				
				// Values for left and right side
				ArrayList<Integer> valuesLeft = extraObject.getValuesLeft();
				ArrayList<Integer> valuesRight = extraObject.getValuesRight();
				
				// Set textViews for both sides
				for(int index = 0; index < leftSidePlotTextIds.length; ++index) {
					TextView tempTextView = (TextView) rootView.findViewById(leftSidePlotTextIds[index]);
					// Each side's list needs at least three entries, matched by index to the
					// ankle, knee and hip text ids.
					tempTextView.setText(valuesLeft.get(index).toString());
				}
				
				for(int index = 0; index < rightSidePlotTextIds.length; ++index) {
					TextView tempTextView = (TextView) rootView.findViewById(rightSidePlotTextIds[index]);
					tempTextView.setText(valuesRight.get(index).toString());
				}
				
				// Set buttons for playing videos of left and right side
				ImageButton buttonPlayVideoLeft = (ImageButton) rootView.findViewById(R.id.image_button_play_video_left_octo_balance_result_plot);
				ImageButton buttonPlayVideoRight = (ImageButton) rootView.findViewById(R.id.image_button_play_video_right_octo_balance_result_plot);
				
				final String pathLeft = extraObject.getVideoPathLeft();
				final String pathRiht = extraObject.getVideoPathRight();
				// A missing video path disables the button instead of attaching a listener.
				if(pathLeft != null) {
					// Set listener which will open up a intent for playing video
					buttonPlayVideoLeft.setOnClickListener(new OnClickListener() {
		
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The stored path is a plain file path and is turned into a file URI
							// typed as mp4 for any video player.
							intent.setDataAndType(Uri.parse("file://" + pathLeft), "video/mp4");
							startActivity(intent);
						}
					});
				} else {
					buttonPlayVideoLeft.setEnabled(false);
				}
				// Set listener which will open up a intent for playing video
				if(pathRiht != null) {
					buttonPlayVideoRight.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse("file://" + pathRiht), "video/mp4");
							startActivity(intent);
						}
					});
				} else {
					buttonPlayVideoRight.setEnabled(false);
				}	
			}
		}
		
		/**
		 * Initialize all the values which will be used to construct the plots
		 */
		private void initPlotValues() {
			// The lists are rebuilt on every call, so old points from an earlier category never
			// remain.
			allValuesLeft =  new ArrayList<Float>();
			allValuesRight = new ArrayList<Float>();
			allRefValues = new ArrayList<Float>();
			allDates = new ArrayList<Long>();
			
			// Current selected enum
			Categories currentCategory = listCategories.get(selectedPosition);

			if(octoBalanceType.equals("LB")) {
				// The same reference value is added once per plotted test, so the reference series
				// has one point for each date.
				Float refValue =  refValues.getValuesLowerBody().get(currentCategory.value);
				// Single value object contained in the complete list
				// Get a list of two values: Values which will be set in the plot
				for(OctoBalanceLowerBodyObject octoObjectItem : octoBalanceLBList) {	
					// Tests without this category are skipped. All four lists grow together and
					// stay aligned by index.
					if(octoObjectItem.getValueNames().contains(currentCategory)) {
						// Values for left and right
						Float[] values = octoObjectItem.getValues().get(currentCategory);
						allValuesLeft.add(Float.parseFloat(df.format(values[0])));
						allValuesRight.add(Float.parseFloat(df.format(values[1])));
						allDates.add(octoObjectItem.getDate().getTime());
						// one refvalue for every iteration
						allRefValues.add(refValue);
					}
				}
			} else {
				Float refValue =  refValues.getValuesUpperBody().get(currentCategory.value);
				// Single value object contained in the complete list
				// Get a list of two values: Values which will be set in the plot
				for(OctoBalanceUpperBodyObject octoObjectItem : octoBalanceUBList) {	
					if(octoObjectItem.getValueNames().contains(currentCategory)) {
						// Values for left and right
						Float[] values = octoObjectItem.getValues().get(currentCategory);
						allValuesLeft.add(Float.parseFloat(df.format(values[0])));
						allValuesRight.add(Float.parseFloat(df.format(values[1])));
						allDates.add(octoObjectItem.getDate().getTime());
						// one refvalue for every iteration
						allRefValues.add(refValue);
					}
				}
			}	
			
			// Instantiate SimplePlotGenerator and draw plot
			SimplePlotGenerator plotGenerator = new SimplePlotGenerator(plot, allValuesLeft, allValuesRight, allRefValues, allDates, getActivity());
			plotGenerator.drawPlot();
		}
	}
}
