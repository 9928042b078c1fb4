/*
 * Accessibility service that draws a custom bar as a system overlay along the bottom edge, sized
 * to the device's navigation-bar height. onCreate builds the view and its window parameters and
 * registers a receiver, but the view enters the window manager only when a com.start.service
 * broadcast arrives; com.stop.service removes it again. The other broadcasts change colour, image,
 * GIF or clock, and act only while the view is attached. viewIsAdded guards against adding twice
 * and lets updateNavView skip a detached view. onDestroy removes the view, unregisters the
 * receiver and writes five preference flags back to false.
 */
package com.drasanex.navibar.custom.funny.cool.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drasanex.navibar.custom.funny.cool.Manifest;
import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.util.PreferenceUtils;
import com.drasanex.navibar.custom.funny.cool.util.Util;

public class FunnyNavbarService extends AccessibilityService {

    private static final String TAG = "FunnyNavbarService";
    private View mNavBarView;
    private RelativeLayout mainLayout;
    private ImageView navImage;
    private View navColor;
    private WindowManager mWindowManager;
    /**
     * True between a successful addView and the next removal; checked before adding or updating
     * the overlay.
     */
    private boolean viewIsAdded = false;
    /**
     * Height in pixels, used for both the inner layout and the overlay window.
     */
    private int navBarSize;
    private WindowManager.LayoutParams lParams;
    private Context mContext;
    private BroadcastReceiver mReceiver;
    private FrameLayout.LayoutParams layoutParams;
    private TextClock textClock;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        super.onCreate();
        // get window manager
        mContext = this;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // get display metrics for device
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        // inflate nav bar view
        mNavBarView = LayoutInflater.from(this).inflate(R.layout.view_nav_bar, null);
        navBarSize = Util.getNaviBarHeightInPixel(mContext); //navigation bar height in pixel
        navImage = (ImageView) mNavBarView.findViewById(R.id.iv_image);
        navImage.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

        mainLayout = (RelativeLayout) mNavBarView.findViewById(R.id.main_layout);
        // The cast assumes main_layout's parent in view_nav_bar is a FrameLayout; its height is
        // then forced to navBarSize.
        layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        navColor = mNavBarView.findViewById(R.id.nav_color);
        textClock = (TextClock) mNavBarView.findViewById(R.id.text_clock);
        layoutParams.height = navBarSize;
        mainLayout.setLayoutParams(layoutParams);

        lParams = new WindowManager.LayoutParams();
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = navBarSize;
        lParams.x = 0;
        // With BOTTOM gravity, y is an offset from the bottom edge, so a negative value pushes the
        // window down by its own height; e.g. a 144 px bar gets y = -144. FLAG_LAYOUT_NO_LIMITS
        // lets the window extend past the screen bounds.
        lParams.y = -navBarSize;
        lParams.gravity = Gravity.BOTTOM;
        // A system overlay draws on top of other windows and does not take input focus; on Android
        // M and later addView is attempted only with overlay permission.
        lParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        lParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // TRANSLUCENT lets transparent parts of the bar, as after com.no.change.color, show what
        // lies beneath.
        lParams.format = PixelFormat.TRANSLUCENT;

