package com.global.sdk.model;

/**
 * The account's platform balance info. Field names are the JSON keys.
 */
public class AccountPlatBalanceInfo {

    /**
     * Gson leaves this null when the answer has no vipLevel key.
     */
    private String vipLevel;

    public String getVipLevel() {
        return vipLevel;
    }
}
