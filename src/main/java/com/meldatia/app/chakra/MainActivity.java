/*
 * Shows the seven chakras, minus those HIDE_CHAKRAS lists, in the order SORTED_LIST keeps, as a
 * list or as a grid whose cells can be moved, and times one session at a time. A tap goes through
 * chakraTapped: stopSession appends the session to STATS_<chakra> and raises the totals, and
 * startSession schedules tick once a second until the next tap, the exit time or onDestroy. The
 * menu dialog leads to the settings, the hide dialog, billing and the house ad, and the statistics
 * dialog re-renders statisticsHtml on each spinner or swatch choice. Every view rebuild goes
 * through showChakras, which re-reads the preferences, so the order and the hidden set are saved
 * before it is called.
 */
package com.meldatia.app.chakra;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import app.ads.AdLoader;
import app.ads.AdRequestTracker;
import app.ads.ChantInfo;
import app.ads.LabelAdapter;
import app.ads.LabeledIconAdapter;
import app.ads.SelectableListAdapter;
import app.ads.SwatchAdapter;
import app.ads.TextIconAdapter;

/**
 * Main screen: the chakras in a list, or in a grid where they can be moved; a tap starts or stops a
 * chakra's session, and the menu opens the settings, the statistics, the hidden chakras, the PRO
 * purchase and the house ad.
 */
public class MainActivity extends AdBillingActivity {

	/**
	 * Indexed by chakra number 0 to 6; chakraColors, the STATS_, TOTAL_ and CHANT_COUNT_ keys and
	 * the stored orders all use the same index.
	 */
	static int[] chakraTitleIds = {R.string.chakra_root, R.string.chakra_sacral, R.string.chakra_solar_plexus,
			R.string.chakra_heart, R.string.chakra_throat, R.string.chakra_third_eye, R.string.chakra_crown};
	/**
	 * Parallel to chakraTitleIds: entry i is the colour shown for chakra i.
	 */
	static String[] chakraColors = {"#E53935", "#FB8C00", "#FDD835", "#43A047", "#1E88E5", "#3949AB", "#8E24AA"};
	// seconds of the running session, mirrored in ELAPSED_SECS
	static int elapsedSecs = 0;

	/**
	 * Each cell gets width / GRID_COLUMNS pixels, so three cells fill the screen width.
	 */
	static final int GRID_COLUMNS = 3;
	static final int REQUEST_SETTINGS = 1;
	/**
	 * The position in this array is the kind passed to statisticsHtml: 0 to 2 count chants, 3 to 5
	 * sum time, 6 counts sessions by month and 7 draws calendars.
	 */
	static final String[] REPORTS = {"Chants by chakra", "Chants by day", "Chants by month", "Time by chakra",
			"Time by day", "Time by month", "Sessions by month", "Calendar"};
	/**
	 * The position is the period passed to statisticsHtml, which turns 1 and 2 into yyyyMMdd
	 * bounds.
	 */
	static final String[] PERIODS = {"All time", "This month", "Today"};

