package com.global.sdk.listenner;

import com.global.sdk.model.PayNotifyBean;

import org.json.JSONArray;

/**
 * Result of a Google order repair check: nothing to repair (or repaired), server failure, or
 * several unfinished orders (the server's order list and the payment they belong to).
 */
public interface GoogleOrderRepairListener {
    void onSuccess();

    /**
     * Server failure. No order data comes with it.
     */
    void onFailed();

    /**
     * order_list is the server's JSON array as received.
     */
    void onOrderMultiple(JSONArray order_list, PayNotifyBean payNotify);
}
