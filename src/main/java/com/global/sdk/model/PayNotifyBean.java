/*
 * Holds one Google purchase with its order id, signed purchase data and product details as a
 * Serializable value; orderId, purchaseData and dataSignature line up with the order_id,
 * purchase_data and signature arguments of doOrderRepair.
 */
package com.global.sdk.model;

import java.io.Serializable;

/**
 * A Google payment whose notify to the server is kept for repair. Field names are the JSON keys.
 */
public class PayNotifyBean implements Serializable {

    /**
     * Fixed at 1 so that instances written by Java serialization still read back after compatible
     * field changes; changing it makes earlier stored instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String purchaseId;
    private String purchaseData;
    /**
     * Paired with purchaseData; doPostPaySucc and doOrderRepair take the two as separate
     * arguments, so callers pass both.
     */
    private String dataSignature;
    private long orderTime;
    private String productName;
    private String productPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
