/*
 * Shows three background choices and turns each image tap into a CHANGE_BACKGROUND broadcast that
 * carries the drawable id under "resID". onCreate pairs each ImageView with its drawable by index
 * and makes the dialog itself every view's listener. onClick then tells the OK view from the
 * images by id.
 */
package com.drasanex.navibar.custom.funny.cool.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.util.FNPreferences;

/**
 * Picker of background images. Each tap broadcasts the chosen drawable, and the dialog stays open
 * until OK is tapped.
 */
public class ChangeImageDialog extends Dialog implements View.OnClickListener {
    /**
     * The constructor's context; broadcasts go out through it.
     */
    private Context mContext;
    /**
     * Tapping image_views[i] sends res_image[i].
     */
    private int[] image_views = {R.id.image_1, R.id.image_2, R.id.image_3};
    /**
     * Must be at least as long as image_views, because both loops index it by image_views.length.
     */
    private int[] res_image = {R.drawable.background_1, R.drawable.background_2, R.drawable.background_3};

    public ChangeImageDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog);

        findViewById(R.id.tv_OK_image).setOnClickListener(this);
        for (int i = 0; i < image_views.length; i++) {
            ImageView image = (ImageView) findViewById(image_views[i]);
            image.setImageResource(res_image[i]);
            image.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // OK is checked first and returns, so it never falls into the image loop.
        if (v.getId() == R.id.tv_OK_image) {
            dismiss();
            return;
        }
        for (int i = 0; i < image_views.length; i++) {
            // Example: a tap on R.id.image_2 matches at i = 1 and sends R.drawable.background_2.
            // An id that matches no entry sends nothing.
            if (v.getId() == image_views[i]) {
                Intent changeBackground = new Intent(FNPreferences.RECEIVER.CHANGE_BACKGROUND);
                changeBackground.putExtra("resID", res_image[i]);
                mContext.sendBroadcast(changeBackground);
            }
        }
    }
}
