/*
 * Sends analytics events to AppsFlyer, Facebook App Events and Firebase Analytics, using
 * GMSDK.getActivity() as the context and skipping a platform call whenever that activity is null.
 * The doEvent overloads either post a fixed success marker or forward the caller's payloads
 * unchanged. doEventNew skips any platform whose event name is empty, and uses addCommonParam to
 * merge the SDK version, the publish id and, when a user is present, the user id into each
 * payload. The converters turn one generic map into per-platform payloads, and the login, bind and
 * registration helpers build platform-specific keys before delegating to doEventNew.
 */
package com.global.sdk.base;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AfFbEvent {
    private static final String TAG = "AfFbEvent";

    /**
     * When fb_params is null, af_params and firebase_params are ignored and each platform gets a
     * fixed success parameter under the given name; otherwise the three supplied payloads go out
     * unchanged. The log lines are written even when no activity is available and nothing is sent.
     */
    public static void doEvent(String fb_event_name, String af_event_name, String firebase_event_name, Bundle fb_params, Map<String, Object> af_params, Bundle firebase_params) {
        if (fb_params == null) {
            SDKLog.i(TAG, fb_event_name + "  " + af_event_name + "  " + firebase_event_name);
            SDKLog.e("AfFbEvent", "上报方式为SUCCESS");
            Bundle params = new Bundle();
            params.putString("fb_" + "success", "SUCCESS");

            if (GMSDK.getActivity() != null) {
                AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
                logger.logEvent(fb_event_name, params);

                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_" + "success", "SUCCESS");
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), af_event_name, eventValue);

                Bundle firebaseParams = new Bundle();
                firebaseParams.putString("success", "SUCCESS");
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(firebase_event_name, firebaseParams);
            }

        } else {
            SDKLog.i(TAG, fb_event_name + "  " + af_event_name + "  " + firebase_event_name + "  " + fb_params.toString());
            SDKLog.e("AfFbEvent", "上报方式为订制数据");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fb_event_name, fb_params);
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), af_event_name, af_params);
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(firebase_event_name, firebase_params);
            }
        }
    }

    /**
     * Uses the same branch rule as the six-argument overload, but one base name is prefixed per
     * platform: eventName "pay" becomes "fb_pay", "af_pay" and "fire_pay". Only fb_params decides
     * between the success marker and the caller payloads.
     */
    public static void doEvent(String eventName, Bundle fb_params, Map<String, Object> af_params, Bundle firebase_params) {
        if (fb_params == null) {
            SDKLog.i(TAG, eventName);
            SDKLog.e("AfFbEvent", "上报方式为SUCCESS");
            Bundle params = new Bundle();
            params.putString("fb_" + "success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
                logger.logEvent("fb_" + eventName, params);
            }

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_" + "success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), "af_" + eventName, eventValue);
            }

            Bundle firebaseParams = new Bundle();
            firebaseParams.putString("success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_" + eventName, firebaseParams);
            }

        } else {
            SDKLog.i(TAG, eventName + "  " + fb_params.toString());
            SDKLog.e("AfFbEvent", "上报方式为订制数据");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent("fb_" + eventName, fb_params);
            }

            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), "af_" + eventName, af_params);
            }

            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_" + eventName, firebase_params);
            }

        }
    }

    /**
     * Sends to Facebook only, with no parameters; AppsFlyer and Firebase are not called.
     */
    public static void doEvent(String event) {
        if (GMSDK.getActivity() != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
            logger.logEvent(event);
        }
    }

    public static void doEvent(String event,Bundle params) {
        if (GMSDK.getActivity() != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
            logger.logEvent(event,params);
        }
    }

    public static void doEventNew(String af_event, String firebase_event, String fb_event, Map<String, Object> params){
        // Makes two separate bundle conversions so that addCommonParam, which writes into its
        // argument, fills the Firebase and Facebook payloads independently rather than one shared
        // bundle.
        doEventNew(af_event,firebase_event,fb_event,
                toMapParam(params),
                toBundleParam(params),
                toBundleParam(params));
    }


    public static void doEventNew(String af_event, String firebase_event, String fb_event,
                                  Map<String, Object> af_params, Bundle firebase_params,Bundle fb_params) {

        // Returning before the log lines means nothing is logged or sent when the SDK has no
        // current activity.
        if(GMSDK.getActivity()==null){
            return;
        }
        Log.i(TAG, "doEventNew :" + af_event+"/"+firebase_event+"/"+fb_event);
        Log.i(TAG, "doEventNew afparam:" + af_params.toString());

        // Each platform is checked on its own, so passing "" for fb_event sends only to AppsFlyer
        // and Firebase. addCommonParam adds its keys to the caller's own map or bundle, so the
        // passed objects still hold them afterwards.
        if(StringUtils.isNoEmpty(af_event)) {
            AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), af_event, addCommonParam(af_params));
        }

        if(StringUtils.isNoEmpty(firebase_event)) {
            FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(firebase_event, addCommonParam(firebase_params));
        }

        if(StringUtils.isNoEmpty(fb_event)) {
            AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fb_event, addCommonParam(fb_params));
        }
    }

    /**
     * Keeps only String values, turns null values into an empty string and drops every other type.
     * For example, {"level":"5","score":10,"x":null} becomes a bundle with level="5" and x="".
     * Null input yields an empty bundle.
     */
    public static Bundle toBundleParam(Map<String, Object> params){

        Bundle bundle = new Bundle();
        if(params!=null){
            for(String key:params.keySet()){
                if(params.get(key)!=null) {
                    if (params.get(key) instanceof String) {
                        bundle.putString(key, (String) params.get(key));
                    }
                }else{
                    bundle.putString(key, "");
                }
            }
        }
        return bundle;
    }


    /**
     * Applies the same filtering as toBundleParam into a new HashMap, so AppsFlyer receives the
     * same string-only keys as the other platforms.
     */
    public static Map<String, Object> toMapParam(Map<String, Object> params){
        Map<String, Object> object = new HashMap<String, Object>();
        if(params!=null){
            for(String key:params.keySet()){
                if(params.get(key)!=null) {
                    if (params.get(key) instanceof String) {
                        object.put(key, params.get(key));
                    }
                }else{
                    object.put(key, "");
                }
            }
        }
        return object;
    }



    /**
     * Writes into and returns the given map, creating one only when it is null; existing entries
     * under these keys are overwritten. With SDK_VERSION 3, sdk_version becomes "v3". The userid
     * entry is added only when Config holds a user.
     */
    public static Map<String, Object> addCommonParam(Map<String, Object> afParams) {
        if(afParams==null){
            afParams = new HashMap<String, Object>();
        }

        afParams.put("sdk_version", "v"+ GMSDK.SDK_VERSION);
        afParams.put("publish_id", ConfigManager.getInstance().getReleaseId());

        if(Config.getInstance().getmUser()!=null)
            afParams.put("userid", Config.getInstance().getmUser().getUid());

        return  afParams;
    }



    /**
     * This Bundle counterpart uses the same keys and null handling, for Firebase and Facebook
     * payloads.
     */
    public static Bundle addCommonParam(Bundle mapParams) {
        if(mapParams==null){
            mapParams = new Bundle();
        }
        mapParams.putString("sdk_version", "v"+ GMSDK.SDK_VERSION);
        mapParams.putString("publish_id", ConfigManager.getInstance().getReleaseId());

        if(Config.getInstance().getmUser()!=null)
            mapParams.putString("userid", Config.getInstance().getmUser().getUid());

        return  mapParams;
    }

    // 上报 登录 事件
    public static void doEventLogin(String type){

        // Firebase gets the method under "method" while AppsFlyer and Facebook use "login_method".
        // AppsFlyer receives the event as "af_login" and the other two as "login".
        Map<String, Object> afParams = new HashMap<String, Object>();
        afParams.put("login_method", type);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("method", type);
        Bundle fbParams = new Bundle();
        fbParams.putString("login_method", type);

        doEventNew("af_login",
                "login",
                "login",
                afParams,firebaseParams,fbParams);
    }

    // 上报 绑定 事件
    public static void doEventBind(String type){

        // Uses the same per-platform keys as login, sent as "account_bind" to all three platforms.
        Map<String, Object> afParams = new HashMap<String, Object>();
        afParams.put("login_method", type);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("method", type);
        Bundle fbParams = new Bundle();
        fbParams.putString("login_method", type);

        doEventNew("account_bind",
                "account_bind",
                "account_bind",
                afParams,firebaseParams,fbParams);
    }


    // 上报注册事件
    public static void doEventReg(String type) {

        Map<String, Object> afParams = new HashMap<String, Object>();
        afParams.put("login_method", type);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("method", type);
        Bundle fbParams = new Bundle();
        fbParams.putString("login_method", type);

        // Facebook alone also gets fb_registration_method, and fb_currency is set to KRW only when
        // the configured game id equals "1768"; the null check keeps equals from being called on a
        // missing id.
        fbParams.putString("fb_registration_method", type);

        if(Config.getInstance().getGameId()!=null && Config.getInstance().getGameId().equals("1768"))
            fbParams.putString("fb_currency", "KRW");


        doEventNew("af_complete_registration",
                "sign_up",
                "fb_mobile_complete_registration",
                afParams,firebaseParams,fbParams);
    }
}
