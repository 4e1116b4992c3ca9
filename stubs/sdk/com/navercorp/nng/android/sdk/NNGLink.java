// Stand-in for the Naver Game SDK's NNGLink (the Naver Game lounge), which is not served here.
// initModule records the cafe and client values and runs the SDK's WebContentsDebugEnabler;
// startHome records that the lounge home was asked for and logs it, showing nothing.
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.util.Log;

public class NNGLink {

    private static final String TAG = "NNGLink";

    private static volatile String cafeId;
    private static volatile String clientId;
    private static volatile String clientSecret;
    private static volatile int homeShownCount;

    public static void initModule(Activity activity, String loungeCafeId, String loungeClientId, String loungeClientSecret) {
        cafeId = loungeCafeId;
        clientId = loungeClientId;
        clientSecret = loungeClientSecret;
        WebContentsDebugEnabler.INSTANCE.invoke();
        Log.i(TAG, "initModule cafe " + loungeCafeId + " client " + loungeClientId);
    }

    public static void startHome(Activity activity) {
        if (cafeId == null) {
            Log.w(TAG, "startHome before initModule");
        }
        homeShownCount++;
        Log.i(TAG, "startHome cafe " + cafeId);
    }

    public static boolean isInitialized() {
        return cafeId != null;
    }

    public static String getCafeId() {
        return cafeId;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static int getHomeShownCount() {
        return homeShownCount;
    }
}
