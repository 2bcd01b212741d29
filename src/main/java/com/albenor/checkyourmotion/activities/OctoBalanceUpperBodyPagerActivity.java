/*
 * Runs an OctoBalance reach test as a swipeable pager. onCreate reads the limb lengths, the chosen
 * test sides and the test type ("LB" or "UB") from the launching intent. It then builds one page
 * per test side, adds a stability page for "UB", and ends with a confirm page. Every page reads
 * and writes static fields of the activity: results, extra ratings, stability choices and video
 * slots. The static nested fragments therefore share one set of test data with the activity. On
 * the confirm page the data is stored through DatabaseFacade and the result screen is opened.
 */
package com.albenor.checkyourmotion.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.camera.CustomCameraFragmentActivity;
import com.albenor.checkyourmotion.model.OctoBalanceExtraValuesObject;
import com.albenor.checkyourmotion.model.OctoBalanceLowerBodyObject;
import com.albenor.checkyourmotion.model.OctoBalanceUpperBodyObject;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps all test state in static fields so the static nested fragment classes can reach it.
 * onCreate resets or refills each of these fields for every new test.
 */
public class OctoBalanceUpperBodyPagerActivity extends FragmentActivity {

	/**
	 * Static so that fragments can reach the pager through getViewPager for their previous and
	 * next buttons.
	 */
	static CustomViewPager mViewPager;
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Index of the selected page, set only by the page change listener. Fragments use it for
	 * navigation and, in the extra page and video code, to look up the side in listTestSides.
	 * There it must point at a test page, not at the stability or confirm page.
	 */
	private static int currentItem = 0;
	/**
	 * Index 0 is the shoulder and index 1 the trunk, as the click handlers below write them.
	 */
	private static Utils.stability[] stabilityValues;
	/**
	 * Defines the page order: for any position below its size, the pager shows the side
	 * listTestSides.get(position).
	 */
	private static ArrayList<Utils.Categories> listTestSides;
	/**
	 * Each side maps to a two-element array. Slot 0 holds the left average and slot 1 the right
	 * average, both rounded to one decimal by df.
	 */
	private static HashMap<Utils.Categories,Float[]> resultValues;
	/**
	 * Filled only for the "LB" type, and only for the medial and lateral sides present in
	 * listTestSides.
	 */
	private static HashMap<Utils.Categories,OctoBalanceExtraValuesObject> extraValues;
	/**
	 * Read from the intent extras, then saved to the user as arm or leg lengths when the test is
	 * confirmed.
	 */
	private static Float measureRightSide;
	private static Float measureLeftSide;
	private static DatabaseFacade dbFacade;
	private static HashMap<Utils.Categories, Integer[]> imagesMap;
	/**
	 * Loaded only for the "LB" type. It is indexed by a side's value field when the camera is
	 * started.
	 */
	private static ArrayList<Float> referenceValuesLB;
	private static String octoBalanceType = "LB";
	/**
	 * Formats with at most one decimal and a '.' separator, so the displayed text can be parsed
	 * back by Float.parseFloat in any locale; for example 40.0 shows as "40".
	 */
	private static DecimalFormat df;
	/**
	 * The extra-values object of the extra page currently open. initFragment sets it and
	 * saveFragment writes it back into extraValues.
	 */
	private static OctoBalanceExtraValuesObject extraObject;
	/**
	 * Static so that onActivityResult can enable or disable them after a recording or a gallery
	 * pick.
	 */
	private static ImageButton playVideoLRight;
	private static ImageButton playVideoMRight;
	private static ImageButton playVideoMLeft;
	private static ImageButton playVideoLLeft;
	
	/**
	 * Possible values of selectedButton. They tell createVideoFile and onActivityResult which of
	 * the four video slots a recording belongs to.
	 */
	static final int BUTTON_LEFT_M = 0;
	static final int BUTTON_RIGHT_M = 1;
	static final int BUTTON_LEFT_L = 2;
	static final int BUTTON_RIGHT_L = 3;
	
	/**
	 * Request codes that let onActivityResult tell the camera result apart from the gallery
	 * result.
	 */
	static final int REQUEST_VIDEO_CAPTURE = 1;
	static final int REQUEST_VIDEO_GALLERY = 2;
	
	/**
	 * Set by a record button before the dialog opens. It must not change until the matching result
	 * arrives, or the video lands in another slot.
	 */
	private static int selectedButton;
	
	/**
	 * A non-null file is what enables the matching play button when the extra page is built.
	 */
	private static File videoFileRightL = null;
	private static File videoFileLeftL = null;
	private static File videoFileRightM = null;
	private static File videoFileLeftM = null;
	
	/**
	 * Absolute paths that initFragment and saveFragment copy into the extra object, so they are
	 * stored with the test.
	 */
	private static String videoPathRightL = null;
	private static String videoPathLeftL = null;
	private static String videoPathRightM = null;
	private static String videoPathLeftM = null;
	
	FragmentManager mFragmentManager;
	/**
	 * Maps each side to the title shown at the top of its measure page.
	 */
	private static HashMap<Utils.Categories,String> testNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static fields outlive an activity instance within the process, so the page index starts
		// again at the first page.
		currentItem = 0;
		// The video files and paths of an earlier test are static too, so a new test starts
		// without them.
		videoFileRightL = null;
		videoFileLeftL = null;
		videoFileRightM = null;
		videoFileLeftM = null;
		videoPathRightL = null;
		videoPathLeftL = null;
		videoPathRightM = null;
		videoPathLeftM = null;
		// Used here for reference values and later by ConfirmFragment to store the test and update
		// the user.
		dbFacade = new DatabaseFacade(this);

		//set decimal separator
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
		// Forcing '.' keeps the formatted averages parseable even where the locale's separator is
		// ','.
		otherSymbols.setDecimalSeparator('.');
		df = new DecimalFormat("###.#", otherSymbols);

