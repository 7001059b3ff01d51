/*
 * Robolectric tests of PreferencesActivity: how each edited setting rewrites its summary and its
 * related keys, and what result code reaches the main screen. Robolectric only records the
 * activity that the main menu asks for, so each test builds the settings screen itself. Tests that
 * need the main screen hand it the result by hand. The helpers find a preference by key, turn it
 * into its row position in the root adapter, and click or bind that row.
 */
package com.meldatia.app.chakra;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.meldatia.app.chakra.Screens.idle;
import static com.meldatia.app.chakra.Screens.latestDialog;
import static com.meldatia.app.chakra.Screens.menu;
import static com.meldatia.app.chakra.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static PreferencesActivity openSettings() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        idle(0);
        return settings;
    }

    static Preference find(PreferencesActivity settings, String key) {
        return settings.getPreferenceScreen().findPreference(key);
    }

    static int position(PreferencesActivity settings, String key) {
        // The root adapter holds the same rows, in the same order, as the list view, so an index
        // found here is the position performItemClick needs.
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        // There is no end check, so the key must be on the screen.
        for (int i = 0; ; i++)
            if (rows.getItem(i) == find(settings, key)) return i;
    }

    static void click(PreferencesActivity settings, String key) {
        ListView list = settings.getListView();
        // A null view is passed; the preference screen only uses the position to pick the
        // preference.
        list.performItemClick(null, position(settings, key), 0);
        idle(0);
    }

    static View row(PreferencesActivity settings, String key) {
        // Binds a new row view through the adapter. Its seek bar carries the listeners the
        // preference attaches, even though the view is not on screen.
        return settings.getPreferenceScreen().getRootAdapter().getView(position(settings, key), null, settings.getListView());
    }

    @Test
    public void changedSettingsReturnOkAndTheMainScreenAppliesThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Menu row 0 asks for PreferencesActivity for a result. The test records that request and
        // keeps it to answer later.
        menu(main, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PreferencesActivity.class.getName(), opened.intent.getComponent().getClassName());

        PreferencesActivity settings = openSettings();
        assertEquals("Settings", settings.getActionBar().getSubtitle());
        assertEquals("About Chakra Meditation 1.0", find(settings, "ABOUT").getTitle());
        prefs().edit().putInt("ELAPSED_SECS", 40).commit();
        MainActivity.elapsedSecs = 40;
        ((EditTextPreference) find(settings, "EXIT_MINUTES")).setText("5");
        assertTrue(find(settings, "EXIT_MINUTES").getSummary().toString().endsWith("\nVALUE: 5 minutes"));
        // Saving a new exit time resets the elapsed seconds, both the stored value and the static
        // one, from 40 to 0.
        assertEquals(0, prefs().getInt("ELAPSED_SECS", -1));
        assertEquals(0, MainActivity.elapsedSecs);
        ((EditTextPreference) find(settings, "CHANT_GAP")).setText("500");
        assertTrue(find(settings, "CHANT_GAP").getSummary().toString().endsWith("\nVALUE: 500 msecs"));
        ((CheckBoxPreference) find(settings, "IS_GRID_VIEW")).setChecked(true);
        // Going back after changes answers RESULT_OK.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Delivers the result by hand, after which the main screen reads IS_GRID_VIEW again and
        // shows the grid.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        idle(0);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.grid_chakras).getVisibility());
    }

    @Test
    public void closingWithoutAChangeReturnsCanceledAndTheMainScreenStays() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        menu(main, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        PreferencesActivity settings = openSettings();
        // The close icon on the first row finishes the screen without a change.
        settings.getListView().getChildAt(0).findViewById(R.id.img_pref_close).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, new Intent());
        idle(0);
        // A cancelled result leaves the same MainActivity in place.
        assertSame(main, controller.get());
    }

    @Test
    public void resetRemovesTheGlobalSettingsAfterAsking() {
        prefs().edit().putBoolean("IS_GRID_VIEW", true).putString("SORTED_LIST", "1,0,2,3,4,5,6")
                .putString("STATS_0", "20260101=1,1000\n").putInt("START_VOLUME", 60).commit();
        PreferencesActivity settings = openSettings();
        AudioManager audio = settings.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        click(settings, "RESET_DEFAULTS");
        // The negative button leaves every key in place.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(prefs().contains("IS_GRID_VIEW"));
        click(settings, "RESET_DEFAULTS");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(prefs().contains("IS_GRID_VIEW"));
        assertFalse(prefs().contains("SORTED_LIST"));
        // Reset removes settings such as the view mode and the order but keeps the stats. It also
        // leaves the music volume at 3 instead of applying START_VOLUME 60.
        assertTrue(prefs().contains("STATS_0"));
        assertFalse(prefs().getBoolean("IS_AUTO_VOLUME", false));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aRepeatedEndBellSetsTheEndNoteToRepeatBell() {
        PreferencesActivity settings = openSettings();
        ((EditTextPreference) find(settings, "REPEAT_BELL_COUNT")).setText("0");
        // A count of 0 keeps the end note as conch_shell and shows the count as Not Set. A count
        // of 3 switches the end note to repeat_bell.
        assertEquals("conch_shell", prefs().getString("END_NOTE_SOUND", ""));
        assertTrue(find(settings, "REPEAT_BELL_COUNT").getSummary().toString().endsWith("VALUE: Not Set"));
        ((EditTextPreference) find(settings, "REPEAT_BELL_COUNT")).setText("3");
        assertEquals("repeat_bell", prefs().getString("END_NOTE_SOUND", ""));
        assertTrue(find(settings, "END_NOTE_SOUND").getSummary().toString().endsWith("\nVALUE: Repeat the bell"));
    }

    static SeekBar seekBar(View row) {
        // The seek bar is the first child of its container in the row.
        return (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
    }

    @Test
    public void theStartVolumeSetsTheMusicStreamAndTurnsOnAutoVolume() {
        PreferencesActivity settings = openSettings();
        seekBar(row(settings, "START_VOLUME")).setProgress(30);
        // Progress 30 stores 60. Setting a start volume also turns on IS_AUTO_VOLUME and sets the
        // music stream to that percent of its maximum, with integer division: with a maximum of
        // 15, 60 * 15 / 100 = 9.
        assertEquals(60, prefs().getInt("START_VOLUME", 0));
        assertTrue(prefs().getBoolean("IS_AUTO_VOLUME", false));
        AudioManager audio = settings.getSystemService(AudioManager.class);
        assertEquals(60 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A volume key pressed and let go while the seek bar's row has the focus. */
    static void press(MySeekBarPreference volume, View row, int keyCode) {
        // onKey must take both the down event and the up event of a volume key.
        assertTrue(volume.onKey(row, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        assertTrue(volume.onKey(row, keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    @Test
    public void theSeekBarSnapsToStepsAndKeepsBetween30AndMax() {
        PreferencesActivity settings = openSettings();
        MySeekBarPreference volume = (MySeekBarPreference) find(settings, "START_VOLUME");
        View row = row(settings, "START_VOLUME");
        press(volume, row, KeyEvent.KEYCODE_VOLUME_UP);
        // One volume-up press stores 92 and moves the bar to 62. Five more presses stop at 100.
        assertEquals(92, prefs().getInt("START_VOLUME", 0));
        assertEquals(62, seekBar(row).getProgress());
        for (int i = 0; i < 5; i++)
            press(volume, row, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(100, prefs().getInt("START_VOLUME", 0));

        seekBar(row).setProgress(15);
        // Progress 15 stores 46, not 45: the value snaps to a step.
        assertEquals(46, prefs().getInt("START_VOLUME", 0));
        seekBar(row).setProgress(0);
        assertEquals(30, prefs().getInt("START_VOLUME", 0));
        press(volume, row, KeyEvent.KEYCODE_VOLUME_DOWN);
        // At the floor of 30, volume down changes nothing.
        assertEquals(30, prefs().getInt("START_VOLUME", 0));
        // Keys other than the volume keys are not taken.
        assertFalse(volume.onKey(row, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void theCreditsRowShowsItsDialog() {
        PreferencesActivity settings = openSettings();
        click(settings, "CREDITS");
        assertTrue(latestDialog().isShowing());
        assertEquals("Thanks & Credits", shadowOf(latestDialog()).getTitle());
    }
}
