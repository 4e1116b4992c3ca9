package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.global.sdk.R;

/**
 * Tells the user that payments wait for repair: a title, a hint, an OK button whose action the
 * caller sets (e.g. open the order screen) and a cancel button that only closes the dialog.
 */
public class OrderRepairDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvHint;
    private final Button btnOk;

    public OrderRepairDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gm_dialog_order_repair);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvTitle = findViewById(R.id.tv_order_repair_title);
        tvHint = findViewById(R.id.tv_order_repair_hint);
        // OK has no listener until setBtnOkOnClickListener; until then tapping it does nothing and
        // the dialog stays open.
        btnOk = findViewById(R.id.btn_order_repair_ok);
        findViewById(R.id.btn_order_repair_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each setter returns this so the caller can chain them before show().
     */
    public OrderRepairDialog setTitleMsg(int resId) {
        tvTitle.setText(resId);
        return this;
    }

    public OrderRepairDialog setHint(int resId) {
        tvHint.setText(resId);
        return this;
    }

    public OrderRepairDialog setBtnOkText(int resId) {
        btnOk.setText(resId);
        return this;
    }

    public OrderRepairDialog setBtnOkOnClickListener(View.OnClickListener listener) {
        // The listener replaces the whole click action, so it must dismiss the dialog itself if
        // the dialog should close.
        btnOk.setOnClickListener(listener);
        return this;
    }
}
