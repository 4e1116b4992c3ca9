// Stand-in for Google Mobile Ads' AdRequest (play-services-ads), which is not served here.
// The stand-in serves no targeting, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
