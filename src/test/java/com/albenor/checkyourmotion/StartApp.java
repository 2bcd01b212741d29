/*
 * Launches the app's launcher activity under Robolectric and prints each started activity's title
 * and button labels. If the home screen finishes itself, the activity it started is printed as
 * well.
 */
package com.albenor.checkyourmotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app as the phone's launcher would, under Robolectric, and prints what the screen
 * shows. Run it with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity that starts is the one
        // the app declares as its entry point.
        Activity home = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // With no current user yet, the home screen gives way to the users list.
        if (home.isFinishing()) {
            show(Shadows.shadowOf(home).getNextStartedActivity());
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // Loads the activity class by the name in the intent's component, and setup() takes it
        // through start-up so that its views exist before they are printed.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Walks the view tree depth first and prints only buttons. Other views without children print
     * nothing.
     */
    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
