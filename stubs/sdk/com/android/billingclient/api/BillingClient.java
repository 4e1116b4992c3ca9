/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which
 * cannot be had here. A small in-memory store shared by all clients: product details exist for
 * any product id (price from the system property "billing.price", default 0.99, currency USD);
 * a billing flow always answers USER_CANCELED, so the stand-in never pays on its own. Only a
 * test's own call (testPurchase / testGrant) puts a purchase in the store; its JSON is signed
 * with SHA1withRSA by the key whose public half is the config's google billing value.
 * Every answer arrives on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** PKCS#8 RSA private key (base64) that signs the store's purchases. */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDB3gqA3Fcy+GjSUkzdgHZBpenY"
            + "+VJUeb1ycdiCSkIm3giMtY6MNwEgijxF0pNVi769Wa8Yto8S+QRMb6e89zwm9KnpQq1L6Yvelwna"
            + "cYzDXUPaTz+npWHTkqKUpvFgBZibgrzRpqX0OJ67wwSoIDrGnNr4TkwwTkv1jGcLz5SLIb6/PZV/"
            + "f8icxw/d95ScvVrlZF3vD7o8G0T3UjZfhJ4bfETdQbHSvOhSUw8ahKiKxGcMxIUFXHIbGTM2IShn"
            + "U6suoVUERXB3ErcU+tQqbBjtEAMCLyCVAwTZrtIW2oIZvZ8231qPdCVpmp6bSSo0i9Ii6MuNXp+S"
            + "C4HKL5c3VlvoKcJRKQQQfeIBJ8AeyU+ggeGUqE7u/Vj1+ai9MMqKg9LX0lUSwN2lKWWGsoHm690o"
            + "b7VvOrNAYVmKA9C9uH4qKUGLZQU1inE1lDgNgAaNNuEkcCNqQVoePBB3ufMfqFwdnDtIkk5nWn8v"
            + "jZ7KWlbnGGHXgThJv+aDtxJlso6P4NFEhaW8deNiHkipxE25qwlwuG04yPmG+pMDk4dOvLX7RTV/"
            + "X8cIZWU8/VpDyRijH65tg7BTNCJb+B/hlIvma/nX8WnWckJdhsyDliL9fvw/N0GsW8A2Zilr9P+S"
            + "Fr32FTXd/4OsJqJPYs5/HsbrivbogUz/0z4rR1jEa4CrWPpW+Ks5KykSR0t/gEIPdGBy95BhKOkv"
            + "oY7C8ep1ou5wfUvHuqK5/E9EGfdSKOuXm2bXhxblxdvFK86tmrpaG9rYIUU0U0U/kDh1OEYpGR0+"
            + "VN6907fnNBeOun/iVnVmQO9D4DQISqe5pHJi83Za2qU/9IX7CeD6BNTa6c1dqtRNHQDh0rID0Yqt"
            + "EZCbj50QOYSSrZDCzHHvTorGeQ6lMyBMMBR3NL6N364pnrjGusygeMOp0fu/DoiSWdMs+nQEVofI"
            + "eddBKbQIgka4KNiy9q7kP3YCuVrlwHNocnxJQ37Rn5jpkDJfqJdjP83/Svu0HPegj9RAfgwbx/Ur"
            + "HnvaJPDYn15dZ8pH6YF7vfKJAn5TqMcb0IOPdYvKIV0USOAs0Q7IJzw+VcjexoJ38uGl3JT0+FLV"
            + "PzgR12a3IiO7eCMajfcrSga01Pu2Ofqdfx2z4j25iEHg6c18+geMsINvflh10NkRhIe5yyd+VAib"
            + "nqrSKh+/zGHOU7kNak+2CkQcP4lwxzpFq4AxEhrsoinZ/rPptOPB3kBdDpDEQDv9pH//GxwUde9P"
            + "rMkJnhP2GrWLDkBgKN77UobckzlCXcXBN9MLEldZjlVsyDjcPUd/hdH4aIciijonqIvIaw2CuXIh"
            + "hfP4Bi7LaazkDI4BvETTKfKLpco32M/ZiluSbRCphJSv5vofk36kMC7l4wuFrhKB4bgFUjFV667T"
            + "QtRCKtDRG12U06mTgMRVpcHnnNICJBt6bhtt76D3WNpwll/DtZHIfjJ+ol11NhzTJsLhXz9iwFfi"
            + "zDhUBFBZgnr09D3kYrOuZO7q5BbcjW0OBK8hDEBelvJqh3J6d4xSrG4zaxrbsUhmj5ePZ5aMddwm"
            + "IoqVLeFURslma1ahreiXUfTjSQE=";

    /** Every purchase made, by token; consumed ones stay for the purchase history. */
    private static final Map<String, Held> STORE = new LinkedHashMap<>();
    private static final List<BillingClient> CLIENTS = new ArrayList<>();
    private static BillingClient flowClient;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing: this stub never makes a PENDING purchase, while the Play library reports
         * pending purchases only after this call.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            synchronized (STORE) {
                CLIENTS.add(client);
            }
            return client;
        }
    }

    /**
     * onBillingServiceDisconnected is never called here; the Play library calls it when the
     * connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingResult result = state();
        List<ProductDetails> list = new ArrayList<>();
        if (ready) {
            String price = System.getProperty("billing.price", "0.99");
            // Details come back for any id, unlike the library, which answers only for products
            // the app defines in the store.
            for (QueryProductDetailsParams.Product p : params.getProductList()) {
                list.add(new ProductDetails(p.getProductId(), price, "USD"));
            }
        }
        post(() -> l.onProductDetailsResponse(result, list));
    }

    /** Opens no payment screen: the flow starts and the user cancels it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return state();
        }
        synchronized (STORE) {
            flowClient = this;
        }
        post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Canceled"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        BillingResult result = state();
        List<Purchase> list = new ArrayList<>();
        synchronized (STORE) {
            for (Held h : STORE.values()) {
                // Any type but INAPP gives an empty list; the library would list subscriptions
                // under SUBS.
                if (ready && !h.consumed && ProductType.INAPP.equals(params.getProductType())) {
                    list.add(h.purchase());
                }
            }
        }
        post(() -> l.onQueryPurchasesResponse(result, list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        BillingResult result = state();
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        synchronized (STORE) {
            // Lists every held purchase, consumed ones too, so a product can appear several times;
            // the library gives only the latest per product.
            for (Held h : STORE.values()) {
                if (ready && ProductType.INAPP.equals(params.getProductType())) {
                    Purchase p = h.purchase();
                    list.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
                }
            }
        }
        post(() -> l.onPurchaseHistoryResponse(result, list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult result = own(params.getPurchaseToken(), false);
        post(() -> l.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult result = own(params.getPurchaseToken(), true);
        post(() -> l.onConsumeResponse(result, params.getPurchaseToken()));
    }

    /**
     * For tests only: the user pays for productId in the flow in progress. Makes a PURCHASED,
     * unacknowledged purchase carrying developerPayload, holds it in the store and delivers it
     * with OK to the listener of the client that launched the last billing flow (else to every
     * connected client). Returns the purchase.
     */
    public static Purchase testPurchase(String productId, String developerPayload) {
        Purchase purchase = testGrant(productId, developerPayload);
        List<BillingClient> targets = new ArrayList<>();
        synchronized (STORE) {
            if (flowClient != null) {
                targets.add(flowClient);
            } else {
                targets.addAll(CLIENTS);
            }
        }
        post(() -> {
            for (BillingClient c : targets) {
                if (c.listener != null) {
                    c.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                }
            }
        });
        return purchase;
    }

    /**
     * For tests only: the store grants productId without a billing flow (a pre-registration
     * reward). The purchase is only held; queryPurchasesAsync finds it.
     */
    public static Purchase testGrant(String productId, String developerPayload) {
        Held h = new Held();
        h.productId = productId;
        h.payload = developerPayload == null ? "" : developerPayload;
        h.token = UUID.randomUUID().toString();
        Random r = new Random();
        h.orderId = String.format("GPA.%04d-%04d-%04d-%05d", r.nextInt(10000), r.nextInt(10000), r.nextInt(10000), r.nextInt(100000));
        h.time = System.currentTimeMillis();
        synchronized (STORE) {
            STORE.put(h.token, h);
            return h.purchase();
        }
    }

    /** For tests only: empties the store and forgets every client. */
    public static void testReset() {
        synchronized (STORE) {
            STORE.clear();
            CLIENTS.clear();
            flowClient = null;
        }
    }

    private BillingResult state() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    /** Acknowledges (and with consume, consumes) the held purchase of a token. */
    private BillingResult own(String token, boolean consume) {
        if (!ready) {
            return state();
        }
        synchronized (STORE) {
            Held h = STORE.get(token);
            if (h == null || h.consumed) {
                return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            }
            h.acknowledged = true;
            h.consumed = consume;
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Held {
        String productId, payload, token, orderId;
        long time;
        boolean acknowledged, consumed;

        /** The purchase as the store reports it now: its JSON and that JSON's signature. */
        Purchase purchase() {
            try {
                // No packageName field, which the library's purchase JSON carries.
                JSONObject json = new JSONObject();
                json.put("orderId", orderId);
                json.put("productId", productId);
                json.put("purchaseTime", time);
                json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                json.put("purchaseToken", token);
                json.put("quantity", 1);
                json.put("acknowledged", acknowledged);
                json.put("developerPayload", payload);
                String data = json.toString();
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
                s.update(data.getBytes(StandardCharsets.UTF_8));
                return new Purchase(data, Base64.getEncoder().encodeToString(s.sign()));
            } catch (JSONException | java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
