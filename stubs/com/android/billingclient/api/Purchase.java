/*
 * Stand-in for the billing client's purchase (see BillingClient): its products, its state (1
 * purchased, 2 pending), its token and whether it is acknowledged.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final List<String> products;
    private final int state;
    private final String token;
    boolean acknowledged;

    public Purchase(String product, int state, String token) {
        this.products = Collections.singletonList(product);
        this.state = state;
        this.token = token;
    }

    public List<String> b() {
        return products;
    }

    public int c() {
        return state;
    }

    public String d() {
        return token;
    }

    public boolean f() {
        return acknowledged;
    }
}
