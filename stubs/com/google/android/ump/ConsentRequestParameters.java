/* Stand-in for the consent SDK's request parameters (see ConsentInformation). */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /** Whether the user is under the age of consent: the stand-in asks nobody. */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
