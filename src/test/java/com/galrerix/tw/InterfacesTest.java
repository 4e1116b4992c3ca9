package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import com.android.billingclient.api.BillingClient;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.util.SharedPreferencesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.navercorp.nng.android.sdk.NNGLink;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import net.aihelp.init.AIHelpSupport;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.backend.BackendServer;

/** The game's interfaces and the SDK calls a game makes itself. */
public class InterfacesTest extends AppTest {

    /**
     * Names of all Firebase events logged so far, in logging order, so an index found here also
     * indexes FirebaseAnalytics.getLoggedEvents().
     */
    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getLoggedEvents()) {
            names.add(e.name);
        }
        return names;
    }

    /**
     * Any shown dialog that is still showing counts as the loading screen, since the checks below
     * need no other dialog.
     */
    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void repliesAndLoadingEnd() throws Exception {
        // Shanghai is UTC+8, which is why doTimeZone must answer 8; the finally block puts the old
        // default back for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            app.start();
            boolean[] agreed = {false};
            // A one-element array lets the lambda set a flag that the test reads later.
            GMSDK.setAgreementBack(() -> agreed[0] = true);
            List<String> lines = play("wait 3000", "js doGetToken", "js doGetVersion", "js doLanguage", "js doTimeZone",
                    "js doDeviceInfo", "js setPasteboard invite-42", "js doShowNoLimitPay");
            assertEquals("game doGetTokenDone " + Config.getInstance().getmUser().getToken(), seen(lines, "game doGetTokenDone"));
            seen(lines, "game doGetVersionDone 1");
            seen(lines, "game doLanguageDone {\"language\":\"en-US\"}");
            seen(lines, "game doTimeZoneDone 8");
            seen(lines, "game doDeviceInfoDone {\"deviceId\":\"" + Config.getInstance().getAd() + "\",\"system\":");
            seen(lines, "game doShowNoLimitPayDone {\"status\":\"0\"}");
            ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("invite-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

            // Loading is still up 500 ms after doCancelLoading and the agreement callback has not
            // run; by 1200 ms the dialog is gone and the callback has fired.
            assertTrue(loadingShown());
            play("js doCancelLoading", "wait 500");
            assertTrue("loading ends after 1 s, not at once", loadingShown() && !agreed[0]);
            play("wait 700");
            assertFalse(loadingShown());
            assertTrue(agreed[0]);
            // No Naver home is shown on this non-Korean start.
            assertEquals(0, NNGLink.getHomeShownCount());

            // a game URL without a token: no reply
            CallBackManager.makeCallBack(113, "http://127.0.0.1:18080/game/index.html?uid=1");
            lines = play("wait 500", "js doGetToken");
            assertFalse(lines.toString(), lines.toString().contains("doGetTokenDone"));

            // With ENABLE_NO_LIMIT_PAY set to 1 and a restart, the same call answers status "1"
            // instead of "0".
            BackendServer.setSetting("ENABLE_NO_LIMIT_PAY", "1");
            app.restart();
            seen(play("wait 3000", "js doShowNoLimitPay"), "game doShowNoLimitPayDone {\"status\":\"1\"}");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eventsOfTheGame() throws Exception {
        app.start();
        // One event comes from the game's js call; the rest come from direct GMSDK calls in the
        // order below.
        play("wait 3000", "js doEventInfo level_3_achieved");
        GMSDK.doGameStartLoading();
        GMSDK.doGameEndLoading(12);
        GMSDK.doGameCoin(0, "gem", 5);
        GMSDK.doGameCoin(1, "gem", 2);
        // Type 0 gives earn_virtual_currency and type 1 gives spend_virtual_currency. Type 7 adds
        // nothing, because the expected tail ends at spend_virtual_currency.
        GMSDK.doGameCoin(7, "gem", 1);
        List<String> names = events();
        assertEquals(List.of("level_3_achieved", "start_game_loading", "end_game_loading",
                "earn_virtual_currency", "spend_virtual_currency"), names.subList(names.indexOf("level_3_achieved"), names.size()));
        // The index taken from events() is valid here because both lists keep the same order.
        FirebaseAnalytics.Event gain = FirebaseAnalytics.getLoggedEvents().get(names.indexOf("earn_virtual_currency"));
        assertEquals(5, gain.params.getInt("value"));
        assertEquals(Config.getInstance().getmUser().getUid(), gain.params.getString("userid"));
    }

    @Test
    public void translation() throws Exception {
        app.start();
        // The reply's targetText is the source text prefixed with the device language, and extra
        // is echoed back.
        List<String> lines = play("wait 3000", "js doTranslation {\"sourceText\":\"hello\",\"extra\":\"msg-9\"}", "wait 500");
        seen(lines, "game doTranslationDone {\"targetText\":\"[en-US] hello\",\"extra\":\"msg-9\",\"status\":true}");
        // One request has an empty sourceText and one has none. Between them exactly one reply or
        // error line must appear, and it ends with status false.
        lines = play("js doTranslation {\"sourceText\":\"\",\"extra\":\"msg-10\"}", "wait 500",
                "js doTranslation {\"sourceText\":\"hi\"}", "wait 500");
        assertTrue(lines.toString(), seen(lines, "game doTranslationDone").endsWith("\"status\":false}"));
        assertEquals(lines.toString(), 1, lines.stream().filter(l -> l.startsWith("game doTranslationDone") || l.startsWith("error")).count());
    }

    @Test
    public void spotTypes() throws Exception {
        app.start();
        String role = "\"roleName\":\"Ann\",\"roleServer\":\"s1\",\"roleId\":\"r1\",\"zone\":\"z1\"";
        // Role r1 goes through spot types 1 to 4, then role r2 gets type 4, r1 gets type 4 again,
        // and a type 3 with no extra must still print no error.
        List<String> lines = play("wait 3000",
                "js doSpot {\"spotType\":\"1\",\"extra\":{" + role + ",\"roleLevel\":\"1\"}}",
                "js doSpot {\"spotType\":\"2\",\"extra\":{" + role + ",\"roleLevel\":\"2\"}}",
                "js doSpot {\"spotType\":\"3\",\"extra\":{" + role + ",\"roleLevel\":\"3\"}}",
                "js doSpot {\"spotType\":\"4\",\"extra\":{" + role + ",\"roleLevel\":\"3\"}}",
                "js doSpot {\"spotType\":\"4\",\"extra\":{\"roleName\":\"Bo\",\"roleServer\":\"s2\",\"roleId\":\"r2\",\"roleLevel\":\"4\",\"serverName\":\"North\"}}",
                "js doSpot {\"spotType\":\"4\",\"extra\":{" + role + ",\"roleLevel\":\"4\"}}",
                "js doSpot {\"spotType\":\"3\"}", "wait 500");
        assertFalse(lines.toString(), lines.toString().contains("error"));
        List<String> names = events();
        assertTrue(names.toString(), names.containsAll(List.of("create_character", "tutorial_complete", "level_up")));
        // The role list is stored per uid as entries joined by "@#". r1 was reported with type 4
        // twice, yet exactly 2 entries remain.
        String roles = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid(), "");
        assertEquals(2, roles.split("@#").length);
        assertTrue(roles, roles.contains("\"roleId\":\"r1\"") && roles.contains("\"roleId\":\"r2\""));
        // AIHelp's user is r1/Ann, the role of the last type 4 spot.
        assertEquals("r1 Ann", AIHelpSupport.getUserId() + " " + AIHelpSupport.getUserName());
    }

    @Test
    public void vipLevel() throws Exception {
        app.start();
        play("wait 3000");
        List<Integer> codes = new ArrayList<>();
        GMSDK.setCallBack(msg -> codes.add(msg.what));
        GMSDK.checkUserVipLevel();
        play("wait 500");
        // Before any purchase the VIP check answers 904.
        assertEquals(List.of(904), codes);
        GMSDK.setCallBack(null);
        for (int i = 0; i < 3; i++) {
            play("js doPay {\"productName\":\"Gems\",\"price\":\"0.99\",\"roleId\":\"r1\",\"serverId\":\"1\",\"extra\":\"x\",\"productId\":\"gem_1\"}");
            // Waits up to 50 × 100 ms for doPay to set the pay info, whose payload the test
            // purchase must carry.
            for (int k = 0; k < 50 && Config.getInstance().getmPayInfo() == null; k++) {
                play("wait 100");
            }
            BillingClient.testPurchase("gem_1", Config.getInstance().getmPayInfo().getDeveloperPayload());
            play("wait 3000");
        }
        GMSDK.setCallBack(msg -> codes.add(msg.what));
        GMSDK.checkUserVipLevel();
        play("wait 500");
        // After three completed purchases the same check answers 903.
        assertEquals(List.of(904, 903), codes);
    }
}
