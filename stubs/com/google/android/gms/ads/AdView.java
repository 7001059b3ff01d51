/*
 * Stand-in for the ads SDK's banner view (a host service that is not rebuilt here): a plain grey
 * placeholder of its ad size with the word "Ad"; loading always succeeds and shows nothing else.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFBDBDBD);
        setTextColor(0xFF212121);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
