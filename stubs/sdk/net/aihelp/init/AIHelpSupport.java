// Stand-in for the AIHelp customer-service SDK (net.aihelp), which is not served here.
// init() keeps the app's AIHelp domain, app id and key (all three are needed); show() records that
// the service window was asked for and logs it, drawing nothing; updateUserInfo() keeps the user.
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

public class AIHelpSupport {

    private static final String TAG = "AIHelpSupport";

    private static volatile String domain;
    private static volatile String appId;
    private static volatile boolean initialized;
    private static volatile int showCount;
    private static volatile String userId;
    private static volatile String userName;
    private static volatile String userData;

    public static void init(Context context, String aiHelpDomain, String aiHelpAppId, String aiHelpAppKey) {
        if (isEmpty(aiHelpDomain) || isEmpty(aiHelpAppId) || isEmpty(aiHelpAppKey)) {
            Log.e(TAG, "init failed: domain, app id and app key are all needed");
            return;
        }
        domain = aiHelpDomain;
        appId = aiHelpAppId;
        initialized = true;
        Log.i(TAG, "init " + aiHelpDomain + " " + aiHelpAppId);
    }

    /** Opens the customer-service conversation; does nothing before a successful init. */
    public static void show() {
        if (!initialized) {
            Log.e(TAG, "show: not initialized");
            return;
        }
        showCount++;
        Log.i(TAG, "customer service shown (" + domain + "/" + appId + ") for user " + userId + " " + userName + " " + userData);
    }

    public static void updateUserInfo(String id, String name, String customData) {
        userId = id;
        userName = name;
        userData = customData;
        Log.i(TAG, "updateUserInfo " + id + " " + name + " " + customData);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int getShowCount() {
        return showCount;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserData() {
        return userData;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
