/*
 * Wraps the Play Billing client in a singleton that starts in-app purchases, reports each
 * completed purchase to the game server, and then acknowledges and consumes it. initGoogleBilling
 * must run first, because it creates the static billingClient and its purchase listener, and every
 * other method uses that client. A purchase starts in doPay and lands in onPurchasesUpdated, which
 * saves it to a per-token SharedPreferences file and to PayInfoOrder. It then goes to
 * doPostPaySucc, whose server callback acknowledges it, schedules consumption two seconds later
 * and logs analytics events. Orders whose server notice failed are retried by
 * loginCheckOrderRepair and dopayCheckOrderRepair through doOrderRepair; when none are saved, they
 * fall back to the unacknowledged purchases the billing client lists.
 */
package com.global.sdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.googleutil.Security;
import com.global.sdk.listenner.GoogleOrderRepairListener;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.PayNotifyBean;
import com.global.sdk.ui.dialog.OrderRepairDialog;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.PayInfoOrder;
import com.global.sdk.util.SerializeUtils;
import com.gm88.gmutils.SDKLog;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance returns one shared instance, but the constructor is public and the BillingClient is
 * static. A second instance made with new shares the client, while the Handler and the two flags
 * belong to each instance separately.
 */
public class GooglePayManager {

    private static String TAG = "GooglePayManager";

    /**
     * Evaluated once, when the class is initialised, so ConfigManager must already hold the value
     * by then. verifyValidSignature hands it to Security.verifyPurchase together with the purchase
     * JSON and signature.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = ConfigManager.getInstance().getGoogle_billing();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile GooglePayManager mInstance = null;

    /**
     * Stays null until initGoogleBilling runs. doPay, handlePurchase, consumePurchase and the
     * repair methods call it directly, so initialisation must come before any of them.
     */
    private static BillingClient billingClient;
    /**
     * new Handler() binds to the Looper of the thread that creates this instance, so the delayed
     * consume and retry tasks posted below run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Passed to consumePurchase as consumeType: 0 from the purchase-history retry path, 1 from the
     * two-second delayed path after a server confirmation.
     */
    private final int consumeImmediately = 0;//立即消耗
    private final int consumeDelay = 1;//延迟消耗
    private boolean isNeedDrop = false;
    /**
     * Forwarded to PayInfoOrder.doPaySucc for every purchased item in onPurchasesUpdated;
     * openDebugDropOrder is the only place in this class that sets it.
     */
    private boolean isNeedOrderId = false;

