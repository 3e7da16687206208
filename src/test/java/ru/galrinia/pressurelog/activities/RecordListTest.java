/*
 * Checks the list's start: the empty text with no readings, then rows newest first. store and row
 * are shared helpers the other tests use to seed readings and to read a row as text.
 */
package ru.galrinia.pressurelog.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Start;
import ru.galrinia.pressurelog.DB;
import ru.galrinia.pressurelog.R;
import ru.galrinia.pressurelog.Record;

@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

  /**
   * Milliseconds in a day, used to place readings whole days back.
   */
  public static final long DAY = 24 * 3600 * 1000L;

  /** Stores a reading through DB, as the edit screen does. */
  public static void store(long dateTime, int up, int down) {
    // Each call opens and closes its own DB on the application context, so it can run before any
    // activity exists.
    DB db = new DB(RuntimeEnvironment.getApplication());
    db.open();
    Record rec = new Record();
    rec.setData(dateTime, up, down);
    db.addRec(rec);
    db.close();
  }

  /** The texts of a row as the list binds it: date, time, up, down. */
  public static String row(ListView lv, int position) {
    // A null convertView makes the adapter build a fresh row, so this reads what the adapter binds
    // rather than a recycled view.
    View v = lv.getAdapter().getView(position, null, lv);
    // Example: "Mon, 15 Jan 24 07:30 125/70".
    return text(v, R.id.tvDate) + " " + text(v, R.id.tvTime) + " " + text(v, R.id.tvUp) + "/"
        + text(v, R.id.tvDown);
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  @Test
  public void startShowsEmptyTextThenReadingsNewestFirst() {
    RecordList list = (RecordList) Start.launch().get();
    assertEquals(0, list.lv.getCount());
    TextView empty = list.findViewById(R.id.tvEmpty);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(list.getString(R.string.empty_list), empty.getText().toString());

    long older = 1700000000000L;
    // Three hours apart keeps the two rows distinct in their time text.
    long newer = older + 3 * 3600 * 1000L;
    store(older, 130, 85);
    store(newer, 120, 80);
    list = (RecordList) Start.launch().get();
    assertEquals(2, list.lv.getCount());
    assertEquals(View.GONE, list.findViewById(R.id.tvEmpty).getVisibility());
    // The row's date and time texts, joined by a space, read as this pattern in the default locale
    // and time zone.
    SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yy HH:mm");
    assertEquals(f.format(new Date(newer)) + " 120/80", row(list.lv, 0));
    assertEquals(f.format(new Date(older)) + " 130/85", row(list.lv, 1));
  }
}
