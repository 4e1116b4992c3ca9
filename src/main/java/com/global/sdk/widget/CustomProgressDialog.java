/*
 * A dialog with no title on a transparent window that the user cannot cancel, showing the image
 * the caller names and a percent text that setContent updates.
 */
package com.global.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.sdk.R;

/**
 * A progress dialog showing a picture and a percent text ("NN%").
 */
public class CustomProgressDialog extends Dialog {

    private final TextView tvPercent;

    public CustomProgressDialog(Context context, int drawableRes) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gm_dialog_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not dismiss it, so the owner must dismiss it.
        setCancelable(false);
        ((ImageView) findViewById(R.id.iv_progress_frame)).setImageResource(drawableRes);
        tvPercent = findViewById(R.id.tv_progress_percent);
    }

    public void setContent(int percent) {
        // No clamping: 150 shows "150%", -1 shows "-1%".
        tvPercent.setText(percent + "%");
    }
}
