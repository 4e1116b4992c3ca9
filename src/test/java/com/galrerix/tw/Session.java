package com.galrerix.tw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.VideoView;
import com.android.billingclient.api.BillingClient;
import com.applovin.sdk.AppLovinSdk;
import com.global.sdk.ADSDK;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.googleutil.PurchaseList;
import com.global.sdk.googleutil.RegistrationConfig;
import com.global.sdk.manager.LoginManager;
import com.global.sdk.ui.BaseActivity;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.bridge.CreateOrderInfo;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.AdDataReportUtil;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.HeartLinkCount;
import com.global.sdk.util.SerializeUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.navercorp.nng.android.sdk.NNGLink;
import com.twitter.sdk.android.core.Twitter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import net.aihelp.init.AIHelpSupport;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.backend.BackendServer;

/**
 * Plays the user's and the game's part against the app under Robolectric, one command a line
 * (js, tap, type, back, ok, end, wait, shot), printing screen/dialog/toast/intent/shot/error lines; the
 * game's answers are printed by the Egret stand-in. Used by the launcher (run.sh) and the tests,
 * which read what was printed.
 */
class Session {

    /**
     * Screens in the order they were opened; the last one is the top.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Compared by identity, so each dialog instance is reported exactly once.
     */
    private final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());
    /**
     * Printing can happen on any thread, so lines are collected in a synchronized list.
     */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    /**
     * How many of the app's shown toasts have been reported; that list only grows.
     */
    private int seenToasts;
    private BackendServer backend;
    /** The page outside the app that a screen opened for a result, until it answers; and that screen. */
    private Intent outsidePage;
    private Activity outsideOwner;

    private final PrintStream console = System.out;

    Session() {
        // Every printed line goes both to the console and into lines. A last line with no newline
        // stays buffered and is never collected.
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                // Single bytes take the chunk path, so line splitting is the same either way.
                write(new byte[] {(byte) b}, 0, 1);
            }

            /** Passes whole chunks on, so that the console decodes characters of several bytes. */
            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                // Splitting on the '\n' byte cannot cut a character, because no UTF-8 multibyte
                // sequence contains 0x0A.
                for (int i = off; i < off + len; i++) {
                    if (b[i] == '\n') {
                        lines.add(new String(line.toByteArray(), StandardCharsets.UTF_8));
                        line.reset();
                    } else {
                        line.write(b[i]);
                    }
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    void command(String line) throws Exception {
        // The limit of 3 keeps spaces inside the argument. For example, "js doPay {..}" gives arg
        // "doPay" and rest "{..}", and "js openFbPage " gives rest "".
        String[] parts = line.split(" ", 3);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1] : "";
        String rest = parts.length > 2 ? parts[2] : "";
        switch (cmd) {
            case "js": {
                EgretNativeAndroid game = EgretNativeAndroid.getLast();
                if (game == null || !game.call(arg, rest)) {
                    out("error js " + arg + ": no game loaded or no such interface");
                }
                break;
            }
            case "tap": {
                View view = find(arg);
                // a touch goes to the nearest clickable view that holds the touched one
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view != null) {
                    view.performClick();
                }
                break;
            }
            case "type": {
                View view = find(arg);
                if (view instanceof EditText) {
                    ((EditText) view).setText(rest);
                } else if (view != null) {
                    out("error type " + arg + ": not a text field");
                }
                break;
            }
            case "ok":
                if (outsidePage == null) {
                    out("error ok: no page outside the app waits for an answer");
                } else {
                    answerOutside(Activity.RESULT_OK);
                }
                break;
            case "end": {
                View view = find(arg);
                if (view instanceof VideoView) {
                    shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
                } else if (view != null) {
                    out("error end " + arg + ": not a video");
                }
                break;
            }
            case "back": {
                Dialog dialog = topDialog();
                // Back goes to whatever is in front: a page outside the app first, then a dialog,
                // then the screen.
                if (outsidePage != null) {
                    answerOutside(Activity.RESULT_CANCELED);
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    // A key press is a down followed by an up; many handlers act only on the up.
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    out("error back: no screen");
                }
                break;
            }
            case "wait":
                // A "wait" with no number waits 1000 ms.
                idle(arg.isEmpty() ? 1000 : Long.parseLong(arg));
                break;
            case "shot":
                shot(arg);
                break;
            default:
                out("error unknown command: " + line);
        }
    }

    /** Runs the main looper for ms of fake and real time, in 50 ms steps, reporting what happens. */
    void idle(long ms) throws Exception {
        // With ms 0, the looper runs once and events are reported, with no sleep and no clock
        // advance.
        long last = System.currentTimeMillis();
        long end = last + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            events();
            long now = System.currentTimeMillis();
            if (now >= end) {
                return;
            }
            // Sleeps at most 50 ms, and less at the end so the total stays close to ms.
            Thread.sleep(Math.min(50, end - now));
            now = System.currentTimeMillis();
            // the fake clock follows the real one, time spent running the app included
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Opens the screens the app started and reports new dialogs and toasts; drops finished screens. */
    private void events() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component is a page outside the app: it is printed, never opened.
            if (intent.getComponent() == null) {
                out("intent " + intent.getAction() + " " + intent.getDataString());
                ShadowActivity.IntentForResult asked;
                // Drains the top screen's queue of results it asked for. Plain starts use request
                // code -1, so only a real for-result start of this same intent waits for "ok" or
                // "back".
                while (top() != null && (asked = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                    // the permission prompt is the system's dialog, left unanswered here
                    if (asked.intent == intent && asked.requestCode >= 0
                            && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                        outsidePage = intent;
                        outsideOwner = top();
                    }
                }
                continue;
            }
            try {
                // A screen that cannot be built is printed as an error, so the run goes on.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (top() != null) {
                    // The screen below is paused, as Android does when another screen covers it.
                    screens.get(screens.size() - 1).pause();
                }
                open(Robolectric.buildActivity(cls, intent));
            } catch (Throwable t) {
                out("error screen " + intent.getComponent().getClassName() + ": " + t);
            }
        }
        Activity before = top();
        // Walks from the top down so that removing by index does not skip entries.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                screens.remove(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        }
        // Only a change of top resumes a screen, so a screen that stays on top is not resumed
        // twice.
        if (top() != null && top() != before) {
            screens.get(screens.size() - 1).resume();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                out("dialog " + dialog.getClass().getSimpleName());
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) {
            out("toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(seenToasts)), "text"));
        }
    }

    /** The page outside the app closes with result, delivered to the screen that opened it, as Android does. */
    private void answerOutside(int result) {
        Intent page = outsidePage;
        // Cleared before the result is delivered, so a handler that opens another page can set a
        // new one.
        outsidePage = null;
        shadowOf(outsideOwner).receiveResult(page, result, null);
    }

    private void open(ActivityController<? extends Activity> controller) {
        screens.add(controller);
        out("screen " + controller.get().getClass().getSimpleName());
        try {
            // A screen whose setup throws stays in the stack and is reported as an error line.
            controller.setup();
        } catch (Throwable t) {
            t.printStackTrace();
            out("error " + controller.get().getClass().getSimpleName() + ": " + t);
        }
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** The dialogs showing over the top screen, oldest first. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Unwraps wrappers such as themed contexts until the owning Activity is reached.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // A dialog with no Activity behind it counts as over whatever screen is on top.
            if (dialog.isShowing() && (!(context instanceof Activity) || context == top())) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private Dialog topDialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** The view with resource id name in the top window (SDK, app or android ids). */
    private View find(String name) {
        View window = topWindow();
        if (window == null) {
            out("error " + name + ": no screen");
            return null;
        }
        Application app = RuntimeEnvironment.getApplication();
        // The SDK package is tried first, so a name defined in several packages resolves to the
        // SDK's view.
        for (String pkg : new String[] {"com.global.sdk", app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            View view = id == 0 ? null : window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        out("error no view " + name + " in the top window");
        return null;
    }

    /** Draws the top screen and the dialogs showing over it, as a person would see them. */
    private void shot(String name) throws Exception {
        View view = top() == null ? null : top().getWindow().getDecorView();
        // A width or height of 0 means the screen was never laid out.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            out("error shot: nothing shown");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View decor = dialog.getWindow().getDecorView();
            // Each dialog adds a dim of alpha 0x66 (about 40%), so stacked dialogs darken further.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Centres the dialog. For example, an 800 px dialog on a 1080 px screen is shifted 140
            // px.
            canvas.translate((view.getWidth() - decor.getWidth()) / 2f, (view.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/shots", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out("shot " + file.getAbsolutePath());
    }

    private static void out(String line) {
        // Keeps a line and its flush together when other threads print.
        synchronized (System.out) {
            System.out.println(line);
            System.out.flush();
        }
    }

    /**
     * Opens the launcher screen with a fresh backend, given backend settings ("KEY=value") and
     * fresh SDK state, and lets it start.
     */
    void start(String... settings) throws Exception {
        backend = BackendServer.start();
        for (String setting : settings) {
            // Splits at the first '=', so "A=b=c" sets A to "b=c". Every setting must contain '='.
            BackendServer.setSetting(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        BillingClient.testReset(); // the store, like the backend, outlives the app's process
        Application app = RuntimeEnvironment.getApplication(); // installed by no store, as adb does
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        restart();
    }

    /** Closes every screen and starts the app again, as a new process would, keeping its data and the backend. */
    void restart() throws Exception {
        // Screens are destroyed before the static state is cleared, so their teardown still sees
        // the old state.
        closeScreens();
        reset();
        GMSDK.initApplication(RuntimeEnvironment.getApplication());
        open(Robolectric.buildActivity(OverSeaGameActivity.class));
        idle(0);
    }

    /** Runs one command line as run.sh does; a failing command prints an error line. */
    void play(String line) {
        try {
            command(line);
            // Runs the looper once after every command, so the command's effects are printed
            // before the next one runs.
            idle(0);
        } catch (Throwable t) {
            // Any failure becomes an error line, so one bad command does not end the run.
            out("error " + line + ": " + t);
        }
    }

    /** Closes every screen, so the SDK stops its timers, and stops the backend. */
    void close() {
        closeScreens();
        backend.stop();
        // Restored so that later output is not collected into this session.
        System.setOut(console);
    }

    private void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /** The lines printed so far (screen, dialog, game, toast, intent, shot, error). */
    List<String> lines() {
        return lines;
    }

    /** The SDK keeps its state in static singletons; a new run starts from none. */
    private void reset() throws Exception {
        // ConfigManager last: a holder's static initialiser (GooglePayManager's) reads the config,
        // which must not leave an instance that has read GMConfig.xml before the KR choice.
        Class<?>[] holders = {Config.class, SerializeUtils.class, GooglePayManager.class,
                CreateOrderInfo.class, ADSDK.class, LoginManager.class, GMSDK.class, PurchaseList.class,
                RegistrationConfig.class, DialogPresenter.class, AdDataReportUtil.class, BaseActivity.class,
                EgretNativeAndroid.class, NNGLink.class, AIHelpSupport.class, MobileAds.class, AppLovinSdk.class,
                Twitter.class, ConfigManager.class};
        // Stops the heartbeat before any state is cleared.
        HeartLinkCount.onCancelHeartbeat();
        for (Class<?> holder : holders) {
            for (Field field : holder.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields cannot be set. Handler and String fields keep their values from run
                // to run.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() != Handler.class
                        && field.getType() != String.class) {
                    field.setAccessible(true);
                    // Element 0 of a fresh one-element array is the type's default: null, 0 or
                    // false. This also works for primitives, where setting null would throw.
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                }
            }
        }
        // Logged analytics events start empty for each run, like the SDK's state.
        FirebaseAnalytics.clearLoggedEvents();
    }
}
