/*
 * Turns on WebView debugging of web contents when invoked, but only when NNGConfig reports a debug
 * build.
 */
package com.navercorp.nng.android.sdk

import android.webkit.WebView

/**
 * The Web contents debugging을 활성화한다.
 */
@Suppress("FunctionName")
internal object WebContentsDebugEnabler: () -> Unit {
    override fun invoke() {
        if (NNGConfig.buildType == NNGConfig.BuildType.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }
}
