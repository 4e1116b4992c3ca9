package com.global.sdk.manager;

import android.app.Activity;

import com.global.sdk.base.Config;
import com.global.sdk.util.ConfigManager;
import com.gm88.gmutils.SDKLog;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI customer service (AIHelp), set up with the config's aihelp domain, appId and appKey. Only the
 * international config initializes it; the customer service opens only after that init.
 */
public class AiHelpManager {

    private static final String TAG = "AiHelpManager";

    /**
     * Must run before openCustomer or updateUserInfo. The domain and appId are logged, but the
     * appKey is not.
     */
    public static void init(Activity activity) {
        ConfigManager config = ConfigManager.getInstance();
        SDKLog.d(TAG, "init " + config.getAihelpDomain() + " " + config.getAihelpAppId());
        AIHelpSupport.init(activity, config.getAihelpDomain(), config.getAihelpAppId(), config.getAihelpAppkey());
    }

    public static void openCustomer() {
        AIHelpSupport.show();
    }

    /**
     * The role becomes the AIHelp user; its server and zone, and the SDK uid when logged in, go
     * along as custom data.
     */
    public static void updateUserInfo(String roleId, String roleServer, String roleName, String zone, String serverId, String zoneName) {
        // JSONObject.put with a null value leaves the key out, so missing role fields are simply
        // absent.
        JSONObject data = new JSONObject();
        try {
            data.put("roleServer", roleServer);
            data.put("zone", zone);
            data.put("serverId", serverId);
            data.put("zoneName", zoneName);
            // uid is added only while a user is logged in.
            if (Config.getInstance().getmUser() != null) {
                data.put("uid", Config.getInstance().getmUser().getUid());
            }
        } catch (JSONException e) {
            SDKLog.e(TAG, "updateUserInfo", e);
        }
        // Sent even if building the data stopped part way. roleId is what AIHelp uses as the user
        // id.
        AIHelpSupport.updateUserInfo(roleId, roleName, data.toString());
    }
}
