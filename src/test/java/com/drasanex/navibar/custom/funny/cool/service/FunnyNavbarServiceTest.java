/*
 * Robolectric tests that drive the navigation-bar accessibility service through NaviActivity's
 * controls and through broadcasts, then inspect the overlay window the service adds. Each test
 * gets a fresh service and activity, with overlay permission granted. click and send run the main
 * looper afterward, so broadcasts and posted work land before any assertion. bar() finds the
 * overlay among the window manager's views by its main_layout child. Preferences are checked for
 * the toggle each control writes.
 */
package com.drasanex.navibar.custom.funny.cool.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.ui.activities.NaviActivity;
import com.drasanex.navibar.custom.funny.cool.util.PreferenceUtils;
import com.drasanex.navibar.custom.funny.cool.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunnyNavbarServiceTest {
    /**
     * The boolean preference keys that serviceLife sets to true and expects onDestroy to reset to
     * false.
     */
    private static final String[] TOGGLES = {"service_state", "show_clock", "change_color", "change_image", "change_gif"};
    /**
     * Shares preferences and the broadcast record with the service and activity under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FunnyNavbarService service;
    private NaviActivity activity;

    @Before
    public void setUp() {
        // Set before the activity exists. A test that needs the denied path turns it off again
        // before clicking.
        ShadowSettings.setCanDrawOverlays(true);
        // setupService creates the service; the bar is added to that service's window manager.
        service = Robolectric.setupService(FunnyNavbarService.class);
        activity = Robolectric.buildActivity(NaviActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Else the next test is served from Glide's memory cache.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    private void click(int id) {
        // performClick runs the listener at once, but any broadcast it sends is delivered only
        // when the main looper runs, hence the idle.
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(getMainLooper()).idle();
    }

    /** The bar's window, or null while none is added. */
    private View bar() {
        // The shadow lists the views added to this window manager and not yet removed.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // The bar is the first added view that holds main_layout.
            if (view.findViewById(R.id.main_layout) != null) {
                return view;
            }
        }
        return null;
    }

    private boolean sent(String action) {
        // Every broadcast sent through the app since the test began, in order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Glide decodes on its own threads and posts the result to the main looper. */
    private static void awaitGif(View view) throws InterruptedException {
        // Up to 200 tries 25 ms apart, about five seconds, before the assertion below fails.
        for (int i = 0; i < 200 && !(((ImageView) view).getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(((ImageView) view).getDrawable() instanceof GifDrawable);
    }

    /** Puts a recorder before the service's window manager; it lists each view whose layout is updated. */
    private List<View> recordLayoutUpdates() {
        List<View> updated = new ArrayList<>();
        // Reads the service's private field and replaces it with a proxy that forwards every call
        // to the original.
        WindowManager real = ReflectionHelpers.getField(service, "mWindowManager");
        ReflectionHelpers.setField(service, "mWindowManager", Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateViewLayout")) {
                        // args[0] is the View passed to updateViewLayout(View, LayoutParams).
                        updated.add((View) args[0]);
                    }
                    return method.invoke(real, args);
                }));
        // The list fills as the service updates layouts after this call, so install it just before
        // the action being measured.
        return updated;
    }

    private int barColor() {
        // Fails with ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) bar().findViewById(R.id.iv_image).getBackground()).getColor();
    }

    @Test
    public void serviceSwitchAddsAndRemovesTheBar() {
        click(R.id.service_switch);
        View bar = bar();
        // A window token means the view is attached to a window.
        assertNotNull(bar.getWindowToken());
        int height = Util.getNaviBarHeightInPixel(service);
        assertTrue(height > 0);
        // The bar's height equals the system navigation bar height, which must be positive for
        // this check to mean anything.
        assertEquals(height, bar.findViewById(R.id.main_layout).getLayoutParams().height);
        assertTrue(PreferenceUtils.getBooleanPref("service_state", app));

        click(R.id.service_switch);
        assertNull(bar());
        assertFalse(PreferenceUtils.getBooleanPref("service_state", app));
    }

    @Test
    public void withoutOverlayPermissionTheSettingsOpenAndNoBarIsAdded() {
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.service_switch);
        // The switch opens this package's overlay settings instead of adding the bar.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        assertNull(bar());
    }

    @Test
    public void clockSwitchShowsAndHidesTheClockAndADetachedBarDropsIt() {
        click(R.id.service_switch);
        View clock = bar().findViewById(R.id.text_clock);
        // Hidden at first, because show_clock has not been set.
        assertEquals(View.GONE, clock.getVisibility());
        click(R.id.clock_sh);
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertTrue(PreferenceUtils.getBooleanPref("show_clock", app));
        click(R.id.clock_sh);
        assertEquals(View.GONE, clock.getVisibility());
        assertFalse(PreferenceUtils.getBooleanPref("show_clock", app));

        // Switch off, toggle the clock, then switch on. The clock view from the first bar stays
        // GONE, so a toggle made while no bar is shown does not reach it.
        click(R.id.service_switch);
        click(R.id.clock_sh);
        click(R.id.service_switch);
        assertEquals(View.GONE, clock.getVisibility());
    }

    @Test
    public void pickedColourColoursTheBarAndUncheckingMakesItTransparent() {
        click(R.id.service_switch);
        // The colour the bar shows before any pick.
        int primary = barColor();
        // The colour button stays disabled until its checkbox is ticked.
        assertFalse(activity.findViewById(R.id.change_color).isClickable());
        click(R.id.checkbox_color);
        assertTrue(activity.findViewById(R.id.change_color).isClickable());

        click(R.id.change_color);
        // Accepts the colour preselected in the picker; the idle delivers the resulting broadcast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        int color = PreferenceUtils.getIntPref("nav_bar_color", app);
        // The stored pick must differ from the starting colour, or the equality below would prove
        // nothing.
        assertNotEquals(primary, color);
        assertEquals(color, barColor());

        click(R.id.checkbox_color);
        // Unticking leaves a ColorDrawable of 0, which is fully transparent.
        assertEquals(0, barColor());
    }

    @Test
    public void serviceLife() {
        // Called directly, because no system binds the service under Robolectric.
        service.onServiceConnected();
        // Without a system connection, getServiceInfo() reads nothing: setServiceInfo keeps it in mInfo.
        AccessibilityServiceInfo info = ReflectionHelpers.getField(service, "mInfo");
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, info.eventTypes);
        // get(0) expects the connected broadcast to be the first one sent since setup.
        assertEquals("com.service.connected", shadowOf(app).getBroadcastIntents().get(0).getAction());

        send("com.start.service");
        // onInterrupt removes the bar; the next start broadcast must add it again.
        service.onInterrupt();
        assertNull(bar());
        send("com.start.service");
        assertNotNull(bar());

        for (String toggle : TOGGLES) {
            PreferenceUtils.setPref(toggle, true, app);
        }
        // Stops the service with every toggle on. Afterward the bar must be gone, a later start
        // broadcast must add none, and each toggle must read false.
        service.onDestroy();
        assertNull(bar());
        send("com.start.service");
        assertNull(bar());
        for (String toggle : TOGGLES) {
            assertFalse(toggle, PreferenceUtils.getBooleanPref(toggle, app));
        }
    }

    @Test
    public void imageBoxUnchecksGifAndEachPickedImageReachesTheBar() {
        click(R.id.service_switch);
        // Gif first, then image: ticking image must untick gif, clear change_gif and broadcast
        // com.no.change.gif.
        click(R.id.checkbox_gif);
        click(R.id.checkbox_image);
        assertFalse(((CompoundButton) activity.findViewById(R.id.checkbox_gif)).isChecked());
        assertFalse(PreferenceUtils.getBooleanPref("change_gif", app));
        assertTrue(sent("com.no.change.gif"));
        assertTrue(activity.findViewById(R.id.change_img).isClickable());

        click(R.id.change_img);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = bar().findViewById(R.id.iv_image);
        // Installed after the dialog opens, so only the pick's updates are recorded.
        List<View> layoutUpdates = recordLayoutUpdates();
        dialog.findViewById(R.id.image_1).performClick();
        shadowOf(getMainLooper()).idle();
        // Exactly one layout update, for the bar's own window.
        assertEquals(Collections.singletonList(bar()), layoutUpdates);
        assertEquals(R.drawable.background_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Showing an image hides the colour layer.
        assertEquals(View.GONE, bar().findViewById(R.id.nav_color).getVisibility());
        dialog.findViewById(R.id.image_2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.background_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.tv_OK_image).performClick();
        assertFalse(dialog.isShowing());

        click(R.id.checkbox_image);
        // Unticking the image box clears the bar's image.
        assertNull(image.getDrawable());
    }

    @Test
    public void gifBoxUnchecksImageAndThePickedGifAnimatesOnTheBar() throws InterruptedException {
        click(R.id.service_switch);
        click(R.id.checkbox_image);
        // Image first, then gif: ticking gif must untick image, clear change_image and broadcast
        // com.no.change.bg.
        click(R.id.checkbox_gif);
        assertFalse(((CompoundButton) activity.findViewById(R.id.checkbox_image)).isChecked());
        assertFalse(PreferenceUtils.getBooleanPref("change_image", app));
        assertTrue(sent("com.no.change.bg"));

        click(R.id.change_gif);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the dialog's first GIF preview has decoded before tapping it.
        awaitGif(dialog.findViewById(R.id.gif_1));
        dialog.findViewById(R.id.gif_1).performClick();
        ImageView image = bar().findViewById(R.id.iv_image);
        // The picked GIF also reaches the bar asynchronously.
        awaitGif(image);
        dialog.findViewById(R.id.tv_OK_gif).performClick();
        assertFalse(dialog.isShowing());

        click(R.id.checkbox_gif);
        // Unticking the gif box clears the bar's image.
        assertNull(image.getDrawable());
    }
}
