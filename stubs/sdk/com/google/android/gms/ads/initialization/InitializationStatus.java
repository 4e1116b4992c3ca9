// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads), which is not served here.
// The stand-in has no mediation adapters, so the status carries nothing beyond "done".
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