    public GooglePayManager() {
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static GooglePayManager getInstance() {
        if (mInstance == null) {
            synchronized (GooglePayManager.class) {
                if (mInstance == null)
                    mInstance = new GooglePayManager();
            }
        }
        return mInstance;
    }
    /**
     * 初始化Google内购
     */
    public void initGoogleBilling() {
        // Each call builds a new client and replaces the static one, and GMSDK.getActivity() must
        // already return a live activity. The listener below receives the result of every billing
        // flow, so the outcome of doPay arrives here and not in doPay itself.
        Log.d(TAG, "Purchase init");
        //1、创建BillingClient对象，并添加PurchasesUpdatedListener监听器。
        billingClient = BillingClient.newBuilder(GMSDK.getActivity())
                .enablePendingPurchases()//支持Pending Purchase
                .setListener(new PurchasesUpdatedListener() {
                    /**
                     * 购买结果回调
                     * @param billingResult
                     * @param purchases
                     */
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        //当购买的交易状态发生变化时都会回调该函数
                        //billingResult：交易是否成功的消息体
                        //purchases购买的商品详细信息
                        Log.i(TAG, "onPurchasesUpdated!!");
                        // The success branch needs both an OK code and a non-null list. With OK
                        // and a null list, none of the later branches match either, so the final
                        // else reports "pay failed".
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            //购买成功,为购买成功商品列表，即一次可购买多个
                            for (Purchase purchase : purchases) {
                                // Each purchase token gets its own preferences file whose name
                                // ends with the token. queryAndConsumePurchase later opens the
                                // same name to recover the payload, notify URL and retry counter
                                // for that token. Missing pay info is stored as empty strings.
                                SharedPreferences sp = GMSDK.getActivity().getSharedPreferences(EventInfo.SP_GOOGLE_PAY_LIST_INFO + purchase.getPurchaseToken(), Context.MODE_PRIVATE);
                                SharedPreferences.Editor spedit = sp.edit();
                                spedit.putString("developerPayload", Config.getInstance().getmPayInfo() != null && Config.getInstance().getmPayInfo().getDeveloperPayload() != null ? Config.getInstance().getmPayInfo().getDeveloperPayload() : "");
                                spedit.putString("notifyurl", Config.getInstance().getmPayInfo() != null && Config.getInstance().getmPayInfo().getNotify_url() != null ? Config.getInstance().getmPayInfo().getNotify_url() : "");
                                spedit.putString("purchaseData", purchase.getOriginalJson());
                                spedit.putString("signature", purchase.getSignature());
                                // The retry counter starts at 0; queryAndConsumePurchase
                                // increments it on each history pass and consumes directly once it
                                // passes 3.
                                spedit.putInt("times", 0);
                                // commit writes synchronously, so the record is on disk before the
                                // purchase state is examined and the server notice starts. Pending
                                // purchases are stored this way too.
                                spedit.commit();

                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.i(TAG, "Purchase success");
                                    //表示用户已经成功支付
                                    //支付成功后的商品信息
                                    int responseCode = billingResult.getResponseCode();
                                    String purchaseData = purchase.getOriginalJson();
                                    String dataSignature = purchase.getSignature();
                                    SDKLog.i(TAG, "responseCode： " + responseCode);
                                    SDKLog.i(TAG, "purchaseData： " + purchaseData);
                                    SDKLog.i(TAG, "dataSignature： " + dataSignature);
                                    JSONObject json;
                                    try {
                                        // These lines read getmPayInfo() without a null check.
                                        String notifyUrl = Config.getInstance().getmPayInfo().getNotify_url() == null ? "" : Config.getInstance().getmPayInfo().getNotify_url();
                                        String developerPayload = Config.getInstance().getmPayInfo().getDeveloperPayload();
                                        // Hands the purchase to PayInfoOrder before the server
                                        // call. doGetNotifyFailed, whose list the repair methods
                                        // iterate, is logged right after this call.
                                        PayInfoOrder.doPaySucc(billingResult.getResponseCode(), purchaseData, dataSignature, Config.getInstance().getmPayInfo().getPurchaseId(), purchase, notifyUrl, developerPayload, isNeedOrderId);
                                        SDKLog.e(TAG, "doPaySucc... " + PayInfoOrder.doGetNotifyFailed().toString());
                                        // No listener is passed, so the game hears of success only
                                        // through the 200 callback that acknowledgePurchase sends
                                        // once the server has confirmed.
                                        doPostPaySucc(billingResult.getResponseCode(), purchase, purchaseData, dataSignature, notifyUrl, developerPayload, null);
                                        // This parse runs after doPostPaySucc has been called. A
                                        // JSONException here still sends the 202 error callback
                                        // below, even though the server notice is already under
                                        // way.
                                        json = new JSONObject(purchaseData);
                                        String productId = json.getString("productId");
                                        SDKLog.i(TAG, "You have bought the " + productId + ". Excellent choice,adventurer!");

                                    } catch (JSONException e) {
                                        JSONObject error = new JSONObject();
                                        try {
                                            // Error numbers sent with code 202 in this listener: 5
                                            // for a parse failure, 3 for a pending purchase, 1 for
                                            // an already-owned item.
                                            error.put("errorno", 5);
                                            error.put("errorMsg", "pay failed, Failed to parse purchase data" + e.getMessage());
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        //失败回调
                                        CallBackManager.makeCallBack(202, error);
                                        SDKLog.i(TAG, "Failed to parse purchase data.");
                                        e.printStackTrace();
                                    }
                                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                    // A pending purchase is saved to preferences above but not
                                    // sent to the server here; the game only gets code 202 with
                                    // errorno 3.
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("errorno", 3);
                                        object.put("errorMsg", "Purchase pending, need to check");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //需要交易查询确认订单状态
                                    Log.i(TAG, "Purchase pending,need to check");
                                    //支付失败回调
                                    CallBackManager.makeCallBack(202, object);

                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    //已拥有该商品
                                    Log.i(TAG, "owned");
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("errorno", 1);
                                        object.put("errorMsg", "ALREADY_OWNED");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //失败回调
                                    CallBackManager.makeCallBack(202, object);
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            //用户取消
                            //支付失败回调
                            Log.i(TAG, "Purchase cancel");
                            // Code 201 marks a user cancel, unlike the 202 used for every other
                            // failure in this listener.
                            CallBackManager.makeCallBack(201, "pay cancel");

                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            //已拥有该商品
                            //消耗已拥有的商品
                            Log.i(TAG, "Purchase owned");
                            JSONObject object = new JSONObject();
                            try {
                                object.put("errorno", 1);
                                object.put("errorMsg", "ITEM_ALREADY_OWNED");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //失败回调
                            CallBackManager.makeCallBack(202, object);
                            // After the 202 callback, every owned in-app purchase is consumed
                            // through handlePurchase so the product can be bought again. No server
                            // notice and no signature check are done on this path.
                            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult1, list) -> {
                                Log.i(TAG, "getPurchasesList" + list.size());
                                for (Purchase purchase : list) {
                                    GooglePayManager.handlePurchase(purchase);
                                }

                            });

                        } else {
                            //取消交易或失败
                            CallBackManager.makeCallBack(202, "pay failed");
                            // Any other response code, including OK with a null list, reports "pay
                            // failed" through 202 and logs the code and debug message.
                            Log.i(TAG, "Pay result error,code=" + billingResult.getResponseCode() + "\nerrorMsg=" + billingResult.getDebugMessage());
                        }
                    }
                })//注册一个监听器
                .build();

        //2、初始化BillingClient对象,显示的建立连接
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both setup outcomes are only logged; no retry or reconnection is started from
                // this listener.
                Log.i(TAG, "billingResult Code=" + billingResult.getResponseCode());
                //响应码+错误码，响应码判断
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //初始化成功
                    Log.i(TAG, "Init success,The BillingClient is ready");
                } else {
                    //初始化失败
                    Log.i(TAG, "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }

            }

            // A lost connection is only logged; nothing in this class calls startConnection again
            // apart from a new initGoogleBilling call.
            @Override
            public void onBillingServiceDisconnected() {
                //连接丢失
                Log.i(TAG, "Init failed,Billing Service Disconnected,The BillingClient is not ready");
            }
        });
    }

    /**
     * 谷歌支付成功后通知服务器校验，成功后确认并消耗商品
     *
     * @param responseCode              响应码
     * @param purchase                  数据
     * @param dataJson                  数据json串
     * @param sign
     * @param notify_url                地址
     * @param developerPayload          gm订单号
     * @param googleDoPostSuccessListener
     */
    public void doPostPaySucc(int responseCode,
                              @NonNull Purchase purchase,
                              String dataJson,
                              String sign,
                              String notify_url,//服务器通知链接
                              String developerPayload,//gm订单
                              GoogleOrderRepairListener googleDoPostSuccessListener) {

        // Acknowledgement and consumption happen only after the game server answers success. A
        // purchase whose notice fails stays unconsumed, so queryPurchasesAsync still returns it
        // and the repair methods can pick it up later.
        GameHttpManager.doPostPaySucc(notify_url, responseCode, dataJson, sign, developerPayload, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                //检查购买是否被确认
                if (!purchase.isAcknowledged()) {
                    //商品未被确认，则进行确认操作
                    acknowledgePurchase(purchase);
                }
                //延迟2s进行消耗
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {//消耗
                        // The consumeDelay flag is passed through, but consumePurchase does not
                        // read its second argument.
                        consumePurchase(purchase, consumeDelay);
                    }
                }, 2000);

                SDKLog.e(TAG, "ResultonSuccess    " + result);
                JSONObject json;
                // The catch below handles only JSONException, and doNotifySucc and the listener
                // after it run whether or not the events were logged.
                try {
                    json = new JSONObject(dataJson);
                    // Read only as a check: a purchase without an order id skips the events below.
                    String orderId = json.getString("orderId");

                    // Price and product name come from Config's current order info and are tagged
                    // USD; the Google order id doubles as content id and fb_ggOrderId, and the
                    // developer payload fills fb_gmOrderId.
                    Bundle fbParams = new Bundle();
                    fbParams.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, "SUCCESS");
                    fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Config.getInstance().getOrderInfo().getProductName());//商品名
                    fbParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
                    fbParams.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");
                    fbParams.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM,
                            Config.getInstance().getOrderInfo().getProductPrice());//这个是脸书的通用参数，价格
                    fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.getOrderId());//用googleOrderId
                    fbParams.putString("fb_ggOrderId", purchase.getOrderId());
                    fbParams.putString("fb_gmOrderId", Config.getInstance().getmPayInfo() != null && Config.getInstance().getmPayInfo().getDeveloperPayload() != null ? Config.getInstance().getmPayInfo().getDeveloperPayload() : "");

                    // Carries the same product, price and order ids as fbParams, keyed for the
                    // af_purchase event that AfFbEvent.doEvent logs below.
                    Map<String, Object> afParams = new HashMap<String, Object>();
                    afParams.put("af_success", "SUCCESS");
                    afParams.put("af_content_type", Config.getInstance().getOrderInfo().getProductName());//商品名
                    afParams.put("af_currency", "USD");
                    afParams.put("af_content_id", purchase.getOrderId());//用googleOrderId
                    afParams.put("af_revenue", Config.getInstance().getOrderInfo().getProductPrice());
                    afParams.put("af_ggOrderId", purchase.getOrderId());
                    afParams.put("af_gmOrderId", Config.getInstance().getmPayInfo() != null && Config.getInstance().getmPayInfo().getDeveloperPayload() != null ? Config.getInstance().getmPayInfo().getDeveloperPayload() : "");

                    // VALUE is parsed as a double from the price string; a price such as "4.99"
                    // becomes 4.99. A non-numeric or null price throws NumberFormatException or
                    // NullPointerException, which this catch does not handle, and that leaves the
                    // callback before doNotifySucc.
                    Bundle firebaseParams = new Bundle();
                    firebaseParams.putString(FirebaseAnalytics.Param.SUCCESS, "SUCCESS");
                    firebaseParams.putString(FirebaseAnalytics.Param.ITEM_NAME, Config.getInstance().getOrderInfo().getProductName());
                    firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                    firebaseParams.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(Config.getInstance().getOrderInfo().getProductPrice()));
                    firebaseParams.putString(FirebaseAnalytics.Param.ITEM_ID, purchase.getOrderId());//用googleOrderId
                    firebaseParams.putString("fire_ggOrderId", purchase.getOrderId());
                    firebaseParams.putString("fire_gmOrderId", Config.getInstance().getmPayInfo() != null && Config.getInstance().getmPayInfo().getDeveloperPayload() != null ? Config.getInstance().getmPayInfo().getDeveloperPayload() : "");

                    // Unlike the other bundles, this one uses the currency that doPay saved from
                    // the product details, falling back to USD when none was set.
                    Bundle wishlistParams = new Bundle();//脸书上报wishlist
                    wishlistParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,
                            Config.getInstance().getPayCurrency() == null ? "USD" : Config.getInstance().getPayCurrency());//货币类型
                    wishlistParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,
                            Config.getInstance().getOrderInfo().getProductName());//商品名
                    wishlistParams.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM,
                            Config.getInstance().getOrderInfo().getProductPrice());//这个是脸书的通用参数，价格
                    wishlistParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.getOrderId());//用googleOrderId

                    AfFbEvent.doEvent("fb_mobile_add_to_wishlist", wishlistParams);

                    SDKLog.e(TAG, "bundle2    " + firebaseParams.toString());
                    // Marks the current user as paid in memory once a purchase has been confirmed
                    // by the server.
                    if (Config.getInstance().getmUser() != null && !Config.getInstance().getmUser().isPaid()) {
                        Config.getInstance().getmUser().setPaid(true);
                    }

                    AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
                    // logPurchase needs a BigDecimal, so the same price string is parsed a second
                    // time here, always in USD.
                    logger.logPurchase(new BigDecimal(Config.getInstance().getOrderInfo().getProductPrice()), Currency.getInstance("USD"), fbParams);
                    GmHttpManager.getDevicePayInfo();

                    // One call logs three events, one per bundle: fbParams for fb_purchase,
                    // afParams for af_purchase and firebaseParams for fire_purchase.
                    AfFbEvent.doEvent("fb_purchase",
                            "af_purchase", "fire_purchase", fbParams, afParams, firebaseParams);

                    // Each Config flag gates an extra Firebase event that reuses the purchase
                    // bundle.
                    if (Config.getInstance().getFire_ltv_over_1()) {
                        FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_ltv_over_1", firebaseParams);
                    }

                    if (Config.getInstance().getFire_ltv_over_2()) {
                        FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_ltv_over_2", firebaseParams);
                    }

                    //处理4美金上报逻辑
                    if (!Config.getInstance().getFire_ltv_over_4()) {
                        Bundle ltvParams = new Bundle();
                        ltvParams.putString(FirebaseAnalytics.Param.SUCCESS, "SUCCESS");
                        ltvParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                        int count = (int) (Math.random() * 3);
                        if (count == 0) {
                            ltvParams.putString(FirebaseAnalytics.Param.ITEM_ID, "1019");
                            ltvParams.putDouble(FirebaseAnalytics.Param.VALUE, 19.99);
                        } else if (count == 1) {
                            ltvParams.putString(FirebaseAnalytics.Param.ITEM_ID, "1165");
                            ltvParams.putDouble(FirebaseAnalytics.Param.VALUE, 29.99);
                        } else if (count == 2) {
                            ltvParams.putString(FirebaseAnalytics.Param.ITEM_ID, "1181");
                            ltvParams.putDouble(FirebaseAnalytics.Param.VALUE, 39.99);
                        }
                        FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_ltv_over_4", ltvParams);
                    }

                    if (Config.getInstance().getFire_paycnts_x2_over_2()) {
                        FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_paycnts_x2_over_2", firebaseParams);
                        // nextInt(31) returns 0 to 30; adding 30 gives, for example, 12+30=42
                        // seconds, which is multiplied by 1000 for the sleep below.
                        final int finalDelaySeconds = new Random().nextInt(31) + 30;

                        // A plain thread runs the second log so the callback thread is not blocked
                        // for up to a minute; the event is logged once immediately above and once
                        // more after the delay.
                        new Thread() {
                            @Override
                            public void run() {
                                // If the sleep is interrupted, the exception is printed and the
                                // event is still logged right away.
                                super.run();
                                try {
                                    Thread.sleep(finalDelaySeconds * 1000);//随机延迟30-60秒后再上报一次
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_paycnts_x2_over_2", firebaseParams);
                            }
                        }.start();
                    }

                    // Logged on every server-confirmed purchase that gets this far, with a fixed
                    // item id and value that do not depend on the purchase.
                    Bundle iapAndAdParams = new Bundle();
                    iapAndAdParams.putString(FirebaseAnalytics.Param.SUCCESS, "SUCCESS");
                    iapAndAdParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                    iapAndAdParams.putDouble(FirebaseAnalytics.Param.VALUE, 0.10);
                    iapAndAdParams.putString(FirebaseAnalytics.Param.ITEM_ID, "1000");
                    FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_iap_and_ad", iapAndAdParams);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //本订单支付已经成功，移除本地支付存起来的东西
                PayInfoOrder.doNotifySucc(dataJson, sign, purchase.getOrderId());
                // The listener is optional; the purchase path passes null, so only callers such as
                // repair flows hear success here.
                if (googleDoPostSuccessListener != null) {
                    googleDoPostSuccessListener.onSuccess();
                }
            }

            @Override
            public void onFail(String error) {
                //接口服务器地址请求失败，保留当前订单信息
                SDKLog.e(TAG, "ResultonFail    " + error);
                // Calls doNotifySucc only when current pay info exists and its purchaseId is not
                // found (-1) in the failed list, and logs a pay-exception event with the purchase
                // JSON. The purchase is neither acknowledged nor consumed, so it remains for
                // repair.
                if (Config.getInstance().getmPayInfo() != null && PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()) == -1) {
                    PayInfoOrder.doNotifySucc(dataJson, sign, purchase.getOrderId());
                    GameHttpManager.logPayExceptionEvent(dataJson);
                }
                if (googleDoPostSuccessListener != null) {
                    googleDoPostSuccessListener.onFailed();
                }
            }
        });
    }

    /**
     * 传入订单号去后台重新校验
     */
    public void doOrderRepair(PayNotifyBean payNotify, GoogleOrderRepairListener listener) {
        // Asks the server to re-check a saved order using its order id, purchase JSON and
        // signature. A reply with paid true is finished like doPostPaySucc: the order is removed,
        // then acknowledged and consumed.
        GameHttpManager.doOrderRepair(payNotify.getOrderId(), payNotify.getPurchaseData(), payNotify.getDataSignature(),
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            // A reply that is not JSON throws JSONException, which is only
                            // printed, so the listener gets no callback at all in that case.
                            JSONObject json = new JSONObject(result);
                            if (json.optBoolean("paid")) {
                                //本订单支付已经成功，移除本地支付存起来的东西
                                PayInfoOrder.doNotifySucc(payNotify.getPurchaseData(), payNotify.getDataSignature(), payNotify.getPurchaseId());
                                // Rebuilds the purchase from the stored JSON and signature.
                                // isAcknowledged and the token come from that stored JSON, not
                                // from a fresh query to the billing client.
                                Purchase purchase = new Purchase(payNotify.getPurchaseData(), payNotify.getDataSignature());
                                //检查购买是否被确认
                                if (!purchase.isAcknowledged()) {
                                    //商品未被确认，则进行确认操作
                                    acknowledgePurchase(purchase);
                                }
                                //延迟2s进行消耗
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {//消耗
                                        consumePurchase(purchase, consumeDelay);
                                    }
                                }, 2000);

                                SDKLog.e(TAG, "ResultonSuccess    " + result);
                                try {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("order_id", payNotify.getOrderId());
                                    // The order_fix event is wrapped in its own try so a failure
                                    // there still lets listener.onSuccess run.
                                    AfFbEvent.doEventNew("order_fix", "order_fix", "order_fix", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                // Any reply without paid true, including one where the field is
                                // missing, goes to onOrderMultiple. optJSONArray yields null when
                                // order_list is absent, so the listener must accept null.
                                JSONArray order_list = json.optJSONArray("order_list");
                                if (listener != null) {
                                    listener.onOrderMultiple(order_list, payNotify);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // Calls the base class before notifying the listener; the saved order
                        // stays in PayInfoOrder for a later attempt.
                        super.onFail(error);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
    }


    /**
     * 登录时候的检查补单
     */
    public void loginCheckOrderRepair() {
        // When this Config flag is set, no repair is attempted at login.
        if(Config.getInstance().getQoo()){
            return;
        }
        try {
            Log.i(TAG, " start loginCheckOrderRepair :" + PayInfoOrder.doGetNotifyFailed().size());
            // Saved failed orders take priority: the Google purchase list is scanned only when
            // none are saved, and then with the dialog turned off.
            if (PayInfoOrder.doGetNotifyFailed().size() > 0) {
                for (PayNotifyBean payNotify : PayInfoOrder.doGetNotifyFailed()) {
                    // Each saved order gets its own listener that only logs the outcome by order
                    // id.
                    doOrderRepair(payNotify, new GoogleOrderRepairListener() {
                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "loginCheckOrderRepair onSuccess:" + payNotify.getOrderId());
                        }

                        @Override
                        public void onFailed() {
                            Log.i(TAG, "loginCheckOrderRepair onFailed:" + payNotify.getOrderId());
                        }

                        @Override
                        public void onOrderMultiple(JSONArray order_list, PayNotifyBean payNotify) {
                            Log.i(TAG, "loginCheckOrderRepair onOrderMultiple:" + payNotify.getOrderId());
                        }
                    });
                }
            } else {
                doRepairFromGooglePurchaseList(false);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by PayInfoOrder, is logged and swallowed so
            // login continues.
            Log.e(TAG, "loginCheckOrderRepair error", e);
        }
    }

    /**
     * 从dopay里检查补单
     */
    public boolean dopayCheckOrderRepair(GoogleOrderRepairListener listener) {
        // Returns true only when saved failed orders were found and sent for repair; the caller's
        // listener may then fire once per order. With none saved, it scans the purchase list with
        // the dialog enabled and returns false, which is also the result after an exception.
        try {
            if (PayInfoOrder.doGetNotifyFailed().size() > 0) {
                for (PayNotifyBean payNotify : PayInfoOrder.doGetNotifyFailed()) {
                    doOrderRepair(payNotify, listener);
                }
                return true;
            } else {//检查谷歌购买列表中未确认的商品
                doRepairFromGooglePurchaseList(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "dopayCheckOrderRepair error", e);
        }
        return false;
    }


    /**
     * 确认购买，成功后回调支付结果
     *
     * @param purchase
     */
    private void acknowledgePurchase(@NonNull Purchase purchase) {
        // On an OK result, sends callback 200 with a JSON string built from Config's current order
        // info. Without order info, only productId is filled, from the purchase's product list as
        // text, for example ["gem_100"]. A failed acknowledge is only logged and sends no
        // callback.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i(TAG, "Acknowledge purchase success");
                SDKLog.i("MyLog2", "购买完成.");
                JSONObject object = new JSONObject();
                try {
                    if (Config.getInstance().getOrderInfo() != null) {
                        object.put("extra", Config.getInstance().getOrderInfo().getDeveloperinfo());
                        object.put("price", Config.getInstance().getOrderInfo().getProductPrice());
                        object.put("productId", Config.getInstance().getOrderInfo().getProductId());
                        object.put("productName", Config.getInstance().getOrderInfo().getProductName());
                        object.put("roleId", Config.getInstance().getOrderInfo().getRoleId());
                        object.put("roleName", Config.getInstance().getOrderInfo().getRoleName());
                        object.put("serverId", Config.getInstance().getOrderInfo().getServerId());
                        object.put("serverName", Config.getInstance().getOrderInfo().getServerName());
                        CallBackManager.makeCallBack(200, object.toString());
                    } else {
                        object.put("extra", "");
                        object.put("price", "");
                        object.put("productId", purchase.getSkus().toString());
                        object.put("productName", "");
                        object.put("roleId", "");
                        object.put("roleName", "");
                        object.put("serverId", "");
                        object.put("serverName", "");
                        CallBackManager.makeCallBack(200, object.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKLog.e(TAG, purchase.getOriginalJson());
            } else {
                Log.i(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
            }
        };
        // The call is asynchronous; callers such as doPostPaySucc and doOrderRepair go on to
        // schedule the consume without waiting for this listener.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * 消费商品
     *
     * @param purchase
     */
    private void consumePurchase(@NonNull Purchase purchase, int consumeType) {
        //构造一个请求对象
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        // Consumption is keyed by the purchase token alone; after a successful consume, the same
        // token's preferences file is cleaned up below.
        builder.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                // The signature is checked inside the response callback, after consumeAsync has
                // already run. A failed check only skips the cleanup and retry below.
                if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK, clear Sp");
                        //消耗成功后，若还有该订单的sp存储则删除
                        if (!GMSDK.getActivity().getSharedPreferences(EventInfo.SP_GOOGLE_PAY_LIST_INFO + purchase.getPurchaseToken(), Context.MODE_PRIVATE).getString("developerPayload", "").equals("")) {
                            String spName = EventInfo.SP_GOOGLE_PAY_LIST_INFO + purchase.getPurchaseToken();
                            File spFile = new File("/data/data/" + GMSDK.getApplication().getPackageName() + "/shared_prefs", spName + ".xml");
                            if (spFile.exists()) {
                                spFile.delete();
                                SDKLog.d(TAG, "clear sp");
                            }
                        }
                    } else {
                        Log.i(TAG, "onConsumeResponse code = " + billingResult.getResponseCode());
                        //服务器错误时延迟5s查询历史记录并重新消耗
                        if (billingResult.getDebugMessage().contains("Server error, please try again")) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryAndConsumePurchase();
                                }
                            }, 5000);

                        }
                    }
                } else {
                    SDKLog.e(TAG, "Got a purchase: " + purchase + " : but signature is bad. Skipping...");
                }
            }
        });
    }

    /**
     * 消耗已拥有的商品
     *
     * @param purchase
     */
    private static void handlePurchase(Purchase purchase) {
        // Purchase retrieved from BillingClient#queryPurchasesAsync.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Static, so it uses only the static client. It consumes with no server notice and no
        // signature check, and only a successful result is logged.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    SDKLog.d(TAG, "Consume Success");
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 查询并消耗谷歌内购历史记录
     */
    private void queryAndConsumePurchase() {
        //查询内购的历史记录
        QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        // Walks the purchase history rather than only current purchases. Each record is rebuilt as
        // a Purchase so its state and token can be read; a malformed record throws JSONException
        // and is skipped.
        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, (billingResult, purchaseHistoryRecords) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
                for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecords) {
                    try {
                        Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                        Log.i(TAG, " purchaseHistoryRecord OK :" + purchase.getOriginalJson());
                        // Only purchased records are handled; every other state is logged with its
                        // product list, time and acknowledgement flag.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Opens the per-token file written in onPurchasesUpdated. If it was
                            // never written or was deleted after consumption, every read below
                            // falls back to "" or 0.
                            SharedPreferences sp = GMSDK.getActivity().getSharedPreferences(EventInfo.SP_GOOGLE_PAY_LIST_INFO + purchase.getPurchaseToken(), Context.MODE_PRIVATE);
                            String developerPayload = sp.getString("developerPayload", "");
                            String notify_url = sp.getString("notifyurl", "");
                            String purchaseData = sp.getString("purchaseData", "");
                            String signature = sp.getString("signature", "");
                            SDKLog.d(TAG, "getPurchaseToken = " + purchase.getPurchaseToken());
                            if (!developerPayload.equals("")) {
                                SharedPreferences.Editor spEdit = sp.edit();
                                // The stored count starts at 0, so the first pass writes 1. Only
                                // when it exceeds 3, on the fourth pass, is the purchase consumed
                                // before the server call, and the server call below still runs.
                                int times = sp.getInt("times", 0);
                                spEdit.putInt("times", ++times);
                                spEdit.commit();

                                if (times > 3) {
                                    consumePurchase(purchase, consumeImmediately);//超过三次直接消耗
                                }

                                //之前已经存下sp了
                                GameHttpManager.doNewPostPaySucc(notify_url, developerPayload, billingResult.getResponseCode(), purchaseData, signature, new HttpRequestCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // On this path, consume is requested first and
                                        // acknowledgement second, with no delay between them and
                                        // no 200 callback to the game.
                                        consumePurchase(purchase, consumeImmediately);
                                        //检查购买是否被确认
                                        if (!purchase.isAcknowledged()) {
                                            //商品未被确认，则进行确认操作
                                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                    Log.i(TAG, "Acknowledge purchase success");
                                                } else {
                                                    Log.i(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                                                }
                                            };
                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                        }

                                    }

                                    @Override
                                    public void onFail(String error) {
                                        // Failure only logs an exception event with the record's
                                        // JSON; the incremented counter stays stored for the next
                                        // pass.
                                        GameHttpManager.logPayExceptionEvent(purchaseHistoryRecord.getOriginalJson());
                                    }
                                });
                            } else {
                                SDKLog.d(TAG, "consume without sp");
                                // Without a stored payload there is nothing to send to the server,
                                // so the purchase is consumed directly.
                                consumePurchase(purchase, consumeImmediately);
                            }
                        } else {
                            Log.i(TAG, " purchase notOK :" + purchase.getPurchaseState() + "/" + purchase.getSkus() + " " + new Date(purchase.getPurchaseTime()).toGMTString() + " /isAcknowledged:" + purchase.isAcknowledged());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Queries owned in-app purchases and sends each unacknowledged one to doOrderRepair. Only
     * purchaseId (set to the product id), the purchase JSON and the signature are filled on the
     * bean here.
     */
    private void doRepairFromGooglePurchaseList(boolean isNeedShowMultipleHint) {
        //对谷歌购买列表中未确认的商品进行补单
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                Log.i(TAG, "onQueryPurchasesResponse " + purchases.size());
                // An empty list ends the scan; the response code is not checked before the list is
                // used.
                if (purchases.size() <= 0) {
                    return;
                }
                // The try wraps the whole loop, so a JSON error on one purchase stops the scan of
                // the purchases after it.
                try {
                    for (Purchase purchase : purchases) {
                        Log.i(TAG, "onQueryPurchasesResponse " + purchase.getOriginalJson());
                        // Acknowledged purchases are skipped; only unacknowledged ones go to the
                        // server for repair.
                        if (!purchase.isAcknowledged()) {
                            PayNotifyBean payNotifyBean = new PayNotifyBean();
                            JSONObject json = new JSONObject(purchase.getOriginalJson());
                            String productId = json.getString("productId");
                            payNotifyBean.setPurchaseId(productId);
                            payNotifyBean.setPurchaseData(purchase.getOriginalJson());
                            payNotifyBean.setDataSignature(purchase.getSignature());
                            doOrderRepair(payNotifyBean, new GoogleOrderRepairListener() {
                                @Override
                                public void onSuccess() {
                                    Log.i(TAG, "doRepairFromGooglePurchaseList " + purchase.getOrderId() + "  success");
                                }

                                @Override
                                public void onFailed() {
                                    Log.i(TAG, "doRepairFromGooglePurchaseList " + purchase.getOrderId() + " fail");
                                }

                                @Override
                                public void onOrderMultiple(JSONArray order_list, PayNotifyBean payNotify) {
                                    // On a multiple-order reply, looks up the product's details so
                                    // the saved record can show a name and price to the game.
                                    Log.i(TAG, "doRepairFromGooglePurchaseList " + purchase.getOrderId() + "multiple");
                                    ImmutableList productList = ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(productId)
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build());
                                    QueryProductDetailsParams queryProductDetailsParams =
                                            QueryProductDetailsParams.newBuilder()
                                                    .setProductList(productList)
                                                    .build();
                                    //查询商品详情，补全补单信息
                                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult1, productDetailsList) -> {
                                        // Overwrites purchaseId, which held the product id, with
                                        // the Google order id, and sets the time from the purchase
                                        // itself.
                                        payNotify.setOrderTime(purchase.getPurchaseTime());//补单统一用支付成功的时间
                                        payNotify.setPurchaseId(purchase.getOrderId());//补单用谷歌订单号
                                        // When no details come back, the record is still saved,
                                        // just without name and price.
                                        if (productDetailsList.size() > 0) {
                                            payNotify.setProductName(productDetailsList.get(0).getTitle());
                                            payNotify.setProductPrice(productDetailsList.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice());
                                        }
                                        SerializeUtils.getInstance().savePayNotify(payNotify);//有补就保存起来供游戏显示
                                    });


                                    //展示弹窗
                                    if (isNeedShowMultipleHint) {
                                        OrderRepairDialog orderRepairDialog = new OrderRepairDialog(GMSDK.getActivity());
                                        orderRepairDialog.setTitleMsg(R.string.gm_repair_order).setHint(R.string.gm_repair_tip).setBtnOkText(R.string.gm_turn_order_repair).setBtnOkOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                GMSDK.showOrderRepair();
                                                orderRepairDialog.dismiss();
                                            }
                                        }).show();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "doRepairFromGooglePurchaseList ", e);
                }
            }
        });
    }

    /**
     * 校验签名
     *
     * @param signedData
     * @param signature
     * @return
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Returns the result of Security.verifyPurchase with the key read at class initialisation;
        // consumePurchase uses it to decide whether cleanup and retry run.
        return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
    }


    /**
     * 调用购买逻辑
     *
     * @param productId 商品id
     */
    public static void doPay(String productId) {
        // Static: looks up details for the single product id and, for each detail returned,
        // launches the billing flow. The purchase result arrives later in the listener set in
        // initGoogleBilling.
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        //查询商品详情后调起支付
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode());
            //检查返回的商品详情是否为空
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Only one product is requested, so this loop normally runs once; an empty list or
                // a failed query is only logged.
                if (productDetailsList.size() > 0) {
                    for (int i = 0; i < productDetailsList.size(); i++) {
                        // For INAPP products the one-time offer supplies the formatted price and
                        // currency code; the currency is stored in Config for the wishlist event
                        // in doPostPaySucc.
                        String price = productDetailsList.get(i).getOneTimePurchaseOfferDetails().getFormattedPrice();
                        String priceCurrency = productDetailsList.get(i).getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        Log.i(TAG, "price=" + price + "priceCurrency=" + priceCurrency);
                        Config.getInstance().setPayCurrency(priceCurrency);

                        //组装商品参数
                        ImmutableList productParamsList = ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(i)).build());
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productParamsList).build();
                        //调起支付
                        BillingResult launchResult = billingClient.launchBillingFlow(GMSDK.getActivity(), billingFlowParams);
                        // The formatted store price is recorded only when the flow launched;
                        // getOrderInfo must be non-null here.
                        if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Config.getInstance().getOrderInfo().setGooglePrice(price);
                            Log.i(TAG, "start google pay");
                        } else {
                            Log.i(TAG, "LaunchBillingFlow Fail,code=" + launchResult.getResponseCode());
                        }
                    }

                } else {
                    Log.i(TAG, "skuDetailsList is empty.");
                }
            } else {
                Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Sets both flags on this instance; isNeedOrderId is forwarded to PayInfoOrder.doPaySucc on
     * later purchases.
     */
    public void openDebugDropOrder(boolean isNeedOrderId) {
        isNeedDrop = true;
        this.isNeedOrderId = isNeedOrderId;
    }
}
