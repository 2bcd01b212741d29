package com.albenor.checkyourmotion;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.albenor.checkyourmotion.activities.CompletedTestsActivity;
import com.albenor.checkyourmotion.activities.ReferenceValuesActivity;
import com.albenor.checkyourmotion.activities.SelectTestActivity;
import com.albenor.checkyourmotion.activities.UserListActivity;
import com.albenor.checkyourmotion.model.User;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void withNoCurrentUserTheUsersListOpensFirst() throws Exception {
        follow(launch(), UserListActivity.class);
    }

    @Test
    public void homeButtonsOpenEachPart() throws Exception {
        currentUser("Ana", User.Gender.GENDER_FEMALE);
        Activity home = launch();
        assertNull(shadowOf(home).getNextStartedActivity());

        click(withText(home, "Usuarios"));
        follow(home, UserListActivity.class);
        click(withText(home, "Nuevo test"));
        follow(home, SelectTestActivity.class);
        click(withText(home, "Tests realizados"));
        follow(home, CompletedTestsActivity.class);
        click(withText(home, "Valores de referencia"));
        follow(home, ReferenceValuesActivity.class);
    }
}
