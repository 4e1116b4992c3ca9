package com.global.sdk.manager;

import android.os.Message;

/**
 * The game's callback: each SDK result arrives as a Message, what = result code, obj = its data.
 */
public interface GMCallback {
    /**
     * The game implements this; what obj carries depends on the result code in what.
     */
    void onCallBack(Message msg);
}
