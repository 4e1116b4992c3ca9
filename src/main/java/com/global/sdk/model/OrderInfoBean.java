/*
 * Carries one purchase request from the game into createOrder, which copies ten of these fields
 * into the order form; googlePrice is the one field createOrder leaves out. All values stay
 * strings, so a price goes to the server exactly as the game formatted it.
 */
package com.global.sdk.model;

/**
 * The game's order as doPay passed it; googlePrice is the store's formatted local price. Field names are the JSON keys.
 */
public class OrderInfoBean {

    /**
     * Sent unchanged as product_price; a null value reaches the server as an empty string, because
     * HttpProxy encodes a null form value as "".
     */
    private String productPrice;
    /**
     * Goes to the server under the key extra, not developerinfo, so renaming this field does not
     * change the request.
     */
    private String developerinfo;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;
    /**
     * Forwarded as notify_url when the order is created; the server's PayInfoBean answer carries
     * its own notify_url, which doPostPaySucc takes as a separate argument.
     */
    private String notifyUrl;
    private String serverName;
    /**
     * Sent as from_no_limit_pay exactly as the game set it; this class does no check of its value.
     */
    private String fromNoLimitPay;
    /**
     * Not part of the createOrder form, so setting it affects only code that reads it from this
     * object.
     */
    private String googlePrice;

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getDeveloperinfo() {
        return developerinfo;
    }

    public void setDeveloperinfo(String developerinfo) {
        this.developerinfo = developerinfo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getFromNoLimitPay() {
        return fromNoLimitPay;
    }

    public void setFromNoLimitPay(String fromNoLimitPay) {
        this.fromNoLimitPay = fromNoLimitPay;
    }

    public String getGooglePrice() {
        return googlePrice;
    }

    public void setGooglePrice(String googlePrice) {
        this.googlePrice = googlePrice;
    }
}