        // broadcastReceiver
        IntentFilter filter = new IntentFilter("com.change.color");
        // One filter covers all ten actions handled in the switch below.
        filter.addAction("com.start.service");
        filter.addAction("com.stop.service");
        filter.addAction("com.show.clock");
        filter.addAction("com.hide.clock");
        filter.addAction("com.no.change.color");
        filter.addAction("com.change.background");
        filter.addAction("com.no.change.bg");
        filter.addAction("com.change.gif");
        filter.addAction("com.no.change.gif");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()){
                    case "com.change.color":
                        // A non-null window token means the overlay is currently attached;
                        // broadcasts arriving while it is detached are ignored here, as in most
                        // cases below.
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null) {
                            if (navImage.getVisibility() == View.GONE) {
                                navImage.setVisibility(View.VISIBLE);
                            }
                            // The colour is read from the nav_bar_color preference at the moment
                            // the broadcast arrives.
                            navImage.setBackgroundColor(PreferenceUtils.getIntPref("nav_bar_color", mContext));
                            Toast.makeText(context, "Change Navigation bar color success!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "com.no.change.color":
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null){
                            navImage.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                        }
                        break;
                    case "com.change.background":
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null){
                            // Hides nav_color before an image is shown; nothing in this service
                            // makes it visible again.
                            if (navColor.getVisibility() == View.VISIBLE) {
                                navColor.setVisibility(View.GONE);
                            }
                            // An extra of 0 means none was supplied, so the current image is kept;
                            // e.g. resID=0 only hides nav_color and re-applies the layout.
                            if(intent.getIntExtra("resID", 0) != 0){
                                navImage.setImageResource(intent.getIntExtra("resID", 0));
                            }
                            updateNavView();
                        }
                        break;
                    case "com.no.change.bg":
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null){
                            // Resource id 0 clears the image from navImage.
                            navImage.setImageResource(0);
                            updateNavView();
                        }
                        break;
                    case "com.change.gif":
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null){
                            if(intent.getIntExtra("resGIF", 0) != 0){
                                // Glide loads the animated resource into navImage; as with resID,
                                // 0 means no GIF was sent.
                                Glide.with(mContext).load(intent.getIntExtra("resGIF", 0)).asGif().into(navImage);
                            }
                            updateNavView();
                        }
                        break;
                    case "com.no.change.gif":
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null){
                            navImage.setImageResource(0);
                            updateNavView();
                        }
                        break;
                    case "com.start.service":
                        // Start and stop are the only actions not gated on the window token,
                        // because addNavView and tryRemovingNavView make their own checks.
                        addNavView();
                        break;
                    case "com.stop.service":
                        tryRemovingNavView();
                        break;
                    case "com.show.clock":
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null){
                            textClock.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "com.hide.clock":
                        if(mNavBarView != null && mNavBarView.getWindowToken() != null){
                            textClock.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        // Only senders holding the C2D_MESSAGE permission reach this receiver, which stays
        // registered until onDestroy.
        mContext.registerReceiver(mReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Replaces the service configuration: it takes only window-state-change events, gives
        // generic feedback and sets no delay between events.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.notificationTimeout = 0;
        this.setServiceInfo(info);
        // Announces the connection with com.service.connected to any listening component.
        mContext.sendBroadcast(new Intent("com.service.connected"));
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // not needed
        Log.i(TAG, "onAccessibilityEvent");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        // Orientation is only logged; the overlay keeps its current parameters.
        Log.i(TAG,"Orientation is: " + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "unknown")));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void addNavView() {
        // When Util.IS_AT_LEAST_MARSHMALLOW is false the permission check is skipped. Otherwise
        // the view is added only if overlay permission is granted, and a start request without it
        // is dropped silently.
        if (!Util.IS_AT_LEAST_MARSHMALLOW || Settings.canDrawOverlays(this)) {
            // Guards against a second addView of the same view, which the window manager rejects
            // with an exception.
            if(!viewIsAdded){
                mWindowManager.addView(mNavBarView, lParams); //add view
                viewIsAdded = true;
            }
        }
    }

    private void tryRemovingNavView() {
        // Uses the window token rather than viewIsAdded to detect attachment, so a second call,
        // e.g. onInterrupt then onDestroy, does nothing.
        if (null != mNavBarView && mNavBarView.getWindowToken() != null) {
            mWindowManager.removeView(mNavBarView);
            viewIsAdded = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void updateNavView() {
        if (!Util.IS_AT_LEAST_MARSHMALLOW || Settings.canDrawOverlays(this)) {
            if(viewIsAdded) {
                // Re-applies lParams after the image changes; a detached view or missing
                // permission skips the update.
                mWindowManager.updateViewLayout(mNavBarView, lParams); //update view
            }
        }
    }

    @Override
    public void onDestroy() {
        //Let's clean up
        super.onDestroy();
        Log.i(TAG, "FunnyNavbarService destroyed");
        tryRemovingNavView();
        // The receiver is unregistered only here, so after onInterrupt it can still re-add the
        // view on com.start.service.
        mContext.unregisterReceiver(mReceiver);
        // Writes false to five stored flags once the service is gone.
        PreferenceUtils.setPref("service_state", false, mContext);
        PreferenceUtils.setPref("show_clock", false, mContext);
        PreferenceUtils.setPref("change_color", false, mContext);
        PreferenceUtils.setPref("change_image", false, mContext);
        PreferenceUtils.setPref("change_gif", false, mContext);
    }

    @Override
    public void onInterrupt() {
        // Removes the overlay but keeps the receiver registered, so a later com.start.service can
        // show it again.
        Log.i(TAG, "FunnyNavbarService interrupted");
        //Let's clean up
        tryRemovingNavView();
    }
}
