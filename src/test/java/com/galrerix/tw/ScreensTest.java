/*
 * Checks the screens the SDK opens for the game: share, video, web page, links out of the app and
 * the exit dialog, plus share calls made through GMSDK. Each test starts through boot, which
 * passes backend settings and ends the game's loading, then runs commands with play and matches
 * printed lines with seen. top and sent reach into the session by reflection, for the top screen
 * and for the intent inside the open system share chooser, which stays open until ok or back
 * answers it. Results reach the game as shareDone and doVideoDone lines whose status tells
 * success, cancel and failure apart.
 */
package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.util.HeartLinkCount;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Share, video, web view, platform links and the exit dialog, and the share calls a game makes itself. */
public class ScreensTest extends AppTest {

    /**
     * shareName titles the screen, uName and server form the text's first line, and shareID and
     * code appear in the text as share=7&code=c9.
     */
    private static final String SHARE = "js share {\"shareID\":\"7\",\"shareName\":\"Sword\",\"uName\":\"bob\",\"server\":\"s1\",\"code\":\"c9\"}";
    private static final String VIDEO = "js doVideo {\"videoUrl\":\"http://127.0.0.1:18080/v.mp4\"}";

    /** Boots the app and lets the game load and end its loading, as the game does. */
    private void boot(String... settings) throws Exception {
        app.start(settings);
        // Lets the game load for 2000 ms and then ends its loading, as a game would, so later
        // screens open over the game screen.
        play("wait 2000", "js doCancelLoading", "wait 1200");
    }

    private Activity top() {
        return ReflectionHelpers.callInstanceMethod(app, "top");
    }

