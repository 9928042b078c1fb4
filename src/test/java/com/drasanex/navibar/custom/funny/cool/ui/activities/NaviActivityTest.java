/*
 * Robolectric tests of NaviActivity's startup. They cover how each control is restored from stored
 * preferences and how the clash is settled when both image and gif are stored as on. They also
 * check that the com.mz calls depend on the result of the activity's runtime permission request.
 */
package com.drasanex.navibar.custom.funny.cool.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.util.PreferenceUtils;
import com.mz.A;
import com.mz.ZAndroidSystemDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest {
    /**
     * Order matters: the request check compares the lists element by element.
     */
    private static final String[] PERMISSIONS = {"android.permission.WAKE_LOCK",
            "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean checked(NaviActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * The drawable resource an ImageView's icon was created from, read through its shadow.
     */
    private static int iconRes(NaviActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithStoredSettingsAndImageWinsOverGif() {
        // With all four granted up front, the activity has no need to ask.
        shadowOf(app).grantPermissions(PERMISSIONS);
        PreferenceUtils.setPref("show_clock", true, app);
        PreferenceUtils.setPref("change_color", true, app);
        PreferenceUtils.setPref("change_image", true, app);
        PreferenceUtils.setPref("change_gif", true, app);
        // The counter is read first so the check below counts only the call this activity makes.
        int adCalls = A.calls;

        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class).setup().get();

        // service_state is not set, so the switch starts off.
        assertFalse(checked(activity, R.id.service_switch));
        assertTrue(checked(activity, R.id.clock_sh));
        assertTrue(checked(activity, R.id.checkbox_color));
        assertEquals(R.drawable.change_color, iconRes(activity, R.id.change_color));
        assertTrue(activity.findViewById(R.id.change_color).isClickable());
        assertTrue(checked(activity, R.id.checkbox_image));
        assertEquals(R.drawable.change_img, iconRes(activity, R.id.change_img));
        // With both change_image and change_gif stored true, image is kept. Gif is unticked, its
        // icon greyed and its button disabled, and its preference is rewritten to false.
        assertFalse(checked(activity, R.id.checkbox_gif));
        assertEquals(R.drawable.change_gif_unact, iconRes(activity, R.id.change_gif));
        assertFalse(activity.findViewById(R.id.change_gif).isClickable());
        assertFalse(PreferenceUtils.getBooleanPref("change_gif", app));
        // All four permissions granted: the ad SDK starts and the screen stays.
        assertSame(activity, ZAndroidSystemDK.activity);
        assertEquals(adCalls + 1, A.calls);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void asksForThePermissionsAndClosesWhenOneIsRefused() {
        // No permission is granted, so the activity requests all four in one call.
        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class).setup().get();
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Request code 203 with every result 0 (PERMISSION_GRANTED) hands this activity to
        // ZAndroidSystemDK.init and keeps it open.
        activity.onRequestPermissionsResult(203, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertSame(activity, ZAndroidSystemDK.activity);
        assertFalse(activity.isFinishing());

        // A single denial among the four closes the activity.
        activity.onRequestPermissionsResult(203, PERMISSIONS,
                new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertTrue(activity.isFinishing());
    }
}
