/*
 * Places a payment in two stages. GameHttpManager.createOrder asks the server for the order. On
 * success the returned PayInfoBean is stored in Config and paid through QooApp or
 * GooglePayManager, chosen by the getQoo flag. QooApp's own result becomes 200 or 202, and a
 * failed order request sends 202 with the server message.
 */
package com.global.sdk.ui.bridge;

import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayInfoBean;
import com.global.sdk.ui.GooglePayManager;
import com.gm88.gmutils.SDKLog;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;

/**
 * Starts a payment: the server creates the order (Config.mPayInfo), then the qoo channel pays
 * through QooApp and every other build through Google Play billing. A refused or failed order
 * request reports pay failed (202).
 */
public class CreateOrderInfo {
    private static final String TAG = "CreateOrderInfo";

    /**
     * volatile together with the double check in getInstance makes every thread see one fully
     * built instance.
     */
    private static volatile CreateOrderInfo mInstance = null;

    public static CreateOrderInfo getInstance() {
        if (mInstance == null) {
            synchronized (CreateOrderInfo.class) {
                if (mInstance == null)
                    mInstance = new CreateOrderInfo();
            }
        }
        return mInstance;
    }

    public void createOrder(final OrderInfoBean orderInfo) {
        GameHttpManager.createOrder(orderInfo, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                PayInfoBean payInfo = (PayInfoBean) obj;
                // Stored before either purchase starts, so Config already holds the order while
                // that purchase runs.
                Config.getInstance().setmPayInfo(payInfo);
                SDKLog.d(TAG, "order " + payInfo.getDeveloperPayload() + " for " + orderInfo.getProductId());
                if (Config.getInstance().getQoo()) {
                    // The purchase runs on the SDK's current activity with the product id from the
                    // request. The server's developer payload fills both of the last two
                    // arguments.
                    QooAppOpenSDK.getInstance().purchase(new QooAppCallback() {
                        @Override
                        public void onSuccess(String response) {
                            CallBackManager.makeCallBack(200, response);
                        }

                        @Override
                        public void onError(String error) {
                            CallBackManager.makeCallBack(202, error);
                        }
                    }, GMSDK.getActivity(), orderInfo.getProductId(), payInfo.getDeveloperPayload(), payInfo.getDeveloperPayload());
                } else {
                    GooglePayManager.doPay(orderInfo.getProductId());
                }
            }

            @Override
            public void onFail(String msg) {
                SDKLog.e(TAG, "createOrder failed: " + msg);
                CallBackManager.makeCallBack(202, msg);
            }
        });
    }
}
