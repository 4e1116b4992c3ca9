// Stand-in for Twitter Kit's TwitterAuthClient (twitter-core), which is not served here.
// authorize() opens no page: it signs in the user named by the setting TWITTER_USER_ID (system
// property, else environment; a numeric id; default an id made once per install and kept in
// SharedPreferences file "standin_twitter"), user name "tw<id>"; with TWITTER_SIGNIN=cancel the
// user cancels and failure() is called. Answers are delivered on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Random;

public class TwitterAuthClient {

    private static final String TAG = "TwitterAuthClient";

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        // Only a warning here, where Twitter Kit fails when used before initialize.
        if (!Twitter.isInitialized()) {
            Log.w(TAG, "Twitter.initialize was not called");
        }
        String mode = setting("TWITTER_SIGNIN");
        String id = setting("TWITTER_USER_ID");
        final TwitterException error;
        long userId = 0;
        if ("cancel".equalsIgnoreCase(mode)) {
            error = new TwitterException("Authorization failed, request was canceled.");
        } else if (id == null || id.trim().isEmpty()) {
            error = null;
            userId = installUserId(activity);
        } else {
            TwitterException bad = null;
            try {
                userId = Long.parseLong(id.trim());
            } catch (NumberFormatException e) {
                bad = new TwitterException("TWITTER_USER_ID is not a numeric id: " + id);
            }
            error = bad;
        }
        final TwitterSession session = error == null ? new TwitterSession(userId, "tw" + userId) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    Log.i(TAG, "sign-in failed: " + error.getMessage());
                    callback.failure(error);
                } else {
                    Log.i(TAG, "signed in " + session.getUserId() + " " + session.getUserName());
                    callback.success(new Result<>(session));
                }
            }
        });
    }

    private static synchronized long installUserId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("standin_twitter", Context.MODE_PRIVATE);
        long id = prefs.getLong("user_id", 0);
        if (id == 0) {
            id = 1000000000L + new Random().nextInt(Integer.MAX_VALUE);
            prefs.edit().putLong("user_id", id).commit();
        }
        return id;
    }

    private static String setting(String name) {
        return System.getProperty(name, System.getenv(name));
    }
}