	/**
	 * Opened in onCreate; the session, the order, the hidden set and the statistics are all kept
	 * in this store.
	 */
	SharedPreferences prefs;
	AdLoader houseAd = new AdLoader();
	/**
	 * Runs tick on the main thread; stopSession removes its pending callback.
	 */
	Handler handler = new Handler();
	TextView statusText;
	// the chakra index at each position on screen
	int[] shownChakras;
	// the chakra whose session runs, -1 for none
	int runningChakra = -1;
	// the grid cell that a long press picked up; the next tap puts it down
	View pickedView;
	/**
	 * Set only when the grid is shown, and only grid taps reach gridCellTapped, which uses it.
	 */
	ReorderableAdapter gridAdapter;
	// the statistics' chakra choice: 0 for all, else the chakra index + 1
	int reportChoice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("com.meldatia.app.chakra.prefs", MODE_PRIVATE);
		// Read before setContentView so the flag holds from the first frame; a change in settings
		// reaches it through recreate in onActivityResult.
		if (prefs.getBoolean("KEEP_SCREEN_ON", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		statusText = findViewById(R.id.txt_status);

		ListView list = findViewById(R.id.list_chakras);
		// List positions index shownChakras, which leaves out hidden chakras, so position 2 is not
		// chakra 2 once an earlier chakra is hidden.
		list.setOnItemClickListener((parent, view, position, id) -> chakraTapped(shownChakras[position]));
		GridView grid = findViewById(R.id.grid_chakras);
		grid.setOnItemClickListener((parent, view, position, id) -> gridCellTapped(view, position));
		// A long press only marks the cell, and the next tap in gridCellTapped moves it; returning
		// true consumes the long press so it does not also fire a click.
		grid.setOnItemLongClickListener((parent, view, position, id) -> {
			pickedView = view;
			showToast("Tap the place it goes");
			return true;
		});
		showChakras();

		initialize(prefs, null);
		houseAd.loadAsync(this);
		new AdRequestTracker(this).onAppStart();
	}

	@Override
	protected void onDestroy() {
		// Records a session that is still running so its time is kept when the activity goes away.
		if (runningChakra >= 0)
			stopSession();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// recreate runs onCreate again, so settings such as KEEP_SCREEN_ON and IS_GRID_VIEW take
		// effect.
		if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK)
			recreate();
	}

	/**
	 * The chakra indexes in SORTED_LIST's order; a value that does not list each of them gives
	 * the natural order.
	 */
	int[] sortedChakras() {
		int n = chakraTitleIds.length;
		String[] parts = prefs.getString("SORTED_LIST", "").split(",");
		int[] order = new int[n];
		boolean[] seen = new boolean[n];
		try {
			// The loop runs only when there are exactly seven parts; otherwise nothing is marked
			// seen and the natural order is used.
			for (int i = 0; i < n && parts.length == n; i++) {
				// A negative or too large index throws from seen[...], and a non-number throws
				// from parseInt; the catch leaves the remaining chakras unseen.
				order[i] = Integer.parseInt(parts[i].trim());
				seen[order[i]] = true;
			}
		} catch (RuntimeException e) { // not a number, or not a chakra's index
		}
		// Any unseen chakra, as from a duplicate, a short list or a parse error, resets the whole
		// order to 0..6: 6,5,4,3,2,1,0 is kept as it is, but 0,0,2,3,4,5,6 becomes 0,1,2,3,4,5,6.
		for (int i = 0; i < n; i++)
			if (!seen[i]) {
				for (int k = 0; k < n; k++)
					order[k] = k;
				break;
			}
		return order;
	}

	/** The chakra indexes that HIDE_CHAKRAS lists, as the hide dialog checks them. */
	ArrayList<String> hiddenChakras() {
		// The indexes are kept as strings so the hide dialog's selection is saved back with
		// TextUtils.join, and callers test membership with "" + index.
		ArrayList<String> hidden = new ArrayList<>();
		for (String s : prefs.getString("HIDE_CHAKRAS", "").split(","))
			if (!s.isEmpty())
				hidden.add(s);
		return hidden;
	}

