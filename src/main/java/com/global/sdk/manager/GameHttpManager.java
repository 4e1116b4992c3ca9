package com.global.sdk.manager;

import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.DeviceAccountInfo;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayInfoBean;
import com.global.sdk.model.ShareBean;
import com.global.sdk.model.SysSettingInfo;
import com.global.sdk.model.TranslationBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Requests to the game server (settings, roles, share, translation, game URL, orders and pay
 * notifies), posted like GmHttpManager's to the same host url. Unless a method says otherwise,
 * status "true" gives onSuccess(body) (and onSuccessObj with the parsed data), status "false" and
 * network failures give onFail(message).
 */
public class GameHttpManager {

    /**
     * Every request goes through GmHttpManager.post, so both managers share one host, one form
     * encoding and the same main-thread delivery.
     */
    private static void post(HashMap<String, String> params, Class<?> dataClass, HttpRequestCallback cb) {
        GmHttpManager.post(params, dataClass, cb);
    }

    /** Raw answer to onSuccess: {"status", "local_config": "{\"isNaver\":\"0\"}"}; the caller reads it. */
    public static void gameLocalConfig(HttpRequestCallback cb) {
        // No Answer wrapper and no dataClass here, so a "false" status body still reaches
        // onSuccess; the caller must check status itself.
        post(GmHttpManager.params("local_config"), null, cb);
    }

    /** Sets Config's setting, settingShareType, onlyFastLogin and enable_no_limit_pay, then onSuccess(body). */
    public static void doGetSysSetting(HttpRequestCallback cb) {
        post(GmHttpManager.params("sys_setting"), null, new GmHttpManager.Answer(cb) {
            @Override
            void ok(JSONObject json, String body) {
                // A "true" answer must carry a data object: optJSONObject gives null without one,
                // and toString then throws on the main thread.
                SysSettingInfo setting = new Gson().fromJson(json.optJSONObject("data").toString(), SysSettingInfo.class);
                Config.getInstance().setSetting(setting);
                Config.getInstance().setSettingShareType(setting.getShare_type());
                // Only the exact string "1" turns a flag on; null, "true" or any other value
                // leaves it off.
                Config.getInstance().setOnlyFastLogin("1".equals(setting.getOnly_fast_login()));
                Config.getInstance().setEnable_no_limit_pay("1".equals(setting.getEnable_no_limit_pay()));
                // Config is updated before onSuccess, so the callback can already read the new
                // settings.
                cb.onSuccess(body);
            }
        });
    }

    public static void pushFcmToken(String token) {
        HashMap<String, String> map = GmHttpManager.params("push_token");
        map.put("fcm_token", token);
        // Fire and forget: with no callback the result and any failure are dropped.
        post(map, null, null);
    }

    /** Config.setDeviceInfoList with the accounts (one entry per role) this device has used. */
    public static void getDeviceAccount() {
        // Only Config is updated by this code; the plain callback is just a sink.
        getDeviceAccount(new HttpRequestCallback());
    }

    /** The same, then cb.onSuccess(body). */
    public static void getDeviceAccount(HttpRequestCallback cb) {
        post(GmHttpManager.params("device_account"), null, new GmHttpManager.Answer(cb) {
            @Override
            void ok(JSONObject json, String body) {
                // data must be a JSON array here; optJSONArray gives null otherwise and toString
                // throws.
                List<DeviceAccountInfo> list = new Gson().fromJson(json.optJSONArray("data").toString(),
                        new TypeToken<List<DeviceAccountInfo>>() {
                        }.getType());
                Config.getInstance().setDeviceInfoList(list);
                // The list is in Config before onSuccess runs.
                cb.onSuccess(body);
            }
        });
    }

    /** Reports the role the game is on (spotType 1 create, 2 tutorial, 3 level up, 4 select). */
    public static void doUpadateRole(String spotType, String level, String vipLevel, String roleName, String roleServer, String zoneName, String roleId) {
        HashMap<String, String> map = GmHttpManager.params("update_role");
        map.put("spot_type", spotType);
        map.put("level", level);
        map.put("vip_level", vipLevel);
        map.put("role_name", roleName);
        map.put("role_server", roleServer);
        map.put("zone_name", zoneName);
        map.put("role_id", roleId);
        // No callback, so a failed report is neither retried nor reported.
        post(map, null, null);
    }

