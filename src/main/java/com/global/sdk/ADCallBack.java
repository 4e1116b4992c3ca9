package com.global.sdk;

/**
 * Result of an ad that the game asked for: closed after showing, or failed with the ad
 * network's error code.
 */
public interface ADCallBack {

    /**
     * name is the ad unit id, and msg is "rewarded" only when the user earned the reward, else
     * "closed".
     */
    void onAdClosed(int type, String name, String msg);

    /**
     * errorCode is the Google load or show error code.
     */
    void onAdFailed(int type, int errorCode);
}
