/*
 * Shows a short toast at once when called on the main looper, or posts it to the main looper from
 * any other thread. A null context is logged with the message and no toast is shown.
 */
package com.gm88.gmutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast, on the main thread whatever thread calls it.
 */
public class ToastHelper {

    public static void toast(final Context context, final String msg) {
        if (context == null) {
            SDKLog.e("ToastHelper", "no context for toast: " + msg);
            return;
        }
        // Compares loopers, so a background thread with its own looper still goes through the
        // post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Each off-thread call creates a new Handler on the main looper, and the context is
            // held until the posted toast runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
