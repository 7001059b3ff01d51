/* Stand-in for the billing client's product query (see BillingClient): the products asked for. */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> products;

        public Builder b(List<Product> products) {
            this.products = products;
            return this;
        }

        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static class Product {
        final String id;

        Product(String id) {
            this.id = id;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String id;

            public Builder b(String id) {
                this.id = id;
                return this;
            }

            /** The product type: every product here is a one-time purchase. */
            public Builder c(String type) {
                // The type argument is ignored, so a() builds a Product with only its id; the
                // billing library's product builder stores the type as well.
                return this;
            }

            public Product a() {
                return new Product(id);
            }
        }
    }
}
