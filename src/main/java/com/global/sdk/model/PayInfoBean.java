package com.global.sdk.model;

/**
 * The order the server created for a payment. Field names are the JSON keys.
 */
public class PayInfoBean {

    /**
     * doPostPaySucc sends this back as developer_payload so the server can find the order.
     */
    private String developerPayload;
    private String notify_url;
    private String purchaseId;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
