package com.global.sdk.util;

import android.content.Context;

import com.gm88.gmutils.ToastHelper;

/**
 * Short toasts for the SDK's screens, shown on the main thread.
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        // Threading and a null context are handled by ToastHelper.
        ToastHelper.toast(context, msg);
    }
}