    /** ShareBean to onSuccessObj. */
    public static void getShareInfo(String shareID, String shareName, String uName, String server, String code, HttpRequestCallback cb) {
        HashMap<String, String> map = GmHttpManager.params("share_info");
        map.put("share_id", shareID);
        map.put("share_name", shareName);
        map.put("u_name", uName);
        map.put("server", server);
        map.put("code", code);
        // On "true" the caller gets onSuccess(body) first, then the ShareBean; Answer forwards
        // onSuccessObj unchanged.
        post(map, ShareBean.class, new GmHttpManager.Answer(cb));
    }

    /** TranslationBean {target_text, extra = robot} to onSuccessObj; onFail on failure. */
    public static void translationText2Game(String content, String robot, HttpRequestCallback cb) {
        HashMap<String, String> map = GmHttpManager.params("translate");
        map.put("content", content);
        map.put("robot", robot);
        post(map, TranslationBean.class, new GmHttpManager.Answer(cb));
    }

    /** The game URL (with accessToken=<token> in its query) to onSuccess; onFail on failure. */
    public static void doGetGameURL(HttpRequestCallback cb) {
        post(GmHttpManager.params("game_url"), null, new GmHttpManager.Answer(cb) {
            @Override
            void ok(JSONObject json, String body) {
                // Only the url string reaches onSuccess, not the body; a missing url gives an
                // empty string.
                cb.onSuccess(json.optString("url"));
            }
        });
    }

    /** The server creates the order: PayInfoBean {developerPayload, notify_url, purchaseId} to onSuccessObj. */
    public static void createOrder(OrderInfoBean order, HttpRequestCallback cb) {
        HashMap<String, String> map = GmHttpManager.params("create_order");
        map.put("product_id", order.getProductId());
        map.put("product_name", order.getProductName());
        map.put("product_price", order.getProductPrice());
        map.put("role_id", order.getRoleId());
        map.put("role_name", order.getRoleName());
        map.put("server_id", order.getServerId());
        map.put("server_name", order.getServerName());
        // The game's developer info is sent as the "extra" field.
        map.put("extra", order.getDeveloperinfo());
        map.put("notify_url", order.getNotifyUrl());
        map.put("from_no_limit_pay", order.getFromNoLimitPay());
        // Null order fields go out as empty values. PayInfoBean only follows a "true" status with
        // a non-null data value.
        post(map, PayInfoBean.class, new GmHttpManager.Answer(cb));
    }

    /** Notifies a purchase of the order developerPayload; onSuccess once the server verified it and marked the order paid. */
    public static void doPostPaySucc(String notifyUrl, int responseCode, String purchaseData, String signature, String developerPayload, HttpRequestCallback cb) {
        HashMap<String, String> map = GmHttpManager.params("pay_notify");
        map.put("notify_url", notifyUrl);
        // Sent as decimal text, e.g. 0 becomes "0".
        map.put("response_code", String.valueOf(responseCode));
        map.put("purchase_data", purchaseData);
        map.put("signature", signature);
        map.put("developer_payload", developerPayload);
        post(map, null, new GmHttpManager.Answer(cb));
    }

    /** Same notify, from the purchase-history scan. */
    public static void doNewPostPaySucc(String notifyUrl, String developerPayload, int responseCode, String purchaseData, String signature, HttpRequestCallback cb) {
        // Parameter order differs from doPostPaySucc: developerPayload comes second here, so keep
        // the mapping when editing either.
        doPostPaySucc(notifyUrl, responseCode, purchaseData, signature, developerPayload, cb);
    }

    /**
     * Repairs an order from a purchase: onSuccess with {"paid":true} when the purchase is (now)
     * credited to an order, else {"paid":false, "order_list":[orders it may belong to]}; onFail
     * for a bad purchase or a network failure.
     */
    public static void doOrderRepair(String orderId, String purchaseData, String signature, HttpRequestCallback cb) {
        HashMap<String, String> map = GmHttpManager.params("order_repair");
        map.put("order_id", orderId);
        map.put("purchase_data", purchaseData);
        map.put("signature", signature);
        post(map, null, new GmHttpManager.Answer(cb));
    }

    public static void logPayExceptionEvent(String json) {
        HashMap<String, String> map = GmHttpManager.params("pay_exception");
        // The whole JSON string goes out in the purchase_data field.
        map.put("purchase_data", json);
        post(map, null, null);
    }
}
