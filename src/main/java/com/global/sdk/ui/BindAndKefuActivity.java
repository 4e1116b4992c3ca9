/*
 * The Twitter button authorizes through TwitterAuthClient, sends the returned user id and name to
 * the server, and reports 701 on success or 702 on any failure. The answered flag ties these
 * outcomes together, so closing the screen reports 702 only if no answer went out yet. The
 * service-center button does not touch that flag.
 */
package com.global.sdk.ui;

import android.os.Bundle;
import android.view.View;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Bind screen: binds the logged-in account to a Twitter account (701 bound, 702 failed or
 * cancelled) and leads to the service center.
 */
public class BindAndKefuActivity extends BaseActivity {
    private static final String TAG = "BindAndKefuActivity";
    /** Whether the game got 701 or 702; closing the screen before that is a cancel (702). */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_bind);
        findViewById(R.id.btn_bind_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTwitter();
            }
        });
        findViewById(R.id.btn_bind_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMSDK.showServiceCenter();
            }
        });
        findViewById(R.id.btn_bind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both steps must succeed for 701: first Twitter authorization, then the server bind. A
     * failure in either step goes through bindFailed.
     */
    private void bindTwitter() {
        new TwitterAuthClient().authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The numeric Twitter user id is sent as text, e.g. 12345 becomes "12345".
                String twitterId = String.valueOf(result.data.getUserId());
                GmHttpManager.doBindTwitter(twitterId, result.data.getUserName(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        AfFbEvent.doEventBind("twitter");
                        // Set before finish so that onDestroy does not add a 702 after this 701.
                        answered = true;
                        CallBackManager.makeCallBack(701);
                        finish();
                    }

                    @Override
                    public void onFail(String error) {
                        bindFailed(error);
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                // A null exception still reports a failure, logged with a null message.
                bindFailed(exception == null ? null : exception.getMessage());
            }
        });
    }

    /**
     * There is no finish here, so the screen stays open with its buttons after a failure. Setting
     * answered keeps onDestroy from sending another 702.
     */
    private void bindFailed(String error) {
        SDKLog.e(TAG, "bind failed: " + error);
        ToastUtil.toast(this, getString(R.string.gm_bind_failed));
        answered = true;
        CallBackManager.makeCallBack(702);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the close button, back and any other exit before a bind answer, so the game still
        // gets its 702.
        if (!answered) {
            CallBackManager.makeCallBack(702);
        }
    }
}
