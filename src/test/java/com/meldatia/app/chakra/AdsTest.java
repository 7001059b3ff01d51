/*
 * Robolectric tests of the ad and purchase paths that MainActivity inherits: the banner under the
 * IABTCF consent keys, the upgrade offer when consent is missing, interstitial timing after
 * sessions, purchases, the house ad and the in-app review timing. Purchases the store reports are
 * put in BillingClient.owned, which sellNothing empties after each test. The house ad test sends
 * https through serveHouseAds, which answers from served and logs each read in fetched, and
 * awaitLoader waits for the background list load before anything is asserted.
 */
package com.meldatia.app.chakra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.meldatia.app.chakra.Screens.clickRow;
import static com.meldatia.app.chakra.Screens.idle;
import static com.meldatia.app.chakra.Screens.latestDialog;
import static com.meldatia.app.chakra.Screens.menu;
import static com.meldatia.app.chakra.Screens.prefs;
import static com.meldatia.app.chakra.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Empties the owned purchases so that a purchase made in one test does not make the next test
     * PRO.
     */
    @After
    public void sellNothing() {
        BillingClient.owned.clear();
    }

    /**
     * The default preferences hold the IABTCF consent keys and the IARR review keys, apart from
     * the app's own store that prefs() returns.
     */
    static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static LinearLayout banner(MainActivity main) {
        return main.findViewById(R.id.ad_view_container);
    }

    static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txt_status)).getText().toString();
    }

    @Test
    public void theBannerShowsOutsideGdprAndWithConsent() {
        // Runs once without GDPR (0) and once with it (1), both with full consent, and expects the
        // same banner both times.
        for (int gdpr = 0; gdpr < 2; gdpr++) {
            defaultPrefs().edit().putInt("IABTCF_gdprApplies", gdpr).putString("IABTCF_PurposeConsents", "1111")
                    .putString("IABTCF_VendorConsents", "1".repeat(755)).commit();
            MainActivity main = startMain();
            assertTrue(banner(main).getChildAt(0) instanceof AdView);
            assertEquals(View.VISIBLE, banner(main).getVisibility());
            assertTrue(main.getBannerHeight() > 0);
            // The container's height and the AdView's measured height must both equal
            // getBannerHeight.
            assertEquals(main.getBannerHeight(), banner(main).getLayoutParams().height);
            assertEquals(main.getBannerHeight(), banner(main).getChildAt(0).getMeasuredHeight());
            // With consent given, no upgrade dialog appears.
            assertNull(latestDialog());
        }
    }

    @Test
    public void gdprWithoutConsentOffersTheUpgradeAndAcceptingAdsResetsConsent() {
        // Only the last of the 755 vendor flags is 0, and that is enough to block the banner.
        defaultPrefs().edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_VendorConsents", "1".repeat(754) + "0")
                .putString("IABTCF_PurposeConsents", "1111").putString("OTHER", "kept").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        MainActivity main = controller.get();
        assertEquals(0, banner(main).getChildCount());
        AlertDialog upgrade = latestDialog();
        assertEquals(main.getString(R.string.upgrade_to_pro), shadowOf(upgrade).getTitle());
        // The negative button accepts the ads: every IABTCF_ key must be cleared, other keys such
        // as OTHER kept, and the activity recreated.
        upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(defaultPrefs().getAll().keySet().toString().contains("IABTCF_"));
        assertEquals("kept", defaultPrefs().getString("OTHER", ""));
        // A new activity instance shows that the screen was recreated, and the new one carries the
        // banner.
        assertNotSame(main, controller.get());
        assertTrue(banner(controller.get()).getChildAt(0) instanceof AdView);
    }

    @Test
    public void anInterstitialIsPreloadedAfterTwoPlaysAndShownAfterASessionEveryTwoHours() throws Exception {
        // Two plays already recorded, which is enough for the interstitial to be preloaded at
        // start.
        prefs().edit().putInt("PLAYED_COUNT", 2).commit();
        MainActivity main = startMain();
        // The field is private in AdBillingActivity, so it is read through reflection.
        java.lang.reflect.Field interstitial = AdBillingActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        assertTrue(interstitial.get(main) != null);
        // Two taps on row 1 start and then stop a session; the stop shows the preloaded ad, stamps
        // LAST_AD_TIME and clears the field.
        clickRow(main.findViewById(R.id.list_chakras), 1);
        clickRow(main.findViewById(R.id.list_chakras), 1);
        long shown = prefs().getLong("LAST_AD_TIME", 0);
        assertTrue(shown > 0);
        assertNull(interstitial.get(main));
        clickRow(main.findViewById(R.id.list_chakras), 1);
        clickRow(main.findViewById(R.id.list_chakras), 1);
        // A second session right away leaves LAST_AD_TIME unchanged because the two-hour gap has
        // not passed.
        assertEquals(shown, prefs().getLong("LAST_AD_TIME", 0));
        // Each stopped session adds one play: 2 plus two sessions gives 4.
        assertEquals(4, prefs().getInt("PLAYED_COUNT", 0));
    }

    @Test
    public void theStoreAnswersUnpaidSoThePurchaseFails() {
        MainActivity main = startMain();
        // Row 3 is Remove ads; with nothing owned the purchase fails, IS_PRO stays false and the
        // banner stays.
        menu(main, 3);
        assertEquals(main.getString(R.string.purchase_failed), status(main));
        assertFalse(prefs().getBoolean("IS_PRO", false));
        assertTrue(banner(main).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aPurchaseGrantsProRemovesTheAdsAndIsKeptOnlyWhileOwned() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        MainActivity main = controller.get();
        // The purchase built with 1 is expected to grant PRO; the next test builds one with 2 and
        // expects the pending dialog.
        BillingClient.owned.add(new Purchase("premium_upgrade", 1, "token"));
        menu(main, 3);
        assertTrue(prefs().getBoolean("IS_PRO", false));
        assertEquals(main.getString(R.string.ad_remove_success), status(main));
        assertEquals(View.GONE, banner(main).getVisibility());
        assertEquals(0, banner(main).getChildCount());
        assertTrue(BillingClient.owned.get(0).f());

        // A fresh main screen also starts with no banner while PRO.
        assertEquals(0, banner(startMain()).getChildCount());
        BillingClient.owned.clear();
        // Once the purchase is gone, pause and resume check ownership again and clear IS_PRO.
        controller.pause().resume();
        // The default of true makes this fail unless IS_PRO is actually stored as false.
        assertFalse(prefs().getBoolean("IS_PRO", true));
    }

    @Test
    public void aPendingPurchaseShowsThePendingDialog() {
        MainActivity main = startMain();
        BillingClient.owned.add(new Purchase("premium_upgrade", 2, "token"));
        menu(main, 3);
        assertEquals("Purchase Pending", shadowOf(latestDialog()).getTitle());
        assertFalse(prefs().getBoolean("IS_PRO", false));
    }

    /**
     * Response bodies keyed by the full URL; a URL missing here answers with
     * FileNotFoundException.
     */
    static final Map<String, byte[]> served = new HashMap<>();
    /**
     * Every URL whose stream was requested, in order, including those that failed.
     */
    static final List<String> fetched = new ArrayList<>();
    /**
     * Written on the loader thread and read on the test thread, hence volatile.
     */
    static volatile Thread loader;

    /** Answers the house ad's https addresses from served, as its server would. */
    static void serveHouseAds() {
        // The JVM accepts this factory only once, so only one test calls it; returning null for
        // other protocols leaves their default handlers in place.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                // Opening the list address marks the current thread as the loader that awaitLoader
                // joins.
                if (url.toString().equals("https://ads.example/ads/?id=list"))
                    loader = Thread.currentThread();
                byte[] body = served.get(url.toString());
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public int getContentLength() {
                        // Reports -1 when no body is served, the value for an unknown length.
                        return body == null ? -1 : body.length;
                    }

                    @Override
                    public InputStream getInputStream() throws FileNotFoundException {
                        fetched.add(url.toString());
                        if (body == null) throw new FileNotFoundException(url.toString());
                        return new ByteArrayInputStream(body);
                    }
                };
            }
        });
    }

    /**
     * Spins until a load has opened the list, joins that thread, then resets loader so the next
     * call waits for the next load.
     */
    static void awaitLoader() throws InterruptedException {
        while (loader == null)
            Thread.sleep(1);
        loader.join();
        loader = null;
    }

    static ImageView moreApps(MainActivity main) {
        menu(main, 4);
        // The More apps dialog holds the image as its custom view.
        return (ImageView) ((FrameLayout) latestDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    @Test
    public void moreAppsShowsTheHouseAdFromTheServedListAndOpensItsStore() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Marks a package as installed so that its entry in the list is expected to be passed
        // over.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        serveHouseAds();
        MainActivity main = startMain();
        // The first load finds no list served, so the dialog falls back to the ad_banner resource.
        awaitLoader();
        assertEquals(R.drawable.ad_banner, shadowOf(moreApps(main).getDrawable()).getCreatedFromResId());

        // Three entries: the installed app, one whose second field is IG, and one separated by
        // spaces; only the last is expected to be chosen.
        served.put("https://ads.example/ads/?id=list", ("com.example.installed\tA\thttps://ads.example/installed.png\n"
                + "com.example.india\tIG\thttps://ads.example/india.png\n"
                + "com.example.served G https://ads.example/served.png\n").getBytes());
        // All three images share one real PNG from the app's resources, so decoding yields a real
        // bitmap.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ima1.png"));
        for (String image : new String[]{"installed", "india", "served"})
            served.put("https://ads.example/" + image + ".png", png);
        // Reloads up to 40 times until a load produces a bitmap, waiting for each load to end.
        for (int i = 0; i < 40 && main.houseAd.getBitmap() == null; i++) {
            main.houseAd.loadAsync(main);
            awaitLoader();
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.example.served", main.houseAd.getStoreUrl());
        // Entries that are passed over must not have their images fetched at all.
        assertFalse(fetched.contains("https://ads.example/installed.png"));
        assertFalse(fetched.contains("https://ads.example/india.png"));
        // The dialog must show the same bitmap object that houseAd holds.
        assertSame(main.houseAd.getBitmap(), ((BitmapDrawable) moreApps(main).getDrawable()).getBitmap());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.houseAd.getStoreUrl(), store.getDataString());
    }

    @Test
    public void theReviewIsAskedOnTheThirdDistinctDayThenAfter30More() {
        // For each of three distinct past dates, two starts raise IARR_OPEN_DAYS_COUNT only once,
        // so after each round it equals the day number, and no request comes before the third.
        for (int day = 1; day <= 3; day++) {
            assertEquals(0, defaultPrefs().getInt("IARR_NUM_REQUESTS", 0));
            defaultPrefs().edit().putString("IARR_LAST_OPEN_DATE", "2000-01-0" + day).commit();
            startMain();
            startMain();
            assertEquals(day, defaultPrefs().getInt("IARR_OPEN_DAYS_COUNT", 0));
        }
        // The first review request comes on the third day and records that count, 3.
        assertEquals(1, defaultPrefs().getInt("IARR_NUM_REQUESTS", 0));
        assertEquals(3, defaultPrefs().getInt("IARR_LAST_REQUESTED_AT_COUNT", 0));

        // Set to 32 with a new date, the start raises the count to 33 and brings no request; the
        // next date raises it to 34 and brings the second request.
        defaultPrefs().edit().putInt("IARR_OPEN_DAYS_COUNT", 32).putString("IARR_LAST_OPEN_DATE", "2000-02-01").commit();
        startMain();
        assertEquals(1, defaultPrefs().getInt("IARR_NUM_REQUESTS", 0));
        defaultPrefs().edit().putString("IARR_LAST_OPEN_DATE", "2000-02-02").commit();
        startMain();
        assertEquals(2, defaultPrefs().getInt("IARR_NUM_REQUESTS", 0));
        assertEquals(34, defaultPrefs().getInt("IARR_LAST_REQUESTED_AT_COUNT", 0));
        for (int month = 3; month <= 4; month++) {
            // 31 * month - 29 gives 64 and then 95, and each start raises the count by one, to 65
            // and 96.
            defaultPrefs().edit().putInt("IARR_OPEN_DAYS_COUNT", 31 * month - 29).putString("IARR_LAST_OPEN_DATE", "2000-0" + month + "-01").commit();
            startMain();
        }
        // 65 brings the third request and 96 brings none, so there are three in all.
        assertEquals(3, defaultPrefs().getInt("IARR_NUM_REQUESTS", 0));
        assertEquals(65, defaultPrefs().getInt("IARR_LAST_REQUESTED_AT_COUNT", 0));
    }
}
