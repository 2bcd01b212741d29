/*
 * Static helpers for a motion-testing app. They provide enums that map test directions and body
 * parts to integer codes, and lookup tables that the init methods build into static fields. They
 * also store the user id and reference values in shared preferences, and handle file copying,
 * bitmap decoding and cropping, number formatting, CSV quoting and activity launching, including
 * video capture. The lookup fields stay null until their init method runs. Number formatting
 * shares one DecimalFormat, and each call resets its fraction digits.
 */
package com.albenor.checkyourmotion.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.camera.CustomCameraFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Abstract and holding only static members, so it is used without creating an instance.
 */
public abstract class Utils {
	/**
	 * The eight test directions. Each value is its integer code, 0 to 7 in declaration order, and
	 * enumToArray and arrayToEnum convert between codes and constants through this field.
	 */
	public enum Categories {
		TEST_SIDE_A(0),
		TEST_SIDE_AM(1),
		TEST_SIDE_M(2),
		TEST_SIDE_PM(3),
		TEST_SIDE_P(4),
		TEST_SIDE_PL(5),
		TEST_SIDE_L(6),
		TEST_SIDE_AL(7);
		public int value;

		Categories(int value) {
			this.value = value;
		}
	}

	/**
	 * Like every enum here, each constant's value equals its ordinal.
	 */
	public enum StepPart {
		SHOULDER(0),
		HIP(1);
		public int value;

		StepPart(int value) {
			this.value = value;
		}
	}

	public enum stability {
		GOOD(0),
		BAD(1);
		public int value;

		stability(int value) {
			this.value = value;
		}
	}

	public enum SLSPart {
		ANKLE(0),
		KNEE(1),
		HIP(2),
		TRUNK(3);
		public int value;

		SLSPart(int value) {
			this.value = value;
		}
	}

	public enum OctoBalanceExtraPart {
		ANKLE(0),
		KNEE(1),
		HIP(2);
		public int value;

		OctoBalanceExtraPart(int value) {
			this.value = value;
		}
	}


	/**
	 * These tables are null until inittestNames, inittestNamesShort and initMap run. Each init
	 * call replaces the field with a freshly filled map.
	 */
	static HashMap<Categories, String> testNames;
	static HashMap<Categories, String> testNamesShort;
	static HashMap<Categories, Integer[]> map;
	/**
	 * Six distinct integer codes, 1 to 6. They are not tied to any of the enums above.
	 */
	public static final int TAG_ANKLE = 1;
	public static final int TAG_OBUB = 4;
	public static final int TAG_STEP = 3;
	public static final int TAG_SLS = 2;
	public static final int TAG_OBLB = 5;
    public static final int TAG_SLH = 6;
	public static final String TAG_LEG_MOTION_ANKLE_TEST_ID = "LegMotionAnkleTestId";
	public static final String TAG_LEG_MOTION_STEP_TEST_ID = "LegMotionStepTestId";
	public static final String TAG_OCTO_BALANCE_UB = "UB";
	public static final String TAG_OCTO_BALANCE_LB = "LB";
	public static final String TAG_OCTO_BALANCE_RIGHT_ARM = "OctoBalanceRightArm";
	public static final String TAG_OCTO_BALANCE_RIGHT_LEG = "OctoBalanceRightLeg";
	public static final String TAG_OCTO_BALANCE_LEFT_ARM = "OctoBalanceLeftArm";
	public static final String TAG_OCTO_BALANCE_LEFT_LEG = "OctoBalanceLeftLeg";
	public static final String TAG_OCTO_BALANCE_TYPE = "OctoBalanceType";
	public static final String TAG_FRAGMENT_REF_VALUES_OCTO_BALANCE_UB = "RefValuesOctoBalanceFragmentUB";
	public static final String TAG_FRAGMENT_REF_VALUES_OCTO_BALANCE_LB = "RefValuesOctoBalanceFragmentLB";
	/**
	 * Index-style ids, 0 and 1, paired with the two fragment tag strings above.
	 */
	public static final int ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_UB = 0;
	public static final int ID_FRAGMENT_REF_VALUES_OCTO_BALANCE_LB= 1;

