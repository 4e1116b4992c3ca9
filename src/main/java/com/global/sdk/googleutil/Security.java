package com.global.sdk.googleutil;

import android.util.Base64;

import com.gm88.gmutils.SDKLog;
import com.global.sdk.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a Google Play purchase's JSON was signed by the key whose public half (X.509,
 * base64) is the config's google billing value.
 */
public class Security {
    private static final String TAG = "Security";

    /**
     * @return true only when signature (base64 SHA1withRSA) matches signedData; false on empty
     * input or any error.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Empty key, data or signature fails at once, before any crypto is done.
        if (StringUtils.isEmpty(base64PublicKey) || StringUtils.isEmpty(signedData) || StringUtils.isEmpty(signature)) {
            SDKLog.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key must be base64 of an X.509 public key. A malformed key throws and ends as
            // false below.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // Verified over the UTF-8 bytes of the JSON exactly as received, so the JSON must not
            // be rebuilt or reformatted first.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Invalid base64 in the signature throws too, and is caught as false.
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            SDKLog.e(TAG, "Purchase verification failed", e);
            return false;
        }
    }
}
