/*
 * Reports ad revenue from Google Mobile Ads paid events. Each AdValue is converted from micros to
 * USD, logged to Firebase Analytics as one impression, and added to two running totals kept in
 * separate SharedPreferences files. When a total reaches 0.01 USD it is sent as one event, to
 * Firebase for the first total and to AppsFlyer for the second, and then reset to zero; a smaller
 * total is saved for the next call. GMSDK must already hold its application and activity, and any
 * exception ends the call without reaching the caller.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.global.sdk.GMSDK;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AdDataReportUtil {

    private static final String TAG = "AdDataReportUtil";

    /**
     * Created from GMSDK's application by the getters below on first access and reused after that;
     * each file holds one running total.
     */
    private static SharedPreferences taichiPref;
    private static SharedPreferences afPref;

    private static SharedPreferences getSharedPreferences(){
        if (null == taichiPref){
            taichiPref = GMSDK.getApplication().getSharedPreferences("TaichiTroasCache",Context.MODE_PRIVATE);
        }
        return taichiPref;
    }

    private static SharedPreferences getAfPref(){
        if (null == afPref){
            afPref = GMSDK.getApplication().getSharedPreferences("AfPrefCache",Context.MODE_PRIVATE);
        }
        return afPref;
    }

    public static void upLoad(AdValue adValue) {
        try {
            //单位为USD
            double value = adValue.getValueMicros() / 1000000.0;
            //上传上报
            Bundle params = new Bundle();
            params.putDouble("value", value);
            params.putString("currency", "USD");
            String precisionType = "";
            // Turns the AdValue precision constant into its name for the event; any value outside
            // the four known constants is sent as "Invalid".
            switch (adValue.getPrecisionType()) {
                case AdValue.PrecisionType.UNKNOWN:
                    precisionType = "UNKNOWN";
                    break;
                case AdValue.PrecisionType.ESTIMATED:
                    precisionType = "ESTIMATED";
                    break;
                case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                    precisionType = "PUBLISHER_PROVIDED";
                    break;
                case AdValue.PrecisionType.PRECISE:
                    precisionType = "PRECISE";
                    break;
                default:
                    precisionType = "Invalid";
            }
            params.putString("precisionType", precisionType);
            FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("Ad_Impression_Revenue", params);

            // Adds this impression to the stored remainder. For example, 4000 micros gives 0.004;
            // with 0.007 stored, the total 0.011 passes the 0.01 check, is logged, and the store
            // is reset to 0. With 0.003 stored, the 0.007 total is only saved. The sum is cast to
            // float because that is the type kept in preferences.
            float total = (float) (value + getSharedPreferences().getFloat("TaichiTroasCache", 0f));
            final SharedPreferences.Editor editor = getSharedPreferences().edit();
            if (total >= 0.01){
                Bundle totalParams = new Bundle();
                totalParams.putDouble("value", total);
                totalParams.putString("currency", "USD");
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("Total_Ads_Revenue_001", totalParams);
                editor.putFloat("TaichiTroasCache", 0f);
            } else {
                editor.putFloat("TaichiTroasCache", total);
            }
            // commit writes synchronously, so the next call reads the updated remainder.
            editor.commit();

            float afTotal = (float) (value + getAfPref().getFloat("value", 0f));
            final SharedPreferences.Editor afEditor = getAfPref().edit();
            if (afTotal >= 0.01){
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", (double) afTotal);
                eventValue.put("af_currency", "USD");
                //上传至AF
                AppsFlyerLib.getInstance().logEvent(GMSDK.getActivity(), "af_ad_revenue", eventValue, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSuccess");
                    }
                    @Override
                    public void onError(int i, String s) {
                        Log.d(TAG, "--" + s);
                    }
                });
                // The remainder is reset as soon as the event is handed to AppsFlyer, whatever the
                // callback later reports.
                afEditor.putFloat("value", 0f);
            } else {
                afEditor.putFloat("value", afTotal);
            }
            afEditor.commit();
        } catch (Exception e) {
        }
    }
}
