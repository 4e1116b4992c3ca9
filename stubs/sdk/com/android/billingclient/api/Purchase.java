/* Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase: the store's JSON (orderId, productId, purchaseTime, purchaseState (a PurchaseState
 * value), purchaseToken, quantity, acknowledged, developerPayload) and its base64 SHA1withRSA
 * signature.
 */
public class Purchase {

    /**
     * No UNSPECIFIED_STATE (0) here, unlike the library.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public List<String> getProducts() {
        return getSkus();
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> list = new ArrayList<>();
        list.add(json.optString("productId"));
        return list;
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }
}