	/** Shows the chakras that are not hidden, in their order, as a grid or as a list. */
	void showChakras() {
		ArrayList<String> hidden = hiddenChakras();
		ArrayList<Integer> shown = new ArrayList<>();
		// Hidden chakras are skipped here, so shownChakras and the adapters' positions cover only
		// the visible ones.
		for (int chakra : sortedChakras())
			if (!hidden.contains("" + chakra))
				shown.add(chakra);

		int n = shown.size();
		// SEL_CHANT holds the chakra of the last started session; that chakra gets the active dot.
		int selected = prefs.getInt("SEL_CHANT", 0);
		shownChakras = new int[n];
		String[] labels = new String[n], images = new String[n], colors = new String[n];
		int[] badges = new int[n];
		for (int i = 0; i < n; i++) {
			// Position i shows chakra shown.get(i), and shownChakras keeps the same mapping for
			// the click listeners.
			int chakra = shownChakras[i] = shown.get(i);
			labels[i] = getString(chakraTitleIds[chakra]);
			// A '#' followed by a drawable id; every chakra gets the same app icon.
			images[i] = "#" + R.drawable.app_icon;
			colors[i] = chakraColors[chakra];
			badges[i] = chakra == selected ? R.drawable.dot_active : R.drawable.dot_dull;
		}

		int width = getResources().getDisplayMetrics().widthPixels;
		boolean isGrid = prefs.getBoolean("IS_GRID_VIEW", false);
		ListView list = findViewById(R.id.list_chakras);
		GridView grid = findViewById(R.id.grid_chakras);
		// Only one of the two views is visible; the other keeps its old adapter but is GONE.
		list.setVisibility(isGrid ? View.GONE : View.VISIBLE);
		grid.setVisibility(isGrid ? View.VISIBLE : View.GONE);
		if (isGrid) {
			// Each cell is a third of the screen width, and the last argument is true when
			// SHOW_LEGEND is off.
			gridAdapter = new ReorderableAdapter(this, labels, images, badges, colors, width / GRID_COLUMNS,
					GRID_COLUMNS, !prefs.getBoolean("SHOW_LEGEND", true));
			grid.setAdapter(gridAdapter);
		} else
			list.setAdapter(new LabeledIconAdapter(this, labels, images, badges, colors, width / 8, width / 20));
	}

	/** A tap on a grid cell puts down the picked chakra there, or else starts or stops a session. */
	void gridCellTapped(View view, int position) {
		// With nothing picked up, a grid tap acts like a list tap.
		if (pickedView == null) {
			chakraTapped(shownChakras[position]);
			return;
		}
		// Tapping the picked cell itself only drops it, with nothing saved.
		if (view != pickedView) {
			gridAdapter.swapItems(view, pickedView);
			// The adapter's labels, now in the swapped order, are turned back into chakra indexes
			// by saveOrder.
			saveOrder(gridAdapter.getLabels());
		}
		// Cleared so the next tap starts or stops a session again; showChakras then rebuilds the
		// grid from the saved order.
		pickedView = null;
		showChakras();
	}

	/** Saves the grid's order of labels in SORTED_LIST; the hidden chakras keep their places. */
	void saveOrder(String[] labels) {
		// Walks the stored order slot by slot: a hidden chakra keeps its slot, and each visible
		// slot takes the next grid label in turn. With order 0..6, chakra 2 hidden and the grid
		// showing chakra 1 before chakra 0, slots 0 and 1 become 1 and 0 and slot 2 stays 2.
		int[] order = sortedChakras();
		ArrayList<String> hidden = hiddenChakras();
		StringBuilder sorted = new StringBuilder();
		int next = 0;
		for (int i = 0; i < order.length; i++) {
			if (!hidden.contains("" + order[i])) {
				String label = labels[next++];
				// Labels are matched to chakras by their title text, and a label that matches no
				// title leaves the slot's old index.
				for (int chakra = 0; chakra < chakraTitleIds.length; chakra++)
					if (getString(chakraTitleIds[chakra]).equals(label))
						order[i] = chakra;
			}
			// Writes the indexes comma-separated with no leading comma, such as 1,0,2,3,4,5,6, the
			// form sortedChakras reads back.
			sorted.append(i == 0 ? "" : ",").append(order[i]);
		}
		prefs.edit().putString("SORTED_LIST", sorted.toString()).commit();
	}

	/** Stops the running session; a tap on another chakra then starts that one's. */
	void chakraTapped(int chakra) {
		// Saved before stopSession sets runningChakra to -1. A tap on the running chakra only
		// stops it, a tap on another chakra stops the current session and starts the tapped one,
		// and with none running the tap just starts a session.
		int stopped = runningChakra;
		if (stopped >= 0)
			stopSession();
		if (stopped != chakra)
			startSession(chakra);
	}

