/*
 * Keeps the SDK's state in one lazily created instance of plain get and set pairs. Nothing here
 * checks or derives a value, so each field holds whatever its setter last stored, or null or false
 * before that. Every class reads the same copy through getInstance.
 */
package com.global.sdk.base;

import com.global.sdk.model.DeviceAccountInfo;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayInfoBean;
import com.global.sdk.model.SysSettingInfo;
import com.gm.wzsgdcz.sdk.model.User;

import java.util.List;

/**
 * The SDK's state, shared by the SDK's classes. Fields are volatile: they are set and read from
 * the main thread, timer threads and network callbacks.
 */
public class Config {

    /**
     * Volatile so that a thread seeing a non-null instance also sees it fully constructed; without
     * it the double check in getInstance could hand out a half-built object.
     */
    private static volatile Config instance;

    private volatile String ad;
    /**
     * Volatile covers only the reference: the list is stored and returned as the same object, not
     * copied, so changes to its contents made through the getter are shared with every reader,
     * with no locking here.
     */
    private volatile List<DeviceAccountInfo> deviceInfoList;
    /**
     * These four flags start false and change only through their own setters; nothing in this
     * class resets them.
     */
    private volatile boolean fire_ltv_over_1;
    private volatile boolean fire_ltv_over_2;
    private volatile boolean fire_ltv_over_4;
    private volatile boolean fire_paycnts_x2_over_2;
    /**
     * Null until set; LandOnlineCustomerActivity then sends an empty gameId to the feedback page.
     */
    private volatile String gameId;
    private volatile boolean landscape;
    private volatile boolean naver;
    /**
     * As with the list, volatile makes a swapped-in object visible across threads, but not later
     * changes to the fields inside that same object.
     */
    private volatile OrderInfoBean orderInfo;
    private volatile String payCurrency;
    private volatile boolean qoo;
    private volatile SysSettingInfo setting;
    private volatile String settingShareType;
    private volatile PayInfoBean mPayInfo;
    /**
     * Null until a user is set; readers such as LandOnlineCustomerActivity and AiHelpManager check
     * for null before taking the uid.
     */
    private volatile User mUser;
    private volatile boolean enable_no_limit_pay;
    private volatile boolean onlyFastLogin;
    private volatile boolean overSeaIp;
    private volatile String fcmToken;
    private volatile String role_id;
    private volatile String user_name;
    private volatile boolean sy;
    private volatile boolean shouldSHowAccess;
    private volatile String uniqueGuid;

    /**
     * Private so that getInstance is the only way to obtain the state.
     */
    private Config() {
    }

    public static Config getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one and leaving readers
        // split between two states.
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    instance = new Config();
                }
            }
        }
        return instance;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public List<DeviceAccountInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<DeviceAccountInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    public boolean getFire_ltv_over_1() {
        return fire_ltv_over_1;
    }

    public void setFire_ltv_over_1(boolean fire_ltv_over_1) {
        this.fire_ltv_over_1 = fire_ltv_over_1;
    }

    public boolean getFire_ltv_over_2() {
        return fire_ltv_over_2;
    }

    public void setFire_ltv_over_2(boolean fire_ltv_over_2) {
        this.fire_ltv_over_2 = fire_ltv_over_2;
    }

    public boolean getFire_ltv_over_4() {
        return fire_ltv_over_4;
    }

    public void setFire_ltv_over_4(boolean fire_ltv_over_4) {
        this.fire_ltv_over_4 = fire_ltv_over_4;
    }

    public boolean getFire_paycnts_x2_over_2() {
        return fire_paycnts_x2_over_2;
    }

    public void setFire_paycnts_x2_over_2(boolean fire_paycnts_x2_over_2) {
        this.fire_paycnts_x2_over_2 = fire_paycnts_x2_over_2;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean getLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean getNaver() {
        return naver;
    }

    public void setNaver(boolean naver) {
        this.naver = naver;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public boolean getQoo() {
        return qoo;
    }

    public void setQoo(boolean qoo) {
        this.qoo = qoo;
    }

    public SysSettingInfo getSetting() {
        return setting;
    }

    public void setSetting(SysSettingInfo setting) {
        this.setting = setting;
    }

    public String getSettingShareType() {
        return settingShareType;
    }

    public void setSettingShareType(String settingShareType) {
        this.settingShareType = settingShareType;
    }

    /**
     * The getter and setter names keep the field's m prefix, as in getmPayInfo and getmUser.
     */
    public PayInfoBean getmPayInfo() {
        return mPayInfo;
    }

    public void setmPayInfo(PayInfoBean mPayInfo) {
        this.mPayInfo = mPayInfo;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public boolean isEnable_no_limit_pay() {
        return enable_no_limit_pay;
    }

    public void setEnable_no_limit_pay(boolean enable_no_limit_pay) {
        this.enable_no_limit_pay = enable_no_limit_pay;
    }

    public boolean isOnlyFastLogin() {
        return onlyFastLogin;
    }

    public void setOnlyFastLogin(boolean onlyFastLogin) {
        this.onlyFastLogin = onlyFastLogin;
    }

    public boolean isOverSeaIp() {
        return overSeaIp;
    }

    public void setOverSeaIp(boolean overSeaIp) {
        this.overSeaIp = overSeaIp;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setSy(boolean sy) {
        this.sy = sy;
    }

    public boolean isShouldSHowAccess() {
        return shouldSHowAccess;
    }

    public void setShouldSHowAccess(boolean shouldSHowAccess) {
        this.shouldSHowAccess = shouldSHowAccess;
    }

    public String getUniqueGuid() {
        return uniqueGuid;
    }

    public void setUniqueGuid(String uniqueGuid) {
        this.uniqueGuid = uniqueGuid;
    }
}
