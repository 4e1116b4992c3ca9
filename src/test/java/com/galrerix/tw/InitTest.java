package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.manager.FileUserInfoManager;
import com.global.sdk.manager.LoginManager;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.HeartLinkCount;
import com.global.sdk.util.SharedPreferencesUtil;
import com.gm.wzsgdcz.sdk.model.User;
import com.google.gson.Gson;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import net.aihelp.init.AIHelpSupport;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import standin.backend.BackendServer;

/** SDK init, the heartbeat's start (its stop: ScreensTest) and ConfigManager's reading, through the run command's Session. */
public class InitTest extends AppTest {

    /** Whether the SDK sent callback 100 (init done) to the game's callback; CallBackManager logs each code it sends. */
    private static boolean sent100() {
        // The trailing space in the prefix keeps longer codes that start with 100, such as 1001,
        // from counting as code 100.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallBackManager")) {
            if (item.msg.startsWith("makeCallBack 100 ")) {
                return true;
            }
        }
        return false;
    }

    /** A non-KR ipinfo answer uses GMConfig.xml, sets overSeaIp, starts AIHelp and billing, sends 100, and login loads the game. */
    @Test
    public void nonKrInitReachesLogin() throws Exception {
        app.start();
        // The checks below read state that init and login set during this wait.
        play("wait 3000");
        assertTrue(sent100());
        assertEquals("GMConfig.xml", ConfigManager.getInstance().getConfigName());
        assertTrue(Config.getInstance().isOverSeaIp());
        assertTrue(AIHelpSupport.isInitialized());
        // Reflection reads the static field directly, because the test has no other handle on the
        // billing client.
        BillingClient billing = ReflectionHelpers.getStaticField(GooglePayManager.class, "billingClient");
        assertTrue(billing.isReady());
        assertNotNull("heartbeat", ReflectionHelpers.getStaticField(HeartLinkCount.class, "executor"));
        assertNotNull(Config.getInstance().getmUser());
        assertNotNull(EgretNativeAndroid.getLast());
        seen(play("js doGetVersion"), "game doGetVersionDone 1");
    }

    /** A KR answer reads GMConfig_kr.xml (cafe values, Naver for a Korean device), no AIHelp, and still logs in. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko-rKR")
    public void krUsesKoreanConfig() throws Exception {
        // The KR country from ipinfo and the ko-rKR qualifier together lead to the Korean config
        // and the Naver values.
        app.start("IPINFO_COUNTRY=KR");
        play("wait 3000");
        assertEquals("GMConfig_kr.xml", ConfigManager.getInstance().getConfigName());
        assertEquals("1000001", ConfigManager.getInstance().getCafe_id());
        assertFalse(Config.getInstance().isOverSeaIp());
        assertFalse(AIHelpSupport.isInitialized());
        assertNotNull(EgretNativeAndroid.getLast());
    }

    /** Error paths: ipinfo status "false", then an answer with no country: init stops, no 100, no login (no userid in events). */
    @Test
    public void ipinfoRefusedOrNoCountryStopsInit() throws Exception {
        app.start("IPINFO_STATUS=false");
        assertInitStopped();
        // Settings outlive a restart, so this first flips the status back to true and then removes
        // the country, and the second pass takes the no-country branch.
        BackendServer.setSetting("IPINFO_STATUS", "true");
        BackendServer.setSetting("IPINFO_COUNTRY", "none");
        app.restart();
        assertInitStopped();
    }

    private void assertInitStopped() {
        play("wait 3000");
        assertFalse(sent100());
        // Even for a null map a map comes back; without a key userid in it, no user was logged in.
        assertFalse(AfFbEvent.addCommonParam((Map<String, Object>) null).containsKey("userid"));
        assertNull(Config.getInstance().getmUser());
        assertNull(EgretNativeAndroid.getLast());
        assertNull(ReflectionHelpers.getStaticField(HeartLinkCount.class, "executor"));
    }

    /** Accounts kept the old way move to the file store at the first start, so login is by that account's token. */
    @Test
    public void oldAccountsMoveToTheFileStore() throws Exception {
        app.start();
        play("wait 3000");
        User user = FileUserInfoManager.getInstance().getLastUser();
        // assertTrue fails the test if the file store was never written. Deleting it makes the
        // restart rebuild accounts from the old preference list alone.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gm_users.json").delete());
        SharedPreferencesUtil.saveString("gm_user_list", new Gson().toJson(Collections.singletonList(user)));
        SharedPreferencesUtil.saveBoolean("gm_account_copy_new", true);
        // Logs are cleared so the doTokenLogin check sees only the restart.
        ShadowLog.clear();
        app.restart();
        play("wait 3000");
        // After the move the old key holds "", not null.
        assertEquals("", SharedPreferencesUtil.getString("gm_user_list", null));
        assertEquals(user.getUid(), FileUserInfoManager.getInstance().getLastUser().getUid());
        assertTrue(ShadowLog.getLogsForTag("LoginManager").toString().contains("doTokenLogin"));
    }

    /** Config values by tag and attribute, channel and auto-test from the APK, derived URLs; events' common params; dates. */
    @Test
    public void configManagerAndCommonParams() throws Exception {
        app.start();
        play("wait 3000");
        ConfigManager cm = ConfigManager.getInstance();
        // The attribute " url " has spaces around it and still finds url. An unknown attribute
        // gives null, and a null tag gives "".
        assertEquals("http://127.0.0.1:18080", cm.getValue("host", " url "));
        assertNull(cm.getValue("host", "nothing"));
        assertEquals("", cm.getValue(null, "url"));
        assertEquals("1001", cm.getGameid());
        assertEquals("standin_consumer_key", cm.getComsumerkey());
        assertFalse(cm.isTestStatus());
        assertEquals("-0", cm.getChannel());
        assertFalse(ConfigManager.autoTestMode(RuntimeEnvironment.getApplication()));
        assertEquals("ws://127.0.0.1:18080/chat", cm.getUrl_ws());
        assertEquals("http://127.0.0.1:18080/ticket", cm.getUrl_host_feedback());
        assertEquals("http://127.0.0.1:18080/api/index.php", cm.getUrl_host());
        assertEquals("http://127.0.0.1:18080/paynotify-notify-0.html", cm.getPay_host());
        Map<String, Object> after = AfFbEvent.addCommonParam(new HashMap<String, Object>());
        assertEquals("v2.0", after.get("sdk_version"));
        assertEquals("1", after.get("publish_id"));
        assertEquals(Config.getInstance().getmUser().getUid(), after.get("userid"));
        // 86400000 ms is 24 × 60 × 60 × 1000, one day between the two dates.
        assertEquals(86400000L, LoginManager.getStringToDate("2024-01-02", "yyyy-MM-dd")
                - LoginManager.getStringToDate("2024-01-01", "yyyy-MM-dd"));
        // A date that does not parse yields about the current time, within 5 s.
        assertTrue(Math.abs(LoginManager.getStringToDate("bad", "yyyy-MM-dd") - System.currentTimeMillis()) < 5000);
    }
}
