/*
 * Checks that opening through DB upgrades a version-1 "pressure" database in place. The old row
 * survives, the event id column is added empty and the stored version becomes 2.
 */
package ru.galrinia.pressurelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

  @Test
  public void versionOneDatabaseKeepsItsRowsAndGainsEventId() {
    Application app = RuntimeEnvironment.getApplication();
    // Built with the raw API as a version-1 install would have left it, then closed before DB
    // opens the same file.
    SQLiteDatabase old = app.openOrCreateDatabase("pressure", 0, null);
    old.execSQL("create table records(_id integer primary key autoincrement, userid integer, "
        + "datetime integer, upvalue integer, downvalue integer, comment text)");
    old.execSQL("insert into records(userid, datetime, upvalue, downvalue, comment) "
        + "values(-1, 1700000000000, 130, 85, '')");
    old.setVersion(1);
    old.close();

    DB db = new DB(app);
    db.open();
    Cursor c = db.getAllData();
    assertTrue(c.moveToFirst());
    assertEquals(1, c.getCount());
    assertEquals(130, c.getInt(c.getColumnIndex(DB.COLUMN_UP)));
    // Rows from before the upgrade have no event id: the new column reads as SQL NULL.
    assertTrue(c.isNull(c.getColumnIndexOrThrow(DB.COLUMN_EVENTID)));
    c.close();
    db.close();
    // Reopened raw to read the version after DB has upgraded and closed the file.
    old = app.openOrCreateDatabase("pressure", 0, null);
    assertEquals(2, old.getVersion());
    old.close();
  }
}
