/* Stand-in for the billing client's product details (see BillingClient): an id and a price. */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String price) {
        this.productId = productId;
        // Every product gets a one-time offer here; the billing library returns null for
        // subscriptions.
        this.offer = new OneTimePurchaseOfferDetails(price);
    }

    public String b() {
        return productId;
    }

    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
