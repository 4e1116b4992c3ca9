package com.gm.wzsgdcz.sdk.model;

/**
 * A logged-in account. Field names are the JSON keys; close_type "1" is a closed account.
 */
public class User {

    /**
     * Gson sets the fields directly by name, so no setters are needed for parsing.
     */
    public String uid;
    private String token;
    private String loginType;
    private String close_type;
    private String account;
    /**
     * False when the JSON has no paid key; it is the only field with a setter.
     */
    private boolean paid;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getClose_type() {
        return close_type;
    }

    public String getAccount() {
        return account;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
