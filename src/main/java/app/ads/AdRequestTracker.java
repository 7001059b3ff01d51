package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Counts distinct days the app is opened, using default SharedPreferences. On qualifying days it
 * starts an in-app review request through ReviewManagerFactory.
 */
public class AdRequestTracker {
    Context context;
    SharedPreferences prefs;

    public AdRequestTracker(Context ctx) {
        context = ctx;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Uses the device's local date, so the day boundary follows the default time zone.
     */
    private static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd")
                .format(Calendar.getInstance().getTime());
    }

    private static void onResult(Task<Void> res) {
    }

    private void maybeLaunchReview(int appOpenCount, int numRequests, ReviewManager reviewManager, Task<ReviewInfo> res) {
        // Counters are written only when res.isSuccessful() is true, so a failed result leaves lastRequestAt
        // unchanged and a later day can retry.
        if (res.isSuccessful()) {
            ReviewInfo reviewInfo = res.getResult();
            saveInt("IARR_LAST_REQUESTED_AT_COUNT", appOpenCount);
            saveInt("IARR_NUM_REQUESTS", numRequests + 1);
            reviewManager.launchReviewFlow((Activity) context, reviewInfo).addOnCompleteListener(AdRequestTracker::onResult);
        }
    }

    private void saveInt(String key, int ival) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, ival);
        editor.commit();
    }

    private void saveString(String key, String ival) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, ival);
        editor.commit();
    }

    public void onAppStart() {
        // First request on the third counted day, then whenever more than 30 days have passed
        // since the last one.
        onAppOpened(3, 30, 3, false);
    }

    public void onAppOpened(int nReq, int interval, int maxReq, boolean stop) {
        // counted at most once per calendar day
        String lastDate = prefs.getString("IARR_LAST_OPEN_DATE", "");
        String todayDate = getTodayDate();
        if (lastDate.equals(todayDate)) {
            return;
        }
        // The date and day count are saved before the stop check, so stopped calls still count
        // days.
        saveString("IARR_LAST_OPEN_DATE", todayDate);
        int openDaysCount = prefs.getInt("IARR_OPEN_DAYS_COUNT", 0) + 1;
        saveInt("IARR_OPEN_DAYS_COUNT", openDaysCount);
        if (stop) return;
        if (openDaysCount < nReq) return;
        int numRequests = prefs.getInt("IARR_NUM_REQUESTS", 0);
        // Requests continue while numRequests < maxReq, so maxReq 3 allows three requests. A
        // maxReq of 0 or less removes the limit.
        if (maxReq > 0 && numRequests >= maxReq) return;
        int lastRequestAt = prefs.getInt("IARR_LAST_REQUESTED_AT_COUNT", 0);
        // With nReq 3, interval 30 and the last request on day 3, the next trigger is day 34,
        // since 34 - 3 = 31 > 30.
        if ((openDaysCount == nReq) || (interval > 0 && (openDaysCount - lastRequestAt) > interval)) {
            ReviewManager reviewManager = ReviewManagerFactory.create(context);
            reviewManager.requestReviewFlow().addOnCompleteListener(r -> maybeLaunchReview(openDaysCount, numRequests, reviewManager, r));
        }
    }
}
