package com.global.sdk.googleutil;

import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.util.SerializeUtils;
import com.gm88.gmutils.SDKLog;
import com.google.gson.Gson;

/**
 * The payments kept for repair (SerializeUtils), for the game to display: a JSON array of
 * {orderId, purchaseId, purchaseData, dataSignature, orderTime, productName, productPrice}.
 */
public class PurchaseList {
    private static final String TAG = "PurchaseList";

    private static volatile PurchaseList mInstance = null;

    public static PurchaseList getInstance() {
        if (mInstance == null) {
            synchronized (PurchaseList.class) {
                if (mInstance == null)
                    mInstance = new PurchaseList();
            }
        }
        return mInstance;
    }

    public void doGetList(GlobalCallback callback) {
        String json;
        try {
            // Any runtime failure in reading the kept payments or turning them into JSON goes to
            // onFailed instead.
            json = new Gson().toJson(SerializeUtils.getInstance().getPayNotifyList());
        } catch (RuntimeException e) {
            SDKLog.e(TAG, "doGetList failed", e);
            // getMessage may be null, and String.valueOf then passes the text "null".
            callback.onFailed(String.valueOf(e.getMessage()));
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess is not also reported through
        // onFailed.
        callback.onSuccess(json);
    }
}
