/*
 * Drives the navigation bar customisation screen: it restores saved switch and checkbox states
 * from PreferenceUtils, then turns each user change into a saved preference and, for most changes,
 * a broadcast intent. The color, image and gif picker icons are enabled only while their checkbox
 * is on, and the image and gif checkboxes exclude each other. Each time the activity is created it
 * also checks a fixed list of runtime permissions. If all are held it runs onPermissionsGranted;
 * otherwise it requests them, and the activity closes itself when the answer is not a full grant.
 */
package com.drasanex.navibar.custom.funny.cool.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.ui.dialogs.ChangeGifDialog;
import com.drasanex.navibar.custom.funny.cool.ui.dialogs.ChangeImageDialog;
import com.drasanex.navibar.custom.funny.cool.util.PreferenceUtils;
import com.mz.A;
import com.mz.ZAndroidSystemDK;

import yuku.ambilwarna.AmbilWarnaDialog;

public class NaviActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code sent with the runtime permission request made from onCreate;
     * onRequestPermissionsResult receives it but does not compare it.
     */
    private static final int REQUEST_CODE = 203;
    private ImageView imBackground, imColor, imGif;
    private ImageView icSetting;
    private Switch switchService, switchClock;
    private CheckBox checkBoxColor, checkBoxBackground, checkBoxGif;
    private final int OVERLAY_PERMISSION_REQ_CODE = 1234;


    /**
     * These permissions are checked and requested as one batch, and a single denial among them
     * counts as failure for the whole list.
     */
    private String[] PERMISSIONS_LIST = {
            "android.permission.WAKE_LOCK",
            "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);

        imColor = (ImageView) findViewById(R.id.change_color);
        imBackground = (ImageView) findViewById(R.id.change_img);
        imGif = (ImageView) findViewById(R.id.change_gif);

        icSetting = (ImageView) findViewById(R.id.ic_setting);

        switchService = (Switch) findViewById(R.id.service_switch);
        switchClock = (Switch) findViewById(R.id.clock_sh);

        checkBoxColor = (CheckBox) findViewById(R.id.checkbox_color);
        checkBoxBackground = (CheckBox) findViewById(R.id.checkbox_image);
        checkBoxGif = (CheckBox) findViewById(R.id.checkbox_gif);


        icSetting.setOnClickListener(this);
        imColor.setOnClickListener(this);
        imBackground.setOnClickListener(this);
        imGif.setOnClickListener(this);
        // Listeners are attached before the saved states are applied below, so each setChecked
        // that changes a control's current state runs onCheckedChanged. For example, if the
        // service switch starts unchecked and service_state is true, every launch re-sends
        // com.start.service and rewrites the preference.
        switchService.setOnCheckedChangeListener(this);
        switchClock.setOnCheckedChangeListener(this);
        checkBoxColor.setOnCheckedChangeListener(this);
        checkBoxBackground.setOnCheckedChangeListener(this);
        checkBoxGif.setOnCheckedChangeListener(this);


        if (PreferenceUtils.getBooleanPref("service_state", this)) {
            switchService.setChecked(true);
        } else {
            switchService.setChecked(false);
        }

        if (PreferenceUtils.getBooleanPref("show_clock", this)) {
            switchClock.setChecked(true);
        } else {
            switchClock.setChecked(false);
        }

        // Each picker icon mirrors its checkbox, the same pairing onCheckedChanged applies later:
        // when the option is on, it shows the active drawable and is clickable; when off, it shows
        // the _unact drawable and is not clickable.
        if (PreferenceUtils.getBooleanPref("change_color", this)) {
            checkBoxColor.setChecked(true);
            imColor.setImageResource(R.drawable.change_color);
            imColor.setClickable(true);
        } else {
            imColor.setImageResource(R.drawable.change_color_unact);
            checkBoxColor.setChecked(false);
            imColor.setClickable(false);
        }

        if (PreferenceUtils.getBooleanPref("change_image", this)) {
            checkBoxBackground.setChecked(true);
            imBackground.setImageResource(R.drawable.change_img);
            imBackground.setClickable(true);
        } else {
            checkBoxBackground.setChecked(false);
            imBackground.setImageResource(R.drawable.change_img_unact);
            imBackground.setClickable(false);
        }

        if (PreferenceUtils.getBooleanPref("change_gif", this)) {
            checkBoxGif.setChecked(true);
            imGif.setImageResource(R.drawable.change_gif);
            imGif.setClickable(true);
        } else {
            checkBoxGif.setChecked(false);
            imGif.setImageResource(R.drawable.change_gif_unact);
            imGif.setClickable(false);
        }

        // Runs on every creation, so onPermissionsGranted repeats its initialisation each time the
        // activity is recreated with the permissions already held.
        requestAppPermissions(PERMISSIONS_LIST,
                REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_color:

                // The second argument is the dialog's starting color, 0 here. On OK the chosen int
                // color is stored under nav_bar_color before com.change.color is broadcast, so the
                // preference already holds the new value when the broadcast goes out.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        PreferenceUtils.setPref("nav_bar_color", color, NaviActivity.this);
                        sendBroadcast(new Intent("com.change.color"));
                    }

                    // Cancelling leaves the stored color untouched and broadcasts nothing.
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                dialog.show();
                break;

            case R.id.change_img:
                ChangeImageDialog changeImageDialog = new ChangeImageDialog(this);
                // With back-press and outside touches disabled, the dialog closes only through its
                // own controls. The transparent window background means only the dialog's layout
                // is drawn, without the default window frame. The gif dialog below is set up the
                // same way.
                changeImageDialog.setCancelable(false);
                changeImageDialog.setCanceledOnTouchOutside(false);
                changeImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                changeImageDialog.show();
                break;

            case R.id.change_gif:
                ChangeGifDialog changeGifDialog = new ChangeGifDialog(this);
                changeGifDialog.setCancelable(false);
                changeGifDialog.setCanceledOnTouchOutside(false);
                changeGifDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                changeGifDialog.show();
                break;

            case R.id.ic_setting:
                Intent intentSetting = new Intent(this, SettingActivity.class);
                intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSetting);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.service_switch:
                if (isChecked) {
                    // On API 23+ without the overlay permission, the system overlay settings page
                    // is opened. The start broadcast and saved state below follow immediately
                    // rather than after the user returns from that page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    sendBroadcast(new Intent("com.start.service"));
                    PreferenceUtils.setPref("service_state", true, this);
                } else {
                    sendBroadcast(new Intent("com.stop.service"));
                    PreferenceUtils.setPref("service_state", false, this);
                }
                break;

            case R.id.clock_sh:
                if (isChecked) {
                    sendBroadcast(new Intent("com.show.clock"));
                    PreferenceUtils.setPref("show_clock", true, this);
                } else {
                    sendBroadcast(new Intent("com.hide.clock"));
                    PreferenceUtils.setPref("show_clock", false, this);
                }
                break;

            // Turning the color option off broadcasts com.no.change.color; turning it on sends
            // nothing until a color is chosen through the dialog.
            case R.id.checkbox_color:
                if (isChecked) {
                    PreferenceUtils.setPref("change_color", true, this);
                    imColor.setClickable(true);
                    imColor.setImageResource(R.drawable.change_color);
                } else {
                    PreferenceUtils.setPref("change_color", false, this);
                    imColor.setClickable(false);
                    imColor.setImageResource(R.drawable.change_color_unact);
                    sendBroadcast(new Intent("com.no.change.color"));
                }
                break;

            case R.id.checkbox_image:
                if (isChecked) {
                    PreferenceUtils.setPref("change_image", true, this);
                    imBackground.setClickable(true);
                    imBackground.setImageResource(R.drawable.change_img);
                    // Image and gif are mutually exclusive. If the gif box was checked,
                    // setChecked(false) re-enters this method for checkbox_gif, which clears
                    // change_gif, shows the inactive gif drawable and sends com.no.change.gif. The
                    // two lines after it repeat the clickable and preference writes, which also
                    // covers a box that was already unchecked, where no callback fires.
                    checkBoxGif.setChecked(false);
                    imGif.setClickable(false);
                    PreferenceUtils.setPref("change_gif", false, this);

                } else {
                    PreferenceUtils.setPref("change_image", false, this);
                    imBackground.setClickable(false);
                    imBackground.setImageResource(R.drawable.change_img_unact);
                    sendBroadcast(new Intent("com.no.change.bg"));
                }
                break;

            case R.id.checkbox_gif:
                if (isChecked) {
                    PreferenceUtils.setPref("change_gif", true, this);
                    imGif.setClickable(true);
                    imGif.setImageResource(R.drawable.change_gif);
                    // Mirror of the image case: unchecking the image box fires its own callback,
                    // which writes change_image false, shows the inactive image drawable and
                    // broadcasts com.no.change.bg.
                    checkBoxBackground.setChecked(false);
                    imBackground.setClickable(false);
                    PreferenceUtils.setPref("change_image", false, this);
                } else {
                    PreferenceUtils.setPref("change_gif", false, this);
                    imGif.setClickable(false);
                    imGif.setImageResource(R.drawable.change_gif_unact);
                    sendBroadcast(new Intent("com.no.change.gif"));
                }
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean canShowOverlays() {
        return Settings.canDrawOverlays(this);
    }


    /**
     * Reached from requestAppPermissions when every listed permission is already held, or from
     * onRequestPermissionsResult when all were granted.
     */
    public void onPermissionsGranted() {
        ZAndroidSystemDK.init(this);
        A.f(this);
    }

    private void requestAppPermissions(final String[] requestedPermission, final int requestCode) {

        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum is 0 only when
        // every permission is held. For example, two denials out of four give -2, which is not
        // PERMISSION_GRANTED and leads to the request.
        int permissionCheck = 0;
        boolean hasShowReasons = false;

        for (String permission : requestedPermission) {
            permissionCheck += ContextCompat.checkSelfPermission(this, permission);
            // Once any permission asks for a rationale, hasShowReasons stays true for the rest of
            // the loop. Both branches below still make the same request.
            if (hasShowReasons || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                hasShowReasons = true;
            } else {
                hasShowReasons = false;
            }
        }


        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (hasShowReasons) {
                ActivityCompat.requestPermissions(this, requestedPermission, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, requestedPermission, requestCode);
            }

        } else {
            onPermissionsGranted();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same summing as in requestAppPermissions: each result is 0 or -1, so any denial makes
        // the total negative. An empty grantResults also ends in finish().
        int permissionCheck = 0;
        for (int permission : grantResults) {
            permissionCheck += permission;
        }
        if ((grantResults.length > 0) && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted();
        } else {
            finish();
        }
    }

}
