/*
 * Stand-in for the ads SDK's ad size (see AdView): an anchored adaptive banner is the given width
 * and 15% of it high, kept between 50 and 90 dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int widthDp, heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, Math.max(50, Math.min(90, widthDp * 15 / 100)));
    }

    int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
