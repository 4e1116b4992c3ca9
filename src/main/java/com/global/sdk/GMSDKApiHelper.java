/*
 * Static pass-throughs to platform calls added in API 26: a channel-bound notification builder, a
 * notification channel, and receiver registration with flags. None of them checks the SDK level,
 * so callers must.
 */
package com.global.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.global.sdk.ui.BaseActivity;

/**
 * Wrappers around newer platform APIs.
 */
public final class GMSDKApiHelper {

    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel newChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static Intent registerReceiver(BaseActivity activity,
                                   BroadcastReceiver receiver,
                                   IntentFilter filter,
                                   int flags) {
        // Passes the flags straight to registerReceiver on the given activity.
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static void noOp() {}
}
