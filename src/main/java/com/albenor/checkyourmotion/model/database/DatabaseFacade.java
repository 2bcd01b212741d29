/*
 * Stores and loads the app's users, reference values and motion test results in a local SQLite
 * database through a helper object. Each public method runs the private create and open steps,
 * works through the shared database field and closes the helper before it returns, so that field
 * is only valid inside a call. Each test is saved as a row in its own type table, with
 * per-category or per-side child rows for some types. A Test row then links the user, a test-name
 * tag, that type row's id and the current time. Readers go the other way: the Test row by id, then
 * its TestId into the type and child tables, and deleteTest removes the same chain.
 */
package com.albenor.checkyourmotion.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.albenor.checkyourmotion.model.AnkleObject;
import com.albenor.checkyourmotion.model.BasicTest;
import com.albenor.checkyourmotion.model.OctoBalanceExtraValuesObject;
import com.albenor.checkyourmotion.model.OctoBalanceLowerBodyObject;
import com.albenor.checkyourmotion.model.OctoBalanceUpperBodyObject;
import com.albenor.checkyourmotion.model.ReferenceValues;
import com.albenor.checkyourmotion.model.SLSObject;
import com.albenor.checkyourmotion.model.SingleLegHopObject;
import com.albenor.checkyourmotion.model.StepObject;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DatabaseFacade {

	/**
	 * Helper that creates, opens and closes the database file; built once per facade and reused by
	 * every call.
	 */
	private CheckYourMotionDatabaseHelper mDbHelper;
	/**
	 * Handle set by open() or openWritable() at the start of each public method and left as it is
	 * after close(), so only code running between a method's open and close may use it.
	 */
	private SQLiteDatabase database;

    protected static final String TAG = "DatabaseFacade";

	//USER VALUES
    private static final String USER_TABLENAME = "User";
	/**
	 * Column names of the User table, shared by the user read, insert and update methods.
	 */
	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String BIRTHDATE = "Birthdate";
	private static final String GENDER = "Gender";
	private static final String PHOTO = "Photo";

	/**
	 * Builds only the helper; no database work happens until a public method runs its create and
	 * open steps.
	 */
	public DatabaseFacade(Context context) {
		mDbHelper = new CheckYourMotionDatabaseHelper(context);
	}

	/**
	 * Asks the helper to create the database and turns an IOException into an Error, so callers
	 * need no checked handling; it returns this, but callers do not use the result.
	 */
	private DatabaseFacade createDatabase() throws SQLException {
		try {
			mDbHelper.createDataBase();
			return this;
		} catch (IOException ioe) {
			throw new Error("UnableToCreateDatabase");
		}
	}

	/**
	 * Same as createDatabase but through the helper's writable creation path; each writing method
	 * runs it first.
	 */
	private DatabaseFacade createWritableDatabase() throws SQLException {
		try {
			mDbHelper.createWritableDataBase();
			return this;
		} catch (IOException ioe) {
			throw new Error("UnableToCreateDatabase");
		}
	}

	/**
	 * The helper's openDataBase runs first and is closed again before the kept handle is taken
	 * from getReadableDatabase, so database holds the helper-managed connection that close() later
	 * releases. The catch only rethrows, so any SQLException reaches the caller unchanged.
	 */
	private DatabaseFacade open() throws SQLException {
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			database = mDbHelper.getReadableDatabase();

			return this;
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
	}

	/**
	 * Same steps as open() but keeps the handle from getWritableDatabase.
	 */
	private DatabaseFacade openWritable() throws SQLException {
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			database = mDbHelper.getWritableDatabase();

			return this;
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
	}

	/**
	 * Closes the helper; each public method calls this at its end.
	 */
	private void close() {
		mDbHelper.close();
	}

	/**
	 * Reads one upper-body and one lower-body reference value per Categories row, ordered by Id so
	 * list index i belongs to the row with Id i+1, the mapping insertReferenceValues writes back.
	 * An empty table gives two empty lists.
	 */
	public ReferenceValues getReferenceValues() {

		createDatabase();
		open();

		String selectQuery = "select * " + "from Categories order by Id";

		ArrayList<Float> valuesUB = new ArrayList<Float>();
		ArrayList<Float> valuesLB = new ArrayList<Float>();

		Cursor c1 = database.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c1.moveToFirst()) {
			do {
				valuesUB.add(c1.getFloat(c1
						.getColumnIndex("ReferenceValueUpperBody")));
				valuesLB.add(c1.getFloat(c1
						.getColumnIndex("ReferenceValueLowerBody")));
			} while (c1.moveToNext());
		}

		ReferenceValues refValues = new ReferenceValues(valuesUB, valuesLB);

		close();

		return refValues;
	}

	/**
	 * Writes each pair back to the Categories row whose Id is the list index plus one, so with two
	 * values index 0 updates Id 1 and index 1 updates Id 2. The upper-body list sets the count, so
	 * the lower-body list must be at least as long, and rows past the list's end keep their
	 * values.
	 */
	public void insertReferenceValues(ReferenceValues refValues) {

		createWritableDatabase();
		open();

		ArrayList<Float> valuesUB = refValues.getValuesUpperBody();
		ArrayList<Float> valuesLB = refValues.getValuesLowerBody();

		for (int i = 0; i < valuesUB.size(); i++) {
			int index = i+1;
			String query = "update Categories set "
					+ "ReferenceValueUpperBody" + "="
					+ valuesUB.get(i).floatValue() + ","
					+ "ReferenceValueLowerBody" + "="
					+ valuesLB.get(i) + " where " + "Id"
					+ "=" + index + ";";
			database.execSQL(query);
		}

		close();
	}
	
	/**
	 * Removes one stored test: its Test row, its row in the table named by testType and, for the
	 * types checked below, their child rows. testType is used directly as a table name, so it must
	 * name the type table exactly; for any other table only its type row goes.
	 */
	public void deleteTest (Long id, Long testId, String testType){
		
		createWritableDatabase();
		open();
		
		// `id` is the Test row. The row in the type table is the TestId that Test row links to, the
		// same pair an insert method writes, so it is read from there.
		Cursor c1 = database.rawQuery("SELECT TestId FROM Test WHERE Id=?", new String[] { String.valueOf(id) });
		// When no Test row matches, the testId passed in is kept and used for the type and child
		// deletes.
		if (c1.moveToFirst()) {
			testId = c1.getLong(0);
		}
		c1.close();

		// The Test row can go first because its TestId was already read above.
		String whereClause = "Id" + "=" + id;
		database.delete("Test", whereClause, null);
		
		whereClause = "Id" + "=" + testId;
		database.delete(testType, whereClause, null);
		
		
		// Child rows are matched by the parent's type-table id, the value the insert methods put
		// in their link columns; the lower-body test has two child tables, the per-category values
		// and the per-side extras keyed by OctoId.
		if (testType.equals("OctoBalanceUpperBody")){
			whereClause = "OctoBalanceUpperBodyId" + "=" + testId;
			database.delete("OctoBalanceUpperBodyValues", whereClause, null);
		}else if (testType.equals("OctoBalanceLowerBody")){
			whereClause = "OctoBalanceLowerBodyID" + "=" + testId;
			database.delete("OctoBalanceLowerBodyValues", whereClause, null);
			
			whereClause = "OctoId" + "=" + testId;
			database.delete("OctoBalanceLowerBodyExtraValues", whereClause, null);
		}else if (testType.equals("SLS")){
			whereClause = "SLSId" + "=" + testId;
			database.delete("SLSValues", whereClause, null);
		}else if (testType.equals("Step")){
			whereClause = "StepId" + "=" + testId;
			database.delete("StepValues", whereClause, null);
		}
		
		close();
		
	}

	/**
	 * Lists a user's tests with their names, optionally limited to a time range and one test name,
	 * and optionally ordered by test-name id. A null filter adds nothing to the query.
	 */
	public ArrayList<BasicTest> getTestBasicData(Long userId,
			Timestamp dateFrom, Timestamp dateTo, String spinnerSelection,
			boolean sortByType) {

		createDatabase();
		open();

		ArrayList<BasicTest> listBasicTests = new ArrayList<BasicTest>();

		// Dates are compared as text, which follows time order because stored dates and
		// Timestamp.toString both use the zero-padded, year-first form. Timestamp.toString adds a
		// fractional part, so a stored value in the same second as dateFrom sorts before the bound
		// and is left out, while one in the same second as dateTo is kept.
		String queryDateFrom = dateFrom == null ? "" : " and t."
				+ "date" + " >='"
				+ dateFrom.toString() + "'";

		String queryDateTo = dateTo == null ? "" : " and t."
				+ "date" + " <='"
				+ dateTo.toString() + "'";

		// the selected test name is bound as an argument
		String spinnerSelectionQuery = spinnerSelection == null ? ""
				: (" and c." + "TestName" + "=?");
		String[] selectionArgs = spinnerSelection == null ? null
				: new String[] { spinnerSelection };

		// Without sortByType no ORDER BY is added, so rows come in whatever order SQLite returns
		// them.
		String sortByTypeQuery = sortByType ? " order by t."
				+ "TestNameId" : "";

		// The user filter sits in the join's ON clause; with an inner join it limits rows the same
		// way a WHERE would. SQLite column names ignore case, so t.date and t.Date name the same
		// column.
		String selectQuery = "SELECT t."
				+ "Id"
				+ ","
				+ "t."
				+ "Date"
				+ ","
				+ "c."
				+ "TestName"
				+ ","
				+ "t."
				+ "TestNameId"
				+ " FROM "
				+ "Test"
				+ " t JOIN "
				+ "TestNames"
				+ " c ON t."
				+ "TestNameId"
				+ "=c."
				+ "Id"
				+ " and t."
				+ "UserId"
				+ "="
				+ userId
				+ queryDateFrom
				+ queryDateTo 
				+ spinnerSelectionQuery
				+ sortByTypeQuery + ";";

		// selectionArgs is null exactly when no test name was given, which matches a query with no
		// placeholder.
		Cursor c1 = database.rawQuery(selectQuery, selectionArgs);

		// looping through all rows and adding to list
		if (c1.moveToFirst()) {
			do {
				// Cursor positions follow the SELECT list: 0 Test id, 1 date, 2 test name, 3
				// test-name id. Timestamp.valueOf accepts the stored yyyy-MM-dd HH:mm:ss text.
				BasicTest tempBasicTest = new BasicTest(c1.getLong(0),
						c1.getLong(3), c1.getString(2),
						Timestamp.valueOf(c1.getString(1)));
				listBasicTests.add(tempBasicTest);
			} while (c1.moveToNext());
		}

		close();

		return listBasicTests;
	}

	/**
	 * Saves the ankle result in its own row, then a Test row linking the user, the ankle tag, that
	 * row's id and the current time. Returns the Test row id, which SQLiteDatabase.insert reports
	 * as -1 when it fails.
	 */
	public Long insertAnkleTestObject(AnkleObject object, Long userId) {

		createWritableDatabase();
		openWritable();

		ContentValues values = new ContentValues();
		values.put("LeftAnkle", object.getAnkleLeft());
		values.put("RightAnkle",
				object.getAnkleRight());

		long ankleRow = database.insert("Ankle", null,
				values);

		values.clear();
		values.put("UserId", userId);
		values.put("TestNameId", Utils.TAG_ANKLE);
		values.put("TestId", ankleRow);

		// The date is written as yyyy-MM-dd HH:mm:ss text, the form getTestBasicData compares and
		// Timestamp.valueOf parses on reading.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date currentDate = new Date();
		values.put("Date",
				sdf.format(currentDate));
		Long returnValue = database.insert("Test", null,
				values);
		close();

		return returnValue;
	}

	/**
	 * Resolves a Test row id to its Ankle row and returns null when no Test row has that id. The
	 * returned object carries the Ankle row id, not the Test id.
	 */
	public AnkleObject getAnkleObject(Long id) {

		Float leftSide = null;
		Float rightSide = null;
		Long ankleID = null;
		Timestamp date = null;

		createDatabase();
		open();

		String selectQuery = "SELECT * " + "FROM "
				+ "Test" + " WHERE "
				+ "ID" + "=" + id + ";";

		Cursor c1 = database.rawQuery(selectQuery, null);

		// The loop keeps the last row's values; the lookup is by id, so one row is expected.
		if (c1.moveToFirst()) {
			do {
				ankleID = c1.getLong(c1
						.getColumnIndex("TestId"));
				date = Timestamp
						.valueOf(c1.getString(c1
								.getColumnIndex("Date")));
			} while (c1.moveToNext());
		}

		// Without a Test row there is no type id to look up, so the second query is skipped.
		if (ankleID != null) {
			selectQuery = "SELECT * " + "FROM "
					+ "Ankle" + " WHERE "
					+ "ID" + "=" + ankleID + ";";

			c1 = database.rawQuery(selectQuery, null);

			if (c1.moveToFirst()) {
				do {
					leftSide = c1
							.getFloat(c1
									.getColumnIndex("LeftAnkle"));
					rightSide = c1
							.getFloat(c1
									.getColumnIndex("RightAnkle"));
				} while (c1.moveToNext());
			}
		}

		// This constructor takes the right side before the left; a missing Ankle row leaves both
		// sides null while the object is still built.
		AnkleObject ankleObject = ankleID == null ? null : new AnkleObject(
				ankleID, null, rightSide, leftSide, date);

		close();

		return ankleObject;
	}

	/**
	 * Loads an upper-body balance test from a Test row id: arm lengths and stability ratings from
	 * the type row, and per-category left and right values from the child table. Returns null when
	 * no Test row matches.
	 */
	public OctoBalanceUpperBodyObject getOctoBalanceUpperBodyObject(Long id) {

		Float leftSide = null;
		Float rightSide = null;
		Utils.stability shoulder = null;
		Utils.stability trunk = null;
		Long octoID = null;
		Timestamp date = null;

		createDatabase();
		open();

		String selectQuery = "SELECT * " + "FROM "
				+ "Test" + " WHERE "
				+ "ID" + "=" + id + ";";

		Cursor c1 = database.rawQuery(selectQuery, null);

		if (c1.moveToFirst()) {
			do {
				octoID = c1
						.getLong(c1
								.getColumnIndex("TestId"));
				date = Timestamp
						.valueOf(c1.getString(c1
								.getColumnIndex("Date")));
			} while (c1.moveToNext());
		}

		OctoBalanceUpperBodyObject octoObject = null;
		ArrayList<Utils.Categories> valueNames = new ArrayList<Utils.Categories>();
		HashMap<Utils.Categories, Float[]> values = new HashMap<Utils.Categories, Float[]>();
		if (octoID != null) {
			selectQuery = "SELECT * " + "FROM "
					+ "OctoBalanceUpperBody" + " WHERE "
					+ "ID" + "=" + octoID + ";";

			c1 = database.rawQuery(selectQuery, null);

			if (c1.moveToFirst()) {
				do {
					rightSide = c1
							.getFloat(c1
									.getColumnIndex("RightArmLength"));
					leftSide = c1
							.getFloat(c1
									.getColumnIndex("LeftArmLength"));
					// Stability is rebuilt by ordinal from the stored number, while the insert
					// stores the enum's value field, so the two must agree for each constant.
					shoulder = Utils.stability
							.values()[c1
									.getInt(c1
											.getColumnIndex("ShoulderStability"))];
					trunk = Utils.stability
							.values()[c1
									.getInt(c1
											.getColumnIndex("TrunkStability"))];
				} while (c1.moveToNext());
			}

			selectQuery = "SELECT * " + "FROM "
					+ "OctoBalanceUpperBodyValues"
					+ " WHERE "
					+ "OctoBalanceUpperBodyID" + "="
					+ octoID + ";";

			c1 = database.rawQuery(selectQuery, null);

			if (c1.moveToFirst()) {
				do {
					// CategoryId is stored as the enum value plus one, so one is subtracted before
					// indexing values(): a category with value 0 is stored as 1 and read back as
					// values()[0]. The numbers read are the percentages the insert stored, not raw
					// reach lengths.
					Utils.Categories category = Utils.Categories
							.values()[c1
									.getInt(c1
											.getColumnIndex("CategoryId"))
									- 1];
					valueNames.add(category);
					values.put(
							category,
							new Float[] {
									c1.getFloat(c1
											.getColumnIndex("LeftValue")),
									c1.getFloat(c1
											.getColumnIndex("RightValue")) });

				} while (c1.moveToNext());
			}

			// Built even when the type row is missing, in which case the lengths and ratings stay
			// null.
			octoObject = new OctoBalanceUpperBodyObject(octoID, null, rightSide,
					leftSide, valueNames, values, date, shoulder, trunk);
		}

		close();

		return octoObject;
	}

	/**
	 * Saves an upper-body balance test: the type row first, then one child row per category in
	 * getValueNames, then the Test row. Returns the Test row id, or null when the type row insert
	 * fails and nothing else is written.
	 */
	public Long insertOctoBalanceUpperBodyTest(
			OctoBalanceUpperBodyObject object, Long userId) {

		Long octoId = null;
		createWritableDatabase();
		openWritable();

		ContentValues octoValues = new ContentValues();
		Float leftSide = object.getLeftSideLength();
		Float rightSide = object.getRightSideLength();
		octoValues.put(
				"RightArmLength",
				rightSide);
		octoValues.put(
				"LeftArmLength",
				leftSide);
		octoValues
				.put("ShoulderStability",
						object.getShoulderStability().value);
		octoValues.put(
				"TrunkStability",
				object.getTrunkStability().value);

		long octoRow = database.insert(
				"OctoBalanceUpperBody", null, octoValues);

		// SQLiteDatabase.insert returns -1 on failure, and only then are the child and Test rows
		// skipped.
		if (octoRow != -1) {
			ArrayList<Utils.Categories> valueNames = object.getValueNames();
			HashMap<Utils.Categories, Float[]> values = object.getValues();

			float percentage = 0;

			// Each listed category needs an entry in the values map; a missing one returns null
			// and the array access throws.
			for (Utils.Categories valueName : valueNames) {

				octoValues.clear();
				octoValues
						.put("OctoBalanceUpperBodyID",
								octoRow);
				octoValues.put(
						"CategoryId",
						valueName.value + 1);

				// percentage here
				percentage = (values.get(valueName)[0] / leftSide) * 100;
				octoValues
						.put("LeftValue",
								percentage);

				percentage = (values.get(valueName)[1] / rightSide) * 100;
				octoValues
						.put("RightValue",
								percentage);

				database.insert(
						"OctoBalanceUpperBodyValues",
						null, octoValues);
			}
			octoValues.clear();
			octoValues.put("UserId", userId);
			octoValues.put("TestNameId", Utils.TAG_OBUB);
			octoValues.put("TestId", octoRow);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date currentDate = new Date();
			octoValues.put("Date",
					sdf.format(currentDate));

			octoId = database.insert("Test", null,
					octoValues);

			close();
		} else {
			close();
		}
		return octoId;
	}

	/**
	 * Loads a lower-body balance test like the upper-body reader, with leg lengths and no
	 * stability ratings, plus the per-side extra joint values for the TEST_SIDE_M and TEST_SIDE_L
	 * categories.
	 */
	public OctoBalanceLowerBodyObject getOctoBalanceLowerBodyObject(Long id) {

		Float leftSide = null;
		Float rightSide = null;
		Long octoID = null;
		Timestamp date = null;

		createDatabase();
		open();

		String selectQuery = "SELECT * " + "FROM "
				+ "Test" + " WHERE "
				+ "ID" + "=" + id + ";";

		HashMap<Utils.Categories, OctoBalanceExtraValuesObject> extraValues = new HashMap<Utils.Categories, OctoBalanceExtraValuesObject>();

		Cursor c1 = database.rawQuery(selectQuery, null);

		if (c1.moveToFirst()) {
			do {
				octoID = c1
						.getLong(c1
								.getColumnIndex("TestId"));
				date = Timestamp
						.valueOf(c1.getString(c1
								.getColumnIndex("Date")));
			} while (c1.moveToNext());
		}

		OctoBalanceLowerBodyObject octoObject = null;
		ArrayList<Utils.Categories> valueNames = new ArrayList<Utils.Categories>();
		HashMap<Utils.Categories, Float[]> values = new HashMap<Utils.Categories, Float[]>();
		OctoBalanceExtraValuesObject value;
		if (octoID != null) {
			selectQuery = "SELECT * " + "FROM "
					+ "OctoBalanceLowerBody" + " WHERE "
					+ "ID" + "=" + octoID + ";";

			c1 = database.rawQuery(selectQuery, null);

			if (c1.moveToFirst()) {
				do {
					rightSide = c1
							.getFloat(c1
									.getColumnIndex("RightLegLength"));
					leftSide = c1
							.getFloat(c1
									.getColumnIndex("LeftLegLength"));
				} while (c1.moveToNext());
			}

			selectQuery = "SELECT * " + "FROM "
					+ "OctoBalanceLowerBodyValues"
					+ " WHERE "
					+ "OctoBalanceLowerBodyID"
					+ "=" + octoID + ";";

			c1 = database.rawQuery(selectQuery, null);

			if (c1.moveToFirst()) {
				do {
					Utils.Categories category = Utils.Categories
							.values()[c1
									.getInt(c1
											.getColumnIndex("CategoryId"))
									- 1];
					valueNames.add(category);
					values.put(
							category,
							new Float[] {
									c1.getFloat(c1
											.getColumnIndex("LeftValue")),
									c1.getFloat(c1
											.getColumnIndex("RightValue")) });

				} while (c1.moveToNext());
			}

			// Extras are looked up only for categories that have a value row. getOBExtraValues
			// uses the connection opened above, so these calls must stay before close().
			if (valueNames.contains(Utils.Categories.TEST_SIDE_M)) {
				value = getOBExtraValues(Utils.Categories.TEST_SIDE_M, octoID);
				extraValues.put(Utils.Categories.TEST_SIDE_M, value);
			}

			if (valueNames.contains(Utils.Categories.TEST_SIDE_L)) {
				value = getOBExtraValues(Utils.Categories.TEST_SIDE_L, octoID);
				extraValues.put(Utils.Categories.TEST_SIDE_L, value);
			}

			octoObject = new OctoBalanceLowerBodyObject(octoID, null, rightSide,
					leftSide, valueNames, values, extraValues, date);
		}

		close();

		return octoObject;
	}

	/**
	 * Collects one category's extra rows for a lower-body test into left and right lists, Side 0
	 * for left and any other value for right. Returns null when no row matches, and it does no
	 * opening or closing of its own.
	 */
	private OctoBalanceExtraValuesObject getOBExtraValues(Utils.Categories category,
			Long octoId) {

		OctoBalanceExtraValuesObject extraValuesObject = null;
		// Same plus-one category mapping the insert writes.
		int categoryId = category.value + 1;
		String selectQuery = "SELECT * " + "FROM "
				+ "OctoBalanceLowerBodyExtraValues"
				+ " WHERE "
				+ "OctoId"
				+ "=" + octoId
				+ " AND "
				+ "CategoryID"
				+ "=" + categoryId;

		ArrayList<Integer> valueLeft = new ArrayList<Integer>();
		ArrayList<Integer> valueRight = new ArrayList<Integer>();
		String videoLeft = null;
		String videoRight = null;

		Cursor c1 = database.rawQuery(selectQuery, null);

		if (c1.moveToFirst()) {
			do {
				// Each row appends ankle, knee and hip in that order, so one row per side fills
				// positions 0, 1 and 2, and a second row for the same side would add three more.
				// The insert reads these lists through OctoBalanceExtraPart values, so a round
				// trip needs those to match this order.
				if (c1.getInt(c1
						.getColumnIndex("Side")) == 0) {
					valueLeft.add(c1
							.getInt(c1
									.getColumnIndex("Ankle")));
					valueLeft.add(c1
							.getInt(c1
									.getColumnIndex("Knee")));
					valueLeft.add(c1
							.getInt(c1
									.getColumnIndex("Hip")));
					videoLeft = c1
							.getString(c1
									.getColumnIndex("VideoPath"));
				} else {
					valueRight.add(c1
							.getInt(c1
									.getColumnIndex("Ankle")));
					valueRight.add(c1
							.getInt(c1
									.getColumnIndex("Knee")));
					valueRight.add(c1
							.getInt(c1
									.getColumnIndex("Hip")));
					videoRight = c1
							.getString(c1
									.getColumnIndex("VideoPath"));
				}
			} while (c1.moveToNext());

			if (!valueLeft.isEmpty() || !valueRight.isEmpty()) {
				extraValuesObject = new OctoBalanceExtraValuesObject(octoId,
						category, videoLeft, videoRight, valueLeft, valueRight);
			}

		}
		return extraValuesObject;
	}

	/**
	 * Saves a lower-body balance test: the type row with both leg lengths, percentage child rows
	 * as in the upper-body insert, up to two pairs of extra rows, then the Test row. Returns the
	 * Test row id, or null when the type row insert fails.
	 */
	public Long insertOctoBalanceLowerBodyTest(
			OctoBalanceLowerBodyObject object, Long userId) {

		Long octoId = null;
		createWritableDatabase();
		openWritable();

		Float leftSide = object.getLeftSideLength();
		Float rightSide = object.getRightSideLength();

		ContentValues octoValues = new ContentValues();
		octoValues.put(
				"RightLegLength",
				rightSide);
		octoValues.put(
				"LeftLegLength",
				leftSide);

		long octoRow = database.insert(
				"OctoBalanceLowerBody", null, octoValues);

		if (octoRow != -1) {
			ArrayList<Utils.Categories> valueNames = object.getValueNames();
			HashMap<Utils.Categories, Float[]> values = object.getValues();

			float value = 0;

			for (Utils.Categories valueName : valueNames) {

				octoValues.clear();
				octoValues
						.put("OctoBalanceLowerBodyID",
								octoRow);
				octoValues.put(
						"CategoryId",
						valueName.value + 1);

				// Percent of leg length on each side, as in the upper-body insert; a reach of 45
				// with a leg of 90 gives 50.0.
				value = (values.get(valueName)[0] / leftSide) * 100;
				octoValues
						.put("LeftValue",
								value);

				value = (values.get(valueName)[1] / rightSide) * 100;
				octoValues
						.put("RightValue",
								value);

				database.insert(
						"OctoBalanceLowerBodyValues",
						null, octoValues);
			}

			HashMap<Utils.Categories, OctoBalanceExtraValuesObject> extraValues = object
					.getExtraValues();
			// Only the TEST_SIDE_M and TEST_SIDE_L entries are written; other keys in the extras
			// map are ignored, and a null map skips all extras.
			if (extraValues != null) {
				OctoBalanceExtraValuesObject extraObject = extraValues
						.get(Utils.Categories.TEST_SIDE_M);

				if (extraObject != null) {
					// Each category with extras gets two rows, Side 0 from the left lists and
					// video and Side 1 from the right; the lists must be long enough for the
					// ANKLE, KNEE and HIP indices or get throws.
					octoValues.clear();
					octoValues
							.put("CategoryId",
									Utils.Categories.TEST_SIDE_M.value + 1);
					octoValues
							.put("OctoId",
									octoRow);
					octoValues
							.put("Side",
									0);
					octoValues
							.put("VideoPath",
									extraObject.getVideoPathLeft());
					octoValues
							.put("Ankle",
									extraObject.getValuesLeft().get(
											Utils.OctoBalanceExtraPart.ANKLE
													.value));
					octoValues
							.put("Knee",
									extraObject.getValuesLeft().get(
											Utils.OctoBalanceExtraPart.KNEE
													.value));
					octoValues
							.put("Hip",
									extraObject.getValuesLeft().get(
											Utils.OctoBalanceExtraPart.HIP.value));
					database.insert(
							"OctoBalanceLowerBodyExtraValues",
							null, octoValues);

					// Cleared before the right-side row so nothing from the left row carries over.
					octoValues.clear();
					octoValues
							.put("CategoryId",
									Utils.Categories.TEST_SIDE_M.value + 1);
					octoValues
							.put("OctoId",
									octoRow);
					octoValues
							.put("Side",
									1);
					octoValues
							.put("VideoPath",
									extraObject.getVideoPathRight());
					octoValues
							.put("Ankle",
									extraObject.getValuesRight().get(
											Utils.OctoBalanceExtraPart.ANKLE
													.value));
					octoValues
							.put("Knee",
									extraObject.getValuesRight().get(
											Utils.OctoBalanceExtraPart.KNEE
													.value));
					octoValues
							.put("Hip",
									extraObject.getValuesRight().get(
											Utils.OctoBalanceExtraPart.HIP
													.value));
					database.insert(
							"OctoBalanceLowerBodyExtraValues",
							null, octoValues);
				}

				extraObject = extraValues.get(Utils.Categories.TEST_SIDE_L);

				if (extraObject != null) {
					octoValues.clear();
					octoValues.clear();
					octoValues
							.put("CategoryId",
									Utils.Categories.TEST_SIDE_L.value + 1);
					octoValues
							.put("OctoId",
									octoRow);
					octoValues
							.put("Side",
									0);
					octoValues
							.put("VideoPath",
									extraObject.getVideoPathLeft());
					octoValues
							.put("Ankle",
									extraObject.getValuesLeft().get(
											Utils.OctoBalanceExtraPart.ANKLE
													.value));
					octoValues
							.put("Knee",
									extraObject.getValuesLeft().get(
											Utils.OctoBalanceExtraPart.KNEE
													.value));
					octoValues
							.put("Hip",
									extraObject.getValuesLeft().get(
											Utils.OctoBalanceExtraPart.HIP.value));
					database.insert(
							"OctoBalanceLowerBodyExtraValues",
							null, octoValues);
					
					octoValues.clear();
					octoValues
							.put("CategoryId",
									Utils.Categories.TEST_SIDE_L.value + 1);
					octoValues
							.put("OctoId",
									octoRow);
					octoValues
							.put("Side",
									1);
					octoValues
							.put("VideoPath",
									extraObject.getVideoPathRight());
					octoValues
							.put("Ankle",
									extraObject.getValuesRight().get(
											Utils.OctoBalanceExtraPart.ANKLE
													.value));
					octoValues
							.put("Knee",
									extraObject.getValuesRight().get(
											Utils.OctoBalanceExtraPart.KNEE
													.value));
					octoValues
							.put("Hip",
									extraObject.getValuesRight().get(
											Utils.OctoBalanceExtraPart.HIP
													.value));
					database.insert(
							"OctoBalanceLowerBodyExtraValues",
							null, octoValues);
				}

			}

			// Only reached after all child rows are written, and only when the type row exists.
			octoValues.clear();
			octoValues.put("UserId", userId);
			octoValues.put("TestNameId", Utils.TAG_OBLB);
			octoValues.put("TestId", octoRow);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date currentDate = new Date();
			octoValues.put("Date",
					sdf.format(currentDate));

			octoId = database.insert("Test", null,
					octoValues);

			close();
		} else {
			close();
		}

		return octoId;
	}

	/**
	 * Loads a single-leg-squat test from a Test row id: comments from the type row and up to one
	 * row per side from SLSValues. Returns null when no Test row matches.
	 */
	public SLSObject getSLSObject(Long id) {

		Long SLSId = null;
		Timestamp date = null;
		String comments = null;
		SLSObject sls = null;

		createDatabase();
		open();

		String selectQuery = "SELECT * " + "FROM "
				+ "Test" + " WHERE "
				+ "ID" + "=" + id + ";";

		Cursor c1 = database.rawQuery(selectQuery, null);

		if (c1.moveToFirst()) {
			do {
				SLSId = c1.getLong(c1
						.getColumnIndex("TestId"));
				date = Timestamp
						.valueOf(c1.getString(c1
								.getColumnIndex("Date")));
			} while (c1.moveToNext());
		}

		if (SLSId != null) {
			selectQuery = "SELECT * " + "FROM "
					+ "SLS" + " WHERE "
					+ "ID" + "=" + SLSId + ";";

			c1 = database.rawQuery(selectQuery, null);

			if (c1.moveToFirst()) {
				do {
					comments = c1
							.getString(c1
									.getColumnIndex("Comments"));
				} while (c1.moveToNext());
			}

			selectQuery = "SELECT * " + "FROM "
					+ "SLSValues" + " WHERE "
					+ "SLSID" + "="
					+ SLSId + ";";

			c1 = database.rawQuery(selectQuery, null);

			// Four slots per side are filled with -1 first, so set() by SLSPart index works and a
			// side with no row reads -1 for each part; that side's flag and video path stay null.
			ArrayList<Integer> valuesLeft = new ArrayList<Integer>(4);
			ArrayList<Integer> valuesRight = new ArrayList<Integer>(4);
			for (int i = 0; i < 4; i++) {
				valuesLeft.add(-1);
				valuesRight.add(-1);
			}
			String vidPathLeft = null, vidPathRight = null;
			Boolean moreThanFivePointsLeft = null, moreThanFivePointsRight = null;
			if (c1.moveToFirst()) {
				do {
					int side = c1.getInt(c1
							.getColumnIndex("Side"));

					if (side == 0) {
						valuesLeft
								.set(Utils.SLSPart.ANKLE.value,
										c1.getInt(c1
												.getColumnIndex("Ankle")));

						valuesLeft
								.set(Utils.SLSPart.TRUNK.value,
										c1.getInt(c1
												.getColumnIndex("Trunk")));

						valuesLeft
								.set(Utils.SLSPart.HIP.value,
										c1.getInt(c1
												.getColumnIndex("Hip")));

						valuesLeft
								.set(Utils.SLSPart.KNEE.value,
										c1.getInt(c1
												.getColumnIndex("Knee")));

						vidPathLeft = c1.getString(c1
								.getColumnIndex("VideoPath"));

						// MoreThanFive is stored as an integer, and any non-zero value reads as
						// true.
						moreThanFivePointsLeft = c1
								.getInt(c1
										.getColumnIndex("MoreThanFive")) != 0;

					} else {
						valuesRight
								.set(Utils.SLSPart.ANKLE.value,
										c1.getInt(c1
												.getColumnIndex("Ankle")));

						valuesRight
								.set(Utils.SLSPart.TRUNK.value,
										c1.getInt(c1
												.getColumnIndex("Trunk")));

						valuesRight
								.set(Utils.SLSPart.HIP.value,
										c1.getInt(c1
												.getColumnIndex("Hip")));

						valuesRight
								.set(Utils.SLSPart.KNEE.value,
										c1.getInt(c1
												.getColumnIndex("Knee")));

						vidPathRight = c1.getString(c1
								.getColumnIndex("VideoPath"));

						moreThanFivePointsRight = c1
								.getInt(c1
										.getColumnIndex("MoreThanFive")) != 0;
					}
				} while (c1.moveToNext());
			}

			// This constructor takes the right video path before the left.
			sls = new SLSObject(SLSId, null, valuesLeft, valuesRight,
					moreThanFivePointsLeft, moreThanFivePointsRight,
					vidPathRight, vidPathLeft, date, comments);
		}

		close();

		return sls;
	}

	/**
	 * Saves a single-leg-squat test: the type row with comments, one SLSValues row per side, then
	 * the Test row. Returns the Test row id, or null when the type row insert fails.
	 */
	public Long insertSLSTest(SLSObject object, Long userId) {

		Long SLSId = null;
		createWritableDatabase();
		openWritable();

		ContentValues slsValues = new ContentValues();
		slsValues.put("Comments",
				object.getComments());

		long slsRow = database.insert("SLS", null,
				slsValues);

		if (slsRow != -1) {
			ArrayList<Integer> valuesLeft = object.getValuesLeft();
			ArrayList<Integer> valuesRight = object.getValuesRight();

			// insert left side
			slsValues.clear();
			slsValues
					.put("SLSId",
							slsRow);
			slsValues
					.put("Side",
							0);
			slsValues
					.put("Trunk",
							valuesLeft.get(Utils.SLSPart.TRUNK.value));
			slsValues
					.put("Knee",
							valuesLeft.get(Utils.SLSPart.KNEE.value));
			slsValues
					.put("Ankle",
							valuesLeft.get(Utils.SLSPart.ANKLE.value));
			slsValues
					.put("Hip",
							valuesLeft.get(Utils.SLSPart.HIP.value));
			// A Boolean in ContentValues is bound as 1 or 0, which getSLSObject reads back with !=
			// 0.
			slsValues.put(
					"MoreThanFive",
					object.isMoreThanFiveLeft());
			slsValues
					.put("VideoPath",
							object.getVideoLeft());

			database.insert("SLSValues", null,
					slsValues);

			// insert right side
			slsValues
					.put("SLSId",
							slsRow);
			// The map is not cleared before the right side; all eight columns are put again, so
			// every left value is replaced. A column added only to the left row would carry into
			// the right row.
			slsValues
					.put("Side",
							1);
			slsValues
					.put("Trunk",
							valuesRight.get(Utils.SLSPart.TRUNK.value));
			slsValues
					.put("Knee",
							valuesRight.get(Utils.SLSPart.KNEE.value));
			slsValues
					.put("Ankle",
							valuesRight.get(Utils.SLSPart.ANKLE.value));
			slsValues
					.put("Hip",
							valuesRight.get(Utils.SLSPart.HIP.value));
			slsValues.put(
					"MoreThanFive",
					object.isMoreThanFiveRight());
			slsValues
					.put("VideoPath",
							object.getVideoRight());

			database.insert("SLSValues", null,
					slsValues);

			// Cleared here so the Test row gets only its own four columns.
			slsValues.clear();
			slsValues.put("UserId", userId);
			slsValues.put("TestNameId", Utils.TAG_SLS);
			slsValues.put("TestId", slsRow);

			// put current date
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date currentDate = new Date();
			slsValues.put("Date",
					sdf.format(currentDate));

			SLSId = database.insert("Test", null,
					slsValues);

			close();
		} else {
			close();
		}
		return SLSId;
	}

	/**
	 * Loads a step test the same way as getSLSObject, with two parts per side and separate hip and
	 * shoulder video paths. Returns null when no Test row matches.
	 */
	public StepObject getStepObject(Long id) {

		Long stepId = null;
		Timestamp date = null;
		String comments = null;
		StepObject step = null;

		createDatabase();
		open();

		String selectQuery = "SELECT * " + "FROM "
				+ "Test" + " WHERE "
				+ "ID" + "=" + id + ";";

		Cursor c1 = database.rawQuery(selectQuery, null);

		if (c1.moveToFirst()) {
			do {
				stepId = c1.getLong(c1
						.getColumnIndex("TestId"));
				date = Timestamp
						.valueOf(c1.getString(c1
								.getColumnIndex("Date")));
			} while (c1.moveToNext());
		}

		if (stepId != null) {
			selectQuery = "SELECT * " + "FROM "
					+ "Step" + " WHERE "
					+ "ID" + "=" + stepId + ";";

			c1 = database.rawQuery(selectQuery, null);

			if (c1.moveToFirst()) {
				do {
					comments = c1
							.getString(c1
									.getColumnIndex("Comments"));
				} while (c1.moveToNext());
			}

			selectQuery = "SELECT * " + "FROM "
					+ "StepValues" + " WHERE "
					+ "StepId" + "="
					+ stepId + ";";

			c1 = database.rawQuery(selectQuery, null);

			// Two -1 slots per side, indexed by StepPart, so a side without a row reads -1 for hip
			// and shoulder.
			ArrayList<Integer> valuesLeft = new ArrayList<Integer>(2);
			ArrayList<Integer> valuesRight = new ArrayList<Integer>(2);
			for (int i = 0; i < 2; i++) {
				valuesLeft.add(-1);
				valuesRight.add(-1);
			}
			String vidPathLeftHip = null, vidPathRightHip = null;
			String vidPathLeftShoulder = null, vidPathRightShoulder = null;
			Boolean moreThanThreeLeft = null, moreThanThreeRight = null;
			if (c1.moveToFirst()) {
				do {
					int side = c1.getInt(c1
							.getColumnIndex("Side"));

					if (side == 0) {
						valuesLeft
								.set(Utils.StepPart.HIP.value,
										c1.getInt(c1
												.getColumnIndex("Hip")));

						valuesLeft
								.set(Utils.StepPart.SHOULDER.value,
										c1.getInt(c1
												.getColumnIndex("Shoulder")));

						vidPathLeftHip = c1
								.getString(c1
										.getColumnIndex("HipVideoPath"));

						vidPathLeftShoulder = c1
								.getString(c1
										.getColumnIndex("ShoulderVideoPath"));

						moreThanThreeLeft = c1
								.getInt(c1
										.getColumnIndex("MoreThanThree")) != 0;

					} else {
						valuesRight
								.set(Utils.StepPart.HIP.value,
										c1.getInt(c1
												.getColumnIndex("Hip")));

						valuesRight
								.set(Utils.StepPart.SHOULDER.value,
										c1.getInt(c1
												.getColumnIndex("Shoulder")));

						vidPathRightHip = c1
								.getString(c1
										.getColumnIndex("HipVideoPath"));

						vidPathRightShoulder = c1
								.getString(c1
										.getColumnIndex("ShoulderVideoPath"));

						moreThanThreeRight = c1
								.getInt(c1
										.getColumnIndex("MoreThanThree")) != 0;
					}
				} while (c1.moveToNext());
			}

			// For both hip and shoulder, the right video path goes in before the left.
			step = new StepObject(stepId, null, valuesLeft, valuesRight,
					moreThanThreeLeft, moreThanThreeRight, vidPathRightHip,
					vidPathLeftHip, vidPathRightShoulder, vidPathLeftShoulder,
					date, comments);
		}

		close();

		return step;
	}

	/**
	 * Saves a step test: the type row with comments, one StepValues row per side, then the Test
	 * row. Returns the Test row id, or null when the type row insert fails.
	 */
	public Long insertStepTest(StepObject object, Long userId) {

		Long stepId = null;
		createWritableDatabase();
		openWritable();

		ContentValues stepValues = new ContentValues();
		stepValues.put("Comments",
				object.getComments());

		long stepRow = database.insert("Step",
				null, stepValues);

		if (stepRow != -1) {
			ArrayList<Integer> valuesLeft = object.getValuesLeft();
			ArrayList<Integer> valuesRight = object.getValuesRight();

			// insert left side
			stepValues.clear();
			stepValues
					.put("StepId",
							stepRow);
			stepValues
					.put("Side",
							0);
			stepValues
					.put("Shoulder",
							valuesLeft.get(Utils.StepPart.SHOULDER.value));
			stepValues
					.put("Hip",
							valuesLeft.get(Utils.StepPart.HIP.value));
			stepValues
					.put("MoreThanThree",
							object.isMoreThanThreeLeft());

			stepValues
					.put("HipVideoPath",
							object.getVideoLeftHip());

			stepValues
					.put("ShoulderVideoPath",
							object.getVideoLeftShoulder());

			database.insert("StepValues", null,
					stepValues);

			// insert right side
			stepValues
					.put("StepId",
							stepRow);
			// Not cleared after the left row; all seven columns are put again, so the right row
			// holds only right-side values.
			stepValues
					.put("Side",
							1);
			stepValues
					.put("Shoulder",
							valuesRight.get(Utils.StepPart.SHOULDER.value));
			stepValues
					.put("Hip",
							valuesRight.get(Utils.StepPart.HIP.value));
			stepValues
					.put("MoreThanThree",
							object.isMoreThanThreeRight());

			stepValues
					.put("HipVideoPath",
							object.getVideoRightHip());

			stepValues
					.put("ShoulderVideoPath",
							object.getVideoRightShoulder());

			database.insert("StepValues", null,
					stepValues);

			stepValues.clear();
			stepValues.put("UserId", userId);
			stepValues.put("TestNameId", Utils.TAG_STEP);
			stepValues.put("TestId", stepRow);

			// put current date
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date currentDate = new Date();
			stepValues.put("Date",
					sdf.format(currentDate));

			stepId = database.insert("Test", null,
					stepValues);

			close();
		} else {
			close();
		}
		return stepId;
	}

	//USERS
	public ArrayList<User> getUsers(String userFilter){
		// Returns all users, or, when userFilter is given, those whose stored NameNormalized
		// contains the filter text; an empty filter matches every non-null name.
		ArrayList<User> users = new ArrayList<User>();

		createDatabase();
		open();

		// the filter text is bound as an argument
		String where = userFilter != null ? (" where " + "NameNormalized" + " like ?") : "";
		// The filter drops its diacritics, as NameNormalized does when a user is stored.
		String[] whereArgs = userFilter != null ? new String[] { "%"
				+ Normalizer.normalize(userFilter, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "%" } : null;

		// The filter is wrapped in % for a substring match, so café is searched as %cafe%.
		// SQLite's LIKE ignores case for ASCII letters, and a % or _ typed in the filter acts as a
		// wildcard.
		String query = "select * from " +USER_TABLENAME + where;

		Cursor c = database.rawQuery(query, whereArgs);

		if (c.moveToFirst()) {

			do {
				Long id = c.getLong(c.getColumnIndex(ID));
				String name = c.getString(c.getColumnIndex(NAME));
				String birthdate = c.getString(c.getColumnIndex(BIRTHDATE));
				int gender = c.getInt(c.getColumnIndex(GENDER));
				String photoPath = c.getString(c.getColumnIndex(PHOTO));
				//for null checking:
				File photo = null;
				// A null path gives a null File rather than a File for an empty path.
				if(photoPath != null) {
					photo = new File(photoPath);
				}
				Float leftLegLength = c.getFloat(c.getColumnIndex("LeftLegLength"));
				Float rightLegLength = c.getFloat(c.getColumnIndex("RightLegLength"));
				Float leftArmLength = c.getFloat(c.getColumnIndex("LeftArmLength"));
				Float rightArmLength = c.getFloat(c.getColumnIndex("RightArmLength"));

				User aux = new User(id, name, birthdate, photo, gender, leftLegLength, rightLegLength, leftArmLength, rightArmLength);

				users.add(aux);
			} while (c.moveToNext());
		}

		close();
		return users;
	}
	
	
	/**
	 * Saves a single-leg hop result in its own row, then the Test row; returns the Test row id,
	 * which is -1 if that insert fails.
	 */
	public Long insertSingleLegHopTest(SingleLegHopObject slhObject, Long userId) {

		createWritableDatabase();
		openWritable();

		ContentValues values = new ContentValues();
		values.put("RightSide", slhObject.getRightValue());
		values.put("LeftSide",
				slhObject.getLeftValue());

		long slhRow = database.insert("SingleLegHop", null,
                values);

		values.clear();
		values.put("UserId", userId);
		values.put("TestNameId", Utils.TAG_SLH);
		values.put("TestId", slhRow);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date currentDate = new Date();
		values.put("Date",
				sdf.format(currentDate));
		Long returnValue = database.insert("Test", null, values);
		close();

		return returnValue;
	}


	/**
	 * Resolves a Test row id to its SingleLegHop row and returns null when no Test row matches;
	 * left and right stay null when the type row is missing.
	 */
	public SingleLegHopObject getSingleLegHopObject(Long testId) {

		Float leftSide = null;
		Float rightSide = null;
		Long slhID = null;
		Timestamp date = null;

		createDatabase();
		open();

		String query = "SELECT * " + "FROM "
                + "Test" + " WHERE "
                + "ID" + "=" + testId + ";";

		Cursor c1 = database.rawQuery(query, null);

		if (c1.moveToFirst()) {
			do {
                slhID = c1.getLong(c1.getColumnIndex("TestId"));
				date = Timestamp
						.valueOf(c1.getString(c1
                                .getColumnIndex("Date")));
			} while (c1.moveToNext());
		}

		if (slhID != null) {
			query = "SELECT * " + "FROM " + "SingleLegHop" + " WHERE "
					+ "ID" + "=" + slhID + ";";

			c1 = database.rawQuery(query, null);

			if (c1.moveToFirst()) {
				do {
					leftSide = c1
							.getFloat(c1
									.getColumnIndex("LeftSide"));
					rightSide = c1
							.getFloat(c1
									.getColumnIndex("RightSide"));
				} while (c1.moveToNext());
			}
		}

        // This constructor takes left before right, the opposite of the ankle reader.
        SingleLegHopObject slhObject = slhID == null ? null : new SingleLegHopObject(slhID, null, leftSide, rightSide, date);

		close();

		return slhObject;
	}
	
	
	//COMMON METHODS
	public User getUser(Long userID) {
		// Loads one user by id, or returns null when no row has it; the columns are mapped the
		// same way as in getUsers.
		createDatabase();
		open();

		User aux = null;

		Cursor c = database.rawQuery("select * from "+ USER_TABLENAME + " where " +ID+"="+ userID, null);

		if(c.moveToFirst()) {
			Long id = c.getLong(c.getColumnIndex(ID));
			String name = c.getString(c.getColumnIndex(NAME));
			String birthdate = c.getString(c.getColumnIndex(BIRTHDATE));
			int gender = c.getInt(c.getColumnIndex(GENDER));
			File photo = null;
			String photoPath = c.getString(c.getColumnIndex(PHOTO));
			if (photoPath != null){
				photo = new File (photoPath);				
			}
			Float leftLegLength = c.getFloat(c.getColumnIndex("LeftLegLength"));
			Float rightLegLength = c.getFloat(c.getColumnIndex("RightLegLength"));
			Float leftArmLength = c.getFloat(c.getColumnIndex("LeftArmLength"));
			Float rightArmLength = c.getFloat(c.getColumnIndex("RightArmLength"));

			aux = new User(id, name, birthdate, photo, gender, leftLegLength, rightLegLength, leftArmLength, rightArmLength);
		}
		close();

		return aux;
	}

	/**
	 * Adds a user and returns true unless the insert reports -1. NameNormalized is computed here
	 * from the name so getUsers can search it, and the photo column is left out when there is no
	 * photo.
	 */
	public boolean insertUser(User user){
		createWritableDatabase();
		openWritable();

		ContentValues contentValues = new ContentValues();
		contentValues.put(NAME, user.getName());
		// Written as the date object's toString text and read back as a plain string by getUsers
		// and getUser.
		contentValues.put(BIRTHDATE, user.getDate().toString());
		contentValues.put(GENDER, user.getGender().value);
		// name without diacritics, used for searching
		contentValues.put("NameNormalized",
				Normalizer.normalize(user.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));

		contentValues.put("LeftLegLength", user.getLeftLegLength());
		contentValues.put("LeftArmLength", user.getLeftArmLength());
		contentValues.put("RightLegLength", user.getRightLegLength());
		contentValues.put("RightArmLength", user.getRightArmLength());
		File photo = user.getProfilePhoto();
		if(photo != null) {
			contentValues.put(PHOTO,
                    user.getProfilePhoto().getAbsolutePath());
		}

		long newRowId = database.insert(USER_TABLENAME, null, contentValues);
		close();

		return newRowId != -1;
	}

	/**
	 * Rewrites the row whose Id matches user.getId(), deriving NameNormalized as insertUser does.
	 * With no photo the Photo column is not part of the update, so the stored path stays; returns
	 * true when at least one row changed.
	 */
	public boolean updateUser(User user) {
		createWritableDatabase();
		openWritable();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, user.getId());
        contentValues.put(NAME, user.getName());
        contentValues.put(BIRTHDATE, user.getDate().toString());
        contentValues.put(GENDER, user.getGender().value);
        contentValues.put("NameNormalized",
                Normalizer.normalize(user.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
        contentValues.put("LeftLegLength", user.getLeftLegLength());
        contentValues.put("LeftArmLength", user.getLeftArmLength());
        contentValues.put("RightLegLength", user.getRightLegLength());
        contentValues.put("RightArmLength", user.getRightArmLength());
        File photo = user.getProfilePhoto();
        if(photo != null) {
            contentValues.put(PHOTO,
                    photo.getAbsolutePath());
        }

		// The Id column is also among the values, which sets it to the same number the where
		// clause matches.
		long nReg = database.update(USER_TABLENAME, contentValues, ID + "=" + user.getId(), null);

		close();

        return nReg > 0;
    }

	/**
	 * Deletes the User row with this id through raw SQL; this statement addresses only the User
	 * table.
	 */
	public void deleteUser(Long userId) {
		createWritableDatabase();
		openWritable();
		String deleteQuery = "DELETE FROM " + USER_TABLENAME + " WHERE " + ID + "=" + userId;
		database.execSQL(deleteQuery);
		close();
	}

}
