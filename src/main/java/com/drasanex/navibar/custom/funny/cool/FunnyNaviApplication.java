/*
 * Application entry point that, once the base Application is created, hands itself and its package
 * name to ZAndroidSystemDK.initApplication.
 */
package com.drasanex.navibar.custom.funny.cool;

import android.app.Application;

import com.mz.ZAndroidSystemDK;

public class FunnyNaviApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        ZAndroidSystemDK.initApplication(this, getApplicationContext().getPackageName());
    }
}
