/* Stand-in for the consent SDK's form (see UserMessagingPlatform): its dismissed listener. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
