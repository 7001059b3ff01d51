/*
 * Robolectric tests of the main screen that tap rows through the Screens helpers and move the main
 * looper's virtual clock with idle so the session timers fire. They then check what MainActivity
 * keeps in shared preferences and in its static elapsedSecs. Settings are written with commit
 * before startMain, so the new activity reads them. A second startMain builds a fresh activity,
 * which shows what outlives a restart: the order, the hidden chakras and the view mode.
 */
package com.meldatia.app.chakra;

import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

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
public class MainActivityTest {
    static String today() {
        // A date such as 20260105; the STATS_n entries the tests expect begin with it, as in
        // "20260105=1,5000".
        return new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
    }

    /** The labels that the list or the grid shows, in their order. */
    static String shown(MainActivity main) {
        GridView grid = main.findViewById(R.id.grid_chakras);
        ListView list = main.findViewById(R.id.list_chakras);
        // Reads whichever of the two views is visible, so one helper serves both the list mode and
        // the grid mode.
        ListAdapter adapter = grid.getVisibility() == View.VISIBLE ? grid.getAdapter() : list.getAdapter();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            TextView label = item.findViewById(grid.getVisibility() == View.VISIBLE ? R.id.iconLabel : R.id.txt_label);
            // Keeps the text before the first newline, space or '(', so "Solar Plexus (Manipura)"
            // gives "Solar".
            labels.append(label.getText().toString().split("[\n (]")[0]).append(' ');
        }
        // Drops the space that the last label left at the end.
        return labels.toString().trim();
    }

    @Test
    public void aStoppedSessionIsRecorded() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list_chakras);
        clickRow(list, 2);
        // Moves the virtual clock by 5 s while chakra 2 runs, which the timer counts as 5 elapsed
        // seconds.
        idle(5000);
        assertEquals(5, MainActivity.elapsedSecs);
        assertEquals(5, prefs().getInt("ELAPSED_SECS", 0));
        assertTrue(((TextView) main.findViewById(R.id.txt_status)).getText().toString().endsWith("00:00:05"));
        // A second tap on the running row stops it. The 3 s idle that follows shows the recorded
        // 5000 ms no longer grows.
        clickRow(list, 2);
        idle(3000);

        // Each stats line reads day=sessions,milliseconds: here one session of 5000 ms today.
        assertEquals(today() + "=1,5000\n", prefs().getString("STATS_2", ""));
        assertEquals(5, prefs().getInt("TOTAL_2", 0));
        assertEquals(1, prefs().getInt("CHANT_COUNT_2", 0));
        assertEquals(1, prefs().getInt("PLAYED_COUNT", 0));
        assertEquals(2, prefs().getInt("SEL_CHANT", 0));
    }

    @Test
    public void aTapOnAnotherChakraStopsTheRunningSessionAndStartsItsOwn() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.list_chakras);
        clickRow(list, 0);
        idle(2000);
        // Tapping row 4 while row 0 runs records row 0's 2 s and restarts the count, so
        // elapsedSecs ends at 3 after 3 s.
        clickRow(list, 4);
        idle(3000);
        assertEquals(today() + "=1,2000\n", prefs().getString("STATS_0", ""));
        assertEquals(4, prefs().getInt("SEL_CHANT", 0));
        assertEquals(3, MainActivity.elapsedSecs);
    }

    @Test
    public void theChakrasShowAsAListOrAsAGrid() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_chakras).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.grid_chakras).getVisibility());
        assertEquals("Root Sacral Solar Heart Throat Third Crown", shown(main));
        // Keep-screen-on is off until KEEP_SCREEN_ON is set.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs().edit().putBoolean("IS_GRID_VIEW", true).putBoolean("SHOW_LEGEND", false).putBoolean("KEEP_SCREEN_ON", true).commit();
        main = startMain();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        GridView grid = main.findViewById(R.id.grid_chakras);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_chakras).getVisibility());
        assertEquals(7, grid.getAdapter().getCount());
        // With SHOW_LEGEND false the grid cells hide their labels.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iconLabel).getVisibility());
    }

    @Test
    public void aReorderInTheGridIsSavedAndKept() {
        // Hides chakra 1 (Sacral), so the grid shows six cells: Root, Solar, Heart, Throat, Third,
        // Crown.
        prefs().edit().putBoolean("IS_GRID_VIEW", true).putString("HIDE_CHAKRAS", "1").commit();
        MainActivity main = startMain();
        GridView grid = main.findViewById(R.id.grid_chakras);
        // A long click on cell 0 (Root) and a click on cell 2 (Heart) move Root to that place. The
        // saved order still keeps the hidden 1 in its slot.
        grid.getChildAt(0).performLongClick();
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        idle(0);
        assertEquals("2,1,3,0,4,5,6", prefs().getString("SORTED_LIST", ""));
        // The clicks of the move start no session.
        assertEquals(-1, main.runningChakra);

        main = startMain();
        assertEquals("Solar Heart Root Throat Third Crown", shown(main));
    }

    @Test
    public void sortedListThatIsNoOrderOfTheChakrasGivesTheNaturalOrder() {
        // The cases are too short, a duplicate, an index out of range and a non-number; each falls
        // back to the natural order.
        for (String sorted : new String[]{"0", "1,1,2,3,4,5,6", "1,2,3,4,5,6,7", "6,5,4,3,2,1,x"}) {
            prefs().edit().putString("SORTED_LIST", sorted).commit();
            assertEquals(sorted, "Root Sacral Solar Heart Throat Third Crown", shown(startMain()));
        }
    }

    @Test
    public void hiddenChakrasAreLeftOutAndStayHidden() {
        MainActivity main = startMain();
        // Row 2 of the menu opens the dialog for hiding chakras.
        menu(main, 2);
        ListView checklist = latestDialog().getListView();
        assertEquals(7, checklist.getCount());
        checklist.getChildAt(1).performClick();
        // Clicking row 5 twice checks it and then unchecks it, so only chakra 1 stays hidden.
        checklist.getChildAt(5).performClick();
        checklist.getChildAt(5).performClick();
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("1", prefs().getString("HIDE_CHAKRAS", ""));
        assertEquals("Root Solar Heart Throat Third Crown", shown(main));
        assertEquals("Root Solar Heart Throat Third Crown", shown(startMain()));
    }

    @Test
    public void exitMinutesEndTheSessionAndTheApp() {
        // One exit minute is 60 s of session time.
        prefs().edit().putString("EXIT_MINUTES", "1").commit();
        MainActivity main = startMain();
        clickRow(main.findViewById(R.id.list_chakras), 6);
        idle(59000);
        assertFalse(main.isFinishing());
        idle(1000);
        // The session is closed at exactly 60 s, counted once, and the app finishes.
        assertTrue(main.isFinishing());
        assertTrue(prefs().getBoolean("EXIT_MODE", false));
        assertEquals(60, prefs().getInt("TOTAL_6", 0));
        assertEquals(1, prefs().getInt("CHANT_COUNT_6", 0));
    }
}
