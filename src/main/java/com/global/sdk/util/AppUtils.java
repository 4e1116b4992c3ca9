/*
 * Reads the app's own versionCode from PackageManager, logging and returning 0 when its package
 * info cannot be found.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gm88.gmutils.SDKLog;

public class AppUtils {

    /** The app's versionCode, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Logs with the stack trace before the fallback value.
            SDKLog.e("AppUtils", "no package info", e);
            return 0;
        }
    }
}
