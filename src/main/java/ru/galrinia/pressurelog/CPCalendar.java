/*
 * Reads and writes the device calendar through its content provider, with a blood-pressure reading
 * stored as an event. The two URI methods find which authority answers, and the other methods pass
 * their URI to the resolver. Account and calendar lookups list visible calendars. The event
 * methods insert, update or delete 15-minute events titled "up/down". Column names that differ by
 * platform level are chosen once, when the class loads.
 */
package ru.galrinia.pressurelog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.TimeZone;

public class CPCalendar {

  /**
   * Authorities are tried in this order, and the first one whose query returns a cursor is used.
   */
  static final String AUTHORITY_1 = "calendar";
  static final String AUTHORITY_2 = "com.android.calendar";

  /**
   * These are set by the static block below, before any method can read them, so they cannot be
   * final.
   */
  public static String ACCOUNT;
  public static String SELECTED;
  public static String DISPLAY_NAME;
  public static final String EVENT_TIMEZONE = "eventTimezone";

  static {
    // for pre-14 devices
    if (Build.VERSION.SDK_INT < 14) {
      ACCOUNT = "_sync_account";
      SELECTED = "selected";
      DISPLAY_NAME = "displayName";
    } else {
      // for 14+
      ACCOUNT = "account_name";
      SELECTED = "visible";
      DISPLAY_NAME = "calendar_displayName";
    }
  }

  public static Uri getCalendarsUri(Context ctx) {
    Uri uri = null;
    Cursor c;
    try {
      uri = Uri.parse("content://" + AUTHORITY_1 + "/calendars");
      // A null cursor means no provider answers under this authority, so the second one is tried.
      // A probe cursor that did open is closed at once, since only the URI is wanted.
      c = ctx.getContentResolver().query(uri, null, null, null, null);
      if (c == null) {
        uri = Uri.parse("content://" + AUTHORITY_2 + "/calendars");
        c = ctx.getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
          uri = null;
        } else {
          c.close();
        }
      } else {
        c.close();
      }
    } catch (Exception e) {
    }
    return uri;
  }

  /**
   * This probes in the same way as getCalendarsUri, against the events table.
   */
  public static Uri getEventsUri(Context ctx) {
    Uri uri = null;
    Cursor c;
    try {
      uri = Uri.parse("content://" + AUTHORITY_1 + "/events");
      c = ctx.getContentResolver().query(uri, null, null, null, null);
      if (c == null) {
        uri = Uri.parse("content://" + AUTHORITY_2 + "/events");
        c = ctx.getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
          uri = null;
        } else {
          c.close();
        }
      } else {
        c.close();
      }
    } catch (Exception e) {
    }
    return uri;
  }

  public static String[] getCalendarAccounts(Context ctx, Uri uri) {
    String[] accounts = null;
    // "distinct" is placed inside the projection so that each account name comes back once.
    String[] calendarsProjection = new String[] { "distinct " + ACCOUNT };
    String calendarsSelection = SELECTED + " = 1";
    Cursor c = ctx.getContentResolver().query(uri, calendarsProjection, calendarsSelection,
        null, null);
    if (c != null) {
      // The array is sized to the row count and each row fills the slot at its cursor position. A
      // null cursor returns null, and no rows give an empty array.
      accounts = new String[c.getCount()];
      if (c.moveToFirst()) {
        do {
          accounts[c.getPosition()] = c.getString(c.getColumnIndex(ACCOUNT));
        } while (c.moveToNext());
      }
      c.close();
    }
    return accounts;
  }

  /**
   * The caller owns the returned cursor and must close it.
   */
  public static Cursor getCalendarsByAccount(Context ctx, Uri uri, String account) {
    String[] calendarsProjection = new String[] { "_id", DISPLAY_NAME, ACCOUNT };
    // This keeps only visible calendars of the account, with both values bound as arguments.
    String calendarsSelection = ACCOUNT + " = ? and " + SELECTED + " = ?";
    return ctx.getContentResolver().query(uri, calendarsProjection, calendarsSelection,
        new String[] { account, "1" }, null);
  }

  public static Cursor getCalendarByID(Context ctx, Uri uri, int id) {
    String[] calendarsProjection = new String[] { "_id", DISPLAY_NAME, ACCOUNT };
    String calendarsSelection = "_id = ?";
    return ctx.getContentResolver().query(uri, calendarsProjection, calendarsSelection,
        new String[] { id + "" }, null);
  }

  public static Uri addEvent(Context ctx, int clndId, int upValue, int downValue, long dateTime) {
    Log.d("qwe", "addEvent, clndId = " + clndId + ", downValue = " + downValue);
    ContentValues cv = new ContentValues();
    cv.put("calendar_id", clndId);
    // The title holds the reading, for example 120 and 80 give "120/80".
    cv.put("title", upValue + "/" + downValue);
    cv.put("dtstart", dateTime);
    // The event lasts 15 minutes: 15 * 60 * 1000 = 900000 ms after the start.
    cv.put("dtend", dateTime + 15 * 60 * 1000);
    cv.put(EVENT_TIMEZONE, TimeZone.getDefault().getID());
    cv.put("allDay", 0);
    return ctx.getContentResolver().insert(getEventsUri(ctx), cv);
  }

  /**
   * Only the title and times change, and calendar and timezone stay as they were. It returns the
   * number of rows updated.
   */
  public static int updateEvent(Context ctx, long eventID, int upValue, int downValue, long dateTime) {
    Log.d("qwe", "updateEvent, eventID = " + eventID + ", downValue = " + downValue);
    Uri uri = ContentUris.withAppendedId(getEventsUri(ctx), eventID);
    ContentValues values = new ContentValues();
    values.put("title", upValue + "/" + downValue);
    values.put("dtstart", dateTime);
    values.put("dtend", dateTime + 15 * 60 * 1000);
    return ctx.getContentResolver().update(uri, values, null, null);
  }

  public static int removeEvent(Context ctx, long eventID) {
    Log.d("qwe", "removeEvent, eventID = " + eventID);
    Uri uri = ContentUris.withAppendedId(getEventsUri(ctx), eventID);
    // It returns the number of rows deleted.
    return ctx.getContentResolver().delete(uri, null, null);
  }
}
