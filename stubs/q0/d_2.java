/* Stand-in for the billing client's product details listener (see BillingClient). */
package q0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface d_2 {
    void a(BillingResult billingResult, List productDetailsList);
}
