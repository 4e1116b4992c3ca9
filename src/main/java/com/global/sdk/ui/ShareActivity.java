/*
 * Builds a share from the ShareBean and the "type" extra, opens the system chooser for it and
 * turns the outcome into one callback. doShare starts the chooser and onActivityResult maps its
 * result, while the close button, back and any exception go straight to done. done sends the code
 * with its status payload and then finishes; its isFinishing check stops any later call from
 * sending a second callback.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.global.sdk.R;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.model.ShareBean;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Share screen: shows the ShareBean from the "shareInfo" bundle and hands it to the system share
 * chooser. The result goes to the game as 501 shared, 502 cancelled or 503 failed, each with the
 * JSON payload {"status":"1"|"2"|"0","type":<type extra>}.
 */
public class ShareActivity extends BaseActivity {
    private static final String TAG = "ShareActivity";
    /**
     * Request code that ties the chooser's result back to onActivityResult.
     */
    private static final int REQUEST_SHARE = 5010;
    /**
     * Must match the FileProvider authority declared for the app; otherwise getUriForFile throws
     * and the share reports 503.
     */
    private static final String PROVIDER_AUTHORITY = "com.galrerix.tw.gmProvider";

    private ShareBean shareBean;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_share);
        type = getIntent().getStringExtra("type");
        Bundle bundle = getIntent().getBundleExtra("shareInfo");
        if (bundle != null) {
            shareBean = (ShareBean) bundle.getSerializable("shareBeanInfo");
        }
        // An empty bean lets the views and doShare read fields when the bundle or its entry is
        // missing.
        if (shareBean == null) {
            shareBean = new ShareBean();
        }
        ((TextView) findViewById(R.id.tv_share_title)).setText(shareBean.getTitle());
        ((TextView) findViewById(R.id.tv_share_message)).setText(shareBean.getMessage());
        ((TextView) findViewById(R.id.tv_share_link)).setText(shareBean.getLink());
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
        findViewById(R.id.btn_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(502, "2");
            }
        });
    }

    private void doShare() {
        try {
            String text = join(shareBean.getMessage(), shareBean.getLink());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareBean.getTitle());
            // "localImage" shares the file at photo_url through a content URI, with read
            // permission granted to the receiver. "image" only appends photo_url to the text. Any
            // other type shares the text alone.
            if ("localImage".equals(type)) {
                Uri uri = FileProvider.getUriForFile(this, PROVIDER_AUTHORITY, new File(shareBean.getPhoto_url()));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
            } else {
                if ("image".equals(type)) {
                    text = join(text, shareBean.getPhoto_url());
                }
                intent.setType("text/plain");
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.gm_share)), REQUEST_SHARE);
        } catch (Exception e) {
            // Any exception while building, e.g. a null photo path or an unknown authority,
            // reports 503 with status "0".
            SDKLog.e(TAG, "share failed", e);
            done(503, "0");
        }
    }

    /**
     * Joins two parts with a newline and drops an empty one: ("hi", "link") gives "hi\nlink", ("",
     * "b") gives "b", and ("a", "") gives "a".
     */
    private static String join(String a, String b) {
        if (StringUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return StringUtils.isEmpty(b) ? a : a + "\n" + b;
    }

    /** Reports the share result with its payload once and closes the screen. */
    private void done(int what, String status) {
        // Returns once the screen is finishing, so a back press or chooser result after a first
        // call sends nothing more.
        if (isFinishing()) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("status", status);
            payload.put("type", type);
        } catch (JSONException e) {
            SDKLog.e(TAG, "payload", e);
        }
        // If building the JSON fails, the callback is still sent with whatever fields were already
        // put.
        CallBackManager.makeCallBack(what, payload.toString());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            // Anything other than RESULT_OK, including leaving the chooser with back, is reported
            // as cancelled (502).
            if (resultCode == Activity.RESULT_OK) {
                done(501, "1");
            } else {
                done(502, "2");
            }
        }
    }

    /** Back is the close control: the game still gets its shareDone. */
    @Override
    public void onBackPressed() {
        done(502, "2");
    }
}
