/*
 * Finds the launcher through the package manager's launch intent and runs it through Robolectric's
 * lifecycle and the main looper. It then prints, depth-first, the text of every TextView on
 * screen.
 */
package com.drasanex.navibar.custom.funny.cool;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app as a phone would, in Robolectric (its host here), and prints what the
 * launcher's screen shows. Run with the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity, which makes the next line fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work posted to the main looper during startup, such as broadcasts and posted
        // runnables, so the printout shows the settled screen.
        shadowOf(getMainLooper()).idle();
        System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName()
                + "; the screen shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // getGlobalVisibleRect is false for views that are hidden or clipped off screen, so their
        // text is skipped. Buttons are TextViews, so their labels print too.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
