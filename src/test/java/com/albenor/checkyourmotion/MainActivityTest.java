/*
 * Checks how the home screen reacts to whether a current user exists. With none, it hands over to
 * the users list and finishes. With one, it stays and its buttons open each part of the app. Each
 * resume checks the user again.
 */
package com.albenor.checkyourmotion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.albenor.checkyourmotion.activities.CompletedTestsActivity;
import com.albenor.checkyourmotion.activities.MainActivity;
import com.albenor.checkyourmotion.activities.ReferenceValuesActivity;
import com.albenor.checkyourmotion.activities.SelectTestActivity;
import com.albenor.checkyourmotion.activities.UserListActivity;
import com.albenor.checkyourmotion.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void withNoCurrentUserTheUsersListOpensInPlaceOfHome() throws Exception {
        Activity home = launch();
        follow(home, UserListActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeButtonsOpenEachPartUntilTheCurrentUserIsDeleted() throws Exception {
        currentUser("Ana", User.Gender.GENDER_FEMALE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
        Activity home = controller.get();
        // With a user set, home starts nothing on its own.
        assertNull(shadowOf(home).getNextStartedActivity());

        click(withText(home, "Nuevo test"));
        follow(home, SelectTestActivity.class);
        click(withText(home, "Tests realizados"));
        follow(home, CompletedTestsActivity.class);
        click(withText(home, "Valores de referencia"));
        follow(home, ReferenceValuesActivity.class);
        click(withText(home, "Usuarios"));
        Activity list = follow(home, UserListActivity.class);
        // Pausing and resuming home while the user still exists keeps it open.
        controller.pause().resume();
        assertFalse(home.isFinishing());

        // The long press on the first list entry, taking its option 1, leaves no current user. The
        // next resume then sends home to the users list and finishes it, as on a first launch.
        longPress(list, 0, 1);
        controller.pause().resume();
        follow(home, UserListActivity.class);
        assertTrue(home.isFinishing());
    }
}
