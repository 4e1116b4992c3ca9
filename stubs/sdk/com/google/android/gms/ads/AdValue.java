// Stand-in for Google Mobile Ads' AdValue (play-services-ads), which is not served here:
// the revenue of one ad impression, in micros of USD.
package com.google.android.gms.ads;

/**
 * Unlike the real AdValue, has no getCurrencyCode.
 */
public class AdValue {

    /** How the revenue value was arrived at. */
    public interface PrecisionType {
        int UNKNOWN = 0;
        int ESTIMATED = 1;
        int PUBLISHER_PROVIDED = 2;
        int PRECISE = 3;
    }

    private final int precisionType;
    private final long valueMicros;

    public AdValue(int precisionType, long valueMicros) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
