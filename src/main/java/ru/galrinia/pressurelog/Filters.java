/*
 * Stores the list filter in the app's default SharedPreferences: setMode and setDates write the
 * chosen mode and date range, and getMode, getDateFrom and getDateTo read them back with defaults.
 * calcDates stores nothing; it turns a preset mode and a reference time into a Filters object
 * holding the matching range. Ranges run from 00:00:00 on their first day to 23:59:59 on their
 * last, so both end days are covered whole.
 */
package ru.galrinia.pressurelog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class Filters {
	public static final String MODE_NAME = "filter_mode";
	public static final String DATEFROM_NAME = "filter_date_from";
	public static final String DATETO_NAME = "filter_date_to";
	
	public static final int MODE_ALL = 0;
	public static final int MODE_TODAY = 1;
	public static final int MODE_WEEK = 2;
	public static final int MODE_TWO_WEEK = 3;
	public static final int MODE_MONTH = 4;
	public static final int MODE_CHOOSE = 5;
	
	/**
	 * Set only by calcDates and never read in this class.
	 */
	int mode;
	public long dateFrom;
	public long dateTo;
	
	public static void setMode(Context ctx, int mode) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// commit writes to storage synchronously before returning.
		prefs.edit().putInt(Filters.MODE_NAME, mode).commit();		
	}
	
	/**
	 * Widens both times to whole days before saving, so a dateFrom of 10 March 14:30 is stored as
	 * 10 March 00:00:00 and a dateTo of 12 March 09:00 as 12 March 23:59:59.
	 */
	public static void setDates(Context ctx, long dateFrom, long dateTo) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dateFrom);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long dFrom = c.getTimeInMillis();
		c.setTimeInMillis(dateTo);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		long dTo = c.getTimeInMillis();
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		prefs.edit().putLong(Filters.DATEFROM_NAME, dFrom).putLong(Filters.DATETO_NAME, dTo).commit();		
	}
	
	public static int getMode(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		return prefs.getInt(Filters.MODE_NAME, MODE_ALL);
	}
	
	public static long getDateFrom(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		// A stored 0 counts as unset, so with no saved range the start falls back to today at
		// 00:00:00.
		long dateFrom = prefs.getLong(DATEFROM_NAME, 0); 
		if (dateFrom == 0) {
			Calendar c = Calendar.getInstance();		
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			dateFrom = c.getTimeInMillis();
		}
		return dateFrom;
	}
	
	public static long getDateTo(Context ctx) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		// Same fallback as getDateFrom: an unset end becomes today at 23:59:59.
		long dateTo = prefs.getLong(DATETO_NAME, 0) ;
		if (dateTo == 0) {
			Calendar c = Calendar.getInstance();		
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			dateTo = c.getTimeInMillis();
		}
		return dateTo;
	}
	
	/**
	 * For MODE_ALL, MODE_CHOOSE or any unknown mode no case matches, and dateFrom and dateTo stay
	 * 0.
	 */
	public static Filters calcDates(int mode, long sourceDate) {
		Filters f = new Filters();
		f.mode = mode;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(sourceDate);
		
		switch (mode) {
		case MODE_TODAY:
			
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			f.dateFrom = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			f.dateTo = c.getTimeInMillis();
			break;
		// dateTo is taken first, at the end of sourceDate's day, because the calendar is then
		// rewound; a sourceDate of the 10th at 14:30 gives the 3rd 00:00:00 to the 10th 23:59:59.
		case MODE_WEEK:			
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			f.dateTo = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.add(Calendar.WEEK_OF_YEAR, -1);
			f.dateFrom = c.getTimeInMillis();
			break;
		case MODE_MONTH:
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			f.dateTo = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			// Calendar.add clamps the day to the shorter month, so 31 March goes back to the last
			// day of February.
			c.add(Calendar.MONTH, -1);
			f.dateFrom = c.getTimeInMillis();
			break;
		case MODE_TWO_WEEK:
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			f.dateTo = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.add(Calendar.WEEK_OF_YEAR, -2);
			f.dateFrom = c.getTimeInMillis();
			break;
		}

		return f;
	}
}
