/*
 * Loads saved statistic lines from SharedPreferences into ConfigEntry objects and turns them into
 * HTML text reports. The constructor parses the stored lines into the shared entries list, and
 * filterEntries narrows that list by category and key range. The count and sum methods group a
 * list by category, by full key or by month (key / 100) into ChantInfo rows. renderBarChart and
 * monthCalendarHtml then draw such rows or days as monospace HTML, and the bar chart depends on
 * the fixed 80-character run strings, so its widths cannot exceed 80 columns.
 */
package com.meldatia.app.chakra;

import app.ads.ChantInfo;
import app.ads.ConfigEntry;

import android.content.SharedPreferences;
import android.util.MonthDisplayHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class StatisticsReport {

	/**
	 * Raw list of ConfigEntry objects, filled only by the constructor and read by filterEntries.
	 */
	ArrayList entries = new ArrayList();

	public StatisticsReport(SharedPreferences pref, int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			// Each category index has its own preference key, for example index 3 reads "STATS_3",
			// and a missing key yields the empty default.
			String savedEntriesStr = pref.getString("STATS_" + indexes[i], "");
			// If there is no entry for this index there is nothing to do
			if (savedEntriesStr.equals(""))
				continue;
			// Walks through saved entries and creates ConfigEntry objects

			String[] savedEntries = savedEntriesStr.split("\n");
			for (int k = 0; k < savedEntries.length; k++) {
				// Only lines shaped as digits=digits,digits reach ConfigEntry, so blank or damaged
				// lines are dropped silently instead of failing the whole load.
				if (!savedEntries[k].matches("\\d+=\\d+,\\d+"))
					continue;
				ConfigEntry ce = new ConfigEntry(indexes[i], savedEntries[k]);
				entries.add(ce);
			}
		}
	}

	/**
	 * Takes milliseconds and returns HH:MM:SS, with all the hours of the total. For example, 3725000 ms
	 * gives 01:02:05 and 90000000 ms gives 25:00:00.
	 */
	public static String formatDuration(long duration) {
		long t = duration / 1000L;
		int seconds = (int) (t % 60L);
		int minutes = (int) ((t / 60L) % 60L);
		int hour = (int) (t / 3600L);

		return padTwoDigits(hour) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
	}

	/**
	 * Values 0 to 9 get a leading zero, so 7 gives "07"; larger values are returned unchanged, so
	 * 100 stays "100".
	 */
	static String padTwoDigits(int n) {
		return (n > 9 ? "" : "0") + n;
	}

	/**
	 * Counts entries, not their counts, per month key (key / 100, so 20240315 becomes 202403) and
	 * returns ChantInfo rows newest month first, since the sorted keys are walked backwards.
	 */
	ArrayList countByMonth(ArrayList entries) {

		HashMap byMonth = new HashMap();
		ArrayList dates = new ArrayList();

		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			Integer date = ce.getKey() / 100;

			if (byMonth.containsKey(date))
				byMonth.put(date, (Long) byMonth.get(date) + 1);
			else {
				byMonth.put(date, 1L);
				dates.add(date);
			}
		}

		Collections.sort(dates);

		ArrayList counters = new ArrayList();
		for (int i = dates.size() - 1; i >= 0; i--) {
			Integer date = (Integer) dates.get(i);
			counters.add(new ChantInfo(
					date.intValue(), ((Long) byMonth.get(date)).longValue(), "", ""));
		}
		return counters;
	}

	/**
	 * Groups the last two digits of each key (key % 100) under its month key (key / 100), so
	 * 20240315 adds day 15 to the list for 202403; a day repeats if several entries share it.
	 */
	HashMap daysByMonth(ArrayList entries) {

		HashMap byMonth = new HashMap();
		ArrayList dateKeys = new ArrayList();

		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			Integer month = ce.getKey() / 100;
			Integer day = ce.getKey() % 100;

			if (byMonth.containsKey(month)) {
				ArrayList al = (ArrayList) byMonth.get(month);
				al.add(day);

			} else {
				ArrayList al = new ArrayList();
				al.add(day);
				byMonth.put(month, al);
				dateKeys.add(month);
			}
		}

		Collections.sort(dateKeys);
		HashMap byMonthBuddy = new HashMap();
		Iterator it = dateKeys.iterator();
		while (it.hasNext()) {
			Integer date = (Integer) it.next();
			byMonthBuddy.put(date, byMonth.get(date));
		}

		return byMonthBuddy;
	}

	/**
	 * Builds a 7-column calendar for a month string of at least five characters, whose first four
	 * characters are the year and the rest the month, and marks each listed day green and every
	 * other day of the month grey.
	 */
	public String monthCalendarHtml(String month, ArrayList days) {
		String ret = "";
		ret = ret + "<font face='monospace'>";
		ret = ret + "------------------------------<br>";
		ret = ret + "| Su  Mo  Tu  We  Th  Fr  Sa |<br>".replace(" ", "&nbsp;");

		int year = Integer.parseInt(month.substring(0, 4));
		// MonthDisplayHelper takes a zero-based month, so "202403" becomes year 2024 and month 2.
		int monthNo = Integer.parseInt(month.substring(4)) - 1;
		MonthDisplayHelper cal = new MonthDisplayHelper(year, monthNo);
		int monthDays = cal.getNumberOfDaysInMonth();
		int dayNo = 0;
		for (int i = 0; i < 6; i++) {
			for (int k = 0; k < 7; k++) {
				if (k == 0)
					ret = ret + "|                            |<br>|".replace(" ", "&nbsp;");
				if (cal.isWithinCurrentMonth(i, k)) {
					dayNo = cal.getDayAt(i, k);
					if (days.contains(dayNo))
						ret = ret + "<font color='#00aa00'>&nbsp;**&nbsp;</font>";
					else
						ret = ret + "<font color='#cccccc'>&nbsp;**&nbsp;</font>";

				} else {
					// Cell outside of the displayed month
					ret = ret + "<font color='#ffffff'>&nbsp;**&nbsp;</font>";
				}
				if (k == 6) {
					ret = ret + "|<br>".replace(" ", "&nbsp;");
				}
			}
			// dayNo changes only on in-month cells, so rows stop after the one holding the last
			// day instead of always printing six weeks.
			if (dayNo >= monthDays)
				break;
		}
		ret = ret + "------------------------------<br>";
		ret = ret + "</font>";

		return ret;
	}

	/**
	 * Category -1 means any category and a zero bound means no limit; both bounds are inclusive
	 * against getKey. With all three unset, the field itself is returned rather than a new list,
	 * so changes to the result reach entries.
	 */
	ArrayList filterEntries(int category, int fromDate, int toDate) {
		ArrayList filtered = new ArrayList();
		if (category == -1 && fromDate == 0 && toDate == 0) {
			return entries;
		}

		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			boolean wantedCategory = (category == -1 || category == ce.getIndex());
			if (wantedCategory) {
				boolean wantDate = false;
				if (wantedCategory) {
					wantDate = true;
					if (fromDate != 0)
						if (ce.getKey() < fromDate)
							wantDate = false;
					if (wantDate)
						if (toDate != 0)
							if (ce.getKey() > toDate)
								wantDate = false;
					if (wantDate) {
						filtered.add(ce);
					}
				}
			}
		}

		return filtered;
	}

	/**
	 * Draws one horizontal bar per ChantInfo row. For example width 40, labelWidth 10 and
	 * countWidth 8 leave a 20-column bar area; countWidth only reserves room for the suffix
	 * printed after the bar.
	 */
	public String renderBarChart(ArrayList data, int labelWidth, int countWidth, int width) {
		if (data.isEmpty()) return "No data to report<br>";
		
		String report = "";
		int barWidth = width - 2 - labelWidth - countWidth;
		String spaces = spaceRun(labelWidth);
		report = report + "<font face='monospace'>"+spaces + "-" + dashRun(barWidth) + "-<br>";
		long m = maxCount(data);
		for (int i = 0; i < data.size(); i++) {
			ChantInfo ci = (ChantInfo) data.get(i);
			long t = ci.total;
			// Bars scale to the largest total. For example, with 20 columns, t=3 and m=12 give 5
			// dashes, while t=1 and m=100 round to 0 and are raised to 1 so nonzero totals stay
			// visible. When every total is 0 there is no scale and every bar stays empty.
			int dashes = m == 0 ? 0 : (int) (barWidth * t / m);
			if (t > 0 && dashes == 0)
				dashes = 1;

			// With no label column, each row uses three lines (label, bar, blank), so each label
			// must fit within barWidth.
			if (labelWidth == 0) {
				report = report + "|" + ci.label + spaceRun(barWidth - ci.label.length()) + "|<br>";
				report = report + "|" + redBar(dashes) + spaceRun(barWidth - dashes)+  "|<br>";
				report = report + "|" + spaceRun(barWidth) + "|<br>";
			} else {
				// With a label column, the label, bar and suffix share one line between
				// box-drawing edges, and a spacer line separates rows but is left out after the
				// last.
				report = report + padRight(ci.label, labelWidth) + "\u2524"
						+ redBar(dashes) + spaceRun(barWidth - dashes) + "\u251c" + ci.suffix
						+ "<br>";
				if (i != data.size()-1) 
					report = report + spaces + "|" + spaceRun(barWidth) + "|<br>";
			}

		}
		report = report + spaces + "-" + dashRun(barWidth) + "-<br></font>";
		return report;
	}

	/**
	 * The label must not be longer than n, because a negative length makes spaceRun throw.
	 */
	String padRight(String s, int n) {
		return s + spaceRun(n - s.length());

	}

	/**
	 * Returns 0 for an empty list or when no total is positive, which renderBarChart treats as "no
	 * scale".
	 */
	long maxCount(ArrayList data) {
		long max = 0;
		for (int i = 0; i < data.size(); i++) {
			ChantInfo ci = (ChantInfo) data.get(i);
			if (ci.total > max)
				max = ci.total;
		}
		return max;
	}

	/**
	 * 80 dots serve as the template for every run string, so dashes and stars hold 80 characters
	 * each.
	 */
	final String dots = "................................................................................";
	final String dashes = dots.replace('.', '-');
	final String stars = dots.replace('.', '*');
	/**
	 * Built from the 80 dots, so this holds 80 "&nbsp;" entities (480 chars) and every run helper
	 * is limited to length 80.
	 */
	final String spaces = dots.replace(".", "&nbsp;");

	/**
	 * len may range from 0 to 80; each star becomes one red-coloured bar cell.
	 */
	String redBar(int len) {
		if (len == 0)
			return "";
		return "<font color='#ff0000'>" + stars.substring(0, len) + "</font>";
	}

	/**
	 * len may range from 0 to 80, taken as a prefix of the 80 dashes.
	 */
	String dashRun(int len) {
		if (len == 0)
			return "";
		return dashes.substring(0, len);
	}
	
	String spaceRun(int len) {
		if (len == 0) return "";
		// Each unit of len takes one whole "&nbsp;", so len must stay between 0 and 80 or
		// substring throws.
		return spaces.substring(0, len*6); // &nbsp; is 6 chars long!
	}


	/**
	 * Sums getCount per category index and returns the rows in ascending index order; every
	 * collected index has a map entry.
	 */
	ArrayList sumByCategory(ArrayList entries) {
		HashMap byCat = new HashMap();
		ArrayList catList = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			int index = ce.getIndex();

			// Integer sums are kept here, unlike the Long values used for the durations.
			if (byCat.containsKey(index))
				byCat.put(index, (Integer) byCat.get(index) + ce.getCount());
			else {
				byCat.put(index, ce.getCount());
				catList.add(index);
			}
		}

		Collections.sort(catList);

		ArrayList ret = new ArrayList();
		Iterator i = catList.iterator();
		while (i.hasNext()) {
			Integer number = (Integer) i.next();
			if (byCat.containsKey(number))
				ret.add(new ChantInfo( number.intValue(), 
						((Integer) byCat.get(number)).intValue(), "", ""));
			else
				ret.add(new ChantInfo(number.intValue(), 0L, "", ""));
		}
		return ret;
	}

	/**
	 * Sums getCount per full key and returns the rows newest key first, since the ascending sort
	 * is walked backwards.
	 */
	ArrayList sumByDate(ArrayList entries) {
		HashMap byDate = new HashMap();
		ArrayList dates = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			Integer date = ce.getKey();
			if (byDate.containsKey(date))
				byDate.put(date, (Integer) byDate.get(date) + ce.getCount());
			else {
				byDate.put(date, ce.getCount());
				dates.add(date);
			}
		}

		Collections.sort(dates);

		ArrayList counters = new ArrayList();
		for (int i = dates.size() - 1; i >= 0; i--) {
			Integer date = (Integer) dates.get(i);
			counters.add(new ChantInfo(
					date.intValue(), ((Integer) byDate.get(date)).intValue(), "", ""));
		}
		return counters;
	}

	/**
	 * Same as sumByDate but keyed by month (key / 100), so keys 20240301 and 20240315 add into
	 * 202403.
	 */
	ArrayList sumByMonth(ArrayList entries) {
		HashMap byMonth = new HashMap();
		ArrayList dates = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			Integer date = ce.getKey() / 100;
			if (byMonth.containsKey(date))
				byMonth.put(date, (Integer) byMonth.get(date) + ce.getCount());
			else {
				byMonth.put(date, ce.getCount());
				dates.add(date);
			}
		}

		Collections.sort(dates);

		ArrayList counters = new ArrayList();
		for (int i = dates.size() - 1; i >= 0; i--) {
			Integer date = (Integer) dates.get(i);
			counters.add(new ChantInfo(
					date.intValue(), ((Integer) byMonth.get(date)).intValue(), "", ""));
		}
		return counters;
	}
	
	/**
	 * Sums getDelay per category as Long totals, suitable for formatDuration, in ascending index
	 * order.
	 */
	ArrayList sumDurationByCategory(ArrayList entries) {
		HashMap byCat = new HashMap();
		ArrayList catList = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			int index = ce.getIndex();

			if (byCat.containsKey(index))
				byCat.put(index, (Long) byCat.get(index) + ce.getDelay());
			else {
				byCat.put(index, ce.getDelay());
				catList.add(index);
			}
		}

		Collections.sort(catList);

		ArrayList ret = new ArrayList();
		Iterator i = catList.iterator();
		while (i.hasNext()) {
			Integer number = (Integer) i.next();
			
				ret.add(new ChantInfo( number.intValue(), 
						((Long) byCat.get(number)).longValue(), "", ""));
		}
		return ret;
	}

	/**
	 * Sums getDelay per full key and returns the Long totals newest key first.
	 */
	ArrayList sumDurationByDate(ArrayList entries) {
		HashMap byDate = new HashMap();
		ArrayList dates = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			Integer date = ce.getKey();
			if (byDate.containsKey(date))
				byDate.put(date, (Long) byDate.get(date) + ce.getDelay());
			else {
				byDate.put(date, ce.getDelay());
				dates.add(date);
			}
		}

		Collections.sort(dates);

		ArrayList counters = new ArrayList();
		for (int i = dates.size() - 1; i >= 0; i--) {
			Integer date = (Integer) dates.get(i);
			counters.add(new ChantInfo(
					date.intValue(), ((Long) byDate.get(date)).longValue(), "", ""));
		}
		return counters;
	}

	/**
	 * Sums getDelay per month key (key / 100) and returns the Long totals newest month first.
	 */
	ArrayList sumDurationByMonth(ArrayList entries) {
		HashMap byMonth = new HashMap();
		ArrayList dates = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			ConfigEntry ce = (ConfigEntry) entries.get(i);
			Integer date = ce.getKey() / 100;
			if (byMonth.containsKey(date))
				byMonth.put(date, (Long) byMonth.get(date) + ce.getDelay());
			else {
				byMonth.put(date, ce.getDelay());
				dates.add(date);
			}
		}

		Collections.sort(dates);

		ArrayList counters = new ArrayList();
		for (int i = dates.size() - 1; i >= 0; i--) {
			Integer date = (Integer) dates.get(i);
			counters.add(new ChantInfo(
					date.intValue(), ((Long) byMonth.get(date)).longValue(), "", ""));
		}
		return counters;
	}

}
