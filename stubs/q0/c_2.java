/* Stand-in for the billing client's connection listener (see BillingClient): set up, disconnected. */
package q0;

import com.android.billingclient.api.BillingResult;

public interface c_2 {
    void a(BillingResult billingResult);

    void b();
}
