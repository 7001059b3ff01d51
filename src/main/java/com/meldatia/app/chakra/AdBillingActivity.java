package com.meldatia.app.chakra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import q0.f_2;
import q0.g_2;

/**
 * Base activity that shows banner and interstitial ads to non-PRO users, runs the consent flow,
 * and sells and restores the one-time "premium_upgrade" purchase. Subclasses decide how the ad
 * view is added and how messages are shown.
 */
public abstract class AdBillingActivity extends AppCompatActivity implements f_2 {

    LinearLayout adContainer;
    private InterstitialAd interstitialAd;

    Context context = this;
    AdView adView = null;
    AdRequest adRequest = null;

    private SharedPreferences prefs;
    private BillingClient billingClient;

    public String playedCountKey = "PLAYED_COUNT";
    public final int maxRetries = 2;
    public String exitCountKey = "HOME_BUTTON_EXIT_COUNT";
    public int exitThreshold = 3;
    public final String lastAdTimeKey = "LAST_AD_TIME"; // long timestamp
    public final long adIntervalSecs = 7200L; // 2 hours

    boolean isPro = false;//purchase status
    private boolean billingReady = false;
    private int billingRetries = 0;
    AdSize adSize;

    private ProductDetails productDetails;
    private String price;

    public interface ReadyCallback {
    }

    public final AtomicBoolean adsStarted = new AtomicBoolean(false);
    public ConsentInformation consentInfo;

    /**
     * Loads the PRO status
     * Sets up consent flow for non-PRO users
     * Initializes Billing and checks purchase status
     */

    public void initialize(SharedPreferences prefs, ReadyCallback callback) {
        // Load PRO status
        this.prefs = prefs;
        // PRO status is read first so PRO users skip the consent request. Billing still starts, so
        // a stored status can be confirmed or revoked.
        isPro = this.prefs.getBoolean("IS_PRO", false);
        adContainer = findViewById(R.id.ad_view_container);

        // Request consent info update
        if (!isPro) {
            requestConsent();
        }
        startBillingConnection();
    }


      public void initAds() {
          // getAndSet lets only the first caller through, since both requestConsent and
          // onConsentResult can start ads.
          if (adsStarted.getAndSet(true)) return; // prevent double init
          MobileAds.initialize(this);

          // An interstitial is preloaded only after two plays and while exits are below the
          // threshold.
          if (!exitLimitReached() && getPlayedCount()>=2) loadInterstitialAd(false);
          // Posted to the container's queue, so the banner is built after the current call
          // returns.
          findViewById(R.id.ad_view_container).post(this::loadBannerAd);
       }