	/**
	 * Copies the whole of src into dst by transferring from position 0 over the full source size.
	 * Both channels are closed in the finally block, even if the destination cannot be opened or
	 * the transfer throws.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		// The input stream is opened outside the try, so if src cannot be opened the exception
		// propagates and there is nothing yet to close.
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	/**
	 * Decodes the image at reduced resolution and returns its centred square. Both reqWidth and
	 * reqHeight must be positive, because they are integer divisors. The file must decode, or
	 * srcBmp is null.
	 */
	public static Bitmap decodeSampledBitmapFromFile(
			File file, int reqWidth, int reqHeight) {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;

			// Determine how much to scale down the image
			int scaleFactor = Math.min(photoW / reqWidth, photoH / reqHeight);

			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;

		    Bitmap srcBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
			// Crop the centred square out of the decoded image
			Bitmap dstBmp;
			// The square's side is the shorter edge. A 1000x750 bitmap gives a 750x750 square
			// starting at x = 500 - 375 = 125.
			if (srcBmp.getWidth() >= srcBmp.getHeight()){
			dstBmp = Bitmap.createBitmap(srcBmp,srcBmp.getWidth()/2-srcBmp.getHeight()/2,0,srcBmp.getHeight(),srcBmp.getHeight());
			}
			else{
			dstBmp = Bitmap.createBitmap(srcBmp,0,srcBmp.getHeight()/2-srcBmp.getWidth()/2,srcBmp.getWidth(), srcBmp.getWidth());
			}
			return dstBmp;
	}

	/**
	 * Shared by every getFloatFromatted call. Each call overwrites its maximum fraction digits.
	 */
	private static DecimalFormat df = new DecimalFormat();


	/**
	 * Gives each direction a pair of drawable ids and stores the map in the static field. The
	 * second id is always the first id of the mirror direction across the A–P line: AM and AL swap
	 * yellow and orange, M and L swap green and grey, PM and PL swap white and blue, while A and P
	 * repeat their own colour.
	 */
	public static HashMap<Categories,Integer[]> initMap () {
		map = new HashMap<Categories, Integer[]>();

		map.put(Categories.TEST_SIDE_A, new Integer[] {R.drawable.arrow_red, R.drawable.arrow_red});
		map.put(Categories.TEST_SIDE_AM,new Integer[] {R.drawable.arrow_yellow, R.drawable.arrow_orange});
		map.put(Categories.TEST_SIDE_M,new Integer[] {R.drawable.arrow_green, R.drawable.arrow_grey});
		map.put(Categories.TEST_SIDE_PM,new Integer[] {R.drawable.arrow_white, R.drawable.arrow_blue});
		map.put(Categories.TEST_SIDE_P,new Integer[] {R.drawable.arrow_black, R.drawable.arrow_black});
		map.put(Categories.TEST_SIDE_PL,new Integer[] {R.drawable.arrow_blue, R.drawable.arrow_white});
		map.put(Categories.TEST_SIDE_L,new Integer[] {R.drawable.arrow_grey, R.drawable.arrow_green});
		map.put(Categories.TEST_SIDE_AL,new Integer[] {R.drawable.arrow_orange, R.drawable.arrow_yellow});

		return map;
	}

	/**
	 * Builds the long Spanish display names and stores them where getTestNames reads them.
	 */
	public static HashMap<Categories,String> inittestNames () {
		testNames = new HashMap<Categories, String>();

		testNames.put(Categories.TEST_SIDE_A, "Posición Anterior (A)");
		testNames.put(Categories.TEST_SIDE_AM,"Posición AnteroMedial(AM)");
		testNames.put(Categories.TEST_SIDE_M,"Posición Medial (M)");
		testNames.put(Categories.TEST_SIDE_PM,"Posición PosteroMedial (PM)");
		testNames.put(Categories.TEST_SIDE_P,"Posición Posterior (P)");
		testNames.put(Categories.TEST_SIDE_PL,"Posición PosterloLateral (PL)");
		testNames.put(Categories.TEST_SIDE_L,"Posición Lateral (L)");
		testNames.put(Categories.TEST_SIDE_AL,"Posición AnteroLateral (AL)");

		return testNames;
	}

	/**
	 * Short labels match the letters in parentheses of the long names.
	 */
	public static HashMap<Categories,String> inittestNamesShort () {
		testNamesShort = new HashMap<Categories, String>();

		testNamesShort.put(Categories.TEST_SIDE_A, "A");
		testNamesShort.put(Categories.TEST_SIDE_AM,"AM");
		testNamesShort.put(Categories.TEST_SIDE_M,"M");
		testNamesShort.put(Categories.TEST_SIDE_PM,"PM");
		testNamesShort.put(Categories.TEST_SIDE_P,"P");
		testNamesShort.put(Categories.TEST_SIDE_PL,"PL");
		testNamesShort.put(Categories.TEST_SIDE_L,"L");
		testNamesShort.put(Categories.TEST_SIDE_AL,"AL");

		return testNamesShort;
	}

	/**
	 * Uses the default locale's pattern, so grouping separators can appear. For example, 3.14159
	 * with 2 decimals gives "3.14".
	 */
	public static String getFloatFromatted(Float value, int numberOfDecimals){
		df.setMaximumFractionDigits(numberOfDecimals);
		return df.format(value);
	}

