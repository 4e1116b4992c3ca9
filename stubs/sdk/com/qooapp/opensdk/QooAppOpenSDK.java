// Stand-in for the QooApp open SDK (QooAppOpenSDK), which is not served here.
// initialize() signs in a stand-in QooApp user whose id is made once per install and kept in
// SharedPreferences (file "standin_qooapp"). The store takes no payment: purchase() always answers
// unpaid. Unconsumed purchases exist only when a test adds one (addTestPurchase); restorePurchases
// lists them and consume removes them. Every answer is delivered on the main thread.
package com.qooapp.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class QooAppOpenSDK {

    private static final String TAG = "QooAppOpenSDK";
    private static final QooAppOpenSDK INSTANCE = new QooAppOpenSDK();
    private static final List<String[]> PURCHASES = new ArrayList<>(); // {purchase_id, token, product_id}

    private volatile String userId;

    private QooAppOpenSDK() {
    }

    public static QooAppOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void initialize(QooAppCallback callback, Activity activity) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("standin_qooapp", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("user_id", id).commit();
        }
        INSTANCE.userId = id;
        Log.i(TAG, "signed in user " + id);
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", id);
            data.put("name", "QooApp user " + id);
            data.put("avatar", "");
            data.put("is_anonymous", false);
            answer(callback, true, new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            answer(callback, false, e.toString());
        }
    }

    public void logout(QooAppCallback callback, Activity activity) {
        String id = userId;
        if (id == null) {
            answer(callback, false, "not signed in");
            return;
        }
        userId = null;
        Log.i(TAG, "signed out user " + id);
        answer(callback, true, "{\"data\":{\"user_id\":" + JSONObject.quote(id) + "}}");
    }

    public void restorePurchases(QooAppCallback callback) {
        if (userId == null) {
            answer(callback, false, "not signed in");
            return;
        }
        try {
            JSONArray list = new JSONArray();
            synchronized (PURCHASES) {
                for (String[] p : PURCHASES) {
                    list.put(new JSONObject().put("purchase_id", p[0]).put("token", p[1]).put("product_id", p[2]));
                }
            }
            answer(callback, true, new JSONObject().put("data", list).toString());
        } catch (JSONException e) {
            answer(callback, false, e.toString());
        }
    }

    public void consume(QooAppCallback callback, String purchaseId, String token) {
        synchronized (PURCHASES) {
            for (Iterator<String[]> it = PURCHASES.iterator(); it.hasNext(); ) {
                String[] p = it.next();
                if (p[0].equals(purchaseId) && p[1].equals(token)) {
                    it.remove();
                    Log.i(TAG, "consumed " + purchaseId);
                    answer(callback, true, "{\"data\":{\"purchase_id\":" + JSONObject.quote(purchaseId) + "}}");
                    return;
                }
            }
        }
        answer(callback, false, "no unconsumed purchase " + purchaseId);
    }

    public void closePaymentUI() {
        Log.i(TAG, "closePaymentUI");
    }

    /** The stand-in store takes no payment, so every purchase ends unpaid. */
    public void purchase(QooAppCallback callback, Activity activity, String productId, String cpOrderId, String developerPayload) {
        Log.i(TAG, "purchase " + productId + " " + cpOrderId + " " + developerPayload);
        answer(callback, false, "unpaid: the QooApp stand-in takes no payment for " + productId);
    }

    /** Test only: holds an unconsumed purchase of productId, as if it had been paid. Returns its purchase id. */
    public static String addTestPurchase(String productId) {
        String[] p = {"qoo-" + UUID.randomUUID(), UUID.randomUUID().toString(), productId};
        synchronized (PURCHASES) {
            PURCHASES.add(p);
        }
        return p[0];
    }

    private static void answer(final QooAppCallback callback, final boolean success, final String response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
