package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.global.sdk.R;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.ui.BaseActivity;

/**
 * Asks whether to exit the game. Confirm closes this SDK screen (if it is one) and sends 400 so
 * the game closes; cancel only closes the dialog.
 */
public class GameExitDialog extends Dialog {

    public GameExitDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gm_dialog_exit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.btn_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before finishing the screen, so it is not left on a finishing
                // activity.
                dismiss();
                // Only SDK screens are closed here; the game's own activity is left for the game
                // to close on 400.
                if (activity instanceof BaseActivity) {
                    activity.finish();
                }
                // Sent last, so the game gets 400 with the dialog and the SDK screen already going
                // away.
                CallBackManager.makeCallBack(400);
            }
        });
        findViewById(R.id.btn_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
