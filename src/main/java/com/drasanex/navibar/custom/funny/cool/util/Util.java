/*
 * Static helpers that read device state: the running SDK level, whether the app's accessibility
 * service is enabled, and the height of the system navigation bar.
 */
package com.drasanex.navibar.custom.funny.cool.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.drasanex.navibar.custom.funny.cool.service.FunnyNavbarService;

public class Util {
    /**
     * Evaluated once, when the class is loaded.
     */
    public static final boolean IS_AT_LEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /**
     * Whether FunnyNavbarService is among the accessibility services the user has enabled.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // The setting holds colon-separated flattened component names and is null when it was
        // never set.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, FunnyNavbarService.class);
        for (String name : enabled.split(":")) {
            // unflattenFromString also accepts the short form, so
            // "pkg/.service.FunnyNavbarService" matches. An unparsable entry gives null and
            // matches nothing.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system navigation bar's height in pixels, or 0 when the system names none.
     */
    public static int getNaviBarHeightInPixel(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no dimen of that name.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