	/**
	 * Starts timing chakra from zero; chakraTapped stops any running session first, so only one
	 * tick is ever pending.
	 */
	void startSession(int chakra) {
		runningChakra = chakra;
		elapsedSecs = 0;
		// Both keys are reset before the first tick, so ELAPSED_SECS never carries the previous
		// session's count.
		prefs.edit().putInt("SEL_CHANT", chakra).putInt("ELAPSED_SECS", 0).commit();
		// Rebuilt so the tapped chakra gets the active dot from SEL_CHANT.
		showChakras();
		showElapsed();
		// The first tick comes one second later, and tick reposts itself each second after that.
		handler.postDelayed(tick, 1000);
	}

	/**
	 * On each run it counts one second, mirrors the count in ELAPSED_SECS and refreshes the
	 * status, then either reposts itself or ends the activity once EXIT_MINUTES is reached.
	 */
	final Runnable tick = new Runnable() {
		@Override
		public void run() {
			elapsedSecs++;
			// apply writes in the background, which suits a write made every second.
			prefs.edit().putInt("ELAPSED_SECS", elapsedSecs).apply();
			showElapsed();
			int exitMinutes = 0;
			try {
				// EXIT_MINUTES is kept as a string; an unparseable value counts as 0, and 0 or
				// less means no limit.
				exitMinutes = Integer.parseInt(prefs.getString("EXIT_MINUTES", "0"));
			} catch (NumberFormatException e) {
			}
			// With EXIT_MINUTES at 5 the session stops at elapsedSecs 300, it is recorded, and
			// EXIT_MODE is set before finish.
			if (exitMinutes > 0 && elapsedSecs >= exitMinutes * 60) {
				stopSession();
				prefs.edit().putBoolean("EXIT_MODE", true).commit();
				finish();
			} else
				handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Needs runningChakra to be 0 or more because it indexes chakraTitleIds with it; 75 seconds
	 * are passed on as 75000 ms.
	 */
	void showElapsed() {
		statusText.setText(getString(chakraTitleIds[runningChakra]) + "   "
				+ StatisticsReport.formatDuration(elapsedSecs * 1000L));
	}

	/** Ends the running session and records it as one chant of elapsedSecs. */
	void stopSession() {
		// Removed first so that no pending tick runs with runningChakra at -1 and indexes
		// chakraTitleIds with it.
		handler.removeCallbacks(tick);
		int chakra = runningChakra;
		runningChakra = -1;
		// Appends one line per session, the date then =1, then the milliseconds, so 90 seconds
		// ends in =1,90000; TOTAL_ is kept in seconds and CHANT_COUNT_ counts sessions.
		prefs.edit()
				.putString("STATS_" + chakra, prefs.getString("STATS_" + chakra, "") + today() + "=1," + elapsedSecs * 1000L + "\n")
				.putInt("TOTAL_" + chakra, prefs.getInt("TOTAL_" + chakra, 0) + elapsedSecs)
				.putInt("CHANT_COUNT_" + chakra, prefs.getInt("CHANT_COUNT_" + chakra, 0) + 1)
				.commit();
		// The ads test expects PLAYED_COUNT to rise by one for each stopped session.
		incrementPlayedCount();
		if (shouldShowInterstitial())
			loadInterstitialAd(true);
	}

	/**
	 * The row position picks the action: 0 settings, 1 statistics, 2 hide, 3 billing, and any
	 * other row the house ad; the ads tests open rows 3 and 4 by position.
	 */
	public void btnMenuClicked(View view) {
		String[] labels = {"Settings", "Statistics", "Hide chakras", "Remove ads", "More apps"};
		int[] icons = {android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_recent_history,
				R.drawable.checkbox_marked, R.drawable.ad_banner, android.R.drawable.ic_menu_more};
		int width = getResources().getDisplayMetrics().widthPixels;
		new AlertDialog.Builder(this)
				.setAdapter(new TextIconAdapter(this, labels, icons, width / 10, width / 20), (dialog, which) -> {
					if (which == 0)
						startActivityForResult(new Intent(this, PreferencesActivity.class), REQUEST_SETTINGS);
					else if (which == 1)
						showStatistics();
					else if (which == 2)
						showHideChakras();
					else if (which == 3)
						launchBillingFlow();
					else
						showHouseAd();
				})
				.show();
	}

	/**
	 * Lists all seven chakras, hidden or not, and preselects the hidden ones from hiddenChakras.
	 */
	void showHideChakras() {
		int n = chakraTitleIds.length;
		String[] labels = new String[n];
		int[] icons = new int[n];
		for (int chakra = 0; chakra < n; chakra++) {
			labels[chakra] = getString(chakraTitleIds[chakra]);
			icons[chakra] = R.drawable.app_icon;
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		SelectableListAdapter adapter = new SelectableListAdapter(this, labels, icons, chakraColors,
				hiddenChakras(), width / 10, width / 24);
		new AlertDialog.Builder(this)
				.setTitle("Hide chakras")
				.setAdapter(adapter, null)
				.setPositiveButton("OK", (dialog, which) -> {
					// Saves the selected indexes comma-joined, the form hiddenChakras splits, and
					// leaves SORTED_LIST alone, so a chakra shown again returns to its old place.
					prefs.edit().putString("HIDE_CHAKRAS", TextUtils.join(",", adapter.getSelected())).commit();
					showChakras();
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	void showHouseAd() {
		ImageView image = new ImageView(this);
		Bitmap bitmap = houseAd.getBitmap();
		// The downloaded bitmap is used when a background load has produced one; otherwise the
		// built-in resource from getResId is shown.
		if (bitmap != null)
			image.setImageBitmap(bitmap);
		else
			image.setImageResource(houseAd.getResId());
		new AlertDialog.Builder(this)
				.setTitle("More apps")
				.setView(image)
				.setPositiveButton("Open", (dialog, which) ->
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(houseAd.getStoreUrl()))))
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * The dialog stays open while spinner or swatch changes re-render its HTML in place.
	 */
	void showStatistics() {
		View view = View.inflate(this, R.layout.dialog_statistics, null);
		Spinner report = view.findViewById(R.id.spin_report);
		Spinner period = view.findViewById(R.id.spin_period);
		GridView chooser = view.findViewById(R.id.grid_chakra_choice);
		TextView text = view.findViewById(R.id.txt_report);
		int textSize = getResources().getDisplayMetrics().widthPixels / 24;
		report.setAdapter(new LabelAdapter(this, android.R.layout.simple_spinner_item, REPORTS, 0, textSize, 0));
		period.setAdapter(new LabelAdapter(this, android.R.layout.simple_spinner_item, PERIODS, 0, textSize, 0));

		int n = chakraTitleIds.length;
		// Slot 0 of the swatch grid is "all" and slots 1 to 7 are the chakras, so swatch position
		// p stands for chakra p - 1.
		int[] choices = new int[n + 1], icons = new int[n + 1];
		choices[0] = R.string.all;
		System.arraycopy(chakraTitleIds, 0, choices, 1, n);
		Arrays.fill(icons, R.drawable.app_icon);
		// Passes reportChoice - 1, so the "all" swatch gives -1 to statisticsHtml; reportChoice is
		// a field, so the choice lasts between openings of the dialog.
		Runnable render = () -> text.setText(Html.fromHtml(statisticsHtml(report.getSelectedItemPosition(),
				period.getSelectedItemPosition(), reportChoice - 1)));
		chooser.setAdapter(new SwatchAdapter(this, choices, icons, 0, reportChoice, 0));
		chooser.setOnItemClickListener((parent, v, position, id) -> {
			reportChoice = position;
			// The adapter is rebuilt so the newly chosen swatch shows as selected.
			chooser.setAdapter(new SwatchAdapter(this, choices, icons, 0, reportChoice, 0));
			render.run();
		});
		AdapterView.OnItemSelectedListener onSelected = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				render.run();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		// Both spinners share one listener because any change re-renders the whole report.
		report.setOnItemSelectedListener(onSelected);
		period.setOnItemSelectedListener(onSelected);
		// Renders once at the start so the dialog opens with content.
		render.run();
		new AlertDialog.Builder(this)
				.setTitle("Statistics")
				.setView(view)
				.setPositiveButton("Close", null)
				.show();
	}

	static String today() {
		// The current date in the default time zone as eight digits, year then month then day.
		return new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
	}

	/** A yyyyMMdd date or a yyyyMM month as yyyy-MM-dd or yyyy-MM. */
	static String dateLabel(int number) {
		// Needs at least six digits: 20261201 gives 2026-12-01 and 202612 gives 2026-12.
		String s = "" + number;
		return s.substring(0, 4) + "-" + s.substring(4, 6) + (s.length() > 6 ? "-" + s.substring(6) : "");
	}

	/**
	 * The report of REPORTS at kind over the sessions of PERIODS at period, of one chakra or of
	 * all for -1, as HTML.
	 */
	String statisticsHtml(int kind, int period, int chakra) {
		// Every chakra index is passed, so the report reads all seven STATS_ keys, and
		// filterEntries then applies the chakra choice.
		int[] indexes = new int[chakraTitleIds.length];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
		StatisticsReport report = new StatisticsReport(prefs, indexes);
		String today = today();
		String month = today.substring(0, 6);
		// All time passes 0 for both bounds, this month spans day 01 to 31, and today is a single
		// day; for month 202612 the bounds are 20261201 and 20261231, and day 31 also serves
		// shorter months because yyyyMMdd numbers sort by date.
		int from = period == 0 ? 0 : Integer.parseInt(period == 1 ? month + "01" : today);
		int to = period == 0 ? 0 : Integer.parseInt(period == 1 ? month + "31" : today);
		ArrayList entries = report.filterEntries(chakra, from, to);

		// Kind 7 draws one calendar for each month, newest first, each under its yyyy-MM heading.
		if (kind == 7) {
			HashMap days = report.daysByMonth(entries);
			ArrayList months = new ArrayList(days.keySet());
			Collections.sort(months, Collections.reverseOrder());
			String html = "";
			for (Object m : months)
				html += dateLabel((Integer) m) + "<br>" + report.monthCalendarHtml("" + m, (ArrayList) days.get(m));
			// With no months, the empty list goes to renderBarChart, so the calendar shows the
			// same output as an empty bar report.
			return months.isEmpty() ? report.renderBarChart(months, 0, 0, 0) : html;
		}

		ArrayList rows;
		switch (kind) {
			case 0: rows = report.sumByCategory(entries); break;
			case 1: rows = report.sumByDate(entries); break;
			case 2: rows = report.sumByMonth(entries); break;
			case 3: rows = report.sumDurationByCategory(entries); break;
			case 4: rows = report.sumDurationByDate(entries); break;
			case 5: rows = report.sumDurationByMonth(entries); break;
			default: rows = report.countByMonth(entries);
		}
		int labelWidth = 0, countWidth = 0;
		for (Object row : rows) {
			ChantInfo ci = (ChantInfo) row;
			// Kinds 0 and 3 are grouped by chakra and get the chakra title; the others hold a date
			// or month number and get dateLabel.
			ci.label = kind % 3 == 0 && kind < 6 ? getString(chakraTitleIds[ci.number]) : dateLabel(ci.number);
			// Kinds 3 to 5 hold durations and are formatted with formatDuration; the others show
			// the raw count.
			ci.suffix = kind >= 3 && kind <= 5 ? StatisticsReport.formatDuration(ci.total) : "" + ci.total;
			labelWidth = Math.max(labelWidth, ci.label.length());
			countWidth = Math.max(countWidth, ci.suffix.length());
		}
		// The widths are those of the longest label and suffix: a 10-character date and a
		// 3-character count give 10, 3 and 35.
		return report.renderBarChart(rows, labelWidth, countWidth, labelWidth + countWidth + 22);
	}

	@Override
	void addAdView(View theContainer, int index, int height) {
		// Sets the container's height to the given height; the ads test expects it to equal
		// getBannerHeight.
		ViewGroup.LayoutParams lp = theContainer.getLayoutParams();
		lp.height = height;
		theContainer.setLayoutParams(lp);
	}

	@Override
	void showStatus(int StringID) {
		statusText.setText(StringID);
	}

	@Override
	void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
