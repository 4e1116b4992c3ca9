package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.model.DeviceAccountInfo;
import com.global.sdk.ui.BaseActivity;
import com.global.sdk.util.ConfigManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.qooapp.opensdk.QooAppOpenSDK;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import standin.backend.BackendServer;

/** Login and the SDK screens' base, through the run command's Session. */
public class LoginTest extends AppTest {

    private static String url() {
        // null while no game view has been loaded.
        return EgretNativeAndroid.getLast() == null ? null : EgretNativeAndroid.getLast().getUrl();
    }

    private static Activity top() {
        return BaseActivity.CURRENT_ACTIVITY;
    }

    private static String uid() {
        return Config.getInstance().getmUser().getUid();
    }

    /** A first start makes a guest account and loads the game; a second logs in by token; a refused token shows the login screen's error. */
    @Test
    public void fastLoginThenTokenLogin() throws Exception {
        boot(false);
        String first = url();
        String user = uid();
        // The URL must carry accessToken, this uid, mobileLang, mobileVer=1 and timeZone, in that
        // order.
        assertTrue(first, first.matches(".*accessToken=\\w+&uid=" + user + "&mobileLang=[\\w-]+&mobileVer=1&timeZone=.+"));
        assertTrue(signedUp());
        assertEquals(Config.getInstance().getAd(), FirebaseCrashlytics.getInstance().getCustomKeys().get("gaid"));
        assertEquals(user, FirebaseCrashlytics.getInstance().getUserId());
        assertNotNull("FCM token pushed", Config.getInstance().getFcmToken());
        // A restart keeps the data: no new sign_up, the same uid and the same game URL.
        boot(true);
        assertFalse(signedUp());
        assertEquals(user, uid());
        assertEquals(first, url());
        // With tokens refused, the restart lands on the login screen with its error shown and no
        // game URL.
        BackendServer.refuseTokens(true);
        seen(boot(true), "screen NewLoginActivity");
        assertEquals(View.VISIBLE, top().findViewById(R.id.tv_login_error).getVisibility());
        assertNull(url());
    }

    /** A network failure opens the login screen with a way back; back sends 111, whose button reopens it. */
    @Test
    public void networkFailureBackAndGuestLogin() throws Exception {
        boot(false);
        // Only the next token_login call fails.
        BackendServer.failNext("token_login");
        seen(boot(true), "screen NewLoginActivity");
        // Back here leaves without the exit dialog, and no SDK screen stays on top.
        assertFalse(play("back", "wait 500").contains("dialog GameExitDialog"));
        assertNull(top());
        seen(play("tap btn_qmxb_login", "wait 500"), "screen NewLoginActivity");
    }

    /** Not fast-login-only opens the login screen; back asks to exit; closeAll closes it (111); guest login ends in 113. */
    @Test
    public void loginScreenWhenNotFastLoginOnly() throws Exception {
        seen(boot(false, "ONLY_FAST_LOGIN=0"), "screen NewLoginActivity");
        seen(play("back"), "dialog GameExitDialog");
        play("back");
        // The screen is read after both backs; it must be the one closeAll then destroys.
        Activity login = top();
        // The closeAll broadcast uses BaseActivity's canonical name as its action.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BaseActivity.class.getCanonicalName()).putExtra("closeAll", 1));
        play("wait 500");
        assertTrue(login.isDestroyed());
        seen(play("tap btn_qmxb_login", "wait 500"), "screen NewLoginActivity");
        play("tap btn_login_guest", "wait 3000");
        assertNull(top());
        assertTrue(url().contains("&mobileLang="));
        seen(play("js doLogout", "wait 3000"), "screen NewLoginActivity");
    }

