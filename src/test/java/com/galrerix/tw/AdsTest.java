/*
 * Drives rewarded ads through the scripted app from AppTest: app.start launches it, play feeds js
 * calls and waits and returns the output lines, and seen checks for a reply line. The checks cover
 * the doAdShowDone replies, the dialogs shown, the logged Firebase revenue events and two
 * preference values holding revenue not yet sent. The AD_VALUE_MICROS system property sets the ad
 * value a test reports, and clearAdValue removes it after each test.
 */
package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.global.sdk.util.ConfigManager;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Rewarded ads through doAdShow, their revenue, the preload and a failed load. */
public class AdsTest extends AppTest {

    @After
    public void clearAdValue() {
        // System properties are shared by the whole JVM, so without this one test's ad value would
        // carry into the next.
        System.clearProperty("AD_VALUE_MICROS");
    }

    /** The revenue events of that name, as their "value" parameters. */
    private static String revenue(String name) {
        StringBuilder values = new StringBuilder();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getLoggedEvents()) {
            if (event.name.equals(name)) {
                // Three decimals and a ';' per event, e.g. two 0.006 events give "0.006;0.006;".
                values.append(String.format("%.3f;", event.params.getDouble("value")));
            }
        }
        return values.toString();
    }

    private static float carried(String prefs, String key) {
        // -1 when the key is absent, which tells "never stored" apart from a stored 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).getFloat(key, -1f);
    }

    /** Empties the config's ad unit, as a config without googlead would have it. */
    @SuppressWarnings("unchecked")
    private static void noAdUnit() {
        ((Map<String, String>) ReflectionHelpers.getField(ConfigManager.getInstance(), "configMap")).put("googlead_adkey", "");
    }

    @Test
    public void adShowRepliesAndRevenueBelowACentIsCarriedOver() throws Exception {
        // 6000 micros reads as 0.006, below one cent.
        System.setProperty("AD_VALUE_MICROS", "6000");
        app.start();
        play("wait 3000", "js doAdShowInfo {\"adId\":\"a1\"}");
        // Counted before the show, so the check below finds exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        List<String> lines = play("js doAdShow {\"extra\":\"e1\"}", "wait 500");
        assertEquals("loading dialog shown", dialogs + 1, ShadowDialog.getShownDialogs().size());
        seen(lines, "game doAdShowDone {\"status\":\"1\",\"extra\":\"e1\"}");
        // The first impression logs 0.006 but no total event, and both caches keep the 0.006.
        assertEquals("0.006;", revenue("Ad_Impression_Revenue"));
        assertEquals("", revenue("Total_Ads_Revenue_001"));
        assertEquals(0.006f, carried("TaichiTroasCache", "TaichiTroasCache"), 1e-6);
        assertEquals(0.006f, carried("AfPrefCache", "value"), 1e-6);

        seen(play("js doAdShow {\"extra\":\"e2\"}", "wait 500"), "game doAdShowDone {\"status\":\"1\",\"extra\":\"e2\"}");
        // The second 0.006 brings the sum to 0.012, so one total event carries 0.012 and both
        // caches go back to 0.
        assertEquals("0.006;0.006;", revenue("Ad_Impression_Revenue"));
        assertEquals("0.012;", revenue("Total_Ads_Revenue_001"));
        assertEquals(0f, carried("TaichiTroasCache", "TaichiTroasCache"), 0);
        assertEquals("AppsFlyer sum sent", 0f, carried("AfPrefCache", "value"), 0);
    }

    @Test
    public void overseasIpShowsThePreloadedAd() throws Exception {
        app.start("IPINFO_COUNTRY=US");
        play("wait 3000");
        // The unit is emptied after the 3 s start, so the show can succeed only from an ad loaded
        // before that; 0.005 is the value reported when no property is set.
        noAdUnit();
        seen(play("js doAdShow {\"extra\":\"e1\"}", "wait 500"), "game doAdShowDone {\"status\":\"1\",\"extra\":\"e1\"}");
        assertEquals("0.005;", revenue("Ad_Impression_Revenue"));
    }

    @Test
    public void krLoadsNoAdBeforehandAndFailsWithoutAdUnit() throws Exception {
        app.start("IPINFO_COUNTRY=KR");
        play("wait 3000");
        // With no ad loaded beforehand for KR and an empty unit, the load at show time fails.
        noAdUnit();
        List<String> lines = play("js doAdShow {\"extra\":\"e1\"}", "wait 500");
        // The failure code is passed to the game as the status, and no impression is logged.
        seen(lines, "game doAdShowDone {\"status\":\"" + RewardedAd.ERROR_CODE_INVALID_REQUEST + "\",\"extra\":\"e1\"}");
        assertEquals("no impression", "", revenue("Ad_Impression_Revenue"));
        assertTrue("loading dialog gone", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
