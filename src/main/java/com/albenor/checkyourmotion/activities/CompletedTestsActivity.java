/*
 * Lists the completed tests of the user whose id Utils.getUserId returns, filters them by test
 * type and date range, and opens a result screen for a tapped row. It also deletes a long-pressed
 * row after confirmation, and exports the user's data and tests as a CSV file shared by e-mail.
 * The filter state, the database facade, the adapter and its backing list are static fields, so
 * the nested DatePickerFragment can set a date bound and call updateAdapter without a reference to
 * the activity. initList fills these fields, and every later refresh, export or delete depends on
 * it having run with a user id other than -1.
 */
package com.albenor.checkyourmotion.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.adapters.TestListAdapter;
import com.albenor.checkyourmotion.model.AnkleObject;
import com.albenor.checkyourmotion.model.BasicTest;
import com.albenor.checkyourmotion.model.OctoBalanceLowerBodyObject;
import com.albenor.checkyourmotion.model.OctoBalanceUpperBodyObject;
import com.albenor.checkyourmotion.model.SLSObject;
import com.albenor.checkyourmotion.model.SingleLegHopObject;
import com.albenor.checkyourmotion.model.StepObject;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CompletedTestsActivity extends FragmentActivity {
    /**
     * Set only by initList, and only when the user id is not -1.
     */
    private static DatabaseFacade dbFacade;
    private static Long userId;
    private static TestListAdapter adapter;
    /**
     * Backing list of the adapter, refreshed in place by updateAdapter. The click listener and the
     * delete dialog index into it by list position.
     */
    private static ArrayList<BasicTest> arrayListBasicTest;
    private static Button buttonDateFrom;
    private static Button buttonDateTo;
    /**
     * Date bounds of the filter, where null means no bound. DatePickerFragment.onDateSet writes
     * them.
     */
    private static Timestamp dateFrom = null;
    private static Timestamp dateTo = null;
    /**
     * Test name used as the type filter, or null for all types. The spinner sets it.
     */
    private static String selectedTest = null;
    /**
     * Passed to DatePickerFragment to say which bound it sets.
     */
    private static final int ID_FROM = 0;
    private static final int ID_TO = 1;
    /**
     * Position of the last long-pressed row, read when the delete dialog's Sí button is pressed.
     */
    private Integer longClickTestPosition = null;
    /**
     * Order must match the spinner entries after its first one, because the spinner position minus
     * 1 indexes this array.
     */
    private String[] namesArray = {"Ankle",
            "SLS",
            "Step",
            "OctoBalanceUpperBody",
            "OctoBalanceLowerBody",
            "SingleLegHop"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_completed_tests);
        // The date buttons start unset, so the statics start without a date filter too.
        dateFrom = null;
        dateTo = null;
        initList();
    }

    private void initList() {
        // An id of -1 counts as no user. The list, spinner and date buttons then get no data and
        // no listeners.
        userId = Utils.getUserId(this);

        if(userId != -1L) {
            dbFacade = new DatabaseFacade(this);
            arrayListBasicTest = dbFacade.getTestBasicData(userId, dateFrom, dateTo, selectedTest, false);
            ListView list = (ListView) findViewById(R.id.activity_user_list_listView);
            adapter = new TestListAdapter(this, arrayListBasicTest);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's test name picks the result screen. Each screen gets the adapter's
                    // row id under its own extra key, and the two OctoBalance variants share one
                    // screen, told apart by OctoBalanceType "UB" or "LB". A name matching none of
                    // these does nothing.
                    String testName = arrayListBasicTest.get(position).getName();

                    if (testName.equals("OctoBalanceUpperBody")) {
                        Intent intentOctoBalanceUpperBodyResult = new Intent(CompletedTestsActivity.this, OctoBalanceResultActivity.class);
                        intentOctoBalanceUpperBodyResult.putExtra("OctoBalanceType", "UB");
                        intentOctoBalanceUpperBodyResult.putExtra("TAG_OCTO_BALANCE_ID", id);
                        startActivity(intentOctoBalanceUpperBodyResult);
                    } else if (testName.equals("SingleLegHop")) {
                        Intent intentSingleLegHopResult = new Intent(CompletedTestsActivity.this, SingleLegHopResultActivity.class);
                        intentSingleLegHopResult.putExtra("TAG_SLH_ID", id);

                        startActivity(intentSingleLegHopResult);
                    } else if (testName.equals("SLS")) {
                        Intent intentSLSDetail = new Intent(CompletedTestsActivity.this, LegMotionSLSResult.class);
                        intentSLSDetail.putExtra("TAG_SLS_ID", id);
                        startActivity(intentSLSDetail);
                    } else if (testName.equals("Ankle")) {
                        Intent intentAnkleDetail = new Intent(CompletedTestsActivity.this, LegMotionAnkleResult.class);
                        intentAnkleDetail.putExtra("LegMotionAnkleTestId", id);
                        startActivity(intentAnkleDetail);
                    } else if(testName.equals("Step")) {
                        Intent intentStepDetail = new Intent(CompletedTestsActivity.this, LegMotionStepResult.class);
                        intentStepDetail.putExtra("LegMotionStepTestId", id);
                        startActivity(intentStepDetail);
                    } else if(testName.equals("OctoBalanceLowerBody")) {
                        Intent intentOctoBalanceLowerBodyResult = new Intent(CompletedTestsActivity.this, OctoBalanceResultActivity.class);
                        intentOctoBalanceLowerBodyResult.putExtra("TAG_OCTO_BALANCE_ID", id);
                        intentOctoBalanceLowerBodyResult.putExtra("OctoBalanceType", "LB");
                        startActivity(intentOctoBalanceLowerBodyResult);
                    }
                }
            });

            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Kept in a field because the dialog's button runs later. Returning true
                    // consumes the long press.
                    longClickTestPosition = position;
                    showDialog();
                    return true;
                }
            });

            Spinner spinner = (Spinner) findViewById(R.id.spinner_activity_completed_tests);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 clears the type filter. Any other position n selects
                    // namesArray[n-1], so position 2 filters on "SLS". Both paths reload the list.
                    if(position!= 0) {
                        selectedTest = namesArray[position-1];
                        updateAdapter();
                    } else {
                        selectedTest = null;
                        updateAdapter();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            buttonDateFrom = (Button) findViewById(R.id.button_select_from_date_activity_completed_tests);
            buttonDateTo = (Button) findViewById(R.id.button_select_to_date_activity_completed_tests);

            buttonDateFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(ID_FROM);
                }
            });
            buttonDateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(ID_TO);
                }
            });
        }
    }

    private void showDatePicker(int fromOrTo) {
        // The fragment receives only which bound to set. The chosen date reaches the activity
        // through the static fields.
        DatePickerFragment newFragment = DatePickerFragment.newInstance(fromOrTo);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Dialog that lets the user pick one filter bound, then writes it to the static date fields
     * and refreshes the list.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private int fromOrTo;

        public static DatePickerFragment newInstance(int fromOrTo) {
            DatePickerFragment f = new DatePickerFragment();

            // Supply index input as an argument.
            Bundle args = new Bundle();
            args.putInt("fromOrTo", fromOrTo);
            f.setArguments(args);

            return f;
        }

        /**
         * Reads fromOrTo back from the arguments each time the dialog is built, so a recreated
         * fragment still knows which bound it sets. The picker opens on today's date.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            fromOrTo = getArguments().getInt("fromOrTo");
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The picker's month is zero-based, as GregorianCalendar expects, so it passes through
         * unchanged. The bound becomes local midnight of the chosen day.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Store the chosen date as the lower or upper filter bound
            GregorianCalendar gcal = new GregorianCalendar(year, month, day);
            if(fromOrTo == ID_FROM) {
                dateFrom = new Timestamp(gcal.getTime().getTime());
            } else {
                dateTo = new Timestamp(gcal.getTime().getTime());
            }
            // The button text is set before the reload. Both steps rely on initList having set the
            // static buttons, adapter and facade.
            setButtonDate(fromOrTo);
            updateAdapter();
        }
    }
    /**
     * Shows the chosen bound as a two-digit day, an abbreviated month name in the default locale
     * and a four-digit year, separated by slashes.
     */
    private static void setButtonDate(int fromOrTo) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());
        if(fromOrTo == ID_FROM) {
            buttonDateFrom.setText(sdf.format(dateFrom));
        } else {
            buttonDateTo.setText(sdf.format(dateTo));
        }
    }

    /**
     * Refills the existing list object rather than assigning a new one, because the click listener
     * and the delete dialog read rows from this same list. notifyDataSetChanged then redraws the
     * rows.
     */
    private static void updateAdapter() {
        arrayListBasicTest.clear();
        arrayListBasicTest.addAll(dbFacade.getTestBasicData(userId, dateFrom, dateTo, selectedTest, false));
        adapter.notifyDataSetChanged();
    }

    /**
     * Any IOException from writing the file propagates out of this method.
     */
    public void ExportDataToCSV(View view) throws IOException {
        // Uses the same user, dates and type filter as the list on screen.
        ArrayList<BasicTest> orderedTests = dbFacade.getTestBasicData(userId, dateFrom, dateTo, selectedTest, true);
        // First CSV block: a header naming the user fields, then one row for the user.
        String csv = "Nombre,Fecha Nac.,Sexo,Longitud Brazo Izq.,Longitud Brazo Dcho.,Longitud Pierna Izq.,Longitud Pierna Dcha.";
        User user = dbFacade.getUser(userId);

        // Any gender other than GENDER_MALE is written as Mujer.
        String gender = "Mujer";
        if(user.getGender() == User.Gender.GENDER_MALE) {
            gender = "Hombre";
        }

        Float[] armLength = new Float[2];
        Float[] legLength = new Float[2];
        armLength[0] = user.getLeftArmLength();
        armLength[1] = user.getRightArmLength();
        legLength[0] = user.getLeftLegLength();
        legLength[1] = user.getRightLegLength();

        // The name is quoted, as the comments are, so a comma in it stays in its column.
        csv = csv + "\n" + Utils.quoteCsv(user.getName()) + "," + user.getDate() + "," +
                gender + "," + armLength[0] + "," + armLength[1] + "," + legLength[0] + "," +
                legLength[1] + "\n";

        // Test type tags whose column header has already been written, so each type's header goes
        // out once, just before its first row. For tests Ankle, SLS, Ankle this writes the Ankle
        // header, an Ankle row, the SLS header, an SLS row and a second Ankle row.
        ArrayList<Integer> namesInsideTests = new ArrayList<>();

        for(BasicTest bt : orderedTests) {
            // The test id selects the type. A tag that matches no case adds nothing for that test.
            int tag = bt.getTestId().intValue();

            switch(tag) {
                case Utils.TAG_ANKLE:
                    AnkleObject objectAnkle = dbFacade.getAnkleObject(bt.getId());
                    if(!namesInsideTests.contains(tag)) {
                        csv = csv + objectAnkle.headerCSV();
                        namesInsideTests.add(tag);
                    }
                    csv = csv + objectAnkle.toCSV() + "\n";
                    break;
                case Utils.TAG_SLS:
                    SLSObject objectSLS = dbFacade.getSLSObject(bt.getId());
                    if(!namesInsideTests.contains(tag)) {
                        csv = csv + objectSLS.headerCSV();
                        namesInsideTests.add(tag);
                    }
                    csv = csv + objectSLS.toCSV() + "\n";
                    break;
                case Utils.TAG_STEP:
                    StepObject objectStep = dbFacade.getStepObject(bt.getId());
                    if(!namesInsideTests.contains(tag)) {
                        csv = csv + objectStep.headerCSV();
                        namesInsideTests.add(tag);
                    }
                    csv = csv + objectStep.toCSV() + "\n";
                    break;
                case Utils.TAG_OBUB:
                    OctoBalanceUpperBodyObject objectOBUB = dbFacade.getOctoBalanceUpperBodyObject(bt.getId());
                    if(!namesInsideTests.contains(tag)) {
                        csv = csv + objectOBUB.headerCSV();
                        namesInsideTests.add(tag);
                    }
                    csv = csv + objectOBUB.toCSV() +  "\n";
                    break;
                case Utils.TAG_OBLB:
                    OctoBalanceLowerBodyObject objectOBLB = dbFacade.getOctoBalanceLowerBodyObject(bt.getId());
                    if(!namesInsideTests.contains(tag)) {
                        csv = csv + objectOBLB.headerCSV();
                        namesInsideTests.add(tag);
                    }
                    csv = csv + objectOBLB.toCSV() +  "\n";
                    break;

                case Utils.TAG_SLH:
                    SingleLegHopObject objectSLH = dbFacade.getSingleLegHopObject(bt.getId());
                    if(!namesInsideTests.contains(tag)) {
                        csv = csv + objectSLH.headerCSV();
                        namesInsideTests.add(tag);
                    }
                    csv = csv + objectSLH.toCSV() +  "\n";
                    break;
            }
        }

        Log.w(null, "csv " + csv);

        // The file sits in CyMO/CSV under external storage and is named data.csv on every export.
        // FileWriter replaces its earlier content.
        File newFolder = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyMO/CSV/");

        if( ! newFolder.exists() ){
            newFolder.mkdirs();
        }
        File myFile = new File(newFolder , "data.csv");

        Writer output = new BufferedWriter(new FileWriter(myFile));
        output.write(csv);
        output.close();

        // The file is attached as a file Uri and shared through a chooser. setType is called
        // twice, and the later message/rfc822 is the type in effect.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        Uri csvUri = Uri.fromFile(myFile);
        share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        share.putExtra(Intent.EXTRA_TEXT, "");
        share.putExtra(Intent.EXTRA_STREAM, csvUri);

        share.setType("message/rfc822");

        startActivity(Intent.createChooser(share, "E-mail"));
    }

    /**
     * Confirms deleting the row at longClickTestPosition. Sí deletes it by its id, test id and
     * name and then reloads the list. No only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Quieres borrar el test?");

        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id)
            {
                // Reads the row by the stored position, so the list must not change between the
                // long press and this answer.
                BasicTest bt = arrayListBasicTest.get(longClickTestPosition);
                dbFacade.deleteTest(bt.getId(), bt.getTestId(), bt.getName());
                updateAdapter();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               dialog.cancel();
           }
        });
        builder.show();
    }
}
