/*
 * Stand-in for the consent SDK's consent information (a host service that is not rebuilt here).
 * The update always succeeds on the main looper; ads may be requested where the IABTCF values in
 * the default preferences say that GDPR does not apply or that purpose 1 is consented.
 */
package G1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class c_2 {
    private final SharedPreferences prefs;

    c_2(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 error);
    }

    /** Updates the consent information, then calls onSuccess. */
    public void a(Activity activity, d_2 params, b_2 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::a);
    }

    /** Whether ads may be requested. */
    public boolean b() {
        return prefs.getInt("IABTCF_gdprApplies", 0) != 1
                || prefs.getString("IABTCF_PurposeConsents", "").startsWith("1");
    }
}