	/**
	 * Returns null until inittestNames has been called.
	 */
	public static HashMap<Categories, String> getTestNames() {
		return testNames;
	}

	/**
	 * Writes each constant's code in list order. For example, [A, PM] becomes [0, 3].
	 */
	public static int[] enumToArray(ArrayList<Categories> testSides){
		int[] testSidesArray = new int[testSides.size()];
		for (int index = 0; index < testSides.size();index++) {
			testSidesArray[index] = testSides.get(index).value;
		}
		return testSidesArray;
	}

	/**
	 * Inverse of enumToArray. A code with no matching constant becomes a null element, so [3, 9]
	 * gives [PM, null].
	 */
	public static ArrayList<Categories> arrayToEnum(int[] testSidesArray){
		HashMap<Integer, Categories> mapConverter = new HashMap<Integer, Categories>();
		for (Categories ts: Categories.values()) {
			mapConverter.put(ts.value, ts);
		}
		ArrayList<Categories> testSidesList = new ArrayList<Categories>(testSidesArray.length);
		for (int index = 0; index < testSidesArray.length;index++) {
			testSidesList.add(mapConverter.get(testSidesArray[index]));
		}
		return testSidesList;
	}

	/**
	 * Quotes a free-text CSV field and doubles its inner quotes, so a comma or line break in it
	 * stays in its column. A null value is written as the text "null".
	 */
	public static String quoteCsv(String value) {
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Only adds NEW_TASK, which lets a non-Activity context start the activity, and NO_ANIMATION.
	 * No other flags are set.
	 */
	public static void startActivityClearFlags(Context context, Class<?> cls){
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}

	/**
	 * Returns -1 when no id has been stored. Because the long is boxed, the result is never null.
	 */
	public static Long getUserId(Context context){
		SharedPreferences sharedPref =
				context.getSharedPreferences( context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		long userId =
				sharedPref.getLong(context.getString(R.string.preference_file_user_id), -1);
		return userId;
	}

	/**
	 * The id is unboxed, so passing null throws. commit writes synchronously and its boolean
	 * result is ignored.
	 */
	public static void setUser( Context context, Long id){
		SharedPreferences sharedPref =
				context.getSharedPreferences( context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong(context.getString(R.string.preference_file_user_id), id);
		editor.commit();
	}

	/**
	 * Falls back to 154 and 121 when nothing is stored. Index 0 is male and index 1 is female, the
	 * same order the setter expects.
	 */
	public static Float[] getSingleLegHopReferenceValues ( Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(
				 context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		Float refValueMale = sharedPref.getFloat(context.getString(R.string.preference_file_ref_value_male), 154);
		Float refValueFeMale = sharedPref.getFloat(context.getString(R.string.preference_file_ref_value_female), 121);
		Float[] result = {refValueMale, refValueFeMale};
		return result;
	}

	/**
	 * values needs at least two non-null elements: index 0 is male and index 1 is female.
	 */
	public static void setSingleLegHopReferenceValues (Float[] values, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putFloat(context.getString(R.string.preference_file_ref_value_male), values[0]);
		editor.putFloat(context.getString(R.string.preference_file_ref_value_female), values[1]);
		editor.commit();
	}

	public static Uri getRealPathFromURI(Uri contentUri, Context context) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row, so the query must return at least one row.
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		// The stored path is parsed as a Uri without a scheme.
		Uri uri = Uri.parse(cursor.getString(column_index));
		cursor.close();
		return uri;
	}

	/**
	 * Creates an empty .mp4 file in the app's pictures directory and has
	 * CustomCameraFragmentActivity record into it, with no reference line. Returns the file's path,
	 * or null when the file could not be created and nothing was started.
	 */
	public static String startVideoCapture(Activity activity, int requestCode) {
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			// createTempFile adds a random part to the timestamped name, keeping names unique
			// within the same second. If getExternalFilesDir returns null, the system temp
			// directory is used.
			File videoFile = File.createTempFile("VID_" + timeStamp + "_", ".mp4",
					activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));

			Intent intent = new Intent(activity, CustomCameraFragmentActivity.class);
			// The path goes in as a String extra under EXTRA_OUTPUT, not as a Uri.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, videoFile.getAbsolutePath());
			activity.startActivityForResult(intent, requestCode);
			return videoFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the activity's integer fields in the given order. Empty text counts as 0.
	 */
	public static ArrayList<Integer> parseIntsFromEditTexts(Activity activity, int[] editTextIds) {
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (int id : editTextIds) {
			// Each id must name an EditText in the activity's current layout. Whitespace or
			// non-numeric text makes parseInt throw NumberFormatException.
			String text = ((EditText) activity.findViewById(id)).getText().toString();
			values.add(text.equals("") ? 0 : Integer.parseInt(text));
		}
		return values;
	}

}