    /** What the system share that is open (until ok or back answers it) was asked to send. */
    private Intent sent() {
        // Session keeps this chooser intent while the share waits for an answer, and it is null
        // after ok or back. The intent to send is carried inside it as EXTRA_INTENT.
        Intent chooser = ReflectionHelpers.getField(app, "outsidePage");
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareShowsServerInfoAndReportsResult() throws Exception {
        boot();
        seen(play(SHARE, "wait 1000"), "screen ShareActivity");
        // While the share screen is on top the game runtime is paused; it resumes once the share
        // is answered.
        assertTrue("game paused under another screen", EgretNativeAndroid.getLast().isPaused());
        assertEquals("Sword", ((TextView) top().findViewById(R.id.tv_share_title)).getText().toString());
        seen(play("tap btn_share"), "intent android.intent.action.CHOOSER");
        Intent send = sent();
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("bob (s1) shares Sword\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("share=7&code=c9"));
        // ok answers the chooser with RESULT_OK, which reports status 1 and type all.
        seen(play("ok", "wait 100"), "game shareDone {\"status\":\"1\",\"type\":\"all\"}");
        assertFalse(EgretNativeAndroid.getLast().isPaused());
        // cancelled in the system share, and closed on the screen
        seen(play(SHARE, "wait 1000", "tap btn_share", "back", "wait 100"), "game shareDone {\"status\":\"2\",\"type\":\"all\"}");
        seen(play(SHARE, "wait 1000", "tap btn_share_close"), "game shareDone {\"status\":\"2\",\"type\":\"all\"}");
    }

    @Test
    public void shareTypeZeroSharesNothing() throws Exception {
        // SHARE_TYPE=0 turns sharing off: neither the game's share nor a GMSDK share call opens a
        // screen, prints an error or reports shareDone.
        boot("SHARE_TYPE=0");
        List<String> lines = play(SHARE, "wait 1000");
        GMSDK.doCPShareLink("Title", "Desc", "https://example.com/l");
        lines.addAll(play("wait 100"));
        for (String line : lines) {
            // matches needs the whole line to fit, so .* lets any text follow the prefix.
            assertFalse(line, line.matches("(screen|error|game shareDone).*"));
        }
    }

    @Test
    public void cpSharesPickScreenByOrientationAndLocalImageGoesThroughProvider() throws Exception {
        boot();
        // The orientation is read when the share opens: landscape gives LandShareActivity and
        // portrait gives ShareActivity.
        Config.getInstance().setLandscape(true);
        GMSDK.doCPShareImage("Title", "Desc", "https://example.com/i.png");
        seen(play("wait 100"), "screen LandShareActivity");
        play("tap btn_share");
        assertTrue(sent().getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.com/i.png"));
        // Cancels the open chooser before the next share starts.
        play("back");
        Config.getInstance().setLandscape(false);
        // A file in the app's files dir, which the provider serves; its bytes don't matter.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        GMSDK.doCPShareLocalImage("Title", "Desc", image.getPath());
        seen(play("wait 100"), "screen ShareActivity");
        play("tap btn_share");
        Intent send = sent();
        assertEquals(Uri.parse("content://com.galrerix.tw.gmProvider/files/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        seen(play("ok", "wait 100"), "game shareDone {\"status\":\"1\",\"type\":\"localImage\"}");
        // a file the provider does not serve fails the share
        GMSDK.doCPShareLocalImage("Title", "Desc", "/nowhere/shot.png");
        // A path outside the served dir fails when share is tapped, reporting status 0.
        seen(play("wait 100", "tap btn_share"), "game shareDone {\"status\":\"0\",\"type\":\"localImage\"}");
    }

    @Test
    public void videoReportsCompleteCloseAndError() throws Exception {
        boot();
        seen(play(VIDEO, "wait 100"), "screen VideoPlayActivity");
        VideoView view = top().findViewById(R.id.video_view);
        assertEquals("http://127.0.0.1:18080/v.mp4", shadowOf(view).getVideoURIString());
        // end calls the video's completion listener, which reports 1. Closing reports 2, and a
        // player error or a request without videoUrl reports 0.
        seen(play("end video_view", "wait 100"), "game doVideoDone 1");
        seen(play(VIDEO, "wait 100", "tap btn_video_close"), "game doVideoDone 2");
        play(VIDEO, "wait 100");
        // Calls the error listener directly, as the player would on a failed load.
        shadowOf((VideoView) top().findViewById(R.id.video_view)).getOnErrorListener().onError(null, 1, 0);
        seen(play("wait 100"), "game doVideoDone 0");
        seen(play("js doVideo {}", "wait 100"), "game doVideoDone 0");
    }

    @Test
    public void platformLinksOpenTheRightPlace() throws Exception {
        boot();
        // Code 3 opens info in the browser, code 4 opens the store page built from the app's
        // package name, and code 2 opens the info URL while no Facebook app is installed. An empty
        // openFbPage shows a toast.
        List<String> lines = play("js openPlatform {\"code\":\"3\",\"info\":\"https://example.com/web\"}",
                "js openPlatform {\"code\":\"4\"}",
                "js openPlatform {\"code\":\"2\",\"info\":\"https://facebook.com/p\",\"pageid\":\"123\"}",
                "js openURL https://example.com/u", "js openFbPage https://facebook.com/f", "js openFbPage ");
        seen(lines, "intent android.intent.action.VIEW https://example.com/web");
        seen(lines, "intent android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.galrerix.tw");
        seen(lines, "intent android.intent.action.VIEW https://facebook.com/p");
        seen(lines, "intent android.intent.action.VIEW https://example.com/u");
        seen(lines, "intent android.intent.action.VIEW https://facebook.com/f");
        seen(lines, "toast ");
        // Once the Facebook app's package is installed, code 2 opens the page by pageid through
        // the fb: scheme instead.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        seen(play("js openPlatform {\"code\":\"2\",\"info\":\"https://facebook.com/p\",\"pageid\":\"123\"}"),
                "intent android.intent.action.VIEW fb://page/123");
        // Code 6 opens the in-app web screen, which loads info in its web view.
        seen(play("js openPlatform {\"code\":\"6\",\"info\":\"https://example.com/h5\"}", "wait 100"), "screen NewH5Activity");
        assertEquals("https://example.com/h5", shadowOf((WebView) top().findViewById(R.id.webview_h5)).getLastLoadedUrl());
    }

    @Test
    public void backAsksToExitConfirmClosesTheGameCancelStays() throws Exception {
        boot();
        Activity game = top();
        // back on the game screen shows the exit dialog and tells the game through
        // doOnBackPressedDone.
        List<String> lines = play("back");
        seen(lines, "dialog GameExitDialog");
        seen(lines, "game doOnBackPressedDone ");
        play("tap btn_exit_cancel", "wait 100");
        assertFalse(game.isFinishing());
        // Session prints a dialog line only for a dialog instance it has not reported before, so
        // this proves the game's own doOnBackPressed call opens a new exit dialog.
        seen(play("js doOnBackPressed", "tap btn_exit_confirm"), "dialog GameExitDialog");
        assertTrue(game.isFinishing());
        // After this wait Session destroys the finishing screen, so the runtime no longer takes
        // calls and the heartbeat executor is cleared.
        play("wait 300");
        assertFalse("game runtime exited", EgretNativeAndroid.getLast().call("doGetVersion", ""));
        assertEquals("heartbeat stopped in onDestroy", null, ReflectionHelpers.getStaticField(HeartLinkCount.class, "executor"));
    }
}
