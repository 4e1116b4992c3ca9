package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.ui.BaseActivity;
import com.global.sdk.util.NotificationUtil;
import java.util.ArrayList;
import java.util.List;
import net.aihelp.init.AIHelpSupport;
import org.junit.Test;
import standin.backend.BackendServer;

/** Bind, user center, service center, message banner, review invitation, and the customer-service and review calls a game makes itself. */
public class UserScreensTest extends AppTest {

    private static final String SPOT = "{\"spotType\":\"3\",\"extra\":{\"roleName\":\"r\",\"roleServer\":\"s1\",\"roleId\":\"9\",\"roleLevel\":\"";

    /** All the texts shown in a view tree, joined by "|". */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String shown() {
        return texts(BaseActivity.CURRENT_ACTIVITY.getWindow().getDecorView());
    }

    /** Everything printed since the start (the boot may print before the first play returns). */
    private List<String> all() {
        return new ArrayList<>(app.lines());
    }

    private static String uid() {
        return Config.getInstance().getmUser().getUid();
    }

    @Test
    public void bindAnswersTheGameAndQueryFollows() throws Exception {
        app.start();
        play("wait 3000");
        seen(play("js doQuery", "wait 500"), "game doQueryDone 0");
        seen(play("js doBind", "wait 300"), "screen BindAndKefuActivity");
        try {
            System.setProperty("TWITTER_SIGNIN", "cancel");
            List<String> lines = play("tap btn_bind_twitter", "wait 500");
            seen(lines, "game doBindDone 0");
            seen(lines, "toast ");
            System.clearProperty("TWITTER_SIGNIN");
            System.setProperty("TWITTER_USER_ID", "1234567");
            seen(play("tap btn_bind_twitter", "wait 1000"), "game doBindDone 1");
            seen(play("js doQuery", "wait 1000"), "game doQueryDone 1");
            // This account is bound now: the server refuses another Twitter account.
            System.setProperty("TWITTER_USER_ID", "7654321");
            play("js doBind", "wait 300");
            seen(play("tap btn_bind_twitter", "wait 1000"), "game doBindDone 0");
        } finally {
            System.clearProperty("TWITTER_SIGNIN");
            System.clearProperty("TWITTER_USER_ID");
        }
        seen(play("tap btn_bind_kefu", "wait 300"), "screen NormalQuestionActivity");
    }

    @Test
    public void userCenterShowsTheAccountAndLeadsOn() throws Exception {
        app.start();
        play("wait 3000");
        seen(play("js openUserCenter", "wait 300"), "screen UserCenterActivity");
        assertTrue(shown(), shown().contains(uid() + "|Account: |" + Config.getInstance().getmUser().getAccount() + "|"));
        seen(play("tap btn_user_bind", "wait 300"), "screen BindAndKefuActivity");
        play("back", "wait 300");
        seen(play("tap btn_user_kefu", "wait 300"), "screen NormalQuestionActivity");
        play("back", "wait 300");
        seen(play("tap btn_user_order_repair", "wait 500"), "screen OrderActivity");
        play("back", "wait 300");
        seen(play("tap btn_user_switch", "wait 500"), "screen NewLoginActivity");
    }

    @Test
    public void serviceCenterShowsTheFaqAndChannels() throws Exception {
        app.start("FAQ=Lost my items?|Use order repair.;;Change server?|Pick it at login.");
        play("wait 3000");
        seen(play("js openCustomer", "wait 300"), "screen NormalQuestionActivity");
        assertTrue(shown(), shown().contains("Lost my items?|Use order repair.|Change server?|Pick it at login.|"));
        seen(play("tap btn_question_online", "wait 300"), "screen LandOnlineCustomerActivity");
        WebView web = BaseActivity.CURRENT_ACTIVITY.findViewById(R.id.webview_online_customer);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/ticket?uid=" + uid()));
        play("back", "back", "wait 300");
        // GMConfig.xml: AIHelp, no screen; the other customer-service entries of the SDK.
        GMSDK.showQuestions();
        assertEquals(1, AIHelpSupport.getShowCount());
        assertFalse(play("wait 300").toString().contains("screen"));
        GMSDK.showVipServiceCenter();
        seen(play("wait 300"), "screen NormalQuestionActivity");
        GMSDK.showOnlineCustomer();
        seen(play("wait 300"), "screen LandOnlineCustomerActivity");
        GMSDK.showOrderRepair();
        seen(play("wait 300"), "screen OrderActivity");
    }

    @Test
    public void koreanConfigShowsTheFaqScreenAndNoReviewOutsideTheWindow() throws Exception {
        app.start("IPINFO_COUNTRY=KR", "TIME_INTERVAL=2000-01-01,2001-01-01");
        play("wait 3000");
        assertFalse(all().toString().contains("dialog AccessDialog"));
        GMSDK.showQuestions();
        seen(play("wait 300"), "screen NormalQuestionActivity");
        assertEquals(0, AIHelpSupport.getShowCount());
    }

    @Test
    public void messageShowsTheBannerAndItsTapOpensOnlineCustomerService() throws Exception {
        app.start();
        play("wait 3000", "js doCancelLoading", "wait 1200");
        String uid = uid();
        BackendServer.addMessage(uid, "Service", "Your order is repaired");
        NotificationUtil.pollMessage(); // what the timer of startPollMessage runs every 5 minutes
        play("wait 1000");
        View decor = GMSDK.getActivity().getWindow().getDecorView();
        View text = decor.findViewById(R.id.notification_message_tv_content);
        assertNotNull("no banner", text);
        assertEquals("Service|Your order is repaired|", texts((View) text.getParent()));
        seen(play("tap notification_message_tv_content", "wait 300"), "screen LandOnlineCustomerActivity");
        WebView web = BaseActivity.CURRENT_ACTIVITY.findViewById(R.id.webview_online_customer);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/ticket?uid=" + uid));
    }

    @Test
    public void reviewInvitationAtLoginLevelAndForeground() throws Exception {
        app.start("TIME_INTERVAL=2000-01-01,2999-01-01", "GAME_LEVEL=5,10", "ROAST_LINK=https://roast.example/board");
        play("wait 3000", "js doCancelLoading", "wait 1200");
        seen(all(), "dialog AccessDialog");
        assertTrue(seen(play("tap btn_access_rate", "wait 300"), "intent android.intent.action.VIEW ").endsWith("details?id=com.galrerix.tw"));
        assertFalse(play("js doSpot " + SPOT + "4\"}}", "wait 500").toString().contains("dialog AccessDialog"));
        seen(play("js doSpot " + SPOT + "10\"}}", "wait 500"), "dialog AccessDialog");
        assertEquals("intent android.intent.action.VIEW https://roast.example/board",
                seen(play("tap btn_access_feedback", "wait 300"), "intent "));
        GMSDK.showAccessDialog();
        seen(play("wait 300"), "dialog AccessDialog");
        play("tap btn_access_close");
        // Due while the game was in the background: shown when it comes back.
        play("js openCustomer", "wait 300");
        Config.getInstance().setShouldSHowAccess(true);
        assertFalse(play("wait 300").toString().contains("dialog AccessDialog"));
        seen(play("back", "wait 300"), "dialog AccessDialog");
    }
}