		imagesMap = Utils.initMap();
		testNames = Utils.inittestNames();
		// initialize the variables with the extras from the calling activity
		Bundle extras = getIntent().getExtras();
		// Bundle.getFloat yields 0.0 when the key is absent.
		measureLeftSide = extras.getFloat("OctoBalanceLeftArm");
		measureRightSide = extras.getFloat("OctoBalanceRightArm");
		// The order of the int array becomes the page order of the pager.
		listTestSides = Utils.arrayToEnum(extras.getIntArray("checkList"));
		octoBalanceType = extras.getString("OctoBalanceType");

		if(octoBalanceType.equals("LB")){
             
			//initialize the extra values for the medial and lateral tests of the lower body
			extraValues = new HashMap<Utils.Categories,OctoBalanceExtraValuesObject>();

			// Three ratings per side, one per joint: ankle, knee and hip, matching the order of
			// the radio group ids. Zero is used as an index into OctoBalanceExtraPart.values() in
			// initRadioGroups, so each group first shows the option mapped from the first
			// constant.
			if(listTestSides.contains(Utils.Categories.TEST_SIDE_M)){
				ArrayList<Integer> valuesLeftM = new ArrayList<Integer>(3);
				ArrayList<Integer> valuesRightM = new ArrayList<Integer>(3);
				

				valuesLeftM.add(0);
				valuesLeftM.add(0);
				valuesLeftM.add(0);

				valuesRightM.add(0);
				valuesRightM.add(0);
				valuesRightM.add(0);

				OctoBalanceExtraValuesObject tempExtraObjectM = new OctoBalanceExtraValuesObject(null, Utils.Categories.TEST_SIDE_M, null, null, valuesLeftM, valuesRightM);
				extraValues.put(Utils.Categories.TEST_SIDE_M, tempExtraObjectM);
			}
			if(listTestSides.contains(Utils.Categories.TEST_SIDE_L)){
				ArrayList<Integer> valuesLeftL = new ArrayList<Integer>(3);
				ArrayList<Integer> valuesRightL = new ArrayList<Integer>(3);
				

				valuesLeftL.add(0);
				valuesLeftL.add(0);
				valuesLeftL.add(0);

				valuesRightL.add(0);
				valuesRightL.add(0);
				valuesRightL.add(0);

				OctoBalanceExtraValuesObject tempExtraObjectL = new OctoBalanceExtraValuesObject(null, Utils.Categories.TEST_SIDE_L, null, null, valuesLeftL, valuesRightL);
				extraValues.put(Utils.Categories.TEST_SIDE_L, tempExtraObjectL);
			}

			// Needed by dispatchTakeVideoIntent, which is reachable only from the extra page of
			// the "LB" type.
			referenceValuesLB = dbFacade.getReferenceValues().getValuesLowerBody();

		}		

		// Every side starts at {0, 0}, so the text watchers always find an array to write into. A
		// side listed twice shares one entry.
		resultValues = new HashMap<Utils.Categories,Float[]>();

		//hold the stability values for the upper body test
		stabilityValues = new Utils.stability[]{Utils.stability.GOOD,Utils.stability.GOOD};

		for (Utils.Categories ts : listTestSides) {
			resultValues.put(ts,new Float[]{0.0F,0.0F});
		}


		// The pager view must exist before findViewById below can return it.
		setContentView(R.layout.activity_pager);

		mFragmentManager = getSupportFragmentManager();

		mSectionsPagerAdapter = new SectionsPagerAdapter(mFragmentManager,listTestSides);

		mViewPager = (CustomViewPager)findViewById(R.id.pager);

