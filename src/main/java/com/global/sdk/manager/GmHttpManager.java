package com.global.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.MessageInfo;
import com.global.sdk.network.HttpProxy;
import com.global.sdk.util.ConfigManager;
import com.gm.wzsgdcz.sdk.model.User;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests to the SDK platform server (sign-in, messages, install record, pay totals, bindings).
 * Every request posts a form with an "action" field to ConfigManager's host url; the answer is
 * JSON {"status":"true"|"false", "msg":..., ...}. Unless a method says otherwise, status "true"
 * gives onSuccess(body) (and onSuccessObj with the parsed data), status "false" and network
 * failures give onFail(message).
 */
public class GmHttpManager {

    /** "language-COUNTRY" of the user's first locale, e.g. "ko-KR" (GMSDK.getLang). */
    public static String getLang() {
        // Same value as GMSDK.getLang, so both managers send the same language.
        return GMSDK.getLang();
    }

    /** This device's id: the advertising id, else the app's unique GUID. */
    static String deviceId() {
        String ad = Config.getInstance().getAd();
        // A null or empty advertising id falls back to the GUID, so the id sent can change once
        // the advertising id becomes available.
        return TextUtils.isEmpty(ad) ? Config.getInstance().getUniqueGuid() : ad;
    }

    /** The action and the fields every request carries: game, device, language and the user, if any. */
    static HashMap<String, String> params(String action) {
        // A new map on every call, so callers can add or replace fields without touching other
        // requests.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("game_id", Config.getInstance().getGameId());
        map.put("device_id", deviceId());
        map.put("lang", getLang());
        User user = Config.getInstance().getmUser();
        // With no logged-in user, uid and token are left out rather than sent empty.
        if (user != null) {
            map.put("uid", user.getUid());
            map.put("token", user.getToken());
        }
        return map;
    }

    static void post(HashMap<String, String> params, Class<?> dataClass, HttpRequestCallback cb) {
        HttpProxy.post(params, ConfigManager.getInstance().getUrl_host(), dataClass, cb);
    }

    /** Maps the JSON status: "true" to ok (default cb.onSuccess), otherwise to refused (default cb.onFail). */
    static class Answer extends HttpRequestCallback {
        final HttpRequestCallback cb;

        Answer(HttpRequestCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onSuccess(String body) {
            // A body that is not JSON leaves json null and counts as a refusal.
            JSONObject json = null;
            try {
                json = new JSONObject(body);
            } catch (Exception ignored) {
            }
            if (json != null && "true".equals(json.optString("status"))) {
                ok(json, body);
            } else {
                // The message is the JSON "msg" when present, otherwise the whole body.
                refused(json == null ? body : json.optString("msg", body));
            }
        }

        /**
         * Subclasses override ok or refused; these defaults forward to cb unchanged.
         */
        void ok(JSONObject json, String body) {
            cb.onSuccess(body);
        }

        void refused(String msg) {
            cb.onFail(msg);
        }

        @Override
        public void onSuccessObj(Object obj) {
            // The parsed object is passed through even when ok has been overridden.
            cb.onSuccessObj(obj);
        }

        @Override
        public void onFail(String msg) {
            cb.onFail(msg);
        }
    }

    /**
     * A login answer: its data is the User. Keeps it in Config and the account file, logs the
     * login (and the registration when data.is_new is "1"), then cb.onSuccess(body). A refusal
     * goes to onError when refusedIsError, else to onFail.
     */
    private static void login(HashMap<String, String> params, final HttpRequestCallback cb, final boolean refusedIsError) {
        post(params, null, new Answer(cb) {
            @Override
            void ok(JSONObject json, String body) {
                JSONObject data = json.optJSONObject("data");
                // data must be a JSON object; without one, toString throws on the main thread.
                User user = new Gson().fromJson(data.toString(), User.class);
                // The user is stored in Config and in the file before the events and before
                // onSuccess, so the callback sees the new user.
                Config.getInstance().setmUser(user);
                FileUserInfoManager.getInstance().saveUser(user);
                AfFbEvent.doEventLogin(user.getLoginType());
                // Only the exact string "1" logs a registration.
                if ("1".equals(data.optString("is_new"))) {
                    AfFbEvent.doEventReg(user.getLoginType());
                }
                cb.onSuccess(body);
            }

            @Override
            void refused(String msg) {
                // Only token login sets this, so a refused token (onError) can be told apart from
                // a network failure (onFail).
                if (refusedIsError) {
                    cb.onError(msg);
                } else {
                    cb.onFail(msg);
                }
            }
        });
    }

