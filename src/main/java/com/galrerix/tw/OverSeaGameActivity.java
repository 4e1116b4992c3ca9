/*
 * Runs an HTML5 game inside the Egret native runtime and connects it to a publishing SDK (GMSDK
 * and ADSDK). On create it shows a launch screen with a spinner and registers one SDK callback.
 * SDK messages drive login, and a login result that carries a URL builds the game address and
 * calls reload, which creates a fresh runtime, registers the game-callable interfaces and replaces
 * the launch screen. Calls from the game arrive through named external interfaces and are
 * forwarded to SDK calls, and most SDK results return through the message callback and are pushed
 * back with callExternalInterface under "...Done" names. Lifecycle events are forwarded to both
 * the SDK and the runtime.
 */
package com.galrerix.tw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.global.sdk.ADSDK;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.TranslationBean;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.AppUtils;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.UrlUtils;
import com.global.sdk.views.load.LoadingView;
import com.global.sdk.widget.CustomProgressDialog;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.navercorp.nng.android.sdk.NNGLink;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaGameActivity extends Activity {

    private static final String TAG = "OverSeaGameActivity";

    /**
     * The current runtime instance, replaced on every reload and null until the first game URL is
     * built, which is why several callback branches and lifecycle methods check it before use.
     */
    private EgretNativeAndroid nativeAndroid;

    //loading 页面
    private CustomProgressDialog dialog;

    /**
     * Inflated by showLoadingView and shown as the whole content view until reload swaps in the
     * runtime; the message 111 branch looks up its spinner and login button.
     */
    private View launchScreenView = null;
    /**
     * Only read by hideLoadingView, which removes the launch view from it when it is non-null.
     */
    private FrameLayout rootLayout = null;
    /**
     * At most one progress timer exists at a time, because startTimeTask cancels the previous one
     * before creating a new one.
     */
    private Timer timer;
    /**
     * Fake progress value shown in the loading dialog, from 0 up to 99, raised once per timer tick
     * and not reset anywhere in this class.
     */
    private int currentProgress = 0;
    /**
     * Last URL passed to reload, empty until a login result arrives; doGetToken reads the
     * accessToken parameter back out of it.
     */
    private String mGameUrl = "";
    /**
     * The order matters: requestWindowFeature must run before any setContentView, or the framework
     * throws. The window flags are applied before the content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // showLoadingView must run before showLaunchScreen because it is what inflates
        // launchScreenView; init then registers the SDK callback that later leads to reload.
        showLoadingView();
        showLaunchScreen();
        init();
    }
    /**
     * The launch screen stays the content view until reload calls setContentView with the
     * runtime's root layout.
     */
    private void showLaunchScreen(){
        setContentView(launchScreenView);
    }

    /**
     * Exits any running game before building a new runtime, so only the newest instance stays
     * live. It is called from the message 113 branch each time a game URL is built.
     */
    private void reload(String gameUrl) {
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        nativeAndroid = new EgretNativeAndroid(this);
        // When the GL ES check fails, the method returns after the toast, so the launch screen
        // stays visible and nativeAndroid holds an instance that was never initialized.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // These config values are set before initGame runs, so they are in place when the runtime
        // initializes with the URL.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // The interfaces must be registered again on each new instance, because the object created
        // above starts with none of the previous instance's registrations.
        setExternalInterfaces();
        initGame(gameUrl);
        // The runtime's root layout replaces the launch screen as the whole content view.
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /**
     * Runs initialize on the UI thread. When reload is called from the message 113 runnable it is
     * already on that thread, so runOnUiThread runs the task immediately, before reload calls
     * setContentView.
     */
    private void initGame(String gameUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nativeAndroid.initialize(gameUrl)) {
                    Toast.makeText(OverSeaGameActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Registers a single GMCallback that dispatches on msg.what. It is set before initMainActivity
     * so that messages the SDK sends from then on reach it.
     */
    private void init() {
        GMSDK.setCallBack(new GMCallback() {
            @Override
            public void onCallBack(Message msg) {
                // Several codes share one game interface and pass msg.obj through String.valueOf,
                // so a null object reaches the game as the text "null". For example, 501, 502 and
                // 503 all send shareDone.
                switch (msg.what) {
                    // Codes 101 and 400 both close the activity.
                    case 101:
                        finish();
                        break;
                    // After this code the SDK runs initNaver, starts login and reports an
                    // init_success event.
                    case 100:

                        GMSDK.initNaver();
                        GMSDK.doLogin();
                        AfFbEvent.doEvent("init_success",null,null,null);
                        break;
                    // This branch, and the share, video and device-info branches, call
                    // nativeAndroid without a null check, so they need reload to have run first.
                    case 200:
                        nativeAndroid.callExternalInterface("doPurchaseInfoDone", String.valueOf(msg.obj));
                        break;
                    case 501:
                        nativeAndroid.callExternalInterface("shareDone", String.valueOf(msg.obj));
                        break;
                    case 502:
                        nativeAndroid.callExternalInterface("shareDone", String.valueOf(msg.obj));
                        break;
                    case 503:
                        nativeAndroid.callExternalInterface("shareDone", String.valueOf(msg.obj));
                        break;
                    case 601:
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("doQueryDone", String.valueOf(msg.obj));
                        }
                        break;
                    case 602:
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("doQueryDone", String.valueOf(msg.obj));
                        }
                        break;
                    case 603:
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("doQueryDone", String.valueOf(msg.obj));
                        }
                        break;
                    // The three video codes become one doVideoDone call: 1002 sends "1", 1001
                    // sends "2" and 1003 sends "0".
                    case 1002:
                    {
                        SDKLog.d("OverSeaGameActivity","ACTION_VIDEO_PLAY_COMPLETE");
                        nativeAndroid.callExternalInterface("doVideoDone", "1");
                    }
                        break;
                    case 1001:
                    {
                        SDKLog.d("OverSeaGameActivity","ACTION_VIDEO_PLAY_CLOSE");
                        nativeAndroid.callExternalInterface("doVideoDone", "2");
                    }
                        break;
                    case 1003:
                    {
                        SDKLog.d("OverSeaGameActivity","ACTION_VIDEO_PLAY_ERROR");
                        nativeAndroid.callExternalInterface("doVideoDone", "0");
                    }
                        break;
                    case 1004:
                    {
                        SDKLog.d("OverSeaGameActivity","doDeviceInfoDone"+msg.obj);
                        nativeAndroid.callExternalInterface("doDeviceInfoDone",String.valueOf(msg.obj));
                    }
                        break;
                    // msg.obj must be a TranslationBean. The game receives {targetText, extra,
                    // status:true} as a JSON string.
                    case 801:
                    {
                        TranslationBean bean = (TranslationBean) msg.obj;
                        try {
                            JSONObject data = new JSONObject();
                            data.put("targetText", bean.getTarget_text());
                            data.put("extra", bean.getExtra());
                            data.put("status",true);
                            nativeAndroid.callExternalInterface("doTranslationDone",data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // On this code msg.obj becomes the extra field and status is false. No
                    // targetText is sent.
                    case 802:
                    {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("extra", msg.obj);
                            data.put("status",false);
                            nativeAndroid.callExternalInterface("doTranslationDone",data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Codes 511 and 512 both forward msg.obj to doAdShowDone and are only logged
                    // when the runtime is missing.
                    case 511:
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("doAdShowDone", String.valueOf(msg.obj));
                        }
                        SDKLog.d("ADVideo", "doAdShowDone " + msg.obj);
                        break;
                    case 512:
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("doAdShowDone", String.valueOf(msg.obj));
                        }
                        SDKLog.d("ADVideo", "doAdShowDone  " + msg.obj);
                        break;
                    // Codes 701 and 702 report bind success as "1" and failure as "0".
                    case 701:
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("doBindDone", "1");
                        }
                        break;
                    case 702:
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("doBindDone", "0");
                        }
                        break;
                    // Hides the launch spinner and shows the login button. Each time this code
                    // arrives a new click listener replaces the old one, and it opens the SDK
                    // login UI.
                    case 111:
                        if (launchScreenView != null) {
                            LoadingView loadingView = launchScreenView.findViewById(com.global.sdk.R.id.loadingview);
                            loadingView.setVisibility(View.GONE);
                            TextView loginButton = launchScreenView.findViewById(com.global.sdk.R.id.btn_qmxb_login);
                            loginButton.setVisibility(View.VISIBLE);
                            loginButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GMSDK.showLogin();
                                }
                            });
                        }
                        break;
                    // Login result with the login URL in msg.obj. The FCM token is requested
                    // first, then the rest runs on the UI thread.
                    case 113:
                        GMSDK.getFcmToken();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogPresenter.showLoadingLogin(OverSeaGameActivity.this);
                                hideLoadingView();
                                String loginUrl = (String) msg.obj;
                                // Crash reports are tagged with the advertising id, and with the
                                // uid only when a user object exists.
                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                crashlytics.setCustomKey("gaid", Config.getInstance().getAd());
                                if (Config.getInstance().getmUser() != null) {
                                    crashlytics.setUserId(Config.getInstance().getmUser().getUid());
                                }

                                // A user whose close_type is "1" stops here: the login loading
                                // dialog stays and no game URL is built.
                                if (Config.getInstance().getmUser() != null && StringUtils.isEquals(Config.getInstance().getmUser().getClose_type(), "1")) {
                                    // closed account: the game is not loaded
                                } else if (!StringUtils.isEmpty(loginUrl)) {
                                        // With a test game URL configured, only accessToken is
                                        // taken from loginUrl. Base B with token t gives
                                        // B?accessToken=t&mobileLang=…&mobileVer=…&timeZone=…. If
                                        // loginUrl has no parameters, the map is empty and nothing
                                        // reloads.
                                        if (ConfigManager.getInstance().getGameurl_test() != null && !ConfigManager.getInstance().getGameurl_test().isEmpty()) {
                                            Map<String, String> map = UrlUtils.URLRequest(loginUrl);
                                            if (map != null && map.size() > 0) {
                                                String token = map.get("accessToken");
                                                mGameUrl = ConfigManager.getInstance().getGameurl_test() + "?accessToken=" + token + "&" + "mobileLang=" +
                                                        GmHttpManager.getLang() + "&mobileVer=" + AppUtils.getVersionCode(OverSeaGameActivity.this) + "&" + "timeZone=" + GMSDK.doTimeZone();
                                                reload(mGameUrl);
                                            }
                                        } else {
                                            // The parameters are appended with "&", so this branch
                                            // expects loginUrl to already contain a query string.
                                            mGameUrl = loginUrl + "&" + "mobileLang=" + GmHttpManager.getLang() + "&mobileVer=" + AppUtils.getVersionCode(OverSeaGameActivity.this) + "&" + "timeZone=" + GMSDK.doTimeZone();
                                            reload(mGameUrl);
                                        }
                                } else
                                    ToastHelper.toast(OverSeaGameActivity.this, "GAME ERROR PLEASE OPEN AGAIN");
                            }
                        });
                        break;
                    case 400:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        // Hands this activity to the SDK after the callback is registered.
        GMSDK.initMainActivity(this);
    }

    /**
     * Shows the frame-animation progress dialog unless the activity is finishing, then starts the
     * timer that advances its percentage.
     */
    private void showLoading() {
        dialog = new CustomProgressDialog(this, com.global.sdk.R.drawable.frame);
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        startTimeTask();
    }

    /**
     * Inflated without a parent because it becomes the whole content view in showLaunchScreen.
     */
    private void showLoadingView() {
        launchScreenView = LayoutInflater.from(this).inflate(com.global.sdk.R.layout.gm_login_onlyloading, null);
        LoadingView loadingView = launchScreenView.findViewById(com.global.sdk.R.id.loadingview);
        // The spinner starts animating as soon as the view is inflated, so it is already moving
        // when showLaunchScreen sets it as content.
        loadingView.smoothToShow();
    }

    /**
     * Posts the removal to the UI thread. It has no effect while rootLayout is null.
     */
    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null) {
                    rootLayout.removeView(launchScreenView);
                }
            }
        });
    }

    /**
     * 设置扩展接口 用来js调用原生
     */
    private void setExternalInterfaces() {
        /**
         * 设置支付接口
         */
        nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            // Receives purchase JSON from the game.
            @Override
            public void callback(String s) {
                // Clears the previous order and pay info before parsing, so stale values are gone
                // even when the JSON is bad. Six keys are required: a missing one makes getString
                // throw, and then the purchase is skipped with only a stack trace.
                SDKLog.d("OverSeaGameActivity", "doPay" + s);
                Config.getInstance().setOrderInfo(null);
                Config.getInstance().setmPayInfo(null);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String productName = jsonObject.getString("productName");
                    String productPrice = jsonObject.getString("price");
                    String roleId = jsonObject.getString("roleId");
                    String serverId = jsonObject.getString("serverId");
                    String extra = jsonObject.getString("extra");
                    String productId = jsonObject.getString("productId");
                    String notifyUrl = "";
                    String fromNoLimitPay = "";
                    // notifyUrl and fromNoLimitPay are optional and default to "".
                    if (jsonObject.has("notifyUrl")) {
                        notifyUrl = jsonObject.getString("notifyUrl");
                    }
                    if (jsonObject.has("fromNoLimitPay")) {
                        fromNoLimitPay = jsonObject.getString("fromNoLimitPay");
                    }
                    Map<String, String> data = new HashMap<>();
                    data.put("productName", productName);
                    data.put("productPrice", productPrice);
                    data.put("roleId", roleId);
                    // The role and server name fields reuse the id values, since the game JSON
                    // carries no names.
                    data.put("roleName", roleId);
                    data.put("serverId", serverId);
                    data.put("serverName", serverId);
                    data.put("productId", productId);
                    data.put("notifyUrl", notifyUrl);
                    data.put("fromNoLimitPay", fromNoLimitPay);
                    data.put("extra", extra);
                    GMSDK.doPay(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {
            // Passes the raw event string to the SDK unchanged.
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "spot :  " + s);
                GMSDK.doSpot(s);
            }
        });
        /**
         * 设置分享接口
         */
        nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "share: " + s);
                GMSDK.doShare(s);
            }
        });
        nativeAndroid.setExternalInterface("doGetToken", new INativePlayer.INativeInterface() {
            // Replies with the accessToken parameter taken from mGameUrl.
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doGetToken ");
                // With mGameUrl "…?accessToken=t&mobileLang=…" the game receives "t". An empty URL
                // or missing token sends no reply at all, so the game never gets doGetTokenDone.
                if (!TextUtils.isEmpty(mGameUrl)) {
                    Map<String, String> map = UrlUtils.URLRequest(mGameUrl);
                    String accessToken = "";
                    if (map != null && map.size() > 0) {
                        accessToken = map.get("accessToken");
                    }
                    if (!TextUtils.isEmpty(accessToken)) {
                        nativeAndroid.callExternalInterface("doGetTokenDone", accessToken);
                    }
                }
            }
        });
        /**
         * 设置获取version接口
         */
        nativeAndroid.setExternalInterface("doGetVersion", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Sends this app's version code, the same value appended to the game URL as
                // mobileVer.
                String versionCode = String.valueOf(AppUtils.getVersionCode(OverSeaGameActivity.this));
                SDKLog.d("OverSeaGameActivity", "doGetVersion" + versionCode);
                nativeAndroid.callExternalInterface("doGetVersionDone", versionCode);
            }
        });
        /**
         * 设置隐藏启动界面的方法
         */
        nativeAndroid.setExternalInterface("doCancelLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doCancelLoading ");
                // Waits one second on the main looper. Then it dismisses the login loading dialog,
                // hides the launch view, fires the agreement callback if one is set, and opens the
                // NNGLink home when getNaver is true and the SDK has an activity.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogPresenter.dismissLoadingLogin();
                        hideLoadingView();
                        if (CallBackManager.getInstance().getmAgreementCallBack() != null) {
                            CallBackManager.getInstance().getmAgreementCallBack().onCallback();
                        }
                        if (Config.getInstance().getNaver() && GMSDK.getActivity() != null) {
                            NNGLink.startHome(GMSDK.getActivity());
                        }
                    }
                }, 1000);
            }
        });
        /**
         * 设置 绑定 账号
         */
        nativeAndroid.setExternalInterface("doBind", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The bind outcome comes back later as message 701 or 702.
                GMSDK.showBind();
            }
        });
        /*
          重新登录
         */
        nativeAndroid.setExternalInterface("doReLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doReLogin");
                // Opens the SDK login UI again.
                GMSDK.showLogin();
            }
        });
        /*
          查询绑定
         */
        nativeAndroid.setExternalInterface("doQuery", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "查询绑定");
                // The query result comes back as message 601, 602 or 603 and is sent as
                // doQueryDone.
                GMSDK.doQueryBind();
            }
        });
        /*
          doLanguage
         */
        nativeAndroid.setExternalInterface("doLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doLanguage ---> ");
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Replies with {"language": …}, using the same language value appended to the
                    // game URL as mobileLang.
                    String language = GmHttpManager.getLang();
                    jsonObject.put("language", language);
                    nativeAndroid.callExternalInterface("doLanguageDone", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        /*
          是否免密
         */
        nativeAndroid.setExternalInterface("doShowNoLimitPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doShowNoLimitPay ---> ");
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The game receives status "1" or "0" as a string, not a boolean.
                    if (Config.getInstance().isEnable_no_limit_pay()) {
                        jsonObject.put("status", "1");

                    } else {
                        jsonObject.put("status", "0");
                    }
                    nativeAndroid.callExternalInterface("doShowNoLimitPayDone", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        /**
         * 事件上传接口
         */
        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("AfFbEvent", "doEventInfo ---> " + s);
                // Forwards the game's event JSON unchanged to the SDK's event reporting.
                GMSDK.doEventInfo(s);
            }
        });
        /**
         * 视频广告
         */
        nativeAndroid.setExternalInterface("doAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doAdShow ---> " + s);
                SDKLog.i("ADSDK", "doAdShow ---> " + s);
                // Marks an ad as showing and shows the loading dialog if it is not already up. The
                // request in doShowAD is made before extra is parsed, so a missing extra key
                // throws only after the ad is requested and leaves the stored extra unchanged. The
                // outcome returns as message 511 or 512.
                ADSDK.getInstance().setShow(true);
                if (DialogPresenter.loadingDialog(OverSeaGameActivity.this) != null && !DialogPresenter.loadingDialog(OverSeaGameActivity.this).isShowing()) {
                    DialogPresenter.loadingDialog(OverSeaGameActivity.this).show();
                }
                ADSDK.getInstance().doShowAD(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String extra = jsonObject.getString("extra");
                    ADSDK.getInstance().setExtra(extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        /*
          openURL
         */
        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "openURL ---> " + s);
                // openURL opens the address through the SDK's web view path, while openFbPage
                // calls doOpenURL with true.
                GMSDK.doOpenURLbyWeb(s);
            }
        });
        /*
          openFbPage
         */
        nativeAndroid.setExternalInterface("openFbPage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "openFbPage ---> " + s);
                GMSDK.doOpenURL(true, s);
            }
        });
        /*
          openUserCenter
         */
        nativeAndroid.setExternalInterface("openUserCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "openUserCenter ---> ");
                GMSDK.showUserCenter();
            }
        });
        /*
          openCustomer
         */
        nativeAndroid.setExternalInterface("openCustomer", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "openCustomer ---> ");
                GMSDK.showServiceCenter();
            }
        });
        nativeAndroid.setExternalInterface("setPasteboard",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s){
                // Passes the game's text to the SDK pasteboard call unchanged.
                GMSDK.doSetPasteboard(s);
            }
        });
        /*
         * 获取时区
         */
        nativeAndroid.setExternalInterface("doTimeZone", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doTimeZone");
                // Replies with the same time-zone string that is appended to the game URL.
                nativeAndroid.callExternalInterface("doTimeZoneDone", GMSDK.doTimeZone());
            }
        });
        /**
         * 注销登录
         */
        nativeAndroid.setExternalInterface("doLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doLogout");
                // Logs out through the SDK, which then shows login again.
                GMSDK.logoutAndLogin();
            }
        });
        /**
         * 社区跳转
         */
        nativeAndroid.setExternalInterface("openPlatform", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // code is required; info and pageid default to "". Codes "4" and "5" go to
                // doCommentOrTeasing, so {"code":"4"} calls doCommentOrTeasing("4"), and any other
                // code calls openPlatform(code, info, pageid).
                SDKLog.d("OverSeaGameActivity", "openPlatform" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String info = "";
                    String pageid = "";
                    if (jsonObject.has("info")) {
                        info = jsonObject.getString("info");
                    }
                    if (jsonObject.has("pageid")) {
                        pageid = jsonObject.getString("pageid");
                    }
                    if (code.equals("4") || code.equals("5")) {
                        GMSDK.doCommentOrTeasing(code);
                    } else {
                        GMSDK.openPlatform(code, info, pageid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("doCommentOrTeasing", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // This interface only logs its argument.
                SDKLog.d("OverSeaGameActivity", "doCommentOrTeasing=" + s);
            }
        });
        /**
         * 视频数据
         */
        nativeAndroid.setExternalInterface("doAdShowInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doAdShowInfo=" + s);
                // Stores the game's ad data string in ADSDK through a static call.
                ADSDK.setLoadData(s);
            }
        });

        nativeAndroid.setExternalInterface("doPurchaseList", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doPurchaseList");
                // Success and failure both answer on doPurchaseListDone, so the game must tell
                // them apart by the string content.
                GMSDK.getPurchaseList(new GlobalCallback() {
                    @Override
                    public void onSuccess(String s) {
                        SDKLog.d("OverSeaGameActivity", "doPurchaseListDone=" + s);
                        nativeAndroid.callExternalInterface("doPurchaseListDone", s);
                    }

                    @Override
                    public void onFailed(String s) {
                        nativeAndroid.callExternalInterface("doPurchaseListDone", s);
                    }
                });
            }
        });
        //文本翻译
        nativeAndroid.setExternalInterface("doTranslation", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doPurchaseList");
                try {
                    // sourceText and extra are both required. The translation result comes back as
                    // message 801 or 802.
                    JSONObject jsonObject = new JSONObject(s);
                    String text = jsonObject.getString("sourceText");
                    String extra = jsonObject.getString("extra");
                    GMSDK.translation2Text(text, extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //按键事件

        nativeAndroid.setExternalInterface("doOnBackPressed",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doOnBackPressed");
                // Lets the SDK handle a back action requested by the game.
                GMSDK.onBackPressed();
            }
        });

        /**
         * 视频接口 doVideo
         */
        nativeAndroid.setExternalInterface("doVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doVideo: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Missing keys become "" before playVideo is called with 1. The outcome comes
                    // back as message 1001, 1002 or 1003.
                    String videoUrl = jsonObject.has("videoUrl") ? jsonObject.getString("videoUrl") : "";
                    String videoPath = jsonObject.has("videoPath") ? jsonObject.getString("videoPath") : "";
                    GMSDK.playVideo(videoUrl, videoPath, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //获取设备信息
        nativeAndroid.setExternalInterface("doDeviceInfo",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                SDKLog.d("OverSeaGameActivity", "doDeviceInfo: ");
                // The device info comes back as message 1004 and is sent as doDeviceInfoDone.
                GMSDK.getDeviceInfo();
            }
        });
    }

    /**
     * Cancels any running timer, then ticks every 50 ms from no delay. Each tick hops to the UI
     * thread and raises currentProgress until it reaches 99. From 0 that is 99 ticks, about 5 s,
     * showing 1 to 99 and never 100. dialog must already exist, as showLoading guarantees.
     */
    private void startTimeTask() {
        stopTimeTask();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                OverSeaGameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentProgress < 99) {
                            currentProgress++;
                            dialog.setContent(currentProgress);
                        } else {
                            stopTimeTask();
                        }
                    }
                });
            }
        }, 0, 50);
    }

    /**
     * Can be called with no timer running. Nulling the field matters because a cancelled
     * java.util.Timer cannot schedule again, so startTimeTask must create a new one.
     */
    private void stopTimeTask() {
        SDKLog.d("OverSeaGameActivity", "stopTimeTask");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        // Registers this activity with the SDK again on every resume. The runtime is resumed only
        // once reload has created it.
        super.onResume();
        GMSDK.setMainActivity(this);
        GMSDK.onResume(this);
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    /**
     * 监听返回键，交给SDK处理并通知游戏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first down event, so holding the key does not repeat. Returning true
        // consumes the key, so the framework's default back handling never runs, and the game is
        // notified with an empty string.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            GMSDK.onBackPressed();
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("doOnBackPressedDone", "");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so that the back key never finishes the activity through the default path.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        // Pauses both the SDK and the runtime. The runtime pause is skipped when no game has
        // loaded.
        super.onPause();
        GMSDK.onPause();
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onStop() {
        // Forwards the stop event to the SDK.
        super.onStop();
        GMSDK.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the SDK so that activities it starts from here receive
        // their results.
        super.onActivityResult(requestCode, resultCode, data);
        GMSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the SDK as well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped so that no tick posts work for a destroyed activity, then the
        // runtime is exited if one exists.
        super.onDestroy();
        GMSDK.onDestroy();
        stopTimeTask();
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The immersive flags are applied again each time the window regains focus, for example
        // after a dialog closes. This override does not call super.
        if (hasFocus) {
            // 隐藏系统栏
            hideWindow();
        }
    }

    private void hideWindow() {
        // Hides the status and navigation bars and lays the content out beneath them. With the
        // sticky flag, bars swiped into view hide again by themselves.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
