// Stand-in for the Egret native runtime (EgretNativeAndroid), which is not served here.
// No engine runs: initialize(url) records the game URL and the root layout shows "game: <url>".
// The game side is played by whoever calls call(name, payload), which runs the interface the app
// registered under that name. Each callExternalInterface (the app answering the game) is printed
// to standard output as "game <name> <payload>". pause() and resume() only mark the state.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {

    private static final String TAG = "EgretNativeAndroid";
    private static volatile EgretNativeAndroid last;

    /** Runtime settings; the stand-in keeps them without acting on them. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();

    private final Map<String, INativePlayer.INativeInterface> interfaces = Collections.synchronizedMap(new HashMap<String, INativePlayer.INativeInterface>());
    private final FrameLayout rootLayout;
    private final TextView gameView;
    private volatile String url;
    private volatile boolean exited;
    private volatile boolean paused;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        gameView = new TextView(context);
        gameView.setTextColor(Color.WHITE);
        gameView.setGravity(Gravity.CENTER);
        gameView.setText("game: not loaded");
        rootLayout.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        last = this;
    }

    /** The runtime created last. */
    public static EgretNativeAndroid getLast() {
        return last;
    }

    /**
     * Always true in this stub, while the real runtime checks the device's OpenGL ES support, so a
     * device lacking it still passes here.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /** Loads the game at url; false for an empty url. */
    public boolean initialize(String gameUrl) {
        if (gameUrl == null || gameUrl.isEmpty()) {
            Log.e(TAG, "initialize: no game url");
            return false;
        }
        url = gameUrl;
        exited = false;
        gameView.setText("game: " + gameUrl);
        Log.i(TAG, "initialize " + gameUrl);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** The app answers the game: printed as "game <name> <payload>". Dropped once the game has exited. */
    public void callExternalInterface(String name, String payload) {
        if (exited) {
            Log.w(TAG, "game exited, dropped " + name + " " + payload);
            return;
        }
        synchronized (System.out) {
            System.out.println("game " + name + " " + payload);
            System.out.flush();
        }
    }

    /**
     * The game calls the app: runs the interface registered under name with payload. False when the
     * game is not loaded or has exited, or nothing is registered under name.
     */
    public boolean call(String name, String payload) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (url == null || exited || nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(payload);
        return true;
    }

    /** The host screen went to the background: a real runtime stops its loop and sound. */
    public void pause() {
        paused = true;
        Log.i(TAG, "pause");
    }

    public void resume() {
        paused = false;
        Log.i(TAG, "resume");
    }

    public boolean isPaused() {
        return paused;
    }

    public void exitGame() {
        exited = true;
        interfaces.clear();
        gameView.setText("game: exited");
        Log.i(TAG, "exitGame " + url);
    }
}
