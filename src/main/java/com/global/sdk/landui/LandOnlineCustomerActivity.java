/*
 * Shows the feedback page in a web view with the uid and game id as query parameters; close just
 * finishes the screen.
 */
package com.global.sdk.landui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.ui.BaseActivity;
import com.global.sdk.util.ConfigManager;

/**
 * Online customer service: the feedback page of this user and game in a web view.
 */
public class LandOnlineCustomerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_online_customer);
        findViewById(R.id.btn_online_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing user or game id becomes an empty parameter rather than the text null.
        String uid = Config.getInstance().getmUser() != null ? Config.getInstance().getmUser().getUid() : null;
        String gameId = Config.getInstance().getGameId();
        // Uri.encode escapes each value, so a uid like a b&c is sent as a%20b%26c and cannot add
        // query parameters.
        String url = ConfigManager.getInstance().getUrl_host_feedback()
                + "?uid=" + Uri.encode(uid == null ? "" : uid)
                + "&gameId=" + Uri.encode(gameId == null ? "" : gameId);
        WebView webView = findViewById(R.id.webview_online_customer);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps links the page follows inside this view instead of passing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
