/*
 * Robolectric tests of the launcher screen. The manifest's launch intent must resolve to
 * SplashActivity, and its intro pages must open the overlay and accessibility settings. The
 * go-to-app control must appear either on the service-connected broadcast or at once when the
 * service is already listed as enabled.
 */
package com.drasanex.navibar.custom.funny.cool.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.drasanex.navibar.custom.funny.cool.R;
import com.mz.ZAndroidSystemDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity launch() {
        // Launches as the system would, from the package's launch intent, and checks that it names
        // SplashActivity before building it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Lets the main looper run what startup posted before the test inspects the screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pagesOpenTheSettingsAndGoToAppShowsOnceTheServiceConnects() {
        // Before any activity starts, the application must already have handed itself and its
        // package name to ZAndroidSystemDK.
        assertSame(app, ZAndroidSystemDK.application);
        assertEquals(app.getPackageName(), ZAndroidSystemDK.packageName);
        SplashActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.grant_permission_splash).performClick();
        Intent overlay = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        activity.findViewById(R.id.access_service_splash).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.getNextStartedActivity().getAction());

        View goToApp = activity.findViewById(R.id.go_to_app);
        // Hidden while no service has connected.
        assertEquals(View.GONE, goToApp.getVisibility());
        // The receiver requires C2D_MESSAGE of senders. The test expects the app's own broadcast
        // to get through, and the idle delivers it.
        app.sendBroadcast(new Intent("com.service.connected"));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, goToApp.getVisibility());

        // Tapping it starts NaviActivity and finishes the splash.
        goToApp.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(NaviActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goToAppShowsAtOnceWhenTheServiceIsEnabled() {
        // The app's service is the second colon-separated entry, in short form. The check must
        // look past the first entry and accept "pkg/.Class".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + app.getPackageName() + "/.service.FunnyNavbarService");
        assertEquals(View.VISIBLE, launch().findViewById(R.id.go_to_app).getVisibility());
    }
}
