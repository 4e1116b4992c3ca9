package com.global.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.AdDataReportUtil;
import com.global.sdk.util.ConfigManager;
import com.gm88.gmutils.SDKLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Rewarded video ads for the game, through Google Mobile Ads with the config's googlead adkey as
 * the ad unit. preLoadAds keeps one loaded ad for the next doShowAD; otherwise doShowAD loads one
 * and shows it once loaded. The loading dialog is dismissed when the ad is ready or has failed.
 * Each paid impression goes to AdDataReportUtil; the end goes to the ADCallBack. All of it runs on
 * the main thread.
 */
public class ADSDK {

    private static final String TAG = "ADSDK";
    /** The ad type reported to ADCallBack: a rewarded video. */
    public static final int TYPE_REWARDED_VIDEO = 1;

    /**
     * Volatile so that the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile ADSDK mInstance;
    /** The game's ad data (doAdShowInfo), kept as the game sent it. */
    private static String loadData;

    private ADCallBack adCallBack;
    private String extra;
    /** True while the game waits for an ad: the next loaded ad is shown at once. */
    private boolean show;
    /**
     * True from RewardedAd.load until either load callback runs, so a second load is never started
     * alongside it.
     */
    private boolean loading;
    /**
     * An ad that has loaded but not been shown. It is taken (set to null) before showing, so each
     * ad is shown at most once.
     */
    private RewardedAd loadedAd;

    /**
     * The lock is taken only while no instance exists. The second null check stops two threads
     * from each creating one.
     */
    public static ADSDK getInstance() {
        if (mInstance == null) {
            synchronized (ADSDK.class) {
                if (mInstance == null) {
                    mInstance = new ADSDK();
                }
            }
        }
        return mInstance;
    }

    public static void setLoadData(String data) {
        SDKLog.d(TAG, "setLoadData " + data);
        loadData = data;
    }

    public void setADCallBack(ADCallBack callBack) {
        adCallBack = callBack;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Does nothing while an ad is held or a load is running.
     */
    public void preLoadAds() {
        if (loadedAd == null && !loading) {
            loadAd();
        }
    }

    public void doShowAD(String json) {
        // json is only logged. The ad is chosen by the config's ad unit, not by this argument.
        SDKLog.d(TAG, "doShowAD " + json + " ad data " + loadData);
        show = true;
        if (loadedAd != null) {
            RewardedAd ad = loadedAd;
            // Cleared before showing, so a later preLoadAds starts a fresh load instead of reusing
            // this ad.
            loadedAd = null;
            showAd(ad);
        } else if (!loading) {
            loadAd();
        }
        // else the ad being loaded is shown when it arrives
    }

    private void loadAd() {
        // Prefers the current Activity, and falls back to the Application when no screen is up.
        Context context = GMSDK.getActivity() != null ? GMSDK.getActivity() : GMSDK.getApplication();
        String adUnitId = ConfigManager.getInstance().getGooglead_adkey();
        loading = true;
        SDKLog.d(TAG, "load " + adUnitId);
        RewardedAd.load(context, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                loading = false;
                SDKLog.d(TAG, "loaded");
                // show means the game is waiting, so the ad is shown at once. Otherwise it is kept
                // for the next doShowAD.
                if (show) {
                    showAd(rewardedAd);
                } else {
                    loadedAd = rewardedAd;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                SDKLog.e(TAG, "load failed " + loadAdError.getCode() + " " + loadAdError.getMessage());
                // A failed preload is silent. The game hears of it only when it is waiting for an
                // ad.
                if (show) {
                    fail(loadAdError.getCode());
                }
            }
        });
    }

    private void showAd(RewardedAd ad) {
        // Cleared first, so an ad loaded after this one is kept rather than shown over it.
        show = false;
        dismissLoading();
        // An array, so the reward listener can set it and the dismiss callback can read it to pick
        // the close message.
        final boolean[] rewarded = {false};
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                SDKLog.d(TAG, "paid " + adValue.getValueMicros());
                AdDataReportUtil.upLoad(adValue);
            }
        });
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                SDKLog.d(TAG, "closed, rewarded " + rewarded[0]);
                if (adCallBack != null) {
                    adCallBack.onAdClosed(TYPE_REWARDED_VIDEO, ad.getAdUnitId(), rewarded[0] ? "rewarded" : "closed");
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                SDKLog.e(TAG, "show failed " + adError.getCode() + " " + adError.getMessage());
                fail(adError.getCode());
            }
        });
        ad.show(GMSDK.getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewarded[0] = true;
            }
        });
    }

    /**
     * Clears show, so a later load is kept instead of shown, and takes the loading dialog down.
     */
    private void fail(int errorCode) {
        show = false;
        dismissLoading();
        if (adCallBack != null) {
            adCallBack.onAdFailed(TYPE_REWARDED_VIDEO, errorCode);
        }
    }

    /**
     * Dismisses only when a screen is up and its loading dialog is showing.
     */
    private static void dismissLoading() {
        Activity activity = GMSDK.getActivity();
        Dialog dialog = activity == null ? null : DialogPresenter.loadingDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
