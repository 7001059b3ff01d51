/* Stand-in for the review SDK's factory (see c_2). */
package D1;

import android.content.Context;

public class d_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }
}
