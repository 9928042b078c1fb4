/*
 * Sets up the launcher screen: an intro pager plus a broadcast receiver that lives from onCreate
 * to onDestroy. The receiver forwards SERVICE_CONNECTED to the pager adapter and closes the screen
 * on the only other action it filters for.
 */
package com.drasanex.navibar.custom.funny.cool.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.drasanex.navibar.custom.funny.cool.Manifest;
import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.adapter.AdapterPager;
import com.drasanex.navibar.custom.funny.cool.util.FNPreferences;

/**
 * The launcher: hosts the intro pager, reveals its go-to-app button when the service connects and
 * closes when the button has opened NaviActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Kept as a field because the receiver calls it later, after onCreate has returned.
     */
    private AdapterPager adapterPager;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adapterPager = new AdapterPager(this);
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(adapterPager);

        IntentFilter filter = new IntentFilter(FNPreferences.RECEIVER.SERVICE_CONNECTED);
        // Every action other than SERVICE_CONNECTED takes the else branch, so a new action added
        // here would also finish the screen.
        filter.addAction("com.finish.splash");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (FNPreferences.RECEIVER.SERVICE_CONNECTED.equals(intent.getAction())) {
                    adapterPager.visibleGoToApp();
                } else {
                    finish();
                }
            }
        };
        // Only senders holding C2D_MESSAGE reach this receiver, and with a null scheduler
        // onReceive runs on the main thread.
        registerReceiver(mReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; leaving it out leaks the receiver past the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
