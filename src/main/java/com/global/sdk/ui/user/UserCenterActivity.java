/*
 * Shows the stored user's uid and account and sends each button to a GMSDK screen. onCreate
 * registers this activity as the one click listener for all five buttons, and onClick dispatches
 * on the view id.
 */
package com.global.sdk.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.ui.BaseActivity;
import com.gm.wzsgdcz.sdk.model.User;

/**
 * User center: the logged-in account and the ways on to bind, switch account, customer service
 * and order repair.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_user_center);
        User user = Config.getInstance().getmUser();
        // With no stored user, both text views keep their layout text.
        if (user != null) {
            ((TextView) findViewById(R.id.tv_user_uid)).setText(user.getUid());
            ((TextView) findViewById(R.id.tv_user_account)).setText(user.getAccount());
        }
        findViewById(R.id.btn_user_bind).setOnClickListener(this);
        findViewById(R.id.btn_user_switch).setOnClickListener(this);
        findViewById(R.id.btn_user_kefu).setOnClickListener(this);
        findViewById(R.id.btn_user_order_repair).setOnClickListener(this);
        findViewById(R.id.btn_user_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids are compared with an if/else chain; an id matching no branch does nothing.
        int id = v.getId();
        if (id == R.id.btn_user_bind) {
            // This screen is not finished here, unlike the switch-account branch.
            GMSDK.showBind();
        } else if (id == R.id.btn_user_switch) {
            // The account changes, so this screen's account goes with it.
            GMSDK.showLogin();
            finish();
        } else if (id == R.id.btn_user_kefu) {
            GMSDK.showServiceCenter();
        } else if (id == R.id.btn_user_order_repair) {
            // This screen stays open, as it does for bind and customer service.
            GMSDK.showOrderRepair();
        } else if (id == R.id.btn_user_close) {
            finish();
        }
    }
}
