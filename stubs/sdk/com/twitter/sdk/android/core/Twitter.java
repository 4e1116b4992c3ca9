// Stand-in for Twitter Kit's Twitter (twitter-core), which is not served here: keeps the config.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        Log.i("Twitter", "initialized, consumer key \"" + twitterConfig.authConfig.getConsumerKey() + "\", debug " + twitterConfig.debug);
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