    /**
     * The accounts this device has used are listed with their roles, again when the screen is
     * reopened; a reused row of an account with no device number logs into no other; login per account.
     */
    @Test
    public void deviceAccounts() throws Exception {
        boot(false);
        play("js doSpot {\"spotType\":\"4\",\"extra\":{\"roleName\":\"Hero\",\"roleServer\":\"S1\",\"roleLevel\":\"9\",\"roleId\":\"r1\",\"zone\":\"1\"}}",
                "js doSpot {\"spotType\":\"4\",\"extra\":{\"roleName\":\"Mage\",\"roleServer\":\"S2\",\"roleLevel\":\"5\",\"roleId\":\"r2\",\"zone\":\"2\"}}", "wait 1000");
        String user = uid();
        BackendServer.setSetting("ONLY_FAST_LOGIN", "0");
        seen(boot(true), "screen NewLoginActivity");
        assertTrue(roleCount().startsWith("2"));
        // This entry carries only user_id, server name and role name.
        Config.getInstance().getDeviceInfoList().add(new Gson().fromJson("{\"user_id\":\"42\",\"server_name\":\"S9\",\"role_name\":\"Old\"}", DeviceAccountInfo.class));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BaseActivity.class.getCanonicalName()).putExtra("closeAll", 1));
        seen(play("wait 500", "tap btn_qmxb_login", "wait 500"), "screen NewLoginActivity");
        assertTrue("roles kept when reopened", roleCount().startsWith("2"));
        ListView accounts = top().findViewById(R.id.item_user_device_account_role_info);
        // Row 0's view is handed back as the convert view for row 1. Clicking login on that reused
        // row must not log in, so a screen stays on top.
        View row = accounts.getAdapter().getView(0, null, accounts);
        accounts.getAdapter().getView(1, row, accounts).findViewById(R.id.item_new_login_account_list_tv_login).performClick();
        play("wait 2000");
        assertNotNull("no login through the reused row", top());
        View roles = top().findViewById(R.id.item_new_login_account_list_ll_role_info);
        play("tap item_new_login_account_list_ll_expand");
        assertEquals(View.VISIBLE, roles.getVisibility());
        assertEquals("Mage", ((TextView) top().findViewById(R.id.tv_role_name)).getText().toString());
        // Login from this account's own row goes through and keeps the same uid.
        play("tap item_new_login_account_list_tv_login", "wait 3000");
        assertNull(top());
        assertEquals(user, uid());
        assertTrue(url().contains("&mobileLang="));
    }

    /** A test game URL takes the place of the server's, with its accessToken; a closed account loads no game. */
    @Test
    public void testGameUrlAndClosedAccount() throws Exception {
        bootWithConfig("gameurl_test", "http://127.0.0.1:18080/test/index.html");
        assertTrue(url(), url().matches("http://127.0.0.1:18080/test/index.html\\?accessToken=\\w+&mobileLang=.*"));
        // A fresh Session gives a clean start for the closed-account boot.
        app.close();
        app = new Session();
        boot(false, "CLOSED=1");
        play("tap btn_login_guest", "wait 3000");
        // close_type "1" marks the closed account; no game URL is loaded for it.
        assertEquals("1", Config.getInstance().getmUser().getClose_type());
        assertNull(url());
    }

    /** The qoo channel logs in through QooApp and consumes restored purchases; relogin gives 115; bind and co. give 1101. */
    @Test
    public void qooChannel() throws Exception {
        // The purchase exists before boot. After the qoo login its id is gone from PURCHASES, so
        // it was consumed.
        String purchase = QooAppOpenSDK.addTestPurchase("gem_1");
        bootWithConfig("qoo_confirm", "1");
        String user = uid();
        assertEquals("qoo", Config.getInstance().getmUser().getLoginType());
        assertTrue(url().contains("&mobileLang="));
        assertTrue(ReflectionHelpers.<List<String[]>>getStaticField(QooAppOpenSDK.class, "PURCHASES").stream().noneMatch(p -> p[0].equals(purchase)));
        List<Integer> codes = record();
        List<String> lines = play("js doReLogin", "wait 3000", "js doBind", "js doQuery", "js doPurchaseList", "wait 500");
        GMSDK.checkRegistrationType();
        play("wait 500");
        seen(lines, "game doQueryDone 0");
        // The list fixes both which codes are sent and their order.
        assertEquals(List.of(115, 113, 1101, 603, 1101, 1101, 1101), codes);
        assertEquals(user, uid());
    }

    /** Starts the app (restart: keeps its data and backend) and returns what it printed in its first 3 s. */
    private List<String> boot(boolean restart, String... settings) throws Exception {
        // The count is taken before booting, so the returned lines start with this boot.
        int from = app.lines().size();
        if (restart) {
            app.restart();
        } else {
            app.start(settings);
        }
        play("wait 3000");
        return new ArrayList<>(app.lines().subList(from, app.lines().size()));
    }

    /** Starts the app as if its config asset held key (tag_attribute) = value: init is held back until the value is in. */
    @SuppressWarnings("unchecked")
    private void bootWithConfig(String key, String value) throws Exception {
        // With ipinfo refused, init stops, so the config can be changed before initMainActivity
        // reruns it.
        boot(false, "IPINFO_STATUS=false");
        BackendServer.setSetting("IPINFO_STATUS", "true");
        ConfigManager.getInstance().getValue("qoo", "confirm");
        ((Map<String, String>) ReflectionHelpers.getField(ConfigManager.getInstance(), "configMap")).put(key, value);
        GMSDK.initMainActivity(GMSDK.getActivity());
        play("wait 3000");
    }

    private static String roleCount() {
        return ((TextView) top().findViewById(R.id.item_new_login_account_list_tv_chracters)).getText().toString();
    }

    private static boolean signedUp() {
        return FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name.equals("sign_up"));
    }

    /** Records the codes the SDK sends the game, passing them on. */
    private static List<Integer> record() {
        List<Integer> codes = new ArrayList<>();
        // The game's own callback is kept so each recorded code is still passed on.
        GMCallback game = ReflectionHelpers.getField(CallBackManager.getInstance(), "callback");
        CallBackManager.getInstance().setCallback(msg -> {
            codes.add(msg.what);
            game.onCallBack(msg);
        });
        return codes;
    }
}
