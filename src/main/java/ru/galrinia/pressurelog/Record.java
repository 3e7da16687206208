package ru.galrinia.pressurelog;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Holds one pressure reading, with its up and down values, time, comment and ids, and the rules
 * for editing it. The increment and decrement methods step a value by VALUE_STEP. checkValues
 * verifies both values and reports a problem with a Toast. newRecord either loads a row through DB
 * or starts a new reading at the current time with default values.
 */
public class Record {

	public static final int EMPTY_ID = -1;
	public static final int EMPTY_USERID = -1;
	
	public static final int DEFAULT_VALUE_UP = 120;
	public static final int MIN_VALUE_UP = 0;
	public static final int MAX_VALUE_UP = 500;
	
	public static final int DEFAULT_VALUE_DOWN = 80;
	public static final int MIN_VALUE_DOWN = 0;
	public static final int MAX_VALUE_DOWN = MAX_VALUE_UP;
	
	public static final int VALUE_STEP = 5;
	
	public static final String INTENT_ID = "record_id";	

	public long ID;
	public int userID;
	public long dateTime;

	public int up;
	public int down;

	public String comment;

	public long eventID;

	/**
	 * The shorter overloads fill in the rest: ID becomes EMPTY_ID, userID and eventID become -1,
	 * and comment becomes empty.
	 */
	public void setData(long ID, long dateTime, int userID, int up, int down,
			String comment, long eventID) {
		this.ID = ID;
		this.userID = userID;
		this.dateTime = dateTime;
		this.up = up;
		this.down = down;
		this.comment = comment;
		this.eventID = eventID;
	}

	public void setData(long ID, long dateTime, int up, int down, String comment) {
		setData(ID, dateTime, Record.EMPTY_USERID, up, down, comment,
				Record.EMPTY_USERID);
	}

	public void setData(long dateTime, int up, int down, String comment) {
		setData(EMPTY_ID, dateTime, up, down, comment);
	}

	public void setData(long dateTime, int up, int down) {
		setData(dateTime, up, down, "");
	}

	public void decUpValue() {
		up = up - VALUE_STEP;
		// Leaving the range does not clamp but resets to MIN_VALUE_UP: 0 - 5 gives -5, which
		// becomes 0.
		if (up > MAX_VALUE_UP || up < MIN_VALUE_UP) {
			up = MIN_VALUE_UP;
		}
	}

	public void decDownValue() {
		down = down - VALUE_STEP;
		if (down > MAX_VALUE_DOWN || down < MIN_VALUE_DOWN) {
			down = MIN_VALUE_DOWN;
		}
	}

	public void incUpValue() {
		up = up + VALUE_STEP;
		// 500 + 5 = 505 is out of range, so up drops to 0 rather than staying at 500.
		if (up > MAX_VALUE_UP || up < MIN_VALUE_UP) {
			up = MIN_VALUE_UP;
		}
	}

	public void incDownValue() {
		down = down + VALUE_STEP;
		if (down > MAX_VALUE_DOWN || down < MIN_VALUE_DOWN) {
			down = MIN_VALUE_DOWN;
		}
	}

	/**
	 * Returns true only when both values are in range. If both are out of range, the down message
	 * replaces the up one, so only the down message is shown.
	 */
	public boolean checkValues(Context ctx) {
		boolean res = false;
		String message = "";

		if (up > MAX_VALUE_UP || up < MIN_VALUE_UP) {
			message = ctx.getResources().getString(R.string.up_value_wrong)
					+ ": "
					+ ctx.getResources().getString(R.string.max)
					+ " = "
					+ MAX_VALUE_UP
					+ ", "
					+ ctx.getResources().getString(R.string.min)
					+ " = "
					+ MIN_VALUE_UP;
		}
		if (down > MAX_VALUE_DOWN || down < MIN_VALUE_DOWN) {
			message = ctx.getResources().getString(R.string.down_value_wrong)
					+ ": "
					+ ctx.getResources().getString(R.string.max)
					+ " = "
					+ MAX_VALUE_DOWN
					+ ", "
					+ ctx.getResources().getString(R.string.min)
					+ " = "
					+ MIN_VALUE_DOWN;
		}
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
		} else {
			res = true;
		}
		return res;
	}

	public static Record newRecord(DB db, long recId) {
		Record rec = new Record();
		// A recId with no matching row leaves every field at its Java default: 0, and a null
		// comment.
		if (recId != EMPTY_ID) {
			Cursor c = db.getRec(recId);
			if (c.moveToFirst()) {
				rec.ID = c.getLong(c.getColumnIndex(DB.COLUMN_ID));
				rec.userID = c.getInt(c.getColumnIndex(DB.COLUMN_USERID));
				rec.dateTime = c.getLong(c.getColumnIndex(DB.COLUMN_DATETIME));
				rec.up = c.getInt(c.getColumnIndex(DB.COLUMN_UP));
				rec.down = c.getInt(c.getColumnIndex(DB.COLUMN_DOWN));
				rec.comment = c.getString(c
						.getColumnIndex(DB.COLUMN_COMMENT));
				rec.eventID = c.getLong(c
						.getColumnIndex(DB.COLUMN_EVENTID));
			}
			c.close();
		}
		// A new record gets the current time, 120 over 80, an empty comment and -1 ids.
		if (recId == EMPTY_ID) {
			rec.setData(System.currentTimeMillis(), Record.DEFAULT_VALUE_UP, Record.DEFAULT_VALUE_DOWN);
		}
		return rec;
	}
}
