/*
 * Wraps one Calendar to read, change and format a point in time, optionally bound to a Record.
 * While a record is bound, through setRec or the Record constructor, each setDate or setTime call
 * also copies the new time into that record's dateTime. setDateTime unbinds it.
 */
package ru.galrinia.pressurelog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LongDTConverter {
	private SimpleDateFormat sdf;
	private DateFormat dfDate;
	private Calendar c;
	
	private Record rec;
	
	public LongDTConverter(Record rec) {
		init();
		setRec(rec);
	}
	
	public LongDTConverter() {
		init();
	}

	public LongDTConverter(long dateTime) {
		init();
		setDateTime(dateTime);
	}
	
	private void init() {
		sdf = new SimpleDateFormat();
		dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
		c = Calendar.getInstance();
	}
	
	public void setDateTime(long dateTime) {
		c.setTimeInMillis(dateTime);
		rec = null;
	}
	
	public long getDateTime() {
		return c.getTimeInMillis();
	}
	
	/**
	 * rec must not be null, since its dateTime is read at once.
	 */
	public void setRec(Record rec) {
		this.rec = rec;
		c.setTimeInMillis(rec.dateTime);
	}
	
	public int getYear() {
		return c.get(Calendar.YEAR);
	}
	
	/**
	 * Zero-based, as in Calendar, so January is 0.
	 */
	public int getMonth() {
		return c.get(Calendar.MONTH);
	}
	
	public int getDay() {
		return c.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getHour() {
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return c.get(Calendar.MINUTE);
	}

	/**
	 * Each call replaces the pattern, so the formatter keeps only the last one applied.
	 */
	public String toString(String format) {
		sdf.applyPattern(format);
		return sdf.format(c.getTime());
	}
	
	public String getDateString() {
		return dfDate.format(c.getTime());
	}
	
	/**
	 * Only the date fields change; the hour, minute and second already held stay as they are.
	 */
	public void setDate(int year, int month, int day) {
		c.set(year, month, day);
		setRecDateTime(c.getTimeInMillis());
	}

	public void setTime(int hour, int minute) {
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		setRecDateTime(c.getTimeInMillis());
	}
	
	public void setTime(int hour, int minute, int second) {
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		setRecDateTime(c.getTimeInMillis());
	}
	
	private void setRecDateTime(long dateTime) {
		if (rec != null)
			rec.dateTime = dateTime;
	}
}
