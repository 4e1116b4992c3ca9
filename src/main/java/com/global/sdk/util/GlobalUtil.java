package com.global.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimeZone;

public class GlobalUtil {

    /** The default time zone's raw offset in whole hours, e.g. "8", "-5", "0". */
    public static String getCurrentTimeZone() {
        // The raw offset ignores daylight saving, and the integer division truncates toward zero:
        // +5:30 (19800000 ms) gives "5", -3:30 gives "-3".
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    /**
     * True when the activity is gone or finishing, or the app's process is not in the foreground
     * (no screen of the app is visible to the user).
     */
    public static boolean isBackground(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (activity.getPackageName().equals(info.processName)) {
                    // Only the process named like the package decides; the app's other processes
                    // have other names.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A null process list or no matching process counts as background.
        return true;
    }
}
