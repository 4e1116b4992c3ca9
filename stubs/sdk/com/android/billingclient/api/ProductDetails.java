/* Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String price, String currency) {
        this.productId = productId;
        // Always a "$" prefix, whatever the currency; the library formats for the user's locale.
        this.offer = new OneTimePurchaseOfferDetails("$" + price, currency);
    }

    /** The store knows no names: the title is the product id. */
    public String getTitle() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
