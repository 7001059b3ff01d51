/* Stand-in for the billing client's purchases updated listener (see BillingClient). */
package q0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface f_2 {
    void f(BillingResult billingResult, List purchases);
}
