/*
 * Robolectric test of SettingActivity's controls. Each is tapped in turn and judged by the intent
 * it starts or by the activity finishing.
 */
package com.drasanex.navibar.custom.funny.cool.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.drasanex.navibar.custom.funny.cool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheirSettingsRateFallsBackToTheWebAndBackCloses() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.layout_permission).performClick();
        // getNextStartedActivity pops the oldest queued intent, so each tap's intent is read once,
        // in order.
        Intent overlay = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay screen is scoped to this app by a package: URI.
        assertEquals("package:" + activity.getPackageName(), overlay.getDataString());

        activity.findViewById(R.id.layout_access).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.getNextStartedActivity().getAction());

        // Only a browser is installed, so market:// fails and the store's web page opens.
        String web = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.layout_rate).performClick();
        // The rate row started the web URL.
        assertEquals(web, shadow.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.ic_back).performClick();
        // The back icon finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
