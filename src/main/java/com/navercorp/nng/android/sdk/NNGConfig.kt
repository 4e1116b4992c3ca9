package com.navercorp.nng.android.sdk

/**
 * Build settings of the Naver Game SDK parts. RELEASE unless set otherwise; only a DEBUG build
 * turns WebView contents debugging on (WebContentsDebugEnabler).
 */
object NNGConfig {

    enum class BuildType { DEBUG, RELEASE }

    /**
     * JvmStatic lets Java code call NNGConfig.getBuildType() and setBuildType() directly. Set it
     * before the parts that read it start.
     */
    @JvmStatic
    var buildType: BuildType = BuildType.RELEASE
}
