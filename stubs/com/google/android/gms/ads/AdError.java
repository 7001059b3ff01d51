/* Stand-in for the ads SDK's error (see AdView). */
package com.google.android.gms.ads;

public class AdError {
}
