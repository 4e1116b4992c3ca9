package com.global.sdk.model;

/**
 * An account that logged in on this device; last_login_time in seconds since the epoch. Field names are the JSON keys.
 */
public class DeviceAccountInfo {

    private String user_id;
    private String server_name;
    private String role_name;
    /**
     * Kept as text; parse it before comparing or ordering logins.
     */
    private String last_login_time;
    /**
     * The value doFastLogin(deviceNo, ...) takes to log back into this account.
     */
    private String device_no;

    public String getUser_id() {
        return user_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public String getDevice_no() {
        return device_no;
    }
}
