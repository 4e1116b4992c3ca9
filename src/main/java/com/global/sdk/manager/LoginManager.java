/*
 * Picks and runs the SDK's login flow. getLoginTypeAndLogin makes sure a system setting is
 * available, then loginByConfig chooses one of three routes: QooApp login, one-tap login (token
 * login for the stored last user, or fast login when there is none), or opening NewLoginActivity
 * for the user to choose. After a server login succeeds, the game URL is fetched and passed to
 * CallBackManager with code 113, followed by an order check (GooglePayManager) or, on the QooApp
 * route, restoring and consuming purchases. Failures become Message codes posted to a main-looper
 * Handler, which reopens NewLoginActivity with an extra that describes the error. checkDialog
 * separately shows an access dialog while the current time lies inside the configured evaluation
 * window.
 */
package com.global.sdk.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.login.NewLoginActivity;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose only instance state is mHandler; every login decision reads the
 * Config singleton.
 */
public class LoginManager {

    private static LoginManager mInstance;
    private static final String TAG = "LoginManager";

    /**
     * Double-checked locking: the outer null test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static LoginManager getInstance() {
        if (mInstance == null) {
            synchronized (LoginManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Fetches the system setting only when none is cached, and goes on to login whether or not
     * that fetch succeeds. checkDialog runs after a fresh fetch succeeds, and on the cached
     * path.
     */
    public void getLoginTypeAndLogin() {
        SDKLog.d(TAG, "开始获取设置");
        if (Config.getInstance().getSetting() == null) {
            GameHttpManager.doGetSysSetting(new HttpRequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    SDKLog.d(TAG, "开始获取设置 onSuccessObj");
                    loginByConfig();
                    checkDialog();
                }

                @Override
                public void onFail(String msg) {
                    SDKLog.d(TAG, "开始获取设置 onFail" + msg);
                    loginByConfig();
                }
            });
        } else {
            SDKLog.d(TAG, "getSetting() != null");
            // On the cached path checkDialog runs before loginByConfig, while on the fresh-fetch
            // path it runs after it.
            checkDialog();
            loginByConfig();
        }
    }

    private void checkDialog() {
        // time_interval is read as "start,end" in yyyy-MM-dd form; a value without a comma leaves
        // strs one element long, and strs[1] then throws ArrayIndexOutOfBoundsException.
        if (Config.getInstance().getSetting().getEvaluation().getTime_interval() != null) {
            String time_interval = Config.getInstance().getSetting().getEvaluation().getTime_interval();
            String[] strs = time_interval.split(",");
            String start_time = strs[0];
            String end_time = strs[1];

            // Each bound parses to midnight at the start of its day in the device's default time
            // zone, so the window covers the whole start day but none of the end day.
            long start = getStringToDate(start_time, "yyyy-MM-dd");
            long end = getStringToDate(end_time, "yyyy-MM-dd");
            long current = System.currentTimeMillis();

            // Both comparisons are strict. An unparsable end yields a time taken before current,
            // so current < end fails and no dialog is shown.
            if ((start < current) && (current < end)) {
                DialogPresenter.gotoAccessDialog();
            }
        }
    }

    /**
     * On a ParseException this returns the current time, because date keeps its initial new
     * Date(); a bad start then fails "start < current" instead of throwing. A null result from
     * parse would throw NullPointerException on getTime.
     */
    public static long getStringToDate(String dateString, String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between callers. It parses leniently by default, so an out-of-range field such
        // as month 13 rolls over into the next year.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            // parse reads from the start of the string and ignores trailing text, so a date
            // followed by extra characters still parses.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    private void loginByConfig() {
        // The QooApp flag takes priority over the fast-login flag. Only when both are false is
        // NewLoginActivity opened, with no extras, unlike the error screens that mHandler starts.
        if (Config.getInstance().getQoo()) {
            SDKLog.d(TAG, "QOO login");
            doQooLogin();
        } else {
            if (Config.getInstance().isOnlyFastLogin()) {
                SDKLog.i(TAG, "isOnlyFastLogin 1");
                doLogin();
            } else {
                SDKLog.i(TAG, "to loginactivity");
                Intent intent = new Intent(GMSDK.getActivity(), NewLoginActivity.class);
                GMSDK.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * 作为只能一键登录时候的登录方法
     */
    private void doLogin() {
        SDKLog.d(TAG, "开始查询本地文件，执行登录");
        // The last saved user decides the route: a non-empty token means token login, an empty or
        // null token goes straight to the code 4 error screen, and no saved user means fast login.
        User mUserInfo = FileUserInfoManager.getInstance().getLastUser();
        if (mUserInfo != null) {
            SDKLog.e(TAG, "mUserInfo != null");
            if (!TextUtils.isEmpty(mUserInfo.getToken())) {
                SDKLog.e(TAG, "doTokenLogin .... ");
                // The game URL is requested only after the server accepts the saved login type and
                // token, so the 113 callback means both requests succeeded.
                GmHttpManager.doTokenLogin(mUserInfo.getLoginType(), mUserInfo.getToken(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String msg) {

                        GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                SDKLog.e(TAG, "ACTION_LOGIN_SUCC_URL");
                                CallBackManager.makeCallBack(113, msg);

                                // The order check runs only after the 113 callback has been made.
                                GooglePayManager.getInstance().loginCheckOrderRepair();
                            }

                            @Override
                            public void onFail(String msg) {
                                // The failure is posted to mHandler rather than starting the
                                // activity here, so the activity start runs on the main thread
                                // whatever thread this callback arrives on. Code 2 opens the login
                                // screen with goback set.
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onError(String msg) {
                        // onError, unlike onFail, calls super and maps to code 4, which opens the
                        // login screen with showError instead of goback.
                        super.onError(msg);
                        Message message = new Message();
                        message.what = 4;
                        mHandler.sendMessage(message);
                    }
                });
            } else {
                // The token check uses TextUtils.isEmpty, so a null token reaches this branch too;
                // no network call is made before the error screen.
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);
            }
        } else {
            SDKLog.e(TAG, "mUserInfo == null");
            // With no saved user, fast login runs against the current SDK activity. On success it
            // goes through the same game-URL and order-check chain as token login, and an onFail
            // from either request maps to code 2.
            GmHttpManager.doFastLogin(GMSDK.getActivity(), new HttpRequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            SDKLog.e(TAG, "ACTION_LOGIN_SUCC_URL");

                            CallBackManager.makeCallBack(113, msg);

                            GooglePayManager.getInstance().loginCheckOrderRepair();
                        }

                        @Override
                        public void onFail(String msg) {
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 启动QOO登录方法
     */
    private void doQooLogin() {
        // initialize delivers a JSON response whose data object holds the user fields read below.
        // Its onError only logs, so no login screen or error screen follows on this route.
        QooAppOpenSDK.initialize(new QooAppCallback(){
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "response="+response);
                String uid = null;
                String name = null;
                String avatar = null;
                Boolean isAnonymous = false;
                // A missing field or malformed JSON stops parsing at that point. Fields not yet
                // read stay null (or false for isAnonymous), and those values are still sent to
                // doQooLogin.
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                    uid = jsonObject.getString("user_id");
                    name = jsonObject.getString("name");
                    avatar = jsonObject.getString("avatar");
                    isAnonymous = jsonObject.getBoolean("is_anonymous");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GmHttpManager.doQooLogin(uid, name, avatar, isAnonymous, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                CallBackManager.makeCallBack(113, msg);

                                // After the 113 callback, the purchases QooApp reports are
                                // fetched, and each is consumed by its purchase_id and token.
                                QooAppOpenSDK.getInstance().restorePurchases(new QooAppCallback(){
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            Log.d(TAG, "restorePurchases response= " + response);
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            if (jsonArray != null) {
                                                int length = jsonArray.length();
                                                // Each consume call is asynchronous and independent
                                                // of the others. A JSONException on one order ends
                                                // the loop, so later orders in this response are not
                                                // consumed.
                                                for (int i = 0; i < length; i++) {
                                                    JSONObject orderObject = jsonArray.getJSONObject(i);
                                                    String purchaseId = orderObject.getString("purchase_id");
                                                    String token = orderObject.getString("token");

                                                    QooAppOpenSDK.getInstance().consume(new QooAppCallback() {
                                                        @Override
                                                        public void onSuccess(String response) {
                                                            Log.d(TAG, "response = "+response);
                                                            // closePaymentUI runs once per successful consume,
                                                            // so several orders close the UI several times.
                                                            QooAppOpenSDK.getInstance().closePaymentUI();
                                                        }

                                                        @Override
                                                        public void onError(String msg) {
                                                            Log.e(TAG, "error = " + msg);
                                                        }
                                                    }, purchaseId, token);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {

                                    }
                                });
                            }

                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "error=" + error);
            }
        }, GMSDK.getActivity());
    }

    /**
     * Bound to the main looper, so the activity starts below run on the UI thread whichever thread
     * posted the code. Code 4 adds showError=1, code 2 adds goback="1" (the same extra
     * BaseActivity.onBackPressed checks), and any other value matches no case.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 4:

                    Intent intent1 = new Intent(GMSDK.getActivity(), NewLoginActivity.class);
                    intent1.putExtra("showError", 1);
                    GMSDK.getActivity().startActivity(intent1);
                    break;

                case 2: //网络登录异常，进入页面，带退出按钮的
                    Intent intent = new Intent(GMSDK.getActivity(), NewLoginActivity.class);
                    intent.putExtra("goback", "1");
                    GMSDK.getActivity().startActivity(intent);
                    break;
            }
        }
    };
}
