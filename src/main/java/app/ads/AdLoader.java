/*
 * Picks one house ad by fetching a plain-text ad list in the background and overwriting this
 * object's fields with the chosen entry. loadAsync resets to the bundled banner and downloads the
 * list with downloadTo. It then filters lines through isEnabledFor and isInstalled, draws one
 * candidate at random and decodes its first loadable image. Readers using the synchronized getters
 * may still see the bundled banner if any step fails or the draw lands on it.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;

/**
 * Holds one house ad: a drawable resource id, a list of image URLs or a decoded bitmap, plus the
 * package it advertises. loadAsync overwrites the fields of this same instance from a background
 * thread, under this instance's lock, which the getters take too.
 */
public class AdLoader {
    public AdLoader(String packageName, int resId) {
        assign(packageName, null, resId, null, "");
    }

    public AdLoader(String packageName, ArrayList urls) {
        assign(packageName, urls, 0, null, "");
    }

    /**
     * With no arguments the ad is the bundled banner with an empty package name, so getStoreUrl
     * returns the developer search page.
     */
    public AdLoader() {
        assign("", null, R.drawable.ad_banner, null, "");
    }

    private ArrayList urls;
    private String packageName;
    private int resId;
    /**
     * Set only when loadAsync decodes an image, and in that case assign also sets resId to 0.
     */
    private Bitmap bitmap = null;
    private String caption;

    private final String listUrl = "https://ads.example/ads/?id=list";
    private final String fallbackUrl = "https://drive.google.com/uc?id=FILE_ID";

    private synchronized void assign(String pkg, ArrayList _urls, int _resid, Bitmap _bitmap, String _caption) {
        resId = _resid;
        packageName = pkg;
        urls = _urls;
        bitmap = _bitmap;
        caption = _caption;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized int getResId() {
        return resId;
    }

    public synchronized ArrayList getUrls() {
        return urls;
    }

    public synchronized String getStoreUrl() {
        if (packageName.isEmpty())
            return "https://play.google.com/store/search?q=pub:EXAMPLEDEV";
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    private static boolean downloadTo(String sUrl, File dest) {
        try {
            URL url = new URL(sUrl);
            int length = url.openConnection().getContentLength();
            // The body goes into a buffer sized from the reported length, so a response with no
            // length or zero length fails the download.
            if (length <= 0) return false;
            byte[] buf = new byte[length];
            try (DataInputStream inf = new DataInputStream(url.openStream())) {
                // readFully throws if the stream ends before length bytes arrive, and the catch
                // turns that into false.
                inf.readFully(buf);
            }
            // The destination is opened only after the whole body is in memory, so a failed read
            // leaves any earlier ads.txt untouched.
            try (DataOutputStream fos = new DataOutputStream(new FileOutputStream(dest))) {
                fos.write(buf);
                fos.flush();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void loadAsync(Context ctx) {
        final Context context = ctx;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Resetting first means readers see the bundled banner, not the previous ad, while
                // this run is in progress or if it stops early.
                assign("", null, R.drawable.ad_banner, null, "");
                File filesDir = context.getFilesDir();
                File adsf = new File(filesDir, "ads.txt");
                if (!downloadTo(listUrl, adsf)) downloadTo(fallbackUrl, adsf);
                // If both downloads fail but ads.txt remains from an earlier run, that older copy
                // is parsed.
                if (!adsf.exists()) return;
                ArrayList<String> lines = new ArrayList<>();
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(adsf));
                    String s;
                    while ((s = reader.readLine()) != null) {
                        if (!s.trim().isEmpty()) lines.add(s);
                    }
                    reader.close();
                } catch (IOException ignored) {
                }
                if (lines.isEmpty()) return;
                try {
                    ArrayList<AdLoader> ads = new ArrayList<>();
                    String selfpak = context.getPackageName();
                    // each line: package name, region flags, then image URLs
                    for (String line : lines) {
                        if (!line.startsWith("com.")) continue;
                        // Runs of whitespace become single tabs, so package, two spaces, flags, a
                        // tab and then a URL split into exactly three columns.
                        line = line.replaceAll("\\s+", "\t");
                        String[] cols = line.split("\\t");
                        if (cols.length < 3) continue;
                        String pkg = cols[0].trim();
                        String rgi = cols[1].trim();
                        if (!isEnabledFor(rgi)) continue;
                        ArrayList<String> urls = new ArrayList<>();
                        // Only columns starting with http after trimming become URLs, and each is
                        // stored untrimmed.
                        for (int i = 2; i < cols.length; i++)
                            if (cols[i].trim().startsWith("http")) urls.add(cols[i]);
                        if (pkg.equals(selfpak) || isInstalled(context, pkg)) continue;
                        ads.add(new AdLoader(pkg, urls));
                    }
                    // The bundled banner is always a candidate, so with two eligible entries
                    // nextInt(3) picks it about one time in three.
                    ads.add(new AdLoader("", R.drawable.ad_banner));
                    if (ads.size() == 1) return;
                    AdLoader ad = ads.get(new Random().nextInt(ads.size()));
                    // The bundled banner has no URLs, so drawing it ends the run with the reset
                    // banner still in place.
                    if (ad.urls == null || ad.urls.isEmpty()) return;
                    for (Object url : ad.getUrls()) {
                        Bitmap bmp;
                        try (InputStream in = new URL((String) url).openConnection().getInputStream()) {
                            bmp = BitmapFactory.decodeStream(in);
                        }
                        // A connection or stream error aborts the whole loop through the outer
                        // catch; only a null decode result moves on to the next URL.
                        if (bmp == null) continue;
                        assign(ad.packageName, null, 0, bmp, ad.caption);
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    // "I" entries are shown only in the UTC+5:30 zone, "G" and "A" everywhere
    private boolean isEnabledFor(String rgi) {
        boolean rgi_restrict = rgi.contains("R"), rgi_india = rgi.contains("I"),
                rgi_global = rgi.contains("G"), rgi_all = rgi.contains("A");
        return rgi_india ? isIndiaZone() : (rgi_global || rgi_all);
    }

    private boolean isIndiaZone() {
        // 5 hours plus 30 minutes is 19,800,000 ms, and the raw offset ignores daylight saving.
        return (TimeZone.getDefault().getRawOffset() == 5 * 60 * 60 * 1000 + 30 * 60 * 1000);
    }

    public static boolean isInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
