/* Stand-in for the billing client's owned purchases listener (see BillingClient). */
package q0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface e_2 {
    void a(BillingResult billingResult, List purchases);
}
