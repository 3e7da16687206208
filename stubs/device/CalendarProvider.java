/*
 * Stand-in for the device's calendar content provider (authority com.android.calendar), for the
 * tests and the start under Robolectric only; the app's manifest does not declare it. It keeps the
 * tables calendars and events in an in-memory SQLite database and answers query, insert, update
 * and delete on content://com.android.calendar/<table>[/<id>]. Calendars are added through insert,
 * as a device's sync adapter would.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

public class CalendarProvider extends ContentProvider {

  public static final String AUTHORITY = "com.android.calendar";

  private SQLiteDatabase db;

  /** Registers the stand-in with Robolectric, as a device has its calendar provider installed. */
  public static CalendarProvider register() {
    return Robolectric.setupContentProvider(CalendarProvider.class, AUTHORITY);
  }

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("create table calendars (_id integer primary key autoincrement, account_name text, "
        + "calendar_displayName text, visible integer)");
    db.execSQL("create table events (_id integer primary key autoincrement, calendar_id integer, "
        + "title text, dtstart integer, dtend integer, eventTimezone text, allDay integer)");
    return true;
  }

  private static String table(Uri uri) {
    String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
    if (!table.equals("calendars") && !table.equals("events")) {
      throw new IllegalArgumentException("Unknown uri " + uri);
    }
    return table;
  }

  private static boolean hasId(Uri uri) {
    return uri.getPathSegments().size() > 1;
  }

  /** The selection, narrowed to the row whose id ends the uri. */
  private static String where(Uri uri, String selection) {
    if (!hasId(uri)) return selection;
    return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") and _id = ?";
  }

  private static String[] whereArgs(Uri uri, String[] selectionArgs) {
    if (!hasId(uri)) return selectionArgs;
    List<String> args = new ArrayList<>();
    if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
    args.add(String.valueOf(ContentUris.parseId(uri)));
    return args.toArray(new String[0]);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs),
        null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long id = db.insertOrThrow(table(uri), null, values);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
