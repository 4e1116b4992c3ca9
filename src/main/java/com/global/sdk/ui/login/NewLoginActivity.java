package com.global.sdk.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.ui.BaseActivity;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;

/**
 * The login screen: guest (fast) login, and the accounts this device has used (GaidLoginFragment,
 * which logs in per account and closes the screen through dofinish). Extras: "goback" "1" lets
 * back close the screen (BaseActivity), "showError" 1 shows that the saved login could not be
 * used. A login sends 113 with the game URL; closing the screen without one sends 111 so the
 * launch view shows its login button.
 */
public class NewLoginActivity extends BaseActivity {
    private static final String TAG = "NewLoginActivity";

    private TextView tvError;
    /**
     * Set only by dofinish; onDestroy reports 111 only while it is still false.
     */
    private boolean loggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_login);
        tvError = findViewById(R.id.tv_login_error);
        if (getIntent().getIntExtra("showError", 0) == 1) {
            showError(getString(R.string.gm_login_error));
        }
        findViewById(R.id.btn_login_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGuestLogin();
            }
        });
        // When init already brought accounts for this device, the per-account logins show at once.
        if (Config.getInstance().getDeviceInfoList() != null
                && Config.getInstance().getDeviceInfoList().size() > 0) {
            initFragment(new GaidLoginFragment());
        } else {
            // The list fetched at init may not have arrived yet: the screen asks for it itself.
            GameHttpManager.getDeviceAccount(new HttpRequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    // Skips the fragment if the screen has closed meanwhile. The list is read
                    // again from Config once the request answers.
                    if (!isFinishing() && Config.getInstance().getDeviceInfoList().size() > 0) {
                        initFragment(new GaidLoginFragment());
                    }
                }
            });
        }
    }

    private void doGuestLogin() {
        tvError.setVisibility(View.GONE);
        showLoading();
        GmHttpManager.doFastLogin(this, new HttpRequestCallback() {
            @Override
            public void onSuccess(String msg) {
                GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String url) {
                        dismissLoading();
                        // dofinish sets loggedIn before the screen goes, so onDestroy does not
                        // also send 111 after this 113.
                        dofinish();
                        CallBackManager.makeCallBack(113, url);
                        // Orders waiting for repair are checked only after the game has its URL.
                        GooglePayManager.getInstance().loginCheckOrderRepair();
                    }

                    @Override
                    public void onFail(String msg) {
                        onLoginFailed(msg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                onLoginFailed(msg);
            }
        });
    }

    private void onLoginFailed(String msg) {
        SDKLog.e(TAG, "guest login failed: " + msg);
        dismissLoading();
        showError(getString(R.string.gm_login_failed));
        // The server's message, when there is one, is shown as a toast next to the fixed error
        // text.
        if (StringUtils.isNoEmpty(msg)) {
            ToastUtil.toast(this, msg);
        }
    }

    private void showError(String text) {
        tvError.setText(text);
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a successful login (here and by GaidLoginFragment).
     */
    @Override
    public void dofinish() {
        loggedIn = true;
        super.dofinish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so the loading dialog does not outlive its window.
        dismissLoading();
        super.onDestroy();
        // A configuration change such as rotation recreates the screen and must not tell the game
        // that login was abandoned.
        if (!loggedIn && !isChangingConfigurations()) {
            CallBackManager.makeCallBack(111);
        }
    }
}
