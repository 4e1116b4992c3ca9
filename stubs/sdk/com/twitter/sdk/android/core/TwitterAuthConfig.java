// Stand-in for Twitter Kit's TwitterAuthConfig (twitter-core), which is not served here.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;

    /**
     * The secret is dropped, and unlike Twitter Kit there is no getConsumerSecret.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
