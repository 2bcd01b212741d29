/*
 * Exercises the user list and the new user form under Robolectric: creating users with a camera or
 * gallery photo, enabling the create button, searching, selecting, editing and deleting. Users are
 * made either through the form with newUser and save, or inserted straight into the database with
 * user. A registered camera activity and the Gallery provider answer the photo dialog's intents,
 * and each answer is fed back to the form with receiveResult.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.albenor.checkyourmotion.activities.MainActivity;
import com.albenor.checkyourmotion.activities.NewUserActivity;
import com.albenor.checkyourmotion.activities.UserListActivity;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.RoundImage;
import com.albenor.checkyourmotion.utilities.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class UsersTest extends AppTest {

    @Test
    public void createsTwoUsersWithCameraAndGalleryPhotos() throws Exception {
        // Registering an activity that accepts ACTION_IMAGE_CAPTURE lets the form find an app for
        // the camera intent. Gallery is set up under MediaStore's authority to answer image Uris.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, filter);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // With no current user, launching leads to the user list.
        Activity list = follow(launch(), UserListActivity.class);
        Activity form = newUser(list, "Ana", 1990, 0, 15);
        click(withText(form, "Mujer"));
        Intent capture = photo(form, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries no data, so the PNG must already exist at the EXTRA_OUTPUT
        // path.
        image(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        list = save(form);

        // Months are zero-based: 1985, 2, 3 is listed as 03 Mar 1985, and 1990, 0, 15 as 15 Jan
        // 1990.
        form = newUser(list, "José", 1985, 2, 3);
        Intent pick = photo(form, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        image(new File(context().getCacheDir(), "playa.png"));
        // Gallery resolves the picked Uri's last segment, playa.png, to the file just written in
        // the cache.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/playa.png")));
        // A later cancelled camera result leaves the gallery photo in place, as the playa.png
        // assertion below confirms.
        shadowOf(form).receiveResult(photo(form, 0), Activity.RESULT_CANCELED, null);
        list = save(form);

        assertEquals(Arrays.asList("Ana", "José"), names(list));
        assertEquals("15 Jan 1990", text(row(list, 0), R.id.user_list_item_date));
        assertEquals("03 Mar 1985", text(row(list, 1), R.id.user_list_item_date));
        for (int i = 0; i < 2; i++) {
            ImageView photo = (ImageView) row(list, i).findViewById(R.id.user_list_item_photo);
            assertTrue(photo.getDrawable() instanceof RoundImage);
        }
        // Users come back in creation order. José, with no gender clicked, is stored as male.
        ArrayList<User> users = new DatabaseFacade(context()).getUsers(null);
        assertEquals(User.Gender.GENDER_FEMALE, users.get(0).getGender());
        assertEquals(User.Gender.GENDER_MALE, users.get(1).getGender());
        assertEquals("playa.png", users.get(1).getProfilePhoto().getName());
    }

    @Test
    public void createButtonWaitsForNameAndDate() throws Exception {
        Activity list = follow(launch(), UserListActivity.class);
        Activity form = newUser(list, null, 0, 0, 0);
        View create = form.findViewById(R.id.activity_new_user_button_create);
        assertFalse(create.isEnabled());
        type(form.findViewById(R.id.activity_new_user_editText_name), "Ana");
        assertFalse(create.isEnabled());
        pickDate(form, R.id.activity_new_user_button_date, 1990, 0, 15);
        assertTrue(create.isEnabled());
        ((EditText) form.findViewById(R.id.activity_new_user_editText_name)).setText("");
        assertFalse(create.isEnabled());

        // With the date picked first, the button turns on only once the name is typed.
        form = newUser(list, null, 1990, 0, 15);
        create = form.findViewById(R.id.activity_new_user_button_create);
        assertFalse(create.isEnabled());
        type(form.findViewById(R.id.activity_new_user_editText_name), "Luis");
        assertTrue(create.isEnabled());
    }

    @Test
    public void searchNarrowsTheListByTheNameWithoutAccents() throws Exception {
        user("José Pérez");
        user("Ana");
        user("Josefa");
        Activity list = follow(launch(), UserListActivity.class);
        EditText search = (EditText) list.findViewById(R.id.activity_user_list_editText_search);

        type(search, "jose");
        assertEquals(Arrays.asList("José Pérez", "Josefa"), names(list));
        type(search, " p");
        assertEquals(Arrays.asList("José Pérez"), names(list));
        search.setText("");
        assertEquals(Arrays.asList("José Pérez", "Ana", "Josefa"), names(list));
        type(search, "Pérez");
        assertEquals(Arrays.asList("José Pérez"), names(list));
    }

    @Test
    public void tappingAUserMakesItCurrentAndGoesHome() throws Exception {
        user("Ana");
        long jose = user("José");
        Activity list = follow(launch(), UserListActivity.class);
        ListView view = (ListView) list.findViewById(R.id.activity_user_list_listView);

        // Clicking row 1 stores José's id as the current user and opens the home screen, which
        // then starts nothing else.
        view.performItemClick(row(list, 1), 1, view.getAdapter().getItemId(1));
        assertEquals(jose, (long) Utils.getUserId(list));
        Activity home = follow(list, MainActivity.class);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void editOpensTheFilledFormAndStoresTheChange() throws Exception {
        long ana = user("Ana");
        Activity list = follow(launch(), UserListActivity.class);
        // longPress(list, 0, 0) on Ana's row leads to the edit form, filled from the stored user,
        // including the stored date string.
        longPress(list, 0, 0);
        Activity form = follow(list, NewUserActivity.class);

        EditText name = (EditText) form.findViewById(R.id.activity_new_user_editText_name);
        assertEquals("Ana", name.getText().toString());
        assertEquals("01 ene 1990", text(form.getWindow().getDecorView(), R.id.activity_new_user_button_date));
        assertTrue(((RadioButton) form.findViewById(R.id.radio_button_gender_female)).isChecked());
        // type adds to the existing name, giving Ana Mar, and the gender stays female.
        type(name, " Mar");
        list = save(form);
        assertEquals(Arrays.asList("Ana Mar"), names(list));
        assertEquals(User.Gender.GENDER_FEMALE, new DatabaseFacade(context()).getUser(ana).getGender());

        // A form opened after an edit still creates a new user and leaves Ana unchanged.
        list = save(newUser(list, "Luis", 1990, 0, 15));
        assertEquals(Arrays.asList("Ana Mar", "Luis"), names(list));
    }

    @Test
    public void deleteRemovesTheUserFromTheList() throws Exception {
        user("Ana");
        user("José");
        Activity list = follow(launch(), UserListActivity.class);
        // longPress(list, 0, 1) on Ana's row removes her and leaves only José.
        longPress(list, 0, 1);
        assertEquals(Arrays.asList("José"), names(list));
    }

    /** The gallery app's media provider: each image Uri's last segment names a file in the cache. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        /**
         * Returning true marks the provider as ready. The write methods below change nothing and
         * report no rows.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Inserts a female user with a fixed date string and -1 in the four float fields. It returns
     * the id of the last listed user, which is the new one because the list keeps insertion order.
     */
    private static long user(String name) {
        DatabaseFacade facade = new DatabaseFacade(context());
        facade.insertUser(new User(0L, name, "01 ene 1990", null, User.Gender.GENDER_FEMALE.value, -1.0F, -1.0F, -1.0F, -1.0F));
        ArrayList<User> users = facade.getUsers(null);
        return users.get(users.size() - 1).getId();
    }

    /** Opens the new user form from the list; a name is typed and a date picked when given. */
    private static Activity newUser(Activity list, String name, int year, int month, int day) throws Exception {
        click(withText(list, "Nuevo usuario"));
        Activity form = follow(list, NewUserActivity.class);
        if (name != null) {
            type(form.findViewById(R.id.activity_new_user_editText_name), name);
        }
        // A year of 0 means no date is picked, so year 0 itself can never be chosen here.
        if (year != 0) {
            pickDate(form, R.id.activity_new_user_button_date, year, month, day);
        }
        return form;
    }

    /** Answers the photo dialog with the item given and returns the intent it started. */
    private static Intent photo(Activity form, int item) {
        click(form.findViewById(R.id.button_take_photo));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // idle lets the dialog's item click run before the started intent is read. Item 0 starts
        // the camera and item 1 the gallery pick.
        idle();
        return shadowOf(form).getNextStartedActivity();
    }

    private static void image(File file) throws IOException {
        // Writes a small 8 by 6 RGB PNG, which the list later shows as a RoundImage.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private static Activity save(Activity form) throws Exception {
        // Finds the create button by its label, Guardar, fails with a message if it is still
        // disabled, and returns the list the form goes back to.
        View create = withText(form, "Guardar");
        assertTrue("create button disabled", create.isEnabled());
        click(create);
        return follow(form, UserListActivity.class);
    }

    /**
     * Reads the name of each adapter row through row, so the names come back in display order.
     */
    private static List<String> names(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.activity_user_list_listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.user_list_item_name));
        }
        return names;
    }
}
