package com.global.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gm88.gmutils.SDKLog;

/**
 * The SDK's own main-thread handler: it records the SDK's state codes in the log. The game gets
 * its codes through CallBackManager, not here.
 */
public class UserControl {

    private static final String TAG = "UserControl";

    private static final Handler.Callback logger = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SDKLog.d(TAG, "sdk state " + msg.what);
            // Returning true marks the message as handled.
            return true;
        }
    };

    public static void sendMsg(int what) {
        // A new Handler on each call. The code is logged later on the main thread, whichever
        // thread sent it.
        new Handler(Looper.getMainLooper(), logger).sendEmptyMessage(what);
    }
}
