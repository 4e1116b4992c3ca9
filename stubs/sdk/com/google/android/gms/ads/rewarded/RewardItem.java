// Stand-in for Google Mobile Ads' RewardItem (play-services-ads), which is not served here.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the real RewardItem, carries no amount or type.
 */
public class RewardItem {
}
