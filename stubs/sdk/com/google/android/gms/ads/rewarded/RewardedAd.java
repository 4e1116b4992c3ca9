// Stand-in for Google Mobile Ads' RewardedAd (play-services-ads), which is not served here.
// No ad network is asked and nothing is drawn: load() succeeds on the main thread for any non-empty
// ad unit id (else error 1, invalid request); show() then reports, on the main thread, a paid event
// (AD_VALUE_MICROS micros of USD from a system property or the environment, default 5000,
// precision ESTIMATED), the reward and the dismissal. An ad shows once; showing it again fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Unlike the real RewardedAd, which fetches an ad over the network and keeps it on screen until
 * the user closes it, this stub makes the ad locally and fires the shown, paid, reward and
 * dismissed callbacks back to back in one posted task.
 */
public class RewardedAd {

    private static final String TAG = "RewardedAd";
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_AD_REUSED = 1;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The context and adRequest are ignored in this stub, whereas the real load uses them to fetch
     * an ad.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        Log.i(TAG, "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: no ad unit id"));
                } else {
                    callback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /**
     * The activity is only null-checked here; the real SDK presents the ad on top of it.
     */
    public void show(final Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final AdError error;
        if (activity == null) {
            error = new AdError(ERROR_CODE_INTERNAL_ERROR, "No activity to show the ad on");
        } else if (shown) {
            error = new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown");
        } else {
            error = null;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (error != null) {
                    Log.e(TAG, "show failed: " + error);
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(error);
                    }
                    return;
                }
                Log.i(TAG, "show " + adUnitId);
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, valueMicros()));
                }
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem());
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    private static long valueMicros() {
        String value = System.getProperty("AD_VALUE_MICROS", System.getenv("AD_VALUE_MICROS"));
        try {
            return value == null ? 5000 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "AD_VALUE_MICROS is not a number: " + value);
            return 5000;
        }
    }
}
