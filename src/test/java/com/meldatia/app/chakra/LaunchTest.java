/*
 * Robolectric tests of the launch path. StartActivity sends a first run to the intro and later
 * runs to the main screen after a delay, and the intro pages with its dots and leaves for the main
 * screen. An EXPORT launch hands a checked, encoded backup to the PRO app when that app's launcher
 * activity is installed, and otherwise keeps the splash.
 */
package com.meldatia.app.chakra;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.zip.CRC32;

import static com.meldatia.app.chakra.Screens.idle;
import static com.meldatia.app.chakra.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Null when nothing has been started yet; otherwise the class name relative to the package,
     * such as .MainActivity.
     */
    static String nextScreen(StartActivity start) {
        Intent next = shadowOf(start).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void firstRunShowsTheIntroThenTheMainScreen() {
        // MainActivity's tick sets EXIT_MODE on a timed exit, and a new start must clear it.
        prefs().edit().putBoolean("EXIT_MODE", true).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        assertFalse(prefs().getBoolean("EXIT_MODE", true));
        // Nothing is started at 400 ms; by 500 ms the intro has started and FIRST_RUN is false.
        idle(400);
        assertNull(nextScreen(start));
        idle(100);
        assertEquals(".IntroActivity", nextScreen(start));
        assertFalse(prefs().getBoolean("FIRST_RUN", true));

        // The second launch is no longer a first run and goes to the main screen after the same
        // delay.
        start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        idle(500);
        assertEquals(".MainActivity", nextScreen(start));
    }

    /**
     * The drawable resource of the dot at that index, which tells the active dot from the dull
     * ones.
     */
    static int dotResource(IntroActivity intro, int dot) {
        ImageView view = (ImageView) ((LinearLayout) intro.findViewById(R.id.layoutDots)).getChildAt(dot);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void introPagesWithNextAndLeavesWithNextOrSkip() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager_intro);
        // Four pages with one dot each, and the first dot active.
        assertEquals(4, ((LinearLayout) intro.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(R.drawable.dot_active, dotResource(intro, 0));

        intro.findViewById(R.id.btn_next_page).performClick();
        idle(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.dot_dull, dotResource(intro, 0));
        assertEquals(R.drawable.dot_active, dotResource(intro, 1));
        assertNull(shadowOf(intro).getNextStartedActivity());

        // Three more taps reach page 3 and then pass it: the fourth tap in all leaves for the main
        // screen and finishes the intro.
        for (int page = 1; page < 4; page++)
            intro.findViewById(R.id.btn_next_page).performClick();
        assertEquals(".MainActivity", shadowOf(intro).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(intro.isFinishing());

        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Skip leaves at once, from the first page.
        intro.findViewById(R.id.btn_skip_intro).performClick();
        assertEquals(".MainActivity", shadowOf(intro).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void exportHandsTheBackupToTheProAppOrShowsTheSplash() throws Exception {
        // With EXPORT and no PRO app installed, the splash with its quote stays up.
        Intent export = launcher().putExtra("EXPORT", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, export).setup().get();
        assertNotNull(start.findViewById(R.id.quote));
        assertFalse(start.isFinishing());

        ComponentName pro = new ComponentName("com.meldatia.app.chakrapro", "com.meldatia.app.chakrapro.ImportActivity");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Registers the PRO app's import activity as a launcher so the export finds it.
        shadowOf(pm).addActivityIfNotPresent(pro);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(pro, filter);
        // One recorded session so that the backup has content.
        prefs().edit().putString("STATS_3", "20261201=1,5000\n").commit();

        start = Robolectric.buildActivity(StartActivity.class, export).setup().get();
        Intent sent = shadowOf(start).getNextStartedActivity();
        assertEquals("com.meldatia.app.chakrapro", sent.getComponent().getPackageName());
        assertTrue(start.isFinishing());
        // The IMPORT extra has four lines: an opening marker, the CRC32 of the body in decimal,
        // the body, and a closing marker.
        String[] lines = sent.getStringExtra("IMPORT").split("\n");
        assertEquals("<DATA>", lines[0]);
        assertEquals("</DATA>", lines[3]);
        CRC32 crc = new CRC32();
        crc.update(lines[2].getBytes());
        assertEquals("" + crc.getValue(), lines[1]);
        // the body is encoded: the recorded session's key stands in it in its encoded form
        assertTrue(lines[2].contains(new PrefsBackup(start, prefs()).encodeTokens("STATS_3:S=20261201")));
        // When the backup is handed off, no splash is shown.
        assertNull(start.findViewById(R.id.quote));
    }
}
