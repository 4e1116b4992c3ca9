/*
 * Groups two sets of tests that JUnit runs through Enclosed. Lounge drives the app through Session
 * with Korean settings and counts how often the Naver home was shown. Parts tests the Naver SDK
 * pieces directly: a shadow records the WebView debugging flag to show that initModule sets it
 * only for the DEBUG build type, and other tests read FeedContent JSON into the content class
 * named by its contentType.
 */
package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.webkit.WebView;
import com.navercorp.nng.android.sdk.NNGConfig;
import com.navercorp.nng.android.sdk.NNGLink;
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent;
import com.navercorp.nng.android.sdk.api.entity.community.PhotoContent;
import com.navercorp.nng.android.sdk.api.entity.community.SnipetContent;
import com.navercorp.nng.android.sdk.api.entity.community.TextContent;
import com.navercorp.nng.android.sdk.api.entity.community.VideoContent;
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The Naver lounge from the app (initNaver, openPlatform 1 and 5, doCancelLoading) and the Naver SDK parts. */
@RunWith(Enclosed.class)
public class NaverTest {

    /**
     * The home count rises by one per opening: openPlatform code 1 gives 1, code 5 gives 2, and
     * the isNaver opening after doCancelLoading gives 3.
     */
    public static class Lounge extends AppTest {

        @Test
        @Config(qualifiers = "ko-rKR")
        public void koreanDeviceInitsNaverAndOpensTheHome() throws Exception {
            // The KR answer, the Korean device qualifiers and IS_NAVER=1 are all given; the cafe
            // id and client values come from the Korean config.
            app.start("IPINFO_COUNTRY=KR", "IS_NAVER=1", "ROAST_LINK=https://cafe.naver.com/standin");
            play("wait 3000");
            assertEquals("1000001", NNGLink.getCafeId());
            assertEquals("standin_cafe_client_id", NNGLink.getClientId());
            assertEquals("standin_cafe_client_secret", NNGLink.getClientSecret());
            play("js openPlatform {\"code\":\"1\"}");
            assertEquals("cafe", 1, NNGLink.getHomeShownCount());
            play("js openPlatform {\"code\":\"5\"}");
            assertEquals("roast link on the cafe", 2, NNGLink.getHomeShownCount());
            // 1500 ms covers the 1 s delay after which loading ends.
            play("js doCancelLoading", "wait 1500");
            assertEquals("isNaver", 3, NNGLink.getHomeShownCount());
        }

        @Test
        public void otherLanguageOrNoNaverOpensNothing() throws Exception {
            // NNGLink keeps its cafe id in a static field, so it is cleared to keep an earlier
            // test's init from counting here.
            ReflectionHelpers.setStaticField(NNGLink.class, "cafeId", null);
            app.start("IPINFO_COUNTRY=KR", "IS_NAVER=0");
            play("wait 3000", "js openPlatform {\"code\":\"1\"}", "js doCancelLoading", "wait 1500");
            // Without the Korean qualifiers and with IS_NAVER=0, initModule never runs and no
            // opening reaches the home.
            assertFalse("initModule ran", NNGLink.isInitialized());
            assertEquals(0, NNGLink.getHomeShownCount());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = Parts.DebugShadow.class)
    public static class Parts {

        /** Records what WebView debugging was last set to (Robolectric's own shadow keeps nothing). */
        @Implements(WebView.class)
        public static class DebugShadow extends ShadowWebView {
            /**
             * Null means the method was never called, which a plain boolean could not express.
             */
            static Boolean debugging;

            @Implementation
            public static void setWebContentsDebuggingEnabled(boolean enabled) {
                debugging = enabled;
            }
        }

        @Test
        public void webViewDebuggingOnlyForDebugBuild() throws Exception {
            // Reset, because the static field outlives earlier tests.
            DebugShadow.debugging = null;
            NNGLink.initModule(null, "c", "i", "s");
            // In the release build type initModule leaves debugging unset, not false.
            assertEquals("release", null, DebugShadow.debugging);
            NNGConfig.setBuildType(NNGConfig.BuildType.DEBUG);
            try {
                NNGLink.initModule(null, "c", "i", "s");
                assertEquals(Boolean.TRUE, DebugShadow.debugging);
            } finally {
                // Restores RELEASE so later tests run with the usual build type.
                NNGConfig.setBuildType(NNGConfig.BuildType.RELEASE);
            }
        }

        /**
         * Builds {"contentType": type, "content": content} with content inserted as raw JSON, then
         * reads it with the SDK's own Gson.
         */
        private static FeedContent feed(String type, String content) {
            return GsonSingleton.gson.fromJson("{\"contentType\":\"" + type + "\",\"content\":" + content + "}", FeedContent.class);
        }

        @Test
        public void feedContentByType() throws Exception {
            FeedContent text = feed("TEXT", "{\"text\":\"hi\"}");
            assertEquals(new TextContent("hi"), text.getContent());
            assertEquals("TEXT", text.getContentType());
            assertEquals(new PhotoContent("p.png", 2, 3), feed("PHOTO", "{\"imageUrl\":\"p.png\",\"width\":2,\"height\":3}").getContent());
            assertEquals(new VideoContent("v.mp4", "t.png"), feed("VIDEO", "{\"videoUrl\":\"v.mp4\",\"thumbnailUrl\":\"t.png\"}").getContent());
            assertTrue(feed("SNIPET", "{\"url\":\"u\",\"title\":\"t\"}").getContent() instanceof SnipetContent);
            // An unknown contentType such as POLL must throw IllegalArgumentException instead of
            // yielding content.
            try {
                feed("POLL", "{}");
                fail("unknown type read");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
