/* Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
