// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not served here.
// getToken() answers with a registration token made once per install and kept in the app's
// SharedPreferences (file "standin_fcm"); no push ever arrives.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.UUID;

public final class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The task is already complete when returned, unlike the real SDK, which completes it later.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Context app = currentApplication();
        if (app == null) {
            source.setException(new IOException("no application to keep the token in"));
            return source.getTask();
        }
        synchronized (this) {
            SharedPreferences prefs = app.getSharedPreferences("standin_fcm", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
                Log.i(TAG, "new registration token " + token);
            }
            source.setResult(token);
        }
        return source.getTask();
    }

    /** The real SDK finds its context through its own init provider; the stand-in asks the framework. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "no current application", e);
            return null;
        }
    }
}
