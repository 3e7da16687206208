/*
 * Keeps pressure readings in one SQLite table, with a user, a datetime value, upper and lower
 * values, a comment and a calendar event id per row. Callers call open() before any query and
 * close() afterwards. open builds the helper and gets a writable database. Plain queries list rows
 * newest first, the Asc variants oldest first, and a zero date bound drops the date filter. Schema
 * version 2 adds the event id column.
 */
package ru.galrinia.pressurelog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DB {

  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_USERID = "userid";
  public static final String COLUMN_DATETIME = "datetime";
  public static final String COLUMN_UP = "upvalue";
  public static final String COLUMN_DOWN = "downvalue";
  public static final String COLUMN_COMMENT = "comment";
  public static final String COLUMN_EVENTID = "eventid";
  public static final String COLUMN_TXT = "txt";

  private static final String DB_NAME = "pressure";
  /**
   * Raising this makes onUpgrade run on existing databases. onCreate builds the version-2 schema
   * directly, so new installs never run upgrade1to2.
   */
  private static final int DB_VERSION = 2;
  private static final String DB_TABLE = "records";

  private static final String DB_CREATE =
      "create table " + DB_TABLE + "(" +
          COLUMN_ID + " integer primary key autoincrement, " +
          COLUMN_USERID + " integer, " +
          COLUMN_DATETIME + " integer, " +
          COLUMN_UP + " integer, " +
          COLUMN_DOWN + " integer, " +
          COLUMN_COMMENT + " text, " +
          COLUMN_EVENTID + " integer" +
          ");";

  private final Context mCtx;
  private DBHelper mDBHelper;
  private SQLiteDatabase mDB;

  public DB(Context ctx) {
    mCtx = ctx;
  }

  public void open() {
    mDBHelper = new DBHelper(mCtx, DB_NAME, null, DB_VERSION);
    mDB = mDBHelper.getWritableDatabase();
  }

  /**
   * This does nothing if open was never called, and closing the helper closes the database it
   * opened.
   */
  public void close() {
    if (mDBHelper != null) mDBHelper.close();
  }

  public Cursor getAllData() {
    return mDB.query(DB_TABLE, null, null, null, null, null, COLUMN_DATETIME + " desc");
  }

  public Cursor getAllData(long dateFrom, long dateTo) {
    // A zero on either bound means no range, so every row is returned. Otherwise both bounds are
    // inclusive.
    if (dateFrom == 0 || dateTo == 0) {
      return getAllData();
    }
    return mDB.query(DB_TABLE, null, COLUMN_DATETIME + " >= " + dateFrom + " and " +
        COLUMN_DATETIME + " <= " + dateTo,
        null, null, null, COLUMN_DATETIME + " desc");
  }

  public Cursor getAllDataAsc() {
    return mDB.query(DB_TABLE, null, null, null, null, null, COLUMN_DATETIME + " asc");
  }

  /**
   * This is the same filter as getAllData(long, long), ordered oldest first, as the chart draws
   * left to right.
   */
  public Cursor getAllDataAsc(long dateFrom, long dateTo) {
    if (dateFrom == 0 || dateTo == 0) {
      return getAllDataAsc();
    }
    return mDB.query(DB_TABLE, null, COLUMN_DATETIME + " >= " + dateFrom + " and " +
        COLUMN_DATETIME + " <= " + dateTo,
        null, null, null, COLUMN_DATETIME + " asc");
  }

  public Cursor getRec(long id) {
    // At most one row matches, since _id is the primary key.
    return mDB.query(DB_TABLE, null, COLUMN_ID + " = " + id, null, null, null, COLUMN_DATETIME + " desc");
  }

  /**
   * It returns the new row id, or -1 if the insert fails.
   */
  public long addRec(Record rec) {
    ContentValues cv = new ContentValues();
    cv.put(COLUMN_USERID, rec.userID);
    cv.put(COLUMN_DATETIME, rec.dateTime);
    cv.put(COLUMN_UP, rec.up);
    cv.put(COLUMN_DOWN, rec.down);
    cv.put(COLUMN_COMMENT, rec.comment);
    cv.put(COLUMN_EVENTID, rec.eventID);
    return mDB.insert(DB_TABLE, null, cv);
  }

  public long updRec(Record rec) {
    ContentValues cv = new ContentValues();
    cv.put(COLUMN_USERID, rec.userID);
    cv.put(COLUMN_DATETIME, rec.dateTime);
    cv.put(COLUMN_UP, rec.up);
    cv.put(COLUMN_DOWN, rec.down);
    cv.put(COLUMN_COMMENT, rec.comment);
    cv.put(COLUMN_EVENTID, rec.eventID);
    // The row is matched by rec.ID, and the call returns the number of rows changed.
    return mDB.update(DB_TABLE, cv, COLUMN_ID + " = ?", new String[]{rec.ID + ""});
  }

  public void delRec(long id) {
    mDB.delete(DB_TABLE, COLUMN_ID + " = " + id, null);
  }

  private class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
      super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL(DB_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Only the step from 1 to 2 exists, so an upgrade starting at 2 changes nothing.
      if (oldVersion <= 1 && newVersion >= 2) {
        upgrade1to2(db);
      }
    }
  }

  void upgrade1to2(SQLiteDatabase db) {
    if (BuildConfig.DEBUG) Log.d("qwe", "upgrade1to2");
    // Rows from before the upgrade get NULL in the new column.
    db.execSQL("alter table " + DB_TABLE + " add column " + COLUMN_EVENTID + " integer;");
  }
}
