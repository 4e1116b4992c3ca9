/*
 * All three buttons share one onClick. Each click dismisses the dialog before acting, so the
 * dialog is already gone when rate or feedback hands off to its SDK call.
 */
package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.util.UrlUtils;

/**
 * Review invitation: rate opens the store page, feedback opens the roast link from the settings.
 */
public class AccessDialog extends Dialog implements View.OnClickListener {

    public AccessDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gm_dialog_access);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.btn_access_rate).setOnClickListener(this);
        findViewById(R.id.btn_access_feedback).setOnClickListener(this);
        findViewById(R.id.btn_access_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The close button matches neither branch, so it only dismisses the dialog.
        if (v.getId() == R.id.btn_access_rate) {
            UrlUtils.launchAppDetail();
        } else if (v.getId() == R.id.btn_access_feedback) {
            GMSDK.doCommentOrTeasing("5");
        }
    }
}
