/*
 * Base class for Robolectric tests that drive the app through its screens the way a user would.
 * Activities are built by Robolectric, and the main looper is drained after each start and click,
 * so posted work finishes before any assertion. follow takes the intent an activity started last
 * and builds that activity, letting a test walk from screen to screen. Data is seeded directly
 * through DatabaseFacade and Utils.setUser, and views are found by their shown text.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests do as a user would: start the app, type, tap and follow the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The red and blue of the result bars. */
    static final int RED = 0xFFFF2500;
    static final int BLUE = 0xFF3399FF;

    protected static Context context() {
        // The context used by every helper here and by the DatabaseFacade instances they create.
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    protected static Activity launch() throws Exception {
        return start(launchIntent());
    }

    protected static Intent launchIntent() {
        // Null when the manifest has no launcher activity; start then fails on the null intent.
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    protected static Activity start(Intent intent) throws Exception {
        // The intent's component names the class; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so onResume logic such as
        // MainActivity's user check has already run when this returns.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the activity opened last, checking which one it is. */
    protected static Activity follow(Activity from, Class<? extends Activity> expected) throws Exception {
        // getNextStartedActivity also removes the intent from the queue, so each follow consumes
        // one started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text one key at a time, so the field's input filters see each key. */
    protected static void type(View field, String text) {
        EditText editText = (EditText) field;
        for (char key : text.toCharArray()) {
            // append fires the field's TextWatchers once per character, so a search listener
            // reloads after every key.
            editText.append(String.valueOf(key));
        }
    }

    protected static void click(View view) {
        view.performClick();
        // Drained so work posted by the click completes before the caller checks anything.
        idle();
    }

    /** The first visible view below root whose text is the given one. */
    protected static View withText(View root, String text) {
        // Depth-first, parent before children and children in index order, so the first match in
        // that order wins. Visibility is not tested, so hidden views can match too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View withText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // Fails the test at once when no view shows the text, instead of returning null.
        assertNotNull("no view shows " + text, view);
        return view;
    }

    /** Long-presses the users list's row and picks this item in the dialog it opens. */
    protected static void longPress(Activity list, int position, int item) {
        ListView view = (ListView) list.findViewById(R.id.activity_user_list_listView);
        // Calls the list's long-click listener directly, with the row view built by row() and the
        // adapter's item id, as ListView would. UserListActivity's listener uses only that id.
        view.getOnItemLongClickListener().onItemLongClick(view, row(list, position), position,
                view.getAdapter().getItemId(position));
        // item is the dialog's item index: in UserListActivity, 0 edits and 1 deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    protected static View row(Activity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.activity_user_list_listView);
        // Builds a new row view from the adapter, separate from any row on screen.
        return view.getAdapter().getView(position, null, view);
    }

    /** Stores a user, as NewUserActivity does, and makes it the current user. */
    protected static long currentUser(String name, User.Gender gender) {
        DatabaseFacade facade = new DatabaseFacade(context());
        facade.insertUser(new User(0L, name, "01 ene 1990", null, gender.value, -1.0F, -1.0F, -1.0F, -1.0F));
        // The id is read from the first user the name search returns, so the name should not be
        // contained in another stored user's name.
        long id = facade.getUsers(name).get(0).getId();
        // From here on, the app's screens treat this user as the current one.
        Utils.setUser(context(), id);
        return id;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views with these ids, joined by spaces. */
    protected static String text(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // No space goes before the first text: texts "10.0" and "12.0" give "10.0 12.0".
            texts.append(texts.length() == 0 ? "" : " ").append(text(activity.getWindow().getDecorView(), id));
        }
        return texts.toString();
    }

    protected static int color(Activity activity, int id) {
        // The cast needs a plain color background; any other drawable throws ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    protected static int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /** Taps the date button and picks the date in the picker dialog it opens. */
    protected static void pickDate(Activity activity, int button, int year, int month, int day) {
        click(activity.findViewById(button));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as in Calendar.
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Gives the phone a back camera that records in high quality. */
    protected static void installCamera() {
        // Camera id 0 with a default CameraInfo, whose facing field is 0, the back camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
    }

    /** Creates the camera screen's preview, as the phone does once the screen shows. */
    protected static void showPreview(Activity camera) {
        SurfaceView preview = camera.findViewById(R.id.camerapreview);
        // Robolectric creates no real surface, so each callback registered on the preview's holder
        // is told that the surface now exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        idle();
    }

    /** Gives every stored test this date, so tests taken now can tell first from last. */
    protected static void setTestDates(String date) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("CheckYourMotion.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // All rows of the Test table, for every user, get the same date.
        db.execSQL("UPDATE Test SET Date = ?", new Object[] {date});
        db.close();
    }

    /**
     * Switches a result to its plot and checks the averages and the dates of the user's first test,
     * dated by setTestDates, and last test of that type.
     */
    protected static void assertPlot(Activity result, long user, String testType, String leftAverage, String rightAverage) {
        click(withText(result, "Ver gráfica"));
        withText(result, "Media Izq.: " + leftAverage);
        withText(result, "Media Dcha.: " + rightAverage);
        // This text is fixed, so setTestDates must have been called with the matching value before
        // the last test was taken.
        withText(result, "Primer test: 2020-01-02 03:04:05.0");
        // Index 1 requires at least two stored tests of this type for the user.
        withText(result, "Último test: " + new DatabaseFacade(context())
                .getTestBasicData(user, null, null, testType, false).get(1).getDate());
    }
}
