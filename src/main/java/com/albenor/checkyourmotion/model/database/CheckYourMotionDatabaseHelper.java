/*
 * Builds the app's SQLite database on first use through SQLiteOpenHelper. createDataBase splits
 * the asset schema into statements, then opens the database, which makes the helper call onCreate
 * to run them. onCreate depends on schema being filled, so createDataBase or
 * createWritableDataBase must run on this instance before any other open on a fresh install.
 * openDataBase opens a second, direct read-write connection in dataBase, and close shuts it along
 * with the helper's own.
 */
package com.albenor.checkyourmotion.model.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Opens the app's database and, on first use, creates it from the schema file in assets/, which
 * also holds the test names and the eight categories with their reference values at 0.
 */
public class CheckYourMotionDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "CheckYourMotion.db";
	private static final String SCHEMA_FILE = "schema.sql";

	private final Context context;
	/**
	 * The statements of the schema file, read by createDataBase and run by onCreate.
	 */
	private String[] schema;
	private SQLiteDatabase dataBase;

	public CheckYourMotionDatabaseHelper(Context context) {
		// Version 1 with no cursor factory; raising the version makes the helper call onUpgrade on
		// existing files.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * Creates the database from the schema file when it does not exist yet.
	 */
	public void createDataBase() throws IOException {
		// The file's existence is the only check, so an existing database is never read again from
		// the schema here.
		if (!context.getDatabasePath(DB_NAME).exists()) {
			InputStream input = context.getAssets().open(SCHEMA_FILE);
			// A semicolon and any whitespace after it end a statement, so a semicolon inside a
			// string literal or trigger body in the schema would split that statement as well.
			Scanner scanner = new Scanner(input, "UTF-8").useDelimiter(";\\s*");
			ArrayList<String> statements = new ArrayList<String>();
			while (scanner.hasNext()) {
				statements.add(scanner.next());
			}
			scanner.close();
			schema = statements.toArray(new String[0]);
			// Opening a missing file makes the helper call onCreate, which runs the collected
			// statements; close then releases that connection.
			getReadableDatabase();
			close();
		}
	}

	/**
	 * Same as createDataBase, then makes sure the database can be written.
	 */
	public void createWritableDataBase() throws IOException {
		createDataBase();
		getWritableDatabase();
		close();
	}

	public void openDataBase() throws SQLException {
		dataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// The field is cleared so a second close skips it.
		if (dataBase != null) {
			dataBase.close();
			dataBase = null;
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// schema is read only by createDataBase on this same instance; if it is still null, this
		// loop throws NullPointerException.
		for (String statement : schema) {
			db.execSQL(statement);
		}
	}

	/**
	 * There is only version 1 of the schema, so there is nothing to upgrade yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
