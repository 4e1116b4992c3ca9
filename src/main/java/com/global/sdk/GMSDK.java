/*
 * Static entry point linking a game to the SDK's login, payment, sharing, analytics, ad and
 * support features. It keeps the current activity in a static field and startup flags in the
 * Config singleton. initApplication fixes a persistent device GUID. initMainActivity starts an IP
 * lookup whose success picks the config file and region flags, then runs the rest of setup:
 * billing where not qoo, play-time timers, heartbeat, and a GAID poll that ends in callback 100.
 * Most public methods branch on those flags, chiefly the qoo channel flag, then forward to a
 * manager or start an SDK activity. Results reach the game as numeric codes through
 * CallBackManager.
 */
package com.global.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.googleutil.PurchaseList;
import com.global.sdk.googleutil.RegistrationConfig;
import com.global.sdk.landui.LandOnlineCustomerActivity;
import com.global.sdk.landui.LandShareActivity;
import com.global.sdk.landui.LandVideoPlayActivity;
import com.global.sdk.listenner.AgreementCallback;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.listenner.GoogleOrderRepairListener;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.AiHelpManager;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.FileUserInfoManager;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.manager.LoginManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayNotifyBean;
import com.global.sdk.model.ShareBean;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.network.HttpProxy;
import com.global.sdk.permission.request.IRequestPermissions;
import com.global.sdk.permission.request.RequestPermissions;
import com.global.sdk.permission.requestresult.IRequestPermissionsResult;
import com.global.sdk.permission.requestresult.RequestPermissionsResultSetApp;
import com.global.sdk.ui.BindAndKefuActivity;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.NewH5Activity;
import com.global.sdk.ui.NormalQuestionActivity;
import com.global.sdk.ui.ShareActivity;
import com.global.sdk.ui.VideoPlayActivity;
import com.global.sdk.ui.bridge.CreateOrderInfo;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.dialog.GameExitDialog;
import com.global.sdk.ui.dialog.OrderRepairDialog;
import com.global.sdk.ui.login.NewLoginActivity;
import com.global.sdk.ui.user.OrderActivity;
import com.global.sdk.ui.user.UserCenterActivity;
import com.global.sdk.util.CheckApkExist;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.GlobalUtil;
import com.global.sdk.util.HeartLinkCount;
import com.global.sdk.util.NotificationUtil;
import com.global.sdk.util.SharedPreferencesUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.global.sdk.util.UrlUtils;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.navercorp.nng.android.sdk.NNGLink;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMSDK {
    private static final String TAG = GMSDK.class.getName();
    /**
     * Current host activity, used as the Intent context by the share, support and login screens.
     * It is null until setMainActivity, initMainActivity or onResume assigns it, and each onResume
     * replaces it so screens open from the activity now in front.
     */
    private static Activity mActivity = null;
    private static Application mApplication = null;
    private static GMSDK mInstance = null;
    public static String SDK_VERSION = "2.0";
    /**
     * Owned by doTimedTask and shut down in onDestroy. It is reassigned on every doTimedTask call,
     * so the old instance must be stopped before a new one is created.
     */
    private static ScheduledExecutorService timeExecutor;
    private static ScheduledExecutorService payFailedExecutor;
    /** Owned by doSaveTime and cancelled in onDestroy, like timeExecutor. */
    private static Timer saveTimeTimer;
    private static IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private static IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * Lazily creates the single instance. Every other member is static, so the instance exists
     * only so that gaidHandler can reach fetchGAIDWithExecutor.
     */
    public static GMSDK getInstance() {
        if (mInstance == null) {
            synchronized (GMSDK.class) {
                if (mInstance == null) {
                    mInstance = new GMSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the game's listener in CallBackManager, the same manager that receives every
     * makeCallBack code in this class, such as 100 after the GAID step. Registering it before
     * initMainActivity puts it in place before those codes are produced.
     */
    public static void setCallBack(GMCallback callBack) {
        CallBackManager.getInstance().setCallback(callBack);
    }


    /**
     * Stores the agreement listener in CallBackManager next to the main callback.
     */
    public static void setAgreementBack(AgreementCallback callBack) {
        CallBackManager.getInstance().setmAgreementCallBack(callBack);
    }

    /**
     * Posts action=ipinfo to the IP-info endpoint and relays the raw JSON or failure text
     * unchanged to the caller. initMainActivity is its only user and parses status and country
     * from the reply.
     */
    private static void getIpLocation(final HttpRequestCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "ipinfo");
        HttpProxy.post(map, "https://ipinfo.example/api/index.php", null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFail(String result) {
                callback.onFail(result);
            }
        });


    }

    /**
     * Builds a language-country tag from the first system locale, using LocaleList on API 24+ and
     * the default Locale before that. A Korean device in Korea gives "ko-KR". A locale with no
     * country gives "ko-", which still passes the startsWith("ko") test in initMainActivity.
     */
    public static String getLang() {
        String lang;
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        lang = locale.getLanguage();
        lang = lang + "-" + locale.getCountry();
        return lang;

    }

    public static void setMainActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Starts SDK setup for the game's main activity. Everything past the null check happens
     * asynchronously inside the IP lookup's success callback, so none of the config, billing or
     * timer setup exists yet when this method returns. Callback 100, sent from the GAID step
     * within that chain, is the signal that setup has progressed.
     */
    public static void initMainActivity(final Activity activity) {

        if (activity == null) {
            Log.d(TAG, "[ERROR] activity is null");
            return;
        }

        SDKLog.e("AfFbEvent", activity.getLocalClassName());

        // Stored before the network call because getActivity() is read inside the callbacks, for
        // example by the auto-test toast and by MobileAds.initialize.
        mActivity = activity;
        // This callback overrides only onSuccess, so a failed lookup runs none of the setup below.
        // The same holds when status is not "true" or when the reply has no country field.
        getIpLocation(new HttpRequestCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("status").equals("true")) {
                        if (jsonObject.has("country")) {
                            // A KR IP always gets GMConfig_kr.xml. Any other country marks the IP
                            // as overseas, then picks GMConfig_kr.xml for a Korean system language
                            // or GMConfig.xml otherwise. Example: country "JP" with system locale
                            // "ko-JP" gives the Korean file, overseas=true, and no AiHelp init.
                            // AiHelpManager.init runs only on the GMConfig.xml branch, and
                            // showQuestions later checks that same file name.
                            if (jsonObject.getString("country").equals("KR")) {
                                Log.d(TAG, "KR Ip");
                                // 全部使用韩语配置
                                ConfigManager.getInstance().setConfigName("GMConfig_kr.xml");

                            } else {
                                Log.d(TAG, "not KR Ip");
                                Config.getInstance().setOverSeaIp(true);
                                if (getLang().startsWith("ko")) {
                                    // 系统语言为韩语,使用韩语配置
                                    ConfigManager.getInstance().setConfigName("GMConfig_kr.xml");
                                } else {
                                    // 国际化配置
                                    ConfigManager.getInstance().setConfigName("GMConfig.xml");
                                    // AI客服初始化
                                    AiHelpManager.init(activity);
                                }
                            }
                            ConfigManager.getInstance();
                            // Runs after setConfigName so that the consumer key and secret read by
                            // initTwitter come from ConfigManager after the config file has been
                            // chosen.
                            initTwitter(activity.getApplicationContext());

                            // When ConfigManager.autoTestMode reports test mode for this activity,
                            // the status is switched on and a loading toast appears on the stored
                            // activity.
                            if (ConfigManager.autoTestMode(activity)) {
                                // 设置自动测试模式
                                ConfigManager.getInstance().setAutoTestStatus();
                                ToastUtil.toast(getActivity(), "正在加载");

                            }

                            // The qoo flag set here decides many later branches. Google billing is
                            // initialised only when it is false. showBind, doQueryBind,
                            // getPurchaseList, checkRegistrationType, sendRegistrationGift,
                            // showLogin, doPay and the GAID poll all behave differently when it is
                            // true.
                            if (StringUtils.isEquals(ConfigManager.getInstance().getValue("qoo", "confirm"), "1")) {
                                // 判断是否qoo渠道
                                Log.d(TAG, "qoo channel");
                                Config.getInstance().setQoo(true);
                            } else {
                                // 初始化谷歌支付
                                Log.d(TAG, "not qoo channel");
                                Config.getInstance().setQoo(false);

                                GooglePayManager.getInstance().initGoogleBilling();

                            }

                            // Orientation is sampled once here from the activity's configuration
                            // and cached as Config landscape. The doCPShare methods read that
                            // cached value to choose LandShareActivity or ShareActivity.
                            int ori = activity.getResources().getConfiguration().orientation;

                            //判断是否第一次打开，复制老数据到新的账号存储方式
                            if (SharedPreferencesUtil.getBoolean("gm_account_copy_new", true)) {
                                // One-time migration keyed by the gm_account_copy_new preference,
                                // which defaults to true. Old accounts are written by saveToFile
                                // only when the old list is non-empty, and the flag is cleared
                                // either way so the copy is not attempted on later launches.
                                if (FileUserInfoManager.getInstance().getUserListOld() != null && FileUserInfoManager.getInstance().getUserListOld().size() > 0) {
                                    FileUserInfoManager.getInstance().saveToFile();
                                }
                                SharedPreferencesUtil.saveBoolean("gm_account_copy_new", false);
                            }

                            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                                //横屏
                                Config.getInstance().setLandscape(true);
                            } else {
                                //竖屏
                                Config.getInstance().setLandscape(false);
                            }
                            Config.getInstance().setGameId(ConfigManager.getInstance().getGameid());

                            // Reads the naver flag from the game's local config. local_config is
                            // itself a JSON string, so it is parsed a second time. Example: status
                            // "true" with local_config {"isNaver":"1"} sets naver true, any other
                            // isNaver value sets false, and a missing key leaves the flag
                            // unchanged. Only onSuccess is overridden, so a failed request changes
                            // nothing.
                            GameHttpManager.gameLocalConfig(new HttpRequestCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    //处理naver业务
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        if (jsonObject.getString("status").equals("true")) {
                                            if (jsonObject.has("local_config")) {
                                                String localConfig = jsonObject.getString("local_config");
                                                JSONObject localConfigJson = new JSONObject(localConfig);
                                                if (localConfigJson.has("isNaver")) {
                                                    String isNaver = localConfigJson.getString("isNaver");
                                                    Config.getInstance().setNaver(isNaver.equals("1"));
                                                }
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            //打印当前手机的时区
                            SDKLog.d(TAG, "当前时区" + GlobalUtil.getCurrentTimeZone());
                            // Startup steps in order: the ad SDK and ad callbacks, the reflection
                            // step, the GAID poll that ends in callback 100, the one-minute and
                            // five-minute play-time counters, a heartbeat, and the message poll.
                            // doSaveTime and doTimedTask each stop their previous timer first, so
                            // running this chain again does not stack counters.
                            initAdInfo();//广告初始化
                            //关闭Android P弹框
                            closeAndroidPDialog();
                            //获取Gaid
                            getGaId();
                            // 记录游戏时长
                            doSaveTime();
                            // 定时任务
                            doTimedTask();
                            // 心跳
                            doHeartbeat();
                            //处理消息推送
                            NotificationUtil.startPollMessage();

                            // Prompts for the notification permission on API 33+ using the stored
                            // activity.
                            askNotificationPermission();


                            // Fetches outstanding purchases at startup, and the results are only
                            // logged. On the qoo channel getPurchaseList sends callback 1101 and
                            // returns instead.
                            getPurchaseList(new GlobalCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    SDKLog.d(TAG, "doPurchaseListDone=" + result);
                                }

                                @Override
                                public void onFailed(String result) {
                                    SDKLog.d(TAG, "doPurchaseListDone=" + result);
                                }
                            });
                            AfFbEvent.doEventNew("app_open", null, null, null);


                            // The notification state is only logged. Neither branch changes
                            // settings or prompts the user.
                            if (isNotificationEnabled(activity)) {
                                //打开推送
                                SDKLog.d(TAG, "推送开启");

                            } else {
                                //关闭
                                SDKLog.d(TAG, "推送关闭");

                            }


                            if (Config.getInstance().getSetting() == null) {
                                //还未设置
                                Log.e(TAG, "未设置");
                            }
                            // MobileAds is initialised only after the system setting request
                            // succeeds. A failed request is logged and leaves the mobile ads SDK
                            // uninitialised from this path.
                            GameHttpManager.doGetSysSetting(new HttpRequestCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    SDKLog.d(TAG, "开始获取设置 onSuccessObj");

                                    MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                                        @Override
                                        public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                                            // Ads are preloaded only when the IP lookup marked the
                                            // device as overseas, meaning any non-KR country. KR
                                            // IPs initialise MobileAds without preloading.
                                            if (Config.getInstance().isOverSeaIp()) {
                                                // 国际ip提前加载
                                                ADSDK.getInstance().preLoadAds();
                                            }

                                        }
                                    });

                                }

                                @Override
                                public void onFail(String result) {
                                    SDKLog.d(TAG, "开始获取设置 onFail");

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Handles the API 33+ runtime notification permission. If it is granted, the method only logs.
     * If the rationale should be shown, it also only logs. Otherwise it requests the system
     * prompt. Below API 33 nothing happens.
     */
    private static void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                SDKLog.d(TAG, "PERMISSION_GRANTED");
                // FCM SDK (and your app) can post notifications.
            } else if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                SDKLog.d(TAG, "shouldShowRequestPermissionRationale");
            } else {
                // Directly ask for the permission
                String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                // Requested with code 99 on the stored activity, so the answer goes to that
                // activity's onRequestPermissionsResult.
                getActivity().requestPermissions(permissions, 99);
            }
        }
    }

    /**
     * Counts minutes of play in SP_GAME_LIVE_TIME and triggers the access dialog at configured
     * minute marks. The Timer fires immediately and then every 60 000 ms. The counter is
     * persisted, so it accumulates across launches.
     */
    private static void doSaveTime() {
        // Cancels a timer left by an earlier call, so repeated setup does not leave two tasks
        // incrementing the same counter.
        if (saveTimeTimer != null) {
            saveTimeTimer.cancel();
        }
        saveTimeTimer = new Timer();
        saveTimeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 记录游戏时间
                SharedPreferencesUtil.save2Int(EventInfo.SP_GAME_LIVE_TIME, SharedPreferencesUtil.getInt(EventInfo.SP_GAME_LIVE_TIME, 0) + 1);
                // play_time is a comma list of minute marks. With "30,120" and a fresh counter,
                // the immediate first tick writes 1, and the 30th tick, about 29 minutes later,
                // matches; 120 matches again later. If the app is in the background, the dialog is
                // deferred through the shouldShowAccess flag, which onResume consumes.
                if (Config.getInstance().getSetting() != null && !Config.getInstance().getSetting().getEvaluation().getPlay_time().equals("")) {
                    String[] times = Config.getInstance().getSetting().getEvaluation().getPlay_time().split(",");
                    for (int i = 0; i < times.length; i++) {
                        // Each entry must be a plain integer with no spaces, because parseInt
                        // throws on anything else. This task has no catch, and java.util.Timer
                        // stops its thread when a task throws, so counting would end for the
                        // session.
                        if (SharedPreferencesUtil.getInt(EventInfo.SP_GAME_LIVE_TIME, 0) == Integer.parseInt(times[i])) {

                            //需要邀评
                            if (GlobalUtil.isBackground(GMSDK.getActivity())) {
                                // 在后台，标记稍后显示
                                Config.getInstance().setShouldSHowAccess(true);
                            } else {
                                //如果不在后台，直接显示
                                GMSDK.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogPresenter.gotoAccessDialog();
                                    }
                                });
                            }
                        }
                    }
                }
            }

        }, 0, 60 * 1000);
    }


    /**
     * Returns false when the check itself throws, so an unknown state is reported as disabled. The
     * result is only logged during init.
     */
    private static boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }


    /**
     * Fetches the current FCM token asynchronously; nothing in this class calls it. A failed task
     * is logged and ignored. A non-empty token is sent to the game server and cached in Config; an
     * empty one is dropped.
     */
    public static void getFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        if (!token.isEmpty()) {
                            //提交fcm推送token到游戏服
                            GameHttpManager.pushFcmToken(token);
                            Config.getInstance().setFcmToken(token);
                        }

                    }
                });
    }

    /**
     * Assigns a GUID on first launch and reuses it afterwards. An empty stored GM_USER_UNIQUE_ID
     * means first run, so a random UUID is saved. Config receives the value read back from
     * preferences, which stays the same on later launches unless storage is cleared.
     */
    public static void initApplication(Application application) {
        mApplication = application;
        String uniqueGUID = SharedPreferencesUtil.getString("GM_USER_UNIQUE_ID", "");
        if (!uniqueGUID.isEmpty()) {
            Log.d(TAG, "not first time id is:" + SharedPreferencesUtil.getString("GM_USER_UNIQUE_ID", ""));
        } else {
            String guid = UUID.randomUUID().toString();
            Log.d(TAG, "first time id is:" + guid);
            SharedPreferencesUtil.saveString("GM_USER_UNIQUE_ID", guid);
        }
        //设置全局唯一的guid
        Config.getInstance().setUniqueGuid(SharedPreferencesUtil.getString("GM_USER_UNIQUE_ID", ""));
        Log.i(TAG, "guid=" + SharedPreferencesUtil.getString("GM_USER_UNIQUE_ID", ""));

    }

    /**
     * Builds the Twitter kit config from the consumer key and secret in the chosen ConfigManager
     * file, with debug logging on.
     */
    private static void initTwitter(Context appContext) {
        TwitterConfig config = new TwitterConfig.Builder(appContext)
                .twitterAuthConfig(
                        new TwitterAuthConfig(ConfigManager.getInstance().getComsumerkey(), ConfigManager.getInstance().getComsumersecret()))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }


    public static Activity getActivity() {
        return mActivity;
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Initialises AppLovin with the SDK key the instance already holds and with no completion
     * listener. It then installs the ad callback that turns ADSDK results into game callbacks: 511
     * on close and 512 on failure. Both payloads carry ADSDK's current extra value.
     */
    private static void initAdInfo() {
        // Initialize the SDK
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(getActivity());
        appLovinSdk.initialize(AppLovinSdkInitializationConfiguration.builder(appLovinSdk.getSdkKey(), getActivity()).build(),
                null);

        // 初始化广告回调
        ADSDK.getInstance().setADCallBack(new ADCallBack() {
            @Override
            public void onAdClosed(int type, String name, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "1");
                    jsonObject.put("extra", ADSDK.getInstance().getExtra());
                    Log.i("ADSDK", "doAdShowDone status=" + "1");
                    CallBackManager.makeCallBack(511, jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailed(int type, int errorCode) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The failure code is turned into a string for status. For example, errorCode
                    // 3 sends {"status":"3","extra":...} with code 512, while a close always sends
                    // status "1" with code 511.
                    jsonObject.put("status", String.valueOf(errorCode));
                    jsonObject.put("extra", ADSDK.getInstance().getExtra());
                    Log.i("ADSDK", "doAdShowDone status=" + errorCode);
                    CallBackManager.makeCallBack(512, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Main-thread poller for the advertising ID, driven by what=1 messages from getGaId and by
     * itself. Once Config holds a usable ID, it finishes init with callback 100, the active-game
     * report and, off the qoo channel, a device-account lookup. Without an ID, the qoo channel
     * finishes init with an empty ID. Other channels re-post every 100 ms with no retry limit.
     */
    private static Handler gaidHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1: {

                    // Each poll starts a fresh background lookup, but the read on the next line
                    // does not wait for it. An ID stored by this lookup is therefore seen on a
                    // later poll.
                    getInstance().fetchGAIDWithExecutor(GMSDK.getActivity().getApplicationContext());
                    String ad = Config.getInstance().getAd();
                    Log.d(TAG, "Gaid=" + ad);

                    // A stored "null" string counts as missing, just like null or empty.
                    if (ad != null && !ad.isEmpty() && !ad.equals("null")) {
                        Config.getInstance().setAd(ad);
                        //做完初始化回调
                        UserControl.sendMsg(100);
                        CallBackManager.makeCallBack(100);
                        //做一次设置安装记录
                        if (SharedPreferencesUtil.getBoolean("gm_is_first_to_open", true)) {
                            // Clears the first-open flag after the first successful init. The
                            // surrounding check only avoids rewriting false.
                            SharedPreferencesUtil.saveBoolean("gm_is_first_to_open", false);
                        }
                        //通知游戏服安装记录
                        GmHttpManager.doActiveGame();
                        if (!Config.getInstance().getQoo()) {

                            // The device-account lookup is skipped when the ID equals the all-zero
                            // string literal.
                            if (!ad.equals("00000000-0000-0000-0000-000000000000")) {
                                GameHttpManager.getDeviceAccount();
                            }
                        }

                    } else {
                        // qoo渠道没有ad也继续初始化
                        if (Config.getInstance().getQoo()) {

                            // The qoo channel finishes init without an advertising ID. ad is set
                            // to an empty string and the same init callbacks run, but no
                            // device-account lookup follows, and return ends the polling.
                            Config.getInstance().setAd("");
                            //做完初始化回调
                            UserControl.sendMsg(100);
                            CallBackManager.makeCallBack(100);
                            //做一次设置安装记录
                            if (SharedPreferencesUtil.getBoolean("gm_is_first_to_open", true)) {
                                SharedPreferencesUtil.saveBoolean("gm_is_first_to_open", false);
                            }
                            //通知游戏服安装记录
                            GmHttpManager.doActiveGame();
                            return;
                        }

                        // A new Message is built because the one being handled is still owned by
                        // the Looper and cannot be queued again.
                        Message message = new Message();
                        message.what = 1;
//                        100ms做一次轮询
                        gaidHandler.sendMessageDelayed(message, 100);
                    }
                }
                break;
            }
        }
    };


    /**
     * Uses reflection on two platform classes. First it makes the String constructor of
     * PackageParser$Package accessible. Then it sets the private flag mHiddenApiWarningShown to
     * true on the object returned by ActivityThread.currentActivityThread. Each block catches its
     * own exceptions, so a missing class or field only prints a stack trace, and the second step
     * still runs if the first fails.
     */
    private static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The game calls this from its own onActivityResult, and MyCardPay is the only receiver of the
     * result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyCardPay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same call as logoutAndLogin: LoginManager picks the login type and starts it.
     */
    public static void doLogin() {
        // 登录
        LoginManager.getInstance().getLoginTypeAndLogin();
    }


    /**
     * Turns the game's string map into an OrderInfoBean and creates an order; user statistics are
     * requested first. The extra value is stored as developer info, and fromNoLimitPay is copied
     * as well. A missing key leaves that field null rather than failing here.
     */
    public static void doPay(Map<String, String> map) {
        // 支付  map:productPrice  金额；productId  商品ID；productName  商品名称；roleId  角色ID；roleName  角色名称；serverId  服务器ID；serverName  服务器名称；extra 透传参数；notifyUrl 自定义游戏服务器回调地址

        // 记录用户状态
        GmHttpManager.getUserStatistics();
        String productPrice = map.get("productPrice");
        String extra = map.get("extra");
        String notifyUrl = map.get("notifyUrl");
        String productId = map.get("productId");
        String productName = map.get("productName");
        String roleId = map.get("roleId");
        String roleName = map.get("roleName");
        String serverId = map.get("serverId");
        String serverName = map.get("serverName");
        // 不限额支付标识
        String fromNoLimitPay = map.get("fromNoLimitPay");
        final OrderInfoBean orderInfo = new OrderInfoBean();
        orderInfo.setProductPrice(productPrice);
        orderInfo.setDeveloperinfo(extra);
        orderInfo.setProductId(productId);
        orderInfo.setProductName(productName);
        orderInfo.setRoleId(roleId);
        orderInfo.setRoleName(roleName);
        orderInfo.setServerId(serverId);
        orderInfo.setNotifyUrl(notifyUrl);
        orderInfo.setServerName(serverName);
        orderInfo.setFromNoLimitPay(fromNoLimitPay);
        // The order is stored in Config before any branch, so code that reads Config during this
        // payment finds this bean.
        Config.getInstance().setOrderInfo(orderInfo);
        SDKLog.d(TAG, productPrice);
        // Off the qoo channel, GooglePayManager first checks for unfinished orders. No backlog and
        // a server error both go on to createOrder. Several unfinished orders show the repair
        // dialog instead.
        if (!Config.getInstance().getQoo()) {
            //不是qoo渠道，谷歌支付，需要检测
            GooglePayManager.getInstance().dopayCheckOrderRepair(new GoogleOrderRepairListener() {
                @Override
                public void onSuccess() {
                    //没有漏单发起支付
                    CreateOrderInfo.getInstance().createOrder(orderInfo);
                }

                @Override
                public void onFailed() {
                    //服务器异常发起支付
                    CreateOrderInfo.getInstance().createOrder(orderInfo);
                }

                @Override
                public void onOrderMultiple(JSONArray unCompleteOrders, PayNotifyBean notifyBean) {
                    // The dialog's OK button opens the order-repair screen through showOrderRepair
                    // and then dismisses the dialog.
                    final OrderRepairDialog orderRepairDialog = new OrderRepairDialog(getActivity());
                    orderRepairDialog.setTitleMsg(R.string.gm_repair_order).setHint(R.string.gm_repair_tip).setBtnOkText(R.string.gm_turn_order_repair).setBtnOkOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOrderRepair();
                            orderRepairDialog.dismiss();
                        }
                    }).show();
                }
            });
        }

        // This call runs for every channel immediately after the repair check is started, without
        // waiting for that check's listener.
        CreateOrderInfo.getInstance().createOrder(orderInfo);

    }

    /**
     * 账号绑定，qoo渠道不提供此方法
     */
    public static void showBind() {
        // On the qoo channel binding is unavailable, so callback 1101 is sent and no screen opens.
        // The other four methods listed in getDisableInterfaces send the same code.
        if (Config.getInstance().getQoo()) {
            //qoo渠道
            CallBackManager.makeCallBack(1101);
            return;
        }
        Intent intent = new Intent(mActivity, BindAndKefuActivity.class);
        intent.putExtra("goback", "1");
        mActivity.startActivity(intent);
    }

    /***
     *  常见问题界面调用
     * */
    public static void showQuestions() {
        // The AiHelp customer screen is used only when the chosen config file is GMConfig.xml, the
        // same case in which initMainActivity called AiHelpManager.init. Any other file opens
        // NormalQuestionActivity, but only once Config holds a system setting; otherwise the call
        // silently does nothing.
        if (ConfigManager.getInstance().getConfigName() != null && ConfigManager.getInstance().getConfigName().equals("GMConfig.xml")) {
            AiHelpManager.openCustomer();

        } else {
            if (Config.getInstance().getSetting() == null) {
                return;
            }
            Intent intent = new Intent(mActivity, NormalQuestionActivity.class);
            intent.putExtra("goback", "1");
            mActivity.startActivity(intent);
        }
    }


    /***用户中心界面调用*/
    public static void showUserCenter() {
        // Returns with no screen and no callback while Config has no system setting.
        if (Config.getInstance().getSetting() == null) {
            return;
        }
        Intent intent = new Intent(mActivity, UserCenterActivity.class);
        intent.putExtra("goback", "1");
        mActivity.startActivity(intent);
    }

    /**
     * 显示在线客服
     */
    public static void showOnlineCustomer() {
        Intent intent = new Intent(mActivity, LandOnlineCustomerActivity.class);
        intent.putExtra("goback", "1");
        mActivity.startActivity(intent);
    }


    /***
     * 上报CP数据
     * */

    public static void doSpot(String playerInfo) {

        // Expects JSON with a string spotType and an object extra. A missing spotType or extra
        // throws JSONException, which is caught and printed, so nothing is stored or reported for
        // that call.
        try {
            JSONObject jsonObject = new JSONObject(playerInfo);
            String spotType = jsonObject.getString("spotType");

            // extra must be a nested object. If the game sends it as a JSON string, this cast
            // throws ClassCastException, which the JSONException catch does not handle.
            JSONObject extraJson = (JSONObject) jsonObject.get("extra");
            // optString returns an empty string for absent keys, so missing role fields are
            // reported as "" instead of aborting.
            String roleName = extraJson.optString("roleName");
            String roleServer = extraJson.optString("roleServer");
            String roleLevel = extraJson.optString("roleLevel");
            String roleId = extraJson.optString("roleId");
            String zoneId = extraJson.optString("zone");
            String str_zoneId;

            //存储角色信息
            Config.getInstance().setRole_id(roleId);
            Config.getInstance().setUser_name(roleName);

            // Zone values fall back step by step. Example: extra {"roleServer":"s1","zone":"3"}
            // gives str_zoneId "s1" because there is no serverName, str_serverId "3" and zoneName
            // "0". Adding "serverName":"Asia" changes str_zoneId to "Asia".
            str_zoneId = roleServer;
            if (extraJson.has("serverName")) {
                str_zoneId = extraJson.getString("serverName");
            }
            String str_serverId = "0";
            if (extraJson.has("zone")) {
                str_serverId = extraJson.getString("zone");
            }
            String zoneName = "0";
            if (extraJson.has("zoneName")) {
                zoneName = extraJson.getString("zoneName");
            }
            //spotType  1.创建角色 2教程完成 3升级 4选择或创建角色
            if (spotType.equals("2")) {
                //AF和FB教程完成
                AfFbEvent.doEventNew("af_tutorial_completion", "tutorial_complete", "fb_mobile_tutorial_completion", null);
            } else if (spotType.equals("3")) {
                //AF和FB等级上升
                Map<String, Object> afparams = new HashMap<String, Object>();
                afparams.put("character", "" + roleName);
                afparams.put("server", "" + roleServer);
                afparams.put("zone", "" + zoneId);
                afparams.put("af_level", "" + roleLevel);

                Bundle firebaseBundle = new Bundle();
                firebaseBundle.putString("character", "" + roleName);
                firebaseBundle.putString("server", "" + roleServer);
                firebaseBundle.putString("zone", "" + zoneId);
                firebaseBundle.putString("level", "" + roleLevel);

                Bundle fbBundle = new Bundle();
                fbBundle.putString("character", "" + roleName);
                fbBundle.putString("server", "" + roleServer);
                fbBundle.putString("zone", "" + zoneId);
                fbBundle.putString("fb_level", "" + roleLevel);

                // Level-up sends role name, server, zone and level in three parameter sets whose
                // level keys differ: af_level, level and fb_level. Spot type 1 below sends
                // identical sets under create_character.
                AfFbEvent.doEventNew("af_level_achieved", "level_up", "fb_mobile_level_achieved", afparams, firebaseBundle, fbBundle);

            } else if (spotType.equals("1")) {
                // 创建角色事件
                Map<String, Object> afparams = new HashMap<String, Object>();
                afparams.put("character", "" + roleName);
                afparams.put("server", "" + roleServer);
                afparams.put("zone", "" + zoneId);
                afparams.put("af_level", "" + roleLevel);

                Bundle firebaseBundle = new Bundle();
                firebaseBundle.putString("character", "" + roleName);
                firebaseBundle.putString("server", "" + roleServer);
                firebaseBundle.putString("zone", "" + zoneId);
                firebaseBundle.putString("level", "" + roleLevel);

                Bundle fbBundle = new Bundle();
                fbBundle.putString("character", "" + roleName);
                fbBundle.putString("server", "" + roleServer);
                fbBundle.putString("zone", "" + zoneId);
                fbBundle.putString("fb_level", "" + roleLevel);

                AfFbEvent.doEventNew("create_character", "create_character", "create_character", afparams, firebaseBundle, fbBundle);

            } else if (spotType.equals("4")) {
                //玩家选择服务器或者角色信息 需要记录到本地
                SDKLog.d(TAG, "spot :  44444444444444444444");

                // Spot type 4 keeps a per-user list of role JSON texts under
                // SP_GAME_ROLE_LIST_INFO plus the uid, joined by "@#". Nothing is stored while
                // Config has no user.
                if (Config.getInstance().getmUser() != null) {
                    String lastRole = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid(), "");
                    if (StringUtils.isNoEmpty(lastRole)) {
                        if (StringUtils.isNoEmpty(jsonObject.getString("extra"))) {
                            // Duplicate detection is a substring test on the stored text. With
                            // roleId "12", any stored text containing "12", such as roleId "123",
                            // already counts as present. An empty roleId always matches, so
                            // nothing is appended.
                            if (!lastRole.contains(roleId)) {
                                SharedPreferencesUtil.saveString(EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid(), lastRole + "@#" + jsonObject.getString("extra"));
                            }
                        }
                    } else {
                        if (StringUtils.isNoEmpty(jsonObject.getString("extra"))) {
                            SharedPreferencesUtil.saveString(EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid(), jsonObject.getString("extra"));
                        }
                    }
                }
            }
            //ai客服信息更新
            AiHelpManager.updateUserInfo(roleId, roleServer, roleName, str_zoneId, str_serverId, zoneName);
            //上报角色信息
            GameHttpManager.doUpadateRole(spotType, roleLevel, "", roleName, roleServer, str_zoneId, roleId);

            // 等级邀评判断
            if (Config.getInstance().getSetting() == null) {
                // The AiHelp update and role report above have already run. Only the level-based
                // access dialog check is skipped when no setting is loaded.
                return;
            }
            // game_level is a comma list compared as exact strings. With "10,20", roleLevel "10"
            // opens the access dialog on the stored activity. A list written "10, 20" holds " 20",
            // which roleLevel "20" does not match.
            if (Config.getInstance().getSetting().getEvaluation().getGame_level() != null) {
                String[] times = Config.getInstance().getSetting().getEvaluation().getGame_level().split(",");
                for (int i = 0; i < times.length; i++) {
                    if (roleLevel.equals(times[i])) {
                        // 游戏角色升级到特定level时触发邀评
                        DialogPresenter.gotoAccessDialog(mActivity);
                    }
                }
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }


    }
    /**资源相关埋点:
    游戏加载开始时触发
     */
    public static void doGameStartLoading() {
        AfFbEvent.doEventNew("start_game_loading", "start_game_loading", "start_game_loading", null);
    }
    /**资源相关埋点:
    游戏加载完毕后触发
     */
    public static void doGameEndLoading(long time) {
        // The load time goes out as a string under spent_second, in the parameter map only; no
        // bundles are passed.
        Map afParams = new HashMap();
        afParams.put("spent_second", "" + time);
        AfFbEvent.doEventNew("end_game_loading", "end_game_loading", "end_game_loading", afParams);
    }
    /**资源相关埋点:
    进入选择区服界面时触发
     */
    public static void doGameEnterSelectServer() {
        AfFbEvent.doEventNew("select_server", "select_server", "select_server", null);
    }
    /**
     * 货币埋点
     * a. type:用于类型的识别，0为获得，1为消费
     * b. coinName:货币的名称
     * c. coinValue:货币的数量
     * <p>
     * 事件: 货币获得 gain_coin, 货币消费 spend_coin
     * 附带参数 coin_name 和 coin_value
     *
     */

    public static void doGameCoin(int type, String coinName, int coinValue) {
        // Type 0 reports a gain and type 1 a spend. Any other value only logs, so the maps built
        // above are discarded. coinValue keeps its int type in every parameter set.
        Map afParams = new HashMap();
        afParams.put("coin_name", coinName);
        afParams.put("coin_value", coinValue);
        Bundle firebaseParams = new Bundle();
        firebaseParams.putString("virtual_currency_name", "virtual_currency_name");
        firebaseParams.putInt("value", coinValue);
        Bundle fbParams = new Bundle();
        fbParams.putString("coin_name", coinName);
        fbParams.putInt("coin_value", coinValue);
        if (type == 0) {
            AfFbEvent.doEventNew("gain_coin", "earn_virtual_currency", "gain_coin", afParams, firebaseParams, fbParams);
        } else if (type == 1) {
            AfFbEvent.doEventNew("spend_coin", "spend_virtual_currency", "fb_mobile_spent_credits", afParams, firebaseParams, fbParams);

        } else {
            Log.i(TAG, "doGameCoin type类型错误");
        }
    }

    /**
     * 检测用户VIP等级
     *
     */
    public static void checkUserVipLevel() {
        // Asks the server for the account's platform balance. A VIP level of 3 or more sends 903
        // and anything lower sends 904; for example, "3" gives 903 and "2" gives 904. A null info
        // object or a failed request sends neither code, and a non-numeric level throws
        // NumberFormatException inside the callback.
        GmHttpManager.getAccountPlatBalance(new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object t) {
                super.onSuccessObj(t);
                AccountPlatBalanceInfo platBalanceInfo = (AccountPlatBalanceInfo) t;
                if (platBalanceInfo != null) {
                    if (Integer.parseInt(platBalanceInfo.getVipLevel()) >= 3) {
                        // vip等级不低于3，回调903
                        CallBackManager.makeCallBack(903);
                    } else {
                        CallBackManager.makeCallBack(904);
                    }
                }
            }
        });

    }

    /**
     * 新手奖励检测
     * 先调用这个方法，回调成功后可以sendRegistrationGift发起领取
     */
    public static void checkRegistrationType() {
        // The qoo channel gets 1101 instead, like the other methods in getDisableInterfaces.
        if (Config.getInstance().getQoo()) {
            //qoo
            CallBackManager.makeCallBack(1101);
            return;
        }
        RegistrationConfig.getInstance().checkRegistration(true);
    }

    /**
     * 新手奖励领取
     *
     * @param token     领取凭证
     * @param productid 商品id
     */
    public static void sendRegistrationGift(String token, String productid) {
        if (Config.getInstance().getQoo()) {
            //qoo
            CallBackManager.makeCallBack(1101);

            return;
        }
        RegistrationConfig.getInstance().consumeRegistationPurchase(token, productid);
    }


    /**
     * 分享
     *
     * @param shareInfo
     */
    public static void doShare(String shareInfo) {
        //游戏通知无分享
        if (StringUtils.isNoEmpty(Config.getInstance().getSettingShareType())) {
            // A share type of "0" turns sharing off, while a null or empty type leaves it on. The
            // three doCPShare methods apply the same gate.
            if (Config.getInstance().getSettingShareType().equals("0")) {
                return;
            }
        }
        try {
            // All five keys must be present. A missing one throws JSONException, which is printed,
            // and no request is made.
            JSONObject jsonObject = new JSONObject(shareInfo);
            // 参数(Int:shareID, String:shareName, String:uName, String:server, String:code)
            String shareID = jsonObject.getString("shareID");//分享物品ID
            String shareName = jsonObject.getString("shareName");//分享物品名称
            String uName = jsonObject.getString("uName");//收取人
            String server = jsonObject.getString("server");//服务器
            String code = jsonObject.getString("code");//附加字段
            // The server builds the share content. On success ShareActivity opens with type "all"
            // regardless of the cached orientation, unlike the doCPShare methods. Only
            // onSuccessObj is overridden, so a failed request opens nothing.
            GameHttpManager.getShareInfo(shareID, shareName, uName, server, code, new HttpRequestCallback() {
                @Override
                public void onSuccessObj(Object t) {
                    ShareBean shareBean = (ShareBean) t;
                    Intent intent = new Intent(GMSDK.getActivity(), ShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shareBeanInfo", shareBean);
                    intent.putExtra("type", "all");
                    intent.putExtra("shareInfo", bundle);
                    getActivity().startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 分享链接
     *
     * @param title   分享主题
     * @param desc    分享内容
     * @param urlLink 分享的链接
     */
    public static void doCPShareLink(String title, String desc, String urlLink) {
        if (StringUtils.isNoEmpty(Config.getInstance().getSettingShareType())) {
            if (Config.getInstance().getSettingShareType().equals("0")) {
                return;
            }
        }
        // The link share carries the URL in link and leaves photo_url empty; the image variants do
        // the opposite.
        final ShareBean shareBean = new ShareBean();
        shareBean.setLink(urlLink);
        shareBean.setTitle(title);
        shareBean.setPhoto_url("");
        shareBean.setMessage(desc);
        // The orientation cached at init picks the landscape or portrait share screen; the extras
        // are the same for both.
        if (Config.getInstance().getLandscape()) {
            //横向
            Intent intent = new Intent(getActivity(), LandShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareBeanInfo", shareBean);
            intent.putExtra("shareInfo", bundle);
            intent.putExtra("type", "link");
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareBeanInfo", shareBean);
            intent.putExtra("shareInfo", bundle);
            intent.putExtra("type", "link");
            getActivity().startActivity(intent);
        }
    }

    /**
     * 分享图片    url
     *
     * @param title    主标题
     * @param desc     描述
     * @param imageUrl  网络图片的url
     */
    public static void doCPShareImage(String title, String desc, String imageUrl) {
        if (StringUtils.isNoEmpty(Config.getInstance().getSettingShareType())) {
            if (Config.getInstance().getSettingShareType().equals("0")) {
                return;
            }
        }
        final ShareBean shareBean = new ShareBean();
        shareBean.setLink("");
        shareBean.setTitle(title);
        // photo_url holds a network URL here. doCPShareLocalImage reuses the same field for a file
        // path, and the screen tells them apart by the type extra.
        shareBean.setPhoto_url(imageUrl);
        shareBean.setMessage(desc);
        if (Config.getInstance().getLandscape()) {
            //横屏
            Intent intent = new Intent(getActivity(), LandShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareBeanInfo", shareBean);
            intent.putExtra("shareInfo", bundle);
            intent.putExtra("type", "image");
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareBeanInfo", shareBean);
            intent.putExtra("shareInfo", bundle);
            intent.putExtra("type", "image");
            getActivity().startActivity(intent);
        }
    }

    public static void doCPShareLocalImage(String title, String desc, String localPath) {
        // Same share-type gate as the other share methods, written as one condition.
        if (StringUtils.isNoEmpty(Config.getInstance().getSettingShareType())
                && Config.getInstance().getSettingShareType().equals("0")) {
            return;
        }
        final ShareBean shareBean = new ShareBean();
        shareBean.setLink("");
        shareBean.setTitle(title);
        shareBean.setPhoto_url(localPath);
        shareBean.setMessage(desc);
        if (Config.getInstance().getLandscape()) {
            //横屏
            Intent intent = new Intent(getActivity(), LandShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareBeanInfo", shareBean);
            intent.putExtra("shareInfo", bundle);
            intent.putExtra("type", "localImage");
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareBeanInfo", shareBean);
            intent.putExtra("shareInfo", bundle);
            intent.putExtra("type", "localImage");
            getActivity().startActivity(intent);
        }
    }

    /**
     * 账号绑定查询
     */

    public static void doQueryBind() {
        // The qoo channel gets 603 with "0" and then 1101.
        if (Config.getInstance().getQoo()) {
            CallBackManager.makeCallBack(603, "0");
            CallBackManager.makeCallBack(1101);
            return;
        }
        GmHttpManager.doGetLoginType(new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The server returns login types as a comma list. Only a single "fastlogin" entry
                // sends 602 "0". "fastlogin,email" or any other list sends 601 "1", and a failed
                // request sends 603 "0".
                String[] typeList = result.split(",");
                if (typeList.length == 1 && typeList[0].equals("fastlogin")) {
                    //快速登录
                    CallBackManager.makeCallBack(602, "0");
                } else {
                    //不是快速登录
                    CallBackManager.makeCallBack(601, "1");
                }
            }

            @Override
            public void onFail(String error) {
                CallBackManager.makeCallBack(603, "0");
            }
        });
    }

    /**
     * 打开网页
     *
     * @param openUrl
     */
    public static void doOpenURLbyWeb(String openUrl) {
        try {
            // Hands the URL to whichever app handles ACTION_VIEW. A missing handler, a null URL or
            // a null activity is logged instead of thrown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(openUrl);
            intent.setData(content_url);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("openURL", "Exception", e);
        }

    }


    public static void doOpenURLbyWebView(String openUrl) {
        // Opens the URL in the SDK's own web view. Unlike doOpenURLbyWeb, failures are not caught
        // here.
        Intent intent = new Intent(mActivity, NewH5Activity.class);
        intent.putExtra("url", openUrl);
        mActivity.startActivity(intent);
    }

    /**
     * 打开链接，可优先使用FB客户端打开
     *
     * @param needFb
     * @param url
     */
    public static void doOpenURL(boolean needFb, String url) {
        boolean isFb = CheckApkExist.checkFacebookExist(mActivity);
        String targetUrl = url;
        if (needFb) {
            //判断配置里面是否配置FB的pageid
            if (!isFb && Config.getInstance().getSetting() != null) {
                if (Config.getInstance().getSetting().getCustomer() != null) {
                    if (!Config.getInstance().getSetting().getCustomer().getFacebook_pageid().isEmpty()) {
                        targetUrl = Config.getInstance().getSetting().getCustomer().getFacebook_page();
                    }
                }

            }
        } else {
            //判断配置里面是否配置FB的pageid
            if (Config.getInstance().getSetting() != null) {
                if (Config.getInstance().getSetting().getCustomer() != null) {
                    if (!Config.getInstance().getSetting().getCustomer().getFacebook_pageid().isEmpty()) {
                        if (isFb) targetUrl = "fb://page/" + Config.getInstance().getSetting().getCustomer().getFacebook_pageid();
                    }
                }

            }
        }
        // The empty check tests the given url, not targetUrl, and runs after the swap. An empty
        // url therefore shows the toast and returns even when a page target was chosen.
        if (StringUtils.isEmpty(url)) {
            ToastHelper.toast(getActivity(), "链接为空");
            return;
        }
        SDKLog.e(TAG, "doOpenURL--> " + targetUrl);
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(targetUrl);
            intent.setData(content_url);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // 失败时用原始链接重试
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                mActivity.startActivity(intent);
            } catch (Exception e2) {
                Log.e("openURL", "Exception", e2);
            }
            Log.e("openURL", "Exception", e);
        }
    }

    /**
     * 设置剪切板
     *
     * @param str
     */
    public static void doSetPasteboard(String str) {
        // Replaces the primary clip with plain text labelled "text".
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", str);
        clipboardManager.setPrimaryClip(clipData);
    }

    /***
     * 获取时区
     */
    public static String doTimeZone() {
        return GlobalUtil.getCurrentTimeZone();
    }

    /**
     * 邀评
     */
    public static void showAccessDialog() {
        DialogPresenter.goCPAccessDialog();
    }

    /**
     * 提供自定义事件
     *
     * @param eventType
     */
    public static void doEventInfo(String eventType) {
        // CP埋点进行三方上报
        if (eventType.equals("level_3_achieved")) {
            // level_3_achieved also sends fb_mobile_achievement_unlocked. Every event type is then
            // sent with the same name in all three name slots and no parameters.
            AfFbEvent.doEvent("fb_mobile_achievement_unlocked");
        }
        AfFbEvent.doEvent(eventType, eventType, eventType, null, null, null);
    }


    /**
     * 获取购买信息
     *
     * @param callback
     */
    public static void getPurchaseList(GlobalCallback callback) {
        // The qoo channel gets 1101. Otherwise the callback is handed to PurchaseList.doGetList,
        // so results come back through GlobalCallback rather than a numeric code.
        if (Config.getInstance().getQoo()) {

            CallBackManager.makeCallBack(1101);
            return;
        }
        PurchaseList.getInstance().doGetList(callback);

    }


    /**
     * 注销并登录
     */

    public static void showLogin() {
        // On the qoo channel with an activity present, switching accounts means logout then login.
        // A successful QooApp logout sends 115 and starts doLogin, and a failure sends 116. Every
        // other case opens NewLoginActivity.
        if (Config.getInstance().getQoo() && GMSDK.getActivity() != null) {
            //qoo logout start

            QooAppOpenSDK.getInstance().logout(new QooAppCallback() {
                @Override
                public void onSuccess(String s) {
                    // 登出成功
                    CallBackManager.makeCallBack(115);
                    GMSDK.doLogin();

                }

                @Override
                public void onError(String s) {
                    // 登出失败
                    CallBackManager.makeCallBack(116);
                }
            }, GMSDK.getActivity());
            return;
        }
        Intent intent = new Intent(mActivity, NewLoginActivity.class);
        intent.putExtra("goback", "1");
        mActivity.startActivity(intent);
    }


    /**
     * 获取GAID
     */


    private static void getGaId() {

        // When Config already has a usable advertising ID, the init callbacks fire at once and the
        // handler poll is not started. doActiveGame and the device-account lookup, which the poll
        // performs, do not run on this path.
        if (Config.getInstance().getAd() != null && !Config.getInstance().getAd().isEmpty() && !Config.getInstance().getAd().equals("null")) {
            //做完初始化回调
            UserControl.sendMsg(100);
            CallBackManager.makeCallBack(100);
            return;
        }
        Message message = new Message();
        message.what = 1;
        // Posts the first poll with no delay onto the main looper; gaidHandler schedules the later
        // polls itself.
        gaidHandler.sendMessageDelayed(message, 0);

    }


    /**
     * Identical to doLogin; unlike showLogin, it does not log out of the qoo account first.
     */
    public static void logoutAndLogin() {
        // 游戏里的用户切换
        // 这里不侦测渠道，统一使用登录方式获取方式
        LoginManager.getInstance().getLoginTypeAndLogin();
    }


    /**
     * 定时任务
     */
    private static void doTimedTask() {
        // The sy flag comes from the sy/confirm entry of the chosen config file, and only "1" sets
        // it true.
        String confirm = ConfigManager.getInstance().getValue("sy", "confirm");
        if (StringUtils.isEquals(confirm, "1")) {
            Config.getInstance().setSy(true);
        } else {
            Config.getInstance().setSy(false);
        }

        endExecutorScan(GMSDK.timeExecutor);
        //每5分钟记录一次
        // 记录时间信息
        timeExecutor = Executors.newScheduledThreadPool(1);
        // Ticks every five minutes, with the first tick immediate, so SP_APP_LIVE_TIME counts
        // five-minute periods across launches.
        timeExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtil.save2Int(EventInfo.SP_APP_LIVE_TIME, SharedPreferencesUtil.getInt(EventInfo.SP_APP_LIVE_TIME, 0) + 1);
                //检测配置是否有异常
                if (Config.getInstance().getSetting() == null) {
                    // Without a setting the counter still advances; only the access dialog check
                    // is skipped.
                    return;
                }

                try {

                    if (!Config.getInstance().getSetting().getEvaluation().getPlay_time().equals("")) {
                        String[] times = Config.getInstance().getSetting().getEvaluation().getPlay_time().split(",");
                        for (int i = 0; i < times.length; i++) {
                            // The same play_time list is read here as hours, so each entry means
                            // entry × 12 ticks. Example: entry "2" matches at tick 24, about 115
                            // minutes after a fresh start, while doSaveTime matches the same "2"
                            // at its second minute tick. A bad entry is caught below, so the
                            // schedule keeps running.
                            if (SharedPreferencesUtil.getInt(EventInfo.SP_APP_LIVE_TIME, 0) == Integer.parseInt(times[i]) * 12) {
                                //需要邀评
                                if (GlobalUtil.isBackground(GMSDK.getActivity())) {
                                    // 在后台，标记稍后显示
                                    Config.getInstance().setShouldSHowAccess(true);
                                } else {
                                    //如果不在后台，直接显示
                                    GMSDK.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogPresenter.gotoAccessDialog();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 0, 5, TimeUnit.MINUTES);


    }

    /**
     * 执行一次心跳
     */
    public static void doHeartbeat() {
        //发送一次心跳
        HeartLinkCount.onCreateHeartbeat(0);

    }

    /**
     * Null-safe stop of an earlier scheduler. shutdownNow also interrupts a tick that is in
     * progress.
     */
    private static void endExecutorScan(ScheduledExecutorService executorService) {
        if (executorService != null) {
            executorService.shutdownNow();
        }
    }

    /**
     * 翻译文字到游戏
     *
     * @param content 需要翻译的文本
     * @param robot   机器翻译的识别码
     */
    public static void translation2Text(String content, String robot) {
        // Translation results go to the game as 801 with the result object; failures go as 802
        // with the error text.
        GameHttpManager.translationText2Game(content, robot, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object t) {
                CallBackManager.makeCallBack(801, t);
            }

            @Override
            public void onFail(String error) {
                CallBackManager.makeCallBack(802, error);

            }
        });
    }

    /**
     * 初始化naver
     */
    public static void initNaver() {

        // Initialises the Naver cafe module only when the cafe ID, client ID and client secret are
        // all non-empty and GmHttpManager.getLang starts with "ko"; otherwise it does nothing. It
        // does not read the naver flag set during initMainActivity.
        if (ConfigManager.getInstance().getCafe_id().isEmpty()
                || ConfigManager.getInstance().getCafe_client_id().isEmpty()
                || ConfigManager.getInstance().getCafe_client_secret().isEmpty()) {
            return;
        }
        //只有韩语需要navar业务
        if (GmHttpManager.getLang().startsWith("ko")) {
            //初始化naver的nng
            String cafeId = ConfigManager.getInstance().getCafe_id();
            String client_id = ConfigManager.getInstance().getCafe_client_id();
            String client_secret = ConfigManager.getInstance().getCafe_client_secret();

            NNGLink.initModule(getActivity(), cafeId, client_id, client_secret);
        }

    }

    /**
     * 打开平台
     * type 1:cafe  2:FB  3:网页  6:webview
     */

    public static void openPlatform(String platformType, String platformLink, String facebookPageId) {
        // Type "1" opens the cafe, which works for Korean only (see openCafe). Type "2" opens a
        // Facebook page, "3" the browser and "6" the in-app web view. Unknown types do nothing.
        switch (platformType) {
            case "1":
                //cafe
                openCafe();
                break;
            case "2":
                if (facebookPageId.isEmpty()) {
                    //facebook 没有pageid的处理方式
                    doOpenURLbyWeb(platformLink);
                } else {
                    if (CheckApkExist.checkFacebookExist(mActivity)) {
                        //已安装
                        platformLink = "fb://page/" + facebookPageId;
                        doOpenURL(true, platformLink);
                    } else {
                        //没有安装用网页打开
                        doOpenURLbyWeb(platformLink);
                    }
                }
                break;
            case "3":
                //web
                doOpenURLbyWeb(platformLink);

                break;
            case "6":
                //webview
                doOpenURLbyWebView(platformLink);
            default:
                break;
        }


    }

    public static void openCafe() {
        // NNGLink.startHome is reached only when the language tag starts with "ko".
        if (GmHttpManager.getLang().startsWith("ko")) {
            NNGLink.startHome(getActivity());
        }
    }

    public static void doCommentOrTeasing(String sysConfig) {

        // "4" opens the app detail page through UrlUtils.launchAppDetail, and "5" follows the
        // configured roast link. Null, empty or any other value does nothing.
        if (TextUtils.isEmpty(sysConfig)) {
            return;
        } else if (sysConfig.equals("4")) {
            UrlUtils.launchAppDetail();
        } else if (sysConfig.equals("5")) {
            // 吐槽链接类型判断
            if (Config.getInstance().getSetting() != null &&
                    Config.getInstance().getSetting().getEvaluation() != null
                    && !TextUtils.isEmpty(Config.getInstance().getSetting().getEvaluation().getRoast_link())) {
                String link = Config.getInstance().getSetting().getEvaluation().getRoast_link();
                // The roast link is routed by substring. A cafe.naver.com link opens the cafe home
                // rather than the link itself. A facebook.com link goes through doOpenURL(false,
                // ...), which may swap in the app page target. Every other link opens in the
                // browser.
                if (link.contains("cafe.naver.com")) {
                    NNGLink.startHome(getActivity());
                } else if (link.contains("facebook.com")) {
                    doOpenURL(false, link);
                } else if (link.contains("web.lobi.co")) {
                    doOpenURLbyWeb(link);
                } else {
                    doOpenURLbyWeb(link);
                }

            } else {
                Log.e(TAG, "doCommentOrTeasing吐槽url为空");
            }

        }

    }

    /**
     * 服务中心
     */
    public static void showServiceCenter() {
        // Opens the question screen directly, without the GMConfig.xml and setting checks that
        // showQuestions applies.
        Intent intent = new Intent(mActivity, NormalQuestionActivity.class);
        intent.putExtra("goback", "1");
        mActivity.startActivity(intent);
    }

    /**
     * 使用服务中心代替
     */
    @Deprecated
    public static void showVipServiceCenter() {
        showServiceCenter();
    }


    public static void playVideo(String videoUrl, String videoName, int screenChange) {
        //screenChange 0:使用横屏 其他:使用竖屏
        Class<?> activityName = null;
        // screenChange 0 selects the landscape player; any other value selects the portrait one.
        if (screenChange == 0) {
            activityName = LandVideoPlayActivity.class;
        } else {
            activityName = VideoPlayActivity.class;
        }

        Intent intent = new Intent(mActivity, activityName);
        intent.putExtra("goback", "1");
        intent.putExtra("videoUrl", videoUrl);
        // videoName is passed under the extra key videoPath.
        intent.putExtra("videoPath", videoName);
        mActivity.startActivity(intent);
    }

    /**
     * @return 获取用户手机的设备信息 回调1004
     * {
     * "deviceId":"",//设备唯一id
     * "system":"",//手机系统
     * "model":""//手机型号
     * }
     */
    public static String getDeviceInfo() {
        // Builds device info, sends it to the game as callback 1004 and also returns the same
        // JSON. deviceId is whatever advertising ID Config holds now. A null ID leaves the key
        // out, because JSONObject.put with null removes it. model joins brand and model with no
        // separator.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", Config.getInstance().getAd());
            jsonObject.put("system", Build.VERSION.RELEASE);
            jsonObject.put("model", Build.BRAND + Build.MODEL);
            CallBackManager.makeCallBack(1004, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取渠道自身禁用接口
     *
     * @return List自身禁用接口
     */
    public static List getDisableInterfaces() {
        // The list names exactly the five methods that answer with callback 1101 on the qoo
        // channel. Other channels get an empty list.
        List disList = new ArrayList();
        if (Config.getInstance().getQoo()) {
            //qoo渠道
            disList.add("showBind");
            disList.add("doQueryBind");
            disList.add("getPurchaseList");
            disList.add("checkRegistrationType");
            disList.add("sendRegistrationGift");
        }
        return disList;
    }

    /**
     * 获取游戏运行语言
     * 韩语-韩国=ko-KR
     *
     * @return
     */
    public static String doLanguage() {
        // Returns GmHttpManager.getLang, not this class's getLang, which builds its tag from the
        // system locale.
        return GmHttpManager.getLang();
    }


    /**
     * 补单入口
     */
    public static void showOrderRepair() {
        // Opens the order-repair screen; the repair dialog in doPay also reaches it.
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("goback", "1");
        getActivity().startActivity(intent);
    }

    /**
     * The resumed activity becomes the stored activity. An access dialog that the play-time timers
     * deferred while the app was in the background is shown now. The flag is cleared before
     * showing, so each deferral produces one dialog.
     */
    public static void onResume(Activity activity) {
        mActivity = activity;
        if (Config.getInstance().isShouldSHowAccess()) {
            Config.getInstance().setShouldSHowAccess(false);
            DialogPresenter.gotoAccessDialog(activity);
        }
    }


    public static void onNewIntent(Intent intent) {
    }


    public static void onBackPressed() {
        if (mActivity != null) {
            // A back press shows the exit dialog whenever an activity is stored, and nothing
            // otherwise.
            GameExitDialog exitDialog = new GameExitDialog(mActivity);
            exitDialog.show();
        }
    }

    /**
     * Stops the 5-minute scheduler, doSaveTime's Timer, the payment executor and the heartbeat.
     * gaidHandler polling is not stopped here.
     */
    public static void onDestroy() {
        if (timeExecutor != null) {
            timeExecutor.shutdownNow();
        }
        if (saveTimeTimer != null) {
            saveTimeTimer.cancel();
        }
        if (payFailedExecutor != null) {
            payFailedExecutor.shutdownNow();

        }
        HeartLinkCount.onCancelHeartbeat();

    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    /**
     *  Executor service to fetch GAID in background
     * @param context
     */
    public  void fetchGAIDWithExecutor(Context context) {
        // Looks up the advertising ID on a new single-thread executor, created per call and shut
        // down in finally after its one task. On success the ID goes into Config, where
        // gaidHandler reads it. On failure, for example without Google Play services, the error is
        // printed and Config keeps its old value. The main-thread post only logs.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String advertisingId = adInfo.getId();
                Config.getInstance().setAd(advertisingId);
                // Update UI on the main thread
                new Handler(Looper.getMainLooper()).post(() -> {
                    Log.d("GAID", "Advertising ID: " + advertisingId);
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                executorService.shutdown();
            }
        });
    }
}
