package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.gm88.gmutils.SDKLog;

/**
 * The SDK's shared dialogs: the loading dialog shown while the game loads after login, the one
 * shown while an ad loads, and the review invitation.
 */
public class DialogPresenter {
    private static final String TAG = "DialogPresenter";

    /**
     * At most one of each: a new login dialog dismisses the old one, while the ad dialog is
     * reused.
     */
    private static Dialog loginLoading;
    private static Dialog adLoading;

    /**
     * Replaces any loading dialog still up from an earlier login.
     */
    public static void showLoadingLogin(Activity activity) {
        dismissLoadingLogin();
        loginLoading = createLoading(activity);
        loginLoading.show();
    }

    public static void dismissLoadingLogin() {
        if (loginLoading != null) {
            try {
                // dismiss can throw once the owning window is gone. The reference is dropped
                // either way, so the next show starts fresh.
                loginLoading.dismiss();
            } catch (Exception e) {
                SDKLog.e(TAG, "dismissLoadingLogin", e);
            }
            loginLoading = null;
        }
    }

    /**
     * The ad loading dialog: the same instance until it is dismissed, so any caller can dismiss
     * the one on screen. A new one is made when there is none, or for another activity.
     */
    public static Dialog loadingDialog(Activity activity) {
        // A dialog on screen is always reused, even for another activity; a hidden one is reused
        // only for the same activity.
        if (adLoading == null || (!adLoading.isShowing() && adLoading.getOwnerActivity() != activity)) {
            final Dialog dialog = createLoading(activity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Only the current dialog clears the field, so dismissing an older, replaced
                    // dialog leaves the newer one in place.
                    if (adLoading == dialog) {
                        adLoading = null;
                    }
                }
            });
            adLoading = dialog;
        }
        return adLoading;
    }

    /**
     * Review invitation on the SDK's current activity.
     */
    public static void gotoAccessDialog() {
        gotoAccessDialog(GMSDK.getActivity());
    }

    public static void gotoAccessDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            SDKLog.e(TAG, "gotoAccessDialog: no activity");
            return;
        }
        // Dialogs must be built and shown on the UI thread, and this may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AccessDialog(activity).show();
            }
        });
    }

    /**
     * The game's own request for the review invitation.
     */
    public static void goCPAccessDialog() {
        gotoAccessDialog();
    }

    private static Dialog createLoading(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_my_progress_guaimao);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back cannot cancel it; only dismiss closes it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.iv_my_progress_loading_guaimao)
                .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_tip_guaimao));
        return dialog;
    }
}