		//keep track of the current position in the pager
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {	
				// Keeps currentItem in step with swipes as well as button navigation.
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}

		});

		// A limit of count minus one keeps every page alive, so typed values and their watchers
		// survive swiping. For example, three "LB" sides give four pages and a limit of three.
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount() - 1);   
		// The offscreen limit is set before the adapter, so pages are created with it in effect.
		mViewPager.setAdapter(mSectionsPagerAdapter);
	}

	/**
	 * Offers recording or a gallery pick; both results come back to onActivityResult. Callers set
	 * selectedButton first so the result can be filed in the right slot.
	 */
	protected  void showVideoDialog() {

		final CharSequence[] items = { "Hacer vídeo", "Seleccionar vídeo de galería"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the first entry, the record option. Any other choice opens a picker
				// limited to video types.
				if (which == 0){
					dispatchTakeVideoIntent();
				}
				else {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("video/*");
					startActivityForResult(photoPickerIntent, REQUEST_VIDEO_GALLERY);
				}              
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * This function will generate the intent in order to call the camera activity
	 * to take the video
	 */
	private void dispatchTakeVideoIntent() {

		// Explicit intent to the in-app camera screen. resolveActivity confirms it is registered
		// before the file is created.
		Intent takeVideoIntent = new Intent(this,CustomCameraFragmentActivity.class);

		if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the video should go
			File videoFile = null;
			try {
				// Besides creating the file, this assigns it to the slot named by selectedButton.
				// A failure is only logged and leaves videoFile null, so no camera starts.
				videoFile = createVideoFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (videoFile != null){
				// The output location is passed as a plain path string under
				// MediaStore.EXTRA_OUTPUT, not as a Uri.
				takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoFile.toString());
				// Sends the reference value for the side of the current page, using the side's
				// value field as the list index.
				Float refValue = referenceValuesLB.get(listTestSides.get(currentItem).value);
				takeVideoIntent.putExtra("referencevalue",refValue);

				startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
			}	    	
		}
	}

	/**
	 * Creates a file named VID_<yyyyMMdd_HHmmss>_ plus digits from createTempFile, ending in .mp4,
	 * in the app's external Pictures folder. The added digits keep two recordings made in the same
	 * second apart. The file is created empty; the camera fills it.
	 */
	private File createVideoFile() throws IOException {
		// Create a video file name

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
		String imageFileName = "VID_" + timeStamp + "_";

		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".mp4",         /* suffix */
				storageDir      /* directory */
				);

		// Save a file: path for use with ACTION_VIEW intents
		String path = image.getAbsolutePath();

		//assigning the file object depending on the button
		switch(selectedButton){
		// Any selectedButton value outside the four constants leaves every slot unchanged, but the
		// file is still returned and used.
		case BUTTON_LEFT_M:
			videoFileLeftM = image;
			videoPathLeftM = path;
			break;
		case BUTTON_RIGHT_M:
			videoFileRightM = image;
			videoPathRightM = path;
			break;
		case BUTTON_LEFT_L:
			videoFileLeftL = image;
			videoPathLeftL = path;
			break;
		case BUTTON_RIGHT_L:
			videoFileRightL = image;
			videoPathRightL = path;
			break;
		}


		return image;
	}

	/**
	 * Static accessor used by the nested fragments to move between pages.
	 */
	public static CustomViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Adapter for the fragments of this viewpager
	 *
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The same list as the activity's listTestSides, passed in by onCreate.
		 */
		private ArrayList<Utils.Categories> listTestSides;

		public SectionsPagerAdapter(FragmentManager fm, ArrayList<Utils.Categories> listTestSides) {
			super(fm);
			this.listTestSides = listTestSides;
		}

		/**
		 * For "LB" with sides [M, L, X] the pages are Rootfragment, Rootfragment2, a measure page
		 * and the confirm page. For "UB" with sides [A, B] they are two measure pages, the
		 * stability page and the confirm page. The last positions are checked first, so
		 * listTestSides is only indexed for test pages.
		 */
		@Override
		public Fragment getItem(int position) {

			Fragment fragment;

			if(position == getCount() - 1){//last item, show confirm screen				

				fragment = ConfirmFragment.newInstance();

			}else if(octoBalanceType.equals("UB") && position == getCount() - 2){//show stability values screen for the UB

				fragment = StabilityFragment.newInstance();

			}else{
				//the medial and lateral tests of the lower body are held in a root fragment
				Utils.Categories testSide = listTestSides.get(position);

				// Medial and lateral "LB" pages are wrapped in a root fragment whose container can
				// be swapped to the extra page inside the same pager slot.
				if(testSide.equals(Utils.Categories.TEST_SIDE_M) && octoBalanceType.equals("LB")){

					fragment = Rootfragment.newInstance(testSide.toString(),position);

				}else if(testSide.equals(Utils.Categories.TEST_SIDE_L) && octoBalanceType.equals("LB")){

					fragment = Rootfragment2.newInstance(testSide.toString(), position);

				} else{
					fragment = OctoBalanceFragment.newInstance(testSide.toString(),position);
				}
			} 
			return fragment;
		}

		@Override
		public int getCount() {
			// "LB" adds only the confirm page; any other type also adds the stability page.
			int extraCount = octoBalanceType.equals("LB") ? 1 : 2;
			return listTestSides.size()+extraCount;
		}
	}


	/****************************************
	 * FRAGMENTS 
	 ****************************************/

	/**
	 * Fragment to record the measures of a test side
	 */
	public static class OctoBalanceFragment extends Fragment{

		/**
		 * The static fields below are shared by every instance. buttonLeft, buttonRight and
		 * testSide hold whatever the latest created page set, which is why the watchers re-read
		 * the side from their own page's position before writing.
		 */
		private static final String ARG_SECTION = "section";
		/**
		 * Bundle keys for the section text and the pager position handed to newInstance.
		 */
		private static final String POSITION = "position";
		private static Utils.Categories testSide;
		private static Button buttonLeft, buttonRight;

		private static int positionFragment;

		/**
		 * Ids of the three left and three right measure fields. The sum and count loops go over
		 * them in this order.
		 */
		private static Integer[] leftSideMeasures = new Integer[]{R.id.edit_text_left_side_med_1,
			R.id.edit_text_left_side_med_2,R.id.edit_text_left_side_med_3};
		private static Integer[] rightSideMeasures = new Integer[]{R.id.edit_text_right_side_med_1,
			R.id.edit_text_right_side_med_2,R.id.edit_text_right_side_med_3};


		/**
		 * The position lets the page find its side in listTestSides and decide whether to hide the
		 * previous button.
		 */
		public static OctoBalanceFragment newInstance(String section,int position) {

			OctoBalanceFragment fragment = new OctoBalanceFragment();
			Bundle args = new Bundle();
			args.putString(ARG_SECTION, section);
			args.putInt(POSITION, position);
			fragment.setArguments(args);
			return fragment;		
		} 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// The tag is forwarded to the extra page as its previous-fragment tag.
			final String oldtag = getTag();

			// Each page creation overwrites this shared position.
			positionFragment = getArguments().getInt(POSITION);

			testSide = listTestSides.get(positionFragment);

			View rootView = inflater.inflate(R.layout.fragment_octo_balance, container, false);

			TextView titleTextView = (TextView)rootView.findViewById(R.id.text_view_fragment_octo_balance);
			titleTextView.setText(testNames.get(testSide));

			// Only "LB" medial and lateral pages sit inside a root container, so only they get the
			// swap button.
			if((testSide.equals(Utils.Categories.TEST_SIDE_M) || testSide.equals(Utils.Categories.TEST_SIDE_L)) && octoBalanceType.equals("LB")){ 

				Button button = (Button)rootView.findViewById(R.id.button_swap_fragment);
				button.setVisibility(View.VISIBLE);

				button.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {				

						FragmentManager fm = getActivity().getSupportFragmentManager();

						FragmentTransaction ft = fm.beginTransaction();

						Fragment fragment = OctoBalanceExtraFragment.newInstance(oldtag,positionFragment);

						// The side is taken from the page the user is on. That choice picks
						// root_view for medial and root_view2 otherwise, the containers inflated
						// by Rootfragment and Rootfragment2.
						testSide = listTestSides.get(currentItem);

						ft.replace(testSide.equals(Utils.Categories.TEST_SIDE_M)? R.id.root_view : R.id.root_view2, fragment);

						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

						// Adding the swap to the back stack lets Back, or the extra page's own
						// button through onBackPressed, restore the measure page.
						ft.addToBackStack(null);

						ft.commit();

					}

				});
			}

			ImageView leftImage = (ImageView)rootView.findViewById(R.id.fragment_a_image_left);
			ImageView rightImage = (ImageView)rootView.findViewById(R.id.fragment_a_image_right);

			// Slot 0 holds the left-side image and slot 1 the right-side image for this side.
			Integer[] images = imagesMap.get(testSide);

			leftImage.setImageResource(images[0]);
			rightImage.setImageResource(images[1]);

			final CustomViewPager viewPager = OctoBalanceUpperBodyPagerActivity.getViewPager();

			// Only the first page hides its previous button; the other pages keep both.
			buttonLeft = (Button)rootView.findViewById(R.id.buttonleft);
			buttonRight = (Button)rootView.findViewById(R.id.buttonright);

			// hide the left button in the first fragment
			if(positionFragment == 0)
				buttonLeft.setVisibility(View.INVISIBLE);

			buttonLeft.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Moves relative to currentItem rather than this page's position. ViewPager
					// clamps out-of-range indexes to the first or last page.
					int newPosition = currentItem - 1;
					viewPager.setCurrentItem(newPosition);
				}	    		

			});

			buttonRight.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					int newPosition = currentItem + 1;
					viewPager.setCurrentItem(newPosition);
				}	    		

			});

			//initialize the edit text values
			initEditTexts(rootView);

			return rootView;		
		}

		/**
		 * Attaches a range filter and an averaging watcher to each of the six fields. Each watcher
		 * recomputes its side's average from all three fields on every edit.
		 */
		private void initEditTexts(View rootView){

			ArrayList<EditText> leftEditTexts = new ArrayList<EditText>();
			for (int leftIndex = 0; leftIndex < leftSideMeasures.length; leftIndex++) {
				leftEditTexts.add((EditText)rootView.findViewById(leftSideMeasures[leftIndex]));
			}

			ArrayList<EditText> rightEditTexts = new ArrayList<EditText>();
			for (int rightIndex = 0; rightIndex < rightSideMeasures.length; rightIndex++) {
				rightEditTexts.add((EditText)rootView.findViewById(rightSideMeasures[rightIndex]));
			}

			final TextView leftAverage = (TextView)rootView.findViewById(R.id.text_view_left_side_average);
			final TextView rightAverage = (TextView)rootView.findViewById(R.id.text_view_right_side_average);

			//set textWatches for the EditTexts of the left side
			for (EditText et : leftEditTexts) {

				// Each field gets a DecimalDigitsMinMaxInputFilter with bounds 0 and 200.
				et.setFilters(new InputFilter[] { new DecimalDigitsMinMaxInputFilter(0.0f, 200.0f) });

				et.addTextChangedListener(new TextWatcher(){				

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						// Averages only the fields whose value is non-zero. For example, 10, empty
						// and 12.5 give a sum of 22.5 over a count of 2, so 11.25, shown as "11.2"
						// because DecimalFormat rounds half-even by default.
						Float measureSum = 0.0F;

						for (EditText et : leftEditTexts) {
							measureSum += getEditTextValue(et);
						}

						testSide = listTestSides.get(getArguments().getInt(POSITION));

						int nonZeroCount = countNonZero(leftEditTexts);

						// Leaving empty or zero fields out of the divisor keeps them from lowering
						// the average. With no filled field the average is 0.
						Float average = nonZeroCount == 0 ? 0.0F : measureSum / ((float) nonZeroCount);

						// Going through the float's text gives the short decimal. Widening 0.1f
						// directly to double would give 0.10000000149011612.
						Double left = Double.valueOf(average.toString());

						String fromattedDouble = df.format(left);

						leftAverage.setText(fromattedDouble);

						Float[] value = resultValues.get(testSide);

						// The rounded text is parsed back, so the stored value always equals what
						// is displayed.
						value[0] = Float.parseFloat(fromattedDouble);

						resultValues.put(testSide,value);


					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {}					

				});								
			}

			//set textWatches for the edittext of the right side
			for (EditText et : rightEditTexts) {

				et.setFilters(new InputFilter[] { new DecimalDigitsMinMaxInputFilter(0.0f, 200.0f) });

				et.addTextChangedListener(new TextWatcher(){				

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						// Same steps as the left watcher, but the result goes to slot 1 of the
						// side's array.
						Float measureSum = 0.0F;

						for (EditText et : rightEditTexts) {
							measureSum += getEditTextValue(et);
						}

						testSide = listTestSides.get(getArguments().getInt(POSITION));

						int nonZeroCount = countNonZero(rightEditTexts);

						Float average = nonZeroCount == 0 ? 0.0F : measureSum / ((float) nonZeroCount);

						Double right = Double.valueOf(average.toString());

						String formattedDouble = df.format(right);

						rightAverage.setText(formattedDouble);						

						//record the result for the right side
						Float[] value = resultValues.get(testSide);

						// Slot 1 of the shared array is the right-side average.
						value[1] = Float.parseFloat(formattedDouble);

						resultValues.put(testSide,value);					



					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {}					

				});					
			}
		}

		/**
		 * Empty text counts as 0. Any other text goes to Float.parseFloat, which throws
		 * NumberFormatException on text that is not a number, such as a lone '.'.
		 */
		private Float getEditTextValue(EditText editText){
			String valueString =  editText.getText().toString();
			return valueString.equals("") ? 0.0F : Float.parseFloat(valueString);
		}

		/**
		 * Counts the fields holding a non-zero value.
		 */
		private int countNonZero(ArrayList<EditText> editTexts){
			// Used as the divisor of the average, so zero-valued fields do not count.
			int result = 0;

			for (EditText et : editTexts) {
				if(getEditTextValue(et) != 0.0F)
					result++;
			}

			return result;
		}
	}

	/**
	 * Fragment to do the extra test for the lower body
	 */
	public static class OctoBalanceExtraFragment extends Fragment {

		private static final String POSITION = "position";
		private static final String PREVIOUS_TAG = "PREVIOUS_TAG";

		/**
		 * Set by initFragment from the current extra object. The radio listeners write into them
		 * by joint index.
		 */
		private static ArrayList<Integer> leftValues;
		private static ArrayList<Integer> rightValues;
		/**
		 * Order is ankle, knee, hip. The loop index is also the index into leftValues and
		 * rightValues.
		 */
		private static Integer[] radioGroupsIdLeft = {R.id.radiogroup_fragment_lower_body_extra_ankle_left,
			R.id.radiogroup_fragment_lower_body_extra_knee_left,R.id.radiogroup_fragment_lower_body_extra_hip_left};
		private static Integer[] radioGroupsIdRight = {R.id.radiogroup_fragment_lower_body_extra_ankle_right,
			R.id.radiogroup_fragment_lower_body_extra_knee_right,R.id.radiogroup_fragment_lower_body_extra_hip_right};
		/**
		 * Rows follow the ankle, knee, hip order. The hip row has only two buttons, so a hip
		 * rating must map to index 0 or 1.
		 */
		private static Integer[][] radioButtonsIdRight = {
			{R.id.radiogroup_fragment_lower_body_extra_ankle_right_0,
				R.id.radiogroup_fragment_lower_body_extra_ankle_right_1,
				R.id.radiogroup_fragment_lower_body_extra_ankle_right_2},
				{R.id.radiogroup_fragment_lower_body_extra_knee_right_0,
					R.id.radiogroup_fragment_lower_body_extra_knee_right_1,
					R.id.radiogroup_fragment_lower_body_extra_knee_right_2},
					{R.id.radiogroup_fragment_lower_body_extra_hip_right_0,
						R.id.radiogroup_fragment_lower_body_extra_hip_right_1}
		};

		private static Integer[][] radioButtonsIdLeft = {
			{R.id.radiogroup_fragment_lower_body_extra_ankle_left_0,
				R.id.radiogroup_fragment_lower_body_extra_ankle_left_1,
				R.id.radiogroup_fragment_lower_body_extra_ankle_left_2},
				{R.id.radiogroup_fragment_lower_body_extra_knee_left_0,
					R.id.radiogroup_fragment_lower_body_extra_knee_left_1,
					R.id.radiogroup_fragment_lower_body_extra_knee_left_2},
					{R.id.radiogroup_fragment_lower_body_extra_hip_left_0,
						R.id.radiogroup_fragment_lower_body_extra_hip_left_1}
		};
		
		/**
		 * This method will return a new instance of the fragment
		 * @param previousTag : previous fragment tag to recover the values 
		 * @param position: position of the previous fragment
		 * @return new OctoBalanceExtraFragment instance
		 */
		public static OctoBalanceExtraFragment newInstance(String previousTag,int position) {

			// The previous tag and position are stored as arguments; the page itself works from
			// currentItem.
			OctoBalanceExtraFragment fragment = new OctoBalanceExtraFragment();
			Bundle args = new Bundle();
			args.putString(PREVIOUS_TAG, previousTag);
			args.putInt(POSITION, position);
			fragment.setArguments(args);
			return fragment;		
		} 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {		

			// initFragment must run before initRadioGroups, which reads leftValues and
			// rightValues. Both run before the listeners are attached, so the setChecked calls do
			// not write back into the lists.
			View rootView = inflater.inflate(R.layout.fragment_octo_balance_lower_body_extra, container, false);	

			//initialize the fragment with the corresponding values from the list
			initFragment();

			//first init the RadioGroups,and ImageButtons
			initRadioGroups(rootView);

			initVideoButtons(rootView);

			// saveFragment stores ratings and paths before onBackPressed pops the back stack to
			// the measure page.
			Button button = (Button)rootView.findViewById(R.id.buton_fragment_octo_balance_lower_body_extra_swap);
			button.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {

					//register the measures made in this fragment and go back to the previous fragment
					saveFragment();
					getActivity().onBackPressed();

				}	    		

			});

			//set listeners to the left radiogroups
			for (int indexLeft = 0; indexLeft < radioGroupsIdLeft.length; indexLeft++) {
				RadioGroup tempRadioGroup = (RadioGroup)rootView.findViewById(radioGroupsIdLeft[indexLeft]);

				// A final copy of the loop index for the listener to capture.
				final int index = indexLeft;

				tempRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) rootView.findViewById(checkedId);	
						// The stored rating is the checked button's label parsed as an integer, so
						// the labels must be whole numbers. They must also map back through
						// OctoBalanceExtraPart in initRadioGroups.
						leftValues.set(index, Integer.parseInt(radioButton.getText().toString()));

					}

				});
			}

			//set listeners to the right radiogroups
			for (int indexRight = 0; indexRight < radioGroupsIdRight.length; indexRight++) {
				RadioGroup tempRadioGroup = (RadioGroup)rootView.findViewById(radioGroupsIdRight[indexRight]);

				final int index = indexRight;

				tempRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) rootView.findViewById(checkedId);	
						rightValues.set(index,Integer.parseInt(radioButton.getText().toString()));

					}

				});
			}

			return rootView;

		}

		/**
		 * This method will init the corresponsing ImageButtons for the media test
		 * @param rootView : rootView of the fragment
		 */
		private void initVideoButtons(View rootView) {

			// Which slot pair the buttons use follows the side of the current page; only medial
			// and lateral sides get handlers.
			Utils.Categories currentCategory = listTestSides.get(currentItem);

			// The record buttons call the activity's showVideoDialog, which needs the concrete
			// activity type.
			final OctoBalanceUpperBodyPagerActivity activity = (OctoBalanceUpperBodyPagerActivity)getActivity();

			if(currentCategory == Utils.Categories.TEST_SIDE_M){

				//get references to the image buttons 
				playVideoMLeft = (ImageButton)rootView.findViewById(R.id.image_button_play_video_octo_balance_extra_left);		

				// The play buttons below test the File fields, which only createVideoFile or a
				// gallery pick set; initFragment deals with the path strings only.
				playVideoMRight = (ImageButton)rootView.findViewById(R.id.image_button_play_video_octo_balance_extra_right);

				//disable the play buttons if there is no video yet
				if(videoFileLeftM == null) playVideoMLeft.setEnabled(false);

				if(videoFileRightM == null) playVideoMRight.setEnabled(false);

				playVideoMLeft.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setDataAndType(Uri.parse("file://"+String.valueOf(videoFileLeftM)), "video/mp4");

						startActivity(intent);                	

					}

				});

				playVideoMRight.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setDataAndType(Uri.parse("file://"+String.valueOf(videoFileRightM)), "video/mp4");

						startActivity(intent);                	

					}

				});

				ImageButton recordVideoMLeft = (ImageButton) rootView.findViewById(R.id.image_button_record_video_octo_balance_extra_left);
				ImageButton recordVideoMRight = (ImageButton) rootView.findViewById(R.id.image_button_record_video_octo_balance_extra_right);

				//image button is the medial left
				recordVideoMLeft.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						// Set before the dialog so that createVideoFile and onActivityResult file
						// the result under the medial left slot.
						selectedButton = BUTTON_LEFT_M;

						activity.showVideoDialog();

					}

				});

				//image button is the medial right
				recordVideoMRight.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						selectedButton = BUTTON_RIGHT_M;

						activity.showVideoDialog();

					}

				});

			}else if(currentCategory == Utils.Categories.TEST_SIDE_L){

				//get references to the image buttons 
				playVideoLLeft = (ImageButton)rootView.findViewById(R.id.image_button_play_video_octo_balance_extra_left);		
				playVideoLRight = (ImageButton)rootView.findViewById(R.id.image_button_play_video_octo_balance_extra_right);

				//disable the play buttons if there is no video yet
				if(videoFileLeftL == null) playVideoLLeft.setEnabled(false);

				if(videoFileRightL == null) playVideoLRight.setEnabled(false);

				playVideoLLeft.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setDataAndType(Uri.parse("file://"+String.valueOf(videoFileLeftL)), "video/mp4");

						startActivity(intent);                	

					}

				});

				playVideoLRight.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setDataAndType(Uri.parse("file://"+String.valueOf(videoFileRightL)), "video/mp4");

						startActivity(intent);                	

					}

				});

				ImageButton recordVideoLLeft = (ImageButton) rootView.findViewById(R.id.image_button_record_video_octo_balance_extra_left);
				ImageButton recordVideoLRight = (ImageButton) rootView.findViewById(R.id.image_button_record_video_octo_balance_extra_right);

				//image button is the lateral left
				recordVideoLLeft.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						// Same pattern for the lateral left slot.
						selectedButton = BUTTON_LEFT_L;

						activity.showVideoDialog();

					}

				});

				//image button is the lateral right
				recordVideoLRight.setOnClickListener(new ImageButton.OnClickListener(){

					@Override
					public void onClick(View v) {

						selectedButton = BUTTON_RIGHT_L;

						activity.showVideoDialog();

					}

				});



			}
		}

		/**
		 * Register the measures made in this fragment
		 */
		private void saveFragment() {

			// Writes the ratings and the side's video paths into extraObject and puts it back
			// under the current side.
			Utils.Categories currentCategory = listTestSides.get(currentItem);

			extraObject.setValuesLeft(leftValues);

			extraObject.setValuesRight(rightValues);

			if(currentCategory == Utils.Categories.TEST_SIDE_M){

				extraObject.setVideoPathLeft(videoPathLeftM);

				extraObject.setVideoPathRight(videoPathRightM);

			}else if(currentCategory == Utils.Categories.TEST_SIDE_L){

				extraObject.setVideoPathLeft(videoPathLeftL);

				extraObject.setVideoPathRight(videoPathRightL);				
			}

			extraValues.put(listTestSides.get(currentItem), extraObject);		

		}

		/**
		 * This method will initialize the fragment with the necessary info from the list
		 */
		private void initFragment() {

			// Only medial and lateral sides have entries in extraValues. This page is opened only
			// from those pages, so the lookup finds one.
			extraObject = extraValues.get(listTestSides.get(currentItem));

			leftValues = extraObject.getValuesLeft();

			rightValues = extraObject.getValuesRight();

			Utils.Categories currentCategory = listTestSides.get(currentItem);

			//now bring the side's videos up to the slots, which hold the latest recording even if the
			//page was last left with back instead of the swap button

			if(currentCategory == Utils.Categories.TEST_SIDE_M){//initialize the videos from the medial part

				extraObject.setVideoPathLeft(videoPathLeftM);

				extraObject.setVideoPathRight(videoPathRightM);

			}else if(currentCategory == Utils.Categories.TEST_SIDE_L){//initialize the videos from the lateral part

				extraObject.setVideoPathLeft(videoPathLeftL);

				extraObject.setVideoPathRight(videoPathRightL);								
			}		
		}

		/**
		 * This method will initialize the radio groups of the fragment
		 * @param rootView : rootView of the fragment
		 */
		private void initRadioGroups(View rootView) {

			//initialize the values of the radiogroups for the left side
			for (int indexLeft = 0; indexLeft < leftValues.size(); indexLeft++) {        			
				// A stored rating v selects OctoBalanceExtraPart.values()[v], and that constant's
				// value field selects the button in the joint's row. For example, the initial 0
				// picks the first constant.
				RadioButton tempRadioButton = (RadioButton) rootView.findViewById(radioButtonsIdLeft[indexLeft][Utils.OctoBalanceExtraPart.values()[leftValues.get(indexLeft)].value]);
				tempRadioButton.setChecked(true);
			}

			//initialize the values of the radiogroups for the right side
			for (int indexRight = 0; indexRight < rightValues.size(); indexRight++) {        			
				RadioButton tempRadioButton = (RadioButton) rootView.findViewById(radioButtonsIdRight[indexRight][Utils.OctoBalanceExtraPart.values()[rightValues.get(indexRight)].value]);
				tempRadioButton.setChecked(true);
			}
		}
	}

	/**
	 * This will hold the fragments for the medial part
	 *
	 */
	public static class Rootfragment extends Fragment {

		/**
		 * Inflates a container and at once fills it with the measure page for the same position.
		 * The swap button later replaces that page in the same container.
		 */
		private static final String POSITION = "position";
		private static final String TEST_TAG = "testTag";

		public static Rootfragment newInstance(String testTag,int position) {

			Rootfragment fragment = new Rootfragment();
			Bundle args = new Bundle();
			args.putString(TEST_TAG, testTag);
			args.putInt(POSITION, position);
			fragment.setArguments(args);
			return fragment;		
		} 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			int position = this.getArguments().getInt(POSITION);

			View rootView = inflater.inflate(R.layout.fragment_root, container, false);

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			Fragment fragment = OctoBalanceFragment.newInstance(getTag(),position);

			// The activity's fragment manager is used, so the container id must be unique in the
			// activity; root_view2 in Rootfragment2 keeps the lateral page apart.
			ft.replace(R.id.root_view, fragment, getTag()).commit();

			return rootView;				
		}
	}

	/**
	 * This will hold the fragments for the lateral part
	 *
	 */
	public static class Rootfragment2 extends Fragment {

		/**
		 * Same as Rootfragment, but for the lateral side and its own container root_view2.
		 */
		private static final String POSITION = "position";
		private static final String TEST_TAG = "testTag";

		public static Rootfragment2 newInstance(String testTag,int position) {

			Rootfragment2 fragment = new Rootfragment2();
			Bundle args = new Bundle();
			args.putString(TEST_TAG, testTag);
			args.putInt(POSITION, position);
			fragment.setArguments(args);
			return fragment;		
		} 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			int position = this.getArguments().getInt(POSITION);

			View rootView = inflater.inflate(R.layout.fragment_root2, container, false);

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			Fragment fragment = OctoBalanceFragment.newInstance(getTag(),position);

			ft.replace(R.id.root_view2, fragment, getTag()).commit();


			return rootView;				
		}
	}


	/**
	 * The argument is the clicked radio button. Any id other than the two shoulder buttons leaves
	 * the value unchanged.
	 */
	public void onClickShoulderStability(View view) {
		// Check which radio button was clicked
		switch(view.getId()) {

		case R.id.radiobutton_good_stability_shoulder:
			stabilityValues[0] = Utils.stability.GOOD;//save the good option for the shoulder
			break;
		case R.id.radiobutton_bad_stability_shoulder:
			stabilityValues[0] = Utils.stability.BAD;//save the bad option for the shoulder
			break;

		}
	}

	/**
	 * Like the shoulder handler, but writes slot 1 for the trunk.
	 */
	public void onClickTrunkStability(View view) {
		// Check which radio button was clicked
		switch(view.getId()) {

		case R.id.radiobutton_good_stability_trunk:
			stabilityValues[1] = Utils.stability.GOOD;//save the good option for the trunk
			break;
		case R.id.radiobutton_bad_stability_trunk:
			stabilityValues[1] = Utils.stability.BAD;//save the bad option for the trunk
			break;

		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On success the slot's file was already set by createVideoFile, and the play button is
		// enabled only if the camera left a file there.
		if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
			switch (selectedButton) {
			case BUTTON_LEFT_M:
				if(videoFileLeftM.exists()) playVideoMLeft.setEnabled(true);
				break;
			case BUTTON_RIGHT_M:
				if(videoFileRightM.exists()) playVideoMRight.setEnabled(true);
				break;
			case BUTTON_LEFT_L:
				if(videoFileLeftL.exists()) playVideoLLeft.setEnabled(true);
				break;
			case BUTTON_RIGHT_L:
				if(videoFileRightL.exists()) playVideoLRight.setEnabled(true);
				break;
			}			
		} else if (requestCode == REQUEST_VIDEO_CAPTURE) {
			// A cancelled camera leaves only the empty file createVideoFile made, so that slot holds
			// no video again.
			switch (selectedButton) {
			case BUTTON_LEFT_M:
				videoFileLeftM = null;
				videoPathLeftM = null;
				playVideoMLeft.setEnabled(false);
				break;
			case BUTTON_RIGHT_M:
				videoFileRightM = null;
				videoPathRightM = null;
				playVideoMRight.setEnabled(false);
				break;
			case BUTTON_LEFT_L:
				videoFileLeftL = null;
				videoPathLeftL = null;
				playVideoLLeft.setEnabled(false);
				break;
			case BUTTON_RIGHT_L:
				videoFileRightL = null;
				videoPathRightL = null;
				playVideoLRight.setEnabled(false);
				break;
			}
		}


		if (requestCode == REQUEST_VIDEO_GALLERY && resultCode == RESULT_OK) {

			// On success a gallery pick returns the chosen item in data. Utils turns it into a Uri
			// whose string form is used below as a file path.
			Uri uri = Utils.getRealPathFromURI(data.getData(),this);

			//copy the file to another location
			File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

			// The copy keeps the source's last path segment as its name, in the app's external
			// Pictures folder.
			File destinyFile = new File(storageDir, uri.getLastPathSegment());

			try {
				// Copy failures are only logged; the exists check below decides whether the slot
				// is updated.
				Utils.copyFile(new File(String.valueOf(uri)), destinyFile);
			} catch (IOException e) {
				e.printStackTrace();
			}

			String path = destinyFile.getAbsolutePath();

			// If no copy exists, the slot and its play button stay as they were.
			if(destinyFile.exists()){

				switch (selectedButton) {
				case BUTTON_LEFT_M:
					videoFileLeftM = destinyFile;
					videoPathLeftM = path;
					playVideoMLeft.setEnabled(true);//enable the button
					break;
				case BUTTON_RIGHT_M:
					videoFileRightM = destinyFile;
					videoPathRightM = path;
					playVideoMRight.setEnabled(true);
					break;
				case BUTTON_LEFT_L:
					videoFileLeftL = destinyFile;
					videoPathLeftL = path;
					playVideoLLeft.setEnabled(true);
					break;
				case BUTTON_RIGHT_L:
					videoFileRightL = destinyFile;
					videoPathRightL = path;
					playVideoLRight.setEnabled(true);
					break;
				}			
			}						

		}


	}
	
	/**
	 * This fragment will show general stability information about the test.
	 *
	 */
	public static class StabilityFragment extends Fragment {

		/**
		 * Static, so each new stability page overwrites the references.
		 */
		private static Button buttonLeft, buttonRight;

		public static StabilityFragment newInstance() {

			StabilityFragment fragment = new StabilityFragment();

			return fragment;		
		} 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {		

			View rootView = inflater.inflate(R.layout.fragment_stability, container, false);

			// The stability page only navigates; the radio choices land in stabilityValues through
			// the click handlers.
			final CustomViewPager viewPager = OctoBalanceUpperBodyPagerActivity.getViewPager();

			buttonLeft = (Button)rootView.findViewById(R.id.buttonleft);
			buttonRight = (Button)rootView.findViewById(R.id.buttonright);

			buttonLeft.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					int newPosition = currentItem - 1;
					viewPager.setCurrentItem(newPosition);
				}	    		

			});

			buttonRight.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					int newPosition = currentItem + 1;
					viewPager.setCurrentItem(newPosition);
				}	    		

			});

			return rootView;		
		}

		/**
		 * Will handle the shoulder stability values
		 * @param view: view of the radio button group
		 */
		public void onClickShoulderStability(View view) {
			// Check which radio button was clicked
			switch(view.getId()) {

			case R.id.radiobutton_good_stability_shoulder:
				stabilityValues[0] = Utils.stability.GOOD;//save the good option for the shoulder
				break;
			case R.id.radiobutton_bad_stability_shoulder:
				stabilityValues[0] = Utils.stability.BAD;//save the bad option for the shoulder
				break;

			}
		}

		/**
		 * Will handle the trunk stability values
		 * @param view: view of the radio button group
		 */
		public void onClickTrunkStability(View view) {
			// Check which radio button was clicked
			switch(view.getId()) {

			case R.id.radiobutton_good_stability_trunk:
				stabilityValues[1] = Utils.stability.GOOD;//save the good option for stability
				break;
			case R.id.radiobutton_bad_stability_trunk:
				stabilityValues[1] = Utils.stability.BAD;//save the bad option for stability
				break;
			}
		}			
	}

	/**
	 * This fragment will be done last for the user to confirm the results of the test
	 */
	public static class ConfirmFragment extends Fragment {

		/**
		 * The confirm page has no forward button because it is always the last page.
		 */
		private static Button buttonLeft,cancelTest,confirmTest;

		public static ConfirmFragment newInstance() {

			ConfirmFragment fragment = new ConfirmFragment();

			return fragment;		
		} 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {		

			View rootView = inflater.inflate(R.layout.fragment_confirm, container, false);

			final CustomViewPager viewPager = OctoBalanceUpperBodyPagerActivity.getViewPager();

			buttonLeft = (Button)rootView.findViewById(R.id.buttonleft);
			cancelTest = (Button)rootView.findViewById(R.id.button_cancel_test);
			confirmTest = (Button)rootView.findViewById(R.id.button_confirm_test);

			buttonLeft.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					int newPosition = currentItem - 1;
					viewPager.setCurrentItem(newPosition);
				}	    		

			});

			cancelTest.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {

					// Cancel only steps back one page; nothing entered so far is cleared.
					CancelTest(v);
				}	    		

			});

			confirmTest.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {

					ConfirmTest(v);
				}	    		

			});

			return rootView;		
		}

		/**
		 * When canceling the test the user will return to the previous screen
		 */
		private void CancelTest(View view){
			int newPosition = currentItem - 1;

			CustomViewPager viewPager = OctoBalanceUpperBodyPagerActivity.getViewPager();

			viewPager.setCurrentItem(newPosition);
		}

		/**
		 * When confirming the test the user will see the results screen of the test
		 */
		private void ConfirmTest(View view){

			// A null id from an insert means nothing was stored. The user then stays on this page,
			// and the limb lengths are not updated.
			Long testId;

			long userId = Utils.getUserId(getActivity());

			User user = dbFacade.getUser(userId);

			if(octoBalanceType.equals("LB")){

				// The lower-body object carries the per-side averages together with the extra
				// ratings and video paths.
				OctoBalanceLowerBodyObject object = new OctoBalanceLowerBodyObject(null,userId,measureRightSide,measureLeftSide,
						listTestSides,resultValues,extraValues,null);

				testId = dbFacade.insertOctoBalanceLowerBodyTest(object,userId);

				if(testId != null){

					// Leg lengths on the user are updated only after the test row was stored.
					user.setLeftLegLength(measureLeftSide);
					user.setRightLegLength(measureRightSide);

					dbFacade.updateUser(user);

					Intent intent = new Intent(getActivity(),OctoBalanceResultActivity.class);

					intent.putExtra("TAG_OCTO_BALANCE_ID", testId);

					intent.putExtra("OctoBalanceType", "LB");

					startActivity(intent);
				}
				
			}else if(userId != -1L){

				// This branch runs only for non-"LB" types and a user id other than -1. It stores
				// the averages with the shoulder and trunk stability choices.
				OctoBalanceUpperBodyObject octobalanceObject = new OctoBalanceUpperBodyObject(null,userId,
						measureRightSide,measureLeftSide,listTestSides,resultValues,null,
						stabilityValues[0],stabilityValues[1]);

				testId = dbFacade.insertOctoBalanceUpperBodyTest(octobalanceObject,userId);

				if(testId != null){

					// Arm lengths on the user are updated only after the test row was stored.
					user.setLeftArmLength(measureLeftSide);
					user.setRightArmLength(measureRightSide);

					dbFacade.updateUser(user);

					Intent intent = new Intent(getActivity(),OctoBalanceResultActivity.class);

					// The result screen gets the type and the new test id so it can load the
					// stored test.
					intent.putExtra("OctoBalanceType", "UB");

					intent.putExtra("TAG_OCTO_BALANCE_ID", testId);

					startActivity(intent);
				}
				
			}
		}
	}		
}
