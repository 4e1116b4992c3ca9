/*
 * makeCallBack posts each code to the main looper, so callers on any thread return at once and
 * codes arrive in posting order. The game's callback is looked up only when a post runs, so codes
 * posted before setCallback still reach a callback set in time; with none set they are logged and
 * dropped.
 */
package com.global.sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.global.sdk.listenner.AgreementCallback;
import com.gm88.gmutils.SDKLog;

/**
 * Holds the game's callbacks and delivers the SDK's result codes to the game on the main thread.
 */
public class CallBackManager {

    private static final String TAG = "CallBackManager";
    /**
     * Created eagerly, so the static makeCallBack can reach it with no lazy locking.
     */
    private static final CallBackManager instance = new CallBackManager();

    private volatile GMCallback callback;
    private volatile AgreementCallback mAgreementCallBack;

    private CallBackManager() {
    }

    public static CallBackManager getInstance() {
        return instance;
    }

    public void setCallback(GMCallback callback) {
        this.callback = callback;
    }

    public AgreementCallback getmAgreementCallBack() {
        return mAgreementCallBack;
    }

    public void setmAgreementCallBack(AgreementCallback mAgreementCallBack) {
        this.mAgreementCallBack = mAgreementCallBack;
    }

    public static void makeCallBack(int what) {
        makeCallBack(what, null);
    }

    public static void makeCallBack(final int what, final Object obj) {
        SDKLog.d(TAG, "makeCallBack " + what + " " + obj);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GMCallback cb = instance.callback;
                if (cb == null) {
                    SDKLog.e(TAG, "no callback set, dropped " + what);
                    return;
                }
                // Message.obtain takes a message from the shared pool instead of allocating one.
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = obj;
                cb.onCallBack(msg);
            }
        });
    }
}