    /**
     * Destroys the ad if it exists
     */
    void destroyBannerAd() {
        try {
            // adView is cleared in finally and the container hidden even if destroy throws, so the
            // next loadBannerAd builds a fresh banner.
            if (adView != null) adView.destroy();
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    adContainer.removeAllViews();
                }
            });
        } catch (Exception e) {
        } finally {
            adView = null;
            hideView(R.id.ad_view_container);

        }
    }
    public void loadBannerAd() {

        // Return immediately if user is PRO or running in TestLab
      if (isPro ||  isTestLab() ) {
            destroyBannerAd();
            return;
        }

        // only create the banner ad if it has not already been created
        if (adView == null) {

            adView = new AdView(this);

            adSize = computeAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // add banner to adcontainer
            adContainer.removeAllViews();
            adContainer.addView(adView);
            addAdView(adContainer, 0, getBannerHeight());

            // a new banner gets a new ad request
            adRequest = null;

        }

        // Made visible on every load because destroyBannerAd hides the container.
        adContainer.setVisibility(View.VISIBLE);
        // Create a new ad request.
        if (adRequest == null) adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Offers the PRO upgrade, quitting the app, or accepting ads after resetting consent
     */

        public void showUpgradeDialog(){
            // Not cancelable, so one of the three choices must be taken. Quit finishes and then
            // ends the process with System.exit. Accepting ads clears stored consent and recreates
            // the activity.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.upgrade_to_pro)
                    .setMessage(R.string.avail_pro_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.pro, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                recreateAfterPurchase = true; // recreate the activity once the purchase completes
                                launchBillingFlow();
                            } catch (Exception e) {
                                AdBillingActivity.this.finish();
                            }
                        }})
                    .setNeutralButton(R.string.quit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AdBillingActivity.this.finish();
                                    System.exit(0);
                                }
                            })
                    .setNegativeButton(R.string.accept_contextual_ads,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    resetConsent();
                                }
                            }).show();
        }

    /**
     * Tries to show a full screen ad. Does nothing if one cannot be shown
     */
    public void showInterstitialAd() {
        // Return immediately if user is PRO or running in TestLab
        if (isPro || isTestLab() ) return;

        // interstitialAd is cleared once the ad shows, so each loaded ad is shown at most once.
        // The time is saved when show is called.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            saveAdShownTime();
        }
    }

    /**
     * commit writes synchronously, so the time is stored before this method returns.
     */
    void saveAdShownTime() {prefs.edit().putLong(lastAdTimeKey, System.currentTimeMillis()).commit();}

    /**
     * Attempts to launch a billing flow from the Google Play store
     */
    public void launchBillingFlow() {
        // Needs both a connected client and loaded product details. Either can be missing while
        // the connection or product query has not succeeded.
        if (!billingReady || productDetails == null) {
            showToast("Unable to initiate purchase.");
            return;
        }

        try {
            List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
            productList.add
                    (BillingFlowParams.ProductDetailsParams.a()
                            .b(productDetails)
                            .a()
                    );

            BillingFlowParams flowParams = BillingFlowParams.a()
                    .b(productList)
                    .a();

            BillingResult responseCode = billingClient.b(this, flowParams);

            if (responseCode.b() != 0) {
                showToast("Unable to initiate purchase.");
            }

        } catch (Exception e) {
            showToast("Unable to initiate purchase.");
        }
    }

    /**
     * Connects to the Google Play billing service and, once connected, queries product details and owned purchases
     */

    private void startBillingConnection() {

        // A successful connection runs both queries. Until then billingReady stays false, so
        // launchBillingFlow refuses and queryOwnedPurchases does nothing.
        billingClient = BillingClient.c(context).d(this).b().a();
        billingClient.f(new q0.c_2() {
            @Override
            public void a(BillingResult billingResult) {
                if (billingResult.b() == 0) {
                    billingReady = true;
                    queryProductDetails();
                    queryOwnedPurchases();
                }
            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * Returns the ad size that best fits the available space on the device
     *
     * @return the portrait anchored adaptive banner size for the screen width
     */
    private AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392 dp after
        // truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Removes all stored IABTCF consent values and recreates the activity
     */

    public void resetConsent() {
        // IABTCF values live in the default preferences, not in prefs. Removals are collected in
        // one editor and applied by a single commit, so the map from getAll is not changed while
        // it is iterated.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();

        // Loop through all shared preferences
        for (Map.Entry<String, ?> entry : defaultPrefs.getAll().entrySet()) {
            String key = entry.getKey();
            // If the key starts with "IABTCF_", remove it
            if (key.startsWith("IABTCF_")) {
                editor.remove(key);
            }
        }

        editor.commit();
        // The activity restarts without the stored consent values.
        recreate();
    }

    /**
     * Queries the Google Play store for available products matching the SKU, retrying up to 5 times
     */
    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.a()
                        .b("premium_upgrade")
                        .c("inapp")
                        .a()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
                .b(productList)
                .a();

        billingClient.d(queryProductDetailsParams, new q0.d_2() {
            @Override
            public void a(BillingResult billingResult, List productDetailsList) {
                if (billingResult.b() == 0 && productDetailsList != null && !productDetailsList.isEmpty()
                        && ((ProductDetails) productDetailsList.get(0)).b().equals("premium_upgrade")) {
                    productDetails = (ProductDetails) productDetailsList.get(0);
                    price = productDetails.a().a();
                } else {
                    // Failures 1 to 4 retry at once and the fifth stops. The counter is never
                    // reset, so the limit covers the activity's whole life.
                    billingRetries++;
                    if (billingRetries < 5) queryProductDetails();
                }
            }
        });
    }

    /**
     * Checks if the user owns the pro upgrade and stores the result as the PRO status.
     */

    private void queryOwnedPurchases() {
        // onResume can run before the connection completes. The connection callback runs this
        // query again once ready.
        if (!billingReady) return;

        g_2 queryPurchasesParams = g_2.a().b("inapp").a();

        billingClient.e(queryPurchasesParams, new q0.e_2() {
            @Override
            public void a(BillingResult billingResult, List purchases) {
                if (billingResult.b() == 0) {
                    boolean premiumOwned = false;

                    if (purchases != null && !purchases.isEmpty())
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            if (purchase.b().contains("premium_upgrade") &&
                                    purchase.c() == 1) {
                                // Important: Only acknowledge valid purchases
                                premiumOwned = true;
                                acknowledgePurchase(purchase);
                                break;

                            }
                        }

                    // Written only when the status changes. PRO is also revoked when no matching
                    // owned purchase is found.
                    if (premiumOwned != isPro) prefs.edit().putBoolean("IS_PRO", premiumOwned).apply();
                    isPro = premiumOwned;
                }
            }
        });
    }


    /**
     * Marks the user as PRO when the purchase is complete, shows a status and removes ads.
     * Shows a pending notice when the purchase is still pending.
     *
     * @param purchase the purchase to handle
     */
    void handlePurchase(Purchase purchase) {
        // Grant entitlement to the user.

        if (purchase.c() == 1) {
            // apply writes in the background, and isPro is already set in memory.
            isPro = true;
            prefs.edit().putBoolean("IS_PRO", isPro).apply();
            showStatus(R.string.ad_remove_success);
            // Acknowledge the purchase if it has not already been acknowledged.
            acknowledgePurchase(purchase);
            // The banner is removed at once. Interstitials are also blocked by isPro.
            destroyBannerAd();
        } else if (purchase.c() == 2) {
            new AlertDialog.Builder(context)
                    .setTitle("Purchase Pending")
                    .setMessage("Your purchase is pending.\n\nPlease Check mail from Google for further instructions.")
                    .setPositiveButton("CLOSE", null)
                    .show();
        }
    }

    /**
     * Acknowledges a purchase if it is not yet acknowledged
     *
     * @param purchase the purchase to acknowledge
     */
    private void acknowledgePurchase(Purchase purchase) {
        try {
            // The acknowledged check makes repeated calls from queryOwnedPurchases on each resume
            // harmless. The empty callback and ignored exceptions mean a failed acknowledgement
            // waits for the next query.
            if (purchase.c() == 1 && !purchase.f()) {
                q0.a_2 ackParams =
                        q0.a_2.b()
                                .b(purchase.d())
                                .a();

                billingClient.a(ackParams, new q0.b_2() {
                    @Override
                    public void a(BillingResult billingResult) {
                    }
                });
            }
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * Updates the state of the app after a purchase attempt has completed
     * Recreates the activity if requested, unless a premium purchase was handled.
     *
     * @param billingResult Result of the purchase task - may be OK, error or pending
     * @param purchases     List of completed purchases
     */
    @Override
    public void f(BillingResult billingResult, List purchases) {
        int responseCode = billingResult.b();

        // Returns after the first premium_upgrade purchase, so the activity is not recreated in
        // that case. An OK result with an empty list shows purchase_failed, while an OK result
        // without a matching purchase shows no status.
        if (responseCode == 0 && !purchases.isEmpty()) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.b().contains("premium_upgrade")) {
                    handlePurchase(purchase);
                    return;
                }
            }
        } else if (responseCode == 7) {
            showStatus(R.string.purchase_already);
        } else {
            showStatus(R.string.purchase_failed);
        }


        if (recreateAfterPurchase) recreate();

    }

    /**
     * Returns whether the vendor is found in the Consent String and if it is consented to
     *
     * @param consents Which consent string to check for a vendor consent
     * @param index    The index of the vendor to check
     * @return true if it can be found and is consented to, false otherwise
     */
    public boolean hasConsentFlag(String consents, int index) {
        // The bit positions are 1-based. Check to make sure the consent string is long enough and the bit is present.
        return consents.length() >= index && consents.charAt(index - 1) == '1';
    }

    /**
     * Returns whether all the vendors are found in the Consent String and if they are consented to
     *
     * @param consents Which consent string to check for a vendor consent
     * @param indexes  The indexes of the vendors to check
     * @return true if all consents can be found and are consented to, false otherwise
     */
    private boolean hasAllConsents(String consents, int... indexes) {
        // Every index must be at least 1, since hasConsentFlag reads charAt(index - 1). An empty
        // index list returns true. Example: vendor 755 needs a string of at least 755 characters
        // with '1' at position 754.
        for (int index : indexes) {
            if (!hasConsentFlag(consents, index))
                return false;
        }
        return true;
    }

    /**
     * Returns false if GDPR applies and ad consent was denied, true otherwise.
     *
     * @param context Context used to get the default preferences container
     * @return false if GDPR applies and ad consent was denied, true otherwise.
     */
    public boolean hasAdConsent(Context context) {
        // Outside GDPR, ads are allowed even when no consent strings are stored. Inside GDPR,
        // missing strings read as "" and fail every check.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Check if GDPR applies in the user's location
        if (!isGdprApplies(defaultPrefs)) {
            return true;// No GDPR consent needed so we can show ads
        }
        String VendorConsents = defaultPrefs.getString("IABTCF_VendorConsents", "");// vendor 755 must be consented
        if (!hasConsentFlag(VendorConsents, 755)) {
            return false;// No permission to serve ads
        }
        String PurposeConsents = defaultPrefs.getString("IABTCF_PurposeConsents", "");
        // purposes 1, 3 and 4 must be consented
        return hasAllConsents(PurposeConsents, 1, 3, 4);
    }

    /**
     * Checks a shared preferences instance to see if GDPR is enabled
     *
     * @param prefs A preferences object to use for consent checks
     *
     * @return true if GDPR applies in this location
     */
    public boolean isGdprApplies( SharedPreferences prefs) {
        // A missing key counts as 0, so GDPR is treated as not applying.
        return prefs.getInt("IABTCF_gdprApplies", 0) == 1;
     }

    /**
     * Returns the previous number of times the home button (nav bar) was pressed
     */
    int getExitCount() {
        return prefs.getInt(exitCountKey, 0);
    }

    /**
     * Resets the number of times the home button was pressed
     */
    void resetExitCount() {
        prefs.edit().putInt(exitCountKey, 0).commit();
    }

    long getLastAdTime(){ return prefs.getLong(lastAdTimeKey,0);}

    int getPlayedCount(){ return prefs.getInt(playedCountKey,0);}

    // --- AD STATUS CHECKS ---

    /**
     * Returns true if the minimum number of exits has been reached.*/
    boolean exitLimitReached(){return getExitCount() >= exitThreshold;}

    /**
     * Returns true if the interval between 2 full screen ads is large enough and ad should be shown.
     *
     * NOTE: This is different from ads not being allowed!!*/
    boolean shouldShowInterstitial() {
        // 7200 s * 1000 = 7,200,000 ms = 2 hours.
        // With no ad shown yet the stored time is 0, so the first check passes.
        return !isPro && !isTestLab() && (System.currentTimeMillis() - getLastAdTime() > adIntervalSecs*1000);
    }






    // --- LIFECYCLE HOOKS ---


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Increments the Exit Count when the Home Button is pushed
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Counted whenever the user leaves by choice, such as with the home button.
        incrementExitCount();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
        super.onResume();
        queryOwnedPurchases(); // In case of pending purchases or returning from the billing flow
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBannerAd();
    }


    /**
     * Returns true if the app has detected it is being run in a Firebase lab environment
     */
    boolean isTestLab(){
        // Firebase Test Lab sets this system setting to "true". A missing setting gives null,
        // which Boolean.valueOf reads as false.
        return Boolean.valueOf(Settings.System.getString(this.getContentResolver(), "firebase.test.lab"));
    }

    public void loadInterstitialAd(boolean andShow) {
        // Set only in memory, so prefs keep the real status.
        if (isTestLab()) isPro = true; // to eliminate Play Store dialog for tests.

        if (isPro) {
            interstitialAd = null;
            return;
        }
        // Nothing loads before initAds has initialized the SDK.
        if (!adsStarted.get()) return;

        if (andShow && interstitialAd != null) { // if the ad is already loaded, just show it!
            showInterstitialAd();
            return;
        }

        if (interstitialAd != null) return; // don't waste resources rebuilding ad if the caller is merely trying to prebuild it in advance of needing it

        InterstitialAd.load(AdBillingActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared on show, so the next loadInterstitialAd fetches a new ad.
                        interstitialAd = null;
                    }
                });
                if (andShow) showInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }
    /**
     * Get an update on the permission to show personalized ads
     */
    public void requestConsent() {


        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(this);

        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                this::requestConsentForm, // when the update succeeds, load and show the form if required
                AdBillingActivity::ignoreConsentError
        );

        // Checked right after the update is requested, without waiting for its callbacks. True
        // starts ads, and false removes any banner.
        if (consentInfo.canRequestAds()) {
            initAds();
        } else { destroyBannerAd();}
    }

    private void requestConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
                this::onConsentResult
        );
    }

    private void onConsentResult(FormError e) {
        // A null argument is the success path. Ads start only with consent; otherwise the upgrade
        // dialog opens and the banner is removed. An error also removes the banner.
        if (e == null) {
            if (hasAdConsent(context)) {
                initAds();
                return;
            } else {
                showUpgradeDialog();
            }
        }
         destroyBannerAd();
    }

    private static void ignoreConsentError(FormError e) {
        // Could be network failure; something else we don't care about.
    }

    /**
     * Hides the view with the given ID, ignoring any failure
     *
     * @param theContainerId ID of the view to hide
     */
    void hideView(int theContainerId) {
        try {
            // findViewById returns null when the id is not in this layout, and the resulting
            // exception is ignored.
            findViewById(theContainerId).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Methods declared abstract here MUST be implemented in the subclass
     */

    abstract void addAdView(View theContainer, int index, int height);

    abstract void showStatus(int StringID);

    abstract void showToast(CharSequence text);

    /**
     * Returns 0 for PRO users and test runs, so no space is reserved. A fresh size is computed
     * rather than read from the adSize field.
     */
    public int getBannerHeight() {
        // Return 0 immediately if user is PRO or running in TestLab
        if (isPro || isTestLab() ) return 0;

        // Compute the banner size
        AdSize adSize = computeAdSize();
        return adSize.getHeightInPixels(context);


     }

   void incrementExitCount() {
        // commit stores the count before the activity goes to the background.
        prefs.edit().putInt(exitCountKey, getExitCount()+1).commit();
    }
    void incrementPlayedCount() { prefs.edit().putInt(playedCountKey, getPlayedCount() + 1).commit();}

    /**
     * Set only by the PRO button and read when the purchase result arrives in f.
     */
    public boolean recreateAfterPurchase = false;
}
