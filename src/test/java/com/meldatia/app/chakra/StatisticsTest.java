/*
 * Robolectric tests of the statistics dialog: sessions are played or written into STATS_n, then
 * the report and period spinners and the chakra chooser pick what the text report shows. bars
 * turns that report into label-and-value pairs so that whole reports compare as one string.
 * statisticsHtml is also called directly to check the calendar marks.
 */
package com.meldatia.app.chakra;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.meldatia.app.chakra.MainActivityTest.today;
import static com.meldatia.app.chakra.Screens.clickRow;
import static com.meldatia.app.chakra.Screens.idle;
import static com.meldatia.app.chakra.Screens.latestDialog;
import static com.meldatia.app.chakra.Screens.menu;
import static com.meldatia.app.chakra.Screens.prefs;
import static com.meldatia.app.chakra.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /** The report's lines that hold a bar, each as its label and what stands after the bar. */
    static String bars(MainActivity main) {
        // Non-breaking spaces become plain spaces so that trim and compare work.
        String text = ((TextView) latestDialog().findViewById(R.id.txt_report)).getText().toString().replace('\u00a0', ' ');
        StringBuilder bars = new StringBuilder();
        for (String line : text.split("\n"))
            if (line.contains("\u2524"))
                bars.append(line.substring(0, line.indexOf('\u2524')).trim())
                        .append(line.substring(line.indexOf('\u251c') + 1)).append(';');
        // With no bar lines it returns the whole text, such as "No data to report".
        return bars.isEmpty() ? text.trim() : bars.toString();
    }

    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle(0);
    }

    @Test
    public void theReportShowsEachChakrasSessionsAndTime() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list_chakras);
        for (int[] session : new int[][]{{0, 90}, {3, 125}, {0, 30}}) {
            clickRow(list, session[0]);
            idle(session[1] * 1000L);
            clickRow(list, session[0]);
        }
        menu(main, 1);
        assertEquals("Root (Muladhara)2;Heart (Anahata)1;", bars(main));
        choose(latestDialog().findViewById(R.id.spin_report), 3);
        // Report 3 sums time: Root 90 s + 30 s = 00:02:00, Heart 125 s = 00:02:05.
        assertEquals("Root (Muladhara)00:02:00;Heart (Anahata)00:02:05;", bars(main));
        String day = today().substring(0, 4) + "-" + today().substring(4, 6) + "-" + today().substring(6);
        choose(latestDialog().findViewById(R.id.spin_report), 1);
        assertEquals(day + "3;", bars(main));
        choose(latestDialog().findViewById(R.id.spin_report), 5);
        // Report 5 groups by month: 90 + 125 + 30 = 245 s = 00:04:05.
        assertEquals(day.substring(0, 7) + "00:04:05;", bars(main));
        prefs().edit().putString("STATS_1", "20240105=1,50400000\n20240106=1,39600000\n").commit();
        choose(latestDialog().findViewById(R.id.spin_report), 3);
        // 50,400,000 ms + 39,600,000 ms = 14 h + 11 h. The hours run past 24 as 25:00:00.
        assertTrue(bars(main).contains("Sacral (Svadhisthana)25:00:00;"));
    }

    @Test
    public void aSessionStoppedAtOnceShowsAnEmptyTimeBar() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list_chakras);
        clickRow(list, 0);
        clickRow(list, 0);
        menu(main, 1);
        choose(latestDialog().findViewById(R.id.spin_report), 3);
        // A session stopped at once is still counted, with a zero-length bar.
        assertEquals("Root (Muladhara)00:00:00;", bars(main));
    }

    @Test
    public void thePeriodAndTheChakraKeepOnlyWhatTheyName() {
        prefs().edit().putString("STATS_0", "20200115=1,1000\n" + today() + "=1,1000\n")
                .putString("STATS_2", today() + "=1,1000\n").commit();
        MainActivity main = startMain();
        menu(main, 1);
        Spinner report = latestDialog().findViewById(R.id.spin_report);
        Spinner period = latestDialog().findViewById(R.id.spin_period);
        choose(report, 6);
        // The label "2020-01" runs into its count 1.
        assertTrue(bars(main).endsWith("2020-011;"));
        choose(period, 1);
        assertFalse(bars(main).contains("2020"));
        choose(report, 0);
        choose(period, 2);
        assertEquals("Root (Muladhara)1;Solar Plexus (Manipura)1;", bars(main));

        GridView chooser = latestDialog().findViewById(R.id.grid_chakra_choice);
        // Position 3 shows only Solar Plexus (chakra 2). Position 2 shows nothing, since chakra 1
        // has no entries.
        chooser.performItemClick(chooser.getChildAt(3), 3, 0);
        idle(0);
        assertEquals("Solar Plexus (Manipura)1;", bars(main));
        chooser.performItemClick(chooser.getChildAt(2), 2, 0);
        idle(0);
        assertEquals("No data to report", bars(main));
    }

    @Test
    public void theCalendarMarksTheDaysWithSessions() {
        prefs().edit().putString("STATS_1", "20260203=1,1000\n20260217=1,1000\n20260217=1,1000\n")
                .putString("STATS_5", "20260105=1,1000\n").commit();
        MainActivity main = startMain();
        String html = main.statisticsHtml(7, 0, -1);
        // Months are listed newest first.
        assertTrue(html.indexOf("2026-02") < html.indexOf("2026-01"));
        // 2026-02-17 appears twice in the data but is marked once, so three days are marked in
        // all.
        assertEquals(3, html.split("#00aa00").length - 1);
        // Three pieces mean two matches: the one month header and the one marked day of chakra 5.
        assertEquals(3, main.statisticsHtml(7, 0, 5).split("2026-01|#00aa00").length);
        assertTrue(main.statisticsHtml(7, 0, 3).startsWith("No data to report"));
    }
}
