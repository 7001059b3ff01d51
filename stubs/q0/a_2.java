/* Stand-in for the billing client's acknowledge parameters (see BillingClient): a purchase token. */
package q0;

public class a_2 {
    public final String token;

    a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
