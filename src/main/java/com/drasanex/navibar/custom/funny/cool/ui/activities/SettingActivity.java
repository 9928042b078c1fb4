/*
 * Shows a settings screen of four tappable rows. Back closes it, and the other three send the user
 * to system or store screens: this app's overlay permission page, the accessibility settings list,
 * and the app's store listing with a web fallback. It keeps no state beyond its view references.
 */
package com.drasanex.navibar.custom.funny.cool.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.util.Util;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView icBack;
    private LinearLayout layoutPermission, layoutAccess, layoutRate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        icBack = (ImageView) findViewById(R.id.ic_back);
        layoutPermission = (LinearLayout) findViewById(R.id.layout_permission);
        layoutAccess = (LinearLayout) findViewById(R.id.layout_access);
        layoutRate = (LinearLayout) findViewById(R.id.layout_rate);

        icBack.setOnClickListener(this);
        layoutPermission.setOnClickListener(this);
        layoutAccess.setOnClickListener(this);
        layoutRate.setOnClickListener(this);

        // This must come after setOnClickListener, which itself makes a view clickable again.
        // Below Marshmallow the permission row is disabled, and onClick repeats the SDK check, so
        // a click there does nothing.
        if (Util.IS_AT_LEAST_MARSHMALLOW) {
            layoutPermission.setClickable(true);
        } else {
            layoutPermission.setClickable(false);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;

            case R.id.layout_permission:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.layout_access:
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

                break;
            case R.id.layout_rate:
                // The market: scheme is handled by an installed store app. NO_HISTORY keeps the
                // store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a
                // separate task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;

        }
    }
}
