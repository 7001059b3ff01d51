/* Stand-in for the billing client's purchase flow parameters (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignores the list, unlike the billing library's builder, which keeps it for the flow.
         */
        public Builder b(List<ProductDetailsParams> products) {
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams();
        }
    }

    public static class ProductDetailsParams {
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            public Builder b(ProductDetails details) {
                return this;
            }

            public ProductDetailsParams a() {
                return new ProductDetailsParams();
            }
        }
    }
}
