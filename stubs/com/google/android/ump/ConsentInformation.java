/*
 * Stand-in for the consent SDK's consent information (a host service that is not rebuilt here).
 * The update always succeeds on the main looper; ads may be requested where the IABTCF values in
 * the default preferences say that GDPR does not apply or that purpose 1 is consented.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInformation {
    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** Updates the consent information, then calls onSuccess. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    /** Whether ads may be requested. */
    public boolean canRequestAds() {
        return prefs.getInt("IABTCF_gdprApplies", 0) != 1
                || prefs.getString("IABTCF_PurposeConsents", "").startsWith("1");
    }
}
