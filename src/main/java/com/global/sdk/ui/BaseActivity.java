/*
 * Base for the SDK's full-screen screens. It hosts fragments in one container, shows a
 * non-cancellable animated loading dialog, and holds the resumed instance in the static
 * CURRENT_ACTIVITY. Each instance registers a receiver for a broadcast whose action is
 * BaseActivity's canonical class name and finishes when that broadcast carries closeAll=1, so one
 * broadcast can close every open screen; onDestroy unregisters the receiver. A back press pops the
 * fragment back stack first, then either finishes (goback extra "1") or shows the game exit
 * dialog.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.global.sdk.R;
import com.global.sdk.ui.dialog.GameExitDialog;
import com.gm88.gmutils.SDKLog;

public class BaseActivity extends FragmentActivity {
    private String TAG = getClass().getName();
    private FragmentManager fragmentManager;
    private AlertDialog loadingDialog = null;
    private ImageView loadingimg = null;

    private MyBaseActiviy_Broad closeReceiver;
    /**
     * Set in onResume and cleared in onPause, so it is null whenever no BaseActivity is in the
     * foreground.
     */
    public static Activity CURRENT_ACTIVITY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_guaimao);
        fragmentManager = getSupportFragmentManager();
        closeReceiver = new MyBaseActiviy_Broad();
        // A broadcast with this action reaches every live instance of BaseActivity and its
        // subclasses, because all of them register with the same action.
        IntentFilter closeFilter = new IntentFilter(BaseActivity.class.getCanonicalName());
        // From S onward the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered; earlier versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.registerReceiver(closeReceiver, closeFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(closeReceiver, closeFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CURRENT_ACTIVITY = this;
    }

    public void showLoading() {
        // The dialog is reused while it exists. dismissLoading always nulls it, so the next
        // showLoading builds a new one.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.show();
        // Content is set after show(), because AlertDialog installs its own layout when it is
        // first shown and would replace an earlier setContentView.
        loadingDialog.getWindow().setContentView(R.layout.layout_my_progress_guaimao);
        loadingimg = loadingDialog.getWindow().findViewById(R.id.iv_my_progress_loading_guaimao);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.loading_tip_guaimao);
        // A linear interpolator gives the loading animation a constant rate with no easing.
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            loadingimg.startAnimation(animation);
        }

    }

    public void dismissLoading() {
        // Any exception from dismissing is swallowed, and finally always clears the field so a
        // later showLoading starts fresh.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingimg.clearAnimation();
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            loadingDialog = null;
        }

    }

    protected void initFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content_guaimao,fragment);
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but this add may be
        // lost if state is restored. No back stack entry is added.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reference is kept here, so a later dismissLoading finds the dialog not showing and
        // only nulls it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        CURRENT_ACTIVITY = null;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults sets fontScale to 1 and is applied on every call, so the system font-size
        // setting does not enlarge text on these screens.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager != null) {
            // initFragment never adds back stack entries, so the count stays zero unless other
            // code pushes entries, and then the goback extra decides what happens.
            if (fragmentManager.getBackStackEntryCount() == 0) {
                String type = getIntent().getStringExtra("goback");
                // goback "1" matches the extra that LoginManager sets for failed network logins;
                // any other value, or none, shows GameExitDialog.
                if (type != null && type.equals("1")) {
                    finish();
                } else {
                    // Kept in a field so that onDestroy can cancel it.
                    gameExitDialog = new GameExitDialog(BaseActivity.this);
                    gameExitDialog.show();
                }
            } else {
                //否则就Fragment的回退
                try {
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    GameExitDialog gameExitDialog;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver call in onCreate.
        unregisterReceiver(closeReceiver);

        if (gameExitDialog != null) {
            gameExitDialog.cancel();
            gameExitDialog = null;
        }
    }

    // 接收关闭广播，closeAll为1时结束当前页面
    public class MyBaseActiviy_Broad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, so a broadcast without closeAll=1 leaves the screen
            // open.
            int close = intent.getIntExtra("closeAll", 0);

            if (close == 1) {
                finish();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 333 with a non-empty extras bundle is handled, and its result extra is
        // only logged.
        if (requestCode == 333 && data != null && data.getExtras() != null) {
            SDKLog.e(TAG, "收到推特登录回调1--> " + data.getExtras().getString("result"));
        }
    }

    /**
     * 公共方法：finish当前activity
     *
     */
    public void dofinish(){
        finish();
    }
}
