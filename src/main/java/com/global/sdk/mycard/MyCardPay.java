package com.global.sdk.mycard;

import android.content.Intent;
import android.os.Bundle;

import com.gm88.gmutils.SDKLog;

/**
 * MyCard payment results. Nothing in this SDK starts a MyCard payment, so a result that arrives
 * is only logged with what it carries.
 */
public class MyCardPay {
    private static final String TAG = "MyCardPay";

    /**
     * volatile makes the double-checked lock below safe to publish, so one instance is built even
     * when threads race.
     */
    private static volatile MyCardPay mInstance = null;

    public static MyCardPay getInstance() {
        if (mInstance == null) {
            synchronized (MyCardPay.class) {
                if (mInstance == null)
                    mInstance = new MyCardPay();
            }
        }
        return mInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder extras = new StringBuilder();
        // data can be null, and then only the two codes are logged.
        Bundle bundle = data == null ? null : data.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extras.append(' ').append(key).append('=').append(bundle.get(key));
            }
        }
        SDKLog.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + extras);
    }
}
