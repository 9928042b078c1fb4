/*
 * Stand-in for the ad SDK (com.mz) that the app links on a phone; no registry serves it. It only
 * records what the app hands it and shows no ads.
 */
package com.mz;

import android.app.Activity;
import android.app.Application;

public class ZAndroidSystemDK {
    public static Application application;
    public static String packageName;
    public static Activity activity;

    public static void initApplication(Application app, String appPackageName) {
        application = app;
        packageName = appPackageName;
    }

    public static void init(Activity initActivity) {
        activity = initActivity;
    }
}
