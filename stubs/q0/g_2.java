/* Stand-in for the billing client's owned purchases query (see BillingClient): a product type. */
package q0;

public class g_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        /** The product type: every product here is a one-time purchase. */
        public Builder b(String type) {
            return this;
        }

        public g_2 a() {
            return new g_2();
        }
    }
}