    /** The oldest unread customer-service message for uid (or the AppsFlyer id); MessageInfo to onSuccessObj. */
    public static void pollNewMessage(String uid, String afId, HttpRequestCallback cb) {
        HashMap<String, String> map = params("message");
        // put replaces the uid that params() added from the logged-in user.
        map.put("uid", uid);
        map.put("af_id", afId);
        // cb is passed without Answer: a "false" status still reaches onSuccess(body), and
        // MessageInfo follows only a "true" status with data.
        post(map, MessageInfo.class, cb);
    }

    /** Install record of this device. */
    public static void doActiveGame() {
        post(params("active"), null, null);
    }

    /** One heartbeat of this device and user. */
    public static void doHeartbeat(int type) {
        HashMap<String, String> map = params("heartbeat");
        // The type is sent as decimal text.
        map.put("type", String.valueOf(type));
        post(map, null, null);
    }

    /** Records the user's activity (sent when a payment starts). */
    public static void getUserStatistics() {
        post(params("user_statistics"), null, null);
    }

    /** The user's VIP level; AccountPlatBalanceInfo to onSuccessObj. */
    public static void getAccountPlatBalance(HttpRequestCallback cb) {
        post(params("plat_balance"), AccountPlatBalanceInfo.class, new Answer(cb));
    }

    /** The login types of the account, e.g. "fastlogin" or "fastlogin,twitter", to onSuccess. */
    public static void doGetLoginType(HttpRequestCallback cb) {
        post(params("login_type"), null, new Answer(cb) {
            @Override
            void ok(JSONObject json, String body) {
                // Only the login_type string reaches onSuccess; a missing field gives an empty
                // string.
                cb.onSuccess(json.optString("login_type"));
            }
        });
    }

    /** Login with a saved token: onError when the server refuses the token, onFail on network failure. */
    public static void doTokenLogin(String loginType, String token, HttpRequestCallback cb) {
        HashMap<String, String> map = params("token_login");
        map.put("login_type", loginType);
        // Replaces the logged-in user's token from params() with the saved token passed in.
        map.put("token", token);
        login(map, cb, true);
    }

    /** Guest login with this device's id: the device's guest account, made new when it has none. */
    public static void doFastLogin(Activity activity, HttpRequestCallback cb) {
        // Uses deviceId(), so the account reached depends on whether the advertising id is set.
        doFastLogin(deviceId(), cb);
    }

    /** Guest login to the account whose device number is deviceNo (an account this device has used). */
    public static void doFastLogin(String deviceNo, HttpRequestCallback cb) {
        HashMap<String, String> map = params("fast_login");
        // device_no picks the account; device_id from params() still names this device.
        map.put("device_no", deviceNo);
        login(map, cb, false);
    }

    /** Login with a QooApp account. */
    public static void doQooLogin(String uid, String name, String avatar, Boolean isAnonymous, HttpRequestCallback cb) {
        HashMap<String, String> map = params("qoo_login");
        map.put("qoo_uid", uid);
        map.put("name", name);
        map.put("avatar", avatar);
        // Sent as "true" or "false"; a null isAnonymous is sent as the text "null".
        map.put("is_anonymous", String.valueOf(isAnonymous));
        login(map, cb, false);
    }

    /** Sets the fire_* flags from this device's pay total (USD) and count. */
    public static void getDevicePayInfo() {
        // No caller callback: only the Config flags change, and a refusal or failure leaves them
        // as they were.
        post(params("device_pay_info"), null, new Answer(new HttpRequestCallback()) {
            @Override
            void ok(JSONObject json, String body) {
                // A missing or non-numeric total counts as 0, which clears every flag. E.g. 2.5
                // sets over_1 and over_2 but not over_4.
                double total = json.optDouble("total", 0);
                Config.getInstance().setFire_ltv_over_1(total >= 1);
                Config.getInstance().setFire_ltv_over_2(total >= 2);
                Config.getInstance().setFire_ltv_over_4(total >= 4);
                // A missing count counts as 0, so the flag is cleared.
                Config.getInstance().setFire_paycnts_x2_over_2(json.optInt("count") >= 2);
            }
        });
    }

    /** Binds the logged-in account to a Twitter account; onFail also when the id is bound to another account. */
    public static void doBindTwitter(String twitterId, String twitterName, HttpRequestCallback cb) {
        HashMap<String, String> map = params("bind_twitter");
        map.put("twitter_id", twitterId);
        map.put("twitter_name", twitterName);
        post(map, null, new Answer(cb));
    }
}
