/*
 * Stand-in for the review SDK's review manager (a host service that is not rebuilt here): the
 * request succeeds and the review flow completes at once.
 */
package D1;

import android.app.Activity;

import g1.i_2;

public class c_2 {
    /** Requests a review flow. */
    public i_2 b() {
        return new i_2(new b_2());
    }

    /** Launches the review flow. */
    public i_2 a(Activity activity, b_2 reviewInfo) {
        return new i_2(null);
    }
}
