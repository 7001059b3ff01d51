/*
 * A settings screen inflated from preferences_main and stored in the private
 * com.meldatia.app.chakra.prefs file. For the listed numeric and list keys, each summary keeps its
 * first line plus a VALUE line, refreshed in onCreate and after each change. The change listener
 * runs only between onResume and onPause. It sets the music volume from START_VOLUME and ticks
 * auto volume, resets elapsed seconds when timing keys change, and switches the end note when a
 * repeat-bell count is entered. Leaving through Back or the close image returns RESULT_OK if
 * anything changed, so the caller can reload. Reset removes a fixed key list and exits the same
 * way.
 */
package com.meldatia.app.chakra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The dialog builder inside the click listener needs an Activity context.
	 */
	Context context = this;
	SharedPreferences prefs;

	//keys whose summaries show their current values
	String[] numericKeys = {"EXIT_MINUTES","RING_BELL_INTERVAL","RING_BELL_CHANT","START_DELAY","START_DELAY_SECS",
			"CHANT_GAP","REPEAT_BELL_COUNT","START_VOLUME"};
	/**
	 * Each of these keys must be a ListPreference on the screen, because updateListSummary casts
	 * it.
	 */
	String[] soundKeys = {"BELL_SOUND","END_NOTE_SOUND","BACKGROUND","BINAURAL_FREQ","SAMPLING_RATE"};
	/**
	 * Set by any handled change or by reset, and read by finishWithResult to choose the result
	 * code.
	 */
	boolean changed = false;
    private CheckBoxPreference autoVolumePref;
    private ListPreference endNoteSoundPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		prefs = getSharedPreferences("com.meldatia.app.chakra.prefs", Context.MODE_PRIVATE);
		// Read before the preference screen exists, straight from the prefs file.
		if (prefs.getBoolean("KEEP_SCREEN_ON", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		super.onCreate(savedInstanceState);	
		// While this screen is shown, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		PreferenceManager manager = getPreferenceManager();
		// Points the preference widgets at the same file as prefs. It has to be set before
		// addPreferencesFromResource so the widgets load their values from that file.
		manager.setSharedPreferencesName("com.meldatia.app.chakra.prefs");
		manager.setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.preferences_main);

		//change title+subtitle bar with subtitle
		getActionBar().setSubtitle("Settings");
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Preference aboutPref = getPreferenceScreen().findPreference("ABOUT");
		try {
			// Appends the version name. Any failure leaves the title from XML unchanged.
			aboutPref.setTitle(getResources().getString(R.string.about_title)+" "
					+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {}

        // Cached for the change listener, which ticks auto volume and switches the end note.
        autoVolumePref = (CheckBoxPreference)getPreferenceScreen().findPreference("IS_AUTO_VOLUME");
        endNoteSoundPref = (ListPreference)getPreferenceScreen().findPreference("END_NOTE_SOUND");

		Preference reset = getPreferenceScreen().findPreference("RESET_DEFAULTS");
		reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				// set dialog message
				alertDialogBuilder.setIcon(R.drawable.info);
				alertDialogBuilder.setTitle("Reset Settings!");
				alertDialogBuilder.setMessage("Are you sure you want to reset the global settings to their default values?\n\n"
						+"This will NOT reset mantra level settings.");

				// set positive button and action
				alertDialogBuilder
				.setPositiveButton("Proceed with Reset",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						SharedPreferences.Editor editor = prefs.edit();
						String resetKeys[]={
								"BACKGROUND","BELL_SOUND","CHANT_GAP","END_NOTE_SOUND","EXIT_MINUTES",
								"MAX_TONE_VOLUME","SHOW_LEGEND","HINDI_WORDINGS","IS_TASKBAR_ON", "KEEP_SCREEN_ON",
								"REPEAT_BELL_COUNT", "RING_BELL_CHANT", "BINAURAL_SOUNDS",
								"RING_BELL_INTERVAL", "IS_AUTO_VOLUME", "START_VOLUME", "START_DELAY", "START_DELAY_SECS",
								"HEALING_MODE","REPEAT_TYPE","REPEAT_AUTO_NEXT","REPEAT_COUNT",
								"IS_GRID_VIEW",  "SORTED_LIST", "HIDE_CHAKRAS", 
								"SAMPLING_RATE", "REPORT_SETTINGS",
						};
						// Removing a key makes each later reader fall back to its own default.
						for (int i=0; i<resetKeys.length; i++)
							editor.remove(resetKeys[i]);
						// The screen's listener stops first, so removing START_VOLUME neither sets
						// the stream nor ticks IS_AUTO_VOLUME again. commit writes synchronously,
						// so the caller sees the reset values as soon as this screen returns.
						getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(PreferencesActivity.this);
						editor.commit();
						changed = true;
						finishWithResult();
					}
				})

				.setNegativeButton(getString(R.string.cancel), null);

				// create alert dialog and show it
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

				// Returning false leaves the click unconsumed, so the preference's default click
				// handling still runs.
				return false;
			}
		});

		refreshSummaries(null);
	}

	void finishWithResult() {
		Intent intent = new Intent();
		// An embedded activity has a parent, and the result must be set on that parent to reach
		// the caller.
		if (this.getParent() == null) {
			if (changed)
				setResult(Activity.RESULT_OK, intent);
			else
				setResult(Activity.RESULT_CANCELED, intent);
		} else {
			if (changed) {
				this.getParent().setResult(Activity.RESULT_OK, intent);
			} else {
				this.getParent().setResult(Activity.RESULT_CANCELED, intent);
			}
		}
		finish();
	}

	void updateListSummary(String key) {
		ListPreference listPref = (ListPreference) getPreferenceScreen().findPreference(key);
		// Only the first line is kept, so repeated refreshes replace the VALUE line instead of
		// stacking new ones, e.g. "Bell\nVALUE: A" becomes "Bell\nVALUE: B".
		String mysub = (String)listPref.getSummary();
		String[] sublines = mysub.split("\n");
		listPref.setSummary(sublines[0] + "\n" + "VALUE: "+ listPref.getEntry());
	}

	void updateTextSummary(String key) {
		Preference preference = getPreferenceScreen().findPreference(key);
		String mysub = (String)preference.getSummary();
		String[] sublines = mysub.split("\n");
		// Any other preference type gets its summary set back unchanged.
		if (preference instanceof EditTextPreference) {
			EditTextPreference myEditTextPref = (EditTextPreference) preference;
			String value = myEditTextPref.getText();			
			mysub = sublines[0]+"\n"+"VALUE: ";
			// 0 or an empty text shows as Not Set. Otherwise a unit is added, e.g. CHANT_GAP "250"
			// becomes "VALUE: 250 msecs".
			if (value.equals("0") || value.equals(""))
				mysub += "Not Set";
			else {
				if (key.equals("CHANT_GAP"))
					mysub += value + " msecs";
				else if (key.equals("START_DELAY_SECS"))
					mysub += value + " secs";
				else if (key.equals("REPEAT_BELL_COUNT"))
					mysub += value + " times";

				else if (key.equals("FIXED_CHANT_COUNT") ||key.equals("AUTO_NEXT")
						|| key.equals("RING_BELL_CHANT"))
					mysub += value + " chants";

				else 
					mysub += value + " minutes";
			}
		}
		preference.setSummary(mysub);		
	}

	void refreshSummaries(String key) {
		// A null key refreshes every listed summary. Otherwise only the matching key is refreshed,
		// and unlisted keys change nothing.
		for (String mykey: numericKeys)	
			if (key==null || mykey.equals(key))
				updateTextSummary(mykey);

		for (String mykey: soundKeys)
			if (key==null || mykey.equals(key))
				updateListSummary(mykey);
	}

	public void imgPrefCloseClicked(View view){
		finishWithResult();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up goes straight to MainActivity without setting a result. Returning true marks
			// every menu item as handled.
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so changes made while paused get none of the side effects
		// below.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = getPreferenceScreen().findPreference(key);
		// Keys with no preference on this screen are ignored.
		if (pref == null)
			return;

		//apply the new start volume and turn on auto volume
		if (key.equals("START_VOLUME")) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales the 0-100 setting to the stream's range, e.g. 90 with a maximum of 15 gives
			// 1350 / 100 = 13. Flags of 0 show no volume UI.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPreferences.getInt("START_VOLUME", 90)*maxVolume/100, 0);
            if (!autoVolumePref.isChecked())
                autoVolumePref.setChecked(true);
		}

		changed = true;

		if (key.equals("EXIT_MINUTES") || key.equals("START_DELAY")) {
			//when changed, reset elapsed secs
			sharedPreferences.edit().putInt("ELAPSED_SECS", 0).commit();
			MainActivity.elapsedSecs = 0;
		}

		if (key.equals("REPEAT_BELL_COUNT")) {
			String endNoteSound = sharedPreferences.getString("END_NOTE_SOUND", "conch_shell");
			if (!endNoteSound.equals("repeat_bell")) {
				EditTextPreference repeat = (EditTextPreference) getPreferenceScreen().findPreference("REPEAT_BELL_COUNT");
				String repeatCount = repeat.getText();
				// Only a nonzero, non-empty count switches the end note. setValue persists it and
				// calls this listener again for END_NOTE_SOUND, which refreshes that summary.
				if (!repeatCount.equals("") && !repeatCount.equals("0"))
					endNoteSoundPref.setValue("repeat_bell");
			}
		}
		refreshSummaries(key);
	}
}
