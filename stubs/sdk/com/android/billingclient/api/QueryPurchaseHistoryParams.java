/* Stand-in for Google Play Billing (com.android.billingclient:billing), which cannot be had here: see BillingClient. */
package com.android.billingclient.api;

public class QueryPurchaseHistoryParams {
    private String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private final QueryPurchaseHistoryParams params = new QueryPurchaseHistoryParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * An unset type passes here, though Play Billing throws.
         */
        public QueryPurchaseHistoryParams build() {
            return params;
        }
    }
}
