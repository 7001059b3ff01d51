/*
 * Stand-in for the store's billing client (a host service that is not rebuilt here). It connects at
 * once, lists the products of CATALOG with a price and sells nothing: a purchase flow answers
 * unpaid (a non-OK code and an empty list) and no purchase is owned. Only a test's own call may put
 * a purchase in owned; the flow then answers with it and the owned purchases list it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import q0.f_2;
import q0.g_2;

public class BillingClient {
    static final String[][] CATALOG = {{"premium_upgrade", "$2.99"}};
    /** What the store holds for this user; empty unless a test's own call adds to it. */
    public static final List<Purchase> owned = new ArrayList<>();

    private final f_2 purchasesListener;

    BillingClient(f_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder c(Context context) {
        return new Builder();
    }

    public static class Builder {
        private f_2 listener;

        public Builder d(f_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases are always enabled here. */
        public Builder b() {
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    /** Starts the connection, which succeeds at once. */
    public void f(q0.c_2 listener) {
        listener.a(new BillingResult(0));
    }

    /** Product details of the requested products that CATALOG lists. */
    public void d(QueryProductDetailsParams params, q0.d_2 listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products)
            for (String[] item : CATALOG)
                if (item[0].equals(product.id)) found.add(new ProductDetails(item[0], item[1]));
        listener.a(new BillingResult(0), found);
    }

    /** The owned purchases of the given product type. */
    public void e(g_2 params, q0.e_2 listener) {
        listener.a(new BillingResult(0), new ArrayList<>(owned));
    }

    /** Launches the purchase flow, whose answer reaches the purchases listener afterwards. */
    public BillingResult b(Activity activity, BillingFlowParams params) {
        final boolean paid = !owned.isEmpty();
        final List<Purchase> answer = new ArrayList<>(owned);
        new Handler(Looper.getMainLooper()).post(() ->
                purchasesListener.f(new BillingResult(paid ? 0 : 1), answer));
        return new BillingResult(0);
    }

    /** Acknowledges the owned purchase with the given token. */
    public void a(q0.a_2 params, q0.b_2 listener) {
        for (Purchase purchase : owned)
            if (purchase.d().equals(params.token)) purchase.acknowledged = true;
        listener.a(new BillingResult(0));
    }
}
