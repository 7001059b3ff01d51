/*
 * A launch screen that clears EXIT_MODE, then takes one of two paths. With a true EXPORT extra, it
 * packs a DATA section of settings into a string through PrefsBackup and passes it as the IMPORT
 * extra to this package name with a pro suffix, then finishes. Otherwise, or if that launch fails,
 * it shows a fullscreen splash with a quote sized to the screen. After 500 ms, openNextScreen goes
 * to the intro on first run and to MainActivity afterwards.
 */
package com.meldatia.app.chakra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartActivity extends Activity {
	
	private SharedPreferences prefs;

	void openNextScreen() {
		Intent intent;
		// FIRST_RUN counts as true when absent. It is committed as false before the intro starts,
		// so the intro appears only once even if it is left early.
		if (prefs.getBoolean("FIRST_RUN", true)) {
			prefs.edit().putBoolean("FIRST_RUN", false).commit();
			
			intent = new Intent(this, IntroActivity.class);
		}
		else
			intent = new Intent(this, MainActivity.class);
		
		startActivity(intent);	
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		prefs = getSharedPreferences("com.meldatia.app.chakra.prefs", MODE_PRIVATE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		//clear exit mode always in start code
		SharedPreferences.Editor editor = prefs.edit();
		// Cleared on every launch, before either path runs.
		editor.putBoolean("EXIT_MODE", false);
		editor.commit();
		
		boolean gotImport = false;
		if (this.getIntent().getBooleanExtra("EXPORT", false)) {
			PrefsBackup backup = new PrefsBackup(this, prefs);
			// Today's date as yyyyMMdd fills both date fields of REPORT_SETTINGS.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar calendar = Calendar.getInstance();
			String today = sdf.format(calendar.getTime());
			backup.appendString("DATA", "EXIT_MINUTES", "0")
			.appendString("DATA", "SORTED_LIST", "0")
			.appendBoolean("DATA", "SHOW_LEGEND", true)
			.appendBoolean("DATA", "IS_GRID_VIEW", false)
			.appendInt("DATA", "REPEAT_TYPE", 2)
			.appendBoolean("DATA", "REPEAT_AUTO_NEXT", true)
			.appendString("DATA", "REPEAT_COUNT", "")
			.appendInt("DATA", "MAX_TONE_VOLUME", 90)
			.appendBoolean("DATA", "BINAURAL_SOUNDS", false)
			.appendString("DATA", "BINAURAL_FREQ", "8")
			.appendString("DATA", "HEALING_MODE", "mantra")
			.appendString("DATA", "REPORT_SETTINGS", "0|0|0|"+today+"|"+today+"|0")
			.appendString("DATA", "START_DELAY", "0")
			.appendString("DATA", "START_DELAY_SECS", "0")
			.appendString("DATA", "CHANT_GAP", "0")
			.appendString("DATA", "RING_BELL_INTERVAL", "0")
			.appendString("DATA", "RING_BELL_CHANT", "0")
			.appendBoolean("DATA", "IS_AUTO_VOLUME", false)
			.appendBoolean("DATA", "IS_NOTIFICATION_ON", true)
			.appendInt("DATA", "START_VOLUME", 90)
			.appendString("DATA", "BELL_SOUND", "temple_bell")
			.appendString("DATA", "END_NOTE_SOUND", "conch_shell")
			.appendString("DATA", "REPEAT_BELL_COUNT", "0")
			.appendString("DATA", "BACKGROUND", "AUTO")
			.appendBoolean("DATA", "IS_TASKBAR_ON", false)
			.appendBoolean("DATA", "KEEP_SCREEN_ON", false)
			.appendBoolean("DATA", "HINDI_WORDINGS", false)
			.appendString("DATA", "HIDE_CHAKRAS", "")
			.appendInt("DATA", "SEL_CHANT", 0)
			.appendInt("DATA", "ELAPSED_SECS", 0)
			;
	    	// Adds three keys for each index in MainActivity.chakraTitleIds: a total, a chant
	    	// count and a stats string.
	    	for (int i=0; i<MainActivity.chakraTitleIds.length; i++) {
				backup.appendInt("DATA", "TOTAL_"+i, 0);
				backup.appendInt("DATA", "CHANT_COUNT_"+i, 0);
				backup.appendString("DATA", "STATS_"+i, "");
	    	}

			String finalBackup = backup.buildBackup("DATA");
			PackageManager pm = getPackageManager();
			String otherAppName = getPackageName()+"pro";
			try {
				// getLaunchIntentForPackage returns null when no such package can be launched.
				// putExtra then throws, the exception is caught, and gotImport stays false, so the
				// splash is shown.
				Intent intent = pm.getLaunchIntentForPackage(otherAppName);
				intent.putExtra("IMPORT", finalBackup);
				startActivity(intent);
				finish();
				// Set only after startActivity succeeds, which skips the splash.
				gotImport = true;
			} catch (Exception e) {
			}
		}

		if (!gotImport) {
			// Requested before setContentView, as window features must be.
			requestWindowFeature(Window.FEATURE_NO_TITLE);		
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_start);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);		
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// Uses the shorter side, so the quote is three quarters of it in either orientation,
			// e.g. 1080x1920 gives 810.
			int minWidth = Math.min(screenWidth, screenHeight);
			View quoteView = findViewById(R.id.quote);
			ViewGroup.LayoutParams layout = quoteView.getLayoutParams();
			layout.width = minWidth*3/4;
			quoteView.setLayoutParams(layout);

			Handler handler = new Handler();
			// The Handler posts to the main thread. After 500 ms, openNextScreen starts the next
			// screen and finishes this one.
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					openNextScreen();
				}
			}, 500);
		}
	}
}
