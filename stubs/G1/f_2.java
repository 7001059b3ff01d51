/*
 * Stand-in for the consent SDK's entry point (see c_2). No form is shown: the values stored in the
 * default preferences stand for the user's answer, and the form closes without error.
 */
package G1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f_2 {
    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /** Loads and shows the consent form where one is required, then calls onDismissed. */
    public static void b(Activity activity, c_2.a_2 onDismissed) {
        new Handler(Looper.getMainLooper()).post(() -> onDismissed.a(null));
    }
}
