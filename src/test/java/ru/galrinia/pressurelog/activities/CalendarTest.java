/*
 * Checks the calendar link end to end against the in-memory provider that
 * CalendarProvider.register() installs under com.android.calendar. One test drives ChooseCalendar:
 * which accounts and calendars its dialogs offer, and what it stores in the default
 * SharedPreferences. The other sets those preferences directly, then adds and edits readings. It
 * reads back both the newest reading's eventID and the provider's events table, to see each event
 * created, updated, recreated or removed. Before register() runs, or after
 * ShadowContentResolver.reset(), the app finds no provider, which covers the unsupported and
 * failing cases.
 */
package ru.galrinia.pressurelog.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galrinia.pressurelog.activities.RecordEditTest.idle;
import static ru.galrinia.pressurelog.activities.RecordEditTest.opened;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import device.CalendarProvider;
import device.Start;
import ru.galrinia.pressurelog.DB;
import ru.galrinia.pressurelog.R;
import ru.galrinia.pressurelog.Record;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

  /**
   * Content URIs of the two tables the provider answers on. An id appended as the last segment
   * narrows a call to one row.
   */
  static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");
  static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

  RecordList list;
  SharedPreferences prefs;

  @Before
  public void open() {
    list = (RecordList) Start.launch().get();
    prefs = PreferenceManager.getDefaultSharedPreferences(list);
  }

  /** Adds a calendar as a device's sync adapter would, and returns its id. */
  long calendar(String account, String name, int visible) {
    ContentValues cv = new ContentValues();
    cv.put("account_name", account);
    cv.put("calendar_displayName", name);
    cv.put("visible", visible);
    // The provider returns the inserted row's uri with its id appended, so the last segment is the
    // new id. Ids start at 1 in insert order.
    return Long.parseLong(list.getContentResolver().insert(CALENDARS, cv).getLastPathSegment());
  }

  void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    // Idling lets dialogs and toasts posted by the click appear before the caller checks them.
    idle();
  }

  String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  AlertDialog chooseFrom(String... items) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ListView lv = dialog.getListView();
    // The latest alert dialog must list exactly these texts, in this order. Each row is built
    // fresh with getView and read as a TextView.
    assertEquals(items.length, lv.getCount());
    for (int i = 0; i < items.length; i++) {
      assertEquals(items[i], ((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
    }
    return dialog;
  }

  @Test
  public void settingsScreenChoosesAndStoresACalendar() {
    click(list, R.id.btnCalendar);
    // No provider is registered yet, so the button only toasts and opens nothing.
    assertEquals(list.getString(R.string.not_support_calendars), toast());
    assertNull(shadowOf(list).getNextStartedActivity());

    CalendarProvider.register();
    click(list, R.id.btnCalendar);
    ChooseCalendar screen = opened(list, ChooseCalendar.class);
    click(screen, R.id.btnAccount);
    // With no calendars at all there is no account to offer, and the calendar button needs an
    // account chosen first.
    assertEquals(list.getString(R.string.zero_accounts), toast());
    click(screen, R.id.btnCalendar);
    assertEquals(list.getString(R.string.account_choose), toast());

    calendar("ann@example.org", "Home", 1);
    long work = calendar("ann@example.org", "Work", 1);
    calendar("bob@example.org", "Family", 1);
    calendar("old@example.org", "Hidden", 0);
    calendar("ann@example.org", "Hidden", 0);
    click(screen, R.id.btnAccount);
    shadowOf(chooseFrom("ann@example.org", "bob@example.org")).clickOnItem(1);
    click(screen, R.id.btnCalendar);
    chooseFrom("Family");
    click(screen, R.id.btnAccount);
    // For bob the calendar dialog was only opened, with nothing picked, so after switching to ann
    // no calendar is chosen yet.
    shadowOf(chooseFrom("ann@example.org", "bob@example.org")).clickOnItem(0);
    assertEquals("ann@example.org", screen.etAccount.getText().toString());

    screen.chbUseCalendar.setChecked(true);
    click(screen, R.id.btnSave);
    // Using a calendar with none chosen is refused: the screen stays open and no id is stored.
    assertEquals(list.getString(R.string.calendar_choose), toast());
    assertFalse(screen.isFinishing() || prefs.contains(ChooseCalendar.PREF_CALENDAR_ID));

    click(screen, R.id.btnCalendar);
    shadowOf(chooseFrom("Home", "Work")).clickOnItem(1);
    click(screen, R.id.btnSave);
    assertTrue(screen.isFinishing());
    assertTrue(prefs.getBoolean(ChooseCalendar.PREF_USE_CALENDAR, false));
    // The chosen calendar's id is kept as an int preference.
    assertEquals(work, prefs.getInt(ChooseCalendar.PREF_CALENDAR_ID, -1));

    // Reopening the screen shows the stored account, calendar and checkbox again.
    click(list, R.id.btnCalendar);
    screen = opened(list, ChooseCalendar.class);
    assertEquals("ann@example.org", screen.etAccount.getText().toString());
    assertEquals("Work", screen.etCalendar.getText().toString());
    assertTrue(screen.chbUseCalendar.isChecked());
  }

  /** Saves the edit screen that the last click opened, ticking chbEvent as told; returns it. */
  RecordEdit save(boolean ticked, boolean tick, String up) {
    RecordEdit edit = opened(list, RecordEdit.class);
    assertEquals(ticked, edit.chbEvent.isChecked());
    edit.chbEvent.setChecked(tick);
    edit.etPressValueUp.setText(up);
    click(edit, R.id.btnSave);
    assertTrue(edit.isFinishing());
    return edit;
  }

  /** The newest reading's event id, then each event as "id@calendar title length". */
  String stored() {
    // The list is relaunched so that position 0 holds the newest reading.
    list = (RecordList) Start.launch().get();
    DB db = new DB(list);
    db.open();
    StringBuilder s = new StringBuilder(Record.newRecord(db, list.lv.getItemIdAtPosition(0)).eventID + ":");
    db.close();
    Cursor c = list.getContentResolver().query(EVENTS, null, null, null, "_id");
    while (c.moveToNext()) {
      // A null projection returns the events table in its declared column order: _id, calendar_id,
      // title, dtstart, dtend. The last number is the event's length in ms.
      s.append(" ").append(c.getLong(0)).append("@").append(c.getLong(1)).append(" ")
          .append(c.getString(2)).append(" ").append(c.getLong(4) - c.getLong(3));
    }
    c.close();
    return s.toString();
  }

  void editNewest() {
    list.lv.performItemClick(null, 0, list.lv.getItemIdAtPosition(0));
  }

  @Test
  public void readingsAreCopiedIntoTheChosenCalendar() {
    CalendarProvider.register();
    calendar("ann@example.org", "Home", 1);
    long work = calendar("ann@example.org", "Work", 1);
    // Work is the second calendar inserted, so its id is 2, cast to fit the int preference.
    prefs.edit().putBoolean(ChooseCalendar.PREF_USE_CALENDAR, true)
        .putInt(ChooseCalendar.PREF_CALENDAR_ID, (int) work).commit();

    click(list, R.id.btnAdd);
    RecordEdit edit = save(true, true, "120");
    // Expected result: event 1 in calendar 2, titled with the reading's values and lasting 900000
    // ms (15 minutes). The reading stores 1 as its event id, and the event starts at the reading's
    // time and is not all-day.
    assertEquals("1: 1@2 120/80 900000", stored());
    Cursor c = list.getContentResolver().query(EVENTS, new String[] {"dtstart", "allDay"}, null, null, null);
    assertTrue(c.moveToFirst());
    assertEquals(edit.rec.dateTime, c.getLong(0));
    assertEquals(0, c.getInt(1));
    c.close();

    editNewest();
    save(true, true, "130");
    // Editing updates the same event rather than adding a new one.
    assertEquals("1: 1@2 130/80 900000", stored());
    // Once the event is deleted outside the app, saving again creates event 2 and the reading's id
    // follows it.
    list.getContentResolver().delete(Uri.withAppendedPath(EVENTS, "1"), null, null);
    editNewest();
    save(true, true, "135");
    assertEquals("2: 2@2 135/80 900000", stored());
    editNewest();
    save(true, false, "140");
    // Unticking removes the event and resets the reading's event id to -1, leaving the table
    // empty.
    assertEquals("-1:", stored());

    prefs.edit().putBoolean(ChooseCalendar.PREF_USE_CALENDAR, false).commit();
    click(list, R.id.btnAdd);
    edit = save(false, false, "150");
    // With the preference off, the box starts unticked and hidden, and no event is made.
    assertEquals(View.GONE, edit.chbEvent.getVisibility());
    assertEquals("-1:", stored());

    // A calendar that stops answering: the toast, and the reading is still saved.
    prefs.edit().putBoolean(ChooseCalendar.PREF_USE_CALENDAR, true).commit();
    click(list, R.id.btnAdd);
    edit = opened(list, RecordEdit.class);
    // Dropping the registered providers makes the calendar calls fail while the edit screen is
    // open.
    ShadowContentResolver.reset();
    click(edit, R.id.btnSave);
    assertEquals(list.getString(R.string.calendar_error), toast());
    list = (RecordList) Start.launch().get();
    // The failed event does not stop the save: all three readings added in this test are listed.
    assertEquals(3, list.lv.getCount());
  }
}
