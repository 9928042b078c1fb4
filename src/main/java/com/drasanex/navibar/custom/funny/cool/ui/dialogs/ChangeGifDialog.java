/*
 * Shows a dialog with six animated GIF previews and lets the user pick one to apply. onCreate
 * inflates the layout, wires every preview and the OK label to this one click listener, and loads
 * each GIF with Glide. onClick maps the tapped view's id to an index in res_gif and broadcasts
 * that drawable id under the FNPreferences.RECEIVER.CHANGE_GIF action. Whatever registered for
 * that action does the actual switch. The dialog closes only when OK is tapped.
 */
package com.drasanex.navibar.custom.funny.cool.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasanex.navibar.custom.funny.cool.R;
import com.drasanex.navibar.custom.funny.cool.util.FNPreferences;

public class ChangeGifDialog extends Dialog implements View.OnClickListener{
    private TextView tvOK;
    private ImageView gif1, gif2, gif3, gif4, gif5, gif6;
    private Context mContext;
    /**
     * Index i holds the drawable previewed in view gif_(i+1), in the same order Glide loads them
     * in onCreate, so a reordering here must be matched there.
     */
    private int[] res_gif = {R.drawable.gif_2, R.drawable.rong_lon_3,
                                       R.drawable.new_year_gif_1, R.drawable.new_year_gif_2, R.drawable.new_year_gif_3, R.drawable.gif_4};

    public ChangeGifDialog(Context context) {
        super(context);
        // Kept for Glide loading and for sending the broadcast from onClick.
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls, which would otherwise return null.
        setContentView(R.layout.gif_image_dialog);

        tvOK = (TextView) findViewById(R.id.tv_OK_gif);
        gif1 = (ImageView) findViewById(R.id.gif_1);
        gif2 = (ImageView) findViewById(R.id.gif_2);
        gif3 = (ImageView) findViewById(R.id.gif_3);
        gif4 = (ImageView) findViewById(R.id.gif_4);
        gif5 = (ImageView) findViewById(R.id.gif_5);
        gif6 = (ImageView) findViewById(R.id.gif_6);

        // All seven views share this listener, and onClick tells them apart only by view id.
        tvOK.setOnClickListener(this);
        gif1.setOnClickListener(this);
        gif2.setOnClickListener(this);
        gif3.setOnClickListener(this);
        gif4.setOnClickListener(this);
        gif5.setOnClickListener(this);
        gif6.setOnClickListener(this);

        // asGif makes Glide decode the resource as an animation rather than a still frame.
        Glide.with(mContext).load(R.drawable.gif_2).asGif().into(gif1);
        Glide.with(mContext).load(R.drawable.rong_lon_3).asGif().into(gif2);
        Glide.with(mContext).load(R.drawable.new_year_gif_1).asGif().into(gif3);
        Glide.with(mContext).load(R.drawable.new_year_gif_2).asGif().into(gif4);
        Glide.with(mContext).load(R.drawable.new_year_gif_3).asGif().into(gif5);
        Glide.with(mContext).load(R.drawable.gif_4).asGif().into(gif6);

    }

    @Override
    public void onClick(View v) {
        // Built before the switch, so it exists on every tap, but only the six GIF cases actually
        // send it.
        Intent changeGif = new Intent(FNPreferences.RECEIVER.CHANGE_GIF);
        switch (v.getId()) {
            case R.id.gif_1:
                // Receivers read "resGIF" as an int drawable resource id. For example, tapping
                // gif_3 sends res_gif[2], which is R.drawable.new_year_gif_1.
                changeGif.putExtra("resGIF", res_gif[0]);
                mContext.sendBroadcast(changeGif);
                break;
            case R.id.gif_2:
                changeGif.putExtra("resGIF", res_gif[1]);
                mContext.sendBroadcast(changeGif);
                break;
            case R.id.gif_3:
                changeGif.putExtra("resGIF", res_gif[2]);
                mContext.sendBroadcast(changeGif);
                break;
            case R.id.gif_4:
                changeGif.putExtra("resGIF", res_gif[3]);
                mContext.sendBroadcast(changeGif);
                break;
            case R.id.gif_5:
                changeGif.putExtra("resGIF", res_gif[4]);
                mContext.sendBroadcast(changeGif);
                break;
            case R.id.gif_6:
                changeGif.putExtra("resGIF", res_gif[5]);
                mContext.sendBroadcast(changeGif);
                break;
            case R.id.tv_OK_gif:
                // Picking a GIF leaves the dialog open so several can be tried. Ids matching no
                // case do nothing.
                dismiss();
                break;
        }
    }
}
