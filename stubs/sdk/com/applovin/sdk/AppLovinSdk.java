// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which is not served here.
// The SDK key comes from the manifest meta-data "applovin.sdk.key"; initialize() marks the
// stand-in ready and answers the listener, if any, on the main thread. No ads are served.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkInitializationConfiguration configuration);
    }

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public String getSdkKey() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("applovin.sdk.key") != null) {
                return info.metaData.getString("applovin.sdk.key");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        return "";
    }

    public void initialize(final AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "initialized with sdk key \"" + configuration.getSdkKey() + "\"");
                if (listener != null) {
                    listener.onSdkInitialized(configuration);
                }
            }
        });
    }
}
