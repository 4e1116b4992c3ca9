package com.galrerix.tw;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.global.sdk.GMSDK;

/**
 * The app's start: Android creates it before any screen and it initialises the global SDK.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The manifest's FacebookInitProvider does this on a device; a host that starts no
        // providers (Robolectric) needs it here for AppEventsLogger. A second call does nothing.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Application.onCreate runs once per process, before any Activity exists, so GMSDK is
        // given the Application itself.
        GMSDK.initApplication(this);
        // The SDK's events go to AppsFlyerLib.logEvent, which refuses them until it is started.
        AppsFlyerLib.getInstance().init(getString(com.global.sdk.R.string.appsflyer_dev_key), null, this);
        // Tracking starts with the Application, so it covers the whole app and not one screen.
        AppsFlyerLib.getInstance().start(this);
    }
}
