/*
 * Checks for and claims a pre-registration reward through a billing client of its own. Both public
 * methods go through connect, which reuses the client while it is ready and otherwise builds one
 * and waits for setup before running the next step. Results reach the game only as CallBackManager
 * codes. The product looked for is read from the config at call time, and the token that
 * checkRegistration reports is what consumeRegistationPurchase expects back.
 */
package com.global.sdk.googleutil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.global.sdk.GMSDK;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pre-registration reward: the store grants the config's register item_id product as a purchase.
 * checkRegistration looks for it among the billing purchases (1201 with {"token","productId"},
 * else 1202); consumeRegistationPurchase claims it by consuming it (1203, or 1204 on failure).
 */
public class RegistrationConfig {
    private static final String TAG = "RegistrationConfig";

    private static volatile RegistrationConfig mInstance = null;

    /**
     * Created in connect and replaced whenever it is null or not ready; shared by both public
     * methods.
     */
    private BillingClient billingClient;

    public static RegistrationConfig getInstance() {
        if (mInstance == null) {
            synchronized (RegistrationConfig.class) {
                if (mInstance == null)
                    mInstance = new RegistrationConfig();
            }
        }
        return mInstance;
    }

    /**
     * @param isCallBack report the result to the game (1201 / 1202); false only logs it
     */
    public void checkRegistration(final boolean isCallBack) {
        // Read before connecting: an empty id reports 1202 even when billing works, without
        // querying.
        final String itemId = ConfigManager.getInstance().getValue(ConfigManager._REGISTER, ConfigManager._REGISTER_ID);
        connect(ok -> {
            if (!ok || StringUtils.isEmpty(itemId)) {
                report(isCallBack, 1202, null);
                return;
            }
            // Only one-time (INAPP) purchases are searched; a subscription with the same id is
            // never found.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : purchases) {
                        // The first purchase that lists the id and is in PURCHASED state wins; a
                        // pending one is passed over, so it gives 1202 until it completes.
                        if (purchase.getProducts().contains(itemId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("token", purchase.getPurchaseToken());
                                obj.put("productId", itemId);
                            } catch (JSONException e) {
                                SDKLog.e(TAG, "checkRegistration", e);
                            }
                            report(isCallBack, 1201, obj.toString());
                            return;
                        }
                    }
                }
                // Reached both when nothing matched and when the query itself failed, so 1202 does
                // not tell the two apart.
                report(isCallBack, 1202, null);
            });
        });
    }

    /** Claims the reward: consumes the purchase of token; 1203 done, 1204 failed (obj = productId). */
    public void consumeRegistationPurchase(final String token, final String productId) {
        connect(ok -> {
            if (!ok) {
                CallBackManager.makeCallBack(1204, productId);
                return;
            }
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (billingResult, purchaseToken) -> {
                SDKLog.d(TAG, "consume " + productId + " code=" + billingResult.getResponseCode());
                // Any response but OK, for example ITEM_NOT_OWNED for a token already consumed,
                // maps to 1204.
                CallBackManager.makeCallBack(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? 1203 : 1204, productId);
            });
        });
    }

    private void report(boolean isCallBack, int what, String obj) {
        SDKLog.d(TAG, "registration " + what + " " + obj);
        // With isCallBack false the result only reaches the log.
        if (isCallBack) {
            CallBackManager.makeCallBack(what, obj);
        }
    }

    private interface Connected {
        void onConnected(boolean ok);
    }

    /** Runs next once this class's own billing client is connected (ok false when it cannot be). */
    private void connect(final Connected next) {
        // A ready client is reused and next runs at once, on the caller's thread.
        if (billingClient != null && billingClient.isReady()) {
            next.onConnected(true);
            return;
        }
        billingClient = BillingClient.newBuilder(GMSDK.getApplication())
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> SDKLog.d(TAG, "onPurchasesUpdated " + billingResult.getResponseCode()))
                .build();
        // Setup is asynchronous: next runs only when onBillingSetupFinished arrives, with ok true
        // only for OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                next.onConnected(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; isReady is then false, so the next connect builds a new client.
                SDKLog.d(TAG, "billing disconnected");
            }
        });
    }
}
